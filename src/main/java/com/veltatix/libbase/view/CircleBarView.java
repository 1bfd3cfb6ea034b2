/*
 * Ring progress bar (download progress): a grey track circle with a coloured arc from the top
 * whose sweep is progress / max of the full circle. setProgressNum animates to the new value over
 * the given time in milliseconds, or jumps there when the time is 0.
 */
package com.veltatix.libbase.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleBarView extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Progress is measured against this value; 0 or less draws only the track (see onDraw).
     */
    private float mMaxNum = 100;
    private float mProgressNum;
    private ValueAnimator mAnimator;

    public CircleBarView(Context context) {
        this(context, null);
    }

    public CircleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both paints use a 3 dp stroke so the arc lies exactly on the track; at density 3 this is
        // 9 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#66FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#31A1FF"));
    }

    public void setMaxNum(float maxNum) {
        mMaxNum = maxNum;
        invalidate();
    }

    public void setProgressNum(float progressNum, int time) {
        // Any running animation is cancelled first, so two animators never write mProgressNum at
        // once.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (time <= 0) {
            mProgressNum = progressNum;
            invalidate();
            return;
        }
        // The animation starts from the value now shown, which may be mid-animation, so a new
        // target continues from there.
        mAnimator = ValueAnimator.ofFloat(mProgressNum, progressNum);
        mAnimator.setDuration(time);
        mAnimator.addUpdateListener(animation -> {
            mProgressNum = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rect is inset by half a stroke so the stroke stays inside the centred square: a
        // 100x60 view with a 9 px stroke has size 60 and rect (24.5, 4.5) to (75.5, 55.5).
        float half = mProgressPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        mRect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(mRect, 0, 360, false, mTrackPaint);
        if (mMaxNum > 0) {
            // Progress is clamped to 0..max before scaling: 30 of 120 sweeps 90 degrees clockwise
            // from -90, the top.
            float sweep = 360f * Math.max(0, Math.min(mProgressNum, mMaxNum)) / mMaxNum;
            canvas.drawArc(mRect, -90, sweep, false, mProgressPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops update callbacks from invalidating a view that is off screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
