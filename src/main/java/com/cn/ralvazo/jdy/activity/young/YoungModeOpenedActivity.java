/*
 * Shows the screen for youth mode already being on, offering a password change or turning the mode
 * off. Both actions pass through YoungModeCloseConfirmPwdActivity. The two buttons send different
 * "fromActivity" values so that screen can tell which one started it. Leaving, by the toolbar
 * button or system back, returns to HomeYoungModeActivity after saving the youth mode flag both in
 * preferences and in the shared CommonData parameters.
 */
package com.cn.ralvazo.jdy.activity.young;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

/**
 * function:已开启青春模式页面
 */
public class YoungModeOpenedActivity extends BaseActivity {

    private TextView closeYoung;
    private TextView changePwd;
    private AppManager mAppManager = AppManager.getInstance();


    @Override
    public int bindLayout() {
        StatusBarUtils.setTextDark(this,true);
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_young_mode_opened;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        changePwd = findViewById(R.id.changePwd);
        closeYoung = findViewById(R.id.closeYoung);
        changePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The change button sends 2 and the close button sends 1 under the same key.
                bundle.putInt("fromActivity", YoungModeCloseConfirmPwdActivity.FROM_WHAT_CHANGE_PWD);
                mAppManager.jumpActivity(YoungModeOpenedActivity.this, YoungModeCloseConfirmPwdActivity.class, bundle);
            }
        });
        closeYoung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("fromActivity", YoungModeCloseConfirmPwdActivity.FROM_WHAT_CLOSE_YOUNG_MODE_HOME);
                mAppManager.jumpActivity(YoungModeOpenedActivity.this, YoungModeCloseConfirmPwdActivity.class, bundle);
            }
        });
        // Routed through onBackPressed so the toolbar back does the same bookkeeping as system
        // back.
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
        // Reads the in-memory flag before upDateYoungMode below rewrites it.
        if(CommonData.getInstance().getCommonParam().isOpenYoungMode()){
            // 青春模式已开启时返回首页，记录关闭标志
            sharedPreferencesUtil.putBoolean("user_close_home_finish", true);
        }
        Intent intent = new Intent(this, HomeYoungModeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Always passes true, so leaving this screen keeps youth mode recorded as on in both
        // stores.
        upDateYoungMode(true);
        this.startActivity(intent);
        this.finish();
        super.onBackPressed();
    }

    /**
     * Writes the preference first, then the in-memory copy, so both agree after the call.
     */
    private void upDateYoungMode(boolean openYoungMode) {
        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
        sharedPreferencesUtil.putBoolean("user_open_young_mode", openYoungMode);
        CommonData.getInstance().getCommonParam().setOpenYoungMode(openYoungMode);
    }

}
