/*
 * Plays the selected music (a local file or a URL) through android.media.MediaPlayer between the
 * track's trim-in and trim-out (milliseconds), looping back to trim-in. While playing it reports
 * the position every 100 ms through OnPlayListener.onGetCurrentPos, and tells when playback starts
 * and stops. With auto-play on, a newly selected track starts as soon as it is prepared.
 */
package com.cn.ralvazo.jdy.captureAndEdit.music;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;

import java.io.IOException;

public class MusicPlayer {
    private static final String TAG = "MusicPlayer";
    private static final int PROGRESS_INTERVAL_MS = 100;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private MediaPlayer m_mediaPlayer;
    private MusicInfo m_selectedMusic;
    private OnPlayListener m_listener;
    private boolean m_autoPlay = true;
    private boolean m_prepared;
    /**
     * startPlay was asked for before the player was prepared.
     */
    private boolean m_playWhenPrepared;

    private final Runnable m_progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (m_mediaPlayer == null || !m_prepared || !m_mediaPlayer.isPlaying()) {
                return;
            }
            int pos = m_mediaPlayer.getCurrentPosition();
            if (m_selectedMusic != null && m_selectedMusic.getTrimOut() > 0
                    && pos >= m_selectedMusic.getTrimOut()) {
                // End of the trimmed range: loop back to trim-in.
                pos = (int) m_selectedMusic.getTrimIn();
                m_mediaPlayer.seekTo(pos);
            }
            if (m_listener != null) {
                m_listener.onGetCurrentPos(pos);
            }
            m_handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    /**
     * context is the screen that owns the player.
     */
    public MusicPlayer(Context context) {
    }

    public void setPlayListener(OnPlayListener listener) {
        m_listener = listener;
    }

    /**
     * When true, a track given to setSelectedMusic starts playing once prepared.
     */
    public void setAutoPlay(boolean autoPlay) {
        m_autoPlay = autoPlay;
    }

    /**
     * Releases the current track and prepares music; a null or path-less track only stops.
     */
    public void setSelectedMusic(MusicInfo music) {
        releasePlayer();
        m_selectedMusic = music;
        if (music == null) {
            return;
        }
        String source = music.getM_filePath();
        if (TextUtils.isEmpty(source) || !new java.io.File(source).exists()) {
            source = music.getM_musicUrl();
        }
        if (TextUtils.isEmpty(source)) {
            return;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            source = OkHttpClientManager.toBackend(source);
        }
        m_playWhenPrepared = m_autoPlay;
        final MediaPlayer player = new MediaPlayer();
        m_mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != m_mediaPlayer) {
                    return;
                }
                m_prepared = true;
                if (m_selectedMusic != null && m_selectedMusic.getTrimIn() > 0) {
                    mp.seekTo((int) m_selectedMusic.getTrimIn());
                }
                if (m_playWhenPrepared) {
                    startPlay();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != m_mediaPlayer) {
                    return;
                }
                // Past the file's end: start over at trim-in.
                seekTo(m_selectedMusic != null ? (int) m_selectedMusic.getTrimIn() : 0);
                startPlay();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "play error what=" + what + " extra=" + extra);
                if (mp == m_mediaPlayer) {
                    releasePlayer();
                    stopPlay();
                }
                return true;
            }
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            Log.e(TAG, "cannot play " + source, e);
            releasePlayer();
        }
    }

    /**
     * Plays the selected track from the current position; before it is prepared, playing starts
     * once it is.
     */
    public void startPlay() {
        if (m_mediaPlayer == null) {
            if (m_selectedMusic != null) {
                boolean autoPlay = m_autoPlay;
                m_autoPlay = true;
                setSelectedMusic(m_selectedMusic);
                m_autoPlay = autoPlay;
            }
            return;
        }
        if (!m_prepared) {
            m_playWhenPrepared = true;
            return;
        }
        if (!m_mediaPlayer.isPlaying()) {
            m_mediaPlayer.start();
        }
        m_handler.removeCallbacks(m_progressRunnable);
        m_handler.post(m_progressRunnable);
        if (m_listener != null) {
            m_listener.onMusicPlay();
        }
    }

    /**
     * Stops playback and goes back to the track's trim-in; the track stays selected.
     */
    public void stopPlay() {
        m_playWhenPrepared = false;
        m_handler.removeCallbacks(m_progressRunnable);
        if (m_mediaPlayer != null && m_prepared) {
            if (m_mediaPlayer.isPlaying()) {
                m_mediaPlayer.pause();
            }
            m_mediaPlayer.seekTo(m_selectedMusic != null ? (int) m_selectedMusic.getTrimIn() : 0);
        }
        if (m_listener != null) {
            m_listener.onMusicStop();
        }
    }

    /**
     * Pauses at the current position (see restart).
     */
    public void pause() {
        m_playWhenPrepared = false;
        m_handler.removeCallbacks(m_progressRunnable);
        if (m_mediaPlayer != null && m_prepared && m_mediaPlayer.isPlaying()) {
            m_mediaPlayer.pause();
        }
    }

    /**
     * Resumes from where pause left off.
     */
    public void restart() {
        startPlay();
    }

    /**
     * Moves to position (ms) without changing whether it plays.
     */
    public void seekTo(int position) {
        if (m_mediaPlayer != null && m_prepared) {
            m_mediaPlayer.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return m_mediaPlayer != null && m_prepared && m_mediaPlayer.isPlaying();
    }

    /**
     * Releases the player; the instance must not be used afterwards.
     */
    public void destroy() {
        releasePlayer();
        m_selectedMusic = null;
        m_listener = null;
    }

    private void releasePlayer() {
        m_handler.removeCallbacks(m_progressRunnable);
        m_prepared = false;
        m_playWhenPrepared = false;
        if (m_mediaPlayer != null) {
            MediaPlayer player = m_mediaPlayer;
            m_mediaPlayer = null;
            try {
                player.reset();
            } catch (IllegalStateException e) {
                Log.w(TAG, "reset", e);
            }
            player.release();
        }
    }

    public interface OnPlayListener {
        void onMusicPlay();

        void onMusicStop();

        /**
         * Playback position in milliseconds.
         */
        void onGetCurrentPos(int pos);
    }
}
