/*
 * Checks the server for a newer app version and drives the update flow. checkVersion posts to the
 * version endpoint and drops incomplete or unsuccessful responses. It compares the returned
 * version with the installed one through compareVersion, then reports an UpdateStatus code to an
 * UpdateListener. showDialog shows a VersionInfo to the user and, on confirm, hands the download
 * to UpdateVersionService. collapseStatusBar is a separate helper that shares no state with the
 * rest.
 */
package com.cn.ralvazo.jdy.updateversion;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.UpdateVersionResult;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;

import java.lang.reflect.Method;

import okhttp3.Request;

public class UpdateVersionUtil {

    private static final String TAG = "UpdateVersionUtil";

    /**
     * 收起状态栏
     */
    public static void collapseStatusBar(Context context) {
        try {
            // The status bar service is reached by reflection. A null service, a missing
            // collapsePanels method or a denied call is logged and swallowed, so callers never see
            // an error.
            Object statusBarService = context.getSystemService("statusbar");
            Class<?> statusbarManager = statusBarService.getClass();
            Method collapse = statusbarManager.getMethod("collapsePanels");
            collapse.invoke(statusBarService);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"fail to collapseStatusBar",e);
        }

    }

    /**
     * 比较两个版本号的大小
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 两个版本号的大小情况
     * @throws Exception 参数为null时
     */
    public static int compareVersion(String version1, String version2) throws Exception {
        // A null argument throws a plain Exception. checkVersion catches it and treats the
        // versions as equal.
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String[] versionArr1 = version1.split("\\.");// 注意此处为正则匹配，不能用"."；
        // 将1位数的版本前面补0,将个位一位数变两位数，例如版本号3变为03
        for (int i = 0; i < versionArr1.length; i++) {
            // Only one-character segments are padded, so "3" becomes "03". Longer segments stay as
            // they are, which is why the loop below compares lengths before text.
            if (versionArr1[i].length() == 1) {
                versionArr1[i] = "0" + versionArr1[i];
            }
        }
        String[] versionArr2 = version2.split("\\.");
        // 将1位数的版本前面补0,将个位一位数变两位数，例如版本号3变为03
        for (int i = 0; i < versionArr2.length; i++) {
            if (versionArr2[i].length() == 1) {
                versionArr2[i] = "0" + versionArr2[i];
            }
        }
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);// 取最小长度值
        int diff = 0;
        // The loop stops at the first segment that differs in length or in text. Example: for
        // "1.10" against "1.9" the segments are 01,10 and 01,09. Both second segments have length
        // 2, and "10".compareTo("09") gives 1, so the result is positive. For "100" against "99"
        // the lengths alone give 3-2=1.
        while (idx < minLength && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0
                && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
            ++idx;
        }
        // 如果已经分出大小，则直接返回，如果未分出大小，则再比较位数，有子版本的为大；
        diff = (diff != 0) ? diff : (versionArr1.length - versionArr2.length);
        return diff;
    }

    /**
     * 显示更新版本的对话框
     *
     * @param context     上下文
     * @param versionInfo 版本信息
     */
    public static void showDialog(final Context context, final VersionInfo versionInfo) {
        // Only context is checked here; a null versionInfo would throw at the next call.
        if (context == null) {
            return;
        }
        final UpdateVersionDialog dialog = new UpdateVersionDialog(context);
        dialog.setTitle(versionInfo.getAppVersion());
        dialog.setDesc(versionInfo.getUpdateDescription());
        dialog.setButtonClickListener(new UpdateVersionDialog.ButtonClickListener() {
            @Override
            public void onUpdateBtnClicked() {
                ToastUtils.showShort("已开始在后台下载");
                // The download URL and app name go to UpdateVersionService under the keys
                // "downloadUrl" and "apkName".
                Intent intent = new Intent(context, UpdateVersionService.class);
                intent.putExtra("downloadUrl", versionInfo.getDownloadUrl());
                intent.putExtra("apkName",versionInfo.getAppName());
                context.startService(intent);
            }

            @Override
            public void onCancelBtnClicked() {
                // Cancelling ends the whole process instead of just closing the dialog.
                System.exit(0);//直接退出
            }
        });
        dialog.show();
    }

    /**
     * 检测版本更新
     *
     * @param context        上下文
     * @param updateListener 更新监听
     */
    public static void checkVersion(final Context context, final UpdateListener updateListener) {
        if (context == null) {
            return;
        }

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/version/v1/AppVersionAction!checkVersion.do",
                new RequestUtils.DataResultCallback<UpdateVersionResult>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(UpdateVersionResult updateVersionResult) {
                        // A null body, a null result, a code other than 1 or missing data all
                        // return silently, and the listener is never called.
                        if (updateVersionResult == null) {
                            return;
                        }
                        UpdateVersionResult.Result result = updateVersionResult.getResult();
                        if (result == null) {
                            return;
                        }
                        if (updateVersionResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        final VersionInfo versionInfo = result.getData();
                        if (versionInfo == null) {
                            return;
                        }
                        String curVersionName = ApkUtils.getVersionName(context);
                        String newVersionName = versionInfo.getAppVersion();
                        // If compareVersion throws, ret stays 0 and the outcome is reported as NO.
                        int ret = 0;
                        try {
                            ret = compareVersion(newVersionName, curVersionName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ret > 0) {
                            int netWorkType = NetworkUtil.checkedNetWorkType(context);
                            // Wi-Fi reports YES and mobile reports NOWIFI. Any other network type
                            // skips the callback entirely. updateListener is used without a null
                            // check, so callers must pass one.
                            if (netWorkType == NetworkUtil.TYPE_WIFI) {
                                updateListener.onUpdateReturned(UpdateStatus.YES, versionInfo);
                            } else if (netWorkType == NetworkUtil.TYPE_MOBILE) {
                                updateListener.onUpdateReturned(UpdateStatus.NOWIFI, versionInfo);
                            }
                        } else {
                            // NO is always paired with a null VersionInfo.
                            updateListener.onUpdateReturned(UpdateStatus.NO, null);
                        }
                    }
                }, null);
    }

    public interface UpdateListener {
        void onUpdateReturned(int updateStatus, VersionInfo versionInfo);
    }
}
