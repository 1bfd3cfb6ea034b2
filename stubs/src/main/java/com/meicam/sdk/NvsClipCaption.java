/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a caption on one video clip, its in and out
 * points counted from the clip's start.
 */
package com.meicam.sdk;

public class NvsClipCaption extends NvsCaption {
    NvsClipCaption(String text, long inPoint, long duration, String captionStylePackageId) {
        super(text, inPoint, duration, captionStylePackageId);
    }

    public long changeInPoint(long newInPoint) {
        inPoint = Math.max(0, Math.min(newInPoint, outPoint));
        return inPoint;
    }

    public long changeOutPoint(long newOutPoint) {
        outPoint = Math.max(newOutPoint, inPoint);
        return outPoint;
    }
}
