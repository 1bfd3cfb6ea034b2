/*
 * Records a side-by-side duet. The camera is captured in segments while a reference video plays
 * next to it, then both are composed into one file that is handed to the edit screen. The shared
 * streaming context runs the preview, recording and compiling. It reports back through this
 * activity's callbacks, which post to CaptureActivityHandler for follow-up work, while a
 * background HandlerThread prepares face detection before the AR effect used for beauty and
 * stickers is attached. Segment state in mRecordClipsInfo and mHasRecordVideoDuration is shared by
 * the progress bar, the reference player and the compile step. The TimelineData singleton carries
 * draft settings in and the compiled clip out.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;
import com.cn.ralvazo.jdy.Bean.MaterialCategoryResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.PropItemData;
import com.cn.ralvazo.jdy.captureAndEdit.beauty.BeautyView;
import com.cn.ralvazo.jdy.captureAndEdit.cache.PropsInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.dualcapture.DualVideoPlayer;
import com.cn.ralvazo.jdy.captureAndEdit.dualcapture.FilterListView;
import com.cn.ralvazo.jdy.captureAndEdit.dualcapture.NvRecordClip;
import com.cn.ralvazo.jdy.captureAndEdit.dualcapture.NvRecordClipsInfo;
import com.cn.ralvazo.jdy.captureAndEdit.dualcapture.NvRecordProgress;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterItemInfo;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.sticker.FaceStickerTabPager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DialogUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DualTimelineUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeDownView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.Constants;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoStreamInfo;
import com.meicam.sdk.NvsVideoTrack;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The activity serves as its own engine listener: initCapture registers it for all six callback
 * types on each resume, and clearResource unregisters them before leaving for the edit screen or
 * closing.
 */
public class DualCaptureActivity extends NvPermissionActivity
        implements NvsStreamingContext.CaptureDeviceCallback, NvsStreamingContext.CaptureRecordingDurationCallback,
        NvsStreamingContext.CaptureRecordingStartedCallback, NvsStreamingContext.StreamingEngineCallback,
        NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2 {
    private static final String TAG = "DualCaptureActivity";

    /**
     * Posted by the face-detection worker in initARSceneModelData to report success or failure
     * back to mHandler.
     */
    public static final int INIT_ARSCENE_COMPLETE_CODE = 0X0C9;
    public static final int INIT_ARSCENE_FAILURE_CODE = 0X0CA;
    //录制结束
    private static final int MESSAGE_RECORD_FINISH = 0X12C;
    //停止录制
    private static final int MESSAGE_STOP_RECORDING = 0X12D;
    //合成结束
    private static final int MESSAGE_COMPILE_FINISHED = 0X12E;
    //合成中断
    private static final int MESSAGE_DELETE_CANCEL_VIDEO = 0X12F;
    //退出并清除草稿
    private static final int MESSAGE_QUIT_CLEAR_DATA = 0X130;

    /**
     * Name of the built-in capture effect appended in initBeautifyParam. The one instance,
     * mARFaceU, receives both the beauty values and the sticker scene id.
     */
    private static final String arSceneFxName = "AR Scene";
    /**
     * Background looper used once to copy the face model and initialise detection; it is quit in
     * onDestroy.
     */
    private HandlerThread mHandlerThread;
    //美颜
    private static final String arSceneBeauty = "Beauty Effect";
    private static final String arSceneBeautyShape = "Beauty Shape";


    //变速类型  0：0.35倍数  1：0.5倍数  2：1倍数  3：1.5倍数  4：2倍数
    public static final int SPEED_TYPE_SLOWER = 0;
    public static final int SPEED_TYPE_SLOW = 1;
    public static final int SPEED_TYPE_STANDARD = 2;
    public static final int SPEED_TYPE_FAST = 3;
    public static final int SPEED_TYPE_FASTER = 4;
    //最短录制时长
    private long MIN_RECORD_DURATION = 3000000;
    //最长录制时长
    private long MAX_RECORD_DURATION = 60000000;

    private NvRecordProgress m_recordProgress;

    private LinearLayout m_captureLayout;
    private NvsLiveWindow m_liveWindow;
    private RelativeLayout m_bottomOperationLayout;
    //顶部布局
    private RelativeLayout m_topLayout;

    private ImageButton m_closeButton;
    //录制部分按钮
    private LinearLayout m_operationLayout;
    private LinearLayout m_switchCameraLayout, m_speedLayout, m_filterLayout, m_beautyLayout, m_flashLayout, m_countDownLayout;
    private LinearLayout m_setSpeedLayout;
    private LinearLayout m_faceStickerLayout;
    private ImageView m_flashButton;
    private ImageView m_nextButton;
    private ImageView m_videoDelete;
    private ImageView m_recordButton;

    private NvsStreamingContext m_streamingContext;
    /**
     * Output path of the segment being recorded. startRecording sets it and
     * onCaptureRecordingFinished reads it back to measure and store the segment.
     */
    private String m_captureFilePath = "";
    /**
     * Stays null until detection has initialised and initBeautifyParam has appended the AR effect.
     * Every beauty and sticker path checks it before use.
     */
    private NvsCaptureVideoFx mARFaceU;
    private BeautyView mBeautifyView;

    //滤镜
    private FilterListView mFilterListView;
    private AlertDialog mFilterDialog, mBeautifyDialog;
    //当前录制总时长
    private long mHasRecordVideoDuration = 0;
    private ArrayList<FilterItemInfo> mFilterItemInfoList = new ArrayList<>();
    /**
     * -1 means no filter is active. Any other value is an index into mFilterItemInfoList, which
     * removeCaptureFx reads without a range check.
     */
    private int mFilterSelectPos = -1;
    /**
     * Id of the active filter, or "None". appendCaptureFilter uses it as the effect name and
     * setCaptureDraftData saves it to the draft.
     */
    private String m_fxName = "None";
    private NvRecordClipsInfo mRecordClipsInfo;
    /**
     * True until the sticker page is opened once. It gates the one-time cache read and network
     * fetch of sticker categories.
     */
    private boolean mIsArsceneFirstInit = true;
    private boolean mInitArSceneFinish = false;
    private boolean mInitARSceneing = true;
    /**
     * Filled from hasARModule; beauty, detection and sticker paths only proceed when it equals 1.
     */
    private int mCanUseARFaceType = 1;//0 或者 1，默认支持
    private TimeDownView m_countDownTextView;
    private Button m_buttonSlower;
    private Button m_buttonSlow;
    private Button m_buttonStandard;
    private Button m_buttonFast;
    private Button m_buttonFaster;
    /**
     * Speed factor chosen in setSpeedType. Each segment stores it, recorded time is divided by it,
     * and the reference player runs at its inverse.
     */
    private float m_curSpeed = 1.0f;
    /**
     * Remembers whether the user opened the speed panel. Code that hides controls for dialogs,
     * stickers or recording can then bring the panel back only if it was open.
     */
    boolean m_speedControlVisible = false;

    private IosDialog mDeleteVideoDialog;
    //贴纸页
    private FaceStickerTabPager m_faceStickerTabPager;
    /**
     * Index of the last selected sticker page, saved into the draft.
     */
    private int m_propType = 0;
    /**
     * Download path of the sticker last applied, saved into the draft and re-applied on restore.
     */
    private String m_selectPropPath = "None";

    /**
     * Capture device index passed to startCapturePreview. The switch button toggles it between 0
     * and 1, and it is saved to the draft.
     */
    private int m_currentDeviceIndex;

    /**
     * Overlay shown while compiling. Its touch listener swallows touches, and a back press stops
     * the engine and hides it.
     */
    private LinearLayout m_compilePage;

    //参考视频
    private PlayerView m_sampleWindow;
    private DualVideoPlayer mDualVideoPlayer;
    private MusicInfo mDualVideoInfo;
    /**
     * Output file of the side-by-side compile; it is deleted if the compile is cancelled.
     */
    private String mCompileVideoPath;
    /**
     * Reference video path taken from the launching intent's "dual_video_path" extra. It drives
     * playback, orientation, the duration cap and the second compile track.
     */
    private String mDualVideoPath;

    private boolean mFromDraft = false;
    private AppManager mAppManager = AppManager.getInstance();
    private TimelineData mTimelineData = TimelineData.instance();

    AlphaAnimation mFocusAnimation;

    /**
     * Timeline built by compileVideo, kept so MESSAGE_COMPILE_FINISHED can read its duration, then
     * dropped by removeTimeline.
     */
    private NvsTimeline m_timeline;

    /**
     * Created during field initialisation, so it binds to the looper of the thread constructing
     * the activity. Engine callbacks and worker threads post to it.
     */
    private CaptureActivityHandler mHandler = new CaptureActivityHandler(this);

    /**
     * Runs follow-up work for engine and worker events. Messages are ignored once the weakly
     * referenced activity has been collected.
     */
    class CaptureActivityHandler extends Handler {
        WeakReference<DualCaptureActivity> mWeakReference;

        public CaptureActivityHandler(DualCaptureActivity recordActivity) {
            mWeakReference = new WeakReference<>(recordActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            DualCaptureActivity recordActivity = mWeakReference.get();
            if (recordActivity != null) {
                switch (msg.what) {
                    case INIT_ARSCENE_COMPLETE_CODE:
                        mInitArSceneFinish = true;
                        mInitARSceneing = false;
                        // The beauty effect can only be attached after detection succeeded. The
                        // draft's sticker is re-applied here because applyARScene returns early
                        // while mARFaceU is still null, which is the case when
                        // updateViewStateFromDraft first tries it.
                        initBeautifyParam();
                        if (mFromDraft) {
                            applyARScene(mTimelineData.getCapturePropPath(), 1);
                        }
                        break;
                    case INIT_ARSCENE_FAILURE_CODE:
                        mInitArSceneFinish = false;
                        mInitARSceneing = false;
                        break;
                    case MESSAGE_RECORD_FINISH:
                        finishDualCapture();
                        break;
                    case MESSAGE_STOP_RECORDING:
                        stopRecording();
                        break;
                    case MESSAGE_COMPILE_FINISHED:
                        // The compiled file replaces all recorded segments as one clip at normal
                        // speed, trimmed from 0 to the full timeline duration, before the edit
                        // screen opens.
                        ClipInfo clipInfo = new ClipInfo();
                        clipInfo.setFilePath(mCompileVideoPath);
                        clipInfo.setSpeed(1.0f);
                        clipInfo.changeTrimIn(0);
                        clipInfo.changeTrimOut(m_timeline.getDuration());
                        ArrayList<ClipInfo> list = new ArrayList<>();
                        list.add(clipInfo);
                        mTimelineData.setDualCompileClipInfos(list);
                        mTimelineData.setAspectRatio(1);
                        jumpToEditActivity();

                        break;
                    case MESSAGE_DELETE_CANCEL_VIDEO:
                        // The compile was cancelled, so the partial output file is deleted and the
                        // timeline released.
                        recordActivity.deleteFile();
                        recordActivity.removeTimeline();
                        break;
                    case MESSAGE_QUIT_CLEAR_DATA:
                        recordActivity.closeActivity();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        m_streamingContext = NvsStreamingContext.getInstance();
        setContentView(R.layout.activity_dual_capture);


        //设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DraftUtils.createDraftRelativeDirectory();

        // Views must exist before initData, which reads and configures them.
        initViews();

        initData();

        initListener();

    }

    private void initViews() {

        m_recordProgress = (NvRecordProgress) findViewById(R.id.record_progress);

        m_captureLayout = (LinearLayout) findViewById(R.id.capture_layout);
        m_liveWindow = (NvsLiveWindow) findViewById(R.id.liveWindow);
        m_sampleWindow = (PlayerView) findViewById(R.id.sampleWindow);
        // The reference player shows no on-screen controls; playback is started and stopped by the
        // recording callbacks.
        m_sampleWindow.setUseController(false);

        //根据屏幕大小自动调节布局比例
        ViewGroup.LayoutParams params = m_captureLayout.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        // The capture area is 16/18 as tall as it is wide. For example, a 1080-pixel-wide screen
        // gives 1080 * 16 / 18 = 960 pixels of height.
        params.height = params.width * 16 / 18;
        m_captureLayout.setLayoutParams(params);

        m_topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        m_closeButton = (ImageButton) findViewById(R.id.close_btn);
        m_operationLayout = (LinearLayout) findViewById(R.id.operation_layout);
        m_switchCameraLayout = (LinearLayout) findViewById(R.id.switch_camera_layout);
        m_speedLayout = (LinearLayout) findViewById(R.id.speed_layout);
        m_filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
        m_beautyLayout = (LinearLayout) findViewById(R.id.beauty_layout);
        m_countDownLayout = (LinearLayout) findViewById(R.id.countdown_layout);
        m_flashLayout = (LinearLayout) findViewById(R.id.flash_layout);
        m_flashButton = (ImageView) findViewById(R.id.flashButton);
        m_bottomOperationLayout = (RelativeLayout) findViewById(R.id.bottom_operation_layout);

        m_setSpeedLayout = (LinearLayout) findViewById(R.id.setSpeedLayout);
        m_faceStickerLayout = (LinearLayout) findViewById(R.id.faceStickerLayout);
        m_recordButton = (ImageView) findViewById(R.id.recordButton);
        m_videoDelete = (ImageView) findViewById(R.id.delete);
        m_nextButton = (ImageView) findViewById(R.id.next);

        m_countDownTextView = (TimeDownView) findViewById(R.id.countDownTextView);
        m_buttonSlower = findViewById(R.id.slowerButton);
        m_buttonSlow = findViewById(R.id.slowButton);
        m_buttonStandard = findViewById(R.id.standardButton);
        m_buttonFast = findViewById(R.id.fastButton);
        m_buttonFaster = findViewById(R.id.fasterButton);
        m_faceStickerTabPager = (FaceStickerTabPager) findViewById(R.id.faceStickerTabPager);
        m_compilePage = findViewById(R.id.compile_page);

    }

    /**
     * Order matters here. initDualData creates mRecordClipsInfo and reads mFromDraft, and
     * initFilterDialog resolves mFilterSelectPos. updateViewStateFromDraft then rebuilds the
     * segments and the total, and only after that does setupSampleMediaPlayer seek the reference
     * to that total.
     */
    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Leaves mDualVideoPath null when the extra is absent.
                mDualVideoPath = bundle.getString("dual_video_path");
            }
        }
        initDualData();
        initARSceneModelData();
        initFilterDialog();
        initBeautifyDialog();
        initFaceStickerPage();

        updateViewStateFromDraft();
        setupSampleMediaPlayer();

        updateNextButtonAlpha();

    }

    @Override
    protected List<String> initPermissions() {
        return Util.getPermissionsList();
    }

    @Override
    protected void hasPermission() {

    }

    @Override
    protected void nonePermission() {

    }

    /**
     * Called when permission prompts can no longer be shown. It opens the app's settings page
     * unless isOnlyForbidAudio reports true.
     */
    @Override
    protected void noPromptPermission() {
        if (!isOnlyForbidAudio()) {
            startAppSettings();
        }
    }

    /**
     * Deletes the compile output; it is only reached after a cancelled compile.
     */
    private void deleteFile() {
        PathUtils.deleteFile(mCompileVideoPath);
    }

    private void initListener() {
        setControlListener();
    }

    /**
     * 启动应用的设置
     */
    public void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Restores a draft. It rebuilds the segments, refreshes the progress bar after a 100 ms delay,
     * re-appends the saved filter and tries the saved sticker. New recordings skip all of this.
     */
    private void updateViewStateFromDraft() {
        if (!mFromDraft) {
            return;
        }

        initRecordProgressFromDraft();

        m_recordProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_recordProgress.updateRecordClipsInfo(mRecordClipsInfo);
            }
        }, 100);

        // mFilterSelectPos was matched from the draft's filter name in initFilterDialog, which
        // initData runs before this method.
        if (mFilterSelectPos >= 0) {
            appendCaptureFilter(mFilterItemInfoList.get(mFilterSelectPos));
        }

        applyARScene(mTimelineData.getCapturePropPath(), 1);
    }


    /**
     * 从草稿箱根据配置的剪辑信息转换成分段里的每段的数据
     */
    private void initRecordProgressFromDraft() {
        // The device index saved in the draft overrides the one picked in initDualData.
        m_currentDeviceIndex = mTimelineData.getCaptureDeviceIndex();
        ArrayList<ClipInfo> clipList = mTimelineData.getM_clipInfoArray();

        for (int i = 0, length = clipList.size(); i < length; i++) {
            ClipInfo clipInfo = clipList.get(i);
            if (clipInfo == null) {
                continue;
            }

            String videoPath = clipInfo.getFilePath();
            if (TextUtils.isEmpty(videoPath)) {
                continue;
            }
            // Entries without a path, without file info, without a video stream, or of a
            // non-audio-video file type are skipped and add nothing to the total.
            NvsAVFileInfo aVFileInfo = m_streamingContext.getAVFileInfo(videoPath);
            if (aVFileInfo == null) {
                continue;
            }

            int videoStreamCount = aVFileInfo.getVideoStreamCount();
            //非视频文件不处理（文件类型0为音视频）
            if (videoStreamCount <= 0 || aVFileInfo.getAVFileType() != 0) {
                continue;
            }

            float videoSpeed = clipInfo.getSpeed();
            long videoDuration = aVFileInfo.getDuration();
            // Builds a running total in speed-scaled time, and each segment is created with the
            // total that includes itself. For example, clips of 2,000,000 at 0.5 and 3,000,000 at
            // 1.0 give 4,000,000 and then 7,000,000.
            mHasRecordVideoDuration += (long) (videoDuration / videoSpeed);

            NvRecordClip recordClip = new NvRecordClip(videoPath, 0, videoDuration, videoSpeed, mHasRecordVideoDuration);

            mRecordClipsInfo.addClip(recordClip);
        }
    }

    /**
     * 获取后台贴纸初始化支持情况
     */
    private void initARSceneModelData() {
        // Without the AR module, or when detection already finished, no worker is started.
        mCanUseARFaceType = NvsStreamingContext.hasARModule();
        if (mCanUseARFaceType != 1) {
            mInitARSceneing = false;
            return;
        }

        if (mInitArSceneFinish) {
            mInitARSceneing = false;
            return;
        }

        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("handlerThread");
            mHandlerThread.start();
        }

        // Runs on the background looper, so the model copy and detection setup happen off the
        // calling thread. Only the success of initHumanDetection decides which result message is
        // posted back to mHandler.
        Handler mCopyfileHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean copySuccess = FileUtils.copyFileIfNeed(DualCaptureActivity.this, "tt_face_v2.0.model", "facemode");
                Log.e(TAG, "copySuccess-->" + copySuccess);
                String faceModelPath = getApplicationContext().getExternalFilesDir(null) + "/facemode/tt_face_v2.0.model";
                String licenseBuiltinModelPath = "assets:/facemode/tt_face_v2.0.lic";
                boolean faceSuccess = NvsStreamingContext.initHumanDetection(App.getmContext(), faceModelPath,
                        licenseBuiltinModelPath, 3);

                boolean fakefaceSuccess = NvsStreamingContext.setupHumanDetectionData(
                        0, "assets:/facemode/fakeface.dat");

                Log.e(TAG, "fakefaceSuccess-->" + fakefaceSuccess);
                // 判断AR引擎是否初始化成功
                if (faceSuccess) {
                    mHandler.sendEmptyMessage(INIT_ARSCENE_COMPLETE_CODE);
                } else {
                    mHandler.sendEmptyMessage(INIT_ARSCENE_FAILURE_CODE);
                }
                return false;
            }
        });
        // The message carries no data; sending any message triggers the one-time work above.
        mCopyfileHandler.sendEmptyMessage(1);
    }

    /**
     * 初始化美颜
     */
    private void initBeautifyParam() {
        if (mCanUseARFaceType != 1) {
            return;
        }

        if (!mInitArSceneFinish) {
            return;
        }

        // Both guards above must pass. The effect returned here is kept as mARFaceU, so
        // initBeautifyParam must run before any beauty value or sticker can be applied.
        mARFaceU = m_streamingContext.appendBuiltinCaptureVideoFx(arSceneFxName);
        if (mARFaceU != null) {
            //打开美颜开关
            mARFaceU.setBooleanVal(arSceneBeauty, true);
            mARFaceU.setBooleanVal(arSceneBeautyShape, true);
            mARFaceU.setBooleanVal("Default Sharpen Enabled", false);
        }

    }

    /**
     * 获取滤镜列表
     */
    private void initFilterDataList() {
        mFilterItemInfoList = CaptureAndEditUtil.installFilter(this);
    }

    /**
     * 构建滤镜布局
     */
    private void initFilterDialog() {
        initFilterDataList();
        mFilterDialog = new AlertDialog.Builder(DualCaptureActivity.this).create();
        mFilterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mFilterDialog);
            }
        });

        //获取上次选择的滤镜
        m_fxName = mTimelineData.getCaptureFilterName();
        // An empty or "None" name means no filter. A saved id that matches no list item also
        // leaves mFilterSelectPos at its default of -1.
        if (TextUtils.isEmpty(m_fxName) || "None".equals(m_fxName)) {
            mFilterSelectPos = -1;
        } else {
            int itemInfoSize = mFilterItemInfoList.size();
            for (int i = 0; i < itemInfoSize; i++) {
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

        mFilterListView = new FilterListView(DualCaptureActivity.this);
        // The no-filter entry is marked only when nothing was restored, and the restored position
        // is highlighted otherwise.
        mFilterListView.setHasNoFilterVisible(mFilterSelectPos < 0);
        mFilterListView.setSelectedPos(mFilterSelectPos);
        mFilterListView.initFilterRecyclerView(this, mFilterItemInfoList);
        //根据点击位置切换滤镜，选择无滤镜则取消当前滤镜
        mFilterListView.setFilterListener(new FilterListView.OnFilterListener() {
            @Override
            public void onItemClick(View view, int pos) {
                int itemInfoSize = mFilterItemInfoList.size();
                // Out-of-range positions are ignored so that get(pos) cannot fail.
                if (pos < 0 || pos >= itemInfoSize) {
                    return;
                }

                // The previous filter is removed before the new one is appended, keeping one
                // filter active. Tapping the current item removes it and appends it again.
                if (mFilterSelectPos >= 0) {
                    removeCaptureFx();
                }
                mFilterListView.setHasNoFilterVisible(false);
                mFilterSelectPos = pos;
                FilterItemInfo filterItemInfo = mFilterItemInfoList.get(pos);
                m_fxName = filterItemInfo.getFilterId();
                appendCaptureFilter(filterItemInfo);
            }

            @Override
            public void onHasNoFilter() {
                // The capture effect is only removed when a filter is active, but m_fxName is
                // reset to "None" in every case.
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
     * Appends the item's filter, named by m_fxName, to the capture. Items with an image id and no
     * cover path are built-in effects: the cartoon ones use the "Cartoon" effect with stroke and
     * grayscale flags, and the others are appended by filter id. Every other item is a packaged
     * effect appended by its id.
     */
    private void appendCaptureFilter(FilterItemInfo filterItemInfo) {
        if (filterItemInfo.getImageId() > 0 && TextUtils.isEmpty(filterItemInfo.getImageCoverPath())) {
            if (filterItemInfo.isCartoon()) {
                NvsCaptureVideoFx cartoonFx = m_streamingContext.appendBuiltinCaptureVideoFx("Cartoon");
                if (cartoonFx != null) {
                    cartoonFx.setBooleanVal("Stroke Only", filterItemInfo.isStrokenOnly());
                    cartoonFx.setBooleanVal("Grayscale", filterItemInfo.isGrayScale());
                }
            } else {
                m_streamingContext.appendBuiltinCaptureVideoFx(m_fxName);
            }
        } else {
            m_streamingContext.appendPackagedCaptureVideoFx(m_fxName);
        }
    }

    /**
     * 构建美颜布局
     */
    private void initBeautifyDialog() {
        mBeautifyDialog = new AlertDialog.Builder(DualCaptureActivity.this).create();
        mBeautifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mBeautifyDialog);
            }
        });

        mBeautifyView = new BeautyView(DualCaptureActivity.this);
        mBeautifyView.initRecyclerView(this);
        mBeautifyView.setBeautifyListener(new BeautyView.OnBeautifyListener() {
            @Override
            public void onItemClick(View view, String keyCode, float progress) {
                // Beauty changes are dropped until the AR module is present and detection has
                // finished. keyCode is passed straight to the effect as the parameter name.
                if (mCanUseARFaceType != 1) {
                    return;
                }

                if (!mInitArSceneFinish) {
                    return;
                }

                if (mARFaceU != null) {
                    mARFaceU.setFloatVal(keyCode, progress);
                }
            }
        });
    }


    private void initFaceStickerPage() {
        m_faceStickerTabPager.setStickerPickerListener(new FaceStickerTabPager.OnStickerPickerListener() {
            @Override
            public void quitNetStickerLayout() {
                closeStickerTabPager();
            }

            @Override
            public void onPageSelected(int pageIndex) {
                m_propType = pageIndex;
            }

            @Override
            public void applyProp(PropItemData propItemData, int index) {
                // A negative index applies nothing. Otherwise the index doubles as applyARScene's
                // installType, so index 0 applies without installing and any positive index
                // installs the package first.
                if (index < 0) {
                    return;
                }
                String propPath = propItemData.getDownLoadPath();
                m_selectPropPath = propPath;
                applyARScene(propPath, index);
            }
        });
    }

    /**
     * 贴纸页关闭滑动动画
     */
    private void closeStickerTabPager() {
        closeViewAnimation(m_faceStickerTabPager, new OnShowAnimationListener() {
            @Override
            public void onAnimationEnd() {
                setShowCaptureButton(View.VISIBLE);
                if (m_speedControlVisible) {
                    m_setSpeedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 处理草稿箱数据
     */
    private void setCaptureDraftData() {
        ArrayList<ClipInfo> clipInfoArray = new ArrayList<>();
        ArrayList<NvRecordClip> recordClipArray = mRecordClipsInfo.getClipList();
        for (int i = 0; i < recordClipArray.size(); i++) {
            NvRecordClip recordClip = recordClipArray.get(i);
            if (recordClip == null) {
                continue;
            }

            ClipInfo item = new ClipInfo();
            item.setFilePath(recordClip.getFilePath());
            item.setSpeed(recordClip.getSpeed());
            item.changeTrimIn(recordClip.getTrimIn());
            item.changeTrimOut(recordClip.getTrimOut());
            clipInfoArray.add(item);
        }
        mTimelineData.setM_clipInfoArray(clipInfoArray);
        // Any music on the shared timeline data is cleared.
        mTimelineData.setM_music(null);

        //重置草稿箱数据
        mTimelineData.setCaptureDeviceIndex(m_currentDeviceIndex);
        mTimelineData.setCaptureFilterName(m_fxName);
        mTimelineData.setCapturePropType(m_propType);
        mTimelineData.setCapturePropPath(m_selectPropPath);
        mTimelineData.setDualVideoPath(mDualVideoPath);
        mTimelineData.setClass_name(1);
    }

    //视频
    private void setupSampleMediaPlayer() {
        // A portrait reference fills its view, while any other orientation is fitted inside it.
        if (isPortraitVideo(mDualVideoPath)) {
            m_sampleWindow.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        } else {
            m_sampleWindow.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }

        mDualVideoPlayer = new DualVideoPlayer(getApplicationContext());
        m_sampleWindow.setPlayer(mDualVideoPlayer.getExoPlayer());

        mDualVideoInfo = new MusicInfo();
        mDualVideoInfo.setM_filePath(mDualVideoPath);
        NvsAVFileInfo dualAVFileInfo = m_streamingContext.getAVFileInfo(mDualVideoPath);
        if (dualAVFileInfo != null && dualAVFileInfo.getVideoStreamCount() > 0) {

            MAX_RECORD_DURATION = dualAVFileInfo.getDuration();
            m_recordProgress.setCaptureMaxDuration(MAX_RECORD_DURATION);
            mDualVideoInfo.setTrimIn(0);
            mDualVideoInfo.setTrimOut(MAX_RECORD_DURATION);
        }
        mDualVideoPlayer.setDualVideoInfo(mDualVideoInfo);

        // Playback starts where the recorded total leaves off, so a restored draft resumes the
        // reference at the matching point. For example, 7,000,000 already recorded seeks to trimIn
        // + 7,000,000.
        long startPosition = mDualVideoInfo.getTrimIn() + mHasRecordVideoDuration;
        mDualVideoPlayer.seekPosition(startPosition);
        // Every screen open resets the recording speed to 1.0, whatever speeds the restored
        // segments use, and this also applies the player speed.
        setSpeedType(SPEED_TYPE_STANDARD);
    }

    /**
     * Compares the displayed width and height of the first video stream. For example, 1920x1080
     * with a 90 degree rotation is shown as 1080x1920 and counts as portrait. Returns false when
     * no file info is available.
     */
    private boolean isPortraitVideo(String proFilePath) {
        //获取媒体信息类
        NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(proFilePath);
        if (avFileInfo == null) {
            return false;
        }
        // 获取视频宽高
        int videoWidth = avFileInfo.getVideoStreamDimension(0).width;
        int videoHeight = avFileInfo.getVideoStreamDimension(0).height;
        //视频顺时针旋转角度，需要判断旋转角度是否是90或270
        if (avFileInfo.getVideoStreamRotation(0) == NvsVideoStreamInfo.VIDEO_ROTATION_90 || avFileInfo.getVideoStreamRotation(0) == NvsVideoStreamInfo.VIDEO_ROTATION_270) {
            int tempValue = videoWidth;
            videoWidth = videoHeight;
            videoHeight = tempValue;
        }

        return videoWidth < videoHeight;
    }

    /**
     * 更新视频播放状态
     */
    private void updateVideoPlayer() {
        // The reference plays at the inverse of the recording speed. compileVideo later applies
        // each segment's speed, which stretches its length by 1/speed, so the reference has to
        // move at that rate while recording to stay in step. At 0.5 the reference plays at 2.0,
        // and at 2.0 it plays at 0.5.
        float exoPlayerSpeed = 1.0f / m_curSpeed;
        mDualVideoPlayer.setSpeed(exoPlayerSpeed);
        mDualVideoPlayer.resetExoPlayerForVideo();
    }

    /**
     * 完成拍摄
     */
    private void finishDualCapture() {
        if (isCaptureRecording()) {
            stopRecording();
        }

        //处理草稿箱
        setCaptureDraftData();

        compileVideo();

    }

    /**
     * 预合成画中画
     */
    private void compileVideo() {
        // Capture is stopped before compiling; onResume restarts the preview when this screen is
        // shown again.
        m_streamingContext.stop();
        if (mRecordClipsInfo == null || mRecordClipsInfo.getClipList() == null) {
            return;
        }

        mCompileVideoPath = PathUtil.getRecordFilePath();
        if (TextUtils.isEmpty(mCompileVideoPath)) {
            return;
        }

        m_timeline = DualTimelineUtil.newTimeline(DualTimelineUtil.getVideoEditResolution(1));
        if (m_timeline == null) {
            Log.e(TAG, "mTimeline is null!");
            return;
        }

        NvsVideoTrack mainTrack = m_timeline.appendVideoTrack();
        NvsVideoTrack recordTrack = m_timeline.appendVideoTrack();

        int outputWidth = m_timeline.getVideoRes().imageWidth;
        int outputHeight = m_timeline.getVideoRes().imageHeight;

        for (NvRecordClip recordInfo : mRecordClipsInfo.getClipList()) {
            if (recordInfo == null) {
                continue;
            }

            // Each segment gets the speed it was recorded at and is muted, so the compiled sound
            // comes only from the reference track.
            NvsVideoClip videoClip = mainTrack.appendClip(recordInfo.getFilePath());
            if (videoClip == null) {
                continue;
            }

            videoClip.changeSpeed(recordInfo.getSpeed());
            videoClip.setVolumeGain(0F, 0F);

            processVideo(videoClip, outputWidth, outputHeight, true);
        }

        // Passes null as the transition at each of the clipCount - 1 joins between consecutive
        // segments.
        for (int i = 0; i < mainTrack.getClipCount() - 1; i++) {
            mainTrack.setBuiltinTransition(i, null);
        }

        long mainClipDuration = mainTrack.getDuration();
        NvsVideoClip referVideoClip = recordTrack.appendClip(mDualVideoPath);
        if (referVideoClip != null) {
            long mainTrackDuration = recordTrack.getDuration();

            // The output length is the shorter of the recorded length and the reference length,
            // where recordTrack holds the reference. For example, 20,000,000 recorded against a
            // 30,000,000 reference trims the reference to 20,000,000. Without a reference clip,
            // the full recorded length is compiled.
            mainClipDuration = Math.min(mainClipDuration, mainTrackDuration);

            referVideoClip.changeTrimOutPoint(mainClipDuration, true);

            processVideo(referVideoClip, outputWidth, outputHeight, false);
        }

        // The overlay blocks touches until a compile callback hides it.
        m_compilePage.setVisibility(View.VISIBLE);
        DualTimelineUtil.compileVideo(m_streamingContext, m_timeline, mCompileVideoPath, 0, mainClipDuration);

    }

    //处理视频缩放及位移
    private void processVideo(NvsVideoClip videoClip, int outputWidth, int outputHeight, boolean isMainVideo) {
        if (videoClip == null) {
            return;
        }
        NvsAVFileInfo avFileInfo = m_streamingContext.getAVFileInfo(videoClip.getFilePath());
        if (avFileInfo == null) {
            return;
        }

        // 获取视频宽高
        int videoWidth = avFileInfo.getVideoStreamDimension(0).width;
        int videoHeight = avFileInfo.getVideoStreamDimension(0).height;

        //视频顺时针旋转角度，需要判断旋转角度是否是90或270
        if (avFileInfo.getVideoStreamRotation(0) == NvsVideoStreamInfo.VIDEO_ROTATION_90
                || avFileInfo.getVideoStreamRotation(0) == NvsVideoStreamInfo.VIDEO_ROTATION_270) {
            int tempValue = videoWidth;
            videoWidth = videoHeight;
            videoHeight = tempValue;
        }

        float translation;
        if (isMainVideo) {
            // The recorded clip moves left and the reference right by a quarter of the output
            // width, putting each one's centre at the centre of its half. For example, a
            // 1000-pixel output gives -250 and +250.
            translation = -outputWidth / 4f;
        } else {
            translation = outputWidth / 4f;
        }
        NvsVideoFx trsFx = videoClip.appendBuiltinFx("Transform 2D");
        if (trsFx != null) {
            trsFx.setFloatVal("Trans X", translation);

            double scale;
            // Landscape sources use a fixed 0.5. Otherwise the scale is (output ratio / source
            // ratio) / 2; for example, a 1000x1000 output with a 720x1280 source gives (1 /
            // 0.5625) / 2 ≈ 0.89. Square sources take this branch too.
            if (videoWidth > videoHeight) {
                scale = 0.5f;
            } else {
                float videoRatio = videoWidth * 1f / videoHeight;
                float trackRatio = outputWidth * 1f / outputHeight;
                scale = trackRatio / videoRatio;
                scale = scale / 2;
            }

            trsFx.setFloatVal("Scale X", scale);
            trsFx.setFloatVal("Scale Y", scale);
        }

    }

    /**
     * Opens the edit screen, then releases engine callbacks and the timeline through
     * clearResource. For a draft it also calls finishEditActivity unless this activity is already
     * finishing.
     */
    private void jumpToEditActivity() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromCapture", true);
        mAppManager.jumpActivity(DualCaptureActivity.this, EditMediaActivity.class, bundle);

        clearResource();
        if (mFromDraft && !isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    /**
     * Calls into the engine only when it is not already stopped. The segment itself is stored
     * later, in onCaptureRecordingFinished.
     */
    private void stopRecording() {
        if (m_streamingContext.getStreamingEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_STOPPED) {
            m_streamingContext.stopRecording();
        }
    }

    /**
     * 是否正在捕获视频中
     *
     * @return
     */
    private boolean isCaptureRecording() {
        return getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING;
    }

    /**
     * Drops pending messages and nulls mHandler, stops and frees the reference player, and quits
     * the detection thread.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDualVideoPlayer != null) {
            mDualVideoPlayer.stopPlay();
            mDualVideoPlayer.setPlayListener(null);
            mDualVideoPlayer.destroyPlayer();
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Unregisters all six engine callbacks so later events no longer reach this activity, removes
     * the compile timeline, and clears the engine's cached resources.
     */
    private void clearResource() {
        if (m_streamingContext != null) {
            m_streamingContext.setCaptureDeviceCallback(null);
            m_streamingContext.setCaptureRecordingDurationCallback(null);
            m_streamingContext.setCaptureRecordingStartedCallback(null);
            m_streamingContext.setStreamingEngineCallback(null);
            m_streamingContext.setCompileCallback(null);
            m_streamingContext.setCompileCallback2(null);

            removeTimeline();

            m_streamingContext.clearCachedResources(false);
        }
    }

    private void removeTimeline() {
        if (m_streamingContext != null && m_timeline != null) {
            m_streamingContext.removeTimeline(m_timeline);
            m_timeline = null;
        }
    }

    /**
     * The streaming context comes from getInstance, so any capture effects left from another
     * screen are removed first.
     */
    private void initDualData() {
        mFromDraft = mTimelineData.isFromDraft();
        m_streamingContext.removeAllCaptureVideoFx();

        mCanUseARFaceType = NvsStreamingContext.hasARModule();

        mRecordClipsInfo = new NvRecordClipsInfo();

        mFocusAnimation = new AlphaAnimation(1F, 0F);
        mFocusAnimation.setDuration(1000);
        mFocusAnimation.setFillAfter(true);

        int deviceCount = m_streamingContext.getCaptureDeviceCount();
        // With more than one device, index 1 is used and switching is enabled; with one or none,
        // index 0 is used. A draft later overrides this.
        if (deviceCount > 1) {
            m_switchCameraLayout.setEnabled(true);
            m_currentDeviceIndex = 1;
        } else {
            m_switchCameraLayout.setEnabled(false);
            m_currentDeviceIndex = 0;
        }
    }

    /**
     * 移除已选滤镜效果
     */
    private void removeCaptureFx() {
        FilterItemInfo filterItemInfo = mFilterItemInfoList.get(mFilterSelectPos);
        String filterId = filterItemInfo.getFilterId();

        int fxCount = m_streamingContext.getCaptureVideoFxCount();
        for (int i = 0; i < fxCount; i++) {
            NvsCaptureVideoFx captureVideoFx = m_streamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFx == null) {
                continue;
            }

            int fxType = captureVideoFx.getCaptureVideoFxType();
            //0：内建特效  1：素材包特效
            if (fxType == 0) {
                String builtinName = captureVideoFx.getBuiltinCaptureVideoFxName();
                if (builtinName.equals(filterId)) {
                    m_streamingContext.removeCaptureVideoFx(i);
                }

            } else if (fxType == 1) {
                String packageId = captureVideoFx.getCaptureVideoFxPackageId();
                if (packageId.equals(filterId)) {
                    m_streamingContext.removeCaptureVideoFx(i);
                }
            }

        }
    }

    private void setControlListener() {
        //关闭录制页
        m_closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //切换摄像头
        m_switchCameraLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between devices 0 and 1. The flash icon resets to off, and on device 1 the
                // flash is disabled at half alpha. Passing true forces the preview to restart on
                // the new device.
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
                startCapturePreview(true);
            }
        });

        //设置倍速
        m_speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_setSpeedLayout.getVisibility() != View.VISIBLE) {
                    m_speedControlVisible = true;
                    m_setSpeedLayout.setVisibility(View.VISIBLE);
                } else {
                    m_speedControlVisible = false;
                    m_setSpeedLayout.setVisibility(View.GONE);
                }
            }
        });

        //选择滤镜
        m_filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCaptureDialogView(mFilterDialog, mFilterListView);
            }
        });

        m_flashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flash state is read from the engine rather than tracked locally, and the icon
                // follows the new state.
                if (m_streamingContext.isFlashOn()) {
                    m_streamingContext.toggleFlash(false);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_off);

                } else {
                    m_streamingContext.toggleFlash(true);
                    m_flashButton.setImageResource(R.mipmap.nv_flash_on);
                }
                m_flashButton.setImageAlpha(255);
            }
        });

        //显示美颜调节界面
        m_beautyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Outside a draft, the live effect values are copied into TimelineData before
                // updateBeautyFxData refreshes the beauty view. For a draft, the stored values are
                // left unchanged.
                if (!mFromDraft && mARFaceU != null) {
                    float currentStrengthValue = mARFaceU.getFloatVal("Beauty Strength");
                    float whiteValue = mARFaceU.getFloatVal("Beauty Whitening");
                    float cheekThinningValue = mARFaceU.getFloatVal("Face Size Warp Degree");
                    float chinLengthValue = mARFaceU.getFloatVal("Chin Length Warp Degree");
                    float eyeEnlargingValue = mARFaceU.getFloatVal("Eye Size Warp Degree");

                    mTimelineData.setStrengthValue(currentStrengthValue);
                    mTimelineData.setWhiteningValue(whiteValue);
                    mTimelineData.setCheekThinningValue(cheekThinningValue);
                    mTimelineData.setChinLengthValue(chinLengthValue);
                    mTimelineData.setEyeEnlargingValue(eyeEnlargingValue);
                }
                mBeautifyView.updateBeautyFxData();
                showCaptureDialogView(mBeautifyDialog, mBeautifyView);
            }
        });

        //2s倒计时
        m_countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Controls hide at once and the record button gives way to a 2-second countdown;
                // onLastTimeFinish below starts recording.
                isInRecording(true);
                m_recordButton.setVisibility(View.GONE);
                m_countDownTextView.setVisibility(View.VISIBLE);
                m_countDownTextView.downSecond(2);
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
                // The record button comes back whether or not startRecording succeeds.
                m_countDownTextView.closeDefaultAnimate();
                m_countDownTextView.setVisibility(View.GONE);
                startRecording();
                m_recordButton.setVisibility(View.VISIBLE);
            }
        });

        //贴纸
        m_faceStickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showViewAnimation(m_faceStickerTabPager, new OnShowAnimationListener() {
                    @Override
                    public void onAnimationEnd() {
                        // Cached categories are shown first, and a successful network response
                        // replaces them. This only happens the first time the page is opened.
                        if (mIsArsceneFirstInit) {
                            //读取本地缓存的贴纸分类
                            readFaceTypeFromCache();
                            //初始化获取网络贴纸
                            getFaceCategoryFromHttp();
                        }
                        mIsArsceneFirstInit = false;
                    }
                });

            }
        });


        //变速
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

        //开始或停止
        m_recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start or stop is chosen from the engine state, not from a local flag.
                if (isCaptureRecording()) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });


        //删除本段视频
        m_videoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation dialog is built on the first tap and reused by show() on later
                // taps.
                if (mDeleteVideoDialog == null) {
                    String text = getResources().getString(R.string.dialog_delete_video_or_pic);

                    mDeleteVideoDialog = new IosDialog.DialogBuilder(DualCaptureActivity.this).setText(text).addListener(new IosDialog.OnButtonClickListener() {
                        @Override
                        public void onAsureClick() {
                            deleteVideo();
                            mDeleteVideoDialog.dismiss();
                        }

                        @Override
                        public void onCancelClick() {
                            mDeleteVideoDialog.dismiss();
                        }
                    }).create();
                } else {
                    mDeleteVideoDialog.show();
                }
            }
        });

        //完成，合成画中画
        m_nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below the minimum the user gets a toast and nothing compiles. Otherwise the
                // button is disabled against repeat taps until onResume enables it again.
                if (mHasRecordVideoDuration < MIN_RECORD_DURATION) {
                    ToastUtil.showToastCenterNoBg(DualCaptureActivity.this, getString(R.string.dualVideoShorter));
                    return;
                }

                m_nextButton.setEnabled(false);
                finishDualCapture();
            }
        });

        //消费掉点击事件
        m_compilePage.setOnTouchListener(new View.OnTouchListener() {
            // Consumes every touch so the screen underneath cannot be used while compiling.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    //从底部滑入的显示动画
    private void showViewAnimation(final View view, final OnShowAnimationListener animationListener) {
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(300);
        mShowAction.setFillAfter(false);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(mShowAction);
        view.setVisibility(View.VISIBLE);
        setShowCaptureButton(View.INVISIBLE);
        if (m_speedControlVisible) {
            m_setSpeedLayout.setVisibility(View.GONE);
        }
    }


    //关闭动画
    private void closeViewAnimation(final View view, final OnShowAnimationListener animationListener) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setDuration(300);
        mHiddenAction.setFillAfter(false);
        view.startAnimation(mHiddenAction);
        view.setVisibility(View.GONE);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null) {
                    animationListener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 显示滤镜跟美颜
     */
    @SuppressLint("ResourceAsColor")
    private void showCaptureDialogView(AlertDialog dialog, View contentView) {
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mShowAction.setDuration(300);
        mShowAction.setFillAfter(false);
        m_bottomOperationLayout.startAnimation(mShowAction);

        dialog.show();
        // setContentView comes after show() because an AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The dialog is full width and anchored at the bottom. The dim flag is set, but with a dim
        // amount of 0 nothing behind it is darkened.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(DualCaptureActivity.this, R.color.colorTranslucent));
        dialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);

        setShowCaptureButton(View.INVISIBLE);
        if (m_speedControlVisible) {
            m_setSpeedLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭美颜跟滤镜
     */
    private void closeCaptureDialogView(AlertDialog dialog) {
        // Dismisses the dialog and brings back the capture controls, plus the speed panel if it
        // was open.
        dialog.dismiss();

        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(300);
        mHiddenAction.setFillAfter(false);
        m_bottomOperationLayout.setAnimation(mHiddenAction);

        setShowCaptureButton(View.VISIBLE);
        if (m_speedControlVisible) {
            m_setSpeedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否正在录制中，正在录制中各控件布局不显示
     */
    private void isInRecording(boolean record) {
        // Passing true hides the delete, next, top, sticker and operation controls, and the speed
        // panel if it was open. Passing false shows them again, with delete visible only when
        // segments exist.
        int visibility = View.VISIBLE;
        if (record) {
            visibility = View.GONE;
            m_videoDelete.setVisibility(View.GONE);
        } else {
            upateUIVisibleState();
        }
        m_nextButton.setVisibility(visibility);
        m_topLayout.setVisibility(visibility);
        m_faceStickerLayout.setVisibility(visibility);
        m_operationLayout.setVisibility(visibility);
        if (m_speedControlVisible) {
            m_setSpeedLayout.setVisibility(visibility);
        }

    }

    /**
     * 设置capture界面操作栏显示
     *
     * @param visibility
     */
    private void setShowCaptureButton(int visibility) {
        m_topLayout.setVisibility(visibility);
        m_operationLayout.setVisibility(visibility);
        m_bottomOperationLayout.setVisibility(visibility);
    }

    /**
     * @param installType 0:已安装  >0：需要先安装素材包
     */
    private void applyARScene(String arScenePath, int installType) {

        if (mARFaceU == null) {
            return;
        }

        // Filled by installAssetPackage with the installed package id; the scene id handed to the
        // effect is read from it.
        StringBuilder packageId = new StringBuilder();
        if (installType > 0) {
            //素材包类型6为AR场景；返回0为安装成功，2为已安装
            int installResult = m_streamingContext.getAssetPackageManager().installAssetPackage(arScenePath, null, 6, true, packageId);
            if (installResult != 0 && installResult != 2) {
                Log.e(TAG, "Failed to install sticker package!");
                return;
            }
        }

        String scene = packageId.toString();
        if (mARFaceU != null) {
            // Shows the package's prompt text, if it has any, before switching the scene.
            showPropsToast(scene);
            mARFaceU.setStringVal("Scene Id", scene);
        }
    }

    /**
     * 获取AR场景中素材包中的提示信息
     *
     * @param sceneId
     */
    private void showPropsToast(String sceneId) {
        NvsAssetPackageManager assetPackageManager = m_streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            return;
        }

        String tipStr = assetPackageManager.getARSceneAssetPackagePrompt(sceneId);
        if (!TextUtils.isEmpty(tipStr)) {
            com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil.showToastCenter(this, tipStr);
        }
    }

    /**
     * 设置倍速，点击事件回调
     */
    private void setSpeedType(int type) {
        // Sets m_curSpeed from the type (0.35, 0.5, 1, 1.5 or 2), highlights only the chosen
        // button and updates the reference player. An unknown type changes neither speed nor
        // highlight but still updates the player. One release drawable is shared by the four
        // unselected buttons.
        int select_color = ContextCompat.getColor(DualCaptureActivity.this, R.color.nv_colorSelect);
        GradientDrawable selectDrawable = new GradientDrawable();
        selectDrawable.setCornerRadius(2);
        selectDrawable.setColor(select_color);

        int release_color = ContextCompat.getColor(DualCaptureActivity.this, R.color.colorTranslucent);
        GradientDrawable releaseDrawable = new GradientDrawable();
        releaseDrawable.setCornerRadius(2);
        releaseDrawable.setColor(release_color);
        switch (type) {
            case SPEED_TYPE_SLOWER:
                m_curSpeed = 0.35f;

                m_buttonSlower.setBackground(selectDrawable);
                m_buttonSlow.setBackground(releaseDrawable);
                m_buttonStandard.setBackground(releaseDrawable);
                m_buttonFast.setBackground(releaseDrawable);
                m_buttonFaster.setBackground(releaseDrawable);
                break;
            case SPEED_TYPE_SLOW:
                m_curSpeed = 0.5f;

                m_buttonSlow.setBackground(selectDrawable);
                m_buttonSlower.setBackground(releaseDrawable);
                m_buttonStandard.setBackground(releaseDrawable);
                m_buttonFast.setBackground(releaseDrawable);
                m_buttonFaster.setBackground(releaseDrawable);

                break;
            case SPEED_TYPE_STANDARD:
                m_curSpeed = 1.f;

                m_buttonStandard.setBackground(selectDrawable);
                m_buttonSlow.setBackground(releaseDrawable);
                m_buttonSlower.setBackground(releaseDrawable);
                m_buttonFast.setBackground(releaseDrawable);
                m_buttonFaster.setBackground(releaseDrawable);

                break;
            case SPEED_TYPE_FAST:
                m_curSpeed = 1.5f;

                m_buttonFast.setBackground(selectDrawable);
                m_buttonSlow.setBackground(releaseDrawable);
                m_buttonStandard.setBackground(releaseDrawable);
                m_buttonSlower.setBackground(releaseDrawable);
                m_buttonFaster.setBackground(releaseDrawable);
                break;
            case SPEED_TYPE_FASTER:
                m_curSpeed = 2.0f;

                m_buttonFaster.setBackground(selectDrawable);
                m_buttonSlow.setBackground(releaseDrawable);
                m_buttonStandard.setBackground(releaseDrawable);
                m_buttonSlower.setBackground(releaseDrawable);
                m_buttonFast.setBackground(releaseDrawable);
                break;
        }
        updateVideoPlayer();
    }

    //设置录制配置选项
    private void initCapture() {
        // Registers this activity for engine callbacks and binds the preview to the live window.
        // With no capture device it stops after registering. onResume calls it on every resume.
        if (m_streamingContext == null) {
            return;
        }

        m_streamingContext.setCaptureDeviceCallback(this);
        m_streamingContext.setCaptureRecordingDurationCallback(this);
        m_streamingContext.setCaptureRecordingStartedCallback(this);
        m_streamingContext.setStreamingEngineCallback(this);
        m_streamingContext.setCompileCallback(this);
        m_streamingContext.setCompileCallback2(this);


        int deviceCount = m_streamingContext.getCaptureDeviceCount();
        if (deviceCount == 0) {
            Log.e(TAG, "没有采集设备！");
            return;
        }

        if (!m_streamingContext.connectCapturePreviewWithLiveWindow(m_liveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with livewindow!");
        }
    }

    private boolean startRecording() {
        // Refuses once the scaled total has reached the maximum or no output path is available.
        if (mHasRecordVideoDuration >= MAX_RECORD_DURATION) {
            return false;
        }

        m_captureFilePath = PathUtil.getRecordFilePath();
        if (TextUtils.isEmpty(m_captureFilePath)) {
            return false;
        }

        // Disabled until onCaptureRecordingDuration or onCaptureRecordingFinished enables it
        // again.
        m_recordButton.setEnabled(false);
        if (!m_streamingContext.startRecording(m_captureFilePath, 32)) {
            return false;
        }
        isInRecording(true);
        return true;
    }

    private boolean closeActivity() {
        // Removes capture effects, stops the engine and releases resources, then calls
        // finishEditActivity unless already finishing. It always returns true.
        if (m_streamingContext != null) {
            if (m_streamingContext.getCaptureVideoFxCount() > 0) {
                m_streamingContext.removeAllCaptureVideoFx();
            }
            m_streamingContext.stop();
        }
        clearResource();
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Hides the countdown, stops capture and stops the reference player; onResume restarts the
        // preview.
        super.onPause();
        if (m_countDownTextView != null) {
            m_countDownTextView.setVisibility(View.GONE);
        }
        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }
        if (mDualVideoPlayer != null) {
            mDualVideoPlayer.stopPlay();
        }

    }

    @Override
    protected void onResume() {
        // Without all permissions it calls finishEditActivity. Otherwise, after 100 ms, it
        // registers callbacks, restarts the preview and resets the reference player. The next
        // button, disabled by a tap, is enabled again in both cases.
        super.onResume();
        if (!hasAllPermission()) {
            mAppManager.finishEditActivity();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initCapture();
                    startCapturePreview(false);
                    if (mDualVideoPlayer != null) {
                        mDualVideoPlayer.resetExoPlayerForVideo();
                    }
                }
            }, 100);
        }
        m_nextButton.setEnabled(true);
    }


    /**
     * 设置采集信息
     *
     * @param isReset 是否重置属性
     * @return
     */
    private boolean startCapturePreview(boolean isReset) {
        // Restarts the preview on m_currentDeviceIndex when forced or when the engine is not
        // already previewing, and the record button follows the result. Returns true when no
        // restart was needed or the restart succeeded.
        int engineState = getCurrentEngineState();
        if (isReset || engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW) {
            if (!m_streamingContext.startCapturePreview(m_currentDeviceIndex, 2, 44, null)) {
                Log.e(TAG, "Failed to start capture preview!");
                m_recordButton.setEnabled(false);
                return false;
            }

            m_recordButton.setEnabled(true);
        }
        return true;
    }

    /**
     * 获取当前的引擎状态
     *
     * @return 引擎状态
     */
    private int getCurrentEngineState() {
        return m_streamingContext.getStreamingEngineState();
    }

    private void setCountDownButtonEnable(boolean enable) {
        m_countDownLayout.setEnabled(enable);
        // A disabled countdown is drawn at 0.3 alpha.
        m_countDownLayout.setAlpha(enable ? 1.0f : 0.3f);
    }

    @Override
    public void onBackPressed() {
        if (!checkIsBackPress()) {
            return;
        }

        if (mFromDraft) {
            String[] notSaveHintTexts = getResources().getStringArray(R.array.give_up_edit_tips);
            DialogUtils.getTipsDialog(this, notSaveHintTexts[0], notSaveHintTexts[1], notSaveHintTexts[2], new DialogUtils.OnDialogButtonClick() {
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

    /**
     * Returns false when it used the press to hide the compile page, after stopping the engine, or
     * to close the sticker page.
     */
    private boolean checkIsBackPress() {
        if (m_compilePage.getVisibility() == View.VISIBLE) {
            if (m_streamingContext != null) {
                m_streamingContext.stop();
            }
            m_compilePage.setVisibility(View.GONE);
            return false;
        }
        if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            closeStickerTabPager();
            return false;
        }
        return true;
    }

    private void clearCurrentDraft() {
        // Draft files are deleted on a worker thread. Closing is posted back through
        // MESSAGE_QUIT_CLEAR_DATA so it runs on mHandler's thread.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                quitClearDraftDir();
                mHandler.sendEmptyMessage(MESSAGE_QUIT_CLEAR_DATA);
            }
        });

    }

    private void quitClearDraftDir() {
        // Deletes the current draft, empties the draft directory and resets the capture fields in
        // TimelineData.
        DraftUtils.deleteCurrentDraft();

        DraftUtils.clearDraftDirectory();

        mTimelineData.clearCaptureInfo();
    }

    //录制完成回调
    @Override
    public void onCaptureRecordingFinished(int i) {

        m_recordButton.setEnabled(true);
        if (mDualVideoInfo != null) {
            mDualVideoPlayer.stopPlay();
        }
        NvsAVFileInfo aVFileInfo = m_streamingContext.getAVFileInfo(m_captureFilePath);
        long duration = 0;
        if (aVFileInfo != null) {
            duration = aVFileInfo.getDuration();
        }

        // The segment covers the whole file from 0 to its duration, with the speed it was recorded
        // at and the running total. The last duration callback already added this segment to that
        // total. Duration is 0 when no file info is available.
        NvRecordClip clip = new NvRecordClip(
                m_captureFilePath,
                0,
                duration,
                m_curSpeed,
                mHasRecordVideoDuration);

        mRecordClipsInfo.addClip(clip);

        m_recordProgress.updateRecordClipsInfo(mRecordClipsInfo);

        isInRecording(false);

        long allClipDuration = mRecordClipsInfo.getClipsDurationBySpeed();
        // When the scaled total reaches the maximum, the countdown is disabled and a finish is
        // posted, which compiles without a tap.
        if (allClipDuration >= MAX_RECORD_DURATION) {
            setCountDownButtonEnable(false);
            mHandler.sendEmptyMessage(MESSAGE_RECORD_FINISH);
        }

    }

    //录制中，更新录制时长
    @Override
    public void onCaptureRecordingDuration(int i, long duration) {

        m_recordButton.setEnabled(true);

        // Raw duration is divided by the speed and added to the scaled total of the finished
        // segments. For example, 4,000,000 already recorded plus 1,000,000 recorded at 0.5 gives
        // 6,000,000.
        duration = (long) (1f * duration / m_curSpeed);
        long allClipDuration = mRecordClipsInfo.getClipsDurationBySpeed();
        mHasRecordVideoDuration = allClipDuration + duration;

        updateNextButtonAlpha();

        m_recordProgress.setCurVideoDuration(mHasRecordVideoDuration);
        // Reaching the cap posts a stop; onCaptureRecordingFinished then stores the segment.
        if (mHasRecordVideoDuration >= MAX_RECORD_DURATION) {
            mHandler.sendEmptyMessage(MESSAGE_STOP_RECORDING);
        }
    }

    //录制开始回调
    @Override
    public void onCaptureRecordingStarted(int i) {
        // Reference playback starts only once recording has begun and stops in
        // onCaptureRecordingFinished, so it advances only alongside recorded footage.
        if (mDualVideoInfo != null) {
            mDualVideoPlayer.startPlay();
        }
    }

    @Override
    public void onStreamingEngineStateChanged(int engineState) {
        // The button shows the pause icon only while recording, and the play icon in every other
        // state.
        if (engineState != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            m_recordButton.setBackgroundResource(R.mipmap.play);
        } else {
            m_recordButton.setBackgroundResource(R.mipmap.pause);
        }
    }

    //合成回调
    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        //合成完成回调
        m_compilePage.setVisibility(View.GONE);
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        //合成失败回调
        m_compilePage.setVisibility(View.GONE);
    }

    /**
     * Only this compile callback drives the next step. A cancel deletes the output; otherwise the
     * result goes to the edit screen. Both paths run through mHandler.
     */
    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean isCanceled) {
        //合成完成回调，isCanceled为是否被取消
        m_compilePage.setVisibility(View.GONE);
        if (isCanceled) {
            mHandler.sendEmptyMessage(MESSAGE_DELETE_CANCEL_VIDEO);
        } else {
            mHandler.sendEmptyMessage(MESSAGE_COMPILE_FINISHED);
        }
    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {

    }

    /**
     * Called when a show or close slide animation ends.
     */
    public interface OnShowAnimationListener {
        void onAnimationEnd();
    }

    //网络获取贴纸
    private void getFaceCategoryFromHttp() {
        OkHttpClientManager.Param type = new OkHttpClientManager.Param("type", String.valueOf(10));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(type);
        RequestUtils.getInstance().postAsyn("https://api.material.example/mi/jdy_app/api/material/v1/AppMaterialAction!getMaterialCategoryV2.do?", new RequestUtils.DataResultCallback<MaterialCategoryResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Parse failures show their own message, and any other error shows the generic
                // network error.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(getBaseContext(), e.getMessage());
                } else {
                    ToastUtil.showToast(getBaseContext(), getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(MaterialCategoryResult materialCategoryResult) {
                if (materialCategoryResult == null) {
                    return;
                }

                if (materialCategoryResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                MaterialCategoryResult.Result result = materialCategoryResult.getResult();
                if (result == null) {
                    return;
                }

                List<FaceType> mFaceTitleList = result.getData();
                if (mFaceTitleList == null || mFaceTitleList.isEmpty()) {
                    return;
                }

                m_faceStickerTabPager.setTitleList(mFaceTitleList);

                //更新cache
                PropsInfoCache propsInfoCache = PropsInfoCache.instance();

                List<MaterialCacheInfo> mPropsInfoList = new ArrayList<>();
                for (FaceType faceType : mFaceTitleList) {
                    MaterialCacheInfo propCacheInfo = new MaterialCacheInfo();
                    propCacheInfo.setMaterialType(faceType);
                    propCacheInfo.setData(null);
                    mPropsInfoList.add(propCacheInfo);
                }
                propsInfoCache.setFaceListsCache(mPropsInfoList);
                //存储到本地
                CaptureAndEditUtil.saveDraft("prop_ms.json", propsInfoCache);

            }
        }, params);
    }

    /**
     * 只获取本地缓存贴纸
     */
    private void readFaceTypeFromCache() {
        // Reads the categories cached by getFaceCategoryFromHttp and shows their titles. Nothing
        // changes when the cache cannot be read.
        Type type = new TypeToken<PropsInfoCache>() {
        }.getType();
        PropsInfoCache propsInfoCache = (PropsInfoCache) CaptureAndEditUtil.readFileInfo(this, "prop_ms.json", type);

        if (propsInfoCache != null) {
            List<MaterialCacheInfo> propsInfoList = propsInfoCache.getFaceCacheList();
            List<FaceType> titleList = new ArrayList<>();
            for (MaterialCacheInfo materialCacheInfo : propsInfoList) {
                titleList.add(materialCacheInfo.getMaterialType());
            }
            m_faceStickerTabPager.setTitleList(titleList);
        }
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int i, boolean b) {

    }

    @Override
    public void onCaptureDeviceCapsReady(int i) {

    }

    @Override
    public void onCaptureDeviceError(int i, int i1) {

    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int i) {

    }

    @Override
    public void onCaptureDevicePreviewStarted(int i) {

    }

    @Override
    public void onCaptureDeviceStopped(int i) {

    }

    @Override
    public void onCaptureRecordingError(int i) {

    }

    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
    }

    /**
     * 删除视频
     */
    private void deleteVideo() {
        // Removes the last segment and seeks the reference to that segment's getMusicStartPos.
        // With no segments, only the total and the buttons are refreshed.
        int clipSize = mRecordClipsInfo.getClipList().size();
        if (clipSize > 0) {
            NvRecordClip clip = mRecordClipsInfo.removeLastClip(mFromDraft);
            m_recordProgress.updateRecordClipsInfo(mRecordClipsInfo);

            long startPosition = clip.getMusicStartPos();

            mDualVideoPlayer.seekPosition(startPosition);
        }
        //重新计算总时长
        mHasRecordVideoDuration = mRecordClipsInfo.getClipsDurationBySpeed();

        if (mHasRecordVideoDuration < MAX_RECORD_DURATION) {
            setCountDownButtonEnable(true);
        }

        upateUIVisibleState();

        updateNextButtonAlpha();
    }

    private void updateNextButtonAlpha() {
        // Full opacity once the scaled total reaches MIN_RECORD_DURATION, otherwise 100 out of
        // 255.
        if (mHasRecordVideoDuration >= MIN_RECORD_DURATION) {
            m_nextButton.getBackground().setAlpha(255);
        } else {
            m_nextButton.getBackground().setAlpha(100);
        }
    }

    //更新各控件可见状态
    private void upateUIVisibleState() {
        // The delete button shows only while at least one segment exists.
        if (mRecordClipsInfo.getClipList().size() > 0) {
            m_videoDelete.setVisibility(View.VISIBLE);
        } else {
            m_videoDelete.setVisibility(View.GONE);
        }
    }

}
