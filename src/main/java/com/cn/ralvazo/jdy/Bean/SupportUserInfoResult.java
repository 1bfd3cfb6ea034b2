/*
 * Holds the decoded support-info reply for one user: code and Result at the top, and inside Result
 * a Data that carries the supported flag, the heat total and a list of recent supporters. A screen
 * reads code, then getResult().getData(), then the three values. Unset levels and the list return
 * null, while supported reads false and heat reads 0 by default.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

/**
 * Reply of getSupportInfo: the user's heat, whether I support him and his latest supporters.
 */
public class SupportUserInfoResult {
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
         * Heat and supporters of one user.
         */
        public static class Data {
            private boolean supported;
            /**
             * A long, so large heat totals fit. It stays 0 when the reply leaves it out.
             */
            private long heat;
            /**
             * Each SupportUserInfo carries the id, icon, nickname and action for one row. The
             * setter keeps the passed list itself, not a copy.
             */
            private List<SupportUserInfo> supportUsers;

            public boolean isSupported() {
                return supported;
            }

            public void setSupported(boolean supported) {
                this.supported = supported;
            }

            public long getHeat() {
                return heat;
            }

            public void setHeat(long heat) {
                this.heat = heat;
            }

            public List<SupportUserInfo> getSupportUsers() {
                return supportUsers;
            }

            public void setSupportUsers(List<SupportUserInfo> supportUsers) {
                this.supportUsers = supportUsers;
            }
        }
    }
}
