/*
 * Uses the thumbnail sequence view itself as the scroller and turns its scroll offset into a
 * timeline position in microseconds, on the same 15-seconds-per-usable-width scale. initData
 * supplies the durations, padding and thumbnail descriptors and must run before scroll reports are
 * meaningful. Scroll changes are reported with a drag flag. After a finger lift, a 5 ms polling
 * handler reports when scrolling stops.
 */
package com.cn.ralvazo.jdy.captureAndEdit.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;

import java.util.ArrayList;

public class NVSqView extends NvsMultiThumbnailSequenceView {

    private static final String TAG = "NVSqView";
    private Context m_context;
    private long m_totalDuration;
    private long m_minDuration = 1000 * 3000L;
    private double m_pixelPerMicrosecond;
    private static final long TIMEBASE = 1000000l;
    /**
     * Fifteen seconds in microseconds, which the usable width spans.
     */
    private static final double WHOLE_SCREEN_DURATION = 15.0f * TIMEBASE;

    private int m_lastX = 0;
    private int m_touchEventId = -9983761;
    private boolean m_isDraging = false;

    public interface HorizontalScrollListener {
        void horizontalScrollChanged(long currentTime, boolean isDraging);
        void horizontalScrollStoped();
    }

    private HorizontalScrollListener m_horizontalScrollListener;

    public void setHorizontalScrollListener(HorizontalScrollListener horizontalScrollListener) {
        m_horizontalScrollListener = horizontalScrollListener;
    }

    public NVSqView(Context context) {
        super(context);
        init(context);
    }

    public NVSqView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // m_context must be set first, because getScreenWidth passes it to dip2px.
        this.m_context = context;
        m_pixelPerMicrosecond = (double)getScreenWidth() / WHOLE_SCREEN_DURATION;
    }

    public void initData(long totalDuration, long minDuration, ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> d) {
        // onScrollChanged reads these fields for the end-of-strip time.
        m_totalDuration = totalDuration;
        m_minDuration = minDuration;
        this.setStartPadding(0);
        // No leading padding and thumbnails at a 0.25 aspect ratio.
        this.setThumbnailAspectRatio(.25f);

        // The trailing padding is the usable width minus the minimum-duration width, for example
        // 1500 - 300 = 1200 px. This lets the strip scroll until only the minimum duration's worth
        // of thumbnails stays in view.
        setEndPadding(getScreenWidth() - getMinDurationWidth());
        setPixelPerMicrosecond(m_pixelPerMicrosecond);
        setThumbnailSequenceDescArray(d);
    }

    /**
     * 屏幕宽度减去20dp
     */
    private int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels - CaptureAndEditUtil.dip2px(m_context, 20);
    }

    public int getMinDurationWidth() {
        int minDuration = (int) Math.floor(m_minDuration * m_pixelPerMicrosecond + 0.5);
        return minDuration;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                m_isDraging = true;
                break;
            case MotionEvent.ACTION_UP:
                // The drag flag is cleared as soon as the finger lifts, so scroll reports during a
                // fling carry false.
                m_isDraging = false;
                m_handler.sendMessageDelayed(m_handler.obtainMessage(m_touchEventId, this), 5);
                break;
            case MotionEvent.ACTION_DOWN:
                m_isDraging = false;
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Converts pixels to microseconds, rounded. At the furthest offset the time is pinned to
        // m_totalDuration - m_minDuration.
        long timelineTime = (long) Math.floor((double) l / m_pixelPerMicrosecond + 0.5);
        //最右端特殊处理
        int maxScrollX = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();
        if (getScrollX() == maxScrollX) {
            timelineTime = m_totalDuration - m_minDuration;
        }

        if (null != m_horizontalScrollListener) {
            m_horizontalScrollListener.horizontalScrollChanged(timelineTime, m_isDraging);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollView = (View) msg.obj;
            if (msg.what == m_touchEventId) {
                if (m_lastX == scrollView.getScrollX()) { //检测小于1像素，当认为是滚动停止了
                    if (null != m_horizontalScrollListener) {
                        m_horizontalScrollListener.horizontalScrollStoped();
                    }
                } else {
                    m_handler.sendMessageDelayed(m_handler.obtainMessage(m_touchEventId, scrollView), 5);
                    m_lastX = scrollView.getScrollX();
                }
            }
        }

    };

}
