/*
 * Holds the decoded reply that lists the replies under one comment: an int code next to a Result,
 * whose data is a list of ChildCommonBean. Callers read getCode() first and then walk
 * getResult().getData(). Result and data stay null when they are not set, and code stays 0.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

/**
 * Reply of commentChildren: replies of one comment.
 */
public class SecondVideoCommentsResult {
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
         * Holds the list reference passed to setData, not a copy.
         */
        private List<ChildCommonBean> data;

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

        public List<ChildCommonBean> getData() {
            return data;
        }

        public void setData(List<ChildCommonBean> data) {
            this.data = data;
        }
    }
}
