/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): an effect, built in (by name) or from an installed
 * package (by id), whose parameters are kept as state; nothing is rendered.
 */
package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

public class NvsFx extends NvsObject {
    static final int TYPE_BUILTIN = 0;
    static final int TYPE_PACKAGE = 1;

    final int fxType;
    final String builtinName;
    final String packageId;
    private final Map<String, Object> params = new HashMap<>();

    NvsFx(int fxType, String nameOrId) {
        this.fxType = fxType;
        this.builtinName = fxType == TYPE_BUILTIN ? nameOrId : "";
        this.packageId = fxType == TYPE_PACKAGE ? nameOrId : "";
    }

    public void setFloatVal(String name, double value) {
        params.put(name, value);
    }

    public float getFloatVal(String name) {
        Object v = params.get(name);
        return v instanceof Number ? ((Number) v).floatValue() : 0f;
    }

    public void setBooleanVal(String name, boolean value) {
        params.put(name, value);
    }

    public void setStringVal(String name, String value) {
        params.put(name, value);
    }
}
