/*
 * Runs the last screen before a recorded and edited video is published or saved as a draft. It
 * shows a cover image (the first frame or a chosen cover) and a description box that colours
 * #topics and keeps @mentions as spans. It also offers a row of nearby places from an AMap
 * location and POI search, plus a privacy choice. Draft state lives in the static TimelineData
 * singleton: initUploadData reads it, and saveDraftToLocal writes the place, privacy, description
 * and @ users back before a worker thread stores the draft. That worker posts SAVE_DRAFT_SUCCESS
 * to UploadHandler, and saveDraftFinish then fires an EventBus upload or draft event and closes
 * the edit screens. Child screens report back through onActivityResult, while picked @ contacts
 * arrive through the EventBus handler handleEvent.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.AddLocationActivity;
import com.cn.ralvazo.jdy.activity.AddTopicActivity;
import com.cn.ralvazo.jdy.adapter.LocalTopicNameItemAdaper;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.DividerItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.activity.SearchContactsActivity;
import com.cn.ralvazo.jdy.gaodelocation.GaoDeLocation;
import com.cn.ralvazo.jdy.gaodelocation.GaoDePOISearch;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.cn.ralvazo.jdy.utils.MaxTextLengthFilter;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.view.AtEditText;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lifecycle order matters: onCreate registers with EventBus before any contact event can arrive,
 * and onDestroy unregisters, clears both handlers and recycles the two bitmaps it owns.
 */
public class UploadActivity extends NvBaseActivity {

    /**
     * Label for the privacy row; setPrivacyType fills it from mPrivacyType.
     */
    private TextView mSecretTxt;

    /**
     * Shows mFirstFrameBitmap when no cover path is set, otherwise the decoded cover file; tapping
     * it opens SelectCoverActivity.
     */
    private RoundImageView m_coverImageView;

    /**
     * Description box; its filter caps it at INPUT_MAX_SIZE, and its own list of @ users
     * (getAtInfos) is what gets saved with the draft.
     */
    private AtEditText m_description_editText;

    /**
     * Upload button; it saves a draft with isUploadVideo true, so the upload event is only posted
     * after the draft write finishes.
     */
    private Button m_uploadButton;

    private Button mSaveDraftButton;

    private RelativeLayout m_secret_setting;

    private RelativeLayout video_desp_layout;       // 视频描述框

    private RelativeLayout m_rootView;              // 根局部Id

    private ImageView mBaseLeftClose;

    private TextView mBaseActionTitle;

    private Bitmap mFirstFrameBitmap;               // 获取视频第一帧的位图

    private Bitmap mCoverBitmap;                    // 选择封面的位图对象

    /**
     * An empty string means no cover is chosen. The worker in saveVideoFirstFrame may overwrite it
     * from another thread when it is empty.
     */
    private String m_coverPath = "";                // 视频封面路径

    /**
     * Filled once in initUploadData and read only by the delayed runnable in onCreate to prefill
     * the box.
     */
    private String mVideoDescription;               // 视频描述信息

    // 是否上传视频的标志
    private static final String UPLOAD_VIDEO_FLAG = "isUploadVideo";

    // 操作来自于预览页还是草稿箱
    private boolean m_fromDraft;

    // 是否显示草稿箱按钮的参数键
    public static final String IS_SHOW_DRAFT = "is_show_draft";

    // 视频描述最大输入55个字符
    private static final int INPUT_MAX_SIZE = 55;

    // 权限请求码
    private static final int PERMISSON_REQUESTCODE = 0;

    // 选择封面回调
    private static final int RESULT_SELECT_COVER = 1;

    // 定位显示地点循环布局列表
    private RecyclerView mLocationList;

    // 显示当前选择位置文本
    private TextView mSelectedLocationTxt;

    // 添加位置的布局
    private RelativeLayout mAddLocationLayout;

    // 地点适配器
    private LocationsRecyclerViewAdapter mAdpater;

    // 所需要补齐权限列表
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS
    };

    // 是否需要检测权限
    private boolean isNeedCheck = true;

    // 是否显示草稿箱按钮
    private boolean isShowDraft = true;

    // POI item列表
    private ArrayList<LocationDataItem> mPoiItemDataList = new ArrayList<>();

    // 本地获取推荐话题列表
    private List<LocalTopicTitleInfo.TopicTitle> mLocalTopicDataList = new ArrayList<>();

    // 空白区域
    private View mSpaceArea;

    // 显示推荐话题的布局对象
    private RelativeLayout mTopicListLayout;

    // 推荐话题列表控件
    private RecyclerView mReccomendTopicList;

    // 推荐话题适配器
    private LocalTopicNameItemAdaper mTopicNameItemAdaper;

    /**
     * Opens AddTopicActivity; the chosen topic comes back under SHOW_ADD_TOPIC_ACTIVITY_RESULT and
     * is appended to the description.
     */
    private TextView mAddTopicBtn;

    // @按钮
    private TextView mAddAt;

    /**
     * Spinner shown when a location lookup starts and hidden when the POI search returns either
     * results or no data.
     */
    private MaterialProgress mLoading;

    /**
     * Replaced on each initGaoDeLocation call, with the old instance destroyed first, and
     * destroyed again in onDestroy.
     */
    private GaoDeLocation mLocation;

    /**
     * Place that will be saved with the draft. It is set by a tap in the list, by
     * AddLocationActivity, or by a placeholder created when the first POI batch arrives with
     * nothing selected.
     */
    private PoiItem mPoiItem = null;

    /**
     * Request code for AddLocationActivity, used from both the location row and the list footer.
     * Request codes here (0, 1, 3, 4, 6) must stay distinct for the switch in onActivityResult.
     */
    public static final int SHOW_ADD_LOCATION_ACTIVITY_RESULT = 3;

    /**
     * Request code for SecretSettingActivity; the privacy value travels both ways under the
     * "secret_setting" extra.
     */
    public static final int SHOW_PRIVACY_ACTIVITY_RESULT = 4;

    /**
     * Message code, not a request code: the draft worker sends it to UploadHandler when
     * DraftUtils.saveDraftToLocal returns.
     */
    private static final int SAVE_DRAFT_SUCCESS = 5;

    /**
     * Request code for AddTopicActivity; its result carries the title under
     * AddTopicActivity.TOPIC_DESC.
     */
    public static final int SHOW_ADD_TOPIC_ACTIVITY_RESULT = 6;

    /**
     * Last text handled by afterTextChanged. Because that watcher calls setText, it fires again
     * with the same text, and this copy lets the second pass return early instead of looping.
     */
    private StringBuilder mEditTextContent = new StringBuilder();

    /**
     * Privacy level 0, 1 or 2, shown by setPrivacyType and saved into TimelineData with the draft;
     * other values leave the label unchanged.
     */
    private int mPrivacyType = 0;

    /**
     * View type for an ordinary place row in the location list.
     */
    public static final int NORMAL_VIEW = 0;

    /**
     * View type for the final row of the location list, which opens AddLocationActivity instead of
     * selecting a place.
     */
    public static final int FOOT_VIEW = 1;

    private static final String TAG = "UploadActivity";

    // 时间轴数据信息
    private static TimelineData mTimelineData = TimelineData.instance();

    /**
     * Shared holder of the topic picked before recording and the selected music; saveDraftFinish
     * clears both after a save.
     */
    private static DataBackup mDataBackup = DataBackup.getInstance();

    /**
     * Static handler that holds the activity only through a WeakReference, so a message still
     * queued from the draft worker does not keep a closed screen alive.
     */
    static class UploadHandler extends Handler {

        WeakReference<UploadActivity> mWeakReference;

        public UploadHandler(UploadActivity activity) {
            mWeakReference = new WeakReference<UploadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped and nothing is finished
            // or posted.
            UploadActivity activity = mWeakReference.get();
            if (activity == null) return;

            // Only SAVE_DRAFT_SUCCESS is handled; the boolean in its Bundle chooses between the
            // upload path and the plain draft path.
            if (msg.what == SAVE_DRAFT_SUCCESS) {
                Bundle data = msg.getData();
                if (data != null) {
                    boolean isUploadVideo = data.getBoolean(UPLOAD_VIDEO_FLAG);
                    activity.saveDraftFinish(isUploadVideo);
                }
            }
        }
    }

    /**
     * The draft worker reads this field from its thread. onDestroy sets it to null, after which no
     * completion message is sent.
     */
    private UploadHandler mHandler = new UploadHandler(this);

    /**
     * Cleared of callbacks and set to null in onDestroy.
     */
    private Handler mKeyBoardHandler = new Handler();


    private AppManager mAppManager = AppManager.getInstance();

    /**
     * Replaced rather than mutated in most places: it is reassigned from TimelineData or from
     * m_description_editText.getAtInfos().
     */
    private ArrayList<AtInfo> mCurrentAtUsers = new ArrayList<>();

    // 获取上下文
    private Context mContext = App.getmContext();
    /**
     * Views must be looked up before initData, because initGaoDeLocation shows mLoading and
     * setVideoCover fills m_coverImageView. Listeners are attached last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        // 初始化EventBus事件接收方法
        EventBus.getDefault().register(this);

        setContentView(R.layout.activity_upload);       // 设置布局内容资源文件

        initView();                                     // 初始化控件对象

        initData();                                     // 初始化数据对象

        setControlListener();                           // 设置控件响应监听

        // Runs 100 ms later, once the box is laid out. When there is prefilled text it forces the
        // keyboard open and sets the text with isInitAtInfo true, so the @ users loaded from
        // TimelineData are kept and re-spanned rather than replaced by the box's still empty list.
        m_description_editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mVideoDescription)) {
                    showSoftInputFromWindow();
                    setEditTextVideoDesp(mVideoDescription, true);
                }
            }
        }, 100);

    }

    /**
     * The permission check repeats on every resume until a denial sets isNeedCheck to false.
     */
    @Override
    protected void onResume() {

        super.onResume();

        // Runtime permissions apply only on Android M and later and only when the app targets M or
        // later; older setups skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (isNeedCheck) {
                checkPermissions(needPermissions);      // 检查当前权限资源
            }
        }
    }

    /**
     * The location lookup starts before the list adapter exists; the POI callback uses mAdpater,
     * which initLocationsRecyclerView creates right after.
     */
    private void initData() {

        initUploadData();                               // 初始化上传相关的数据对象

        initGaoDeLocation();                            // 初始化高德定位相关

        initLocationsRecyclerView();                    // 初始化显示定位地点循环布局列表

    }

    /**
     * 初始化控件对象
     */
    private void initView() {

        // All view lookups happen here. Later steps and listeners assume these views exist in
        // activity_upload.
        m_secret_setting = (RelativeLayout) findViewById(R.id.secret_setting);              // 隐私设置布局

        video_desp_layout = (RelativeLayout) findViewById(R.id.video_desp_layout);          // 视频描述布局

        m_rootView = (RelativeLayout) findViewById(R.id.rootView);                          // 根部布局对象

        m_description_editText = (AtEditText) findViewById(R.id.description_editText);      // 视频描述编辑框

        mAddTopicBtn = (TextView) findViewById(R.id.addTopicBtn);                           // 添加话题布局对象

        mAddAt = (TextView) findViewById(R.id.addAt);                         // @按钮

        mTopicListLayout = (RelativeLayout) findViewById(R.id.topic_list_layout);           // 推荐话题列表布局

        mReccomendTopicList = (RecyclerView) findViewById(R.id.reccomend_topic_list);       // 推荐话题控件

        mSpaceArea = findViewById(R.id.spaceArea);                                          // 空白区域

        mSaveDraftButton = (Button) findViewById(R.id.saveDraftButton);                     // 保存草稿按钮

        m_uploadButton = (Button) findViewById(R.id.upload_button);                         // 马上上传按钮

        m_coverImageView = (RoundImageView) findViewById(R.id.cover_image);                 // 封面内容图片显示

        mLocationList = (RecyclerView) findViewById(R.id.location_list);                    // 显示位置选择循环列表对象

        mSelectedLocationTxt = (TextView) findViewById(R.id.selected_location_txt);         // 显示选择位置文本内容

        mAddLocationLayout = (RelativeLayout) findViewById(R.id.add_location);              // 添加位置图标布局

        // Title bar close button; its click goes through onBackPressed so the draft and back
        // navigation rules apply.
        mBaseLeftClose = (ImageView) findViewById(R.id.iv_base_left_close);
        mBaseActionTitle = (TextView) findViewById(R.id.tv_base_title);
        mBaseActionTitle.setText(getResources().getText(R.string.activity_upload_video));
        mBaseActionTitle.setTextColor(getResources().getColor(R.color.titlewhite));

        // Replaces any filters from the layout with a single MaxTextLengthFilter at
        // INPUT_MAX_SIZE, which is 55.
        m_description_editText.setFilters(new InputFilter[] {
                new MaxTextLengthFilter(INPUT_MAX_SIZE, this)});

        mLoading = (MaterialProgress) findViewById(R.id.loading);                           // 初始化加载

        mSecretTxt = (TextView) findViewById(R.id.secret_set_txt);

        // When the intent has no extras the button keeps its layout visibility and isShowDraft
        // stays true. When extras exist but lack IS_SHOW_DRAFT, getBoolean returns false and the
        // button is hidden.
        if (getIntent() != null) {
            Bundle buss = getIntent().getExtras();
            if (buss != null) {
                isShowDraft = buss.getBoolean(IS_SHOW_DRAFT);
                mSaveDraftButton.setVisibility(isShowDraft == true? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * 初始化上传相关的数据对象
     */
    private void initUploadData() {

        // A draft reopen restores the description. A fresh upload instead starts from the topic
        // chosen earlier, if any.
        m_fromDraft = mTimelineData.isFromDraft();                  // 是否从草稿箱跳转过来的页面
        m_coverPath = mTimelineData.getM_coverPath();               // 获取视频保存的封面路径

        // 获取預览页面的第一帧图像
        mFirstFrameBitmap = CaptureAndEditUtil.getImageFromTime(mTimelineData.getM_compileTimeline(), 0L);

        // For a fresh upload the topic title gets a trailing space, e.g. a topic "abc" gives "abc
        // ", so typing continues after it.
        if (m_fromDraft) {
            mVideoDescription = mTimelineData.getVideoDescription();
        } else {
            TopicInfo topic = mDataBackup.cloneTopicInfo();
            if (topic != null) {
                mVideoDescription = topic.getTitle() + " ";
            }
        }

        // Only a non-empty stored list replaces the empty list created with the field.
        if (mTimelineData.getAtInfo() != null && !mTimelineData.getAtInfo().isEmpty()) {
            mCurrentAtUsers = mTimelineData.getAtInfo();
        }

        // A negative stored type means none was set; mPrivacyType stays 0 and the label keeps its
        // layout text.
        if (mTimelineData.getPrivacyType() >= 0) {
            mPrivacyType = mTimelineData.getPrivacyType();
            setPrivacyType();
        }

        // setVideoCover reads m_coverPath as loaded from TimelineData. It must run before
        // saveVideoFirstFrame, whose worker fills that field when it is empty.
        setVideoCover();

        saveVideoFirstFrame();

    }

    /**
     * 将让视频第一帧的图片当成视频封面由子线程
     * 进行保存到本地并保存当前相应的文件路径
     */
    private void saveVideoFirstFrame() {

        // Runs on every open. When no cover is set, it sets m_coverPath to the cover.png path, and it
        // updates TimelineData only when that write succeeds. The same first frame is also saved as
        // firstFramePhoto.png, both at quality 80.
        AllThreadPools.singleThread(new Runnable() {
            // Runs on AllThreadPools.singleThread, off the main thread; both files are written
            // from the same mFirstFrameBitmap.
            @Override
            public void run() {
                // 生成视频封面的文件路径
                boolean hasCover = !TextUtils.isEmpty(m_coverPath);
                // The empty check is captured once in hasCover, so a path produced here is still
                // treated as new for the write below.
                if (!hasCover) m_coverPath  = PathUtil.getCoverImageFilePath("cover.png");               // 产生保存封面相应的本地路径
                // PathUtil can return an empty path; then no file is written and TimelineData
                // keeps no cover.
                if (!hasCover && !TextUtils.isEmpty(m_coverPath)) {
                    File coverFile = new File(m_coverPath);
                    if (CaptureAndEditUtil.copyToFile(mFirstFrameBitmap, coverFile, 80)) {
                        mTimelineData.setM_coverPath(m_coverPath);              // 添加封面对象
                    }
                }


                // 保存视频的第一帧图片
                String frameImagePath = PathUtil.getCoverImageFilePath("firstFramePhoto.png");
                // Stored apart from the cover, so choosing another cover later does not replace
                // the first frame path in TimelineData.
                if (!TextUtils.isEmpty(frameImagePath)) {
                    File frameImgFile = new File(frameImagePath);
                    if (CaptureAndEditUtil.copyToFile(mFirstFrameBitmap, frameImgFile, 80)) {
                        mTimelineData.setVideoFirstFramePath(frameImagePath);
                    }
                }
            }
        });

    }

    /**
     * Called at startup and again after SelectCoverActivity returns RESULT_OK with a fresh
     * m_coverPath.
     */
    private void setVideoCover() {

        // With no cover path the first frame is shown without decoding any file. If the frame
        // could not be read, the view keeps its layout image.
        if (TextUtils.isEmpty(m_coverPath)) {                                                  // 判断默认是否选择封面

            if (mFirstFrameBitmap != null) {
                m_coverImageView.setImageBitmap(mFirstFrameBitmap);        // 显示获取第一帧的图像
            }

        } else {
            // The previous cover bitmap is recycled once the new one is shown, so repeated cover
            // choices do not pile up bitmaps.

            Bitmap coverBitmap = BitmapFactory.decodeFile(m_coverPath);
            // decodeFile returns null for a missing or unreadable file; then the view and
            // mCoverBitmap keep the previous cover.
            if(coverBitmap != null) {
                m_coverImageView.setImageBitmap(coverBitmap);          // 显示选择封面的图片资源
                recycleBitmap(mCoverBitmap);
                mCoverBitmap = coverBitmap;
            }
        }

    }

    /**
     * Null is ignored, so fields that were never filled can be passed safely from onDestroy.
     */
    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * 初始化高德对象并进行相应的搜索周边地点
     */
    private void initGaoDeLocation() {

        // Hidden again in onAroundPOISearchResult or onAroundPOISearchNOData.
        mLoading.show();                                                                        // 显示加载效果

        // 获取当前位置信息，将当前信息传递给高德进行查询相关的位置
        if (mLocation != null) {
            // A repeat call, after permissions are granted, stops the old locator before a new one
            // replaces it.
            mLocation.destroyLocation();
        }
        mLocation = new GaoDeLocation(mContext);
        mLocation.setLocationChangedListener(new GaoDeLocation.LocationChangedListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                // Each location update starts a new nearby search around the reported latitude and
                // longitude, passing 5000 and the fix's city.
                GaoDePOISearch aroundSearch = new GaoDePOISearch(mContext);
                aroundSearch.doAroundPOISearch("", false,
                        new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()),
                        5000, aMapLocation.getCity(),
                        0);

                // 添加搜索周边地点监听器
                aroundSearch.setSearchResultListener(new GaoDePOISearch.SearchResultListener() {
                    @Override
                    public void onKeywordPOISearchResult(PoiResult result) {

                    }

                    @Override
                    public void onAroundPOISearchResult(PoiResult result) {

                        // Results replace the contents of mPoiItemDataList. Every location
                        // callback, including one from the second initGaoDeLocation after
                        // permissions are granted, brings a fresh batch.
                        mPoiItemDataList.clear();
                        // Each place is wrapped unselected, so a highlight from an earlier batch
                        // is not carried over.
                        for(PoiItem poi: result.getPois()) {
                            LocationDataItem dataItem = new LocationDataItem();
                            dataItem.poiItem = poi;
                            dataItem.isSelected = false;
                            mPoiItemDataList.add(dataItem);
                        }

                        // When nothing has been chosen yet, a placeholder item titled "不显示我的位置"
                        // becomes the saved place. onActivityResult checks that same title to
                        // reset the label.
                        if (mPoiItem == null) {
                            mPoiItem = new PoiItem(null,
                                    null,
                                    "不显示我的位置",
                                    null);
                        }

                        // The adapter wraps mPoiItemDataList itself, so refilling that list and
                        // notifying is enough to redraw.
                        mAdpater.notifyDataSetChanged();                                      // 更新适配器内容
                        mLoading.hide();
                    }

                    @Override
                    public void onAroundPOISearchNOData() {
                        // With no places found, the list and any earlier batch stay as they were;
                        // only the spinner is hidden.
                        mLoading.hide();
                    }
                });

            }
        });


    }

    /**
     * 设置隐私类型
     */
    private void setPrivacyType() {

        // Maps 0, 1 and 2 to labels; any other value leaves the text as it was.
        if (mPrivacyType == 0) {
            mSecretTxt.setText("公开");
        }
        else if (mPrivacyType == 1) {
            mSecretTxt.setText("好友");
        } else if (mPrivacyType == 2) {
            mSecretTxt.setText("私密");
        }

    }

    /**
     * 设置控件响应监听事件
     */
    private void setControlListener() {

        // 当点击位置布局出现定位POI列表供选择，并且可以添加相关地址进来
        if (mAddLocationLayout != null) {
            // Guarded against double taps; the picked place comes back under
            // SHOW_ADD_LOCATION_ACTIVITY_RESULT.
            mAddLocationLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        if (CaptureAndEditUtil.isFastDoubleClick()) return;

                        mAppManager.jumpActivityForResult(UploadActivity.this, AddLocationActivity.class, null,
                        SHOW_ADD_LOCATION_ACTIVITY_RESULT);
                }
            });
        }

        /**
         * 点击当前控件将显示隐私设置界面
         */
        if (m_secret_setting != null) {
            // Passes the current level so the settings page can start from it.
            m_secret_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                 public void onClick(View v) {

                if (CaptureAndEditUtil.isFastDoubleClick()) return;

                Intent intent = new Intent(UploadActivity.this, SecretSettingActivity.class);
                intent.putExtra("secret_setting", mPrivacyType);
                startActivityForResult(intent, SHOW_PRIVACY_ACTIVITY_RESULT);
                }
            });
        }

        /*************************************************************************************
         *                                封面设置按钮点击相应事件                            *
         *************************************************************************************/
        m_coverImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CaptureAndEditUtil.isFastDoubleClick()) return;                                       // 快速点击不响应

                // If the call reports that the keyboard was hidden, this tap only closes the
                // keyboard and the cover picker needs a second tap.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    boolean isOpen = imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (isOpen) {
                        return;
                    }
                }

                Intent intent = new Intent(UploadActivity.this, SelectCoverActivity.class);
                startActivityForResult(intent, RESULT_SELECT_COVER);

            }
        });

        // Tapping empty background hides the keyboard.
        m_rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });


        /*************************************************************************************
         *                                保存在草稿箱按钮点击相应事件                        *
         *************************************************************************************/
        /**
         * 设置保存在草稿箱按键事件监听
         */
        mSaveDraftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saves as a draft only: isUploadVideo false leads to the KEY_SAVE_DRAFT event and
                // a return to the draft list.
                if (CaptureAndEditUtil.isFastDoubleClick()) return;

               saveDraftToLocal(false);
            }
        });

        /**
         * 设置立马上传事件回调
         * 当描述内容为空提示输入描述内容
         */
        m_uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Checks run in order: keyboard mode, network, non-empty description, then
                        // the double-tap guard. A failed check shows a toast and saves nothing.
                        UploadActivity.this.getWindow()
                                .setSoftInputMode(
                                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);                                 // 始终隐藏软键盘


                boolean netAvailable = CheckNetwork.checkNetWork(mContext);
                if (!netAvailable) {
                    ToastUtil.showToast(mContext,"当前网络不可用，请检查网络设置");
                    return;
                }

                String description = m_description_editText.getText().toString();                                                // 获取用户描述信息
                if (description.length() == 0) {
                    ToastUtil.showToast(mContext,"描述不能为空~");
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) return;

                // Upload starts by saving the draft; the upload event is posted only from
                // saveDraftFinish after the write completes.
                saveDraftToLocal(true);
            }
        });

        // Both the IME Done action and a hardware Enter key close the keyboard and the topic list,
        // and consume the event so no newline is added.
        m_description_editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    hideSoftKeyboard();
                    setTopicListLayoutVisible(View.GONE);
                    return true;
                }

                return false;
            }
        });


        // Every edit is re-styled: #topics are coloured and @ spans are rebuilt, then the styled
        // text is set back into the box.
        m_description_editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {

                String content = editable.toString();

                // Clearing the box returns before the cache is updated, so mEditTextContent still
                // holds the old text.
                if (content.isEmpty()) {
                    setTopicListLayoutVisible(View.GONE);
                    return;
                }

                // 不以#、汉字、数字、字母结束
                String pattern = "^.*[^#\\u4E00-\\u9FA5a-zA-Z0-9]$";

                // Hides the topic list when the last character is not #, a CJK letter, a Latin
                // letter or a digit. For example "hi " ends in a space and hides it, while "#ab"
                // keeps it.
                if (content.matches(pattern)) {
                    setTopicListLayoutVisible(View.GONE);
                }

                String txtContent = mEditTextContent.toString();
                // Second pass triggered by setText below: the text equals the cached copy, so the
                // method stops here and does not recurse.
                if (!txtContent.isEmpty() && txtContent.equals(content)) {
                    return;
                }


                mEditTextContent.setLength(0);
                mEditTextContent.append(content);

                /**
                 * 为话题内容着色
                 */
                SpannableString msp = new SpannableString(content);

                // 匹配#为开头
                String patternTopic = "#[\\u4E00-\\u9FA5a-zA-Z0-9]+";
                // Marks each run of # followed by CJK letters, Latin letters or digits. For
                // example, in "go #trip now" only "#trip" (index 3 to 8) is coloured.
                Pattern compile = Pattern.compile(patternTopic);

                // 获取话题匹配器
                Matcher matcher = compile.matcher(content);
                while (matcher.find()) {
                    int startIndex = matcher.start();
                    int endIndex = matcher.end();

                    msp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA00")), startIndex, endIndex,
                            SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // setText moves the cursor, so its position is read first and restored afterwards.
                int index = m_description_editText.getSelectionStart();

                // False means the @ list is re-read from the box, so mentions the user deleted
                // drop out before the spans are redrawn.
                updateAtInfo(msp, false);
                m_description_editText.setText(msp);
                m_description_editText.setSelection(index);
            }
        });

        // Reuses the double-tap guard so only one AddTopicActivity opens.
        mAddTopicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) return;

                AppManager manager = AppManager.getInstance();
                manager.jumpActivityForResult(UploadActivity.this,
                        AddTopicActivity.class, null, SHOW_ADD_TOPIC_ACTIVITY_RESULT);
            }
        });

        // At 55 characters no picker opens. The chosen contact comes back through EventBus as a
        // "contacts_at_id" event, not through onActivityResult.
        mAddAt.setOnClickListener(v -> {
            // 判断@用户的最大字数
            if (m_description_editText.getText() != null
                    && m_description_editText.getText().length() >= INPUT_MAX_SIZE) {
                ToastUtil.showToast(UploadActivity.this, "最多输入" + INPUT_MAX_SIZE + "个字符!");
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("contacts_from", SearchContactsActivity.CONTACTS_FROM_TYPE_AT);
            AppManager.getInstance()
                    .jumpActivityForResult(this,
                            SearchContactsActivity.class,
                            bundle,
                            SearchContactsActivity.CONTACTS_FROM_TYPE_AT_REQUESTCODE);
        });

        // Taps on the description area, the box itself and the blank space all close the topic
        // list.
        video_desp_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopicListLayoutVisible(View.GONE);
            }
        });


        m_description_editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopicListLayoutVisible(View.GONE);
            }
        });


        // Returning true consumes every touch on the topic list layout, so touches inside it never
        // reach the views beneath.
        mTopicListLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        // Blank area below the form also closes the keyboard.
        mSpaceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTopicListLayoutVisible(View.GONE);
                hideSoftKeyboard();
            }
        });

        // Routes the close icon through onBackPressed so the draft or clear step runs.
        mBaseLeftClose.setOnClickListener(v -> {
            onBackPressed();
        });

    }

    /**
     * The span for each mention runs from the first occurrence of its nickname to that
     * occurrence's last character. For example, "Amy" found at index 4 gives span 4 to 6. Only the
     * first occurrence of each name is marked.
     */
    private void updateAtInfo(SpannableString msp, boolean isInitAtInfo) {

        // When isInitAtInfo is true the list loaded from TimelineData is used as is, because the
        // box holds no spans yet at that point.
        if (!isInitAtInfo) {
            mCurrentAtUsers.clear();
            mCurrentAtUsers = m_description_editText.getAtInfos();
        }

        if (mCurrentAtUsers == null || mCurrentAtUsers.isEmpty()) return;

        for (AtInfo info : mCurrentAtUsers) {
            if (info == null) continue;

            String atName = info.getNickName();

            // A nickname no longer in the text is skipped but kept in the list.
            int index = msp.toString().indexOf(atName);

            if (index < 0) continue;

            int endIndex = index + info.getNickName().length() - 1;

            if (index < 0 || endIndex < 0 || endIndex < index) continue;

            m_description_editText.updateAtSpan(msp, info.getNickName(),
                    info.getAtUserId(), mContext.getResources().getColor(R.color.atColor), index, endIndex);

        }
    }

    /**
     * 添加保存本地草稿箱逻辑
     * 添加数据至本地草稿箱，退出当前activity
     */
    private void saveDraftToLocal(final boolean isUploadVideo) {

        //描述这个部分优化一下，如果是@人，那么点开草稿或者编辑视频，这些人名得加入此人
        mCurrentAtUsers = m_description_editText.getAtInfos();


        // These TimelineData writes happen on the main thread before the worker starts, so
        // DraftUtils runs after the place, privacy, text and @ users are in place.
        mTimelineData.setPoiItem(mPoiItem);                                                     // 设置当前的POI item对象
        mTimelineData.setPrivacyType(mPrivacyType);                                             // 设置当前隐私类型
        String description = m_description_editText.getText().toString();                       // 获取用户描述信息
        mTimelineData.setVideoDescription(description);                                         // 将描述内容保存到草稿箱
        mTimelineData.setAtInfo(mCurrentAtUsers);                                               // 草稿箱加入@人

        // The draft write runs on AllThreadPools.singleThread; completion is reported only through
        // mHandler, back on the main thread.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {

                DraftUtils.saveDraftToLocal();                                      // 保存草稿箱

                // mHandler is null once onDestroy has run; then no completion message is sent and
                // nothing is finished.
                UploadHandler handler = UploadActivity.this.mHandler;
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    // Falls back to a plain Message if the handler hands none back.
                    msg = msg == null? new Message(): msg;                          // 新建对象


                    Bundle bundle = new Bundle();                                   // 添加信息至Bundle对象
                    bundle.putBoolean(UPLOAD_VIDEO_FLAG, isUploadVideo);
                    msg.what = SAVE_DRAFT_SUCCESS;                                  // 保存草稿请求
                    msg.setData(bundle);                                            // 添加bundle
                    handler.sendMessage(msg);
                }

            }
        });

    }

    /**
     * 保存草稿箱完成回调
     */
    private void saveDraftFinish(boolean isUploadVideo) {

        // 完成保存草稿后需要清空当前的音乐信息和话题信息
        mDataBackup.setSelectedMusic(null);
        // Runs for both paths; the topic and music picked for this video are cleared so the next
        // recording starts blank.
        mDataBackup.setTopicInfo(null);

        // Upload posts KEY_UPLOAD_VIDEO with "start_upload"; a plain save posts KEY_SAVE_DRAFT
        // with "saveDraft". Receivers of these events are elsewhere.
        if (isUploadVideo) {
            EventBus.getDefault().post(new MsgEvent(com.cn.ralvazo.jdy.event.EventType.KEY_UPLOAD_VIDEO, "start_upload"));         // 发送开始上传信号
            ToastUtil.showToast(mContext, "视频正在生成，请不要退出APP");
        } else {
            EventBus.getDefault().post(new MsgEvent(com.cn.ralvazo.jdy.event.EventType.KEY_SAVE_DRAFT, "saveDraft"));
            ToastUtil.showToast(mContext, "已保存至个人主页草稿箱");
        }

        // Closes all edit screens via AppManager unless this activity is already finishing.
        if (!isFinishing()) mAppManager.finishAllEditActivity();
    }


    /**
     * 对图片进行裁剪
     * @param bitmap 位图对象
     * @return 位图对象
     */
    private Bitmap imageCrop(Bitmap bitmap) {

        // Returns null for null input, and a portrait bitmap (width below height) unchanged and
        // not recycled.
        if(bitmap == null) {
            return null;
        }

        // 获取当前位图内容的宽
        int w = bitmap.getWidth(); // 得到图片的宽，高
        int h = bitmap.getHeight();

        if(w < h) {
            return bitmap;
        }

        // For a landscape 1920x1080 bitmap, r is 1080, x is (1920-1080)/2 = 420 and y is 0, giving
        // the centred 1080x1080 square.
        int r = (w > h) ? h : w; //长宽比较，取最小的边长，当r=w时取h中间的部分，当r=h时取w中间的部分，当r=w时取h中间的部分
        int x = w > h ? (w - h) / 2 : 0;//裁切后所取的矩形区域左上角的x坐标
        int y = w > h ? 0 : (h - w) / 2;//裁切后所取的矩形区域左上角的y坐标

        Bitmap bitmapCorp = Bitmap.createBitmap(bitmap, x, y, r, r, null, false);    //对原图片进行裁剪

        // The source bitmap is recycled, so callers must use only the returned crop afterwards.
        if (!bitmap.isRecycled()) { //回收原图片
            bitmap.recycle();
        }

        return bitmapCorp;

    }

    //隐藏键盘并关闭当前页面
    private void closeActivity() {
        // Closes the keyboard before leaving so it does not stay open over the next screen.
        hideSoftKeyboard();
        finishActivity();
    }

    private void finishActivity() {
        // Uses AppManager's finishEditActivity rather than finish, and skips it when the activity
        // is already finishing.
        if (!isFinishing()) mAppManager.finishEditActivity();
    }

    /**
     * 请求Edittext获焦
     * 使用showSoftInput强制显示键盘
     */
    public void showSoftInputFromWindow() {
        // Focus is requested first so SHOW_FORCED opens the keyboard on the description box.
        m_description_editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) m_description_editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        //SHOW_FORCED表示强制显示
        imm.showSoftInput(m_description_editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftKeyboard() {

        // 强制隐藏键盘
        InputMethodManager imm = (InputMethodManager) m_description_editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);


        // Uses the description box's window token, so it works no matter which view has focus.
        imm.hideSoftInputFromWindow(m_description_editText.getWindowToken(), 0); // 强制隐藏键盘
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case SHOW_ADD_TOPIC_ACTIVITY_RESULT:
            {
                // A cancelled topic pick or an empty title leaves the description unchanged.
                if (data == null) return;
                if (resultCode != RESULT_OK) return;

                String title = data.getStringExtra(AddTopicActivity.TOPIC_DESC);
                if (TextUtils.isEmpty(title)) return;

                String gapTxt = " ";
                String description = title + gapTxt;
                String sourceContent = m_description_editText.getText().toString();

                // The title plus a space is appended to the current text, then
                // setEditTextVideoDesp cuts the result to 55 characters and puts the cursor at the
                // end.
                description = sourceContent + description;

                setEditTextVideoDesp(description, false);
                break;
            }


            case SHOW_ADD_LOCATION_ACTIVITY_RESULT:
                {
                if (data != null) {
                    // The placeholder title "不显示我的位置" puts the label back to "添加位置"; any other
                    // place shows its own title.
                    mPoiItem = data.getParcelableExtra("PoiItem");

                    // 选择不显示位置时恢复默认文本
                    if ("不显示我的位置".equals(mPoiItem.getTitle())) {
                        mSelectedLocationTxt.setText("添加位置");
                    } else {
                        mSelectedLocationTxt.setText(mPoiItem.getTitle());
                    }


                }
                break;
            }

            /**
             * 隐私设置的回调
             */
            case SHOW_PRIVACY_ACTIVITY_RESULT:
            {
                // A result without the extra falls back to 0, the public level.
                if (data != null) {
                    mPrivacyType = data.getIntExtra("secret_setting", 0);
                    setPrivacyType();
                }
                break;
            }

            /**
             * 对应当前选取封面回调处理
             */
            case RESULT_SELECT_COVER: {
                // SelectCoverActivity stores the new path in TimelineData, so it is re-read here
                // before redrawing. A REQUEST_FAILED result shows the could-not-save toast.
                if (resultCode == RESULT_OK) {
                    m_coverPath = mTimelineData.getM_coverPath();
                    setVideoCover();
                } else if (resultCode == CaptureAndEditUtil.REQUEST_FAILED) {
                    Toast.makeText(UploadActivity.this, R.string.msg_could_not_save_photo, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Delivered on the main thread; only "contacts_at_id" events, whose message is an AtInfo as
     * JSON, are handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent event) {
        switch (event.getEventType()) {
            case "contacts_at_id": {
                if (TextUtils.isEmpty(event.getEventMessage())) return;

                // Cursor position is read before anything is inserted; it becomes the start of the
                // new mention.
                int beforIndex = m_description_editText.getSelectionStart();
                AtInfo atInfo = new Gson().fromJson(event.getEventMessage(), AtInfo.class);
                if (atInfo == null) return;

                mCurrentAtUsers = m_description_editText.getAtInfos();

                boolean hasAt = false;
                // Mentions are matched by user id, so picking the same person twice shows a toast
                // and adds nothing.
                for (AtInfo info : mCurrentAtUsers) {
                    if (info != null && TextUtils.equals(atInfo.getAtUserId(), info.getAtUserId())) {
                        hasAt = true;
                        break;
                    }
                }

                if (!hasAt) {
                    String string ;
                    String beAtname = atInfo.getNickName();
                    // The inserted text is "@" + nickname + a space. For "Amy" that is 5
                    // characters, so with 52 already typed the total of 57 exceeds 55 and the pick
                    // is refused.
                    string = "@"+beAtname + " ";

                    //加判断，最多输入55个字符
                    if (m_description_editText.getText() != null
                            && string.length() + m_description_editText.getText().length() > INPUT_MAX_SIZE) {
                        ToastUtil.showToast(UploadActivity.this, "最多输入" + INPUT_MAX_SIZE +"个字符!");
                        return;
                    }
                    // Indexes are inclusive: at cursor 10, "@Amy " gives start 10 and end 10 + 4 =
                    // 14.
                    atInfo.setStartIndex(beforIndex);
                    int endIndex = atInfo.getStartIndex()+ (string.length()-1);
                    atInfo.setEndIndex(endIndex);
                    mCurrentAtUsers.add(atInfo);
                    m_description_editText.addAtSpan("@", atInfo.getNickName(), atInfo.getAtUserId(),
                            mContext.getResources().getColor(R.color.atColor));

                    // The keyboard reopens after a delay, once the contact screen has closed.
                    delayShowKeyBoaard();
                } else {
                    delayShowKeyBoaard();
                    ToastUtil.showToastCenterNoBg(mContext, mContext.getResources().getString(R.string.comment_at_no));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Uses mHandler, so onDestroy's removeCallbacksAndMessages cancels a pending keyboard reopen.
     */
    private void delayShowKeyBoaard() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mContext == null) {
                    return;
                }


                showSoftInputFromWindow();
            }
        }, 500);
    }

    /**
     * 当返回键点击时，关闭当前activity
     * 从草稿箱进入时跳转到EditMediaActivity中
     */
    @Override
    public void onBackPressed() {

        /*************************************************************************
         *                        返回键点击再次跳回EditActivity                  *
         *************************************************************************/
        if (m_fromDraft) {
            // A draft that was reopened goes back to EditMediaActivity with "fromCapture" true. A
            // fresh upload clears the upload data kept in TimelineData.
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromCapture", true);
            mAppManager.jumpActivity(this, EditMediaActivity.class, bundle);
        } else {
            mTimelineData.clearUploadInfo();                // 清除保存的相应数据
        }

        closeActivity();

        // closeActivity has already asked AppManager to finish this screen; the base back handling
        // still runs afterwards.
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the screen loses focus.
        hideSoftKeyboard();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Unregistered first, so no @ event can reach the views while they are torn down.
        EventBus.getDefault().unregister(this);

        super.onDestroy();

        if (mLocation != null) {
            mLocation.destroyLocation();            // 销毁定位
        }

        // Drops any queued save completion or keyboard runnable and nulls the field, which also
        // stops a running draft worker from posting.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (mKeyBoardHandler != null) {
            mKeyBoardHandler.removeCallbacksAndMessages(null);
            mKeyBoardHandler = null;
        }

        //释放Bitmap声明的资源内存，等待GC
        recycleBitmap(mFirstFrameBitmap);
        // Both bitmaps are recycled last, after the handlers are cleared, so no queued callback
        // can use them.
        recycleBitmap(mCoverBitmap);
    }

    // POI信息item
    private static class LocationDataItem {
        /**
         * Pairs a place with its highlight flag; only one item is selected at a time, enforced by
         * the list's click handler.
         */
        public PoiItem poiItem = null;
        public boolean isSelected = false;
    }

    /**
     * Footer rows are built with FOOT_VIEW, so their poiDescTxt stays null and onHolder must not
     * touch it for them.
     */
    static private class POIItemViewHolder extends BaseRecyclerViewHolder {

        /** poi信息简述 */
        public TextView poiDescTxt;

        public POIItemViewHolder(View itemView, int viewTypes) {
            super(itemView);
            if (viewTypes == NORMAL_VIEW) {
                poiDescTxt = itemView.findViewById(R.id.location_desc_txt);
            }
        }
    }

    /**
     * Inner (non-static) class so onHolder can read this activity's resources for the selected and
     * normal colours.
     */
    class LocationsRecyclerViewAdapter extends BaseRecyclerViewAdapter<LocationDataItem, POIItemViewHolder> {

        public LocationsRecyclerViewAdapter(List<LocationDataItem> list) {
            super(list, true);
        }

        /**
         * The payload overload does nothing, so partial updates redraw nothing through it.
         */
        @Override
        public void onHolder(@NonNull POIItemViewHolder holder, LocationDataItem data, int position, @NonNull List<Object> payloads) {

        }

        @Override
        public void onHolder(POIItemViewHolder holder, LocationDataItem data, int position) {

            // The footer row gets no data binding; only NORMAL_VIEW rows show a title and
            // selection style.
            if (holder.getItemViewType() == NORMAL_VIEW) {
                holder.poiDescTxt.setText(data.poiItem.getTitle());
                if (data.isSelected) {
                    holder.itemView.setBackgroundResource(R.drawable.upload_page_location_list_stroke_selected_style);
                    holder.poiDescTxt.setTextColor(UploadActivity.this.getResources().getColor(R.color.location_selected));
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.upload_page_location_list_stroke_style);
                    holder.poiDescTxt.setTextColor(UploadActivity.this.getResources().getColor(R.color.location_normal));
                }
            }
        }

        @Override
        public POIItemViewHolder onCreateHolder(ViewGroup parent, int viewType) {

            // Any type other than NORMAL_VIEW inflates the footer layout.
            if (viewType == NORMAL_VIEW) {
                return new POIItemViewHolder(getViewByRes(R.layout.upload_page_location_list_item_layout, parent),
                        viewType);
            } else {
                return new POIItemViewHolder(getViewByRes(R.layout.upload_page_location_list_footer_layout, parent),
                        viewType);
            }

        }

        /**
         * The last position is always laid out as the footer, whatever it holds. The adapter's
         * footer row puts it after the places, at mPoiItemDataList.size(), where the click
         * handler looks for it.
         */
        @Override
        public int getItemViewType(int position) {
            super.getItemViewType(position);

            // 当是最后一个条目显示不一样的布局内容
            int itemCount = getItemCount();
            // With 3 places and a footer, getItemCount is 4, so position 3 is the footer and
            // positions 0 to 2 are places.
            if ((itemCount - 1) == position) {
                return FOOT_VIEW;
            }

            return NORMAL_VIEW;
        }
    }


    /*************************************************************************************
    *                                 显示定位孔列表视图设置                              *
    *************************************************************************************/
    private void initLocationsRecyclerView() {

        // Backed by mPoiItemDataList itself, so the POI callback only needs to refill that list
        // and notify.
        mAdpater = new LocationsRecyclerViewAdapter(mPoiItemDataList);
        LinearLayoutManager liearLayoutManage = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
        mLocationList.setLayoutManager(liearLayoutManage);
        mLocationList.setAdapter(mAdpater);

        // Horizontal row with 6 dp converted to pixels as the spacing between items.
        mLocationList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(getBaseContext(), 6.0F), false));

        mAdpater.setItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerViewAdapter adapter, View v, int position) {

                // 当循环列表中最后一条出现时跳转至添加位置页面
                if (mPoiItemDataList.size() == position) {

                    mAppManager.jumpActivityForResult(UploadActivity.this, AddLocationActivity.class, null,
                            SHOW_ADD_LOCATION_ACTIVITY_RESULT);

                } else {

                    // 第一轮循环先将之前选择的内容置空
                    for (int index = 0; index < mPoiItemDataList.size(); ++index) {
                        LocationDataItem item = mPoiItemDataList.get(index);
                        if (item.isSelected) {
                            item.isSelected = false;
                            mAdpater.notifyItemChanged(index);
                        }
                    }

                    // 选中点击的条目，并且将条目内容存放基类中，并且更新当前选择的文字内容
                    LocationDataItem item = mPoiItemDataList.get(position);
                    item.isSelected = true;
                    mAdpater.notifyItemChanged(position);

                    // The tapped place becomes the one saved with the draft, and its title
                    // replaces the label.
                    mPoiItem = item.poiItem;
                    mSelectedLocationTxt.setText(item.poiItem.getTitle());
                }

                }
        });

    }

    /**
     * A permission is listed when it is not granted or when the system says a rationale should be
     * shown. Both checks go through reflection on this activity. Any exception stops the loop and
     * returns what was collected so far.
     */
    private List<String>
    findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<>();
        // 以防安卓版本不支持动态的申请权限做的兼容处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                for (String perm : permissions) {
                    Method checkSelfMethod = this.getClass().getMethod("checkSelfPermission", String.class);
                    Method shouldShowRequestPermissionRationaleMethod = this.getClass().getMethod("shouldShowRequestPermissionRationale",
                            String.class);
                    if ((Integer) checkSelfMethod.invoke(this, perm) != PackageManager.PERMISSION_GRANTED
                            || (Boolean) shouldShowRequestPermissionRationaleMethod.invoke(this, perm)) {
                        needRequestPermissonList.add(perm);
                    }
                }
            } catch (Throwable e) {

            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测权限
     *
     * @param permissions
     */
    private void checkPermissions(String... permissions) {
        // The literal request code 0 matches PERMISSON_REQUESTCODE, which
        // onRequestPermissionsResult checks. Errors are swallowed, so no request is made.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                List<String> needRequestPermissonList = findDeniedPermissions(permissions);
                if (null != needRequestPermissonList
                        && needRequestPermissonList.size() > 0) {
                    String[] array = needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]);
                    Method method = getClass().getMethod("requestPermissions", new Class[]{String[].class, int.class});
                    method.invoke(this, array, 0);
                }
            }
        } catch (Throwable e) {

        }
    }

    //判断是否获取权限成功
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] paramArrayOfInt) {
        // A denial shows the settings dialog once and stops later checks in onResume. A full grant
        // restarts location so the nearby places load.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(paramArrayOfInt)) {
                showMissingPermissionDialog();              // 获取权限失败，弹出提示框
                isNeedCheck = false;
            } else {
                // This replaces the GaoDeLocation; its POIs replace the first one's in the same
                // list.
                initGaoDeLocation();                        // 获取权限成功，启动初始化定位对象
            }
        }
    }

    // 权限检测通知对话框提示框
    private void showMissingPermissionDialog() {
        // Not cancelable, so the user must pick one: cancel finishes this screen, settings opens
        // the app's system settings page.
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadActivity.this);
        builder.setTitle(R.string.notifyTitle);
        builder.setMessage(R.string.notifyMsg);

        // 拒绝，退出应用
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                });

        builder.setPositiveButton(R.string.setting,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                });

        builder.setCancelable(false);
        builder.show();
    }

    //权限检测后的判断
    private boolean verifyPermissions(int[] grantResults) {
        // Any non-granted entry fails the check. An empty results array passes as all granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // 启动应用的设置
    private void startAppSettings() {
        // Opens this app's details page in system settings using a "package:" URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /*************************************************************************************
     *                                     初始化话题                                      *
     *************************************************************************************/

    /**
     * 读取本地缓存的推荐话题列表
     */
    private void initLocalTopicDataList() {

        // No directory, or no topicTitle.json inside it, leaves mLocalTopicDataList as the empty
        // list.
        String localTopicPath = PathUtils.getLocalTopicDirectory();
        if (null == localTopicPath) {
            return;
        }

        String locolTopicSigleFileItem = localTopicPath + File.separator + "topicTitle.json";

        File topicFile = new File(locolTopicSigleFileItem);
        if (!topicFile.exists()) {                      // 本地缓存文件不存在
            return;
        }

        // A null parse result keeps the previous list.
        List<LocalTopicTitleInfo.TopicTitle> topicTitleList = JsonManagerUtils.readLocalTopicJsonFile(locolTopicSigleFileItem);
        if (null != topicTitleList) {
            mLocalTopicDataList = topicTitleList;
        }

    }

    /**
     * 初始化推荐话题列表
     */
    private void initTopicRecyclerView() {


        // The cached topics are loaded before the adapter receives the list, so the adapter gets
        // the file's data when present.
        initLocalTopicDataList();

        mTopicNameItemAdaper = new LocalTopicNameItemAdaper(UploadActivity.this);
        mTopicNameItemAdaper.setLocalTopicNameList(mLocalTopicDataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getBaseContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mReccomendTopicList.setLayoutManager(layoutManager);
        mReccomendTopicList.setAdapter(mTopicNameItemAdaper);

        mReccomendTopicList.addItemDecoration(new DividerItemDecoration(
                UploadActivity.this, 1, R.drawable.topic_divider_bg));
        mTopicNameItemAdaper.setOnItemClickListener(new LocalTopicNameItemAdaper.OnItemCilickListener() {
            @Override
            public void onItemClick(View view, int position) {

                int size = mLocalTopicDataList.size();
                // Guards against positions outside the list, since the adapter's list and this
                // field can differ.
                if (position < 0 || position >= size) return;

                LocalTopicTitleInfo.TopicTitle topicTitleItem = mLocalTopicDataList.get(position);
                // Drops the first character of the stored name and adds a space, e.g. "#abc"
                // becomes "abc ", then appends it to the current text.
                String title = topicTitleItem.getTopicTitleName().substring(1);
                title = title + " ";
                String des = m_description_editText.getText().toString();
                String description = des+ title;
                setEditTextVideoDesp(description, false);
                setTopicListLayoutVisible(View.GONE);

            }
        });

    }

    /**
     * Only the topic list layout changes visibility; the keyboard is left as it is.
     */
    private void setTopicListLayoutVisible(final int visibility) {

        mTopicListLayout.setVisibility(visibility);

    }

    /**
     * Empty or null text does nothing. Longer text is cut to 55 characters, e.g. 60 characters
     * keep the first 55, and the cursor goes to the end.
     */
    private void setEditTextVideoDesp(String description, boolean isInitAtInfo) {
        if (TextUtils.isEmpty(description)) return;
        int len = description.length();
        if (len > INPUT_MAX_SIZE) {
            description = description.substring(0, INPUT_MAX_SIZE);
            len = INPUT_MAX_SIZE;
        }

        SpannableString msp = new SpannableString(description);

        // Spans are applied before setText, so the @ names are styled as soon as the text appears.
        // The watcher then re-runs on this text.
        updateAtInfo(msp, isInitAtInfo);

        m_description_editText.setText(msp);

        m_description_editText.setSelection(len, len);
    }


}
