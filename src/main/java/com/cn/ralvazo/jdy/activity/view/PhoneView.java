/*
 * Paired success and error callbacks for picture codes, message codes, phone binding and logout.
 * Every error callback carries a reason string.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.veltatix.libbase.base.IBaseView;

public interface PhoneView extends IBaseView {
    void onPictureCodeSuccess(String data);

    void onPictureCodeError(String errorReason);

    void onMessageCodeSuccess();

    void onMessageCodeError(String errorReason);

    void onBindPhoneSuccess();

    void onBindPhoneError(String errorReason);

    void onLogoutSuccess();

    void onLogoutError(String errorReason);
}
