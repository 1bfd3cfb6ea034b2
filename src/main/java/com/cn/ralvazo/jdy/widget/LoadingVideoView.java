/*
 * The buffering indicator of the video player: a thin bar at the player's bottom that widens from
 * the centre and fades, over and over, between start() and stop().
 */
package com.cn.ralvazo.jdy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class LoadingVideoView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created on the first start and reused after that, so repeated start/stop cycles build only
     * one animator.
     */
    private ValueAnimator mAnimator;
    private float mProgress;

    public LoadingVideoView(Context context) {
        this(context, null);
    }

    public LoadingVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.WHITE);
    }

    public void start() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(800);
            // Each repeat starts again from 0, and the decelerate curve makes the bar widen fast
            // and then slow down.
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new DecelerateInterpolator());
            mAnimator.addUpdateListener(animation -> {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        // A second start while it is already running does not restart the cycle.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Resetting to 0 makes onDraw draw nothing, and the invalidate clears the bar at once.
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is 2 dp unless the parent fixes it; the width takes what the parent offers.
        int height = (int) (2 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here keeps the animator from invalidating a view that is no longer attached.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mProgress <= 0) {
            return;
        }
        // The bar is centred: with width 1000 and progress 0.5 it spans 250 to 750 px at alpha
        // 127.
        float half = getWidth() * mProgress / 2;
        float center = getWidth() / 2f;
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        canvas.drawRect(center - half, 0, center + half, getHeight(), mPaint);
    }
}
