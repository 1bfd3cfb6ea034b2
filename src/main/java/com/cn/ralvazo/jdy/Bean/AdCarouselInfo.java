/*
 * Holds one carousel advertisement record as plain mutable fields, each with a getter and setter.
 * Nothing in the class validates, converts or links the values, so any rule between them, such as
 * the start time coming before the end time, must be kept by the code that fills or reads the
 * object.
 */
package com.cn.ralvazo.jdy.Bean;

//广告轮播
public class AdCarouselInfo {

    private int adId;          /*ID*/

    private String adName;         /*标题*/

    private String advertiser;        /*广告主*/

    private String advertiserContact;         /*广告主联系方式*/

    /**
     * adType is an int code, and the class defines no constants for it, so its meaning comes
     * entirely from callers.
     */
    private int adType;          /*视频类型*/

    private String adUrl;          /*广告视频地址*/

    private int videoId;          /*广告视频ID*/

    /**
     * forwardType is another unchecked int code beside forwardUrl and topicId; no logic here
     * chooses between the URL and the topic id.
     */
    private int forwardType;          /*转发类型*/

    private String forwardUrl;         /*转发地址*/

    private int topicId;          /*转发专辑ID*/

    /**
     * Both time bounds are longs with no unit fixed in this class, and each stays 0 when never
     * set.
     */
    private long enableStartDate;          /*生效时间*/

    private long enableEndDate;          /*失效时间*/

    /**
     * state is an int rather than a boolean, so any value a caller sets is stored unchanged.
     */
    private int state;        /* 是否有效*/

    public int getAdId() {
        return adId;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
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

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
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
}
