/*
 * Holds one topic's identity, images, audit details, numeric codes, counters, ad link and an
 * optional search highlight. It travels either by Java serialization or as a Parcelable.
 * writeToParcel and the Parcel constructor must list the twenty-two fields in the same order and
 * with matching types, because a Parcel stores values by position. cloneTopicInfo wraps the
 * protected clone so callers get a copy without handling CloneNotSupportedException.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn.ralvazo.jdy.search.bean.Highlight;

import java.io.Serializable;

/**
 * Topic record that can travel through Java serialization or through a Parcel. Every field but
 * the search highlight is a String or a primitive, so the shallow copy made by clone shares only
 * that highlight with the original.
 */
public class TopicInfo implements Serializable, Cloneable, Parcelable {

    /**
     * "topicId": 1, // 话题编号
     "appId": "JDY000001", // 应用编号
     "title": "story1", // 话题名称
     "description": "desc", // 话题描述
     "coverPath": "/a.png", // 封面图片地址，用于列表显示
     "bgImgPath": "/b.png", // 背景图片地址，用于详情页背景
     "initUser": "1", // 修改记录——创建人
     "initWay": 1, // 创建方式：1人为，2系统
     "initDate": 45464545, // 精确到天
     "updateUser": 1, // 最后修改人
     "updateDate": 46445, // 最后修改时间
     "state": 1, // 状态：1启用，0停用，−1删除
     "identifying": 1, // 话题标识：1普通话题，2特殊显示暨1||2，预留100以上为新类型
     "type": 1, // 话题类型：1普通话题，2区域编辑，3部门编辑，4专业编辑
     //当标识类型为2时，自定义图标名称参数说明:0|半圆|绿色->底层共有绿色标签,1->绿色画面小红包,2->黄色五星小徽章,中层|人名|白色或黄色->字体颜色,最上层|内容|灰色->字体颜色
     "viewTimes": 1, // 观看次数
     "adName": "a", // 广告名称
     "adUrl": "/ss.html" // 广告链接
     */


    private String topicId;
    private String appId;
    private String title;
    private String description;
    private String coverPath;
    private String bgImgPath;
    private String initUser;
    private int initWay;
    private long initDate;
    private String updateUser;
    private long updateDate;
    private int state;
    private int identifying;
    private int type;
    private int viewTimes;
    private String adName;
    private String adUrl;
    /**
     * Parcelled and serialized like the fields above it, though toString does not print it.
     */
    private String customTitle;

    /**
     * 话题下的视频数和评论数
     */
    private int videoSize;
    /**
     * Both counters start at 0 in a new object. They are written to and read from the Parcel right
     * after customTitle.
     */
    private int commentTimes;
    /**
     * 推荐图片地址
     */
    private String suggestImgPath;
    /**
     * 搜索结果中的高亮片段，只在搜索时有值
     */
    private Highlight highlight;

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public String getSuggestImgPath() {
        return suggestImgPath;
    }

    public void setSuggestImgPath(String suggestImgPath) {
        this.suggestImgPath = suggestImgPath;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
    }

    /**
     * Needed because the only other constructor takes a Parcel; without it, a plain new
     * TopicInfo() would not compile.
     */
    public TopicInfo(){

    }
    /**
     * Returns the result of clone, a field-by-field copy. If clone threw, the empty catch would
     * leave vd null and null would be returned. Since the class implements Cloneable, Object.clone
     * does not throw for it, so callers receive a copy.
     */
    public TopicInfo cloneTopicInfo(){
        TopicInfo vd = null;
        try {
           vd = this.clone();
        } catch (CloneNotSupportedException e) {

        }
        return vd;
    }
    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getBgImgPath() {
        return bgImgPath;
    }

    public void setBgImgPath(String bgImgPath) {
        this.bgImgPath = bgImgPath;
    }

    public String getInitUser() {
        return initUser;
    }

    public void setInitUser(String initUser) {
        this.initUser = initUser;
    }

    public int getInitWay() {
        return initWay;
    }

    public void setInitWay(int initWay) {
        this.initWay = initWay;
    }

    public long getInitDate() {
        return initDate;
    }

    public void setInitDate(long initDate) {
        this.initDate = initDate;
    }

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIdentifying() {
        return identifying;
    }

    public void setIdentifying(int identifying) {
        this.identifying = identifying;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    /**
     * Prints seventeen of the twenty-two fields. customTitle, videoSize, commentTimes,
     * suggestImgPath and highlight do not appear, so log output cannot show them.
     */
    @Override
    public String toString() {
        return "TopicInfo{" +
                "topicId='" + topicId + '\'' +
                ", appId='" + appId + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", coverPath='" + coverPath + '\'' +
                ", bgImgPath='" + bgImgPath + '\'' +
                ", initUser='" + initUser + '\'' +
                ", initWay=" + initWay +
                ", initDate=" + initDate +
                ", updateUser='" + updateUser + '\'' +
                ", updateDate=" + updateDate +
                ", state=" + state +
                ", identifying=" + identifying +
                ", type=" + type +
                ", viewTimes=" + viewTimes +
                ", adName='" + adName + '\'' +
                ", adUrl='" + adUrl + '\'' +
                '}';
    }

    /**
     * Relies on Object.clone, which copies each field value and succeeds only because the class
     * implements Cloneable. The covariant return type spares callers a cast. Being protected, it
     * is reachable from this package and subclasses, while other code goes through cloneTopicInfo.
     */
    @Override
    protected TopicInfo clone() throws CloneNotSupportedException {
        return (TopicInfo) super.clone();
    }


    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty-two values. Each read in the Parcel constructor must match the write at the
     * same position in type and order; otherwise every later field receives misaligned data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topicId);
        dest.writeString(this.appId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.coverPath);
        dest.writeString(this.bgImgPath);
        dest.writeString(this.initUser);
        dest.writeInt(this.initWay);
        dest.writeLong(this.initDate);
        dest.writeString(this.updateUser);
        dest.writeLong(this.updateDate);
        dest.writeInt(this.state);
        dest.writeInt(this.identifying);
        dest.writeInt(this.type);
        dest.writeInt(this.viewTimes);
        dest.writeString(this.adName);
        dest.writeString(this.adUrl);
        dest.writeString(this.customTitle);
        dest.writeInt(this.videoSize);
        dest.writeInt(this.commentTimes);
        dest.writeString(this.suggestImgPath);
        // Highlight goes through Java serialization inside the Parcel, so it must be Serializable.
        // A null highlight is written as null and read back as null.
        dest.writeSerializable(this.highlight);
    }

    /**
     * Reads in exactly the order writeToParcel writes, so a field added to one must be added to
     * the other at the same position.
     */
    protected TopicInfo(Parcel in) {
        this.topicId = in.readString();
        this.appId = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.coverPath = in.readString();
        this.bgImgPath = in.readString();
        this.initUser = in.readString();
        this.initWay = in.readInt();
        this.initDate = in.readLong();
        this.updateUser = in.readString();
        this.updateDate = in.readLong();
        this.state = in.readInt();
        this.identifying = in.readInt();
        this.type = in.readInt();
        this.viewTimes = in.readInt();
        this.adName = in.readString();
        this.adUrl = in.readString();
        this.customTitle = in.readString();
        this.videoSize = in.readInt();
        this.commentTimes = in.readInt();
        this.suggestImgPath = in.readString();
        // readSerializable returns a Serializable, so the cast is needed. It holds because
        // writeToParcel stores either a Highlight or null at this position.
        this.highlight = (Highlight) in.readSerializable();
    }

    /**
     * The platform looks this field up by the name CREATOR, so it must stay public static and keep
     * that name. createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<TopicInfo> CREATOR = new Parcelable.Creator<TopicInfo>() {
        @Override
        public TopicInfo createFromParcel(Parcel source) {
            return new TopicInfo(source);
        }

        @Override
        public TopicInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, used when the platform reads arrays
            // of TopicInfo.
            return new TopicInfo[size];
        }
    };
}
