/*
 * Centered popup whose content depends on type. PHONE_LOGOUT_HINT shows the logout section with
 * its agreement link, cancel and agree buttons. PHONE_GET_HINT keeps the default get button and
 * swaps in the forgotten-phone title. Agreeing to log out opens PhoneActivity and then dismisses,
 * and every other button only dismisses.
 */
package com.cn.ralvazo.jdy.dialog

import com.lxj.xpopup.XPopup
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import com.cn.ralvazo.jdy.R
import com.cn.ralvazo.jdy.activity.PhoneActivity
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity
import com.cn.ralvazo.jdy.constant.WebConstants
import com.lxj.xpopup.core.CenterPopupView
import com.veltatix.libbase.utils.DrawableUitls
import kotlinx.android.synthetic.main.pop_phone.view.*
import androidx.core.content.ContextCompat

@SuppressLint("ViewConstructor")
class PhonePop(context: Context, var type: Int) :
    CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_phone
    }

    /**
     * Builds a rounded background with a dp_px_51 radius, using black75PercentColor when isBlack
     * is true and color_00AFFF otherwise.
     */
    private fun getDrawableBg(isBlack: Boolean): Drawable {
        return DrawableUitls.getRadiusDrawable(
            resources.getDimensionPixelSize(R.dimen.dp_px_51),
            ContextCompat.getColor(
                context,
                if (isBlack) R.color.black75PercentColor else R.color.color_00AFFF
            )
        )
    }


    override fun onCreate() {
        super.onCreate()
        pop_phone_logout_cancel.background = getDrawableBg(false)
        pop_phone_logout_agree.background = getDrawableBg(true)
        pop_phone_get.background = getDrawableBg(false)
        // The two type checks are independent, and any other type value leaves the layout's
        // default visibility and title.
        if (type == PHONE_LOGOUT_HINT) {
            pop_phone_logout.visibility = View.VISIBLE
            pop_phone_get.visibility = View.GONE
        }
        if (type == PHONE_GET_HINT) {
            pop_phone_title.text = context.resources.getText(R.string.logout_phone_forget_tips)
        }
        pop_phone_logout_agreement.setOnClickListener {
            // context is cast to Activity here and in the agree handler, so the popup has to be
            // created from an Activity.
            WebViewActivity.nativeWebView(context as Activity, WebConstants.HTML_USER_LOGOUT, "注销协议")
        }
        pop_phone_logout_cancel.setOnClickListener { dismiss() }
        pop_phone_get.setOnClickListener { dismiss() }
        pop_phone_logout_agree.setOnClickListener {
            PhoneActivity.nativePhone(
                context as Activity,
                PhoneActivity.TYPE_LOGOUT
            )
            dismiss()
        }
    }

    companion object {
        /**
         * These values are compared against type in onCreate, and callers pass one of them to
         * create.
         */
        const val PHONE_LOGOUT_HINT = 100
        const val PHONE_GET_HINT = 200
        fun create(context: Context, type: Int): PhonePop {
            return XPopup.Builder(context).asCustom(PhonePop(context, type)) as PhonePop
        }
    }
}
