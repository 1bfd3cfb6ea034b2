/*
 * Holds LikedItem entries in a list under the usual code-and-Result wrapper; the class has no
 * logic beyond getters and setters.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

/**
 * Reply of myVideoPraiseList: the likes of my videos.
 */
public class GetLikedsListResult {
    /**
     * code is 0 until setCode runs.
     */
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
         * Null, not empty, until setData runs, and getData returns this same list rather than a
         * copy, so check for null before reading its size.
         */
        private List<LikedItem> data;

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

        public List<LikedItem> getData() {
            return data;
        }

        public void setData(List<LikedItem> data) {
            this.data = data;
        }
    }
}
