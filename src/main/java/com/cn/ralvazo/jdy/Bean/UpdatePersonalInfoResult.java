/*
 * Holds the decoded reply of a profile update: an int code and a Result holding only msg and
 * sysTime. A caller reads the code and gets the message through getResult().getMsg(), checking
 * result for null first.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of updatePersonalInfo; only the code and message are read.
 */
public class UpdatePersonalInfoResult {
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
     * The message and the server time.
     */
    public static class Result {
        /**
         * Null when the reply has no message.
         */
        private String msg;
        private String sysTime;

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
    }
}
