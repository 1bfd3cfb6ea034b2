package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.AdCarouselInfo;
import com.cn.ralvazo.jdy.Bean.TaskInfo;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * Declares the callbacks for the mining screen: ads, tasks, topics, gold amount, no-network and
 * empty states, layout visibility and the end of a refresh.
 */
public interface MiningView extends IBaseView {

    void onNoNetWork();

    void onAdDataSuccessBack(List<AdCarouselInfo> adCarouselInfoList);

    void onTaskInfoSuccessBack(List<TaskInfo> taskInfoList);

    void onSuccessTopicBack(List<TopicInfo> topicInfoList);

    void onEmptyData();

    /**
     * The gold amount arrives as a long.
     */
    void onGetGoldSuccess(long gold);

    /**
     * These two callbacks take no arguments and only signal that a layout should be shown.
     */
    void setAdCarouseLayoutVisible();

    void setSixGridLayoutVisible();

    void onRefreshEnd();
}
