/*
 * Tells the view whether a report submission succeeded, or failed with a reason.
 */
package com.cn.ralvazo.jdy.activity.view;

import com.veltatix.libbase.base.IBaseView;

public interface ReportView extends IBaseView {
    void onReportSuccess();

    void onReportError(String errorReason);
}
