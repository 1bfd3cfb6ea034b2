/*
 * Holds one video found by search: a VideoInfo and a UserInfo for the video and its author, plus
 * an int id, file paths, a type code, a praise count and highlight data. All of these are mutable
 * fields with plain getters and setters.
 */
package com.cn.ralvazo.jdy.search.bean;

import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;

public class SearchVideoInfo extends BaseInfo {

    // 得到视频信息
    private VideoInfo videoInfo;

    // 得到用户信息
    private UserInfo userInfo;

    // 用户信息
    private String userFilepath;

    private int videoId;

    private String videoFilepath;

    /**
     * No defaults are set: an unset int reads 0 and an unset reference reads null.
     */
    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * An int code that is only read and written through the accessors above; no range is checked
     * here.
     */
    private int videoType;

    /**
     * 用户对视频的点赞数目
     */
    private int beenPraised;

    public String getVideoFilepath() {
        return videoFilepath;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
    }

    public int getBeenPraised() {
        return beenPraised;
    }

    public void setBeenPraised(int beenPraised) {
        this.beenPraised = beenPraised;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public String getUserFilepath() {
        return userFilepath;
    }

    public void setUserFilepath(String userFilepath) {
        this.userFilepath = userFilepath;
    }

    /**
     * Declared after the other fields and read and written only through its getter and setter;
     * nothing here checks it for null.
     */
    private Highlight highlight;

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    // 关于用户拓展的信息
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
