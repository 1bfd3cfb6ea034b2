/*
 * Holds a reply carrying several users: an int status code and a nested Result with the message,
 * the server time as a string and a list of UserInfo. That element type comes from the Bean
 * package, not from these search beans. Result and data stay null until set.
 */
package com.cn.ralvazo.jdy.search.bean;

import com.cn.ralvazo.jdy.Bean.UserInfo;
import java.util.List;

/**
 * Reply of getUsersJsonContent: several users.
 */
public class UserInfosResult {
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
        private List<UserInfo> data;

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

        public List<UserInfo> getData() {
            return data;
        }

        public void setData(List<UserInfo> data) {
            this.data = data;
        }
    }
}
