/*
 * Declares callbacks that the host implements to act on string requests, most of them carrying a
 * URL.
 */
package com.cn.ralvazo.jdy.captureAndEdit.web;

public interface JDYWebCallBack {
    void jdyappOpenVideoDetails(String s);
    /**
     * 联系客服
     */
    void contactApp(String url);
    /**
     * 应用外跳转
     */
    void goSupport(String url);

    /**
     * 应用内跳转
     */
    void inApp(String url);

    void jdyappShare(String  s);

}
