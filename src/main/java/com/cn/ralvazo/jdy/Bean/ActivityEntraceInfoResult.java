/*
 * Wraps one activity entrance in the same three-level shape as the other replies: a code, a Result
 * carrying the message and server time, and a Data holding the entry itself. Readers walk
 * getResult, getData and getActivityEntranceInfo in turn, and any level may be null if it was
 * never set.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of getActivityEntraceInfo.
 */
public class ActivityEntraceInfoResult {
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
        private Data data;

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

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        /**
         * The activity entrance shown on the home and community pages.
         */
        public static class Data {
            /**
             * Stays null until setActivityEntranceInfo is called, so callers check it before
             * reading its state or URLs.
             */
            private ActivityEntraceInfo activityEntranceInfo;

            public ActivityEntraceInfo getActivityEntranceInfo() {
                return activityEntranceInfo;
            }

            public void setActivityEntranceInfo(ActivityEntraceInfo activityEntranceInfo) {
                this.activityEntranceInfo = activityEntranceInfo;
            }
        }
    }
}
