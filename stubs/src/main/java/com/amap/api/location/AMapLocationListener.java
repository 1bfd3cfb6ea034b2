/*
 * AMap location stand-in: told each location fix (or failure) of a started client.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
