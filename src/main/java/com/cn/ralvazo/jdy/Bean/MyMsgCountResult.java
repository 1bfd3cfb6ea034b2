/*
 * Wraps the message-count reply as an int code, a nested Result, and a Data object of int counters
 * plus two small records, FirstSys and FirstOff, each with a date string and content. Data is
 * nested directly in MyMsgCountResult, not inside Result as in the other reply beans, so its name
 * is MyMsgCountResult.Data. No method computes or checks any count; each value is whatever its
 * setter was given.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * Reply of myMsgCount: unread counts and the newest system and official message.
 */
public class MyMsgCountResult {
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
     * The message, the server time and the counts.
     */
    public static class Result {
        private String msg;
        private String sysTime;
        /**
         * Refers to the outer MyMsgCountResult.Data, which sits beside Result rather than inside
         * it.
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
    }

    /**
     * Unread counts per kind and their total.
     */
    public static class Data {
        /**
         * Stored, not derived. With comments 2, fans 1 and sysMsg 3 and the rest 0, total stays
         * whatever was set and is not recomputed to 6, so code that wants the sum must add the
         * fields itself.
         */
        private int total;
        private int comments;
        private int fans;
        private int videoPraise;
        private int sysMsg;
        private int offMsg;
        /**
         * Null until set, so check it before reading its date or content.
         */
        private FirstSys firstSys;
        private FirstOff firstOff;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public int getVideoPraise() {
            return videoPraise;
        }

        public void setVideoPraise(int videoPraise) {
            this.videoPraise = videoPraise;
        }

        public int getSysMsg() {
            return sysMsg;
        }

        public void setSysMsg(int sysMsg) {
            this.sysMsg = sysMsg;
        }

        public int getOffMsg() {
            return offMsg;
        }

        public void setOffMsg(int offMsg) {
            this.offMsg = offMsg;
        }

        public FirstSys getFirstSys() {
            return firstSys;
        }

        public void setFirstSys(FirstSys firstSys) {
            this.firstSys = firstSys;
        }

        public FirstOff getFirstOff() {
            return firstOff;
        }

        public void setFirstOff(FirstOff firstOff) {
            this.firstOff = firstOff;
        }

        /**
         * Newest system message; msgDate in milliseconds.
         */
        public static class FirstSys {
            /**
             * A String of milliseconds. Long.parseLong turns it into the long that date classes
             * need, and it throws NumberFormatException on null or non-digit text.
             */
            private String msgDate;
            private String content;

            public String getMsgDate() {
                return msgDate;
            }

            public void setMsgDate(String msgDate) {
                this.msgDate = msgDate;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }

        /**
         * Newest official message; msgDate in milliseconds.
         */
        public static class FirstOff {
            /**
             * Has the same fields as FirstSys but is a separate type, so one cannot be assigned to
             * the other; copy field by field if needed.
             */
            private String msgDate;
            private String content;

            public String getMsgDate() {
                return msgDate;
            }

            public void setMsgDate(String msgDate) {
                this.msgDate = msgDate;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
