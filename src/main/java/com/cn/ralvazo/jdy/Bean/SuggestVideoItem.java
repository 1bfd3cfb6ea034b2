package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;

/**
 * The id and JSON file path of a video in a list; the rest is loaded from the file.
 */
public class SuggestVideoItem implements Serializable {
    private int videoId;
    private String filepath;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }
}
