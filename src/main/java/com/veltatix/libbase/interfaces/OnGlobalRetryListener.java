/*
 * Told when the user taps the retry button of a GlobalLoadingView.
 */
package com.veltatix.libbase.interfaces;

public interface OnGlobalRetryListener {
    void onGlobalRetry();
}
