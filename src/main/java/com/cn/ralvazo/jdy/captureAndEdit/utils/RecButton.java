/*
 * Draws the record button and animates it between three states: not recording, recording and
 * suspended. setStatus first runs a 150 ms switch animation that grows the inner disk and fades
 * the view. When that animation finishes, it commits the new state, recomputes the dp radii
 * through init and setSize, and starts an endless breathing pulse. onDraw reads mStatus and both
 * radii on each frame. Touches reach OnTouchListener as down, drag and up events, and attaching or
 * detaching the window pauses or resumes the pulse.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Shader;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cn.ralvazo.jdy.R;

/**
 * 录音界面的录制按钮
 *
 */

public class RecButton extends AppCompatImageView {

    /** 初始状态时内圆的半径（dp） 25 */
    private float innerCircleRadius;
    /** 默认内圆的半径 */
    private float defaultInnerCircleRadius;
    /** 外圆的半径（dp） 35*/
    private float outerCircleRadius;

    private Matrix mMatrix;
    /** 暂停的位图 */
    private Bitmap mPauseBmp;

    /** 未录制状态 */
    public static final int STATUS_NOT_RECORD = 0;
    /** 录制中状态 */
    public static final int STATUS_RECORDING = 1;
    /** 暂停录制状态 */
    public static final int STATUS_SUSPEND = 2;

    /** 上次触摸的坐标 */
    private PointF prePointF = new PointF(0, 0);

    /** 按钮状态 */
    private int mStatus = STATUS_NOT_RECORD;
    /** 内圆颜色渐变伸缩动画 */
    private ValueAnimator mBreatheAnimator;
    /** 按钮切换状态动画 */
    private ValueAnimator mSwitchAnimator;

    /** 画笔 */
    private Paint mPaint;

    /** 监听器 */
    private OnTouchListener mListener;

    /** 内圆颜色渐变伸缩动画时间（毫秒） */
    private static final int BREATHE_ANIM_TIME = 500;
    /** 切换状态动画时间（毫秒） */
    private static final int SWITCH_ANIM_TIME = 150;
    /** 按钮透明动画时间(毫秒）*/
    private static final int ALPHA_ANIM_TIME = 200;

    private Context mContext;
    public RecButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public RecButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * 上次触摸的坐标
     */
    public void setTouchPoint(PointF pointF){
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
     * 根据按钮状态设置大小
     */
    private void setSize() {
        // Recording enlarges both circles (inner 25 to 35 dp, outer 35 to 50 dp); not recording
        // and suspended share the smaller pair. Any other value leaves the previous radii in
        // place.
        if (mStatus == STATUS_RECORDING) {
            innerCircleRadius = CaptureAndEditUtil.dip2px(mContext,35);
            outerCircleRadius = CaptureAndEditUtil.dip2px(mContext,50);
        } else if (mStatus == STATUS_NOT_RECORD) {
            innerCircleRadius = CaptureAndEditUtil.dip2px(mContext,25);
            outerCircleRadius = CaptureAndEditUtil.dip2px(mContext,35);
        } else if (mStatus == STATUS_SUSPEND) {
            innerCircleRadius = CaptureAndEditUtil.dip2px(mContext,25);
            outerCircleRadius = CaptureAndEditUtil.dip2px(mContext,35);
        }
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
     * @param status
     */
    public void setStatus(final int status) {
        if (mBreatheAnimator != null) {
            mBreatheAnimator.cancel();
            mBreatheAnimator = null;
        }

        if (mSwitchAnimator != null) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise commit the earlier requested status and start a pulse for it.
            mSwitchAnimator.removeAllListeners();
            mSwitchAnimator.cancel();
            mSwitchAnimator = null;
        }

        if (status == STATUS_RECORDING || status == STATUS_SUSPEND) {
            // The growth runs while mStatus still holds the previous state, so it scales the
            // previous state's inner radius.
            mSwitchAnimator = ValueAnimator.ofFloat(1f, 1.5f);
            mSwitchAnimator.setRepeatCount(0);
            mSwitchAnimator.setDuration(SWITCH_ANIM_TIME);
            mSwitchAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    innerCircleRadius = defaultInnerCircleRadius * value;
                    // Alpha follows 1/(2v): 0.5 at v = 1, falling to about 0.33 at v = 1.5; init
                    // restores full opacity afterwards.
                    setAlpha(1f / (value * 2f));
                    invalidate();
                }
            });
            mSwitchAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    setClickable(false);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    setClickable(true);
                    // The status is committed only here, so getStatus returns the previous state
                    // until the switch completes, and clicks stay blocked until then.
                    mStatus = status;
                    // Re-running init resets alpha to 1 and recomputes the radii and their default
                    // for the new state.
                    init();

                    // Endless pulse between 90% and 105% of the new default, reversing every 500
                    // ms; e.g. recording's 35 dp disk breathes between 31.5 and 36.75 dp.
                    mBreatheAnimator = ValueAnimator.ofFloat(0.9f, 1.05f);
                    mBreatheAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    mBreatheAnimator.setRepeatMode(ValueAnimator.REVERSE);
                    mBreatheAnimator.setDuration(BREATHE_ANIM_TIME);
                    mBreatheAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (mStatus == STATUS_RECORDING || mStatus == STATUS_SUSPEND) {
                                innerCircleRadius = defaultInnerCircleRadius * (Float) animation.getAnimatedValue();
                                invalidate();
                            }
                        }
                    });
                    mBreatheAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    setClickable(true);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            mSwitchAnimator.start();
        } else if (status == STATUS_NOT_RECORD) {
            // Returning to not recording skips the animation: the state applies at once, and init
            // resets alpha and radii, which also undoes a half-finished fade.
            setClickable(true);
            mStatus = status;
            init();
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // end() finishes the switch and runs its end listener, which commits the status and
        // creates the pulse; the next check then cancels that pulse, so this order matters.
        if (mSwitchAnimator != null && mSwitchAnimator.isStarted()) {
            mSwitchAnimator.end();
        }
        if (mBreatheAnimator != null) {
            mBreatheAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A pulse cancelled on detach still exists but is not started, so reattaching resumes the
        // breathing.
        if (mBreatheAnimator != null && !mBreatheAnimator.isStarted()) {
            mBreatheAnimator.start();
        }
    }

    /**
     * 初始化图标相关资源
     */
    private void initPauseRes() {
        if (mPauseBmp == null) {
            mPauseBmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.nv_pause);
        }

        if (mMatrix == null) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();

            int bmpWidth = mPauseBmp.getWidth();
            int bmpHeight = mPauseBmp.getHeight();

            // The offsets centre the bitmap; e.g. a 300 px view and a 60 px bitmap give 120. The
            // cached matrix keeps the size from the first call.
            int dx = (viewWidth - bmpWidth) / 2;
            int dy = (viewHeight - bmpHeight) / 2;

            mMatrix = new Matrix();
            mMatrix.setTranslate(dx, dy);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPaint == null) {
            mPaint = new Paint();
        }

        float center = getWidth() / 2.0f;

        /** 这里要重新设置画笔，否则由于shader未消掉会导致后续内容显示不正常 */
        mPaint.reset();
        // 0 is STATUS_NOT_RECORD, which uses a two-colour gradient running from the view's top
        // edge to its bottom edge.
        if (mStatus == 0){
            LinearGradient linearGradient =
                    new LinearGradient(center, 0.0f,center, getHeight(), 0xFF1EECDA, 0xFF50D0FD, Shader.TileMode.CLAMP);
           mPaint.setShader(linearGradient);
        }else if (mStatus == STATUS_RECORDING){
            mPaint.setColor(Color.parseColor("#29FFFFFF"));
        }else if (mStatus == STATUS_SUSPEND){
            mPaint.setColor(Color.parseColor("#29FFFFFF"));
        }
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        if (mStatus == STATUS_NOT_RECORD) {
            mPaint.setStrokeWidth(outerCircleRadius);

            // A stroke as wide as outerCircleRadius, drawn at half that radius, spans from the
            // centre to the outer radius and so forms a solid disk; e.g. 105 px draws at 52.5.
            canvas.drawCircle(center, center, outerCircleRadius / 2, mPaint);

        } else {
            mPaint.setStrokeWidth(outerCircleRadius - innerCircleRadius);
            // Ring between the two radii, with width outer minus inner, centred halfway; e.g.
            // inner 105 and outer 150 give a 45 px stroke at 127.5 px.
            canvas.drawCircle(center, center, innerCircleRadius + (outerCircleRadius - innerCircleRadius) / 2, mPaint);

        }
        /** 内圆 */
        mPaint.reset();
        // reset leaves the style as FILL, so both active states get a solid gradient disk; nothing
        // is drawn here when not recording.
        if (mStatus == STATUS_RECORDING){
            LinearGradient linearGradient =
                    new LinearGradient(center, 0.0f,center, getHeight(), 0xFF1EECDA, 0xFF50D0FD, Shader.TileMode.CLAMP);
            mPaint.setShader(linearGradient);
            mPaint.setAntiAlias(true);
            canvas.drawCircle(center, center, innerCircleRadius, mPaint);
        }else if (mStatus == STATUS_SUSPEND){
            LinearGradient linearGradient =
                    new LinearGradient(center, 0.0f,center, getHeight(), 0xFF1EECDA, 0xFF50D0FD, Shader.TileMode.CLAMP);
            mPaint.setShader(linearGradient);
            mPaint.setAntiAlias(true);
            canvas.drawCircle(center, center, innerCircleRadius, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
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
                // The previous point is passed first and then overwritten in place, so a stored
                // preMovePoint changes on the next move. DOWN does not reset it, so the first drag
                // measures from (0,0), the last move or the setTouchPoint value.
                mListener.onDrag(prePointF, new PointF(x, y));

                prePointF.x = x;
                prePointF.y = y;
                break;

            case MotionEvent.ACTION_UP: //手指离开屏幕时触发，只触发一次
                mListener.onTouchUp();
                break;
        }

        // MOVE and UP arrive only if View consumed the DOWN, which happens only while the button
        // is clickable.
        return super.onTouchEvent(event);
    }

    public interface OnTouchListener {

        void onTouchDown(PointF downPoint); //触摸按下响应

        void onDrag(PointF preMovePoint, PointF moveingPoint); //拖动响应

        void onTouchUp(); //触摸点上升响应

    }
}
