/*
 * Report form that reads a target id and type from the launch intent, shows tip text for that
 * type, and sends the trimmed description to the presenter when the button is tapped. Success
 * closes the screen and an error is shown as a toast. Companion.nativeReport builds the bundle
 * under the keys that initData reads.
 */
package com.cn.ralvazo.jdy.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.ReportView;
import com.cn.ralvazo.jdy.presenter.ReportPresenter;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ReportActivity extends BaseMvpActivity<ReportPresenter> implements ReportView {
    /**
     * Replaced in initData by the targetId extra.
     */
    private String targetId = "";
    /**
     * Type 1 shows the video tip; any other value shows the app/phone tip string.
     */
    private int targetType = 1;
    public static final Companion Companion = new Companion(null);

    /** The launcher as the Kotlin callers call it; see Companion.nativeReport. */
    public static void nativeReport(Activity activity, String id, int type) {
        Companion.nativeReport(activity, id, type);
    }

    @Override
    public int bindLayout() {
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_report;
    }

    @Override
    public void initView() {
        ((TitleBar) findViewById(R.id.report_title_bar)).setTextCenter(getResources().getString(R.string.str_report));
        ((TitleBar) findViewById(R.id.report_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                AppManager.getInstance().finishActivity();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
        ((Button) findViewById(R.id.report)).setOnClickListener(view -> {
            // Debouncing drops repeat taps, so quick double taps do not send duplicate reports.
            if (!DebouncingUtils.isValid((Button) findViewById(R.id.report))){
                return;
            }
            String content = StringsKt.trim(((EditText) findViewById(R.id.report_desc)).getText().toString()).toString();
            // Whitespace-only content trims to empty and only shows a prompt toast.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showShort("请输入举报内容", new Object[0]);
                return;
            }
            // Sends the current field values, so a call to setTargetId or setTargetType before the
            // tap changes what is reported.
            mPresenter.goReport(this, targetId, targetType, content);
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            String id = getIntent().getStringExtra("targetId");
            // Intrinsics.checkNotNull throws a NullPointerException when the targetId extra is
            // missing, which stops initData before the tip text is set.
            Intrinsics.checkNotNull(id);
            targetId = id;
            // A missing type falls back to 1, the video case.
            targetType = getIntent().getIntExtra("targetType", 1);
        }
        ((TextView) findViewById(R.id.report_tips)).setText(targetType == 1 ? getResources().getText(R.string.str_report_video) : getResources().getText(R.string.str_report_app_phone));
    }

    public final String getTargetId() {
        return targetId;
    }

    public final int getTargetType() {
        return targetType;
    }

    /**
     * Changes only the stored field; the tip text already shown is not updated.
     */
    public final void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public final void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    @Override
    public void onReportSuccess() {
        // Success closes the screen through AppManager and shows no message of its own.
        AppManager.getInstance().finishActivity();
    }

    @Override
    public void onReportError(String errorText) {
        // The error text comes from the presenter and the screen stays open so the user can retry.
        ToastUtils.showShort(errorText, new Object[0]);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * The keys targetId and targetType have to match the ones initData reads.
         */
        public final void nativeReport(Activity activity, String id, int type) {
            Bundle bundle = new Bundle();
            bundle.putString("targetId", id);
            bundle.putInt("targetType", type);
            AppManager.getInstance().jumpActivity(activity, ReportActivity.class, bundle);
        }
    }

}
