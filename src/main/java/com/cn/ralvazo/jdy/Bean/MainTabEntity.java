/*
 * Supplies a tab's title and its selected and unselected icon ids through the CustomTabEntity
 * interface; there are no setters, so the values are fixed at construction.
 */
package com.cn.ralvazo.jdy.Bean;

import com.veltatix.libbase.view.tablayout.listener.CustomTabEntity;

public class MainTabEntity implements CustomTabEntity {

    private int selectedIconId;
    private int unselectedIconId;
    private String title;
    /**
     * The arguments come in the order title, selected icon, unselected icon, unlike the field
     * order.
     */
    public MainTabEntity(String title,int selectedIcon, int unselectedIconId) {
        this.title = title;
        this.selectedIconId = selectedIcon;
        this.unselectedIconId = unselectedIconId;
    }

    @Override
    public int getTabSelectedIcon() {
        return selectedIconId;
    }

    @Override
    public String getTabTitle() {
        return title;
    }

    @Override
    public int getTabUnselectedIcon() {
        return unselectedIconId;
    }

}
