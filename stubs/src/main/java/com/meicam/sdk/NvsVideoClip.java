/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a video or image clip on a video track, with its
 * effects, clip captions, rotation, reverse play and image motion settings kept as state.
 */
package com.meicam.sdk;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class NvsVideoClip extends NvsClip {
    private static final int VIDEO_CLIP_TYPE_AV = 0;
    private static final int VIDEO_CLIP_TYPE_IMAGE = 1;

    private final List<NvsVideoFx> fxList = new ArrayList<>();
    private final List<NvsClipCaption> captions = new ArrayList<>();
    private final NvsSize size;
    private int extraVideoRotation;
    private boolean playInReverse;
    private boolean imageMotionAnimationEnabled = true;
    private int imageMotionMode;
    private int sourceBackgroundMode;
    private RectF startROI;
    private RectF endROI;

    NvsVideoClip(NvsTrack track, String filePath, NvsAVFileInfo info, long trimIn, long trimOut, long inPoint) {
        super(track, filePath, info, trimIn, trimOut, inPoint);
        size = info.getVideoStreamDimension(0);
        startROI = new RectF(-size.width / 2f, size.height / 2f, size.width / 2f, -size.height / 2f);
        endROI = new RectF(startROI);
    }

    @Override
    NvsClip part(long partTrimIn, long partTrimOut, long partInPoint) {
        NvsVideoClip clip = new NvsVideoClip(track, filePath, info, partTrimIn, partTrimOut, partInPoint);
        clip.extraVideoRotation = extraVideoRotation;
        clip.playInReverse = playInReverse;
        clip.imageMotionAnimationEnabled = imageMotionAnimationEnabled;
        clip.imageMotionMode = imageMotionMode;
        clip.sourceBackgroundMode = sourceBackgroundMode;
        clip.fxList.addAll(fxList);
        return clip;
    }

    public int getVideoType() {
        return still ? VIDEO_CLIP_TYPE_IMAGE : VIDEO_CLIP_TYPE_AV;
    }

    public NvsVideoFx appendBuiltinFx(String name) {
        NvsVideoFx fx = new NvsVideoFx(NvsFx.TYPE_BUILTIN, name);
        fxList.add(fx);
        return fx;
    }

    public int getExtraVideoRotation() {
        return extraVideoRotation;
    }

    /** A NvsVideoStreamInfo.VIDEO_ROTATION_* code. */
    public void setExtraVideoRotation(int rotation) {
        extraVideoRotation = rotation;
    }

    public void setPlayInReverse(boolean reverse) {
        playInReverse = reverse;
    }

    public void setImageMotionAnimationEnabled(boolean enabled) {
        imageMotionAnimationEnabled = enabled;
    }

    public void setImageMotionMode(int mode) {
        imageMotionMode = mode;
    }

    public void setSourceBackgroundMode(int mode) {
        sourceBackgroundMode = mode;
    }

    /** The image's region at the clip's start, in canonical coordinates (y up). */
    public RectF getStartROI() {
        return new RectF(startROI);
    }

    public RectF getEndROI() {
        return new RectF(endROI);
    }

    public void setImageMotionROI(RectF start, RectF end) {
        startROI = new RectF(start);
        endROI = new RectF(end);
    }

    /** Adds a caption whose in point and duration count from the clip's start. */
    public NvsClipCaption addCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        NvsClipCaption caption = new NvsClipCaption(text, inPoint, duration, captionStylePackageId);
        int i = 0;
        while (i < captions.size() && captions.get(i).inPoint <= inPoint) {
            i++;
        }
        captions.add(i, caption);
        return caption;
    }

    public NvsClipCaption getFirstCaption() {
        return captions.isEmpty() ? null : captions.get(0);
    }

    public NvsClipCaption getLastCaption() {
        return captions.isEmpty() ? null : captions.get(captions.size() - 1);
    }

    public NvsClipCaption getNextCaption(NvsClipCaption caption) {
        int i = captions.indexOf(caption);
        return i >= 0 && i + 1 < captions.size() ? captions.get(i + 1) : null;
    }

    public NvsClipCaption getPrevCaption(NvsClipCaption caption) {
        int i = captions.indexOf(caption);
        return i > 0 ? captions.get(i - 1) : null;
    }

    /** Removes the caption and returns the one after it. */
    public NvsClipCaption removeCaption(NvsClipCaption caption) {
        NvsClipCaption next = getNextCaption(caption);
        captions.remove(caption);
        return next;
    }
}
