/*
 * AMap search stand-in: a failed search with its code (1000 means success).
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_NETWORK_EXCEPTION = 1804;
    public static final int CODE_AMAP_CLIENT_INVALID_PARAMETER = 1901;
    private final int errorCode;

    public AMapException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
