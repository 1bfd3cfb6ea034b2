/*
 * Holds a video as delivered with its topics, author, comments, interaction data and mentions. It
 * also caches an adapter object for the list that shows it. getVideoItem reshapes the video part
 * into a VideoItem. The cached adapter is transient, so it never enters Java serialization.
 */
package com.cn.ralvazo.jdy.Bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideoWithTopicInfo implements Serializable {
    private String videoId;
    private String filepath;
    private List<TopicInfo> topicInfo;
    private VideoInfo videoInfo;
    private UserInfo userInfo;
    private List<ParentCommonBean> comments;
    private VideoInteractionInfo videoActiveInfo;
    /**
     * transient, so Java serialization skips the adapter. A deserialized instance has it null, and
     * it must be set again before use. The list that shows the item caches its own snapshot
     * adapter here (VideoWithTopicItemAdapter's or FollowAdapter's CommonSnapShotAdapter).
     */
    private transient Object commonSnapShotAdapter;
    private ArrayList<AtInfo> atInfo;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Returns null for a null or empty videoId. Otherwise it parses the id with Integer.parseInt,
     * so "42" becomes 42, and text such as "v42" throws NumberFormatException. videoInfo,
     * userInfo, topicInfo and atInfo are handed over by reference. comments and videoActiveInfo
     * are not copied, which leaves the VideoItem's interactionInfo null.
     */
    public VideoItem getVideoItem() {
        if (TextUtils.isEmpty(videoId)) {
            return null;
        }
        VideoItem videoItem = new VideoItem();

        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
        suggestVideoItem.setFilepath(getFilepath());
        suggestVideoItem.setVideoId(Integer.parseInt(videoId));

        videoItem.setSuggestVideoItem(suggestVideoItem);

        videoItem.setVideoInfo(videoInfo);

        videoItem.setUserInfo(userInfo);

        videoItem.setVideoWithTopicInfo(topicInfo);
        videoItem.setAtInfo(atInfo);
        return videoItem;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public List<TopicInfo> getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(List<TopicInfo> topicInfo) {
        this.topicInfo = topicInfo;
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

    public List<ParentCommonBean> getComments() {
        return comments;
    }

    public void setComments(List<ParentCommonBean> comments) {
        this.comments = comments;
    }

    public VideoInteractionInfo getVideoActiveInfo() {
        return videoActiveInfo;
    }

    public void setVideoActiveInfo(VideoInteractionInfo videoActiveInfo) {
        this.videoActiveInfo = videoActiveInfo;
    }

    /**
     * The cast is unchecked and erased at runtime, so asking for the wrong type does not fail
     * here; the ClassCastException appears where the caller uses the result as that type. Returns
     * null if nothing was set.
     */
    @SuppressWarnings("unchecked")
    public <T> T getCommonSnapShotAdapter() {
        return (T) commonSnapShotAdapter;
    }

    public void setCommonSnapShotAdapter(Object commonSnapShotAdapter) {
        this.commonSnapShotAdapter = commonSnapShotAdapter;
    }

    public ArrayList<AtInfo> getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(ArrayList<AtInfo> atInfo) {
        this.atInfo = atInfo;
    }
}
