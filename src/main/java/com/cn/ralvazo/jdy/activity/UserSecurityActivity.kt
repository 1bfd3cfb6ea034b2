/*
 * Shows the account security screen: the app number from the shared CommonData user info, a masked
 * phone number, and rows that open a certification web page, the phone binding screen or a logout
 * confirmation popup. initData creates the preferences helper and wires the listeners, and
 * onResume later reads that helper, so the phone line is refreshed each time the screen returns to
 * the front, for example after PhoneActivity closes.
 */
package com.cn.ralvazo.jdy.activity

import android.graphics.Color
import android.os.Bundle
import com.blankj.utilcode.util.DebouncingUtils
import com.cn.ralvazo.jdy.Bean.CommonData
import com.cn.ralvazo.jdy.R
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity
import com.cn.ralvazo.jdy.dialog.PhonePop
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil
import com.cn.ralvazo.jdy.utils.Util
import com.cn.ralvazo.jdy.widget.TitleBar
import com.veltatix.libbase.base.BaseActivity
import com.veltatix.libbase.manager.AppManager
import com.veltatix.libbase.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_user_security.*

class UserSecurityActivity : BaseActivity() {
    // Created in initData and dereferenced with !! in onResume, so it has to be set before the
    // first resume.
    private var spUtil: SharedPreferencesUtil? = null
    override fun bindLayout(): Int {
        StatusBarUtils.setColor(this, Color.WHITE)
        StatusBarUtils.setTextDark(this, true)
        return R.layout.activity_user_security
    }

    override fun initView() {
        security_titlebar.setTextCenter(resources.getString(R.string.set_safe))
        security_titlebar.setOnTitleBarClickListener(object : TitleBar.OnTitleBarClickListener {
            override fun OnBackImageClick() {
                AppManager.getInstance().finishActivity()
            }

            override fun OnCenterTextClick() {}
            override fun OnRightTextClick() {}
        })
    }

    override fun initData(savedInstanceState: Bundle?) {
        spUtil = SharedPreferencesUtil(this)
        val commonData = CommonData.getInstance()
        security_jdy_id.text = commonData.userInfo.appNum
        initListener()
    }

    private fun initListener() {
        security_privilege_layout.setOnClickListener {
            WebViewActivity.nativeWebView(this, "https://jinshuju.net/f/FORM_ID", resources.getString(R.string.set_privilege_certification))
        }
        security_phone_bind_layout.setOnClickListener {
            // DebouncingUtils rejects a repeat tap on the same view that comes too soon, so a
            // double tap opens only one phone screen.
            if (!DebouncingUtils.isValid(security_phone_bind_layout)) {
                return@setOnClickListener
            }
            PhoneActivity.nativePhone(this, PhoneActivity.TYPE_PHONE_BIND)
        }
        security_logout_layout.setOnClickListener {
            if (!DebouncingUtils.isValid(security_logout_layout)) {
                return@setOnClickListener
            }
            // Shows the logout variant of PhonePop, whose agree button continues on to
            // PhoneActivity.
            PhonePop.create(this, PhonePop.PHONE_LOGOUT_HINT)
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reads the stored phone on every resume and passes it through Util.encryptPhone before
        // showing it.
        security_phone.text = Util.encryptPhone(spUtil!!.getString("phone") as String)
    }


}
