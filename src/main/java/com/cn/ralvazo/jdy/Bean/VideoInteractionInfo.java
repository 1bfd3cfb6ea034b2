/*
 * Carries one video's interaction counters, all kept as strings, so a count has to be parsed
 * before any arithmetic; being Serializable, the object can travel in a Bundle.
 */
package com.cn.ralvazo.jdy.Bean;

import java.io.Serializable;

/**
 * A video's counters: likes, forwards, comments and plays, and whether I liked it ("1" or "0").
 */
public class VideoInteractionInfo implements Serializable {
    /**
     * Identifies the video these counters belong to.
     */
    private String videoId;
    private String beenPraised;
    private String forward;
    private String comment;
    private String play;
    /**
     * HomeFollowFragment.onZanLayoutClick reads this value and sends ShareUtil.getOppositeValue of
     * it to the presenter; the tap is ignored when the whole object is null.
     */
    private String ifPraised;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getBeenPraised() {
        return beenPraised;
    }

    public void setBeenPraised(String beenPraised) {
        this.beenPraised = beenPraised;
    }

    public String getForward() {
        return forward;
    }

    public void setForward(String forward) {
        this.forward = forward;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPlay() {
        return play;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getIfPraised() {
        return ifPraised;
    }

    public void setIfPraised(String ifPraised) {
        this.ifPraised = ifPraised;
    }
}
