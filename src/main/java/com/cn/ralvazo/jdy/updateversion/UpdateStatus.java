/*
 * Integer codes that checkVersion reports through UpdateListener.onUpdateReturned.
 */
package com.cn.ralvazo.jdy.updateversion;

public interface UpdateStatus {
    public static final int ERROR = -1;
    public static final int NO = 1;
    public static final int YES = 2;
    public static final int TIMEOUT=3;
    public static final int NOWIFI=4;
}
