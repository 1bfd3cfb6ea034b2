/*
 * Holds one tag entry (id, type, name, count text and a new-item flag) and lets it be carried in a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because CREATOR relies on that constructor to rebuild the bean.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkBean implements Parcelable {

    private String tagId;
    private String tagType;
    private String tagName;
    private String markNumInfo;
    /**
     * Defaults to false, so beans built by either non-Parcel constructor are not marked new.
     */
    private boolean newFlag = false;

    public MarkBean(){

    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(tagId);
        parcel.writeString(tagType);
        parcel.writeString(tagName);
        parcel.writeString(markNumInfo);
        // The boolean is written as a byte, 1 or 0, and any non-zero byte is read back as true.
        parcel.writeByte((byte) (newFlag ? 1 : 0));
    }

    /**
     * Leaves tagId and tagType null until their setters are called.
     */
    public MarkBean(String tagName, String markNumInfo) {
        this.tagName = tagName;
        this.markNumInfo = markNumInfo;
    }

    /**
     * Reads in the same order that writeToParcel writes; changing one side without the other
     * shifts every field that follows.
     */
    public MarkBean(Parcel parcel) {
        tagId = parcel.readString();
        tagType = parcel.readString();
        tagName = parcel.readString();
        markNumInfo = parcel.readString();
        newFlag = parcel.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MarkBean> CREATOR = new Creator<MarkBean>() {
        @Override
        public MarkBean createFromParcel(Parcel in) {
            return new MarkBean(in);
        }

        @Override
        public MarkBean[] newArray(int size) {
            return new MarkBean[size];
        }
    };

    public String getMarkNumInfo() {
        return markNumInfo;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagType() {
        return tagType;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setMarkNumInfo(String markNumInfo) {
        this.markNumInfo = markNumInfo;
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

}
