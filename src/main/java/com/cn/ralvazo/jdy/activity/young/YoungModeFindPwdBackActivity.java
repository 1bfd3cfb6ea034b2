/*
 * First step of recovering the parental-control PIN: the user enters a phone number, the picture
 * code and an SMS code, and on success moves to YoungModeInputPwdActivity in reset mode. One
 * request id, made once in initData, is sent with the picture-code fetch, the SMS request and the
 * final reset call. Tapping the picture fetches a new one. Tapping the SMS button checks the phone
 * and the network, then requests a code and starts a 60-second countdown. Text watchers on all
 * three fields re-run setNextOperateEnable, so Next works only when every field is filled and the
 * phone passes Util.isMobileNO.
 */
package com.cn.ralvazo.jdy.activity.young;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.GetMessageCodeResult;
import com.cn.ralvazo.jdy.Bean.GetPicCodeResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.AESUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.YoungModeCountDownTimerUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 忘记密码之后更新密码第一步,输入手机 /图形验证码/ 短信验证码 输入完成之后跳转到下一个页面
 */

public class YoungModeFindPwdBackActivity extends BaseActivity {

    private TextView mGetCheckCode, subTitle, next, title;
    private RoundImageView mPicCode;
    private EditText etPhone, etPicCode, etMsgCode;
    /**
     * Generated once per activity instance. getPicCode, getMessageCode and the Next handler all
     * send this same value as requestId, and refreshing the picture reuses it instead of making a
     * new one.
     */
    private String mRequestId;
    private Context mContext;
    private boolean pwdInputComplete;
    private String pwd;
    private AppManager mAppManager = AppManager.getInstance();

    @Override
    public int bindLayout() {
        StatusBarUtils.setTextDark(this,true);
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_open_young_mode_find_pwd_back;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The order matters here. mContext must be set before getPicCode, whose callbacks use it,
        // and the button check runs first so Next starts disabled while the fields are empty. This
        // method also relies on initView having assigned the views.
        this.mContext = this;
        setNextOperateEnable();
        //请求id，后面传参用的
        mRequestId = Util.getUuid();
        //请求图形验证码
        getPicCode();
    }

    @Override
    public void initView() {
        next = (TextView) findViewById(R.id.next);
        mGetCheckCode = (TextView) findViewById(R.id.message_code);
        mPicCode = (RoundImageView) findViewById(R.id.bitmap_code);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPicCode = (EditText) findViewById(R.id.et_bitmap);
        etMsgCode = (EditText) findViewById(R.id.et_code);
        ImageButton backBtn = (ImageButton) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppManager.finishActivity();
            }
        });


        mGetCheckCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: empty, then format, then network. Each one stops with
                // its own centered toast.
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(getResources().getString(R.string.phone_not_empty));
                    return;
                }
                if (!Util.isMobileNO(etPhone.getText().toString().trim())) {
                    showToast(getResources().getString(R.string.phone_error));
                    return;
                }
                if (!CheckNetwork.checkNetWork(mContext)) {
                    showToast(getResources().getString(R.string.network_error));
                    return;
                }
                //请求获取短信验证码
                mGetCheckCode.setClickable(false);
                // The button is disabled before the request and re-enabled in both callbacks, so
                // repeated taps cannot stack requests while one is pending.
                getMessageCode();
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reset call carries requestId plus the raw, untrimmed text of the
                // picture-code and SMS-code fields.
                ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                params.add(new OkHttpClientManager.Param("requestId", mRequestId));
                params.add(new OkHttpClientManager.Param("picCode", etPicCode.getText().toString()));
                params.add(new OkHttpClientManager.Param("smsCode", etMsgCode.getText().toString()));
                RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!resetParentalControlSecret.do",
                        new RequestUtils.DataResultCallback<BaseResult>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                if (e instanceof JsonParseException) {
                                    ToastUtil.showToast(YoungModeFindPwdBackActivity.this, e.getMessage());
                                } else {
                                    ToastUtil.showToast(YoungModeFindPwdBackActivity.this, R.string.network_error);
                                }
                            }

                            @Override
                            public void onResponse(BaseResult result) {
                                if (result == null) { return;}
                                // On success, the next screen receives fromActivity set to
                                // FROM_WHAT_FIND_PWD_CONFIRM, the value
                                // YoungModeConfirmPwdActivity uses to choose its reset branch. No
                                // PIN is put in this bundle.
                                if (result.getCode()==Constants.REQUEST_RETURN_CODE_SUCCESS){
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("fromActivity", YoungModeConfirmPwdActivity.FROM_WHAT_FIND_PWD_CONFIRM);
                                    mAppManager.jumpActivity(YoungModeFindPwdBackActivity.this, YoungModeInputPwdActivity.class, bundle);
                                }else{
                                    if (result.getResult()!=null){
                                        String msg = result.getResult().getMsg();
                                        ToastUtil.showToast(YoungModeFindPwdBackActivity.this,msg);
                                    }
                                }
                            }
                        }, params);

            }
        });
        //验证码图片
        mPicCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image stays unclickable until one of getPicCode's callbacks fires, so only
                // one refresh is in flight at a time.
                mPicCode.setClickable(false);
                getPicCode();
            }
        });

        // Each keystroke in any of the three fields re-evaluates the Next button, so it follows
        // the current text with no separate submit check.
        etPicCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setNextOperateEnable();
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        etMsgCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setNextOperateEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setNextOperateEnable();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取短信验证码
     */
    private void getMessageCode() {

        String phone = etPhone.getText().toString();
        // The phone number is sent encrypted through AESUtil, together with an encrypted parameter
        // set to 1.
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("phone", AESUtil.encrypt(phone));

        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("requestId", mRequestId);

        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("encrypted", "1");

        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/logon/v1/AppLogonAction!getMessageCode.do?",
                new RequestUtils.DataResultCallback<GetMessageCodeResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The button is re-enabled on failure so the user can retry. A parse error
                        // shows its own message, and anything else shows the network error text.
                        mGetCheckCode.setClickable(true);
                        if (e instanceof JsonParseException) {
                            showToast(e.getMessage());
                        } else {
                            showToast(mContext.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(GetMessageCodeResult response) {
                        // Re-enabled before the null checks, so a null response or null result
                        // returns quietly with the button usable but no toast and no countdown.
                        mGetCheckCode.setClickable(true);
                        if (response == null) {
                            return;
                        }
                        GetMessageCodeResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        // Code 1 means success. Any other code shows the server message from the
                        // result.
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            showToast(result.getMsg());
                        } else {
                            showToast("已为您发送验证码，请查收");
                            etMsgCode.requestFocus();
                            // After the success toast, focus moves to the SMS-code field. A
                            // YoungModeCountDownTimerUtils then drives the SMS button for 60000 ms
                            // in 1000 ms steps, which is 60 ticks.
                            YoungModeCountDownTimerUtils downTimer = new YoungModeCountDownTimerUtils(mGetCheckCode, 60000, 1000);
                            downTimer.start();
                        }
                    }
                }, params);
    }

    /**
     * 获取图形验证码
     */
    private void getPicCode() {
        // Posts the current request id and loads the returned image into mPicCode.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("requestId", mRequestId));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/logon/v1/AppLogonAction!picCode.do",
                new RequestUtils.DataResultCallback<GetPicCodeResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mPicCode.setClickable(true);
                        // Only failures that are not parse errors show a toast. A
                        // JsonParseException leaves the old image in place with no message.
                        if (!(e instanceof JsonParseException)) {
                            ToastUtil.showToast(mContext,
                                    mContext.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(GetPicCodeResult response) {
                        // Re-enabled first, so a tap can retry no matter which early return below
                        // is taken.
                        mPicCode.setClickable(true);
                        if (response == null) {
                            return;
                        }
                        GetPicCodeResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        int code = response.getCode();
                        // A code other than 1 asks the user to refresh. An empty data string
                        // further down also leaves the old image unchanged.
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            ToastUtil.showToast(mContext, "刷新页面重新获取图片验证码~");
                            return;
                        }
                        String data = result.getData();
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }

                        // Util.stringtoBitmap turns the returned data string into a Bitmap, which
                        // is shown in the rounded image view.
                        Bitmap ap = Util.stringtoBitmap(data);
                        mPicCode.setImageBitmap(ap);

                    }
                }, params);
    }

    /**
     * 设置当前页面【下一步】按钮点击有效
     */
    private void setNextOperateEnable() {
        // Next is enabled only when the phone is non-empty and passes Util.isMobileNO after
        // trimming, and both code fields are non-empty. For example, a valid phone with an empty
        // SMS field keeps it disabled. The length of the codes is not checked.
        if (TextUtils.isEmpty(etPhone.getText()) ||
                !Util.isMobileNO(etPhone.getText().toString().trim())
                || TextUtils.isEmpty(etMsgCode.getText()) ||
                TextUtils.isEmpty(etMsgCode.getText().toString()) ||
                TextUtils.isEmpty(etPicCode.getText()) ||
                TextUtils.isEmpty(etPicCode.getText().toString())) {
            next.setClickable(false);
            next.setEnabled(false);
            next.setBackground(getResources().getDrawable(R.drawable.bg_open_young_mode_disable));
        } else {
            next.setClickable(true);
            next.setEnabled(true);
            next.setBackground(getResources().getDrawable(R.drawable.bg_open_young_mode));
        }
    }

    /**
     * Shows a toast through ToastUtils, centered and offset 200 downward. It is used for the phone
     * and SMS messages, while the picture-code and reset callbacks use ToastUtil.
     */
    private void showToast(String message) {
        ToastUtils.make().setGravity(Gravity.CENTER, 0, 200).show(message);
    }

}
