/*
 * Wraps the area reply as an int code and a nested Result, which holds a list of Data with one
 * entry per area: its code, name, level and child flag. Values come only through the setters, and
 * nothing checks that a level or flag lies in any range.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

/**
 * Reply of subArea: the sub-areas of an area.
 */
public class LocationResult {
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
         * Null until set, which is not the same as an empty list, so check before iterating.
         */
        private List<Data> data;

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

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * One area; hasChildren 1 means it has sub-areas.
         */
        public static class Data {
            /**
             * Kept as a String rather than a number, so any leading zeros survive; codes compare
             * with equals.
             */
            private String areaCode;
            private String areaName;
            /**
             * A plain int that no code here bounds; it is 0 until set.
             */
            private int areaLevel;
            /**
             * An int flag, not a boolean, so test it with == 1. It reads 0 until set, so an unset
             * value fails that test.
             */
            private int hasChildren;

            public String getAreaCode() {
                return areaCode;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            public String getAreaName() {
                return areaName;
            }

            public void setAreaName(String areaName) {
                this.areaName = areaName;
            }

            public int getAreaLevel() {
                return areaLevel;
            }

            public void setAreaLevel(int areaLevel) {
                this.areaLevel = areaLevel;
            }

            public int getHasChildren() {
                return hasChildren;
            }

            public void setHasChildren(int hasChildren) {
                this.hasChildren = hasChildren;
            }
        }
    }
}
