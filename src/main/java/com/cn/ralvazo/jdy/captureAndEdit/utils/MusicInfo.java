/*
 * Parcelable record for one music track: ids, title and URLs, duration, style and album data,
 * local file path, trim points, download state and publish state, plus picker state that is not
 * parceled. writeToParcel and the Parcel constructor must write and read the same thirteen fields
 * in the same order, because a Parcel carries no field names. cloneMusicInfo builds a fresh
 * instance field by field through the setters.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class MusicInfo implements Parcelable {
    private int m_musicId;
    private String m_title;
    private String m_iconUrl;
    private String m_musicUrl;
    private long m_duration;
    private String m_style;
    private String m_album;
    private String m_albumArtist;
    private String m_filePath;
    private long m_trimIn;
    private long m_trimOut;
    private int m_typeDownload;//音乐下载状态，0=未下载，1=正在下载，2=下载完成，3=下载失败
    /**
     * Neither parceled nor copied by cloneMusicInfo.
     */
    private int m_identifying;
    public static final transient int TYPE_UNDOWNLOAD = 0;
    public static final transient int TYPE_DOWNLOADING = 1;
    public static final transient int TYPE_DOWNLOADED = 2;
    public static final transient int TYPE_DOWNLOADFAILED = 3;
    /**
     * Both parceled and copied by cloneMusicInfo.
     */
    private int m_pubState;
    public String getM_filePath() {
        return m_filePath;
    }

    public void setM_filePath(String m_filePath) {
        this.m_filePath = m_filePath;
    }

    /**
     * Copies eleven fields. Style, download state, the identifying value, singer, initial user
     * name and the picker state keep their defaults in the copy. The String references are shared
     * rather than duplicated.
     */
    public MusicInfo cloneMusicInfo(){
        MusicInfo copyInfo = new MusicInfo();
        copyInfo.setTrimOut(this.getTrimOut());
        copyInfo.setTrimIn(this.getTrimIn());
        copyInfo.setM_album(this.getM_album());
        copyInfo.setM_albumArtist(this.getM_albumArtist());
        copyInfo.setM_duration(this.getM_duration());
        copyInfo.setM_filePath(this.getM_filePath());
        copyInfo.setM_musicUrl(this.getM_musicUrl());
        copyInfo.setM_iconUrl(this.getM_iconUrl());
        copyInfo.setM_title(this.getM_title());
        copyInfo.setM_musicId(this.getM_musicId());
        copyInfo.setPubState(this.getPubState());
        return copyInfo;
    }

    public int getM_musicId() {
        return m_musicId;
    }

    public void setM_musicId(int m_musicId) {
        this.m_musicId = m_musicId;
    }

    public String getM_title() {
        return m_title;
    }

    public void setM_title(String m_title) {
        this.m_title = m_title;
    }

    public String getM_iconUrl() {
        return m_iconUrl;
    }

    public void setM_iconUrl(String m_iconUrl) {
        this.m_iconUrl = m_iconUrl;
    }

    public String getM_musicUrl() {
        return m_musicUrl;
    }

    public void setM_musicUrl(String m_musicUrl) {
        this.m_musicUrl = m_musicUrl;
    }

    public long getM_duration() {
        return m_duration;
    }

    public void setM_duration(long m_duration) {
        this.m_duration = m_duration;
    }

    public String getM_style() {
        return m_style;
    }

    public void setM_style(String m_style) {
        this.m_style = m_style;
    }

    public String getM_album() {
        return m_album;
    }

    public void setM_album(String m_album) {
        this.m_album = m_album;
    }

    public String getM_albumArtist() {
        return m_albumArtist;
    }

    public void setM_albumArtist(String m_albumArtist) {
        this.m_albumArtist = m_albumArtist;
    }

    public void setTrimIn(long m_trimIn) {
        this.m_trimIn = m_trimIn;
    }

    public long getTrimIn() {
        return m_trimIn;
    }

    public void setTrimOut(long m_trimOut) {
        this.m_trimOut = m_trimOut;
    }

    public long getTrimOut() {
        return m_trimOut;
    }

    public void setDownloadType(int downState) {
        this.m_typeDownload = downState;
    }

    public int getDownloadType() {
        return m_typeDownload;
    }

    public int getM_identifying() {
        return m_identifying;
    }

    public void setM_identifying(int m_identifying) {
        this.m_identifying = m_identifying;
    }

    /**
     * These two are neither parceled nor copied, so after unparceling they read back as null.
     */
    private String m_musicSinger;
    private String m_initUserName;

    public String getM_musicSinger() {
        return m_musicSinger;
    }

    public void setM_musicSinger(String m_musicSinger) {
        this.m_musicSinger = m_musicSinger;
    }

    public String getM_initUserName() {
        return m_initUserName;
    }

    public void setM_initUserName(String m_initUserName) {
        this.m_initUserName = m_initUserName;
    }

    public int getPubState() {
        return m_pubState;
    }

    public void setPubState(int pubState) {
        this.m_pubState = pubState;
    }



    /**
     * Picker state, not parceled: whether the row is the chosen one and its download progress
     * (0-100).
     */
    private transient boolean m_selected;
    private transient int m_downloadProgress;

    public boolean isSelected() {
        return m_selected;
    }

    public void setSelected(boolean selected) {
        this.m_selected = selected;
    }

    public int getDownloadProgress() {
        return m_downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.m_downloadProgress = downloadProgress;
    }

    /**
     * Leaves every field at its default; cloneMusicInfo and newArray start from this.
     */
    public MusicInfo(){
        super();
    }

    /**
     * Reads in exactly the order that writeToParcel writes. Fields outside that list keep their
     * defaults (null, 0, false).
     */
    public MusicInfo(Parcel parcel){
        this.m_musicId          = parcel.readInt();
        this.m_title            = parcel.readString();
        this.m_iconUrl          = parcel.readString();
        this.m_musicUrl         = parcel.readString();
        this.m_duration         = parcel.readLong();
        this.m_style            = parcel.readString();
        this.m_album            = parcel.readString();
        this.m_albumArtist      = parcel.readString();
        this.m_filePath         = parcel.readString();
        this.m_trimIn           = parcel.readLong();
        this.m_trimOut          = parcel.readLong();
        this.m_typeDownload     = parcel.readInt();
        this.m_pubState         = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parceled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.m_musicId);
        parcel.writeString(this.m_title);
        parcel.writeString(this.m_iconUrl);
        parcel.writeString(this.m_musicUrl);
        parcel.writeLong(this.m_duration);
        parcel.writeString(this.m_style);
        parcel.writeString(this.m_album);
        parcel.writeString(this.m_albumArtist);
        parcel.writeString(this.m_filePath);
        parcel.writeLong(this.m_trimIn);
        parcel.writeLong(this.m_trimOut);
        parcel.writeInt(this.m_typeDownload);
        parcel.writeInt(this.m_pubState);
    }

    /**
     * The framework uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel parcel) {
            return new MusicInfo(parcel);
        }

        @Override
        public MusicInfo[] newArray(int i) {
            // Each slot gets an empty MusicInfo rather than null.
            MusicInfo[] musicInfos = new MusicInfo[i];
            for(int index = 0; index < i; ++index){
                musicInfos[index] = new MusicInfo();
            }
            return musicInfos;
        }
    };
}
