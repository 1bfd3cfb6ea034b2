/*
 * One position fix through AMap location: creating it starts locating (with address), the fix goes
 * to the LocationChangedListener once it is set (a fix that came first is handed over then), a
 * failure goes to onLocationError. destroyLocation stops and frees the client.
 */
package com.cn.ralvazo.jdy.gaodelocation;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

public class GaoDeLocation {
    private static final String TAG = "GaoDeLocation";
    private AMapLocationClient mClient;
    private LocationChangedListener mListener;
    private AMapLocation mLocation;
    private String mError;

    public interface LocationChangedListener {
        void onLocationChanged(AMapLocation location);

        /**
         * A fix that failed, with AMap's error text; screens that only want a fix keep it logged.
         */
        default void onLocationError(String error) {
            Log.w(TAG, "location failed: " + error);
        }
    }

    public GaoDeLocation(Context context) {
        mClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        mClient.setLocationOption(option);
        mClient.setLocationListener(location -> {
            if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                mLocation = location;
                mError = null;
            } else {
                mLocation = null;
                mError = location == null ? "no location" : location.getErrorCode() + ": " + location.getErrorInfo();
            }
            deliver();
        });
        mClient.startLocation();
    }

    public void setLocationChangedListener(LocationChangedListener listener) {
        mListener = listener;
        deliver();
    }

    private void deliver() {
        if (mListener == null) {
            return;
        }
        if (mLocation != null) {
            mListener.onLocationChanged(mLocation);
        } else if (mError != null) {
            mListener.onLocationError(mError);
        }
    }

    public void destroyLocation() {
        mListener = null;
        if (mClient != null) {
            mClient.stopLocation();
            mClient.onDestroy();
            mClient = null;
        }
    }
}
