/*
 * Screen that edits the user's nickname and saves it to the server. initViews binds the widgets
 * and caps input with DEFAULT_MAX_WORD. initData installs a watcher that toggles the clear icon,
 * then fills the field from the "nickname" extra and keeps that value as the baseline. Both the
 * on-screen back button and the system back key compare the trimmed text with the baseline and ask
 * before discarding a change. Saving rejects empty or over-long text, checks the network and posts
 * the key "nickname"; on success it returns the trimmed text as the "nick_name" extra with
 * RESULT_OK and closes.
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
import android.widget.ImageView;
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

import okhttp3.Request;

/**
 * 修改昵称页面
 */
public class ModifyNickNameActivity extends BaseActivity {

    private ImageButton mBackBtn;
    private TextView mSaveNickname;
    private String mNickNameString;
    /**
     * Value received at launch; both back paths compare the trimmed input against it, and a null
     * baseline makes any non-empty input count as changed.
     */
    private String mOldNickNameString;
    private EditText mTextSite;
    private IosDialog mDialog;
    /**
     * Clear icon, visible only while the field holds text.
     */
    private ImageView mClearDesc;
    private Context mContext = App.getmContext();
    /**
     * Upper bound shared by the input filter and the save check, and shown in the length toast.
     */
    private static final int DEFAULT_MAX_WORD = 60;
    /**
     * Lower bound for the save check; at 1 it cannot reject anything that the emptiness check
     * before it lets through.
     */
    private static final int DEFAULT_MIN_WORD = 1;
    private MaterialProgress mLoading;

    @Override
    protected void initViews() {
        mBackBtn = (ImageButton) findViewById(R.id.backBtn);
        mSaveNickname = (TextView) findViewById(R.id.save_nickname);
        mTextSite = (EditText) findViewById(R.id.textSite);
        mLoading = (MaterialProgress) findViewById(R.id.loading);
        mClearDesc = (ImageView) findViewById(R.id.clear_desc);
        mTextSite.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);//多行输入
        mTextSite.setSingleLine(false);//可换行
        mTextSite.setFilters(
                new InputFilter[]{new MaxTextLengthFilter(
                        DEFAULT_MAX_WORD, this)});

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initData() {
        // The watcher is added before the initial setText, so filling the field also runs
        // afterTextChanged and shows the clear icon when a nickname was passed in.
        mTextSite.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This counts the raw text, so a field holding only spaces still shows the icon
                // even though saving treats it as empty.
                if (s.length() == 0) {
                    mClearDesc.setVisibility(View.INVISIBLE);
                } else {
                    mClearDesc.setVisibility(View.VISIBLE);
                }
            }
        });

        mNickNameString = getIntent().getStringExtra("nickname");
        mOldNickNameString = mNickNameString;
        if (mNickNameString != null && !TextUtils.isEmpty(mNickNameString)) {
            mTextSite.setText(mNickNameString);
        }
    }

    @Override
    protected void initListener() {

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mTextSite.getText().toString().trim();
                // Prompts only for a non-empty trimmed text that differs from the baseline; an
                // emptied field closes without asking.
                if (mTextSite.getText() != null && content.length() != 0 && !content.equals(mOldNickNameString)) {
                    createDialog();
                } else {
                    finishActivity();
                }

            }
        });

        mSaveNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = mTextSite.getText().toString().trim();
                // Emptiness is judged after trimming, so input made only of spaces gets the
                // empty-nickname toast.
                if (TextUtils.isEmpty(nickname)) {
                    ToastUtil.showToast(ModifyNickNameActivity.this, "昵称不能为空呢～");
                } else {
                    // For example, a trimmed 61-character nickname is rejected with a toast giving
                    // the range 1-60.
                    if (nickname.length() < DEFAULT_MIN_WORD || nickname.length() > DEFAULT_MAX_WORD) {
                        ToastUtil.showToast(ModifyNickNameActivity.this, "昵称长度为" + DEFAULT_MIN_WORD + "-" + DEFAULT_MAX_WORD + "～");
                    } else {
                        if (CheckNetwork.checkNetWork(getApplicationContext())) {
                            // Unlike the ID-name screen, no character check runs here; any
                            // characters within the length bounds are sent.
                            updatePersonalInfoToHttp("nickname",nickname);
                        } else {
                            ToastUtil.showToast(ModifyNickNameActivity.this, "当前网络不可用，请检查网络设置");
                        }
                    }

                }
            }
        });

        mClearDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides this icon again.
                mTextSite.setText("");
            }
        });

    }

    @Override
    protected int initRootView() {
        return R.layout.nickname;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onBackPressed() {
        // Same check as the back button, so the system back key also asks before discarding an
        // edit.
        String content = mTextSite.getText().toString().trim();
        if (mTextSite.getText() != null && content.length() != 0 && !content.equals(mOldNickNameString)) {
            createDialog();
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        // The isFinishing guard skips the call when the activity is already closing; the closing
        // itself is delegated to AppManager.
        if (!isFinishing()) {
            AppManager.getInstance().finishActivity();
        }
    }


    /**
     * Builds the discard prompt; confirming dismisses it and closes the screen, while cancelling
     * only dismisses it and keeps the edits.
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
        // returns that call's result instead of passing the event on.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private void updatePersonalInfoToHttp(String key, String value) {
        // The spinner is shown before the asynchronous post and hidden first in both callbacks, so
        // every outcome clears it.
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
                // Only the blacklist code replaces the server's message; every other failure code
                // shows result.getMsg() as sent.
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                } else {
                    ToastUtil.showToast(mContext, "修改成功");
                    Intent intent = getIntent();
                    // The result extra uses the key "nick_name", which differs from the "nickname"
                    // key read at launch, so the caller reads the new value under "nick_name".
                    intent.putExtra("nick_name", mTextSite.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finishActivity();
                }
            }
        }, paramsList);
    }
}
