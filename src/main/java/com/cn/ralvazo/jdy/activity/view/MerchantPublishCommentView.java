/*
 * Callbacks reporting whether publishing a merchant comment succeeded or failed with a message,
 * and delivering the built comment tag list.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.cn.ralvazo.jdy.Bean.MerchantCommentTagItem;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface MerchantPublishCommentView extends IBaseView {
    void publishCommentSuccess();

    void publishCommentFailed(String errorMsg);

    void buildMerchantCommentTagListSuccess(List<MerchantCommentTagItem> tagItemList);
}
