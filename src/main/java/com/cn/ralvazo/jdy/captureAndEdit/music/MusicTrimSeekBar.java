/*
 * Trim bar of the local music list: a range between min and max (ms) with a left and a right
 * thumb for the trim-in and trim-out, kept at least the reserve apart, and optionally the play
 * position drawn between them. Dragging a thumb reports both values (isFromUser true).
 */
package com.cn.ralvazo.jdy.captureAndEdit.music;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Both thumb values are kept in the range's own unit, inside [mMin, mMax], with mLeftValue never
 * above mRightValue. Pixel positions are worked out from them again on every draw and touch, so a
 * change of width needs no extra bookkeeping.
 */
public class MusicTrimSeekBar extends View {
    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Thumb radius in pixels, 8 dp. It also insets the track at both ends, so a thumb at mMin or
     * mMax is drawn fully inside the view, and three radii set how close a press must be to grab a
     * thumb.
     */
    private final float mThumbRadius;

    private float mMin;
    /**
     * Together with mMin and mRightValue this gives a 0 to 100 range with the thumbs at its ends
     * until setRange and setValue are called.
     */
    private float mMax = 100;
    private float mLeftValue;
    private float mRightValue = 100;
    /**
     * Smallest gap between the thumbs, in range units. It is only applied while a thumb is
     * dragged; setValue places thumbs without it.
     */
    private float mReserve;
    private float mProgress;
    private boolean mShowProgress;
    /**
     * The thumb the current gesture moves. It is chosen on ACTION_DOWN and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private int mDragging = THUMB_NONE;
    private OnRangeChangedListener mListener;

    public MusicTrimSeekBar(Context context) {
        this(context, null);
    }

    public MusicTrimSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicTrimSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 8 * density;
        mTrackPaint.setColor(0x4DFFFFFF);
        mTrackPaint.setStrokeWidth(3 * density);
        mRangePaint.setColor(0xFFFE2C55);
        mRangePaint.setStrokeWidth(3 * density);
        mThumbPaint.setColor(0xFFFFFFFF);
        mProgressPaint.setColor(0xFFFFC107);
        mProgressPaint.setStrokeWidth(2 * density);
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    /**
     * Range of both thumbs; max must be above min.
     */
    public void setRange(float min, float max) {
        // Requiring max strictly above min also keeps the divisions in valueToX and xToValue from
        // dividing by zero.
        if (max <= min) {
            throw new IllegalArgumentException("max must be greater than min: " + min + " >= " + max);
        }
        mMin = min;
        mMax = max;
        // The old thumb values are clamped one at a time, so a narrower range can push both thumbs
        // onto the same end; the listener is not called.
        mLeftValue = clamp(mLeftValue);
        mRightValue = clamp(mRightValue);
        invalidate();
    }

    /**
     * Places the thumbs at left and right, clamped to the range. This is how a list row shows its
     * stored trim, so it is not reported back to the listener.
     */
    public void setValue(float left, float right) {
        // The two values may come in either order; for example, setValue(80, 20) puts the left
        // thumb at 20 and the right at 80.
        mLeftValue = clamp(Math.min(left, right));
        mRightValue = clamp(Math.max(left, right));
        invalidate();
    }

    /**
     * Smallest distance between the two thumbs.
     */
    public void setReserveValue(float reserve) {
        // The clamp uses the current range, so setRange should come first. For example, with a
        // range of 0 to 30000, a reserve of 50000 is stored as 30000, and a negative reserve is
        // stored as 0.
        mReserve = Math.max(0, Math.min(reserve, mMax - mMin));
    }

    public void setShowProgress(boolean show) {
        mShowProgress = show;
        invalidate();
    }

    /**
     * Play position, in the range's unit.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        // The position is stored even while hidden, so turning the marker on later shows the
        // latest value.
        if (mShowProgress) {
            invalidate();
        }
    }

    private float clamp(float value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    private float valueToX(float value) {
        float left = mThumbRadius;
        float right = getWidth() - mThumbRadius;
        // Maps the range linearly onto the track between the two insets. For example, with a width
        // of 216 px, a radius of 8 and a range of 0 to 100, the value 50 gives 8 + 200 * 50 / 100
        // = 108.
        return left + (right - left) * (value - mMin) / (mMax - mMin);
    }

    private float xToValue(float x) {
        float left = mThumbRadius;
        float right = getWidth() - mThumbRadius;
        // Covers a view narrower than two thumb radii, including width 0 before layout, where the
        // track has no length.
        if (right <= left) {
            return mMin;
        }
        // Reverses valueToX and clamps the result, because a finger can move past either end of
        // the track.
        return clamp(mMin + (x - left) * (mMax - mMin) / (right - left));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getHeight() / 2f;
        canvas.drawLine(mThumbRadius, cy, getWidth() - mThumbRadius, cy, mTrackPaint);
        float leftX = valueToX(mLeftValue);
        float rightX = valueToX(mRightValue);
        canvas.drawLine(leftX, cy, rightX, cy, mRangePaint);
        // The marker is drawn only while the play position lies inside the selected range.
        if (mShowProgress && mProgress >= mLeftValue && mProgress <= mRightValue) {
            float px = valueToX(mProgress);
            canvas.drawLine(px, cy - mThumbRadius, px, cy + mThumbRadius, mProgressPaint);
        }
        // The thumbs are drawn last so they cover the range line and the marker.
        canvas.drawCircle(leftX, cy, mThumbRadius, mThumbPaint);
        canvas.drawCircle(rightX, cy, mThumbRadius, mThumbPaint);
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
                float toLeft = Math.abs(x - valueToX(mLeftValue));
                float toRight = Math.abs(x - valueToX(mRightValue));
                // A press farther than three radii from both thumbs returns false, so the parent
                // can handle the gesture. For example, with a radius of 8 px, a press 30 px from
                // the nearer thumb is declined, since 30 > 24.
                if (Math.min(toLeft, toRight) > 3 * mThumbRadius) {
                    mDragging = THUMB_NONE;
                    return false;
                }
                // A tie goes to the left thumb; this includes both thumbs sitting on the same
                // spot.
                mDragging = toLeft <= toRight ? THUMB_LEFT : THUMB_RIGHT;
                // Once a thumb is grabbed, this stops a scrolling parent from taking over the
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (mDragging == THUMB_LEFT) {
                    // The left thumb stops one reserve short of the right thumb. If that limit
                    // falls below mMin, clamp holds the thumb at mMin.
                    mLeftValue = Math.min(xToValue(x), mRightValue - mReserve);
                    mLeftValue = clamp(mLeftValue);
                } else if (mDragging == THUMB_RIGHT) {
                    // Mirror of the left case: the right thumb stops one reserve past the left
                    // thumb and never goes beyond mMax.
                    mRightValue = Math.max(xToValue(x), mLeftValue + mReserve);
                    mRightValue = clamp(mRightValue);
                }
                if (mDragging != THUMB_NONE) {
                    invalidate();
                    if (mListener != null) {
                        // Every MOVE and the final UP are reported, so the listener gets a steady
                        // stream of values during a drag.
                        mListener.onRangeChanged(this, mLeftValue, mRightValue, true);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mDragging = THUMB_NONE;
                    // Gives interception back to the parent now that the drag is over.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture keeps the values that earlier MOVE events set and sends no
                // further report.
                mDragging = THUMB_NONE;
                return true;
            default:
                return true;
        }
    }

    public interface OnRangeChangedListener {
        void onRangeChanged(MusicTrimSeekBar view, float leftValue, float rightValue, boolean isFromUser);
    }
}
