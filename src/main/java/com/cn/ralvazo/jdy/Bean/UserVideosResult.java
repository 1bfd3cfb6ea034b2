/*
 * Holds a decoded videoActive reply as an int code and a Result whose data is a list of
 * VideoInteractionInfo, next to msg and sysTime. Its shape matches VideoActive field for field, so
 * either class can hold the same reply. Unset levels read null.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

/**
 * Reply of videoActive read as a list of interaction counters.
 */
public class UserVideosResult {
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The message, the server time and the payload.
     */
    public static class Result {
        private String msg;
        private String sysTime;
        /**
         * The same element type as the data in VideoActive, kept by reference as passed to
         * setData.
         */
        private List<VideoInteractionInfo> data;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSysTime() {
            return sysTime;
        }

        public void setSysTime(String sysTime) {
            this.sysTime = sysTime;
        }

        public List<VideoInteractionInfo> getData() {
            return data;
        }

        public void setData(List<VideoInteractionInfo> data) {
            this.data = data;
        }
    }
}
