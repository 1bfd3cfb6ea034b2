/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the picture size and pixel aspect ratio a
 * timeline is edited at.
 */
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}
