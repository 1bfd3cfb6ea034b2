/*
 * Static helpers that give shared access to the application context, its external cache path, a
 * new HTTP client and a fixed API host.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;

import com.cn.ralvazo.jdy.App;

import java.io.File;

import okhttp3.OkHttpClient;

public class BeautyCameraHelper {


    /**
     * Builds a new client on each call, so separate callers share no connection pool.
     */
    public static OkHttpClient getOkHttpClient(){
        return  new OkHttpClient();
    }
    /**
     * Appends the platform separator so that callers can join a file name to it directly.
     */
    public static String getRootpath(){
        return App.getInstance().getApplicationContext().getExternalCacheDir()+ File.separator;
    }

    public  static Context getContext(){
        return App.getInstance().getApplicationContext();
    }
    public  static String getBaseUrl(){
        return "http://api04.bohe.netease.com";
    }
}
