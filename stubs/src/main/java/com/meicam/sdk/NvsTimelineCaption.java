/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a caption over a time range of a timeline.
 */
package com.meicam.sdk;

public class NvsTimelineCaption extends NvsCaption {
    NvsTimelineCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        super(text, inPoint, duration, captionStylePackageId);
    }

    public long changeOutPoint(long newOutPoint) {
        outPoint = Math.max(newOutPoint, inPoint);
        return outPoint;
    }
}
