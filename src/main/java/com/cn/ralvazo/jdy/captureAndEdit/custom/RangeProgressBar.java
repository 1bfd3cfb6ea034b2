/*
 * Horizontal bar with two values in percent (0-100): the first is the play position (a thin
 * white cursor), the second an effect point (a round handle, shown only when enabled). Dragging
 * near a handle moves it: the first value is reported while dragging, the second when the finger
 * lifts, then onEndDrag. Values set in code are not reported.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeProgressBar extends View {
    private static final int DRAG_NONE = 0;
    private static final int DRAG_FIRST = 1;
    private static final int DRAG_SECOND = 2;

    protected final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float mDensity;

    private float mFirstValue;
    private float mSecondValue;
    private boolean mShowSecond;
    private int mDragging = DRAG_NONE;
    private OnDataChanged mListener;

    public RangeProgressBar(Context context) {
        this(context, null);
    }

    public RangeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(0x4DFFFFFF);
        mCursorPaint.setColor(0xFFFFFFFF);
        mHandlePaint.setColor(0xFFFFC107);
    }

    public void setOndataChanged(OnDataChanged listener) {
        mListener = listener;
    }

    public void setFirstValue(float value) {
        mFirstValue = clamp(value);
        invalidate();
    }

    public float getFirstValue() {
        return mFirstValue;
    }

    public void setSecondValue(float value) {
        mSecondValue = clamp(value);
        invalidate();
    }

    public float getSecondValue() {
        return mSecondValue;
    }

    /**
     * Shows or hides the second (effect point) handle.
     */
    protected void setSecondVisible(boolean visible) {
        mShowSecond = visible;
        invalidate();
    }

    /**
     * Left edge of the track; the handles may stick out this far.
     */
    protected float trackLeft() {
        return 10 * mDensity;
    }

    protected float trackRight() {
        return getWidth() - 10 * mDensity;
    }

    protected float valueToX(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * value / 100f;
    }

    private float xToValue(float x) {
        float width = trackRight() - trackLeft();
        return width <= 0 ? 0 : clamp((x - trackLeft()) * 100f / width);
    }

    private static float clamp(float value) {
        return Math.max(0, Math.min(100, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float trackHalf = 3 * mDensity;
        canvas.drawRect(trackLeft(), centerY - trackHalf, trackRight(), centerY + trackHalf, mTrackPaint);
        drawOnTrack(canvas, centerY - trackHalf, centerY + trackHalf);
        float cursorX = valueToX(mFirstValue);
        canvas.drawRect(cursorX - 1.5f * mDensity, 0, cursorX + 1.5f * mDensity, getHeight(), mCursorPaint);
        if (mShowSecond) {
            canvas.drawCircle(valueToX(mSecondValue), centerY, 8 * mDensity, mHandlePaint);
        }
    }

    /**
     * Hook for subclasses to paint ranges on the track between top and bottom.
     */
    protected void drawOnTrack(Canvas canvas, float top, float bottom) {
        // the plain bar paints nothing on its track
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float slop = 20 * mDensity;
                if (mShowSecond && Math.abs(x - valueToX(mSecondValue)) <= slop) {
                    mDragging = DRAG_SECOND;
                } else {
                    mDragging = DRAG_FIRST;
                    mFirstValue = xToValue(x);
                    if (mListener != null) {
                        mListener.onFirstDataChange(mFirstValue);
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == DRAG_FIRST) {
                    mFirstValue = xToValue(x);
                    if (mListener != null) {
                        mListener.onFirstDataChange(mFirstValue);
                    }
                } else if (mDragging == DRAG_SECOND) {
                    mSecondValue = xToValue(x);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging == DRAG_SECOND) {
                    mSecondValue = xToValue(x);
                    if (mListener != null) {
                        mListener.onSecondDataChange(mSecondValue);
                    }
                }
                boolean dragged = mDragging != DRAG_NONE;
                mDragging = DRAG_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                invalidate();
                if (dragged && mListener != null) {
                    mListener.onEndDrag();
                }
                return true;
            default:
                return true;
        }
    }

    public interface OnDataChanged {
        /**
         * The play position was dragged to currentData (percent).
         */
        void onFirstDataChange(float currentData);

        /**
         * The effect point was dropped at currentData (percent).
         */
        void onSecondDataChange(float currentData);

        void onEndDrag();
    }
}
