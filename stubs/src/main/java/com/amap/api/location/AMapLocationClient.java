/*
 * AMap location stand-in: AMap's network location can't be had here, so a fix comes from a
 * setting or the device: the system property jdy.location ("lat,lng[,province,city,district,
 * address]"), else the newest last-known location of the device's LocationManager, its address
 * read through android.location.Geocoder when one is present. Without either the listener hears
 * ERROR_CODE_FAILURE_LOCATION. startLocation reports on the main thread, the first fix a moment
 * later (a device takes that long to get one), then once or every interval until stopLocation, as
 * the option says.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private static final long FIRST_FIX_MS = 1000;
    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private AMapLocation mLast;
    private boolean mStarted;
    private final Runnable mLocate = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            mLast = locate();
            if (mListener != null) {
                mListener.onLocationChanged(mLast);
            }
            if (mOption.isOnceLocation()) {
                mStarted = false;
            } else {
                mMain.postDelayed(this, mOption.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Both privacy calls do nothing here. The real AMap SDK records this consent and does not
     * locate until it has been given.
     */
    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void startLocation() {
        mMain.removeCallbacks(mLocate);
        mStarted = true;
        mMain.postDelayed(mLocate, FIRST_FIX_MS);
    }

    public void stopLocation() {
        mStarted = false;
        mMain.removeCallbacks(mLocate);
    }

    public boolean isStarted() {
        return mStarted;
    }

    public AMapLocation getLastKnownLocation() {
        return mLast;
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation locate() {
        String setting = System.getProperty("jdy.location");
        if (setting != null && !setting.trim().isEmpty()) {
            String[] parts = setting.split(",", -1);
            try {
                AMapLocation location = new AMapLocation("setting");
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
                location.setTime(System.currentTimeMillis());
                location.setProvince(part(parts, 2));
                location.setCity(part(parts, 3));
                location.setDistrict(part(parts, 4));
                location.setAddress(part(parts, 5));
                return location;
            } catch (RuntimeException e) {
                return failure("jdy.location is not \"lat,lng[,province,city,district,address]\": " + setting);
            }
        }
        Location best = null;
        try {
            LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getAllProviders()) {
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (best == null || known.getTime() > best.getTime())) {
                    best = known;
                }
            }
        } catch (SecurityException e) {
            // A missing permission gets the general failure code here. AMap reports this case
            // under its own permission error code.
            return failure("缺少定位权限");
        }
        if (best == null) {
            return failure("定位失败，没有可用的位置");
        }
        // The device fix keeps its own WGS84 coordinates here. AMap's client reports GCJ-02
        // coordinates inside mainland China.
        AMapLocation location = new AMapLocation(best);
        if (mOption.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(mContext, Locale.CHINA).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    location.setProvince(nonNull(address.getAdminArea()));
                    location.setCity(nonNull(address.getLocality()));
                    location.setDistrict(nonNull(address.getSubLocality()));
                    location.setAddress(nonNull(address.getAddressLine(0)));
                }
            } catch (Exception e) {
                // The fix stands without its address.
            }
        }
        return location;
    }

    private static String part(String[] parts, int index) {
        return parts.length > index ? parts[index].trim() : "";
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static AMapLocation failure(String info) {
        AMapLocation location = new AMapLocation("none");
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        location.setErrorInfo(info);
        return location;
    }
}
