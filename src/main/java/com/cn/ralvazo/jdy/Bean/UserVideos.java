/*
 * Holds the decoded reply that lists a user's own or liked videos: code and Result at the top, and
 * a list of Data rows inside Result. Each row bundles a video id and file path, a publish state,
 * the VideoInfo and UserInfo, the related topics, a link, the at-mentions and a MerchantInfo.
 * Callers check code and then walk getResult().getData(). Every object field of a row reads null
 * when the reply omits it, and pubState reads 0.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of userVideos and userFavoriteVideos: a user's works or likes.
 */
public class UserVideos {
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
         * Rows keep the order they arrive in and are held by reference.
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
         * One video of the list; pubState -1 marks a deleted or hidden one.
         */
        public static class Data {
            /**
             * A String here, while SuggestVideoItem keeps videoId as an int, so comparing the two
             * needs a conversion.
             */
            private String videoId;
            private String filepath;
            /**
             * Stays 0 when absent, which differs from the -1 that marks a removed video.
             */
            private int pubState;
            private VideoInfo videoInfo;
            private UserInfo userInfo;
            /**
             * A video can carry several topics, hence a list rather than a single TopicInfo.
             */
            private List<TopicInfo> topicInfo;
            private LinkInfo linkInfo;
            /**
             * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
             */
            private ArrayList<AtInfo> atInfo;
            /**
             * The field is named shopInfo but holds a MerchantInfo. Its getter and setter keep the
             * shopInfo name.
             */
            private MerchantInfo shopInfo;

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

            public int getPubState() {
                return pubState;
            }

            public void setPubState(int pubState) {
                this.pubState = pubState;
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

            public List<TopicInfo> getTopicInfo() {
                return topicInfo;
            }

            public void setTopicInfo(List<TopicInfo> topicInfo) {
                this.topicInfo = topicInfo;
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
        }
    }
}
