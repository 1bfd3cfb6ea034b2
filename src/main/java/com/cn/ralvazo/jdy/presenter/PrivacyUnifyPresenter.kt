/*
 * Builds the rows of a privacy collection list page for PrivacyUnifyView, and
 * buildPrivacyUnifyData picks how to build them from the page type. The personal, device and app
 * pages are assembled locally from preferences, device, screen and package data, then delivered at
 * once through onRequestSuccess. The use-info and record pages are fetched asynchronously with
 * RequestUtils.postAsyn and delivered from its callback. Every row is a PrivacyUnifyResult whose
 * subTitle holds the collected value or whose jump fields point to an Activity. Failures reach the
 * view only as onRequestError with a message, and some null or empty responses reach it not at
 * all.
 */
package com.cn.ralvazo.jdy.presenter

import android.content.Context
import android.content.pm.PackageManager
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.cn.ralvazo.jdy.Bean.BaseResult
import com.cn.ralvazo.jdy.Bean.PrivacyPage
import com.cn.ralvazo.jdy.Bean.PrivacyUnifyResult
import com.cn.ralvazo.jdy.R
import com.cn.ralvazo.jdy.activity.EditPersonalInfoActivity
import com.cn.ralvazo.jdy.activity.privacy.PrivacyUnifyActivity
import com.cn.ralvazo.jdy.activity.view.PrivacyUnifyView
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager
import com.cn.ralvazo.jdy.updateversion.ApkUtils
import com.cn.ralvazo.jdy.utils.Constants
import com.cn.ralvazo.jdy.utils.RequestUtils
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil
import com.cn.ralvazo.jdy.utils.Util
import com.google.gson.JsonParseException
import com.veltatix.libbase.base.Presenter
import okhttp3.Request

class PrivacyUnifyPresenter : Presenter<PrivacyUnifyView>() {


    //个人信息收集清单
    private fun getPersonalInfo(context: Context) {
        val dataList = mutableListOf<PrivacyUnifyResult>()
        val preferencesHelper = SharedPreferencesUtil(context)
        // The cast assumes a value has been stored under the "phone" key.
        val phone = preferencesHelper.getString("phone") as String
        var targetContent = "手机号"
        // The stored phone is passed through Util.encryptPhone, and its result becomes the
        // subtitle of the first row.
        var sourceContent = Util.encryptPhone(phone);
        var source = "创建账号，联系用户"
        // Every local row fills the constructor the same way. Only the second argument differs: it
        // is 0 for the device-identifier row and 1 everywhere else.
        var privacyUnifyResultPhone = PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
            targetContent, "", "你首次注册时");
        privacyUnifyResultPhone.subTitle = sourceContent

        targetContent = "基础资料"

        sourceContent = ""
        source = "创建账号"
        var privacyUnifyResultInfo = PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
            targetContent, sourceContent, "你首次注册时");
        // This row shows a jump link instead of a value. subTitleJumpTitle is the link text, and
        // clazz names EditPersonalInfoActivity as the target.
        privacyUnifyResultInfo.isSubTitleJump = true
        privacyUnifyResultInfo.subTitleJumpTitle =
            context.resources.getString(R.string.mine_edit_info);
        privacyUnifyResultInfo.clazz = EditPersonalInfoActivity::class.java;

        dataList.add(privacyUnifyResultPhone);
        dataList.add(privacyUnifyResultInfo)
        // Delivered synchronously in a fixed order: the phone row, then the basic-info row.
        view.onRequestSuccess(dataList)
    }


    //设备信息 收集清单
    private fun getDeviceInfo() {
        val dataList = mutableListOf<PrivacyUnifyResult>()
        var targetContent = "设备标识信息（如IMEI、IDFA）"
        // The device identifier is never read, so its subtitle is always this fixed text.
        var sourceContent = "未知"
        var source = "用于识别设备，进行信息推送和安全保障等功能"
        val privacyUnifyResultImei = PrivacyUnifyResult(-1, 0, mutableListOf(), source, -1,
            targetContent, "", "使用App过程中");
        privacyUnifyResultImei.subTitle = sourceContent

        targetContent = "设备操作系统"

        sourceContent = "Android"
        source = "适配你当前设备"
        val privacyUnifyResultMode = PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
            targetContent, "", "应用第一次安装启动时");
        privacyUnifyResultMode.subTitle = sourceContent

        targetContent = "设备系统版本"
        sourceContent = DeviceUtils.getSDKVersionName()
        source = "适配你当前设备"
        val privacyUnifyResultSystemVersion = PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
            targetContent, "", "应用第一次安装启动时");
        privacyUnifyResultSystemVersion.subTitle = sourceContent


        targetContent = "屏幕分辨率"
        // Width and height in pixels joined by an asterisk, for example 1080*2340.
        sourceContent =
            ScreenUtils.getScreenWidth().toString() + "*" + ScreenUtils.getScreenHeight().toString()
        source = "适配你当前设备"
        val privacyUnifyResultScreen = PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
            targetContent, "", "应用第一次安装启动时");
        privacyUnifyResultScreen.subTitle = sourceContent
        dataList.add(privacyUnifyResultImei);
        dataList.add(privacyUnifyResultMode)
        dataList.add(privacyUnifyResultSystemVersion)
        dataList.add(privacyUnifyResultScreen)
        // Four rows in fixed order: identifier, OS, system version, screen.
        view.onRequestSuccess(dataList)
    }

    //app信息 收集清单
    private fun getAppInfo(context: Context) {
        val dataList = mutableListOf<PrivacyUnifyResult>()
        var targetContent = "app名称"
        var sourceContent = context.getString(R.string.app_name)
        var source = "分析与统计"
        val privacyUnifyResultAppName = PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
            targetContent, "", "应用第一次安装启动时");
        privacyUnifyResultAppName.subTitle = sourceContent

        targetContent = "app下载渠道"

        // The store name is resolved from the build's channel meta-data by getAppSource.
        sourceContent = getAppSource(context)
        source = "分析与统计"
        val privacyUnifyResultAppSource =
            PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
                targetContent, "", "应用第一次安装启动时")
        privacyUnifyResultAppSource.subTitle = sourceContent


        targetContent = "app版本号"

        sourceContent = ApkUtils.getVersionName((context))
        source = "分析与统计"
        val privacyUnifyVersionCode =
            PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
                targetContent, "", "应用第一次安装启动时");
        privacyUnifyVersionCode.subTitle = sourceContent

        targetContent = "app语言"

        // The language row is fixed text, while the name, channel and version rows come from the
        // running package.
        sourceContent = "中文"
        source = "分析与统计"
        val privacyUnifyLanguage =
            PrivacyUnifyResult(-1, 1, mutableListOf(), source, -1,
                targetContent, "", "应用第一次安装启动时");
        privacyUnifyLanguage.subTitle = sourceContent
        dataList.add(privacyUnifyResultAppName);
        dataList.add(privacyUnifyResultAppSource)
        dataList.add(privacyUnifyVersionCode)
        dataList.add(privacyUnifyLanguage)
        view.onRequestSuccess(dataList)
    }

    /**
     * Maps the channel meta-data string to a display name by exact, case-sensitive match. An
     * unlisted channel falls to the else branch and gets the unknown text. Any exception is caught
     * and gives the same text, including a null meta-data bundle, whose getString call throws.
     * Callers therefore always get a string.
     */
    private fun getAppSource(context: Context): String {
        var result = ""
        try {
            val info = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val source = info.metaData
                .getString("UMENG_CHANNEL")
            result = when (source) {
                "yingyonghui" -> "应用汇"
                "_360" -> "360应用市场"
                "oppo" -> "OPPO应用商店"
                "vivo" -> "VIVO应用商店"
                "anzhi" -> "安智市场"
                "baidu" -> "百度手机助手"
                "meizu" -> "魅族应用商店"
                "wandujia" -> "豌豆荚"
                "yingyongbao" -> "应用宝"
                "huawei" -> "华为应用商店"
                "xiaomi" -> "小米应用商店"
                "lianxiang" -> "联想应用商店"
                "liantong" -> "联通应用商店"
                "mumayi" -> "木蚂蚁"
                "sougou" -> "搜狗应用商店"
                else -> "未知"
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            result = "未知"
        }
        return result
    }

    /// 需要单独请求的数据，从服务端获取
    private fun getUserUseRecordList(context: Context, type: Int) {
        // The page's type is the only request parameter, sent as its decimal string.
        val params = arrayListOf<OkHttpClientManager.Param>();
        params.add(OkHttpClientManager.Param("type", type.toString()));
        RequestUtils.getInstance()
            .postAsyn(
                "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserUseRecordList.do?",
                object : RequestUtils.DataResultCallback<BaseResult<MutableList<PrivacyUnifyResult>>>() {
                    override fun onResponse(response: BaseResult<MutableList<PrivacyUnifyResult>>) {
                        // A null result is dropped with no callback to the view, and an empty data
                        // list is dropped the same way. In both cases the page keeps whatever it
                        // showed before.
                        if (response.result != null) {
                            val baseResultSource = response.result
                            // Only code 1 counts as success; any other code passes the server's
                            // msg to onRequestError.
                            if (response.code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                                val list = baseResultSource!!.data
                                if (!list.isEmpty()) {
                                    view.onRequestSuccess(list)
                                }
                            } else {
                                view.onRequestError(baseResultSource!!.msg)
                            }
                        }
                    }

                    override fun onError(request: Request, e: Exception) {
                        var error: String
                        // A JSON parse failure surfaces its own message. Every other exception
                        // becomes the generic network_error string.
                        error = if (e is JsonParseException) {
                            e.message.toString()
                        } else {
                            context.resources.getString(R.string.network_error)
                        }
                        view.onRequestError(error)
                    }
                },
                params
            )

    }

    /**
     * Compares pageType with the PrivacyPage values in turn. type is used only by the IT_INFO
     * branch. A pageType that matches none of them does nothing, leaving the view with no callback
     * at all.
     */
    fun buildPrivacyUnifyData(context: Context, pageType: Int, type: Int) {
        if (pageType == PrivacyPage.PERSONAL_INFO.type) {  // 个人信息收集清单
            getPersonalInfo(context)
        } else if (pageType == PrivacyPage.USE_INFO.type) { //使用信息收集清单
            getAllUserTypes(context);
        } else if (pageType == PrivacyPage.DEVICE_INFO.type) { // 设备信息收集清单
            getDeviceInfo();
        } else if (pageType == PrivacyPage.APP_INFO.type) { //app 信息收集清单
            getAppInfo(context)
        } else if (pageType == PrivacyPage.IT_INFO.type) {
            getUserUseRecordList(context, type)
        }
    }

    /**
     * type indexes user_info_collect_title directly, so 0 yields the first title. A value outside
     * the array's bounds makes the lookup throw.
     */
    fun getCenterTitle(context: Context, type: Int): String {
        val resources: Array<String> =
            context.resources.getStringArray(R.array.user_info_collect_title)
        return resources[type]
    }

    /**
     * 获取所有page type
     */
    private fun getAllUserTypes(context: Context) {
        // Sent with a null parameter list, unlike getUserUseRecordList, which always sends type.
        RequestUtils.getInstance().postAsyn(
            "https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getAllUserUseTypes.do?",
            object : RequestUtils.DataResultCallback<BaseResult<MutableList<PrivacyUnifyResult>>>() {
                override fun onError(request: Request, e: Exception) {
                    val error: String = if (e is JsonParseException) {
                        e.message.toString()
                    } else {
                        context.resources.getString(R.string.network_error)
                    }
                    view.onRequestError(error)
                }

                override fun onResponse(response: BaseResult<MutableList<PrivacyUnifyResult>>) {
                    // The same result and code checks as getUserUseRecordList, written as early
                    // returns: a null result or empty list is silent, and a code other than 1
                    // reports msg.
                    if (response.result == null) {
                        return
                    }
                    val baseResultSource = response.result
                    if (response.code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                        view.onRequestError(baseResultSource!!.msg)
                        return
                    }
                    val list = baseResultSource!!.data
                    if (list.isEmpty()) {
                        return
                    }
                    // Every server row is turned into a title link targeting PrivacyUnifyActivity
                    // before the list is delivered.
                    for (result in list) {
                        result.isTitleJump = true
                        result.clazz = PrivacyUnifyActivity::class.java
                    }
                    view.onRequestSuccess(list)
                }
            },
            null
        )
    }

}
