/*
 * Turns horizontal scrolling over a strip of video thumbnails into timeline positions in
 * microseconds. resetSQView builds the scrollable content: a strip as wide as the sequence,
 * holding the thumbnail view, followed by a trailing spacer. Scale is fixed so the usable width
 * covers 15 seconds. Every scroll change is converted to a time and reported with the current drag
 * flag. Touch events set that flag, report touch-down, and on lift start a 5 ms polling loop that
 * reports when scrolling has stopped.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;

import java.util.ArrayList;

public class NVBrushPaintScroll extends HorizontalScrollView {
    private static final String TAG = "BrushPaintScroll";
    private Context mContext;
    private LinearLayout mLinearLayout;
    private RelativeLayout mTimeSpanRelativeLayout;
    private NvsMultiThumbnailSequenceView mMultiThumbnailSequenceView;

    /**
     * Defaults in microseconds, 10 s total and 3 s minimum; resetSQView overwrites both.
     */
    private long mDuration = 1000 * 10000L;
    private long mMinDuration = 1000 * 3000L;
    /**
     * Pixels per microsecond, set once in the constructor. With 1500 px of usable width this is
     * 1500 / 15 / 1,000,000 = 0.0001.
     */
    private double mPixelPerMicrosecond;
    private final static int WHOLE_SCREEN_DURATION = 15;
    private static final float TIMEBASE = 1000000.0f;
    private static final int touchEventId = -9983761;

    public interface HorizontalScrollListener {
        void horizontalScrollChanged(long currentTime, boolean isDraging);

        void touchDown();

        void horizontalScrollStoped();
    }

    private HorizontalScrollListener mhorizontalScrollListener = null;

    public void setHorizontalScrollListener(HorizontalScrollListener horizontalScrollListener) {
        mhorizontalScrollListener = horizontalScrollListener;
    }

    private boolean scrollEnadled = true;
    private boolean isDraging = false;

    public NVBrushPaintScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mContext must be assigned before the scale is computed, because getScreenWidth passes it
        // to dip2px.
        mContext = context;
        setHorizontalScrollBarEnabled(false);
        mPixelPerMicrosecond = (float) getScreenWidth() / WHOLE_SCREEN_DURATION / TIMEBASE;
    }

    public int getSequenceWidth() {
        // Rounds half up to whole pixels, so 10 s at 0.0001 px/µs gives 1000 px.
        return (int) Math.floor(mDuration * mPixelPerMicrosecond + 0.5);
    }

    public int getMinDurationWidth() {
        int minDuration = (int) Math.floor(mMinDuration * mPixelPerMicrosecond + 0.5);
        return minDuration;
    }

    public void resetSQView(double pixelPerMicrosecond, long t_duration, long t_minDuration, ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> d) {

        // Durations are stored before any widths are taken, since getSequenceWidth and
        // getMinDurationWidth read these fields.
        mDuration = t_duration;
        mMinDuration = t_minDuration;

        mLinearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lpToApp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mTimeSpanRelativeLayout = new RelativeLayout(mContext);
        mTimeSpanRelativeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorTranslucent));
        LinearLayout.LayoutParams rlParameter = new LinearLayout.LayoutParams(getSequenceWidth(), ViewGroup.LayoutParams.MATCH_PARENT);

        mMultiThumbnailSequenceView = new NvsMultiThumbnailSequenceView(mContext);
        // The thumbnail view gets the constructor's scale, so its thumbnails line up with the
        // times computed in onScrollChanged.
        mMultiThumbnailSequenceView.setPixelPerMicrosecond(mPixelPerMicrosecond);
        mMultiThumbnailSequenceView.setThumbnailSequenceDescArray(d);
        RelativeLayout.LayoutParams lpToBackground = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpToBackground.addRule(RelativeLayout.CENTER_VERTICAL);
        mTimeSpanRelativeLayout.addView(mMultiThumbnailSequenceView, lpToBackground);

        mLinearLayout.addView(mTimeSpanRelativeLayout, rlParameter);

        View rightView = new View(mContext);
        rightView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorTranslucent));
        // Spacer width is the usable width minus the minimum-duration width, for example 1500 -
        // 300 = 1200 px. If the viewport is as wide as the usable width, the furthest scroll is
        // the sequence width minus 300 px, which is the duration minus the minimum duration.
        LinearLayout.LayoutParams rightViewParame = new LinearLayout.LayoutParams(getScreenWidth() - getMinDurationWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        mLinearLayout.addView(rightView, rightViewParame);

        addView(mLinearLayout, lpToApp);
        
    }

    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels - CaptureAndEditUtil.dip2px(mContext, 20);
    }

    public void setInPoint(long t) {
        // Maps time to pixels proportionally, so 5 s of a 10 s, 1000 px sequence gives round(0.5 ×
        // 1000) = 500. The jump has no animation and runs 20 ms later on the calling thread's
        // looper.
        int posX = Math.round((float) t / mDuration * getSequenceWidth());
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setScrollX(posX);
            }
        }, 20);
    }

    public void horizontalScrollTo(long t) {
        int posX = Math.round((float) t / mDuration * getSequenceWidth());
        // Same mapping as setInPoint, but animated and started at once.
        smoothScrollTo(posX, 0);
    }

    public void horizontalScrollTo(int posX) {
        smoothScrollTo(posX, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Converts pixels back to microseconds, rounded, so 500 px / 0.0001 = 5,000,000 µs.
        long timelineTime = (long) Math.floor((double) l / mPixelPerMicrosecond + 0.5);
        //最右端特殊处理
        int maxScrollX = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        // At the furthest offset the reported time is pinned to mDuration - mMinDuration, so the
        // end is not subject to pixel rounding.
        if (getScrollX() == maxScrollX) {
            timelineTime = mDuration - mMinDuration;
        }

        if (null != mhorizontalScrollListener) {
            mhorizontalScrollListener.horizontalScrollChanged(timelineTime, isDraging);
        }

    }

    /**
     * Horizontal offset from the previous poll, compared on each poll.
     */
    private int lastY = 0;
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollView = (View) msg.obj;
            if (msg.what == touchEventId) {
                if (lastY == scrollView.getScrollX()) { //检测小于1像素，当认为是滚动停止了
                    if (null != mhorizontalScrollListener) {
                        isDraging = false;
                        mhorizontalScrollListener.horizontalScrollStoped();
                    }
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scrollView), 5);
                    lastY = scrollView.getScrollX();
                }
            }
        }
    };

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super is called first so the view still scrolls and flings. The return value is
        // scrollEnadled, which this class never sets to anything but true.
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isDraging = true;
                break;
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, this), 5);
                break;
            case MotionEvent.ACTION_DOWN:
                isDraging = false;
                if (null != mhorizontalScrollListener) {
                    mhorizontalScrollListener.touchDown();
                }
                break;
        }
        return scrollEnadled;
    }

}
