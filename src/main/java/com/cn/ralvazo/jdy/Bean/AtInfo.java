/*
 * Describes one @-mention inside a piece of text: a character range given by start and end index,
 * plus the mentioned user's id, nickname and file path. cloneAtInfo copies it field by field. As a
 * Parcelable it can be passed between Android components, and writeToParcel and the Parcel
 * constructor must handle the five fields in the same order.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AtInfo  implements  Parcelable,Serializable {

    /**
     * Nothing checks that startIndex is no greater than endIndex or that either lies inside the
     * text.
     */
    private int startIndex;
    private int endIndex;
    private String atUserId;
    private String nickName;
    private String userFilePath;


    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public String getAtUserId() {
        return atUserId;
    }

    public void setAtUserId(String atUserId) {
        this.atUserId = atUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserFilePath() {
        return userFilePath;
    }

    public void setUserFilePath(String userFilePath) {
        this.userFilePath = userFilePath;
    }

    /**
     * Builds a new instance through the getters and shares the three String references; because
     * String is immutable, changing a field of the copy never changes the original.
     */
    public AtInfo cloneAtInfo() {
        AtInfo atInfo = new AtInfo();
        atInfo.setStartIndex(getStartIndex());
        atInfo.setEndIndex(getEndIndex());
        atInfo.setAtUserId(getAtUserId());
        atInfo.setNickName(getNickName());
        atInfo.setUserFilePath(getUserFilePath());
        return atInfo;
    }

    @Override
    public String toString() {
        return "AtInfo{" +
                "startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                ", atUserId='" + atUserId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userFilePath='" + userFilePath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel , int i) {
        // The order is int, int, then three strings, and the Parcel constructor reads them back in
        // exactly this order, so adding or reordering a field means changing both places.
        parcel.writeInt(this.startIndex);
        parcel.writeInt(this.endIndex);
        parcel.writeString(this.atUserId);
        parcel.writeString(this.nickName);
        parcel.writeString(this.userFilePath);
    }

    public AtInfo() {
    }

    protected AtInfo(Parcel in) {
        this.startIndex = in.readInt();
        this.endIndex = in.readInt();
        this.atUserId = in.readString();
        this.nickName = in.readString();
        this.userFilePath = in.readString();
    }

    /**
     * CREATOR is the static field Android uses to rebuild AtInfo objects and arrays, including the
     * list CommonPageItem reads with createTypedArrayList.
     */
    public static final Parcelable.Creator<AtInfo> CREATOR = new Parcelable.Creator<AtInfo>() {
        @Override
        public AtInfo createFromParcel(Parcel source) {
            return new AtInfo(source);
        }

        @Override
        public AtInfo[] newArray(int size) {
            return new AtInfo[size];
        }
    };
}
