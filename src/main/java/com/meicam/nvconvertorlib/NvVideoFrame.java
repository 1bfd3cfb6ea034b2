/*
 * One encoded sample waiting to be written by a muxer: its buffer, codec flags, timestamp and
 * kind (pixelFormat below 0 marks audio).
 */
package com.meicam.nvconvertorlib;

import java.nio.ByteBuffer;

public class NvVideoFrame {
    public ByteBuffer buffer;
    public int bufferFlags;
    public long streamTime;
    public int pixelFormat;
}
