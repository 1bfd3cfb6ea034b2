/*
 * Holds the parts of one analytics report (time, user id, value, seed and token) and turns them
 * into a single string through toString, which UMengEvent.record sends as the event value. The
 * device text is not kept but built on demand.
 */
package com.cn.ralvazo.jdy.event;

import com.blankj.utilcode.util.DeviceUtils;

/**
 * 上报友盟的模型
 */

public class ReportEvent {
    /**
     * 设备
     */
    private String devices;
    /**
     * 随机数
     */
    private String seed;
    /**
     * 时间
     */
    private String time;
    /**
     * token
     */
    private String token;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 上传的value
     */
    private Object value;

    /**
     * Builds the text from DeviceUtils on every call rather than returning a stored field. The
     * result is the manufacturer, two spaces, the model, two spaces, then android: and the SDK
     * version name.
     */
    public String getDevices() {
        return DeviceUtils.getManufacturer()+"  "+DeviceUtils.getModel()+"  android:"+ DeviceUtils.getSDKVersionName();
    }

    @Override
    public String toString() {
        // Includes only time, userId, value and the live device text. Seed and token are left out,
        // and null fields print as null.
        return "ReportEvent{" +
                "time='" + time + '\'' +
                ", userId='" + userId + '\'' +
                ", value=" + value +
                ", devices='" + getDevices() + '\'' +
                '}';
    }

    public String getSeed() {
        return seed;
    }

    public String getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Object getValue() {
        return value;
    }

    public void setDevices(String devices) {
        this.devices = devices;
    }

    public void setSeed(String seed) {
        this.seed = seed;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
