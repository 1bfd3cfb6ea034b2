/*
 * Describes one image attached to a comment: a remote URL, a local path, a file path and pixel
 * dimensions. It travels between Android components as a Parcelable, so writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentImageInfo implements Parcelable{

    private String imageUrl;
    private String imageLocalPath;
    /**
     * Width and height default to 0 and are not checked, so any aspect ratio derived from them has
     * to handle the zero case outside this class.
     */
    private int imageWidth;
    private int imageHeight;
    private String imageFilePath;

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public String getImageFilePath() {
        return imageFilePath;
    }

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public String toString() {
        return "CommentImageInfo{" +
                "imageLocalPath='" + imageLocalPath + '\'' +
                ", imageFilePath='" + imageFilePath + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel , int i) {
        // The write order is local path, file path, URL, width, height, which differs from the
        // declaration order. The constructor below reads in this same write order, and that match,
        // not the declaration order, is what keeps each value in its own field.
        parcel.writeString(this.imageLocalPath);
        parcel.writeString(this.imageFilePath);
        parcel.writeString(this.imageUrl);
        parcel.writeInt(this.imageWidth);
        parcel.writeInt(this.imageHeight);
    }

    public CommentImageInfo() {
    }

    protected CommentImageInfo(Parcel in) {
        this.imageLocalPath = in.readString();
        this.imageFilePath = in.readString();
        this.imageUrl = in.readString();
        this.imageWidth = in.readInt();
        this.imageHeight = in.readInt();
    }

    /**
     * CREATOR is the static factory Android uses to rebuild single instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<CommentImageInfo> CREATOR = new Parcelable.Creator<CommentImageInfo>() {
        @Override
        public CommentImageInfo createFromParcel(Parcel source) {
            return new CommentImageInfo(source);
        }

        @Override
        public CommentImageInfo[] newArray(int size) {
            return new CommentImageInfo[size];
        }
    };
}
