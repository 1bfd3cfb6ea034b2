package com.cn.ralvazo.jdy.Bean;

/**
 * A user in a short list (supporters, blacklist). action is the state the list row shows.
 */
public class SupportUserInfo {
    private int userId;
    private String icon;
    private String nickname;
    private int action;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
