/*
 * Switches youth mode on from a single button. A tap first asks the server for the current
 * parental control mode. A value of -1 sends the user to YoungModeInputPwdActivity to set a
 * password, while any other value posts mode 1 to enable the mode. Only a reply with code 1 opens
 * YoungModeOpenedActivity and records the new state locally through upDateYoungMode; errors and
 * other codes show a toast and leave the user on this screen.
 */
package com.cn.ralvazo.jdy.activity.young;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.YoungModeControlMode;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 打开青少年模式
 */
public class YoungModeActivity extends BaseActivity {

    private AppManager mAppManager = AppManager.getInstance();
    private RequestUtils mRequestUtils = RequestUtils.getInstance();

    @Override
    public int bindLayout() {
        StatusBarUtils.setTextDark(this, true);
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_open_young_mode;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        TitleBar titleBar = findViewById(R.id.yong_title_bar);
        // Centre text is left empty; only the back image does anything, and it finishes this
        // screen.
        titleBar.setTextCenter("");
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                AppManager.getInstance().finishActivity(YoungModeActivity.this);
            }

            @Override
            public void OnCenterTextClick() {
            }

            @Override
            public void OnRightTextClick() {
            }
        });
        TextView openYoung = findViewById(R.id.openYoung);
        openYoung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getParentalControlMode.do";
                // The first request carries no parameters (null), and the second request is
                // started from inside its callback, so the two always run in order.
                mRequestUtils.postAsyn(url, new RequestUtils.DataResultCallback<BaseResult<YoungModeControlMode>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A JsonParseException shows its own message; any other failure shows the
                        // generic network error string.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(YoungModeActivity.this, e.getMessage());
                        } else {
                            ToastUtil.showToast(YoungModeActivity.this, R.string.network_error);
                        }
                    }

                    @Override
                    public void onResponse(BaseResult<YoungModeControlMode> baseResult) {
                        // A null reply or null data ends the handler silently, with no toast; a
                        // reply without a result part shows the generic network error string.
                        if (baseResult == null) {
                            return;
                        }
                        if (baseResult.getResult() == null) {
                            ToastUtil.showToast(YoungModeActivity.this, R.string.network_error);
                            return;
                        }
                        YoungModeControlMode data = baseResult.getResult().getData();
                        if (data == null) {
                            return;
                        }
                        int parentalControlMode = data.getParentalControlMode();
                        if (parentalControlMode == -1) {//需要设置密码，跳转到输入密码页面
                            mAppManager.jumpActivity(YoungModeActivity.this, YoungModeInputPwdActivity.class);
                        } else {//进入单一功能模式
                            // Any value other than -1, including 0 and 1, posts mode=1.
                            String url = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!setParentalControlMode.do";
                            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                            params.add(new OkHttpClientManager.Param("mode", "1"));
                            RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<BaseResult>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    if (e instanceof JsonParseException) {
                                        ToastUtil.showToast(YoungModeActivity.this, e.getMessage());
                                    } else {
                                        ToastUtil.showToast(YoungModeActivity.this, R.string.network_error);
                                    }
                                }

                                @Override
                                public void onResponse(BaseResult result) {
                                    if (result == null) {
                                        return;
                                    }
                                    // Local state changes only after the server confirms with code
                                    // 1; any other code shows the server's message when one is
                                    // present.
                                    if (result.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                                        mAppManager.jumpActivity(YoungModeActivity.this, YoungModeOpenedActivity.class);
                                        upDateYoungMode(true);
                                    } else {
                                        if (result.getResult() != null) {
                                            ToastUtil.showToast(YoungModeActivity.this, result.getResult().getMsg());
                                        }
                                    }
                                }
                            }, params);
                        }
                    }
                }, null);
            }
        });
    }


    /**
     * Writes the flag both to preferences and to the shared CommonData that
     * HomeYoungModeActivity.onDestroy reads. It also resets the saved remaining time to 2400
     * seconds, so the countdown starts at a full 40 minutes when the timer binds.
     */
    private void upDateYoungMode(boolean isOpen) {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        sp.putBoolean("user_open_young_mode", isOpen);
        CommonData.getInstance().getCommonParam().setOpenYoungMode(isOpen);
        sp.putLong("user_young_mode_left_time", 2400L);
    }

}
