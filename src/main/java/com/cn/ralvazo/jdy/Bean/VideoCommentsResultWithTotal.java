/*
 * Models a three-level comment response: an outer code, a Result with a message and server time,
 * and a CommentResult holding one list of ParentCommonBean items plus a total. A caller walks
 * getResult().getData().getArray(), and each step returns null until set, so every level needs a
 * null check.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

public class VideoCommentsResultWithTotal {

    /**
     * result : {"data":{"array":[...],"total":8},"msg":"查询成功","sysTime":"..."}
     * code : 200
     */

    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Carries the payload with its message and time. sysTime is kept as a string and never parsed
     * here.
     */
    public static class Result {
        /**
         * data : {"array":[...],"total":8}
         * msg : 查询成功
         * sysTime : server time
         */

        private CommentResult data;
        private String msg;
        private String sysTime;

        public CommentResult getData() {
            return data;
        }

        public String getMsg() {
            return msg;
        }

        public String getSysTime() {
            return sysTime;
        }

        public void setData(CommentResult data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSysTime(String sysTime) {
            this.sysTime = sysTime;
        }
    }


    /**
     * total is set on its own and is never derived from array.size(), so the two can differ. In
     * the sample, total is 8 whatever the array holds.
     */
    public static class CommentResult {
        private List<ParentCommonBean> array;
        private int total;

        public List<ParentCommonBean> getArray() {
            return array;
        }

        public int getTotal() {
            return total;
        }

        public void setArray(List<ParentCommonBean> array) {
            this.array = array;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
