/*
 * Holds the decoded version-check reply: an int code and a Result whose data is a VersionInfo from
 * the updateversion package, next to msg and sysTime. The version details are reached through
 * getResult().getData(), and each step can return null when unset.
 */
package com.cn.ralvazo.jdy.Bean;

import com.cn.ralvazo.jdy.updateversion.VersionInfo;

/**
 * Reply of checkVersion.
 */
public class UpdateVersionResult {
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
         * VersionInfo lives outside this Bean package, hence the import above.
         */
        private VersionInfo data;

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

        public VersionInfo getData() {
            return data;
        }

        public void setData(VersionInfo data) {
            this.data = data;
        }
    }
}
