/*
 * Draws a horizontal bar with one draggable indicator whose position is a value from 0 to 100.
 * Dragging turns the touch x into that value, reports it through OnDataChanged and stores it via
 * setFirstValue. onDraw maps the value back to an x position and paints the indicator over a
 * bgColor background. Lifting or cancelling the touch ends the drag.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cn.ralvazo.jdy.R;

public class SelectImageView extends View {
    private static final int MAXVALUE = 100;
    private static final int MINVALUE = 0;

    Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int dip5;
    int controlRadius;
    int bgColor = 0;
    float firstPointX;
    float m_firstValue = 0;
    float m_maxValue = 100;
    RectF m_rectf = new RectF();
    //回调接口变量
    OnDataChanged ondataChanged;
    private RectF m_first_indicator_rectf;
    /**
     * getContext works in field initialisers because the View constructor has already run; these
     * values give the indicator its 2 dp corners and 3 dp half-width.
     */
    private int m_2_px = CaptureAndEditUtil.dip2px(getContext(), 2);
    private int m_3_px = CaptureAndEditUtil.dip2px(getContext(), 3);
    private float m_width = 0;

    public SelectImageView(Context context) {
        super(context);
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        dip5 = CaptureAndEditUtil.dip2px(getContext(), 5);
        m_paint.setStyle(Paint.Style.FILL);

        // 控制点半径。小能调整的范围越精确
        controlRadius = dip5 * 5;

        //重新计算x
        m_width = getWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before layout, while the width is still 0.
        if (getWidth() == 0) {
            return;
        }
        //重新计算x
        m_width = getWidth();
        //绘制不填充颜色的区域的背景色
        m_paint.setColor(bgColor);
        m_rectf.left = 0;
        m_rectf.top = 0;
        m_rectf.right = getWidth();
        m_rectf.bottom = getHeight();
        canvas.drawRect(m_rectf, m_paint);

        //第1个选择区域
        //获取对应的X坐标
        firstPointX = getX(m_firstValue);
        // The position is clamped to [3 dp, width − 3 dp] so the 6 dp indicator stays inside the
        // bar; e.g. on 300 px, value 50 gives 150, and value 0 is pushed to 3 dp.
        if (firstPointX < m_3_px) {
            firstPointX = m_3_px;
        }
        if (firstPointX > getWidth() - m_3_px) {
            firstPointX = getWidth() - m_3_px;
        }
        m_paint.setColor(ContextCompat.getColor(getContext(), R.color.nv_colorImageSelect));
        m_first_indicator_rectf = new RectF(firstPointX - m_3_px, 0
                , firstPointX + m_3_px, getHeight());
        canvas.drawRoundRect(m_first_indicator_rectf, m_2_px, m_2_px, m_paint);

    }

    private float getX(float value) {
        // Linear map of 0–100 onto the width: value × width / 100.
        return (value * m_width * 1.0f / (MAXVALUE));
    }

    private boolean isInArea(float pointX, float touchX) {
        // True only inside the open interval of controlRadius on each side of pointX.
        return touchX < pointX + controlRadius && pointX - controlRadius < touchX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ondataChanged == null) {
            // With no listener, returning false declines the DOWN, so the rest of the gesture goes
            // elsewhere.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ondataChanged.onEndDrag();
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch x as a fraction of the width, times m_maxValue, clamped to 0–100; e.g. on
                // 300 px, x 450 gives 150 then 100, and x −30 gives 0.
                float firstvalue = getRatio(event.getX()) * m_maxValue;
                if (firstvalue < 0) {
                    firstvalue = 0;
                }
                if (firstvalue > MAXVALUE) {
                    firstvalue = MAXVALUE;
                }

                // 回调监听事件
                ondataChanged.onFirstDataChange(firstvalue);
                // 显示
                setFirstValue(firstvalue);

                invalidate();
                break;
        }
        // Consuming every action, DOWN included, keeps the gesture's events coming here; DOWN
        // itself does not move the indicator.
        return true;
    }

    /**
     * 设置特效的起始位置
     *
     * @param firstValue
     */
    public void setFirstValue(float firstValue) {
        this.m_firstValue = firstValue;
        invalidate();
    }

    // 算出X轴的真实比例。就是点击的比例
    private float getRatio(float x) {
        return x / (getWidth());
    }


    public void setOndataChanged(OnDataChanged ondataChanged) {
        this.ondataChanged = ondataChanged;
    }

    // 回调接口
    public interface OnDataChanged {
        // 第一个值变化时
        void onFirstDataChange(float data);

        //拖动接受
        void onEndDrag();
    }

}
