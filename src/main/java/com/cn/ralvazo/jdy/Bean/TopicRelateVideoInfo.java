/*
 * Groups one video's id, file path, info and author with lists of TopicInfo and AtInfo entries, as
 * a Serializable bean of plain getters and setters. Serializing it also serializes the list behind
 * topicInfo and every AtInfo in atInfo. The stored List and every object it reaches must therefore
 * be Serializable, or writeObject fails.
 */
package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TopicRelateVideoInfo implements Serializable {


    /**
     * VideoId: 100, // 视频编号
     * topicInfo: [], // 话题列表
     * filepath: '/abc/dd.jpg', // 视频地址
     * videoInfo: {}, //视频信息
     * userInfo: {}, //用户信息
     */

    private List<TopicInfo> topicInfo;
    private String videoId;
    private String filepath;
    private VideoInfo videoInfo;
    private UserInfo userInfo;
    private ArrayList<AtInfo> atInfo;

    public List<TopicInfo> getTopicInfo() {
        return topicInfo;
    }

    /**
     * Stores the given list by reference, so later changes to that list show through getTopicInfo.
     */
    public void setTopicInfo(List<TopicInfo> topicInfo) {
        this.topicInfo = topicInfo;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public ArrayList<AtInfo> getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(ArrayList<AtInfo> atInfo) {
        this.atInfo = atInfo;
    }
}
