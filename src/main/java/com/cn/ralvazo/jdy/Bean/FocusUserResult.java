/*
 * Holds the follow state after a follow call in three levels: code, a Result with message and
 * server time, and a Data with the flag.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of focusUser: whether the user is now followed.
 */
public class FocusUserResult {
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
         * Null until setData runs, so check it before reading hasFocused.
         */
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
         * hasFocused is "1" when followed, else "0".
         */
        public static class Data {
            /**
             * A string, not a boolean: test it with "1".equals(...), which also gives false when
             * the value is null, rather than comparing with == or parsing it.
             */
            private String hasFocused;

            public String getHasFocused() {
                return hasFocused;
            }

            public void setHasFocused(String hasFocused) {
                this.hasFocused = hasFocused;
            }
        }
    }
}
