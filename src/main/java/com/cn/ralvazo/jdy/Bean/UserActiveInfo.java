/*
 * Holds a user's activity counters and two relation flags, all as ints, in a bean that can be both
 * serialized and cloned. Every field is a String or an int, so the shallow copy from clone is
 * fully independent of the original: Strings cannot be changed in place, and ints are copied by
 * value.
 */
package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;

public class UserActiveInfo implements Serializable, Cloneable {


    /**
     * "userId": "string", // 用户编号
     * "beenPraised": 0, // 被赞次数
     * "focus": 0, // 关注数
     * "fans": 0, // 粉丝数
     * "video": 0, // 视频数
     * "praiseVideo": 0, // 视频被赞次数
     * "isMyFans": 0, // 判断是否自己粉丝 1:是 0:不是
     * "hasFocused": 0 // 判断自己是否关注过 1:是 0:不是
     **/
    private String userId;
    private int beenPraised;
    private int focus;
    private int fans;
    private int video;
    private int praiseVideo;

    /**
     * Kept as an int rather than a boolean, so any value other than the documented 0 and 1 is
     * stored unchanged.
     */
    private int isMyFans;

    private int hasFocused;
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getBeenPraised() {
        return beenPraised;
    }

    public void setBeenPraised(int beenPraised) {
        this.beenPraised = beenPraised;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getVideo() {
        return video;
    }

    public void setVideo(int video) {
        this.video = video;
    }

    public int getPraiseVideo() {
        return praiseVideo;
    }

    public void setPraiseVideo(int praiseVideo) {
        this.praiseVideo = praiseVideo;
    }

    public int getIsMyFans() {
        return isMyFans;
    }

    public void setIsMyFans(int isMyFans) {
        this.isMyFans = isMyFans;
    }

    public int getHasFocused() {
        return hasFocused;
    }

    public void setHasFocused(int hasFocused) {
        this.hasFocused = hasFocused;
    }

    /**
     * Prints all eight fields in declaration order.
     */
    @Override
    public String toString() {
        return "UserActiveInfo{" +
                "userId='" + userId + '\'' +
                ", beenPraised=" + beenPraised +
                ", focus=" + focus +
                ", fans=" + fans +
                ", video=" + video +
                ", praiseVideo=" + praiseVideo +
                ", isMyFans=" + isMyFans +
                ", hasFocused=" + hasFocused +
                '}';
    }

    /**
     * Object.clone succeeds here only because the class implements Cloneable; without it, this
     * would throw CloneNotSupportedException. Being protected, it can be called only from this
     * package and subclasses.
     */
    @Override
    protected UserActiveInfo clone() throws CloneNotSupportedException {
        return (UserActiveInfo) super.clone();
    }
}
