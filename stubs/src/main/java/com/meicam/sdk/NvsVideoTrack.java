/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a track of video and image clips laid end to end.
 * A file that cannot be read gives no clip (null).
 */
package com.meicam.sdk;

public class NvsVideoTrack extends NvsTrack {
    NvsVideoTrack(NvsTimeline timeline) {
        super(timeline);
    }

    @Override
    public NvsVideoClip getClipByIndex(int index) {
        return (NvsVideoClip) super.getClipByIndex(index);
    }

    @Override
    public NvsVideoClip getClipByTimelinePosition(long position) {
        return (NvsVideoClip) super.getClipByTimelinePosition(position);
    }

    public NvsVideoClip appendClip(String filePath) {
        return insertClip(filePath, 0, -1, clips.size());
    }

    public NvsVideoClip appendClip(String filePath, long trimIn, long trimOut) {
        return insertClip(filePath, trimIn, trimOut, clips.size());
    }

    /** Inserts before the clip at index; trimOut -1 takes the file to its end (an image: its default length). */
    public NvsVideoClip insertClip(String filePath, long trimIn, long trimOut, int index) {
        NvsAVFileInfo info = NvsAVFileInfo.read(filePath);
        if (info == null || info.getVideoStreamCount() == 0) {
            return null;
        }
        index = Math.max(0, Math.min(index, clips.size()));
        long inPoint = index < clips.size() ? clips.get(index).inPoint : getDuration();
        long out = trimOut < 0 ? (info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE
                ? trimIn + NvsAVFileInfo.IMAGE_DEFAULT_DURATION : info.getDuration()) : trimOut;
        return add(new NvsVideoClip(this, filePath, info, trimIn, out, inPoint), index, true);
    }
}
