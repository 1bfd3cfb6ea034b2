/*
 * Phone form that collects a phone number, a picture code and an SMS code, then either binds the
 * phone or logs the user out, depending on the type passed in the launch intent. initView reads
 * that type and wires the listeners, and initData asks the presenter for the first picture code.
 * The presenter answers through the PhoneView callbacks, which re-enable the tapped control, start
 * the SMS countdown, hide the loading view or close screens. Every tap reads the three trimmed
 * fields fresh, and the finish button's enabled state follows whether all three are non-empty.
 * Companion.nativePhone is the launcher that puts the type into the bundle.
 */
package com.cn.ralvazo.jdy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.privacy.PrivacySetActivity;
import com.cn.ralvazo.jdy.activity.privacy.UserInfoCollectActivity;
import com.cn.ralvazo.jdy.activity.view.PhoneView;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.dialog.PhonePop;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.PhonePresenter;
import com.cn.ralvazo.jdy.utils.CountDownTimerUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.StatusBarUtils;
import com.veltatix.libbase.view.JYLoadingView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

public final class PhoneActivity extends BaseMvpActivity<PhonePresenter> implements PhoneView, View.OnClickListener {
    /**
     * Starts as bind and is overwritten in initView from the PHONE_TYPE extra; isLogout and the
     * title choice both read it.
     */
    private int mType = TYPE_PHONE_BIND;
    /**
     * Null until the first successful SMS send; onDestroy cancels it and sets it back to null.
     */
    private CountDownTimerUtils countDownTimerUtils;
    public static final String PHONE_TYPE = "phone_type";
    /**
     * Only TYPE_LOGOUT is ever tested, so any other value passed as PHONE_TYPE behaves like bind.
     */
    public static final int TYPE_PHONE_BIND = 0x100;
    public static final int TYPE_LOGOUT = 0x200;
    public static final Companion Companion = new Companion(null);

    /** The launcher as the Kotlin callers call it; see Companion.nativePhone. */
    public static void nativePhone(Activity activity, int type) {
        Companion.nativePhone(activity, type);
    }

    /**
     * Builds a rounded, bordered background from two dimension resources, a border color resource
     * and a fill color; the flag only picks the fill, the R.color.white resource when true and the
     * Color.WHITE constant when false.
     */
    private Drawable getDrawableBg(boolean isAccount) {
        int color = isAccount ? ContextCompat.getColor(this, R.color.white) : Color.WHITE;
        return DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_2), ContextCompat.getColor(this, R.color.BC_CCCCCC), getResources().getDimensionPixelSize(R.dimen.dp_px_63), color);
    }

    /**
     * Looks views up by id, so it has to run after the layout from bindLayout is in place.
     */
    private void initUi() {
        ((LinearLayout) findViewById(R.id.phone_number_layout)).setBackground(getDrawableBg(true));
        ((EditText) findViewById(R.id.phone_picture_code)).setBackground(getDrawableBg(true));
        // The picture frame is the only view that gets the false variant.
        findViewById(R.id.phone_picture_frame).setBackground(getDrawableBg(false));
        ((EditText) findViewById(R.id.phone_msg_code)).setBackground(getDrawableBg(true));
        ((TextView) findViewById(R.id.phone_msg)).setBackground(getDrawableBg(true));
    }

    /**
     * The activity is the click handler for four views, and onClick tells them apart by id; each
     * of the three input fields recomputes the finish button's state on every edit.
     */
    private void initListener() {
        ((RelativeLayout) findViewById(R.id.phone_picture_root)).setOnClickListener(this);
        ((TextView) findViewById(R.id.phone_msg)).setOnClickListener(this);
        ((TextView) findViewById(R.id.original_phone_forget)).setOnClickListener(this);
        ((TextView) findViewById(R.id.phone_finish)).setOnClickListener(this);

        ((EditText) findViewById(R.id.phone_number)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every character change, so the button state never lags behind the field
                // contents.
                updateCommintEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((EditText) findViewById(R.id.phone_picture_code)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCommintEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ((EditText) findViewById(R.id.phone_msg_code)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateCommintEnable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * The button is enabled only when all three trimmed values are non-empty; for example a phone
     * field of "  " trims to "" and disables it. onClick still checks each field again, because it
     * can be reached even when the button is enabled.
     */
    public final void updateCommintEnable() {
        String phone = StringsKt.trim(((EditText) findViewById(R.id.phone_number)).getText().toString()).toString();
        String pictureCode = StringsKt.trim(((EditText) findViewById(R.id.phone_picture_code)).getText().toString()).toString();
        String msgCode = StringsKt.trim(((EditText) findViewById(R.id.phone_msg_code)).getText().toString()).toString();
        ((TextView) findViewById(R.id.phone_finish)).setEnabled(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pictureCode) && !TextUtils.isEmpty(msgCode));
    }

    @Override
    public int bindLayout() {
        // The status bar is set to white with dark text before the layout id is handed back.
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_phone;
    }

    @Override
    public void initView() {
        initUi();
        // A missing extra falls back to bind mode.
        mType = getIntent().getIntExtra(PHONE_TYPE, TYPE_PHONE_BIND);
        String title = getResources().getString(R.string.security_phone_replace);
        // Logout mode swaps the replace-phone title for the logout string and hides the forget
        // link at this point.
        if (mType == TYPE_LOGOUT){
            title = getResources().getString(R.string.logout);
            ((TextView) findViewById(R.id.original_phone_forget)).setVisibility(View.GONE);
        }
        ((TitleBar) findViewById(R.id.phone_title_bar)).setTextCenter(title);
        ((TitleBar) findViewById(R.id.phone_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                // Back closes the screen through AppManager, not through finish().
                AppManager.getInstance().finishActivity();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
        // Listeners are attached last, after the title bar is configured.
        initListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The first picture code is requested with no phone number, unlike a later refresh tap,
        // which requires one.
        mPresenter.getPictureCode(this);
        if (isLogout()) {
            ((TextView) findViewById(R.id.original_phone_forget)).setVisibility(View.GONE);
        }
    }

    private boolean isLogout() {
        // The single place where mType is compared against the logout mode.
        return mType == TYPE_LOGOUT;
    }

    /**
     * The string is turned into a bitmap by Util.stringtoBitmap, and the root is made clickable
     * again because the refresh tap disabled it.
     */
    @Override
    public void onPictureCodeSuccess(String str) {
        ((RelativeLayout) findViewById(R.id.phone_picture_root)).setClickable(true);
        ((RoundImageView) findViewById(R.id.phone_picture)).setImageBitmap(Util.stringtoBitmap(str));
    }

    @Override
    public void onPictureCodeError(String error) {
        ((RelativeLayout) findViewById(R.id.phone_picture_root)).setClickable(true);
        // The root is re-enabled first so the user can retry after reading the error.
        ToastUtils.showShort(error, new Object[0]);
    }

    @Override
    public void onMessageCodeSuccess() {
        // A new timer on the send button is made for each successful send and kept in the field so
        // onDestroy can cancel it.
        countDownTimerUtils = new CountDownTimerUtils((TextView) findViewById(R.id.phone_msg), 60000L, 1000L);
        countDownTimerUtils.start();
    }

    @Override
    public void onMessageCodeError(String error) {
        ((TextView) findViewById(R.id.phone_msg)).setClickable(true);
        // Restores the send button that the tap disabled, which allows a retry.
        ToastUtils.showShort(error, new Object[0]);
    }

    @Override
    public void onBindPhoneSuccess() {
        ((JYLoadingView) findViewById(R.id.phone_loading)).hide();
        // Bind success closes only this screen, unlike logout success, which also closes several
        // others.
        finish();
    }

    @Override
    public void onBindPhoneError(String errorStr) {
        // The loading view is hidden on error so the form can be used again.
        ToastUtils.showShort(errorStr, new Object[0]);
        ((JYLoadingView) findViewById(R.id.phone_loading)).hide();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The network check runs before any branch, including the forget link, so nothing happens
        // while offline except the toast.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.network_error);
            return;
        }
        // All three values are read and trimmed once, whichever view was tapped.
        String phone = StringsKt.trim(((EditText) findViewById(R.id.phone_number)).getText().toString()).toString();
        String pictureCode = StringsKt.trim(((EditText) findViewById(R.id.phone_picture_code)).getText().toString()).toString();
        String msgCode = StringsKt.trim(((EditText) findViewById(R.id.phone_msg_code)).getText().toString()).toString();
        switch (v.getId()) {
            case R.id.phone_picture_root:
                // DebouncingUtils.isValid rejects repeat taps on the same view inside its window.
                if (!DebouncingUtils.isValid((RelativeLayout) findViewById(R.id.phone_picture_root))){
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(R.string.phone_not_empty);
                    return;
                }
                ((RelativeLayout) findViewById(R.id.phone_picture_root)).setClickable(false);
                mPresenter.getPictureCode(this);
                break;
            case R.id.phone_msg:
                if (!DebouncingUtils.isValid((TextView) findViewById(R.id.phone_msg))){
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(R.string.phone_not_empty);
                    return;
                }
                if (TextUtils.isEmpty(pictureCode)) {
                    ToastUtils.showShort(R.string.phone_picture_code_not_empty);
                    return;
                }
                ((TextView) findViewById(R.id.phone_msg)).setClickable(false);
                mPresenter.getMessageCode(this, phone, pictureCode);
                break;
            case R.id.original_phone_forget:
                if (!DebouncingUtils.isValid((TextView) findViewById(R.id.original_phone_forget))){
                    return;
                }
                // Opens the phone pop-up dialog with the value passed as shown.
                PhonePop.Companion.create(this, 200).show();
                break;
            // Submitting needs all three fields, but only the phone and SMS code go to the
            // presenter; the picture code is used only for requesting the SMS.
            case R.id.phone_finish:
                if (!DebouncingUtils.isValid((TextView) findViewById(R.id.phone_finish))){
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort(R.string.phone_not_empty);
                    return;
                }
                if (TextUtils.isEmpty(pictureCode)) {
                    ToastUtils.showShort(R.string.phone_picture_code_not_empty);
                    return;
                }
                if (TextUtils.isEmpty(msgCode)) {
                    ToastUtils.showShort(R.string.phone_msg_not_empty);
                    return;
                }
                // A true result from checkUploadStatus cancels the submit before the loading view
                // is shown.
                if (LoginManager.getInstance().checkUploadStatus(this)) {
                    return;
                }
                ((JYLoadingView) findViewById(R.id.phone_loading)).show();
                if (isLogout()) {
                    mPresenter.logout(this, phone, msgCode);
                } else {
                    mPresenter.bindPhone(this, phone, msgCode);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // The timer is cancelled after the base teardown so it stops ticking on a destroyed
        // screen.
        super.onDestroy();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
        countDownTimerUtils = null;
    }

    @Override
    public void onLogoutSuccess() {
        ((JYLoadingView) findViewById(R.id.phone_loading)).hide();
        // Login state is cleared first, then this screen and the security, settings and privacy
        // screens are closed by class through AppManager.
        LoginManager.getInstance().logout(this);
        AppManager.getInstance().finishActivity();
        AppManager.getInstance().finishActivity(UserSecurityActivity.class);
        AppManager.getInstance().finishActivity(SettingActivity.class);
        AppManager.getInstance().finishActivity(PrivacySetActivity.class);
        AppManager.getInstance().finishActivity(UserInfoCollectActivity.class);
    }

    @Override
    public void onLogoutError(String errorStr) {
        ToastUtils.showShort(errorStr, new Object[0]);
        ((JYLoadingView) findViewById(R.id.phone_loading)).hide();
    }

    /**
     * Holder for the static launcher; the constructor that takes a DefaultConstructorMarker only
     * exists so the static Companion field can be created.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Puts the type under PHONE_TYPE, the key initView reads, and opens the screen through
         * AppManager.
         */
        public final void nativePhone(Activity activity, int type) {
            Bundle bundle = new Bundle();
            bundle.putInt(PHONE_TYPE, type);
            AppManager.getInstance().jumpActivity(activity, PhoneActivity.class, bundle);
        }
    }

}
