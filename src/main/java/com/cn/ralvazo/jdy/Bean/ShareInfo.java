/*
 * Describes one share event: the sharer and the date, the shared target with its numeric type
 * code, and an optional nested Video for the shared clip. Video's toString expands its topic array
 * element by element. Every field starts null or 0 in a new object and changes only through the
 * setters, which add no checks.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.Arrays;

public class ShareInfo {


    /**
     * shareDate : string <分享日期，精确到日>
     * shareUserId : 0 <分享用户编号>
     * targetId : string <用户编号（分享目标类型为1，用户编号）、视频编号（分享目标类型为2，视频编号）、话题编号（分享目标类型为3，话题编号）、房间编号（分享目标类型为4，房间编号），等>
     * targetName : string <用户昵称>
     * targetType : 0 <分享目标类型：1用户视频，2普通用户，3资深用户，4区域编辑，5部门编辑，6专业编辑，10话题，11房间，12预留，20新类型>
     * targetUrl : string <二维码>
     * video : {
     * filepath : string <视频地址>
     * pubState : 0 <-1表示视频被审核掉>
     * videoId : string <视频编号>
     * }
     */

    private String shareDate;
    private long shareUserId;
    private String targetId;
    private String targetName;
    private int targetType;
    private String targetUrl;

    private Video video;

    /**
     * Prints every field except targetUrl. video is expanded by Video.toString, and a null video
     * prints as "null".
     */
    @Override
    public String toString() {
        return "ShareInfo{" +
                "shareDate='" + shareDate + '\'' +
                ", shareUserId=" + shareUserId +
                ", targetId='" + targetId + '\'' +
                ", targetName='" + targetName + '\'' +
                ", targetType=" + targetType +
                ", video=" + video +
                '}';
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public long getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(long shareUserId) {
        this.shareUserId = shareUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * A static nested class, so it can be built on its own and holds no reference to the enclosing
     * ShareInfo.
     */
    public static class Video {
        /**
         * A String id here, unlike the int videoId used in RandomAdInfo.VideoData.
         */
        private String videoId;
        private String filepath;
        private int pubState;
        private VideoInfo videoInfo;
        private UserInfo userInfo;
        /**
         * Kept as an array rather than a list. Its length is fixed once assigned, so adding a
         * topic means replacing the whole array.
         */
        private TopicInfo[] topicInfo;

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

        public TopicInfo[] getTopicInfo() {
            return topicInfo;
        }

        public void setTopicInfo(TopicInfo[] topicInfo) {
            this.topicInfo = topicInfo;
        }

        /**
         * Uses Arrays.toString for topicInfo because an array's own toString prints only its type
         * and identity hash. A null array prints as "null" and an empty one as "[]".
         */
        @Override
        public String toString() {
            return "Video{" +
                    "videoId='" + videoId + '\'' +
                    ", filepath='" + filepath + '\'' +
                    ", pubState=" + pubState +
                    ", videoInfo=" + videoInfo +
                    ", userInfo=" + userInfo +
                    ", topicInfo=" + Arrays.toString(topicInfo) +
                    '}';
        }
    }
}
