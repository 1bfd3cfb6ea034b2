/*
 * One tab of a CommonTabLayout: its title and the icons for the selected and unselected state
 * (0 for no icon).
 */
package com.veltatix.libbase.view.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
