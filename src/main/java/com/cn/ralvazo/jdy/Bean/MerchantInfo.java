/*
 * A merchant's shop name, address, phone, hours, coordinates, score, background path, note count,
 * user id and appNum. It can cross Android component boundaries as a Parcel and also supports Java
 * serialization. Parcel reading and writing are positional, so the constructor and writeToParcel
 * must list the eleven fields in the same order with the same types. Java serialization matches
 * fields by name, so it does not depend on that order.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 商户信息
 */
public class MerchantInfo implements Parcelable, Serializable {

    private String backgroundPath;
    private String businessHours;
    /**
     * Coordinates are single-precision floats, which keeps about seven significant digits.
     */
    private float latitude;
    private float longitude;
    private float score;
    private String shopAddress;
    private String shopName;
    private String shopPhone;
    private String userId;
    private int noteCount;
    private String appNum;

    /**
     * This is the only constructor, so every instance made directly needs a Parcel; the read order
     * must mirror writeToParcel exactly.
     */
    public MerchantInfo(Parcel parcel) {
        backgroundPath = parcel.readString();
        businessHours = parcel.readString();
        // Latitude and longitude are both floats, so swapping their order on only one side would
        // give no error and would silently swap the coordinates.
        latitude = parcel.readFloat();
        longitude = parcel.readFloat();
        score = parcel.readFloat();
        shopAddress = parcel.readString();
        shopName = parcel.readString();
        shopPhone = parcel.readString();
        userId = parcel.readString();
        // The only int in the stream: it is read between userId and appNum, and it must be written
        // at the same position.
        noteCount = parcel.readInt();
        appNum = parcel.readString();
    }

    /**
     * Android uses this field to rebuild instances and arrays from a Parcel, and it delegates to
     * the Parcel constructor.
     */
    public static final Creator<MerchantInfo> CREATOR = new Creator<MerchantInfo>() {
        @Override
        public MerchantInfo createFromParcel(Parcel in) {
            return new MerchantInfo(in);
        }

        @Override
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public String getAppNum() {
        return appNum;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.backgroundPath);
        parcel.writeString(this.businessHours);
        parcel.writeFloat(this.latitude);
        parcel.writeFloat(this.longitude);
        parcel.writeFloat(this.score);
        parcel.writeString(this.shopAddress);
        parcel.writeString(this.shopName);
        parcel.writeString(this.shopPhone);
        parcel.writeString(this.userId);
        parcel.writeInt(this.noteCount);
        parcel.writeString(this.appNum);
    }
}
