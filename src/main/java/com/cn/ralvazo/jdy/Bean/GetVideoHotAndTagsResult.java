/*
 * Wraps the heat-and-tags reply in two layers: an int code and a nested Result whose data is one
 * HotAndTagsInfo. Values change only through the setters, so code is 0 and result null until set.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of heatAndTags.
 */
public class GetVideoHotAndTagsResult {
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
         * Holds one object, not a list, and is null until set, so read getHeat and getTags only
         * after a null check.
         */
        private HotAndTagsInfo data;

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

        public HotAndTagsInfo getData() {
            return data;
        }

        public void setData(HotAndTagsInfo data) {
            this.data = data;
        }
    }
}
