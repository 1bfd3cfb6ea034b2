/*
 * Defines event id constants for upload and sharing statistics and sends analytics events through
 * MobclickAgent.onEvent. The String overload wraps the value in a ReportEvent with the current
 * time and the registered user id when common parameters are available; otherwise it sends the raw
 * value. The map overload passes its map through unchanged.
 */
package com.cn.ralvazo.jdy.event;

import android.content.Context;

import com.blankj.utilcode.util.TimeUtils;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟接入事件类型
 */

public class UMengEvent {
    /**
     * 福利主页推广H5转发点击量 事件
     */
    public static final String WELFARE_OFFICER_SHARE_COUNT = "welfare_officer_share_count";
    /**
     * 视频上传的一些信息，以供上报使用
     */
    public static final String UPLOAD_REGISTERUPLOADINFO = "upload_registerUploadInfo";
    /**
     * 视频上传URL请求的错误码信息
     */
    public static final String UPLOAD_REQUESTUTILS_POSTASYN = "upload_requestUtils_postAsyn";

    /**
     * 视频压制  非堵塞方式
     */
    public static final String UPLOAD_VIDEO_COMPILE_VIDEO = "upload_video_compile_video";
    /**
     * 获取accnum
     */
    public static final String UPLOAD_VIDEO_GETUPLOADACCESSFROMHTTP = "upload_video_getUploadAccessFromHttp";
    /**
     * 上传视频时需要的信息
     */
    public static final String UPLOAD_UPLOADCOVERANDVIDEO = "upload_uploadCoverAndVideo";

    /**
     * 打点方法，统一使用这个
     */
    public static void record(Context context, String eventId, String value) {
        // A missing CommonData instance and a missing CommonParam both fall back to sending the
        // bare value, so the event is still recorded without user context.
        CommonData instance = CommonData.getInstance();
        if (instance == null) {
            MobclickAgent.onEvent(context, eventId, value);
            return;
        }

        CommonParam commonParam = instance.getCommonParam();
        if (commonParam == null) {
            MobclickAgent.onEvent(context, eventId, value);
        } else {
            ReportEvent event = new ReportEvent();
            // The timestamp comes from TimeUtils.getNowString in that library's default format.
            // Seed and token stay null here, and they are not printed anyway.
            event.setTime(TimeUtils.getNowString());
            event.setUserId(commonParam.getRegisteredUserId());
            event.setValue(value);
            // The reported value is the ReportEvent text, for example ReportEvent{time='…',
            // userId='…', value=…, devices='…'}, not the caller's plain value.
            MobclickAgent.onEvent(context, eventId, event.toString());
        }


    }

    public static void record(Context mContext, String eventId, HashMap<String, String> map) {
        MobclickAgent.onEvent(mContext,eventId ,map);
    }

}
