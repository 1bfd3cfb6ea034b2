/*
 * Circular progress ring (0-100) with the percentage in its middle, shown while a video, music or
 * sticker downloads or a watermark is added. setProgress may be called from any thread.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgress extends View {
    private static final int RING_COLOR = 0x4DFFFFFF;
    private static final int PROGRESS_COLOR = 0xFFFE2C55;
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * volatile, so a value written by setProgress on another thread is seen by onDraw on the UI
     * thread.
     */
    private volatile int mProgress;

    public RoundProgress(Context context) {
        this(context, null);
    }

    public RoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 3 dp converted to pixels: at density 2 that is 6 px.
        mRingPaint.setStrokeWidth(3 * density);
        mRingPaint.setColor(RING_COLOR);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(PROGRESS_COLOR);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Progress in percent, clamped to 0..100.
     */
    public void setProgress(int progress) {
        // For example, 130 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        // Unlike invalidate, postInvalidate can be called off the UI thread; it schedules onDraw
        // there.
        postInvalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mRingPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The ring is drawn in the centred square of the shorter side, inset by half the stroke
        // because a stroke is centred on its path: a 100 x 100 view with a 6 px stroke gets an
        // oval from 3 to 97.
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        mOval.set(left, top, left + size - stroke, top + size - stroke);
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        // Starts at -90 degrees, the top, and sweeps clockwise 3.6 degrees per percent: 25 gives a
        // quarter circle.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100f, false, mProgressPaint);
        mTextPaint.setTextSize(size / 4f);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down and centres the text vertically.
        float y = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(mProgress + "%", getWidth() / 2f, y, mTextPaint);
    }
}
