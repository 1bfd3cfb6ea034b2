/*
 * Shows the signed-in user's login history as a vertical list. bindLayout styles the status bar
 * and picks the layout, and initView configures the title bar and creates the adapter before
 * attaching it to the RecyclerView. initData then posts one asynchronous request, and a successful
 * result is appended to that same adapter. Failures appear only as short toasts, and the list is
 * never cleared, so every load adds rows after any already shown.
 */
package com.cn.ralvazo.jdy.activity.privacy;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.LoginRecordResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.LoginRecordAdapter;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.utils.StatusBarUtils;

import java.util.List;

import okhttp3.Request;

import kotlin.jvm.internal.Intrinsics;

/**
 * 登录记录
 */
public final class LoginRecordActivity extends BaseActivity {

    /**
     * Holds the list adapter that initView creates and onResponse appends to; always read through
     * getAdapter.
     */
    public LoginRecordAdapter adapter;

    @Override
    public int bindLayout() {
        // The bar is white, so its icons are switched to dark to stay visible.
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_login_record;
    }

    @Override
    public void initView() {
        ((TitleBar)findViewById(R.id.lr_title_bar)).setTextCenter(getResources().getString(R.string.login_record));
        ((TitleBar)findViewById(R.id.lr_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                finish();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
        // The field must be assigned here, because the next line and the later network callback
        // both read it through getAdapter.
        setAdapter(new LoginRecordAdapter());
        ((RecyclerView)findViewById(R.id.lr_rv)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView)findViewById(R.id.lr_rv)).setAdapter(getAdapter());
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        getLoginRecord();
    }

    private void getLoginRecord() {
        String url = "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserLoginRecordList.do?";

        // The response arrives in one of two callbacks, onError or onResponse; the last argument
        // is passed as null.
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<BaseResult<List<LoginRecordResult>>>() {
            @Override
            public void onError(Request request, Exception exception) {
                String errStr;
                // A JSON parse failure shows its own message, and String.valueOf turns a null
                // message into the text "null"; any other exception shows the generic
                // network-error string instead.
                if (exception instanceof JsonParseException){
                    errStr = String.valueOf(((JsonParseException) exception).getMessage());
                } else {
                    errStr = getResources().getString(R.string.network_error);
                }
                ToastUtils.showShort(errStr);
            }

            // The callback names the reply type, which RequestUtils parses the reply into. Checks
            // run in order: a missing result body is ignored silently, a code other than 1 shows
            // the server's message, and only code 1 appends the records to the list.
            @Override
            public void onResponse(BaseResult<List<LoginRecordResult>> response) {
                BaseResult.Result<List<LoginRecordResult>> result = response.getResult();
                if (result == null){
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                    ToastUtils.showShort(result.getMsg());
                    return;
                }
                getAdapter().addData(result.getData());
            }
        }, null);
    }

    /**
     * Returns the adapter that initView assigned; Intrinsics.throwUninitializedPropertyAccessException is reached only when the field is still
     * null.
     */
    public final LoginRecordAdapter getAdapter() {
        LoginRecordAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        return adapter;
    }

    public final void setAdapter(LoginRecordAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "<set-?>");
        this.adapter = adapter;
    }

}
