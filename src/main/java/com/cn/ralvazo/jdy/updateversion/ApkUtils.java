/*
 * Facts about the installed app package.
 */
package com.cn.ralvazo.jdy.updateversion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApkUtils {
    private ApkUtils() {
    }

    /**
     * @return the installed version name, such as "2.1.0", or "" when the package has none
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
