/*
 * Holds one row of a follower or following list as plain fields with getters and setters: ids,
 * icon, file path, nickname, two relation flags, a focus date and an optional embedded UserInfo.
 */
package com.cn.ralvazo.jdy.Bean;

public class FanDataItem {
    private String recordId;
    private String userId;
    private String userIcon;
    private String userFilepath;
    private String nickname;
    /**
     * isMyFans and hasFocused are Strings rather than booleans, so whatever text the source
     * supplies is stored unchanged and any comparison happens in the caller.
     */
    private String isMyFans;
    private String hasFocused;
    private String focusDate;
    private UserInfo userInfo;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * The accessors are spelled with FilePath while the field is userFilepath, and these two
     * methods are the only way to reach it.
     */
    public String getUserFilePath() {
        return userFilepath;
    }

    public void setUserFilePath(String userFilepath) {
        this.userFilepath = userFilepath;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIsMyFans() {
        return isMyFans;
    }

    public void setIsMyFans(String isMyFans) {
        this.isMyFans = isMyFans;
    }

    public String getHasFocused() {
        return hasFocused;
    }

    public void setHasFocused(String hasFocused) {
        this.hasFocused = hasFocused;
    }

    public String getFocusDate() {
        return focusDate;
    }

    public void setFocusDate(String focusDate) {
        this.focusDate = focusDate;
    }

    /**
     * userInfo is a separate object, and nothing here keeps its contents in step with userId,
     * userIcon or nickname.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
