/*
 * Plain holder of a contact search hit: user id, nickname, icon and memo, each read and written
 * through its own accessor pair with no checks, so any of them stays null until set.
 */
package com.cn.ralvazo.jdy.search.bean;

/**
 * A contact found by a local or server search.
 */
public class ContactSearchInfo extends BaseInfo {
    private String userId;
    private String nickname;
    private String userIcon;
    private String memo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Spelled getNickname with a lower-case n, unlike ContactUserInfo's getNickName, so code
     * moving between the two must call each by its own name.
     */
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

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
