/*
 * Serves as the privacy settings menu, where each of six rows opens a detail screen, a web page or
 * a clipboard on/off dialog. initData creates the preferences wrapper and at once shows the stored
 * clipboard state. initView wires up the title bar and registers this activity as the click
 * listener of every row. onClick routes by view id and debounces each row; for the clipboard row
 * it saves the chosen value under "clipboard_status" and then refreshes the label through
 * updateClipboardView. The saved flag defaults to false wherever it is read.
 */
package com.cn.ralvazo.jdy.activity.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.DebouncingUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.constant.WebConstants;
import com.cn.ralvazo.jdy.dialog.ClipboardPop;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacySetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preferences wrapper used by onClick and updateClipboardView; it must be assigned through
     * setSpUtils before either of them reads it.
     */
    public SharedPreferencesUtil spUtils;

    @Override
    public int bindLayout() {
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_privacy_set;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Created before updateClipboardView runs, because that method reads the clipboard flag
        // through getSpUtils.
        setSpUtils(new SharedPreferencesUtil(this));
        updateClipboardView();
    }

    @Override
    public void initView() {
        ((TitleBar)findViewById(R.id.privacy_set_title_bar)).setTextCenter(getResources().getString(R.string.set_privacy));
        ((TitleBar)findViewById(R.id.privacy_set_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                // Back closes the screen through AppManager rather than by calling finish
                // directly.
                AppManager.getInstance().finishActivity();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
        initListener();
    }

    /**
     * All six rows share this activity as their listener, so every id registered here needs a
     * matching case in onClick, or its clicks do nothing.
     */
    private final void initListener() {
        ((RelativeLayout)findViewById(R.id.privacy_user_collect_layout)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.privacy_policy_layout)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.privacy_app_permission_layout)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.privacy_sdk_layout)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.privacy_system_permission_layout)).setOnClickListener(this);
        ((RelativeLayout)findViewById(R.id.privacy_clipboard_layout)).setOnClickListener(this);
    }

    @Override
    public void onClick(@Nullable View view) {
        Intrinsics.checkNotNull(view);
        switch (view.getId()) {
            case R.id.privacy_user_collect_layout:
                // Each case checks isValid on its own row, so a quick second tap within the
                // debounce window returns early instead of opening the same screen twice.
                if (!DebouncingUtils.isValid((RelativeLayout)findViewById(R.id.privacy_user_collect_layout))){
                    return;
                }
                AppManager.getInstance().jumpActivity(this, UserInfoCollectActivity.class);
                break;
            case R.id.privacy_policy_layout:
                if (!DebouncingUtils.isValid((RelativeLayout)findViewById(R.id.privacy_policy_layout))){
                    return;
                }
                // The privacy-policy and SDK pages pass an extra "Setting_Activity" argument,
                // while the app-permission page below uses the overload without it.
                WebViewActivity.nativeWebView(this, WebConstants.HTML_PRIVACY_POLICY,
                        getResources().getString(R.string.privacy_policy), "Setting_Activity");
                break;
            case R.id.privacy_app_permission_layout:
                if (!DebouncingUtils.isValid((RelativeLayout)findViewById(R.id.privacy_app_permission_layout))){
                    return;
                }
                WebViewActivity.nativeWebView(this, WebConstants.HTML_APP_PERMISSION,
                        getResources().getString(R.string.privacy_app_permission));
                break;
            case R.id.privacy_sdk_layout:
                if (!DebouncingUtils.isValid((RelativeLayout)findViewById(R.id.privacy_sdk_layout))){
                    return;
                }
                WebViewActivity.nativeWebView(this, WebConstants.HTML_THRID_PARTSDK,
                        getResources().getString(R.string.set_sdk), "Setting_Activity");
                break;
            case R.id.privacy_system_permission_layout:
                if (!DebouncingUtils.isValid((RelativeLayout)findViewById(R.id.privacy_system_permission_layout))){
                    return;
                }
                AppManager.getInstance().jumpActivity(this, SystemPermissionActivity.class);
                break;
            case R.id.privacy_clipboard_layout:
                if (!DebouncingUtils.isValid((RelativeLayout)findViewById(R.id.privacy_clipboard_layout))){
                    return;
                }
                // The dialog opens showing the stored state, which is false when the key was never
                // written.
                boolean isOpen = getSpUtils().getBoolean("clipboard_status", false);
                ClipboardPop clipboardPop = ClipboardPop.Companion.create(this, isOpen, new ClipboardPop.OnSwitchListener() {
                    @Override
                    public void onSwitch(boolean isOpen) {
                        // The value is saved before the label is refreshed, so updateClipboardView
                        // reads back exactly what the user picked.
                        getSpUtils().putBoolean("clipboard_status", isOpen);
                        updateClipboardView();
                    }
                });
                clipboardPop.show();
                break;
        }

    }

    /**
     * Reads the same key with the same false default and shows "开" when it is true and "关"
     * otherwise.
     */
    public final void updateClipboardView() {
        boolean isOpen = getSpUtils().getBoolean("clipboard_status", false);
        ((TextView)findViewById(R.id.clipboard_status)).setText(isOpen ? "开" : "关");
    }

    /**
     * Returns the wrapper created in initData; Intrinsics.throwUninitializedPropertyAccessException is reached only when the field is still null.
     */
    public final SharedPreferencesUtil getSpUtils() {
        SharedPreferencesUtil spUtils = this.spUtils;
        if (spUtils == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spUtils");
        }

        return spUtils;
    }

    public final void setSpUtils(@NonNull SharedPreferencesUtil spUtils) {
        Intrinsics.checkNotNullParameter(spUtils, "<set-?>");
        this.spUtils = spUtils;
    }

}
