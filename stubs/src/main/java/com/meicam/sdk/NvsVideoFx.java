/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): an effect on one video clip (state only).
 */
package com.meicam.sdk;

public class NvsVideoFx extends NvsFx {
    NvsVideoFx(int fxType, String nameOrId) {
        super(fxType, nameOrId);
    }
}
