/*
 * The header parts of the profile pages, inside the collapsing app bar. It never takes a touch
 * away from its children, so their buttons keep working; a drag that no child takes still scrolls
 * it and, through nested scrolling, collapses the header. The screens turn nested scrolling off
 * while the works / likes list below is empty, so the header then stays expanded.
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class DisInterceptNestedScrollView extends NestedScrollView {

    public DisInterceptNestedScrollView(Context context) {
        super(context);
    }

    public DisInterceptNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisInterceptNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
