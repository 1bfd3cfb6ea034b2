/*
 * One recorded segment of the duet (dual) capture: the file, its trim range (µs), the recording
 * speed, and the reference video's position that goes with the segment, where the reference is
 * put back when the segment is deleted.
 */
package com.cn.ralvazo.jdy.captureAndEdit.dualcapture;

public class NvRecordClip {
    private String filePath;
    private long trimIn;
    private long trimOut;
    private float speed;
    private long musicStartPos;

    public NvRecordClip(String filePath, long trimIn, long trimOut, float speed, long musicStartPos) {
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
        this.speed = speed;
        this.musicStartPos = musicStartPos;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public float getSpeed() {
        return speed;
    }

    public long getMusicStartPos() {
        return musicStartPos;
    }

    /**
     * Length of the segment in the output: the trimmed length divided by the speed.
     */
    public long getDurationBySpeed() {
        if (speed <= 0) {
            return trimOut - trimIn;
        }
        return (long) ((trimOut - trimIn) / speed);
    }
}
