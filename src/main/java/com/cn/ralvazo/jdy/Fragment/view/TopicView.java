package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * Declares the result callbacks for the paged topic list, which TopicFragment implements.
 */
public interface TopicView extends IBaseView {

    /**
     * In TopicFragment, isLoadMore true appends the list and false replaces it.
     */
    void onTopicListLoadSuccess(List<TopicInfo> topicInfoList, boolean isLoadMore);

    void onTopicLoadFailed(String errorString, boolean isLoadMore);
}
