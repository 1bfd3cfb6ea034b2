/*
 * A selectable category (id, title, picture URL, selected flag) that can be passed between Android
 * components as a Parcel or serialized with Java serialization. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them, and CREATOR is what the framework uses to
 * rebuild instances and arrays.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FavoriteTypeInfo implements Parcelable, Serializable {

	private long categoryId;
	private String title;
	private boolean isSelected;
	private String picUrl;

	/**
	 * Reads long, string, byte, string in that order; adding a field means changing this
	 * constructor and writeToParcel together.
	 */
	public FavoriteTypeInfo(Parcel in) {
		this.categoryId = in.readLong();
		this.title = in.readString();
		// The selected flag travels as a byte, and any non-zero value reads back as true.
		this.isSelected = in.readByte() != 0;
		this.picUrl = in.readString();
	}

	public static final Creator<FavoriteTypeInfo> CREATOR = new Creator<FavoriteTypeInfo>() {
		@Override
		public FavoriteTypeInfo createFromParcel(Parcel in) {
			return new FavoriteTypeInfo(in);
		}

		@Override
		public FavoriteTypeInfo[] newArray(int size) {
			return new FavoriteTypeInfo[size];
		}
	};

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FavoriteTypeInfo) {
			FavoriteTypeInfo favoriteTypeInfo = (FavoriteTypeInfo) obj;
			// Equality uses only categoryId: two instances with id 5 but different titles or
			// selection states count as equal.
			if (favoriteTypeInfo.getId() == this.categoryId) {
				return true;
			}
		}
		// Objects that are not FavoriteTypeInfo, or have a different id, fall back to identity
		// comparison.
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		return (int) (categoryId ^ (categoryId >>> 32));
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeLong(this.categoryId);
		parcel.writeString(this.title);
		parcel.writeByte((byte) (this.isSelected ? 1 : 0));
		parcel.writeString(this.picUrl);
	}

	public FavoriteTypeInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Exposes categoryId under the name getId, and setId writes the same field.
	 */
	public long getId() {
		return categoryId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setId(long id) {
		this.categoryId = id;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "FavoriteTypeInfo{" +
				"categoryId=" + categoryId +
				", title='" + title + '\'' +
				", isSelected=" + isSelected +
				", picUrl='" + picUrl + '\'' +
				'}';
	}
}
