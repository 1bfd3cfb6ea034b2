/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the rotation codes of a video stream, a quarter
 * turn each, as NvsAVFileInfo.getVideoStreamRotation returns them.
 */
package com.meicam.sdk;

public class NvsVideoStreamInfo {
    // 0 is no turn and 2 a half turn.
    public static final int VIDEO_ROTATION_90 = 1;
    public static final int VIDEO_ROTATION_270 = 3;
}
