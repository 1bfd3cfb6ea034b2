/*
 * The result pages of the search screen (user, video, topic, audio, location). A tap on a title
 * jumps straight to its page with setCurrentItem instead of sliding through the pages between, so
 * only the chosen page runs its search; swiping between neighbours works as usual.
 */
package com.cn.ralvazo.jdy.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class SearchViewPager extends ViewPager {

    public SearchViewPager(Context context) {
        super(context);
    }

    public SearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, false);
    }
}
