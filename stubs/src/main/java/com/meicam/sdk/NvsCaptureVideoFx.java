/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): an effect applied to the camera preview and its
 * recordings (filters, beauty, face props), kept as state in the streaming context's list.
 */
package com.meicam.sdk;

public class NvsCaptureVideoFx extends NvsFx {
    NvsCaptureVideoFx(int fxType, String nameOrId) {
        super(fxType, nameOrId);
    }

    public int getCaptureVideoFxType() {
        return fxType;
    }

    public String getBuiltinCaptureVideoFxName() {
        return builtinName;
    }

    public String getCaptureVideoFxPackageId() {
        return packageId;
    }
}
