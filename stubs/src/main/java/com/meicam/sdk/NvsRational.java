/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): a fraction such as a frame rate or a pixel aspect
 * ratio, kept as numerator and denominator.
 */
package com.meicam.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
