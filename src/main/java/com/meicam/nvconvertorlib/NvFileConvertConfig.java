/*
 * Settings of one NvFileConvertProcess run: frames per second of the animated WebP, the size
 * divisor (1 keeps the video's size, 2 halves it, 4 quarters it) and the part of the video to
 * convert, in seconds.
 */
package com.meicam.nvconvertorlib;

public class NvFileConvertConfig {
    public int fpsForWebp = 10;
    public int videoResolution = 1;
    public float convertStart = 0;
    public float convertEnd = Float.MAX_VALUE;
}
