/*
 * Holds one audio item found by search: title, singer, icon and music URLs, an int id, publish
 * state, use count, duration and highlight data. Each is a mutable field with a plain getter and
 * setter and no checks.
 */
package com.cn.ralvazo.jdy.search.bean;

public class SearchAudioInfo extends BaseInfo {

    private String musicSinger;

    private String iconUrl;

    private int audioId;

    private Highlight highlight;

    /**
     * A long, so use counts beyond the int range still fit.
     */
    private long useCount;

    public String getMusicSinger() {
        return musicSinger;
    }

    public void setMusicSinger(String musicSinger) {
        this.musicSinger = musicSinger;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getAudioId() {
        return audioId;
    }

    public void setAudioId(int audioId) {
        this.audioId = audioId;
    }

    public Highlight getHighlight() {
        return highlight;
    }

    public void setHighlight(Highlight highlight) {
        this.highlight = highlight;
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

    /**
     * Fields here are declared after their accessors, which Java allows; an unset String reads
     * null and an unset number reads 0.
     */
    private String title;

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    private String musicUrl;

    public int getPubState() {
        return pubState;
    }

    public void setPubState(int pubState) {
        this.pubState = pubState;
    }

    private int pubState;

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 音频时长
     */
    private long duration;
}
