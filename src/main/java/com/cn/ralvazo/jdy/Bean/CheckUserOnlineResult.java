/*
 * Holds the online status of several users as a string-to-string map under the usual
 * code-and-Result wrapper.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.Map;

/**
 * Reply of checkUserOnline: data maps each user id to "1" (online) or "0".
 */
public class CheckUserOnlineResult {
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
         * Values are strings, so compare with "1" rather than parse a boolean; get returns null
         * for an id not in the map, and the map itself is null until setData runs. getData returns
         * this same map, not a copy.
         */
        private Map<String,String> data;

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

        public Map<String,String> getData() {
            return data;
        }

        public void setData(Map<String,String> data) {
            this.data = data;
        }
    }
}
