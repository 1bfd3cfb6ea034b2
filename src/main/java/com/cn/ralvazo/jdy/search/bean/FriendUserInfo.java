/*
 * Holder of a friend's id, nickname, icon, memo and index letter; its compareTo orders a list by
 * letter, then by name, so sorting puts it in index-bar order.
 */
package com.cn.ralvazo.jdy.search.bean;

/**
 * A friend (mutual follow) with the first letter of the name for the index bar. Friends sort by
 * that letter, "#" (not a letter) last, then by name.
 */
public class FriendUserInfo extends BaseInfo implements Comparable<FriendUserInfo> {
    private String userId;
    private String nickname;
    private String userIcon;
    private String memo;
    private String firstLetter;

    @Override
    public int compareTo(FriendUserInfo other) {
        // A missing letter counts as "#", so friends without one sort with the "#" group.
        String a = firstLetter == null ? "#" : firstLetter;
        String b = other.firstLetter == null ? "#" : other.firstLetter;
        if (!a.equals(b)) {
            // "#" goes after every letter, whichever side it is on.
            if ("#".equals(a)) return 1;
            if ("#".equals(b)) return -1;
            // Letters compare without case, so "a" comes before "B".
            return a.compareToIgnoreCase(b);
        }
        String n1 = nickname == null ? "" : nickname;
        String n2 = other.nickname == null ? "" : other.nickname;
        // Within one letter names compare with case and a null name counts as "", so it comes
        // first: "" before "Amy" before "amy".
        return n1.compareTo(n2);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads the field nickname despite the capital N in the accessor names.
     */
    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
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

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }
}
