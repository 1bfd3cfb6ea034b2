/*
 * Screen where the user reports a piece of content by ticking one or more category checkboxes and
 * optionally typing a description, then posting the report for a target whose id and type come
 * from the launching intent's extras. Each checked box adds its power-of-two flag to a shared set,
 * and unchecking removes it. On submit the set is OR-ed into one bitmask and sent with the target
 * and description as an asynchronous POST. A success code shows a confirmation toast and closes
 * the screen. A failure code shows the server's message and leaves the screen open.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.ReportResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.widget.CustomToolbar;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;

/**
 * 新闻、文章等的意见反馈界面
 */

public class FeedBackActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Log tag, used for the target id and type read from the intent.
     */
    private static final String TAG = FeedBackActivity.class.getSimpleName();
    private CustomToolbar mCustomToolbar;

    // 标题有误
    private int mReportTitle = 1;
    // 存在低俗
    private int mReportVulgar = 2;
    // 严重不实
    private int mReportUntruth = 4;
    // 错别字
    private int mReportTypos = 8;
    // 无事实性新闻内容 （旧闻）
    private int mReportOldnews = 16;
    // 广告稿件
    private int mReportAdvert = 32;
    // 涉及违法
    private int mReportIllegal = 64;

    /**
     * Each checkbox below maps to one of the flag fields above.
     */
    private CheckBox mReportTitleCheckBox;
    private CheckBox mReportVulgarCheckBox;
    private CheckBox mReportUntruthCheckBox;
    private CheckBox mReportTyposCheckBox;
    private CheckBox mReportOldnewsCheckBox;
    private CheckBox mReportAdvertCheckBox;
    private CheckBox mReportIllegalCheckBox;
    private EditText mReportInputEditText;
    private Button mReportSubmitButton;
    /**
     * Flag values of the boxes that are checked right now. Being a set, re-adding a flag has no
     * effect, and its contents are combined into one bitmask only at submit time.
     */
    private Set<Integer> mReportTypeSet = new HashSet<>();
    /**
     * Set from the "targetId" extra. It stays null if the intent carries no extras bundle.
     */
    private String mTargetId;
    /**
     * Set from the "targetType" extra. It defaults to 1 when the bundle lacks the key, and stays 0
     * if there is no bundle at all.
     */
    private int mTargetType;
    /**
     * Context taken from App when the activity object is built, so the network callbacks can show
     * toasts without holding this activity's context.
     */
    private Context mContext = App.getmContext();

    @Override
    protected void initViews() {
        mCustomToolbar = (CustomToolbar) findViewById(R.id.toolbar);
        mReportInputEditText = (EditText) findViewById(R.id.report_input);
        mReportSubmitButton = (Button) findViewById(R.id.report_submit);

        mReportTitleCheckBox = (CheckBox) findViewById(R.id.report_title);
        // All seven checkboxes share one listener, this activity, and are told apart by view id in
        // onCheckedChanged.
        mReportTitleCheckBox.setOnCheckedChangeListener(this);
        mReportVulgarCheckBox = (CheckBox) findViewById(R.id.report_vulgar);
        mReportVulgarCheckBox.setOnCheckedChangeListener(this);
        mReportUntruthCheckBox = (CheckBox) findViewById(R.id.report_untruth);
        mReportUntruthCheckBox.setOnCheckedChangeListener(this);
        mReportTyposCheckBox = (CheckBox) findViewById(R.id.report_typos);
        mReportTyposCheckBox.setOnCheckedChangeListener(this);
        mReportOldnewsCheckBox = (CheckBox) findViewById(R.id.report_oldnews);
        mReportOldnewsCheckBox.setOnCheckedChangeListener(this);
        mReportAdvertCheckBox = (CheckBox) findViewById(R.id.report_advert);
        mReportAdvertCheckBox.setOnCheckedChangeListener(this);
        mReportIllegalCheckBox = (CheckBox) findViewById(R.id.report_Illegal);
        mReportIllegalCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initTitle() {
        mCustomToolbar.setMyTitle("举报");
        mCustomToolbar.setLeftButtonVisible(View.VISIBLE);
        mCustomToolbar.setTitleVisible(View.VISIBLE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // When the bundle exists but the key is missing, the target id falls back to an
                // empty string, which is then sent as is.
                mTargetId = extras.getString("targetId", "");
                mTargetType = extras.getInt("targetType", 1);
                Log.d(TAG, "mTargetId:" + mTargetId + " ,mTargetType:" + mTargetType);
            }
        }
    }

    @Override
    protected void initListener() {
        // Submit clicks go to onClick below, and the toolbar's back button goes to
        // OnLeftButtonClick.
        mReportSubmitButton.setOnClickListener(this);
        mCustomToolbar.setOnLeftButtonClickListener(new OnLeftButtonClick());
    }

    @Override
    public void onClick(View v) {
        // Repeated fast clicks are dropped, so a double tap does not post the same report twice.
        if (CaptureAndEditUtil.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.report_submit) {
            requestReportAction();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each case maps a checkbox id to its flag: checking adds the flag to mReportTypeSet and
        // unchecking removes it. Ids not listed here leave the set unchanged.
        switch (buttonView.getId()) {
            case R.id.report_title:
                if (isChecked) {
                    mReportTypeSet.add(mReportTitle);
                } else {
                    if (mReportTypeSet.contains(mReportTitle)) {
                        mReportTypeSet.remove(mReportTitle);
                    }
                }
                break;
            case R.id.report_vulgar:
                if (isChecked) {
                    mReportTypeSet.add(mReportVulgar);
                } else {
                    if (mReportTypeSet.contains(mReportVulgar)) {
                        mReportTypeSet.remove(mReportVulgar);
                    }
                }
                break;
            case R.id.report_untruth:
                if (isChecked) {
                    mReportTypeSet.add(mReportUntruth);
                } else {
                    if (mReportTypeSet.contains(mReportUntruth)) {
                        mReportTypeSet.remove(mReportUntruth);
                    }
                }
                break;
            case R.id.report_typos:
                if (isChecked) {
                    mReportTypeSet.add(mReportTypos);
                } else {
                    if (mReportTypeSet.contains(mReportTypos)) {
                        mReportTypeSet.remove(mReportTypos);
                    }
                }
                break;
            case R.id.report_oldnews:
                if (isChecked) {
                    mReportTypeSet.add(mReportOldnews);
                } else {
                    if (mReportTypeSet.contains(mReportOldnews)) {
                        mReportTypeSet.remove(mReportOldnews);
                    }
                }
                break;
            case R.id.report_advert:
                if (isChecked) {
                    mReportTypeSet.add(mReportAdvert);
                } else {
                    if (mReportTypeSet.contains(mReportAdvert)) {
                        mReportTypeSet.remove(mReportAdvert);
                    }
                }
                break;
            case R.id.report_Illegal:
                if (isChecked) {
                    mReportTypeSet.add(mReportIllegal);
                } else {
                    if (mReportTypeSet.contains(mReportIllegal)) {
                        mReportTypeSet.remove(mReportIllegal);
                    }
                }
                break;
        }
    }

    private void requestReportAction() {
        // Nothing is sent until at least one category is checked; instead a toast asks the user to
        // choose a report type.
        if (mReportTypeSet.isEmpty()) {
            ToastUtil.showToast(this, "请选择举报类型");
            return;
        }

        // Every flag is a distinct bit, so OR-ing them gives a number from which each choice can
        // be read back. For example, title (1), typos (8) and advert (32) give 1|8|32 = 41, binary
        // 101001.
        int reportType = 0;
        for (Integer type : mReportTypeSet) {
            reportType = reportType | type;
        }

        // The description is trimmed and may be empty; an empty description is still sent as a
        // parameter.
        String description = mReportInputEditText.getText().toString().trim();

        // Form fields for the POST, with all values as strings, including the numeric type and the
        // bitmask.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("targetId", mTargetId));
        params.add(new OkHttpClientManager.Param("targetType", String.valueOf(mTargetType)));
        params.add(new OkHttpClientManager.Param("reportType", String.valueOf(reportType)));
        params.add(new OkHttpClientManager.Param("description", description));

        // Asynchronous request: onError or onResponse runs later, possibly after the user has left
        // this screen.
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/report/v1/AppReportAction!report.do", new RequestUtils.DataResultCallback<ReportResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // For a JSON parse failure the exception's own message is shown; any other error
                // shows the generic network error string.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(ReportResult reportResult) {
                // If the body or its inner result is missing, the method returns silently with no
                // toast, and the screen stays open.
                if (reportResult == null) {
                    return;
                }

                ReportResult.Result mResult = reportResult.getResult();
                if (mResult == null) {
                    return;
                }

                // Only the success code closes the screen. Any other code shows the server's
                // message so the user can change the report and resubmit.
                if (reportResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, mResult.getMsg());
                } else {
                    ToastUtil.showToast(mContext, "已经发送后台，等待处理");
                    finishActivity();
                }
            }
        }, params);
    }

    private void finishActivity() {
        // The isFinishing check stops a finish request from being sent when the activity is
        // already closing, for example when a late response arrives after the back button was
        // pressed.
        if (!isFinishing()) {
            AppManager.getInstance().finishActivity();
        }
    }

    @Override
    protected int initRootView() {
        // Layout that supplies the toolbar, checkboxes, input field and submit button looked up in
        // initViews.
        return R.layout.activity_feed_back;
    }

    /**
     * Toolbar back button closes the screen through the same guarded finishActivity path as a
     * successful submit.
     */
    private class OnLeftButtonClick implements CustomToolbar.OnLeftButtonClickListener {

        @Override
        public void onClick() {
            finishActivity();
        }
    }
}
