/*
 * Centered popup that loads the points rules page into a WebView, closes from its close button and
 * takes its height from the screen size.
 */
package com.cn.ralvazo.jdy.dialog

import com.lxj.xpopup.XPopup
import android.content.Context
import com.blankj.utilcode.util.ScreenUtils
import com.cn.ralvazo.jdy.R
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager
import com.cn.ralvazo.jdy.constant.WebConstants
import com.lxj.xpopup.core.CenterPopupView
import kotlinx.android.synthetic.main.pop_gold_rules.view.*

class GoldRulesPop(context: Context) : CenterPopupView(context) {
    override fun getImplLayoutId(): Int {
        return R.layout.pop_gold_rules
    }

    override fun onCreate() {
        super.onCreate()
        // Text inside the WebView renders at 65 percent of its normal size.
        gr_webview.settings.textZoom = 65
        gr_webview.loadUrl(OkHttpClientManager.toBackend(WebConstants.HTML_JIFENGUIZE))
        gold_rules_close.setOnClickListener { dismiss() }
    }

    override fun getPopupHeight(): Int {
        // Height is the app screen height minus the dp_px_840 dimension, so that much of the
        // screen always stays uncovered.
        return ScreenUtils.getAppScreenHeight() - resources.getDimensionPixelSize(R.dimen.dp_px_840)
    }

    companion object {
        @JvmStatic
        fun create(context: Context): GoldRulesPop {
            return XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(GoldRulesPop(context)) as GoldRulesPop
        }
    }
}
