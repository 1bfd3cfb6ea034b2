/*
 * Carries one key and value pair as a Parcelable so it can pass between Android components.
 * writeToParcel writes key and then value, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key and value added to a video list request (for example categoryId).
 */
public class TypeExtra implements Parcelable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public TypeExtra() {
    }

    /**
     * These reads must follow the write order in writeToParcel. Swapping the two lines would put
     * the value into key.
     */
    protected TypeExtra(Parcel in) {
        this.key = in.readString();
        this.value = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 to signal that the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.value);
    }

    public static final Creator<TypeExtra> CREATOR = new Creator<TypeExtra>() {
        @Override
        public TypeExtra createFromParcel(Parcel source) {
            return new TypeExtra(source);
        }

        @Override
        public TypeExtra[] newArray(int size) {
            return new TypeExtra[size];
        }
    };
}
