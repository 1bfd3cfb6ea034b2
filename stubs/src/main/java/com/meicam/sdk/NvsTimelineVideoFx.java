/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): an effect laid over a time range of a timeline
 * (filters, time effects, painting); its range and parameters are kept as state.
 */
package com.meicam.sdk;

public class NvsTimelineVideoFx extends NvsFx {
    long inPoint;
    long outPoint;
    private NvsPaintingEffectContext paintingContext;

    NvsTimelineVideoFx(int fxType, String nameOrId, long inPoint, long duration) {
        super(fxType, nameOrId);
        this.inPoint = inPoint;
        this.outPoint = inPoint + duration;
    }

    public int getTimelineVideoFxType() {
        return fxType;
    }

    public String getBuiltinTimelineVideoFxName() {
        return builtinName;
    }

    public String getTimelineVideoFxPackageId() {
        return packageId;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return outPoint;
    }

    public long changeOutPoint(long newOutPoint) {
        outPoint = Math.max(newOutPoint, inPoint);
        return outPoint;
    }

    /** The stroke list of a "Painting Effect"; null for any other effect. */
    public NvsPaintingEffectContext getPaintingEffectContext() {
        if (paintingContext == null && "Painting Effect".equals(builtinName)) {
            paintingContext = new NvsPaintingEffectContext();
        }
        return paintingContext;
    }
}
