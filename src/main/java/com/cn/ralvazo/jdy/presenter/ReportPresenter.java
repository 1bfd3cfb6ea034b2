/*
 * Sends a user report about a target to the report backend and passes the outcome to the attached
 * ReportView. Every report goes out with reportType 0, and type 4 targets get a rewritten
 * description.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.ReportResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.ReportView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager.Param;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;

import okhttp3.Request;

public final class ReportPresenter extends Presenter<ReportView> {
    /**
     * Builds the description and posts targetId, targetType and description as form fields. On a
     * success code it shows a toast before calling onReportSuccess.
     */
    public final void goReport(final Context context, String targetId, int targetType, String description) {
        String reportDes = description;
        // Type 4 reports get a tagged description with the current time appended
        if (targetType == 4) {
            // For example, the description "spam" becomes the quoted label prefix, then "spam",
            // then "+", then the current time formatted by TimeUtils.millis2String with its
            // default pattern.
            reportDes = "\"举报\":" + description + "+" + TimeUtils.millis2String(System.currentTimeMillis());
        }

        ArrayList<Param> paramArray = new ArrayList<>();
        paramArray.add(new Param("targetId", targetId));
        paramArray.add(new Param("targetType", String.valueOf(targetType)));
        paramArray.add(new Param("reportType", "0"));
        paramArray.add(new Param("description", reportDes));
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/report/v1/AppReportAction!report.do", new RequestUtils.DataResultCallback<ReportResult>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMessage = e instanceof JsonParseException ? String.valueOf(e.getMessage()) : context.getResources().getString(R.string.network_error);
                ReportPresenter.this.getView().onReportError(errorMessage);
            }

            @Override
            public void onResponse(ReportResult response) {
                // A null response or a missing result returns without notifying the view. A
                // failing code forwards the server's message taken from the result.
                if (response == null) {
                    return;
                }

                ReportResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ReportPresenter.this.getView().onReportError(result.getMsg());
                    return;
                } else {
                    ToastUtils.showShort("已经发送后台，等待处理", new Object[0]);
                    ReportPresenter.this.getView().onReportSuccess();
                }
            }
        }, paramArray);
    }
}
