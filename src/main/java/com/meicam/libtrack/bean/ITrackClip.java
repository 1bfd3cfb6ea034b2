/*
 * Declares what a track clip exposes: timeline in and out points, trim points, span values, speed,
 * ordering indices, a type tag and display data, plus copying and value comparison. BaseTrackClip
 * supplies most of it; its subclasses add the span fields, and ThumbnailClip also adds the asset
 * path.
 */
package com.meicam.libtrack.bean;

public interface ITrackClip {
    /**
     * 拷贝对象
     */
    ITrackClip copy();

    /**
     * 获取assetPath
     */
    String getAssetPath();

    /**
     * 获取封面源文件地址
     */
    String getCoverPath();

    /**
     * 获取线性入点
     */
    long getInPoint();

    /**
     * Position of the clip inside its track; setIndexInTrack describes when it changes.
     */
    int getIndexInTrack();

    /**
     * 获取最小裁剪时长
     */
    long getMinDuration();

    /**
     * 素材展示的名字
     */
    String getName();

    /**
     * 素材原始时长（在时间线上的展示的）
     */
    long getOriginalDuration();

    /**
     * 获取线性出点
     */
    long getOutPoint();

    /**
     * 获取spanIn
     */
    long getSpanIn();

    /**
     * 获取spanOut
     */
    long getSpanOut();

    /**
     * 获取当前素材的速度信息
     */
    SpeedInfo getSpeedInfo();

    /**
     * 轨道的类型索引，从0开始
     */
    int getTrackIndex();

    /**
     * 获取素材的裁剪入点
     */
    long getTrimIn();

    /**
     * Trim out point, the counterpart of getTrimIn.
     */
    long getTrimOut();

    /**
     * 返回当前对象类型，可区分是哪一轨道，用作数据上的类型判断
     */
    String getType();

    /**
     * 比较两个素材的属性是否相同
     */
    boolean isSameClip(ITrackClip o);

    /**
     * 设置选中素材文件地址
     */
    void setAssetPath(String assetPath);

    /**
     * 设置封面路径
     */
    void setCoverPath(String coverPath);

    /**
     * 修改线性入点时间
     */
    void setInPoint(long inPoint);

    /**
     * 修改顺序时，index会随之变化
     */
    void setIndexInTrack(int indexInTrack);

    /**
     * 素材的最小时长
     */
    void setMinDuration(long minDuration);

    /**
     * Sets the display name that getName returns.
     */
    void setName(String name);

    /**
     * 设置素材原始时长
     */
    void setOriginalDuration(long originalDuration);

    /**
     * 修改线性出点时间
     */
    void setOutPoint(long outPoint);

    /**
     * @see #getSpanIn()
     */
    void setSpanIn(long spanIn);

    /**
     * @see #getSpanOut()
     */
    void setSpanOut(long spanOut);

    /**
     * 设置当前对象的速度信息
     */
    void setSpeedInfo(SpeedInfo speedInfo);

    /**
     * Sets the zero-based track type index that getTrackIndex returns.
     */
    void setTrackIndex(int trackIndex);

    /**
     * 设置当前对象的裁剪入点
     */
    void setTrimIn(long trimIn);

    /**
     * 设置当前对象的裁剪出点
     */
    void setTrimOut(long trimOut);

    /**
     * 更改当前对象类型，可区分是哪一轨道，用作数据上的类型判断
     *
     * @see #getType()
     */
    void setType(String type);
}
