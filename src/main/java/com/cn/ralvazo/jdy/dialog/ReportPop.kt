/*
 * Bottom sheet for a comment with three actions: copy copyDesc to the clipboard, report the
 * comment, or cancel. Reporting compares the signed-in user id from CommonData with userId and
 * refuses self-reports, and every path ends by dismissing the sheet.
 */
package com.cn.ralvazo.jdy.dialog

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.app.Activity
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.cn.ralvazo.jdy.Bean.CommonData
import com.cn.ralvazo.jdy.R
import com.cn.ralvazo.jdy.activity.ReportActivity
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.pop_report.view.*

@SuppressLint("ViewConstructor")
class ReportPop(
    var context: Activity, var userId: String, var commentId: String?,
    var copyDesc: String
) : BottomPopupView(context) {


    override fun getImplLayoutId(): Int {
        return R.layout.pop_report
    }

    override fun onCreate() {
        super.onCreate()
        report_copy.setOnClickListener {
            ClipboardUtils.copyText(copyDesc)
            ToastUtils.showShort(R.string.clip_data_copy_success)
            dismiss()
        }
        report.setOnClickListener {
            // When no user id is stored, nothing is reported and the sheet just closes.
            val id = CommonData.getInstance().userInfo.userId
            if (id != null) {
                if (id == userId) {
                    ToastUtils.showShort(R.string.str_report_self)
                    dismiss()
                    return@setOnClickListener
                }
                // A null commentId skips the report screen without any message. Otherwise
                // ReportActivity receives the id together with the value 1.
                commentId?.let {
                    ReportActivity.nativeReport(context, it, 1)
                }
            }
            // Reached both when the user id is missing and after a report launch, so the sheet
            // always closes after this tap.
            dismiss()
        }
        report_cancel.setOnClickListener { dismiss() }
    }

    companion object {
        fun create(
            context: Activity,
            userId: String,
            commentId: String?,
            copyDesc: String
        ): ReportPop {
            return XPopup.Builder(context)
                .asCustom(ReportPop(context, userId, commentId, copyDesc)) as ReportPop
        }
    }
}
