/*
 * Drives the merchant screen: it loads shop details, checks and submits check-ins with the device
 * location, measures distances, and opens the phone, map-choice, comment and video screens.
 * Network calls go through RequestUtils and report back only through MerchantView callbacks, so
 * their results arrive after the call returns. The phone helpers work together:
 * buildPhoneContentList splits the comma-separated phone string into entries, and
 * showCallPhoneDialog offers them for dialing through callPhone. Distances come either from
 * getDistance, a haversine formula, or from canSign, which uses the map library's straight-line
 * distance.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.ActivityUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.MerchantInfo;
import com.cn.ralvazo.jdy.Fragment.CallFragmentDialog;
import com.cn.ralvazo.jdy.Fragment.GuideFragmentDialog;
import com.cn.ralvazo.jdy.activity.MerchantActivity;
import com.cn.ralvazo.jdy.activity.MerchantPublishCommentActivity;
import com.cn.ralvazo.jdy.activity.view.MerchantView;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.MapUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.base.Presenter;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MerchantPresenter extends Presenter<MerchantView> {
    private static final int MIN_SIGN_DIS = 1000;
    /**
     * Earth radius in metres, so getDistance returns metres.
     */
    private static final double EARTH_RADIUS = 6378137;

    /**
     * 获取签到商家详细信息
     *
     * @param shopId
     * @param needUpdateScore 是否需要同步最新的商家评分
     */
    public void getMerchantInfo(final String shopId, boolean needUpdateScore) {
        // needUpdateScore is not sent to the server; it is carried through to
        // onLoadMerchantInfoSuccess. A null response or non-1 code is dropped silently, and only
        // onError reports onLoadMerchantFailed.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("shopUserId", shopId));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/shop/v1/AppShopAction!getShopInfo.do", new RequestUtils.DataResultCallback<BaseResult<MerchantInfo>>() {
            @Override
            public void onResponse(BaseResult<MerchantInfo> response) {
                if (response == null) {
                    return;
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                BaseResult.Result<MerchantInfo> result = response.getResult();
                MerchantInfo info = result.getData();
                getView().onLoadMerchantInfoSuccess(info, needUpdateScore);
            }

            @Override
            public void onError(Request request, Exception e) {
                getView().onLoadMerchantFailed();
            }
        }, params);
    }

    /**
     * 计算两个点之间距离
     *
     * @param oLongitude // 经度
     * @param oLatitude  // 纬度
     * @param dLongitude // 经度
     * @param dLatitude  // 纬度
     * @return
     */
    public static double getDistance(double oLongitude, double oLatitude, double dLongitude, double dLatitude) {
        // Haversine formula on radians, with longitude before latitude in the arguments. Example:
        // two points one degree of latitude apart on the same meridian give a = 0.0174533 rad and
        // b = 0, so s = 2·asin(sin(a/2)) = a, and a × 6378137 ≈ 111319.4908 m.
        double o_radLat = rad(oLatitude);
        double d_radLat = rad(dLatitude);
        double a = o_radLat - d_radLat;
        double b = rad(oLongitude) - rad(dLongitude);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(o_radLat) * Math.cos(d_radLat) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to four decimal places: 123.456789 becomes 1234567.89, rounds to 1234568, then
        // becomes 123.4568.
        s = Math.round(s * 10000) / 10000.0;
        return s;
    }

    // 根据经度计算产生经纬度的弧度
    private static double rad(double d) {
        // Degrees to radians: 180 becomes π.
        return d * Math.PI / 180.0;
    }

    /**
     * 判断是否能签到
     *
     * @param curLocation
     * @param shopLatitude
     * @param shopLongitude
     * @return
     */
    public float canSign(AMapLocation curLocation, float shopLatitude, float shopLongitude) {
        // The result is a distance in metres, not a yes or no. A missing location yields
        // Integer.MAX_VALUE (2147483647) as a float, larger than any real distance, so it exceeds
        // any limit a caller compares against.
        if (curLocation == null) {
            return Integer.MAX_VALUE;
        }
        float distance = AMapUtils.calculateLineDistance(new LatLng(curLocation.getLatitude(), curLocation.getLongitude()), new LatLng(shopLatitude, shopLongitude));
        return distance;
    }

    /**
     * 签到
     *
     * @param shopUserId
     * @param curLocation
     * @param distance
     */
    public void sign(final String shopUserId, AMapLocation curLocation, int distance) {
        // curLocation's coordinates are read directly, so it has to be non-null here; the int
        // distance is sent as its decimal text.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("distance", String.valueOf(distance)));
        params.add(new OkHttpClientManager.Param("shopUserId", shopUserId));
        params.add(new OkHttpClientManager.Param("longitude", String.valueOf(curLocation.getLongitude())));
        params.add(new OkHttpClientManager.Param("latitude", String.valueOf(curLocation.getLatitude())));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/mark/v1/AppMarkAction!markBusiness.do", new RequestUtils.DataResultCallback<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {
                if (response == null) {
                    return;
                }
                int code = response.getCode();
                // On a non-1 code, the server's message from the result goes to signFinish; a null
                // response ends without calling the view.
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    getView().signFinish(false, response.getResult().getMsg());
                    return;
                }
                getView().signFinish(true, "");
            }

            @Override
            public void onError(Request request, Exception e) {
                // Transport errors report the exception message, or an empty string when no
                // exception is given.
                getView().signFinish(false, e == null ? "" : e.getMessage());
            }
        }, params);
    }

    /**
     * 检查签到状态
     *
     * @param shopId
     */
    public void checkSignStatus(String shopId) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("shopUserId", shopId));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/mark/v1/AppMarkAction!checkMark.do", new RequestUtils.DataResultCallback<BaseResult<Boolean>>() {
            @Override
            public void onResponse(BaseResult<Boolean> response) {
                if (response == null) {
                    return;
                }
                int code = response.getCode();
                // A non-1 code leaves the view unnotified, while onError below reports the shop as
                // not signed.
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                // The Boolean goes to the view as delivered, without being unboxed here.
                Boolean signStatus = response.getResult().getData();
                getView().signStatus(signStatus);
            }

            @Override
            public void onError(Request request, Exception e) {
                // 签到状态检测异常直接当作未签到处理
                getView().signStatus(false);
            }
        }, params);
    }

    /**
     * 构建拨打电话的内容
     *
     * @param phone
     * @return
     */
    public String buildPhoneContent(List<String> phone) {
        // Each number is followed by one space, so ["a", "b"] gives "a b " with a trailing space;
        // null or empty input gives "".
        StringBuilder content = new StringBuilder();
        if (phone != null && phone.size() > 0) {
            for (String number : phone) {
                content.append(number).append(" ");
            }
        }
        return content.toString();
    }

    /**
     * 构建拨打电话的列表
     *
     * @param phone
     * @return
     */
    public ArrayList<String> buildPhoneContentList(String phone) {
        ArrayList<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(phone)) {
            // Splitting on commas drops empty pieces, so "a,,b" gives ["a", "b"]; String.split
            // also discards trailing empty strings. Null or empty input gives an empty list.
            if (phone.contains(",")) {
                String[] phones = phone.split(",");
                for (int i = 0; i < phones.length; i++) {
                    if (!TextUtils.isEmpty(phones[i])) {
                        list.add(phones[i]);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(phone)) {
                    list.add(phone);
                }
            }
        }
        return list;
    }

    public void callPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        ActivityUtils.startActivity(intent);
    }

    public void showCallPhoneDialog(final MerchantActivity activity, ArrayList<String> list) {
        final CallFragmentDialog dialog = new CallFragmentDialog();
        Bundle bundle = new Bundle();
        // The numbers reach the dialog through its "phone_list" argument; both choices dismiss it,
        // and picking a number dials it through callPhone.
        bundle.putStringArrayList("phone_list", list);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        dialog.setOnOperationListener(new CallFragmentDialog.OnOperationListener() {
            @Override
            public void onCall(String phone) {
                callPhone(phone);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    public void showSelectedMapDialog(final MerchantActivity activity, ArrayList<Integer> mapIds, final float longitude, final float latitude, final String targetName) {
        final GuideFragmentDialog dialog = new GuideFragmentDialog();
        Bundle bundle = new Bundle();
        // Map ids go in as "maps_list"; the chosen map type is forwarded with the shop coordinates
        // and name to MapUtils before the dialog is dismissed.
        bundle.putIntegerArrayList("maps_list", mapIds);
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
        dialog.setOnOperationListener(new GuideFragmentDialog.OnOperationListener() {
            @Override
            public void onGuide(int mapType) {
                MapUtils.openMapGuide(activity, mapType, longitude, latitude, targetName);
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
    }

    public void jumpToComment(MerchantActivity activity, String shopId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("shopId", shopId);
        // Started for a result, so the outcome comes back to the activity under requestCode.
        AppManager.getInstance().jumpActivityForResult(activity, MerchantPublishCommentActivity.class, bundle, requestCode);
    }

    public void publishVideo(MerchantActivity activity, PoiItem poiItem, String shopId) {
        Bundle bundle = new Bundle();
        // The PoiItem is passed as a Parcelable under "merchant_location", together with the
        // shopId, for MediaActivity to read.
        bundle.putParcelable("merchant_location", poiItem);
        bundle.putString("shopId", shopId);
        AppManager.getInstance().jumpActivity(activity, MediaActivity.class, bundle);
    }

    public void openGuide(Context context, double curLatitude, double curLongitude, String targetAddress, double targetLatitude, double targetLongitude, String shopName) {
        // Navigation is attempted only when the app with this package is installed; otherwise a
        // toast asks the user to install it.
        if (MapUtils.isAvilible(context, "com.autonavi.minimap")) {
            MapUtils.openGaoDeNavi(context, curLatitude, curLongitude, targetAddress, targetLatitude, targetLongitude, shopName);
        } else {
            ToastUtil.showToast(context, "您还没有安装高德地图！");
        }
    }
}
