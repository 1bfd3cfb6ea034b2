/*
 * Counts down youth mode usage time on a worker thread and reports each tick on the main thread. A
 * bound client calls TimerBinder.startTimer, which sets the shared static state and starts
 * progressRunnable. That loop decrements leftTime every second and posts it to timerHandler. The
 * handler passes the value to the listener, or asks for the password once time runs out or night
 * hours begin. closeCountTimer ends the loop at its next check and drops the listener.
 */
package com.cn.ralvazo.jdy.activity.young;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Calendar;

/**
 * function:青春模式记时服务
 */
public class YoungModeTimerService extends Service {

    /**
     * In seconds, since each tick sleeps 1000 ms: 40 * 60 = 2400, forty minutes.
     */
    public static final long PERIOD_TIME_LENGTH = 40 * 60;
    public static final int TIMER_CHANGED = 1;

    private final TimerBinder timerBinder = new TimerBinder();

    private static long leftTime = PERIOD_TIME_LENGTH;
    private static boolean countTimer;

    private static boolean todayHasNotifyYoungDurNight;  //夜间时段是否已提示过
    private static int notifiedNightDay = -1;


    private static OnTimerChangedListener onTimerChangedListener;
    private static volatile Thread thread;

    @SuppressLint("HandlerLeak")
    public static Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != onTimerChangedListener && TIMER_CHANGED == msg.what) {
                long time = (long) msg.obj;
                boolean isIntoLockTime = getIsIntoLockTime();
                // A negative time means the count has run out, so the password dialog is shown
                // instead of another tick.
                if (time >= 0 && !isIntoLockTime) {
                    onTimerChangedListener.onTimeChanged(time);
                } else {
                    onTimerChangedListener.onShowDialogForPwd();
                }
            }
        }
    };

    private static Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace for startTimer(3): messages carry 2, 1, 0 and -1, then leftTime is -1 and the
            // loop ends, so the last message always triggers the dialog.
            while (countTimer && leftTime >= 0 && Thread.currentThread() == thread) {
                leftTime--;
                timerHandler.sendMessage(timerHandler.obtainMessage(TIMER_CHANGED, 0, 0, leftTime));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private static void startCountTimer() {
        thread = new Thread(progressRunnable);
        thread.start();
    }

    public static void closeCountTimer() {
        if (null != thread) {
            // The worker sees this at its next check, up to one second later; the thread is not
            // interrupted.
            countTimer = false;
            onTimerChangedListener = null;
        }
    }

    private static boolean getIsIntoLockTime() {
        Calendar mCalendar = Calendar.getInstance();
        // Only the hour matters: 23:00 or 07:59 falls in the night window, while 08:00 and 21:59
        // do not.
        int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        if (hourOfDay < 8) {
            mCalendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        int nightDay = mCalendar.get(Calendar.YEAR) * 1000 + mCalendar.get(Calendar.DAY_OF_YEAR);
        if (nightDay != notifiedNightDay) {
            todayHasNotifyYoungDurNight = false;
        }

        //在当天8:00-22:00之间，可以操作,以及当天已经提示过，都是不拦截的
        if ((hourOfDay >= 22 || hourOfDay < 8) && (!todayHasNotifyYoungDurNight)) {
            // Once set, later calls return false even at night, so the night prompt fires only
            // once while the flag stays set.
            todayHasNotifyYoungDurNight = true;
            notifiedNightDay = nightDay;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return timerBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public static class TimerBinder extends Binder {
        /**
         * 开始计时
         */
        public void startTimer(long duration) {
            countTimer = true;
            leftTime = duration;
            startCountTimer();
        }

        /**
         * 停止计时
         */
        public void closeTimer() {
            closeCountTimer();
        }

        /**
         * 设置回调
         */
        public void setOnTimerChangedListener(OnTimerChangedListener onLocationChangedListener) {
            onTimerChangedListener = onLocationChangedListener;
        }
    }

    public interface OnTimerChangedListener {
        void onTimeChanged(long leftTime);

        void onShowDialogForPwd();
    }

}
