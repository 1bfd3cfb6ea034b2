/*
 * Holds one system or official message as plain fields: an id, a content type that decides what a
 * tap opens, the target id or web address, the text, the date, and the sender's nickname, icon and
 * auth type. Every field is a String except contentType. That int reads 0 when absent, which
 * matches neither 1 nor 3.
 */
package com.cn.ralvazo.jdy.Bean;

/**
 * One system or official message. contentType 1 opens a topic (contentObjId), 3 a web page
 * (contentUrl).
 */
public class SysMsgDataItem {
    private String msgId;
    private int contentType;
    private String contentObjId;
    private String contentUrl;
    private String content;
    /**
     * msgDate is kept as text and never parsed, so whatever format the server sends is stored as
     * it arrives.
     */
    private String msgDate;
    private String nickname;
    private String userIcon;
    /**
     * authType is a String, not an int, so any comparison against it must use string equality.
     */
    private String authType;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getContentObjId() {
        return contentObjId;
    }

    public void setContentObjId(String contentObjId) {
        this.contentObjId = contentObjId;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }
}
