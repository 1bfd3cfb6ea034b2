/*
 * Collects a new 4-digit youth mode password and hands it to YoungModeConfirmPwdActivity. It
 * serves two flows: turning the mode on, and setting a new password after recovery. initView binds
 * the views and listeners, and initData then reads the flow and any original password from the
 * intent and adjusts the title. The code view's completion callback stores the entry and unlocks
 * the next button. A tap on that button forwards the password and flow in a Bundle. The two
 * FROM_WHAT constants are the values carried under the "fromActivity" key.
 */
package com.cn.ralvazo.jdy.activity.young;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.view.codeview.VerifiyCodeView;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

/**
 * function:青春模式开启或找回密码时输入新密码
 */
public class YoungModeInputPwdActivity extends BaseActivity {
    public static final int FROM_WHAT_OPEN_YOUNG_INPUT_PWD = 0;
    public static final int FROM_WHAT_FIND_PWD_INPUT_NEW = 1;

    private VerifiyCodeView mVerify;
    private TextView next;
    private TextView title;
    private TextView subTitle;
    /**
     * True only while the code view holds exactly four characters; the next button checks it
     * before forwarding anything.
     */
    private boolean pwdInputComplete;
    private String pwd;
    /**
     * Filled in only in find-password mode, and passed on only in that mode.
     */
    private String originalPwd;
    private AppManager mAppManager = AppManager.getInstance();

    private int fromWhat = FROM_WHAT_OPEN_YOUNG_INPUT_PWD;


    @Override
    public int bindLayout() {
        StatusBarUtils.setTextDark(this, true);
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_open_young_mode_input_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            // A missing "fromActivity" key gives 0, which keeps the open-mode flow.
            fromWhat = extras.getInt("fromActivity");
            originalPwd = extras.getString("originSecret");
        }
        // Uses next, title and subTitle, which initView assigns, so initView must have run before
        // this.
        setNextOperateEnable(false);
        if(fromWhat == FROM_WHAT_FIND_PWD_INPUT_NEW) {
            title.setText(getString(R.string.activity_setting_young_mode_find_pwd_input_new));
            subTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        next = findViewById(R.id.next);
        mVerify = findViewById(R.id.pwd_view);
        title = findViewById(R.id.title);
        subTitle = findViewById(R.id.title_sub);

        ImageButton backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAppManager.finishActivity();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdInputComplete) {
                    if(fromWhat == FROM_WHAT_FIND_PWD_INPUT_NEW){
                        Bundle bundle = new Bundle();
                        bundle.putInt("fromActivity", FROM_WHAT_FIND_PWD_INPUT_NEW);
                        bundle.putString("secret", pwd);
                        bundle.putString("originSecret", originalPwd);
                        mAppManager.jumpActivity(YoungModeInputPwdActivity.this, YoungModeConfirmPwdActivity.class, bundle);
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("fromActivity", FROM_WHAT_OPEN_YOUNG_INPUT_PWD);
                        bundle.putString("secret", pwd);
                        mAppManager.jumpActivity(YoungModeInputPwdActivity.this, YoungModeConfirmPwdActivity.class, bundle);
                    }
                }
            }
        });
        mVerify.setInputCompleteListener(new VerifiyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                pwd = mVerify.getInputContent();
                // Exact length check: "123" or an empty entry leaves the button disabled, while
                // "1234" enables it.
                if (!TextUtils.isEmpty(pwd) && pwd.length() == 4) {
                    pwdInputComplete = true;
                } else {
                    pwdInputComplete = false;
                }
                setNextOperateEnable(pwdInputComplete);
            }

            @Override
            public void deleteContent() {
                // Repaints the button only when it was enabled, since deleting from an incomplete
                // entry changes nothing visible.
                if (pwdInputComplete) {
                    setNextOperateEnable(false);
                }
                pwdInputComplete = false;
            }
        });
    }

    /**
     * Keeps clickability, enabled state and background in step, so a disabled button both ignores
     * taps and looks greyed.
     */
    private void setNextOperateEnable(boolean enable){
        next.setClickable(enable);
        next.setEnabled(enable);
        if (enable) {
            next.setBackground(getResources().getDrawable(R.drawable.bg_open_young_mode));
        } else {
            next.setBackground(getResources().getDrawable(R.drawable.bg_open_young_mode_disable));
        }
    }
}
