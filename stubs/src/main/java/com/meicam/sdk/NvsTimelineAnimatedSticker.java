/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): an animated sticker over a time range of a
 * timeline.
 */
package com.meicam.sdk;

public class NvsTimelineAnimatedSticker extends NvsAnimatedSticker {
    NvsTimelineAnimatedSticker(long inPoint, long duration, String packageId) {
        super(inPoint, duration, packageId);
    }

    public long changeOutPoint(long newOutPoint) {
        outPoint = Math.max(newOutPoint, inPoint);
        return outPoint;
    }
}
