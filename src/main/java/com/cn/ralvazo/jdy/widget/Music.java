/*
 * A music note that floats up and to the left from the spinning record of the video page, growing
 * and fading, again and again between startAni() and cancleAni().
 */
package com.cn.ralvazo.jdy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class Music extends View {
    private static final long DURATION = 3000;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mProgress = -1;

    public Music(Context context) {
        this(context, null);
    }

    public Music(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Music(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The note drawn by this view. */
    protected String getNote() {
        return "\u266A";
    }

    /** How long after startAni the first note sets off, in ms. */
    protected long getStartDelay() {
        return 0;
    }

    public void startAni() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(DURATION);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(animation -> {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!mAnimator.isStarted()) {
            mAnimator.setStartDelay(getStartDelay());
            mAnimator.start();
        }
    }

    public void cancleAni() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mProgress = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        cancleAni();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress < 0) {
            return;
        }
        float w = getWidth();
        float h = getHeight();
        // From the bottom right corner along a curve to the top left.
        float x = w * (1 - mProgress) - w * 0.15f * (float) Math.sin(mProgress * Math.PI);
        float y = h * (1 - mProgress);
        mPaint.setTextSize(Math.min(w, h) * (0.3f + 0.3f * mProgress));
        mPaint.setAlpha((int) (255 * (mProgress < 0.2f ? mProgress / 0.2f : (1 - mProgress) / 0.8f)));
        canvas.drawText(getNote(), x, y, mPaint);
    }
}
