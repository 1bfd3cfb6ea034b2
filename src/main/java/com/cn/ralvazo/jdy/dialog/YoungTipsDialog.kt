/*
 * Shows a bottom sheet that offers to switch into the mode run by YoungModeActivity. The companion
 * create builds it through XPopup, and onCreate then styles the "get" button and wires up three
 * buttons. The close and "get" buttons only dismiss the sheet. The "start" button opens
 * YoungModeActivity through AppManager using the stored Activity, then dismisses.
 */
package com.cn.ralvazo.jdy.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.cn.ralvazo.jdy.R
import com.cn.ralvazo.jdy.activity.young.YoungModeActivity
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.veltatix.libbase.manager.AppManager
import com.veltatix.libbase.utils.DrawableUitls

@SuppressLint("ViewConstructor")
class YoungTipsDialog(context: Activity) : BottomPopupView(context) {

    /**
     * The Activity given at construction. onCreate reads dimension resources from it and passes it
     * to AppManager when opening YoungModeActivity.
     */
    var context: Activity = context;


    public override fun getImplLayoutId(): Int {
        return R.layout.dialog_young_tips;
    }

    public override fun onCreate() {
        super.onCreate()
        // Builds a rounded background whose radius is the dp_px_15 dimension, resolved to pixels
        // for the current device, filled with a fixed colour literal.
        val drawable: Drawable = DrawableUitls.getRadiusDrawable(
            context.resources.getDimensionPixelSize(R.dimen.dp_px_15),
            Color.parseColor("#F0F0F0")
        )
        findViewById<TextView>(R.id.young_tips_get).background = drawable
        findViewById<ImageView>(R.id.young_tips_close).setOnClickListener {
            dismiss();
        }

        findViewById<TextView>(R.id.young_tips_get).setOnClickListener {
            dismiss();
        }
        findViewById<TextView>(R.id.young_tips_start).setOnClickListener {
            AppManager.getInstance().jumpActivity(context, YoungModeActivity::class.java)
            dismiss();
        }

    }

    companion object {
        @JvmStatic
        fun create(context: Activity): YoungTipsDialog {
            // Turns off the background shadow and lets a touch outside the sheet dismiss it.
            // Returns the popup without showing it, so the caller must still call show(). The cast
            // holds because asCustom is handed a YoungTipsDialog.
            return XPopup.Builder(context)
                .hasShadowBg(false)
                .dismissOnTouchOutside(true)
                .asCustom(YoungTipsDialog(context)) as YoungTipsDialog
        }
    }
}
