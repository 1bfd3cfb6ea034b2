/*
 * Shared state of the rounding strategies: the container being rounded and its corner radius,
 * read from the container's styleable (the radius attribute index is given by the caller).
 */
package com.veltatix.libbase.view.roundview.policy;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public abstract class AbsRoundViewPolicy implements IRoundViewPolicy {
    private final View mContainer;
    private float mCornerRadius;

    public AbsRoundViewPolicy(View container, Context context, AttributeSet attrs, int[] roundViewStyle, int cornerRadius) {
        mContainer = container;
        TypedArray ta = context.obtainStyledAttributes(attrs, roundViewStyle);
        mCornerRadius = ta.getDimension(cornerRadius, 0f);
        ta.recycle();
    }

    public View getMContainer() {
        return mContainer;
    }

    public float getMCornerRadius() {
        return mCornerRadius;
    }

    public void setMCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
    }

    /**
     * Takes the new radius and redraws; the path-mask strategy also rebuilds its path.
     */
    @Override
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContainer.invalidateOutline();
        }
        mContainer.invalidate();
    }
}
