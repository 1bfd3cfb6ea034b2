/*
 * Draws a circular shutter-style button over an ImageView: a white 4 dp ring around a solid white
 * disk, with radii fixed in dp at construction. setStatus plays a single 100 ms shrink of the disk
 * to 90% and back, redrawing on each frame. Touches are passed to the registered OnTouchListener
 * as down and up events. Move positions are stored in prePointF, and every event still goes on to
 * the ImageView's default handling.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 录音界面的录制按钮（拍照专用）
 *
 */

public class PhotoRecButton extends AppCompatImageView {

    /** 初始状态时内圆的半径（dp） 31 */
    private float innerCircleRadius;
    /** 默认内圆的半径 */
    private float defaultInnerCircleRadius;
    /** 外圆的半径（dp） 35*/
    private float outerCircleRadius;

    public static final int STATUS_NOT_RECORD = 0;  //未录制


    /** 上次触摸的坐标 */
    private PointF prePointF = new PointF(0, 0);

    /** 按钮状态 */
    private int mStatus = STATUS_NOT_RECORD;
    /** 内圆颜色渐变伸缩动画 */
    private ValueAnimator mBreatheAnimator;

    /** 画笔 */
    private Paint mPaint;

    /** 监听器 */
    private OnTouchListener mListener;

    /** 内圆颜色渐变伸缩动画时间（毫秒） */
    private static final int BREATHE_ANIM_TIME = 100;

    private Context mContext;
    public PhotoRecButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PhotoRecButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 上次触摸的坐标
     */
    public void setTouchPoint(PointF pointF){
        // Stores the reference, not a copy, so later ACTION_MOVE events write into the caller's
        // PointF.
        this.prePointF = pointF;
    }

    /** 按钮状态变更监听器 */
    public void setOnRecListener(OnTouchListener mListener) {
        this.mListener = mListener;
    }

    private void init() {
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        setAlpha(1.0f);
        setSize();
    }

    /**
     * 设置大小
     */
    private void setSize() {
        innerCircleRadius = CaptureAndEditUtil.dip2px(mContext,31);
        outerCircleRadius = CaptureAndEditUtil.dip2px(mContext,35);
        // This snapshot is the base that the press animation scales, so repeated presses never
        // make the shrink compound.
        defaultInnerCircleRadius = innerCircleRadius;
    }

    /**
     * 获取当前录制状态
     * @return
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * 设置录制状态
     *
     */
    public void setStatus() {
        // A new press cancels a running animation first; Android's cancel also fires that
        // animator's onAnimationEnd, which restores the full radius before the new run starts.
        if (mBreatheAnimator != null) {
            mBreatheAnimator.cancel();
            mBreatheAnimator = null;
        }

        mBreatheAnimator = ValueAnimator.ofFloat(1f, 0.9f);
        mBreatheAnimator.setRepeatCount(0);
        mBreatheAnimator.setDuration(BREATHE_ANIM_TIME);
        mBreatheAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Scales the saved default rather than the current radius; e.g. a 93 px default at
                // 0.9 draws an 83.7 px disk.
                innerCircleRadius = defaultInnerCircleRadius * (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mBreatheAnimator.start();
        mBreatheAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The animation stops at 0.9, so without this reset the disk would stay shrunk
                // after the press.
                innerCircleRadius = defaultInnerCircleRadius;
                invalidate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The Paint is created once and reused, so it is reset before each circle to drop the
        // previous circle's settings.
        if (mPaint == null) {
            mPaint = new Paint();
        }

        int center = getWidth() / 2;

        int dip4 = CaptureAndEditUtil.dip2px(mContext,4); //外圆圆环的宽度
        /** 外圆 */
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#ffFFFFFF"));
        mPaint.setStrokeWidth(dip4);
        // A stroke is centred on its radius, so adding half its width plus 1 px puts the ring's
        // inner edge just outside outerCircleRadius; e.g. radius 105 and dip4 12 give 112,
        // covering 106 to 118 px.
        canvas.drawCircle(center, center, outerCircleRadius + 1 + dip4 / 2.0f, mPaint);


        /** 内圆 */
        mPaint.reset();
        // After reset the style is the default FILL, so this draws a solid disk of
        // innerCircleRadius.
        mPaint.setColor(Color.parseColor("#ffFFFFFF"));
        mPaint.setStrokeWidth(2);
        canvas.drawCircle(center, center, innerCircleRadius, mPaint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or when the view is disabled, the event goes straight to the
        // ImageView's own handling.
        if (mListener == null) return super.onTouchEvent(event);
        if (!isEnabled()) return super.onTouchEvent(event);

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: //手指放在屏幕上时触发，只触发一次
                if (mListener != null)
                    mListener.onTouchDown(new PointF(x, y));
                break;

            case MotionEvent.ACTION_MOVE: //保持一个手指在屏幕上移动时一直触发

                prePointF.x = x;
                prePointF.y = y;
                break;

            case MotionEvent.ACTION_UP: //手指离开屏幕时触发，只触发一次
                mListener.onTouchUp();
                break;
        }

        // The result comes from View: if the button is not clickable, the DOWN is not consumed,
        // and the later MOVE and UP events, along with their callbacks, never reach this view.
        return super.onTouchEvent(event);
    }

    public interface OnTouchListener {

        void onTouchDown(PointF downPoint); //触摸按下响应

        void onTouchUp(); //触摸点上升响应

    }
}
