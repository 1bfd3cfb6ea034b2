/*
 * Count-down before recording starts: shows the seconds left, each number popping in with a
 * scale-and-fade animation, and reports every second, the last one, and the end.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.appcompat.widget.AppCompatTextView;

public class TimeDownView extends AppCompatTextView {
    private static final long SECOND = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DownTimeWatcher mWatcher;
    private int mCurrent;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mCurrent--;
            if (mCurrent <= 0) {
                closeDefaultAnimate();
                setText("");
                if (mWatcher != null) {
                    mWatcher.onLastTimeFinish(0);
                }
                return;
            }
            showSecond(mCurrent);
        }
    };

    public TimeDownView(Context context) {
        this(context, null);
    }

    public TimeDownView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public TimeDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    public void setOnTimeDownListener(DownTimeWatcher watcher) {
        mWatcher = watcher;
    }

    /**
     * Counts seconds, seconds - 1, ..., 1, one a second, then calls onLastTimeFinish. A new call
     * restarts the count.
     */
    public void downSecond(int seconds) {
        mHandler.removeCallbacks(mTick);
        mCurrent = seconds;
        if (mCurrent <= 0) {
            if (mWatcher != null) {
                mWatcher.onLastTimeFinish(0);
            }
            return;
        }
        showSecond(mCurrent);
    }

    /**
     * Stops the number's animation.
     */
    public void closeDefaultAnimate() {
        clearAnimation();
    }

    /**
     * Stops the count without telling the listener.
     */
    public void destroy() {
        mHandler.removeCallbacks(mTick);
        clearAnimation();
        mWatcher = null;
    }

    private void showSecond(int second) {
        setText(String.valueOf(second));
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(0.2f, 1.0f));
        set.setDuration(SECOND * 3 / 4);
        startAnimation(set);
        if (mWatcher != null) {
            mWatcher.onTime(second);
            if (second == 1) {
                mWatcher.onLastTime(second);
            }
        }
        mHandler.postDelayed(mTick, SECOND);
    }

    public interface DownTimeWatcher {
        /**
         * A second is shown; time is the seconds left.
         */
        void onTime(int time);

        /**
         * The last second is shown.
         */
        void onLastTime(int time);

        /**
         * The count has ended.
         */
        void onLastTimeFinish(int time);
    }
}
