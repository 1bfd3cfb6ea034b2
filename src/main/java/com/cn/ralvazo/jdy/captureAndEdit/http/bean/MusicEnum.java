/*
 * Response of the online music list (getMusicList.do): the result code and a result holding one
 * page of tracks. duration is in seconds; audioId also serves as the paging cursor.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http.bean;

import java.util.List;

/**
 * Plain bean tree that Gson fills by matching JSON keys to field names: MusicEnum holds the
 * top-level code and a Result, and Result holds msg and the list of MusicList entries. Renaming a
 * field changes which key is read. A key that is missing leaves the field at its Java default, 0
 * for ints and null for objects.
 */
public class MusicEnum {
    /**
     * Unlike the BaseBean responses, only the code sits at the top level; the message is inside
     * result.
     */
    private int code;
    private Result result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        private String msg;
        /**
         * Null when the JSON has no data key or a null value, so getData must be checked before
         * iterating.
         */
        private List<MusicList> data;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public List<MusicList> getData() {
            return data;
        }

        public void setData(List<MusicList> data) {
            this.data = data;
        }
    }

    /**
     * One track of the page; every field is set by Gson from the item's keys.
     */
    public static class MusicList {
        /**
         * Stays 0 when the key is absent, so 0 cannot be told apart from a missing id.
         */
        private int audioId;
        private String title;
        private String iconUrl;
        private String musicUrl;
        /**
         * In seconds while MusicPlayer works in milliseconds, so a value of 30 is 30000 ms there.
         */
        private int duration;
        private String style;
        private String album;
        private String albumArtist;
        /**
         * Like the other ints here, 0 also means the key was absent.
         */
        private int identifying;
        private String musicSinger;
        private String initUserName;
        /**
         * Defaults to 0 when the key is missing.
         */
        private int pubState;

        public int getAudioId() {
            return audioId;
        }

        public void setAudioId(int audioId) {
            this.audioId = audioId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public String getMusicUrl() {
            return musicUrl;
        }

        public void setMusicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getStyle() {
            return style;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public String getAlbum() {
            return album;
        }

        public void setAlbum(String album) {
            this.album = album;
        }

        public String getAlbumArtist() {
            return albumArtist;
        }

        public void setAlbumArtist(String albumArtist) {
            this.albumArtist = albumArtist;
        }

        public int getIdentifying() {
            return identifying;
        }

        public void setIdentifying(int identifying) {
            this.identifying = identifying;
        }

        public String getMusicSinger() {
            return musicSinger;
        }

        public void setMusicSinger(String musicSinger) {
            this.musicSinger = musicSinger;
        }

        public String getInitUserName() {
            return initUserName;
        }

        public void setInitUserName(String initUserName) {
            this.initUserName = initUserName;
        }

        public int getPubState() {
            return pubState;
        }

        public void setPubState(int pubState) {
            this.pubState = pubState;
        }
    }
}
