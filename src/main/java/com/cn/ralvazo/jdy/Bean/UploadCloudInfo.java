/*
 * Holds the decoded cloud storage grant for one upload: code and Result at the top, msg and
 * sysTime inside Result, and a Data with five strings that say where the file goes and where it
 * ends up. The upload goes to tempUploadUrl, and the public address is then built from
 * cloudStorageUrl and filePath. All five are Strings that stay null when the reply omits them.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of getAuthOfCloudStorage: where to PUT a file and where it is served afterwards.
 */
public class UploadCloudInfo {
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
         * tempUploadUrl takes the upload; the file is then served at cloudStorageUrl + "/" +
         * filePath.
         */
        public static class Data {
            /**
             * The target of the upload itself. It is a different address from cloudStorageUrl.
             */
            private String tempUploadUrl;
            private String contentType;
            /**
             * The path of the file relative to cloudStorageUrl. With cloudStorageUrl S and
             * filePath img/a.jpg, the joining rule above gives the served address S/img/a.jpg.
             */
            private String filePath;
            /**
             * cloudStorage sits beside cloudStorageUrl but plays no part in the address joining
             * described for Data.
             */
            private String cloudStorage;
            private String cloudStorageUrl;

            public String getTempUploadUrl() {
                return tempUploadUrl;
            }

            public void setTempUploadUrl(String tempUploadUrl) {
                this.tempUploadUrl = tempUploadUrl;
            }

            public String getContentType() {
                return contentType;
            }

            public void setContentType(String contentType) {
                this.contentType = contentType;
            }

            public String getFilePath() {
                return filePath;
            }

            public void setFilePath(String filePath) {
                this.filePath = filePath;
            }

            public String getCloudStorage() {
                return cloudStorage;
            }

            public void setCloudStorage(String cloudStorage) {
                this.cloudStorage = cloudStorage;
            }

            public String getCloudStorageUrl() {
                return cloudStorageUrl;
            }

            public void setCloudStorageUrl(String cloudStorageUrl) {
                this.cloudStorageUrl = cloudStorageUrl;
            }
        }
    }
}
