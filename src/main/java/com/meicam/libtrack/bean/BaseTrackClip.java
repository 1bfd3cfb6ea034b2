/*
 * Holds the timing, trim and speed state shared by clips on an editing track, with plain getters
 * and setters that other code fills in directly. copy produces a new object by way of an
 * intermediate string, and isSameClip compares only the timing, trim, duration and speed values.
 * Asset and cover paths are not stored here: the getters return null and the setters do nothing
 * unless a subclass overrides them.
 */
package com.meicam.libtrack.bean;

import com.google.gson.Gson;

public abstract class BaseTrackClip implements ITrackClip {
    /**
     * 视频轨类型
     */
    public static final String CLIP_VIDEO = "video";
    /**
     * 图片轨
     */
    public static final String CLIP_IMAGE = "image";

    /**
     * 最小裁剪时长，0.8s
     */
    public static final long MIN_DURATION = 800000L;
    /**
     * inPoint and outPoint are stored independently, and nothing here checks that outPoint is not
     * before inPoint.
     */
    private long inPoint;
    private long outPoint;

    /**
     * 字幕轨
     */
    public static final String CLIP_CAPTION = "caption";

    /**
     * 素材轨中的类型
     */
    private String type;

    /**
     * 轨道类型的顺序，0表示第一
     */
    private int trackIndex;

    /**
     * Position of the clip within its track; unlike the timing fields it is not part of
     * isSameClip.
     */
    private int indexInTrack;

    /**
     * 素材的裁剪入点
     */
    private long trimIn;
    /**
     * Trim out point, the counterpart of trimIn; no setter checks it against trimIn or
     * originalDuration.
     */
    private long trimOut;
    /**
     * 素材原始时长（在时间线上，经过倍速后的时间）
     */
    private long originalDuration;
    /**
     * 只允许裁剪的最小时长
     */
    private long minDuration = MIN_DURATION;
    /**
     * 展示的名字
     */
    private String name;

    /**
     * Starts null, and isSameClip reads the speed from both clips, so both need a SpeedInfo set
     * before they are compared.
     */
    private SpeedInfo speedInfo;

    @Override
    public ITrackClip copy() {
        // Passes this object to Gson.toJson, then passes the resulting string and the runtime class to
        // fromJson, so the result is requested as the subclass type rather than as BaseTrackClip.
        Gson jsonHelper = new Gson();
        return jsonHelper.fromJson(jsonHelper.toJson(this), getClass());
    }

    /**
     * 比较对象内部的属性是否相等，不用==
     */
    @Override
    public boolean isSameClip(ITrackClip o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseTrackClip)) {
            return false;
        }
        BaseTrackClip clip = (BaseTrackClip)o;

        // type, trackIndex, indexInTrack, name and subclass fields such as the spans are not
        // compared, so clips of two different subclasses with equal timing count as the same.
        // Double.compare gives 0 for 1.0 against 1.0, and unlike == it matches NaN with NaN and
        // tells 0.0 from -0.0.
        return inPoint == clip.inPoint
                && outPoint == clip.outPoint
                && trimIn == clip.trimIn
                && trimOut == clip.trimOut
                && originalDuration == clip.originalDuration
                && minDuration == clip.minDuration
                && Double.compare(speedInfo.getSpeed(), clip.getSpeedInfo().getSpeed()) == 0;
    }

    /**
     * 转换为string字符串显示在log日志中
     */
    @Override
    public String toString() {
        // Leaves out indexInTrack, name, minDuration and the speed.
        return "BaseTrackClip{" + "type=" + this.getType() + ",trackIndex=" + this.getTrackIndex() + ",inPoint=" + this.getInPoint() + ",outPoint=" + this.getOutPoint() + ",trimIn=" + this.getTrimIn() + ",trimOut=" + this.getTrimOut() + ",originalDuration=" + this.getOriginalDuration() + "}";
    }

    @Override
    public String getAssetPath() {
        // Returns null here; ThumbnailClip overrides it to return a stored path.
        return null;
    }

    @Override
    public String getCoverPath() {
        return null;
    }

    @Override
    public long getInPoint() {
        return inPoint;
    }

    @Override
    public int getIndexInTrack() {
        return indexInTrack;
    }

    @Override
    public long getMinDuration() {
        return minDuration;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getOriginalDuration() {
        return originalDuration;
    }

    @Override
    public long getOutPoint() {
        return outPoint;
    }

    @Override
    public SpeedInfo getSpeedInfo() {
        return speedInfo;
    }

    @Override
    public int getTrackIndex() {
        return trackIndex;
    }

    @Override
    public long getTrimIn() {
        return trimIn;
    }

    @Override
    public long getTrimOut() {
        return trimOut;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Ignores the value; only a subclass that overrides it keeps a path.
     */
    @Override
    public void setAssetPath(String assetPath) {
    }

    @Override
    public void setCoverPath(String coverPath) {
    }

    @Override
    public void setInPoint(long inPoint) {
        this.inPoint = inPoint;
    }

    @Override
    public void setIndexInTrack(int indexInTrack) {
        this.indexInTrack = indexInTrack;
    }

    @Override
    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setOriginalDuration(long originalDuration) {
        this.originalDuration = originalDuration;
    }

    @Override
    public void setOutPoint(long outPoint) {
        this.outPoint = outPoint;
    }

    @Override
    public void setSpeedInfo(SpeedInfo speedInfo) {
        this.speedInfo = speedInfo;
    }

    @Override
    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @Override
    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
    }

    @Override
    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }
}
