package com.cn.ralvazo.ifly;

/**
 * 语音合成的回调方法
 */
public interface OnFlyListener {
    /**
     * 合成结束
     */
    void onCompileFinished(String audioPath);

    /**
     * 合成的进度
     */
    void onCompileProgres(int percent,int beginPos,int endPos,String info);

    /**
     * 合成失败
     */
    void onCompileFailed(int code,String errorInformation);


}
