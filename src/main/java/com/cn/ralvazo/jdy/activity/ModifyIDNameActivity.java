/*
 * Screen that edits the user's ID name and saves it to the server. initViews binds the widgets and
 * caps input length, and initData fills the field from the "idName" intent extra and keeps that
 * value as the baseline for the unsaved-edit check. Saving trims the text, requires 6 to 20
 * characters drawn only from digits, ASCII letters and underscore, checks the network, then posts
 * the key "appNumber" with the new value. On a success code the trimmed text goes back to the
 * caller as the "idName" extra with RESULT_OK, and the screen closes.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.UpdatePersonalInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.MaxTextLengthFilter;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 修改津抖云号页面
 */
public class ModifyIDNameActivity extends BaseActivity {

    private ImageButton mBackBtn;
    private EditText mInputIdName;
    private TextView mSave;
    private String mIDNameStr;
    /**
     * Value received at launch; the back button compares the trimmed input against it to decide
     * whether edits would be lost.
     */
    private String mOldIDNameStr;
    private IosDialog mDialog;
    /**
     * Application-wide context used for the toasts and string lookups inside the network
     * callbacks.
     */
    private Context mContext = App.getmContext();
    private MaterialProgress mLoading;

    @Override
    protected void initViews() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_back);
        mInputIdName = (EditText) findViewById(R.id.et_input_id_name);
        mSave = (TextView) findViewById(R.id.tv_save_id_name);
        mLoading = (MaterialProgress) findViewById(R.id.loading);
        mInputIdName.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);//多行输入

        mInputIdName.setSingleLine(false);//可换行
        // The filter is built with the same limit of 20 that the save handler enforces as its
        // upper bound.
        mInputIdName.setFilters(
                new InputFilter[]{new MaxTextLengthFilter(
                        20, this)});
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        mIDNameStr = getIntent().getStringExtra("idName");
        // Baseline copy for the unsaved-edit check; it stays null when the extra is absent, and
        // then any non-empty input counts as changed.
        mOldIDNameStr = mIDNameStr;
        if (mIDNameStr != null && !TextUtils.isEmpty(mIDNameStr)) {
            mInputIdName.setText(mIDNameStr);
        }
    }

    @Override
    protected void initListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mInputIdName.getText().toString().trim();
                // Prompts only when the trimmed text is non-empty and differs from the baseline:
                // with baseline "abc123", input " abc123 " trims to an equal value and closes at
                // once, and a fully cleared field also closes without asking.
                if (mInputIdName.getText() != null && content.length() != 0 && !content.equals(mOldIDNameStr)) {
                    createDialog();
                } else {
                    finishActivity();
                }

            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = mInputIdName.getText().toString().trim();
                // Length is checked on the trimmed text before the character check, so "ab12" (4
                // characters) is rejected here even though its characters are allowed.
                if (nickname.length() > 20 || nickname.length() < 6) {
                    ToastUtil.showToast(ModifyIDNameActivity.this, "津抖云号位数为6-20");
                } else {
                    // The pattern must match the whole string, so "user_01" passes but "user-01"
                    // fails on the hyphen.
                    if (checkInput(nickname)) {
                        if (CheckNetwork.checkNetWork(getApplicationContext())) {
                            updateIDNameToServer("appNumber",mInputIdName.getText().toString().trim());
                        } else {
                            ToastUtil.showToast(ModifyIDNameActivity.this, "当前网络不可用，请检查网络设置");
                        }
                    } else {
                        ToastUtil.showToast(ModifyIDNameActivity.this, "输入非法字符，只能输入数字、字母、下划线");
                    }
                }
            }
        });

        mInputIdName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    protected int initRootView() {
        return R.layout.layout_modify_id_name_activity;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onBackPressed() {
        // The system back key closes straight away, without the discard prompt that the on-screen
        // back button can show.
        finishActivity();
    }

    /**
     * Pattern.matches anchors the expression to the entire input; the * also accepts an empty
     * string, which the length check has already excluded.
     */
    private boolean checkInput(String input) {
        return Pattern.matches("[0-9A-Za-z_]*", input);
    }

    /**
     * The isFinishing guard skips the call when the activity is already closing; the closing
     * itself is delegated to AppManager.
     */
    private void finishActivity() {
        if (!isFinishing()) {
            AppManager.getInstance().finishActivity();
        }
    }


    /**
     * Builds the discard prompt sized with Util.dip2px(189) by Util.dip2px(117); confirming
     * dismisses it and closes the screen, while cancelling only dismisses it and keeps the edits.
     */
    private void createDialog() {
        mDialog = new IosDialog.DialogBuilder(this).setText("是否放弃编辑？").setDialogSize(Util.dip2px(this, 189), Util.dip2px(this, 117))
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        mDialog.dismiss();
                        finishActivity();
                    }

                    @Override
                    public void onCancelClick() {
                        mDialog.dismiss();
                    }
                }).create();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view holds focus, a touch that reaches the activity hides the soft keyboard and
        // returns the result of hideSoftInputFromWindow instead of passing the event to the
        // superclass.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private void updateIDNameToServer(String key, String value) {
        // The spinner is shown before the asynchronous post and hidden first in both callbacks, so
        // every path through onError and onResponse clears it.
        mLoading.show();
        String url = "https://api.appserver.example/mi/jdy_app/api/user/v1/AppUserAction!updatePersonalInfo.do?";

        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("key", key);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("value", value);

        ArrayList<OkHttpClientManager.Param> paramsList = new ArrayList<OkHttpClientManager.Param>();
        paramsList.add(param1);
        paramsList.add(param2);

        RequestUtils.getInstance().postAsyn(url,new RequestUtils.DataResultCallback<UpdatePersonalInfoResult>(){
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide();
                // Parse failures show the exception's own message; any other error shows the
                // generic network-error string.
                if(e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else{
                    ToastUtil.showToast(mContext, getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UpdatePersonalInfoResult response) {
                mLoading.hide();
                // A missing response or result body returns silently with no toast, even when the
                // code would have meant success.
                if(response == null){
                    return;
                }
                UpdatePersonalInfoResult.Result result = response.getResult();
                if(result == null){
                    return;
                }

                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    // Code -100001 replaces the server message with a local one saying the ID name
                    // is already taken; the blacklist code uses a string resource instead.
                    if (code == -100001) {
                        msg = "津抖云号已经存在请重新修改";
                    } else if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                } else {
                    ToastUtil.showToast(mContext, "修改成功");
                    // The launching intent is reused as the result, so the caller reads the
                    // trimmed new value back under the same "idName" key it passed in.
                    Intent intent = getIntent();
                    intent.putExtra("idName", mInputIdName.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finishActivity();
                }
            }
        },paramsList);
    }
}
