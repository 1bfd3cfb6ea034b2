/*
 * Stand-in for ExoPlayer 2's PlayerView (ExoPlayer isn't served here): a SurfaceView inside an
 * AspectRatioFrameLayout, centred. setPlayer hands the surface to the player and follows its
 * video size; setResizeMode sets how the frame fits. This stand-in draws no playback controls.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;

public class PlayerView extends FrameLayout {
    private AspectRatioFrameLayout contentFrame;
    private SurfaceView surfaceView;
    private SimpleExoPlayer player;

    private final AnalyticsListener videoSizeListener = new AnalyticsListener() {
        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            contentFrame.setAspectRatio(height == 0 ? 1f : width * pixelWidthHeightRatio / height);
        }
    };

    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        contentFrame = new AspectRatioFrameLayout(context);
        addView(contentFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView = new SurfaceView(context);
        contentFrame.addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Moves the video surface to the given player; null leaves the view empty. */
    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.removeAnalyticsListener(videoSizeListener);
            this.player.clearVideoSurfaceHolder(surfaceView.getHolder());
        }
        this.player = player;
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceView.getHolder());
            player.addAnalyticsListener(videoSizeListener);
            Format format = player.getVideoFormat();
            if (format != null) {
                contentFrame.setAspectRatio((float) format.width / format.height);
            }
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** There are no controls in this stand-in, so there is nothing to turn on or off. */
    public void setUseController(boolean useController) {
    }

    public void setResizeMode(int resizeMode) {
        contentFrame.setResizeMode(resizeMode);
    }
}
