package com.cn.ralvazo.jdy.activity.view;

import com.veltatix.libbase.base.IBaseView;

/**
 * Praise-privacy update results. UserInfoCollectActivity sets its like switch to the inverse of
 * praisePrivate.
 */
public interface UserInfoCollectView extends IBaseView {
    void onUpdatePraiseSuccess(boolean praisePrivate);

    void onUpdatePraiseError(String errorReason);
}
