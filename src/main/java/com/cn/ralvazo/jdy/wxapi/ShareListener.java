/*
 * Receives Umeng share callbacks and only logs each one (start, success, failure with the
 * throwable's message, cancel) at error level under one tag; it keeps no state and passes no
 * result on.
 */
package com.cn.ralvazo.jdy.wxapi;

import android.util.Log;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 第三方分享回调监听
 */
public class ShareListener implements UMShareListener {
    private static final String TAG = "ShareListener";

    /**
     * 开始分享
     *
     * @param platform 平台名称
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {
        Log.e(TAG, "onStart");
    }

    /**
     * 分享成功
     *
     * @param platform 平台名称
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.e(TAG, "onResult");
    }

    /**
     * 分享发生异常时调用
     *
     * @param platform 平台名称
     * @param t        异常信息
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The message is appended with no separator, and a null message prints as "null".
        Log.e(TAG, "onError" + t.getMessage());
    }

    /**
     * 取消分享
     *
     * @param platform 平台名称
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Log.e(TAG, "onCancel");
    }
}
