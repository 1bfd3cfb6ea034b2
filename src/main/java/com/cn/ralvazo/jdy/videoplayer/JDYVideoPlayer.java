/*
 * Plays a list item's video inside a frame that stacks a cover image, a centre play button, a
 * loading spinner and an ExoPlayer PlayerView. setUp passes the address to the shared
 * VideoPlayerManager singleton, and a later startVideo asks that manager for a player wrapper by
 * list position. startVideo then attaches the wrapper to the view, starts it, and relays its
 * events to the outside PlayerEventListener while updating the overlays. The single-argument
 * startVideo and start also run a Timer that samples the position every 150 ms on the UI thread,
 * reports progress and counts replays. destory detaches everything and stops the timer.
 */
package com.cn.ralvazo.jdy.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.widget.LoadingVideoView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放器
 */

public class JDYVideoPlayer extends FrameLayout {
    private final static String TAG = "JDYVideoPlayer";
    //缩略图封面
    public ImageView mThumbImageView;
    //中间播放按钮
    private ImageView mPlayBtn;
    //播放布局
    private RelativeLayout mPlayBtnLayout;
    /**
     * Started in init and shown only while buffering; setNotNeedLoadingView stops it for good.
     */
    private LoadingVideoView mLoadingView;
    //进度条刷新定时器
    private Timer mTimer;
    //是否需要显示中间播放按钮
    private boolean mNeedPlayBtn = true;
    //是否需要显示加载的loading
    private boolean mNeedLoadingView = true;
    /**
     * Shared singleton, so the play state and isPlaying read from it reflect whichever player it
     * currently tracks, not only this view's.
     */
    private VideoPlayerManager mVideoPlayerManager;
    private PlayerView mPlayerView = null;
    /**
     * Null until a startVideo call finds a player, and reset to null by setUp and destory; most
     * control methods do nothing while it is null.
     */
    private SimpleExoPlayerWrapper mExoPlayerWrapper = null;
    private Context mContext;
    /**
     * While true the first frame picks zoom for portrait and fit for landscape videos; otherwise
     * mResizeMode is kept.
     */
    private boolean mAutoResize = true;
    /**
     * Applied only when mAutoResize is false, either at once in setResizeMode or on each first
     * rendered frame.
     */
    private int mResizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private ProgressTimerTask mProgressTimerTask;
    /**
     * Despite its name, it holds the playback position seen on the previous timer tick, in
     * milliseconds; startProgressTimer resets it to 0.
     */
    private long mPreDuration = 0;
    /**
     * Reset to 0 on each startProgressTimer call, so the count is per timer run, not per view.
     */
    private int mPlayerCount = 0;//播放次数（进度回退超过一半时长计为一次）
    public final static int PLAYER_VIEW_SHOW_DELAYED_TIME = 100;  // 延迟显示播放控件的时间
    public final static int TIMER_PERIOD_TIME = 150;  // 进度条消息间隔
    /**
     * 播放监听器
     */
    public interface PlayerEventListener {
        void onStateBuffering();
        void onStateReady();
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
        void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error);
        void onRenderedFirstFrame();
    }

    private PlayerEventListener mPlayerEventListener;
    public void setPlayerEventListener(PlayerEventListener listener) {
        this.mPlayerEventListener = listener;
    }

    /**
     * Only showWifiTipsDialog calls this listener.
     */
    public interface Show4GTipListener{
        void onShow4GTip();
    }
    /**
     * Both methods are called from ProgressTimerTask on the UI thread.
     */
    public interface PlayCountListener{
        void onPlayerCount(int count);
        void onPlayProgress(long duration, long progress, int percent);
    }
    private PlayCountListener mPlayerCountListener;
    public void setPlayCountListener(PlayCountListener listener) {
        this.mPlayerCountListener = listener;
    }
    private Show4GTipListener m4GTipListener;
    public void set4GTipListener(Show4GTipListener listener) {
        this.m4GTipListener = listener;
    }

    public JDYVideoPlayer(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    public JDYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Both constructors run this, so the layout must contain every id looked up here or the casts
     * and later calls fail.
     */
    private void init() {
        inflate(this.mContext, R.layout.videoplayer_layout_standard, this);
        //找到各控件
        mThumbImageView = (ImageView) findViewById(R.id.thumb);
        mPlayBtn = (ImageView) findViewById(R.id.play_btn);
        mPlayBtnLayout = (RelativeLayout) findViewById(R.id.play_btn_layout);
        mLoadingView = (LoadingVideoView) findViewById(R.id.loading_video_view);
        mLoadingView.setVisibility(View.INVISIBLE);

        mVideoPlayerManager = VideoPlayerManager.instance();
        mPlayerView = (PlayerView) findViewById(R.id.player_view);
        // The built-in controls are turned off; play and pause go through changePlayState, pause
        // and start instead.
        mPlayerView.setUseController(false);
        // Kept hidden until startVideo shows it after a short delay, so the cover image shows
        // first.
        mPlayerView.setVisibility(View.INVISIBLE);
        // Keeps the screen awake while this view is shown.
        mPlayerView.setKeepScreenOn(true);
        mLoadingView.start();
    }

    /**
     * 设置视频播放地址
     * @param url
     */
    public void setUp(String url, int position){
        // Hiding the button and dropping the old wrapper makes hasExoPlayer false until the next
        // startVideo call attaches a new player.
        mVideoPlayerManager.setUp(url, position);
        mPlayBtn.setVisibility(View.INVISIBLE);
        mExoPlayerWrapper = null;
    }

    /**
     * 设置是否可点击
     * @param isEnable
     */
    public void setPlayBtnEnable(boolean isEnable) {
        // Only the layout's enabled state changes; the click handling lives elsewhere.
        mPlayBtnLayout.setEnabled(isEnable);
    }

    /**
     * 不需要loading圈圈
     */
    public void setNotNeedLoadingView() {
        // Sets mNeedLoadingView to false, so the buffering callbacks no longer show the spinner.
        mLoadingView.stop();
        mLoadingView.setVisibility(View.INVISIBLE);
        mNeedLoadingView = false;
    }

    /**
     * Passing true only sets the flag and does not show the button again; passing false also stops
     * the player callbacks from toggling it.
     */
    public void setNeedPlayBtn(boolean isNeed) {
        if (isNeed) {
            mNeedPlayBtn = true;
        }
        else {
            mPlayBtn.setVisibility(View.GONE);
            mNeedPlayBtn = false;
        }
    }

    /**
     * 设置播放按钮是否显示
     * @param visibility
     */
    public void setPlayBtnVisibile(int visibility) {
        mPlayBtn.setVisibility(visibility);
    }

    /**
     * 暂停播放（仅在播放中时）
     */
    public void pausePlay(){
        // Unlike pause, this does not cancel the progress timer itself; the play state callback
        // cancels it, but only while mNeedPlayBtn is true.
        if (mExoPlayerWrapper != null && mExoPlayerWrapper.isPlaying()) {
            mExoPlayerWrapper.pause();
        }
    }
    /**
     * 播放或者暂停播放
     */
    public void changePlayState() {
        // Does nothing before startVideo has found a player or after destory.
        if (mExoPlayerWrapper == null) {
            return;
        }
        if (mExoPlayerWrapper.isPlaying()) {
            mExoPlayerWrapper.pause();
            Log.d(TAG, "changePlayState: is playing, to pause!");
        }
        else {
            // The network check runs only on the start branch, so pausing never waits on it.
            if (!checkNetworkState()) {
                return;
            }
            Log.d(TAG, "changePlayState: is not playing, to start!");
            mExoPlayerWrapper.start();
        }
    }

    /**
     * 清除view
     */
    public void clearPlayerView() {
        // Detaching the player stops it drawing into this view; the player itself is not paused
        // here.
        mPlayerView.setPlayer(null);
        mPlayerView.setVisibility(View.INVISIBLE);
    }

    /**
     * 开始播放指定的视频
     * @param position  当前位置
     * @param firstPos  列表可见范围的首位置
     * @param lastPos   列表可见范围的末位置
     */
    public void startVideo(int position, int firstPos, int lastPos){
        if (!checkNetworkState()) {
            return;
        }
        // The old player is detached before the lookup, so the view stays empty if findPlayer
        // returns null.
        mPlayerView.setPlayer(null);
        Log.d(TAG, "curPos = " + position + ",firstPos = " + firstPos + ",lastPos = " + lastPos);
        // The manager chooses the player from the item position and the visible range; no progress
        // timer is started by this overload.
        mExoPlayerWrapper = mVideoPlayerManager.findPlayer(position, firstPos, lastPos);
        if(mExoPlayerWrapper == null) {
            return;
        }
        // The listener set below replaces any earlier one on the wrapper, so only this view gets
        // its events.
        mPlayerView.setPlayer(mExoPlayerWrapper.getPlayer());
        //ExoPlayer日志监听
        mExoPlayerWrapper.addAnalyticsListener();
        //设置播放监听回调
        mExoPlayerWrapper.setPlayerEventListener(new SimpleExoPlayerWrapper.PlayerEventListener() {
            @Override
            public void onRenderedFirstFrame() {
                // Example: a 720x1280 video is taller than wide, so it gets ZOOM to fill the view;
                // a square or 1920x1080 video gets FIT.
                if (!mAutoResize) {
                    mPlayerView.setResizeMode(mResizeMode);
                } else if (mExoPlayerWrapper != null && mExoPlayerWrapper.getVideoWidth() < mExoPlayerWrapper.getVideoHeight()) { //竖屏视频
                    mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                }
                else { //横屏视频
                    mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
                //隐藏缩略图
                mThumbImageView.setVisibility(INVISIBLE);
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onRenderedFirstFrame();
                }
            }
            @Override
            public void onStateBuffering() {
                // The spinner shows only if mNeedLoadingView is still true; the outside listener
                // is told either way.
                Log.d(TAG, "onStateBuffering: ");
                if (mNeedLoadingView) {
                    mLoadingView.setVisibility(VISIBLE);
                }
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onStateBuffering();
                }
            }
            @Override
            public void onStateReady() {
                Log.d(TAG, "onStateReady: ");
                if (mNeedLoadingView) {
                    mLoadingView.setVisibility(INVISIBLE);
                }
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onStateReady();
                }
            }
            @Override
            public void onPlayStateChanged(boolean playWhenReady, int playbackState) {
                // When the button is not needed, a pause does not cancel the progress timer here.
                if (mNeedPlayBtn) {
                    if (playWhenReady) {
                        mPlayBtn.setVisibility(INVISIBLE);
                    }
                    else {
                        mPlayBtn.setVisibility(VISIBLE);
                        // Playback stopped or paused, so progress sampling stops until start or
                        // the single-argument startVideo runs it again.
                        cancelProgressTimer();
                    }
                }
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
            @Override
            public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
                Log.e(TAG, "onPlayerError: " + error);
                // The cover and play button come back so the item no longer shows a broken frame.
                mThumbImageView.setVisibility(VISIBLE);
                mPlayBtn.setVisibility(VISIBLE);
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onPlayerError(eventTime, error);
                }
            }
        });
        // The Handler is bound to the calling thread's Looper, so startVideo must run on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null) {
                    mPlayerView.setVisibility(VISIBLE);
                }
            }
        }, PLAYER_VIEW_SHOW_DELAYED_TIME);  // 延迟显示控件
        // Playback starts right away; the view becomes visible 100 ms later and the cover hides on
        // the first rendered frame.
        mExoPlayerWrapper.start();
    }

    /**
     * 开始播放指定的视频，并启动进度刷新
     * @param position
     */
    public void startVideo(int position) {
        if (!checkNetworkState()) {
            return;
        }
        // The lookup uses the position alone, and unlike the other overload the previous player is
        // not detached before it.
        mExoPlayerWrapper = mVideoPlayerManager.findPlayer(position);
        if(mExoPlayerWrapper == null) {
            return;
        }
        // The callbacks below match the ones in the other startVideo overload, so a change to one
        // usually needs the same change in the other.
        mPlayerView.setPlayer(mExoPlayerWrapper.getPlayer());
        //ExoPlayer日志监听
        mExoPlayerWrapper.addAnalyticsListener();
        //设置播放监听回调
        mExoPlayerWrapper.setPlayerEventListener(new SimpleExoPlayerWrapper.PlayerEventListener() {
            @Override
            public void onRenderedFirstFrame() {
                // Same orientation rule as above: width smaller than height gives ZOOM, any other
                // shape gives FIT.
                if (!mAutoResize) {
                    mPlayerView.setResizeMode(mResizeMode);
                } else if (mExoPlayerWrapper != null && mExoPlayerWrapper.getVideoWidth() < mExoPlayerWrapper.getVideoHeight()) { //竖屏视频
                    mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                }
                else { //横屏视频
                    mPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                }
                //隐藏缩略图
                mThumbImageView.setVisibility(INVISIBLE);
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onRenderedFirstFrame();
                }
            }
            @Override
            public void onStateBuffering() {
                Log.d(TAG, "onStateBuffering: ");
                if (mNeedLoadingView) {
                    mLoadingView.setVisibility(VISIBLE);
                }
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onStateBuffering();
                }
            }
            @Override
            public void onStateReady() {
                Log.d(TAG, "onStateReady: ");
                if (mNeedLoadingView) {
                    mLoadingView.setVisibility(INVISIBLE);
                }
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onStateReady();
                }
            }
            @Override
            public void onPlayStateChanged(boolean playWhenReady, int playbackState) {
                if (mNeedPlayBtn) {
                    if (playWhenReady) {
                        mPlayBtn.setVisibility(INVISIBLE);
                    }
                    else {
                        mPlayBtn.setVisibility(VISIBLE);
                        // A pause reported by the player ends the timer started at the end of this
                        // method.
                        cancelProgressTimer();
                    }
                }
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
            @Override
            public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
                Log.e(TAG, "onPlayerError: " + error);
                mThumbImageView.setVisibility(VISIBLE);
                mPlayBtn.setVisibility(VISIBLE);
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.onPlayerError(eventTime, error);
                }
            }
        });
        // Shows the PlayerView 100 ms after the call, on the calling thread's Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlayerView != null) {
                    mPlayerView.setVisibility(VISIBLE);
                }
            }
        }, PLAYER_VIEW_SHOW_DELAYED_TIME);  // 延迟显示控件
        mExoPlayerWrapper.start();
        // Called after start, so the first sample may read a duration of 0 and be skipped until
        // the player knows the length.
        startProgressTimer();
    }

    /**
     * @param auto true to fit each video by its orientation, false to keep resizeMode
     * @param resizeMode an AspectRatioFrameLayout resize mode, used when auto is false
     */
    public void setResizeMode(boolean auto, int resizeMode) {
        // Both values are stored so the next first-frame callback uses them.
        mAutoResize = auto;
        mResizeMode = resizeMode;
        // With auto on, the view keeps its current mode until the next video's first frame picks
        // one.
        if (!auto) {
            mPlayerView.setResizeMode(resizeMode);
        }
    }

    /**
     * Stops playback and the progress updates and lets go of the player, when the screen closes.
     */
    public void destory() {
        // The timer is cancelled first so no queued tick reads the wrapper after it is cleared.
        cancelProgressTimer();
        if (mExoPlayerWrapper != null) {
            mExoPlayerWrapper.pause();
            // Removing the listener keeps the shared player from calling back into this view after
            // it is released.
            mExoPlayerWrapper.setPlayerEventListener(null);
            mExoPlayerWrapper = null;
        }
        mLoadingView.stop();
        clearPlayerView();
    }

    public boolean hasExoPlayer(){
        return mExoPlayerWrapper != null;
    }

    /**
     * Acts on the shared manager, so it can affect players used by other views as well.
     */
    public void removeAllAnalyticsListener(){
        mVideoPlayerManager.removeAllAnalyticsListener();
    }
    /**
     * 播放状态
     * @return
     */
    public int getPlayState(){
        // Read from the manager, not from this view's wrapper, so it answers even when
        // hasExoPlayer is false.
        return mVideoPlayerManager.getPlayState();
    }

    public boolean isPlaying(){
        return mVideoPlayerManager.isPlaying();
    }
    /** 暂停 */
    public void pause(){
        // Both the pause and the timer cancel are skipped while no player is attached.
        if (mExoPlayerWrapper != null) {
            mExoPlayerWrapper.pause();
            cancelProgressTimer();
        }
    }
    /**
     * Resets the replay count, because startProgressTimer sets mPlayerCount back to 0.
     */
    public void start(){
        if (mExoPlayerWrapper != null) {
            mExoPlayerWrapper.start();
            startProgressTimer();
        }
    }
    /**
     * The position is passed to the wrapper as is; nothing happens when no player is attached.
     */
    public void seekTo( long poi){
        if (mExoPlayerWrapper != null) {
            mExoPlayerWrapper.seekTo(poi);
        }
    }

    public boolean checkNetworkState(){
        return true;
    }

    private void showWifiTipsDialog(){
        if(m4GTipListener != null){
            m4GTipListener.onShow4GTip();
        }
    }

    /**
     * 开始进度条刷新任务
     */
    private void startProgressTimer() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
        // rebuilt below.
        cancelProgressTimer();
        // With a previous position of 0, the first tick cannot count as a replay.
        mPreDuration = 0;
        mPlayerCount = 0;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mProgressTimerTask == null) {
            mProgressTimerTask = new ProgressTimerTask();
        }
        // The first tick runs at once, then every 150 ms on the Timer's own background thread.
        mTimer.schedule(mProgressTimerTask, 0, TIMER_PERIOD_TIME);
    }
    /**
     * 取消进度条刷新任务
     */
    private void cancelProgressTimer(){
        if (mTimer != null){
            // Stops all future ticks; an already posted UI runnable may still run once.
            mTimer.cancel();
            mTimer = null;
        }
        if (mProgressTimerTask != null){
            // The task is also set to null because a cancelled task cannot be reused by
            // startProgressTimer.
            mProgressTimerTask.cancel();
            mProgressTimerTask = null;
        }
    }

    /**
     * 视频进度条刷新任务
     */
    public class ProgressTimerTask extends TimerTask {
        /**
         * Timer threads must not touch views or the player, so the work is posted to the UI
         * thread.
         */
        @Override
        public void run() {
            if (JDYVideoPlayer.this == null) {
                return;
            }
            // Each tick posts one runnable; the wrapper is read there, so a destory in between
            // leaves it null and the tick returns early.
            JDYVideoPlayer.this.post(new Runnable() {
                @Override
                public void run() {
                    if (mExoPlayerWrapper == null) {
                        return;
                    }
                    long duration = mExoPlayerWrapper.getDuration();
                    // Skips ticks while the length is unknown or 0, which also keeps the division
                    // below from dividing by zero.
                    if (duration <= 0) {
                        return;
                    }
                    long currentPosition = mExoPlayerWrapper.getCurrentPosition();
                    // Example: 2500 ms into a 10000 ms video gives 2500 * 100 / 10000 = 25
                    // percent.
                    int progress = (int)(currentPosition * 100f / duration);

                    //如果当前位置比上次回退超过一半时长,播放次数加一
                    if (mPreDuration - currentPosition > duration / 2) {
                        // The count rises when the position falls back by more than half the
                        // length, as after a loop or a long backward seek. Example with a 10000 ms
                        // video: from 9800 to 100 is a drop of 9700, more than 5000, so it counts;
                        // a seek back from 6000 to 2000 is only 4000 and does not.
                        mPlayerCount++;
                        if (mPlayerCountListener != null) {
                            mPlayerCountListener.onPlayerCount(mPlayerCount);
                        }
                    }
                    // Stored on every tick, so it always compares two samples taken 150 ms apart.
                    mPreDuration = currentPosition;
                    // Sent on every tick, even when nothing has changed, with duration and
                    // position in milliseconds and the percent value from above.
                    if (mPlayerCountListener != null) {
                        mPlayerCountListener.onPlayProgress(duration, currentPosition, progress);
                    }
                }
            });
        }
    }
}
