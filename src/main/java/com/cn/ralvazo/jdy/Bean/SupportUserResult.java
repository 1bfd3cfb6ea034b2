/*
 * Holds the decoded reply of a support action: code and Result at the top, msg and sysTime inside
 * Result, and in Data the single flag supportSuccess. A caller checks code and then reads
 * getResult().getData().isSupportSuccess(). Result and Data stay null when the reply omits them,
 * so each level needs a null check.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of supportUser.
 */
public class SupportUserResult {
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
         * True when this call added the support.
         */
        public static class Data {
            /**
             * Defaults to false, so a reply without this field reads the same as a support that
             * was not added.
             */
            private boolean supportSuccess;

            public boolean isSupportSuccess() {
                return supportSuccess;
            }

            public void setSupportSuccess(boolean supportSuccess) {
                this.supportSuccess = supportSuccess;
            }
        }
    }
}
