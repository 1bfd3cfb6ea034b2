/*
 * Lets the user apply a time effect (none, repeat, slow motion or reverse) and press-and-hold
 * filter effects to a clip, previewing the result in a live window. onCreate builds a timeline
 * from the shared TimelineData, rebuilds it with the stored time mode and filter ranges, then
 * wires the seek bar and two horizontal pickers to it. Filter ranges live in m_tlFilterInfos, and
 * each finished hold pushes a deep-copied snapshot onto m_tlFilterOperateList for undo.
 * Time-effect changes rebuild the timeline through CaptureAndEditUtil. The seek bar's first thumb
 * is a 0–100 percentage counted from the end in reverse mode, and the confirm button writes mode,
 * position and filter lists back to TimelineData before returning RESULT_OK.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.FxSeekView;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RangeProgressBar;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterFxAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SpaceItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeFilterInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeFxInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.veltatix.libbase.manager.AppManager;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as engine and playback listener in initContextListener and onResume, and unregistered
 * in onPause, so callbacks only arrive while the activity is in the foreground.
 */
public class EffectActivity extends NvBaseActivity implements NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2 {
    /**
     * These values double as item positions in the time-effect picker built by getTimeLineFxData,
     * so their order must match that list.
     */
    public static final int TIMEMODE_NONE = 0;
    public static final int TIMEMODE_REPEAT = 1;
    public static final int TIMEMODE_SLOW = 2;
    public static final int TIMEMODE_REVERSE = 3;
    public static final int SOUL_COLOR = Color.parseColor("#00abfc");
    public static final int IMAGE_COLOR = Color.parseColor("#00fce0");
    public static final int SHAKE_COLOR = Color.parseColor("#fcb600");
    public static final int WAVE_COLOR = Color.parseColor("#f8fc00");
    public static final int BLACK_MAGIC_COLOR = Color.parseColor("#5c00fc");
    public static final int HALLUCINATION_COLOR = Color.parseColor("#ff4d97");
    /**
     * One second in timeline microseconds; preview playback starts this far before a repeat or
     * slow-motion point, clamped at zero.
     */
    private static final int TIME_BASE = 1000000;
    private static final String TAG = "EditSticker";
    /**
     * Each entry's licence path is derived in installAssetPackage by swapping the extension to
     * .lic, and the package id it installs is written into m_filter_fx_ids at the same index.
     */
    private static final String[] m_filter_fx_package_path = new String[]{"assets:/C6273A8F-C899-4765-8BFC-E683EE37AA84.videofx",
            "assets:/6B7BE12C-9FA1-4ED0-8E81-E107632FFBC8.videofx",
            "assets:/A8A4344D-45DA-460F-A18F-C0E2355FE864.videofx",
            "assets:/1CEE3777-A813-4378-AD52-7B264BD0CC4D.videofx",
            "assets:/C02204D0-F3C3-495E-B65C-9F2C79E68573.videofx"};
    /**
     * Positions in the filter picker built by getFilterFxData; positions 0 to 4 index both package
     * arrays, while position 5 uses a built-in effect instead of a package.
     */
    private static final int soul_mode = 0;
    private static final int image_mode = 1;
    private static final int shake_mode = 2;
    private static final int wave_mode = 3;
    private static final int black_magic = 4;
    private static final int hallucination_mode = 5;
    private static final int FRONTTIME = 1000000;
    /**
     * Message code posted from onPlaybackEOF and handled by PlayHandler.
     */
    private static final int RESETTIMELINEPOSITION = 1;
    private static final int UPDATE_PLAYSTATE = 0;
    private FilterFxAdapter m_filterFxAdapter;
    private RecyclerView m_filterFxRecyclerView;
    private RecyclerViewAdapter m_fxAdapter;
    private NvsStreamingContext m_streamingContext;
    private NvsVideoTrack m_videoTrack;
    private NvsAudioTrack m_originAudioTrack;
    private NvsAudioTrack m_musicTrack;
    private NvsTimeline m_timeline;
    /**
     * Shared state carried in and out of this screen; read in initTimeline and initData and
     * written back only by the confirm button.
     */
    private TimelineData mTimelineData = TimelineData.instance();
    private Button m_fxBtn;
    private Button m_filterBtn;
    private Button m_buttonClose;
    private Button m_buttonChoose;
    private NvsLiveWindow m_liveWindow;
    private FxSeekView m_ProcessSeekView;
    private Button m_playButton;
    private NvsMultiThumbnailSequenceView m_multiThumbnailSequenceView;
    private RecyclerView m_timelineFxRecyclerView;
    private Button m_undoBtn;
    private TextView m_textViewEffectTip;
    /**
     * First-thumb position in percent (0 to 100); measured from the timeline end when the mode is
     * reverse, as computed in seekTimeline and onPlaybackTimelinePosition.
     */
    private float m_progress;
    private LinearLayout m_filterSelect;
    private LinearLayout m_timeSelect;
    AlertDialog m_dialog = null;
    /**
     * Out-parameters for installAssetPackage, which fills each builder with the installed package
     * id; startFilterFx reads them by picker position.
     */
    private StringBuilder[] m_filter_fx_ids = new StringBuilder[]{new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder(), new StringBuilder()};
    /**
     * Set by any time-effect or filter change; closeActivity asks for confirmation only when it is
     * true.
     */
    private boolean mEffectChanged = false;
    /**
     * Non-null only while a filter hold is in progress, and used as a guard so that a second long
     * press or a stray touch-up does nothing.
     */
    private NvsTimelineVideoFx m_curFilterFx;
    /**
     * Timeline position in microseconds where the current hold began; endFilterFx passes it to
     * updateFxList as the start of the range to overwrite.
     */
    private long m_filterFx_startPoint;
    private View m_filterFxLayer;
    /**
     * Fraction (0 to 1) of the timeline where repeat or slow motion applies; loaded in absolute
     * microseconds and divided in initData, and -1 or any negative value is replaced by 0.5 in
     * initProgress.
     */
    private float m_timelineFxPosition = -1;
    /**
     * Duration right after the first rebuild, used to turn the fraction back into microseconds so
     * the effect point is measured against the unaltered length rather than the length a time
     * effect produces.
     */
    private long m_initTimelineDuration = -1;
    private ProgressBar m_waitProgressBar;
    private float m_musicSoundGain = 0.0F;

    private int m_timeFxMode = TIMEMODE_NONE;

    /**
     * Current filter ranges, each tagged with whether it was added in reverse mode; its in and out
     * points are in that mode's timeline coordinates.
     */
    private ArrayList<TimeFilterInfo> m_tlFilterInfos = new ArrayList<>();
    /**
     * Undo history: each entry is a copy of m_tlFilterInfos taken after a finished hold, so the
     * last entry matches the current list.
     */
    private ArrayList<ArrayList<TimeFilterInfo>> m_tlFilterOperateList = new ArrayList<>();
    /**
     * Remembered effect fractions per mode, restored when the user switches back to repeat or slow
     * motion.
     */
    private float m_repeatSecondValue = 0.5F;
    private float m_slowSecondValue = 0.5F;
    private MusicInfo m_selectedMusic;
    /**
     * Runs playback-end handling and the delayed first seek; cleared in onDestroy.
     */
    private PlayHandler m_handler = new PlayHandler(this);
    private AlphaAnimation m_showAnimation;
    /**
     * The dialog is built non-cancelable, so this back-key handler is what lets Back dismiss it;
     * returning false leaves the event unconsumed.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (m_dialog != null && m_dialog.isShowing()) {
                    m_dialog.dismiss();
                }
            }
            return false;
        }
    };

    /**
     * Set by undo for exactly one seekTimeline call, which mirrors the position when the undone
     * filter's mode differs from the current mode and then resets the flag.
     */
    private boolean REVOKE = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses an engine that already exists and only initialises one, with the licence asset,
        // when none does.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            //          授权文件
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic");
        }

        setContentView(R.layout.nv_activity_effect);
        // Order matters: views must exist before initTimeline sizes the live window, the timeline
        // must exist before initData divides by its duration, and initData must set the effect
        // fraction before initProgress places the thumbs.
        InitUIView();
        initTimeline();
        initData();
        updateSequenceView();
        initContextListener();
        initProgress();
        setControlListener();
        // Without a timeline the seek view is never set up for filters.
        if (m_timeline == null) {
            return;
        } else {
            m_ProcessSeekView.setFilterMode();

            // Restored history means there is something to undo from the start.
            if (m_tlFilterOperateList != null && !m_tlFilterOperateList.isEmpty()) {
                m_undoBtn.setVisibility(View.VISIBLE);
            }

            // Drawing the saved filter ranges needs the seek view's measured size, so it waits for
            // the first layout pass and then removes itself so it runs once.
            m_ProcessSeekView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    m_ProcessSeekView.endAddingFilter(m_tlFilterInfos, m_timeline.getDuration());
                    m_ProcessSeekView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }

        // Half a second later the preview is parked at the start; seekTimeline then also sets the
        // thumb to 0 percent, or to 100 in reverse mode because 0 there is the end of the bar.
        m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                seekTimeline(0);
            }
        }, 500);

    }

    /**
     * Also creates both pickers, so m_fxAdapter exists before initProgress reads it.
     */
    private void InitUIView() {
        m_filterSelect = (LinearLayout) findViewById(R.id.filter_select);
        m_timeSelect = (LinearLayout) findViewById(R.id.time_select);

        m_buttonChoose = (Button) findViewById(R.id.chooseButton);
        m_buttonClose = (Button) findViewById(R.id.closeButton);
        m_textViewEffectTip = (TextView) findViewById(R.id.effectTipTextView);


        m_filterBtn = (Button) findViewById(R.id.filterBtn);
        m_fxBtn = (Button) findViewById(R.id.fxBtn);
        m_liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        m_ProcessSeekView = (FxSeekView) findViewById(R.id.fxSeekView);
        m_playButton = (Button) findViewById(R.id.playButton);

        m_waitProgressBar = (ProgressBar) findViewById(R.id.waitProgressBar);

        m_multiThumbnailSequenceView = (NvsMultiThumbnailSequenceView) findViewById(R.id.sequenceView);
        m_undoBtn = (Button) findViewById(R.id.undoBtn);
        if (m_multiThumbnailSequenceView != null) {
            // Zero padding makes the thumbnails span exactly the width that updateSequenceView
            // uses for its pixels-per-microsecond scale.
            m_multiThumbnailSequenceView.setStartPadding(0);
            m_multiThumbnailSequenceView.setEndPadding(0);
        }
        initTimeLineFxRecyclerView();
        initFilterFxRecyclerView();
    }

    private void initTimeline() {

        if (m_streamingContext == null) {
            Log.e(TAG, "streamingContext is null!");
            return;
        }
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        {
            // Square pixels at 25 frames per second, at the size stored in TimelineData.
            videoEditRes.imagePAR = new NvsRational(1, 1);
        }
        NvsRational videoFps = new NvsRational(25, 1);
        final NvsSize size = mTimelineData.getTimelineSize();
        videoEditRes.imageWidth = size.width;
        videoEditRes.imageHeight = size.height;
        // Once laid out, the live window is resized to fit the timeline's aspect ratio inside the
        // space it was given; the listener removes itself so this happens once.
        m_liveWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int liveWidth = m_liveWindow.getWidth();
                int liveHeight = m_liveWindow.getHeight();
                NvsSize nvsSize = CaptureAndEditUtil.getLiveWindowSize(size, new NvsSize(liveWidth, liveHeight), false);
                ViewGroup.LayoutParams params = m_liveWindow.getLayoutParams();
                params.width = nvsSize.width;
                params.height = nvsSize.height;
                m_liveWindow.setLayoutParams(params);


                m_liveWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        // Stereo at 44.1 kHz.
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        /**
         *  1.timeline基本信息，项目宽高、时长，视频比例
         */
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (m_timeline == null) {
            Log.e(TAG, "timeline is null!");
            return;
        }
        /**
         *  2.绑定时间线至LiveWindow，当前状态播放，即可投放至LiveWindow
         */
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        /**
         *  3.添加视频轨道
         */
        m_videoTrack = m_timeline.appendVideoTrack();
        if (m_videoTrack == null) {
            Log.e(TAG, "videoTrack is null!");
            return;
        }
        /**
         *  4.添加音频轨道
         */
        m_originAudioTrack = m_timeline.appendAudioTrack();
        if (m_originAudioTrack == null) {
            Log.e(TAG, "m_originAudioTrack is null!");
            return;
        }

        m_musicTrack = m_timeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e(TAG, "m_musicTrack is null!");
            return;
        }
        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        // Reapplies the stored clips, rotation, time mode, effect position and filter ranges onto
        // the empty tracks.
        CaptureAndEditUtil.rebuildTimeline(m_timeline, m_videoTrack, m_originAudioTrack, mTimelineData.isM_needRotate(), timeFxInfo.getTimeFxMode(), timeFxInfo.getTimelineFxPosition(), mTimelineData.getM_timeFilterInfos());
        // Re-read after each rebuild so the field always refers to audio track 0 as it stands
        // after the rebuild.
        m_originAudioTrack = m_timeline.getAudioTrackByIndex(0);
        m_liveWindow.setVisibility(View.VISIBLE);
        // Captured after the rebuild, so any change in length from the stored time effect is
        // already included.
        m_initTimelineDuration = m_timeline.getDuration();
    }

    private void initData() {

        m_musicSoundGain = mTimelineData.getM_musicSoundGain();
        m_selectedMusic = mTimelineData.getM_music();

        TimeFxInfo timeFxInfo = mTimelineData.getM_timeFxInfo();
        m_timeFxMode = timeFxInfo.getTimeFxMode();
        m_timelineFxPosition = timeFxInfo.getTimelineFxPosition();
        // Converts the stored absolute position to a fraction, for example 3,000,000 in a
        // 10,000,000 µs timeline gives 0.3; a negative stored value stays negative and is
        // defaulted later.
        m_timelineFxPosition /= (float) m_timeline.getDuration();
        m_tlFilterInfos = mTimelineData.getM_timeFilterInfos();
        m_tlFilterOperateList = mTimelineData.getM_tlFilterOperateList();
        // Fade-in played on the tip text each time a time effect is picked.
        m_showAnimation = new AlphaAnimation(0.0F, 1.0F);
        m_showAnimation.setDuration(200);
        m_showAnimation.setFillAfter(true);

        // When background music is selected, the clip's own sound is silenced on both the video
        // track and the original audio track.
        if (m_selectedMusic != null) {
            m_videoTrack.setVolumeGain(0.0F, 0.0F);
            m_originAudioTrack.setVolumeGain(0.0F, 0.0F);
        }

        // Installing here fills m_filter_fx_ids before any long press can read them.
        installAssetPackage();
    }

    /**
     * Refills the music track by appending the selected file repeatedly until it is at least as
     * long as the video track, trimming each copy and applying the stored gain.
     */
    private void addMusic() {

        if (m_musicTrack == null && m_videoTrack == null) {
            return;
        }
        m_musicTrack.removeAllClips();
        if (m_selectedMusic == null) {
            return;
        }

        for (; m_musicTrack.getDuration() < m_videoTrack.getDuration(); ) {
            long trimIn = m_selectedMusic.getTrimIn();
            long trimOut = m_selectedMusic.getTrimOut();
            NvsAudioClip audioClip = m_musicTrack.appendClip(m_selectedMusic.getM_filePath());
            if (audioClip == null) {
                Log.e(TAG, "添加音频文件失败");
                return;
            }

            if (trimIn > 0) {
                // Stored trims are scaled by 1000 into timeline units, so a trim-in of 2000
                // becomes 2,000,000.
                audioClip.changeTrimInPoint(trimIn * 1000, true);
            }

            // A trim-out is applied only when it lies after the trim-in.
            if (trimOut > 0 && trimOut > trimIn) {
                audioClip.changeTrimOutPoint(trimOut * 1000, true);
            }

            if (m_musicSoundGain >= 0) {
                audioClip.setVolumeGain(m_musicSoundGain, m_musicSoundGain);
            }
        }
    }

    /**
     * Describes every video clip to the thumbnail strip with its file, trim and timeline range,
     * then scales the strip so the whole timeline fits the screen width less 20 dp.
     */
    private void updateSequenceView() {
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray = new ArrayList<>();
        for (int clipIndex = 0; clipIndex < m_videoTrack.getClipCount(); clipIndex++) {
            NvsVideoClip clip = m_videoTrack.getClipByIndex(clipIndex);
            if (clip == null) {
                continue;
            }

            NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
            desc.mediaFilePath = clip.getFilePath();
            desc.trimIn = clip.getTrimIn();
            desc.trimOut = clip.getTrimOut();
            desc.inPoint = clip.getInPoint();
            desc.outPoint = clip.getOutPoint();
            desc.stillImageHint = false;
            thumbnailSequenceDescArray.add(desc);
        }
        int widthPixel = CaptureAndEditUtil.getScreenWidth(this) - CaptureAndEditUtil.dip2px(EffectActivity.this, 20);
        // For example 1020 pixels across a 10,000,000 µs timeline gives 0.000102 pixels per
        // microsecond.
        m_multiThumbnailSequenceView.setPixelPerMicrosecond((double) widthPixel / ((double) m_timeline.getDuration()));
        m_multiThumbnailSequenceView.setThumbnailSequenceDescArray(thumbnailSequenceDescArray);
    }

    /**
     * Also called from onResume because onPause clears all three callbacks.
     */
    private void initContextListener() {

        if (m_streamingContext == null) {
            Log.e(TAG, "StreamingContext is null!");
            return;
        }
        // Set NvsStreamingContext callback interface，
        m_streamingContext.setStreamingEngineCallback(this);
        // Set playing callback, mainly to handle the end of playback
        m_streamingContext.setPlaybackCallback(this);
        // Set playing callback, mainly to display the playing position
        m_streamingContext.setPlaybackCallback2(this);

    }

    /**
     * Places both seek-bar thumbs from the loaded state, selects the matching time-effect item and
     * installs the drag handlers.
     */
    private void initProgress() {

        // 初始化的时候默认为播放整个视频
        m_progress = 0;
        // Unset or negative positions default to the middle of the clip.
        if (m_timelineFxPosition < 0) {
            m_timelineFxPosition = 0.5f;
        }

        //定位设置
        m_ProcessSeekView.setFirstValue(m_progress);
        m_ProcessSeekView.setFxMode(m_timeFxMode);           //设置模式,如果是滤镜,在下面的初始化中会对其进行重设

        if (m_fxAdapter == null)
            return;

        // Repeat and slow motion show a second thumb at the effect point in percent and remember
        // it per mode; reverse only needs the picker highlight.
        if (m_timeFxMode == TIMEMODE_REPEAT) {
            m_fxAdapter.setSelectedPos(TIMEMODE_REPEAT);
            m_ProcessSeekView.setSecondValue(m_timelineFxPosition * 100);
            m_repeatSecondValue = m_timelineFxPosition;
        } else if (m_timeFxMode == TIMEMODE_SLOW) {
            m_fxAdapter.setSelectedPos(TIMEMODE_SLOW);
            m_ProcessSeekView.setSecondValue(m_timelineFxPosition * 100);
            m_slowSecondValue = m_timelineFxPosition;
        } else if (m_timeFxMode == TIMEMODE_REVERSE) {
            m_fxAdapter.setSelectedPos(TIMEMODE_REVERSE);
        }


        // Slow and repeat start one second before the effect point; the other modes start at 0.
        seekTimeline(getPlayPosition());
        m_ProcessSeekView.setOndataChanged(new RangeProgressBar.OnDataChanged() {
            @Override
            public void onFirstDataChange(float currentData) {
                if (m_timeline == null) {
                    Log.e(TAG, "m_timeline is null!");
                    return;
                }
                // Percent to microseconds: 30 on a 10,000,000 µs timeline gives 3,000,000, and in
                // reverse mode the seek goes to 7,000,000 because the bar counts from the end.
                long timelineFxDuration = (long) (m_timeline.getDuration() * currentData / 100);
                if (m_timeFxMode == TIMEMODE_REVERSE) {
                    seekTimeline(m_timeline.getDuration() - timelineFxDuration);
                } else {
                    seekTimeline(timelineFxDuration);
                }
                m_playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSecondDataChange(float currentData) {
                // The second thumb moves the effect point, so the timeline is rebuilt and replayed
                // around it.
                m_timelineFxPosition = currentData / 100;


                if (m_timelineFxPosition < 0) {
                    m_timelineFxPosition = 0;
                }

                if (m_timeFxMode == TIMEMODE_SLOW) {
                    m_slowSecondValue = m_timelineFxPosition;
                } else if (m_timeFxMode == TIMEMODE_REPEAT) {
                    m_repeatSecondValue = m_timelineFxPosition;
                }


                stopPlay();
                // The position is converted with the initial duration, matching how the fraction
                // is saved on confirm.
                CaptureAndEditUtil.rebuildTimeline(m_timeline, m_videoTrack, m_originAudioTrack, mTimelineData.isM_needRotate(), m_timeFxMode, m_initTimelineDuration * m_timelineFxPosition, m_tlFilterInfos);

                // Playback restarts one second before the new point, for example 40 percent of a
                // 10,000,000 µs timeline gives 3,000,000.
                long start = (long) (m_timeline.getDuration() * currentData / 100) - TIME_BASE;
                if (start < 0) {
                    start = 0;
                }
                startPlay(start);
            }

            @Override
            public void onEndDrag() {
            }
        });

    }

    private void setControlListener() {
        m_buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        m_buttonChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms: stops playback, saves the mode, the effect position in microseconds
                // and both filter lists to TimelineData, and returns RESULT_OK.
                if (m_streamingContext == null) {
                    return;
                }
        /*
         *1 .m_streamingContext停止播放
         */
                m_streamingContext.stop();
        /*
         *2 .mTimelineData数据push
         */
                TimeFxInfo timeFxInfo = new TimeFxInfo();
                timeFxInfo.setTimeFxMode(m_timeFxMode);
                // Multiplying by the initial duration reverses the division done in initData.
                timeFxInfo.setTimelineFxPosition(m_timelineFxPosition * m_initTimelineDuration);
                mTimelineData.setM_timeFxInfo(timeFxInfo);
                mTimelineData.setM_tlFilterOperateList(m_tlFilterOperateList);
                mTimelineData.setM_timeFilterInfos(m_tlFilterInfos);
        /*
         *3 .返回结果并finish
         */
                Intent intent = getIntent();
                setResult(RESULT_OK, intent);
                finishActivity();
            }
        });

        m_undoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the latest filter by restoring the previous snapshot; REVOKE makes the
                // following seek aware of the undone filter's mode.
                REVOKE = true;
                long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                CaptureAndEditUtil.resetTimelineFilter(m_timeline);
                // Seeks to the undone filter's in-point, or stays put when there are no filters;
                // this runs before the list is cleared so seekTimeline still sees that filter.
                long seekPos = !m_tlFilterInfos.isEmpty()
                        ? m_tlFilterInfos.get(m_tlFilterInfos.size() - 1).getInPoint() : currentPos;
                seekTimeline(seekPos);
                int size = m_tlFilterOperateList.size();
                m_tlFilterInfos.clear();
                // With zero or one snapshot nothing earlier remains, so all filters go; otherwise
                // snapshot size-2 becomes current and the newest is dropped, for example three
                // snapshots restore index 1 and remove index 2.
                if (size < 2) {
                    m_tlFilterOperateList.clear();
                } else {
                    // 恢复上一步的滤镜列表
                    m_tlFilterInfos = m_tlFilterOperateList.get(size - 2);
                    CaptureAndEditUtil.rebuildTimelineFilter(m_tlFilterInfos, m_timeline, m_timeFxMode);
                    m_tlFilterOperateList.remove(size - 1);
                }
                // Redraws the filter ranges on the seek bar from the restored list.
                m_ProcessSeekView.endAddingFilter(m_tlFilterInfos, m_timeline.getDuration());
                if (m_tlFilterOperateList.isEmpty()) {
                    m_undoBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Switches to the filter panel and pauses playback; undo reappears only if there is
        // history.
        m_filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击滤镜按钮，视频暂停
                stopPlay();
                m_filterFxRecyclerView.setVisibility(View.VISIBLE);
                m_timelineFxRecyclerView.setVisibility(View.INVISIBLE);
                m_filterBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_fxBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_textViewEffectTip.setText("选择位置后，按住使用效果");
                if (!m_tlFilterOperateList.isEmpty()) {
                    m_undoBtn.setVisibility(View.VISIBLE);
                }
                m_ProcessSeekView.setFilterMode();
                m_filterSelect.setVisibility(View.VISIBLE);
                m_timeSelect.setVisibility(View.INVISIBLE);
            }
        });

        // Switches to the time-effect panel; undo is hidden because it only reverts filters.
        m_fxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击时间特效，视频暂停
                stopPlay();
                m_timelineFxRecyclerView.setVisibility(View.VISIBLE);
                m_filterFxRecyclerView.setVisibility(View.INVISIBLE);
                m_fxBtn.setTextColor(getResources().getColor(R.color.nv_colorThumbViewSelected));
                m_filterBtn.setTextColor(getResources().getColor(R.color.nv_unsel_white));
                m_textViewEffectTip.setText("点击选择时间特效");
                m_undoBtn.setVisibility(View.INVISIBLE);
                m_ProcessSeekView.setFxMode(m_timeFxMode);
                m_filterSelect.setVisibility(View.INVISIBLE);
                m_timeSelect.setVisibility(View.VISIBLE);

            }
        });


        // Toggles playback; when stopped at the very end it restarts from 0 instead of playing
        // nothing.
        m_liveWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_streamingContext == null && m_timeline == null)
                    return;

                int playState = getCurrentEngineState();
                if (playState != NvsStreamingContext.STREAMING_ENGINE_STATE_PLAYBACK) {
                    long currentPos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
                    if (currentPos == m_timeline.getDuration()) {
                        currentPos = 0;
                    }
                    startPlay(currentPos);
                } else {
                    stopPlay();
                }
            }
        });

        m_playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay play button simply behaves like a tap on the preview.
                m_liveWindow.callOnClick();
            }
        });
    }

    /**
     * Seeks the engine and moves the first thumb; the percentage is counted from the end in
     * reverse mode, so 2,500,000 in a 10,000,000 µs timeline gives 25 normally and 75 in reverse.
     */
    private void seekTimeline(long timelineFxStartPosition) {
        if (null == m_timeline) {
            return;
        }
        long duration = m_timeline.getDuration();

        boolean curFilterInReverse = false;
        // Reads whether the most recent filter was added in reverse mode; stays false when there
        // are no filters.
        if (!(m_tlFilterInfos.size() <= 0)) {
            TimeFilterInfo timeFilterInfo = m_tlFilterInfos.get(m_tlFilterInfos.size() - 1);
            curFilterInReverse = timeFilterInfo.addInReverseMode();
        }
        // After an undo, the in-point comes from the undone filter's coordinates; when its mode
        // and the current mode differ, the position is mirrored as duration minus position before
        // seeking.
        if (REVOKE) {
            if (!curFilterInReverse && m_timeFxMode == TIMEMODE_REVERSE) {
                m_streamingContext.seekTimeline(m_timeline, duration - timelineFxStartPosition, 1, 6);
            } else if (curFilterInReverse && m_timeFxMode != TIMEMODE_REVERSE) {
                m_streamingContext.seekTimeline(m_timeline, duration - timelineFxStartPosition, 1, 6);
            } else {
                m_streamingContext.seekTimeline(m_timeline, timelineFxStartPosition, 1, 6);
            }

            // After an undo the percentage follows the undone filter's mode rather than the
            // current one.
            if (curFilterInReverse) {
                m_progress = (duration - timelineFxStartPosition) * 100.0F / (float) duration;
            } else {
                m_progress = timelineFxStartPosition * 100.0F / (float) duration;
            }
            REVOKE = false;
        } else {
            m_streamingContext.seekTimeline(m_timeline, timelineFxStartPosition, 1, 6);
            if (m_timeFxMode == TIMEMODE_REVERSE) {
                m_progress = (duration - timelineFxStartPosition) * 100.0F / (float) duration;
            } else {
                m_progress = timelineFxStartPosition * 100.0F / (float) duration;
            }
        }

        m_ProcessSeekView.setFirstValue(m_progress);
    }

    /**
     * Builds the four-item time-effect picker; tapping an item rebuilds the timeline with that
     * mode and replays it.
     */
    private void initTimeLineFxRecyclerView() {
        m_timelineFxRecyclerView = (RecyclerView) findViewById(R.id.time_fx_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_timelineFxRecyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        m_timelineFxRecyclerView.setLayoutManager(linearLayoutManager);
        m_fxAdapter = new RecyclerViewAdapter(EffectActivity.this, getTimeLineFxData());
        m_timelineFxRecyclerView.setAdapter(m_fxAdapter);
        int count = m_fxAdapter.getItemCount();
        // Spreads the 70 dp items evenly across the screen: for 1080 pixels at 3x density, (1080 -
        // 840) / 8 gives 30 pixels each side.
        int paddingLength = ((CaptureAndEditUtil.getScreenWidth(EffectActivity.this)) - CaptureAndEditUtil.dip2px(EffectActivity.this, count * 70)) / (2 * count);
        m_timelineFxRecyclerView.addItemDecoration(new SpaceItemDecoration(paddingLength, 0));
        m_fxAdapter.setSelectedPos(m_timeFxMode);
        m_fxAdapter.setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Tapping the already active mode does nothing.
                if (position == m_timeFxMode) {
                    return;
                }
                mEffectChanged = true;
                m_waitProgressBar.setVisibility(View.VISIBLE);
                // Controls stay disabled while the timeline is rebuilt and re-enabled once
                // playback has been started again.
                setControllerEnabled(false);
                m_playButton.setVisibility(View.INVISIBLE);
                m_ProcessSeekView.setFxMode(position);
                m_ProcessSeekView.setFirstValue(m_progress);

                // Repeat and slow motion restore their remembered effect point; reverse puts the
                // thumb at 100 because its start is the right end of the bar.
                switch (position) {
                    case TIMEMODE_NONE:
                        m_progress = 0;
                        break;
                    case TIMEMODE_REPEAT:
                        m_timelineFxPosition = m_repeatSecondValue;
                        m_ProcessSeekView.setSecondValue(m_timelineFxPosition * 100);
                        m_progress = 0;
                        break;
                    case TIMEMODE_SLOW:
                        m_timelineFxPosition = m_slowSecondValue;
                        m_ProcessSeekView.setSecondValue(m_timelineFxPosition * 100);
                        m_progress = 0;
                        break;
                    case TIMEMODE_REVERSE:
                        m_progress = 100;
                        break;
                    default:
                        break;
                }
                m_timeFxMode = position;
                m_textViewEffectTip.startAnimation(m_showAnimation);
                CaptureAndEditUtil.rebuildTimeline(m_timeline, m_videoTrack, m_originAudioTrack, mTimelineData.isM_needRotate(), m_timeFxMode, m_timelineFxPosition * m_initTimelineDuration, m_tlFilterInfos);
                // Re-read after the rebuild, as in initTimeline.
                m_originAudioTrack = m_timeline.getAudioTrackByIndex(0);
                long playPosition = getPlayPosition();
                startPlay(playPosition);
                setControllerEnabled(true);
                m_waitProgressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Builds the filter picker: a long press starts an effect at the current position and lifting
     * the finger anywhere in the list ends it.
     */
    private void initFilterFxRecyclerView() {
        m_filterFxRecyclerView = (RecyclerView) findViewById(R.id.filter_fx_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(m_filterFxRecyclerView.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        m_filterFxRecyclerView.setLayoutManager(linearLayoutManager);
        m_filterFxAdapter = new FilterFxAdapter(getFilterFxData());
        m_filterFxRecyclerView.setAdapter(m_filterFxAdapter);
        m_filterFxRecyclerView.addItemDecoration(new SpaceItemDecoration(40, 0));
        m_filterFxAdapter.setOnItemLongPressListener(new FilterFxAdapter.OnItemLongPressListener() {
            @Override
            public void onItemLongPress(View view, int position) {
                // Ignores presses less than 100,000 µs before the end, leaving no room for a
                // range.
                if (m_timeline.getDuration() - m_streamingContext.getTimelineCurrentPosition(m_timeline) < 100000.0)
                    return;
                // Only one hold can be active at a time.
                if (m_curFilterFx != null)
                    return;

                // The pressed item's layer view is shown during the hold and hidden on touch-up.
                m_filterFxLayer = view.findViewById(R.id.layer);
                m_filterFxLayer.setVisibility(View.VISIBLE);
                mEffectChanged = true;
                setControllerEnabled(false);
                m_playButton.setVisibility(View.INVISIBLE);
                m_ProcessSeekView.setFirstValue(m_progress);
                switch (position) {
                    case soul_mode:
                        startFilterFx(m_filter_fx_ids[position], position);
                        break;
                    case image_mode:
                        startFilterFx(m_filter_fx_ids[position], position);
                        break;
                    case shake_mode:
                        startFilterFx(m_filter_fx_ids[position], position);
                        break;
                    case wave_mode:
                        startFilterFx(m_filter_fx_ids[position], position);
                        break;
                    case black_magic:
                        startFilterFx(m_filter_fx_ids[position], position);
                        break;
                    case hallucination_mode:
                        // Position 5 passes the built-in effect name instead of a package id.
                        startFilterFx(new StringBuilder("Video Echo"), position);
                        break;
                    default:
                        break;
                }
            }
        });

        // Watches the raw touch stream so that lifting or cancelling the press ends the effect
        // even though the long-press listener only reports the start.
        m_filterFxRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                int motionEvent = e.getAction();
                switch (motionEvent) {
                    case MotionEvent.ACTION_CANCEL:
                        if (m_filterFxLayer != null) {
                            m_filterFxLayer.setVisibility(View.GONE);
                        }
                        // Safe to call on touches without a long press because endFilterFx returns
                        // when no effect is active.
                        endFilterFx();

                        break;
                    case MotionEvent.ACTION_UP:
                        if (m_filterFxLayer != null) {
                            m_filterFxLayer.setVisibility(View.GONE);
                        }
                        endFilterFx();

                        break;
                }

                // Returning false lets the list keep handling the gesture normally.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });


    }

    /**
     * Installs each packaged effect with its licence file and stores the resulting id; an already
     * installed package counts as success and any other code is only logged.
     */
    private void installAssetPackage() {
        for (int i = 0; i < m_filter_fx_package_path.length; i++) {
            String licPath = m_filter_fx_package_path[i].replace(".videofx", ".lic");
            int retCode = m_streamingContext.getAssetPackageManager().installAssetPackage(m_filter_fx_package_path[i], licPath, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, m_filter_fx_ids[i]);
            if (retCode != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR && retCode != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                Log.e(TAG, "Failed to install soul package!");
            }
        }
    }

    /**
     * For slow and repeat, one second before the effect point, clamped at zero: a 10,000,000 µs
     * timeline at 0.5 gives 4,000,000. All other modes return 0.
     */
    private long getPlayPosition() {
        if (m_timeFxMode == TIMEMODE_SLOW || m_timeFxMode == TIMEMODE_REPEAT) {
            long timeExist = (long) (m_timeline.getDuration() * m_timelineFxPosition) - TIME_BASE;
            if (timeExist < 0) {
                timeExist = 0;
            }
            return timeExist;
        }
        return 0;
    }

    private void stopPlay() {
        m_streamingContext.stop();
        m_playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the play button and plays from startPos using the live window's size.
     */
    private void startPlay(long startPos) {
        if (m_timeline == null)
            return;

        m_playButton.setVisibility(View.INVISIBLE);
        m_streamingContext.playbackTimeline(m_timeline, startPos, -1, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
    }

    /**
     * Finishes immediately when nothing changed; otherwise shows a non-cancelable confirmation,
     * whose negative button only dismisses it.
     */
    public void closeActivity() {
        if (!mEffectChanged) {
            finishActivity();
        } else {
            AlertDialog.Builder bld = new AlertDialog.Builder(this);
            bld.setTitle("放弃特效?");
            bld.setPositiveButton("放弃", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishActivity();
                }
            });
            bld.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            bld.setCancelable(false);
            m_dialog = bld.create();
            m_dialog.setOnKeyListener(onKeyListener);
            m_dialog.show();
        }
    }

    /**
     * Stops playback and clears cached engine resources before asking AppManager to finish; the
     * isFinishing check avoids a second finish request.
     */
    private void finishActivity() {
        if (m_streamingContext != null) {
            m_streamingContext.stop();
            m_streamingContext.clearCachedResources(false);
        }

        if (!this.isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }

    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * Item order must match the TIMEMODE constants, since picker positions are used directly as
     * modes.
     */
    private List<FxResourceObj> getTimeLineFxData() {
        List<EffectActivity.FxResourceObj> list = new ArrayList<>();
        FxResourceObj fxResourceObj = new FxResourceObj();
        fxResourceObj.image = R.mipmap.nv_specialeffects_normal;
        fxResourceObj.color = R.color.nv_colorFxSelect;
        fxResourceObj.imageName = "无";
        list.add(fxResourceObj);
        fxResourceObj = new FxResourceObj();
        fxResourceObj.image = R.mipmap.nv_specialeffects_repeat;
        fxResourceObj.color = R.color.nv_colorFxSelect;
        fxResourceObj.imageName = "反复";
        list.add(fxResourceObj);
        fxResourceObj = new FxResourceObj();
        fxResourceObj.image = R.mipmap.nv_live_specialeffects_slow;
        fxResourceObj.color = R.color.nv_colorFxSelect;
        fxResourceObj.imageName = "慢动作";
        list.add(fxResourceObj);
        fxResourceObj = new FxResourceObj();
        fxResourceObj.image = R.mipmap.nv_live_specialeffects_reverse;
        fxResourceObj.color = R.color.nv_colorFxSelect;
        fxResourceObj.imageName = "时光倒流";
        list.add(fxResourceObj);
        return list;
    }

    /**
     * Locks the preview, the seek bar, the close and confirm buttons and the time-effect list
     * during a rebuild or a filter hold.
     */
    private void setControllerEnabled(boolean enabled) {
        m_liveWindow.setEnabled(enabled);
        m_playButton.setEnabled(enabled);
        m_ProcessSeekView.setEnabled(enabled);
        m_buttonClose.setEnabled(enabled);
        m_buttonChoose.setEnabled(enabled);
        m_timelineFxRecyclerView.setEnabled(enabled);
    }

    /**
     * Item order must match soul_mode through hallucination_mode, since picker positions select
     * the effect.
     */
    private List<FilterFxAdapter.ImageResourceObj> getFilterFxData() {
        List<FilterFxAdapter.ImageResourceObj> list = new ArrayList<>();
        FilterFxAdapter.ImageResourceObj imageResourceObj = new FilterFxAdapter.ImageResourceObj();
        imageResourceObj.normalImage = R.mipmap.nv_soul;
        imageResourceObj.imageName = "灵魂出窍";
        list.add(imageResourceObj);

        imageResourceObj = new FilterFxAdapter.ImageResourceObj();
        imageResourceObj.normalImage = R.mipmap.nv_image;
        imageResourceObj.imageName = "镜像";
        list.add(imageResourceObj);

        imageResourceObj = new FilterFxAdapter.ImageResourceObj();
        imageResourceObj.normalImage = R.mipmap.nv_shake;
        imageResourceObj.imageName = "抖动";
        list.add(imageResourceObj);

        imageResourceObj = new FilterFxAdapter.ImageResourceObj();
        imageResourceObj.normalImage = R.mipmap.nv_wave;
        imageResourceObj.imageName = "波浪";
        list.add(imageResourceObj);

        imageResourceObj = new FilterFxAdapter.ImageResourceObj();
        imageResourceObj.normalImage = R.mipmap.nv_black_magic;
        imageResourceObj.imageName = "黑魔法";
        list.add(imageResourceObj);

        imageResourceObj = new FilterFxAdapter.ImageResourceObj();
        imageResourceObj.normalImage = R.mipmap.nv_hallucination;
        imageResourceObj.imageName = "幻觉";
        list.add(imageResourceObj);
        return list;
    }

    /**
     * Starts a hold: removes the filters from the timeline so only the new effect plays, adds the
     * new effect from the current position to the end of the timeline, marks the seek bar and
     * plays from that point.
     */
    private void startFilterFx(StringBuilder fxId, int position) {
        if (m_curFilterFx != null)
            return;
        CaptureAndEditUtil.resetTimelineFilter(m_timeline);
        m_filterFx_startPoint = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        // Length from the start point to the timeline end; endFilterFx later moves the out point
        // to where the hold stopped.
        long outPoint = m_timeline.getDuration() - m_filterFx_startPoint;

        if (position == hallucination_mode) {
            m_curFilterFx = m_timeline.addBuiltinTimelineVideoFx(m_filterFx_startPoint, outPoint, "Video Echo");
        } else {
            m_curFilterFx = m_timeline.addPackagedTimelineVideoFx(m_filterFx_startPoint, outPoint, fxId.toString());
        }
        m_ProcessSeekView.addingFilter(fxId.toString());
        startPlay(m_filterFx_startPoint);
    }

    /**
     * Ends a hold: trims the effect to the current position, cuts overlapped parts out of the
     * existing ranges, appends the new range, snapshots for undo and unlocks the controls.
     */
    private void endFilterFx() {
        if (m_curFilterFx == null)
            return;
        long pos = m_streamingContext.getTimelineCurrentPosition(m_timeline);
        // Within 50,000 µs of the end the range is snapped to the full duration.
        if (m_timeline.getDuration() - pos < 50000) {
            pos = m_timeline.getDuration();
        }
        m_curFilterFx.changeOutPoint(pos);

        updateFxList(m_filterFx_startPoint, pos);
        TimeFilterInfo timeFilterInfo = null;
        String name = "";
        // 0: builtin fx
        if (m_curFilterFx.getTimelineVideoFxType() == 0) {
            name = m_curFilterFx.getBuiltinTimelineVideoFxName();
        } else {
            name = m_curFilterFx.getTimelineVideoFxPackageId();
        }
        // The new range is tagged with the current mode so later seeks and merges can mirror it.
        timeFilterInfo = new TimeFilterInfo(name, m_curFilterFx.getInPoint(), m_curFilterFx.getOutPoint(), m_timeFxMode == TIMEMODE_REVERSE);
        m_tlFilterInfos.add(timeFilterInfo);
        //for Undo
        addFilterFxOperate();
        m_ProcessSeekView.endAddingFilter(m_tlFilterInfos, m_timeline.getDuration());
        // Leaves the preview on the last frame of the new range.
        seekTimeline(m_curFilterFx.getOutPoint());
        m_playButton.setVisibility(View.VISIBLE);
        m_curFilterFx = null;
        m_filterFxLayer = null;
        setControllerEnabled(true);
    }

    /**
     * Rewrites every stored range into the current mode's coordinates and removes the part covered
     * by seekPoint1 to seekPoint2, then reapplies the filters to the timeline; the new range
     * itself is appended afterwards by endFilterFx.
     */
    private void updateFxList(long seekPoint1, long seekPoint2) {
        ArrayList<TimeFilterInfo> tlFilterInfos = new ArrayList<>();
        boolean curReverser = false;
        if (m_timeFxMode == TIMEMODE_REVERSE) {
            curReverser = true;
        }

        if (null == m_streamingContext && null == m_timeline) {
            return;
        }

        for (int i = 0; i < m_tlFilterInfos.size(); i++) {
            TimeFilterInfo timeFilterInfo = m_tlFilterInfos.get(i);
            long inPoint = timeFilterInfo.getInPoint();
            long outPoint = timeFilterInfo.getOutPoint();
            long filterStartPoint = 0;
            long filterEndPoint = 0;
            boolean filterInReverse = timeFilterInfo.addInReverseMode();
            // A range added in the other mode is mirrored: in a 10,000,000 µs timeline, 2,000,000
            // to 6,000,000 becomes 4,000,000 to 8,000,000.
            if (filterInReverse != curReverser) {
                filterStartPoint = m_timeline.getDuration() - outPoint;
                filterEndPoint = m_timeline.getDuration() - inPoint;
            } else {
                filterStartPoint = inPoint;
                filterEndPoint = outPoint;
            }
            // Keeps only what lies outside the new range: an existing 2 to 6 s range over a new 4
            // to 5 s range becomes 2 to 4 and 5 to 6, a 4.5 to 8 s range becomes 5 to 8, and a
            // range wholly inside is dropped.
            if (filterStartPoint < seekPoint1) {
                if (filterEndPoint <= seekPoint1) {
                    tlFilterInfos.add(new TimeFilterInfo(timeFilterInfo.getName(), filterStartPoint, filterEndPoint, curReverser));
                } else {
                    tlFilterInfos.add(new TimeFilterInfo(timeFilterInfo.getName(), filterStartPoint, seekPoint1, curReverser));
                    if (filterEndPoint > seekPoint2) {
                        tlFilterInfos.add(new TimeFilterInfo(timeFilterInfo.getName(), seekPoint2, filterEndPoint, curReverser));
                    }
                }
            } else if (filterStartPoint < seekPoint2) {
                if (filterEndPoint > seekPoint2) {
                    tlFilterInfos.add(new TimeFilterInfo(timeFilterInfo.getName(), seekPoint2, filterEndPoint, curReverser));
                }
            } else {
                tlFilterInfos.add(new TimeFilterInfo(timeFilterInfo.getName(), filterStartPoint, filterEndPoint, curReverser));
            }
        }
        // Every kept range is now tagged with the current mode.
        m_tlFilterInfos = tlFilterInfos;

        CaptureAndEditUtil.rebuildTimelineFilter(m_tlFilterInfos, m_timeline, m_timeFxMode);
    }

    /**
     * Pushes a copy of the current ranges so later changes to m_tlFilterInfos leave the history
     * untouched, and shows the undo button.
     */
    private void addFilterFxOperate() {
        if (m_tlFilterOperateList == null) {
            return;
        }
        ArrayList<TimeFilterInfo> tlFilterInfos = new ArrayList<>();
        for (int i = 0; i < m_tlFilterInfos.size(); i++) {
            TimeFilterInfo timeFilterInfo = m_tlFilterInfos.get(i);
            TimeFilterInfo newTimeFilterInfo = new TimeFilterInfo(timeFilterInfo.getName(), timeFilterInfo.getInPoint(), timeFilterInfo.getOutPoint(), timeFilterInfo.addInReverseMode());
            tlFilterInfos.add(newTimeFilterInfo);
        }
        m_tlFilterOperateList.add(tlFilterInfos);
        m_undoBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStreamingEngineStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the delayed first seek so nothing runs against a destroyed
        // activity.
        m_handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlay();
        // onResume registers this activity again.
        m_streamingContext.setStreamingEngineCallback(null);
        m_streamingContext.setPlaybackCallback(null);
        m_streamingContext.setPlaybackCallback2(null);
    }

    @Override
    public void onResume() {
        initContextListener();
        super.onResume();
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // Hands end-of-playback handling to PlayHandler, which runs it on the main thread the
        // handler was created on.
        m_handler.sendEmptyMessage(RESETTIMELINEPOSITION);
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long stamp) {
        // Uses the same percentage mapping as seekTimeline, counting from the end in reverse mode.
        long duration = m_timeline.getDuration();
        if (m_timeFxMode == TIMEMODE_REVERSE) {
            m_progress = (duration - stamp) * 100.0F / (float) duration;
        } else {
            m_progress = stamp * 100.0F / (float) duration;
        }

        m_ProcessSeekView.setFirstValue(m_progress);
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
    }

    /**
     * Icon resource, tint colour resource and label for one time-effect item.
     */
    private static class FxResourceObj {
        public int image;
        public int color;
        public String imageName;
    }

    /**
     * Holds the activity weakly so queued messages do not keep it alive after it has been
     * destroyed.
     */
    static class PlayHandler extends Handler {

        WeakReference<EffectActivity> mWeakReference;

        public PlayHandler(EffectActivity activity) {
            mWeakReference = new WeakReference<EffectActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            EffectActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case RESETTIMELINEPOSITION: {
                    // If playback ends during a hold, the preview parks at the end instead of
                    // looping, so the effect can still end there.
                    if (activity.m_ProcessSeekView.isAddingFilter()) {
                        activity.seekTimeline(activity.m_timeline.getDuration());
                    } else {
                        // Otherwise the thumb returns to the start, which is 100 in reverse mode,
                        // and playback loops from 0.
                        if (activity.m_timeFxMode == TIMEMODE_REVERSE) {
                            activity.m_progress = 100;
                        } else {
                            activity.m_progress = 0;
                        }
                        activity.m_ProcessSeekView.setFirstValue(activity.m_progress);
                        activity.startPlay(0);

                    }

                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Time-effect picker adapter; it tracks a single selected position and forwards taps by the
     * position stored in each row's tag.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

        private List<FxResourceObj> m_data_list;
        private int m_selected_position = 0;
        private Context m_context;
        private RecyclerViewAdapter.OnItemClickListener m_on_item_click_listener = null;

        public RecyclerViewAdapter(Context context, List<FxResourceObj> list) {
            m_context = context;
            m_data_list = list;

        }

        public void resetState() {
            m_selected_position = 0;
            notifyDataSetChanged();
        }

        /**
         * Does not refresh the rows itself; it only affects rows bound after the call.
         */
        public void setSelectedPos(int selected_pos) {
            m_selected_position = selected_pos;
        }

        @Override
        public RecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_time_line_fx_list_item, parent, false);
            // One listener serves every row, telling rows apart by the tag set in
            // onBindViewHolder.
            v.setOnClickListener(this);
            return new RecyclerViewAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerViewAdapter.ViewHolder holder, int position) {
            if (position >= m_data_list.size()) {
                return;
            }
            holder.mTextView.setText(m_data_list.get(position).imageName);
            holder.itemView.setTag(position);
            holder.mImageView.setImageResource(m_data_list.get(position).image);
            // The selected row shows the check mark and tints its mask with the item's colour,
            // while the others get a translucent mask; the mask background must be a
            // GradientDrawable for the cast to work.
            if (m_selected_position == position) {
                holder.mChooseImage.setVisibility(View.VISIBLE);
                GradientDrawable drawable = (GradientDrawable) holder.mMaskView.getBackground();
                drawable.setColor(ContextCompat.getColor(m_context, m_data_list.get(position).color));
            } else {
                holder.mChooseImage.setVisibility(View.INVISIBLE);
                GradientDrawable drawable = (GradientDrawable) holder.mMaskView.getBackground();
                drawable.setColor(ContextCompat.getColor(m_context, R.color.nv_colorTranslucent));
            }
        }

        @Override
        public int getItemCount() {
            return m_data_list == null ? 0 : m_data_list.size();
        }


        public void setOnItemClickListener(OnItemClickListener listener) {
            this.m_on_item_click_listener = listener;
        }

        /**
         * Notifies the listener first, then rebinds the previously selected row and the tapped one
         * so the highlight moves.
         */
        @Override
        public void onClick(View v) {
            if (m_on_item_click_listener != null) {
                m_on_item_click_listener.onItemClick(v, (int) v.getTag());
            }
            notifyItemChanged(m_selected_position);
            m_selected_position = (int) v.getTag();
            notifyItemChanged(m_selected_position);
        }


        public interface OnItemClickListener {

            void onItemClick(View view, int position);
        }

        /**
         * Looks up the row's icon, check mark, label and mask view once per holder.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView mImageView;
            ImageView mChooseImage;
            TextView mTextView;
            View mMaskView;

            public ViewHolder(View itemView) {
                super(itemView);
                mImageView = (ImageView) itemView.findViewById(R.id.image_view);
                mTextView = (TextView) itemView.findViewById(R.id.text_view);
                mChooseImage = (ImageView) itemView.findViewById(R.id.chooseImageView);
                mMaskView = itemView.findViewById(R.id.maskView);
            }
        }
    }
}
