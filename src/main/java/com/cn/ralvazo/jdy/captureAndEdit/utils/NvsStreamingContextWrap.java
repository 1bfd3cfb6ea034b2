/*
 * Lazily created singleton that keeps an application Context and a license string, so that the
 * NvsStreamingContext can be re-created on demand. init stores both values and initializes the
 * SDK. getStreamContext returns the existing SDK instance, or creates one from the stored values
 * when none exists, so init must be called first.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.meicam.sdk.NvsStreamingContext;

/**
 * NvsStreamingContext 单例封装
 */

public class NvsStreamingContextWrap {
    @SuppressLint("StaticFieldLeak")
    private static NvsStreamingContextWrap mInstance;
    private Context mContext;
    private String mLic;

    private NvsStreamingContextWrap() {
    }

    public static NvsStreamingContextWrap instance() {
        if (mInstance == null) {
            mInstance = new NvsStreamingContextWrap();
        }
        return mInstance;
    }

    public NvsStreamingContext getStreamContext() {
        NvsStreamingContext s = NvsStreamingContext.getInstance();
        if (s == null) {
            s = NvsStreamingContext.init(mContext, mLic, 1);
        }
        return s;
    }

    public void init(Context mContext, String mLic) {
        this.mContext = mContext.getApplicationContext();
        this.mLic = mLic;
        NvsStreamingContext.init(this.mContext, this.mLic, 1);
    }
}
