/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): the sample rate and channel count of a timeline.
 */
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
