package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.MerchantCommentItem;
import com.cn.ralvazo.jdy.Bean.MerchantCommentTagItem;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * Declares the callbacks for a merchant's comment tags and for its paged comment list.
 */
public interface MerchantCommentView extends IBaseView {

    void buildMerchantCommentTagListSuccess(List<MerchantCommentTagItem> items);

    /**
     * Both the list result and the failure carry the same isLoadMore and hasMore flags.
     */
    void onLoadCommentList(List<MerchantCommentItem> items, boolean isLoadMore, boolean hasMore);

    void onLoadCommentFailed(boolean isLoadMore, boolean hasMore);
}
