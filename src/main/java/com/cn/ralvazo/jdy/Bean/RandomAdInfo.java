/*
 * Models one advertisement as a Serializable bean, with a nested VideoData holding the video,
 * author, topics and activity figures an ad can carry. cloneRandomAdInfo builds a new instance by
 * copying every field through the setters, and toString renders all fields including the nested
 * VideoData. Java serialization of an instance walks into videoData and everything it references,
 * so each of those types must be Serializable for writeObject to succeed.
 */
package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class RandomAdInfo implements Serializable {
    /**
     * "adId": 1, // 广告编号
     "adUrl": "/abc/dd.jpg", // 广告图片地址，最大3MB，
     "adType": 1, // 广告类型：1视频，2跳转
     "forwardType": 2, // 跳转类型：1网址，2话题
     "forwardUrl": "/abc", // 跳转内容：adType为1时 空，adType为2时为网址
     "topicId": 2, // 话题编号：adType为1时为话题编号，adType为2时为空
     "enableStartDate": 2323224, // 广告投放开始日期，精确到天
     "enableEndDate": 2323225, // 广告投放结束日期
     "state": 1, // 状态：−1删除；0停用；1启用，
     */

    private String adId;
    private int adType;
    private String adUrl;
    private String adname;
    private String advertiser;
    private String advertiserContact;
    /**
     * Kept as an int beside videoData, which has its own videoId. cloneRandomAdInfo copies both,
     * but nothing in this class keeps them equal.
     */
    private int videoId;
    private VideoData videoData;
    private int forwardType;
    private String forwardUrl;
    private int topicId;
    private long enableStartDate;
    private long enableEndDate;
    private int state;

    /**
     * Copies all fourteen fields one by one. A field added to the class stays at its default in
     * the copy unless a matching line is added here. Strings and primitives give an independent
     * copy, but videoData is shared.
     */
    public RandomAdInfo cloneRandomAdInfo(){
        RandomAdInfo vd = new RandomAdInfo();
        vd.setAdId(getAdId());
        vd.setAdname(getAdname());
        vd.setAdvertiser(getAdvertiser());
        vd.setAdvertiserContact(getAdvertiserContact());
        vd.setAdType(getAdType());
        vd.setAdUrl(getAdUrl());
        vd.setVideoId(getVideoId());
        // Assigns the same VideoData object, not a copy, so changing its fields through the clone
        // also changes them for the original.
        vd.setVideoData(getVideoData());
        vd.setForwardType(getForwardType());
        vd.setForwardUrl(getForwardUrl());
        vd.setTopicId(getTopicId());
        vd.setEnableStartDate(getEnableStartDate());
        vd.setEnableEndDate(getEnableEndDate());
        vd.setState(getState());
        return vd;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public int getForwardType() {
        return forwardType;
    }

    public void setForwardType(int forwardType) {
        this.forwardType = forwardType;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getAdname() {
        return adname;
    }

    public void setAdname(String adname) {
        this.adname = adname;
    }

    public String getAdvertiser() {
        return advertiser;
    }

    public void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    public String getAdvertiserContact() {
        return advertiserContact;
    }

    public void setAdvertiserContact(String advertiserContact) {
        this.advertiserContact = advertiserContact;
    }

    public long getEnableStartDate() {
        return enableStartDate;
    }

    public void setEnableStartDate(long enableStartDate) {
        this.enableStartDate = enableStartDate;
    }

    public long getEnableEndDate() {
        return enableEndDate;
    }

    public void setEnableEndDate(long enableEndDate) {
        this.enableEndDate = enableEndDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public void setVideoData(VideoData videoData) {
        this.videoData = videoData;
    }

    /**
     * Emits all fourteen fields. videoData is expanded by VideoData.toString, which in turn calls
     * toString on each nested object, and a null videoData prints as "null".
     */
    @Override
    public String toString() {
        return "RandomAdInfo{" +
                "adId='" + adId + '\'' +
                ", adname='" + adname + '\'' +
                ", advertiser='" + advertiser + '\'' +
                ", advertiserContact='" + advertiserContact + '\'' +
                ", adType=" + adType +
                ", adUrl='" + adUrl + '\'' +
                ", videoId=" + videoId +
                ", videoData=" + videoData +
                ", forwardType=" + forwardType +
                ", forwardUrl='" + forwardUrl + '\'' +
                ", topicId=" + topicId +
                ", enableStartDate=" + enableStartDate +
                ", enableEndDate=" + enableEndDate +
                ", state=" + state +
                '}';
    }
    /**
     * Being a static nested class, it holds no reference to an enclosing RandomAdInfo. Serializing
     * it alone therefore does not pull an ad along, and it can be created without one.
     */
    public static class VideoData implements Serializable {

        private int videoId ;

        private String filepath ;

        private VideoInfo videoInfo ;

        private UserInfo userInfo ;

        /**
         * Declared as ArrayList rather than List, so any non-null value is a Serializable list,
         * and its TopicInfo elements are Serializable as well.
         */
        private ArrayList<TopicInfo> topicInfo ;

        private VideoInteractionInfo videoActiveInfo ;

        private UserActiveInfo userActiveInfo ;

        public int getVideoId() {
            return videoId;
        }

        public void setVideoId(int videoId) {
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

        public ArrayList<TopicInfo> getTopicInfo() {
            return topicInfo;
        }

        public void setTopicInfo(ArrayList<TopicInfo> topicInfo) {
            this.topicInfo = topicInfo;
        }

        public VideoInteractionInfo getVideoActiveInfo() {
            return videoActiveInfo;
        }

        public void setVideoActiveInfo(VideoInteractionInfo videoActiveInfo) {
            this.videoActiveInfo = videoActiveInfo;
        }

        public UserActiveInfo getUserActiveInfo() {
            return userActiveInfo;
        }

        public void setUserActiveInfo(UserActiveInfo userActiveInfo) {
            this.userActiveInfo = userActiveInfo;
        }

        /**
         * topicInfo is printed through ArrayList.toString, which calls TopicInfo.toString for each
         * element; a null list prints as "null".
         */
        @Override
        public String toString() {
            return "VideoData{" +
                    "videoId=" + videoId +
                    ", filepath='" + filepath + '\'' +
                    ", videoInfo=" + videoInfo +
                    ", userInfo=" + userInfo +
                    ", topicInfo=" + topicInfo +
                    ", videoActiveInfo=" + videoActiveInfo +
                    ", userActiveInfo=" + userActiveInfo +
                    '}';
        }
    }
}
