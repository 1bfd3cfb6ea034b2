/*
 * Lazily created singleton that wraps two asynchronous cloud-storage calls. getUploadCloudInfo
 * posts a request for upload info, with the file extension when one is given, and turns the parsed
 * response or the error into OnCloudInfoListener callbacks. uploadFileToCloud sends a local file
 * to a given cloud path and passes progress, the resulting path or the error to
 * OnCloudUploadListener. Both turn a JSON parse failure into its own message, also shown as a
 * toast, and any other failure into the localized network-error string; no state is kept between
 * calls.
 */
package com.cn.ralvazo.jdy.manager;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.cn.ralvazo.jdy.Bean.UploadCloudInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.interfaces.OnCloudInfoListener;
import com.cn.ralvazo.jdy.interfaces.OnCloudUploadListener;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 华为云管理类
 */
public class HuaWeiYunManager {

    private static HuaWeiYunManager mInstance;

    private static final String TAG = "HuaWeiYunManager";

    private static final String EXTENSION = "extension";

    public HuaWeiYunManager() {

    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the public constructor
     * still lets callers make others.
     */
    public static synchronized HuaWeiYunManager getInstance() {
        if (mInstance == null) {
            mInstance = new HuaWeiYunManager();
        }
        return mInstance;
    }

    /**
     * 获取华为云上传需要的信息
     *
     * @param extensionName
     * @param onCloudInfoListener
     */
    public void getUploadCloudInfo(Context mContext, String extensionName, final OnCloudInfoListener onCloudInfoListener) {
        Logger.d(TAG, "extensionName:" + extensionName);

        List<OkHttpClientManager.Param> mParams = null;
        // A null or empty extension sends the request with a null parameter list instead of an
        // empty one.
        if (!TextUtils.isEmpty(extensionName)) {
            mParams = new ArrayList<>();
            mParams.add(new OkHttpClientManager.Param(EXTENSION, extensionName));
        }

        RequestUtils.getInstance().postAsyn("https://api.cloud.example/mi/jdy_app/api/video/v1/AppVideoAction!getAuthOfCloudStorage.do?", new RequestUtils.DataResultCallback<UploadCloudInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                LogUtils.d("API_Video_GetHuaWeiYun = ", e);
                String message = null;
                // The listener always receives the raw exception message as its log text; only the
                // tip text depends on whether the failure was a parse error.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                    message = e.getMessage();
                } else {
                    message = mContext.getString(R.string.network_error);
                }
                if (onCloudInfoListener != null) {
                    onCloudInfoListener.onCloudInfoError(e.getMessage(), message);
                }
            }

            @Override
            public void onResponse(UploadCloudInfo uploadCloudInfo) {
                // A null parsed body is reported as an error with an empty tip string.
                if (uploadCloudInfo == null) {
                    if (onCloudInfoListener != null) {
                        onCloudInfoListener.onCloudInfoError("API_Video_GetHuaWeiYun reponese = null", "");
                    }
                    return;
                }
                if (onCloudInfoListener != null) {
                    onCloudInfoListener.onCloudInfoSuccess(uploadCloudInfo);
                }
            }
        }, mParams);
    }

    /**
     * 上传文件到云盘
     *
     * @param mYunPath
     * @param mContentType
     * @param mFilePath
     * @param mOnCloudUploadListener
     */
    public void uploadFileToCloud(Context mContext, String mYunPath, String mContentType, String mFilePath, OnCloudUploadListener mOnCloudUploadListener) {
        // Any empty argument makes the method return at once with no listener callback, so a
        // caller waiting on the listener hears nothing.
        if (TextUtils.isEmpty(mYunPath)) return;
        if (TextUtils.isEmpty(mContentType)) return;
        if (TextUtils.isEmpty(mFilePath)) return;
        Logger.d(TAG, "mYunPath:" + mYunPath);
        Logger.d(TAG, "mContentType:" + mContentType);
        Logger.d(TAG, "mFilePath:" + mFilePath);
        RequestUtils.getInstance().uploadFileToCloud(mYunPath, mContentType, mFilePath, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String message = null;
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                    message = e.getMessage();
                } else {
                    message = mContext.getString(R.string.network_error);
                }
                // The log line carries the content type and local path, so a failing upload can be
                // traced back to its file.
                LogUtils.e("upload file" + "  type:" + mContentType + "   filepath:" + mFilePath + "    error:" + e.getMessage());
                if (mOnCloudUploadListener != null) {
                    mOnCloudUploadListener.onCloudUploadError(e.getMessage(), message);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (mOnCloudUploadListener != null) {
                    mOnCloudUploadListener.onCloudUploadProgress(progress);
                }
            }

            @Override
            public void onResponse(String uploadPath) {
                if (mOnCloudUploadListener != null) {
                    mOnCloudUploadListener.onCloudUploadSuccess(uploadPath);
                }
            }
        });
    }


}
