/*
 * Represents one comment entry: its ids, date, text, author and video references, a parent chain
 * through firstParentCommentId and parentCommentId, a visibility level and a list of @-mentions.
 * As a Parcelable, writeToParcel writes fourteen strings, two ints and a typed AtInfo list. The
 * Parcel constructor reads them back in the same sequence and rebuilds the mention list through
 * AtInfo.CREATOR.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommonPageItem implements Parcelable{


    private String recordId;
    private String commentId;
    private String commentDate;
    private String content;
    /**
     * commentLevel is kept as a String while contentType is an int; the class converts neither, so
     * callers compare them as stored.
     */
    private String commentLevel;
    private int contentType;
    private String userIcon;
    private String commentUser;
    private String videoId;
    private String videoFilepath;
    private String userId;
    private String userFilepath;
    private String videoCover;
    /**
     * Both parent ids are plain strings with no link to other objects; null or empty values are
     * stored as they are, and nothing here decides what a top-level comment carries.
     */
    private String firstParentCommentId;
    private String parentCommentId;
    /**
     * pubState is set to 0 explicitly, so a freshly built item and one rebuilt from a parcel of a
     * default item both report 0.
     */
    private int pubState = 0; // 评论的公开等级
    /**
     * atInfo starts null, and the setter stores the caller's list itself, so later changes to that
     * list show up through getAtInfo.
     */
    private ArrayList<AtInfo> atInfo; // at列表

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommentLevel() {
        return commentLevel;
    }

    public void setCommentLevel(String commentLevel) {
        this.commentLevel = commentLevel;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getCommentUser() {
        return commentUser;
    }

    public void setCommentUser(String commentUser) {
        this.commentUser = commentUser;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoFilepath() {
        return videoFilepath;
    }

    public void setVideoFilepath(String videoFilepath) {
        this.videoFilepath = videoFilepath;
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

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getFirstParentCommentId() {
        return firstParentCommentId;
    }

    public void setFirstParentCommentId(String firstParentCommentId) {
        this.firstParentCommentId = firstParentCommentId;
    }

    public String getParentCommentId() {
        return parentCommentId;
    }

    public void setParentCommentId(String parentCommentId) {
        this.parentCommentId = parentCommentId;
    }

    public int getPubState() {
        return pubState;
    }

    public void setPubState(int pubState) {
        this.pubState = pubState;
    }

    public ArrayList<AtInfo> getAtInfo() {
        return atInfo;
    }

    public void setAtInfo(ArrayList<AtInfo> atInfo) {
        this.atInfo = atInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field must be read at the same position in the Parcel constructor; contentType follows
     * commentLevel and pubState follows parentCommentId, and moving either would misalign every
     * later read.
     */
    @Override
    public void writeToParcel(Parcel parcel , int i) {
        parcel.writeString(this.recordId);
        parcel.writeString(this.commentId);
        parcel.writeString(this.commentDate);
        parcel.writeString(this.content);
        parcel.writeString(this.commentLevel);
        parcel.writeInt(this.contentType);
        parcel.writeString(this.userIcon);
        parcel.writeString(this.commentUser);
        parcel.writeString(this.videoId);
        parcel.writeString(this.videoFilepath);
        parcel.writeString(this.userId);
        parcel.writeString(this.userFilepath);
        parcel.writeString(this.videoCover);
        parcel.writeString(this.firstParentCommentId);
        parcel.writeString(this.parentCommentId);
        parcel.writeInt(this.pubState);
        // writeTypedList writes a marker for a null list, and createTypedArrayList then returns
        // null, so an item without mentions keeps atInfo null after the round trip instead of
        // getting an empty list.
        parcel.writeTypedList(this.atInfo);
    }

    public CommonPageItem() {
    }

    /**
     * Parcel carries no field names, so these reads depend only on position and must mirror
     * writeToParcel exactly.
     */
    protected CommonPageItem(Parcel in) {
        this.recordId = in.readString();
        this.commentId = in.readString();
        this.commentDate = in.readString();
        this.content = in.readString();
        this.commentLevel = in.readString();
        this.contentType = in.readInt();
        this.userIcon = in.readString();
        this.commentUser = in.readString();
        this.videoId = in.readString();
        this.videoFilepath = in.readString();
        this.userId = in.readString();
        this.userFilepath = in.readString();
        this.videoCover = in.readString();
        this.firstParentCommentId = in.readString();
        this.parentCommentId = in.readString();
        this.pubState = in.readInt();
        this.atInfo = in.createTypedArrayList(AtInfo.CREATOR);
    }

    /**
     * CREATOR lets Android rebuild single items and arrays of items from a Parcel.
     */
    public static final Parcelable.Creator<CommonPageItem> CREATOR = new Parcelable.Creator<CommonPageItem>() {
        @Override
        public CommonPageItem createFromParcel(Parcel source) {
            return new CommonPageItem(source);
        }

        @Override
        public CommonPageItem[] newArray(int size) {
            return new CommonPageItem[size];
        }
    };
}
