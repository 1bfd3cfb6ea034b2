/*
 * Runs a camera screen that records speed-scaled video segments or still photos, shows them as a
 * segmented progress bar, and passes the clips on to the edit screen. Engine callbacks drive
 * recording: onCaptureRecordingStarted adds an empty bar segment, onCaptureRecordingDuration posts
 * CaptureHandler messages that widen it, and stopRecording turns the finished file into a
 * ClipInfo. m_videoClipList, m_recordTimeList and the microsecond total must change together, and
 * the bar's children alternate segment and separator. Preview waits for the chained permission
 * requests, and the face effect is built only after background face setup succeeds.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;
import com.cn.ralvazo.jdy.Bean.MaterialCategoryResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.PropItemData;
import com.cn.ralvazo.jdy.captureAndEdit.beauty.BeautyView;
import com.cn.ralvazo.jdy.captureAndEdit.cache.PropsInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.dualcapture.FilterListView;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterItemInfo;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.sticker.FaceStickerTabPager;
import com.cn.ralvazo.jdy.captureAndEdit.superzoom.SuperZoomActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DialogUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.LinearGradientUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaScannerUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.OrientationDetector;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PhotoRecButton;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RecButton;
import com.cn.ralvazo.jdy.captureAndEdit.utils.Rotate3dAnimation;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeDownView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.permission.PermissionsActivity;
import com.cn.ralvazo.jdy.utils.PermissionsChecker;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Constants;
import com.veltatix.libbase.utils.ScreenUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Request;

public class CaptureActivity extends NvBaseActivity implements NvsStreamingContext.CaptureDeviceCallback,
        GestureDetector.OnGestureListener, RecButton.OnTouchListener,
        NvsStreamingContext.CaptureRecordingDurationCallback,NvsStreamingContext.CaptureRecordingStartedCallback ,NvsStreamingContext.StreamingEngineCallback{
    private static final String TAG = "CaptureActivity";
    /**
     * Background thread created lazily by initARSceneModel to run the face model copy and
     * detection setup off the main thread; onDestroy quits it and clears the field.
     */
    private HandlerThread mHandlerThread;

    /**
     * Swipe thresholds for onFling: the horizontal distance between the two events must exceed 150
     * px, and because the velocity check is strictly greater than 0, any nonzero horizontal
     * velocity passes.
     */
    private final static int FLING_MIN_DISTANCE = 150;
    private final static int FLING_MIN_VELOCITY = 0;
    /**
     * Minimum vertical movement in pixels before onDrag changes the zoom during recording; smaller
     * jitters are ignored.
     */
    private final static int DRAG_MIN_DISTANCE = 5;
    /**
     * Milliseconds a segment must have run, after speed scaling, before onCaptureRecordingDuration
     * enables the record button again, so a tap cannot stop a segment almost as soon as it starts.
     */
    private static final long MIN_CAPTURE_EACH_TIME = 300L;

    private final int MINZOOMVALUE = 0;
    /**
     * Codes from 1 to 20 are handled by CaptureHandler; 201, 202 and 304 go to
     * CaptureActivityHandler, so each handler only reacts to its own set.
     */
    private static final int MESSAGE_REFRESHTHUMB = 1;
    private static final int MESSAGE_STARTRECORDING = 2;
    private static final int MESSAGE_STOPRECORDING = 3;
    private static final int MESSAGE_SHOWCHOOSEBUTTON = 4;
    private static final int MESSAGE_ONLYSTOPRECORDINGCONTEXT = 20;

    /**
     * Prefix for the settings intent data URI built with getPackageName(), which opens this app's
     * detail page in system settings.
     */
    private static final String PACKAGE_URL = "package:";

    private static final int INIT_ARSCENE_COMPLETE_CODE = 201;
    private static final int INIT_ARSCENE_FAILURE_CODE = 202;
    private static final int MESSAGE_QUIT_CLEAR_DATA = 304;

    /**
     * Gate for saveDraftToLocal: while false, Runable_SaveFile is never submitted, so no draft
     * JSON is written or deleted from this screen.
     */
    private boolean isSaveDraftToLocal = false;

    /**
     * Video mode lengths in seconds; setMaxCaptureDurtion multiplies them by 1000 to get the
     * millisecond limit.
     */
    private static final int capture_video_duaration_15_second = 15;
    private static final int capture_video_duaration_60_second = 60;

    /**
     * Request codes passed to PermissionsActivity; getCodeInPermission maps each permission to one
     * of these three and askPermission switches on them when the result returns.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 0;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION_CODE = 1;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 2;

    private static final int START_ACTIVITY_REQUESTCODE = 3;

    /**
     * Array form of the storage permission, used for one-off checks before the music, countdown,
     * local import and delete actions.
     */
    static final String[] WRITE_EXTERNAL_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CHECK_PERMISSION_CODE = 111;
    private static final int MESSAGE_UPDATE_MUSIC_TIME = 18;
    private static final int REQUEST_PERMISSION = 101;
    private static final int ENTER_INTO_LOCAL_VIDEO_PAGE = 102;


    /**
     * Single reusable runnable that saveDraftToLocal hands to the single thread pool each time a
     * clip, photo or camera change should be persisted.
     */
    private Runable_SaveFile runable_SaveFile = new Runable_SaveFile();

    private OrientationDetector m_orientation;
    /**
     * Capabilities of the current camera, filled by onCaptureDeviceCapsReady. A camera switch sets
     * it back to null, so tap focus, drag zoom and pinch zoom do nothing until the new device
     * reports.
     */
    private NvsStreamingContext.CaptureDeviceCapability m_capability = null;

    private RelativeLayout m_main;
    private TextView m_photo;
    private TextView m_record60Second;
    private TextView m_record15Second;
    private ImageView m_point;
    private ImageView m_buttonSwitchFacing;
    private ImageView m_flashView;
    private ImageView m_musicButton;
    private Button m_closeButton;

    private LinearLayout m_captureMode;
    private RelativeLayout m_capLayout;
    private ImageView m_readyButton;

    private LinearGradientUtil m_linearGradient;
    private Button m_pcloseButton;
    private TextView m_capturePermissonButton;
    private TextView m_audioPermissonButton;
    private TextView m_localPermissonButton;
    private ImageView m_beautyButton;
    private ImageView m_flashButton;
    private ImageView m_countDownButton;
    private Button m_deleteButton;

    private NvsLiveWindowExt m_liveWindow;
    private AlphaAnimation m_alphaAnimation;
    private AlphaAnimation m_deleteAlphaAnimation;
    private ScaleGestureDetector m_scaleGestureDetector;
    private NvsStreamingContext m_streamingContext;
    private GestureDetector m_gestureDetector;
    private ImageView m_imageAutoFocusRect;
    private AlphaAnimation m_focusAnimation;
    private int m_currentDeviceIndex;
    /**
     * Set once camera permission is granted or an audio or storage result is handled;
     * startCapturePreview returns without starting anything while it is false.
     */
    private boolean m_permissionGranted;

    private Button m_plocalButton;

    private LinearLayout m_filterLayout;
    private LinearLayout m_speedLayout;
    private LinearLayout m_flashLayout;
    private LinearLayout m_beautyLayout;
    private LinearLayout m_countDownLayout;
    private LinearLayout m_musicLayout;
    private LinearLayout m_interval_point;
    private LinearLayout m_thumbnail_view;
    private LinearLayout m_switchFacingLayout;
    private LinearLayout m_speedButtonLayout;
    private TimeDownView m_countDownTextView;
    private RelativeLayout m_permissionLayout;
    private Button m_buttonSlower;
    private Button m_buttonSlow;
    private Button m_buttonStandard;
    private Button m_buttonFast;
    private Button m_buttonFaster;
    private RelativeLayout m_bottomOperationLayout;
    private LinearLayout m_functionButtonLayout;
    private MusicInfo m_selectedMusic;
    private PermissionsChecker mPermissionsChecker;
    private Rotate3dAnimation openAnimation;

    private TextView mPhotoAlbum;


    private IosDialog mDialog;


    private FaceStickerTabPager m_faceStickerTabPager;
    private LinearLayout m_fuSelect;
    private ImageView m_FuButton;

    private View m_currentThumbView;

    /**
     * Shared timeline state used both to restore a draft on entry and to pass clips, filter, prop
     * and device index onward to the edit screen.
     */
    private TimelineData mTimelineData = TimelineData.instance();

    private boolean mFromDraft = false;


    androidx.appcompat.app.AlertDialog m_dialog = null;
    /**
     * Durations in milliseconds. MIN_CAPTURE_TIME is the total needed before the next button
     * responds; MAX_MODE_TIME is the active limit, copied from the video or photo maximum when the
     * mode changes, and is the denominator for every bar width.
     */
    private static final int MIN_CAPTURE_TIME = 3000;
    private int MAX_CAPTURE_TIME = 15000;
    private int MAX_PHOTO_TIME = 15000;
    private int MAX_MODE_TIME = MAX_CAPTURE_TIME;

    /**
     * Checked by onTouchUp to show the hold-to-record toast; MESSAGE_STARTRECORDING clears it
     * before recording starts.
     */
    private boolean m_waitToRecord;

    /**
     * Guard for closeFaceStickerTabPager: false while the close animation runs, so repeated close
     * requests do not restart it; the animation's end listener sets it back to true.
     */
    private boolean isFirstCloseSticker = true;
    private LinearLayout mCaptureSuperZoomParent;
    private ImageView mCaptureSuperRoomImg;
    private LinearLayout mFlipCaptionLayout;

    //音乐相关
    private void initPlayer() {
        // Music player for the selected track; resetExoPlayer prepares it paused, and
        // startRecording and stopRecording toggle setPlayWhenReady so music plays only while a
        // segment records.
        m_exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter())));

    }

    /**
     * m_speedControlVisible records whether the user opened the speed row;
     * mPhotoSpeedControlVisible is false in photo mode. closeCaptureDialogView shows the row again
     * only when both are true.
     */
    boolean m_speedControlVisible = false;
    //照片控制
    boolean mPhotoSpeedControlVisible = true;
    /**
     * Index into mFilterItemInfoList of the applied filter, or -1 for none; removeCaptureFx is
     * only called for a previous filter when it is 0 or more.
     */
    private int mFilterSelectPos = -1;

    /**
     * While true, onFling returns at once without changing the filter index, so swipe filter
     * changes are off.
     */
    private boolean mIsHasFilterVisibleList = true;


    /**
     * Speed choices for setSpeedType; each maps to an m_speed factor between 0.35 and 2.0.
     */
    public final static int SPEED_TYPE_SLOWER = 0;

    public final static int SPEED_TYPE_SLOW = 1;

    public final static int SPEED_TYPE_STANDARD = 2;

    public final static int SPEED_TYPE_FAST = 3;

    public final static int SPEED_TYPE_FASTER = 4;


    /**
     * Prepares the player for m_selectedMusic and seeks to where the next segment's music should
     * begin: the trim start plus everything recorded so far. Example: trimIn 2000 ms with
     * 4,500,000 microseconds already recorded seeks to 2000 + 4500 = 6500 ms. Playback stays
     * paused; startRecording starts it. A missing track, missing path or released player returns
     * early, and any exception is only logged.
     */
    private void resetExoPlayer() {

        try {

            if (m_selectedMusic == null) {
                return;
            }

            String musicPath = m_selectedMusic.getM_filePath();
            if (musicPath == null) {
                return;
            }

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "CMusic"), bandwidthMeter);
            Uri mediaUri = Uri.parse(musicPath);
            ExtractorsFactory eactorsFactory = new DefaultExtractorsFactory();
            ExtractorMediaSource mediaSource = new ExtractorMediaSource(mediaUri, dataSourceFactory, eactorsFactory, null, null);

            if (m_exoPlayer == null) {
                return;
            }

            m_exoPlayer.prepare(mediaSource);

            long position = m_selectedMusic.getTrimIn() + m_capture_time_count_all / 1000L;
            if (position < 0) position = 0;
            m_exoPlayer.seekTo(position);

            //控制音乐播放速度
            float mSpeed = 1.0f / m_speed;
            // Music rate is the reciprocal of capture speed so music progress matches the
            // speed-scaled time: 4 s of real capture at m_speed 0.5 counts as 8 s and plays 8 s of
            // music at 2.0x. Pitch stays at 1.0.
            PlaybackParameters playbackParameters = new PlaybackParameters(mSpeed, 1.0f);
            m_exoPlayer.setPlaybackParameters(playbackParameters);
            m_exoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            Log.d(TAG, "exoPlayer", e);
        }
    }


    /**
     * Capture speed factor; recorded durations are divided by it, so values below 1 lengthen the
     * counted time and values above 1 shorten it.
     */
    private float m_speed = 1f;

    private SimpleExoPlayer m_exoPlayer;

    /**
     * Name or id of the current capture filter, "None" when no filter is applied;
     * setCaptureDraftData saves it to the timeline.
     */
    private String m_fxName = "None";
    /**
     * Index cycled by onFling; -1 disables swiping, and resetFxInCapture puts it back to -1 each
     * time the preview starts after permission.
     */
    private int m_fxIndex = -1;
    private ArrayList<FilterItemInfo> mFilterItemInfoList = new ArrayList<>();
    private AlertDialog mFilterDialog;
    private AlertDialog mBeautifyDialog;
    private FilterListView mFilterListView;
    private BeautyView mBeautifyView;


    /**
     * m_recZoomValue is the zoom actually sent to the camera; m_zoomValue is the pinch-zoom level.
     * Drag zoom during recording moves only m_recZoomValue, and m_zoomRunnable later steps it back
     * toward m_zoomValue.
     */
    private int m_recZoomValue = MINZOOMVALUE;

    /**
     * Total of all finished segments, and the running length of the current segment, both in
     * speed-scaled microseconds; dividing by 1000 gives the milliseconds compared with the limits.
     */
    private long m_capture_time_count_all = 0;
    private long m_each_capture_time_count = 0;

    /**
     * Parallel lists: entry i of m_recordTimeList is the counted duration in microseconds of clip
     * i, so a delete removes the same index from both and subtracts that duration from the total.
     */
    private ArrayList<ClipInfo> m_videoClipList = new ArrayList<>();
    private ArrayList<Long> m_recordTimeList = new ArrayList<>();

    private String m_captureFilePath;
    /**
     * Camera maximum zoom from the capability report; zoom steps above it are rejected by drag and
     * pinch zoom.
     */
    private int m_maxZoomValue = 0;
    private int m_scaleFactor = 0;
    /**
     * True once any clip or photo exists; switches the delete button between deleting the last
     * segment and opening local import.
     */
    private boolean m_hasRecordVideo;

    @Override
    public void onFirstVideoFramePresented(NvsTimeline timeline) {

    }


    /**
     * Main-thread handler for recording progress. Each case checks the engine state again because
     * messages can arrive after recording has already stopped; a bar refresh also stops recording
     * once checkTimeIsUp reports the limit or a full bar.
     */
    private class CaptureHandler extends Handler {

        WeakReference<CaptureActivity> mWeakReference;

        public CaptureHandler(CaptureActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            CaptureActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_REFRESHTHUMB:
                    if (m_currentThumbView != null) {
                        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                            // Grows the live segment in proportion to the limit: 6000 ms of a
                            // 15000 ms limit on a 1000 px bar gives 6000 * 1000 / 15000 = 400 px.
                            // The gradient is recomputed because its end colour depends on the new
                            // width.
                            long position = m_each_capture_time_count / 1000L;
                            int screenWidth = m_thumbnail_view.getWidth();
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_currentThumbView.getLayoutParams();
                            layoutParams.width = (int) (position * screenWidth / MAX_MODE_TIME);
                            layoutParams.height = m_currentThumbView.getHeight();
                            m_currentThumbView.setLayoutParams(layoutParams);
                            resetThumbViewBg(m_currentThumbView);
                        }
                    }
                    if (checkTimeIsUp()) {
                        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                            stopRecording();
                        }
                    }
                    break;
                // Sent 10 ms after the record tap; checks again that nothing is recording and time
                // remains, since either can change during the delay.
                case MESSAGE_STARTRECORDING:
                    if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        if (!checkTimeIsUp()) {
                            m_waitToRecord = false;
                            startRecording();
                        }
                    }
                    break;
                //stop
                case MESSAGE_STOPRECORDING:
                    if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        stopRecording();
                    }
                    break;
                // Lights the next button fully once enough has been recorded mid-segment;
                // updateCaptureState makes the same decision again from the totals when the
                // segment stops.
                case MESSAGE_SHOWCHOOSEBUTTON:
                    if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        m_readyButton.getBackground().setAlpha(255);
                        m_showChoose = true;
                    }
                    break;
                // Stops the engine and deletes the partial file without adding anything to the
                // clip lists.
                case MESSAGE_ONLYSTOPRECORDINGCONTEXT:
                    if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        m_streamingContext.stopRecording();
                        CaptureAndEditUtil.deleteFile(m_captureFilePath);
                    }
                    break;
                // Loops the music: once playback passes trimOut it jumps back to trimIn and keeps
                // playing. A trimOut of 0 or less means no end was set, and looping is skipped.
                case MESSAGE_UPDATE_MUSIC_TIME:
                    if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        if (m_exoPlayer != null && m_exoPlayer.getCurrentPosition() >= m_selectedMusic.getTrimOut() && m_selectedMusic.getTrimOut() > 0L) {
                            m_exoPlayer.seekTo((int) (m_selectedMusic.getTrimIn()));
                            m_exoPlayer.setPlayWhenReady(true);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * Created with the activity on the main thread; onDestroy drops its queued messages and
     * runnables and clears the field.
     */
    private CaptureHandler m_captureHandler = new CaptureHandler(this);

    /**
     * True when the next button should respond; set by updateCaptureState, updatePhotoState and
     * MESSAGE_SHOWCHOOSEBUTTON.
     */
    private boolean m_showChoose = false;

    private AppManager mAppManager = AppManager.getInstance();
    /**
     * Permissions still to request; firstRequestPermission replaces it with the result of
     * checkPermission, and askPermission walks it using requestPermissionPosition.
     */
    private List<String> ALL_REQUEST_PEMISSION = new ArrayList<>();

    /**
     * Set while a camera switch waits for onCaptureDevicePreviewStarted; together with
     * m_isSwitchCameraAnimation it blocks a second switch tap.
     */
    private boolean m_isSwitchingCamera;
    private ImageView m_recordButton;
    private PhotoRecButton m_photoRecButton;

    /**
     * 1 is photo mode, 2 is the fifteen-second video mode and 3 the sixty-second one; set by the
     * mode buttons and, for drafts, by the file types of the restored clips.
     */
    private int mRecordMode = 2;

    private boolean isFirstLoadProp = true;
    private boolean m_isSwitchCameraAnimation = false;
    private String m_photoPath;
    /**
     * Length in milliseconds of each half of the camera flip animation; depthZ is its Z depth, and
     * centerX and centerY are set to the screen centre before the animation is built.
     */
    private int duration = 400;

    private int depthZ = 400;
    private int centerX;
    private int centerY;

    /**
     * Selected sticker tab and applied package path, both saved with the draft; the path is "None"
     * when no prop is applied.
     */
    private int m_propType = 0;
    private String m_selectPropPath = "None";
    /**
     * Steps the camera zoom from m_recZoomValue toward m_zoomValue by about 10% per step,
     * reposting itself every 1 ms until they match. Example: from 50 toward 10 it goes 45, 40, 36,
     * 32 and so on, and the clamp stops it at exactly 10. Upward steps add 1 after scaling so 0
     * can still move: 0, 1, 2, ..., 9, 10, 12.
     */
    private Runnable m_zoomRunnable = new Runnable() {
        @Override
        public void run() {

            if (m_recZoomValue == m_zoomValue) {
                return;
            }
            if (m_recZoomValue > m_zoomValue) {
                m_recZoomValue = (int) (m_recZoomValue * 0.9f);
                if (m_recZoomValue < m_zoomValue) {
                    m_recZoomValue = m_zoomValue;
                }
            } else {
                m_recZoomValue = ((int) (m_recZoomValue * 1.1f)) + 1;
                if (m_recZoomValue > m_zoomValue) {
                    m_recZoomValue = m_zoomValue;
                }
            }
            m_streamingContext.setZoom(m_recZoomValue);
            m_captureHandler.postDelayed(this, 1);
        }

    };
    private ObjectAnimator anim;
    private ObjectAnimator backanim;

    /**
     * Sets up face detection once per activity when the streaming library reports the AR module
     * (value 1). The work runs on mHandlerThread: copy the model file into the app's external
     * files folder, init human detection with the model and licence, load the fake-face data, then
     * post success or failure to mHandler, which builds the face effect on the main thread.
     * Without the module, initARSceneing is just cleared.
     */
    private void initARSceneModel() {
        //检查是否支持AR模块
        mCanUseARFaceType = NvsStreamingContext.hasARModule();
        if (mCanUseARFaceType == 1 && !arSceneFinished) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("handlerThread");
                mHandlerThread.start();
            }
            Handler newHandle = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    boolean copySuccess = FileUtils.copyFileIfNeed(CaptureActivity.this, "tt_face_v2.0.model", "facemode");
                    Log.e(TAG, "copySuccess-->" + copySuccess);
                    String modeFilePath = getApplicationContext().getExternalFilesDir(null) + "/facemode/tt_face_v2.0.model";
                    boolean oneSuccess =  NvsStreamingContext.initHumanDetection(App.getmContext(),modeFilePath,  "assets:/facemode/tt_face_v2.0.lic",3);
                    boolean twoSucess =  NvsStreamingContext.setupHumanDetectionData(0, "assets:/facemode/fakeface.dat");
                    Log.e(TAG, "fakefaceSuccess-->" + twoSucess);
                    // Only the detection init result decides success; the fake-face setup result
                    // is logged but not checked.
                    if (oneSuccess) {
                        mHandler.sendEmptyMessage(INIT_ARSCENE_COMPLETE_CODE);
                    } else {
                        mHandler.sendEmptyMessage(INIT_ARSCENE_FAILURE_CODE);
                    }

                    return false;
                }
            });
            // The message content is ignored; sending any message runs the setup callback once on
            // the background looper.
            newHandle.sendEmptyMessage(1);
        } else {
            initARSceneing = false;
        }
    }

    /**
     * Reuses the streaming context when another screen already created it, otherwise initialises
     * one with the bundled licence. initView must run before initData, which reads the views, and
     * setControlListener comes last because it uses objects made in both, such as m_orientation
     * from initDataViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            //启动的第一个activity
            m_streamingContext = NvsStreamingContext.init(this, "assets:/meishesdk.lic");
        }

        setContentView(R.layout.activity_capture);

        initView();
        initData();
        setControlListener();

    }

    /**
     * Opens the edit screen with "fromCapture" set. When this screen was opened from a draft,
     * mAppManager.finishEditActivity() is also called unless the activity is already finishing.
     */
    private void jumpToEditActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", true);
        mAppManager.jumpActivity(CaptureActivity.this, EditMediaActivity.class, bundle);

        //如果是草稿箱过来的，跳转到EditActivity之后，需要销毁掉该界面
        if (mFromDraft && !CaptureActivity.this.isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }


    /**
     * Cancels running animations, releases the music player, drops pending messages on both
     * handlers, destroys the countdown view, disables the orientation listener and quits the
     * face-setup thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (anim != null && anim.isRunning()) {
            anim.cancel();
            anim = null;
        }
        if (backanim != null && backanim.isRunning()) {
            backanim.cancel();
            backanim = null;
        }

        if (m_exoPlayer != null) {
            m_exoPlayer.stop();
            m_exoPlayer.release();
            m_exoPlayer = null;
        }
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != m_captureHandler) {
            m_captureHandler.removeCallbacksAndMessages(null);
            m_captureHandler = null;
        }

        if (null != m_countDownTextView) {
            m_countDownTextView.destroy();
            m_countDownTextView = null;
        }
        if (m_orientation != null) {
            m_orientation.disable();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Only binds views; m_flashView and m_flashButton refer to the same view id. The next button's
     * background starts at alpha 100, the dimmed not-ready look that the state methods switch with
     * 255.
     */
    private void initView() {

        m_FuButton = findViewById(R.id.FuButton);
        mCaptureSuperRoomImg = findViewById(R.id.capture_super_zoom_img);

        m_point = findViewById(R.id.point);
        m_photo = findViewById(R.id.photo);
        m_record60Second = findViewById(R.id.record_60second);
        m_record15Second = findViewById(R.id.record_15second);
        m_captureMode = findViewById(R.id.captureMode);
        mPhotoAlbum = findViewById(R.id.photoAlbum);

        //美拍
        m_faceStickerTabPager = findViewById(R.id.faceStickerTabPager);
        m_fuSelect = findViewById(R.id.FuSelect);
        //推镜
        mCaptureSuperZoomParent = findViewById(R.id.capture_super_zoom_parent);
        //拍同款
        mFlipCaptionLayout = findViewById(R.id.flip_caption_layout);
        m_main = findViewById(R.id.main);

        m_switchFacingLayout = findViewById(R.id.switchFacingLayout);
        m_filterLayout = findViewById(R.id.filter_layout);
        m_speedLayout = findViewById(R.id.speed_layout);
        m_flashLayout = findViewById(R.id.flashLayout);
        m_flashView = findViewById(R.id.flashButton);
        m_beautyLayout = findViewById(R.id.beautyLayout);
        m_musicLayout = findViewById(R.id.musicLayout);
        m_countDownLayout = findViewById(R.id.countDownLayout);
        m_musicButton = findViewById(R.id.musicButton);
        m_interval_point = findViewById(R.id.interval_point);
        m_plocalButton = findViewById(R.id.plocalButton);
        m_pcloseButton = findViewById(R.id.pcloseButton);

        m_capturePermissonButton = findViewById(R.id.capture_permisson_button);
        m_audioPermissonButton = findViewById(R.id.audio_permisson_button);
        m_localPermissonButton = findViewById(R.id.local_permisson_button);

        m_buttonSlower = findViewById(R.id.slowerButton);
        m_buttonSlow = findViewById(R.id.slowButton);
        m_buttonStandard = findViewById(R.id.standardButton);
        m_buttonFast = findViewById(R.id.fastButton);
        m_buttonFaster = findViewById(R.id.fasterButton);

        m_countDownTextView = findViewById(R.id.countDownTextView);
        m_permissionLayout = findViewById(R.id.permission);
        m_functionButtonLayout = findViewById(R.id.functionButtonLayout);

        m_liveWindow = findViewById(R.id.liveWindow);
        m_thumbnail_view = findViewById(R.id.thumbnail_view);

        m_buttonSwitchFacing = findViewById(R.id.switchFacingButton);
        m_closeButton = findViewById(R.id.closeButton);
        m_flashButton = findViewById(R.id.flashButton);
        m_beautyButton = findViewById(R.id.beautyButton);
        m_deleteButton = findViewById(R.id.deleteButton);
        m_countDownButton = findViewById(R.id.countDownButton);
        m_imageAutoFocusRect = findViewById(R.id.imageAutoFocusRect);
        m_recordButton = findViewById(R.id.recordButton);
        m_photoRecButton = findViewById(R.id.photoButton);
        m_readyButton = findViewById(R.id.readyButton);
        m_capLayout = findViewById(R.id.capLayout);
        m_speedButtonLayout = findViewById(R.id.setSpeedLayout);
        m_bottomOperationLayout = findViewById(R.id.bottom_operation_layout);
        m_liveWindow.setLongClickable(true);
        m_readyButton.getBackground().setAlpha(100);

    }

    /**
     * Places the small marker at the first 3-second point of the bar and sets mDivisor, the number
     * of 3-second slots in the active limit. Example: a 15000 ms limit gives 15000 / 1000 / 3 = 5
     * slots; on a 1000 px usable width the marker sits 1000 / 5 = 200 px in, plus the 8 dp start
     * margin, minus 2 dp to centre the 4 dp marker.
     */
    private void setPointInPhotoOrVideo(boolean mode) {

        if (mode) {
            //小白点的分割
            mDivisor = MAX_PHOTO_TIME / 1000 / 3;
        } else {

            //小白点的分割
            mDivisor = MAX_CAPTURE_TIME / 1000 / 3;
        }

        int maginStart = CaptureAndEditUtil.dip2px(this, 8);
        int maginEnd = CaptureAndEditUtil.dip2px(this, 8);
        int width = CaptureAndEditUtil.getScreenWidth(this) - (maginStart + maginEnd);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CaptureAndEditUtil.dip2px(this, 4), CaptureAndEditUtil.dip2px(this, 6));
        layoutParams.leftMargin = width / mDivisor + maginStart - CaptureAndEditUtil.dip2px(this, 2);
        layoutParams.topMargin = CaptureAndEditUtil.dip2px(this, 15);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        m_interval_point.setLayoutParams(layoutParams);
    }

    /**
     * Reads the draft flag first, since updateViewState later branches on it; then sets the photo
     * and 15-second limits, starts face setup, builds the beauty dialog, detectors and player,
     * connects the camera and builds the filter dialog.
     */
    public void initData() {


        mFromDraft = mTimelineData.isFromDraft();
        //创建草稿目录
        DraftUtils.createDraftRelativeDirectory();
        setMaxPhotoDurtion();
        setMaxCaptureDurtion(capture_video_duaration_15_second);
        initARSceneModel();

        //初始化 美肤
        initBeautifyDialog();
        initDataViews();
        initCapture();
        initFilterDialog();

        //判断是否从草稿箱过来的，如果是需要先取数据
        m_captureMode.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Deferred by 100 ms because updateViewState reads view widths to size bar
                // segments and centre the mode row, and getWidth returns 0 before layout.
                updateViewState();
            }
        }, 100);

    }

    /**
     * Result of hasARModule; 1 means the face effect and beauty controls can be used.
     */
    private int mCanUseARFaceType = 1;

    /**
     * Beauty sliders write values straight into the AR Scene effect by parameter name, but only
     * after face setup has succeeded and the effect exists; earlier changes are dropped.
     * Cancelling the dialog runs closeCaptureDialogView to bring back the bottom controls.
     */
    private void initBeautifyDialog() {
        //美肤
        mBeautifyDialog = new AlertDialog.Builder(CaptureActivity.this).create();
        mBeautifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mBeautifyDialog);
            }
        });
        mBeautifyView = new BeautyView(CaptureActivity.this);
        mBeautifyView.initRecyclerView(CaptureActivity.this);
        mBeautifyView.setBeautifyListener(new BeautyView.OnBeautifyListener() {
            @Override
            public void onItemClick(View v, String fxName, float value) {


                if ((mCanUseARFaceType == 1) && arSceneFinished && (mArSceneFaceEffect != null)) {
                    mArSceneFaceEffect.setFloatVal(fxName, value);
                }
            }
        });
    }

    /**
     * Restores a draft (segments, bar, filter, prop) or takes a cloned music selection for a new
     * session, then sets the mode row, marker and button states for mRecordMode. It ends by
     * reading the music file's duration, setting both duration and trimOut to its full length in
     * milliseconds, and resetting speed to standard, which re-prepares the player.
     */
    private void updateViewState() {

        if (mFromDraft) {
            initRecordProgressFromDraft();
            //拍摄里面导入 滤镜
            if (mFilterSelectPos >= 0) {
                // A draft filter is re-added by the same rule the filter list uses: built-in when
                // it has an image id and no cover path, packaged otherwise.
                FilterItemInfo filterItemInfo = mFilterItemInfoList.get(mFilterSelectPos);
                if (filterItemInfo != null && filterItemInfo.getImageId() > 0 && TextUtils.isEmpty(filterItemInfo.getImageCoverPath())) {
                    m_streamingContext.appendBuiltinCaptureVideoFx(m_fxName);
                } else {
                    m_streamingContext.appendPackagedCaptureVideoFx(m_fxName);
                }
            }

            String capturePropPath = mTimelineData.getCapturePropPath();
            if (!TextUtils.isEmpty(capturePropPath) && !"None".equals(capturePropPath)) {
                applyARScene(capturePropPath, 1);
            }

        } else {
            m_selectedMusic = DataBackup.getInstance().cloneMusicInfo();
        }
        if (mRecordMode == 1) {
            setViewLayoutParam(m_photo);
            setCaptureModeViewAlpha(m_photo);
            setPointInPhotoOrVideo(true);
            updatePhotoState();

        } else {
            setViewLayoutParam(m_record15Second);
            setCaptureModeViewAlpha(m_record15Second);
            setPointInPhotoOrVideo(false);
            updateCaptureState();

        }
        setCaptureModeViewVisible(mRecordMode);

        //读取音乐时长
        if (m_selectedMusic != null) {
            // A file whose info cannot be read keeps whatever duration and trim values the music
            // already had.
            String musicPath = m_selectedMusic.getM_filePath();
            NvsAVFileInfo nvsAVFileInfo = m_streamingContext.getAVFileInfo(musicPath);
            if (nvsAVFileInfo != null) {
                long musicLength = nvsAVFileInfo.getDuration() / 1000L;
                m_selectedMusic.setM_duration(musicLength);
                m_selectedMusic.setTrimOut(musicLength);
            }
        }
        mTimelineData.setM_music(m_selectedMusic);
        //开始是传入正常播放倍速
        setSpeedType(SPEED_TYPE_STANDARD);
    }

    /**
     * Rebuilds clip time and the progress bar from draft clips. Videos count their file duration
     * divided by their stored speed (a 6,000,000 µs file at speed 2.0 counts 3,000,000); images
     * count a fixed 3 s. Each clip's file type sets mRecordMode, so the last readable clip decides
     * the mode and the limit used for bar widths.
     */
    private void initRecordProgressFromDraft() {
        m_selectedMusic = mTimelineData.getM_music();

        m_videoClipList = mTimelineData.getM_clipInfoArray();

        int size = m_videoClipList.size();
        for (int index = 0; index < size; index++) {
            ClipInfo clipInfo = m_videoClipList.get(index);
            if (clipInfo != null) {
                String clipFilePath = clipInfo.getFilePath();
                if (!TextUtils.isEmpty(clipFilePath)) {
                    NvsAVFileInfo nvsAVFileInfo = m_streamingContext.getAVFileInfo(clipFilePath);
                    if (nvsAVFileInfo != null) {
                        if (nvsAVFileInfo.getVideoStreamCount() > 0) {
                            //视频文件
                            if (nvsAVFileInfo.getAVFileType() == 0) {
                                mRecordMode = 2;
                                float speed = clipInfo.getSpeed();
                                long duration = (long) (nvsAVFileInfo.getDuration() / speed);
                                m_musicButton.setImageAlpha(128);
                                m_recordTimeList.add(duration);
                                m_capture_time_count_all += duration;

                            } else if (nvsAVFileInfo.getAVFileType() == 2) {
                                mRecordMode = 1;
                                //照片的片段默认为3秒
                                m_recordTimeList.add(3 * 1000 * 1000L);
                                m_capture_time_count_all += 3 * 1000 * 1000L;
                            }
                        }
                    }
                }
            }
        }
        if (mRecordMode == 1) {
            MAX_MODE_TIME = MAX_PHOTO_TIME;
        } else {
            MAX_MODE_TIME = MAX_CAPTURE_TIME;
        }
        // Adds one segment per clip and a 2 dp white separator between segments but not after the
        // last; quitCaptureMode(true) then appends the trailing separator, giving the same pattern
        // live recording produces. Example: 4500 ms on a 900 px bar with a 15000 ms limit is 4500
        // * 900 / 15000 = 270 px.
        int length = m_recordTimeList.size();
        for (int i = 0; i < length; i++) {
            long position = m_recordTimeList.get(i) / 1000L;
            int barWidth = m_thumbnail_view.getWidth();
            LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams((int) (position * barWidth / MAX_MODE_TIME), m_thumbnail_view.getHeight());
            View view = new View(CaptureActivity.this);
            m_thumbnail_view.addView(view, videoLayoutParams);
            resetThumbViewBg(view);
            //添加分割视图
            if (i != (length - 1)) {
                View pointView = new View(CaptureActivity.this);
                LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
                m_thumbnail_view.addView(pointView, pointLayoutParams);
                pointView.setBackgroundColor(ContextCompat.getColor(this, R.color.nv_white));
            }
        }

        if (length > 0) {
            quitCaptureMode(true);
        }
    }

    //ARScene特效效果
    private NvsCaptureVideoFx mArSceneFaceEffect;

    /**
     * Clears the whole capture effect chain, including any filter, then appends the AR Scene
     * effect with beauty and shape on and default sharpening off. removeCaptureFx later skips this
     * effect by name, so filters can change without losing it.
     */
    private void initSceneFaceEffect() {
        m_streamingContext.removeAllCaptureVideoFx();
        mArSceneFaceEffect = m_streamingContext.appendBuiltinCaptureVideoFx("AR Scene");
        if (mArSceneFaceEffect != null) {
            mArSceneFaceEffect.setBooleanVal("Beauty Effect", true);
            mArSceneFaceEffect.setBooleanVal("Beauty Shape", true);
            mArSceneFaceEffect.setBooleanVal("Default Sharpen Enabled", false);
        }
    }

    //只有人脸模型初始化成功才赋值true
    private boolean arSceneFinished = false;
    /**
     * arSceneFinished becomes true only through the success message; initARSceneing stays true
     * until either result arrives or setup is skipped.
     */
    private boolean initARSceneing = true;
    private CaptureActivityHandler mHandler = new CaptureActivityHandler(this);

    /**
     * Static handler holding the activity weakly; it receives face setup results from
     * mHandlerThread and the close message from clearCurrentDraft's background task, and runs them
     * on the main thread.
     */
    private static class CaptureActivityHandler extends Handler {
        WeakReference<CaptureActivity> mWeakReference;

        public CaptureActivityHandler(CaptureActivity activity) {

            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            CaptureActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (message.what) {
                case INIT_ARSCENE_COMPLETE_CODE:
                    activity.arSceneFinished = true;
                    activity.initARSceneing = false;
                    activity.initSceneFaceEffect();
                    break;
                case INIT_ARSCENE_FAILURE_CODE:
                    activity.arSceneFinished = false;
                    activity.initARSceneing = false;
                    break;

                case MESSAGE_QUIT_CLEAR_DATA:
                    activity.closeActivity();
                    break;
            }
        }
    }

    /**
     * Creates the orientation listener (enabled only when the device can detect orientation), the
     * gesture and pinch detectors for the live window, the blink animations for the bar's last
     * child, the bar gradient, the one-second tap-focus fade and the music player.
     */
    private void initDataViews() {

        m_orientation = new OrientationDetector(this, 3);

        if (m_orientation.canDetectOrientation()) {
            m_orientation.enable();
        }

        m_gestureDetector = new GestureDetector(this, this);
        m_scaleGestureDetector = new ScaleGestureDetector(this, new ScaleGestureListener());
        m_alphaAnimation = ((AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.nv_thumb_animation_alpha));
        m_deleteAlphaAnimation = ((AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.nv_thumb_animation_alpha));
        m_linearGradient = new LinearGradientUtil(ContextCompat.getColor(this, R.color.nv_colorThumbViewStart),
                ContextCompat.getColor(this, R.color.nv_colorThumbViewEnd));

        m_flashView.setImageResource(R.mipmap.nv_flash_off);
        m_flashView.setImageAlpha(128);

        m_focusAnimation = new AlphaAnimation(1.0f, 0.0f);
        m_focusAnimation.setDuration(1000);
        m_focusAnimation.setFillAfter(true);
        initPlayer();
    }

    /**
     * Replaces the filter list with the installed filters; runs at setup and again when storage
     * permission is granted. Any index in mFilterSelectPos then refers to the new list.
     */
    private void initFilterList() {
        mFilterItemInfoList.clear();
        mFilterItemInfoList = CaptureAndEditUtil.installFilter(this);
    }

    /**
     * Switches only the mode fields and controls; callers also reset clip data and clear the bar.
     */
    private void enterPhotoMode() {
        mRecordMode = 1;
        MAX_MODE_TIME = MAX_PHOTO_TIME;
        setCaptureModeViewAlpha(m_photo);
        setPointInPhotoOrVideo(true);
        setCaptureModeViewVisible(mRecordMode);
    }

    /**
     * Leaves photo mode for the 15- or 60-second mode of the tapped view. MAX_CAPTURE_TIME must
     * already hold the new limit because it is copied here, which is why videoCapture calls
     * setMaxCaptureDurtion first.
     */
    private void quitPhotoMode(View v) {
        MAX_MODE_TIME = MAX_CAPTURE_TIME;
        switch (v.getId()) {
            case R.id.record_60second:
                mRecordMode = 3;
                break;

            case R.id.record_15second:
                mRecordMode = 2;
                break;

        }

        setCaptureModeViewAlpha(v);
        setPointInPhotoOrVideo(false);
        setCaptureModeViewVisible(mRecordMode);
    }

    /**
     * Photo mode (1) hides speed, music, countdown and the record button and shows the photo
     * button; both video modes do the reverse. The speed row is only touched when the user had it
     * open.
     */
    private void setCaptureModeViewVisible(int recordMode) {
        int visible = (recordMode == 1) ? View.GONE : View.VISIBLE;
        m_speedLayout.setVisibility(visible);
        //---》音乐
        m_musicLayout.setVisibility(visible);
        //---》倒数计时
        m_countDownLayout.setVisibility(visible);
        //---速度控制
        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(visible);
        }

        //----->拍摄按钮
        m_recordButton.setVisibility(visible);

        visible = (recordMode == 1) ? View.VISIBLE : View.GONE;
        m_photoRecButton.setVisibility(visible);
    }


    /**
     * Writes the bitmap to a new photo path, kept in m_photoPath for the clip entry; returns false
     * when no path is available or the save fails.
     */
    private boolean saveBitToSD(Bitmap bitmap) {
        m_photoPath = PathUtil.getPhotoImageFilePath();
        if (TextUtils.isEmpty(m_photoPath)) {
            return false;
        }

        File file = new File(m_photoPath);
        return CaptureAndEditUtil.saveBitmapToSD(bitmap, file);
    }

    /**
     * Adds a fixed-size segment for one photo followed by a blinking separator. Each photo takes
     * one 3-second slot: on a 1000 px bar with mDivisor 5 the segment is 200 px minus 2 dp,
     * leaving room for the separator. A pending delete is settled first and the previous last
     * child's blink is stopped.
     */
    private void addView() {
        addViewAfterCancelDelete();

        if (m_thumbnail_view != null) {
            int childCount = m_thumbnail_view.getChildCount();

            if (childCount > 0) {
                View view = m_thumbnail_view.getChildAt(childCount - 1);
                if (view != null) {
                    view.clearAnimation();
                }
            }
        }
        //添加VideoView
        m_currentThumbView = new View(CaptureActivity.this);
        int barWidth = m_thumbnail_view.getWidth();
        LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(Math.round((float) barWidth / mDivisor) - CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(m_currentThumbView, videoLayoutParams);

        resetThumbViewBg(m_currentThumbView);

        //添加分割视图
        View pointView = new View(CaptureActivity.this);
        LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(pointView, pointLayoutParams);

        pointView.setBackgroundColor(ContextCompat.getColor(this, R.color.nv_white));
        pointView.startAnimation(m_alphaAnimation);
    }

    /**
     * Number of 3-second slots across the bar and the maximum photo count; recomputed by
     * setPointInPhotoOrVideo.
     */
    private int mDivisor = 5;

    /**
     * Empties the bar. The explicit removals stop blink animations first; removeAllViewsInLayout
     * then drops whatever remains.
     */
    private void removeView() {
        if (m_thumbnail_view != null) {
            if (m_thumbnail_view.getChildCount() % 2 == 0) {
                View view = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
                if (view != null) {
                    view.clearAnimation();
                    m_thumbnail_view.removeView(view);
                }

            }

            if (m_currentThumbView != null) {
                m_currentThumbView.clearAnimation();
                m_thumbnail_view.removeView(m_currentThumbView);
            }

            m_thumbnail_view.removeAllViewsInLayout();
        }
    }

    /**
     * Clears recorded clips, their durations and both counters when the mode changes; files on
     * disk are not touched here. The music seeks back to 0 when a track is selected.
     */
    private void resetDataAfterSwitchRecordAndPhoto() {
        m_capture_time_count_all = 0;
        m_each_capture_time_count = 0;
        if (m_videoClipList != null) {
            m_videoClipList.clear();
        }
        if (m_recordTimeList != null) {
            m_recordTimeList.clear();
        }
        //音乐的播放时间位置
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.seekTo(0);
        }
    }

    private void setControlListener() {

        // Tap toggles recording. Starting disables the button, settles any pending delete and
        // posts MESSAGE_STARTRECORDING 10 ms later; the button is enabled again after 300 ms of
        // recording, when the engine reports finish, or when the start fails.
        m_recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    stopRecording();
                } else {
                    //拍摄时长已满则不再拍摄
                    if (checkTimeIsUp()) {
                        return;
                    }

                    setCaptureEnabled(false);
                    addViewAfterCancelDelete();

                    m_captureHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_captureHandler.sendEmptyMessage(MESSAGE_STARTRECORDING);
                        }
                    }, 10);

                }

            }
        });

        // Consumes every touch on this layout so it never reaches the views behind it.
        m_capLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        // Adds a photo: capped at mDivisor photos, taken as a screenshot of the live preview,
        // saved to storage, and counted as 3,000,000 µs to match the 3-second bar slots. A null
        // screenshot or failed save returns without changing any list.
        m_photoRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //照片数量上限为分割点数量
                if (m_videoClipList.size() >= mDivisor) {
                    Toast.makeText(getApplicationContext(), "你最多可以拍摄" + m_videoClipList.size() + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                m_photoRecButton.setStatus();
                Bitmap bitmap = m_liveWindow.takeScreenshot();
                if (bitmap == null) {
                    return;
                }
                boolean save = saveBitToSD(bitmap);
                if (!save) {
                    return;
                }
                ClipInfo clipInfo = new ClipInfo();
                clipInfo.setFilePath(m_photoPath);
                m_videoClipList.add(clipInfo);
                m_recordTimeList.add(3 * 1000 * 1000L);
                m_capture_time_count_all += 3 * 1000 * 1000;

                updatePhotoState();
                addView();
                saveDraftToLocal();
            }
        });

        // Switching to photo mode discards current clips, so a non-cancelable confirm dialog
        // appears when any exist; the back key can still close it through onKeyListener.
        m_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mRecordMode == 1) {
                    return;
                }
                if (m_videoClipList == null || m_videoClipList.size() <= 0) {
                    enterPhotoMode();
                    //切换之前将数据清空
                    resetDataAfterSwitchRecordAndPhoto();
                    updatePhotoState();
                    setViewLayoutParam(m_photo);
                    removeView();
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(CaptureActivity.this);
                    builder.setTitle("切换拍摄模式将清除当前所拍摄内容，确定继续?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            enterPhotoMode();
                            //切换之前将数据清空
                            resetDataAfterSwitchRecordAndPhoto();
                            updatePhotoState();
                            setViewLayoutParam(m_photo);
                            removeView();
                        }
                    });

                    builder.setCancelable(false);
                    m_dialog = builder.create();
                    m_dialog.setOnKeyListener(onKeyListener);
                    m_dialog.show();
                }
            }
        });

        // Taps on the already active video mode are ignored; videoCapture handles the confirm and
        // the reset.
        m_record60Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode == 3) {
                    return;
                }
                videoCapture(v, capture_video_duaration_60_second);
            }
        });
        m_record15Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode == 2) {
                    return;
                }
                videoCapture(v, capture_video_duaration_15_second);
            }
        });

        mPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().jumpActivity(CaptureActivity.this, MediaActivity.class);
            }
        });

        m_closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        m_pcloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // Ignored until enough has been recorded. The button is made unclickable to block a second
        // jump, the engine is stopped and its cache cleared, and clip state is copied to the
        // timeline before opening the edit screen; onResume makes it clickable again.
        m_readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_showChoose) {
                    return;
                }

                m_readyButton.setClickable(false);

                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                    //清除以前的缓存 释放部分空间
                    m_streamingContext.clearCachedResources(false);
                }
                setCaptureDraftData();
                jumpToEditActivity();
            }
        });

        // All three permission labels open the app's system settings page; coming back delivers
        // REQUEST_PERMISSION to onActivityResult, which runs the whole permission check again.
        m_audioPermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse(PACKAGE_URL + getPackageName()));
                startActivityForResult(intent, REQUEST_PERMISSION);
            }
        });

        m_capturePermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse(PACKAGE_URL + getPackageName()));
                startActivityForResult(intent, REQUEST_PERMISSION);
            }
        });

        m_localPermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse(PACKAGE_URL + getPackageName()));
                startActivityForResult(intent, REQUEST_PERMISSION);
            }
        });

        // Flips between device 0 and 1, ignored while a switch or its animation is in progress.
        // Flash is only offered on device 0, and the capability is cleared until the new device
        // reports. The preview restart is forced and runs alongside the 3D flip; if the flip is
        // still running, the tap returns before the draft is saved.
        m_switchFacingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (m_isSwitchingCamera) {
                    return;
                }

                if (m_isSwitchCameraAnimation) {
                    return;
                }

                addViewAfterCancelDelete();
                setCaptureEnabled(false);
                resetSettings();
                if (m_currentDeviceIndex == 0) {
                    m_currentDeviceIndex = 1;
                    m_flashLayout.setEnabled(false);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(128);
                } else {
                    m_currentDeviceIndex = 0;
                    m_flashLayout.setEnabled(true);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(255);
                }
                m_capability = null;

                centerX = CaptureAndEditUtil.getScreenWidth(CaptureActivity.this) / 2;
                centerY = CaptureAndEditUtil.getScreenHeight(CaptureActivity.this) / 2;

                if (openAnimation == null) {
                    initOpenAnim();
                }
                if (!openAnimation.hasStarted() || openAnimation.hasEnded()) {
                    m_main.startAnimation(openAnimation);
                    m_isSwitchingCamera = true;
                    startCapturePreview(true);
                } else {
                    return;
                }
                saveDraftToLocal();

            }
        });

        m_filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureDialogView(mFilterDialog, mFilterListView);
            }
        });

        // Toggles the speed row and records the choice in m_speedControlVisible, which other show
        // and hide code checks before restoring the row.
        m_speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (m_speedButtonLayout.getVisibility() != View.VISIBLE) {
                    m_speedControlVisible = true;
                    m_speedButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    m_speedControlVisible = false;
                    m_speedButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        // Reads the flash state from the engine each time, so the icon follows the actual torch
        // state.
        m_flashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addViewAfterCancelDelete();
                if (m_streamingContext.isFlashOn()) {
                    m_streamingContext.toggleFlash(false);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(255);
                } else {
                    m_streamingContext.toggleFlash(true);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_on);
                    m_flashButton.setImageAlpha(255);
                }
            }
        });

        // Outside draft mode, the current AR effect values are copied into the timeline before
        // updateBeautyFxData runs and the dialog opens.
        m_beautyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addViewAfterCancelDelete();
                if (!mFromDraft && mArSceneFaceEffect != null) {

                    mTimelineData.setStrengthValue(mArSceneFaceEffect.getFloatVal("Beauty Strength"));
                    mTimelineData.setWhiteningValue(mArSceneFaceEffect.getFloatVal("Beauty Whitening"));
                    mTimelineData.setCheekThinningValue(mArSceneFaceEffect.getFloatVal("Face Size Warp Degree"));
                    mTimelineData.setChinLengthValue(mArSceneFaceEffect.getFloatVal("Chin Length Warp Degree"));
                    mTimelineData.setEyeEnlargingValue(mArSceneFaceEffect.getFloatVal("Eye Size Warp Degree"));
                }
                mBeautifyView.updateBeautyFxData();
                showCaptureDialogView(mBeautifyDialog, mBeautifyView);
            }
        });


        // Music can only be chosen before any clip exists and needs storage permission; the pick
        // returns through onActivityResult under START_ACTIVITY_REQUESTCODE.
        m_musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                if (m_videoClipList.size() > 0) {
                    return;
                }

                if (mPermissionsChecker == null) {
                    return;
                }

                if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                    startPermissionsActivity(REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE, WRITE_EXTERNAL_STORAGE);
                    showPessionColor(ALL_REQUEST_PEMISSION);
                    m_permissionLayout.setVisibility(View.VISIBLE);
                } else {
                    Intent intent = new Intent(CaptureActivity.this, SelectMusicListActivity.class);
                    intent.putExtra("isFromCapturePage", true);
                    startActivityForResult(intent, START_ACTIVITY_REQUESTCODE);
                }
            }
        });

        // Countdown recording: controls are hidden and the record button disabled, the countdown
        // view counts from 2, and its onLastTimeFinish starts recording. Nothing happens when time
        // is already up.
        m_countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkTimeIsUp()) {
                    return;
                }

                addViewAfterCancelDelete();
                if (mPermissionsChecker == null) {
                    return;
                }

                if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                    startPermissionsActivity(REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE, WRITE_EXTERNAL_STORAGE);
                    showPessionColor(ALL_REQUEST_PEMISSION);
                    m_permissionLayout.setVisibility(View.VISIBLE);
                } else {

                    setLayoutVisible(View.INVISIBLE);
                    setCaptureEnabled(false);
                    m_countDownTextView.setVisibility(View.VISIBLE);
                    m_countDownTextView.downSecond(2);
                    m_liveWindow.setEnabled(false);
                }
            }
        });

        m_countDownTextView.setOnTimeDownListener(new TimeDownView.DownTimeWatcher() {
            @Override
            public void onTime(int time) {

            }

            @Override
            public void onLastTime(int time) {

            }

            @Override
            public void onLastTimeFinish(int time) {
                m_countDownTextView.closeDefaultAnimate();
                m_countDownTextView.setVisibility(View.INVISIBLE);
                startRecording();
            }
        });

        // Opens the sticker panel with a slide up from its own height. When the first slide ends,
        // cached categories are shown and a fresh list is requested; isFirstLoadProp prevents
        // repeat loads.
        m_fuSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_faceStickerTabPager.getVisibility() == View.GONE || m_faceStickerTabPager.getVisibility() == View.INVISIBLE) {

                    TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                            , Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                    translate.setDuration(300);
                    translate.setFillAfter(false);
                    translate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            if (isFirstLoadProp) {
                                //贴纸
                                readFaceTypeFromCache();
                                getFaceCategoryFromHttp();
                            }
                            isFirstLoadProp = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    m_faceStickerTabPager.setAnimation(translate);
                    m_faceStickerTabPager.setVisibility(View.VISIBLE);
                    //---->隐藏按钮
                    hideButton();
                }
            }
        });

        mCaptureSuperZoomParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: 点击推镜");
                AppManager.getInstance().jumpActivity(CaptureActivity.this, SuperZoomActivity.class);
            }
        });
        mFlipCaptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("select_media_from", 4005);
                bundle.putInt("limitMediaCount", -1);
                bundle.putInt("media_type", 1);
                AppManager.getInstance().jumpActivity(CaptureActivity.this, MediaActivity.class, bundle);
            }
        });
        // Sticker picks apply the downloaded package through applyARScene; the selected tab index
        // is kept for the draft.
        m_faceStickerTabPager.setStickerPickerListener(new FaceStickerTabPager.OnStickerPickerListener() {
            @Override
            public void quitNetStickerLayout() {
                //贴纸
                closeFaceStickerTabPager();
            }

            @Override
            public void onPageSelected(int position) {
                m_propType = position;
            }

            @Override
            public void applyProp(PropItemData data, int lastSelectPos) {
                String path = data.getDownLoadPath();
                applyARScene(path, lastSelectPos);
            }
        });

        // With storage permission, asks the media scanner to index the photo folder and clears
        // cached engine resources before opening the local picker.
        m_plocalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mPermissionsChecker == null) {
                    return;
                }

                if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                    startPermissionsActivity(ENTER_INTO_LOCAL_VIDEO_PAGE, WRITE_EXTERNAL_STORAGE);
                    showPessionColor(ALL_REQUEST_PEMISSION);
                    m_permissionLayout.setVisibility(View.VISIBLE);

                } else {
                    //此处刷新媒体库
                    String targetPath = PathUtil.getPhotoImageDirectory();
                    if (!TextUtils.isEmpty(targetPath)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MediaScannerUtil.scanFile(targetPath, "image/jpg");
                            }
                        });
                    }

                    if (m_streamingContext != null) {
                        //清除以前的缓存 释放部分空间
                        m_streamingContext.clearCachedResources(false);
                    }
                    Intent intent = new Intent(CaptureActivity.this, SelectVideoAndImageActivity.class);
                    startActivity(intent);
                }
            }
        });

        // The same button deletes the last segment after a confirm dialog when clips exist, and
        // otherwise opens local import. Leaving for import from a draft clears the timeline's
        // clips and calls finishEditActivity.
        m_deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!m_hasRecordVideo) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (mPermissionsChecker == null) {
                        return;
                    }

                    if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                        startPermissionsActivity(ENTER_INTO_LOCAL_VIDEO_PAGE, WRITE_EXTERNAL_STORAGE);
                        showPessionColor(ALL_REQUEST_PEMISSION);
                        m_permissionLayout.setVisibility(View.VISIBLE);

                    } else {
                        //跳转到本地素材选择
                        if (m_streamingContext != null) {
                            m_streamingContext.stop();
                            //清除以前的缓存 释放部分空间
                            m_streamingContext.clearCachedResources(false);
                        }
                        mAppManager.jumpActivity(CaptureActivity.this, SelectVideoAndImageActivity.class);

                        if (mFromDraft) {
                            mTimelineData.clearClipInfos();
                            if (!CaptureActivity.this.isFinishing()) {
                                mAppManager.finishEditActivity();
                            }
                        }
                    }
                } else {
                    showDialog();
                }
            }
        });

        // Two or more pointers go to the pinch detector. Single touches are not consumed while
        // recording; otherwise the gesture detector handles tap-to-focus and swipes.
        m_liveWindow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (v != m_liveWindow) {
                    return false;
                }

                if (event.getPointerCount() > 1) {
                    m_scaleGestureDetector.onTouchEvent(event);
                    return true;
                }

                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    return false;
                }

                return m_gestureDetector.onTouchEvent(event);
            }
        });

        // Counter-rotates the icons so they stay upright: orientation 90 gives 360 - 90 = 270
        // degrees, and 0 stays 0.
        m_orientation.setOnOritationChangeListener(new OrientationDetector.OnOritationChangeListener() {
            @Override
            public void onChange(int orientation) {

                int corner = orientation == 0 ? 0 : 360 - orientation;
                m_buttonSwitchFacing.setRotation(corner);
                m_flashButton.setRotation(corner);
                m_musicButton.setRotation(corner);
                m_beautyButton.setRotation(corner);
                m_countDownButton.setRotation(corner);
                m_deleteButton.setRotation(corner);
                m_readyButton.setRotation(corner);
                m_FuButton.setRotation(corner);
                mCaptureSuperRoomImg.setRotation(corner);
            }
        });

        // Each speed button selects its factor and re-prepares the music at the matching rate.
        m_buttonSlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_SLOWER);
            }
        });

        m_buttonSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_SLOW);
            }
        });

        m_buttonStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_STANDARD);
            }
        });

        m_buttonFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_FAST);
            }
        });

        m_buttonFaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSpeedType(SPEED_TYPE_FASTER);
            }
        });
    }

    /**
     * Builds the delete confirm dialog; confirming runs deleteVideoOrPic, and either button
     * dismisses it.
     */
    private void showDialog() {

        String content = getResources().getString(R.string.dialog_delete_video_or_pic);
        mDialog = new IosDialog.DialogBuilder(this)
                .setText(content)
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onAsureClick() {
                        deleteVideoOrPic();
                        mDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        mDialog.dismiss();
                    }
                }).create();
    }

    /**
     * Deletes the last segment and its clip. The bar alternates segment and separator, so an even
     * child count means it ends in a separator, which is removed first; the last segment then
     * becomes m_currentThumbView and is removed. canDeleteVideo stays true afterwards so the next
     * action restores the trailing separator through addViewAfterCancelDelete.
     */
    private void deleteVideoOrPic() {
        if (mPermissionsChecker == null) {
            return;
        }

        if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
            startPermissionsActivity(REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE, WRITE_EXTERNAL_STORAGE);
            showPessionColor(ALL_REQUEST_PEMISSION);
            m_permissionLayout.setVisibility(View.VISIBLE);

        } else {

            int childCount = m_videoClipList.size();
            int deletePosition = childCount - 1;
            if (childCount <= 0) {
                m_hasRecordVideo = false;
                m_deleteButton.setBackgroundResource(R.mipmap.nv_local);
                return;
            }
            childCount = m_thumbnail_view.getChildCount();

            if (childCount % 2 == 0) {
                View view = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
                if (view != null) {
                    view.clearAnimation();
                    m_thumbnail_view.removeView(view);
                }
            }
            m_currentThumbView = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
            if (m_currentThumbView != null) {
                m_currentThumbView.startAnimation(m_deleteAlphaAnimation);
            }
            canDeleteVideo = true;
            if (canDeleteVideo) {
                if (m_currentThumbView != null) {
                    m_currentThumbView.clearAnimation();
                    m_thumbnail_view.removeView(m_currentThumbView);
                }
                if (deletePosition >= 0) {
                    ClipInfo clipInfo = m_videoClipList.get(deletePosition);

                    if (clipInfo != null) {

                        // Draft clips keep their files; otherwise the file is deleted on a new
                        // thread so disk work stays off the main thread.
                        final String filePath = clipInfo.getFilePath();
                        //草稿中的文件不删除
                        if (!mFromDraft) {
                            new Thread() {
                                @Override
                                public void run() {
                                    CaptureAndEditUtil.deleteFile(filePath);
                                }
                            }.start();
                        }
                        m_videoClipList.remove(deletePosition);
                        if (m_videoClipList.isEmpty()) {
                            m_musicButton.setImageAlpha(255);
                        }
                    }
                }

                // Subtracts the removed duration and reseeks the paused music to match: trimIn
                // 1000 ms with 7,000,000 µs left seeks to 8000 ms.
                if (m_recordTimeList.size() > deletePosition) {
                    long timeStampLength = m_recordTimeList.get(deletePosition);
                    m_recordTimeList.remove(deletePosition);
                    m_capture_time_count_all = m_capture_time_count_all - timeStampLength;
                    //音乐的播放时间位置
                    if (m_exoPlayer != null && m_selectedMusic != null) {
                        long position = m_selectedMusic.getTrimIn() + m_capture_time_count_all / 1000L;
                        if (position < 0) position = 0;
                        m_exoPlayer.seekTo(position);
                        m_exoPlayer.setPlayWhenReady(false);
                    }
                }
                // Blinks the new last child when more than one child remains, marking where
                // recording will resume.
                if (m_thumbnail_view.getChildCount() > 1) {
                    View view = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
                    view.startAnimation(m_alphaAnimation);
                }

                if (mRecordMode == 1) {
                    updatePhotoState();
                } else {
                    updateCaptureState();
                }
            }
        }

    }

    /**
     * Builds the filter list, restores the saved filter position by matching its name with each
     * filter id (no match leaves -1), and wires the list. A pick removes the old filter effect and
     * appends the new one; choosing no filter removes it and resets the name to "None".
     */
    private void initFilterDialog() {

        //滤镜
        initFilterList();
        mFilterDialog = new AlertDialog.Builder(CaptureActivity.this).create();
        mFilterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mFilterDialog);
            }
        });

        //滤镜
        m_fxName = mTimelineData.getCaptureFilterName();
        if (TextUtils.isEmpty(m_fxName) || "None".equals(m_fxName)) {
            mFilterSelectPos = -1;
        } else {
            int index = 0;
            int totalCount = mFilterItemInfoList.size();
            FilterItemInfo filterItemInfo;
            for (index = 0; index < totalCount; index++) {
                filterItemInfo = mFilterItemInfoList.get(index);
                if (filterItemInfo != null && m_fxName.equals(filterItemInfo.getFilterId())) {
                    mFilterSelectPos = index;
                    break;
                }
            }
        }
        mFilterListView = new FilterListView(CaptureActivity.this);
        mFilterListView.setHasNoFilterVisible(mFilterSelectPos < 0);
        mFilterListView.setSelectedPos(mFilterSelectPos);
        mFilterListView.initFilterRecyclerView(CaptureActivity.this, mFilterItemInfoList);
        mFilterListView.setFilterListener(new FilterListView.OnFilterListener() {
            @Override
            public void onItemClick(View view, int pos) {
                int totalCount = mFilterItemInfoList.size();
                if (pos < 0 || pos >= totalCount) {
                    return;
                }
                if (mFilterSelectPos >= 0) {
                    removeCaptureFx();
                }

                mFilterListView.setHasNoFilterVisible(false);
                mFilterSelectPos = pos;

                FilterItemInfo itemInfo = mFilterItemInfoList.get(pos);
                m_fxName = itemInfo.getFilterId();
                int imageId = itemInfo.getImageId();
                String imageCoverPath = itemInfo.getImageCoverPath();
                // Built-in filters are those with an image id and no cover path. Cartoon filters
                // also get their stroke and grayscale flags; if the engine returns no effect the
                // click ends there.
                if ((imageId > 0 && TextUtils.isEmpty(imageCoverPath))) {
                    if (itemInfo.isCartoon()) {
                        NvsCaptureVideoFx captureVideoFx = m_streamingContext.appendBuiltinCaptureVideoFx(itemInfo.getFilterId());
                        if (captureVideoFx != null) {
                            captureVideoFx.setBooleanVal("Stroke Only", itemInfo.isStrokenOnly());
                            captureVideoFx.setBooleanVal("Grayscale", itemInfo.isGrayScale());
                        } else {
                            return;
                        }
                    } else {
                        m_streamingContext.appendBuiltinCaptureVideoFx(m_fxName);
                    }
                } else {
                    m_streamingContext.appendPackagedCaptureVideoFx(m_fxName);
                }
            }

            @Override
            public void onHasNoFilter() {

                if (mFilterSelectPos >= 0) {
                    removeCaptureFx();
                    mFilterSelectPos = -1;
                    mFilterListView.setSelectedPos(mFilterSelectPos);
                    mFilterListView.notifyDataSetChanged();
                    mFilterListView.setHasNoFilterVisible(true);
                }
                m_fxName = "None";
            }
        });
    }

    /**
     * Slides the bottom controls down, shows the dialog full width at the bottom with no dimming
     * and a translucent background, then hides the capture buttons and the speed row while it is
     * open.
     */
    private void showCaptureDialogView(AlertDialog dialog, View dialogView) {

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        translate.setDuration(300);
        translate.setFillAfter(false);
        m_bottomOperationLayout.startAnimation(translate);
        dialog.show();
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.colorTranslucent));
        dialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);

        setShowCaptureButton(View.INVISIBLE);
        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses showCaptureDialogView; the speed row comes back only when it was open and the mode
     * is not photo.
     */
    private void closeCaptureDialogView(AlertDialog dialog) {
        dialog.dismiss();
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                , Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        translate.setDuration(300);
        translate.setFillAfter(false);
        m_bottomOperationLayout.setAnimation(translate);
        setShowCaptureButton(View.VISIBLE);
        if (m_speedControlVisible && mPhotoSpeedControlVisible) {
            m_speedButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setShowCaptureButton(int visiblity) {
        m_closeButton.setVisibility(visiblity);
        m_functionButtonLayout.setVisibility(visiblity);
        m_bottomOperationLayout.setVisibility(visiblity);
    }

    /**
     * Set when a segment is deleted; tells addViewAfterCancelDelete to append the separator the
     * delete removed.
     */
    private boolean canDeleteVideo = false;

    /**
     * Changes video length. With clips present the same confirm dialog as photo mode is used;
     * either way the limit is set before quitPhotoMode copies it, then data, button state, mode
     * row and bar are reset.
     */
    private void videoCapture(final View v, final int maxCaptureDuration) {

        if (m_videoClipList != null && m_videoClipList.size() > 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            builder.setTitle("切换拍摄模式将清除当前所拍摄内容，确定继续?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setMaxCaptureDurtion(maxCaptureDuration);
                    quitPhotoMode(v);
                    //切换之前将数据清空
                    resetDataAfterSwitchRecordAndPhoto();
                    updateCaptureState();
                    setViewLayoutParam(v);
                    removeView();

                }
            });

            builder.setCancelable(false);
            m_dialog = builder.create();
            m_dialog.setOnKeyListener(onKeyListener);
            m_dialog.show();
        } else {
            setMaxCaptureDurtion(maxCaptureDuration);
            quitPhotoMode(v);
            //切换之前将数据清空
            resetDataAfterSwitchRecordAndPhoto();
            updateCaptureState();
            setViewLayoutParam(v);
            removeView();
        }


    }

    /**
     * Example: 60 seconds gives 60000 ms for both the video limit and the active limit.
     */
    private void setMaxCaptureDurtion(int maxCaptureDuration) {
        int time = maxCaptureDuration * 1000;
        MAX_MODE_TIME = MAX_CAPTURE_TIME = time;
    }

    /**
     * Photo limit comes from a shared app setting in seconds; setPointInPhotoOrVideo divides it
     * into 3-second slots.
     */
    private void setMaxPhotoDurtion() {

        int photoDurtion = com.cn.ralvazo.jdy.utils.Util.getCaptureDurtion() * 1000;
        MAX_PHOTO_TIME = photoDurtion;
    }

    /**
     * Lets the back key close the non-cancelable mode dialogs; returning false leaves the key
     * event to the dialog's own handling.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (m_dialog != null && m_dialog.isShowing()) {
                    m_dialog.dismiss();
                }
            }
            return false;
        }
    };

    /**
     * Dims all three mode labels to 0.7 and restores the chosen one to full; choosing photo also
     * clears mPhotoSpeedControlVisible.
     */
    private void setCaptureModeViewAlpha(View view) {

        m_photo.setAlpha(0.7f);
        m_record60Second.setAlpha(0.7f);
        m_record15Second.setAlpha(0.7f);

        switch (view.getId()) {
            case R.id.photo:
                m_photo.setAlpha(1f);
                mPhotoSpeedControlVisible = false;

                break;
            case R.id.record_60second:
                mPhotoSpeedControlVisible = true;
                m_record60Second.setAlpha(1f);
                break;
            case R.id.record_15second:
                mPhotoSpeedControlVisible = true;
                m_record15Second.setAlpha(1f);
                break;
        }
    }

    /**
     * Slides the mode row so the chosen label's centre sits at the screen centre. Example: 1080 px
     * screen and a label at x 600, 120 px wide: centre 660, so the margin is 540 - 660 = -120.
     */
    private void setViewLayoutParam(View view) {
        int huafWidth = ScreenUtils.getScreenWidth(CaptureActivity.this) / 2;
        int viewWidth = view.getWidth();
        int viewPosition = (int) view.getX();

        int totalWidth = viewWidth / 2 + viewPosition;
        int marginLeft = huafWidth - totalWidth;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_captureMode.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = marginLeft;
            m_captureMode.setLayoutParams(layoutParams);
        }
    }


    // 应用道具
    private void applyARScene(String downloadPath, int lastSelectProp) {
        // Applies a sticker to the AR Scene effect. For lastSelectProp above 0 the package is
        // installed first (already installed counts as success, any other error stops); the scene
        // id is read from the StringBuilder passed to the install call, set on the effect, and its
        // prompt shown. lastSelectProp 0 skips installation and stores "None" as the prop path.
        StringBuilder logBuilder = new StringBuilder();
        if (lastSelectProp > 0) {
            int sceneDstoryId = m_streamingContext.getAssetPackageManager().installAssetPackage(downloadPath, null, 6, true, logBuilder);
            if (sceneDstoryId == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR
                    || sceneDstoryId == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
            } else {
                Log.e(TAG, "Failed to install sticker package!");
                return;
            }
        }
        m_selectPropPath = lastSelectProp == 0 ? "None" : downloadPath;
        if (mArSceneFaceEffect != null) {
            String sceneId = logBuilder.toString();
            showPropsToast(sceneId);
            mArSceneFaceEffect.setStringVal("Scene Id", sceneId);
        }
    }

    /**
     * Shows the package's prompt text in the centre of the screen when it has one.
     */
    private void showPropsToast(String sceneId) {
        NvsAssetPackageManager assetPackageManager = m_streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            return;
        }
        String prompt = assetPackageManager.getARSceneAssetPackagePrompt(sceneId);
        if (!TextUtils.isEmpty(prompt)) {
            ToastUtil.showToastCenter(CaptureActivity.this, prompt);
        }
    }

    /**
     * Slides the sticker panel down and restores the capture controls; ignored while a previous
     * close animation is still running.
     */
    private void closeFaceStickerTabPager() {
        if (isFirstCloseSticker) {
            TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                    , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
            translate.setDuration(300);
            translate.setFillAfter(false);
            m_faceStickerTabPager.startAnimation(translate);
            m_faceStickerTabPager.setVisibility(View.INVISIBLE);
            isFirstCloseSticker = false;

            translate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isFirstCloseSticker = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            resetHideButton();
        }
    }

    /**
     * Restores controls hidden by hideButton, picking the record or photo button by mode; the
     * speed row returns only in video mode when it was open.
     */
    private void resetHideButton() {
        if (mRecordMode != 1) {

            //点
            m_point.setVisibility(View.VISIBLE);

            //关闭
            m_closeButton.setVisibility(View.VISIBLE);

            //底部按钮
            m_functionButtonLayout.setVisibility(View.VISIBLE);

            //本地
            m_deleteButton.setVisibility(View.VISIBLE);

            //下一步
            m_readyButton.setVisibility(View.VISIBLE);

            m_recordButton.setVisibility(View.VISIBLE);

            if (m_speedControlVisible) {
                m_speedButtonLayout.setVisibility(View.VISIBLE);
            }

        } else {
            //关闭
            m_closeButton.setVisibility(View.VISIBLE);

            //底部按钮
            m_functionButtonLayout.setVisibility(View.VISIBLE);

            //本地
            m_deleteButton.setVisibility(View.VISIBLE);

            //下一步
            m_readyButton.setVisibility(View.VISIBLE);

            m_photoRecButton.setVisibility(View.VISIBLE);


            //点
            m_point.setVisibility(View.VISIBLE);
        }


        m_captureMode.setVisibility(View.VISIBLE);
    }

    /**
     * First half of the camera flip rotates the screen 0 to 90 degrees; its end listener starts
     * the second half from 270 to 360, so the view comes back facing forward.
     * m_isSwitchCameraAnimation covers both halves.
     */
    private void initOpenAnim() {
        openAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ, true);
        openAnimation.setDuration(duration);
        openAnimation.setFillAfter(true);
        openAnimation.setInterpolator(new AccelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                m_isSwitchCameraAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3dAnimation closeAnimation = new Rotate3dAnimation(270, 360, centerX, centerY, depthZ, false);
                closeAnimation.setDuration(duration);
                closeAnimation.setFillAfter(true);
                closeAnimation.setInterpolator(new DecelerateInterpolator());
                m_main.startAnimation(closeAnimation);
                closeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        m_isSwitchCameraAnimation = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Highlights the chosen speed button, sets m_speed to 0.35, 0.5, 1.0, 1.5 or 2.0, and
     * re-prepares the music so its rate and seek position match the new factor. An unknown type
     * changes nothing except re-preparing the player.
     */
    private void setSpeedType(int type) {

        int selectColor = ContextCompat.getColor(this, R.color.nv_colorSelect);
        GradientDrawable selectDraw = new GradientDrawable();
        selectDraw.setCornerRadius(2);
        selectDraw.setColor(selectColor);

        int unSelectColor = ContextCompat.getColor(this, R.color.colorTranslucent);
        GradientDrawable unSelectDraw = new GradientDrawable();
        unSelectDraw.setCornerRadius(2);
        unSelectDraw.setColor(unSelectColor);

        switch (type) {

            case SPEED_TYPE_SLOWER:
                m_speed = 0.35f;
                m_buttonSlower.setBackground(selectDraw);
                m_buttonSlow.setBackground(unSelectDraw);
                m_buttonStandard.setBackground(unSelectDraw);
                m_buttonFast.setBackground(unSelectDraw);
                m_buttonFaster.setBackground(unSelectDraw);
                break;
            case SPEED_TYPE_SLOW:
                m_speed = 0.5f;
                m_buttonSlow.setBackground(selectDraw);
                m_buttonSlower.setBackground(unSelectDraw);
                m_buttonStandard.setBackground(unSelectDraw);
                m_buttonFast.setBackground(unSelectDraw);
                m_buttonFaster.setBackground(unSelectDraw);
                break;
            case SPEED_TYPE_STANDARD:
                m_speed = 1.0f;
                m_buttonStandard.setBackground(selectDraw);
                m_buttonSlow.setBackground(unSelectDraw);
                m_buttonSlower.setBackground(unSelectDraw);
                m_buttonFast.setBackground(unSelectDraw);
                m_buttonFaster.setBackground(unSelectDraw);
                break;
            case SPEED_TYPE_FAST:
                m_speed = 1.5f;
                m_buttonFast.setBackground(selectDraw);
                m_buttonSlow.setBackground(unSelectDraw);
                m_buttonStandard.setBackground(unSelectDraw);
                m_buttonSlower.setBackground(unSelectDraw);
                m_buttonFaster.setBackground(unSelectDraw);
                break;
            case SPEED_TYPE_FASTER:
                m_speed = 2.0f;
                m_buttonFaster.setBackground(selectDraw);
                m_buttonSlow.setBackground(unSelectDraw);
                m_buttonStandard.setBackground(unSelectDraw);
                m_buttonSlower.setBackground(unSelectDraw);
                m_buttonFast.setBackground(unSelectDraw);
                break;
        }
        if (m_exoPlayer != null) {
            resetExoPlayer();
        }
    }

    /**
     * Registers this activity for device, duration, start and engine-state callbacks, then stops
     * early when there is no camera or the live window cannot be connected; in those cases the
     * permission flow never starts. Otherwise restores the saved device index and asks for camera,
     * audio and storage permissions in that order.
     */
    private void initCapture() {
        if (m_streamingContext == null) {
            return;
        }
        m_streamingContext.setCaptureDeviceCallback(this);
        m_streamingContext.setCaptureRecordingDurationCallback(this);
        m_streamingContext.setCaptureRecordingStartedCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);

        if (m_streamingContext.getCaptureDeviceCount() == 0) {
            return;
        }

        if (!m_streamingContext.connectCapturePreviewWithLiveWindowExt(m_liveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with livewindow!");
            return;
        }

        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_buttonSwitchFacing.setEnabled(true);
        }

        m_zoomValue = MINZOOMVALUE;
        m_recZoomValue = m_zoomValue;
        m_currentDeviceIndex = mTimelineData.getCaptureDeviceIndex();

        mPermissionsChecker = new PermissionsChecker(this);
        ALL_REQUEST_PEMISSION.add(Manifest.permission.CAMERA);
        ALL_REQUEST_PEMISSION.add(Manifest.permission.RECORD_AUDIO);
        ALL_REQUEST_PEMISSION.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        firstRequestPermission(REQUEST_CHECK_PERMISSION_CODE, ALL_REQUEST_PEMISSION);
    }

    private void resetSettings() {
        m_flashButton.setImageResource(R.mipmap.nv_flash_off);
        m_flashButton.setImageAlpha(128);
    }


    /**
     * Every result first passes through askPermission, which only reacts to its own request codes.
     * A music pick marks music as added in capture, prepares it and reports a use count; a return
     * from system settings re-runs the full permission check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        askPermission(requestCode, resultCode);

        switch (requestCode) {
            case START_ACTIVITY_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
                    if (musicInfo == null) {
                        return;
                    }
                    mTimelineData.setM_isAddMusicInCapture(true);
                    m_selectedMusic = musicInfo;
                    resetExoPlayer();
                    com.cn.ralvazo.jdy.utils.Util.getAddAudioUseCount(String.valueOf(m_selectedMusic.getM_musicId()), 14);
                }
                break;
            case REQUEST_PERMISSION:
                firstRequestPermission(REQUEST_CHECK_PERMISSION_CODE, ALL_REQUEST_PEMISSION);
                break;
        }
    }

    /**
     * Closes the sticker panel first if open. From a draft, asks before leaving; otherwise the
     * current draft is cleared in the background and the screen closes when that finishes.
     */
    @Override
    public void onBackPressed() {
        if (!checkIsBackPress()) {
            return;
        }
        if (mFromDraft) {

            String[] strings = getResources().getStringArray(R.array.give_up_edit_tips);
            DialogUtils.getTipsDialog(this, strings[0], strings[1], strings[2], new DialogUtils.OnDialogButtonClick() {
                @Override
                public void onPositiveButtonClick() {
                    closeActivity();
                }

                @Override
                public void onNegativeButtonClick() {
                }
            }).show();
        } else {
            clearCurrentDraft();
        }
    }

    private boolean checkIsBackPress() {
        if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            closeFaceStickerTabPager();
            return false;
        }
        return true;
    }

    /**
     * Deletes draft files and clears timeline data on the single thread pool, then posts
     * MESSAGE_QUIT_CLEAR_DATA so closeActivity runs on the main thread.
     */
    private void clearCurrentDraft() {
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                quitClearDraftDir();
                mHandler.sendEmptyMessage(MESSAGE_QUIT_CLEAR_DATA);
            }
        });
    }

    /**
     * Stops the engine and removes every capture effect, AR Scene included, before calling
     * finishEditActivity.
     */
    private void closeActivity() {

        if (m_streamingContext != null) {
            m_streamingContext.stop();
            //移除全部拍摄特效
            m_streamingContext.removeAllCaptureVideoFx();
        }

        if (!CaptureActivity.this.isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }


    private void quitClearDraftDir() {
        DraftUtils.deleteCurrentDraft();
        DraftUtils.clearDraftDirectory();
        mTimelineData.clearTimelineData();
    }

    /**
     * Stops any running segment so it is kept as a clip, pauses music, re-enables recording, hides
     * the countdown and stops the engine. With the sticker panel open the controls are hidden
     * again, since stopRecording just made them visible.
     */
    @Override
    protected void onPause() {

        int curState = getCurrentEngineState();
        if (curState == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
        //暂停音乐播放
        if (m_exoPlayer != null) {
            m_exoPlayer.setPlayWhenReady(false);

        }
        setCaptureEnabled(true);

        if (m_countDownTextView != null) {
            m_countDownTextView.setVisibility(View.INVISIBLE);
        }
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }
        //贴纸面板打开时隐藏按钮
        if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            hideButton();
        }
        super.onPause();
    }

    /**
     * Restarts the preview on return; startCapturePreview(false) skips the restart if already
     * previewing and does nothing until permission is granted.
     */
    @Override
    protected void onResume() {

        mTimelineData.setM_music(m_selectedMusic);
        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_buttonSwitchFacing.setEnabled(true);
        }
        m_readyButton.setClickable(true);
        startCapturePreview(false);
        super.onResume();

    }

    /**
     * Returns true when nothing needed doing. With enforce false an active preview is kept; the
     * camera switch passes true to restart on the new device. A failed start disables the record
     * button.
     */
    private boolean startCapturePreview(boolean enforce) {

        if (!m_permissionGranted) {
            return true;
        }

        if (!enforce) {
            int state = getCurrentEngineState();
            if (state == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
                return true;
            }
        }

        if (!m_streamingContext.startCapturePreview(m_currentDeviceIndex, 2, 44, null)) {
            Log.e(TAG, "Failed to start capture preview!");
            m_recordButton.setEnabled(false);
            return false;
        }
        m_recordButton.setEnabled(true);
        return true;
    }

    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    /**
     * Ends the current segment. If drag zoom raised the zoom during recording, m_zoomRunnable
     * eases it back to the pinch level. A file with a video stream becomes a clip counted as
     * duration divided by m_speed (4,000,000 µs at 0.5 counts 8,000,000); otherwise
     * quitCaptureMode(false) removes the empty bar segment.
     */
    private void stopRecording() {
        if (m_recZoomValue > m_zoomValue) {
            m_captureHandler.post(m_zoomRunnable);
        }
        m_streamingContext.stopRecording();
        boolean hasClip = false;
        if (m_captureFilePath != null && !m_captureFilePath.isEmpty()) {
            NvsAVFileInfo nvsAVFileInfo = m_streamingContext.getAVFileInfo(m_captureFilePath);
            if (nvsAVFileInfo != null && nvsAVFileInfo.getVideoStreamCount() > 0) {
                hasClip = true;

                long captureTime = (long) (nvsAVFileInfo.getDuration() / m_speed);
                ClipInfo clipInfo = new ClipInfo();
                clipInfo.setFilePath(m_captureFilePath);
                clipInfo.setSpeed(m_speed);
                m_videoClipList.add(clipInfo);
                m_musicButton.setImageAlpha(128);
                m_recordTimeList.add(captureTime);
                m_capture_time_count_all = m_capture_time_count_all + captureTime;

                saveDraftToLocal();
            }
        }

        setLayoutVisible(View.VISIBLE);
        updateCaptureState();
        quitCaptureMode(hasClip);
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.setPlayWhenReady(false);
        }
        m_liveWindow.setEnabled(true);

    }

    /**
     * Writes the draft when clips exist and at least 3000 ms are recorded; otherwise deletes
     * draft.json, but only when the launch intent carried a "from" extra other than
     * "PARTICIPATE_TOPIC".
     */
    class Runable_SaveFile implements Runnable {
        @Override
        public void run() {
            if (m_videoClipList != null && m_videoClipList.size() > 0 && (m_capture_time_count_all / 1000L) >= MIN_CAPTURE_TIME) {
                setCaptureDraftData();
                CaptureAndEditUtil.saveDraft("draft.json", TimelineData.getM_timelineData());
            } else {
                String from = getIntent().getStringExtra("from");
                if (from != null && !"PARTICIPATE_TOPIC".equals(from)) {
                    CaptureAndEditUtil.deleteDraft(CaptureActivity.this, "draft.json");
                }
            }
        }
    }

    private void saveDraftToLocal() {
        if (isSaveDraftToLocal) {
            AllThreadPools.singleThread(runable_SaveFile);
        }
    }

    /**
     * Shows or hides the controls around the capture button, disabling delete and next while
     * hidden so they cannot be tapped during recording or countdown. In photo mode the speed row
     * is hidden either way.
     */
    private void setLayoutVisible(int visible) {
        if (mRecordMode != 1) {
            if (m_speedControlVisible) {
                m_speedButtonLayout.setVisibility(visible);
            }
        } else {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
        m_captureMode.setVisibility(visible);
        m_point.setVisibility(visible);
        m_functionButtonLayout.setVisibility(visible);
        m_closeButton.setVisibility(visible);
        if (visible == View.VISIBLE) {
            m_deleteButton.setEnabled(true);
            m_readyButton.setEnabled(true);
        } else {
            m_deleteButton.setEnabled(false);
            m_readyButton.setEnabled(false);
        }
        m_deleteButton.setVisibility(visible);
        m_readyButton.setVisibility(visible);
    }

    private void setCaptureEnabled(boolean enable) {
        m_recordButton.setEnabled(enable);
    }

    /**
     * Hides every capture control while the sticker panel is open; resetHideButton undoes it.
     */
    private void hideButton() {
        m_point.setVisibility(View.INVISIBLE);
        m_functionButtonLayout.setVisibility(View.GONE);
        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
        m_deleteButton.setVisibility(View.GONE);
        m_readyButton.setVisibility(View.GONE);
        m_recordButton.setVisibility(View.GONE);
        m_captureMode.setVisibility(View.GONE);
        m_photoRecButton.setVisibility(View.GONE);
    }

    /**
     * Recomputes button states from the clip lists. Next is ready at 3000 ms total (3,000,000 µs).
     * With any clip the mode row and marker are hidden, so the mode cannot be changed until the
     * clips are deleted.
     */
    private void updateCaptureState() {
        long time = m_capture_time_count_all / 1000L;
        if (time >= (MIN_CAPTURE_TIME)) {
            m_showChoose = true;
            m_readyButton.getBackground().setAlpha(255);
        } else {
            m_showChoose = false;
            m_readyButton.getBackground().setAlpha(100);
        }

        int size = m_videoClipList.size();
        if (size > 0) {
            m_deleteButton.setBackgroundResource(R.mipmap.nv_delete);
            m_musicButton.setImageAlpha(128);
            m_hasRecordVideo = true;
            m_captureMode.setVisibility(View.GONE);
            m_point.setVisibility(View.GONE);
        } else {
            m_hasRecordVideo = false;
            m_deleteButton.setBackgroundResource(R.mipmap.nv_local);
            m_musicButton.setImageAlpha(255);
            m_captureMode.setVisibility(View.VISIBLE);
            m_point.setVisibility(View.VISIBLE);
        }

    }

    /**
     * In photo mode a single photo is enough to make the next button ready.
     */
    private void updatePhotoState() {

        int size = m_videoClipList.size();
        if (size > 0) {
            m_hasRecordVideo = true;
            m_showChoose = true;
            m_readyButton.getBackground().setAlpha(255);
            m_deleteButton.setBackgroundResource(R.mipmap.nv_delete);

        } else {
            m_hasRecordVideo = false;
            m_showChoose = false;
            m_readyButton.getBackground().setAlpha(100);
            m_deleteButton.setBackgroundResource(R.mipmap.nv_local);

        }

    }

    /**
     * Closes a segment on the bar. Without a clip the empty live segment is removed and the
     * previous separator blinks again; with a clip a blinking separator is appended after it. The
     * switch button is enabled again when more than one camera exists.
     */
    private void quitCaptureMode(boolean hasClip) {

        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_buttonSwitchFacing.setEnabled(true);
        }
        if (!hasClip) {
            if (m_currentThumbView != null) {
                m_thumbnail_view.removeView(m_currentThumbView);
            }

            if (m_thumbnail_view.getChildCount() > 1) {
                View view = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
                view.startAnimation(m_alphaAnimation);
            }
        } else {
            View pointView = new View(CaptureActivity.this);
            LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
            m_thumbnail_view.addView(pointView, pointLayoutParams);
            pointView.setBackgroundColor(ContextCompat.getColor(this, R.color.nv_white));
            pointView.startAnimation(m_alphaAnimation);
        }
    }

    /**
     * Unknown permissions fall back to the camera code.
     */
    private int getCodeInPermission(String permission) {

        switch (permission) {
            case Manifest.permission.CAMERA:
                return REQUEST_CAMERA_PERMISSION_CODE;
            case Manifest.permission.RECORD_AUDIO:
                return REQUEST_RECORD_AUDIO_PERMISSION_CODE;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE;
        }
        return REQUEST_CAMERA_PERMISSION_CODE;
    }


    /**
     * Clears the swipe index and removes filter effects while keeping AR Scene; runs whenever the
     * preview starts after permission.
     */
    private void resetFxInCapture() {
        m_fxIndex = -1;
        removeCaptureFx();
    }

    /**
     * Colours a segment with the slice of the bar gradient it covers: a segment at x 200, 300 px
     * wide on a 1000 px bar uses the colours at 0.2 and 0.5.
     */
    private void resetThumbViewBg(View videoView) {

        if (videoView == null) {
            return;
        }

        int screenWidth = m_thumbnail_view.getWidth();
        int leftColor = m_linearGradient.getColor(videoView.getX() / screenWidth);
        int rightColor = m_linearGradient.getColor((videoView.getX() + videoView.getWidth()) / screenWidth);
        int[] colors = new int[]{leftColor, rightColor};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        videoView.setBackground(gradientDrawable);
    }

    // 移除除AR Scene之外的拍摄特效
    private void removeCaptureFx() {
        if (m_streamingContext == null) {
            return;
        }
        // Removes every capture effect except AR Scene. The index only advances past kept or null
        // entries, because a removal shifts the next effect into the same index: for [filter, AR
        // Scene, filter2] it removes index 0, keeps AR Scene at 0, then removes filter2 at 1.
        int index = 0;
        while (index < m_streamingContext.getCaptureVideoFxCount()) {
            NvsCaptureVideoFx captureVideoFx = m_streamingContext.getCaptureVideoFxByIndex(index);
            if (captureVideoFx == null) {
                index++;
                continue;
            }
            if (!"AR Scene".equals(captureVideoFx.getBuiltinCaptureVideoFxName())) {
                m_streamingContext.removeCaptureVideoFx(index);
            } else {
                index++;
            }

        }
    }

    /**
     * Copies clip list, device, filter, prop path and tab into the shared timeline along with
     * fixed aspect ratio and class values; runs before leaving for the edit screen and before a
     * draft is written.
     */
    private void setCaptureDraftData() {
        mTimelineData.setM_clipInfoArray(m_videoClipList);
        mTimelineData.setCaptureDeviceIndex(m_currentDeviceIndex);
        mTimelineData.setCaptureFilterName(m_fxName);
        mTimelineData.setCapturePropPath(m_selectPropPath);
        mTimelineData.setCapturePropType(m_propType);
        mTimelineData.setAspectRatio(8);
        mTimelineData.setClass_name(0);
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int deviceIndex) {

    }

    /**
     * Capability reports for a device other than the current one are ignored; only the current
     * device updates zoom limits.
     */
    @Override
    public void onCaptureDeviceCapsReady(int deviceIndex) {

        if (deviceIndex != m_currentDeviceIndex) {
            return;
        }

        updateSettingsWithCapability(deviceIndex);
    }

    /**
     * Releases the switch lock set by the switch click handler.
     */
    @Override
    public void onCaptureDevicePreviewStarted(int deviceIndex) {
        m_isSwitchingCamera = false;
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int deviceIndex, boolean result) {

    }

    @Override
    public void onCaptureDeviceError(int deviceIndex, int reason) {

    }

    @Override
    public void onCaptureDeviceStopped(int deviceIndex) {

    }

    @Override
    public void onCaptureRecordingError(int deviceIndex) {

    }

    /**
     * Enables the record button again once the engine finishes a recording.
     */
    @Override
    public void onCaptureRecordingFinished(int deviceIndex) {
        setCaptureEnabled(true);

    }

    //录制时长回调
    @Override
    public void onCaptureRecordingDuration(int deviceIndex, long microSec) {
        // Converts raw recorded microseconds to speed-scaled time: 3,000,000 µs at m_speed 1.5
        // counts 2,000,000. Once the segment passes 300 ms the record button is enabled so the
        // user can stop.
        m_each_capture_time_count = (long) (microSec / m_speed);

        if ((m_each_capture_time_count / 1000L) > MIN_CAPTURE_EACH_TIME) {
            setCaptureEnabled(true);
        }
        long current_capture_time = m_each_capture_time_count + m_capture_time_count_all;

        // One message per tick: the first tick where the total reaches 3300 ms while next is not
        // yet ready sends MESSAGE_SHOWCHOOSEBUTTON in place of a bar refresh. Music ticks are sent
        // only when a track is selected.
        Message msg = new Message();
        if (!m_showChoose && (current_capture_time / 1000L >= (MIN_CAPTURE_TIME + 300))) {
            msg.what = MESSAGE_SHOWCHOOSEBUTTON;
        } else {
            msg.what = MESSAGE_REFRESHTHUMB;
        }
        m_captureHandler.sendMessage(msg);

        if (m_selectedMusic != null) {
            m_captureHandler.sendEmptyMessage(MESSAGE_UPDATE_MUSIC_TIME);
        }
    }

    /**
     * Starts the new segment's count at zero and adds its empty bar segment.
     */
    @Override
    public void onCaptureRecordingStarted(int deviceIndex) {
        m_each_capture_time_count = 0;
        enterCaptureMode();
    }

    /**
     * Locks the camera switch and adds a zero-width segment that MESSAGE_REFRESHTHUMB widens as
     * recording runs.
     */
    private void enterCaptureMode() {

        m_buttonSwitchFacing.setEnabled(false);

        int childCount = m_thumbnail_view.getChildCount();

        if (childCount > 0) {
            View view = m_thumbnail_view.getChildAt(childCount - 1);
            if (view != null) {
                view.clearAnimation();
            }
        }
        m_currentThumbView = new View(CaptureActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(m_currentThumbView, layoutParams);
    }

    /**
     * Hides the controls and starts writing to a new record file with a GOP size option of 5,
     * passing flag 16 when music is selected and 0 otherwise. Any failure restores the controls.
     * Music starts only after the engine accepts the start.
     */
    private void startRecording() {

        m_liveWindow.setEnabled(false);
        setLayoutVisible(View.INVISIBLE);
        m_captureFilePath = PathUtil.getRecordFilePath();
        if (TextUtils.isEmpty(m_captureFilePath)) {
            restoreAfterRecordFailed();
            return;
        }

        Hashtable<String, Object> recordOptions = new Hashtable<String, Object>();
        recordOptions.put("gopsize", 5);

        if (m_selectedMusic != null) {
            if (!m_streamingContext.startRecording(m_captureFilePath, 16, recordOptions)) {
                restoreAfterRecordFailed();
                return;
            }

        } else {
            if (!m_streamingContext.startRecording(m_captureFilePath, 0, recordOptions)) {
                restoreAfterRecordFailed();
                return;
            }
        }

        m_each_capture_time_count = 0;
        //有音乐时同步播放
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.setPlayWhenReady(true);
        }
    }

    /**
     * Undoes what startRecording and the record tap changed when a start fails.
     */
    private void restoreAfterRecordFailed() {
        setLayoutVisible(View.VISIBLE);
        updateCaptureState();
        setCaptureEnabled(true);
        m_liveWindow.setEnabled(true);
    }

    /**
     * Turns the label of each listed permission white on the permission layout.
     */
    private void showPessionColor(List<String> permisions) {
        for (String permision : permisions) {
            switch (permision) {
                case Manifest.permission.CAMERA:
                    m_capturePermissonButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    m_audioPermissonButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    m_localPermissonButton.setTextColor(getResources().getColor(R.color.colorWhite));
                    break;
            }
        }
    }

    /**
     * Reads zoom support for the device: m_scaleFactor is a tenth of the maximum and at least 1,
     * so a maximum of 99 gives 9 and a maximum of 5 gives 1.
     */
    private void updateSettingsWithCapability(int deviceIndex) {
        m_capability = m_streamingContext.getCaptureDeviceCapability(deviceIndex);
        if (m_capability == null) {
            return;
        }
        if (m_capability.supportZoom) {
            m_maxZoomValue = m_capability.maxZoom;
            m_scaleFactor = m_maxZoomValue / 10;
            if (m_scaleFactor < 1) {
                m_scaleFactor = 1;
            }

        } else {
            Log.e(TAG, "该设备不支持缩放");
        }

    }

    /**
     * Time is up when the total reaches the limit, or when the bar's children already fill its
     * width, which can happen first because separators also take space.
     */
    private boolean checkTimeIsUp() {
        if (m_capture_time_count_all / 1000L >= MAX_MODE_TIME) {
            return true;
        }
        // 进度条已被占满也视为时间已到
        int totalWidth = 0;
        for (int i = 0; i < m_thumbnail_view.getChildCount(); i++) {
            totalWidth += m_thumbnail_view.getChildAt(i).getWidth();
        }
        return totalWidth >= m_thumbnail_view.getWidth();
    }

    /**
     * After a delete, the bar ends in a segment with no separator; the next action calls this to
     * add the separator back and clear canDeleteVideo. Without a pending delete it does nothing.
     */
    private void addViewAfterCancelDelete() {
        if (canDeleteVideo) {
            if (m_thumbnail_view != null) {
                canDeleteVideo = false;
                m_currentThumbView = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
                if (m_currentThumbView == null) {
                    return;
                }
                m_currentThumbView.clearAnimation();

                //添加分割视图
                View pointView = new View(CaptureActivity.this);
                LinearLayout.LayoutParams pointLayoutParams = new LinearLayout.LayoutParams(CaptureAndEditUtil.dip2px(CaptureActivity.this, 2), LinearLayout.LayoutParams.MATCH_PARENT);
                m_thumbnail_view.addView(pointView, pointLayoutParams);
                pointView.setBackgroundColor(ContextCompat.getColor(this, R.color.nv_white));
                pointView.startAnimation(m_alphaAnimation);
            }
        }
    }

    private int m_zoomValue = 0;
    /**
     * Time of the last zoom gesture change; taps and swipes within 100 ms of it are ignored, and
     * drag zoom waits 30 ms between steps.
     */
    private long mStartTime;

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Focuses and meters on a square around the tap when the camera supports either. The square is
     * only placed when it fits inside the live window; a tap near an edge (x under 50 with a 100
     * px square) leaves the region empty, yet focus and exposure are still requested and the fade
     * still runs.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (System.currentTimeMillis() - mStartTime < 100) {
            return false;
        }

        if (m_capability == null) {
            return true;
        }

        if (!m_capability.supportAutoFocus && !m_capability.supportAutoExposure) {
            return true;
        }

        float imageViewLength = m_imageAutoFocusRect.getWidth();
        float imageViewHalfLength = imageViewLength / 2.0f;

        float x = e.getX();
        float y = e.getY();
        RectF normalizedRoi = new RectF();

        if (x - imageViewHalfLength >= 0.0f && x + imageViewHalfLength <= m_liveWindow.getWidth() &&
                y - imageViewHalfLength >= 0.0f && y + imageViewHalfLength <= m_liveWindow.getHeight()) {
            m_imageAutoFocusRect.setX(x - imageViewHalfLength);
            m_imageAutoFocusRect.setY(y - imageViewHalfLength);
            float left = m_imageAutoFocusRect.getX();
            float top = m_imageAutoFocusRect.getY();
            normalizedRoi.set(left, top, left + imageViewLength, top + imageViewLength);
        }
        if (m_capability.supportAutoFocus) {
            m_streamingContext.startAutoFocus(normalizedRoi);
        }
        if (m_capability.supportAutoExposure) {
            m_streamingContext.setAutoExposureRect(normalizedRoi);
        }
        m_imageAutoFocusRect.startAnimation(m_focusAnimation);
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent eStart, MotionEvent eEnd, float distanceX, float distanceY) {
        return false;
    }

    /**
     * Horizontal swipes cycle m_fxIndex through the filter list, wrapping at both ends: index 9 of
     * 10 moves to 0 on a left swipe, and 0 moves to 9 on a right swipe. Only the index and the
     * draft change here. Swipes are ignored while mIsHasFilterVisibleList is true, while
     * recording, within 100 ms of a zoom, or when no index is set.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        if (mIsHasFilterVisibleList) {
            return true;
        }

        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return false;
        }

        if (System.currentTimeMillis() - mStartTime < 100) {
            return false;
        }

        if (m_fxIndex == -1) {
            return false;
        }
        if (e1 == null) {
            return false;
        }
        if (e2 == null) {
            return false;
        }
        boolean changeFx = false;
        if ((e1.getX() - e2.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            changeFx = true;
            if (m_fxIndex >= (mFilterItemInfoList.size() - 1)) {
                m_fxIndex = 0;
            } else {
                if (mFilterItemInfoList.size() > 1) {
                    m_fxIndex = m_fxIndex + 1;
                }
            }
        } else if ((e2.getX() - e1.getX()) > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            changeFx = true;
            if (m_fxIndex == 0) {
                m_fxIndex = mFilterItemInfoList.size() - 1;
            } else {
                if (mFilterItemInfoList.size() > 1) {
                    m_fxIndex = m_fxIndex - 1;
                }
            }
        }

        if (changeFx) {
            saveDraftToLocal();
            return true;
        }

        return false;
    }

    /**
     * Zooms during recording with vertical drags: up multiplies by 1.1 and adds 1 (20 becomes 23),
     * down multiplies by 0.9 (20 becomes 18). Steps are at least 30 ms apart and values above the
     * maximum or below 0 are dropped. Only m_recZoomValue changes, so stopRecording can ease back
     * to the pinch zoom.
     */
    @Override
    public void onDrag(PointF startPoint, PointF endPoint) {

        if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }

        if (m_capability == null) {
            return;
        }

        if (!m_capability.supportZoom) {
            return;
        }

        float offset = endPoint.y - startPoint.y;

        if (Math.abs(offset) < DRAG_MIN_DISTANCE) {
            return;
        }
        if (System.currentTimeMillis() - mStartTime > 30) {
            if (offset == 0) return;
            int zoomValue;
            if (offset < 0) {
                zoomValue = ((int) (m_recZoomValue * 1.1f)) + 1;
            } else {
                zoomValue = (int) (m_recZoomValue * 0.9);
            }

            mStartTime = System.currentTimeMillis();
            if (zoomValue > m_maxZoomValue || zoomValue < 0) {
                return;
            }
            m_recZoomValue = zoomValue;
            m_streamingContext.setZoom(zoomValue);
        }

    }

    @Override
    public void onTouchDown(PointF startPoint) {

    }

    /**
     * Releasing the record control stops recording; a pending wait-to-record first shows a prompt
     * while time remains.
     */
    @Override
    public void onTouchUp() {

        if (m_waitToRecord && (m_capture_time_count_all / 1000L) < MAX_MODE_TIME) {
            com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil.showToast(this, "按住进行拍摄");
            m_waitToRecord = false;
        }
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }

    }

    /**
     * Pinch zoom from m_zoomValue: spreading adds 1 after scaling so zoom can leave 0 (10 with
     * factor 1.05 gives 11), and pinching scales down. Both zoom fields take the new value, so
     * m_zoomRunnable has nothing to undo afterwards.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (m_capability == null) {
                return false;
            }
            if (false == m_capability.supportZoom) {
                return false;
            }

            float factor = detector.getScaleFactor();
            int zoomvalue = 0;
            if (factor >= 1.0f) {
                zoomvalue = (int) (m_zoomValue * factor) + 1;
            } else {
                zoomvalue = (int) (m_zoomValue * factor);
            }
            if (zoomvalue > m_maxZoomValue || zoomvalue < 0) {
                return false;
            }

            m_zoomValue = zoomvalue;
            m_recZoomValue = zoomvalue;
            m_streamingContext.setZoom(m_zoomValue);
            mStartTime = System.currentTimeMillis();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mStartTime = System.currentTimeMillis();
        }
    }

    private void startPermissionsActivity(int requestCode, String... permission) {
        PermissionsActivity.startActivityForResult(this, requestCode, permission);
    }


    /**
     * Starts the chained permission flow: the list is replaced by what checkPermission returns,
     * and an empty result starts the preview at once; otherwise the first entry is requested and
     * askPermission carries the chain on.
     */
    private void firstRequestPermission(int requestCode, List<String> permissions) {
        if (mPermissionsChecker == null) {
            return;
        }

        requestPermissionPosition = 0;
        ALL_REQUEST_PEMISSION = mPermissionsChecker.checkPermission(permissions);

        if (ALL_REQUEST_PEMISSION.isEmpty()) {
            CapturePerviewStart();
        } else {
            startPermissionsActivity(getCodeInPermission(ALL_REQUEST_PEMISSION.get(0)), ALL_REQUEST_PEMISSION.get(0));
        }


    }

    /**
     * Marks permission granted, hides the permission layout, starts the preview and resets filter
     * effects.
     */
    private void CapturePerviewStart() {
        m_permissionGranted = true;
        m_permissionLayout.setVisibility(View.GONE);
        startCapturePreview(false);
        resetFxInCapture();
    }

    private int requestPermissionPosition = 0;

    /**
     * Requests one permission if it is missing; when storage is already granted it starts the
     * preview instead.
     */
    private void requestPermission(int requestCode, String... permission) {

        if (mPermissionsChecker == null) {
            return;
        }

        boolean lacksPermission = mPermissionsChecker.lacksPermissions(permission);
        if (lacksPermission) {
            startPermissionsActivity(requestCode, permission);
        } else {
            if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {
                CapturePerviewStart();
            }
        }
    }

    /**
     * Continues the permission chain after PermissionsActivity returns. A camera denial shows the
     * permission layout and keeps the preview off. Camera or audio grants start the preview and
     * request the next list entry by requestPermissionPosition; a storage grant reloads the filter
     * list.
     */
    private void askPermission(int requestCode, int resultCode) {

        //权限被拒绝
        if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
            switch (requestCode) {
                case REQUEST_CAMERA_PERMISSION_CODE:
                    m_permissionGranted = false;
                    showPessionColor(ALL_REQUEST_PEMISSION);
                    m_permissionLayout.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_RECORD_AUDIO_PERMISSION_CODE:
                // An audio or storage denial still starts the preview. An audio denial then asks
                // for storage.
                case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE:
                    m_permissionGranted = true;
                    m_permissionLayout.setVisibility(View.GONE);
                    startCapturePreview(false);
                    resetFxInCapture();
                    if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION_CODE) {
                        requestPermission(REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE, WRITE_EXTERNAL_STORAGE);
                    }
                    break;

            }
        } else {
            switch (requestCode) {
                case REQUEST_CAMERA_PERMISSION_CODE:
                case REQUEST_RECORD_AUDIO_PERMISSION_CODE:
                    requestPermissionPosition++;
                    m_permissionGranted = true;
                    m_permissionLayout.setVisibility(View.GONE);
                    startCapturePreview(false);
                    resetFxInCapture();
                    if (requestPermissionPosition < ALL_REQUEST_PEMISSION.size()) {
                        requestPermission(getCodeInPermission(ALL_REQUEST_PEMISSION.get(requestPermissionPosition)), ALL_REQUEST_PEMISSION.get(requestPermissionPosition));
                    }
                    break;
                case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE:
                    initFilterList();
                    break;
            }
        }
    }

    /**
     * Fetches sticker categories of type 10 asynchronously, shows them as tabs, and caches them to
     * prop_ms.json with empty item data. A JSON parse error shows its own message; other errors
     * show the network error text.
     */
    private void getFaceCategoryFromHttp() {
        ArrayList<OkHttpClientManager.Param> list = new ArrayList<>();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("type", String.valueOf(10));
        list.add(param);
        RequestUtils.getInstance().postAsyn("https://api.example/api/material/v1/AppMaterialAction!getMaterialCategoryV2.do?", new RequestUtils.DataResultCallback<MaterialCategoryResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if ((e instanceof JsonParseException)) {
                    com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil.showToast(getBaseContext(), e.getMessage());
                } else {
                    com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil.showToast(getBaseContext(), getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(MaterialCategoryResult materialCategoryResult) {
                if (materialCategoryResult == null) {
                    return;
                }

                if (materialCategoryResult.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    MaterialCategoryResult.Result result = materialCategoryResult.getResult();
                    if (result == null) {
                        return;
                    }

                    List<FaceType> data = result.getData();
                    if (data != null) {
                        m_faceStickerTabPager.setTitleList(data);
                        //缓存道具分类

                        PropsInfoCache propsInfoCache = PropsInfoCache.instance();
                        List<MaterialCacheInfo> cacheTagsLists = new ArrayList<>();
                        for (FaceType faceType : data) {
                            MaterialCacheInfo bean = new MaterialCacheInfo();
                            bean.setMaterialType(faceType);
                            bean.setData(null);
                            cacheTagsLists.add(bean);
                        }
                        propsInfoCache.setFaceListsCache(cacheTagsLists);
                        CaptureAndEditUtil.saveDraft("prop_ms.json", propsInfoCache);
                    }
                }
            }
        }, list);
    }

    /**
     * Shows cached categories from prop_ms.json before the network request returns; nothing
     * happens when no cache exists.
     */
    private void readFaceTypeFromCache() {
        Type typeOfT = new TypeToken<PropsInfoCache>() {
        }.getType();
        PropsInfoCache cacheData = (PropsInfoCache) CaptureAndEditUtil.readFileInfo(this, "prop_ms.json", typeOfT);
        if (cacheData != null) {
            List<MaterialCacheInfo> faceCacheList = cacheData.getFaceCacheList();
            List<FaceType> tagLists = new ArrayList<>();
            for (MaterialCacheInfo materialCacheInfo : faceCacheList) {
                tagLists.add(materialCacheInfo.getMaterialType());
            }
            m_faceStickerTabPager.setTitleList(tagLists);
        }
    }

    /**
     * The record button shows the pause image only while the engine is recording, and the play
     * image in every other state.
     */
    @Override
    public void onStreamingEngineStateChanged(int state) {
        if (state != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            m_recordButton.setBackgroundResource(R.mipmap.play);
        } else {
            m_recordButton.setBackgroundResource(R.mipmap.pause);
        }
    }
}
