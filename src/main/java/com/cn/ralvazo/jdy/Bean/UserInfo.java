/*
 * Holds one user's profile and carries it between components in three ways: Java serialization,
 * Android Parcel and shallow cloning. Most members are plain get/set pairs that store whatever
 * they are given. Only the auditingKeys accessors copy their array. writeToParcel and the Parcel
 * constructor form one protocol: they must write and read the same fields in the same order and
 * with the same types, and that order differs from the declaration order. Android finds CREATOR
 * when it rebuilds an instance, and CREATOR calls the protected constructor.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserInfo implements Serializable,Cloneable,Parcelable {
    /**
     * Parcelled as a single byte (1 for true, 0 for false) between auditingKeys and isMyFans, not
     * at its declared position. Only the order inside writeToParcel and the Parcel constructor
     * counts.
     */
    private boolean editedAppNum;
    /**
     * // 用户ID
     */
    private String userId;
    /**
     * // 用户昵称
     */
    private String nickname;
    /**
     * 用户头像
     */
    private String cutIcon;
    /**
     * 用户头像
     */
    private String icon;
    private String appNum;
    private String birthday;
    private String memo;
    private String uuid;
    private String areaIds;
    private String areaNames;
    /**
     * // 性别，1-男，2-女
     */
    private int gender;
    /**
     * // 注册类型 0默认，表示未知类型或未注册用户； //number
     * 1表示注册用户； //number
     * 2表示已入驻作者； //number
     * 3表示已经邀请码注册用户 //number
     */
    private int registered;
    private int state;
    /**
     * // 待审核的用户头像、签名，如果为空则表示无待审核信息 //string
     */
    private String uncheckFilepath;
    private int authType;

    /**
     * 用户待审核的变更服务端字段集合
     */
    private String[] auditingKeys;

    /**
     * 我是否关注该用户 0否 1是
     */
    private int isMyFans;

    /**
     * 该用户是否关注我 0否 1是
     */
    private int hasFocused;

    private String phone;
    /**
     * IP 属地
     */
    private String region;
    private String backgroundImage;
    /**
     * 认证说明，为空则不显示
     */
    private String authContent;
    private boolean agePrivate;
    private boolean praisePrivate;
    /**
     * 是否在我的/他的黑名单中 0否 1是
     */
    private int inMyBlackList;
    /**
     * Parcelled as an int directly after inMyBlackList and read back in that same order, so
     * swapping the two in only one of the parcel methods would exchange their values.
     */
    private int inHisBlackList;
    /**
     * Written with writeParcelable and read with MerchantInfo's class loader, so MerchantInfo must
     * stay Parcelable. To Java-serialize a UserInfo whose shopInfo is not null, MerchantInfo must
     * also be Serializable, or writeObject throws NotSerializableException. A null shopInfo comes
     * back from the Parcel round trip as null.
     */
    private MerchantInfo shopInfo;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getAuthContent() {
        return authContent;
    }

    public void setAuthContent(String authContent) {
        this.authContent = authContent;
    }

    public boolean isAgePrivate() {
        return agePrivate;
    }

    public void setAgePrivate(boolean agePrivate) {
        this.agePrivate = agePrivate;
    }

    public boolean isPraisePrivate() {
        return praisePrivate;
    }

    public void setPraisePrivate(boolean praisePrivate) {
        this.praisePrivate = praisePrivate;
    }

    public int getInMyBlackList() {
        return inMyBlackList;
    }

    public void setInMyBlackList(int inMyBlackList) {
        this.inMyBlackList = inMyBlackList;
    }

    public int getInHisBlackList() {
        return inHisBlackList;
    }

    public void setInHisBlackList(int inHisBlackList) {
        this.inHisBlackList = inHisBlackList;
    }

    public MerchantInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(MerchantInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public int getIsMyFans() {
        return isMyFans;
    }

    public void setIsMyFans(int isMyFans) {
        this.isMyFans = isMyFans;
    }

    public int getHasFocused() {
        return hasFocused;
    }

    public void setHasFocused(int hasFocused) {
        this.hasFocused = hasFocused;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getAppNum() {
        return appNum;
    }

    public void setAppNum(String appNum) {
        this.appNum = appNum;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRegistered() {
        return registered;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUncheckFilePath() {
        return uncheckFilepath;
    }

    public void setUncheckFilePath(String uncheckFilepath) {
        this.uncheckFilepath = uncheckFilepath;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getCutIcon() {
        return cutIcon;
    }

    public void setCutIcon(String cutIcon) {
        this.cutIcon = cutIcon;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAreaIds() {
        return areaIds;
    }

    public void setAreaIds(String areaIds) {
        this.areaIds = areaIds;
    }

    public String getAreaNames() {
        return areaNames;
    }

    public void setAreaNames(String areaNames) {
        this.areaNames = areaNames;
    }

    /**
     * Returns a fresh array holding the same String elements, so replacing an element of the
     * result does not change this object's keys. Null stays null, and an empty array gives a new
     * empty array. For example, stored {"a", "b"} yields a separate two-element array that refers
     * to the same two strings.
     */
    public String[] getAuditingKeys() {
        if (auditingKeys == null) {
            return null;
        }
        String[] temp = new String[auditingKeys.length];
        for (int i = 0; i < auditingKeys.length; i++) {
            temp[i] = auditingKeys[i];
        }
        return temp;
    }

    /**
     * Stores a copy of the given array, so later changes to the caller's array don't reach this
     * object. A null argument is ignored and any earlier array stays in place, so this setter
     * cannot reset the keys to null.
     */
    public void setAuditingKeys(String[] auditingKeys) {
        if (auditingKeys != null) {
            this.auditingKeys = new String[auditingKeys.length];
            for (int i = 0; i < auditingKeys.length; i++) {
                this.auditingKeys[i] = auditingKeys[i];
            }
        }
    }

    public boolean isEditedAppNum() {
        return editedAppNum;
    }

    public void setEditedAppNum(boolean editedAppNum) {
        this.editedAppNum = editedAppNum;
    }

    /**
     * Uses Object.clone, which copies every field value as is. String and primitive fields then
     * change independently, but the clone shares the same auditingKeys array and the same
     * MerchantInfo object with the original. A change made to either through one object is
     * therefore visible through the other. The class implements Cloneable, so super.clone does not
     * throw here.
     */
    @Override
    protected UserInfo clone() throws CloneNotSupportedException {
        return (UserInfo) super.clone();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the single order the Parcel constructor reads them. Strings use
     * writeString and ints use writeInt, and each boolean is a byte. auditingKeys goes through
     * writeStringArray, which also records a null array, and shopInfo comes last through
     * writeParcelable with the same flags. A new field must be written here and read at the same
     * position in the constructor; appending it at the end leaves every earlier position
     * untouched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.nickname);
        dest.writeString(this.cutIcon);
        dest.writeString(this.icon);
        dest.writeString(this.appNum);
        dest.writeString(this.birthday);
        dest.writeString(this.memo);
        dest.writeString(this.uuid);
        dest.writeString(this.areaIds);
        dest.writeString(this.areaNames);
        dest.writeInt(this.gender);
        dest.writeInt(this.registered);
        dest.writeInt(this.state);
        dest.writeString(this.uncheckFilepath);
        dest.writeInt(this.authType);
        dest.writeStringArray(this.auditingKeys);
        dest.writeByte(this.editedAppNum ? (byte) 1 : (byte) 0);
        dest.writeInt(this.isMyFans);
        dest.writeInt(this.hasFocused);
        dest.writeString(this.phone);
        dest.writeString(this.region);
        dest.writeString(this.backgroundImage);
        dest.writeString(this.authContent);
        dest.writeByte(this.agePrivate ? (byte) 1 : (byte) 0);
        dest.writeByte(this.praisePrivate ? (byte) 1 : (byte) 0);
        dest.writeInt(this.inMyBlackList);
        dest.writeInt(this.inHisBlackList);
        dest.writeParcelable(this.shopInfo, flags);
    }

    /**
     * Creates an empty instance: object fields are null, ints 0 and booleans false.
     */
    public UserInfo() {
    }

    /**
     * Reads each value back in exactly the sequence writeToParcel wrote it. A byte becomes true
     * when it is non-zero, and createStringArray returns null when a null array was written. If
     * the order or a type changes on one side only, later reads take another field's data, so both
     * methods must change together.
     */
    protected UserInfo(Parcel in) {
        this.userId = in.readString();
        this.nickname = in.readString();
        this.cutIcon = in.readString();
        this.icon = in.readString();
        this.appNum = in.readString();
        this.birthday = in.readString();
        this.memo = in.readString();
        this.uuid = in.readString();
        this.areaIds = in.readString();
        this.areaNames = in.readString();
        this.gender = in.readInt();
        this.registered = in.readInt();
        this.state = in.readInt();
        this.uncheckFilepath = in.readString();
        this.authType = in.readInt();
        this.auditingKeys = in.createStringArray();
        this.editedAppNum = in.readByte() != 0;
        this.isMyFans = in.readInt();
        this.hasFocused = in.readInt();
        this.phone = in.readString();
        this.region = in.readString();
        this.backgroundImage = in.readString();
        this.authContent = in.readString();
        this.agePrivate = in.readByte() != 0;
        this.praisePrivate = in.readByte() != 0;
        this.inMyBlackList = in.readInt();
        this.inHisBlackList = in.readInt();
        this.shopInfo = in.readParcelable(MerchantInfo.class.getClassLoader());
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a UserInfo from a Parcel.
     * createFromParcel delegates to the protected constructor, and newArray returns a typed array
     * of the requested size filled with nulls.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
