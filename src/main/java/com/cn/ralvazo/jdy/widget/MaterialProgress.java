/*
 * The round loading indicator of the list screens: a spinning, growing and shrinking arc. show()
 * makes it visible and starts the spin, hide() hides it and stops the spin.
 */
package com.cn.ralvazo.jdy.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * One animator phase from 0 to 1 drives both the rotation and the arc length in onDraw.
 */
public class MaterialProgress extends View {
    private static final int COLOR = Color.parseColor("#FF4A6C");
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private ValueAnimator mAnimator;
    private float mPhase;

    public MaterialProgress(Context context) {
        this(context, null);
    }

    public MaterialProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(COLOR);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void show() {
        // It is made visible before the spin starts; the animator is created on the first show and
        // reused.
        setVisibility(VISIBLE);
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            // One 1400 ms linear cycle per phase keeps the rotation speed constant.
            mAnimator.setDuration(1400);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(animation -> {
                mPhase = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        // A show while the spin is already running leaves the cycle where it is.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void hide() {
        // GONE also frees the view's space; cancel keeps the last phase, and the next show starts
        // the animator again from 0.
        setVisibility(GONE);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is a 40 dp square unless the parent fixes a size.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        // The square is inset by twice the stroke and centred, so the round stroke stays inside
        // the bounds; a 120×120 px view with a 9 px stroke gives side 102 at left 9.
        float side = Math.min(getWidth(), getHeight()) - stroke * 2;
        float left = (getWidth() - side) / 2;
        float top = (getHeight() - side) / 2;
        mOval.set(left, top, left + side, top + side);
        // The sweep grows during the first half of a turn and shrinks in the second.
        float sweep = 30 + 240 * (mPhase < 0.5f ? mPhase * 2 : (1 - mPhase) * 2);
        // The start angle turns 720 degrees per cycle, two full turns, while the sweep goes 30,
        // 150, 270, 150 degrees at phases 0, 0.25, 0.5 and 0.75.
        canvas.drawArc(mOval, mPhase * 720, sweep, false, mPaint);
    }
}
