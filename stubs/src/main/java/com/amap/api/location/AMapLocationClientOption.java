/*
 * AMap location stand-in: how a client locates: once or repeatedly every interval milliseconds.
 * The mode, address and timeout settings are kept as given.
 */
package com.amap.api.location;

public class AMapLocationClientOption {
    /**
     * The mode and the HTTP timeout are only stored, and the client here locates the same way
     * whatever they hold. In AMap the mode picks between satellite and network sources.
     */
    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private long interval = 2000;
    private boolean needAddress = true;
    private long httpTimeOut = 30000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
        if (latest) {
            onceLocation = true;
        }
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = Math.max(1000, interval);
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeout) {
        httpTimeOut = timeout;
        return this;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }
}
