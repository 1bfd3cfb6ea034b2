/*
 * Delivers a privacy request's result list to the view, or the error reason when the request
 * fails.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.cn.ralvazo.jdy.Bean.PrivacyUnifyResult;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

public interface PrivacyUnifyView extends IBaseView {
    void onRequestSuccess(List<PrivacyUnifyResult> data);

    void onRequestError(String errorReason);
}
