/*
 * Holds the decoded reply of a share decode in three nested levels: code and Result at the top,
 * msg, sysTime and Data inside Result, and a single ShareInfo inside Data. Reaching the share
 * takes getResult().getData().getShareInfo(), and each step can return null when that level was
 * never set.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of share decode.
 */
public class ShareDecodeResult {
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
         * The decoded share.
         */
        public static class Data {
            /**
             * The only payload of this reply. It is null until setShareInfo runs, so callers check
             * it before reading the share.
             */
            private ShareInfo shareInfo;

            public ShareInfo getShareInfo() {
                return shareInfo;
            }

            public void setShareInfo(ShareInfo shareInfo) {
                this.shareInfo = shareInfo;
            }
        }
    }
}
