/*
 * Holds a registered user's credentials in three levels: code, a Result with message and server
 * time, and a Data with id, token, seed, file path, a new-comer flag and the signup time. The Data
 * adds newComer and signupDate to the four strings that AutoLoginResult.Data carries, but in a
 * separate class. Members only store and return values; none converts or checks them.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of the SMS-code login, refreshLogin and the phone checks: the registered user's
 * credentials.
 */
public class CheckSmsCodeResult {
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
         * Null until setData runs, so check it before reading any credential.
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
         * Registered credentials; signupDate is in milliseconds.
         */
        public static class Data {
            /**
             * The four strings stay null until their setters run.
             */
            private String userId;
            private String token;
            private String seed;
            private String filepath;
            /**
             * false until set, so an absent flag reads the same as an explicit false.
             */
            private boolean newComer;
            /**
             * A long, since millisecond times exceed the int limit of 2147483647; it reads 0 when
             * never set.
             */
            private long signupDate;

            public String getUserId() {
                return userId;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getSeed() {
                return seed;
            }

            public void setSeed(String seed) {
                this.seed = seed;
            }

            public String getFilepath() {
                return filepath;
            }

            public void setFilepath(String filepath) {
                this.filepath = filepath;
            }

            public boolean isNewComer() {
                return newComer;
            }

            public void setNewComer(boolean newComer) {
                this.newComer = newComer;
            }

            public long getSignupDate() {
                return signupDate;
            }

            public void setSignupDate(long signupDate) {
                this.signupDate = signupDate;
            }
        }
    }
}
