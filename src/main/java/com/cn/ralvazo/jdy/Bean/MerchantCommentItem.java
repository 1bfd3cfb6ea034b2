/*
 * One merchant comment: id fields, text, nickname, a long thinkDate, an int thinkScore, plus a
 * nested user-info object and a list of images. The two static nested classes hold the commenter's
 * icon and each image's cloud path, URL and size. The class has only accessors and no logic, so
 * any null or range handling is up to its callers.
 */
package com.cn.ralvazo.jdy.Bean;

import java.util.List;

public class MerchantCommentItem {

    private String appId;
    private String content;
    private String nickName;
    private long thinkDate;
    private String thinkId;
    private String thinkObjId;
    /**
     * No range is enforced on the score; an unset value reads as 0.
     */
    private int thinkScore;
    private String userId;

    /**
     * Stays null until setUserInfoVO is called, so callers must check it before reading the icon.
     */
    private MerchantCommentUserInfo userInfoVO;
    /**
     * The getter returns the same list reference that was set, so changes to it by either side are
     * visible to both.
     */
    private List<MerchantCommentImage> tmiThinkImageVos;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public long getThinkDate() {
        return thinkDate;
    }

    public void setThinkDate(long thinkDate) {
        this.thinkDate = thinkDate;
    }

    public String getThinkId() {
        return thinkId;
    }

    public void setThinkId(String thinkId) {
        this.thinkId = thinkId;
    }

    public String getThinkObjId() {
        return thinkObjId;
    }

    public void setThinkObjId(String thinkObjId) {
        this.thinkObjId = thinkObjId;
    }

    public int getThinkScore() {
        return thinkScore;
    }

    public void setThinkScore(int thinkScore) {
        this.thinkScore = thinkScore;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public MerchantCommentUserInfo getUserInfoVO() {
        return userInfoVO;
    }

    public void setUserInfoVO(MerchantCommentUserInfo userInfoVO) {
        this.userInfoVO = userInfoVO;
    }

    public List<MerchantCommentImage> getTmiThinkImageVos() {
        return tmiThinkImageVos;
    }

    public void setTmiThinkImageVos(
            List<MerchantCommentImage> tmiThinkImageVos) {
        this.tmiThinkImageVos = tmiThinkImageVos;
    }

    /**
     * Static nested, so it can be created without an outer MerchantCommentItem.
     */
    public static class MerchantCommentUserInfo {
        private String icon;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }


    public static class MerchantCommentImage {

        private String cloudPath;
        /**
         * Width and height are held as strings, so callers must parse them before using them as
         * numbers, and unset values are null.
         */
        private String imageHeight;
        private String imageUrl;
        private String imageWidth;

        public String getCloudPath() {
            return cloudPath;
        }

        public void setCloudPath(String cloudPath) {
            this.cloudPath = cloudPath;
        }

        public String getImageHeight() {
            return imageHeight;
        }

        public void setImageHeight(String imageHeight) {
            this.imageHeight = imageHeight;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getImageWidth() {
            return imageWidth;
        }

        public void setImageWidth(String imageWidth) {
            this.imageWidth = imageWidth;
        }
    }
}
