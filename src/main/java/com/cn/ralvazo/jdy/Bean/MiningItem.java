/*
 * Pairs a text label with the Fragment it belongs to; both can be replaced, and the item keeps a
 * strong reference to the fragment.
 */
package com.cn.ralvazo.jdy.Bean;

import androidx.fragment.app.Fragment;

public class MiningItem {
    private String TextName;
    private Fragment fragment;

    public MiningItem(String textName, Fragment fragment) {
        TextName = textName;
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTextName() {
        return TextName;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setTextName(String textName) {
        TextName = textName;
    }
}
