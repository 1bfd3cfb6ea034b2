package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * Declares the paged video-list callbacks for a topic.
 */
public interface TopicAboutVideoView extends IBaseView {

    /**
     * Success carries isFirst while error carries hasMore, so the two callbacks do not share the
     * same flags.
     */
    void getTypeListSuccess(List<VideoItem> typeList, boolean isLoadMore, boolean isFirst);
    void getTypeListError(String msg, boolean isLoadMore, boolean hasMore);
}
