/*
 * Bean holding five strings for a combined filter, music and prop package. Each field starts as
 * null, and the setters store whatever they receive, so readers must handle entries that were
 * never set.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

/**
 * 配乐、滤镜、道具混合包
 */

public class NvMixpackageInfo {
    private String filter;
    private String music;
    /**
     * musicid is held apart from music, and each of the two is set independently.
     */
    private String musicid;
    private String prop;
    private String propFirst;

    public String getFilter() {
        return filter;
    }

    public String getMusic() {
        return music;
    }

    public String getMusicid() {
        return musicid;
    }

    public String getProp() {
        return prop;
    }

    public String getPropFirst() {
        return propFirst;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setMusic(String music) {
        this.music = music;
    }

    public void setMusicid(String musicid) {
        this.musicid = musicid;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public void setPropFirst(String propFirst) {
        this.propFirst = propFirst;
    }
}
