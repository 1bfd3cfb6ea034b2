/*
 * Collects the text of a new mark, passes it to the presenter, and when onCreateMarkSuccess is
 * called returns the bean to the caller as the "markWord" extra with RESULT_OK. A failure arrives
 * as a message through onCreateMarkError and is shown as a short toast, which leaves the screen
 * open so the user can edit the text and retry. The soft keyboard is hidden on submit and whenever
 * the main layout is touched.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.presenter.NewMarkPresenter;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;

/**
 * Functional description: 新建标记
 */
public class NewMarkActivity extends BaseMvpActivity<NewMarkPresenter> implements NewMakeView {

    private TitleBar titleBar;
    private EditText etMark;

    public static void openNewMarkActivity(Activity activity) {
        AppManager.getInstance().jumpActivity(activity, NewMarkActivity.class);
    }

    public static void openNewMarkActivityForResult(Activity activity, int requestCode) {
        AppManager.getInstance().jumpActivityForResult(activity, NewMarkActivity.class, null,
                requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Only the back image does anything; center and right title clicks do nothing.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                onBackPressed();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
        findViewById(R.id.tv_add_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(NewMarkActivity.this);
                // No trimming or empty check happens here before the presenter receives the text.
                String text = etMark.getText().toString();
                mPresenter.addNewMarkBean(NewMarkActivity.this, text);
            }
        });
        // Returning false leaves the touch unconsumed, so the layout still handles it normally
        // after the keyboard is hidden.
        findViewById(R.id.mark_main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                KeyboardUtils.hideSoftInput(NewMarkActivity.this);
                return false;
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_new_mark;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.mark_tittle);
        etMark = (EditText) findViewById(R.id.mark_et);
        titleBar.setTextCenter(R.string.mark_add_tittle);
        titleBar.setTitleBarStyle(TitleBar.TITLEBAR_STYLE_BLACK);
    }

    @Override
    public void onCreateMarkError(String error) {
        // Null or empty messages are dropped without a toast.
        if (TextUtils.isEmpty(error)) {
            return;
        }
        ToastUtils.showShort(error);
    }

    @Override
    public void onCreateMarkSuccess(MarkBean markBean) {
        Intent intent = new Intent();

        // AddMarkActivity reads this same key when the request code is NEW_MARK_CODE.
        intent.putExtra("markWord", markBean);
        setResult(RESULT_OK, intent);
        finish();
    }
}
