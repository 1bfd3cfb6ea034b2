/*
 * Drives the camera screen. It connects the shared streaming context to the live window, records
 * video segments or takes photos, and hands the collected clips to the host through
 * OnCaptureListener.onNext. Kept clips live in three aligned pieces of state: m_videoClipList,
 * m_recordTimeList and m_capture_time_count_all. They are mirrored in mThumbnailView as segment
 * views separated by 2 dp white bars. initView must run before initData, which wires callbacks and
 * defers updateViewState by 100 ms; onResume then starts preview. Engine callbacks feed
 * CaptureHandler, which grows the progress bar, checks music position and stops recording at the
 * mode's limit.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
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


import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;
import com.cn.ralvazo.jdy.Bean.MaterialCategoryResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.SelectMusicActivity;
import com.cn.ralvazo.jdy.captureAndEdit.SelectVideoAndImageActivity;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.PropItemData;
import com.cn.ralvazo.jdy.captureAndEdit.beauty.BeautyView;
import com.cn.ralvazo.jdy.captureAndEdit.cache.PropsInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.dualcapture.FilterListView;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterItemInfo;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.view.CaptureView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.presenter.CapturePresenter;
import com.cn.ralvazo.jdy.captureAndEdit.sticker.FaceStickerTabPager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DialogUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.LinearGradientUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaScannerUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NVConstants;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvsStreamingContextWrap;
import com.cn.ralvazo.jdy.captureAndEdit.utils.OrientationDetector;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PhotoRecButton;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RecButton;
import com.cn.ralvazo.jdy.captureAndEdit.utils.Rotate3dAnimation;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeDownView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.interfaces.OnMediaListener;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.gson.JsonParseException;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.ScreenUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Request;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;


/**
 * Registers itself with the streaming context in initCapture for device, recording-duration,
 * recording-started and engine-state callbacks. The gesture listener methods are fed by the
 * live-window touch listener installed in setControlListener.
 */
public class CaptureFragment extends BaseMvpFragment<CapturePresenter> implements CaptureView, NvsStreamingContext.CaptureDeviceCallback, GestureDetector.OnGestureListener, RecButton.OnTouchListener, NvsStreamingContext.CaptureRecordingDurationCallback, NvsStreamingContext.CaptureRecordingStartedCallback, NvsStreamingContext.StreamingEngineCallback {
    private final static String TAG = "CaptureActivity";
    /**
     * What codes for CaptureHandler; MESSAGE_QUIT_CLEAR_DATA is handled by CaptureActivityHandler
     * instead.
     */
    private static final int MESSAGE_REFRESHTHUMB = 1;
    private static final int MESSAGE_STARTRECORDING = 2;
    private static final int MESSAGE_STOPRECORDING = 3;
    private static final int MESSAGE_ONLYSTOPRECORDINGCONTEXT = 20;
    private static final int MESSAGE_SHOWCHOOSEBUTTON = 4;
    private static final int MESSAGE_UPDATE_MUSIC_TIME = 18;
    private static final int MESSAGE_QUIT_CLEAR_DATA = 304;
    private static final int capture_video_duaration_15_second = 15;
    private static final int capture_video_duaration_60_second = 60;
    /**
     * Minimum total length in milliseconds before the ready button turns on. Stored durations are
     * 1000 times larger than these millisecond values, so every comparison divides them by 1000
     * first: a total held as 3,200,000 is compared as 3200 >= 3000.
     */
    private static final int MIN_CAPTURE_TIME = 3 * 1000;
    private static final long MIN_CAPTURE_EACH_TIME = 300;

    /**
     * Horizontal travel in pixels a fling must exceed to step the filter index; any nonzero
     * horizontal speed passes FLING_MIN_VELOCITY.
     */
    private static final int FLING_MIN_DISTANCE = 150;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Limits in milliseconds. MAX_MODE_TIME is the one the progress bar and checkTimeIsUp use; it
     * takes MAX_CAPTURE_TIME in video modes and MAX_PHOTO_TIME in photo mode.
     */
    private int MAX_CAPTURE_TIME = capture_video_duaration_15_second * 1000;
    private int MAX_PHOTO_TIME = capture_video_duaration_15_second * 1000;
    private int MAX_MODE_TIME = capture_video_duaration_15_second * 1000;       // 默认15秒拍摄
    private final int MINZOOMVALUE = 0;

    /**
     * Request code for SelectMusicActivity; onActivityResult reads the chosen MusicInfo only for
     * this code with RESULT_OK.
     */
    private static final int START_ACTIVITY_REQUESTCODE = 3;

    // 拍摄模式
    private static final int RECORD_PHOTO = 1;
    private static final int RECORD_15 = 2;
    private static final int RECORD_60 = 3;

    private OnCaptureListener mOnCaptureListener;
    private OnMediaListener mMediaListener;
    public androidx.appcompat.app.AlertDialog m_dialog = null;
    /**
     * Closes the mode-switch dialog on a back key press. Returning false leaves the key to the
     * dialog's default handling as well.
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
     * Current mode: RECORD_PHOTO, RECORD_15 or RECORD_60. It decides which button set
     * setCaptureModeViewVisible shows and which limit MAX_MODE_TIME takes.
     */
    private int mRecordMode = RECORD_15;
    /**
     * Vertical drags shorter than this many pixels are ignored by onDrag.
     */
    private static final int DRAG_MIN_DISTANCE = 5;
    private static final String PACKAGE_URL = "package:";

    /**
     * Indexes passed to setSpeedType; each maps to a fixed factor in m_speed, from 0.35 for SLOWER
     * up to 2.0 for FASTER.
     */
    public static final int SPEED_TYPE_SLOWER = 0;
    public static final int SPEED_TYPE_SLOW = 1;
    public static final int SPEED_TYPE_STANDARD = 2;
    public static final int SPEED_TYPE_FAST = 3;
    public static final int SPEED_TYPE_FASTER = 4;

    private ObjectAnimator anim;
    private ObjectAnimator backanim;

    private ImageView m_FuButton;
    private ImageView m_point;
    private TextView m_photo;
    private TextView m_record60Second;
    private TextView m_record15Second;
    private LinearLayout m_captureMode;

    private FaceStickerTabPager m_faceStickerTabPager;

    private LinearLayout m_fuSelect;

    private ImageView m_recordButton;
    private ImageView m_readyButton;
    private RelativeLayout m_capLayout;
    private PhotoRecButton m_photoRecButton;

    private LinearLayout m_filterLayout;
    private LinearLayout m_speedButtonLayout;
    private RelativeLayout m_bottomOperationLayout;
    private Rotate3dAnimation openAnimation;

    private RelativeLayout m_main;
    private LinearLayout m_switchFacingLayout;
    private LinearLayout m_speedLayout;
    private LinearLayout m_flashLayout;
    private LinearLayout m_beautyLayout;
    private LinearLayout m_musicLayout;
    private LinearLayout m_countDownLayout;
    private ImageView m_musicButton;
    private LinearLayout m_interval_point;

    private Button m_plocalButton;
    private Button m_pcloseButton;
    private TextView m_capturePermissonButton;
    private TextView m_audioPermissonButton;
    private TextView m_localPermissonButton;
    private Button m_buttonSlower;
    private Button m_buttonSlow;
    private Button m_buttonStandard;
    private Button m_buttonFast;
    private Button m_buttonFaster;
    private TimeDownView m_countDownTextView;
    private RelativeLayout m_permissionLayout;
    private LinearLayout m_functionButtonLayout;

    private NvsLiveWindowExt mLiveWindow;

    private LinearLayout mThumbnailView;
    private ImageView m_buttonSwitchFacing;
    private Button mCloseButton;
    private ImageView m_flashButton;
    private ImageView m_beautyButton;
    private ImageView m_countDownButton;
    private Button m_deleteButton;

    /**
     * Focus indicator that onSingleTapUp moves to the tap and fades out with m_focusAnimation.
     */
    private ImageView m_imageAutoFocusRect;
    private AlphaAnimation m_focusAnimation;
    private AlphaAnimation m_alphaAnimation;
    private AlphaAnimation m_deleteAlphaAnimation;
    private PoiItem mCurAMapLocation;
    /**
     * Index of the device previewed and recorded. The switch button toggles it between 0 and 1,
     * and initCapture restores it from TimelineData.
     */
    private int m_currentDeviceIndex;
    private GestureDetector m_gestureDetector;
    private ScaleGestureDetector m_scaleGestureDetector;
    private NvsStreamingContext mStreamingContext;
    /**
     * Capabilities of the current device, filled by updateSettingsWithCapability. It is null after
     * a camera switch until the new device reports ready, and taps, pinch zoom and drag zoom do
     * nothing while it is null.
     */
    private NvsStreamingContext.CaptureDeviceCapability m_capability = null;
    /**
     * True when the screen continues a saved draft. It makes updateViewState rebuild clips from
     * TimelineData, keeps clip files when a clip is deleted, and routes back-press to a confirm
     * dialog.
     */
    private boolean mFromDraft = false;
    private OrientationDetector m_orientation;
    /**
     * Handler bound to the looper of the thread that builds the fragment; it runs recording
     * messages and the zoom easing runnable.
     */
    private CaptureHandler mCaptureHandler = new CaptureHandler(this);
    private HandlerThread mHandlerThread;

    /**
     * Whether the ready button is active. Its background alpha, 255 for active and 100 for
     * inactive, always changes together with this flag.
     */
    private boolean m_showChoose = false;

    /**
     * Segment view grown during recording, or the child last picked by the delete and re-add
     * logic.
     */
    private View m_currentThumbView;
    private LinearGradientUtil m_linearGradient;

    private String m_photoPath;

    /**
     * Receives AR setup results from the background HandlerThread and the message sent after draft
     * cleanup.
     */
    private CaptureActivityHandler mHandler = new CaptureActivityHandler(this);
    private static final int INIT_ARSCENE_COMPLETE_CODE = 201;
    private static final int INIT_ARSCENE_FAILURE_CODE = 202;

    /**
     * 草稿相关
     */
    private final SaveFileRunable mSaveFileRunable = new SaveFileRunable();
    private final boolean isSaveDraftToLocal = false;

    /**
     * Cleared when recording starts. On touch up, if it is still set and time remains, a hint
     * toast shows.
     */
    private boolean m_waitToRecord = false;
    private boolean m_permissionGranted = true;
    /**
     * Not set by deleteVideoOrPic, which removes the trailing separator and the last segment at
     * once, so the strip still ends on the previous segment's separator. While it stays false,
     * addViewAfterCancelDelete, called by the next record, flash, beauty, switch or countdown
     * action, adds no separator.
     */
    private boolean canDeleteVideo = false;
    private boolean m_hasRecordVideo = false;

    private static final int ENTER_INTO_LOCAL_VIDEO_PAGE = 102;
    private boolean isFirstCloseSticker = true;
    public boolean m_speedControlVisible = false;
    public boolean mPhotoSpeedControlVisible = true;
    /**
     * Position of the active filter in mFilterItemInfoList, or -1 for none. A value of 0 or more
     * means a non-AR capture effect is installed and must be removed before another is appended.
     */
    private int mFilterSelectPos = -1;
    private boolean mIsHasFilterVisibleList = true;
    private AlertDialog mBeautifyDialog;
    private BeautyView mBeautyView;
    private AlertDialog mFilterDialog;
    private FilterListView mFilterListView;
    /**
     * Speed factor set by setSpeedType. Clip durations are divided by it, so 4 s of real recording
     * counts as 2 s at 2.0 and as 8 s at 0.5 toward the limit.
     */
    private float m_speed = 1.0f;
    private String m_fxName = "None";
    private int m_fxIndex = -1;
    private ArrayList<FilterItemInfo> mFilterItemInfoList = new ArrayList<>();
    /**
     * The one AR scene capture effect made by initSceneFaceEffect. It stays null until AR setup
     * succeeds, and props and beauty values are not applied while it is null.
     */
    private NvsCaptureVideoFx mArSceneFaceEffect;
    private boolean m_isSwitchingCamera = false;
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * Time of the last zoom change. Taps and flings within 100 ms of it are ignored, and drag zoom
     * waits 30 ms between steps.
     */
    private long mStartTime;
    /**
     * Zoom level actually applied. Drag zoom moves it during recording, while m_zoomValue holds
     * the pinch level that m_zoomRunnable eases back to.
     */
    private int m_recZoomValue = 0;

    private IosDialog mDialog;
    /**
     * Sum of m_recordTimeList, the speed-adjusted length of all kept clips.
     * m_each_capture_time_count is the length of the segment being recorded, kept apart until
     * stopRecording adds it.
     */
    private long m_capture_time_count_all = 0;
    private long m_each_capture_time_count = 0;

    /**
     * Kept clips in recording order. Index i matches m_recordTimeList index i and the i-th segment
     * in mThumbnailView, and deleteVideoOrPic removes the last entry of each.
     */
    private ArrayList<ClipInfo> m_videoClipList = new ArrayList<>();
    private ArrayList<Long> m_recordTimeList = new ArrayList<>();
    /**
     * Upper bound for zoom, taken from the device capability when zoom is supported.
     */
    private int m_maxZoomValue = 0;
    private int m_scaleFactor = 0;
    /**
     * Background music for the session. While it is non-null, recording passes a different flag to
     * the engine and the player is started and checked against trimOut.
     */
    private MusicInfo m_selectedMusic;

    private TimelineData mTimelineData = TimelineData.instance();
    private int m_zoomValue = 0;
    /**
     * 逐步将缩放值过渡到目标缩放值
     */
    public Runnable m_zoomRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the repost chain once the target is reached.
            if (m_recZoomValue == m_zoomValue) {
                return;
            }
            if (m_recZoomValue > m_zoomValue) {
                m_recZoomValue *= 0.9f;
                if (m_recZoomValue < m_zoomValue) {
                    m_recZoomValue = m_zoomValue;
                }
            } else {
                m_recZoomValue = (int) (m_recZoomValue * 1.1f) + 1;
                if (m_recZoomValue > m_zoomValue) {
                    m_recZoomValue = m_zoomValue;
                }
            }
            mStreamingContext.setZoom(m_recZoomValue);
            mCaptureHandler.postDelayed(this, 1);
        }
    };
    /**
     * Output path of the segment being recorded; stopRecording reads its file info to decide
     * whether to keep it.
     */
    private String m_captureFilePath = null;
    private SimpleExoPlayer m_exoPlayer;

    /**
     * Duration in ms and depth for both halves of the camera-switch rotation. centerX and centerY
     * are set to the screen center before the animation is first built.
     */
    private int duration = 400;
    private int depthZ = 400;
    private int centerX;
    private int centerY;
    /**
     * The first opening of the prop panel loads categories from cache and network; later openings
     * skip both.
     */
    private boolean isFirstLoadProp = true;
    private boolean m_isSwitchCameraAnimation = false;

    /**
     * Page index of the prop picker, saved to the draft as the prop type.
     */
    private int m_propType = 0;
    /**
     * Path of the applied prop package, or "None" after the picker's position 0 is applied.
     */
    private String m_selectPropPath = "None";
    /**
     * Number of 3-second slots in the current limit: 15 s gives 5 and 60 s gives 20. It sizes
     * photo segments, places the interval marker and caps the photo count.
     */
    private int mDivisor = 5;

    /**
     * Set when human-detection setup succeeds on the background thread; beauty changes reach the
     * AR effect only after this.
     */
    private boolean arSceneFinished = false;
    private boolean initARSceneing = true;
    /**
     * Result of NvsStreamingContext.hasARModule; only the value 1 enables the AR model setup and
     * beauty updates.
     */
    private int mCanUseARFaceType = 1;

    /**
     * Takes seconds and also makes the new value the active mode limit; only the video-mode paths
     * call it.
     */
    private void setMaxCaptureDurtion(int time) {
        MAX_CAPTURE_TIME = time * 1000;
        MAX_MODE_TIME = MAX_CAPTURE_TIME;
    }

    /**
     * The photo limit follows the configured capture duration in seconds. MAX_MODE_TIME is left
     * alone here; enterPhotoMode sets it.
     */
    private void setMaxPhotoDurtion() {
        MAX_PHOTO_TIME = Util.getCaptureDurtion() * 1000;
    }

    /**
     * 退出前清空草稿目录
     */
    private void clearCurrentDraft() {
        // Runs the file cleanup off the main thread, then posts MESSAGE_QUIT_CLEAR_DATA so
        // closeActivity runs on mHandler's thread after the files are gone.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                quitClearDraftDir();
                mHandler.sendEmptyMessage(MESSAGE_QUIT_CLEAR_DATA);
            }
        });
    }

    /**
     * 退出时（系统返回、点击关闭）清除草稿内容
     */
    private void quitClearDraftDir() {
        // Deletes the current draft and its directory contents and empties the shared
        // TimelineData, so a later capture starts from nothing.
        DraftUtils.deleteCurrentDraft();
        DraftUtils.clearDraftDirectory();
        mTimelineData.clearTimelineData();
    }

    /**
     * Removes the last clip: its segment, its file (unless from a draft), its entries in both
     * lists and its share of the total. It then recomputes the music start and refreshes buttons.
     * Example strip with two clips: [seg, sep, seg, sep]. The even count means a trailing
     * separator, which goes first; the second segment follows, leaving [seg, sep] with that
     * separator blinking.
     */
    private void deleteVideoOrPic() {
        int size = m_videoClipList.size();
        int index = size - 1;
        // Nothing left to delete, so only the button state is reset.
        if (size <= 0) {
            m_hasRecordVideo = false;
            m_deleteButton.setVisibility(View.GONE);
            return;
        }

        // An even child count means the strip ends with a separator after the last segment.
        // Dropping it first makes the next removal hit the segment itself.
        if (mThumbnailView.getChildCount() % 2 == 0) {
            m_currentThumbView = mThumbnailView.getChildAt(mThumbnailView.getChildCount() - 1);
            if (m_currentThumbView != null) {
                m_currentThumbView.clearAnimation();
                mThumbnailView.removeView(m_currentThumbView);
            }
        }
        m_currentThumbView = mThumbnailView.getChildAt(mThumbnailView.getChildCount() - 1);
        if (m_currentThumbView != null) {
            m_currentThumbView.startAnimation(m_deleteAlphaAnimation);
            m_currentThumbView.clearAnimation();
            mThumbnailView.removeView(m_currentThumbView);
        }

        if (index >= 0) {
            ClipInfo clipInfo = m_videoClipList.get(index);
            if (clipInfo != null) {
                String filePath = clipInfo.getFilePath();
                // Draft clips keep their files; fresh ones are deleted on a separate thread so
                // file IO stays off the calling thread.
                if (!mFromDraft) {
                    new Thread() {
                        @Override
                        public void run() {
                            com.cn.ralvazo.jdy.utils.PathUtils.deleteFile(filePath);
                        }
                    }.start();
                }
                m_videoClipList.remove(index);
                // With no clips left, the music button turns fully opaque again and the host is
                // told it may show its media tab.
                if (m_videoClipList.isEmpty()) {
                    m_musicButton.setImageAlpha(255);
                    if (mMediaListener != null) {
                        mMediaListener.onMediaTab(true);
                    }
                }
            }
        }
        // The time list can be shorter than the clip list when a draft clip had no readable file
        // info, hence the size check before indexing.
        if (m_recordTimeList.size() > index) {
            long time = m_recordTimeList.get(index);
            m_recordTimeList.remove(index);
            m_capture_time_count_all -= time;
            if (m_exoPlayer != null && m_selectedMusic != null) {
                // Music start follows the remaining total: trimIn plus total / 1000. With trimIn 0
                // and 6,000,000 left that is 6000; a negative value is clamped to 0.
                long startTime = m_selectedMusic.getTrimIn() + m_capture_time_count_all / 1000;
                if (startTime < 0) {
                    startTime = 0;
                }
                m_exoPlayer.seekTo(startTime);
                m_exoPlayer.setPlayWhenReady(false);
            }
        }
        // Blinks the separator that now ends the strip.
        if (mThumbnailView.getChildCount() > 1) {
            mThumbnailView.getChildAt(mThumbnailView.getChildCount() - 1).startAnimation(m_alphaAnimation);
        }
        if (mRecordMode == RECORD_PHOTO) {
            updatePhotoState();
        } else {
            updateCaptureState();
        }
    }

    /**
     * Puts back, once, a separator after the last segment when the user moves on to another
     * action. It does nothing unless canDeleteVideo is set, which deleteVideoOrPic does not do.
     */
    private void addViewAfterCancelDelete() {
        if (canDeleteVideo && mThumbnailView != null) {
            canDeleteVideo = false;
            m_currentThumbView = mThumbnailView.getChildAt(mThumbnailView.getChildCount() - 1);
            if (m_currentThumbView == null) {
                return;
            }
            m_currentThumbView.clearAnimation();
            View view = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(getActivity(), 2), ViewGroup.LayoutParams.MATCH_PARENT);
            mThumbnailView.addView(view, layoutParams);
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nv_white));
            view.startAnimation(m_alphaAnimation);
        }
    }

    /**
     * Switches the limit, mode labels, marker and buttons to photo. Callers reset clip data and
     * thumbnails separately.
     */
    private void enterPhotoMode() {
        mRecordMode = RECORD_PHOTO;
        MAX_MODE_TIME = MAX_PHOTO_TIME;
        setCaptureModeViewAlpha(m_photo);
        setPointInPhotoOrVideo(true);
        setCaptureModeViewVisible(mRecordMode);
    }

    /**
     * Posts a category request with type 10. On a response with code 1 it fills the picker tabs
     * and rewrites prop_ms.json with one cache entry per category and no item data, which
     * readFaceTypeFromCache reads on a later opening.
     */
    private void getFaceCategoryFromHttp() {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("type", String.valueOf(10));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.content-platform.example/mi/app/api/material/v1/AppMaterialAction!getMaterialCategoryV2.do?",
                new RequestUtils.DataResultCallback<MaterialCategoryResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A parse failure shows its own message; any other error shows the generic
                        // network-error text.
                        if (e instanceof JsonParseException) {
                            ToastUtils.showShort(e.getMessage());
                        } else {
                            ToastUtils.showShort(getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(MaterialCategoryResult response) {
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            MaterialCategoryResult.Result result = response.getResult();
                            if (result == null) {
                                return;
                            }
                            List<FaceType> faceTypes = result.getData();
                            if (faceTypes != null) {
                                m_faceStickerTabPager.setTitleList(faceTypes);
                                // 缓存道具分类
                                PropsInfoCache propsInfoCache = PropsInfoCache.instance();
                                List<MaterialCacheInfo> cacheInfos = new ArrayList<>();
                                for (FaceType faceType : faceTypes) {
                                    MaterialCacheInfo cacheInfo = new MaterialCacheInfo();
                                    cacheInfo.setMaterialType(faceType);
                                    cacheInfo.setData(null);
                                    cacheInfos.add(cacheInfo);
                                }
                                propsInfoCache.setFaceListsCache(cacheInfos);
                                TimelineUtil.saveDraft("prop_ms.json", propsInfoCache);
                            }
                        }
                    }
                }, params);
    }

    /**
     * Fills the picker tabs from the prop_ms.json cache written by getFaceCategoryFromHttp. It
     * runs just before the network request, so cached titles appear first and a successful
     * response replaces them.
     */
    private void readFaceTypeFromCache() {
        Type type = new com.google.gson.reflect.TypeToken<PropsInfoCache>() {
        }.getType();
        PropsInfoCache propsInfoCache = com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.readFileInfo(getActivity(), "prop_ms.json", type);
        if (propsInfoCache != null) {
            List<MaterialCacheInfo> faceCacheList = propsInfoCache.getFaceCacheList();
            List<FaceType> faceTypes = new ArrayList<>();
            for (MaterialCacheInfo cacheInfo : faceCacheList) {
                faceTypes.add(cacheInfo.getMaterialType());
            }
            m_faceStickerTabPager.setTitleList(faceTypes);
        }
    }

    /**
     * Builds the beauty dialog and view once; cancelling restores the bottom controls through
     * closeCaptureDialogView. Beauty changes go only to the AR scene effect, and only when the AR
     * module exists and setup has finished.
     */
    private void initBeautifyDialog() {
        mBeautifyDialog = new AlertDialog.Builder(getContext()).create();
        mBeautifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mBeautifyDialog);
            }
        });
        mBeautyView = new BeautyView(getContext());
        mBeautyView.initRecyclerView(getContext());
        mBeautyView.setBeautifyListener(new BeautyView.OnBeautifyListener() {
            @Override
            public void onItemClick(View view, String keyStr, float intensity) {
                if (mCanUseARFaceType == 1) {
                    if (arSceneFinished) {
                        if (mArSceneFaceEffect != null) {
                            mArSceneFaceEffect.setFloatVal(keyStr, intensity);
                        }
                    }
                }
            }
        });
    }

    /**
     * Stops the engine and drops every capture effect before telling the host to close.
     */
    private void closeActivity() {
        if (mStreamingContext != null) {
            mStreamingContext.stop();
            mStreamingContext.removeAllCaptureVideoFx();
        }
        if (mOnCaptureListener != null) {
            mOnCaptureListener.onClose();
        }
    }

    /**
     * Rebuilds recording state from a draft. It copies the music and clips from TimelineData, then
     * adds the length of each clip with a readable file to the time list and total. Video clips
     * (file type 0) count duration / saved speed and select RECORD_15. Photos (type 2) count
     * 3,000,000 and select RECORD_PHOTO, so the last readable clip decides the mode.
     */
    private void initRecordProgressFromDraft() {
        m_selectedMusic = mTimelineData.getM_music();
        m_videoClipList.addAll(mTimelineData.getM_clipInfoArray());
        int fileCount = m_videoClipList.size();
        for (int i = 0; i < fileCount; i++) {
            ClipInfo clipInfo = m_videoClipList.get(i);
            if (clipInfo == null) {
                continue;
            }

            String filePath = clipInfo.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                continue;
            } else {
                NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(filePath);
                if (avFileInfo == null)
                    continue;
                if (avFileInfo.getVideoStreamCount() > 0) {
                    if (avFileInfo.getAVFileType() == 0) {
                        mRecordMode = RECORD_15;
                        float speed = clipInfo.getSpeed();
                        // A clip saved at speed 2.0 whose file reports 6,000,000 counts 3,000,000.
                        long avFiledDuration = (long) (avFileInfo.getDuration() / speed);
                        m_musicButton.setImageAlpha(128);
                        m_recordTimeList.add(avFiledDuration);
                        m_capture_time_count_all += avFiledDuration;
                    } else if (avFileInfo.getAVFileType() == 2) {
                        mRecordMode = RECORD_PHOTO;
                        m_recordTimeList.add((long) MIN_CAPTURE_TIME * 1000);
                        m_capture_time_count_all += MIN_CAPTURE_TIME * 1000;
                    }
                }
            }
        }

        // The limit must match the restored mode before segment widths are computed below.
        if (mRecordMode == RECORD_PHOTO) {
            MAX_MODE_TIME = MAX_PHOTO_TIME;
        } else {
            MAX_MODE_TIME = MAX_CAPTURE_TIME;
        }

        // Each segment is duration / 1000 × bar width / MAX_MODE_TIME wide: with a 1000 px bar and
        // a 15,000 ms limit, a 3,000,000 clip is 200 px. Separators go between segments, and
        // quitCaptureMode(true) adds the trailing one, giving the usual even child count.
        fileCount = m_recordTimeList.size();
        for (int i = 0; i < fileCount; i++) {
            long avFiledDuration = m_recordTimeList.get(i) / 1000;
            int totalWidth = mThumbnailView.getWidth();
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (avFiledDuration * totalWidth / MAX_MODE_TIME), mThumbnailView.getHeight());
            View view = new View(getContext());
            mThumbnailView.addView(view, lp);
            resetThumbViewBg(view);
            if (i != fileCount - 1) {
                View viewP = new View(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(getContext(), 2), ViewGroup.LayoutParams.MATCH_PARENT);
                mThumbnailView.addView(viewP, layoutParams);
                viewP.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.nv_white));
            }
        }
        // Any restored clip adds the trailing separator and asks the host to hide its media tab.
        if (fileCount > 0) {
            quitCaptureMode(true);
            if (mMediaListener != null) {
                mMediaListener.onMediaTab(false);
            }
        }
    }

    /**
     * Registers the callbacks before checking devices, so they are set even when no camera exists.
     * It returns early with no device or when the live window cannot be connected.
     */
    private void initCapture() {
        if (mStreamingContext == null)
            return;
        mStreamingContext.setCaptureDeviceCallback(this);
        mStreamingContext.setCaptureRecordingDurationCallback(this);
        mStreamingContext.setCaptureRecordingStartedCallback(this);
        mStreamingContext.setStreamingEngineCallback(this);
        if (mStreamingContext.getCaptureDeviceCount() == 0)
            return;
        if (!mStreamingContext.connectCapturePreviewWithLiveWindowExt(mLiveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with livewindow!");
            return;
        }
        if (mStreamingContext.getCaptureDeviceCount() > 1) {
            // 摄像头切换
            m_buttonSwitchFacing.setEnabled(true);
        }
        // Both zoom levels start at 0, so pinch growth starts from the +1 step.
        m_zoomValue = 0;
        m_recZoomValue = 0;
        // Reuses the device index stored in TimelineData.
        m_currentDeviceIndex = mTimelineData.getCaptureDeviceIndex();
    }

    /**
     * Needs the views bound by initView. The two alpha animations are separate instances loaded
     * from the same resource, so blinking a separator and fading a deleted segment use different
     * objects. The music player is built here so setSpeedType and resetExoPlayer find it.
     */
    private void initDataViews() {
        m_orientation = new OrientationDetector(getContext(), 3);
        if (m_orientation.canDetectOrientation()) {
            m_orientation.enable();
        }
        m_gestureDetector = new GestureDetector(getContext(), this);
        m_scaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleGestureListener());
        m_alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.nv_thumb_animation_alpha);
        m_deleteAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.nv_thumb_animation_alpha);

        m_linearGradient = new LinearGradientUtil(ContextCompat.getColor(getActivity(), R.color.nv_colorThumbViewStart), ContextCompat.getColor(getContext(), R.color.nv_colorThumbViewEnd));

        m_flashButton.setImageResource(R.mipmap.nv_flash_off);
        m_flashButton.setImageAlpha(128);

        // The focus indicator fades from opaque to transparent over 1 s and, with fill-after,
        // stays hidden afterwards.
        m_focusAnimation = new AlphaAnimation(1.0f, 0.0f);
        m_focusAnimation.setDuration(1000);
        m_focusAnimation.setFillAfter(true);

        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);

        m_exoPlayer = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);

    }

    @Override
    public int bindLayout() {
        // Fetches the shared streaming context before views exist, so it is ready when initData
        // runs.
        mStreamingContext = NvsStreamingContextWrap.instance().getStreamContext();
        return R.layout.fragment_capture;
    }

    @Override
    public void initData() {
        mFromDraft = mTimelineData.isFromDraft();

        DraftUtils.createDraftRelativeDirectory();
        setMaxPhotoDurtion();
        setMaxCaptureDurtion(capture_video_duaration_15_second);
        initARSceneModel();
        initBeautifyDialog();
        initDataViews();
        initCapture();
        initFilterDialog();
        m_captureMode.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateViewState();
            }
        }, 100);
        setControlListener();
    }

    @Override
    public void onLazyLoad() {
    }

    /**
     * Applies the starting state after layout. It restores draft clips, filter and prop, or clones
     * the backed-up music for a new session. It then centers the mode bar on the current mode,
     * refreshes buttons and sets the music length from its file. Finally it resets speed to
     * standard, which also rebuilds the music source.
     */
    private void updateViewState() {
        if (mFromDraft) {
            initRecordProgressFromDraft();
            // mFilterSelectPos was resolved from the saved filter name in initFilterDialog.
            if (mFilterSelectPos >= 0) {
                appendCaptureFilter(mFilterItemInfoList.get(mFilterSelectPos));
            }

            String capturePropPath = mTimelineData.getCapturePropPath();
            // "None" marks no prop; otherwise the package is installed and applied with flag 1.
            if (!TextUtils.isEmpty(capturePropPath) && !"None".equals(capturePropPath)) {
                applyARScene(capturePropPath, 1);
            }
        } else {
            m_selectedMusic = DataBackup.getInstance().cloneMusicInfo();
        }

        if (mRecordMode == RECORD_PHOTO) {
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

        if (m_selectedMusic != null) {
            String externalPath = m_selectedMusic.getM_filePath();
            NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(externalPath);
            if (avFileInfo != null) {
                // The file duration divided by 1000 becomes both the music length and its
                // trim-out.
                long duration = avFileInfo.getDuration();
                long uDuration = duration / 1000;
                m_selectedMusic.setM_duration(uDuration);
                m_selectedMusic.setTrimOut(uDuration);
            }
        }
        // The possibly null music is written back so later screens see the same choice.
        mTimelineData.setM_music(m_selectedMusic);
        setSpeedType(SPEED_TYPE_STANDARD);

    }

    @Override
    public void initView(View view) {
        m_FuButton = (ImageView) view.findViewById(R.id.FuButton);
        m_point = (ImageView) view.findViewById(R.id.point);
        m_photo = (TextView) view.findViewById(R.id.photo);
        m_record60Second = (TextView) view.findViewById(R.id.record_60second);
        m_record15Second = (TextView) view.findViewById(R.id.record_15second);
        m_captureMode = (LinearLayout) view.findViewById(R.id.captureMode);
        m_faceStickerTabPager = (FaceStickerTabPager) view.findViewById(R.id.faceStickerTabPager);
        m_fuSelect = (LinearLayout) view.findViewById(R.id.FuSelect);
        m_main = (RelativeLayout) view.findViewById(R.id.main);
        m_switchFacingLayout = (LinearLayout) view.findViewById(R.id.switchFacingLayout);
        m_filterLayout = (LinearLayout) view.findViewById(R.id.filter_layout);
        m_speedLayout = (LinearLayout) view.findViewById(R.id.speed_layout);
        m_flashLayout = (LinearLayout) view.findViewById(R.id.flashLayout);
        m_beautyLayout = (LinearLayout) view.findViewById(R.id.beautyLayout);
        m_musicLayout = (LinearLayout) view.findViewById(R.id.musicLayout);
        m_countDownLayout = (LinearLayout) view.findViewById(R.id.countDownLayout);
        m_musicButton = (ImageView) view.findViewById(R.id.musicButton);
        m_interval_point = (LinearLayout) view.findViewById(R.id.interval_point);
        m_plocalButton = (Button) view.findViewById(R.id.plocalButton);
        m_pcloseButton = (Button) view.findViewById(R.id.pcloseButton);
        m_capturePermissonButton = (TextView) view.findViewById(R.id.capture_permisson_button);
        m_audioPermissonButton = (TextView) view.findViewById(R.id.audio_permisson_button);
        m_localPermissonButton = (TextView) view.findViewById(R.id.local_permisson_button);
        m_buttonSlower = (Button) view.findViewById(R.id.slowerButton);
        m_buttonSlow = (Button) view.findViewById(R.id.slowButton);
        m_buttonStandard = (Button) view.findViewById(R.id.standardButton);
        m_buttonFast = (Button) view.findViewById(R.id.fastButton);
        m_buttonFaster = (Button) view.findViewById(R.id.fasterButton);
        m_countDownTextView = (TimeDownView) view.findViewById(R.id.countDownTextView);
        m_permissionLayout = (RelativeLayout) view.findViewById(R.id.permission);
        m_functionButtonLayout = (LinearLayout) view.findViewById(R.id.functionButtonLayout);

        mLiveWindow = (NvsLiveWindowExt) view.findViewById(R.id.liveWindow);
        mThumbnailView = (LinearLayout) view.findViewById(R.id.thumbnail_view);
        m_buttonSwitchFacing = (ImageView) view.findViewById(R.id.switchFacingButton);
        mCloseButton = (Button) view.findViewById(R.id.closeButton);
        m_flashButton = (ImageView) view.findViewById(R.id.flashButton);
        m_beautyButton = (ImageView) view.findViewById(R.id.beautyButton);
        m_deleteButton = (Button) view.findViewById(R.id.deleteButton);
        m_countDownButton = (ImageView) view.findViewById(R.id.countDownButton);
        m_imageAutoFocusRect = (ImageView) view.findViewById(R.id.imageAutoFocusRect);
        m_recordButton = (ImageView) view.findViewById(R.id.recordButton);
        m_photoRecButton = (PhotoRecButton) view.findViewById(R.id.photoButton);
        m_readyButton = (ImageView) view.findViewById(R.id.readyButton);
        m_capLayout = (RelativeLayout) view.findViewById(R.id.capLayout);
        m_speedButtonLayout = (LinearLayout) view.findViewById(R.id.setSpeedLayout);
        m_bottomOperationLayout = (RelativeLayout) view.findViewById(R.id.bottom_operation_layout);
        mLiveWindow.setLongClickable(true);
        m_readyButton.getBackground().setAlpha(100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the music request with RESULT_OK is handled. The chosen music is flagged in
        // TimelineData, the player source is rebuilt and a use count is reported with the music
        // id.
        if (requestCode == START_ACTIVITY_REQUESTCODE && resultCode == Activity.RESULT_OK) {
            MusicInfo musicInfo = data.getParcelableExtra("musicInfo");
            if (musicInfo != null) {
                mTimelineData.setM_isAddMusicInCapture(true);
                m_selectedMusic = musicInfo;
                resetExoPlayer();
                Util.getAddAudioUseCount(String.valueOf(m_selectedMusic.getM_musicId()), 14);
            }
        }
    }

    /**
     * Builds the delete confirmation. Confirm removes the last clip through deleteVideoOrPic, and
     * both buttons dismiss the dialog.
     */
    private void showDialog() {
        String text = getResources().getString(R.string.dialog_delete_video_or_pic);
        mDialog = new IosDialog.DialogBuilder(getActivity())
                .setText(text)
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
                })
                .create();
    }

    private int getCurrentEngineState() {
        return mStreamingContext.getStreamingEngineState();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if ((System.currentTimeMillis() - mStartTime) < 100) {
            return false;
        }
        if (m_capability == null) {
            return true;
        }
        if (!m_capability.supportAutoFocus && !m_capability.supportAutoExposure) {
            return true;
        }

        float imageAutoFocusRectWidth = m_imageAutoFocusRect.getWidth();
        float rectHalf = imageAutoFocusRectWidth / 2;
        float evX = e.getX();
        float evY = e.getY();
        RectF focusRect = new RectF();
        float focusRectX = evX - rectHalf;
        if (focusRectX >= 0 && (evX + rectHalf) <= mLiveWindow.getWidth()) {
            float focusRectY = evY - rectHalf;
            if (focusRectY >= 0 && (evY + rectHalf) <= mLiveWindow.getHeight()) {
                m_imageAutoFocusRect.setX(focusRectX);
                m_imageAutoFocusRect.setY(focusRectY);
                // The rectangle uses the indicator's new position, i.e. the tap minus half the
                // width: a 100 px indicator and a tap at (300, 500) give (250, 450, 350, 550).
                float focusLeft = m_imageAutoFocusRect.getX();
                float focusTop = m_imageAutoFocusRect.getY();
                focusRect.set(focusLeft, focusTop, focusLeft + imageAutoFocusRectWidth, focusTop + imageAutoFocusRectWidth);
            }
        }

        if (m_capability.supportAutoFocus)
            mStreamingContext.startAutoFocus(focusRect);

        if (m_capability.supportAutoExposure)
            mStreamingContext.setAutoExposureRect(focusRect);
        m_imageAutoFocusRect.startAnimation(m_focusAnimation);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // 滤镜滑动事件
        boolean isCanFilter = false;
        if (mIsHasFilterVisibleList) {
            return true;
        }
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING)
            return false;
        if ((System.currentTimeMillis() - mStartTime) < 100) {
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
        // A left swipe advances the index and wraps from the last item to 0; a right swipe goes
        // back and wraps from 0 to the last. With 5 filters, index 4 swiped left becomes 0.
        if ((e1.getX() - e2.getX() > FLING_MIN_DISTANCE) && (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
            if (m_fxIndex >= mFilterItemInfoList.size() - 1) {
                m_fxIndex = 0;
            } else if (mFilterItemInfoList.size() > 1) {
                m_fxIndex += 1;
            }
            isCanFilter = true;
        } else if ((e2.getX() - e1.getX() > FLING_MIN_DISTANCE) && (Math.abs(velocityX) > FLING_MIN_VELOCITY)) {
            if (m_fxIndex == 0) {
                m_fxIndex = mFilterItemInfoList.size() - 1;
            } else if (mFilterItemInfoList.size() > 1) {
                m_fxIndex -= 1;
            }
            isCanFilter = true;
        }
        if (isCanFilter) {
            saveDraftToLocal();
            return true;
        } else
            return false;
    }

    /**
     * Pinch zoom over the live window, fed whenever two or more fingers are down. The current zoom
     * is scaled by the gesture factor; growth adds 1 so zoom can leave 0: 0 × 1.2 + 1 = 1, 10 ×
     * 1.2 + 1 = 13, while 10 × 0.8 = 8. Results outside 0..m_maxZoomValue are ignored.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            if (m_capability == null)
                return false;

            if (!m_capability.supportZoom) {
                return false;
            }
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            int zoom;
            if (scaleFactor >= 1.0) {
                zoom = (int) (m_zoomValue * scaleFactor) + 1;
            } else {
                zoom = (int) (m_zoomValue * scaleFactor);
            }

            if (zoom <= m_maxZoomValue && zoom >= 0) {
                // Both levels are set together so m_zoomRunnable finds nothing to ease after
                // recording.
                m_zoomValue = zoom;
                m_recZoomValue = zoom;
                mStreamingContext.setZoom(m_zoomValue);
                // Stamps the time so a lifting finger is not taken for a tap or fling.
                mStartTime = System.currentTimeMillis();
                return true;
            }
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {

            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            mStartTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onTouchDown(PointF downPos) {

    }

    @Override
    public void onDrag(PointF downPos, PointF curPos) {

        if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING)
            return;
        if (m_capability == null)
            return;

        if (!m_capability.supportZoom)   // 该设备不支持放缩
            return;

        float diff = curPos.y - downPos.y;
        if (Math.abs(diff) < DRAG_MIN_DISTANCE) {
            return;
        }

        //防止缩放过快
        if (System.currentTimeMillis() - mStartTime > 30) {
            if (diff == 0)
                return;

            // This local shadows the field; the field is written only when the new value lies in
            // 0..m_maxZoomValue.
            int m_recZoomValue;
            if (diff < 0) {
                m_recZoomValue = (int) (this.m_recZoomValue * 1.1f) + 1;
            } else {
                m_recZoomValue = (int) (this.m_recZoomValue * 0.9);
            }
            mStartTime = System.currentTimeMillis();
            if (m_recZoomValue > m_maxZoomValue || m_recZoomValue < MINZOOMVALUE)
                return;

            this.m_recZoomValue = m_recZoomValue;
            mStreamingContext.setZoom(m_recZoomValue);
        }
    }

    @Override
    public void onTouchUp() {
        if (m_waitToRecord && m_capture_time_count_all / 1000 < MAX_MODE_TIME) {
            ToastUtils.showShort("按住进行拍摄");
            m_waitToRecord = false;
        }
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
    }

    public void setMediaListener(OnMediaListener listener) {
        mMediaListener = listener;
    }

    public void setOnCaptureListener(OnCaptureListener listener) {
        mOnCaptureListener = listener;
    }

    /**
     * Starts preview on the current device when permissions are granted and either a restart is
     * forced or the engine is not already previewing. The record button's enabled state follows
     * the outcome. Returns false only when the start call fails.
     */
    private boolean startCapturePreview(boolean reset) {
        if (m_permissionGranted && (reset || getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW)) {
            boolean captureResult = mStreamingContext.startCapturePreview(m_currentDeviceIndex, 2, 44, null);
            if (!captureResult) {
                Log.e(TAG, "Failed to start capture preview!");
                m_recordButton.setEnabled(false);
                return false;
            }
            m_recordButton.setEnabled(true);
        }
        return true;
    }

    /**
     * Handler for AR setup results and the quit message; the weak reference lets it skip work once
     * the fragment is gone.
     */
    public class CaptureActivityHandler extends Handler {

        public WeakReference<CaptureFragment> mWeakReference;

        public CaptureActivityHandler(CaptureFragment fragment) {
            mWeakReference = new WeakReference<CaptureFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureFragment fragment = mWeakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Setup succeeded: installs the AR scene effect, which replaces any capture
                    // effects present.
                    case INIT_ARSCENE_COMPLETE_CODE:
                        arSceneFinished = true;
                        initARSceneing = false;
                        initSceneFaceEffect();
                        break;
                    case INIT_ARSCENE_FAILURE_CODE:
                        arSceneFinished = false;
                        initARSceneing = false;
                        break;
                    case MESSAGE_QUIT_CLEAR_DATA:
                        fragment.closeActivity();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 录制过程中更新进度条、确定按钮和背景音乐
     */
    @SuppressLint("HandlerLeak")
    public class CaptureHandler extends Handler {

        public WeakReference<CaptureFragment> mWeakReference;

        public CaptureHandler(CaptureFragment fragment) {
            mWeakReference = new WeakReference<CaptureFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureFragment fragment = mWeakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    // State and limit are checked again because this message arrives 10 ms after
                    // the click, and the user may have acted meanwhile.
                    case MESSAGE_STARTRECORDING:
                        if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                            if (checkTimeIsUp()) {
                                return;
                            }
                            m_waitToRecord = false;
                            startRecording();
                        }
                        break;
                    case MESSAGE_STOPRECORDING:
                        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                            stopRecording();
                        }
                        break;

                    case MESSAGE_REFRESHTHUMB:
                        // 分段进度条 增长
                        if (m_currentThumbView != null) {
                            if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                                long view_size = m_each_capture_time_count / 1000;
                                int totalWidth = mThumbnailView.getWidth();
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) m_currentThumbView.getLayoutParams();
                                layoutParams.width = (int) (view_size * totalWidth / MAX_MODE_TIME);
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
                    // Sent while the ready button is off and the running total has reached 3,300
                    // ms; recording continues.
                    case MESSAGE_SHOWCHOOSEBUTTON:
                        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                            m_readyButton.getBackground().setAlpha(255);
                            m_showChoose = true;
                        }
                        break;
                    // Stops the engine and deletes the segment's file without adding a clip.
                    case MESSAGE_ONLYSTOPRECORDINGCONTEXT:
                        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                            mStreamingContext.stopRecording();
                            com.cn.ralvazo.jdy.utils.PathUtils.deleteFile(m_captureFilePath);
                        }
                        break;
                    // Compares the position from S with the music's trimOut; when a positive
                    // trimOut is reached, trimIn is passed to seekTo and true to setPlayWhenReady.
                    case MESSAGE_UPDATE_MUSIC_TIME:
                        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING && m_exoPlayer != null) {
                            long currentPosition = m_exoPlayer.getCurrentPosition();
                            long exoOutPoint = m_selectedMusic.getTrimOut();
                            if (currentPosition >= exoOutPoint && exoOutPoint > 0) {
                                long exoInPoint = m_selectedMusic.getTrimIn();
                                m_exoPlayer.seekTo((int) exoInPoint);
                                m_exoPlayer.setPlayWhenReady(true);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * When flag is positive, installs the prop package, letting the install call fill arSceneId,
     * and aborts on results other than 0 and 2. A flag of 0, which the picker sends for position
     * 0, skips the install and records "None". The id reaches the effect only after AR setup has
     * created mArSceneFaceEffect.
     */
    private void applyARScene(String sceneId, int flag) {
        StringBuilder arSceneId = new StringBuilder();
        if (flag > 0) {
            int ret = mStreamingContext.getAssetPackageManager().installAssetPackage(sceneId, null,
                    6, true, arSceneId);
            if (ret != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR && ret != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                Log.e(TAG, "Failed to install sticker package!");
                return;
            }
        }
        m_selectPropPath = (flag == 0) ? "None" : sceneId;
        if (mArSceneFaceEffect != null) {
            showPropsToast(arSceneId.toString());
            mArSceneFaceEffect.setStringVal("Scene Id", arSceneId.toString());
        }
    }

    /**
     * Shows the package's prompt text as a toast when it has any.
     */
    private void showPropsToast(String arSceneId) {
        NvsAssetPackageManager assetPackageManager = mStreamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            return;
        }
        String message = assetPackageManager.getARSceneAssetPackagePrompt(arSceneId);
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    /**
     * Called from onCaptureRecordingStarted. It disables camera switching and appends a zero-width
     * segment that MESSAGE_REFRESHTHUMB grows.
     */
    private void enterCaptureMode() {
        // 拍摄时，切换摄像头按钮变为不可点击状态
        m_buttonSwitchFacing.setEnabled(false);
        int childCount = mThumbnailView.getChildCount();
        if (childCount > 0) {
            m_currentThumbView = mThumbnailView.getChildAt(childCount - 1);
            if (m_currentThumbView != null) {
                m_currentThumbView.clearAnimation();
            }
        }

        m_currentThumbView = new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        mThumbnailView.addView(m_currentThumbView, lp);
    }

    private void startRecording() {
        // Disables the live window and hides controls, then records to a fresh path with a GOP
        // size of 5; a different flag is passed when music is selected. The segment counter resets
        // and the player gets true through setPlayWhenReady only after the engine has accepted the start.
        mLiveWindow.setEnabled(false);
        setLayoutVisible(View.INVISIBLE);
        m_captureFilePath = PathUtil.getRecordFilePath();
        if (TextUtils.isEmpty(m_captureFilePath)) {
            restoreAfterRecordFailure();
            return;
        }

        Hashtable<String, Object> captureRecordParam = new Hashtable<>();
        int iFrameInterval = 5;
        captureRecordParam.put("gopsize", iFrameInterval);

        if (m_selectedMusic != null) {
            if (!mStreamingContext.startRecording(m_captureFilePath, 16, captureRecordParam)) {
                restoreAfterRecordFailure();
                return;
            }
        } else {
            if (!mStreamingContext.startRecording(m_captureFilePath, 0, captureRecordParam)) {
                restoreAfterRecordFailure();
                return;
            }
        }
        m_each_capture_time_count = 0;
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.setPlayWhenReady(true);
        }
    }

    private void restoreAfterRecordFailure() {
        setLayoutVisible(View.VISIBLE);
        updateCaptureState();
        setCaptureEnabled(true);
        mLiveWindow.setEnabled(true);
    }

    private void stopRecording() {
        // Ends a segment. It eases zoom back if drag zoom raised it and stops the engine. If the
        // output file has a video stream, it records a clip whose length is the file duration /
        // m_speed. Controls then return and the ready and delete state is refreshed.
        // quitCaptureMode adds a separator for a kept clip or removes the unused segment view.
        if (m_recZoomValue > m_zoomValue) {
            mCaptureHandler.post(m_zoomRunnable);
        }
        mStreamingContext.stopRecording();
        boolean hasAddToClipList = false;
        // 停止后分析如何拼接视频片段
        if (m_captureFilePath != null && !m_captureFilePath.isEmpty()) {
            NvsAVFileInfo avFileInfo = mStreamingContext.getAVFileInfo(m_captureFilePath);
            // Only files with at least one video stream become clips; otherwise hasAddToClipList
            // stays false and the segment view is dropped.
            if (avFileInfo != null && avFileInfo.getVideoStreamCount() > 0) {
                long uDuration = (long) (avFileInfo.getDuration() / m_speed);
                ClipInfo clipInfo = new ClipInfo();
                clipInfo.setFilePath(m_captureFilePath);
                clipInfo.setSpeed(m_speed);
                m_videoClipList.add(clipInfo);
                m_musicButton.setImageAlpha(128);
                m_recordTimeList.add(uDuration);
                m_capture_time_count_all += uDuration;
                saveDraftToLocal();
                hasAddToClipList = true;
            }
        }
        setLayoutVisible(View.VISIBLE);
        updateCaptureState();
        quitCaptureMode(hasAddToClipList);
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.setPlayWhenReady(false);
        }
        mLiveWindow.setEnabled(true);
    }

    /**
     * The ready button needs at least 3 s in total (total / 1000 >= 3000). Once any clip exists,
     * the mode bar and marker hide so the mode cannot change mid-sequence. The music button also
     * dims, since its click is refused while clips exist.
     */
    private void updateCaptureState() {
        if (m_capture_time_count_all / 1000 >= MIN_CAPTURE_TIME) {
            m_showChoose = true;
            m_readyButton.getBackground().setAlpha(255);
        } else {
            m_showChoose = false;
            m_readyButton.getBackground().setAlpha(100);
        }

        if (m_videoClipList.size() > 0) {
            m_deleteButton.setVisibility(View.VISIBLE);
            m_deleteButton.setBackgroundResource(R.mipmap.nv_delete);
            m_musicButton.setImageAlpha(128);
            m_hasRecordVideo = true;
            m_captureMode.setVisibility(View.GONE);
            m_point.setVisibility(View.GONE);
        } else {
            m_hasRecordVideo = false;
            m_deleteButton.setVisibility(View.GONE);
            m_musicButton.setImageAlpha(255);
            m_captureMode.setVisibility(View.VISIBLE);
            m_point.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-enables camera switching when more than one device exists. It then adds a blinking
     * separator for a kept clip, or removes the current segment and blinks the previous separator.
     */
    private void quitCaptureMode(boolean addToList) {
        if (mStreamingContext.getCaptureDeviceCount() > 1) {
            // 摄像头切换
            m_buttonSwitchFacing.setEnabled(true);
        }

        if (!addToList) {
            if (m_currentThumbView != null)
                mThumbnailView.removeView(m_currentThumbView);

            if (mThumbnailView.getChildCount() > 1) {
                mThumbnailView.getChildAt(mThumbnailView.getChildCount() - 1).startAnimation(m_alphaAnimation);
            }
        } else {
            View view = new View(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(getActivity(), 2), ViewGroup.LayoutParams.MATCH_PARENT);
            mThumbnailView.addView(view, layoutParams);
            view.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nv_white));
            view.startAnimation(m_alphaAnimation);
        }
    }

    /**
     * Colors a segment with the slice of the bar-wide gradient that lies under it. A 300 px
     * segment at x 200 on a 1000 px bar runs from the color at 0.2 to the color at 0.5, so
     * consecutive segments join into one gradient.
     */
    private void resetThumbViewBg(View view) {
        if (view == null)
            return;
        int linearWidth = mThumbnailView.getWidth();
        int start = m_linearGradient.getColor(view.getX() / linearWidth);
        int end = m_linearGradient.getColor((view.getX() + view.getWidth()) / linearWidth);
        int gradientColorsArr[] = {start, end};
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColorsArr);
        view.setBackground(gradientDrawable);
    }

    @Override
    public void onCaptureRecordingStarted(int captureDeviceIndex) {
        m_each_capture_time_count = 0;
        enterCaptureMode();
    }

    @Override
    public void onCaptureRecordingDuration(int captureDeviceIndex, long recordedDuration) {
        m_each_capture_time_count = (long) (recordedDuration / m_speed);
        if (m_each_capture_time_count / 1000 > 300) {
            setCaptureEnabled(true);
        }

        long temp_time_count = m_each_capture_time_count + m_capture_time_count_all;
        Message message = new Message();

        //保证拍摄最小时间
        if (!m_showChoose && temp_time_count / 1000 >= MIN_CAPTURE_TIME + 300) {
            // 保证视频大于一定的时间 ，就显示确定按钮
            message.what = MESSAGE_SHOWCHOOSEBUTTON;
        } else {
            message.what = MESSAGE_REFRESHTHUMB;
        }
        mCaptureHandler.sendMessage(message);

        // 检测音乐播放时间 - 自动重复循环播放
        if (m_selectedMusic != null) {
            // Music position is checked on every duration tick while music is selected.
            mCaptureHandler.sendEmptyMessage(MESSAGE_UPDATE_MUSIC_TIME);
        }
    }

    @Override
    public void onCaptureRecordingFinished(int i) {
        setCaptureEnabled(true);
    }

    @Override
    public void onCaptureRecordingError(int i) {
    }

    @Override
    public void onCaptureDeviceCapsReady(int captureDeviceIndex) {
        if (captureDeviceIndex != m_currentDeviceIndex)
            return;
        updateSettingsWithCapability(captureDeviceIndex);
    }

    /**
     * m_scaleFactor is a tenth of the maximum zoom, at least 1: maxZoom 99 gives 9, maxZoom 5
     * gives 1.
     */
    private void updateSettingsWithCapability(int deviceIndex) {
        m_capability = mStreamingContext.getCaptureDeviceCapability(deviceIndex);
        if (m_capability == null)
            return;
        //焦距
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

    @Override
    public void onCaptureDeviceAutoFocusComplete(int captureDeviceIndex, boolean focusResult) {

    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int captureDeviceIndex) {

    }

    @Override
    public void onCaptureDevicePreviewStarted(int captureDeviceIndex) {
        // Preview has started on the new device, so the switch button may act again.
        m_isSwitchingCamera = false;    //预览开始后，切换摄像头结束
    }

    @Override
    public void onCaptureDeviceStopped(int captureDeviceIndex) {

    }

    @Override
    public void onCaptureDeviceError(int captureDeviceIndex, int errorCode) {

    }

    @Override
    public void onStreamingEngineStateChanged(int state) {
        if (state != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            m_recordButton.setBackgroundResource(R.mipmap.play);
        } else {
            m_recordButton.setBackgroundResource(R.mipmap.pause);
        }
    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {

    }

    /**
     * Shows or hides the controls around recording. In video modes the speed bar follows the flag
     * only if the user opened it; in photo mode it stays gone. Delete and ready are disabled as
     * well as hidden while hidden.
     */
    private void setLayoutVisible(int flag) {
        if (mRecordMode != RECORD_PHOTO) {
            if (m_speedControlVisible) {
                m_speedButtonLayout.setVisibility(flag);
            }
        } else {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
        m_captureMode.setVisibility(flag);
        m_point.setVisibility(flag);
        m_functionButtonLayout.setVisibility(flag);
        mCloseButton.setVisibility(flag);
        if (View.VISIBLE == flag) {
            m_deleteButton.setEnabled(true);
            m_readyButton.setEnabled(true);
        } else {
            m_deleteButton.setEnabled(false);
            m_readyButton.setEnabled(false);
        }
        m_deleteButton.setVisibility(flag);
        m_readyButton.setVisibility(flag);
    }

    /**
     * Photo mode hides speed, music and countdown and swaps the record button for the photo
     * button; video modes do the opposite.
     */
    private void setCaptureModeViewVisible(int mode) {
        int visible = (mode == RECORD_PHOTO) ? View.GONE : View.VISIBLE;
        m_speedLayout.setVisibility(visible);
        m_musicLayout.setVisibility(visible);
        m_countDownLayout.setVisibility(visible);
        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(visible);
        }
        m_recordButton.setVisibility((mode == RECORD_PHOTO) ? View.GONE : View.VISIBLE);
        int photoVisibility = (visible == View.VISIBLE) ? View.GONE : View.VISIBLE;
        m_photoRecButton.setVisibility(photoVisibility);
    }

    /**
     * Highlights the chosen mode label and dims the others to 0.7. mPhotoSpeedControlVisible is
     * false only for photo, so closing a dialog in photo mode does not bring back the speed bar.
     */
    private void setCaptureModeViewAlpha(View view) {
        m_photo.setAlpha((float) 0.7);
        m_record60Second.setAlpha((float) 0.7);
        m_record15Second.setAlpha((float) 0.7);
        switch (view.getId()) {
            case R.id.photo:
                m_photo.setAlpha(1);
                mPhotoSpeedControlVisible = false;
                break;
            case R.id.record_60second:
                mPhotoSpeedControlVisible = true;
                m_record60Second.setAlpha(1);
                break;
            case R.id.record_15second:
                mPhotoSpeedControlVisible = true;
                m_record15Second.setAlpha(1);
                break;
            default:
                break;
        }
    }

    /**
     * Places the interval marker one 3-second slot into the bar, with mDivisor = limit in seconds
     * / 3. On a 1080 px screen at density 3 (8 dp = 24 px, 2 dp = 6 px), 15 s gives (1080 − 48) /
     * 5 + 24 − 6 = 224 px; 60 s gives 1032 / 20 + 18 = 69 px.
     */
    private void setPointInPhotoOrVideo(boolean isPhoto) {
        if (isPhoto) {
            mDivisor = (MAX_PHOTO_TIME / 1000) / 3;
        } else {
            mDivisor = (MAX_CAPTURE_TIME / 1000) / 3;
        }
        int space = Util.dip2px(getActivity(), 8);
        int width = Util.getScreenWidth(getActivity().getWindowManager());
        int totalMargin = 2 * space;
        int margin_scale = (width - totalMargin) / mDivisor + space - Util.dip2px(getActivity(), 2);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) m_interval_point.getLayoutParams();
        layoutParams.leftMargin = margin_scale;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        m_interval_point.setLayoutParams(layoutParams);
    }

    /**
     * Shifts the mode bar so the chosen label's center lands on the screen center. Screen width
     * 1080 gives 540, and a label at x 600 that is 120 wide centers at 660, so the left margin
     * becomes −120. It needs laid-out positions, which is why updateViewState is delayed.
     */
    private void setViewLayoutParam(View view) {
        int screen_center_point = ScreenUtils.getScreenWidth(getActivity()) / 2;
        int left = (int) view.getX() + view.getWidth() / 2;
        int move_length = screen_center_point - left;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) m_captureMode.getLayoutParams();
        if (params != null) {
            params.leftMargin = move_length;
            m_captureMode.setLayoutParams(params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            stopRecording();
        }
        if (m_exoPlayer != null) {
            m_exoPlayer.setPlayWhenReady(false);
        }
        setCaptureEnabled(true);
        if (m_countDownTextView != null) {
            m_countDownTextView.setVisibility(View.INVISIBLE);
        }
        if (mStreamingContext != null) {
            mStreamingContext.stop();
            mStreamingContext.setCaptureDeviceCallback(null);
            mStreamingContext.setCaptureRecordingDurationCallback(null);
            mStreamingContext.setCaptureRecordingStartedCallback(null);
            mStreamingContext.setStreamingEngineCallback(null);
        }
        if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            hideButton();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        mStreamingContext.setCaptureDeviceCallback(this);
        mStreamingContext.setCaptureRecordingDurationCallback(this);
        mStreamingContext.setCaptureRecordingStartedCallback(this);
        mStreamingContext.setStreamingEngineCallback(this);
        if (!mStreamingContext.connectCapturePreviewWithLiveWindowExt(mLiveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with livewindow!");
            return;
        }
        mTimelineData.setM_music(m_selectedMusic);
        if (mStreamingContext.getCaptureDeviceCount() > 1) {
            // 摄像头切换
            m_buttonSwitchFacing.setEnabled(true);
        }

        m_readyButton.setClickable(true);
        startCapturePreview(false);
    }

    @Override
    public void onDestroy() {
        if (m_orientation != null) {
            m_orientation.disable();
        }
        if (m_exoPlayer != null) {
            m_exoPlayer.release();
            m_exoPlayer = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        super.onDestroy();
    }

    /**
     * With the sticker panel open, back only closes it. From a draft, a dialog asks before closing
     * and keeps the draft. Otherwise the draft is deleted in the background and the screen closes
     * afterwards.
     */
    public void onBackPressed() {
        if (!checkIsBackPress()) {
            return;
        }
        if (mFromDraft) {
            String[] strings = getResources().getStringArray(R.array.give_up_edit_tips);
            DialogUtils.getTipsDialog(getContext(), strings[0], strings[1], strings[2], new DialogUtils.OnDialogButtonClick() {
                @Override
                public void onNegativeButtonClick() {

                }

                @Override
                public void onPositiveButtonClick() {
                    closeActivity();
                }
            }).show();
        } else {
            clearCurrentDraft();
        }
    }

    public static CaptureFragment create() {
        return new CaptureFragment();
    }

    private boolean checkIsBackPress() {
        if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            closeFaceStickerTabPager();
            return false;
        }
        return true;
    }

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
     * isFirstCloseSticker blocks a second close while the slide-down animation runs and is reset
     * when it ends. The controls and the host's tab return at once.
     */
    private void closeFaceStickerTabPager() {
        if (isFirstCloseSticker) {
            TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
                    0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 1f);
            translateAnimation.setDuration(300);
            translateAnimation.setFillAfter(false);
            m_faceStickerTabPager.startAnimation(translateAnimation);
            m_faceStickerTabPager.setVisibility(View.INVISIBLE);
            isFirstCloseSticker = false;
            translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            if (mOnCaptureListener != null)
                mOnCaptureListener.onShowTab(true);
        }
    }

    /**
     * Restores the controls hidden by hideButton for the current mode: the record button in video
     * modes, the photo button in photo mode.
     */
    private void resetHideButton() {
        if (mRecordMode != RECORD_PHOTO) {
            m_point.setVisibility(View.VISIBLE);
            mCloseButton.setVisibility(View.VISIBLE);
            m_functionButtonLayout.setVisibility(View.VISIBLE);
            m_readyButton.setVisibility(View.VISIBLE);
            m_recordButton.setVisibility(View.VISIBLE);
            if (m_speedControlVisible) {
                m_speedButtonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            mCloseButton.setVisibility(View.VISIBLE);
            m_functionButtonLayout.setVisibility(View.VISIBLE);
            m_readyButton.setVisibility(View.VISIBLE);
            m_photoRecButton.setVisibility(View.VISIBLE);
            m_point.setVisibility(View.VISIBLE);
        }
        m_captureMode.setVisibility(View.VISIBLE);
    }

    /**
     * Maps the speed type to m_speed (0.35, 0.5, 1.0, 1.5, 2.0) and highlights its button. It then
     * rebuilds the music source so it reflects the new factor. An unknown type changes neither
     * speed nor buttons.
     */
    private void setSpeedType(int type) {
        int colorSelect = ContextCompat.getColor(getActivity(), R.color.nv_colorSelect);
        GradientDrawable selectGradientDrawable = new GradientDrawable();
        selectGradientDrawable.setCornerRadius(2);
        selectGradientDrawable.setColor(colorSelect);
        //未选择时背景
        GradientDrawable unselectGradientDrawable = new GradientDrawable();
        unselectGradientDrawable.setCornerRadius(2);
        unselectGradientDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.colorTranslucent));
        switch (type) {
            case SPEED_TYPE_SLOWER:
                m_speed = 0.35f;
                m_buttonSlower.setBackground(selectGradientDrawable);
                m_buttonSlow.setBackground(unselectGradientDrawable);
                m_buttonStandard.setBackground(unselectGradientDrawable);
                m_buttonFast.setBackground(unselectGradientDrawable);
                m_buttonFaster.setBackground(unselectGradientDrawable);
                break;
            case SPEED_TYPE_SLOW:
                m_speed = 0.5f;
                m_buttonSlow.setBackground(selectGradientDrawable);
                m_buttonSlower.setBackground(unselectGradientDrawable);
                m_buttonStandard.setBackground(unselectGradientDrawable);
                m_buttonFast.setBackground(unselectGradientDrawable);
                m_buttonFaster.setBackground(unselectGradientDrawable);
                break;
            case SPEED_TYPE_STANDARD:
                m_speed = 1.0f;
                m_buttonStandard.setBackground(selectGradientDrawable);
                m_buttonSlow.setBackground(unselectGradientDrawable);
                m_buttonSlower.setBackground(unselectGradientDrawable);
                m_buttonFast.setBackground(unselectGradientDrawable);
                m_buttonFaster.setBackground(unselectGradientDrawable);
                break;
            case SPEED_TYPE_FAST:
                m_speed = 1.5f;
                m_buttonFast.setBackground(selectGradientDrawable);
                m_buttonSlow.setBackground(unselectGradientDrawable);
                m_buttonStandard.setBackground(unselectGradientDrawable);
                m_buttonSlower.setBackground(unselectGradientDrawable);
                m_buttonFaster.setBackground(unselectGradientDrawable);
                break;
            case SPEED_TYPE_FASTER:
                m_speed = 2.0f;
                m_buttonFaster.setBackground(selectGradientDrawable);
                m_buttonSlow.setBackground(unselectGradientDrawable);
                m_buttonStandard.setBackground(unselectGradientDrawable);
                m_buttonSlower.setBackground(unselectGradientDrawable);
                m_buttonFast.setBackground(unselectGradientDrawable);
                break;
            default:
                break;
        }
        if (m_exoPlayer != null) {
            resetExoPlayer();
        }
    }

    /**
     * Builds a source for the selected music file and hands it to the player's prepare. It passes
     * trimIn + total / 1000 (clamped at 0) to seekTo, 1 / m_speed to setPlaybackParameters inside
     * PlaybackParameters, and false to setPlayWhenReady.
     * Missing music, path or player returns early, and any exception ends the method silently.
     */
    private void resetExoPlayer() {
        try {
            if (m_selectedMusic == null)
                return;
            String path = m_selectedMusic.getM_filePath();
            if (path == null)
                return;

            com.google.android.exoplayer2.upstream.DefaultBandwidthMeter bandwidthMeter = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), com.google.android.exoplayer2.util.Util.getUserAgent(getContext(), "CMusic"), bandwidthMeter);
            Uri fileUri = Uri.parse(path);
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

            com.google.android.exoplayer2.source.ExtractorMediaSource audioSource = new com.google.android.exoplayer2.source.ExtractorMediaSource(fileUri, dataSourceFactory, extractorsFactory, null, null);
            if (m_exoPlayer == null) {
                return;
            }
            m_exoPlayer.prepare(audioSource);
            long startTime = m_selectedMusic.getTrimIn() + m_capture_time_count_all / 1000;
            if (startTime < 0) {
                startTime = 0;
            }
            m_exoPlayer.seekTo(startTime);

            // Recording at 2.0 gives 0.5 here; at 0.35 it gives about 2.857.
            float speed = 1 / m_speed;

            PlaybackParameters sp = new PlaybackParameters(speed, 1);
            m_exoPlayer.setPlaybackParameters(sp);

            m_exoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
        }
    }

    /**
     * The first half of the camera-switch flip rotates the main layout from 0 to 90 degrees,
     * accelerating. When it ends, a second rotation from 270 to 360, decelerating, completes the
     * turn. m_isSwitchCameraAnimation is true from the first start to the second end and blocks
     * another switch.
     */
    private void initOpenAnim() {

        openAnimation = new Rotate3dAnimation(0, 90, centerX, centerY, depthZ, true);
        openAnimation.setDuration(duration);
        openAnimation.setFillAfter(true);
        openAnimation.setInterpolator(new AccelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                m_isSwitchCameraAnimation = true;    //动画开始时，正在切换摄像头
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //摄像头旋转180度
                Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(270, 360, centerX, centerY, depthZ, false);
                rotate3dAnimation.setDuration(duration);
                rotate3dAnimation.setFillAfter(true);
                rotate3dAnimation.setInterpolator(new DecelerateInterpolator());
                m_main.startAnimation(rotate3dAnimation);
                rotate3dAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    public void capturePerviewStart(boolean per) {
        // Called by the host with the permission result. It stores the result for
        // startCapturePreview and refreshes each permission button. The permission layout shows
        // only when the result is not granted, and non-AR capture effects are removed.
        m_permissionGranted = per;
        updatePermissionView(m_localPermissonButton, this.checkPermission("android.permission.READ_EXTERNAL_STORAGE") && this.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE"));
        updatePermissionView(m_capturePermissonButton, this.checkPermission("android.permission.CAMERA"));
        updatePermissionView(m_audioPermissonButton, this.checkPermission("android.permission.RECORD_AUDIO"));
        m_permissionLayout.setVisibility(per ? View.GONE : View.VISIBLE);
        resetFxInCapture();
    }

    /**
     * A granted permission leaves its button disabled with white text; a missing one stays
     * clickable in the accent color.
     */
    private void updatePermissionView(TextView view, boolean cap) {
        if (view == null)
            return;

        view.setEnabled(!cap);
        view.setClickable(!cap);
        view.setTextColor(cap ? getResources().getColor(R.color.colorWhite) : Color.parseColor("#18defe"));
    }

    /**
     * Photo mode is ready as soon as one photo exists.
     */
    private void updatePhotoState() {
        int size = m_videoClipList.size();
        if (size > 0) {
            m_hasRecordVideo = true;
            m_showChoose = true;
            m_readyButton.getBackground().setAlpha(255);
            m_deleteButton.setVisibility(View.VISIBLE);
            m_deleteButton.setBackgroundResource(R.mipmap.nv_delete);
        } else {
            m_hasRecordVideo = false;
            m_showChoose = false;
            m_readyButton.getBackground().setAlpha(100);
            m_deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves photo mode for the tapped video label. MAX_CAPTURE_TIME is copied here, so callers
     * set it first through setMaxCaptureDurtion.
     */
    private void quitPhotoMode(View view) {
        MAX_MODE_TIME = MAX_CAPTURE_TIME;
        int viewId = view.getId();
        if (viewId == R.id.record_60second) {
            mRecordMode = RECORD_60;
        } else if (viewId == R.id.record_15second) {
            mRecordMode = RECORD_15;
        }
        setCaptureModeViewAlpha(view);
        setPointInPhotoOrVideo(false);
        setCaptureModeViewVisible(mRecordMode);
    }

    /**
     * Switches to a video mode of captureTime seconds. With clips present, a non-cancelable
     * confirm dialog runs the same steps on OK. These set the limits, reset counts and lists,
     * refresh buttons, center the label and clear the bar.
     */
    private void videoCapture(View view, int captureTime) {
        if (m_videoClipList != null && m_videoClipList.size() > 0) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setMessage("切换拍摄模式将清除当前所拍摄内容，确定继续?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @SuppressLint("WrongConstant")
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setMaxCaptureDurtion(captureTime);
                            quitPhotoMode(view);
                            resetDataAfterSwitchRecordAndPhoto();
                            updateCaptureState();
                            setViewLayoutParam(view);
                            removeView();
                        }
                    });
            builder.setCancelable(false);
            m_dialog = builder.create();
            m_dialog.setOnKeyListener(onKeyListener);
            m_dialog.show();
        } else {
            setMaxCaptureDurtion(captureTime);
            quitPhotoMode(view);
            resetDataAfterSwitchRecordAndPhoto();
            updateCaptureState();
            setViewLayoutParam(view);
            removeView();
        }
    }

    /**
     * Clears the counts and both lists so the new mode starts empty, and passes 0 to the player's
     * seekTo when music is selected.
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
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.seekTo(0);
        }
    }

    /**
     * Dismisses the dialog, slides the bottom controls back up and shows the top controls. The
     * speed bar returns only in a video mode where the user had opened it.
     */
    private void closeCaptureDialogView(AlertDialog dialog) {
        dialog.dismiss();

        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(false);
        m_bottomOperationLayout.setAnimation(translateAnimation);
        setShowCaptureButton(View.VISIBLE);
        if (m_speedControlVisible && mPhotoSpeedControlVisible) {
            m_speedButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Slides the bottom controls away and shows the dialog full width at the bottom, with zero dim
     * and a transparent background. The close button and function buttons stay hidden until
     * closeCaptureDialogView.
     */
    private void showCaptureDialogView(AlertDialog dialog, View view) {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(false);
        m_bottomOperationLayout.startAnimation(translateAnimation);

        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.dimAmount = 0f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.colorTranslucent));
        dialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);
        setShowCaptureButton(View.INVISIBLE);
        if (m_speedControlVisible)
            m_speedButtonLayout.setVisibility(View.GONE);

    }

    private void setShowCaptureButton(int visible) {
        mCloseButton.setVisibility(visible);
        m_functionButtonLayout.setVisibility(visible);
        m_bottomOperationLayout.setVisibility(visible);
    }

    private void saveDraftToLocal() {
        if (isSaveDraftToLocal) {
            AllThreadPools.singleThread(mSaveFileRunable);
        }
    }

    public class SaveFileRunable implements Runnable {
        public SaveFileRunable() {
        }

        @Override
        public void run() {
            if ((m_videoClipList != null) && (m_videoClipList.size() > 0) && (m_capture_time_count_all / 1000 >= MIN_CAPTURE_TIME)) {
                setCaptureDraftData();
                TimelineUtil.saveDraft("draft.json", TimelineData.getM_timelineData());
            } else {
                String fromWhere = getActivity().getIntent().getStringExtra("from");
                if (null != fromWhere && !"PARTICIPATE_TOPIC".equals(fromWhere)) {
                    TimelineUtil.deleteDraft(getActivity(), "draft.json");
                }
            }
        }
    }

    /**
     * 清空添加的特效、资源
     */
    private void resetFxInCapture() {
        m_fxIndex = -1;
        removeCaptureFx();
    }

    /**
     * Removes every capture effect except the AR scene. With [filter, AR, filter], the first is
     * removed at 0, AR is then kept and i becomes 1, and the last filter is removed at 1.
     */
    private void removeCaptureFx() {
        if (mStreamingContext == null)
            return;
        int i = 0;
        // 移除后不递增下标，后面的特效会前移到当前位置
        while (i < mStreamingContext.getCaptureVideoFxCount()) {
            NvsCaptureVideoFx captureVideoFx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFx == null || "AR Scene".equals(captureVideoFx.getBuiltinCaptureVideoFxName())) {
                i++;
                continue;
            }
            mStreamingContext.removeCaptureVideoFx(i);
        }
    }

    private void setCaptureEnabled(boolean enable) {
        m_recordButton.setEnabled(enable);
    }

    private void resetSettings() {
        m_flashButton.setImageResource(R.mipmap.nv_flash_off);
        m_flashButton.setImageAlpha(128);
    }

    private void initFilterList() {
        mFilterItemInfoList.clear();
        // The filter list is whatever the installer returns, and later lookups by position use
        // that list.
        mFilterItemInfoList = TimelineUtil.installFilter(getActivity());
    }

    /**
     * Empties the progress bar. The explicit removals before removeAllViewsInLayout also clear the
     * animations on the last separator and the current segment.
     */
    private void removeView() {
        if (mThumbnailView != null) {
            if (mThumbnailView.getChildCount() % 2 == 0) {
                View lastView = mThumbnailView.getChildAt(mThumbnailView.getChildCount() - 1);
                if (lastView != null) {
                    lastView.clearAnimation();
                    mThumbnailView.removeView(lastView);
                }
            }
            if (m_currentThumbView != null) {
                m_currentThumbView.clearAnimation();
                mThumbnailView.removeView(m_currentThumbView);
            }
            mThumbnailView.removeAllViewsInLayout();
        }
    }

    /**
     * Adds a photo segment one slot wide (bar width / mDivisor, minus 2 dp for the separator) plus
     * a blinking separator. A 1000 px bar with 5 slots at density 3 gives 200 − 6 = 194 px.
     */
    private void addView() {
        addViewAfterCancelDelete();
        if (mThumbnailView != null) {
            int childCount = mThumbnailView.getChildCount();
            if (childCount > 0) {
                View view = mThumbnailView.getChildAt(childCount - 1);
                if (view != null) {
                    view.clearAnimation();
                }
            }
        }
        m_currentThumbView = new View(getActivity());

        int thumProgressWith = mThumbnailView.getWidth();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round((float) thumProgressWith / mDivisor) - Util.dip2px(getActivity(), 2), ViewGroup.LayoutParams.MATCH_PARENT);
        mThumbnailView.addView(m_currentThumbView, params);

        resetThumbViewBg(m_currentThumbView);

        View viewPoint = new View(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Util.dip2px(getActivity(), 2), ViewGroup.LayoutParams.MATCH_PARENT);
        mThumbnailView.addView(viewPoint, layoutParams);
        viewPoint.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.nv_white));
        viewPoint.startAnimation(m_alphaAnimation);
    }

    /**
     * Saves the screenshot to a new photo path, kept in m_photoPath for the clip; an empty path
     * returns false.
     */
    private boolean saveBitToSD(Bitmap bitmap) {
        m_photoPath = PathUtil.getPhotoImageFilePath();
        if (TextUtils.isEmpty(m_photoPath))
            return false;

        return com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.saveBitmapToSD(bitmap, new File(m_photoPath));
    }

    /**
     * Full when the total reaches the mode limit (total / 1000 >= MAX_MODE_TIME) or when the bar's
     * children already fill its width. Five photos at 3,000,000 each give 15,000 and fill a 15 s
     * limit.
     */
    private boolean checkTimeIsUp() {
        int childWidth = 0;
        if (m_capture_time_count_all / 1000 >= MAX_MODE_TIME) {
            return true;
        }
        for (int i = 0; i < mThumbnailView.getChildCount(); i++) {
            childWidth += mThumbnailView.getChildAt(i).getWidth();
        }
        return childWidth >= mThumbnailView.getWidth();
    }

    /**
     * Writes the capture result to the shared TimelineData for the next screen. Each clip gets
     * trimIn 0 and a trim-out of its file duration for type 0 (a negative duration becomes 0), or
     * a fixed 4,000,000 for other types. Device, filter name, prop path and type are stored with
     * fixed aspect-ratio and class values.
     */
    private void setCaptureDraftData() {
        if (m_videoClipList != null && !m_videoClipList.isEmpty()) {
            for (ClipInfo info : m_videoClipList) {
                if (info == null) {
                    continue;
                }
                info.changeTrimIn(0);
                if (info.getType() == 0) {
                    long m_filePathDuration = TimelineUtil.getAvInfoDuration(info.getFilePath());
                    info.changeTrimOut(m_filePathDuration < 0 ? 0 : m_filePathDuration);
                } else {
                    info.changeTrimOut(NVConstants.IMAGE_DURATION);
                }

            }
        }
        mTimelineData.setM_clipInfoArray(m_videoClipList);
        mTimelineData.setCaptureDeviceIndex(m_currentDeviceIndex);
        mTimelineData.setCaptureFilterName(m_fxName);
        mTimelineData.setCapturePropPath(m_selectPropPath);
        mTimelineData.setCapturePropType(m_propType);
        //设置宽高比
        mTimelineData.setAspectRatio(8);
        mTimelineData.setClass_name(0);
    }

    /**
     * Resolves the saved filter name to a list position, then builds the filter list. Picking an
     * item removes any previous non-AR effect and appends the new one. Items with an image
     * resource and no download cover path are added as built-in effects, the rest as packaged
     * ones. Choosing none removes the effect and sets the name to "None".
     */
    private void initFilterDialog() {
        initFilterList();
        mFilterDialog = new AlertDialog.Builder(getActivity()).create();
        mFilterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mFilterDialog);
            }
        });
        m_fxName = mTimelineData.getCaptureFilterName();
        if (TextUtils.isEmpty(m_fxName) || "None".equals(m_fxName)) {
            mFilterSelectPos = -1;
        } else {
            int size = mFilterItemInfoList.size();
            for (int i = 0; i < size; i++) {
                FilterItemInfo filterItemInfo = mFilterItemInfoList.get(i);
                if (filterItemInfo == null) {
                    continue;
                }
                if (m_fxName.equals(filterItemInfo.getFilterId())) {
                    mFilterSelectPos = i;
                    break;
                }
            }
        }
        mFilterListView = new FilterListView(getActivity());

        mFilterListView.setHasNoFilterVisible(mFilterSelectPos < 0);
        mFilterListView.setSelectedPos(mFilterSelectPos);
        mFilterListView.initFilterRecyclerView(getActivity(), mFilterItemInfoList);
        mFilterListView.setFilterListener(new FilterListView.OnFilterListener() {
            @Override
            public void onItemClick(View view, int pos) {
                int size = mFilterItemInfoList.size();
                if (pos < 0 || pos >= size) {
                    return;
                }
                if (mFilterSelectPos >= 0) {
                    removeCaptureFx();

                }
                mFilterListView.setHasNoFilterVisible(false);
                FilterItemInfo filterItemInfo;
                mFilterSelectPos = pos;
                filterItemInfo = mFilterItemInfoList.get(pos);
                m_fxName = filterItemInfo.getFilterId();
                // 添加滤镜特效
                appendCaptureFilter(filterItemInfo);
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
     * Appends the item's filter, named by m_fxName, to the capture: a built-in effect for an item
     * with an image id and no cover path, a packaged effect otherwise.
     */
    private void appendCaptureFilter(FilterItemInfo filterItemInfo) {
        if (filterItemInfo != null && filterItemInfo.getImageId() > 0 && TextUtils.isEmpty(filterItemInfo.getImageCoverPath())) {
            mStreamingContext.appendBuiltinCaptureVideoFx(m_fxName);
        } else {
            mStreamingContext.appendPackagedCaptureVideoFx(m_fxName);
        }
    }

    /**
     * Replaces all capture effects with one AR scene effect, enables its beauty and shape options
     * and turns off default sharpening. Any filter applied before this point is dropped.
     */
    private void initSceneFaceEffect() {
        mStreamingContext.removeAllCaptureVideoFx();
        mArSceneFaceEffect = mStreamingContext.appendBuiltinCaptureVideoFx("AR Scene");
        if (mArSceneFaceEffect != null) {
            mArSceneFaceEffect.setBooleanVal("Beauty Effect", true);
            mArSceneFaceEffect.setBooleanVal("Beauty Shape", true);
            mArSceneFaceEffect.setBooleanVal("Default Sharpen Enabled", false);
        }
    }

    /**
     * If the AR module exists and setup has not finished, copies the model and runs
     * human-detection setup once on a reused background HandlerThread, then reports success or
     * failure to mHandler. Without the module it only clears initARSceneing.
     */
    private void initARSceneModel() {
        this.mCanUseARFaceType = NvsStreamingContext.hasARModule();
        if (mCanUseARFaceType == 1 && !arSceneFinished) {
            if (mHandlerThread == null) {
                mHandlerThread = new HandlerThread("handlerThread");
                mHandlerThread.start();
            }
            new Handler(mHandlerThread.getLooper(), new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    // The model is copied to external files storage first because setup reads it
                    // from that path.
                    boolean copySuccess = FileUtils.copyFileIfNeed(getActivity(), "ms_face_v1.2.2.model", "facemode");
                    Log.e(TAG, "copySuccess-->" + copySuccess);
                    String modelPath = getActivity().getExternalFilesDir(null) + "/facemode" + "/ms_face_v1.2.2.model";
                    boolean success = NvsStreamingContext.initHumanDetection(App.getmContext(), modelPath, "", 3);
                    boolean fakeFaceSuccess = NvsStreamingContext.setupHumanDetectionData(0, "assets:/facemode/fakeface.dat");
                    Log.e(TAG, "fakefaceSuccess-->" + fakeFaceSuccess);
                    if (success) {
                        mHandler.sendEmptyMessage(INIT_ARSCENE_COMPLETE_CODE);
                    } else {
                        mHandler.sendEmptyMessage(INIT_ARSCENE_FAILURE_CODE);
                    }
                    return false;
                }
            }).sendEmptyMessage(1);
        } else {
            initARSceneing = false;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setControlListener() {
        m_recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    stopRecording();
                } else {
                    if (checkTimeIsUp())
                        return;
                    if (mMediaListener != null) {
                        mMediaListener.onMediaTab(false);
                    }
                    setCaptureEnabled(false);
                    addViewAfterCancelDelete();
                    mCaptureHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mCaptureHandler.sendEmptyMessage(MESSAGE_STARTRECORDING);
                        }
                    }, 10);
                }
            }
        });

        // Consumes every touch on this layout so it does not reach the views underneath.
        m_capLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Takes a photo from the live window, up to mDivisor photos. Each saved photo becomes a
        // type-1 clip counted as 3,000,000 and gets a one-slot segment in the bar.
        m_photoRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_videoClipList.size() >= mDivisor) {
                    Toast.makeText(getActivity(), "你最多可以拍摄" + m_videoClipList.size() + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                m_photoRecButton.setStatus();
                Bitmap bitmap = mLiveWindow.takeScreenshot();
                if (bitmap != null && saveBitToSD(bitmap)) {
                    if (mMediaListener != null) {
                        mMediaListener.onMediaTab(false);
                    }
                    ClipInfo clipInfo = new ClipInfo();
                    clipInfo.setType(1);
                    clipInfo.setFilePath(m_photoPath);
                    m_videoClipList.add(clipInfo);
                    m_recordTimeList.add(MIN_CAPTURE_TIME * 1000L);
                    m_capture_time_count_all += MIN_CAPTURE_TIME * 1000L;
                    updatePhotoState();
                    addView();
                    saveDraftToLocal();
                }
            }
        });
        // Switching to photo mode clears existing clips; when clips exist, a non-cancelable dialog
        // asks first.
        m_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecordMode == RECORD_PHOTO) {
                    return;
                }
                if (m_videoClipList != null && m_videoClipList.size() > 0) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    builder.setMessage("切换拍摄模式将清除当前所拍摄内容，确定继续?")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    enterPhotoMode();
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
                } else {
                    enterPhotoMode();
                    resetDataAfterSwitchRecordAndPhoto();
                    updatePhotoState();
                    setViewLayoutParam(m_photo);
                    removeView();
                }
            }
        });
        m_record60Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecordMode == RECORD_60) {
                    return;
                }
                videoCapture(m_record60Second, capture_video_duaration_60_second);
            }
        });
        m_record15Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mRecordMode == RECORD_15) {
                    return;
                }
                videoCapture(m_record15Second, capture_video_duaration_15_second);
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        m_pcloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        // Hands off only when ready. Further clicks are disabled, the engine stops and frees
        // cached resources, TimelineData is written, and then onNext is called.
        m_readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!m_showChoose)
                    return;
                m_readyButton.setClickable(false);
                if (mStreamingContext != null) {
                    mStreamingContext.stop();
                    mStreamingContext.clearCachedResources(false);
                }
                setCaptureDraftData();

                if (mOnCaptureListener != null) {
                    mOnCaptureListener.onNext();
                }
            }
        });
        m_audioPermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCaptureListener != null) {
                    mOnCaptureListener.getCpaturePermissions();
                }
            }
        });
        m_capturePermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCaptureListener != null) {
                    mOnCaptureListener.getCpaturePermissions();
                }
            }
        });
        m_localPermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnCaptureListener != null) {
                    mOnCaptureListener.getStoragePermissions();
                }
            }
        });
        m_switchFacingLayout.setOnClickListener(new View.OnClickListener() {
            // A camera switch is refused while a switch or its animation is running. It toggles
            // between device 0 and 1, and flash is usable only on device 0. The capability is
            // cleared until the new device reports ready, and preview restarts with reset so the
            // new index is used.
            @Override
            public void onClick(View view) {
                if (m_isSwitchingCamera) {
                    return;
                } else {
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
                    centerX = Util.getScreenWidth(getActivity().getWindowManager()) / 2;
                    centerY = Util.getScreenHeight(getActivity().getWindowManager()) / 2;
                    if (openAnimation == null) {
                        initOpenAnim();
                    }
                    if (openAnimation.hasStarted() && !openAnimation.hasEnded()) {
                        return;
                    }
                    m_main.startAnimation(openAnimation);
                    m_isSwitchingCamera = true;    //动画开始时，正在切换摄像头
                    startCapturePreview(true);
                    saveDraftToLocal();
                }
            }
        });
        m_filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureDialogView(mFilterDialog, mFilterListView);
            }
        });
        // Toggles the speed bar and stores the choice in m_speedControlVisible, which the show and
        // hide helpers honor.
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
        // Toggles the torch from the engine's current flash state and updates the icon.
        m_flashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addViewAfterCancelDelete();
                if (mStreamingContext.isFlashOn()) {
                    mStreamingContext.toggleFlash(false);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);
                    m_flashButton.setImageAlpha(255);
                } else {
                    mStreamingContext.toggleFlash(true);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_on);
                    m_flashButton.setImageAlpha(255);
                }
            }
        });
        // When not from a draft, copies the AR effect's current beauty values into TimelineData
        // before the view refreshes and the dialog opens.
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
                mBeautyView.updateBeautyFxData();
                showCaptureDialogView(mBeautifyDialog, mBeautyView);
            }
        });
        // Music can be picked only before any clip exists; rapid double taps are ignored.
        m_musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                } else if (m_videoClipList.size() > 0) {
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), SelectMusicActivity.class);
                    intent.putExtra("isFromCapturePage", true);
                    startActivityForResult(intent, START_ACTIVITY_REQUESTCODE);
                }
            }
        });
        // Countdown recording: checks the limit, hides controls and runs the countdown view with
        // 2. When it finishes, recording starts directly, without the MESSAGE_STARTRECORDING path.
        m_countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkTimeIsUp())
                    return;
                addViewAfterCancelDelete();
                setLayoutVisible(View.INVISIBLE);
                setCaptureEnabled(false);
                m_countDownTextView.setVisibility(View.VISIBLE);
                m_countDownTextView.downSecond(2);
                mLiveWindow.setEnabled(false);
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
        // Opens the prop panel with a slide-up animation when it is hidden. On the first opening,
        // once the animation ends, categories load from cache and then from the network.
        m_fuSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_faceStickerTabPager.getVisibility() == View.GONE || m_faceStickerTabPager.getVisibility() == View.INVISIBLE) {
                    TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                            TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0);
                    translateAnimation.setDuration(300);
                    translateAnimation.setFillAfter(false);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isFirstLoadProp) {
                                readFaceTypeFromCache();
                                getFaceCategoryFromHttp();
                            }
                            isFirstLoadProp = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    m_faceStickerTabPager.setAnimation(translateAnimation);
                    m_faceStickerTabPager.setVisibility(View.VISIBLE);
                    if (mOnCaptureListener != null)
                        mOnCaptureListener.onShowTab(false);
                    hideButton();
                }
            }
        });
        // The picker's page index becomes the prop type, and the applied item's position is used
        // as the flag for applyARScene.
        m_faceStickerTabPager.setStickerPickerListener(new FaceStickerTabPager.OnStickerPickerListener() {
            @Override
            public void onPageSelected(int position) {
                m_propType = position;
            }

            @Override
            public void applyProp(PropItemData propItemData, int position) {
                String internalId = propItemData.getDownLoadPath();
                applyARScene(internalId, position);
            }

            @Override
            public void quitNetStickerLayout() {
                closeFaceStickerTabPager();
            }
        });
        m_plocalButton.setOnClickListener(new View.OnClickListener() {
            // Before opening the local media picker, scans the photo folder with MediaScannerUtil
            // on the UI thread and frees engine caches.
            @Override
            public void onClick(View view) {
                String targetPath = PathUtil.getPhotoImageDirectory();
                if (!TextUtils.isEmpty(targetPath)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaScannerUtil.scanFile(targetPath, "image/jpg");
                        }
                    });
                }
                if (mStreamingContext != null) {
                    mStreamingContext.clearCachedResources(false);
                }
                Intent intent = new Intent(getActivity(), SelectVideoAndImageActivity.class);
                startActivity(intent);
            }
        });
        m_deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });
        mLiveWindow.setOnTouchListener(new View.OnTouchListener() {
            // Two or more fingers always go to pinch zoom, even while recording; single-finger
            // taps and flings are ignored while recording.
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view != mLiveWindow)
                    return false;
                int pointerCount = event.getPointerCount();
                if (pointerCount > 1) {
                    m_scaleGestureDetector.onTouchEvent(event);
                    return true;
                }
                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING)
                    return false;
                return m_gestureDetector.onTouchEvent(event);
            }
        });
        // Counter-rotates the icons against the reported orientation: 90 gives 270, 270 gives 90,
        // and 0 stays 0.
        m_orientation.setOnOritationChangeListener(new OrientationDetector.OnOritationChangeListener() {

            @Override
            public void onChange(int oritation) {
                int rotation;
                if (oritation == 0) {
                    rotation = 0;
                } else {
                    rotation = 360 - oritation;
                }

                m_buttonSwitchFacing.setRotation(rotation);
                m_flashButton.setRotation(rotation);
                m_musicButton.setRotation(rotation);
                m_beautyButton.setRotation(rotation);
                m_countDownButton.setRotation(rotation);
                m_deleteButton.setRotation(rotation);
                m_readyButton.setRotation(rotation);
                m_FuButton.setRotation(rotation);
            }
        });
        m_buttonSlower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_SLOWER);
            }
        });
        m_buttonSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_SLOW);
            }
        });
        m_buttonStandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_STANDARD);
            }
        });
        m_buttonFast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_FAST);
            }
        });
        m_buttonFaster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSpeedType(SPEED_TYPE_FASTER);
            }
        });
    }

    /**
     * Host callbacks: permission requests, closing, hand-off after capture, and whether the host's
     * tab bar should show.
     */
    public interface OnCaptureListener {
        void getCpaturePermissions();

        void getStoragePermissions();

        void onClose();

        void onNext();

        void onShowTab(boolean show);
    }
}
