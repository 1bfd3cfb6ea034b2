/*
 * One voice-over recorded on the edit timeline: the recorded file, where it sits on the timeline
 * (inPoint to outPoint, in microseconds), where in the file it starts (trimIn), its volume and the
 * voice effect applied to it ("None" or null for none).
 */
package com.cn.ralvazo.jdy.dubbing;

public class RecordAudioInfo {
    private String path;
    private long inPoint;
    private long outPoint;
    private long trimIn;
    private float volume = 1.0f;
    private String fxID;

    public RecordAudioInfo cloneRecordAudioInfo() {
        RecordAudioInfo info = new RecordAudioInfo();
        info.setPath(path);
        info.setInPoint(inPoint);
        info.setOutPoint(outPoint);
        info.setTrimIn(trimIn);
        info.setVolume(volume);
        info.setFxID(fxID);
        return info;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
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

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getFxID() {
        return fxID;
    }

    public void setFxID(String fxID) {
        this.fxID = fxID;
    }
}
