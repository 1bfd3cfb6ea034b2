/*
 * Callbacks for the merchant screen: merchant info loaded, load or network failures, and signing
 * results with status and error message.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.cn.ralvazo.jdy.Bean.MerchantInfo;
import com.veltatix.libbase.base.IBaseView;

public interface MerchantView extends IBaseView {

    void onLoadMerchantInfoSuccess(MerchantInfo info, boolean loadMoreComments);

    void onLoadMerchantFailed();

    void onNetError();

    void signFinish(boolean status, String errorMsg);

    void signStatus(boolean status);
}
