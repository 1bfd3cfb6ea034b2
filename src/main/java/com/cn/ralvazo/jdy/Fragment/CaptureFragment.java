/*
 * Drives the camera page: it previews the capture device in a live window, records video segments
 * or grabs still frames, and lets the user set speed, filter, beauty, AR props and background
 * music before the clip list goes to the editing screen. Recording runs through the streaming
 * context's callbacks, which feed duration counters, a thumbnail strip of segment and separator
 * views, and CaptureHandler messages on the main thread. The clip list, the per-clip time list and
 * m_capture_time_count_all move together and must be cleared or trimmed together. AR face
 * detection is set up on a HandlerThread and its result comes back through CaptureFragmentHandler.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;
import com.cn.ralvazo.jdy.Bean.MaterialCategoryResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.MainActivity;
import com.cn.ralvazo.jdy.captureAndEdit.EditMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.SelectMusicListActivity;
import com.cn.ralvazo.jdy.captureAndEdit.SelectVideoAndImageActivity;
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
import com.cn.ralvazo.jdy.captureAndEdit.utils.LinearGradientUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaScannerUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PhotoRecButton;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RecButton;
import com.cn.ralvazo.jdy.captureAndEdit.utils.Rotate3dAnimation;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimeDownView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.PermissionsChecker;
import com.cn.ralvazo.jdy.fragmentbackhandler.FragmentBackHandler;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsStreamingContext;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import okhttp3.Request;

/**
 * Implements the engine's device, duration and recording-started callbacks itself, so initCapture
 * must register this instance before preview or recording events arrive; the gesture and RecButton
 * touch interfaces route live-window taps and drags into focus and zoom handling.
 */
public class CaptureFragment extends BaseFragment implements NvsStreamingContext.CaptureDeviceCallback,
        GestureDetector.OnGestureListener,
        RecButton.OnTouchListener, NvsStreamingContext.CaptureRecordingDurationCallback,
        NvsStreamingContext.CaptureRecordingStartedCallback
        , FragmentBackHandler {
    private static final String TAG = "CaptureFragment";

    /**
     * Request code for the music picker; onActivityResult reads a MusicInfo only when this code
     * comes back with RESULT_OK.
     */
    private static final int START_ACTIVITY_REQUESTCODE = 3;// 启动 另外一个页面
    /**
     * Codes that CaptureHandler switches on; each case re-checks the engine state, so a message
     * that arrives after recording has ended (or, for start, while already recording) is ignored.
     */
    private static final int MESSAGE_REFRESHTHUMB = 1;//刷新缩略图
    private static final int MESSAGE_STARTRECORDING = 2;//开始录制
    private static final int MESSAGE_STOPRECORDING = 3;//停止录制
    private static final int MESSAGE_SHOWCHOOSEBUTTON = 4;//显示选择按钮
    private static final int MESSAGE_ONLYSTOPRECORDINGCONTEXT = 20;//只停止录制上下文
    /**
     * onDrag ignores vertical movement under this many pixels, so small finger jitter does not
     * change zoom.
     */
    private static final int DRAG_MIN_DISTANCE = 5;//拖动的最小距离
    /**
     * Sent on every duration tick while music is selected, so the handler can loop the track
     * between its trim points.
     */
    private static final int MESSAGE_UPDATE_MUSIC_TIME = 18;
    /**
     * Request code for the app-settings screen opened by the permission buttons; its result
     * triggers a fresh permission check.
     */
    private static final int REQUEST_PERMISSION = 101;//权限申请标识

    /**
     * Speed indices passed to setSpeedType, which maps them in order to 0.35, 0.5, 1.0, 1.5 and
     * 2.0 for m_speed.
     */
    public static final int SPEED_TYPE_SLOWER = 0;
    public static final int SPEED_TYPE_SLOW = 1;
    public static final int SPEED_TYPE_STANDARD = 2;
    public static final int SPEED_TYPE_FAST = 3;
    public static final int SPEED_TYPE_FASTER = 4;

    /**
     * Holds alternating children: one coloured segment view per clip, each followed by a 2dp white
     * separator, so a strip of finished clips has an even child count; the parity checks in
     * deleteVideoOrPic and removeView rely on this.
     */
    private LinearLayout m_thumbnail_view;//存放thumbnail view的容器
    /**
     * Segment view currently being grown or removed; enterCaptureMode creates it at zero width and
     * MESSAGE_REFRESHTHUMB widens it.
     */
    private View m_currentThumbView;//当前thumbnail view,根据最新录制片段生成
    private NvsLiveWindowExt m_liveWindow;//显示捕获视频画面的窗口
    private RelativeLayout m_capLayout;//滑动layout
    private ImageView m_buttonSwitchFacing;//切换前后摄像头按钮
    private Button m_closeButton; //返回按钮
    private ImageView m_flashButton;//打开闪光灯按钮
    private PhotoRecButton m_photoRecButton;//拍照开始录制按钮
    private Button m_deleteButton;//删除thumbview
    private ImageView m_readyButton;//进入编辑页面
    private ImageView m_imageAutoFocusRect;//自动对焦矩形框显示
    private Button m_plocalButton;
    private Button m_pcloseButton;

    private TextView m_capturePermissonButton;//应用内打开摄像头权限按钮
    private TextView m_audioPermissonButton;//应用内打开麦克风权限按钮

    private TextView m_localPermissonButton;//应用内打开读写权限按钮

    private RelativeLayout m_permissionLayout;//权限控制面板
    private RelativeLayout m_main;//相机布局背景,为了实现切换摄像头时翻滚效果
    private LinearLayout m_switchFacingLayout;//切换摄像头布局
    private LinearLayout m_musicLayout; //音乐按钮布局
    private LinearLayout m_beautyLayout; //美颜布局
    private ImageView m_flashView; //闪光灯按钮
    private ImageView m_musicButton; //音乐按钮
    private LinearLayout m_fuSelect;//打开FU 页面
    private LinearLayout m_interval_point;//分割点
    private LinearLayout mSuperZoom;//超级变焦

    private TextView mPhotoAlbum;//相册
    private ImageView m_recordButton;//开始录制视频按钮
    private LinearLayout m_filterLayout;//滤镜
    private LinearLayout m_speedLayout;//变速按钮 布局 点击弹 出变速布
    private LinearLayout m_speedButtonLayout;//变速按钮 布局 显示变速
    private LinearLayout mFlipCaptionLayout;//进入视频选择的按钮布局
    private RelativeLayout m_bottomOperationLayout;//底部操作布局
    private Button m_buttonStandard;//标准变速按钮
    private Button m_buttonSlow;//慢一档变速按钮
    private Button m_buttonSlower;//慢两档变速按钮
    private Button m_buttonFast;//快一档变速按钮
    private Button m_buttonFaster;//快两档变速按钮
    private ScaleGestureDetector m_scaleGestureDetector;//缩放手势检测器
    private LinearGradientUtil m_linearGradient;//thumbnailview 的颜色渐变工具类
    private LinearLayout m_countDownLayout; //倒计时 布局
    private TimeDownView m_countDownTextView;//倒计时 看板
    private GestureDetector m_gestureDetector;//手势检测器

    private AlphaAnimation m_alphaAnimation;//创建透明度渐变
    private AlphaAnimation m_deleteAlphaAnimation;//创建透明度删除渐变
    private FaceStickerTabPager m_faceStickerTabPager;//pager viewPager and tab
    private SimpleExoPlayer m_exoPlayer;//音乐播放控件
    private MusicInfo m_selectedMusic;//选择音乐实例
    private AlphaAnimation m_focusAnimation;//聚焦动画

    private PermissionsChecker mPermissionsChecker; // 权限检测器
    /**
     * Set only by CapturePerviewStart; startCapturePreview refuses to start while it is false.
     */
    private boolean m_permissionGranted; //权限
    /**
     * Set from outside through setCapturePage; onResume restarts capture only when it is true.
     */
    private boolean mIsCapturePage;
    /**
     * Single-permission array that the local-album button checks before opening the picker.
     */
    static final String[] WRITE_EXTERNAL_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private LinearLayout m_captureMode;//拍照和视频切换模式
    private TextView m_photo;//拍照模式
    private TextView m_record60Second;//拍摄60S
    private TextView m_record15Second;//拍摄15S
    /**
     * Confirmation dialog shown before a capture mode switch; kept in a field so onKeyListener can
     * dismiss it.
     */
    AlertDialog m_dialog = null;
    private LinearLayout m_functionButtonLayout;//功能按钮
    private LinearLayout m_flashLayout;//闪光灯布局
    /**
     * The mode-switch dialogs are built non-cancelable, so back would otherwise do nothing; this
     * dismisses them on back key-down and returns false so the key event is not consumed.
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
    private Context mContext;

    /**
     * Minimum total length in milliseconds before the next button lights up; the counters are
     * compared after dividing by 1000, e.g. 3,000,000 / 1000 = 3000.
     */
    private static final int MIN_CAPTURE_TIME = 3 * 1000;

    /**
     * Limit of the current video mode in milliseconds; setMaxCaptureDurtion overwrites it with 15
     * or 60 seconds.
     */
    private int MAX_CAPTURE_TIME = 15 * 1000;

    /**
     * Compared with m_each_capture_time_count / 1000 in onCaptureRecordingDuration; once a segment
     * passes it, the record button is enabled again so that segment can be stopped.
     */
    private static final int MIN_CAPTURE_EACH_TIME = 300;
    private static final int capture_video_duaration_60_second = 60;//视频：最大拍摄时长
    private static final int capture_video_duaration_15_second = 15;//视频：最大拍摄时长
    /**
     * Limit read by checkTimeIsUp and the segment width calculation; it equals MAX_CAPTURE_TIME in
     * video modes and MAX_PHOTO_TIME in photo mode.
     */
    private int MAX_MODE_TIME = MAX_CAPTURE_TIME;//当前模式的最大拍摄时长

    /**
     * Photo-mode limit in milliseconds, reloaded from Util.getCaptureDurtion() by
     * initCaptureDurtion; each photo counts as 3 seconds, so this limit also fixes how many photos
     * fit.
     */
    private int MAX_PHOTO_TIME = 15 * 1000; ///相片：最多拍摄数
    /**
     * Main-thread handler for CaptureHandler messages; it also runs m_zoomRunnable and the delayed
     * record start, and is set to null in onDestroy.
     */
    private CaptureHandler m_captureHandler = new CaptureHandler(this);//主线程Handler，用于更新页面等主线程操作

    /**
     * Starts as the list of permissions to check and is replaced by the checker's result, which
     * holds only the missing ones.
     */
    private List<String> ALL_REQUEST_PEMISSION = new ArrayList<>();//申请权限的集合

    /**
     * Capabilities of the active device; null until onCaptureDeviceCapsReady and set back to null
     * on a camera switch, which makes the focus and zoom handlers do nothing in between.
     */
    NvsStreamingContext.CaptureDeviceCapability m_capability = null;

    /**
     * Guards closeFaceStickerTabPager against a second close while its slide-out animation runs;
     * set back to true when the animation ends.
     */
    private boolean isFirstCloseSticker = true;

    /**
     * Remembers whether the user opened the speed bar, so code that temporarily hides controls
     * restores the bar only when it was open.
     */
    boolean m_speedControlVisible = false; // 变速滑块是否可见

    private ArrayList<FilterItemInfo> mFilterItemInfoList = new ArrayList<>(); // 滤镜包含的信息：名字，路径，图片
    /**
     * -1 means no filter chosen; onItemClick treats any value of 0 or more as a previous filter
     * that must be removed first.
     */
    private int mFilterSelectPos = -1; //滤镜选则的下标
    private FilterListView mFilterListView; // 滤镜列表的控件
    /**
     * Copy of the chosen filter, applied again by initCaptureFx when the page is shown and saved
     * into the draft as the filter id.
     */
    private FilterItemInfo mSelFilterItemInfo = new FilterItemInfo(); //当前选择的滤镜
    private AlertDialog mFilterDialog;

    private BeautyView mBeautifyView;

    private AlertDialog mBeautifyDialog;
    /**
     * Built-in AR Scene effect appended once face detection is ready; it carries the beauty values
     * and the current prop scene id.
     */
    private NvsCaptureVideoFx mArSceneFaceEffect;


    /**
     * Recording speed factor; engine durations are divided by it, so 0.5 doubles and 2.0 halves
     * the counted length.
     */
    private float m_speed = 1.0f; // 速度
    /**
     * Zoom the engine is actually set to; onDrag changes only this value while recording, and
     * m_zoomRunnable eases it back toward m_zoomValue.
     */
    private int m_recZoomValue = 0; // 当前缩放值

    private ImageView m_point;//点对象，显示分割
    /**
     * Sum of m_recordTimeList, in units a thousand times finer than the millisecond limits; each
     * photo adds 3,000,000.
     */
    private long m_capture_time_count_all = 0; //视频拍摄总时间
    /**
     * Length of the segment being recorded, already divided by m_speed.
     */
    private long m_each_capture_time_count = 0; //每次录制时间
    /**
     * One ClipInfo per recorded segment or photo, index-aligned with m_recordTimeList;
     * initCaptureData replaces it with the list object held by TimelineData.
     */
    private ArrayList<ClipInfo> m_videoClipList = new ArrayList<>(); //视频文件路径数组
    private ArrayList<Long> m_recordTimeList = new ArrayList<>(); //视频每次录制时间数组
    /**
     * Upper bound for any zoom value set by pinch or drag; stays 0 when the device reports no zoom
     * support.
     */
    private int m_maxZoomValue = 0; // 最大缩放值
    /**
     * Computed as maxZoom / 10 with a floor of 1 in updateSettingsWithCapability.
     */
    private int m_scaleFactor = 0; // 缩放因子
    /**
     * Index passed to startCapturePreview; the switch button flips it between 0 and 1.
     */
    private int m_currentDeviceIndex; //当前设备索引

    /**
     * Zoom set by pinch; m_zoomRunnable eases m_recZoomValue toward it.
     */
    private int m_zoomValue = 0; //缩放目标值
    /**
     * Time of the last pinch or drag zoom step; taps within 100 ms and drag steps within 30 ms of
     * it are ignored.
     */
    private long mStartTime;//判断单击，拖动的时间值
    /**
     * Eases zoom toward m_zoomValue in steps of about 10 percent, reposting itself every
     * millisecond until the two match. Example going down from 40 toward 30: 36, 32, then 28 is
     * clamped to 30 and the next run returns at once.
     */
    Runnable m_zoomRunnable = new Runnable() {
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
                // The +1 keeps growth moving from 0, where multiplying by 1.1 alone would stay at
                // 0; any overshoot is clamped on the following lines.
                m_recZoomValue = (int) (m_recZoomValue * 1.1f) + 1;
                if (m_recZoomValue > m_zoomValue) {
                    m_recZoomValue = m_zoomValue;
                }
            }

            m_streamingContext.setZoom(m_recZoomValue);
            m_captureHandler.postDelayed(this, 1);
        }
    };

    /**
     * True once the clips are long enough for the next button; the ready button's click does
     * nothing while it is false.
     */
    private boolean m_showChoose = false; // 是否显示按钮背景
    /**
     * Output file of the segment in progress; stopRecording reads its file info to decide whether
     * the segment is kept.
     */
    private String m_captureFilePath = null; //视频拍摄路径
    private boolean canDeleteVideo = false; //thumbview是否可以删除
    /**
     * Decides what the delete button does: with recorded clips it asks to delete the last one,
     * without them it opens the local media picker.
     */
    private boolean m_hasRecordVideo = false; //是否有已录制完成的视频
    /**
     * Depth and duration shared by both halves of the camera-switch flip animation.
     */
    private int depthZ = 400;//旋转层深
    private int duration = 400;//动画时长
    /**
     * Set when a preview restart for the other camera begins and cleared in
     * onCaptureDevicePreviewStarted; blocks repeated switch taps in between.
     */
    private boolean m_isSwitchingCamera = false; //是否正在调用切换摄像头接口中
    private int mRecordMode = 2; //录制模式：1:拍照； 2:录制15秒视频；3:录制60秒视频

    private static final String PACKAGE_URL = "package:";
    private IosDialog mDialog;
    private HandlerThread mHandlerThread;
    private NvsStreamingContext m_streamingContext; //包含拍摄，编辑，渲染等股静态的上下文
    private boolean isFirstLoadProp = true; //是否第一次点击prop
    private boolean m_isSwitchCameraAnimation = false; //切换摄像头的动画效果
    /**
     * Number of equal slots in the thumbnail strip: the limit in seconds divided by 3, e.g. 15 s
     * gives 5 and 60 s gives 20; in photo mode it also caps the number of photos.
     */
    private int mDivisor = 5;
    private String m_photoPath; // 相片路径
    /**
     * Becomes true only when CaptureFragmentHandler receives the success message; beauty changes
     * and AR effect setup wait for it.
     */
    private boolean arSceneFinished = false;
    /**
     * Result of NvsStreamingContext.hasARModule(); AR setup and beauty changes run only when it is
     * 1.
     */
    private int mCanUseARFaceType = 1; //AR人脸检测
    private CaptureFragmentHandler mHandler = new CaptureFragmentHandler(this); //主线程handler，用于人脸检测
    /**
     * Shared singleton that carries clips, filter, prop and beauty values over to the editing
     * screen.
     */
    private TimelineData mTimelineData = TimelineData.instance(); // 作用数据草稿箱
    private OnCloseListener mCloseListener;

    /**
     * Pivot of the flip animation, taken from the screen centre on the first switch; the animation
     * object is reused afterwards with that same pivot.
     */
    private int centerX;
    private int centerY;
    private View mView;
    private Rotate3dAnimation openAnimation;
    /**
     * Index of the selected prop category page, saved into the draft.
     */
    private int m_propType = 0;
    /**
     * Package path of the applied prop, or "None" when the entry at position 0 is chosen.
     */
    private String m_selectPropPath = "None";

    /**
     * 点击自动对焦并且调整曝光
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Ignores a tap that ends within 100 ms of a pinch or drag zoom step, so finishing a zoom
        // gesture does not also refocus.
        if (System.currentTimeMillis() - mStartTime < 100) {
            return false;
        }
        // With no capability yet (before caps arrive or just after a camera switch) the tap is
        // consumed with no action.
        if (m_capability == null) {
            return true;
        }

        if (!m_capability.supportAutoFocus && !m_capability.supportAutoExposure) {
            return true;
        }

        // The focus marker is square, its side taken from the marker view's width.
        float rectWidth = m_imageAutoFocusRect.getWidth();
        float rectHeight = rectWidth;
        float halfWidth = rectWidth / 2;
        float x = e.getX();
        float y = e.getY();
        RectF rect = new RectF();

        // The area is set only when the whole square fits inside the live window; for a 100 px
        // square a tap at x = 30 gives 30 - 50 < 0, so the marker stays where it was and rect is
        // left at all zeros.
        if (x - halfWidth >= 0 && x + halfWidth <= m_liveWindow.getWidth() &&
                y - halfWidth >= 0 && y + halfWidth <= m_liveWindow.getHeight()) {
            m_imageAutoFocusRect.setX(x - halfWidth);
            m_imageAutoFocusRect.setY(y - halfWidth);

            // Reads the marker position back so the rect matches where the view actually sits.
            x = m_imageAutoFocusRect.getX();
            y = m_imageAutoFocusRect.getY();

            rect.set(x, y, x + rectWidth, y + rectHeight);
        }

        // Focus and exposure are requested separately with the same rect, each only when the
        // device reports support for it.
        if (m_capability.supportAutoFocus) {
            m_streamingContext.startAutoFocus(rect);
        }

        if (m_capability.supportAutoExposure) {
            m_streamingContext.setAutoExposureRect(rect);
        }

        // Plays the 1-second fade from full to zero opacity, held at its end state by
        // setFillAfter.
        m_imageAutoFocusRect.startAnimation(m_focusAnimation);
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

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
        return false;
    }

    /**
     * Drag zoom works only while recording and only on devices with zoom; an upward drag (negative
     * deltaY) zooms in with ×1.1 + 1 and a downward one zooms out with ×0.9, at most once every 30
     * ms. Example from 20: up gives 23, down gives 18.
     */
    @Override
    public void onDrag(PointF start, PointF end) {
        if (getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
            return;
        }

        if (m_capability == null) {
            return;
        }

        if (!m_capability.supportZoom) {
            return;
        }

        float deltaY = end.y - start.y;
        if (Math.abs(deltaY) < DRAG_MIN_DISTANCE) {
            return;
        }

        if (System.currentTimeMillis() - mStartTime > 30) {
            int newZoomValue;

            if (deltaY == 0) {
                return;
            } else if (deltaY < 0) {
                newZoomValue = (int) (m_recZoomValue * 1.1f) + 1;
            } else {
                newZoomValue = (int) (m_recZoomValue * 0.9);
            }

            mStartTime = System.currentTimeMillis();

            // A step outside 0..m_maxZoomValue is dropped rather than clamped, and the throttle
            // time has already been updated above.
            if (newZoomValue > m_maxZoomValue || newZoomValue < 0) {
                return;
            }

            // Only m_recZoomValue changes here; m_zoomValue keeps the pinch value so stopRecording
            // can ease back to it.
            m_recZoomValue = newZoomValue;
            m_streamingContext.setZoom(newZoomValue);
        }
    }

    @Override
    public void onReadyRequestData() {

    }

    @Override
    public void onTouchUp() {

    }

    @Override
    public void onTouchDown(PointF point) {

    }

    /**
     * Capability events for any device other than the active one are ignored, so an event from the
     * previous camera cannot overwrite the settings.
     */
    @Override
    public void onCaptureDeviceCapsReady(int id) {
        if (id != m_currentDeviceIndex) {
            return;
        }

        updateSettingsWithCapability(id);
    }

    @Override
    public void onCaptureDevicePreviewResolutionReady(int id) {

    }

    @Override
    public void onCaptureDevicePreviewStarted(int id) {
        // Ends the switch lock set by the camera switch button.
        m_isSwitchingCamera = false;
    }

    @Override
    public void onCaptureDeviceAutoFocusComplete(int id, boolean succeeded) {

    }

    @Override
    public void onCaptureRecordingFinished(int id) {
        // Re-enables the record button once the engine reports the recording has finished.
        setCaptureEnabled(true);
    }

    @Override
    public void onCaptureDeviceStopped(int id) {

    }

    @Override
    public void onCaptureDeviceError(int id, int errorCode) {

    }

    @Override
    public void onCaptureRecordingError(int id) {

    }

    /**
     * Called repeatedly while recording; turns the engine duration into speed-adjusted time, e.g.
     * 2,000,000 at speed 0.5 counts as 4,000,000.
     */
    @Override
    public void onCaptureRecordingDuration(int id, long duration) {
        m_each_capture_time_count = (long) (duration / m_speed);

        // Dividing by 1000 gives milliseconds, so the record button, disabled when recording was
        // requested, becomes usable again after 300 ms.
        if (m_each_capture_time_count / 1000 > MIN_CAPTURE_EACH_TIME) {
            setCaptureEnabled(true);
        }

        // Total including the segment in progress, used only for the next-button decision below.
        long currentDuration = m_capture_time_count_all + m_each_capture_time_count;

        //发送更新页面命令
        Message message = new Message();
        //设置什么时候显示下一步按钮
        if (!m_showChoose && currentDuration / 1000 >= MIN_CAPTURE_TIME + 300) {
            // Chosen once the total passes 3300 ms (MIN_CAPTURE_TIME + 300), e.g. 2,000,000
            // already kept plus 1,400,000 recording gives 3400; after m_showChoose is set, every
            // tick sends a refresh instead.
            message.what = MESSAGE_SHOWCHOOSEBUTTON;
        } else {
            message.what = MESSAGE_REFRESHTHUMB;
        }
        m_captureHandler.sendMessage(message);
        // Music looping is checked on every tick while a track is selected.
        if (m_selectedMusic != null) {
            m_captureHandler.sendEmptyMessage(MESSAGE_UPDATE_MUSIC_TIME);
        }
    }

    @Override
    public void onCaptureRecordingStarted(int id) {
        // The new segment's counter starts at zero and its growing strip view is added.
        m_each_capture_time_count = 0;
        enterCaptureMode();
    }

    public void setCapturePage(boolean isCapturePage) {
        // Called by the owner of this fragment; decides whether onResume restarts capture.
        mIsCapturePage = isCapturePage;
    }

    private void updateSettingsWithCapability(int id) {
        // Reads capabilities for the given device; with zoom support the scale factor is maxZoom /
        // 10 but never below 1, e.g. maxZoom 99 gives 9 and maxZoom 5 gives 1.
        m_capability = m_streamingContext.getCaptureDeviceCapability(id);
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
            Log.d(TAG, "该设备不支持缩放");
        }
    }

    //重置UI
    private void resetCaptureUI() {
        // Puts the page back to defaults: flash off and dimmed, standard speed, the 15-second
        // label if photo mode was active, an empty strip, controls visible, live window enabled
        // and the prop pager closed.
        if (m_flashLayout != null) {
            m_flashLayout.setEnabled(false);
        }
        if (m_flashButton != null) {
            m_flashLayout.setEnabled(false);
            m_flashButton.setImageResource(R.mipmap.nv_flash_off);
            m_flashButton.setImageAlpha(128);
        }
        // 2 is SPEED_TYPE_STANDARD, speed 1.0.
        setSpeedType(2); // 设置默认的变速值为2

        updateCaptureState();
        // Leaving photo mode here goes through quitPhotoMode, which sets mRecordMode to 2 and
        // copies MAX_CAPTURE_TIME into MAX_MODE_TIME.
        if (mRecordMode == 1) {
            quitPhotoMode(m_record15Second);
            resetDataAfterSwitchRecordAndPhoto();
            updateCaptureState();
            setViewLayoutParam(m_record15Second);
            removeView();
        }
        removeView();
        setLayoutVisible(View.VISIBLE);
        m_liveWindow.setEnabled(true);
        closeFaceStickerTabPager();
    }

    private void resetCaptureData() {
        // Clears all recording counters and lists, takes the device index from TimelineData, drops
        // the selected music and resets both zoom values; runs when the page is hidden.
        initCaptureDurtion();
        m_isSwitchingCamera = false;

        m_capture_time_count_all = 0;
        if (m_videoClipList != null) {
            m_videoClipList.clear();
        }
        if (m_recordTimeList != null) {
            m_recordTimeList.clear();
        }
        m_each_capture_time_count = 0;
        m_speed = 1.0f;
        m_currentDeviceIndex = mTimelineData.getCaptureDeviceIndex();

        m_selectedMusic = null;

        canDeleteVideo = false;
        m_hasRecordVideo = false;

        m_zoomValue = 0;
        m_recZoomValue = 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
        // mContext is kept only between attach and detach; onDetach sets it back to null.
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
        mContext = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Inflates once and reuses mView on later calls, so the view fields stay bound to the same
        // layout when the fragment's view is created again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_capture, container, false);
            m_point = (ImageView) mView.findViewById(R.id.point);
            m_photo = (TextView) mView.findViewById(R.id.photo);
            m_record60Second = (TextView) mView.findViewById(R.id.record_60second);
            m_record15Second = (TextView) mView.findViewById(R.id.record_15second);
            mPhotoAlbum = (TextView) mView.findViewById(R.id.photoAlbum);
            m_captureMode = (LinearLayout) mView.findViewById(R.id.captureMode);
            m_faceStickerTabPager = (FaceStickerTabPager) mView.findViewById(R.id.faceStickerTabPager);
            m_fuSelect = (LinearLayout) mView.findViewById(R.id.FuSelect);
            mSuperZoom = (LinearLayout) mView.findViewById(R.id.capture_super_zoom_parent);
            mFlipCaptionLayout = (LinearLayout) mView.findViewById(R.id.flip_caption_layout);
            m_main = (RelativeLayout) mView.findViewById(R.id.main);
            m_switchFacingLayout = (LinearLayout) mView.findViewById(R.id.switchFacingLayout);
            m_flashLayout = (LinearLayout) mView.findViewById(R.id.flashLayout);
            m_flashView = (ImageView) mView.findViewById(R.id.flashButton);
            m_beautyLayout = (LinearLayout) mView.findViewById(R.id.beautyLayout);
            m_musicLayout = (LinearLayout) mView.findViewById(R.id.musicLayout);
            m_countDownLayout = (LinearLayout) mView.findViewById(R.id.countDownLayout);
            m_musicButton = (ImageView) mView.findViewById(R.id.musicButton);
            m_interval_point = (LinearLayout) mView.findViewById(R.id.interval_point);
            m_plocalButton = (Button) mView.findViewById(R.id.plocalButton);
            m_pcloseButton = (Button) mView.findViewById(R.id.pcloseButton);
            m_buttonSlower = (Button) mView.findViewById(R.id.slowerButton);
            m_buttonSlow = (Button) mView.findViewById(R.id.slowButton);
            m_buttonStandard = (Button) mView.findViewById(R.id.standardButton);
            m_buttonFast = (Button) mView.findViewById(R.id.fastButton);
            m_buttonFaster = (Button) mView.findViewById(R.id.fasterButton);
            m_countDownTextView = (TimeDownView) mView.findViewById(R.id.countDownTextView);
            m_permissionLayout = (RelativeLayout) mView.findViewById(R.id.permission);
            m_capturePermissonButton = (TextView) mView.findViewById(R.id.capture_permisson_button);
            m_audioPermissonButton = (TextView) mView.findViewById(R.id.audio_permisson_button);
            m_localPermissonButton = (TextView) mView.findViewById(R.id.local_permisson_button);
            m_functionButtonLayout = (LinearLayout) mView.findViewById(R.id.functionButtonLayout);

            m_liveWindow = (NvsLiveWindowExt) mView.findViewById(R.id.liveWindow);
            m_thumbnail_view = (LinearLayout) mView.findViewById(R.id.thumbnail_view);
            m_buttonSwitchFacing = (ImageView) mView.findViewById(R.id.switchFacingButton);
            m_closeButton = (Button) mView.findViewById(R.id.closeButton);
            // Same id as m_flashView, so both fields refer to the same view.
            m_flashButton = (ImageView) mView.findViewById(R.id.flashButton);
            m_deleteButton = (Button) mView.findViewById(R.id.deleteButton);
            m_imageAutoFocusRect = (ImageView) mView.findViewById(R.id.imageAutoFocusRect);
            m_recordButton = (ImageView) mView.findViewById(R.id.recordButton);
            m_photoRecButton = (PhotoRecButton) mView.findViewById(R.id.photoButton);
            m_readyButton = (ImageView) mView.findViewById(R.id.readyButton);
            m_capLayout = (RelativeLayout) mView.findViewById(R.id.capLayout);
            m_speedLayout = (LinearLayout) mView.findViewById(R.id.speed_layout);
            m_filterLayout = (LinearLayout) mView.findViewById(R.id.filter_layout);
            m_speedButtonLayout = (LinearLayout) mView.findViewById(R.id.setSpeedLayout);
            m_bottomOperationLayout = (RelativeLayout) mView.findViewById(R.id.bottom_operation_layout);

            m_pcloseButton.setVisibility(View.GONE);
            // Being long-clickable makes the live window's own touch handling consume ACTION_DOWN
            // when the touch listener returns false, so the listener keeps receiving the rest of
            // each gesture.
            m_liveWindow.setLongClickable(true);
            // Starts dimmed (alpha 100 of 255) until the clips are long enough; updateCaptureState
            // switches it between 100 and 255.
            m_readyButton.getBackground().setAlpha(100);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // Gets the engine singleton, initialising it with the license asset when none exists yet,
        // before any setup below reads m_streamingContext.
        m_streamingContext = NvsStreamingContext.getInstance();
        if (m_streamingContext == null) {
            m_streamingContext = NvsStreamingContext.init(getActivity(), "assets:/meishesdk.lic");
        }
        initData();
        setControlListener();
        // Deferred by 100 ms so the mode labels have been laid out; setViewLayoutParam reads their
        // width and x, which are still 0 before layout. The page starts in 15-second video mode.
        m_captureMode.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMaxCaptureDurtion(capture_video_duaration_15_second);
                setViewLayoutParam(m_record15Second);
                setCaptureModeViewAlpha(m_record15Second);
                setPointInPhotoOrVideo(false);
            }
        }, 100);
    }

    /**
     * Used as the page show/hide signal: showing sets up AR, preview, effects and a draft folder;
     * hiding removes all capture effects, stops the engine, resets state and deletes the draft on
     * a background thread. Does nothing before the view exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint = " + isVisibleToUser);

        if (mView == null) {
            return;
        }

        if (isVisibleToUser) {
            initARSceneModel();
            initCapture();
            initCaptureFx();
            DraftUtils.createDraftRelativeDirectory();
        } else {
            if (m_streamingContext != null) {
                // Every effect, AR Scene included, is removed here; initCaptureFx adds them back
                // when the page is shown again.
                m_streamingContext.removeAllCaptureVideoFx();
                m_streamingContext.stop();
                m_liveWindow.clearVideoFrame();
            }

            resetUIState();
            clearCurrentDraft();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the ready button clickable again, since its own click turns that off to block a
        // second jump.
        m_readyButton.setClickable(true);
        if (mIsCapturePage) {
            initCapture();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");

        // A running segment is stopped first so it is kept as a clip; then music pauses, the
        // record button is re-enabled, the countdown is hidden and the engine stops.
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

        if (m_streamingContext != null) {
            m_streamingContext.stop();
        }

        // If the prop pager is open, the capture controls stay hidden.
        if (m_faceStickerTabPager.getVisibility() == View.VISIBLE) {
            hideButton();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Releases the player and removes every pending message and posted runnable before
        // dropping both handlers and quitting the AR setup thread.
        if (m_exoPlayer != null) {
            m_exoPlayer.stop();
            m_exoPlayer.release();
            m_exoPlayer = null;
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        if (m_captureHandler != null) {
            m_captureHandler.removeCallbacksAndMessages(null);
            m_captureHandler = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }

    private void resetUIState() {
        // Data is reset before UI so that updateCaptureState inside resetCaptureUI sees the empty
        // clip list.
        resetCaptureData();
        resetCaptureUI();
        resetFilterList();
        resetPropList();
    }

    private void resetPropList() {
        m_faceStickerTabPager.updatePropListData();
    }

    private void clearCurrentDraft() {
        // Deletion runs on a single background thread so file removal stays off the main thread.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                quitClearDraftDir();
            }
        });

    }

    //退出清空静态数据
    private void quitClearDraftDir() {
        // Deletes the current draft, then empties the draft folder and the shared timeline data.
        DraftUtils.deleteCurrentDraft(); // 先删除已经存在的草稿
        DraftUtils.clearDraftDirectory();
        mTimelineData.clearTimelineData();
    }

    //将活动视频片段里面的所有属性加入到静态数组中保存
    private void setCaptureDraftData() {
        // Copies the capture session into TimelineData right before the edit screen opens; the
        // filter id is "None" when no filter was chosen.
        mTimelineData.setM_clipInfoArray(m_videoClipList);
        mTimelineData.setCaptureDeviceIndex(m_currentDeviceIndex);
        String filterName = mSelFilterItemInfo.getFilterId();
        mTimelineData.setCaptureFilterName(filterName);
        mTimelineData.setCapturePropPath(m_selectPropPath);
        mTimelineData.setCapturePropType(m_propType);
        mTimelineData.setAspectRatio(8);
        mTimelineData.setClass_name(0);
    }


    //根据最大时长计算分割数，用于更新分割点和thumb view
    private void setPointInPhotoOrVideo(boolean isPhoto) {
        // Slots = seconds / 3, e.g. 15000 ms gives 5. The marker sits at the end of the first
        // slot, which in video modes is the 3-second minimum: where 8dp is 24 px and 2dp is 6 px,
        // a 1080 px screen gives point_width 1032 and leftMargin 1032 / 5 + 24 - 6 = 224.
        if (isPhoto) {
            mDivisor = ((int) MAX_PHOTO_TIME / 1000) / 3;
        } else
            mDivisor = ((int) MAX_CAPTURE_TIME / 1000) / 3;

        int dip2px = CaptureAndEditUtil.dip2px(mContext, 8);
        int point_width = CaptureAndEditUtil.getScreenWidth(mContext) - dip2px * 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                CaptureAndEditUtil.dip2px(mContext, 4),
                CaptureAndEditUtil.dip2px(mContext, 6));
        layoutParams.leftMargin = point_width / mDivisor + dip2px - CaptureAndEditUtil.dip2px(mContext, 2);
        layoutParams.topMargin = CaptureAndEditUtil.dip2px(mContext, 15);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        m_interval_point.setLayoutParams(layoutParams);
    }


    //初始化拍照需要的参数 取出共享参数
    private void initCaptureDurtion() {
        // Reads the photo-mode length in seconds from Util and stores it in milliseconds.
        MAX_PHOTO_TIME = Util.getCaptureDurtion() * 1000;
    }

    private void initARSceneModel() {
        // Skipped when the SDK reports no AR module or setup has already succeeded; a new attempt
        // is made on each showing until it does.
        mCanUseARFaceType = NvsStreamingContext.hasARModule();
        if (mCanUseARFaceType != 1 || arSceneFinished) {
            return;
        }

        // One background thread is kept for the fragment's lifetime and quit in onDestroy.
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("handlerThread");
            mHandlerThread.start();

        }
        // The model copy and detection setup run on that thread; the result goes back to the main
        // thread as INIT_ARSCENE_COMPLETE_CODE or INIT_ARSCENE_FAILURE_CODE.
        Handler handler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                String targetFolder = "facemode";

                String faceModel = "tt_face_v2.0.model";
                // Copies the face model from assets into the app's external files folder, because
                // detection is given modelPath in that folder.
                boolean copySuccess = FileUtils.copyFileIfNeed(mContext, faceModel, targetFolder);
                Log.e(TAG, "copySuccess-->" + copySuccess);
                String modelPath = mContext.getExternalFilesDir(null) + File.separator + targetFolder + File.separator + faceModel;
                boolean arSceneSuccess = NvsStreamingContext.initHumanDetection(
                        App.getmContext(), modelPath, "assets:/" + targetFolder + File.separator + "tt_face_v2.0.lic", 3);
                boolean fakefaceSuccess = NvsStreamingContext.setupHumanDetectionData(0, "assets:/" + targetFolder + File.separator + "fakeface.dat");
                Log.e(TAG, "fakefaceSuccess-->" + fakefaceSuccess);
                // mHandler is null after onDestroy, so a result that arrives later is dropped.
                if (mHandler != null) {
                    if (arSceneSuccess) {
                        mHandler.sendEmptyMessage(INIT_ARSCENE_COMPLETE_CODE);
                    } else {
                        mHandler.sendEmptyMessage(INIT_ARSCENE_FAILURE_CODE);
                    }
                }
                return false;
            }
        });
        // The message content is never read; any message starts the setup.
        handler.sendEmptyMessage(1);
    }

    /**
     * Message codes sent from the setup thread to CaptureFragmentHandler.
     */
    public static final int INIT_ARSCENE_COMPLETE_CODE = 2031;
    public static final int INIT_ARSCENE_FAILURE_CODE = 2032;

    //初始化数据
    private void initData() {
        // Durations are loaded before clip data, and both bottom panels are built here so their
        // views exist before any click.
        initCaptureDurtion();
        initCaptureData();
        initBeautifyDialog();
        initFilterDialog();
    }

    private void initCaptureData() {
        // Takes the list object held by TimelineData, so clips added here are also seen there.
        m_videoClipList = mTimelineData.getM_clipInfoArray();
        m_currentDeviceIndex = mTimelineData.getCaptureDeviceIndex();

        m_flashLayout.setEnabled(false);
        // Taps on the live window reach this fragment's GestureDetector callbacks; two-finger
        // touches go to ScaleGestureListener.
        m_gestureDetector = new GestureDetector(mContext, this);
        m_scaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureListener());
        // Two separately loaded copies of the same alpha animation: one blinks separators, the
        // other marks the clip chosen for deletion.
        m_alphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.nv_thumb_animation_alpha);
        m_deleteAlphaAnimation = (AlphaAnimation) AnimationUtils.loadAnimation(mContext, R.anim.nv_thumb_animation_alpha);
        m_linearGradient = new LinearGradientUtil(ContextCompat.getColor(mContext, R.color.nv_colorThumbViewStart), ContextCompat.getColor(mContext, R.color.nv_colorThumbViewEnd));

        m_flashView.setImageResource(R.mipmap.nv_flash_off);
        m_flashView.setImageAlpha(128);
        // Focus marker fade: opacity 1 to 0 over 1000 ms.
        m_focusAnimation = new AlphaAnimation(1, 0);
        m_focusAnimation.setDuration(1000);
        m_focusAnimation.setFillAfter(true);

        // The player is created up front so setSpeedType and music selection can prepare tracks on
        // it.
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        m_exoPlayer = ExoPlayerFactory.newSimpleInstance(mContext, trackSelector);
        //设置变速默认选中第三档,变速比例为1
        setSpeedType(2);
        if (mPermissionsChecker == null) {
            mPermissionsChecker = new PermissionsChecker(App.getmContext());
        }
        // Camera, microphone and storage are checked on every data init.
        ALL_REQUEST_PEMISSION.clear();
        ALL_REQUEST_PEMISSION.add(Manifest.permission.CAMERA);
        ALL_REQUEST_PEMISSION.add(Manifest.permission.RECORD_AUDIO);
        ALL_REQUEST_PEMISSION.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        firstRequestPermission(ALL_REQUEST_PEMISSION);
    }

    //设置控件监听
    private void setControlListener() {
        // Record button toggles: while recording it stops; otherwise it checks the limit, cancels
        // a pending delete mark, disables itself and starts 10 ms later through
        // MESSAGE_STARTRECORDING, which checks state and limit again.
        m_recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                    stopRecording();
                } else {
                    //准备进入录制状态，设置按钮为不可用
                    if (checkTimeIsUp()) {
                        return;
                    }
                    addViewAfterCancelDelete();
                    setCaptureEnabled(false);

                    m_captureHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_captureHandler.sendEmptyMessage(MESSAGE_STARTRECORDING);
                        }
                    }, 10);
                }
            }
        });

        //阻止滑动冲突
        m_capLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this layout.
                return true;
            }
        });

        // Photo capture: refuses once mDivisor photos exist, grabs the live window frame, saves
        // it, then records the photo as a 3-second clip and adds a strip slot. With a 15-second
        // photo limit there are 5 slots, so the sixth tap only shows the toast.
        m_photoRecButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_videoClipList.size() >= mDivisor) {
                    Toast.makeText(mContext, "你最多可以拍摄" + m_videoClipList.size() + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                m_photoRecButton.setStatus();
                //截图
                Bitmap bitmap = m_liveWindow.takeScreenshot();
                if (bitmap == null) {
                    return;
                }

                if (!saveBitToSD(bitmap)) {
                    return;
                }

                //数据添加
                ClipInfo clipInfo = new ClipInfo();
                clipInfo.setFilePath(m_photoPath);
                m_videoClipList.add(clipInfo);
                // Each photo counts as 3,000,000, i.e. 3000 ms, matching one slot of the strip.
                m_recordTimeList.add(3000000L);
                m_capture_time_count_all += 3000000;
                updatePhotoState();
                addView();
            }
        });

        //照片模式
        m_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode == 1) {
                    return;
                }
                // Switching to photo mode clears the clip and time lists, so with clips present
                // the user is asked first; with none the switch happens at once.
                if (m_videoClipList != null && m_videoClipList.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);//创建对话框
                    builder.setTitle("切换拍摄模式将清除当前所拍摄内容，确定继续?")        // 设置对话框 标题
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same sequence as the no-clip branch: set mode, clear lists, refresh
                            // the photo-state buttons, centre the label and empty the strip.
                            enterPhotoMode();
                            resetDataAfterSwitchRecordAndPhoto();
                            updatePhotoState();
                            setViewLayoutParam(m_photo);
                            removeView();
                        }
                    });
                    // Non-cancelable, so outside taps do nothing; back is handled by
                    // onKeyListener.
                    builder.setCancelable(false);
                    m_dialog = builder.create();    //获得对话框
                    m_dialog.setOnKeyListener(onKeyListener);
                    m_dialog.show();                //  显示对话框
                } else {
                    enterPhotoMode();
                    resetDataAfterSwitchRecordAndPhoto();
                    updatePhotoState();
                    setViewLayoutParam(m_photo);
                    removeView();
                }
            }
        });

        //60s模式
        m_record60Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode == 3) {
                    return;
                }
                // Mode 3 is the 60-second mode; videoCapture asks before clearing any clips.
                videoCapture(m_record60Second, capture_video_duaration_60_second);
            }
        });

        //15s模式
        m_record15Second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecordMode == 2) {
                    return;
                }
                videoCapture(m_record15Second, capture_video_duaration_15_second);
            }
        });

        //进入相册
        mPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().jumpActivity(getActivity(), MediaActivity.class);
            }
        });

        // 关闭
        m_closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通知关闭
                if (mCloseListener != null) {
                    mCloseListener.onClose();
                }
            }
        });

        m_pcloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 如果视频的长度小于3秒，不能进入下一个页面
        m_readyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until m_showChoose is set, by the 3-second rule in video modes or
                // by any photo in photo mode.
                if (!m_showChoose) {
                    return;
                }

                // Made unclickable to stop a second jump; onResume makes it clickable again.
                m_readyButton.setClickable(false);
                // The engine is stopped and its cached resources cleared before the edit screen
                // takes over.
                if (m_streamingContext != null) {
                    m_streamingContext.stop();
                    m_streamingContext.clearCachedResources(false);
                }
                //添加草稿箱和跳转
                setCaptureDraftData();
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromCapture", true);
                AppManager.getInstance().jumpActivity(getActivity(), EditMediaActivity.class, bundle);
            }
        });

        //跳转应用设置界面
        m_audioPermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.parse(PACKAGE_URL + getActivity().getPackageName()));
                startActivityForResult(localIntent, REQUEST_PERMISSION);
            }
        });

        m_capturePermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.parse(PACKAGE_URL + getActivity().getPackageName()));
                startActivityForResult(localIntent, REQUEST_PERMISSION);
            }
        });

        m_localPermissonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                localIntent.setData(Uri.parse(PACKAGE_URL + getActivity().getPackageName()));
                startActivityForResult(localIntent, REQUEST_PERMISSION);
            }
        });

        // Camera switch: cancels a pending delete mark, disables recording, flips the device
        // index, drops the old capabilities and plays the flip animation while the preview
        // restarts on the new device.
        m_switchFacingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the preview restart and the flip animation must be finished before another
                // switch.
                if (m_isSwitchingCamera) {
                    return;
                }

                if (m_isSwitchCameraAnimation) {
                    return;
                }

                addViewAfterCancelDelete();
                setCaptureEnabled(false);
                resetSettings();

                // Flash is offered only on device 0: switching to 1 disables the flash button and
                // dims it to 128, switching to 0 enables it at full opacity, both showing the off
                // icon.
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
                // Old capabilities are dropped so taps and zoom do nothing until the caps callback
                // arrives for the new device.
                m_capability = null;

                centerX = CaptureAndEditUtil.getScreenWidth(mContext) / 2;
                centerY = CaptureAndEditUtil.getScreenHeight(mContext) / 2;

                // Created once; its pivot stays at the centre computed on the first switch.
                if (openAnimation == null) {
                    initOpenAnim();
                }

                // The preview is restarted only when the flip is not already running; passing true
                // forces the restart even though a preview is active.
                if (!openAnimation.hasStarted() || openAnimation.hasEnded()) {
                    m_main.startAnimation(openAnimation);
                    m_isSwitchingCamera = true;
                    startCapturePreview(true);
                }
            }
        });

        m_speedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the speed bar and records the choice in m_speedControlVisible, which
                // other code reads to restore it.
                if (m_speedButtonLayout.getVisibility() != View.VISIBLE) {
                    m_speedControlVisible = true;
                    m_speedButtonLayout.setVisibility(View.VISIBLE);
                } else {
                    m_speedControlVisible = false;
                    m_speedButtonLayout.setVisibility(View.GONE);
                }
            }
        });

        m_filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCaptureDialogView(mFilterDialog, mFilterListView);
            }
        });
        //控制闪光灯
        m_flashLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addViewAfterCancelDelete();
                // Toggles the torch by the engine's reported state and swaps the icon; both states
                // use full opacity here.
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

        //美颜布局
        m_beautyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addViewAfterCancelDelete();

                // Copies the AR effect's current beauty values into TimelineData before refreshing
                // BeautyView and showing the panel; without the AR effect the stored values stay
                // as they are.
                if (mArSceneFaceEffect != null) {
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

        //跳转到音频库页面选择音频
        m_musicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music can be chosen only before the first clip; afterwards the button is dimmed
                // by updateCaptureState and clicks are ignored.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                if (m_videoClipList.size() > 0) {
                    return;
                }

                Intent intent = new Intent(getActivity(), SelectMusicListActivity.class);
                intent.putExtra("isFromCapturePage", true);
                // The choice comes back to onActivityResult with START_ACTIVITY_REQUESTCODE.
                startActivityForResult(intent, START_ACTIVITY_REQUESTCODE);
            }
        });

        //倒计时拍摄
        m_countDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Countdown start: hides the controls, blocks the record button and live-window
                // touches, then counts down; recording starts from onLastTimeFinish.
                if (checkTimeIsUp()) {
                    return;
                }

                addViewAfterCancelDelete();
                setLayoutVisible(View.INVISIBLE);
                setCaptureEnabled(false);
                m_countDownTextView.setVisibility(View.VISIBLE);
                m_countDownTextView.downSecond(2);
                m_liveWindow.setEnabled(false);
            }
        });

        //TimeDownView倒计时监听
        m_countDownTextView.setOnTimeDownListener(new TimeDownView.DownTimeWatcher() {
            @Override
            public void onTime(int sec) {
            }

            @Override
            public void onLastTime(int sec) {
            }

            @Override
            public void onLastTimeFinish(int sec) {
                // Starts recording directly rather than through MESSAGE_STARTRECORDING, so the
                // limit check made at the tap is the only one.
                m_countDownTextView.closeDefaultAnimate();
                m_countDownTextView.setVisibility(View.INVISIBLE);
                m_recordButton.setBackgroundResource(R.mipmap.pause);
                startRecording();
            }

        });

        //点击特效贴图：界面滑动出现
        m_fuSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the prop pager only when it is closed: it slides up from one own height
                // below, and the first time it finishes opening it shows cached categories, then
                // requests fresh ones.
                if (m_faceStickerTabPager.getVisibility() == View.GONE ||
                        m_faceStickerTabPager.getVisibility() == View.INVISIBLE) {
                    TranslateAnimation mAnimation = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 0f,
                            Animation.RELATIVE_TO_SELF, 1f,
                            Animation.RELATIVE_TO_SELF, 0f);
                    //设置动画的持续时间
                    mAnimation.setDuration(300);
                    mAnimation.setFillAfter(false);

                    mAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (isFirstLoadProp) {
                                readFaceTypeFromCache();
                                getFaceCategoryFromHttp();
                            }
                            // Cleared after the first opening, so later openings keep the
                            // categories already loaded.
                            isFirstLoadProp = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    //动画控件执行动作
                    m_faceStickerTabPager.setAnimation(mAnimation);
                    m_faceStickerTabPager.setVisibility(View.VISIBLE);

                    // Capture controls are hidden while the pager is open;
                    // closeFaceStickerTabPager brings them back.
                    hideButton();
                }
            }
        });

        //进入超级变焦页面
        mSuperZoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getInstance().jumpActivity(getActivity(), SuperZoomActivity.class);
            }
        });

        mFlipCaptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the media picker with fixed selection arguments.
                Bundle bundle = new Bundle();
                bundle.putInt("select_media_from", 4005);
                bundle.putInt("limitMediaCount", -1);
                bundle.putInt("media_type", 1);
                AppManager.getInstance().jumpActivity(getActivity(), MediaActivity.class, bundle);
            }
        });

        m_faceStickerTabPager.setStickerPickerListener(new FaceStickerTabPager.OnStickerPickerListener() {
            @Override
            public void quitNetStickerLayout() {
                closeFaceStickerTabPager();
            }

            /**
             * 记录当前选中的道具分类页
             */
            @Override
            public void onPageSelected(int selectPosition) {
                m_propType = selectPosition;
            }


            /**
             * 选择的prop的下载路径
             * @param prop 具体的prop数据
             */
            @Override
            public void applyProp(PropItemData prop, int selectPosition) {
                // The prop's download path is handed to applyARScene with its position; position 0
                // clears the prop.
                final String downLoadPath = prop.getDownLoadPath();
                applyARScene(downLoadPath, selectPosition);
            }
        });

        m_plocalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without storage permission this behaves like the storage permission button and
                // opens the app settings.
                if (mPermissionsChecker == null) {
                    return;
                }

                if (mPermissionsChecker.lacksPermissions(WRITE_EXTERNAL_STORAGE)) {
                    m_localPermissonButton.callOnClick();
                } else {
                    // Asks the media scanner to index the photo folder so recent photos can appear
                    // in the picker.
                    final String mTargetPath = PathUtil.getPhotoImageDirectory();
                    if (!TextUtils.isEmpty(mTargetPath)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MediaScannerUtil.scanFile(mTargetPath, "image/jpg");
                            }
                        });
                    }

                    if (m_streamingContext != null) {
                        m_streamingContext.clearCachedResources(false);
                    }

                    final Intent intent = new Intent(getActivity(), SelectVideoAndImageActivity.class);
                    startActivity(intent);
                }
            }
        });

        // One button, two jobs chosen by m_hasRecordVideo: with clips it asks before removing the
        // last one; without clips it stops the engine, frees cached resources and opens the local
        // picker.
        m_deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!m_hasRecordVideo) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }

                    if (m_streamingContext != null) {
                        m_streamingContext.stop();
                    }

                    if (m_streamingContext != null) {
                        m_streamingContext.clearCachedResources(false);
                    }
                    final Intent intent = new Intent(getActivity(), SelectVideoAndImageActivity.class);
                    startActivity(intent);
                } else {
                    showDialog();
                }
            }
        });


        // Routes live-window touches: two or more pointers always go to the pinch detector; single
        // touches go to the gesture detector (tap to focus) only when not recording.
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

                if (getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING)
                    return false;

                return m_gestureDetector.onTouchEvent(event);
            }
        });

        // Speed buttons only select m_speed; it is stored on each clip when its segment stops and
        // sets the music playback rate.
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
     * Removes the newest clip: its strip segment (plus the trailing separator when the child count
     * is even), its file, its entries in both lists and its time from the total. With two clips
     * the strip has 4 children: the separator goes, then the second segment, leaving one segment
     * and separator.
     */
    private void deleteVideoOrPic() {
        int lastIndex = m_videoClipList.size() - 1;
        // Nothing to delete: the button falls back to the local-picker icon.
        if (m_videoClipList.size() <= 0) {
            m_hasRecordVideo = false;
            m_deleteButton.setBackgroundResource(R.mipmap.nv_local);
            return;
        }

        if (m_thumbnail_view.getChildCount() % 2 == 0) {
            View view = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
            if (view != null) {
                view.clearAnimation();
                m_thumbnail_view.removeView(view);
            }
        }

        // With the separator gone, the last child is the newest segment.
        m_currentThumbView = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
        m_currentThumbView.startAnimation(m_deleteAlphaAnimation);

        canDeleteVideo = true;
        if (canDeleteVideo) {
            m_currentThumbView.clearAnimation();
            m_thumbnail_view.removeView(m_currentThumbView);
            canDeleteVideo = false;
            if (lastIndex >= 0) {
                ClipInfo clipInfo = m_videoClipList.get(lastIndex);

                if (clipInfo != null) {
                    CaptureAndEditUtil.deleteFile(clipInfo.getFilePath());
                    m_videoClipList.remove(lastIndex);

                    if (m_videoClipList.isEmpty()) {
                        m_musicButton.setImageAlpha(255);
                    }
                }
            }

            // The time list index matches the clip index; the removed time is subtracted from the
            // total.
            if (m_recordTimeList.size() > lastIndex) {
                long deleteDuraion = m_recordTimeList.get(lastIndex);
                m_recordTimeList.remove(lastIndex);
                m_capture_time_count_all -= deleteDuraion;

                // Music is moved to where the remaining clips end, e.g. trimIn 1000 plus a total
                // of 4,000,000 gives 5000, and stays paused.
                if (m_exoPlayer != null && m_selectedMusic != null) {
                    // 设置音乐 开始位置
                    long seekDuration = m_selectedMusic.getTrimIn() + m_capture_time_count_all / 1000;
                    if (seekDuration < 0) {
                        seekDuration = 0;
                    }
                    m_exoPlayer.seekTo(seekDuration);
                    m_exoPlayer.setPlayWhenReady(false);
                }
            }

            // Restarts the blink on the now-last child, the separator of the remaining newest
            // clip.
            if (m_thumbnail_view.getChildCount() > 1) {
                m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1).startAnimation(m_alphaAnimation);
            }
            // Photo and video modes use different rules for the next button.
            if (mRecordMode == 1) {
                updatePhotoState();
            } else
                updateCaptureState();
        } else {
            m_currentThumbView = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
            m_currentThumbView.startAnimation(m_deleteAlphaAnimation);
            canDeleteVideo = true;
        }
    }

    /**
     * Confirmation for deleting the last clip; confirm runs deleteVideoOrPic and both buttons
     * dismiss the dialog.
     */
    private void showDialog() {
        String dialog_title = getResources().getString(R.string.dialog_delete_video_or_pic);
        mDialog = new IosDialog.DialogBuilder(mContext).setText(dialog_title).addListener(new IosDialog.OnButtonClickListener() {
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

    private void initFilterList() {
        // Replaces the filter list with freshly installed filters and resets the selection to
        // "None".
        mFilterItemInfoList.clear();
        mFilterItemInfoList = CaptureAndEditUtil.installFilter(mContext);
        resetCurFilterInfo();
    }

    /**
     * Builds the filter bottom panel once; cancelling it slides the capture controls back in.
     */
    private void initFilterDialog() {
        initFilterList();

        mFilterDialog = new AlertDialog.Builder(mContext).create();
        mFilterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                closeCaptureDialogView(mFilterDialog);
            }
        });

        mFilterListView = new FilterListView(mContext);
        mFilterListView.setHasNoFilterVisible(true);
        mFilterListView.initFilterRecyclerView(mContext, mFilterItemInfoList);
        mFilterListView.setFilterListener(new FilterListView.OnFilterListener() {
            @Override
            public void onItemClick(View view, int pos) {
                int count = mFilterItemInfoList.size();

                // Out-of-range positions are ignored.
                if (pos < 0 || pos >= count) {
                    return;
                }

                // A previous filter is removed before the new one is appended, so one filter at
                // most sits beside the AR effect.
                if (mFilterSelectPos >= 0) {
                    removeCaptureFx();
                }

                mFilterListView.setHasNoFilterVisible(false);
                mFilterSelectPos = pos;
                FilterItemInfo filterItemInfo = mFilterItemInfoList.get(pos);
                if (filterItemInfo == null) {
                    return;
                }

                // Copies into the persistent selection object instead of keeping a reference to
                // the list item.
                mSelFilterItemInfo.clone(filterItemInfo);
                applyCaptureFilter(filterItemInfo);
            }

            @Override
            public void onHasNoFilter() {
                // Acts only when a filter was chosen before.
                if (mFilterSelectPos >= 0) {
                    removeCaptureFx();
                    resetFilterList();
                }
            }
        });
    }

    private void resetCurFilterInfo() {
        // "None" with image id 0 and an empty cover path is the no-filter state.
        if (mSelFilterItemInfo != null) {
            mSelFilterItemInfo.setImageId(0);
            mSelFilterItemInfo.setImageCoverPath("");
            mSelFilterItemInfo.setFilterId("None");
        }
    }

    /**
     * Picks built-in or packaged: an image id above 0 with no cover path means a built-in effect
     * by name, and cartoon items also get their stroke-only and grayscale flags; anything else is
     * appended as a package by id.
     */
    private void applyCaptureFilter(FilterItemInfo filterItemInfo) {
        if (filterItemInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(filterItemInfo.getFilterId())) {
            return;
        }

        String filterId = filterItemInfo.getFilterId();
        int imageId = filterItemInfo.getImageId();
        String path = filterItemInfo.getImageCoverPath();
        if (imageId > 0 && TextUtils.isEmpty(path)) {
            if (filterItemInfo.isCartoon()) {
                NvsCaptureVideoFx appendBuiltinCaptureVideoFx = m_streamingContext.appendBuiltinCaptureVideoFx(filterItemInfo.getFilterId());
                if (appendBuiltinCaptureVideoFx == null) {
                    return;
                }
                appendBuiltinCaptureVideoFx.setBooleanVal("Stroke Only", filterItemInfo.isStrokenOnly());
                appendBuiltinCaptureVideoFx.setBooleanVal("Grayscale", filterItemInfo.isGrayScale());
            } else {
                m_streamingContext.appendBuiltinCaptureVideoFx(filterId);
            }
        } else {
            m_streamingContext.appendPackagedCaptureVideoFx(filterId);
        }
    }


    /**
     * 重置滤镜列表
     */
    private void resetFilterList() {
        // Also clears the list view's highlight and shows the no-filter entry again.
        resetCurFilterInfo();
        mFilterSelectPos = -1;
        mFilterListView.setSelectedPos(mFilterSelectPos);
        mFilterListView.notifyDataSetChanged();
        mFilterListView.setHasNoFilterVisible(true);
    }

    //移除除AR Scene以外的所有拍摄特效
    private void removeCaptureFx() {
        // Walks by index and advances only when the current effect is kept, since a removal shifts
        // the next one down. With [filter, AR Scene, filter], index 0 is removed, AR Scene at 0 is
        // kept, the last filter (now at 1) is removed, and the loop ends with one effect.
        if (m_streamingContext == null) {
            return;
        }

        for (int i = 0; i < m_streamingContext.getCaptureVideoFxCount(); ) {
            NvsCaptureVideoFx captureVideoFx = m_streamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFx == null) {
                ++i;
                continue;
            }

            String fxName = captureVideoFx.getBuiltinCaptureVideoFxName();
            if ("AR Scene".equals(fxName)) {
                ++i;
                continue;
            }
            m_streamingContext.removeCaptureVideoFx(i);
        }
    }


    /**
     * Slides the bottom bar down, shows the dialog with the given panel docked full width at the
     * bottom with no dimming, and hides the capture controls and the speed bar while it is open.
     */
    private void showCaptureDialogView(AlertDialog dialog, View view) {
        TranslateAnimation mAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(false);
        m_bottomOperationLayout.startAnimation(mAnimation);

        dialog.show();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        params.dimAmount = 0;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(mContext, R.color.colorTranslucent));
        dialog.getWindow().setWindowAnimations(R.style.fx_dlg_style);
        setShowCaptureButton(View.GONE);

        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of showCaptureDialogView; the speed bar is shown again only if the user had it open.
     */
    private void closeCaptureDialogView(AlertDialog dialog) {
        dialog.dismiss();

        TranslateAnimation mAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f);
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(false);
        m_bottomOperationLayout.setAnimation(mAnimation);
        setShowCaptureButton(View.VISIBLE);

        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setShowCaptureButton(int visibility) {
        m_closeButton.setVisibility(visibility);
        m_functionButtonLayout.setVisibility(visibility);
        m_bottomOperationLayout.setVisibility(visibility);
    }

    //切换到视频拍摄模式，已有拍摄内容时先确认
    private void videoCapture(final View view, final int maxCaptureDuration) {
        // In each branch the new limit is set before quitPhotoMode copies it into MAX_MODE_TIME,
        // and the lists are cleared before updateCaptureState reads them.
        if (m_videoClipList != null && m_videoClipList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle("切换拍摄模式将清除当前所拍摄内容，确定继续?")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setMaxCaptureDurtion(maxCaptureDuration);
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
            setMaxCaptureDurtion(maxCaptureDuration);
            quitPhotoMode(view);
            resetDataAfterSwitchRecordAndPhoto();
            updateCaptureState();
            setViewLayoutParam(view);
            removeView();
        }
    }

    //设置视频最大拍摄时长（秒）
    private void setMaxCaptureDurtion(int seconds) {
        // Sets both the video limit and the active limit, e.g. 60 gives 60000 ms; mDivisor follows
        // when setPointInPhotoOrVideo runs next.
        MAX_MODE_TIME = MAX_CAPTURE_TIME = seconds * 1000;
    }

    /**
     * Implemented by the fragment's owner to react to the close button.
     */
    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Handles recording messages on the main thread; reads the fragment through a WeakReference
     * and returns when it has been collected.
     */
    class CaptureHandler extends Handler {
        WeakReference<CaptureFragment> mWeakReference;

        public CaptureHandler(CaptureFragment fragment) {
            this.mWeakReference = new WeakReference<CaptureFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_REFRESHTHUMB:
                    //动态加载shumbview的大小
                    if (fragment.m_currentThumbView != null &&
                            fragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {

                        // Segment width is its share of the strip: strip width × milliseconds /
                        // limit. A 1000 px strip in 15-second mode after 3000 ms gives 1000 × 3000
                        // / 15000 = 200 px.
                        long currentDuration = fragment.m_each_capture_time_count / 1000;

                        int width = fragment.m_thumbnail_view.getWidth();

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) fragment.m_currentThumbView.getLayoutParams();
                        layoutParams.width = (int) (width * currentDuration / MAX_MODE_TIME);
                        layoutParams.height = fragment.m_currentThumbView.getHeight();

                        fragment.m_currentThumbView.setLayoutParams(layoutParams);
                        // The gradient is recomputed because its colours depend on the view's
                        // position and width.
                        resetThumbViewBg(fragment.m_currentThumbView);
                    }
                    // checkTimeIsUp compares the kept total (not the segment in progress) with the
                    // limit and the summed child widths with the strip width, so during a segment
                    // it is the growing width that ends it.
                    if (fragment.checkTimeIsUp())
                        if (fragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                            fragment.stopRecording();
                        }
                    break;
                case MESSAGE_STARTRECORDING:

                    // Delayed start: recording begins only if nothing is recording and time is
                    // left.
                    if (fragment.getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING
                            && !fragment.checkTimeIsUp()) {
                        fragment.m_recordButton.setBackgroundResource(R.mipmap.pause);
                        fragment.startRecording();
                    }
                    break;
                case MESSAGE_STOPRECORDING:
                    if (fragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        fragment.stopRecording();
                    }
                    break;
                case MESSAGE_SHOWCHOOSEBUTTON:
                    if (fragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        // Lights the next button mid-recording as soon as the 3.3-second mark
                        // passes.
                        fragment.m_readyButton.getBackground().setAlpha(255);
                        fragment.m_showChoose = true;
                    }
                    break;
                case MESSAGE_ONLYSTOPRECORDINGCONTEXT:
                    // Stops the engine only, without the UI and clip bookkeeping of stopRecording,
                    // and deletes the file that was being written.
                    if (fragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING) {
                        fragment.m_streamingContext.stopRecording();

                        CaptureAndEditUtil.deleteFile(fragment.m_captureFilePath);
                    }
                    break;
                case MESSAGE_UPDATE_MUSIC_TIME:
                    // When playback reaches trimOut (if one is set) it jumps back to trimIn and
                    // keeps playing, so music loops during a long recording.
                    if (fragment.getCurrentEngineState() == NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTURERECORDING
                            && fragment.m_exoPlayer != null) {
                        if (fragment.m_exoPlayer.getCurrentPosition() >= fragment.m_selectedMusic.getTrimOut()
                                && fragment.m_selectedMusic.getTrimOut() > 0) {
                            fragment.m_exoPlayer.seekTo((int) fragment.m_selectedMusic.getTrimIn());
                            fragment.m_exoPlayer.setPlayWhenReady(true);
                        }
                    }
                    break;
                default:
                    break;
            }

        }
    }


    //退出拍照模式
    private void quitPhotoMode(View view) {
        // Leaving photo mode: the active limit returns to the video limit, the mode follows the
        // tapped label (60 s gives 3, 15 s gives 2), and the marker and photo/video controls are
        // updated.
        MAX_MODE_TIME = MAX_CAPTURE_TIME;

        switch (view.getId()) {
            case R.id.record_60second:
                mRecordMode = 3;
                break;

            case R.id.record_15second:
                mRecordMode = 2;
                break;
            default:
                break;

        }
        setCaptureModeViewAlpha(view);
        setPointInPhotoOrVideo(false);
        setPhotoModeViewVisible(mRecordMode);
    }

    /**
     * Pinch zoom scales m_zoomValue by the gesture factor, adding 1 when zooming in so it can grow
     * from 0; results outside 0..max are ignored. 10 with factor 1.2 gives 13, with 0.8 gives 8.
     * Both zoom fields are set, so no easing is left pending.
     */
    public class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (m_capability == null) {
                return false;
            }

            if (!m_capability.supportZoom) {
                return false;
            }

            float sacleFactor = detector.getScaleFactor();
            int zoomValue;
            if (sacleFactor >= 1) {
                zoomValue = (int) (m_zoomValue * sacleFactor) + 1;
            } else {
                zoomValue = (int) (m_zoomValue * sacleFactor);
            }

            if (zoomValue > m_maxZoomValue || zoomValue < 0) {
                return false;
            }

            m_zoomValue = zoomValue;
            m_recZoomValue = m_zoomValue;
            m_streamingContext.setZoom(m_zoomValue);

            // Marks the zoom time so a tap right after pinching is not taken as a focus tap.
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

    //高亮当前选中的拍摄模式
    private void setCaptureModeViewAlpha(View view) {
        // All labels are dimmed to 0.7 and only the one matching the view's id is set to full
        // opacity.
        m_photo.setAlpha(0.7f);
        m_record60Second.setAlpha(0.7f);
        m_record15Second.setAlpha(0.7f);

        switch (view.getId()) {
            case R.id.photo:
                m_photo.setAlpha(1);
                break;

            case R.id.record_60second:
                m_record60Second.setAlpha(1);
                break;

            case R.id.record_15second:
                m_record15Second.setAlpha(1);
                break;

            default:
                break;
        }
    }

    //对齐效果 使用计算对齐
    private void setViewLayoutParam(View view) {
        //将中心点view放到屏幕中间
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // Moves the mode row so the chosen label's centre lands at the screen centre: leftMargin =
        // screenWidth / 2 - (x + width / 2). A 1080 px screen with the label at x 100 and width
        // 200 gives 540 - 200 = 340.
        int ViewoffsetX = screenWidth / 2;

        int width = view.getWidth();
        int ViewOldx = (int) view.getX();

        int outerx = ViewoffsetX - (ViewOldx + width / 2);

        RelativeLayout.LayoutParams mRlp = (RelativeLayout.LayoutParams) m_captureMode.getLayoutParams();
        if (mRlp != null) {
            mRlp.leftMargin = outerx;
            m_captureMode.setLayoutParams(mRlp);
        }
    }

    /**
     * Installs the prop package for any position above 0 and continues when it is new or already
     * installed; position 0 installs nothing and the builder stays empty. The path is recorded
     * before the AR effect check, so it is saved even without the AR effect.
     */
    private void applyARScene(String arScenePackageUrl, int packageIndex) {
        //安装资源包

        StringBuilder packageIdBuilder = new StringBuilder();
        if (packageIndex > 0) {
            int installResult = m_streamingContext.getAssetPackageManager().installAssetPackage(
                    arScenePackageUrl, null, 6, true, packageIdBuilder);
            if ((installResult != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR)
                    && (installResult != NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED)) {
                Log.e(TAG, "Failed to install sticker package!");
                return;
            }
        }

        // 记录道具路径
        m_selectPropPath = packageIndex == 0 ? "None" : arScenePackageUrl;
        if (mArSceneFaceEffect != null) {
            showPropsToast(packageIdBuilder.toString());
            mArSceneFaceEffect.setStringVal("Scene Id", packageIdBuilder.toString());
        }
    }

    //显示资源包的提示语
    private void showPropsToast(String subPackageId) {
        // Shows the package's prompt text, when it has one, centred on screen.
        NvsAssetPackageManager assetPackageManager = m_streamingContext.getAssetPackageManager();
        if (assetPackageManager == null) {
            return;
        }
        String promption = assetPackageManager.getARSceneAssetPackagePrompt(subPackageId);
        if (!TextUtils.isEmpty(promption)) {
            ToastUtil.showToastCenter(mContext, promption);
        }
    }

    /**
     * 从网上获取贴图分类数据，并写入缓存
     */
    private void getFaceCategoryFromHttp() {

        // Posts type=10 to the material service; on success the returned categories become the
        // pager's tab titles and are cached to prop_ms.json with no data attached.
        OkHttpClientManager.Param pa1 = new OkHttpClientManager.Param("type", String.valueOf(10));
        ArrayList<OkHttpClientManager.Param> param = new ArrayList<>();
        param.add(pa1);
        RequestUtils.getInstance().postAsyn("https://api.material.example/mi/app/api/material/v1/AppMaterialAction!getMaterialCategoryV2.do?", new RequestUtils.DataResultCallback<MaterialCategoryResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // JSON parse failures show the parser's message; any other failure shows the
                // generic network error text.
                if (e instanceof JsonParseException) {
                    com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil.showToast(mContext, getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(MaterialCategoryResult propsResult) {
                if (null == propsResult) {
                    return;
                }
                if (propsResult.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    List<FaceType> typelist = propsResult.getResult() != null ? propsResult.getResult().getData() : null;

                    if (typelist != null) {

                        m_faceStickerTabPager.setTitleList(typelist);

                        PropsInfoCache propsInfoCache = PropsInfoCache.instance();
                        /**
                         * 将从网上下载的类型存储到缓存中
                         */
                        List<MaterialCacheInfo> MaterialInfors = new ArrayList<MaterialCacheInfo>();
                        for (FaceType type : typelist) {
                            MaterialCacheInfo materialCacheInfo = new MaterialCacheInfo();
                            materialCacheInfo.setMaterialType(type);
                            materialCacheInfo.setData(null);
                            MaterialInfors.add(materialCacheInfo);
                        }
                        propsInfoCache.setFaceListsCache(MaterialInfors);
                        CaptureAndEditUtil.saveDraft("prop_ms.json", propsInfoCache);
                    }
                }
            }
        }, param);
    }

    /**
     * Reads the categories cached by getFaceCategoryFromHttp so tabs can appear before the network
     * answers; does nothing when no cache is returned.
     */
    private void readFaceTypeFromCache() {
        Type type = new TypeToken<PropsInfoCache>() {
        }.getType();
        PropsInfoCache propsInfoCache = (PropsInfoCache) CaptureAndEditUtil.readFileInfo(getActivity(), "prop_ms.json", type);
        if (propsInfoCache != null) {
            List<MaterialCacheInfo> MaterialLists = propsInfoCache.getFaceCacheList();

            List<FaceType> faceTypes = new ArrayList<FaceType>();
            for (MaterialCacheInfo materialCacheInfo : MaterialLists) {
                faceTypes.add(materialCacheInfo.getMaterialType());
            }
            m_faceStickerTabPager.setTitleList(faceTypes);
        }
    }

    /**
     * Locks pager swiping in MainActivity, disables live-window touches and hides controls, then
     * starts writing to a new file; if no path is available or the engine refuses,
     * restoreAfterRecordNotStarted undoes all of that. The activity is cast to MainActivity, so
     * this fragment must live in it.
     */
    private void startRecording() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setViewPagerScroll(false);
        }

        m_liveWindow.setEnabled(false);

        setLayoutVisible(View.INVISIBLE);
        m_captureFilePath = PathUtil.getRecordFilePath();

        if (m_captureFilePath == null) {
            restoreAfterRecordNotStarted();
            return;
        }

        Hashtable<String, Object> capturePrivateData = new Hashtable<>();
        // Private option handed to the engine with this recording request.
        capturePrivateData.put("gopsize", 5);
        if (!m_streamingContext.startRecording(m_captureFilePath, 0, capturePrivateData)) {
            restoreAfterRecordNotStarted();
            return;
        }

        // The counter is reset here as well as in onCaptureRecordingStarted.
        m_each_capture_time_count = 0;
        // Selected music starts with the recording so clip and track stay in step.
        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.setPlayWhenReady(true);
        }
    }

    private void restoreAfterRecordNotStarted() {
        // Undoes startRecording's UI changes when no segment could start.
        m_recordButton.setBackgroundResource(R.mipmap.play);
        setCaptureEnabled(true);
        setLayoutVisible(View.VISIBLE);
        m_liveWindow.setEnabled(true);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setViewPagerScroll(true);
        }
    }

    /**
     * 设置是否可以点击
     *
     * @param mEnabled true可点击 false不可点击
     */
    private void setCaptureEnabled(boolean mEnabled) {
        m_recordButton.setEnabled(mEnabled);
    }


    private void resetSettings() {
        // Changes only the icon; the flash enabled state is set separately by the switch handler.
        m_flashButton.setImageResource(R.mipmap.nv_flash_off);
        m_flashButton.setImageAlpha(128);
    }

    private void hideButton() {
        // Hides everything that would overlap the prop pager; the speed bar is hidden only when it
        // was open, so resetHideButton can restore it.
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

    private void closeFaceStickerTabPager() {
        // Slides the pager down and makes it invisible right away; the flag blocks another close
        // until the animation ends, and the capture controls come back immediately.
        if (isFirstCloseSticker) {
            TranslateAnimation mAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f);
            mAnimation.setDuration(300);
            mAnimation.setFillAfter(false);
            m_faceStickerTabPager.startAnimation(mAnimation);

            m_faceStickerTabPager.setVisibility(View.INVISIBLE);

            isFirstCloseSticker = false;
            mAnimation.setAnimationListener(new Animation.AnimationListener() {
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

    private void resetHideButton() {
        // Restores what hideButton hid for the current mode: video shows the record button and the
        // speed bar if it was open, photo shows the photo button.
        if (mRecordMode != 1) {
            m_point.setVisibility(View.VISIBLE);
            m_functionButtonLayout.setVisibility(View.VISIBLE);
            m_deleteButton.setVisibility(View.VISIBLE);
            m_readyButton.setVisibility(View.VISIBLE);
            m_recordButton.setVisibility(View.VISIBLE);

            if (m_speedControlVisible) {
                m_speedButtonLayout.setVisibility(View.VISIBLE);
            }
        } else {
            m_functionButtonLayout.setVisibility(View.VISIBLE);
            m_deleteButton.setVisibility(View.VISIBLE);
            m_readyButton.setVisibility(View.VISIBLE);
            m_photoRecButton.setVisibility(View.VISIBLE);
            m_point.setVisibility(View.VISIBLE);
        }
        m_captureMode.setVisibility(View.VISIBLE);
    }


    private void initOpenAnim() {
        // The flip is two animations: 0° to 90° accelerating, then on its end 270° to 360°
        // decelerating, so the view turns edge-on and comes back from the other side.
        // m_isSwitchCameraAnimation stays true from the first start until the second end.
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
                Rotate3dAnimation rotate3dAnimation = new Rotate3dAnimation(270, 360, centerX, centerY,
                        depthZ, false);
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

    private void updateCaptureState() {
        // The next button turns on at 3000 ms total, e.g. 3,200,000 gives 3200 ≥ 3000. Any clip
        // hides the mode row and marker, gives the delete button its delete icon and dims the
        // music button.
        if (m_capture_time_count_all / 1000 >= MIN_CAPTURE_TIME) {
            m_showChoose = true;
            m_readyButton.getBackground().setAlpha(255);
        } else {
            m_showChoose = false;
            m_readyButton.getBackground().setAlpha(100);
        }

        if (m_videoClipList.size() > 0) {
            m_captureMode.setVisibility(View.GONE);
            m_point.setVisibility(View.GONE);
        } else {
            m_captureMode.setVisibility(View.VISIBLE);
            m_point.setVisibility(View.VISIBLE);
        }

        if (m_videoClipList.size() > 0) {
            m_hasRecordVideo = true;
            m_deleteButton.setBackgroundResource(R.mipmap.nv_delete);
            m_musicButton.setImageAlpha(128);
        } else {
            m_hasRecordVideo = false;
            m_deleteButton.setBackgroundResource(R.mipmap.nv_local);
            m_musicButton.setImageAlpha(255);
        }
    }

    private void updatePhotoState() {
        // In photo mode a single photo is enough for the next button.
        if (m_videoClipList.size() > 0) {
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

    private void initSceneFaceEffect() {
        // Appends the AR Scene effect with beauty and shape on and default sharpening off;
        // removeCaptureFx keeps this effect when filters change.
        mArSceneFaceEffect = m_streamingContext.appendBuiltinCaptureVideoFx("AR Scene");
        if (mArSceneFaceEffect != null) {
            mArSceneFaceEffect.setBooleanVal("Beauty Effect", true);
            mArSceneFaceEffect.setBooleanVal("Beauty Shape", true);
            mArSceneFaceEffect.setBooleanVal("Default Sharpen Enabled", false);
        }
    }

    private void initBeautifyDialog() {
        // Builds the beauty panel once; its changes go straight to the AR effect, and only when
        // the AR module is present and setup has succeeded.
        mBeautifyDialog = new AlertDialog.Builder(mContext).create();
        mBeautifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                closeCaptureDialogView(mBeautifyDialog);
            }
        });

        mBeautifyView = new BeautyView(mContext);
        mBeautifyView.initRecyclerView(mContext);
        mBeautifyView.setBeautifyListener(new BeautyView.OnBeautifyListener() {
            @Override
            public void onItemClick(View view, String beautifyName, float floatValue) {
                if (mCanUseARFaceType != 1 || !arSceneFinished) {
                    return;
                }
                if (mArSceneFaceEffect != null) {
                    mArSceneFaceEffect.setFloatVal(beautifyName, floatValue);
                }
            }
        });
    }

    //设置capture 滤镜效果；
    private void initCaptureFx() {
        // AR effect first, then the saved filter, recreating what was removed when the page was
        // hidden.
        if (m_streamingContext != null && arSceneFinished) {
            initSceneFaceEffect();
        }

        if (mSelFilterItemInfo != null) {
            applyCaptureFilter(mSelFilterItemInfo);
        }
    }

    //初始化Capture ,设置相关监听
    private void initCapture() {
        // Registers this fragment for engine callbacks before starting the preview; without a
        // device or live window it stops after registering.
        if (m_streamingContext == null) {
            return;
        }

        m_streamingContext.setCaptureDeviceCallback(this);
        m_streamingContext.setCaptureRecordingDurationCallback(this);
        m_streamingContext.setCaptureRecordingStartedCallback(this);

        if (m_streamingContext.getCaptureDeviceCount() == 0 || m_liveWindow == null) {
            return;
        }

        // The preview must be bound to the live window before it starts.
        if (!m_streamingContext.connectCapturePreviewWithLiveWindowExt(m_liveWindow)) {
            Log.e(TAG, "Failed to connect capture preview with livewindow!");
            return;
        }

        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_buttonSwitchFacing.setEnabled(true);
        }

        // Starts the preview for the current device and turns the flash off.
        startCapturePreview(true);
        m_streamingContext.toggleFlash(false);
    }

    //返回true 表示照片保存成功
    private boolean saveBitToSD(Bitmap finalBitmap) {
        // Returns false when no photo path can be made or the bitmap cannot be written;
        // m_photoPath keeps the new path for the caller.
        m_photoPath = PathUtil.getPhotoImageFilePath();
        if (TextUtils.isEmpty(m_photoPath)) {
            return false;
        }
        return CaptureAndEditUtil.saveBitmapToSD(finalBitmap, new File(m_photoPath));
    }

    //在最新的一个View 添加抖音渐变特效
    private void addView() {
        // Adds one photo slot: the previous last child stops animating, a segment one slot wide
        // minus 2dp is added with its gradient, then a blinking 2dp separator. A 1000 px strip
        // with 5 slots gives 200 px minus 2dp.
        addViewAfterCancelDelete();
        int childCount = m_thumbnail_view.getChildCount();
        if (childCount > 0) {
            View lastview = m_thumbnail_view.getChildAt(childCount - 1);
            if (lastview != null) {
                lastview.clearAnimation();
            }
        }

        m_currentThumbView = new View(mContext);
        int thumbview_width = m_thumbnail_view.getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                Math.round((float) thumbview_width / mDivisor) - CaptureAndEditUtil.dip2px(mContext, 2), LinearLayout.LayoutParams.MATCH_PARENT);

        m_thumbnail_view.addView(m_currentThumbView, layoutParams);
        resetThumbViewBg(m_currentThumbView);
        View view = new View(mContext);
        LinearLayout.LayoutParams linearLayout_params =
                new LinearLayout.LayoutParams(
                        CaptureAndEditUtil.dip2px(mContext, 2),
                        LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(view, linearLayout_params);
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.nv_white));
        view.startAnimation(m_alphaAnimation);
    }

    //设置颜色渐变背景，用于抖音特效
    private void resetThumbViewBg(View thumbView) {
        // Colours come from the gradient at the view's start and end as fractions of the strip,
        // e.g. x 200 and width 100 in a 1000 px strip use 0.2 and 0.3, so neighbouring segments
        // continue one gradient.
        if (thumbView == null) {
            return;
        }

        GradientDrawable drawable;
        int width = m_thumbnail_view.getWidth();
        int startColor = m_linearGradient.getColor(thumbView.getX() / width);
        int endColor = m_linearGradient.getColor((thumbView.getX() + thumbView.getWidth()) / width);
        int[] colors = new int[]{startColor, endColor};
        drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        thumbView.setBackground(drawable);
    }

    //清空 thumbnail view
    private void removeView() {
        // Removes a trailing separator and the current segment, then clears the remaining children
        // without requesting layout.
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

    private void resetDataAfterSwitchRecordAndPhoto() {
        // Clears counters and lists but not the clip files; music is moved to the start.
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


    //获取所有thumbview 的长度；是否超过了屏幕的宽度；超过了 就退出录制
    private boolean checkTimeIsUp() {
        // True when the kept total reaches the active limit (total / 1000 in ms against
        // MAX_MODE_TIME) or the strip's children already fill its width.
        if (m_capture_time_count_all / 1000 >= MAX_MODE_TIME) {  // 超过了最大录制长度
            return true;
        }

        int currentThumbViewWidth = 0;
        for (int i = 0; i < m_thumbnail_view.getChildCount(); i++) {
            currentThumbViewWidth += m_thumbnail_view.getChildAt(i).getWidth();
        }

        if (currentThumbViewWidth >= m_thumbnail_view.getWidth()) { // 超过了屏幕的宽度
            return true;
        }
        return false;
    }


    //往对新的按钮点击视频删除时，判断thumbview 是否可以删除，如果可以删除 去除动画效果；
    private void addViewAfterCancelDelete() {
        // Acts only when a clip is marked for deletion: stops the mark's blinking and appends a
        // separator so the strip keeps its segment and separator pairs.
        if (!canDeleteVideo || m_thumbnail_view == null) {
            return;
        }

        canDeleteVideo = false;
        m_currentThumbView = m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1);
        if (m_currentThumbView == null) {
            return;
        }

        m_currentThumbView.clearAnimation();
        View view = new View(mContext);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        CaptureAndEditUtil.dip2px(mContext, 2),
                        LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(view, layoutParams);
        view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.nv_white));
        view.startAnimation(m_alphaAnimation);
    }

    //添加一个新的thumb view，用于显示录制进度
    private void enterCaptureMode() {
        // Camera switching is disabled for the length of the segment; quitCaptureMode enables it
        // again.
        m_buttonSwitchFacing.setEnabled(false);

        int childCount = m_thumbnail_view.getChildCount();
        if (childCount > 0) {
            View thumbView = m_thumbnail_view.getChildAt(childCount - 1);
            if (thumbView != null) {
                thumbView.clearAnimation();
            }
        }

        m_currentThumbView = new View(mContext);
        // The new segment starts at width 0; MESSAGE_REFRESHTHUMB widens it on each duration tick.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        m_thumbnail_view.addView(m_currentThumbView, layoutParams);
    }

    private void setLayoutVisible(int value) {
        // In photo mode the speed bar is always hidden; otherwise it follows the value only when
        // the user opened it. Delete and ready buttons are enabled exactly when they are shown.
        if (mRecordMode != 1) {
            if (m_speedControlVisible) {
                m_speedButtonLayout.setVisibility(value);
            }
        } else {
            m_speedButtonLayout.setVisibility(View.GONE);
        }
        m_captureMode.setVisibility(value);
        m_point.setVisibility(value);
        m_functionButtonLayout.setVisibility(value);

        if (value == View.VISIBLE) {
            m_deleteButton.setEnabled(true);
            m_readyButton.setEnabled(true);
        } else {
            m_deleteButton.setEnabled(false);
            m_readyButton.setEnabled(false);
        }
        m_deleteButton.setVisibility(value);
        m_readyButton.setVisibility(value);
    }

    /**
     * 检查权限
     */
    private void firstRequestPermission(List where) {
        // Permission labels start in one fixed colour; missing ones are turned white below.
        m_capturePermissonButton.setTextColor(0xff18defe);
        m_audioPermissonButton.setTextColor(0xff18defe);
        m_localPermissonButton.setTextColor(0xff18defe);

        if (mPermissionsChecker == null) {
            return;
        }

        // The field is replaced with the list of missing permissions.
        ALL_REQUEST_PEMISSION = mPermissionsChecker.checkPermission(where);
        if (ALL_REQUEST_PEMISSION.isEmpty()) { //语音权限和摄像权限都有
            CapturePerviewStart();
            return;
        }

        // Missing only the microphone still allows the preview; any other missing permission shows
        // the permission panel and keeps the preview off.
        if (ALL_REQUEST_PEMISSION.size() == 1 && Manifest.permission.RECORD_AUDIO.equals(ALL_REQUEST_PEMISSION.get(0))) {
            CapturePerviewStart();
        } else {
            showPessionColor(ALL_REQUEST_PEMISSION);
            m_permissionGranted = false;
            m_permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showPessionColor(List<String> permissions) {
        for (String text : permissions) {
            switch (text) {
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

    private void CapturePerviewStart() {
        // Marks permissions as sufficient so startCapturePreview may run.
        m_permissionGranted = true;
        m_permissionLayout.setVisibility(View.GONE);
    }

    //开启capture preview
    private boolean startCapturePreview(boolean isZoom) {
        // Runs only with permission, and either when forced by isZoom or when not already
        // previewing; failure disables the record button, success enables it.
        if (m_permissionGranted && (isZoom || getCurrentEngineState() != NvsStreamingContext.STREAMING_ENGINE_STATE_CAPTUREPREVIEW)) {
            if (!m_streamingContext.startCapturePreview(m_currentDeviceIndex, 2, 44, null)) {
                Log.d(TAG, "Failed to start capture preview!");
                m_recordButton.setEnabled(false);
                return false;
            }
            m_recordButton.setEnabled(true);
        }
        return true;
    }

    //获取当前引擎状态
    private int getCurrentEngineState() {
        // Engine state is read fresh on every call; m_streamingContext must already be set.
        return m_streamingContext.getStreamingEngineState();
    }

    //进入拍照模式
    private void enterPhotoMode() {
        // Photo mode: the active limit becomes the photo limit and the strip is split into photo
        // slots.
        mRecordMode = 1;

        MAX_MODE_TIME = MAX_PHOTO_TIME;

        setCaptureModeViewAlpha(m_photo);
        setPointInPhotoOrVideo(true);
        setPhotoModeViewVisible(mRecordMode);
    }

    private void setPhotoModeViewVisible(int state) {
        int visible_hide = View.VISIBLE;
        int visible_show = View.VISIBLE;

        // Mode 1 hides the video controls (speed, music, countdown, record) and shows the photo
        // button; other modes do the reverse.
        if (state == 1) {
            visible_hide = View.GONE;
        } else {
            visible_show = View.GONE;
        }

        m_speedLayout.setVisibility(visible_hide);
        m_musicLayout.setVisibility(visible_hide);
        m_countDownLayout.setVisibility(visible_hide);

        if (m_speedControlVisible) {
            m_speedButtonLayout.setVisibility(visible_hide);
        }
        m_recordButton.setVisibility(visible_hide);
        m_photoRecButton.setVisibility(visible_show);
    }

    private void quitCaptureMode(boolean enabled) {
        // After a segment: camera switching is enabled again when there is more than one device; a
        // rejected segment has its strip view removed and the previous separator blinks again, a
        // kept one gets a new separator.
        if (m_streamingContext.getCaptureDeviceCount() > 1) {
            m_buttonSwitchFacing.setEnabled(true);
        }

        if (!enabled) {
            if (m_currentThumbView != null) {
                m_thumbnail_view.removeView(m_currentThumbView);
            }

            if (m_thumbnail_view.getChildCount() > 1) {
                m_thumbnail_view.getChildAt(m_thumbnail_view.getChildCount() - 1).startAnimation(m_alphaAnimation);
            }
        } else {
            View view = new View(mContext);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(CaptureAndEditUtil.dip2px(mContext, 2), LinearLayout.LayoutParams.MATCH_PARENT);
            m_thumbnail_view.addView(view, linearLayoutParams);
            view.setBackgroundColor(ContextCompat.getColor(mContext, R.color.nv_white));
            view.startAnimation(m_alphaAnimation);
        }
    }

    /**
     * 设置视频录制的变速倍数
     *
     * @param type 0:0.35倍 1:0.5倍 2:1倍
     *             3:1.5倍 4:2.0倍
     */
    private void setSpeedType(int type) {
        // Exactly one known type gets the selected background; with a player present the music is
        // prepared again so its rate matches the new speed.
        int select_color = ContextCompat.getColor(mContext, R.color.nv_colorSelect);
        final GradientDrawable select_drawable = new GradientDrawable();
        select_drawable.setCornerRadius(2);
        select_drawable.setColor(select_color);

        final GradientDrawable unselect_drawable = new GradientDrawable();
        unselect_drawable.setCornerRadius(2);
        unselect_drawable.setColor(ContextCompat.getColor(mContext, R.color.colorTranslucent));
        switch (type) {
            case SPEED_TYPE_SLOWER:
                m_speed = 0.35f;
                m_buttonSlower.setBackground(select_drawable);
                m_buttonSlow.setBackground(unselect_drawable);
                m_buttonStandard.setBackground(unselect_drawable);
                m_buttonFast.setBackground(unselect_drawable);
                m_buttonFaster.setBackground(unselect_drawable);
                break;
            case SPEED_TYPE_SLOW:
                m_speed = 0.5f;
                m_buttonSlow.setBackground(select_drawable);
                m_buttonSlower.setBackground(unselect_drawable);
                m_buttonStandard.setBackground(unselect_drawable);
                m_buttonFast.setBackground(unselect_drawable);
                m_buttonFaster.setBackground(unselect_drawable);
                break;
            case SPEED_TYPE_STANDARD:
                m_speed = 1.0f;
                m_buttonStandard.setBackground(select_drawable);
                m_buttonSlow.setBackground(unselect_drawable);
                m_buttonSlower.setBackground(unselect_drawable);
                m_buttonFast.setBackground(unselect_drawable);
                m_buttonFaster.setBackground(unselect_drawable);
                break;
            case SPEED_TYPE_FAST:
                m_speed = 1.5f;
                m_buttonFast.setBackground(select_drawable);
                m_buttonSlow.setBackground(unselect_drawable);
                m_buttonStandard.setBackground(unselect_drawable);
                m_buttonSlower.setBackground(unselect_drawable);
                m_buttonFaster.setBackground(unselect_drawable);
                break;
            case SPEED_TYPE_FASTER:
                m_speed = 2.0f;
                m_buttonFaster.setBackground(select_drawable);
                m_buttonSlow.setBackground(unselect_drawable);
                m_buttonStandard.setBackground(unselect_drawable);
                m_buttonSlower.setBackground(unselect_drawable);
                m_buttonFast.setBackground(unselect_drawable);
                break;
        }
        if (m_exoPlayer != null) {
            resetExoPlayer();
        }
    }

    /**
     * Prepares the selected track, seeks to trimIn plus the recorded milliseconds and sets
     * playback speed to 1 / m_speed, left paused; speed 2.0 plays music at 0.5 and speed 0.5 plays
     * it at 2.0.
     */
    private void resetExoPlayer() {
        try {
            if (m_selectedMusic == null) {
                return;
            }

            String mMusicUrl = m_selectedMusic.getM_musicUrl();
            if (mMusicUrl == null) {
                return;
            }

            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(mContext,
                    com.google.android.exoplayer2.util.Util.getUserAgent(mContext, "CMusic"), bandwidthMeter);
            Uri musicUri = Uri.parse(mMusicUrl);
            DefaultExtractorsFactory extractor = new DefaultExtractorsFactory();

            ExtractorMediaSource mediaSource = new ExtractorMediaSource(musicUri, dataSourceFactory, extractor, null, null);
            if (m_exoPlayer == null) {
                return;
            }

            m_exoPlayer.prepare(mediaSource);

            // 设置音乐 开始位置
            long seekDuration = m_selectedMusic.getTrimIn() + m_capture_time_count_all / 1000;
            if (seekDuration < 0) {
                seekDuration = 0;
            }

            m_exoPlayer.seekTo(seekDuration);
            float controlSpeed = 1.0f / m_speed;
            PlaybackParameters parameters = new PlaybackParameters(controlSpeed, 1.0f);
            m_exoPlayer.setPlaybackParameters(parameters);
            m_exoPlayer.setPlayWhenReady(false);
        } catch (Exception e) {
            // Any failure while preparing is caught here and not rethrown.
            e.fillInStackTrace();
        }
    }

    /**
     * Eases back any drag zoom, stops the engine and keeps the segment only if its file has a
     * video stream. The counted length is the file duration divided by m_speed in both branches:
     * speed 0.5 turns 2,000,000 into 4,000,000, speed 2.0 turns it into 1,000,000.
     */
    private void stopRecording() {
        m_recordButton.setBackgroundResource(R.mipmap.play);
        if (m_recZoomValue > m_zoomValue) {
            m_captureHandler.post(m_zoomRunnable);
        }

        m_streamingContext.stopRecording();
        boolean enable;
        if (m_captureFilePath != null && !m_captureFilePath.isEmpty()) {
            NvsAVFileInfo nvsAVFileInfo = m_streamingContext.getAVFileInfo(m_captureFilePath);
            if (nvsAVFileInfo != null && nvsAVFileInfo.getVideoStreamCount() > 0) {

                float tm = (m_speed > 1) ? 1 : m_speed;
                long duration = (long) (nvsAVFileInfo.getDuration() / tm);

                //将所有信息添加到一个实例
                ClipInfo clipInfo = new ClipInfo();
                clipInfo.setFilePath(m_captureFilePath);
                clipInfo.setSpeed(m_speed);
                m_videoClipList.add(clipInfo);
                // TimelineData is updated with every kept clip.
                mTimelineData.setM_clipInfoArray(m_videoClipList);
                m_musicButton.setImageAlpha(128);

                if (m_speed > 1) {
                    duration = (long) (duration / m_speed);
                }

                m_recordTimeList.add(duration);
                m_capture_time_count_all += duration;
                enable = true;
            } else {
                enable = false;
            }
        } else {
            enable = false;
        }
        // Controls come back first, button state then follows the new total, and the strip is
        // closed with or without the segment.
        setLayoutVisible(View.VISIBLE);
        updateCaptureState();
        quitCaptureMode(enable);

        if (m_exoPlayer != null && m_selectedMusic != null) {
            m_exoPlayer.setPlayWhenReady(false);
        }

        m_liveWindow.setEnabled(true);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.setViewPagerScroll(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from settings re-checks all three permissions; a music result needs the
        // picker code and RESULT_OK, then marks music in TimelineData, prepares the player and
        // reports the selection with the track id.
        if (requestCode == REQUEST_PERMISSION) {
            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.RECORD_AUDIO);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            firstRequestPermission(permissions);
            return;
        }
        if (requestCode != START_ACTIVITY_REQUESTCODE || resultCode != Activity.RESULT_OK) {
            return;
        }

        MusicInfo musicInfo = (MusicInfo) data.getParcelableExtra("musicInfo");
        if (musicInfo == null) {
            return;
        }

        mTimelineData.setM_isAddMusicInCapture(true);
        m_selectedMusic = musicInfo;
        resetExoPlayer();
        Util.getAddAudioUseCount(String.valueOf(m_selectedMusic.getM_musicId()), 14);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mCloseListener = listener;
    }

    @Override
    public boolean onBackPressed() {
        // Returns false so the back press is not consumed here.
        return false;
    }

    /**
     * Receives the AR setup result on the main thread; success allows beauty changes and appends
     * the AR effect.
     */
    class CaptureFragmentHandler extends Handler {
        WeakReference<CaptureFragment> mWeakReference;

        public CaptureFragmentHandler(CaptureFragment fragment) {
            this.mWeakReference = new WeakReference<CaptureFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }

            switch (msg.what) {
                case INIT_ARSCENE_COMPLETE_CODE:
                    arSceneFinished = true;
                    initSceneFaceEffect();
                    break;
                case INIT_ARSCENE_FAILURE_CODE:
                    arSceneFinished = false;
                    break;
            }
        }
    }
}
