/*
 * A merchant detail card inflates its own layout and wires the address, phone and shop areas to
 * one click handler. The host calls init to supply the activity and setShopInfo to bind a
 * merchant, which also splits the phone field into the list the call dialog uses. A tap on the
 * address icon checks a permission and the installed map apps, then opens a picker that launches
 * navigation. A tap on the phone icon opens a dial picker, and a tap on the shop row opens the
 * merchant screen.
 */
package com.cn.ralvazo.jdy.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.cn.ralvazo.jdy.Bean.MerchantInfo
import com.cn.ralvazo.jdy.Fragment.CallFragmentDialog
import com.cn.ralvazo.jdy.Fragment.GuideFragmentDialog
import com.cn.ralvazo.jdy.R
import com.cn.ralvazo.jdy.activity.MerchantActivity
import com.cn.ralvazo.jdy.utils.MapUtils
import com.veltatix.libbase.manager.AppManager
import com.veltatix.libbase.manager.PermissionManager

class MerchantInfoView : ConstraintLayout, View.OnClickListener {
    /**
     * Stays null until init is called, and onClick returns early while it is null.
     */
    private var mActivity: FragmentActivity? = null
    private var merchantInfo: MerchantInfo? = null
    /**
     * Rebuilt on every setShopInfo call and read only when the call icon is tapped.
     */
    private var phoneList: List<String> = ArrayList()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The shorter constructors delegate here, so the layout is inflated and the listeners attached
     * exactly once per instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Every number is followed by one space, trailing one included, so ["123","456"] gives "123
     * 456 " and an empty list gives "".
     */
    private fun buildPhoneContent(list: List<String>): String {
        val buffer = StringBuffer()

        if (list.isEmpty()) {
            return buffer.toString()
        }

        for (s in list) {
            buffer.append(s).append(" ")
        }

        return buffer.toString()
    }

    /**
     * Splits on commas and drops empty pieces, so "123,,456," yields ["123","456"]; a value
     * without any comma is kept whole as a single entry.
     */
    private fun buildPhoneContentList(phone: String): List<String> {
        val list = ArrayList<String>()
        if (phone.isEmpty()) {
            return list
        }

        if (phone.contains(",")) {
            val phoneList = phone.split(",").toTypedArray()
            for (s in phoneList) {
                if (s.isNotEmpty()) {
                    list.add(s)
                }
            }
        } else {
            list.add(phone)
        }


        return list
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_merchant_info, this, true)
        findViewById<ImageView>(R.id.merchant_address_position).setOnClickListener(this)
        findViewById<ImageView>(R.id.merchant_phone_call).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.merchant_shop).setOnClickListener(this)
    }

    /**
     * The numbers reach the dialog as arguments under "phone_list", and choosing one dials it and
     * closes the dialog.
     */
    private fun showCallPhoneDialog(phoneList: ArrayList<String>) {
        val dialog = CallFragmentDialog()
        val bundle = Bundle()
        bundle.putStringArrayList("phone_list", phoneList)
        dialog.arguments = bundle
        dialog.show(mActivity!!.supportFragmentManager, "dialog")
        dialog.setOnOperationListener(object : CallFragmentDialog.OnOperationListener {
            override fun onCall(phone: String) {
                PhoneUtils.dial(phone)
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }

        })
    }

    /**
     * The installed map types go to the dialog under "maps_list", and the chosen type is sent to
     * MapUtils with the merchant's coordinates and name as the target.
     */
    private fun showSelectedMapDialog(mapList: java.util.ArrayList<Int>, longitude: Float, latitude: Float, targetName: String) {
        val dialog = GuideFragmentDialog()
        val bundle = Bundle()
        bundle.putIntegerArrayList("maps_list", mapList)
        dialog.arguments = bundle
        dialog.show(mActivity!!.supportFragmentManager, "dialog")
        dialog.setOnOperationListener(object : GuideFragmentDialog.OnOperationListener {
            override fun onGuide(mapType: Int) {
                MapUtils.openMapGuide(context, mapType, longitude, latitude, targetName)
                dialog.dismiss()
            }

            override fun onCancel() {
                dialog.dismiss()
            }

        })
    }

    override fun onClick(v: View?) {

        if (mActivity == null) {
            return
        }

        // The clicked view is matched by comparing its id with the ids of this card's own child
        // views.
        if (v!!.id == findViewById<ImageView>(R.id.merchant_address_position).id) {
            // When the permission is missing, the click only triggers the request and then
            // returns, so the user has to tap again after granting it. A refusal leads to the
            // settings dialog.
            if (!PermissionManager.get().isGranted(mActivity!!, PermissionManager.PERMISSION_TYPE_LOCATION)) {
                PermissionManager.get().requestPermissions(mActivity!!, PermissionManager.PERMISSION_TYPE_LOCATION, true, object : PermissionManager.OnRequestCallback {
                    override fun onResult(success: Boolean, grantedList: List<String>, deniedList: List<String>) {
                        if (!success) {
                            PermissionManager.get().showSettingsDialog(mActivity!!)
                        }
                    }
                })
                return
            }

            // When MapUtils reports no usable map app, a toast is shown instead of the picker.
            val mapList = MapUtils.getMapList(context)
            if (mapList.isEmpty()) {
                ToastUtils.showShort(resources.getString(R.string.activity_merchant_no_map))
                return
            }
            // This branch needs merchantInfo, so setShopInfo must have run before the icon is
            // tapped.
            val longitude = merchantInfo!!.longitude
            val latitude = merchantInfo!!.latitude
            showSelectedMapDialog(mapList, longitude, latitude, merchantInfo!!.shopName)
        } else if (v.id == findViewById<ImageView>(R.id.merchant_phone_call).id) {
            showCallPhoneDialog(phoneList as ArrayList<String>)
        } else if (v.id == findViewById<ConstraintLayout>(R.id.merchant_shop).id) {
            val bundle = Bundle()
            // The merchant's userId travels to MerchantActivity under the "shopId" key.
            bundle.putString("shopId", merchantInfo!!.userId)
            AppManager.getInstance().jumpActivity(mActivity, MerchantActivity::class.java, bundle)

        }
    }

    fun setShopInfo(info: MerchantInfo) {
        this.merchantInfo = info
        findViewById<TextView>(R.id.merchant_address).text = info.shopAddress

        // The hours text and its tag label are hidden together when the hours are null or empty,
        // and both are shown again otherwise, because a recycled card may still carry an earlier
        // state.
        if (info.businessHours.isNullOrEmpty()) {
            findViewById<TextView>(R.id.merchant_time).visibility = View.GONE
            findViewById<TextView>(R.id.merchant_time_tag).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.merchant_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.merchant_time_tag).visibility = View.VISIBLE
            findViewById<TextView>(R.id.merchant_time).text = info.businessHours
        }

        phoneList = buildPhoneContentList(info.shopPhone)
        // The phone text, its tag and the call icon share one visibility, so the call dialog is
        // reachable only when at least one number was parsed.
        if (phoneList.isNotEmpty()) {
            findViewById<TextView>(R.id.merchant_phone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.merchant_phone_tag).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.merchant_phone_call).visibility = View.VISIBLE
            findViewById<TextView>(R.id.merchant_phone).text = buildPhoneContent(phoneList)
        } else {
            findViewById<TextView>(R.id.merchant_phone).visibility = View.GONE
            findViewById<TextView>(R.id.merchant_phone_tag).visibility = View.GONE
            findViewById<ImageView>(R.id.merchant_phone_call).visibility = View.GONE
        }
    }

    /**
     * Must be called with the host activity before clicks have any effect, since the dialogs use
     * its supportFragmentManager.
     */
    fun init(activity: FragmentActivity) {
        this.mActivity = activity
    }
}
