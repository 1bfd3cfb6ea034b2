/*
 * Wraps the init-parameter reply as an int code, a nested Result, and a Data object of strings and
 * ints. Data holds an app id and a version, five URL hosts, a gray-mode int and four per-type
 * length limits, one field each. Each value is only stored and returned: no method joins a host to
 * a path, checks a limit or parses the version.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of appInitParam: the app id, the version and the hosts and recording limits the app works
 * with.
 */
public class PublicParam {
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
         * Init parameters; the hosts end with "/" so relative file paths can be appended.
         */
        public static class Data {
            /**
             * Null until set, as is each String field here.
             */
            private String appid;
            /**
             * Kept as a String, so compareTo orders "1.10" before "1.9" because '1' is less than
             * '9'. Version checks must split the text and compare the numbers.
             */
            private String version;
            /**
             * Because of the trailing slash, appending the relative path u/1.json to host H/ gives
             * H/u/1.json; a host without the slash would give Hu/1.json.
             */
            private String userJsonUrlHost;
            private String videoJsonUrlHost;
            /**
             * Icons and background images have separate host fields, so each kind of image can
             * come from a different host.
             */
            private String userIconUrlHost;
            private String userBackgroundImageUrlHost;
            private String h5UrlHost;
            /**
             * An int, not a boolean. It is 0 until set, and the bean does not limit it to any
             * range.
             */
            private int appGrayMode;
            /**
             * Four separate fields rather than an array, so picking one by a type number from 0 to
             * 3 needs a switch. Each is 0 until set, and its unit is not fixed here.
             */
            private int userVideoLengthAuthType0;
            private int userVideoLengthAuthType1;
            private int userVideoLengthAuthType2;
            private int userVideoLengthAuthType3;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getUserJsonUrlHost() {
                return userJsonUrlHost;
            }

            public void setUserJsonUrlHost(String userJsonUrlHost) {
                this.userJsonUrlHost = userJsonUrlHost;
            }

            public String getVideoJsonUrlHost() {
                return videoJsonUrlHost;
            }

            public void setVideoJsonUrlHost(String videoJsonUrlHost) {
                this.videoJsonUrlHost = videoJsonUrlHost;
            }

            public String getUserIconUrlHost() {
                return userIconUrlHost;
            }

            public void setUserIconUrlHost(String userIconUrlHost) {
                this.userIconUrlHost = userIconUrlHost;
            }

            public String getUserBackgroundImageUrlHost() {
                return userBackgroundImageUrlHost;
            }

            public void setUserBackgroundImageUrlHost(String userBackgroundImageUrlHost) {
                this.userBackgroundImageUrlHost = userBackgroundImageUrlHost;
            }

            public String getH5UrlHost() {
                return h5UrlHost;
            }

            public void setH5UrlHost(String h5UrlHost) {
                this.h5UrlHost = h5UrlHost;
            }

            public int getAppGrayMode() {
                return appGrayMode;
            }

            public void setAppGrayMode(int appGrayMode) {
                this.appGrayMode = appGrayMode;
            }

            public int getUserVideoLengthAuthType0() {
                return userVideoLengthAuthType0;
            }

            public void setUserVideoLengthAuthType0(int userVideoLengthAuthType0) {
                this.userVideoLengthAuthType0 = userVideoLengthAuthType0;
            }

            public int getUserVideoLengthAuthType1() {
                return userVideoLengthAuthType1;
            }

            public void setUserVideoLengthAuthType1(int userVideoLengthAuthType1) {
                this.userVideoLengthAuthType1 = userVideoLengthAuthType1;
            }

            public int getUserVideoLengthAuthType2() {
                return userVideoLengthAuthType2;
            }

            public void setUserVideoLengthAuthType2(int userVideoLengthAuthType2) {
                this.userVideoLengthAuthType2 = userVideoLengthAuthType2;
            }

            public int getUserVideoLengthAuthType3() {
                return userVideoLengthAuthType3;
            }

            public void setUserVideoLengthAuthType3(int userVideoLengthAuthType3) {
                this.userVideoLengthAuthType3 = userVideoLengthAuthType3;
            }
        }
    }
}
