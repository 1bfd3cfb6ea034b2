/*
 * Models the video-list reply as three nested levels: the outer code and Result, then Result's
 * list of Data, then in each Data the video id, its file path and the objects for author, topics,
 * counters, link, mentions, shop and marks. Each level is filled only through its own setters. No
 * method derives one field from another, so any reference field may be null and any int 0 until
 * set.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the video lists (suggest, category, topic, merchant): one record per video.
 */
public class GetSuggestVideoListResult {
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The message, the server time and the payload.
     */
    public static class Result {
        private String msg;
        private String sysTime;
        /**
         * Null until set, which is not the same as an empty list, so check for null before
         * iterating.
         */
        private List<Data> data;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSysTime() {
            return sysTime;
        }

        public void setSysTime(String sysTime) {
            this.sysTime = sysTime;
        }

        public List<Data> getData() {
            return data;
        }

        public void setData(List<Data> data) {
            this.data = data;
        }

        /**
         * One video with its author, topics, counters, link, mentions, shop and marks.
         */
        public static class Data {
            /**
             * An int here, while ParentCommonBean keeps videoId as a String, so matching a comment
             * to a video needs a conversion such as String.valueOf.
             */
            private int videoId;
            private String filepath;
            private VideoInfo videoInfo;
            private UserInfo userInfo;
            /**
             * Declared as ArrayList rather than List, unlike data and videoMark, so the setter
             * takes only an ArrayList.
             */
            private ArrayList<TopicInfo> topicInfo;
            /**
             * The property name videoActiveInfo differs from its type VideoInteractionInfo. The
             * getter and setter follow the field name, so code that maps properties by name sees
             * videoActiveInfo.
             */
            private VideoInteractionInfo videoActiveInfo;
            private UserActiveInfo userActiveInfo;
            private LinkInfo linkInfo;
            /**
             * Also an ArrayList, like topicInfo, so a plain List must be copied into one before it
             * is passed to setAtInfo.
             */
            private ArrayList<AtInfo> atInfo;
            /**
             * Named shopInfo but typed MerchantInfo; the accessors keep the shop name.
             */
            private MerchantInfo shopInfo;
            /**
             * Written with its full package name because MarkBean comes from the
             * captureAndEdit.mark.bean package and is not imported here.
             */
            private List<com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean> videoMark;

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

            public LinkInfo getLinkInfo() {
                return linkInfo;
            }

            public void setLinkInfo(LinkInfo linkInfo) {
                this.linkInfo = linkInfo;
            }

            public ArrayList<AtInfo> getAtInfo() {
                return atInfo;
            }

            public void setAtInfo(ArrayList<AtInfo> atInfo) {
                this.atInfo = atInfo;
            }

            public MerchantInfo getShopInfo() {
                return shopInfo;
            }

            public void setShopInfo(MerchantInfo shopInfo) {
                this.shopInfo = shopInfo;
            }

            public List<com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean> getVideoMark() {
                return videoMark;
            }

            public void setVideoMark(List<com.cn.ralvazo.jdy.captureAndEdit.mark.bean.MarkBean> videoMark) {
                this.videoMark = videoMark;
            }
        }
    }
}
