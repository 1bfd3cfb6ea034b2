/*
 * Thumbnail sequence view that tells a listener when horizontal scrolling has come to rest after
 * the finger lifts. On ACTION_UP it posts a message that samples scrollX. The handler reposts
 * every 5 ms while the position keeps changing, and calls horizontalScrollStoped once two samples
 * match. Fling velocity is also scaled down before it reaches the base view.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.meicam.sdk.NvsMultiThumbnailSequenceView;

public class MultiSequenceViewPlus extends NvsMultiThumbnailSequenceView {
    private static final String TAG = "MultiSequenceViewPlus";
    private int lastX = 0;

    /**
     * Message what value that tags the polling messages, so the handler ignores any others.
     */
    private int TouchEventId = -9983761;

    public MultiSequenceViewPlus(Context context) {
        super(context);
    }

    public MultiSequenceViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalScrollListener(HorizontalScrollListener horizontalScrollListener) {
        mhorizontalScrollListener = horizontalScrollListener;
    }

    private HorizontalScrollListener mhorizontalScrollListener;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The base class still handles the gesture. Returning true keeps this view receiving the
        // rest of the event stream.
        super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(TouchEventId, this), 5);
                break;
        }
        return true;
    }

    @Override
    public void fling(int velocityX) {
        // Integer division by 1000, so a velocity of 8000 becomes 8 and anything under 1000
        // becomes 0.
        int mVelocityX = velocityX / 1000;
        super.fling(mVelocityX);
    }

    // 每5毫秒检查一次滚动位置，位置不再变化时通知滑动停止
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            View scrollerView = (View) msg.obj;
            if (msg.what == TouchEventId) {
                // lastX holds the previous sample and is not reset between gestures. If the view
                // has not moved since that sample, the first check already reports a stop.
                if (lastX == scrollerView.getScrollX()) {
                    if (mhorizontalScrollListener != null) {
                        Log.e("EditSingleActivity", "handleMessage: 滑动停止了");
                        mhorizontalScrollListener.horizontalScrollStoped();
                    }
                } else {
                    handler.sendMessageDelayed(handler.obtainMessage(TouchEventId, scrollerView), 5);
                    lastX = scrollerView.getScrollX();
                }
            }
        }
    };

    public interface HorizontalScrollListener {
        void horizontalScrollStoped();
    }
}
