/*
 * Holds one parsed reply that is one level deeper than its siblings: code, then Result, then
 * FollowUserVideoData, then the list of VideoWithTopicInfo. Reaching the videos therefore takes
 * getResult().getData().getVideoList(), and any step may be null until it is set.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

/**
 * Reply of focusVideoList: videos of the users I follow.
 */
public class VideoWithTopicInfoResult {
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
         * An object, not a list: the wrapper holds only videoList, and a reader must check it for
         * null before taking the list.
         */
        private FollowUserVideoData data;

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

        public FollowUserVideoData getData() {
            return data;
        }

        public void setData(FollowUserVideoData data) {
            this.data = data;
        }
    }

    /**
     * The page of followed videos.
     */
    public static class FollowUserVideoData {
        /**
         * These are the items that HomeFollowFragment appends to its mVideoList in
         * onFollowListSuccess.
         */
        private List<VideoWithTopicInfo> videoList;

        public List<VideoWithTopicInfo> getVideoList() {
            return videoList;
        }

        public void setVideoList(List<VideoWithTopicInfo> videoList) {
            this.videoList = videoList;
        }
    }
}
