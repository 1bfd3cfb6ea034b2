/*
 * Describes one published video: ids, media links and size, the author, attached audio, location,
 * visibility and timing data. Like UserInfo, it can travel as a Java-serialized object, an Android
 * Parcel or a clone. Every field is a primitive or a String, so cloneVideoInfo gives a copy that
 * shares nothing mutable with the original. writeToParcel and the Parcel constructor must list the
 * same fields in the same order and types, and that order differs from the declaration order.
 */
package com.cn.ralvazo.jdy.Bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class VideoInfo implements Parcelable,Serializable ,Cloneable{

    /**
     * // 公开或私密 //number	0私密 1公共 默认
     */
    private int pubState = 0;
    /**
     * // 视频ID
     */
    private String videoId;
    /**
     * // 视频封面
     */
    private String videoCover;

    /**
     * // 视频首帧
     */
    private String videoFirstFrame;

    /**
     * // 视频链接
     */
    private String videoLink;
    /**
     * // 发布视频的作者ID
     */
    private String userId;


    /**
     * //发布视频的作者头像 //string
     */
    private String userFilepath;

    /**
     * //视频的uuid //string
     */
    private String videoUuid;

    /**
     * // 用户自定义视频名称 //string
     */
    private String videoTitle;

    /**
     * Parcelled as a byte (1 for true, 0 for false) right after initDate, among the last values
     * written.
     */
    private boolean isDemoVideo;
    /**
     * 音频是否公开
     */
    private int audioPubState;

    /**
     * 音频id
     */
    private String audioId;

    /**
     * // 视频宽 //string
     */
    private String videoWidth;

    /**
     * // 视频高 //string
     */
    private String videoHeight;

    /**
     * //状态 //string
     */
    private String videoState;


    /**
     * 音频icon
     */
    private String audioIcon;

    /**
     * 音频作者
     */
    private String audioArtist;

    /**
     * 音频名字
     */
    private String audioTitle;

    /**
     * //地址 string
     */
    private String address;

    /**
     * Stored as a float, whose 24-bit significand keeps only about seven significant decimal
     * digits, so 116.39745 is held to roughly four decimal places. Both coordinates are parcelled
     * with writeFloat right after address.
     */
    private float latitude;
    private float longitude;

    /**
     * //所属行政区划 //string
     */
    private String district;

    /**
     * 视频初始化时间
     */
    private String initDate;

    /**
     * 标题，与 videoTitle（描述）分开
     */
    private String title;

    /**
     * IP 属地
     */
    private String region;

    /**
     * 视频时长，秒
     */
    private int videoDuration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /**
     * Creates an empty instance: pubState starts at 0 from its initializer, and the other fields
     * start at null, 0 or false.
     */
    public VideoInfo() {
    }

    public boolean isDemoVideo() {
        return isDemoVideo;
    }

    public void setDemoVideo(boolean demoVideo) {
        isDemoVideo = demoVideo;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoFirstFrame() {
        return videoFirstFrame;
    }

    public void setVideoFirstFrame(String videoFirstFrame) {
        this.videoFirstFrame = videoFirstFrame;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserFilepath() {
        return userFilepath;
    }

    public void setUserFilepath(String userFilepath) {
        this.userFilepath = userFilepath;
    }

    public String getVideoUuid() {
        return videoUuid;
    }

    public void setVideoUuid(String videoUuid) {
        this.videoUuid = videoUuid;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public int getAudioPubState() {
        return audioPubState;
    }

    public void setAudioPubState(int audioPubState) {
        this.audioPubState = audioPubState;
    }

    /**
     * Kept as a String, so callers that need a number must parse it and handle null or non-numeric
     * text themselves; videoHeight works the same way.
     */
    public String getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(String videoWidth) {
        this.videoWidth = videoWidth;
    }

    public String getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(String videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoState() {
        return videoState;
    }

    public void setVideoState(String videoState) {
        this.videoState = videoState;
    }

    public String getAudioIcon() {
        return audioIcon;
    }

    public void setAudioIcon(String audioIcon) {
        this.audioIcon = audioIcon;
    }

    public String getAudioArtist() {
        return audioArtist;
    }

    public void setAudioArtist(String audioArtist) {
        this.audioArtist = audioArtist;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Returns the stored int as is; setPubState accepts any value and checks no range.
     */
    public int getPubState() {
        return pubState;
    }

    public void setPubState(int pubState) {
        this.pubState = pubState;
    }

    public String getInitDate() {
        return initDate;
    }

    public void setInitDate(String initDate) {
        this.initDate = initDate;
    }

    /**
     * Builds a one-line text of the fields from videoId through initDate. isDemoVideo, title,
     * region and videoDuration are not included.
     */
    @Override
    public String toString() {
        return "VideoInfo{" +
                "videoId='" + videoId + '\'' +
                ", pubState=" + pubState +
                ", videoCover='" + videoCover + '\'' +
                ", videoFirstFrame='" + videoFirstFrame + '\'' +
                ", videoLink='" + videoLink + '\'' +
                ", userId='" + userId + '\'' +
                ", userFilepath='" + userFilepath + '\'' +
                ", videoUuid='" + videoUuid + '\'' +
                ", videoTitle='" + videoTitle + '\'' +
                ", audioPubState=" + audioPubState +
                ", audioId='" + audioId + '\'' +
                ", videoWidth='" + videoWidth + '\'' +
                ", videoHeight='" + videoHeight + '\'' +
                ", videoState='" + videoState + '\'' +
                ", audioIcon='" + audioIcon + '\'' +
                ", audioArtist='" + audioArtist + '\'' +
                ", audioTitle='" + audioTitle + '\'' +
                ", address='" + address + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", district='" + district + '\'' +
                ", initDate='" + initDate + '\'' +
                '}';
    }

    /**
     * Wraps clone so callers avoid the checked exception. It returns the copy, or null if
     * CloneNotSupportedException is thrown, which Object.clone does not do for this Cloneable
     * class. Every field is a primitive or String, so changing the copy's fields never affects the
     * original.
     */
    public VideoInfo cloneVideoInfo() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Narrows the return type to VideoInfo so callers need no cast; the copy is a plain
     * field-by-field Object.clone.
     */
    @Override
    protected VideoInfo clone() throws CloneNotSupportedException {
        return (VideoInfo) super.clone();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Sets the parcel layout: videoId, then pubState, then the Strings and ints in the order
     * written here. The two coordinates follow as floats and isDemoVideo as a byte, with title,
     * region and videoDuration last. The Parcel constructor must read this identical sequence. A
     * field written here but not read at the same spot there shifts every later value into the
     * wrong field. A new field appended at the end leaves earlier positions untouched.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoId);
        dest.writeInt(this.pubState);
        dest.writeString(this.videoCover);
        dest.writeString(this.videoFirstFrame);
        dest.writeString(this.videoLink);
        dest.writeString(this.userId);
        dest.writeString(this.userFilepath);
        dest.writeString(this.videoUuid);
        dest.writeString(this.videoTitle);
        dest.writeInt(this.audioPubState);
        dest.writeString(this.audioId);
        dest.writeString(this.videoWidth);
        dest.writeString(this.videoHeight);
        dest.writeString(this.videoState);
        dest.writeString(this.audioIcon);
        dest.writeString(this.audioArtist);
        dest.writeString(this.audioTitle);
        dest.writeString(this.address);
        dest.writeFloat(this.latitude);
        dest.writeFloat(this.longitude);
        dest.writeString(this.district);
        dest.writeString(this.initDate);
        dest.writeByte(this.isDemoVideo ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.region);
        dest.writeInt(this.videoDuration);
    }

    /**
     * Rebuilds an instance by reading values back in the order writeToParcel wrote them; a byte
     * becomes true when it is non-zero. A Parcel written with a different field order or set would
     * fill fields with other fields' data, so both methods change together.
     */
    protected VideoInfo(Parcel in) {
        this.pubState = 0;
        this.videoId = in.readString();
        this.pubState = in.readInt();
        this.videoCover = in.readString();
        this.videoFirstFrame = in.readString();
        this.videoLink = in.readString();
        this.userId = in.readString();
        this.userFilepath = in.readString();
        this.videoUuid = in.readString();
        this.videoTitle = in.readString();
        this.audioPubState = in.readInt();
        this.audioId = in.readString();
        this.videoWidth = in.readString();
        this.videoHeight = in.readString();
        this.videoState = in.readString();
        this.audioIcon = in.readString();
        this.audioArtist = in.readString();
        this.audioTitle = in.readString();
        this.address = in.readString();
        this.latitude = in.readFloat();
        this.longitude = in.readFloat();
        this.district = in.readString();
        this.initDate = in.readString();
        this.isDemoVideo = in.readByte() != 0;
        this.title = in.readString();
        this.region = in.readString();
        this.videoDuration = in.readInt();
    }

    /**
     * Android rebuilds VideoInfo objects from a Parcel through this public static CREATOR field.
     * createFromParcel calls the protected constructor, and newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
