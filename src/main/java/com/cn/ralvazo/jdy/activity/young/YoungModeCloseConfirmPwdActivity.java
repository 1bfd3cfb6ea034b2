/*
 * Password check screen shared by four entry points, chosen by the fromActivity extra: closing
 * youth mode from the youth home screen (0) or from the main home (1), changing the password (2),
 * and asking for more time (3). A VerifiyCodeView enables the next button only when exactly four
 * characters are entered. Tapping it sends the secret to the server, and a reply code of 1 leads
 * to the branch for that entry point. Closing posts mode 0 and starts HomeActivity, changing the
 * password forwards the verified secret to YoungModeInputPwdActivity, and more time returns
 * RESULT_OK to the caller.
 */
package com.cn.ralvazo.jdy.activity.young;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.view.codeview.VerifiyCodeView;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import java.util.ArrayList;

import okhttp3.Request;

public class YoungModeCloseConfirmPwdActivity extends BaseActivity {

    private TextView next;
    private VerifiyCodeView mVerify;
    private TextView title;
    private TextView pwdTip, findPwd;
    private RelativeLayout findPwdLayout;
    /**
     * Last complete entry from the code view; it is sent as the secret and forwarded as
     * originSecret.
     */
    private String pwd;//输入的密码
    public static final int FROM_WHAT_CLOSE_YOUNG_MODE_HOME_YOUNG = 0;//来自首页青少年模式页面:关闭青少年
    public static final int FROM_WHAT_CLOSE_YOUNG_MODE_HOME = 1;//来自首页：关闭青少年
    public static final int FROM_WHAT_CHANGE_PWD = 2;//来自设置，修改密码
    public static final int FROM_WHAT_YOUNG_MODE_FOR_MORE_TIME = 3;//来自：更多使用时间
    /**
     * Defaults to 0 when there are no extras or no fromActivity key, so a bare launch takes the
     * close-from-youth-home path.
     */
    private int fromWhat;
    /**
     * True only while the view holds exactly four characters; it guards the next click.
     */
    private boolean pwdInputComplete;
    private AppManager mAppManager = AppManager.getInstance();

    @Override
    public int bindLayout() {
        StatusBarUtils.setTextDark(this, true);
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_close_young_mode_confirm_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Relies on initView having already assigned next, title, pwdTip and findPwdLayout; the
        // button starts disabled until four characters are typed.
        setNextOperateEnable(false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromWhat = extras.getInt("fromActivity", 0);
        }
        // Only values 2 and 3 change the text; 0 and 1 keep the layout's defaults.
        if (fromWhat == FROM_WHAT_CHANGE_PWD) {
            title.setText(getString(R.string.activity_setting_young_mode_open_change_pwd));
            pwdTip.setText(getString(R.string.activity_setting_young_mode_change_pwd_origin));
        }
        if (FROM_WHAT_YOUNG_MODE_FOR_MORE_TIME == fromWhat) {
            title.setText(getString(R.string.activity_setting_young_mode));
        }
        // The find-password row is shown for every entry point.
        findPwdLayout.setVisibility(View.VISIBLE);
    }

    private void setNextOperateEnable(boolean enable) {
        // Both the clickable and enabled states are toggled, and the background swaps between the
        // normal and disabled drawables to match.
        next.setClickable(enable);
        next.setEnabled(enable);
        if (enable) {
            next.setBackground(getResources().getDrawable(R.drawable.bg_open_young_mode));
        } else {
            next.setBackground(getResources().getDrawable(R.drawable.bg_open_young_mode_disable));
        }
    }

    @Override
    public void initView() {
        next = findViewById(R.id.next);
        title = findViewById(R.id.title);
        pwdTip = findViewById(R.id.pwd_tip);
        findPwdLayout = findViewById(R.id.findPwd);
        findPwd = findViewById(R.id.findPwdBack);
        mVerify = findViewById(R.id.pwd_view);
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppManager.finishActivity();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验输入的密码
                if (!pwdInputComplete) {
                    return;
                }
                // The server checks the entered secret; only code 1 goes on, and any other code
                // shows the server's message.
                String url = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getParentalControlSecret.do";
                ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                params.add(new OkHttpClientManager.Param("secret", pwd));
                RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<BaseResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(YoungModeCloseConfirmPwdActivity.this, e.getMessage());
                        } else {
                            ToastUtil.showToast(YoungModeCloseConfirmPwdActivity.this, R.string.network_error);
                        }
                    }

                    @Override
                    public void onResponse(BaseResult result) {
                        if (result == null) {
                            return;
                        }
                        if (result.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            // Values 0 and 1 both turn the mode off on the server with mode=0
                            // before leaving.
                            if (fromWhat == FROM_WHAT_CLOSE_YOUNG_MODE_HOME || fromWhat == FROM_WHAT_CLOSE_YOUNG_MODE_HOME_YOUNG) {
                                String urlClose = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!setParentalControlMode.do";
                                ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                                params.add(new OkHttpClientManager.Param("mode", "0"));
                                RequestUtils.getInstance().postAsyn(urlClose, new RequestUtils.DataResultCallback<BaseResult>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        if (e instanceof JsonParseException) {
                                            ToastUtil.showToast(YoungModeCloseConfirmPwdActivity.this, e.getMessage());
                                        } else {
                                            ToastUtil.showToast(YoungModeCloseConfirmPwdActivity.this, R.string.network_error);
                                        }
                                    }

                                    @Override
                                    public void onResponse(BaseResult result) {
                                        if (result == null) {
                                            return;
                                        }
                                        if (result.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                                            // Only value 1 sets the flag;
                                            // HomeYoungModeActivity.onDestroy consumes it and
                                            // returns instead of tearing everything down.
                                            if (fromWhat == FROM_WHAT_CLOSE_YOUNG_MODE_HOME) {
                                                //从主页关闭青少年模式,置标志位，返回到首页时，刷新主页
                                                new SharedPreferencesUtil(YoungModeCloseConfirmPwdActivity.this).putBoolean("user_close_home_finish", true);
                                            }
                                            Intent intent = new Intent(YoungModeCloseConfirmPwdActivity.this, HomeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            // upDateYoungMode(false) runs before HomeActivity
                                            // starts, so CommonData already reports the mode as
                                            // closed when HomeYoungModeActivity.onDestroy checks
                                            // it for a logged-in user.
                                            upDateYoungMode(false);
                                            startActivity(intent);
                                            mAppManager.finishActivity();
                                        } else {
                                            if (result.getResult() != null) {
                                                ToastUtil.showToast(YoungModeCloseConfirmPwdActivity.this, result.getResult().getMsg());
                                            }
                                        }
                                    }
                                }, params);
                            } else if (fromWhat != FROM_WHAT_YOUNG_MODE_FOR_MORE_TIME) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("fromActivity", YoungModeInputPwdActivity.FROM_WHAT_FIND_PWD_INPUT_NEW);
                                bundle.putString("originSecret", pwd);
                                mAppManager.jumpActivity(YoungModeCloseConfirmPwdActivity.this, YoungModeInputPwdActivity.class, bundle);
                            } else {
                                // Value 3 returns RESULT_OK; HomeYoungModeActivity, under
                                // REQUEST_CODE_MORE_TIME, answers that by restarting its timer.
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            if (result.getResult() != null) {
                                ToastUtil.showToast(YoungModeCloseConfirmPwdActivity.this, result.getResult().getMsg());
                            }
                        }
                    }
                }, params);
            }
        });
        findPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recovery screen without any extras.
                mAppManager.jumpActivity(YoungModeCloseConfirmPwdActivity.this, YoungModeFindPwdBackActivity.class);
            }
        });
        mVerify.setInputCompleteListener(new VerifiyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // An empty result, or one not exactly four characters long, leaves the button
                // disabled.
                pwd = mVerify.getInputContent();
                if (!TextUtils.isEmpty(pwd) && pwd.length() == 4) {
                    pwdInputComplete = true;
                } else {
                    pwdInputComplete = false;
                }
                setNextOperateEnable(pwdInputComplete);
            }

            @Override
            public void deleteContent() {
                // Deleting any character makes the entry incomplete; the button is redrawn only if
                // it was enabled.
                if (pwdInputComplete) {
                    setNextOperateEnable(false);
                }
                pwdInputComplete = false;
            }
        });
    }

    /**
     * Unlike YoungModeActivity's version, this leaves the saved remaining time as it is; turning
     * the mode on there resets it to 2400.
     */
    private void upDateYoungMode(boolean isOpen) {
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        sp.putBoolean("user_open_young_mode", isOpen);
        CommonData.getInstance().getCommonParam().setOpenYoungMode(isOpen);
    }

}
