/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the left and right volume gains of a sticker.
 */
package com.meicam.sdk;

public class NvsVolume {
    public float leftVolume;
    public float rightVolume;

    public NvsVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }
}
