/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a clip of a media file on a track. It keeps the
 * file, the trim range inside the file, its in and out points on the timeline, speed and volume;
 * the out point follows from the trim range and speed, and the track moves the clips after it when
 * that length changes.
 */
package com.meicam.sdk;

public class NvsClip extends NvsObject {
    final NvsTrack track;
    final String filePath;
    /** Length of the file; images have no end of their own. */
    final long fileDuration;
    final boolean still;
    final NvsAVFileInfo info;
    long trimIn;
    long trimOut;
    long inPoint;
    long outPoint;
    double speed = 1;
    float leftGain = 1;
    float rightGain = 1;

    NvsClip(NvsTrack track, String filePath, NvsAVFileInfo info, long trimIn, long trimOut, long inPoint) {
        this.track = track;
        this.filePath = filePath;
        this.info = info;
        this.still = info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE;
        this.fileDuration = still ? Long.MAX_VALUE : info.getDuration();
        this.trimIn = Math.max(0, Math.min(trimIn, fileDuration));
        this.trimOut = Math.max(this.trimIn + 1, Math.min(trimOut, fileDuration));
        this.inPoint = inPoint;
        this.outPoint = inPoint + length();
    }

    long length() {
        return Math.max(1, Math.round((trimOut - trimIn) / speed));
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

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public double getSpeed() {
        return speed;
    }

    /** Position on the track, or -1 once removed. */
    public int getIndex() {
        return track.clips.indexOf(this);
    }

    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        trimIn = Math.max(0, Math.min(newTrimIn, trimOut - 1));
        track.lengthChanged(this);
        return trimIn;
    }

    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        trimOut = Math.max(trimIn + 1, Math.min(newTrimOut, fileDuration));
        track.lengthChanged(this);
        return trimOut;
    }

    public void changeSpeed(double newSpeed) {
        changeSpeed(newSpeed, true);
    }

    public void changeSpeed(double newSpeed, boolean keepAudioPitch) {
        if (newSpeed > 0) {
            speed = newSpeed;
            track.lengthChanged(this);
        }
    }

    /** A clip of the same file from this trim range and in point, with this clip's settings. */
    NvsClip part(long partTrimIn, long partTrimOut, long partInPoint) {
        return new NvsClip(track, filePath, info, partTrimIn, partTrimOut, partInPoint);
    }

    /** Cuts the clip at a timeline position inside it and returns the right part (not yet on the track). */
    NvsClip split(long position) {
        long fileTime = trimIn + Math.round((position - inPoint) * speed);
        NvsClip right = part(fileTime, trimOut, position);
        right.speed = speed;
        right.outPoint = right.inPoint + right.length();
        right.leftGain = leftGain;
        right.rightGain = rightGain;
        trimOut = fileTime;
        outPoint = position;
        return right;
    }

    public void setVolumeGain(float left, float right) {
        leftGain = left;
        rightGain = right;
    }
}
