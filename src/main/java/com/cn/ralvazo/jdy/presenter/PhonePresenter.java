/*
 * Runs the phone-verification flows against the logon backend: fetching a picture code, requesting
 * an SMS code, binding a new phone and confirming account cancellation. Each method builds a form
 * parameter list and posts it asynchronously through RequestUtils. Results reach the attached
 * PhoneView only through its callbacks. A server code of 1 means success, and any other code goes
 * to an error callback. The picture-code and SMS-code requests send the same requestId, so both
 * must be called on the same presenter instance.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.CheckSmsCodeResult;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.GetMessageCodeResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.PhoneView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager.Param;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.utils.AESUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;

import okhttp3.Request;

public final class PhonePresenter extends Presenter<PhoneView> {
    /**
     * Generated once per presenter and sent as requestId by both getPictureCode and
     * getMessageCode; calls made on different instances send different ids.
     */
    private final String uuid = Util.getUuid();

    /**
     * Requests a picture code; on success the view receives the non-empty data string from the
     * result. A null result or empty data ends the callback without telling the view.
     */
    public final void getPictureCode(final Context context) {
        ArrayList<Param> paramArray = new ArrayList<>();
        paramArray.add(new Param("requestId", this.uuid));
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/logon/v1/AppLogonAction!picCode.do", new RequestUtils.DataResultCallback<BaseResult<String>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A JSON parse failure shows its own message, and String.valueOf turns a null
                // message into "null". Any other exception, such as a failed connection, shows the
                // localized network error.
                String errorMessage = e instanceof JsonParseException ? String.valueOf(e.getMessage()) : context.getResources().getString(R.string.network_error);
                PhonePresenter.this.getView().onPictureCodeError(errorMessage);
            }

            @Override
            public void onResponse(BaseResult<String> response) {
                // Any code other than 1 counts as failure and shows a fixed prompt to fetch a new
                // picture code, without reading the result body.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    PhonePresenter.this.getView().onPictureCodeError("请重新获取图片验证码~");
                    return;
                }

                BaseResult.Result<String> result = response.getResult();
                if (result == null) {
                    return;
                }

                String strData = result.getData();
                if (TextUtils.isEmpty(strData)) {
                    return;
                }

                PhonePresenter.this.getView().onPictureCodeSuccess(strData);
            }
        }, paramArray);
    }

    /**
     * Asks the server to send an SMS code. The phone is AES-encrypted and flagged with
     * encrypted=1, the picture code is sent as given, and requestId repeats this presenter's uuid.
     */
    public final void getMessageCode(final Context context, String phone, String picCode) {
        ArrayList<Param> paramArray = new ArrayList<>();
        paramArray.add(new Param("phone", AESUtil.encrypt(phone)));
        paramArray.add(new Param("picCode", picCode));
        paramArray.add(new Param("requestId", this.uuid));
        paramArray.add(new Param("encrypted", "1"));
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/logon/v1/AppLogonAction!getMessageCode.do?", new RequestUtils.DataResultCallback<GetMessageCodeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMessage = e instanceof JsonParseException ? String.valueOf(e.getMessage()) : context.getResources().getString(R.string.network_error);
                PhonePresenter.this.getView().onMessageCodeError(errorMessage);
            }

            @Override
            public void onResponse(GetMessageCodeResult response) {
                // The result is checked before the code, so a reply with no result body ends
                // silently whatever its code.
                GetMessageCodeResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                // On failure the server's own message from the result is shown; on success a toast
                // confirms the send before the view is told.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    PhonePresenter.this.getView().onMessageCodeError(result.getMsg());
                    return;
                } else {
                    ToastUtils.showShort(context.getResources().getString(R.string.phone_msg_send_success), new Object[0]);
                    PhonePresenter.this.getView().onMessageCodeSuccess();
                }
            }
        }, paramArray);
    }

    /**
     * Verifies the SMS code for a new phone; no requestId is sent here, only the encrypted phone,
     * the code and the encrypted flag.
     */
    public final void bindPhone(final Context context, final String phone, String smsCode) {
        ArrayList<Param> paramArray = new ArrayList<>();
        paramArray.add(new Param("phone", AESUtil.encrypt(phone)));
        paramArray.add(new Param("smsCode", smsCode));
        paramArray.add(new Param("encrypted", "1"));
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/logon/v1/AppLogonAction!checkCodeForNewPhone.do?", new RequestUtils.DataResultCallback<CheckSmsCodeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMessage = e instanceof JsonParseException ? String.valueOf(e.getMessage()) : context.getResources().getString(R.string.network_error);
                PhonePresenter.this.getView().onBindPhoneError(errorMessage);
            }

            @Override
            public void onResponse(CheckSmsCodeResult response) {
                CheckSmsCodeResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    PhonePresenter.this.getView().onBindPhoneError(result.getMsg());
                    return;
                } else {
                    CheckSmsCodeResult.Result.Data data = result.getData();
                    if (data == null) {
                        return;
                    }

                    // Login info is refreshed and the plain phone number is stored under "phone"
                    // before the view hears of success, so the new values are in place when its
                    // callback runs.
                    LoginManager.getInstance().updateLoginInfo(context, data);
                    (new SharedPreferencesUtil(context)).putString("phone", phone);
                    PhonePresenter.this.getView().onBindPhoneSuccess();
                }
            }
        }, paramArray);
    }

    /**
     * Sends the same parameters as bindPhone to the cancellation endpoint; on success only the
     * view is notified and no local state changes.
     */
    public final void logout(final Context context, String phone, String smsCode) {
        ArrayList<Param> paramArray = new ArrayList<>();
        paramArray.add(new Param("phone", AESUtil.encrypt(phone)));
        paramArray.add(new Param("smsCode", smsCode));
        paramArray.add(new Param("encrypted", "1"));
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/logon/v1/AppLogonAction!checkCodeForCancel.do?", new RequestUtils.DataResultCallback<CheckSmsCodeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMessage = e instanceof JsonParseException ? String.valueOf(e.getMessage()) : context.getResources().getString(R.string.network_error);
                PhonePresenter.this.getView().onLogoutError(errorMessage);
            }

            @Override
            public void onResponse(CheckSmsCodeResult response) {
                CheckSmsCodeResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    PhonePresenter.this.getView().onLogoutError(result.getMsg());
                    return;
                } else {
                    PhonePresenter.this.getView().onLogoutSuccess();
                }
            }
        }, paramArray);
    }
}
