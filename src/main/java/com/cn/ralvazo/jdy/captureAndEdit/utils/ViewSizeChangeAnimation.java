/*
 * Changes a view's width from one value to another in pixels, e.g. to let a tip grow out of
 * nothing.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewSizeChangeAnimation extends Animation {
    private final View mView;
    private final int mStartWidth;
    private final int mEndWidth;

    public ViewSizeChangeAnimation(View view, int startWidth, int endWidth) {
        mView = view;
        mStartWidth = startWidth;
        mEndWidth = endWidth;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = (int) (mStartWidth + (mEndWidth - mStartWidth) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
