/*
 * Carries a video URL plus a TypeExtra of clip and CDN details across Android Parcel boundaries.
 * writeToParcel writes url and then extra. Both the Parcel constructor and readFromParcel read
 * them back in that same order, and that order must stay aligned or the fields are misread.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoDetailTypeInfo implements Parcelable {

    /**
     * url : video address
     * extra : {"clipStart":0,"clipEnd":0,"hasSub":0,"cdnId":4}
     */

    private String url;
    private TypeExtra extra;

    public VideoDetailTypeInfo() {
    }

    public void readFromParcel(Parcel in) {
        url = in.readString();
        // The TypeExtra class loader lets the nested Parcelable be rebuilt. An extra written as
        // null reads back as null.
        extra = in.readParcelable(TypeExtra.class.getClassLoader());
    }

    public VideoDetailTypeInfo(Parcel in) {
        url = in.readString();
        // Same reads in the same order as readFromParcel; change both together.
        extra = in.readParcelable(TypeExtra.class.getClassLoader());
    }

    /**
     * CREATOR is the static field Android looks up to rebuild instances; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<VideoDetailTypeInfo> CREATOR = new Creator<VideoDetailTypeInfo>() {
        @Override
        public VideoDetailTypeInfo createFromParcel(Parcel parcel) {
            return new VideoDetailTypeInfo(parcel);
        }

        @Override
        public VideoDetailTypeInfo[] newArray(int size) {
            return new VideoDetailTypeInfo[size];
        }
    };

    public TypeExtra getExtra() {
        return extra;
    }

    public String getUrl() {
        return url;
    }

    public void setExtra(TypeExtra extra) {
        this.extra = extra;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        // The flags i are passed unchanged to the nested extra.
        parcel.writeParcelable(extra, i);
    }
}
