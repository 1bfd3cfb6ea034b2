/*
 * Callbacks a presenter uses to hand topic search results and the six-grid topic list to the view.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface AddTopicView extends IBaseView {
    void onSearchTopicSuccess(List<TopicInfo> searchList);

    void onSixGridTopicsSuccess(List<TopicInfo> topicList);
}
