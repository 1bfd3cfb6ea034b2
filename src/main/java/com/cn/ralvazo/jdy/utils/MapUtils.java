/*
 * Finds the map apps installed on the phone and hands a route to one of them: AMap (高德),
 * Baidu (百度) or Tencent (腾讯). The type numbers below are the entries of getMapList and the
 * argument of openMapGuide.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;

import java.util.ArrayList;

public class MapUtils {
    public static final int MAP_GAODE = 1;
    public static final int MAP_BAIDU = 2;
    public static final int MAP_TENCENT = 3;

    public static final String PACKAGE_GAODE = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
    public static final String PACKAGE_TENCENT = "com.tencent.map";

    private MapUtils() {
    }

    /**
     * @return whether an app with this package name is installed
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @return the types of the installed map apps, in the order AMap, Baidu, Tencent
     */
    public static ArrayList<Integer> getMapList(Context context) {
        ArrayList<Integer> list = new ArrayList<>();
        if (isAvilible(context, PACKAGE_GAODE)) {
            list.add(MAP_GAODE);
        }
        if (isAvilible(context, PACKAGE_BAIDU)) {
            list.add(MAP_BAIDU);
        }
        if (isAvilible(context, PACKAGE_TENCENT)) {
            list.add(MAP_TENCENT);
        }
        return list;
    }

    /**
     * The name a map type is listed under.
     */
    public static String getMapName(int mapType) {
        switch (mapType) {
            case MAP_GAODE:
                return "高德地图";
            case MAP_BAIDU:
                return "百度地图";
            case MAP_TENCENT:
                return "腾讯地图";
            default:
                return "";
        }
    }

    /**
     * Opens the chosen map app with a route from the current position to the target (AMap
     * coordinates, GCJ-02).
     */
    public static void openMapGuide(Context context, int mapType, float longitude, float latitude, String targetName) {
        String name = targetName == null ? "" : Uri.encode(targetName);
        String uri;
        String packageName;
        switch (mapType) {
            case MAP_GAODE:
                packageName = PACKAGE_GAODE;
                uri = "amapuri://route/plan/?dlat=" + latitude + "&dlon=" + longitude + "&dname=" + name + "&dev=0&t=0";
                break;
            case MAP_BAIDU:
                packageName = PACKAGE_BAIDU;
                uri = "baidumap://map/direction?destination=latlng:" + latitude + "," + longitude + "|name:" + name
                        + "&coord_type=gcj02&mode=driving";
                break;
            case MAP_TENCENT:
                packageName = PACKAGE_TENCENT;
                uri = "qqmap://map/routeplan?type=drive&to=" + name + "&tocoord=" + latitude + "," + longitude;
                break;
            default:
                return;
        }
        start(context, uri, packageName, mapType);
    }

    /**
     * Opens AMap with a route from the given start to the target.
     */
    public static void openGaoDeNavi(Context context, double curLatitude, double curLongitude, String targetAddress,
                                     double targetLatitude, double targetLongitude, String targetName) {
        String name = Uri.encode(targetName == null || targetName.isEmpty() ? (targetAddress == null ? "" : targetAddress) : targetName);
        String uri = "amapuri://route/plan/?slat=" + curLatitude + "&slon=" + curLongitude + "&sname=" + Uri.encode("我的位置")
                + "&dlat=" + targetLatitude + "&dlon=" + targetLongitude + "&dname=" + name + "&dev=0&t=0";
        start(context, uri, PACKAGE_GAODE, MAP_GAODE);
    }

    private static void start(Context context, String uri, String packageName, int mapType) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, "未找到" + getMapName(mapType));
        }
    }
}
