/*
 * One clip of a draft: the media file, its type (0 video, 1 image), trim range and place on the
 * timeline (µs), index on the track, speed (with the speed button's name) and the mark put on it.
 * Serialized into the draft with the TimelineData.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import com.cn.ralvazo.jdy.captureAndEdit.mark.bean.ClipMark;

public class ClipInfo {
    private String filePath;
    private int type;
    private long trimIn;
    private long trimOut = -1;
    private long inPoint;
    private long outPoint;
    private int index;
    private float speed = 1.0f;
    private String speedName;
    private ClipMark clipMark;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void changeTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    /**
     * -1 until set: the clip runs to the end of its file.
     */
    public long getTrimOut() {
        return trimOut;
    }

    public void changeTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    public long getInPoint() {
        return inPoint;
    }

    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public String getSpeedName() {
        return speedName;
    }

    public void setSpeedName(String speedName) {
        this.speedName = speedName;
    }

    public ClipMark getClipMark() {
        return clipMark;
    }

    public void setClipMark(ClipMark clipMark) {
        this.clipMark = clipMark;
    }

    /**
     * Copy of every field; the mark is copied too.
     */
    public ClipInfo cloneClipInfo() {
        ClipInfo info = new ClipInfo();
        info.filePath = filePath;
        info.type = type;
        info.trimIn = trimIn;
        info.trimOut = trimOut;
        info.inPoint = inPoint;
        info.outPoint = outPoint;
        info.index = index;
        info.speed = speed;
        info.speedName = speedName;
        info.clipMark = clipMark == null ? null : clipMark.cloneMark();
        return info;
    }
}
