/*
 * Lets the user trim one local video, rotate it and change its speed while it plays in a live
 * window, then compiles the trimmed result to a new file and opens the edit screen with it.
 * onCreate builds a timeline holding one clip from the intent's "path" and a thumbnail strip
 * carrying a draggable time span. m_trimIn and m_trimOut are source-time microseconds, and every
 * playback position is that value divided by m_speed. Pressing next applies the trim to the clip
 * and starts compiling. The compile callbacks post to m_handler, which either opens the edit page
 * or deletes a canceled output. Backing out or pausing during a compile puts the clip's full trim
 * range back.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DialogUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MultiSequenceViewPlus;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor.NvsTimelineEditor;
import com.cn.ralvazo.jdy.captureAndEdit.edit.EditTimelineEditor.NvsTimelineTimeSpan;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsMultiThumbnailSequenceView;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The activity registers itself for the streaming context's playback and compile callbacks in
 * setControlListener, and clears them again in removeTimeline.
 */
public class CutMediaActivity extends NvBaseActivity implements NvsStreamingContext.PlaybackCallback,
        NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2 {
    private final static String TAG = "CutMedia";
    private final static int MESSAGE_UPDATEPLAYSTATE = 1;
    private final static int MESSAGE_CLOSE = 2;
    private final static int MESSAGE_DELETE_CANCEL_VIDEO = 3;
    /**
     * Minimum trimmed length in microseconds (3,000,000 µs, or 3 s). It bounds span dragging and,
     * divided by the speed, the speed check.
     */
    private final static long MINDURTION = 3000 * 1000;             // 裁剪的最小视频长度
    /**
     * Maximum length after speed change, in microseconds. initData overwrites it from the capture
     * duration, so 15 s becomes 15,000,000.
     */
    private long mMaxDurtion = 60 * 1000 * 1000;                    // 本地视频最大长度
    public static final int SPEED_TYPE_SLOWER = 0;
    public static final int SPEED_TYPE_SLOW = 1;
    public static final int SPEED_TYPE_STANDARD = 2;
    public static final int SPEED_TYPE_FAST = 3;
    public static final int SPEED_TYPE_FASTER = 4;
    private Button m_buttonSlower;
    private Button m_buttonSlow;
    private Button m_buttonStandard;
    private Button m_buttonFast;
    private Button m_buttonFaster;
    private float m_speed = 1f;                                // 速率
    /**
     * Tracks the chosen speed. checkAndUpdateSequenceView resets it together with m_speed when a
     * speed is rejected.
     */
    private float m_lastSpeed = 1f;
    /**
     * The speed in force before the latest button press. checkAndUpdateSequenceView restores
     * m_speed from it when the new speed would make the clip too short.
     */
    private float m_oldSpeed = 1f;
    /**
     * Extra rotation as a count of quarter turns, from 0 to 3. The rotate button advances it and
     * applies it to every clip.
     */
    private int m_rotation = 0;                                // 视频旋转的角度
    /**
     * Set to false by checkAndUpdateSequenceView to tell setSpeed to abandon the change. setSpeed
     * then sets it back to true.
     */
    private boolean m_canSelect = true;
    private RelativeLayout m_zoomOutLayout;
    private RelativeLayout m_zoomInLayout;
    private NvsLiveWindow m_liveWindow;
    private ImageButton m_backBtn;
    private Button m_nextBtn;
    private ImageButton m_rotateBtn;
    private ImageView m_playStateView;                         // 播放状态
    private RelativeLayout m_waitProgressBar;                  // 进度条
    private NvsStreamingContext m_streamingContext;            // 编辑实例，单例
    private NvsTimeline m_timeline;
    private NvsVideoTrack m_videoTrack;
    private String m_filePath;                                 // 输入文件路径
    private String m_compilePath;                              // 输出文件路径
    /**
     * Source-time start of the selection. Playback begins at m_trimIn / m_speed, so a 6 s trim-in
     * at speed 2 starts playback at 3 s.
     */
    private long m_trimIn;                                     // 起始裁剪点
    /**
     * Stays -1 until updateSequenceView sets it to the timeline duration, capped at mDuration
     * seconds.
     */
    private long m_trimOut = -1;                               // 终止裁剪点
    private NvsTimelineEditor m_timelineEditor;                // 时间轴编辑器
    private MultiSequenceViewPlus m_multiThumbnailSequenceView = null;        // 序列缩略图
    private NvsTimelineTimeSpan m_timeSpan;
    /**
     * Capture duration in seconds. initData replaces it with Util.getCaptureDurtion(), and it caps
     * both the initial span and how far it can be dragged.
     */
    private int mDuration = 15;                                 // 默认为15

    private AppManager mAppManager = AppManager.getInstance();
    /**
     * Created when the activity is constructed, so it handles messages on the activity's thread.
     * onDestroy drops any messages still pending.
     */
    private EditHandler m_handler = new EditHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the shared streaming context when one exists and initialises it with the asset
        // licence only when getInstance returns null.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic");
        }
        setContentView(R.layout.nv_activity_cutmedia);
        // The order matters here. initData styles m_buttonStandard, so views must be found first;
        // createTimeline connects to m_liveWindow; updateSequenceView needs m_timeline and
        // m_videoTrack; the failure dialog is checked last, after creation has had its chance.
        initView();
        initData();
        createTimeline();
        updateSequenceView();
        setControlListener();
        loadVideoClipFailTips();
    }

    @Override
    public void onBackPressed() {
        // A visible wait layout means a compile is running. In that case back cancels the compile
        // and returns to previewing instead of leaving the screen.
        if (m_waitProgressBar.getVisibility() == View.VISIBLE) {
            if (null != m_streamingContext) {
                m_streamingContext.stop();
            }
            m_nextBtn.setClickable(true);
            Toast.makeText(getApplicationContext(), "已取消保存视频！", Toast.LENGTH_SHORT).show();
            // startCompile changed the clip's trim, so the whole file is restored before preview
            // resumes.
            restoreClipTrim();
            playVideo((long) (m_trimIn / m_speed));
        } else {
            // When the session came from a draft, the selection screen is opened before this one
            // closes.
            if (TimelineData.instance().isFromDraft()) {
                mAppManager.jumpActivity(CutMediaActivity.this, SelectVideoAndImageActivity.class);
            }
            finishActivity();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending play, close and delete messages so none of them runs against a destroyed
        // activity.
        m_handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != m_streamingContext) {
            m_streamingContext.stop();
        }
        // Pausing stops any running compile. If one was in progress, the clip's trim is reset to
        // the full file and the wait layout is hidden.
        if (m_waitProgressBar.getVisibility() == View.VISIBLE) {
            restoreClipTrim();
        }
        m_waitProgressBar.setVisibility(View.GONE);
    }

    /**
     * Resets the first clip to cover the whole source file, from 0 to the file's duration, undoing
     * the trim that startCompile applies. It does nothing if the context, timeline, track, clip or
     * file info is missing.
     */
    private void restoreClipTrim() {
        if (m_streamingContext == null || m_timeline == null || m_videoTrack == null) {
            return;
        }
        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(0);
        NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(m_filePath);
        if (videoClip == null || avFileInfo == null) {
            return;
        }
        videoClip.changeTrimOutPoint(avFileInfo.getDuration(), true);
        videoClip.changeTrimInPoint(0, true);
    }

    @Override
    protected void onResume() {
        if (m_timeline != null && m_liveWindow != null) {
            // Reconnects the timeline to the live window after returning to the screen and resumes
            // from the current timeline position. The next button is re-enabled in case a compile
            // had disabled it.
            m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
            playVideo(m_streamingContext.getTimelineCurrentPosition(m_timeline));
        }
        m_nextBtn.setClickable(true);
        super.onResume();
    }

    /**
     * Tears down the timeline and callbacks first. AppManager is then asked to finish the edit
     * activities only when this activity is not already finishing.
     */
    private void finishActivity() {
        removeTimeline();
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    private void loadVideoClipFailTips(){
        // Shows a dialog when the clip could not be loaded, which appears as a missing timeline or
        // one with zero duration. Its positive button closes the screen.
        if(m_timeline == null || m_timeline.getDuration() == 0){
            final String[] tipsArray = getResources().getStringArray(R.array.cut_video_load_failed_tips);
            DialogUtils.getTipsDialog(this, tipsArray[0], "", tipsArray[1], new DialogUtils.OnDialogButtonClick() {
                @Override
                public void onPositiveButtonClick() {
                    finishActivity();
                }

                @Override
                public void onNegativeButtonClick() {
                }
            }).show();
        }
    }

    /**
     * 移除编辑时间线和清空编辑缓存
     */
    private void removeTimeline() {
        if (m_streamingContext != null) {
            if (m_timeline != null) {
                m_streamingContext.removeTimeline(m_timeline);
                m_timeline = null;
            }
            // Clears the playback and compile callbacks so that events arriving after the timeline
            // is removed do not reach this activity.
            m_streamingContext.setPlaybackCallback(null);
            m_streamingContext.setCompileCallback(null);
            m_streamingContext.setCompileCallback2(null);
            m_streamingContext.clearCachedResources(false);
        }
    }

    /**
     * Caches every view reference. The thumbnail strip comes from the timeline editor rather than
     * from the layout directly.
     */
    private void initView() {
        m_zoomOutLayout = (RelativeLayout) findViewById(R.id.zoomOutLayout);
        m_zoomInLayout = (RelativeLayout) findViewById(R.id.zoomInLayout);
        m_liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        m_backBtn = (ImageButton) findViewById(R.id.backBtn);
        m_nextBtn = (Button) findViewById(R.id.nextBtn);
        m_waitProgressBar = (RelativeLayout) findViewById(R.id.waitLayout);
        m_playStateView = (ImageView) findViewById(R.id.playState);
        m_rotateBtn = (ImageButton) findViewById(R.id.rotateBtn);
        m_buttonSlower = (Button) findViewById(R.id.slowerButton);
        m_buttonSlow = (Button) findViewById(R.id.slowButton);
        m_buttonStandard = (Button) findViewById(R.id.standardButton);
        m_buttonFast = (Button) findViewById(R.id.fastButton);
        m_buttonFaster = (Button) findViewById(R.id.fasterButton);
        m_timelineEditor = (NvsTimelineEditor) findViewById(R.id.timelineEditor);
        m_multiThumbnailSequenceView = m_timelineEditor.getMultiThumbnailSequenceView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (null != intent) {
            m_filePath = intent.getStringExtra("path");
        }

        mDuration = Util.getCaptureDurtion();
        // Converts seconds to microseconds with a long multiplier, so 15 becomes 15,000,000. The
        // result is also stored in DataBackup as the maximum edit length.
        mMaxDurtion = mDuration * 1000L * 1000L;
        DataBackup.getInstance().setMaxEditDuration(mMaxDurtion);
        int color = ContextCompat.getColor(this, R.color.nv_colorSelect);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(2);
        drawable.setColor(color);
        // Marks standard speed as the selected button, matching the initial m_speed of 1.
        m_buttonStandard.setBackground(drawable);
    }

    private void setControlListener() {
        m_streamingContext.setPlaybackCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setCompileCallback2(this);
        m_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        m_nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disables next until the compile ends or fails, or until back or resume
                // re-enables it, so repeated taps cannot start a second compile.
                m_nextBtn.setClickable(false);
                startCompile();
            }
        });
        m_rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops playback before rotating. The clip's rotation is changed while stopped,
                // and preview then restarts from the trim-in.
                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                }
                if (m_videoTrack == null) {
                    return;
                }

                if (null == m_liveWindow) {
                    return;
                }

                // Cycles through 0, 1, 2, 3 and back to 0 quarter turns on each press.
                m_rotation = (m_rotation + 1) % 4;
                int clipCount = m_videoTrack.getClipCount();
                for (int i = 0; i < clipCount; i++) {
                    NvsVideoClip videoClip = m_videoTrack.getClipByIndex(i);
                    if (videoClip == null) {
                        return;
                    }
                    videoClip.setExtraVideoRotation(m_rotation);
                    // Fills the window by cropping when the rotated clip is portrait and
                    // letterboxes it when it is landscape.
                    if (isVerticalVideo(videoClip)) {
                        m_liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTCROP);
                    } else {
                        m_liveWindow.setFillMode(NvsLiveWindow.FILLMODE_PRESERVEASPECTFIT);
                    }
                }
                playVideo((long) (m_trimIn / m_speed));
            }
        });
        m_buttonSlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeed(SPEED_TYPE_SLOWER);
            }
        });
        m_buttonSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeed(SPEED_TYPE_SLOW);
            }
        });
        m_buttonStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeed(SPEED_TYPE_STANDARD);
            }
        });
        m_buttonFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeed(SPEED_TYPE_FAST);
            }
        });
        m_buttonFaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeed(SPEED_TYPE_FASTER);
            }
        });
        m_multiThumbnailSequenceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        m_multiThumbnailSequenceView.setHorizontalScrollListener(new MultiSequenceViewPlus.HorizontalScrollListener() {
            @Override
            public void horizontalScrollStoped() {
                // When scrolling stops, the span keeps its length but takes a new in point from
                // its left edge's position on the strip. For example, a 5 s span whose left edge
                // now maps to 2 s becomes 2 s to 7 s.
                long newInPoint = m_multiThumbnailSequenceView.mapTimelinePosFromX(m_timeSpan.getLeft());
                long newOutPoint = newInPoint + m_timeSpan.getOutPoint() - m_timeSpan.getInPoint();

                m_timeSpan.setInPoint(newInPoint);
                m_timeSpan.setOutPoint(newOutPoint);
                m_timeSpan.updateInAndOutPoint();

                m_trimIn = newInPoint;
                m_trimOut = newOutPoint;
                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                }
                playVideo((long) (m_trimIn / m_speed));
            }
        });
        m_zoomOutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_multiThumbnailSequenceView == null || m_timeSpan == null){
                    return;
                }
                // Scales the strip by 1.1 anchored at the span's x position, then recomputes the
                // end padding because the out point's x has moved.
                m_timelineEditor.scaleWithAnchor(1.1, (int) m_timeSpan.getX());
                updataEndPading();
            }
        });

        m_zoomInLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scaling by 0.9 is refused when the timeline editor reports it cannot scale
                // further.
                if (m_multiThumbnailSequenceView == null || m_timeSpan == null || !m_timelineEditor.isCanScale()){
                    return;
                }
                m_timelineEditor.scaleWithAnchor(0.9, (int) m_timeSpan.getX());
                updataEndPading();
            }
        });

    }

    /**
     * 变速后剪辑视频时长不能小于3s，否则提示并还原为上次的速率
     */
    private void checkAndUpdateSequenceView(){
        if(m_timeSpan == null){
            return ;
        }

        // This is how far the sped-up selection falls short of 3 s. A 4 s span at speed 1.5 plays
        // for 2.67 s, giving 0.33 s, which is at least 0.1 s, so the speed is rejected. A 6 s span
        // at speed 2 plays for exactly 3 s, gives 0, and is accepted.
        float newSpan = (float)MINDURTION - (m_timeSpan.getOutPoint()
                - m_timeSpan.getInPoint()) / m_speed;
        if(newSpan >= 100 * 1000.0f){
            ToastUtil.showToast(this, "编辑长度不能小于3秒");
            // Rolls m_speed back to the previous speed and flags setSpeed to stop before it
            // touches the buttons or the clip.
            m_lastSpeed = m_oldSpeed;
            m_speed = m_lastSpeed;
            m_canSelect = false;
        }
        return ;
    }

    /**
     * Builds the thumbnail strip and the draggable time span for the single clip and wires the
     * span's edge callbacks. It returns false when there is no timeline or first clip.
     */
    private boolean updateSequenceView() {
        if (m_timeline == null) {
            return false;
        }
        // 更新视频时间长度，初始状态为原始视频长度
        m_trimIn = 0;
        // The thumbnail description gets the full duration. m_trimOut is only capped afterwards,
        // which limits the initial span rather than the strip.
        m_trimOut = m_timeline.getDuration();
        ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc> thumbnailSequenceDescArray
                = new ArrayList<NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc>();
        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(0);
        if (videoClip == null) {
            Log.e(TAG, "getClipByIndex failed!");
            return false;
        }

        NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc desc = new NvsMultiThumbnailSequenceView.ThumbnailSequenceDesc();
        desc.mediaFilePath = m_filePath;
        long trimIn = m_trimIn;
        long trimOut = m_trimOut;
        long inPoint = videoClip.getInPoint();
        long outPoint = videoClip.getOutPoint();
        // 视频序列长度
        long timeLineLength = outPoint - inPoint;
        desc.trimIn = trimIn;
        desc.trimOut = trimOut;
        desc.inPoint = inPoint;
        desc.outPoint = outPoint;
        desc.stillImageHint = false;
        thumbnailSequenceDescArray.add(desc);
        long maxTrimout = mDuration * 1000 * 1000L;
        if (m_trimOut > maxTrimout){
            m_trimOut = maxTrimout;
        }
        // 根据最大可编辑时长计算缩略图的缩放比例
        m_timelineEditor.setPixelPerMicrosecond(CaptureAndEditUtil.getScreenWidth(this) / (double)(m_trimOut));
        // 根据设置的缩略图数组扩充缩略图长度
        m_timelineEditor.initTimelineEditor(thumbnailSequenceDescArray, timeLineLength);
        // 添加新的裁剪对象
        m_timeSpan = m_timelineEditor.addTimeSpan(m_timeline.getDuration(), m_trimIn, m_trimOut, false);

        // 限制可编辑时长，单位为微秒
        long maxDraggedDuration = mDuration * 1L * 1000000;
        m_timeSpan.setMaxDraggedTimeSpanDuration(maxDraggedDuration);
        m_timeSpan.setMinDraggedTimeSpanDuration(MINDURTION);
        // While the left edge is dragged, the preview seeks to the new in point. On release,
        // playback restarts from there.
        m_timeSpan.setOnChangeListener(new NvsTimelineTimeSpan.OnTrimInChangeListener(){
            @Override
            public void onChange(long trimIn, boolean isCompleted) {
                m_trimIn = trimIn;
                if(isCompleted){
                    playVideo((long)(m_trimIn / m_speed));
                } else {
                    m_streamingContext.seekTimeline(m_timeline, (long)(m_trimIn / m_speed), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
                }
            }
        });
        // While the right edge is dragged, the preview seeks to the new out point so the frame
        // under the edge is shown. On release, the end padding is updated and playback restarts
        // from the in point.
        m_timeSpan.setOnChangeListener(new NvsTimelineTimeSpan.OnTrimOutChangeListener(){
            @Override
            public void onChange(long trimOut, boolean isCompleted) {
                m_trimOut = trimOut;
                if(isCompleted){
                    // 更新结束padding值
                    updataEndPading();
                    playVideo((long)(m_trimIn / m_speed));
                } else {
                    m_streamingContext.seekTimeline(m_timeline, (long)(m_trimOut / m_speed), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
                }
            }
        });
        return true;
    }

    /**
     * Sets the strip's end padding to the distance from the span's out point to the right screen
     * edge, so the strip can scroll that far.
     */
    private void updataEndPading() {
        if (m_multiThumbnailSequenceView == null){
            return ;
        }
        int x = m_multiThumbnailSequenceView.mapXFromTimelinePos(m_timeSpan.getOutPoint());
        int endPading = CaptureAndEditUtil.getScreenWidth(this) - x;
        m_multiThumbnailSequenceView.setEndPadding(endPading);
    }

    /**
     * Passes the new speed to the span, trims it if the sped-up length exceeds the maximum, and
     * redraws it. m_trimOut is then read back because the limit may have moved the out point.
     */
    private void updateTimeSpan() {
        m_timeSpan.setmSpeed(m_speed);
        limitSequenceViewDurtion();
        m_timeSpan.updateTime();
        m_trimOut = m_timeSpan.getOutPoint();
    }

    /**
     * 限制变速、倍速后视频编辑长度
     * 变速后长度不能超过给定最大值
     */
    private void limitSequenceViewDurtion(){
        // If the selection at the current speed plays longer than mMaxDurtion, the out point is
        // pulled in. With a 15 s maximum, speed 0.5 and a 10 s span, the span plays for 20 s, so
        // the out point becomes the in point plus 7.5 s.
        if((m_timeSpan.getOutPoint()-m_timeSpan.getInPoint())/m_speed > mMaxDurtion){
            m_timeSpan.setOutPoint(m_timeSpan.getInPoint() + (long)(mMaxDurtion * m_speed));
            m_timelineEditor.layoutTimeSpan(m_timeSpan);
        }
    }

    private void startCompile() {
        if (m_streamingContext == null) {
            return;
        }
        if (m_timeline == null) {
            return;
        }
        // Compiling is abandoned silently when the context, the timeline or an output path is
        // unavailable.
        m_compilePath = PathUtil.getCompileFilePath();
        if (TextUtils.isEmpty(m_compilePath)) {
            return;
        }
        int compileBitrate = CaptureAndEditUtil.checkMobileModel();
        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(0);
        if (videoClip != null) {
            // Applies the selection to the clip itself, so the timeline duration read below covers
            // only the trimmed part. restoreClipTrim undoes this if the compile is canceled or
            // interrupted.
            videoClip.changeTrimInPoint(m_trimIn, true);
            videoClip.changeTrimOutPoint(m_trimOut, true);
        }

        Hashtable<String, Object> compileConfig = new Hashtable<>();
        // 设置I帧间隔
        compileConfig.put("gopsize", 5);
        m_streamingContext.setCompileConfigurations(compileConfig);
        long duration = m_timeline.getDuration();
        // Compiles the whole, now trimmed, timeline from 0 to its duration into m_compilePath with
        // the bitrate chosen for this device.
        m_streamingContext.compileTimeline(m_timeline, 0, duration, m_compilePath,
                4,
                2,
                compileBitrate);
        m_waitProgressBar.setVisibility(View.VISIBLE);
        m_playStateView.setVisibility(View.INVISIBLE);
    }

    private NvsTimeline getNewTimeline() {
        if (m_videoTrack == null) {
            return null;
        }
        if (m_videoTrack.getClipCount() == 0) {
            return null;
        }
        NvsVideoClip videoClip = m_videoTrack.getClipByIndex(0);
        if (videoClip == null) {
            return null;
        }
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        videoEditRes.imageWidth = 1280;
        videoEditRes.imageHeight = 720;
        // 检测到竖屏视频时修改分辨率
        if (isVerticalVideo(videoClip)) {
            videoEditRes.imageWidth = 720;
            videoEditRes.imageHeight = 1280;
        }

        // 创建编辑时间线
        NvsTimeline newTimeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (newTimeline == null) {
            Log.e(TAG, "timeline is null!");
            return null;
        }
        NvsVideoTrack videoTrack = newTimeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e(TAG, "videoTrack is null!");
            return null;
        }
        // 视频添加到时间线上
        NvsVideoClip newVideoClip = videoTrack.appendClip(m_filePath);
        newVideoClip.setExtraVideoRotation(m_rotation);
        newVideoClip.changeSpeed(m_speed, true);
        newVideoClip.changeTrimInPoint(m_trimIn, true);
        newVideoClip.changeTrimOutPoint(m_trimOut, true);
        return newTimeline;
    }

    /**
     * Decides whether the clip is portrait once it is displayed. The extra rotation and the file's
     * stream rotation are combined as quarter turns, and width and height are swapped for odd
     * turns. For example, 1920x1080 with one quarter turn is portrait. Without file info, width
     * and height are both 0, so the clip counts as portrait when the turn count is even.
     */
    private boolean isVerticalVideo(NvsVideoClip clip) {
        boolean isVerticalVideo = false;
        int videoWidth = 0;
        int videoHeight = 0;
        int avFileRotation = 0;
        int clipRotation = clip.getExtraVideoRotation() * 90;
        NvsAVFileInfo avFileInfo = m_streamingContext != null ? m_streamingContext.getAVFileInfo(clip.getFilePath()) : null;
        if (avFileInfo != null) {
            videoWidth = avFileInfo.getVideoStreamDimension(0).width;
            videoHeight = avFileInfo.getVideoStreamDimension(0).height;
            avFileRotation = avFileInfo.getVideoStreamRotation(0);
        }
        avFileRotation *= 90;
        int rotation = (clipRotation + avFileRotation) % 360;
        rotation = rotation / 90;

        if (videoWidth > videoHeight) {
            if (rotation == 0 || rotation == 2) {
                isVerticalVideo = false;
            } else {
                isVerticalVideo = true;
            }
        } else {
            if (rotation == 1 || rotation == 3) {
                isVerticalVideo = false;
            } else {
                isVerticalVideo = true;
            }

        }
        return isVerticalVideo;
    }

    /**
     * Remembers the current speed as m_oldSpeed before switching, since the condition amounts to
     * copying it whenever the two differ.
     */
    private void setSpeed(int nType) {
        if (m_oldSpeed != m_speed) {
            m_oldSpeed = m_speed;
        }
        // Two drawables are built: the highlight for the chosen button and a translucent one for
        // the other four.
        int color = ContextCompat.getColor(this, R.color.nv_colorSelect);
        GradientDrawable selectDrawable = new GradientDrawable();
        selectDrawable.setCornerRadius(2);
        selectDrawable.setColor(color);

        GradientDrawable unSelectDrawable = new GradientDrawable();
        unSelectDrawable.setCornerRadius(2);
        unSelectDrawable.setColor(ContextCompat.getColor(this, R.color.colorTranslucent));
        switch (nType) {
            case SPEED_TYPE_SLOWER:
                m_speed = 0.35f;
                m_lastSpeed = 0.35f;
                checkAndUpdateSequenceView();
                // A rejected speed resets the flag and returns early. The buttons, clip speed and
                // playback are left unchanged, and m_speed is already back to its old value.
                if(!m_canSelect){
                    m_canSelect = true;
                    return ;
                }
                m_buttonSlower.setBackground(selectDrawable);
                m_buttonSlow.setBackground(unSelectDrawable);
                m_buttonStandard.setBackground(unSelectDrawable);
                m_buttonFast.setBackground(unSelectDrawable);
                m_buttonFaster.setBackground(unSelectDrawable);
                break;
            case SPEED_TYPE_SLOW:
                m_speed = 0.5f;
                m_lastSpeed = 0.5f;
                checkAndUpdateSequenceView();
                if(!m_canSelect){
                    m_canSelect = true;
                    return ;
                }
                m_buttonSlow.setBackground(selectDrawable);
                m_buttonSlower.setBackground(unSelectDrawable);
                m_buttonStandard.setBackground(unSelectDrawable);
                m_buttonFast.setBackground(unSelectDrawable);
                m_buttonFaster.setBackground(unSelectDrawable);
                break;
            case SPEED_TYPE_STANDARD:
                m_speed = 1f;
                m_lastSpeed = 1f;
                checkAndUpdateSequenceView();
                if(!m_canSelect){
                    m_canSelect = true;
                    return ;
                }
                m_buttonStandard.setBackground(selectDrawable);
                m_buttonSlow.setBackground(unSelectDrawable);
                m_buttonSlower.setBackground(unSelectDrawable);
                m_buttonFast.setBackground(unSelectDrawable);
                m_buttonFaster.setBackground(unSelectDrawable);
                break;
            case SPEED_TYPE_FAST:
                m_speed = 1.5f;
                m_lastSpeed = 1.5f;
                checkAndUpdateSequenceView();
                if(!m_canSelect){
                    m_canSelect = true;
                    return ;
                }
                m_buttonFast.setBackground(selectDrawable);
                m_buttonSlow.setBackground(unSelectDrawable);
                m_buttonSlower.setBackground(unSelectDrawable);
                m_buttonStandard.setBackground(unSelectDrawable);
                m_buttonFaster.setBackground(unSelectDrawable);
                break;
            case SPEED_TYPE_FASTER:
                m_speed = 2f;
                m_lastSpeed = 2f;
                checkAndUpdateSequenceView();
                if(!m_canSelect){
                    m_canSelect = true;
                    return ;
                }
                m_buttonFaster.setBackground(selectDrawable);
                m_buttonSlow.setBackground(unSelectDrawable);
                m_buttonSlower.setBackground(unSelectDrawable);
                m_buttonStandard.setBackground(unSelectDrawable);
                m_buttonFast.setBackground(unSelectDrawable);
                break;
            default:
                break;
        }

        if (m_timeline == null) {
            return;
        }
        NvsVideoTrack videoTrack = m_timeline.getVideoTrackByIndex(0);
        if (videoTrack == null) {
            return;
        }
        NvsVideoClip videoClip = videoTrack.getClipByIndex(0);
        if (videoClip == null) {
            return;
        }
        // Sets the new speed on the clip with pitch kept. Playback restarts at the trim-in scaled
        // by the new speed, and then the span is updated.
        videoClip.changeSpeed(m_speed, true);
        playVideo((long) (m_trimIn / m_speed));
        m_canSelect = true;
        updateTimeSpan();
    }

    /**
     * Plays from startPos to the out point mapped onto the timeline, m_trimOut / m_speed, and
     * hides the play-state icon.
     */
    private void playVideo(long startPos) {
        m_playStateView.setVisibility(View.GONE);
        m_streamingContext.playbackTimeline(m_timeline, startPos, (long) (m_trimOut / m_speed), NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
    }

    /**
     * Hands the compiled file to the edit screen as its only clip through the shared TimelineData,
     * then closes this screen and its timeline.
     */
    private void gotoEditPage() {
        if (m_streamingContext != null) {
            m_streamingContext.stop();
            m_streamingContext.clearCachedResources(false);
        }

        ClipInfo info = new ClipInfo();
        info.setFilePath(m_compilePath);
        ArrayList<ClipInfo> clipInfoList = new ArrayList<>();
        clipInfoList.add(info);
        TimelineData.instance().setM_clipInfoArray(clipInfoList);
        TimelineData.instance().setClass_name(2);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", false);
        mAppManager.jumpActivity(CutMediaActivity.this, EditMediaActivity.class, bundle);

        m_playStateView.setVisibility(View.GONE);
        m_waitProgressBar.setVisibility(View.GONE);
        finishActivity();
    }

    /**
     * Creates a portrait 720x1280, 25 fps timeline with 44.1 kHz stereo audio and appends the
     * selected file as its single clip. On failure the fields stay null, and the later null checks
     * and the failure dialog handle that.
     */
    private void createTimeline() {
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = 44100;
        audioEditRes.channelCount = 2;
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imagePAR = new NvsRational(1, 1);
        NvsRational videoFps = new NvsRational(25, 1);
        videoEditRes.imageWidth = 720;
        videoEditRes.imageHeight = 1280;
        m_timeline = m_streamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (m_timeline == null) {
            Log.e(TAG, "timeline is null!");
            return;
        }
        m_streamingContext.connectTimelineWithLiveWindow(m_timeline, m_liveWindow);
        m_videoTrack = m_timeline.appendVideoTrack();
        if (m_videoTrack == null) {
            Log.e(TAG, "videoTrack is null!");
            return;
        }
        m_videoTrack.appendClip(m_filePath);
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline timeline) {

    }

    @Override
    public void onPlaybackStopped(NvsTimeline timeline) {

    }

    /**
     * Each time playback reaches the out point, it is restarted from the trim-in through the
     * handler, which loops the preview.
     */
    @Override
    public void onPlaybackEOF(NvsTimeline timeline) {
        m_handler.sendEmptyMessage(MESSAGE_UPDATEPLAYSTATE);
    }

    @Override
    public void onCompileFinished(NvsTimeline timeline) {
        // Only re-enables next here. Hiding the wait layout and moving on happen in
        // onCompileCompleted.
        m_nextBtn.setClickable(true);
    }

    @Override
    public void onCompileFailed(NvsTimeline timeline) {
        m_waitProgressBar.setVisibility(View.GONE);
        m_nextBtn.setClickable(true);
        Toast.makeText(getApplicationContext(), "保存视频失败！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompileProgress(NvsTimeline timeline, int progress) {

    }

    @Override
    public void onCompileCompleted(NvsTimeline timeline, boolean isCanceled) {
        // Success opens the edit page and cancellation deletes the partial output. Both are posted
        // to m_handler so they run on the activity's thread.
        m_waitProgressBar.setVisibility(View.GONE);
        if (!isCanceled) {
            m_handler.sendEmptyMessage(MESSAGE_CLOSE);
        } else {
            m_handler.sendEmptyMessage(MESSAGE_DELETE_CANCEL_VIDEO);
        }
    }

    /**
     * Deletes the output of a canceled compile.
     */
    private void deleteFile() {
        PathUtils.deleteFile(m_compilePath);
    }

    /**
     * Holds the activity only weakly, so a message still queued cannot keep it alive. Messages
     * that arrive after it has been collected are ignored.
     */
    static class EditHandler extends Handler {
        WeakReference<CutMediaActivity> m_weakReference;

        public EditHandler(CutMediaActivity activity) {
            m_weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Maps each message to its action: replay from the trim-in, open the edit page, or
            // delete the canceled file.
            CutMediaActivity cutMedia = m_weakReference.get();
            if (cutMedia != null) {
                switch (msg.what) {
                    case MESSAGE_UPDATEPLAYSTATE:
                        cutMedia.playVideo((long) (cutMedia.m_trimIn / cutMedia.m_speed));
                        break;
                    case MESSAGE_CLOSE:
                        cutMedia.gotoEditPage();
                        break;
                    case MESSAGE_DELETE_CANCEL_VIDEO:
                        cutMedia.deleteFile();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
