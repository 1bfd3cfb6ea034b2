/*
 * Provides empty default callbacks for track interactions, so a subclass overrides only the events
 * it handles.
 */
package com.meicam.libtrack.listener;

import com.meicam.libtrack.bean.ITrackClip;

public abstract class OperationListener {
    /**
     * 添加素材的点击监听
     */
    public void onAddThumbnailClick() {
    }

    /**
     * 素材开始剪切，新的时间线
     *
     * @param left true，表示剪切头部
     */
    public void onSpanChanged(ITrackClip clip, boolean left, boolean needScroll) {
    }

    public boolean onThumbnailMove(int fromPos, int toPos) {
        //返回true，表示允许移动
        return true;
    }

    /**
     * 视频轨结尾点击
     */
    public void onThumbnailTailClick(int inTrackIndex) {

    }

    /**
     * Does nothing by default; a subclass receives the time and whether a clip is framed now.
     */
    public void onThumbnailTouch(long time, boolean spanShown) {
    }

    /**
     * 素材片段剪切，没有时间线的变化
     *
     * @param left true，表示剪切头部
     */
    public void onThumbnailTrim(ITrackClip clip, boolean left) {
    }

    /**
     * Does nothing by default; a subclass receives the time, whether the user scrolled, and the new
     * and old scroll offsets.
     */
    public void onTimeScroll(long time, boolean fromUser, int scrollX, int oldScrollX) {

    }

    public void onVoiceChange(boolean isSilent) {
    }
}
