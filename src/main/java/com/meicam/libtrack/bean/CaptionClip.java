/*
 * Builds a caption clip from an NvsClipCaption and keeps its own span values, which create always
 * sets to 0.
 */
package com.meicam.libtrack.bean;

import com.meicam.sdk.NvsClipCaption;

public class CaptionClip extends BaseTrackClip {

    private long spanIn;
    private long spanOut;

    @Override
    public long getSpanIn() {
        return spanIn;
    }

    @Override
    public long getSpanOut() {
        return spanOut;
    }

    public static CaptionClip create(NvsClipCaption clipCaption, long trimIn, long trimOut) {
        CaptionClip captionClip = new CaptionClip();
        captionClip.setSpanIn(0);
        captionClip.setSpanOut(0);
        // The in and out points are shifted by the trimIn argument, while the trim fields take the
        // caption's unshifted points: a caption at 2,000,000 to 5,000,000 with trimIn 1,000,000
        // gives inPoint 3,000,000, outPoint 6,000,000, trimIn 2,000,000 and trimOut 5,000,000.
        captionClip.setInPoint(clipCaption.getInPoint() + trimIn);
        captionClip.setOutPoint(clipCaption.getOutPoint() + trimIn);
        captionClip.setTrimIn(clipCaption.getInPoint());
        captionClip.setTrimOut(clipCaption.getOutPoint());
        captionClip.setSpeedInfo(new SpeedInfo());
        captionClip.setTrackIndex(0);
        captionClip.setType(BaseTrackClip.CLIP_CAPTION);
        captionClip.setIndexInTrack(0);
        // The trimOut argument is used only here: trimIn 1,000,000 and trimOut 10,000,000 give
        // 9,000,000. The minimum duration then becomes 1,000,000 instead of MIN_DURATION.
        captionClip.setOriginalDuration(trimOut - trimIn);
        captionClip.setMinDuration(1000000L);
        return captionClip;
    }

    @Override
    public void setSpanIn(long spanIn) {
        this.spanIn = spanIn;
    }

    @Override
    public void setSpanOut(long spanOut) {
        this.spanOut = spanOut;
    }
}
