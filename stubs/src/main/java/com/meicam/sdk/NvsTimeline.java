/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a timeline as state. It holds video and audio
 * tracks, captions, animated stickers and timeline effects (each list in in-point order), its
 * resolution, and the play position the streaming context moves. Its length is that of its
 * longest video track (of its audio tracks when it has no video).
 */
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsTimeline extends NvsObject {
    private final NvsVideoResolution videoRes;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final List<NvsTimelineCaption> captions = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> stickers = new ArrayList<>();
    private final List<NvsTimelineVideoFx> videoFxs = new ArrayList<>();
    /** Current position, moved by playback and seeking. */
    long position;

    NvsTimeline(NvsVideoResolution videoRes) {
        this.videoRes = videoRes;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public long getDuration() {
        long duration = 0;
        for (NvsVideoTrack track : videoTracks) {
            duration = Math.max(duration, track.getDuration());
        }
        if (videoTracks.isEmpty()) {
            for (NvsAudioTrack track : audioTracks) {
                duration = Math.max(duration, track.getDuration());
            }
        }
        return duration;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack(this);
        videoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack(this);
        audioTracks.add(track);
        return track;
    }

    public int audioTrackCount() {
        return audioTracks.size();
    }

    public NvsVideoTrack getVideoTrackByIndex(int index) {
        return index >= 0 && index < videoTracks.size() ? videoTracks.get(index) : null;
    }

    public NvsAudioTrack getAudioTrackByIndex(int index) {
        return index >= 0 && index < audioTracks.size() ? audioTracks.get(index) : null;
    }

    public boolean removeAudioTrack(int index) {
        if (index < 0 || index >= audioTracks.size()) {
            return false;
        }
        audioTracks.remove(index);
        return true;
    }

    // Captions

    public NvsTimelineCaption addCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        return insert(captions, new NvsTimelineCaption(text, inPoint, duration, captionStylePackageId));
    }

    public NvsTimelineCaption getFirstCaption() {
        return captions.isEmpty() ? null : captions.get(0);
    }

    public NvsTimelineCaption getLastCaption() {
        return captions.isEmpty() ? null : captions.get(captions.size() - 1);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        return next(captions, caption);
    }

    /** Removes the caption and returns the one after it. */
    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        return remove(captions, caption);
    }

    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long position) {
        List<NvsTimelineCaption> list = new ArrayList<>();
        for (NvsTimelineCaption c : captions) {
            if (position >= c.inPoint && position < c.outPoint) {
                list.add(c);
            }
        }
        return list;
    }

    // Animated stickers

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String packageId) {
        if (!NvsAssetPackageManager.isInstalled(packageId)) {
            return null;
        }
        return insert(stickers, new NvsTimelineAnimatedSticker(inPoint, duration, packageId));
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return stickers.isEmpty() ? null : stickers.get(0);
    }

    public NvsTimelineAnimatedSticker getLastAnimatedSticker() {
        return stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
    }

    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        return next(stickers, sticker);
    }

    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        return remove(stickers, sticker);
    }

    public List<NvsTimelineAnimatedSticker> getAnimatedStickersByTimelinePosition(long position) {
        List<NvsTimelineAnimatedSticker> list = new ArrayList<>();
        for (NvsTimelineAnimatedSticker s : stickers) {
            if (position >= s.inPoint && position < s.outPoint) {
                list.add(s);
            }
        }
        return list;
    }

    // Timeline effects

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String name) {
        return name == null || name.isEmpty() ? null
                : insert(videoFxs, new NvsTimelineVideoFx(NvsFx.TYPE_BUILTIN, name, inPoint, duration));
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String packageId) {
        if (!NvsAssetPackageManager.isInstalled(packageId)) {
            return null;
        }
        return insert(videoFxs, new NvsTimelineVideoFx(NvsFx.TYPE_PACKAGE, packageId, inPoint, duration));
    }

    public NvsTimelineVideoFx getFirstTimelineVideoFx() {
        return videoFxs.isEmpty() ? null : videoFxs.get(0);
    }

    public NvsTimelineVideoFx getNextTimelineVideoFx(NvsTimelineVideoFx fx) {
        return next(videoFxs, fx);
    }

    /** Removes the effect and returns the one after it. */
    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx fx) {
        return remove(videoFxs, fx);
    }

    private static <T> T next(List<T> list, T item) {
        int i = list.indexOf(item);
        return i >= 0 && i + 1 < list.size() ? list.get(i + 1) : null;
    }

    private static <T> T remove(List<T> list, T item) {
        T next = next(list, item);
        list.remove(item);
        return next;
    }

    private static <T> T insert(List<T> list, T item) {
        int i = 0;
        while (i < list.size() && inPoint(list.get(i)) <= inPoint(item)) {
            i++;
        }
        list.add(i, item);
        return item;
    }

    private static long inPoint(Object o) {
        if (o instanceof NvsCaption) {
            return ((NvsCaption) o).inPoint;
        }
        if (o instanceof NvsAnimatedSticker) {
            return ((NvsAnimatedSticker) o).inPoint;
        }
        return ((NvsTimelineVideoFx) o).inPoint;
    }
}
