/*
 * Holds the visitor credentials from autoLogin in three nested levels: code, a Result with message
 * and server time, and a Data with id, token, seed and file path. All four credential fields are
 * strings, and every member only stores or returns a reference, with no checks or parsing.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of autoLogin (and of setVideoInfo): the visitor's id, token and seed and the path of the
 * user's JSON file.
 */
public class AutoLoginResult {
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
         * Null until setData runs; readers go getResult, getData, then each credential, so both
         * levels may need a null check.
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
         * Visitor credentials.
         */
        public static class Data {
            /**
             * Each of these four strings is null until its setter is called; they share the names,
             * but not the class, of the fields in CheckSmsCodeResult.Data, so code that takes one
             * type cannot take the other.
             */
            private String userId;
            private String token;
            private String seed;
            private String filepath;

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
        }
    }
}
