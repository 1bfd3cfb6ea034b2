/*
 * Bottom sheet holding a switch for clipboard reading, where every toggle must be confirmed in a
 * non-cancelable alert before the new state is kept and reported through OnSwitchListener. The
 * switch starts from the status argument, and create builds the instance through XPopup.Builder.
 */
package com.cn.ralvazo.jdy.dialog

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import com.cn.ralvazo.jdy.R
import com.lxj.xpopup.core.BottomPopupView
import kotlinx.android.synthetic.main.pop_clipboard.view.*

@SuppressLint("ViewConstructor")
class ClipboardPop(
    context: Context,
    var status: Boolean,
    var onSwitchListener: OnSwitchListener
) : BottomPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_clipboard
    }

    @SuppressLint("StringFormatMatches")
    override fun onCreate() {
        super.onCreate()
        cb_close.setOnClickListener { dismiss() }
        cb_switch.isChecked = status
        cb_switch.setOnClickListener {
            // When this click runs, the switch has already flipped, so checked holds the requested
            // state, and the switch is put back until the user confirms. Example: with status
            // true, a tap gives checked false and the switch shows true again. Only 是 sets it to
            // false and calls onSwitch(false), while 否 leaves it at true.
            val checked = cb_switch.isChecked
            cb_switch.isChecked = !checked
            val dialog = AlertDialog.Builder(context)
                .setTitle("剪贴板读取权限")
                .setMessage("自动识别你复制的口令，展示相应内容，否则需手动搜索口令访问")
                .setCancelable(false)
                .setNegativeButton("否") { _, _ -> }
                .setPositiveButton("是") { _, _ ->
                    cb_switch.isChecked = checked
                    onSwitchListener.onSwitch(cb_switch.isChecked)
                }
                .show()
            // getButton is called after show(), once the alert's buttons exist.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#55C4F9"))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#55C4F9"))
        }
    }

    interface OnSwitchListener {
        fun onSwitch(status: Boolean)
    }

    companion object {
        fun create(
            context: Context,
            status: Boolean,
            onSwitchListener: OnSwitchListener
        ): ClipboardPop {
            return XPopup.Builder(context)
                .asCustom(ClipboardPop(context, status, onSwitchListener)) as ClipboardPop
        }
    }
}
