/*
 * Displays one topic: a header with its title, play count, description, an optional ad link, a
 * cover and a blurred background, and a three-column grid of its videos loaded one page at a time.
 * The topic id comes from a deep-link query parameter or from intent extras. initData clears the
 * grid and starts two asynchronous requests, one for the details and one for the first page; each
 * later page is requested from the load-more listener, using the last loaded video id as the
 * cursor, and mIsLoadFinish lets only one page request run at a time. The options menu is hidden
 * while loading and shown again when either request succeeds. Sharing opens a bottom sheet, and
 * for most targets builds a QR card from a MobLink id, shows it in a dialog, and lets the user
 * save it as an image and then opens the chosen app.
 */
package com.cn.ralvazo.jdy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicInfoResult;
import com.cn.ralvazo.jdy.Bean.TopicRelateVideoInfo;
import com.cn.ralvazo.jdy.Bean.TopicVideosPageResult;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.ShareBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.adapter.TopicDetailAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.CaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.updateversion.NetworkUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.BitmapBlurUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.ZXingUtils;
import com.cn.ralvazo.jdy.widget.ExpandableTextView;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;
import com.google.zxing.WriterException;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.netease.mint.platform.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * Acts as the click listener for the floating button and the ad-link row; both are routed through
 * onClick.
 */
public class TopicDetailActivity extends NvBaseActivity implements View.OnClickListener{

    /**
     * Log tag, used when building the QR bitmap fails.
     */
    private static final String TAG = "TopicDetailActivity";

    /**
     * Key for the topic id in the MobLink scene params. Its value differs from the "topicId" query
     * parameter that initData reads from a deep link.
     */
    private final String TOPIC_ID = "topId";

    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private AutoLoadRecyclerView mRecyclerView; // 视频列表

    /**
     * The grid's data. It is passed to the adapter's constructor, and the code appends to it or
     * clears it and then notifies the adapter. It is also handed to mDataBackup when a video is
     * opened.
     */
    private List<VideoItem> mVideoInfosDataList = new ArrayList<>();

    /**
     * Null when neither the deep link nor the extras supply an id, and then initData stops before
     * sending any request.
     */
    private String  mTopicId;
    /**
     * Starts as "" and is read with a "" default, so it stays non-null; onBackPressed compares it
     * against the startup ad page name.
     */
    private String  mFromActivity = "";
    /**
     * Set from the topic details; the link row is shown, and its click works, only when this and
     * mAdName are both non-empty.
     */
    private String  mForwardUrl;
    private String  mAdName;

    /**
     * Null until the details request returns data. The floating button, the QR card and the
     * collapsed title all check it first.
     */
    private TopicInfo mTopicInfo;

    private RoundImageView  mTopicDetailImage;    // 专题图片
    private TextView mTopicDetailTitle;      // 专题标题
    private TextView mTopicDetailPlayCount;  // 播放次数
    private ExpandableTextView mTopicDetailDescribe;   // 专题描述
    private TextView mTopicAdLink;   // 专题链接
    private RelativeLayout mTopicLinkLayout;
    private ImageView mTopicBackgroundImageView;


    /**
     * The blurred background bitmap this activity creates and recycles itself, in
     * recycleBlurBitmap, before it is replaced and when going back.
     */
    private Bitmap mDoBlurBitmap;

    private MaterialProgress mLoading;

    private TopicDetailAdapter mTopicVideosAdapter;

    private FloatingActionButton mFloatingActionButton;

    private AppBarLayout  mAppBarLayout;

    /**
     * Null until onCreateOptionsMenu runs, so hiddenEditMenu and showEditMenu do nothing before
     * then.
     */
    private Menu  mMenu;

    // 二维码分享对话框
    private AlertDialog mQrCodeDialog;
    private RelativeLayout mShareMineDialog; // 自定义对话框的内容View
    private ImageView mQrCodeLayoutImage;    // 二维码视频图片
    private TextView mQrCodeLayoutPlayCount; // 二维码视频播放次数
    private TextView mQrCodeLayoutTitle;     // 二维码视频的标题

    // 保存二维码到本地的对话框
    private RelativeLayout mRlRootView;  // 分享二维码印图的最大视图
    private TextView mTvShareSave;       // 保存二维码到本地
    private ImageView mIvShareClose;     // 关闭保存二维码对话框

    /**
     * Created the first time it is needed, then reused for every later share.
     */
    private ShareBottomSheetDialogFragment mShareBottomDialog   ; // 分享对话框
    private CommonData mCommonData;
    private AppManager mAppManager;

    private Context mContext;

    /**
     * Filled in initData only when a topic id is present; showShareDialog sizes the QR dialog from
     * the width.
     */
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * The last target chosen in the bottom sheet. The save button reads it later: 1 and 3 open
     * WeChat, 2 opens Weibo, and any other value opens nothing.
     */
    private int mShareTo;

    /**
     * True when no page request is running. getTopicVideosList sets it false, and resetUIState
     * sets it true again from both callbacks.
     */
    private boolean mIsLoadFinish;

    /**
     * Handed to Util.saveMyBitmap. Any message it receives must carry a String in obj, which is
     * passed to Util.refreshPictureToPhoto.
     */
    Handler mHandler;
    private DataBackup mDataBackup;

    /**
     * Sets up the fields that need no views. mIsLoadFinish starts true so the first page request
     * can run. The Handler is built without a Looper argument, so it binds to the constructing
     * thread's Looper.
     */
    public TopicDetailActivity(){
        mContext = App.getmContext();
        mCommonData = CommonData.getInstance();
        mAppManager = AppManager.getInstance();
        mIsLoadFinish = true;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String uri = (String) msg.obj;
                Util.refreshPictureToPhoto(mContext, uri);
            }
        };
        mDataBackup = DataBackup.getInstance();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initData uses the adapter and the recycler view built by initViews,
        // and initListener attaches to those views and to mQrCodeDialog.
        setContentView(R.layout.activity_topic_detail);
        initViews();
        initData();
        initListener();
    }

    @Override
    public void onBackPressed() {
        // Clears the topic that a floating-button click stores in mDataBackup before opening
        // capture.
        mDataBackup.setTopicInfo(null);
        // Opened from the startup ad page with the main screen not in front, back goes to
        // HomeActivity first so the user is not left without it.
        if (!TextUtils.isEmpty(mFromActivity)
                && "Startup_AdPageActivity".equals(mFromActivity)
                && !Util.isRunForeground(this, HomeActivity.class)) {
            mAppManager.jumpActivity(TopicDetailActivity.this, HomeActivity.class);
        }
        // Frees the blurred background before the activity is finished.
        recycleBlurBitmap();
        finishActivity();
    }

    /**
     * Calls AppManager.finishEditActivity only while the activity is not already finishing.
     */
    private void finishActivity() {
        if (!this.isFinishing()) {
            mAppManager.finishEditActivity();

        }
    }

    /**
     * Tests whether the screen point (x, y) lies inside the view's on-screen box, with edges
     * included. Example: a view at (100, 200) measured 50×30 covers x 100..150 and y 200..230, so
     * (150, 230) gives true and (151, 230) gives false. A null view gives false.
     */
    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) return false;
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        if (y >= top && y <= bottom && x >= left && x <= right) {
            return true;
        }
        return false;
    }

    // 初始化视图(视频列表)
    private void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRecyclerView = (AutoLoadRecyclerView) findViewById(R.id.recyclerView);
        // A vertical grid with three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        RecyclerItemSpacing recyclerItemSpacing = new RecyclerItemSpacing(0, 0, 2, 2);
        mRecyclerView.addItemDecoration(recyclerItemSpacing);
        // Pull-to-refresh is turned off. After initData, new data arrives only through the
        // load-more listener set in initListener.
        mRecyclerView.setRefreshEnable(false);
        mTopicVideosAdapter = new TopicDetailAdapter(mContext, mVideoInfosDataList);
        mRecyclerView.setAdapter(mTopicVideosAdapter);

        mTopicDetailImage = (RoundImageView) findViewById(R.id.topic_detail_image);
        mTopicDetailTitle = (TextView) findViewById(R.id.topic_detail_title);
        mTopicDetailPlayCount = (TextView) findViewById(R.id.topic_detail_play_count);
        mTopicDetailDescribe = (ExpandableTextView) findViewById(R.id.topic_detail_describe);
        mTopicLinkLayout = (RelativeLayout) findViewById(R.id.topic_link_layout);
        mTopicLinkLayout.setOnClickListener(this);

        mTopicAdLink = (TextView) findViewById(R.id.topic_adlink);
        mTopicBackgroundImageView = (ImageView) findViewById(R.id.topic_background_iv);

        mLoading = (MaterialProgress)findViewById(R.id.loading);

        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        mFloatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        mFloatingActionButton.setOnClickListener(this);

        // The QR card is inflated once with no parent. showShareDialog installs it as the dialog's
        // content each time the dialog is shown.
        mShareMineDialog = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.qr_code_inner_layout, null, false);
        mQrCodeLayoutTitle = (TextView) mShareMineDialog.findViewById(R.id.qr_code_layout_title_tv);
        mRlRootView = (RelativeLayout) mShareMineDialog.findViewById(R.id.rl_root_view);
        mTvShareSave = (TextView) mShareMineDialog.findViewById(R.id.tv_share_save);
        mIvShareClose = (ImageView) mShareMineDialog.findViewById(R.id.iv_share_close);
        mQrCodeLayoutPlayCount = (TextView) mShareMineDialog.findViewById(R.id.qr_code_layout_play_count_tv);
        mQrCodeLayoutImage = (ImageView) mShareMineDialog.findViewById(R.id.qr_code_layout_qr_code_iv);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        // Created empty and cancelable; its content is set only after show() in showShareDialog.
        mQrCodeDialog = builder.create();
    }

    // 初始化数据
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A deep-link Uri takes priority: when one is present, the extras are ignored and
        // mFromActivity keeps its earlier value ("" at first).
        Uri uri = intent.getData();
        if(uri != null) {
            mTopicId = uri.getQueryParameter("topicId");
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mTopicId =  bundle.getString("topic_id");
                mFromActivity =  bundle.getString("fromActivity", "");
            }
        }

        // Empties the grid before loading. This matters when onNewIntent runs initData again for
        // another topic; otherwise the new pages would be appended after the old ones.
        int currDateSize = mVideoInfosDataList.size();
        if (currDateSize > 0) {
            mVideoInfosDataList.clear();
            mTopicVideosAdapter.notifyItemRangeRemoved(0, currDateSize);
        }
        // With no topic id the page stays empty and no request is sent.
        if (mTopicId == null) {
            return;
        }
        // Hides the menu while loading; a successful page or details response shows it again.
        hiddenEditMenu();
        getTopicDetailInfo();
        // An empty cursor asks for the first page.
        getTopicVideosList("");
        // Reads the screen size that showShareDialog later uses for the dialog width.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // 得到屏幕的宽高
        mScreenWidth =  metrics.widthPixels;
        mScreenHeight =  metrics.heightPixels;
    }

    /**
     * Called first in both page callbacks, so the in-flight flag and the load-more footer are
     * reset whatever the outcome. It hides the no-more text; the empty-page branch shows it again
     * afterward.
     */
    private void resetUIState() {
        mIsLoadFinish = true;
        mRecyclerView.finishLoad();
        mRecyclerView.setLoadViewNUll();
        mRecyclerView.setNoMoreVisiable(View.INVISIBLE);
    }

    /**
     * videoId is the cursor sent as lastOrder ("" for the first page). A call made while another
     * page is in flight returns at once without sending anything.
     */
    private void getTopicVideosList(String videoId) {
        if (! mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;
        mRecyclerView.setIsLoading(true);
        ArrayList<OkHttpClientManager.Param> requestBody = new  ArrayList<>();
        requestBody.add(new OkHttpClientManager.Param("topicId", mTopicId)); // 专题ID
        requestBody.add(new OkHttpClientManager.Param("lastOrder", videoId)); // 最后一条视频ID
        // Asks for ten videos per page.
        requestBody.add(new OkHttpClientManager.Param("pageSize", String.valueOf(10)));
        RequestUtils.getInstance().postAsyn("https://api.topicvideo.example/mi/jdy_app/api/topic/v1/AppTopicAction!getTopicVideosPage.do", new RequestUtils.DataResultCallback<TopicVideosPageResult>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIState();
                // JSON parse failures show the parser's message; every other error shows the
                // generic network message.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
                // A failed page hides the whole menu, even if the details request has already
                // succeeded.
                hiddenEditMenu();
            }

            @Override
            public void onResponse(TopicVideosPageResult topicVideosPageResult) {
                resetUIState();

                // A null body, a code other than success, or a missing result leaves the grid as
                // it is, with no message shown.
                if (topicVideosPageResult == null) {
                    return;
                }
                if (topicVideosPageResult.getCode() !=  Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                TopicVideosPageResult.Result  topicVideosPageContent = topicVideosPageResult.getResult();
                if (topicVideosPageContent == null) {
                    return;
                }
                List<TopicRelateVideoInfo> topicRelateVideos = topicVideosPageContent.getData();
                // A null or empty page marks the list as finished and shows the no-more text.
                if (topicRelateVideos == null || topicRelateVideos.isEmpty()) {
                    mRecyclerView.setNoMore(true);
                    mRecyclerView.setNoMoreViewText(mContext.getString(R.string.has_no_more_data));
                    mRecyclerView.setNoMoreVisiable(View.VISIBLE);
                    return;
                }
                // Each returned entry becomes a VideoItem. Entries with an empty video id are
                // skipped, and a present id must be a decimal integer string because
                // Integer.parseInt converts it.
                for(TopicRelateVideoInfo item:topicRelateVideos) {
                    String videoId = item.getVideoId();
                    if (TextUtils.isEmpty(videoId)) {
                        continue;
                    }
                    VideoItem videoItem = new VideoItem();
                    SuggestVideoItem suggestVideoItem = new  SuggestVideoItem();
                    suggestVideoItem.setVideoId(Integer.parseInt(videoId));
                    suggestVideoItem.setFilepath(item.getFilepath());
                    videoItem.setSuggestVideoItem(suggestVideoItem);
                    videoItem.setVideoInfo(item.getVideoInfo());
                    videoItem.setUserInfo(item.getUserInfo());
                    videoItem.setVideoWithTopicInfo(item.getTopicInfo());
                    videoItem.setAtInfo(item.getAtInfo());
                    mVideoInfosDataList.add(videoItem);
                }
                // Redraws the whole grid after the new page has been appended.
                mTopicVideosAdapter.notifyDataSetChanged();
                showEditMenu();
            }
        }, requestBody);
    }

    // 获取专题的详情
    private void getTopicDetailInfo() {
        // Sends only the topic id; the response fills mTopicInfo and the header.
        ArrayList<OkHttpClientManager.Param> requestBody = new  ArrayList<>();
        requestBody.add(new OkHttpClientManager.Param("topicId", mTopicId)); // 专题ID
        RequestUtils.getInstance().postAsyn("https://api.topicvideo.example/mi/jdy_app/api/topic/v1/AppTopicAction!getTopicDetail.do", new RequestUtils.DataResultCallback<TopicInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if(e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
                hiddenEditMenu();
            }

            @Override
            public void onResponse(TopicInfoResult topicInfoResult) {
                // A null body, a non-success code, missing result, or null data leave the header
                // unchanged.
                if (topicInfoResult == null) {
                    return;
                }
                if (topicInfoResult.getCode() !=  Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                TopicInfoResult.Result topicContent = topicInfoResult.getResult();
                if (topicContent == null) {
                    return;
                }
                TopicInfo topicInfo = topicContent.getData();
                if(topicInfo != null) {
                    // Stores the details before updating the page, because updateTopicInfoToPage
                    // and the later share steps all read mTopicInfo.
                    mTopicInfo = topicInfo;
                    updateTopicInfoToPage();
                    showEditMenu();
                }
            }
        }, requestBody);
    }

    // 更新专题的详情信息
    private void updateTopicInfoToPage() {
        if (mTopicInfo == null) {
            return;
        }
        mTopicDetailTitle.setText(mTopicInfo.getTitle());
        // Builds the play-count text from the formatted view count followed by the "plays" suffix;
        // the QR card uses the same text.
        String viewCount = Util.formatLongData(mTopicInfo.getViewTimes()) +"次播放";
        mTopicDetailPlayCount.setText(viewCount);
        mTopicDetailDescribe.setText(mTopicInfo.getDescription());
        mTopicAdLink.setText(mTopicInfo.getAdName());

        mForwardUrl = mTopicInfo.getAdUrl();
        mAdName = mTopicInfo.getAdName();

        // Shows the link row only when both the name and the URL are non-empty; onClick repeats
        // this same check.
        if (TextUtils.isEmpty(mAdName) || TextUtils.isEmpty(mForwardUrl)) {
            mTopicLinkLayout.setVisibility(View.GONE);
        } else {
            mTopicLinkLayout.setVisibility(View.VISIBLE);
        }

        // The cover is center-cropped, and the header icon serves both as the placeholder and as
        // the error image.
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        options.error(R.mipmap.topic_detail_header_icon);
        options.placeholder(R.mipmap.topic_detail_header_icon);
        Glide.with(mContext).asBitmap()
                .load(mTopicInfo.getCoverPath())
                .apply(options)
                .into(mTopicDetailImage);

        // The background stays black while loading, and also when the path is null, since Glide
        // uses the fallback for a null model.
        RequestOptions options5 = new RequestOptions();
        options5.diskCacheStrategy(DiskCacheStrategy.ALL);
        options5.fallback(R.color.black);
        options5.placeholder(R.color.black);
        Glide.with(mContext).asBitmap()
                .load(mTopicInfo.getBgImgPath())
                .apply(options5)
                .into(new SimpleTarget<Bitmap>() {
             @Override
             public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                 // Recycles any earlier blurred bitmap first, so a second details load does not
                 // leave the old one allocated.
                 recycleBlurBitmap();
                 mDoBlurBitmap = BitmapBlurUtil.doBlur(resource, 10, true);
                 // If blurring returns null, the black placeholder stays in place.
                 if(mDoBlurBitmap != null) {
                     mTopicBackgroundImageView.setImageBitmap(mDoBlurBitmap);
                 }
             }
         });
    }

    private void initListener() {
        // 返回上一页监听
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

         // 加载更多数据监听
         mRecyclerView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int itemPos) {
                // itemPos is treated as a count of loaded items, so the cursor is the id of the
                // item at itemPos-1. Example: with 10 items and itemPos 10, index 9 gives the
                // tenth video's id. Values outside 0..size are ignored, and an empty list sends
                // "", which asks for the first page again.
                int currDateSize = mVideoInfosDataList.size();
                if (itemPos < 0 || itemPos > currDateSize) {
                    return;
                }
                int index = itemPos -1;
                String lastDateId = "";
                if (!mVideoInfosDataList.isEmpty()) {
                    VideoItem videoItem = mVideoInfosDataList.get(index);
                    if (videoItem != null) {
                        lastDateId = String.valueOf(videoItem.getSuggestVideoItem().getVideoId());
                    }
                }
                getTopicVideosList(lastDateId);
            }
        });

        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // factor is 0 when the app bar is fully expanded and 1 when it is fully collapsed.
                // Example: a range of 400 and an offset of -380 give 0.95, so the title is shown
                // in white; an offset of -200 gives 0.5, so the title is cleared.
                float factor = (float)Math.abs(verticalOffset)/(float) appBarLayout.getTotalScrollRange();
                if (factor == 0.0f) {
                    mCollapsingToolbarLayout.setTitle("");
                } else if(factor <= 1.0f && factor >= 0.9 ) {
                    mCollapsingToolbarLayout.setCollapsedTitleTextColor(0xffffffff);
                    if (mTopicInfo != null) {
                        mCollapsingToolbarLayout.setTitle(mTopicInfo.getTitle());
                    }
                } else {
                    mCollapsingToolbarLayout.setTitle("");
                }
            }
        });

        // 二维码分享监听
        mQrCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                closeQRCodeDialogView(mQrCodeDialog);
            }
        });

        // Ignores positions outside the list and fast repeated taps. An item whose pubState equals
        // Constants.video_pubState, or a null item, only shows the deleted message.
        mTopicVideosAdapter.setOnItemClickListener(new TopicDetailAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                int currDateSize = mVideoInfosDataList.size();
                if (pos < 0 || pos >= currDateSize) {
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                VideoItem videoItem = mVideoInfosDataList.get(pos);
                if (videoItem != null){
                    if (videoItem.getPubState() == Constants.video_pubState) {
                        // 该视频已经删除
                        ToastUtil.showToast(mContext, R.string.videoHasDeleted);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("pos", pos);
                        bundle.putBoolean("isWorksPage", false);
                        bundle.putBoolean("isFromTopic", true);
                        bundle.putString("topicId", mTopicId);
                        // The full list goes to mDataBackup and the index goes in the bundle, so
                        // VideoDetailsInfoActivity receives both the list and the tapped position.
                        mDataBackup.setVideoItems(mVideoInfosDataList);
                        mAppManager.jumpActivity(TopicDetailActivity.this, VideoDetailsInfoActivity.class, bundle);
                    }
                } else {
                    // 该视频已经删除
                    ToastUtil.showToast(mContext, R.string.videoHasDeleted);
                }
            }
        });

        // 分享二维码对话框保存按钮
        mTvShareSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if (mQrCodeDialog != null) {
                    if (mRlRootView != null) {
                        Bitmap  mShareMineBitmap = Util.createViewBitmap(mRlRootView);
                        // The file name is the MD5 of a random double combined with the bitmap's
                        // string form, so repeated saves get different names. mHandler receives
                        // the result.
                        Util.saveMyBitmap(Util.md5(new SecureRandom().nextDouble() + mShareMineBitmap.toString()), mShareMineBitmap, mHandler);
                    }
                    mQrCodeDialog.dismiss();
                    if(mShareTo == 3) {
                        ShareUtil.openWechat(mContext);
                    }else if(mShareTo == 1) {
                        ShareUtil.openWechat(mContext);
                    }else if(mShareTo == 2) {
                        ShareUtil.openWeibo(mContext);
                    }
                }
            }
        });

        // 关闭对话框监听
        mIvShareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mQrCodeDialog != null) {
                    mQrCodeDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Fast repeated taps on either view are dropped before the switch.
        if (CaptureAndEditUtil.isFastDoubleClick()) {
            return;
        }
        switch(view.getId()) {
            case R.id.fab:
                // The capture flow requires three things, checked in this order: a stored register
                // token (otherwise the login screen opens), a finished upload (otherwise a tip is
                // shown), and loaded topic details. The topic is stored in mDataBackup for
                // capture, and onBackPressed clears it again.
                if(! mCommonData.getCommonParam().isExistRegisterToken()) {
                    mAppManager.jumpActivity(TopicDetailActivity.this, LoginSystemActivity.class);
                    return;
                }
                if (! mDataBackup.isUploadDone()) {
                    ToastUtil.showToast(mContext, R.string.upload_video_tips);
                    return;
                }
                if (mTopicInfo != null) {
                    mDataBackup.setTopicInfo(mTopicInfo);
                    mAppManager.jumpActivity(TopicDetailActivity.this, CaptureActivity.class);
                }
            break;
            // Opens the topic's ad URL in WebViewActivity, using the ad name as the title.
            case R.id.topic_link_layout:
                if (!TextUtils.isEmpty(mAdName) && !TextUtils.isEmpty(mForwardUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", mForwardUrl);
                    bundle.putString("webTitle", mAdName);
                    mAppManager.jumpActivity(TopicDetailActivity.this, WebViewActivity.class, bundle);
                }
            break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mMenu = menu;
        getMenuInflater().inflate(R.menu.menu_topic, menu);
        // Makes every item visible and enabled when the menu is first built, whatever the state of
        // the two requests.
        showEditMenu();
        return true;
    }

    /**
     * Hides and disables every menu item.
     */
    private void hiddenEditMenu() {
        if(mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(false);
                mMenu.getItem(i).setEnabled(false);
            }
        }
    }

    /**
     * Shows and enables every menu item; both request callbacks and onCreateOptionsMenu call it.
     */
    private void showEditMenu() {
        if(mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(true);
                mMenu.getItem(i).setEnabled(true);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sharing requires a stored register token; without one the login screen opens and false
        // is returned. Every other item id returns true.
        if(id == R.id.share) {
            if(! mCommonData.getCommonParam().isExistRegisterToken()) {
                mAppManager.jumpActivity(TopicDetailActivity.this, LoginSystemActivity.class);
                return false;
            }
            showBottomDialog();
        }
        return true;
    }

    // 初始化二维码图片
    private void initShareDialogData() {
        // Fills the card's title and play count, then asks MobLink for an id asynchronously; the
        // QR code and the dialog appear only in its callback.
        if (mQrCodeDialog == null || mShareMineDialog == null) {
            return;
        }
        if (mTopicInfo == null) {
            // No details, no card: the loading view that onJumpTo showed goes again.
            mLoading.hide();
            return;
        }
        mQrCodeLayoutTitle.setText(mTopicInfo.getTitle());
        String viewCount = Util.formatLongData(mTopicInfo.getViewTimes()) +"次播放";
        mQrCodeLayoutPlayCount.setText(viewCount);

        String textTitleStr = mTopicInfo.getTitle();
       //  去除标题的第一个字符
        final String finalTitle= textTitleStr.substring(1, textTitleStr.length());

        // The user's app number and the topic id are captured as finals so the MobLink callback
        // can put them in the QR payload.
        final String finalJdyId = mCommonData.getUserInfo().getAppNum();
        final String finalTopicId = mTopicInfo.getTopicId();
        HashMap<String, Object> params = new HashMap<>();
        params.put(TOPIC_ID, finalTopicId);
        // The scene holds the "topic/single" path and the topic id that MobLink turns into a mob
        // id.
        Scene scene = new Scene();
        scene.path = "topic/single";
        scene.params = params;
        MobLink.getMobID(scene, new ActionListener() {
            @Override
            public void onResult(Object mobId) {
                // The payload is a query string built from the mob id, the user's app number, the
                // trimmed title and the topic id, then encoded by Util.encodeChineseOfUrl.
                String qrCodeValue = "https://api.topicvideo.example/mi/shareTopic.html" + "?mobid=" + mobId.toString() + "&jdyId=" + finalJdyId + "&title=" + finalTitle + "&topicId=" + finalTopicId;
                qrCodeValue  = Util.encodeChineseOfUrl(qrCodeValue);
                try {
                    // If create2DCode throws WriterException, the image view keeps its previous
                    // content and the dialog is still shown.
                    Bitmap bitmap = ZXingUtils.create2DCode(qrCodeValue);
                    mQrCodeLayoutImage.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    Log.e(TAG, "fail to create2DCode", e);
                    mLoading.hide();
                }
                // Hides the loading view and shows the dialog, both when the QR succeeds and when
                // it fails.
                mLoading.hide();
                showShareDialog(mQrCodeDialog, mShareMineDialog);
            }

            @Override
            public void onError(Throwable throwable) {
                // A MobLink failure hides the loading view and shows a toast; no dialog appears.
                mLoading.hide();
                ToastUtil.showToast(mContext, R.string.network_error);
            }
        });
    }

    private void showBottomDialog() {
        if (mShareBottomDialog == null) {
            mShareBottomDialog = new ShareBottomSheetDialogFragment();
        }
        // Resets the reused fragment on every share: no user, share type 1, the topic id, and the
        // title, or "" before the details have loaded.
        mShareBottomDialog.setUser("");
        mShareBottomDialog.setShareType(1);
        mShareBottomDialog.setShareId(mTopicId);
        String shareName = "";
        if (mTopicInfo != null) {
            shareName = mTopicInfo.getTitle();
        }
        mShareBottomDialog.setShareName(shareName);
        mShareBottomDialog.show(getSupportFragmentManager(), "dialog");
        // Registers the target listener after show(). Every target goes through onJumpTo.
        mShareBottomDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
            @Override
            public void onJumpTo(int shareTo) {
                // The target is recorded before the network check, so the save button later uses
                // the latest choice.
                mShareTo = shareTo;
                if (!NetworkUtil.checkedNetWork(mContext)) {
                    ToastUtil.showToast(mContext, R.string.desc_no_net);
                    return ;
                }
                // Share target 5 skips the QR card; every other target shows the loading view and
                // builds the card, which hides the loading view once the QR is ready, or at once
                // when the topic details are not there.
                if(shareTo != 5) {
                    mLoading.show();
                    initShareDialogData();
                }
            }
            @Override
            public void onDeleteVideo() {
            }
        });
    }


    // 显示自定义二维码分享对话框
    private void showShareDialog(AlertDialog myDialog, View showView) {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1);
        mHiddenAction.setDuration(200);
        mHiddenAction.setFillAfter(false);

        // The dialog is shown before setContentView, so the QR card replaces the layout the
        // AlertDialog installs when it is first shown.
        myDialog.show();
        myDialog.setContentView(showView);
        myDialog.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = myDialog.getWindow().getAttributes();
        // Width is 90% of the screen. Example: 1080 − 1080/10 = 972 pixels.
        params.width = mScreenWidth - mScreenWidth / 10;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Replaces the window flags with FLAG_DIM_BEHIND alone. The dim amount written into params
        // is overridden by setDimAmount(0.3f) after setAttributes, so the final dim is 0.3.
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        myDialog.getWindow().setGravity(Gravity.CENTER);
        params.dimAmount = 0.0f;
        myDialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        myDialog.getWindow().setDimAmount(0.3f);
    }

    // 关闭自定义二维码分享对话框
    private void closeQRCodeDialogView(AlertDialog myDialog) {
        // Dismisses the QR dialog.
        myDialog.dismiss();
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(300);
        mHiddenAction.setFillAfter(false);
    }

    /**
     * Clears the image view before recycling, so the view does not draw a recycled bitmap. Nulling
     * the field makes a second call do nothing.
     */
    private void recycleBlurBitmap() {
        if (mDoBlurBitmap != null && !mDoBlurBitmap.isRecycled()) {
            mTopicBackgroundImageView.setImageDrawable(null);
            mDoBlurBitmap.recycle();
            mDoBlurBitmap = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null) {
            // Drops pending messages and releases the Handler once the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initData reads the topic from getIntent(), so the new intent replaces the old one first.
        setIntent(intent);
        // Reloads in place: initData clears the grid, hides the menu and starts both requests for
        // the new topic id.
        initData();
    }
}
