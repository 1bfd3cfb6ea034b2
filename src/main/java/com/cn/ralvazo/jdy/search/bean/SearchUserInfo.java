/*
 * Holds one user found by search as mutable fields with getters and setters. SearchUserAdapter
 * reads the nickname, icon path, auth type, app number, fan count, memo, the two follow flags and
 * the nested Highlight to fill a row. Highlight carries the words to mark in the memo, the
 * nickname and the app number text.
 */
package com.cn.ralvazo.jdy.search.bean;

import java.util.List;

public class SearchUserInfo extends BaseInfo {

    // 是否是粉丝
    private boolean isMyFans;

    // 是否已关注
    private boolean hasFocused;

    // 用户appid号码
    private String appNum;

    // 用户签名
    private String memo;

    // 用户昵称
    private String nickname;

    // 粉丝数目
    private int fans;

    // 得到该用户Id
    private long userId;

    // 用户头像地址
    private String userIcon;

    // 用户拼接信息
    private String userFilepath;

    // 用户认证情况
    private int authType;

    /**
     * The field isMyFans is exposed as isMyFans and setMyFans; the adapter uses it only to pick
     * the button label for a user who is already followed.
     */
    public boolean isMyFans() {
        return isMyFans;
    }

    public void setMyFans(boolean myFans) {
        isMyFans = myFans;
    }

    /**
     * When true, the adapter draws the followed style on the follow button; when false, it draws
     * the plain follow style and label.
     */
    public boolean isHasFocused() {
        return hasFocused;
    }

    public void setHasFocused(boolean hasFocused) {
        this.hasFocused = hasFocused;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Stored in the field nickname but exposed as NickName; the adapter substitutes a placeholder
     * when this is null or empty.
     */
    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    /**
     * The adapter compares this against the auth type constants to pick at most one badge; any
     * other value shows none.
     */
    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * Passed to the adapter's format string as an int, so the count is limited to the int range.
     */
    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * When this is null or empty, the adapter shows a fixed fallback value in its place.
     */
    public String getAppNum() {
        return appNum;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public String getUserFilepath() {
        return userFilepath;
    }

    public void setUserFilepath(String userFilepath) {
        this.userFilepath = userFilepath;
    }

    private Highlight highlight;

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    /**
     * Lists every field, with highlight rendered through Highlight.toString; null strings appear
     * as the text null.
     */
    @Override
    public String toString() {
        return "SearchUserInfo{" +
                "isMyFans=" + isMyFans +
                ", hasFocused=" + hasFocused +
                ", appNum='" + appNum + '\'' +
                ", memo='" + memo + '\'' +
                ", nickname='" + nickname + '\'' +
                ", fans=" + fans +
                ", userId=" + userId +
                ", userIcon='" + userIcon + '\'' +
                ", userFilepath='" + userFilepath + '\'' +
                ", authType=" + authType +
                ", highlight=" + highlight +
                '}';
    }

    /**
     * Each list holds the words to highlight in that field. The adapter treats null and empty
     * lists alike and then shows plain text. The appNum words are applied to the combined app
     * number and fan count text.
     */
    public static class Highlight {
        /**
         * memo
         */
        private List<String> memo;
        /**
         * nickname
         */
        private List<String> nickname;
        /**
         * appNum
         */
        private List<String> appNum;

        public List<String> getAppNum() {
            return appNum;
        }

        public void setAppNum(List<String> appNum) {
            this.appNum = appNum;
        }

        public List<String> getMemo() {
            return memo;
        }

        public void setMemo(List<String> memo) {
            this.memo = memo;
        }

        public List<String> getNickname() {
            return nickname;
        }

        public void setNickname(List<String> nickname) {
            this.nickname = nickname;
        }

        @Override
        public String toString() {
            return "Highlight{" +
                    "memo=" + memo +
                    ", nickname=" + nickname +
                    ", appNum=" + appNum +
                    '}';
        }
    }
}
