/*
 * Holds one like record (user, video, timestamp and review state) as an Android Parcelable. The
 * Parcel constructor and writeToParcel must visit the fields in the same order and with matching
 * types, because a Parcel stores values by position rather than by name. CREATOR is the entry
 * point the platform uses to rebuild an instance. The remaining members are plain getters and
 * setters with no checks, so any field may be null.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LikedItem implements Parcelable {

    private String recordId;
    private String praiseType;
    private long praiseDate;
    private String userId;
    private String userIcon;
    private String nickname;
    private String userFilepath;
    private String videoId;
    private String videoFilepath;
    private String videoCover;

    //0：正常，-1：被审核到
    private int pubState = 0;
    /**
     * Each element must be a Parcelable AtInfo, because the list is written with writeTypedList
     * and rebuilt with AtInfo.CREATOR.
     */
    private ArrayList<AtInfo> atInfo;

    /**
     * The only constructor takes a Parcel, so code outside this package and its subclasses gets
     * instances through CREATOR. Each read here mirrors a write in writeToParcel, so a field added
     * to one must be added to the other at the same position.
     */
    protected LikedItem(Parcel in) {
        recordId = in.readString();
        praiseType = in.readString();
        praiseDate = in.readLong();
        userId = in.readString();
        userIcon = in.readString();
        nickname = in.readString();
        userFilepath = in.readString();
        videoId = in.readString();
        videoFilepath = in.readString();
        videoCover = in.readString();
        // Replaces the field's initial 0 with whatever was written, so a parcelled -1 survives the
        // round trip.
        pubState = in.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list, so
        // callers of getAtInfo must handle null.
        atInfo = in.createTypedArrayList(AtInfo.CREATOR);
    }


    /**
     * Returns 0 because nothing in the flattened data is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(praiseType);
        dest.writeLong(praiseDate);
        dest.writeString(userId);
        dest.writeString(userIcon);
        dest.writeString(nickname);
        dest.writeString(userFilepath);
        dest.writeString(videoId);
        dest.writeString(videoFilepath);
        dest.writeString(videoCover);
        dest.writeInt(pubState);
        // Must stay the last write, matching the last read in the Parcel constructor.
        dest.writeTypedList(atInfo);
    }

    /**
     * The platform looks up this public static field by the name CREATOR when unparcelling, so the
     * name must not change.
     */
    public static final Creator<LikedItem> CREATOR = new Creator<LikedItem>() {
        @Override
        public LikedItem createFromParcel(Parcel in) {
            return new LikedItem(in);
        }

        @Override
        public LikedItem[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the platform fills when it
            // reads arrays of LikedItem.
            return new LikedItem[size];
        }
    };

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getPraiseType() {
        return praiseType;
    }

    public void setPraiseType(String praiseType) {
        this.praiseType = praiseType;
    }

    public long getPraiseDate() {
        return praiseDate;
    }

    public void setPraiseDate(long praiseDate) {
        this.praiseDate = praiseDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserFilepath() {
        return userFilepath;
    }

    public void setUserFilepath(String userFilepath) {
        this.userFilepath = userFilepath;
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

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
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
}
