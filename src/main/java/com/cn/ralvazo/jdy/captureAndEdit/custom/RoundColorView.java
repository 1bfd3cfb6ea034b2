/*
 * Round swatch showing a colour inside a white ring, e.g. the brush colour button.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundColorView extends View {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundColorView(Context context) {
        this(context, null);
    }

    public RoundColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFillPaint.setStyle(Paint.Style.FILL);
        // The fill starts white, so the swatch looks like a plain white disc until setColor is
        // called.
        mFillPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(Color.WHITE);
    }

    /**
     * Only the fill changes; the ring always stays white, and any alpha in color shows through the
     * fill.
     */
    public void setColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the ring radius, so the outer half of the stroke needs room
        // too. For a 40 × 40 px view at density 2: ring 4, cx = cy = 20, radius 16, the stroke
        // covers 14 to 18, and the fill has radius 12, leaving a 2 px gap inside the ring.
        float ring = mRingPaint.getStrokeWidth();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - ring;
        canvas.drawCircle(cx, cy, radius - ring, mFillPaint);
        canvas.drawCircle(cx, cy, radius, mRingPaint);
    }
}
