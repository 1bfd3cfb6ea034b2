/*
 * Second step of setting the four-digit parental-control PIN: the user enters the PIN again, and
 * it is compared with the one passed in the launching intent. The launching screen picks the
 * branch through the fromActivity extra. When turning the mode on, the screen posts mode 1; if
 * that succeeds, setSecret posts the PIN, stores the enabled flag locally and opens
 * YoungModeOpenedActivity. When coming from the reset flow, it either sets a fresh PIN or posts
 * the old and new PIN together, then opens the same screen.
 */
package com.cn.ralvazo.jdy.activity.young;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.R;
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

/**
 * 验证密码 / 验证码是否一致
 */

public class YoungModeConfirmPwdActivity extends BaseActivity {

    /**
     * Read from the fromActivity extra. It stays 0 when the extras or the key are absent, and 0
     * selects the open-mode branch.
     */
    private int fromWhat;
    public static final int FROM_WHAT_OPEN_YOUNG_CONFIRM_PWD = 0;
    public static final int FROM_WHAT_FIND_PWD_CONFIRM = 1;

    private VerifiyCodeView mVerify;
    private TextView next;
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * The PIN entered on the previous screen, read from the secret extra. When it is null,
     * String.equals in the click handler returns false, so the mismatch toast is shown.
     */
    private String newPwd;
    /**
     * The current PIN, read from the originSecret extra. Only the reset branch reads it, and
     * whether it is empty decides between the set and modify endpoints.
     */
    private String originalPwd;
    private RequestUtils mRequestUtils = RequestUtils.getInstance();
    private TextView title;

    @Override
    public int bindLayout() {
        StatusBarUtils.setTextDark(this,true);
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_open_young_mode_confirm_pwd;
    }

    /**
     * This method uses title and next, which initView assigns, so initView must run before it.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

        title.setText(getString(R.string.activity_setting_young_mode_pwd_confirm));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromWhat = extras.getInt("fromActivity");
            newPwd = extras.getString("secret");
            originalPwd = extras.getString("originSecret");
        }

        // The button starts disabled so nothing can be submitted before four characters are
        // entered.
        setNextOperateEnable(false);
    }

    @Override
    public void initView() {
        next = findViewById(R.id.next);
        title = findViewById(R.id.title);
        mVerify = findViewById(R.id.pwd_view);
        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppManager.finishActivity();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second guard besides the disabled button: a click is ignored unless the last
                // inputComplete saw exactly four characters.
                if (!pwdInputComplete) {
                    return;
                }
                if (fromWhat == FROM_WHAT_OPEN_YOUNG_CONFIRM_PWD) {
                    // 要与上次设置的验证码一致
                    if(mVerify.getInputContent().equals(newPwd)){
                        // Opening happens in two requests. This first one switches the mode on
                        // with mode 1, and the PIN is posted only after it succeeds, inside
                        // setSecret.
                        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                        params.add(new OkHttpClientManager.Param("mode", "1"));
                        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!setParentalControlMode.do",
                                new RequestUtils.DataResultCallback<BaseResult>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        // A JsonParseException has its own message shown as it is.
                                        // Any other failure shows the generic network error text.
                                        if (e instanceof JsonParseException) {
                                            ToastUtil.showToast(YoungModeConfirmPwdActivity.this,
                                                    e.getMessage());
                                        } else {
                                            ToastUtil.showToast(YoungModeConfirmPwdActivity.this, R.string.network_error);
                                        }
                                    }

                                    @Override
                                    public void onResponse(BaseResult result) {
                                        // A null result ends silently, leaving the user on this
                                        // screen with the button still enabled.
                                        if (result == null) {
                                            return;
                                        }
                                        // Code 1 means success. Any other code shows the server
                                        // message when one is present, and nothing otherwise.
                                        if (result.getCode()==Constants.REQUEST_RETURN_CODE_SUCCESS){
                                            // 设置验证码
                                            setSecret();
                                        }else{
                                            if (result.getResult()!=null){
                                                String msg = result.getResult().getMsg();
                                                ToastUtil.showToast(YoungModeConfirmPwdActivity.this, msg);
                                            }
                                        }
                                    }
                                }, params);

                    }else{
                        ToastUtil.showToast(YoungModeConfirmPwdActivity.this, R.string.activity_setting_young_mode_pwd_different);
                    }
                    
                } else if (fromWhat == FROM_WHAT_FIND_PWD_CONFIRM) {
                    // The reset branch also compares the input with newPwd before it sends any
                    // request.
                    ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                    if(mVerify.getInputContent().equals(newPwd)){
                        String URL;
                        // An empty old PIN means a fresh one is posted as secret to the set
                        // endpoint. Otherwise old and new are posted as originSecret and newSecret
                        // to the modify endpoint. For example, originSecret 1234 with the input
                        // 5678 goes to modify, and an empty originSecret goes to set.
                        if (TextUtils.isEmpty(originalPwd)) {
                            params.add(new OkHttpClientManager.Param("secret", newPwd));
                            URL = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!setParentalControlSecret.do";
                        } else {
                            params.add(new OkHttpClientManager.Param("originSecret", originalPwd));
                            params.add(new OkHttpClientManager.Param("newSecret", newPwd));
                            URL = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!modifyParentalControlSecret.do";
                        }
                        mRequestUtils.postAsyn(URL,
                                new RequestUtils.DataResultCallback<BaseResult>() {
                                    @Override
                                    public void onError(Request request, Exception e) {
                                        if (e instanceof JsonParseException) {
                                            ToastUtil.showToast(YoungModeConfirmPwdActivity.this,
                                                    e.getMessage());
                                        } else {
                                            ToastUtil.showToast(YoungModeConfirmPwdActivity.this, R.string.network_error);
                                        }
                                    }

                                    @Override
                                    public void onResponse(BaseResult result) {
                                        if (result == null) {
                                            return;
                                        }
                                        if (result.getCode()==Constants.REQUEST_RETURN_CODE_SUCCESS){
                                            // Unlike the open branch, this path never calls
                                            // upDateYoungMode, so the local flag keeps its
                                            // previous value.
                                            mAppManager.jumpActivity(YoungModeConfirmPwdActivity.this, YoungModeOpenedActivity.class);
                                        }else{
                                            if (result.getResult()!=null){
                                                String msg = result.getResult().getMsg();
                                                ToastUtil.showToast(YoungModeConfirmPwdActivity.this, msg);
                                            }
                                        }
                                    }
                                },params);
                    }else{
                        ToastUtil.showToast(YoungModeConfirmPwdActivity.this, R.string.activity_setting_young_mode_pwd_different);
                    }
                }

            }
        });
        // Keeps pwdInputComplete and the Next button in step with the code view.
        mVerify.setInputCompleteListener(new VerifiyCodeView.InputCompleteListener() {
            @Override
            public void deleteContent() {
                // The button is disabled only on the change from complete to incomplete, so later
                // deletions do not swap the background again.
                if (pwdInputComplete) {
                    setNextOperateEnable(false);
                }
                pwdInputComplete = false;
            }

            @Override
            public void inputComplete() {
                String inputContent = mVerify.getInputContent();
                // Only exactly four characters count as complete. For example, three digits leave
                // the flag false and the button disabled.
                if (!TextUtils.isEmpty(inputContent) && inputContent.length() == 4) {
                    pwdInputComplete = true;
                } else {
                    pwdInputComplete = false;
                }
                setNextOperateEnable(pwdInputComplete);
            }
        });
    }

    /**
     * True only while the code view holds four characters. The Next handler reads it as its first
     * guard.
     */
    private boolean pwdInputComplete;

    /**
     * 设置密码
     */
    private void setSecret() {
        // Called only after the mode switch succeeds. The value posted is newPwd, which the caller
        // checked the code view's content against.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("secret", newPwd));
        mRequestUtils.postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!setParentalControlSecret.do", new RequestUtils.DataResultCallback<BaseResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(YoungModeConfirmPwdActivity.this, e.getMessage());
                } else {
                    ToastUtil.showToast(YoungModeConfirmPwdActivity.this, R.string.network_error);
                }
            }

            @Override
            public void onResponse(BaseResult result) {
                if (result == null) {
                    return;
                }
                // On success, both the preference and the in-memory flag are updated before
                // YoungModeOpenedActivity is started.
                if(result.getCode()==Constants.REQUEST_RETURN_CODE_SUCCESS){
                    // 设置成功，跳转到 YoungModeOpenedActivity
                    upDateYoungMode(true);
                    mAppManager.jumpActivity(YoungModeConfirmPwdActivity.this, YoungModeOpenedActivity.class);
                }else{
                    if (result.getResult()!=null){
                        String msg = result.getResult().getMsg();
                        ToastUtil.showToast(YoungModeConfirmPwdActivity.this,msg);
                    }
                }
            }
        }, params);
    }

    /**
     * The flag is written to two places: it is persisted under user_open_young_mode in preferences
     * and set on CommonData's common params, so both hold the same value.
     */
    private void upDateYoungMode(boolean b) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
        sharedPreferencesUtil.putBoolean("user_open_young_mode", b);
        CommonData.getInstance().getCommonParam().setOpenYoungMode(b);
    }

    /**
     * Toggles both clickable and enabled, and swaps the background between the active and disabled
     * drawables so the look matches the state.
     */
    private void setNextOperateEnable(boolean enable) {
        //下一步按钮状态
        next.setClickable(enable);
        next.setEnabled(enable);
        if (enable) {
            next.setBackground(getResources().getDrawable(R.drawable.bg_open_young_mode));
        } else {
            next.setBackground(getResources().getDrawable(R.drawable.bg_open_young_mode_disable));
        }
    }
}
