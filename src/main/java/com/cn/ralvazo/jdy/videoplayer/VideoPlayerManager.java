/*
 * Keeps the feed's video players, one per list position, so that the next video can be prepared
 * (setUp) while the current one plays. findPlayer makes a position's player the current one and
 * pauses the others; with the visible range given, players outside it are released. pause, start,
 * isPlaying and getPlayState act on the current player.
 */
package com.cn.ralvazo.jdy.videoplayer;

import android.text.TextUtils;

import com.cn.ralvazo.jdy.App;
import com.google.android.exoplayer2.Player;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class VideoPlayerManager {
    private static VideoPlayerManager sInstance;
    private final Map<Integer, SimpleExoPlayerWrapper> mPlayers = new TreeMap<>();
    private SimpleExoPlayerWrapper mCurrentPlayer;

    private VideoPlayerManager() {
    }

    public static synchronized VideoPlayerManager instance() {
        if (sInstance == null) {
            sInstance = new VideoPlayerManager();
        }
        return sInstance;
    }

    /**
     * Prepares the video at this position, unless its player already holds this address.
     */
    public void setUp(String url, int position) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SimpleExoPlayerWrapper old = mPlayers.get(position);
        if (old != null) {
            if (TextUtils.equals(old.getUrl(), url)) {
                return;
            }
            release(old);
        }
        mPlayers.put(position, new SimpleExoPlayerWrapper(App.getmContext(), url));
    }

    /**
     * @return the player of this position, now the current one, or null when none was set up
     */
    public SimpleExoPlayerWrapper findPlayer(int position) {
        SimpleExoPlayerWrapper player = mPlayers.get(position);
        if (player == null) {
            return null;
        }
        for (SimpleExoPlayerWrapper other : mPlayers.values()) {
            if (other != player) {
                other.pause();
            }
        }
        mCurrentPlayer = player;
        return player;
    }

    /**
     * Like findPlayer(position), and releases the players outside firstPos..lastPos.
     */
    public SimpleExoPlayerWrapper findPlayer(int position, int firstPos, int lastPos) {
        Iterator<Map.Entry<Integer, SimpleExoPlayerWrapper>> iterator = mPlayers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, SimpleExoPlayerWrapper> entry = iterator.next();
            int key = entry.getKey();
            if (key != position && (key < firstPos || key > lastPos)) {
                release(entry.getValue());
                iterator.remove();
            }
        }
        return findPlayer(position);
    }

    public void setCurrentPlayer(SimpleExoPlayerWrapper player) {
        mCurrentPlayer = player;
    }

    public void pause() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.pause();
        }
    }

    public void start() {
        if (mCurrentPlayer != null) {
            mCurrentPlayer.start();
        }
    }

    public void allPlayerPause() {
        for (SimpleExoPlayerWrapper player : mPlayers.values()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return mCurrentPlayer != null && mCurrentPlayer.isPlaying();
    }

    /**
     * @return the current player's state (Player.STATE_*), STATE_IDLE without one
     */
    public int getPlayState() {
        return mCurrentPlayer == null ? Player.STATE_IDLE : mCurrentPlayer.getPlaybackState();
    }

    public void removeAllAnalyticsListener() {
        for (SimpleExoPlayerWrapper player : mPlayers.values()) {
            player.removeAnalyticsListener();
        }
    }

    public void releaseAllPlayers() {
        for (SimpleExoPlayerWrapper player : mPlayers.values()) {
            player.release();
        }
        mPlayers.clear();
        mCurrentPlayer = null;
    }

    private void release(SimpleExoPlayerWrapper player) {
        if (player == mCurrentPlayer) {
            mCurrentPlayer = null;
        }
        player.release();
    }
}
