/*
 * One picture, video or audio file found on the device for the album and music pickers: path,
 * duration (ms), query type (0 image, 1 video, 2 audio), MIME type ("image/jpeg", "video/mp4"),
 * pixel size, byte size and date text, plus the picker's state: checked, the selection number
 * shown on it, and whether it is the "take a photo" cell. Parcelable, so a selection can be
 * returned in an Intent.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The full constructor does not set title, num, checked or addCamera, so they start as null, 0,
 * false and false. All twelve fields travel through the Parcel.
 */
public class MediaInfo implements Parcelable {
    private String path;
    private long duration;
    private int mediaType;
    private String pictureType;
    private int width;
    private int height;
    private long size;
    private String datetime;
    private String title;
    private int num;
    private boolean checked;
    private boolean addCamera;

    /**
     * Every field starts at its default. Only path, title, num, checked and addCamera have
     * setters, so the other fields stay unset on an object built this way.
     */
    public MediaInfo() {
    }

    public MediaInfo(String path, long duration, int mediaType, String pictureType, int width, int height, long size, String datetime) {
        this.path = path;
        this.duration = duration;
        this.mediaType = mediaType;
        this.pictureType = pictureType;
        this.width = width;
        this.height = height;
        this.size = size;
        this.datetime = datetime;
    }

    protected MediaInfo(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field in one method without the other makes every later value read from the
        // wrong place.
        path = in.readString();
        duration = in.readLong();
        mediaType = in.readInt();
        pictureType = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        datetime = in.readString();
        title = in.readString();
        num = in.readInt();
        // Booleans travel as one byte, 1 or 0, and any nonzero byte reads as true.
        checked = in.readByte() != 0;
        addCamera = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeInt(mediaType);
        dest.writeString(pictureType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeString(datetime);
        dest.writeString(title);
        dest.writeInt(num);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeByte((byte) (addCamera ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this public static field named CREATOR; newArray is used when an array of
     * MediaInfo is read back.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public String getPictureType() {
        return pictureType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * title has no getter here but is still parcelled, so it survives being passed in an Intent.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * checked and num are kept apart: setting one does not change the other.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAddCamera() {
        return addCamera;
    }

    public void setAddCamera(boolean addCamera) {
        this.addCamera = addCamera;
    }
}
