/*
 * Tells a listener which media tab, video or image, is now selected.
 */
package com.cn.ralvazo.jdy.interfaces;

public interface OnMediaListener {
    /**
     * 当前Tab类型
     * true 视频
     * false 图片
     *
     * */
    void onMediaTab(boolean isVideo);
}
