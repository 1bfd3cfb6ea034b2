/*
 * Extends the base clip with what a thumbnail track item needs: an asset path, a tail cover path,
 * an aspect ratio, decode flags and span values clamped to the trim range. Several setters return
 * this so calls can be chained.
 */
package com.meicam.libtrack.bean;

public class ThumbnailClip extends BaseTrackClip {

    private float thumbnailAspectRatio;

    /**
     * 在时间线上
     */
    private long spanIn;
    /**
     * Stored exactly as set; it is read back only through getSpanOut.
     */
    private long spanOut;

    private boolean staticMap;

    /**
     * 是否只取关键帧
     */
    private boolean onlyDecodeKeyFrame;

    /**
     * 素材文件地址
     */
    private String assetPath;
    /**
     * 尾帧封面地址
     */
    private String tailCoverPath;

    @Override
    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public long getSpanIn() {
        // Clamps up to trimIn: with trimIn 1,000,000 and spanIn 0 this returns 1,000,000, while
        // the stored field stays 0.
        return spanIn < getTrimIn() ? getTrimIn() : spanIn;
    }

    @Override
    public long getSpanOut() {
        // Clamps down to trimOut the same way: spanOut 9,000,000 with trimOut 6,000,000 returns
        // 6,000,000.
        return spanOut > getTrimOut() ? getTrimOut() : spanOut;
    }

    public String getTailCoverPath() {
        return tailCoverPath;
    }

    public float getThumbnailAspectRatio() {
        return thumbnailAspectRatio;
    }

    public boolean isOnlyDecodeKeyFrame() {
        return onlyDecodeKeyFrame;
    }

    public boolean isStaticMap() {
        return staticMap;
    }

    @Override
    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public ThumbnailClip setOnlyDecodeKeyFrame(boolean onlyDecodeKeyFrame) {
        this.onlyDecodeKeyFrame = onlyDecodeKeyFrame;
        return this;
    }

    @Override
    public void setSpanIn(long spanIn) {
        this.spanIn = spanIn;
    }

    @Override
    public void setSpanOut(long spanOut) {
        this.spanOut = spanOut;
    }

    public ThumbnailClip setStaticMap(boolean staticMap) {
        this.staticMap = staticMap;
        return this;
    }

    public void setTailCoverPath(String tailCoverPath) {
        this.tailCoverPath = tailCoverPath;
    }

    /**
     * The argument is a width-to-height ratio and is stored as given.
     */
    public ThumbnailClip setThumbnailAspectRatio(float widthHeightRatio) {
        this.thumbnailAspectRatio = widthHeightRatio;
        return this;
    }
}
