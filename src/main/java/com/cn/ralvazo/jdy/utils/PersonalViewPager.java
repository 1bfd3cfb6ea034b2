/*
 * The page switcher of the bottom-bar home (community, follow, message, mine). The bottom buttons
 * jump straight to their page with setCurrentItem, without sliding through the pages between.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PersonalViewPager extends ViewPager {

    public PersonalViewPager(Context context) {
        super(context);
    }

    public PersonalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
