/*
 * Decides when this pager takes a touch gesture away from its children, so that nested horizontal
 * scrollers don't fight it. The down point is stored, and each move is measured against the system
 * touch slop and then sorted by its dominant axis in getOrientation. Horizontal drags past 40
 * pixels are intercepted at once; every other case falls back to ViewPager's own interception,
 * whose IllegalArgumentException is caught and treated as no interception. setCanScroll(false)
 * turns interception off entirely.
 */
package com.cn.ralvazo.jdy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

/**
 * 防止嵌套横向滑动冲突的VIewPager
 */
public class CustomViewPager extends ViewPager {
    private static final String TAG = "CustomViewPager";

    /**
     * Scaled touch slop in pixels, set by init from both constructors; a move inside it on both
     * axes is too small to judge a direction.
     */
    private int TOUCH_SLOAP;
    private boolean mIsCanScroll = true;
    private float mStartX = 0f;
    private float mStartY = 0f;

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!this.mIsCanScroll) {
            return false;
        } else {
            float x = ev.getX();
            float y = ev.getY();
            boolean isIntercept = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Origin for the offsets measured on later ACTION_MOVE events of the same
                    // gesture.
                    this.mStartX = ev.getX();
                    this.mStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float absDis = x - this.mStartX;
                    float absY = y - this.mStartY;
                    if (Math.abs(absDis) <= (float) this.TOUCH_SLOAP && Math.abs(absY) <= (float) this.TOUCH_SLOAP) {
                        isIntercept = false;
                    } else {
                        // Codes from getOrientation: 114 and 108 are rightward and leftward
                        // horizontal drags, and 98 and 116 are downward and upward vertical ones.
                        // Example: dx -60 and dy 10 give 108, and since 60 > 40 the pager
                        // intercepts.
                        switch (this.getOrientation(absDis, absY)) {
                            case 98:
                                isIntercept = false;
                                break;
                            case 108:
                                isIntercept = Math.abs(absDis) > 40.0F || Math.abs(absY) > 40.0F;
                                break;
                            case 114:
                                isIntercept = Math.abs(absDis) > 40.0F || Math.abs(absY) > 40.0F;
                                break;
                            case 116:
                                isIntercept = false;
                        }
                    }
            }

            if (isIntercept) {
                return true;
            } else {
                try {
                    // When no interception is forced, ViewPager's default logic still decides, so
                    // its own paging detection keeps working.
                    boolean isHandler = super.onInterceptTouchEvent(ev);
                    return isHandler;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A tie in magnitude goes to the vertical branch, where a dy of zero yields 116.
     */
    private int getOrientation(float absX, float absY) {
        if (Math.abs(absX) > Math.abs(absY)) {
            return absX > 0.0F ? 114 : 108;
        } else {
            return absY > 0.0F ? 98 : 116;
        }
    }

    private void init() {
        this.TOUCH_SLOAP = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.mIsCanScroll = isCanScroll;
    }
}
