/*
 * Holds one reply under a comment: who wrote it, its text, time, image, region, praise state and
 * mentions. It implements Serializable so it can go through Java serialization, which at run time
 * also needs the AtInfo entries and the UserInfo to be serializable whenever those fields are set.
 * Every member stores or returns a value directly, with no parsing or checks.
 */
package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A reply to a comment. parentComentId is set by the list that shows it.
 */
public class ChildCommonBean implements Serializable {
    private String commentId;
    private String parentComentId;
    private String userId;
    private String userFilepath;
    private String commentUser;
    private String content;
    /**
     * commentDate is a string, so any sorting or formatting by time must parse it first.
     */
    private String commentDate;
    private String commentImageUrl;
    private String region;
    /**
     * praiseCount is a string, not a number: to add one after a like, parse it, change it and
     * store the result back as a string; a null or non-numeric value makes Integer.parseInt throw.
     */
    private String praiseCount;
    /**
     * Read through getIfPraised; false until set, so an unset flag shows as not praised.
     */
    private boolean ifPraised;
    /**
     * An ArrayList, not a List, so the setter needs that exact type; getAtInfo returns the stored
     * list itself, and it is null when no mentions were set.
     */
    private ArrayList<AtInfo> atInfo;
    private UserInfo userInfo;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getParentComentId() {
        return parentComentId;
    }

    public void setParentComentId(String parentComentId) {
        this.parentComentId = parentComentId;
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
