/*
 * Guards against repeated taps: isFastDoubleClick() answers true when it was last answered false
 * less than MIN_INTERVAL ms ago, so the caller drops the second tap.
 */
package com.veltatix.libbase.utils;

import android.os.SystemClock;

public final class DoubleClickUtils {
    private static final long MIN_INTERVAL = 500;
    private static long sLastClickTime = -MIN_INTERVAL;

    private DoubleClickUtils() {
    }

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < MIN_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
