/*
 * Plain holder for a countdown's start time and text together with an officer's nickname, icon and
 * user id. It only stores what it is given. Unlike the neighbouring beans, it implements neither
 * Serializable nor Parcelable, so an object graph that contains it cannot be Java-serialized.
 */
package com.cn.ralvazo.jdy.Bean;

public class WelfareOfficerInfo {
    /**
     * //倒计时开始的时间点
     */
    private long distanceStartTimestamp;
    /**
     *	//倒计时文案内容，string
     */
    private String description;

    /**
     * officerNickname	string
     */
    private String officerNickname;

    /**
     * officerIcon	string
     */
    private String officerIcon;

    /**
     * 福利官用户id
     */
    private int officerUserId;

    public long getDistanceStartTimestamp() {
        return distanceStartTimestamp;
    }

    public void setDistanceStartTimestamp(long distanceStartTimestamp) {
        this.distanceStartTimestamp = distanceStartTimestamp;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOfficerNickname() {
        return officerNickname;
    }

    public void setOfficerNickname(String officerNickname) {
        this.officerNickname = officerNickname;
    }

    public String getOfficerIcon() {
        return officerIcon;
    }

    public void setOfficerIcon(String officerIcon) {
        this.officerIcon = officerIcon;
    }

    /**
     * Kept as an int, while UserInfo and VideoInfo hold user ids as Strings, so comparing them
     * needs a conversion.
     */
    public int getOfficerUserId() {
        return officerUserId;
    }

    public void setOfficerUserId(int officerUserId) {
        this.officerUserId = officerUserId;
    }
}
