/*
 * Common head of the studio's material responses: the server's result code and message.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http.bean;

public class BaseBean {
    private int code;
    private String msg;

    public BaseBean() {
    }

    public BaseBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
