/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a track of audio clips (music, dubbing, the clips'
 * own sound). Appended clips start where the track ends; added ones sit at their own in point.
 * A file that cannot be read, or an image, gives no clip (null).
 */
package com.meicam.sdk;

public class NvsAudioTrack extends NvsTrack {
    NvsAudioTrack(NvsTimeline timeline) {
        super(timeline);
    }

    @Override
    public NvsAudioClip getClipByIndex(int index) {
        return (NvsAudioClip) super.getClipByIndex(index);
    }

    @Override
    public NvsAudioClip getClipByTimelinePosition(long position) {
        return (NvsAudioClip) super.getClipByTimelinePosition(position);
    }

    public NvsAudioClip appendClip(String filePath) {
        NvsAVFileInfo info = readAudio(filePath);
        return info == null ? null
                : add(new NvsAudioClip(this, filePath, info, 0, info.getDuration(), getDuration()), clips.size(), true);
    }

    public NvsAudioClip addClip(String filePath, long inPoint, long trimIn, long trimOut) {
        NvsAVFileInfo info = readAudio(filePath);
        if (info == null) {
            return null;
        }
        int index = 0;
        while (index < clips.size() && clips.get(index).inPoint <= inPoint) {
            index++;
        }
        return add(new NvsAudioClip(this, filePath, info, trimIn, trimOut, inPoint), index, false);
    }

    private static NvsAVFileInfo readAudio(String filePath) {
        NvsAVFileInfo info = NvsAVFileInfo.read(filePath);
        return info == null || info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE ? null : info;
    }
}
