/*
 * Centered notice for young mode that fills its title from a format string. Its check button opens
 * the password confirmation screen for closing young mode, with a request for a result. The popup
 * never dismisses itself in this code, and the calling Activity receives the result under request
 * code 100.
 */
package com.cn.ralvazo.jdy.dialog

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cn.ralvazo.jdy.R
import com.cn.ralvazo.jdy.activity.young.HomeYoungModeActivity
import com.cn.ralvazo.jdy.activity.young.YoungModeCloseConfirmPwdActivity
import com.lxj.xpopup.core.CenterPopupView
import com.veltatix.libbase.manager.AppManager
import com.veltatix.libbase.utils.DrawableUitls
import kotlinx.android.synthetic.main.young_model_notify_layout.view.*
import androidx.core.content.ContextCompat

class YoungNotifyPop(context: Context) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.young_model_notify_layout
    }

    @SuppressLint("StringFormatMatches")
    override fun onCreate() {
        super.onCreate()
        // The format string receives 40L as its argument, and the StringFormatMatches suppression
        // above covers that call.
        youngNotifyTitle.text = context.resources.getString(R.string.activity_setting_young_mode_notify_desc, 40L)
        youngNotifyCheckId.background = DrawableUitls.getRadiusDrawable(context.resources.getDimensionPixelOffset(R.dimen.dp_px_60), ContextCompat.getColor(context, R.color.color_FF9600))
        youngNotifyCheckId.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("fromActivity", YoungModeCloseConfirmPwdActivity.FROM_WHAT_YOUNG_MODE_FOR_MORE_TIME)
            // context must be an Activity for this cast, and fromActivity 3 travels in the bundle
            // to the opened screen.
            AppManager.getInstance().jumpActivityForResult(context as Activity, YoungModeCloseConfirmPwdActivity::class.java, bundle, HomeYoungModeActivity.REQUEST_CODE_MORE_TIME)
        }
    }

    companion object {
        fun create(context: Context): YoungNotifyPop {
            return XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(YoungNotifyPop(context)) as YoungNotifyPop
        }
    }

}
