/*
 * Plain holder of a recent contact: user id, nickname, icon and memo, each read and written
 * through its own accessor pair with no checks, so any of them stays null until set.
 */
package com.cn.ralvazo.jdy.search.bean;

/**
 * A recent chat contact.
 */
public class ContactUserInfo extends BaseInfo {
    private String userId;
    private String nickName;
    private String userIcon;
    private String memo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Spelled getNickName with a capital N, unlike ContactSearchInfo's getNickname.
     */
    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
