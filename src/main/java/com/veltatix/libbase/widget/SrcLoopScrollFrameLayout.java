/*
 * FrameLayout whose picture (android:src in the layout) scrolls upward
 * in an endless loop behind its children once startScroll() is called; stopScroll() or leaving the
 * window stops it. The picture is scaled to the layout's width and repeated vertically.
 */
package com.veltatix.libbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SrcLoopScrollFrameLayout extends FrameLayout {
    /**
     * Pixels per frame at density 1.
     */
    private static final float SPEED_DP = 0.5f;
    private Drawable mSrc;
    private float mOffset;
    private boolean mScrolling;

    public SrcLoopScrollFrameLayout(Context context) {
        this(context, null);
    }

    public SrcLoopScrollFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SrcLoopScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        mSrc = ta.getDrawable(0);
        ta.recycle();
        setWillNotDraw(false);
    }

    public void startScroll() {
        if (mScrolling) {
            return;
        }
        mScrolling = true;
        postInvalidateOnAnimation();
    }

    public void stopScroll() {
        mScrolling = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSrc == null || getWidth() == 0 || mSrc.getIntrinsicWidth() <= 0 || mSrc.getIntrinsicHeight() <= 0) {
            return;
        }
        int width = getWidth();
        int tileHeight = Math.max(1, width * mSrc.getIntrinsicHeight() / mSrc.getIntrinsicWidth());
        mOffset %= tileHeight;
        for (float top = -mOffset; top < getHeight(); top += tileHeight) {
            mSrc.setBounds(0, (int) top, width, (int) top + tileHeight);
            mSrc.draw(canvas);
        }
        if (mScrolling) {
            mOffset += SPEED_DP * getResources().getDisplayMetrics().density;
            postInvalidateOnAnimation();
        }
    }
}
