/*
 * Writes encoded audio and video samples into an MP4 file through the platform MediaMuxer, and
 * does nothing below API 18. OpenMediaFile creates the muxer. The two Set*TrackFromatInfo calls
 * add tracks and call StartMuxer once every expected track is present. Samples written before the
 * start are queued in m_pendingEncodedSample and flushed in arrival order when the muxer starts.
 * writeFileTrailer stops and releases the muxer, and CloseFile drops the queue and releases
 * whatever is left.
 */
package com.meicam.nvconvertorlib;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class AndroidMediaMuxer extends NvMediaMuxerBase
{
    public AndroidMediaMuxer()
    {
        m_mediaMuxer = null;
        // Holds samples from both tracks in one list so the flush keeps their original
        // interleaving.
        m_pendingEncodedSample = new ArrayList<NvVideoFrame>();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        m_mediaMuxer = null;
        super.finalize();
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean OpenMediaFile(String pFileName) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return false;
        try
        {
            // Any earlier muxer instance is replaced without being released here.
            m_mediaMuxer = new MediaMuxer(pFileName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
        // The stream flags are reset for each new file; the track-setup calls read them to decide
        // when all expected tracks are present.
        m_hasVideoStream = false;
        m_hasAudioStream = false;
        m_bufferInfo = new MediaCodec.BufferInfo();
        m_isOpened = true;
        return true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void writeFileTrailer(long lLastTimeStamp) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        // If the muxer never started, it is released without stop, so a file that never got a
        // started track is not finalized.
        if (m_isStartMuxer == false || m_mediaMuxer == null) {
            if (m_mediaMuxer != null) {
                m_mediaMuxer.release();
                m_mediaMuxer = null;
            }
            return;
        }
        if (m_audioTrackIndex < 0 && m_videoTrackIndex < 0)
            return;
        try
        {
            // The platform muxer requires stop before release; release is repeated in the catch so
            // a failing stop still frees the instance.
            m_mediaMuxer.stop();
            m_mediaMuxer.release();
            m_mediaMuxer = null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            if (m_mediaMuxer != null) {
                m_mediaMuxer.release();
                m_mediaMuxer = null;
            }
        }
        m_isStartMuxer = false;
    }

    @Override
    public void CloseFile() {

        // Pending buffers are dropped, not written, so anything queued before a start is lost on
        // close.
        m_pendingEncodedSample.clear();
        if (m_mediaMuxer != null) {
            m_mediaMuxer.release();
            m_mediaMuxer = null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void SetVideoTrackFromatInfo(MediaFormat videoFormat, int orientationHint)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        if (videoFormat == null)
            return;
        if (m_mediaMuxer == null)
            return;
        // addTrack and setOrientationHint must come before start; once StartMuxer succeeds, later
        // format calls would go to a started muxer.
        m_videoTrackIndex = m_mediaMuxer.addTrack(videoFormat);
        if (orientationHint != 0)
            m_mediaMuxer.setOrientationHint(orientationHint);
        // Example: with m_hasAudioStream false, the video format alone starts the muxer; with both
        // flags true, the first format only adds its track and the second one starts the muxer.
        if (m_hasAudioStream == false || m_audioTrackIndex >= 0) {
            StartMuxer();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void SetAudioTrackFromatInfo(MediaFormat audioformat) {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        if (audioformat == null)
            return;
        if (m_mediaMuxer == null)
            return;
        m_audioTrackIndex = m_mediaMuxer.addTrack(audioformat);
        if (m_hasVideoStream == false || m_videoTrackIndex >= 0)
        {
            StartMuxer();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void StartMuxer() {

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            return;

        // Guards against a second start, because both format callbacks can reach this method.
        if (m_isStartMuxer || m_mediaMuxer == null)
            return;
        // At least one added track is required, because the platform muxer will not start with
        // none.
        if (m_audioTrackIndex < 0 && m_videoTrackIndex < 0)
            return;
        try
        {
            m_mediaMuxer.start();
        }
        catch (Exception ex)
        {
            // On a failed start both track indexes go back to -1, so every later write is rejected
            // by the track check.
            ex.printStackTrace();
            m_videoTrackIndex = -1;
            m_audioTrackIndex = -1;
            m_pendingEncodedSample.clear();
            return;
        }
        // Flush samples queued before the muxer was started; negative pixelFormat marks audio
        for (int i = 0; i < m_pendingEncodedSample.size(); i++)
        {
            NvVideoFrame videoFrame = m_pendingEncodedSample.get(i);
            // Each queued sample is written from offset 0 with its full limit, using the timestamp
            // and flags captured when it was queued.
            m_bufferInfo.set(0, videoFrame.buffer.limit(), videoFrame.streamTime, videoFrame.bufferFlags);
            if (videoFrame.pixelFormat < 0)
            {
                m_mediaMuxer.writeSampleData(m_audioTrackIndex, videoFrame.buffer, m_bufferInfo);
            }
            else
            {
                m_mediaMuxer.writeSampleData(m_videoTrackIndex, videoFrame.buffer, m_bufferInfo);
            }
        }
        // The queue is cleared only after all entries are written, and m_isStartMuxer is set last
        // so writes arriving later go straight to the muxer.
        m_pendingEncodedSample.clear();
        m_isStartMuxer = true;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void WriteVideoFrameData(ByteBuffer buffer, int bufferFlags, long pts) {

        try {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                return;

            // A video write arriving before SetVideoTrackFromatInfo is discarded, not queued,
            // because there is no track index yet.
            if (m_videoTrackIndex < 0)
            {
                Log.e(TAG, "The Muxer has not valid video track!");
                return;
            }
            if (m_mediaMuxer == null)
            {
                Log.e(TAG, "The Muxer is not valid!");
                return;
            }
            if (buffer == null)
                return;
            // Codec config data is skipped
            // because the format passed to addTrack already describes the stream.
            if ((bufferFlags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0)
                return;
            if (m_isStartMuxer == false)
            {
                // The ByteBuffer object itself is stored, so the queued sample holds whatever that
                // buffer contains when the flush runs; pixelFormat 0 marks it as video.
                NvVideoFrame videoFrame = new NvVideoFrame();
                videoFrame.buffer = buffer;
                videoFrame.bufferFlags = bufferFlags;
                videoFrame.streamTime = pts;
                videoFrame.pixelFormat = 0;
                m_pendingEncodedSample.add(videoFrame);
                return;
            }
            // The sample length is taken from buffer.limit() at offset 0.
            m_bufferInfo.set(0, buffer.limit(), pts, bufferFlags);
            m_mediaMuxer.writeSampleData(m_videoTrackIndex, buffer, m_bufferInfo);
        }catch (Exception e){
            // Write failures are logged and swallowed, so callers get no signal that a sample was
            // lost.
            Log.e(TAG, "Failed to write video sample", e);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void WriteAudioFrameData(ByteBuffer buffer, int bufferFlags, long pts) {

        try {

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
                return;

            if (m_mediaMuxer == null)
            {
                Log.e(TAG, "The Muxer is not valid!");
                return;
            }
            if (buffer == null)
                return;
            if (m_audioTrackIndex < 0)
            {
                Log.e(TAG, "The Muxer has not valid audio track!");
                return;
            }
            if ((bufferFlags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0)
                return;
            if (m_isStartMuxer == false)
            {
                NvVideoFrame videoFrame = new NvVideoFrame();
                videoFrame.buffer = buffer;
                videoFrame.bufferFlags = bufferFlags;
                videoFrame.streamTime = pts;
                // pixelFormat -1 marks the entry as audio for the flush loop in StartMuxer.
                videoFrame.pixelFormat = -1;
                m_pendingEncodedSample.add(videoFrame);
                return;
            }
            m_bufferInfo.set(0, buffer.limit(), pts, bufferFlags);
            m_mediaMuxer.writeSampleData(m_audioTrackIndex, buffer, m_bufferInfo);
        } catch (Exception e){
            Log.e(TAG, "Failed to write audio sample", e);
        }
    }

    @SuppressWarnings("deprecation")
    private MediaMuxer      m_mediaMuxer = null;
    /**
     * A value of -1 means the track has not been added or the start failed.
     */
    private int             m_videoTrackIndex = -1;
    private int             m_audioTrackIndex = -1;
    /**
     * Set only after a successful start and flush, and cleared by writeFileTrailer.
     */
    private boolean         m_isStartMuxer = false;
    /**
     * One BufferInfo is reused for every write, so its values are only valid until the next write
     * call.
     */
    private MediaCodec.BufferInfo  m_bufferInfo = null;

    ArrayList<NvVideoFrame> m_pendingEncodedSample;

    private static final String TAG = "AndroidMediaMuxer";
    
}
