/*
 * Runs SMS-code phone login: the user enters a number, requests a code, types it into the code
 * view and submits, after which the screen chains three network calls. The code request switches
 * the layout from the number panel to the code panel and starts a resend countdown. Submitting
 * checks the code, stores the login data through LoginManager, fetches the user profile and saves
 * it to shared preferences. On a first login it also uploads any locally saved favorite categories
 * before closing. A loading view and the clickable state of the buttons are shared across these
 * callbacks, which hide and re-enable them on every outcome.
 */
package com.cn.ralvazo.jdy.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.CheckSmsCodeResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.cn.ralvazo.jdy.Bean.GetMessageCodeResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.constant.WebConstants;
import com.cn.ralvazo.jdy.conversation.ConversationManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.utils.AESUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.CountDownTimerUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.view.codeview.VerifiyCodeView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.view.JYLoadingView;
import com.veltatix.libbase.widget.SrcLoopScrollFrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Describe:login activity
 */
public class LoginActivity extends BaseActivity {
    /**
     * Extras key under which nativeLogin passes the calling page; initData reads it back with a
     * default of 0.
     */
    public static final String LOGIN_FROM_PAGE = "login_from_page";
    /**
     * When fromPage equals this value, the login event posted after the profile loads carries
     * "true" instead of an empty string.
     */
    public static final int PAGE_VIDEO_DETAIL = 272;

    private LinearLayout mRootNumber;
    private EditText inputPhonenumber;
    private ImageView mInputDelete;
    private TextView mGetCheckCode;
    private LinearLayout mRootCode;
    private TextView mResetCode;
    private VerifiyCodeView mVerifyCodeView;
    private TextView loginIn;
    private JYLoadingView mLoading;
    /**
     * Created on each successful code request and driven by the resend view; onDestroy cancels it.
     */
    private CountDownTimerUtils mCountDownTimer;

    private final Context mContext;
    private final RequestUtils mRequestUtils;
    private LoginClickableSpan userAgreementSpan;
    private LoginClickableSpan privacyPolicySpan;


    private CheckBox mCbLoginAgree;
    private TextView mLoginAgreement;
    /**
     * Stays 0 unless the launching intent carries LOGIN_FROM_PAGE.
     */
    private int fromPage = 0;

    private TextView mLoginClose;
    /**
     * Whether no user had logged in on this device before this login; set when the code is
     * accepted.
     */
    private boolean mFirstLogin;
    private SrcLoopScrollFrameLayout mLoginBg;

    /**
     * Both fields are final and set here, so the context and request helper are ready before any
     * lifecycle callback runs.
     */
    public LoginActivity() {
        mContext = App.getmContext();
        mRequestUtils = RequestUtils.getInstance();
    }

    /**
     * Entry point for other screens: packs fromPage into a bundle and lets AppManager open this
     * activity with it.
     */
    public static void nativeLogin(Activity ac, int fromPage) {
        Bundle bundle = new Bundle();
        bundle.putInt(LOGIN_FROM_PAGE, fromPage);
        AppManager.getInstance().jumpActivity(ac, LoginActivity.class, bundle);
    }


    @Override
    public int initRootView() {
        // Makes the status bar transparent before the layout id is returned, so the background can
        // extend under it.
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_login;
    }

    @Override
    public void initTitle() {
        // Needs mLoginAgreement, which initViews looks up, so this must run after initViews; the
        // spans hold the activity only weakly.
        userAgreementSpan = new LoginClickableSpan(this, getString(R.string.user_agreement), WebConstants.HTML_USER_AGREEMENT);
        privacyPolicySpan = new LoginClickableSpan(this, getString(R.string.privacy_policy), WebConstants.HTML_PRIVACY_POLICY);

        String agreement = mContext.getString(R.string.login_agreement);
        SpannableString spannableString = new SpannableString(agreement);
        // Offsets 6 to 10 and 13 to the end are fixed character positions in the agreement string
        // resource; if that text changes, both the colored and clickable ranges must be moved with
        // it, and an end past the text length makes setSpan throw.
        spannableString.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.color_00AFFF)),
                6, 10, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(
                        ContextCompat.getColor(this, R.color.color_00AFFF)),
                13, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // The clickable spans cover the same ranges as the colors, so the colored words are
        // exactly the tappable ones.
        spannableString.setSpan(userAgreementSpan, 6, 10, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyPolicySpan, 13, spannableString.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is required for ClickableSpan taps to reach onClick; without it the
        // text is inert.
        mLoginAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the default highlight drawn behind a span while it is pressed.
        mLoginAgreement.setHighlightColor(Color.TRANSPARENT);
        mLoginAgreement.setText(spannableString);
    }

    @Override
    public void initViews() {
        mLoginBg = findViewById(R.id.login_bg);
        mLoginClose = findViewById(R.id.login_close);
        mRootNumber = findViewById(R.id.number_root);
        inputPhonenumber = findViewById(R.id.input_phonenumber);
        mInputDelete = findViewById(R.id.input_delete);
        mRootCode = findViewById(R.id.code_root);
        mGetCheckCode = findViewById(R.id.get_check_code);
        mResetCode = findViewById(R.id.reset_code);
        mVerifyCodeView = findViewById(R.id.verifiy_view);
        loginIn = findViewById(R.id.login_in);
        mLoading = findViewById(R.id.login_loading);
        mCbLoginAgree = findViewById(R.id.cb_login_agree);
        mLoginAgreement = findViewById(R.id.login_agreement);
    }

    @Override
    public void initData() {
        // A missing intent or bundle leaves fromPage at 0.
        if (getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            if (bundle != null){
                fromPage = bundle.getInt(LOGIN_FROM_PAGE, 0);
            }
        }

        // The profile request in getRegistedUserInfo builds its URL from the common params, so
        // they are fetched here when not yet loaded.
        if (CommonData.getInstance().getCommonParam() == null) {
            mRequestUtils.getCommonParam();
        }
    }

    @Override
    public void initListener() {
        // The background scroll starts only once the view has been laid out and has a size; the
        // listener removes itself so later layout passes do not restart it.
        mLoginBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLoginBg.startScroll();
                mLoginBg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        mLoginClose.setOnClickListener(v -> finishActivity());

        inputPhonenumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while there is text to clear.
                mInputDelete.setVisibility(inputPhonenumber.getText().length() == 0 ? View.GONE : View.VISIBLE);
                // The code button is enabled only at exactly 11 characters; the fuller format
                // check runs again when it is clicked.
                mGetCheckCode.setEnabled(inputPhonenumber.getText().length() == 11);
            }
        });

        mInputDelete.setOnClickListener(v -> inputPhonenumber.getText().clear());

        mVerifyCodeView.setInputCompleteListener(new VerifiyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // Enables login as soon as any code text exists; the click handler still requires
                // the full getEtNumber length.
                loginIn.setEnabled(!(mVerifyCodeView.getInputContent().length() == 0));
            }

            @Override
            public void deleteContent() {
            }
        });

        // Validates emptiness, number format and connectivity in that order, showing a toast and
        // stopping at the first failure.
        mGetCheckCode.setOnClickListener(view -> {
            if (TextUtils.isEmpty(inputPhonenumber.getText().toString().trim())) {
                showToast(getResources().getString(R.string.phone_not_empty));
                return;
            }
            if (!Util.isMobileNO(inputPhonenumber.getText().toString().trim())) {
                showToast(getResources().getString(R.string.phone_error));
                return;
            }
            if (!CheckNetwork.checkNetWork(mContext)) {
                showToast(getResources().getString(R.string.network_error));
                return;
            }
            // Blocks repeat taps while the request is in flight; both callbacks of getMessageCode
            // restore it.
            mGetCheckCode.setClickable(false);
            mLoading.show();
            getMessageCode();
        });

        loginIn.setOnClickListener(view -> {
            if (TextUtils.isEmpty(inputPhonenumber.getText().toString().trim())) {
                showToast(getResources().getString(R.string.phone_not_empty));
                return;
            }
            if (!Util.isMobileNO(inputPhonenumber.getText().toString().trim())) {
                showToast(getResources().getString(R.string.phone_error));
                return;
            }
            // Rejects a partly typed code, for example 4 digits when getEtNumber is 6.
            if (mVerifyCodeView.getInputContent().length() < mVerifyCodeView.getEtNumber()) {
                showToast(getResources().getString(R.string.phone_msg_not_empty));
                return;
            }
            if (!CheckNetwork.checkNetWork(mContext)) {
                showToast(getResources().getString(R.string.network_error));
                return;
            }
            // 登陆时，没有勾选“津抖云服务条款”
            if (!mCbLoginAgree.isChecked()) {
                showToast("请仔细阅读并勾选《津抖云服务条款》");
                return;
            }
            mLoading.show();
            // Prevents double submission; every callback in the check-code, profile and favorites
            // chain sets it clickable again.
            loginIn.setClickable(false);
            checkSmsCode();
        });

        // Resends to the current number without re-running the checks; by then the number panel is
        // hidden, so the number is the one already checked.
        mResetCode.setOnClickListener(view -> {
            mLoading.show();
            getMessageCode();
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops countdown ticks from updating the resend view after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (userAgreementSpan != null) {
            userAgreementSpan = null;
        }
        if (privacyPolicySpan != null) {
            privacyPolicySpan = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a view has focus, a touch outside the inputs hides the keyboard and returns that
        // result instead of passing the event to super.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
    }

    private void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * 获取验证码
     */
    private void getMessageCode() {
        // The phone is AES-encrypted and sent with encrypted=1 so the server knows to decrypt it.
        String phone = inputPhonenumber.getText().toString();
        OkHttpClientManager.Param phoneNumber;
        OkHttpClientManager.Param paramEncoded;
        String phoneEncrypt = AESUtil.encrypt(phone);
        phoneNumber = new OkHttpClientManager.Param("phone", phoneEncrypt);
        paramEncoded = new OkHttpClientManager.Param("encrypted", "1");
        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(phoneNumber);
        paramList.add(paramEncoded);

        final String requestUrl = "https://api.service.example/mi/jdy_app/api/logon/v1/AppLogonAction!getMessageCode.do?";
        mRequestUtils.postAsyn(requestUrl, new RequestUtils.DataResultCallback<GetMessageCodeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide();
                mGetCheckCode.setClickable(true);
                // JSON parse failures show the parser message; any other error shows the generic
                // network text.
                if (e instanceof JsonParseException) {
                    showToast(e.getMessage());
                } else {
                    showToast(mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(GetMessageCodeResult msgResult) {
                mGetCheckCode.setClickable(true);
                mLoading.hide();
                // A null result or null inner result ends silently after the loading view is
                // hidden and the button restored.
                if (msgResult == null) {
                    return;
                }
                GetMessageCodeResult.Result result = msgResult.getResult();
                if (result == null) {
                    return;
                }
                // Any code other than 1 counts as failure and shows the server-supplied message.
                if (msgResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    showToast(result.getMsg());
                    return;
                }
                showToast(getResources().getString(R.string.phone_msg_send_success));
                //显示验证码的页面，隐藏电话号码输入的页面
                mRootNumber.setVisibility(View.GONE);
                // The panels switch only after a successful send, so a failed request leaves the
                // number input visible.
                mRootCode.setVisibility(View.VISIBLE);
                //获得焦点，弹出键盘
                mVerifyCodeView.getEditText().requestFocus();
                //倒计时
                mCountDownTimer = new CountDownTimerUtils(mResetCode, 60000L, 1000L);
                mCountDownTimer.start();
            }
        }, paramList);
    }


    /**
     * 校验验证码
     */
    private void checkSmsCode() {
        // Sends the app name and device model along with the encrypted phone and the typed code.
        OkHttpClientManager.Param OkClient = new OkHttpClientManager.Param("client", getResources().getString(R.string.app_name));
        OkHttpClientManager.Param OkDevice = new OkHttpClientManager.Param("device", DeviceUtils.getModel());
        String phone = inputPhonenumber.getText().toString();
        String phoneEncrypt = AESUtil.encrypt(phone);
        OkHttpClientManager.Param phoneNumber = new OkHttpClientManager.Param("phone", phoneEncrypt);
        OkHttpClientManager.Param validationCode = new OkHttpClientManager.Param("smsCode", mVerifyCodeView.getInputContent());
        OkHttpClientManager.Param paramEncoded = new OkHttpClientManager.Param("encrypted", "1");
        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(OkClient);
        paramList.add(OkDevice);
        paramList.add(phoneNumber);
        paramList.add(validationCode);
        paramList.add(paramEncoded);

        final String checkCodeUrl = "https://api.service.example/mi/jdy_app/api/logon/v1/AppLogonAction!checkMessageCode.do?";
        mRequestUtils.postAsyn(checkCodeUrl, new RequestUtils.DataResultCallback<CheckSmsCodeResult>() {
            @Override
            public void onError(Request request, Exception e) {
                loginIn.setClickable(true);
                mLoading.hide();
                if (e instanceof JsonParseException) {
                    showToast(e.getMessage());
                } else {
                    showToast(mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(CheckSmsCodeResult codeResult) {
                // The button is re-enabled and loading hidden here even on success, while the
                // profile request that follows still runs in the background.
                loginIn.setClickable(true);
                mLoading.hide();
                if (codeResult == null) {
                    return;
                }
                CheckSmsCodeResult.Result result = codeResult.getResult();
                if (result == null) {
                    return;
                }
                if (codeResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    showToast(result.getMsg());
                    return;
                }
                // Only a code of 1 with non-null data goes on to store the login and load the
                // profile.
                CheckSmsCodeResult.Result.Data data = result.getData();
                if (data == null) {
                    return;
                }
                // Read before updateLoginInfo stores the new userId: an empty stored userId marks
                // this device's first login, for example a fresh install.
                mFirstLogin = TextUtils.isEmpty(new SharedPreferencesUtil(getBaseContext()).getString("userId"));
                //更新登录信息
                LoginManager.getInstance().updateLoginInfo(getBaseContext(), data);
                //获取用户信息接口
                getRegistedUserInfo();
            }
        }, paramList);
    }


    /**
     * 获取更多用户的信息
     */
    private void getRegistedUserInfo() {
        // Depends on the common params loaded earlier; the URL is the user host followed by the
        // user file path.
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        String url = commonParam.getUserJsonUrlHost() + commonParam.getUserFilePath();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                loginIn.setClickable(true);
                mLoading.hide();
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfo userInfo) {
                loginIn.setClickable(true);
                mLoading.hide();
                if (userInfo == null) {
                    return;
                }
                CommonData.getInstance().setUserInfo(userInfo);
                // Other screens learn of the login through this event; the second value is "true"
                // only when the login came from the video detail page.
                EventBus.getDefault().post(new MsgEvent("login_system", fromPage == PAGE_VIDEO_DETAIL ? "true" : ""));

                // 登录后异步进行接口请求
                ConversationManager.getInstance().getChatToken(1,false);
                // 用户登录后进行别名更新的操作
                RequestUtils.getInstance().updateDeviceAlias();

                // 保存到SP
                SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(getBaseContext());
                boolean isFirstLogin = mFirstLogin;
                preferencesUtil.putString("userId", userInfo.getUserId());
                preferencesUtil.putString("nick_name", userInfo.getNickName());
                preferencesUtil.putString("app_num", userInfo.getAppNum());
                preferencesUtil.putString("uuid", userInfo.getUuid());
                preferencesUtil.putInt("gender", userInfo.getGender());
                preferencesUtil.putInt("registered", userInfo.getRegistered());
                preferencesUtil.putInt("state", userInfo.getState());
                preferencesUtil.putString("uncheck_file_path", userInfo.getUncheckFilePath());
                preferencesUtil.putInt("auth_type", userInfo.getAuthType());
                preferencesUtil.putString("user_icon", userInfo.getIcon());
                preferencesUtil.putString("user_birthday", userInfo.getBirthday());
                preferencesUtil.putString("user_momo", userInfo.getMemo());
                preferencesUtil.putString("user_area_name", userInfo.getAreaNames());
                preferencesUtil.putString("user_area_id", userInfo.getAreaIds());

                // First login uploads saved favorites and closes from that callback; otherwise the
                // screen closes now.
                if (isFirstLogin) {
                    saveFavoriteType(mContext);
                } else {
                    finishActivity();
                }
            }
        });
    }

    /**
     * Uploads favorite categories kept locally under favorite_type; with none saved it just
     * closes, and the context is used only for the error toast.
     */
    public void saveFavoriteType(Context context) {
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);
        String selectedJson = preferencesUtil.getString("favorite_type");

        if (TextUtils.isEmpty(selectedJson)) {
            finishActivity();
            return;
        }

        // The stored JSON list is turned into a comma-joined id string for the categoryIds
        // parameter.
        List<FavoriteTypeInfo> selectedList = parseJsonToSelected(selectedJson);
        String data = buildSelectedData(selectedList);

        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpClientManager.Param("categoryIds", data));
        String url = "https://api.service.example/mi/jdy_app/api/guide/v1/AppGuideAction!updateUserCategoryData.do";

        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<BaseResult<List<FavoriteTypeInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                loginIn.setClickable(true);
                mLoading.hide();

                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(context.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(BaseResult<List<FavoriteTypeInfo>> result) {
                mLoading.hide();
                loginIn.setClickable(true);

                // The screen closes only on code 1; a null result, another code or an error leaves
                // it open with the button re-enabled.
                if (result == null)
                    return;

                if (result.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS)
                    return;

                finishActivity();
            }
        }, paramList);
    }

    /**
     * The TypeToken gives Gson the generic List type, which a plain class argument cannot express;
     * malformed JSON makes Gson throw.
     */
    public List<FavoriteTypeInfo> parseJsonToSelected(String selectedJson) {
        return new Gson().fromJson(selectedJson, new TypeToken<List<FavoriteTypeInfo>>() {
        }.getType());
    }

    /**
     * Joins ids with commas and no trailing comma: ids 3, 7, 9 give "3,7,9"; a null or empty list
     * gives an empty string.
     */
    public String buildSelectedData(List<FavoriteTypeInfo> selectedList) {
        StringBuilder selectedData = new StringBuilder();

        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                selectedData.append(selectedList.get(i).getId());

                // The separator is skipped after the last element, so one id such as 5 gives just
                // "5".
                if (i != selectedList.size() - 1) {
                    selectedData.append(",");
                }
            }
        }
        return selectedData.toString();
    }

    private void finishActivity() {
        // Closing always goes through AppManager, which tracks the activity stack.
        AppManager.getInstance().finishActivity();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * 跳转到webview页面的点击事件
     */
    public static class LoginClickableSpan extends ClickableSpan {
        private final WeakReference<LoginActivity> mWeakReference;
        private final String mTitle;
        private final String mUrl;

        public LoginClickableSpan(LoginActivity mActivity, String title, String url) {
            mWeakReference = new WeakReference<>(mActivity);
            mTitle = title;
            mUrl = url;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // A quick second tap is ignored so the web page is not opened twice.
            if (DoubleClickUtils.isFastDoubleClick()) {
                return;
            }
            LoginActivity mActivity = mWeakReference.get();
            // Does nothing once the activity has been collected, or when the URL or title is
            // empty.
            if (mActivity == null) {
                return;
            }
            if (TextUtils.isEmpty(mUrl) || TextUtils.isEmpty(mTitle)) {
                return;
            }

            Bundle bundle = new Bundle();
            // Passes the page URL, title and source tag to WebViewActivity in one bundle.
            bundle.putString("webUrl", mUrl);
            bundle.putString("fromActivity", "LoginSystem_Activity");
            bundle.putString("webTitle", mTitle);
            AppManager.getInstance().jumpActivity(mActivity, WebViewActivity.class, bundle);
        }
    }
}
