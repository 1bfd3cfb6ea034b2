/*
 * Frame laid over the video on the brush screen, sized to the picture, marking where strokes can
 * be drawn with a thin dashed border. It takes no touches itself, so they reach the video's live
 * window underneath.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchAreaLayout extends FrameLayout {
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TouchAreaLayout(Context context) {
        this(context, null);
    }

    public TouchAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(density);
        mBorderPaint.setColor(0x99FFFFFF);
        mBorderPaint.setPathEffect(new DashPathEffect(new float[]{4 * density, 4 * density}, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mBorderPaint.getStrokeWidth() / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mBorderPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
