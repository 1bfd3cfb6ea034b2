/*
 * Selection box laid over the thumbnail strip of the brush screen. The box starts at the strip's
 * left edge and is as wide as the shortest allowed duration; the rest of the strip is dimmed.
 * When scaling is allowed the box's right edge can be dragged, between the minimum and maximum
 * duration (widths scale linearly with duration) and never past the strip.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class AreaSelectLayout extends FrameLayout {
    private final Paint mMaskPaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchSlop;

    private int mMaxDuration;
    private int mMinDuration;
    private int mLayoutWidth;
    private int mMinBoxWidth;
    private int mBoxWidth;
    private boolean mCanScale = true;
    private boolean mDragging;

    public AreaSelectLayout(Context context) {
        this(context, null);
    }

    public AreaSelectLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaSelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = 16 * density;
        mMaskPaint.setColor(0x99000000);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(0xFFFFC107);
    }

    /**
     * Longest duration the box may stand for (µs).
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
    }

    /**
     * Shortest duration the box may stand for (µs); the box's width at setCutLayoutWidth.
     */
    public void setMinDuration(int minDuration) {
        mMinDuration = minDuration;
    }

    /**
     * layoutWidth: width of the strip; boxWidth: width of the box at the minimum duration.
     */
    public void setCutLayoutWidth(int layoutWidth, int boxWidth) {
        mLayoutWidth = layoutWidth;
        mMinBoxWidth = boxWidth;
        mBoxWidth = boxWidth;
        invalidate();
    }

    public void setCanScale(boolean canScale) {
        mCanScale = canScale;
        if (!canScale) {
            mBoxWidth = mMinBoxWidth;
            invalidate();
        }
    }

    private int maxBoxWidth() {
        int width = mLayoutWidth > 0 ? mLayoutWidth : getWidth();
        if (mMinDuration > 0 && mMaxDuration > 0) {
            width = (int) Math.min(width, (long) mMinBoxWidth * mMaxDuration / mMinDuration);
        }
        return width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = mLayoutWidth > 0 ? Math.min(mLayoutWidth, getWidth()) : getWidth();
        int height = getHeight();
        if (mBoxWidth < width) {
            canvas.drawRect(mBoxWidth, 0, width, height, mMaskPaint);
        }
        float half = mFramePaint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, Math.max(half, mBoxWidth - half), height - half, mFramePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanScale) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = Math.abs(event.getX() - mBoxWidth) <= mTouchSlop;
                return mDragging;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    mBoxWidth = (int) Math.max(mMinBoxWidth, Math.min(maxBoxWidth(), event.getX()));
                    invalidate();
                }
                return mDragging;
            default:
                boolean wasDragging = mDragging;
                mDragging = false;
                return wasDragging;
        }
    }
}
