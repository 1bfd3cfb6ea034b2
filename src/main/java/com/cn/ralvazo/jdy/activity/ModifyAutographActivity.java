/*
 * Edits the user's signature text and saves it to the server. The init overrides supply the
 * layout, bind views with a 1000-character input filter, prefill the text from the "autograph"
 * extra and attach the back and save handlers. Save posts key "memo" with the trimmed text; on a
 * success code the text is returned as "autoGraph" with RESULT_OK and the screen closes. Back
 * closes at once when the trimmed text is empty or unchanged, otherwise it asks whether to discard
 * the edit.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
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

import okhttp3.Request;

public class ModifyAutographActivity extends BaseActivity {

    /**
     * Text the screen opened with; the back button compares the trimmed input with it.
     */
    private String mOldAutographString;
    /**
     * Used both by the input filter and by the save check.
     */
    private static final int DEFAULT_MAX_WORD = 1000;
    private EditText mTextSite;
    private IosDialog mDialog;
    private TextView mSave;
    private ImageButton mBackBtn;
    private String mAutographString;
    /**
     * Application context taken at field initialization; the request callbacks use it for toasts
     * and strings.
     */
    private Context mContext = App.getmContext();
    private MaterialProgress mLoading;

    @Override
    protected void initViews() {
        mBackBtn = (ImageButton) findViewById(R.id.backBtn);
        mTextSite = (EditText) findViewById(R.id.textSite);
        mSave = (TextView) findViewById(R.id.save_autograph);
        mLoading = (MaterialProgress) findViewById(R.id.loading);

        // The input type flag and setSingleLine(false) together allow multi-line text.
        mTextSite.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 多行输入
        mTextSite.setSingleLine(false);
        // Caps typed input at DEFAULT_MAX_WORD; the save handler checks the trimmed length against
        // the same limit.
        mTextSite.setFilters(new InputFilter[] {new MaxTextLengthFilter(DEFAULT_MAX_WORD, this)});
    }

    @Override
    protected void initData() {
        // A missing extra leaves the field empty and mOldAutographString null.
        mAutographString = getIntent().getStringExtra("autograph");
        mOldAutographString = mAutographString;
        if (mAutographString!=null && !TextUtils.isEmpty(mAutographString)) {
            mTextSite.setText(mAutographString);
        }
    }

    @Override
    protected void initListener() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mTextSite.getText().toString().trim();
                // Example: opened with "abc", the user leaves " abc " in the field; the trimmed
                // text equals the original, so the screen closes without the discard prompt. A
                // cleared field also closes directly.
                if (mTextSite.getText() == null || content.length() == 0 || content.equals(mOldAutographString)) {
                    finishActivity();
                } else {
                    createDialog();
                }
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contentLength = mTextSite.getText().toString().trim().length();
                // Over-length text stops with a toast, no network shows a toast without sending,
                // otherwise the trimmed text is posted.
                if (contentLength > DEFAULT_MAX_WORD) {
                    ToastUtil.showToast(ModifyAutographActivity.this, "签名最大长度为1000个字符～");
                    return;
                } else if(!CheckNetwork.checkNetWork(getApplicationContext())){
                    ToastUtil.showToast(ModifyAutographActivity.this, "当前网络不可用，请检查网络设置");
                } else{
                    updatePersonalInfoToHttp("memo", mTextSite.getText().toString().trim());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivity();

    }

    private void finishActivity() {
        if (!isFinishing()) {
            AppManager.getInstance().finishActivity();
        }
    }

    private void createDialog() {
        // Confirm dismisses the dialog and closes the screen; cancel only dismisses, keeping the
        // edits. The 189 by 117 dp size is converted to pixels.
        mDialog = new IosDialog.DialogBuilder(this).setText("是否放弃编辑？")
                .setDialogSize(Util.dip2px(this, 189), Util.dip2px(this, 117))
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
    public void onClick(View view) {

    }

    @Override
    protected int initRootView() {
        return R.layout.autogragh;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches no view consumed hide the soft keyboard while any view has focus, returning the
        // hide result instead of passing the event on.
        if (getCurrentFocus() != null) {
            return ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    private void updatePersonalInfoToHttp(String key, String value){
        // The spinner stays visible until either callback runs.
        mLoading.show();
        OkHttpClientManager.Param mkey = new OkHttpClientManager.Param("key", key);
        OkHttpClientManager.Param mvalue = new OkHttpClientManager.Param("value", value);

        ArrayList<OkHttpClientManager.Param> param = new ArrayList<>();
        param.add(mkey);
        param.add(mvalue);
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!updatePersonalInfo.do?", new RequestUtils.DataResultCallback<UpdatePersonalInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide();
                // Parse errors show their own message; any other failure shows the generic network
                // error string.
                if(e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else {
                    ToastUtil.showToast(mContext,getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UpdatePersonalInfoResult updatePersonalInfoResult) {
                mLoading.hide();
                // A null response or result only hides the spinner.
                if (updatePersonalInfoResult == null) {
                    return;
                }

                UpdatePersonalInfoResult.Result result = updatePersonalInfoResult.getResult();
                if (result == null) {
                    return;
                }

                int code = updatePersonalInfoResult.getCode();
                switch (code) {
                    case Constants.REQUEST_RETURN_CODE_SUCCESS:
                        ToastUtil.showToast(mContext, "修改成功");
                        // The trimmed text is put into the launching intent under "autoGraph" and
                        // set as the result before closing, so the caller receives it.
                        Intent intent = getIntent();
                        intent.putExtra("autoGraph", mTextSite.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finishActivity();
                        break;
                    default:
                        // Other codes show the server's message, except the blacklist code, which
                        // shows a local string instead.
                        String tip = result.getMsg();
                        if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                            tip = mContext.getString(R.string.focus_blackout);
                        }
                        ToastUtil.showToast(mContext, tip);
                }
            }
        },param);
    }

}
