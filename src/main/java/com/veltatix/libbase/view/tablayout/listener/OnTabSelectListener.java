/*
 * Told when the user taps a tab: onTabSelect for a different tab, onTabReselect for the current
 * one. Selecting a tab from code does not call it.
 */
package com.veltatix.libbase.view.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
