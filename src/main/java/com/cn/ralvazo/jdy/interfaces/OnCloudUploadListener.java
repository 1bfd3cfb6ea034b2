/*
 * Receives upload progress, the uploaded file's URL, or log and tip error messages.
 */
package com.cn.ralvazo.jdy.interfaces;

/**
 * 华为云上传监听
 * */
public interface OnCloudUploadListener {
    void onCloudUploadSuccess(String url);

    void onCloudUploadProgress(int percent);

    void onCloudUploadError(String logMsg,String tipMsg);
}
