/*
 * Models a hot-list payload: an update time, a rule link and a list of HotListVideo entries. Each
 * entry bundles a video id, file path, topics, video and author data and a heat score. The classes
 * only store values, except that each entry can turn itself into a VideoItem. They are
 * Serializable only, so Java-serializing a filled instance also needs TopicInfo and every other
 * nested type to be Serializable.
 */
package com.cn.ralvazo.jdy.Bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class VideoHotListInfo implements Serializable {
    private long updateTime;
    private String ruleUrl;
    private List<HotListVideo> hotVideos;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public List<HotListVideo> getHotVideos() {
        return hotVideos;
    }

    public void setHotVideos(List<HotListVideo> hotVideos) {
        this.hotVideos = hotVideos;
    }

    public static class HotListVideo implements Serializable {
        private String videoId;
        private String filepath;
        private List<TopicInfo> topicInfo;
        private VideoInfo videoInfo;
        private UserInfo userInfo;
        private float heat;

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

        public float getHeat() {
            return heat;
        }

        public void setHeat(float heat) {
            this.heat = heat;
        }

        /**
         * Returns null when videoId is null or empty. Otherwise Integer.parseInt turns it into the
         * int id, so "1024" becomes 1024, while a non-numeric id or one beyond int range throws
         * NumberFormatException. videoInfo, userInfo and topicInfo are passed by reference, so the
         * VideoItem shares those objects with this entry; heat is not carried over.
         */
        public VideoItem getVideoItem() {
            if (TextUtils.isEmpty(videoId)) {
                return null;
            }
            VideoItem videoItem = new VideoItem();
            SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
            suggestVideoItem.setFilepath(filepath);
            suggestVideoItem.setVideoId(Integer.parseInt(videoId));
            videoItem.setSuggestVideoItem(suggestVideoItem);
            videoItem.setVideoInfo(videoInfo);
            videoItem.setUserInfo(userInfo);
            videoItem.setVideoWithTopicInfo(topicInfo);
            return videoItem;
        }
    }


}
