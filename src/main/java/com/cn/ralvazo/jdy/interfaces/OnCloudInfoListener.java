/*
 * Receives the result of fetching cloud upload info: either the parsed info, or log and tip
 * messages.
 */
package com.cn.ralvazo.jdy.interfaces;

import com.cn.ralvazo.jdy.Bean.UploadCloudInfo;

/**
 * 华为云信息监听
 * */
public interface OnCloudInfoListener {

    void onCloudInfoSuccess(UploadCloudInfo result);

    void onCloudInfoError(String logMsg,String tipMsg);

}
