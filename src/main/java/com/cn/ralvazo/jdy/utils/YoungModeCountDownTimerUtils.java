package com.cn.ralvazo.jdy.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a TextView: while running it shows the whole seconds left and blocks clicks, and
 * at the end it shows a retry label and allows clicks again. The countdown begins only when
 * start() is called.
 */
public class YoungModeCountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param textView 传入的控件
     * @param millisInFuture    倒计时的时间
     * @param countDownInterval 倒计时的时间间隔
     */
    public YoungModeCountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        mTextView.setClickable(false);
        // Integer division drops the fraction, e.g. 59,400 ms left shows "59".
        mTextView.setText(millisUntilFinished / 1000 + "");
    }

    @Override
    public void onFinish() {//计时完毕时触发
        mTextView.setText("重新获取");
        // Clicks are allowed again only here, so cancelling the timer leaves the view unclickable.
        mTextView.setClickable(true);
    }
}
