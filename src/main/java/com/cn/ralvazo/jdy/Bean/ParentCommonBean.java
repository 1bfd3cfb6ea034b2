/*
 * Holds one top-level comment as plain fields: ids, author, text, date, image, region, praise
 * state and count, the reply count with the first replies, mentions and author info. Ids, counts
 * and dates are kept as strings, and nothing here converts or checks them. The class implements
 * Serializable, so it can be passed as a serialized object as long as its field types support
 * that.
 */
package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A top-level comment with its reply count and first replies. praiseCount and childCount are
 * decimal strings.
 */
public class ParentCommonBean implements Serializable {
    private String commentId;
    /**
     * A String here, while the video list's Data keeps videoId as an int, so matching the two
     * needs a conversion.
     */
    private String videoId;
    private String userId;
    private String userFilepath;
    private String commentUser;
    private String content;
    private String commentDate;
    private String commentImageUrl;
    private String region;
    /**
     * To record a new praise, parse the text, add one and store it back: "12" becomes 12, then 13,
     * then "13". Integer.parseInt throws NumberFormatException on null or non-digit text.
     */
    private String praiseCount;
    /**
     * Defaults to false until set, so an unfilled bean shows the comment as not praised.
     */
    private boolean ifPraised;
    private String childCount;
    /**
     * Can hold fewer entries than childCount states, since it carries only the first replies; use
     * childCount for the total.
     */
    private List<ChildCommonBean> children;
    private ArrayList<AtInfo> atInfo;
    private UserInfo userInfo;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFilepath() {
        return userFilepath;
    }

    public void setUserFilepath(String userFilepath) {
        this.userFilepath = userFilepath;
    }

    public String getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(String commentUser) {
        this.commentUser = commentUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCommentImageUrl() {
        return commentImageUrl;
    }

    public void setCommentImageUrl(String commentImageUrl) {
        this.commentImageUrl = commentImageUrl;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(String praiseCount) {
        this.praiseCount = praiseCount;
    }

    public boolean getIfPraised() {
        return ifPraised;
    }

    public void setIfPraised(boolean ifPraised) {
        this.ifPraised = ifPraised;
    }

    public String getChildCount() {
        return childCount;
    }

    public void setChildCount(String childCount) {
        this.childCount = childCount;
    }

    public List<ChildCommonBean> getChildren() {
        return children;
    }

    public void setChildren(List<ChildCommonBean> children) {
        this.children = children;
    }

    public ArrayList<AtInfo> getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(ArrayList<AtInfo> atInfo) {
        this.atInfo = atInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
