package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * Declares the paged video-list callbacks, where success and error both carry isLoadMore and
 * hasMore flags.
 */
public interface MerchantRecommendView extends IBaseView {

    void getTypeListSuccess(List<VideoItem> typeList, boolean isLoadMore, boolean hasMore);

    void getTypeListError(String msg, boolean isLoadMore, boolean hasMore);
}
