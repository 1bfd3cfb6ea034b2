/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): an effect on one audio clip (state only).
 */
package com.meicam.sdk;

public class NvsAudioFx extends NvsFx {
    NvsAudioFx(String name) {
        super(TYPE_BUILTIN, name);
    }
}
