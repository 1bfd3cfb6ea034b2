/*
 * Checks, requests and explains Android runtime permissions through PermissionX, grouping them
 * under four integer type codes. The type-based requestPermissions overloads expand a code into a
 * list of manifest permissions. With tips on, they also load matching strings into a DOPermission,
 * then hand off to the list-based overloads. Those overloads can show a PermissionTipsPop, then
 * run the PermissionX request on a FragmentActivity or Fragment host. When the result arrives,
 * they dismiss the pop and forward the granted and denied lists to OnRequestCallback. Separate
 * helpers check notification status, show prompt dialogs and open the app's system settings or
 * notification settings screen.
 */
package com.veltatix.libbase.manager

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.veltatix.libbase.R
import com.veltatix.libbase.dialog.PermissionTipsPop
import com.veltatix.libbase.entity.DOPermission
import com.permissionx.guolindev.PermissionX

/**
 * 权限管理
 */
class PermissionManager private constructor() {
    /**
     * Receives the PermissionX outcome unchanged: whether every requested permission was granted,
     * plus the granted and denied permission names.
     */
    interface OnRequestCallback {
        fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>)
    }

    /**
     * Called from the settings dialog's buttons; onPositive runs only after the app settings
     * screen has been started.
     */
    interface OnSettingsCallback {
        fun onPositive()
        fun onNegative()
    }

    companion object {
        /**
         * The getter never yields null because it falls back to constructing a PermissionManager,
         * so requireNotNull in get() always passes.
         */
        private var instance: PermissionManager? = null
            get() = field ?: PermissionManager()

        @Synchronized
        fun get() = requireNotNull(instance)

        /**
         * Codes are matched by equality in when, not tested as bit flags: 1 shl 8 = 256, 1 shl 9 =
         * 512, 3 shl 8 = 768, 1 shl 10 = 1024, so a combined value such as 256 or 1024 = 1280
         * matches no branch.
         */
        const val PERMISSION_TYPE_READ_WRITE = 1 shl 8
        const val PERMISSION_TYPE_LOCATION = 1 shl 9
        const val PERMISSION_TYPE_CAMERA = 3 shl 8
        const val PERMISSION_TYPE_RECORD_AUDIO = 1 shl 10
    }

    /**
     * Storage and location need both of their permissions granted; any code outside the four
     * constants yields false.
     */
    fun isGranted(context: Context, type: Int) = when (type) {
        PERMISSION_TYPE_READ_WRITE -> (isGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        PERMISSION_TYPE_LOCATION -> (isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                && isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION))
        PERMISSION_TYPE_CAMERA -> isGranted(context, Manifest.permission.CAMERA)
        PERMISSION_TYPE_RECORD_AUDIO -> isGranted(context, Manifest.permission.RECORD_AUDIO)
        else -> false
    }

    fun isGranted(context: Context, permission: String) = PermissionX.isGranted(context, permission)
    /**
     * Reflects whether the app's notifications are enabled, which is separate from the runtime
     * permissions checked above.
     */
    fun isGrantedNotify(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()
    fun nativeSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: URI points the settings action at this app's own details page, where the
        // user can toggle its permissions.
        intent.data = Uri.parse("package:${context.packageName}")
        context.startActivity(intent)
    }

    fun openSystemNotify(context: Context) {
        try {
            val intent = Intent()
            // Android O and later use the public notification-settings action, keyed by the
            // package name extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
            } else {
                // Below Lollipop the app details screen is opened instead of a notification page.
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context.packageName, null)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            nativeSetting(context)
        }
    }

    /**
     * The activity parameter is Any so FragmentActivity and Fragment hosts share one entry point.
     */
    fun requestPermissions(
        activity: Any, type: Int, isPopTips: Boolean, callback: OnRequestCallback
    ) {
        // The tip text stays empty unless tips are on and the host is a Context, since reading
        // string resources needs a Context.
        val info = DOPermission("")
        // An unrecognised type matches no branch, so nothing is requested and the callback is
        // never called.
        when (type) {
            PERMISSION_TYPE_READ_WRITE -> {//存储
                if (isPopTips && activity is Context) {
                    info.header = activity.resources.getString(R.string.permission_write_read_head)
                    info.title = activity.resources.getString(R.string.permission_write_read_title)
                    info.desc = activity.resources.getString(R.string.permission_write_read_desc)
                }
                requestPermissions(
                    activity, arrayListOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), isPopTips, info, callback
                )
            }
            PERMISSION_TYPE_LOCATION -> {//定位
                if (isPopTips && activity is Context) {
                    info.header = activity.resources.getString(R.string.permission_location_head)
                    info.title = activity.resources.getString(R.string.permission_location_title)
                    info.desc = activity.resources.getString(R.string.permission_location_desc)
                }
                requestPermissions(
                    activity, arrayListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                    ), isPopTips, info, callback
                )
            }
            PERMISSION_TYPE_CAMERA -> {//相机
                if (isPopTips && activity is Context) {
                    info.header = activity.resources.getString(R.string.permission_camera_head)
                    info.title = activity.resources.getString(R.string.permission_camera_title)
                    info.desc = activity.resources.getString(R.string.permission_camera_desc)
                }
                requestPermissions(
                    activity, arrayListOf(Manifest.permission.CAMERA), isPopTips, info, callback
                )
            }
            PERMISSION_TYPE_RECORD_AUDIO -> {//音频
                if (isPopTips && activity is Context) {
                    info.header = activity.resources.getString(R.string.permission_audio_head)
                    info.title = activity.resources.getString(R.string.permission_audio_title)
                    info.desc = activity.resources.getString(R.string.permission_audio_desc)
                }
                requestPermissions(
                    activity, arrayListOf(Manifest.permission.RECORD_AUDIO), isPopTips, info, callback
                )
            }
        }
    }

    fun showNotifyDialog(context: Context) {
        // The negative button has an empty handler, so it only closes the dialog; the positive
        // button opens notification settings.
        val alertDialog = AlertDialog.Builder(context).setTitle("打开推送通知")
            .setMessage("及时获取消息提醒，不再错过精彩内容").setNegativeButton("取消") { _, _ -> }
            .setPositiveButton("前往开启") { _, _ ->
                openSystemNotify(context)
            }.show()
        // Dialog buttons exist only after show(), so recoloring has to follow it.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#55C4F9"))
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#55C4F9"))
    }

    /**
     * 对话框提示打开设置
     */
    fun showSettingsDialog(context: Context) {
        // Delegates with no callback, so pressing a button only dismisses the dialog or opens
        // settings.
        showSettingsDialog(context, null)
    }

    fun showSettingsDialog(
        context: Context, callback: OnSettingsCallback?
    ) {
        // setCancelable(false) blocks back-press and outside-touch dismissal, so the user must
        // pick a button and exactly one callback method runs when a callback is given.
        val alertDialog = AlertDialog.Builder(context).setTitle("提示")
            .setMessage("当前应用缺少必要权限。\n\n请点击\"设置\"-\"权限\"-打开所需权限。").setCancelable(false)
            .setNegativeButton("取消") { _, _ -> callback?.onNegative() }
            .setPositiveButton("设置") { _, _ ->
                nativeSetting(context)
                // Settings is launched before onPositive, so the callback runs after the screen
                // has already been requested.
                callback?.onPositive() }
            .show()
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#55C4F9"))
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#55C4F9"))
    }

    fun requestPermissions(
        activity: Any,
        permissions: ArrayList<String>,
        isPopTips: Boolean,
        tipInfo: DOPermission,
        callback: OnRequestCallback
    ) {
        // Holds the tip popup so the result lambda can dismiss it; it stays null when tips are
        // off.
        var poper: PermissionTipsPop? = null
        if (isPopTips) {
            // With tips on, a Fragment host supplies its Context and any other host must be a
            // Context; the popup is shown before the request starts and stays up until the result arrives.
            poper = PermissionTipsPop.create((if (activity is Fragment) activity.requireContext() else activity as Context)).also {
                it.show(tipInfo)
            }
        }
        // FragmentActivity and Fragment need separate branches because PermissionX.init takes each
        // type; any other host makes no request and gets no callback.
        if (activity is FragmentActivity) {
            PermissionX.init(activity).permissions(permissions).request { allGranted, grantedList, deniedList ->
                if (isPopTips) {
                    poper?.dismiss()
                }
                callback.onResult(allGranted, grantedList, deniedList)
            }
        } else if (activity is Fragment) {
            PermissionX.init(activity).permissions(permissions).request { allGranted, grantedList, deniedList ->
                if (isPopTips) {
                    poper?.dismiss()
                }
                callback.onResult(allGranted, grantedList, deniedList)
            }
        }
    }

    /**
     * Uses the same type-to-permission mapping as the tips overload, but builds no DOPermission
     * and shows no popup before delegating to the plain list overload.
     */
    fun requestPermissions(
        activity: Any, type: Int, callback: OnRequestCallback
    ) {
        when (type) {
            PERMISSION_TYPE_READ_WRITE -> {//存储
                requestPermissions(
                    activity, arrayListOf(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), callback
                )
            }
            PERMISSION_TYPE_LOCATION -> {//定位
                requestPermissions(
                    activity, arrayListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                    ), callback
                )
            }
            PERMISSION_TYPE_CAMERA -> {//相机
                requestPermissions(
                    activity, arrayListOf(Manifest.permission.CAMERA), callback
                )
            }
            PERMISSION_TYPE_RECORD_AUDIO -> {//音频
                requestPermissions(
                    activity, arrayListOf(Manifest.permission.RECORD_AUDIO), callback
                )
            }
        }
    }

    /**
     * Counterpart of the five-argument overload without tips: it uses the same host dispatch and
     * forwards the PermissionX result straight to the callback.
     */
    fun requestPermissions(
        activity: Any, permissions: ArrayList<String>, callback: OnRequestCallback
    ) {
        if (activity is FragmentActivity) {
            PermissionX.init(activity).permissions(permissions).request { allGranted, grantedList, deniedList ->
                callback.onResult(allGranted, grantedList, deniedList)
            }
        } else if (activity is Fragment) {
            PermissionX.init(activity).permissions(permissions).request { allGranted, grantedList, deniedList ->
                callback.onResult(allGranted, grantedList, deniedList)
            }
        }
    }
}
