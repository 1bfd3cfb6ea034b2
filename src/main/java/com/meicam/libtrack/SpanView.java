/*
 * Selection frame over one clip of the track: a left handle, a framed middle and a right handle.
 * It is placed from the clip's in point and sized from its duration (pixels = microseconds x the
 * pixel-per-microsecond factor). Dragging a handle reports the finger's movement to the
 * OnHandleChangeListener, which trims the clip; the frame then takes the clip's new length, while
 * the listener shifts the frame for left-handle trims. Near the screen edges the listener is also
 * asked to scroll the track.
 */
package com.meicam.libtrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meicam.libtrack.bean.ITrackClip;
import com.meicam.libtrack.utils.TrackUtils;

public class SpanView extends FrameLayout {
    private final View mLeftHandle;
    private final View mRightHandle;
    private final View mMiddle;
    private final int mHandleWidth;
    private final int mScreenWidth;
    private int mOriginX;
    private int mOriginY;
    private double mPixelPerMicrosecond = 1;
    private long mMinDuration;
    private ITrackClip mTrackClip;
    private OnHandleChangeListener mListener;
    private float mLastRawX;

    public interface OnHandleChangeListener {
        void onHandleDown(boolean moveLeft);

        /**
         * @param dx         finger movement in pixels since the last call
         * @param needScroll the finger is at a screen edge, the track should scroll
         */
        void onHandleMove(int dx, boolean moveLeft, boolean needScroll);

        void onNeedScroll(float dx);

        void onHandleUp(boolean moveLeft);
    }

    public SpanView(Context context) {
        this(context, null);
    }

    public SpanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandleWidth = (int) getResources().getDimension(R.dimen.dp_px_45);
        mScreenWidth = TrackUtils.getScreenWidth(context);
        float density = getResources().getDisplayMetrics().density;

        mMiddle = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke((int) (2 * density), Color.WHITE);
        mMiddle.setBackground(frame);
        LayoutParams middleParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        middleParams.leftMargin = mHandleWidth;
        middleParams.rightMargin = mHandleWidth;
        addView(mMiddle, middleParams);

        mLeftHandle = createHandle(context, density);
        addView(mLeftHandle, new LayoutParams(mHandleWidth, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.START));
        mRightHandle = createHandle(context, density);
        addView(mRightHandle, new LayoutParams(mHandleWidth, ViewGroup.LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        mLeftHandle.setOnTouchListener(new HandleTouch(true));
        mRightHandle.setOnTouchListener(new HandleTouch(false));
    }

    private static View createHandle(Context context, float density) {
        View handle = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.WHITE);
        shape.setCornerRadius(4 * density);
        handle.setBackground(shape);
        return handle;
    }

    /**
     * @param originX             x where the left handle starts for a clip at time 0
     * @param originY             top of the frame
     * @param pixelPerMicrosecond current track zoom
     * @param minDuration         a clip is not shortened below this many microseconds
     */
    public void setParams(int originX, int originY, double pixelPerMicrosecond, long minDuration) {
        mOriginX = originX;
        mOriginY = originY;
        mPixelPerMicrosecond = pixelPerMicrosecond;
        mMinDuration = minDuration;
        setTranslationX(0);
        layoutFrame();
    }

    public void scale(double pixelPerMicrosecond) {
        mPixelPerMicrosecond = pixelPerMicrosecond;
        setTranslationX(0);
        layoutFrame();
    }

    /**
     * @param relayout place the frame on the clip now (drops any shift left by earlier trims)
     */
    public void setTrackClip(ITrackClip trackClip, boolean relayout) {
        mTrackClip = trackClip;
        if (relayout) {
            setTranslationX(0);
            layoutFrame();
        }
    }

    public ITrackClip getTrackClip() {
        return mTrackClip;
    }

    public boolean isSameClip(ITrackClip clip) {
        return mTrackClip != null && clip != null && mTrackClip.isSameClip(clip);
    }

    public void setMiddleBgColor(int drawableRes) {
        mMiddle.setBackgroundResource(drawableRes);
    }

    public void setOnHandleChangeListener(OnHandleChangeListener listener) {
        mListener = listener;
    }

    private int length(long duration) {
        return (int) Math.floor(duration * mPixelPerMicrosecond + 0.5);
    }

    private void layoutFrame() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (mTrackClip == null || !(params instanceof MarginLayoutParams)) {
            return;
        }
        MarginLayoutParams margins = (MarginLayoutParams) params;
        margins.leftMargin = mOriginX + length(mTrackClip.getInPoint());
        margins.topMargin = mOriginY;
        margins.width = 2 * mHandleWidth + length(mTrackClip.getOutPoint() - mTrackClip.getInPoint());
        setLayoutParams(margins);
    }

    /**
     * The frame keeps its left position; its width follows the clip's length.
     */
    private void resizeToClip() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (mTrackClip == null || params == null) {
            return;
        }
        params.width = 2 * mHandleWidth + length(mTrackClip.getOutPoint() - mTrackClip.getInPoint());
        setLayoutParams(params);
    }

    private class HandleTouch implements OnTouchListener {
        private final boolean mLeft;

        HandleTouch(boolean left) {
            mLeft = left;
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (mTrackClip == null || mListener == null) {
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The track's scroll view must not take the drag from the handle.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mLastRawX = event.getRawX();
                    mListener.onHandleDown(mLeft);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float rawX = event.getRawX();
                    int dx = (int) (rawX - mLastRawX);
                    if (dx == 0) {
                        break;
                    }
                    mLastRawX += dx;
                    boolean shrinking = mLeft ? dx > 0 : dx < 0;
                    if (shrinking && mTrackClip.getOutPoint() - mTrackClip.getInPoint() <= mMinDuration) {
                        break;
                    }
                    boolean needScroll = rawX < mHandleWidth || rawX > mScreenWidth - mHandleWidth;
                    mListener.onHandleMove(dx, mLeft, needScroll);
                    if (needScroll) {
                        mListener.onNeedScroll(dx);
                    }
                    resizeToClip();
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mListener.onHandleUp(mLeft);
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
