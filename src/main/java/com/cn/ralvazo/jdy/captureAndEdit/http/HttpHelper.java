/*
 * Static helpers that give network code the application context, the server base address, an
 * external cache path ending in a separator, and an HTTP client.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http;

import android.content.Context;

import com.cn.ralvazo.jdy.App;

import java.io.File;

import okhttp3.OkHttpClient;

public class HttpHelper {

    public static Context getContext() {
        return App.getInstance().getApplicationContext();
    }

    public static String getBaseUrl() {
        //服务器域名
        return "http://api04.bohe.netease.com";
    }

    //缓存目录
    public static String getRootpath() {
        return App.getInstance().getApplicationContext().getExternalCacheDir() + File.separator;
    }

    public static OkHttpClient getOkHttpClient() {
        // A fresh client is built on every call, so callers share no connection pool or settings.
        return new OkHttpClient();
    }
}
