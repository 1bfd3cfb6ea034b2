/*
 * Holds one audio track's metadata as plain mutable fields with getters and setters: an id, URLs
 * for the music, icon and album, text descriptors, counts and several int codes. No method
 * computes or validates anything, so strings stay null and numbers stay 0 until a setter runs.
 */
package com.cn.ralvazo.jdy.Bean;

public class AudioInfo {
    /**
     * audioId is an int, so the default 0 cannot be told apart from an explicitly set id of 0.
     */
    private int audioId;
    private String musicUrl;
    private String iconUrl;
    private String albumUrl;
    private String album;
    /**
     * useCount and duration are longs, and duration carries no unit in this class.
     */
    private long useCount;
    private String title;
    private long duration;
    /**
     * albumArtist and musicSinger are separate fields; neither getter falls back to the other when
     * one is null.
     */
    private String albumArtist;
    private String style;
    private String initUserName;
    /**
     * initUserType, pubState and identifying are unchecked int codes with no constants defined
     * here, so their meaning lives in the callers.
     */
    private int initUserType;
    private String musicSinger;
    private int pubState; //  发布状态

    private int identifying;

    public String getMusicSinger() {
        return musicSinger;
    }

    public void setMusicSinger(String musicSinger) {
        this.musicSinger = musicSinger;
    }

    public int getInitUserType() {
        return initUserType;
    }

    public void setInitUserType(int initUserType) {
        this.initUserType = initUserType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAlbumUrl() {
        return albumUrl;
    }

    public void setAlbumUrl(String albumUrl) {
        this.albumUrl = albumUrl;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public long getUseCount() {
        return useCount;
    }

    public void setUseCount(long useCount) {
        this.useCount = useCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getAlbumArtist() {
        return albumArtist;
    }

    public void setAlbumArtist(String albumArtist) {
        this.albumArtist = albumArtist;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getInitUserName() {
        return initUserName;
    }

    public void setInitUserName(String initUserName) {
        this.initUserName = initUserName;
    }

    public int getIdentifying() {
        return identifying;
    }

    public void setIdentifying(int identifying) {
        this.identifying = identifying;
    }

    public int getPubState() {
        return pubState;
    }

    public void setPubState(int pubState) {
        this.pubState = pubState;
    }
}
