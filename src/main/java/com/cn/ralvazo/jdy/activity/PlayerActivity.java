/*
 * Preview player for the compile timeline held by the shared TimelineData. initView closes the
 * screen when there is no timeline; otherwise it picks a fill mode and binds the controls.
 * initData fetches the streaming context, and requestData connects the timeline to the live
 * window, registers this activity for position and engine-state callbacks, sets up the seek bar
 * and starts playback. Positions are microseconds everywhere, used both as seek bar units and for
 * the time text. playVideo switches between playing and stopped based on engine state, and onPause
 * stops the engine.
 */
package com.cn.ralvazo.jdy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.utils.Util;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;

public class PlayerActivity extends BaseActivity implements View.OnClickListener, NvsStreamingContext.PlaybackCallback2, NvsStreamingContext.StreamingEngineCallback {
    /**
     * Shared singleton; this screen only reads the compile timeline from it.
     */
    private final TimelineData mTimelineData = TimelineData.instance();
    private final AppManager mAppManager = AppManager.getInstance();
    private NvsTimeline mTimeline;
    private NvsLiveWindow mLiveWindow;
    private ImageView mPlayerState;
    private TextView mPlayerTime, mPlayerTotal;
    private SeekBar mPlayerBar;
    /**
     * Assigned in initData; playVideo and requestData use it without a null check.
     */
    private NvsStreamingContext mStreamingContext;

    @Override
    public int bindLayout() {
        return R.layout.activity_player;
    }

    @Override
    public void initView() {
        mTimeline = mTimelineData.getM_compileTimeline();
        // Without a compiled timeline there is nothing to show, so the screen closes before any
        // view is bound.
        if (mTimeline == null) {
            finishActivity();
            return;
        }
        ImageView mPlayerClose = (ImageView) findViewById(R.id.player_close);
        mLiveWindow = (NvsLiveWindow) findViewById(R.id.player_livewindow);
        // Landscape sources get fill mode 1, while square and portrait get 0; for example
        // 1920x1080 picks 1 and 1080x1920 picks 0.
        if (mTimeline.getVideoRes().imageWidth > mTimeline.getVideoRes().imageHeight) {
            mLiveWindow.setFillMode(1);
        } else {
            mLiveWindow.setFillMode(0);
        }
        mPlayerState = (ImageView) findViewById(R.id.player_state);
        mPlayerTime = (TextView) findViewById(R.id.player_time);
        mPlayerBar = (SeekBar) findViewById(R.id.player_progress);
        mPlayerTotal = (TextView) findViewById(R.id.player_total);
        mPlayerClose.setOnClickListener(this);
        mPlayerState.setOnClickListener(this);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // The engine is a process-wide instance; nothing here creates or releases it.
        mStreamingContext = NvsStreamingContext.getInstance();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_close:
                finishActivity();
                break;
            case R.id.player_state:
                playVideo();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the engine sends a state change, which switches the button back to the play
        // icon.
        if (mStreamingContext != null) {
            mStreamingContext.stop();
        }
    }

    @Override
    public void onDestroy() {
        if (mStreamingContext != null) {
            mStreamingContext.setPlaybackCallback2(null);
            mStreamingContext.setStreamingEngineCallback(null);
        }
        super.onDestroy();
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {

    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline timeline, long l) {
        // The position is in microseconds and drives both the label and the bar; the int cast
        // keeps it exact only up to Integer.MAX_VALUE microseconds, about 35.8 minutes.
        mPlayerTime.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTimeStrWithUs(l));
        mPlayerBar.setProgress((int) l);
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {
        // Every state other than playback, including seeking and stopped, shows the play icon.
        if (i == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            mPlayerState.setImageResource(R.mipmap.icon_pause);
        } else {
            mPlayerState.setImageResource(R.mipmap.icon_play);
        }
    }

    @Override
    public void requestData() {
        // The timeline is connected and the callbacks registered before the first seek and
        // playback, so the first frame and the position updates reach this screen.
        mStreamingContext.connectTimelineWithLiveWindow(mTimeline, mLiveWindow);
        mStreamingContext.setPlaybackCallback2(this);
        mStreamingContext.setStreamingEngineCallback(this);
        mPlayerTotal.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTimeStrWithUs(mTimeline.getDuration()));
        mPlayerBar.setProgress(0);
        // The bar's maximum is the duration in microseconds, so progress and timeline position use
        // the same scale.
        mPlayerBar.setMax((int) mTimeline.getDuration());
        // Seeking to 0 shows the first frame before playback starts.
        mStreamingContext.seekTimeline(mTimeline, 0, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
        mPlayerBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Ignores the setProgress calls from onPlaybackTimelinePosition; without this
                // check every playback tick would start a seek.
                if (!fromUser) {
                    return;
                }
                if (mStreamingContext != null && mTimeline != null) {
                    // Dragging puts the engine into seeking, and playVideo treats that state like
                    // stopped, so releasing the bar resumes from the dragged position.
                    mStreamingContext.seekTimeline(mTimeline, progress, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
                    mPlayerTime.setText(com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.formatTimeStrWithUs(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar resumes playback from wherever the drag ended.
                playVideo();
            }
        });
        playVideo();
    }

    private void finishActivity() {
        mAppManager.finishActivity(this);
    }

    /**
     * Toggles playback from the engine's current state: stopped or seeking starts playing,
     * playback stops, and any other state is left alone.
     */
    private void playVideo() {
        int state = mStreamingContext.getStreamingEngineState();
        if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED || state == NvsStreamingContext.STREAMING_ENGINE_STATE_SEEKING) {
            long startTime = mStreamingContext.getTimelineCurrentPosition(mTimeline);
            // Restart from the beginning when within half a second of the end
            if (startTime + 500000 >= mTimeline.getDuration()) {
                // Example: duration 10,000,000 and position 9,600,000 gives 10,100,000, which is
                // at least the duration, so playback starts at 0 instead.
                startTime = 0;
            }
            // An end of -1 plays on to the end of the timeline.
            mStreamingContext.playbackTimeline(mTimeline, startTime, -1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
        } else if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
            mStreamingContext.stop();
        }
    }

}
