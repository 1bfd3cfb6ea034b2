/*
 * Static helpers around the streaming SDK's asset package manager. One resolves a package id from
 * its file path; the other installs a package and upgrades it instead when the install result asks
 * for an upgrade. Results come back as boolean success flags, and the SDK writes its error text
 * into the caller's StringBuilder.
 */
package com.cn.ralvazo.jdy.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvsStreamingContextWrap;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;

public class AssetManager {

    /**
     * 通过路径获取安装包的id
     * 路径为空时返回空字符串
     * @param filePath 安装包的路径
     * @return 安装包的id
     * */
    public static String getIdByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return NvsStreamingContextWrap.instance().getStreamContext().getAssetPackageManager().
                getAssetPackageIdFromAssetPackageFilePath(filePath);
    }

    /**
     * 安装
     * filePath 文件全路径
     * param error
     * 返回错误信息
     * @return 是否安装成功
     */
    public static boolean installAsset(String filePath,String id, int mask,StringBuilder error) {
        boolean isSuccess = false;
        // When the manager is null no install is tried and the method returns false.
        NvsAssetPackageManager assetPackageManager = NvsStreamingContext.getInstance().getAssetPackageManager();
        if (assetPackageManager != null) {
            //安装结果（成功或者已经安装过）
            int result = assetPackageManager.installAssetPackage(filePath,id,mask,true,error);
            if (result == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR
                    || result == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                isSuccess = true;
            } else if (result == 12) {
                //需要升级时升级安装
                return  assetPackageManager.upgradeAssetPackage(filePath,id,mask,true,error)==NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;

            } else {
                // Every other code is logged and leaves isSuccess false.
                LogUtils.d("install path:"+filePath+"    error:"+result);
            }
        }
        return isSuccess;
    }


}
