/*
 * Contract of a muxer that writes encoded audio and video samples into a media file: open the
 * file, give the track formats, write samples, then write the trailer and close.
 */
package com.meicam.nvconvertorlib;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

public abstract class NvMediaMuxerBase {
    /**
     * Whether the file will carry a video or an audio stream; a muxer with both waits for both
     * track formats before it starts.
     */
    protected boolean m_hasVideoStream;
    protected boolean m_hasAudioStream;
    protected boolean m_isOpened;

    public abstract boolean OpenMediaFile(String pFileName);

    public abstract void writeFileTrailer(long lLastTimeStamp);

    public abstract void CloseFile();

    public abstract void SetVideoTrackFromatInfo(MediaFormat videoFormat, int orientationHint);

    public abstract void SetAudioTrackFromatInfo(MediaFormat audioformat);

    public abstract void StartMuxer();

    public abstract void WriteVideoFrameData(ByteBuffer buffer, int bufferFlags, long pts);

    public abstract void WriteAudioFrameData(ByteBuffer buffer, int bufferFlags, long pts);
}
