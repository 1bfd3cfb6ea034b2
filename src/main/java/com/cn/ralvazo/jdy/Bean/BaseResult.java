package com.cn.ralvazo.jdy.Bean;

/**
 * Generic reply of the backend: a code (1 is success) and a result with a message, the server time
 * and a typed data payload. RequestUtils parses every reply as the raw type first to read the
 * code.
 */
public class BaseResult<T> {
    private int code;
    private Result<T> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Result<T> getResult() {
        return result;
    }

    public void setResult(Result<T> result) {
        this.result = result;
    }

    /**
     * The message, the server time and the payload.
     */
    public static class Result<T> {
        private String msg;
        private String sysTime;
        private T data;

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

        public T getData() {
            return data;
        }

        public void setData(T data) {
            this.data = data;
        }
    }
}
