/*
 * Plays a single video full screen from a VideoInfo and a position passed in the launching bundle,
 * with a play/pause button and a loading spinner that follow the player's state. initViews binds
 * the views, initData reads the bundle, sizes the cover, attaches the player listener and starts
 * playback, and initListener sends taps to onClick. The shared VideoPlayerManager is paused and
 * restarted with the activity lifecycle and is cleared of its current player when the screen
 * exits.
 */
package com.cn.ralvazo.jdy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.videoplayer.JDYVideoPlayer;
import com.cn.ralvazo.jdy.videoplayer.VideoPlayerManager;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

public class TopicVideoFullScreenActivity extends BaseActivity {
    private JDYVideoPlayer mVideoPlayer;
    private View mShadowLayer;
    private TextView mMusicName;
    private ImageView mVideoPlayBtn;
    private VideoPlayerManager mVideoPlayerManager;
    private ProgressBar mVideoLoading;

    /**
     * The manager is fetched in the constructor, so it is set before any lifecycle callback uses
     * it.
     */
    public TopicVideoFullScreenActivity() {
        mVideoPlayerManager = VideoPlayerManager.instance();
    }

    @Override
    protected void initViews() {
        mVideoPlayer = (JDYVideoPlayer) findViewById(R.id.video_player);
        mShadowLayer = findViewById(R.id.shadow_layer);
        mMusicName = (TextView) findViewById(R.id.music_name);
        mVideoPlayBtn = (ImageView) findViewById(R.id.video_play_btn);
        mVideoLoading=(ProgressBar)findViewById(R.id.video_loading);
        // The spinner stays hidden until the player reports buffering.
        mVideoLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String musicName = bundle.getString("music_name");
            VideoInfo videoInfo = (VideoInfo) bundle.getSerializable("video_info");
            int pos = bundle.getInt("pos");


            // Dimensions arrive as strings; a non-numeric value throws NumberFormatException, and
            // a missing video_info throws before playback starts.
            int width=Integer.parseInt(videoInfo.getVideoWidth());
            int height = Integer.parseInt(videoInfo.getVideoHeight());
            // The cover and the player listener are set only when both sizes are positive; setUp
            // and startVideo below run either way.
            if(width>0 && height>0) {
                // Portrait video crops its cover to fill the view, while landscape or square video
                // fits inside it; for example, 720x1280 gives CENTER_CROP.
                if (height > width) {
                    mVideoPlayer.mThumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    mVideoPlayer.mThumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                // The cover is decoded at half the video size, so 720x1280 is loaded at 360x640.
                Glide.with(this).setDefaultRequestOptions(new RequestOptions().override(width / 2, height / 2)
                        .placeholder(R.drawable.defaut_thumb)).load(videoInfo.getVideoCover()).into(mVideoPlayer.mThumbImageView);
                mVideoPlayer.setNeedPlayBtn(false);
                mVideoPlayer.setNotNeedLoadingView();
                mVideoPlayer.setPlayerEventListener(new JDYVideoPlayer.PlayerEventListener() {
                    @Override
                    public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {
                    }

                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        // Every state change shows the button and hides the spinner, and the icon
                        // shows pause while playWhenReady is true.
                        mVideoPlayBtn.setVisibility(View.VISIBLE);
                        mVideoLoading.setVisibility(View.INVISIBLE);
                        if (playWhenReady) {
                            mVideoPlayBtn.setImageResource(R.mipmap.topic_video_pause);
                        } else {
                            mVideoPlayBtn.setImageResource(R.mipmap.topic_video_play);
                        }

                    }

                    @Override
                    public void onStateBuffering() {
                        mVideoLoading.setVisibility(View.VISIBLE);
                        mVideoPlayBtn.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onStateReady() {
                        mVideoLoading.setVisibility(View.INVISIBLE);
                        mVideoPlayBtn.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onRenderedFirstFrame() {
                    }
                });
            }
            mVideoPlayer.setUp(videoInfo.getVideoLink(), pos);
            mVideoPlayer.startVideo(pos);
            mMusicName.setText(musicName);
        }
    }

    @Override
    protected int initRootView() {
        return R.layout.activity_topic_video_full_screen;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initListener() {
        mVideoPlayBtn.setOnClickListener(this);
        mShadowLayer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play_btn:
                mVideoPlayer.changePlayState();
                break;
            case R.id.shadow_layer:
                // A fast second tap on the shadow layer is ignored, so it cannot start closing
                // twice.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                finishActivity();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayerManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoPlayerManager.start();
    }
    @Override
    public void onBackPressed() {
      finishActivity();
    }
    private void finishActivity(){
        // The player view is cleared, the manager paused and its current player set to null before
        // finishing, so the manager holds no reference to this screen's player.
        mVideoPlayer.clearPlayerView();
        mVideoPlayerManager.pause();
        mVideoPlayerManager.setCurrentPlayer(null);

        // The zoom transition is set before AppManager finishes the activity.
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        if(!isFinishing()){
            AppManager.getInstance().finishActivity();
        }
    }
}
