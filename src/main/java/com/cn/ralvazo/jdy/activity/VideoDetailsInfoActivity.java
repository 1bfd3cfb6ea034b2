package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonPageItem;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.GetVideoHotAndTagsResult;
import com.cn.ralvazo.jdy.Bean.HotAndTagsInfo;
import com.cn.ralvazo.jdy.Bean.LikedItem;
import com.cn.ralvazo.jdy.Bean.LinkInfo;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicRelateVideoInfo;
import com.cn.ralvazo.jdy.Bean.TopicVideosPageResult;
import com.cn.ralvazo.jdy.Bean.TopicsInfoResult;
import com.cn.ralvazo.jdy.Bean.TypeExtra;
import com.cn.ralvazo.jdy.Bean.UserActive;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.Bean.UserVideos;
import com.cn.ralvazo.jdy.Bean.UserVideosResult;
import com.cn.ralvazo.jdy.Bean.VideoDetailTypeInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Bean.VideoWithAudioInfoResult;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.cn.ralvazo.jdy.Fragment.CommentBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.Fragment.ShareBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.addwatermark.AddWaterMark;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.captureAndEdit.DualCaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsDownload;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaScannerUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.activity.SearchContactsActivity;
import com.cn.ralvazo.jdy.gaodelocation.GaoDeLocation;
import com.cn.ralvazo.jdy.hotheart.DoubleClickListener;
import org.greenrobot.eventbus.EventBus;
import com.cn.ralvazo.jdy.hotheart.HeartConstraintLayout;
import com.cn.ralvazo.jdy.hotheart.SimpleClickListener;
import com.cn.ralvazo.jdy.search.bean.SearchVideoInfo;
import com.cn.ralvazo.jdy.search.bean.SearchVideoInfoResult;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.CommonInputDialog;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.dialog.DislikeDialog;
import com.cn.ralvazo.jdy.dialog.IosTipsDialog;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.event.VideoPraiseEvent;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareTipDialog;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.videoplayer.JDYVideoPlayer;
import com.cn.ralvazo.jdy.videoplayer.VideoPlayerManager;
import com.cn.ralvazo.jdy.view.AtClickableSpan;
import com.veltatix.libbase.view.CircleImageView;
import com.cn.ralvazo.jdy.widget.CustomPopWindow;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.cn.ralvazo.jdy.widget.Music;
import com.cn.ralvazo.jdy.widget.Music2;
import com.cn.ralvazo.jdy.widget.PagerSnapRecyclerView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * A full-screen video pager. The adapter is a non-static inner class, so its bind code reads and
 * writes this activity's fields directly: the selection, the playback flags and the shared list.
 */
public class VideoDetailsInfoActivity extends NvBaseActivity {
    private static final String TAG = "VideoDetails";
    /**
     * Passed to jumpActivityForResult when the author avatar opens UserInfoActivity;
     * onActivityResult matches it and reads back "hasFocused" and "userId" to copy the new follow
     * state onto every item by that author.
     */
    private static final int USER_FOCUS_REQUEST_CODE = 100; //关注和取消关注请求码
    // 页面名
    private String pageName;
    // 记录当前所在的是第几个界面
    private int mSelectPosition;
    /**
     * Reports settled pages through onIdle and scrolling through onScrolled; those callbacks drive
     * mSelectPosition and decide which player runs.
     */
    private PagerSnapRecyclerView mPagerSnapRecyclerView;
    private ListVideoAdapter mAdapter;
    private MaterialProgress mLoading;
    /**
     * The bottom comment entry. A tap opens CommonInputDialog for the video at mSelectPosition, or
     * opens the login page when no register token exists.
     */
    private TextView mTextView;
    /**
     * Heat-report stage for the playing video: 0 means nothing sent yet, 20 means "20p" was sent,
     * 50 means "50p" was sent. It is reset to 0 when a new page settles and whenever the play
     * count callback reports a count above zero, so each play can report both thresholds once.
     */
    private int mVideoHotState;
    /**
     * Singleton that supplies CommonParam (URL hosts and the login-token check) and the logged-in
     * UserInfo used to hide the follow button on the user's own videos.
     */
    private CommonData mCommonData = CommonData.getInstance();
    // 评论成功后刷新互动数据的 payload
    private final int REFRESH_COMMON_NUM = 2;
    // 评论输入框
    private CommonInputDialog mCommonInputDialog;
    /**
     * Application context, used for toasts, Glide loads and string lookups; dialogs and activity
     * jumps pass the activity itself instead.
     */
    private Context mContext = App.getmContext();
    // 分页，每次每页返回个数
    private String mPageSize = "10";
    // 获取视频数据集合
    private List<VideoItem> mVideoInfoList;
    /**
     * Shared player manager. onPause pauses it, onResume restarts it, onIdle pauses every player
     * before starting the new page, and back clears its current player before finishing.
     */
    private VideoPlayerManager mVideoPlayerManager = VideoPlayerManager.instance();
    /**
     * Serialises the id lists and key arrays into JSON strings sent as form parameters; a single
     * video id 123 becomes the text [123].
     */
    private Gson mGson;
    /**
     * The user whose works or liked videos are paged by onLoadMore; left empty, neither loader
     * runs. The avatar click also treats this user as the current profile and does not reopen it.
     */
    private String mCurUserId = "";
    /**
     * Keys sent as the JSON "keys" parameter of the video interaction request;
     * setVideoInteractionInfo reads beenPraised, forward, comment and ifPraised from the answer.
     */
    private String[] mVideoKeys = new String[]{"beenPraised", "comment", "forward", "ifPraised", "play"};
    /**
     * Keys sent with each user activity request; hasFocused from the answer controls the follow
     * button.
     */
    private String[] mUserKeys = new String[]{"beenPraised", "focus", "video", "fans", "praiseVideo", "hasFocused"};
    /**
     * Taken from CommonData in init; its register-token check gates comment, praise, follow and
     * share actions, and its hosts prefix the video, user and icon paths.
     */
    private CommonParam mCommonParam;
    /**
     * One-shot autoplay request. onResume and removeData set it; setVideoInfo clears it while
     * binding the row at mSelectPosition and starts that player, so only the selected row
     * autoplays and only once per request.
     */
    private boolean mNeedPlay = false;
    private boolean mIsWorksPage; //是否来自作品页面
    private boolean mIsFromTopic; // 是否来自话题页面
    /**
     * Besides paging, a topic span whose id equals this one is ignored on click, so the topic page
     * this list came from is not opened again on top of itself.
     */
    private String mTopicId = ""; // 话题Id
    // 当前绑定的视频id
    private String mVideoId;
    /**
     * Created in onCreate and nulled in onDestroy. Download and watermark callbacks post their UI
     * work through it and skip it when it is null, so nothing posted runs after the activity is
     * destroyed.
     */
    private Handler mHandler;
    // 分享列表
    private ShareBottomSheetDialogFragment mShareBottomSheetDialog;
    /**
     * Share target last chosen in the share sheet, 3 by default. updateForwardData,
     * forwardAndJumpPage, downloadVideo and showTipDialog all switch on it, so onJumpTo stores it
     * before any of them run.
     */
    private int mShareTo = 3;
    /**
     * True from the moment a share download starts until onSuccess, onFailed or onNetAvailable
     * reports back. While true, back presses are ignored and setVideoInfo does not autoplay.
     */
    private boolean mIsDownloading = false;
    // 定位
    private AMapLocation mLocation = null;
    // 记录评论输入框内容
    private String mCurCommentContent = "";
    // 加载更多
    private SmartRefreshLayout mRefreshLayout;
    // 返回按钮
    private RelativeLayout mBackBtn;
    /**
     * Search paging state copied from SearchActivity's intent: search type, keyword and the next
     * page number. getSearchVideoList sends these three and advances mPageNum only after a
     * successful, non-empty page.
     */
    protected int mRequestType = -1;
    protected String mSearchKeyWord = "";
    protected int mPageNum = 0;
    /**
     * Audio id of the music page this list came from. It pages getVideoListWithMusic, and a music
     * cover tap on a video using this same audio does not open the music page again.
     */
    private String mAudioId = "";
    /**
     * The feed's endpoint and extra parameter, for a list handed over by a feed (home, merchant);
     * load-more pages on through it.
     */
    private VideoDetailTypeInfo mDetailType;
    /**
     * Lets only one page request run at a time. Every loader returns at once while it is false,
     * sets it false before sending, and resetUIViewState sets it back in both the error and
     * response callbacks.
     */
    private boolean mIsLoadFinish = true;
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * False while a praise request is in flight; praiseVideo drops further taps and double taps
     * until the request answers or fails, so one praise state cannot be toggled twice
     * concurrently.
     */
    private boolean mIsPraiseVideoFinish = true;
    /**
     * Singleton that hands the video list in from the opening screen and holds the 4G permission
     * and upload state checked by the share and playback code.
     */
    private DataBackup mDataBackup = DataBackup.getInstance();

    /**
     * Back is ignored entirely while a share download runs. Otherwise playback is paused and the
     * manager's current player is cleared before the page finishes through AppManager.
     */
    @Override
    public void onBackPressed() {
        if(mIsDownloading) return;
        mVideoPlayerManager.pause();
        mVideoPlayerManager.setCurrentPlayer(null);
        finishActivity();
    }

    /**
     * Order matters: init creates the list and CommonParam, views are found before the listeners
     * and intent branches use them, the adapter is built before the list is filled, and the
     * selected index is scrolled to last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details_info);
        // The keyboard opened by the comment dialog neither resizes nor pans the full-screen video
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Must run before initRecyclerView and the click listeners, which read mVideoInfoList and
        // mCommonParam.
        init();
        mBackBtn = (RelativeLayout) findViewById(R.id.back_btn_layout);
        mPagerSnapRecyclerView = (PagerSnapRecyclerView)findViewById(R.id.pager_snap_recycler_view);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTextView = (TextView) findViewById(R.id.edit_text);
        mLoading = (MaterialProgress) findViewById(R.id.loading);
        mHandler = new Handler();
        // The comment is posted against the item at mSelectPosition, the page currently settled in
        // view, not against mVideoId.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a register token the user is sent to log in and no dialog is built.
                if(!mCommonParam.isExistRegisterToken()){
                    mAppManager.jumpActivity(VideoDetailsInfoActivity.this, LoginSystemActivity.class);
                    return;
                }
                // A new dialog instance is created on each tap and primed with the unsent draft
                // from the previous one.
                mCommonInputDialog = CommonInputDialog.newInstance(VideoDetailsInfoActivity.this);
                mCommonInputDialog.setCommentContent(mCurCommentContent);
                mCommonInputDialog.setCommonListener(new CommonInputDialog.onCommonListener() {
                    @Override
                    public void onCommon(String content) {
                        // Whitespace-only input is rejected with a toast, and the draft is kept as
                        // it was.
                        if(TextUtils.isEmpty(content.trim())){
                            ToastUtil.showToast(mContext, "请输入评论内容");
                            return;
                        }
                        // The draft is cleared before the request is sent, so a failed post does
                        // not bring the text back on the next open.
                        mCurCommentContent = "";
                        addComment(String.valueOf(mVideoInfoList.get(mSelectPosition).getSuggestVideoItem().getVideoId()), "", content);
                    }

                    @Override
                    public void onRecordCommentContent(String content) {
                        // Called as the user types, so closing the dialog without sending keeps
                        // the text for the next tap.
                        mCurCommentContent = content;
                    }
                });
                mCommonInputDialog.showDialog();

            }
        });
        // recyclerview 基本参数设置
        initRecyclerView();
        // 默认具有加载更多功能
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Search results page by page number; every other source pages by the id of the last
            // video in the list, sent as lastOrder.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.d(TAG, "onLoadMore");
                if ("SearchActivity".equals(pageName)) {
                    getSearchVideoList();
                } else {
                    // With 12 items, lastOrder is the id of the item at index 11; with an empty
                    // list, or an item lacking a SuggestVideoItem, it stays "".
                    int type = mVideoInfoList.size();
                    String VideoId = "";
                    if (type > 0) {
                        VideoItem item = mVideoInfoList.get(type - 1);
                        if (item != null) {
                            SuggestVideoItem videoItem = item.getSuggestVideoItem();
                            if (videoItem != null) {
                                VideoId = String.valueOf(videoItem.getVideoId());
                            }
                        }
                    }
                    // Only one loader runs, in this order of precedence: music page, a feed with
                    // an endpoint, works, topic, then the user's liked videos as the fallback.
                    if("MusicDetailActivity".equals(pageName)){
                        getVideoListWithMusic(VideoId);
                    }else if (mDetailType != null) {
                        getTypeVideos(VideoId);
                    }else if (mIsWorksPage) {
                        // Works and liked-video paging need a user id; without one the pull-up
                        // does nothing, and mIsLoadFinish is left untouched.
                        if (!TextUtils.isEmpty(mCurUserId)) {
                            getUserWorksVidoes(mCurUserId, VideoId, mPageSize);
                        }
                    } else if (mIsFromTopic) {
                        getTopicVideos(VideoId, mPageSize);
                    } else {
                        if (!TextUtils.isEmpty(mCurUserId)) {
                            getUserFavoriteVideos(mCurUserId, VideoId, mPageSize);
                        }
                    }
                }
            }
        });
        // Sets the list, the selected index and the paging mode from the launch extras. With no
        // extras the list stays empty and nothing is selected.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                pageName = bundle.getString("PageName");
                if (!TextUtils.isEmpty(pageName)) {
                    // A single shared, pushed or conversation video: the list holds one item,
                    // paging is switched off and that item is selected.
                    if ("ShareActivity".equals(pageName)) {
                        SuggestVideoItem suggestVideoItem = (SuggestVideoItem) bundle.getSerializable("SuggestVideoItem");
                        VideoItem item = new VideoItem();
                        item.setSuggestVideoItem(suggestVideoItem);
                        mVideoInfoList.add(item);
                        // Both automatic and manual pull-up loading are switched off, so
                        // onLoadMore is never reached for single-video sources.
                        mRefreshLayout.setEnableAutoLoadMore(false);
                        //关闭上拉加载
                        mRefreshLayout.setEnableLoadMore(false);
                        mSelectPosition = 0;
                    } else if ("LikeActivity".equals(pageName)) {
                        //来自点赞页面
                        LikedItem likedItem = bundle.getParcelable("LikedItem");
                        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                        suggestVideoItem.setVideoId(Integer.parseInt(likedItem.getVideoId()));
                        suggestVideoItem.setFilepath(likedItem.getVideoFilepath());
                        VideoItem item = new VideoItem();
                        // The @ mention ranges travel with the item, so setTopicDescription can
                        // make the mentioned names clickable in the title.
                        item.setAtInfo(likedItem.getAtInfo());
                        item.setSuggestVideoItem(suggestVideoItem);
                        mVideoInfoList.add(item);
                        mRefreshLayout.setEnableAutoLoadMore(false);
                        //关闭上拉加载
                        mRefreshLayout.setEnableLoadMore(false);
                        mSelectPosition = 0;
                    } else if ("ConversationActivity".equals(pageName)) {
                        SuggestVideoItem suggestVideoItem = (SuggestVideoItem) bundle.getSerializable("SuggestVideoItem");
                        VideoItem item = new VideoItem();
                        item.setSuggestVideoItem(suggestVideoItem);
                        mVideoInfoList.add(item);
                        mRefreshLayout.setEnableAutoLoadMore(false);
                        //关闭上拉加载
                        mRefreshLayout.setEnableLoadMore(false);
                        mSelectPosition = 0;
                    } else if ("com_from_push".equals(pageName)) {
                        SuggestVideoItem suggestVideoItem = (SuggestVideoItem) bundle.getSerializable("SuggestVideoItem");
                        VideoItem item = new VideoItem();
                        item.setSuggestVideoItem(suggestVideoItem);
                        mVideoInfoList.add(item);
                        mRefreshLayout.setEnableAutoLoadMore(false);
                        //关闭上拉加载
                        mRefreshLayout.setEnableLoadMore(false);
                        mSelectPosition = 0;
                    } else if ("CommentActivity".equals(pageName)) {
                        // Opened from a comment notice: the video is shown alone, and the comment
                        // sheet is opened at the noticed comment.
                        CommonPageItem commonPageItem = bundle.getParcelable("CommonPageItem");
                        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                        suggestVideoItem.setVideoId(Integer.parseInt(commonPageItem.getVideoId()));
                        suggestVideoItem.setFilepath(commonPageItem.getVideoFilepath());
                        VideoItem item = new VideoItem();
                        item.setAtInfo(commonPageItem.getAtInfo());
                        item.setSuggestVideoItem(suggestVideoItem);
                        mVideoInfoList.add(item);
                        mRefreshLayout.setEnableAutoLoadMore(false);
                        //关闭上拉加载
                        mRefreshLayout.setEnableLoadMore(false);
                        mSelectPosition = 0;
                        // 显示评论弹框
                        String topLevelOneCommentId = commonPageItem.getFirstParentCommentId();
                        String curCommentId = commonPageItem.getCommentId();
                        String topLevelTwoParentCommentId = "";
                        String topLevelTwoCommentId = "";
                        if(TextUtils.isEmpty(topLevelOneCommentId)){
                            topLevelOneCommentId = curCommentId;
                        }else{
                            topLevelTwoCommentId = curCommentId;
                            String parentId = commonPageItem.getParentCommentId();
                            if(!TextUtils.isEmpty(parentId)){
                                topLevelTwoParentCommentId = parentId;
                            }
                        }
                        // Notices of content type 9 show the video only, without opening the
                        // comment sheet.
                        if(commonPageItem.getContentType() != 9){
                            showCommentDialog(item,
                                    topLevelOneCommentId, topLevelTwoParentCommentId,
                                    topLevelTwoCommentId, commonPageItem.getCommentUser(), curCommentId, mSelectPosition);
                        }
                    } else if ("SearchActivity".equals(pageName)) {
                        List<SearchVideoInfo> list = (List<SearchVideoInfo>) intent.getSerializableExtra("IBaseInfoList");
                        mSelectPosition = intent.getIntExtra("position", 0);
                        mRequestType = intent.getIntExtra("searchType", -1);
                        mSearchKeyWord = intent.getStringExtra("keyword");
                        mPageNum = intent.getIntExtra("pageNum", 0);
                        for (SearchVideoInfo info : list) {
                            if (info == null) continue;
                            VideoItem item = new VideoItem();
                            SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                            suggestVideoItem.setFilepath(info.getVideoFilepath());
                            suggestVideoItem.setVideoId(info.getVideoId());
                            item.setSuggestVideoItem(suggestVideoItem);
                            item.setUserInfo(info.getUserInfo());
                            item.setVideoInfo(info.getVideoInfo());
                            mVideoInfoList.add(item);
                        }
                    } else if("MusicDetailActivity".equals(pageName)) {
                        // The music page shares its list through DataBackup; paging stays on and
                        // continues through mAudioId.
                        mSelectPosition = bundle.getInt("position", 0);
                        mAudioId = bundle.getString("audioId", "");
                        List<VideoItem> videoInfoList = mDataBackup.getVideoItems();
                        mVideoInfoList.addAll(videoInfoList);
                    } else if("ReachTopFragment".equals(pageName)) {
                        // The top list is shown as handed over, with paging off.
                        mSelectPosition = bundle.getInt("position", 0);
                        List<VideoItem> videoInfoList = mDataBackup.getVideoItems();
                        mVideoInfoList.addAll(videoInfoList);
                        mRefreshLayout.setEnableAutoLoadMore(false);
                        //关闭上拉加载
                        mRefreshLayout.setEnableLoadMore(false);
                    } else {
                        // A feed (the home tabs, a merchant's videos) hands over its list and the
                        // tapped position; its endpoint, when given, serves the next pages.
                        mSelectPosition = bundle.getInt("position", 0);
                        mVideoInfoList.addAll(mDataBackup.getVideoItems());
                        mDetailType = bundle.getParcelable("video_detail_type");
                        // Without a detail type there is no endpoint to page through, so pull-up
                        // is switched off; with one, onLoadMore pages through getTypeVideos.
                        if (mDetailType == null) {
                            mRefreshLayout.setEnableAutoLoadMore(false);
                            mRefreshLayout.setEnableLoadMore(false);
                        }
                    }
                } else {
                    // Without a PageName the works and topic flags pick the loader, and the index
                    // is read from "pos" rather than "position".
                    mIsWorksPage = bundle.getBoolean("isWorksPage", false);
                    mIsFromTopic = bundle.getBoolean("isFromTopic", false);
                    mTopicId = bundle.getString("topicId", "");
                    mSelectPosition = bundle.getInt("pos", 0);
                    mCurUserId = bundle.getString("userId", "");
                    List<VideoItem> videoInfoList = mDataBackup.getVideoItems();
                    mVideoInfoList.addAll(videoInfoList);
                }
                // Jumps straight to the tapped video without animation; runs only when the intent
                // carried extras.
                mPagerSnapRecyclerView.scrollToPosition(mSelectPosition);
            }
        }
        // 定位
        GaoDeLocation gaoDeLocation = new GaoDeLocation(getApplicationContext());
        gaoDeLocation.setLocationChangedListener(new GaoDeLocation.LocationChangedListener() {
            @Override
            public void onLocationChanged(AMapLocation loc) {
                mLocation = loc;
            }
        });
        // No player is current when the page first opens; the selected row's player starts once
        // setVideoInfo consumes mNeedPlay.
        mVideoPlayerManager.setCurrentPlayer(null);
    }


    /**
     * 暂停时，停止所有的视频播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayerManager.pause();
    }

    /**
     * 恢复继续播放
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Setting mNeedPlay and rebinding every row lets setVideoInfo restart the selected video,
        // including the very first resume after onCreate.
        mNeedPlay = true;
        mAdapter.notifyDataSetChanged();
        mVideoPlayerManager.start();
    }


    @Override
    protected void onDestroy() {
        // Drops any pending download or media-scan posts, then empties the DataBackup list that
        // was handed to this page.
        super.onDestroy();
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mDataBackup.clearVideoItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are read; a missing "hasFocused" extra arrives
        // as -1.
        if (resultCode != RESULT_OK) return;
        if(data == null) return;
        if (requestCode == USER_FOCUS_REQUEST_CODE) {
            int hasFocused = data.getIntExtra("hasFocused", -1);
            String userId = data.getStringExtra("userId");
            updateFocusUserState(userId, hasFocused);
        }
    }

    /**
     * isFinishing stops a second finish request when the list is emptied and back is pressed close
     * together.
     */
    private void finishActivity(){
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    /**
     * 添加评论
     * @param videoId
     * @param parentId
     * @param comment
     */
    private void addComment(String videoId, String parentId, String comment){
        // parentId is sent only when non-empty. On success the selected row is refreshed with the
        // REFRESH_COMMON_NUM payload, which refetches only its counts instead of rebinding the
        // whole page.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoId));
        if(!parentId.isEmpty()){
            params.add(new OkHttpClientManager.Param("parentId", parentId));
        }
        params.add(new OkHttpClientManager.Param("comment", comment));
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/comment/v1/AppCommentAction!addComment.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A JSON parse error shows its own message; any other exception shows the generic
                // network error.
                if(e instanceof JsonParseException){
                    ToastUtil.showToast(mContext, e.getMessage());
                }else{
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }

            @Override
            public void onResponse(AddCommonResult response) {
                if(response == null) return;
                AddCommonResult.Result result = response.getResult();
                // A response without a result object shows nothing, whatever its code.
                if(result == null) return;
                int code = response.getCode();
                String msg;
                if(code == Constants.REQUEST_RETURN_CODE_SUCCESS){
                    ToastUtil.showToast(mContext, "评论成功!");
                    if(mAdapter != null){
                        mAdapter.notifyItemChanged(mSelectPosition, REFRESH_COMMON_NUM);
                    }
                }else{
                    msg = result.getMsg();
                    // The blacklist code replaces the server's message with the local
                    // focus_blackout text.
                    if(code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST){
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                }
            }
        }, params);
    }

    private void init() {
        // Creates the list every loader appends to and reads the shared CommonParam; both are
        // needed by the adapter and listeners built after it.
        mVideoInfoList = new ArrayList<>();
        mGson = new Gson();
        mCommonParam = mCommonData.getCommonParam();
    }


    /**
     * 初始化recyclerview
     */
    private void initRecyclerView(){
        // Removal animation time is zero, so a deleted or disliked video disappears at once and
        // the next one moves into place.
        mAdapter = new ListVideoAdapter(mVideoInfoList);
        mPagerSnapRecyclerView.setAdapter(mAdapter);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setRemoveDuration(0);
        mPagerSnapRecyclerView.setItemAnimator(itemAnimator);
        mPagerSnapRecyclerView.setScrollStateChangedListener(new PagerSnapRecyclerView.onScrollStateChanged() {
            @Override
            public void onIdle(View view, int position) {
                // With one item or none there is no page change to react to; a single video plays
                // through the mNeedPlay path in setVideoInfo instead.
                if(mVideoInfoList.size() <=1) return;
                // The newly settled page becomes the selection, its heat stage starts over at 0,
                // and every player is paused before this one starts.
                mSelectPosition = position;
                mVideoHotState = 0;
                mVideoPlayerManager.allPlayerPause();
                RecyclerView.ViewHolder vh = mPagerSnapRecyclerView.getChildViewHolder(view);
                if(vh instanceof VideoViewHolder){
                    VideoViewHolder viewHolder = (VideoViewHolder)vh;
                    // The music animations are cancelled here and restarted by
                    // onPlayerStateChanged once this player actually reports playing.
                    viewHolder.music.cancleAni();
                    viewHolder.music2.cancleAni();
                    JDYVideoPlayer videoPlayer = viewHolder.videoPlayer;
                    VideoItem item = mVideoInfoList.get(position);
                    if(item != null){
                        // A video in the deleted state (Constants.video_pubState) shows its
                        // thumbnail with the play button hidden and is not started, though the
                        // other rows are still refreshed.
                        int pubState = item.getPubState();
                        if(pubState == Constants.video_pubState){
                            ToastUtil.showToast(mContext, R.string.videoHasDeleted);
                            videoPlayer.clearPlayerView();
                            videoPlayer.setPlayBtnVisibile(View.INVISIBLE);
                            videoPlayer.mThumbImageView.setVisibility(View.VISIBLE);
                            updateItem(position);
                            return;
                        }
                    }
                    videoPlayer.startVideo(position);
                    videoPlayer.setPlayBtnEnable(true);
                }
                // Rebinding every other row resets their views and clears their players, so only
                // the settled page keeps a live player.
                updateItem(position);
            }

            @Override
            public void onDragging() {

            }

            @Override
            public void onScrolled(View selectedView) {
                // findFirstVisibleItemPosition returns -1 when no rows are laid out; at index 0
                // the first video's play button is re-enabled while scrolling.
                LinearLayoutManager llm = (LinearLayoutManager)mPagerSnapRecyclerView.getLayoutManager();
                int position = llm.findFirstVisibleItemPosition();
                if(position < 0) return;
                if(position == 0){
                    RecyclerView.ViewHolder vh = mPagerSnapRecyclerView.getChildViewHolder(selectedView);
                    if(vh instanceof VideoViewHolder){
                        JDYVideoPlayer videoPlayer = ((VideoViewHolder)vh).videoPlayer;
                        videoPlayer.setPlayBtnEnable(true);
                    }
                }
            }

        });
    }

    /**
     * 刷新除当前选中项以外的所有条目
     * @param selectPosition
     */
    private void updateItem(int selectPosition){
        for(int i =0; i < mVideoInfoList.size(); i++){
            if (selectPosition != i) {
                mAdapter.notifyItemChanged(i);
            }
        }
    }


    public void removeData(int position) {
        // Indices outside 0 to size-1 are ignored, which covers the -1 that indexOf returns when
        // the item is already gone.
        if(position < 0 || position > mVideoInfoList.size() -1) return;
        mVideoInfoList.remove(position);
        // Removing the last remaining video closes the page instead of showing an empty pager.
        if (mVideoInfoList.isEmpty()) {
            finishActivity();
        } else {
            mAdapter.notifyItemRemoved(position);
            // The selection stays at the removed index unless that was the end: removing index 2
            // of 3 leaves 2 items and selects index 1. mNeedPlay makes the rebound selected row
            // autoplay.
            int newPos = position;
            if (position > mVideoInfoList.size() - 1) {
                newPos = position - 1;
            }
            mNeedPlay = true;
            mSelectPosition = newPos;
            mAdapter.notifyItemChanged(mSelectPosition);
        }
    }


    /**
     * Holds every view of one full-screen page; it is static, so all data and listeners come from
     * the adapter's bind.
     */
    private static class VideoViewHolder extends BaseRecyclerViewHolder {
        public JDYVideoPlayer videoPlayer;
        public TextView nickName;
        public TextView videoDesc;
        public ImageView musicIcon;
        public TextView musicName;
        public CircleImageView userHeadPortrait, musicCover;
        public Button fllowBtn;
        public TextView zanNum, shareNumber, commonNumber;
        public LinearLayout zanLayout, shareLayout, commonLayout;
        public ImageView zanBtn;
        // 双击点赞
        public HeartConstraintLayout hotHeartLayout;
        public Music music;
        public Music2 music2;
        // 地理位置
        public LinearLayout locationLayout;
        public TextView distanceTxt, locationDesc;
        private LinearLayout linkInfoWrapperLayout;
        private ImageView linkInfoTypeIconView;
        private TextView linkInfoTitleView, videoTagsTest;
        private ImageView linkInfoGoView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoPlayer = (JDYVideoPlayer) itemView.findViewById(R.id.video_player);
            nickName = (TextView) itemView.findViewById(R.id.nickname);
            videoDesc = (TextView) itemView.findViewById(R.id.video_desc);
            musicIcon = (ImageView) itemView.findViewById(R.id.musicIcon);
            musicName = (TextView) itemView.findViewById(R.id.music_name);
            userHeadPortrait = (CircleImageView) itemView.findViewById(R.id.user_head_portrait);
            fllowBtn = (Button) itemView.findViewById(R.id.follow_btn);
            zanNum = (TextView) itemView.findViewById(R.id.zan_number);
            commonNumber = (TextView) itemView.findViewById(R.id.common_number);
            shareNumber = (TextView) itemView.findViewById(R.id.share_number);
            musicCover = (CircleImageView) itemView.findViewById(R.id.music_cover);
            commonLayout = (LinearLayout) itemView.findViewById(R.id.common_layout);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.zan_layout);
            shareLayout = (LinearLayout) itemView.findViewById(R.id.share_layout);
            zanBtn = itemView.findViewById(R.id.home_zan_btn);
            hotHeartLayout = itemView.findViewById(R.id.hot_heart_layout);
            music = itemView.findViewById(R.id.music);
            music2 = itemView.findViewById(R.id.music2);
            locationLayout = itemView.findViewById(R.id.location_layout);
            distanceTxt = itemView.findViewById(R.id.distance);
            locationDesc = itemView.findViewById(R.id.location_desc);
            videoTagsTest = itemView.findViewById(R.id.videoTagsTest);
            linkInfoWrapperLayout = itemView.findViewById(R.id.link_info_wrapper_layout);
            linkInfoTypeIconView = itemView.findViewById(R.id.link_info_type_icon_view);
            linkInfoTitleView = itemView.findViewById(R.id.link_info_title_view);
            linkInfoGoView = itemView.findViewById(R.id.link_info_go_view);
        }


        /**
         * Shows or hides the link row by setting its height to WRAP_CONTENT or 0, keeping it in
         * the layout. Only LinearLayout views are changed, and their params must be RelativeLayout
         * params, which it edits in place.
         */
        public static void ifShowLinkInfoView(View view, boolean flag) {
            if (view instanceof LinearLayout) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)view.getLayoutParams();
                if (flag) {
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    layoutParams.height = 0;
                }
            }
        }
    }


    /**
     * Inner adapter: binds pages, fetches missing data and caches it on each VideoItem so a page
     * that returns to view binds from the cache.
     */
    class ListVideoAdapter extends BaseRecyclerViewAdapter<VideoItem, VideoViewHolder> {

        public ListVideoAdapter(List<VideoItem> orders) {
            super(orders);
        }

        @Override
        public VideoViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            VideoViewHolder holder = new VideoViewHolder(getViewByRes(R.layout.community_pagersnap_recyclerview_item, parent));
            return holder;
        }

        @Override
        public void onHolder(@NonNull VideoViewHolder holder, VideoItem videoItem, int position, @NonNull List<Object> payloads) {
            Log.d(TAG, "onHolder: " + position);
            if (payloads.isEmpty()) {
                onHolder(holder, videoItem, position);
            } else {
                for (Object object : payloads) {
                    int type =  (int) object;
                    if (type == REFRESH_COMMON_NUM) {
                        ArrayList<Integer> videoIds = new ArrayList<>();
                        videoIds.add(videoItem.getSuggestVideoItem().getVideoId());
                        getVideoInteractionInfo(holder, videoItem, mGson.toJson(videoIds), mGson.toJson(mVideoKeys));
                    }
                }
            }
        }

        /**
         * Puts a recycled holder back to defaults before anything asynchronous arrives, so the
         * previous video's title, counts, avatar, music and animations never show on the new one.
         */
        private void resetUIView(VideoViewHolder holder){
            if(holder == null) return;
            holder.videoDesc.setText("");
            holder.musicName.setText("");
            holder.locationDesc.setText("");
            holder.videoPlayer.mThumbImageView.setImageResource(R.drawable.defaut_thumb);
            holder.musicCover.setImageResource(R.mipmap.praise_default);
            holder.nickName.setText("");
            holder.musicName.setText("");
            holder.userHeadPortrait.setImageResource(R.mipmap.icon_default);
            holder.zanBtn.setImageResource(R.mipmap.home_zan);
            holder.zanNum.setText("0");
            holder.shareNumber.setText("0");
            holder.commonNumber.setText("0");
            holder.fllowBtn.setVisibility(View.VISIBLE);
            holder.locationLayout.setVisibility(View.GONE);
            holder.musicIcon.setVisibility(View.GONE);
            holder.music.cancleAni();
            holder.music2.cancleAni();
            holder.musicCover.clearAnimation();
        }

        @Override
        public void onHolder(VideoViewHolder holder, VideoItem videoItem, int position) {
            resetUIView(holder);
            holder.videoPlayer.clearPlayerView();
            if(videoItem == null) return;
            // Choosing to continue allows mobile-data playback through DataBackup and starts the
            // player if it is not already playing; choosing pause leaves it stopped with the play
            // button shown.
            holder.videoPlayer.set4GTipListener(new JDYVideoPlayer.Show4GTipListener() {
                @Override
                public void onShow4GTip() {
                    new IosTipsDialog.DialogBuilder(VideoDetailsInfoActivity.this)
                            .addListener(new IosTipsDialog.OnButtonClickListener() {
                                @Override
                                public void onContinueClick() {
                                    mDataBackup.setCanUse4G(true);
                                    JDYVideoPlayer videoPlayer = holder.videoPlayer;
                                    if(videoPlayer == null) return;
                                    if (videoPlayer.isPlaying()) return;
                                    videoPlayer.startVideo(position);
                                }

                                @Override
                                public void onPauseClick() {
                                    JDYVideoPlayer videoPlayer = holder.videoPlayer;
                                    if(videoPlayer == null) return;
                                    videoPlayer.setPlayBtnEnable(true);
                                    videoPlayer.pausePlay();
                                    videoPlayer.setPlayBtnVisibile(View.VISIBLE);
                                }
                            }).create();
                }
            });
            holder.videoPlayer.setPlayerEventListener(new JDYVideoPlayer.PlayerEventListener() {
                @Override
                public void onRenderedFirstFrame() {

                }

                @Override
                public void onStateBuffering() {

                }

                @Override
                public void onStateReady() {

                }

                @Override
                public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // While playing, the music cover spins once every 4000 ms around its centre
                    // without end; resetUIView and onIdle stop the spin and the note animations.
                    if(holder.videoPlayer.isPlaying()){
                        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setInterpolator(new LinearInterpolator());
                        animation.setDuration(4000);
                        animation.setRepeatCount(Animation.INFINITE);
                        holder.musicCover.startAnimation(animation);
                        holder.music.startAni();
                        holder.music2.startAni();
                    }
                }
            });
            SuggestVideoItem suggestVideoItem = videoItem.getSuggestVideoItem();
            // The tag is the video id as a string; every async callback compares it with the id it
            // fetched for, to avoid filling a holder that now shows another video.
            holder.itemView.setTag(String.valueOf(suggestVideoItem.getVideoId()));
            // 获取当前位置的视频id
            String curVideoId = String.valueOf(suggestVideoItem.getVideoId());
            // Overwritten on every bind, so it holds the id of the item bound most recently. The
            // bottom comment box posts against the selected item's id instead.
            mVideoId = curVideoId;
            int pubState = videoItem.getPubState();
            // For a live video, the video JSON is fetched from the host plus file path when not
            // cached; the cached case sets views at once and fetches only the topics if they are
            // missing.
            if (pubState != Constants.video_pubState) {
                String videoJsonHost = mCommonParam.getVideoJsonUrlHost();
                VideoInfo videoInfo = videoItem.getVideoInfo();
                if(videoInfo == null) {
                    getVideoInfo(holder, videoItem, position, videoJsonHost + suggestVideoItem.getFilepath());
                }else {
                    setVideoInfo(holder, videoInfo, position);
                    // 获取当前视频话题信息
                    if (videoItem.getVideoWithTopicInfo() == null) {
                        getVideoWithTopicInfos(holder, videoItem, curVideoId);
                    } else {
                        // 设置当前视频话题信息
                        setVideoWithTopicInfo(holder, videoInfo.getVideoTitle(), videoItem.getVideoWithTopicInfo(),videoItem.getAtInfo());
                    }
                }
                // Without cached video info there is no user path yet; getVideoInfo's callback
                // requests the user once the video JSON arrives.
                if (videoItem.getUserInfo() != null) {
                    setUserInfo(holder, videoItem.getUserInfo());
                } else {
                    if (videoInfo != null) {
                        String userJsonHost = mCommonParam.getUserJsonUrlHost();
                        getUserInfo(holder, videoItem, userJsonHost + videoInfo.getUserFilepath());
                    }
                }
                if (videoItem.getUserActiveInfo() == null) {
                    if (videoInfo != null) {
                        ArrayList<String> userIds = new ArrayList<>();
                        String userId = videoInfo.getUserId();
                        userIds.add(userId);
                        getUserActiveInfo(holder, videoItem, mGson.toJson(userIds), mGson.toJson(mUserKeys));
                    }
                } else {
                    setUserActiveInfo(holder, videoItem.getUserActiveInfo());
                }
            } else {
                holder.videoPlayer.setPlayBtnVisibile(View.INVISIBLE);
                holder.videoPlayer.mThumbImageView.setVisibility(View.VISIBLE);
                if (mSelectPosition == position) {
                    ToastUtil.showToast(mContext, R.string.videoHasDeleted);
                }
            }

            // Counts and the praised state are refetched on every full bind, even when cached, so
            // they stay current after comments, shares or profile visits.
            ArrayList<Integer> videoIds = new ArrayList<>();
            videoIds.add(suggestVideoItem.getVideoId());
            getVideoInteractionInfo(holder, videoItem, mGson.toJson(videoIds), mGson.toJson(mVideoKeys));
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCommonParam.isExistRegisterToken()){
                        VideoInteractionInfo interactionInfo = videoItem.getInteractionInfo();
                        if(interactionInfo == null) return;
                        int pubState = videoItem.getPubState();
                        String ifPraised = interactionInfo.getIfPraised();
                        // A deleted video can still be un-praised; only the not-yet-praised state
                        // is blocked. An empty ifPraised passes and is sent as "1".
                        if (pubState == Constants.video_pubState && !TextUtils.isEmpty(ifPraised) && "0".equals(ifPraised)) {
                            // 被删除的视频
                            return;
                        }
                        // getOppositeValue turns the stored flag into the action: "1" becomes
                        // "-1", and anything else becomes "1".
                        praiseVideo(interactionInfo, holder, getOppositeValue(ifPraised));
                    }else {
                        // The fast-click guard applies only to the login jump; logged-in taps are
                        // throttled by mIsPraiseVideoFinish instead.
                        if(CaptureAndEditUtil.isFastDoubleClick()) return;
                        mAppManager.jumpActivity(VideoDetailsInfoActivity.this, LoginSystemActivity.class);
                    }
                }
            });
            holder.commonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CaptureAndEditUtil.isFastDoubleClick()) return;
                    // Comments on a deleted video cannot be opened; the sheet otherwise opens at
                    // the top of the thread.
                    int pubState = videoItem.getPubState();
                    if (pubState == Constants.video_pubState) {
                        // 被删除的视频
                        return;
                    }
                    showCommentDialog(videoItem, "", "", "", "", "", position);
                }
            });
            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks in order: deleted video, an upload still compiling, a fast repeat
                    // tap, the login token, then cached author info; any failing check ends the
                    // tap.
                    int pubState = videoItem.getPubState();
                    if (pubState == Constants.video_pubState) {
                        // 被删除的视频
                        return;
                    }
                    if(mDataBackup.isCompilingForUpload()) {
                        ToastUtil.showToast(mContext, R.string.upload_video_tips);
                        return;
                    }
                    if(CaptureAndEditUtil.isFastDoubleClick()) return;
                    if(mCommonParam.isExistRegisterToken()){
                        UserInfo userInfo = videoItem.getUserInfo();
                        if(userInfo == null) return;
                        // One share sheet is reused across taps; its ids and title are overwritten
                        // and its listener replaced each time it is shown.
                        if (mShareBottomSheetDialog == null) {
                            mShareBottomSheetDialog = new ShareBottomSheetDialogFragment();
                        }
                        mShareBottomSheetDialog.setShareType(5);
                        mShareBottomSheetDialog.setUser(videoItem.getUserInfo().getUserId());
                        String videoID = String.valueOf(videoItem.getSuggestVideoItem().getVideoId());
                        mShareBottomSheetDialog.setTargetId(videoID);
                        mShareBottomSheetDialog.setShareId(videoID);
                        VideoInfo videoInfo = videoItem.getVideoInfo();
                        if (videoInfo != null) {
                            mShareBottomSheetDialog.setShareName(videoInfo.getVideoTitle());
                        }
                        mShareBottomSheetDialog.show(getSupportFragmentManager(), "dialog");
                        mShareBottomSheetDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
                            @Override
                            public void onJumpTo(int shareTo) {
                                mShareTo = shareTo;
                                // Targets 1 to 5 first register the forward with the server
                                // through updateForwardData; 6 requires the upload to be done,
                                // reports heat and goes straight to the download or dual-capture
                                // path; 9 opens the dislike dialog.
                                if (mShareTo == 4 || mShareTo == 3 || mShareTo == 1 ||
                                        mShareTo == 2 || mShareTo == 5) {
                                    updateForwardData(holder, videoItem);
                                }else if (mShareTo == 6){
                                    if(!mDataBackup.isUploadDone()){
                                        ToastUtil.showToast(mContext, R.string.upload_video_remain);
                                        return;
                                    }
                                    //我要视频，需要传递 热度
                                    String videoId = String.valueOf(videoItem.getSuggestVideoItem().getVideoId());
                                    Util.getAddHotValueByDualCapture(videoId);
                                    forwardAndJumpPage(holder, videoItem);
                                }else if (mShareTo == 9){
                                    // 不感兴趣: once the server took it, the video leaves this list.
                                    DislikeDialog dislikeDialog = new DislikeDialog(VideoDetailsInfoActivity.this, R.style.dialog);
                                    dislikeDialog.setVideoId(String.valueOf(videoItem.getSuggestVideoItem().getVideoId()));
                                    // The index is looked up when the user confirms, because the
                                    // list may have shifted since the sheet opened.
                                    dislikeDialog.setOnConfrimListener(() -> removeData(mVideoInfoList.indexOf(videoItem)));
                                    dislikeDialog.show();
                                }
                            }

                            @Override
                            public void onDeleteVideo() {
                                // The confirm dialog is 189 by 117 dp; the item's index is
                                // resolved only when the user confirms, for the same reason as the
                                // dislike path.
                                new IosDialog.DialogBuilder(VideoDetailsInfoActivity.this)
                                        .setText("确认删除吗？")
                                        .setDialogSize(Util.dip2px(mContext, 189),
                                                Util.dip2px(mContext, 117))
                                        .addListener(new IosDialog.OnButtonClickListener() {
                                            @Override
                                            public void onCancelClick() {
                                            }

                                            @Override
                                            public void onAsureClick() {
                                                String videoId = String.valueOf(videoItem.getSuggestVideoItem().getVideoId());
                                                deleteVideo(videoId, mVideoInfoList.indexOf(videoItem));
                                            }
                                        }).create();
                            }
                        });
                    }else{
                        mAppManager.jumpActivity(VideoDetailsInfoActivity.this, LoginSystemActivity.class);
                    }
                }
            });

            holder.musicName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The music title forwards its taps to the cover, so both run the same checks.
                    holder.musicCover.callOnClick();
                }
            });
            holder.musicCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CaptureAndEditUtil.isFastDoubleClick()) return;
                    int pubState = videoItem.getPubState();
                    if (pubState == Constants.video_pubState) {
                        // 被删除的视频
                        return;
                    }
                    VideoInfo videoInfo = videoItem.getVideoInfo();
                    if(videoInfo == null){
                        ToastUtil.showToast(mContext, R.string.search_audio_delete);
                        return;
                    }
                    int audioPubState = videoInfo.getAudioPubState();
                    // -1 或 2 时音频不可用
                    if(audioPubState == -1 || audioPubState == 2){
                        ToastUtil.showToast(mContext, R.string.search_audio_delete);
                        return;
                    }
                    String audioId = videoInfo.getAudioId();
                    if(TextUtils.isEmpty(audioId)) return;
                    // Tapping the music of a video that uses the audio this list came from does
                    // nothing, so the music page does not stack on itself.
                    if(!TextUtils.isEmpty(mAudioId) && audioId.equals(mAudioId)){
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("audioId", audioId);
                    mAppManager.jumpActivity(VideoDetailsInfoActivity.this, MusicDetailActivity.class, bundle);
                }
            });

            holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CaptureAndEditUtil.isFastDoubleClick()) return;
                    int pubState = videoItem.getPubState();
                    if (pubState == Constants.video_pubState) {
                        // 被删除的视频
                        return;
                    }
                    UserInfo userInfo = videoItem.getUserInfo();
                    if(userInfo == null) return;
                    String userId = userInfo.getUserId();
                    if(TextUtils.isEmpty(userId)) return;
                    // Tapping the author of the profile this list came from does nothing.
                    if(userId.equals(mCurUserId)){
                        return;
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("userInfo", userInfo);
                    // The result returns the new follow state through onActivityResult. The cached
                    // counts are dropped, so praise taps on this item do nothing until the next
                    // bind refetches them.
                    mAppManager.jumpActivityForResult(VideoDetailsInfoActivity.this, UserInfoActivity.class, mBundle, USER_FOCUS_REQUEST_CODE);
                    videoItem.setInteractionInfo(null);
                }
            });
            holder.fllowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mCommonParam.isExistRegisterToken()){
                        int pubState = videoItem.getPubState();
                        if (pubState == Constants.video_pubState) {
                            // 被删除的视频
                            return;
                        }
                        UserActiveInfo userActiveInfo = videoItem.getUserActiveInfo();
                        if(userActiveInfo == null) return;
                        // The numeric flag is turned into an action: 1 becomes "-1" (unfollow),
                        // and 0 or -1 becomes "1" (follow).
                        int hasFocused = userActiveInfo.getHasFocused();
                        focusUser(userActiveInfo, holder, getOppositeValue(String.valueOf(hasFocused)));
                    }else {
                        if(CaptureAndEditUtil.isFastDoubleClick()) return;
                        mAppManager.jumpActivity(VideoDetailsInfoActivity.this, LoginSystemActivity.class);
                    }
                }
            });

            holder.hotHeartLayout.setOnDoubleClickListener(new DoubleClickListener() {
                @Override
                public void onDoubleClick(View view) {
                    // A double tap only praises; it never takes a praise back, and without a login
                    // token it does nothing.
                    if (videoItem != null) {
                        int pubState = videoItem.getPubState();
                        if (pubState == Constants.video_pubState) {
                            // 被删除的视频
                            return;
                        }
                    } else {
                        return;
                    }
                    VideoInteractionInfo interactionInfo = videoItem.getInteractionInfo();
                    if(interactionInfo == null) return;
                    String ifPraised = interactionInfo.getIfPraised();
                    if (mCommonParam.isExistRegisterToken()) {
                        if ("0".equals(ifPraised)) {
                            // 点赞
                            praiseVideo(interactionInfo, holder, getOppositeValue(ifPraised));
                        }
                    }
                }
            });
            holder.hotHeartLayout.setOnSimpleClickListener(new SimpleClickListener() {
                @Override
                public void onSimpleClick(View view) {
                    int pubState = videoItem.getPubState();
                    if (pubState == Constants.video_pubState) {
                        // 被删除的视频
                        return;
                    }
                     // A single tap toggles play and pause only when the pager is idle (scroll
                     // state 0), so taps made while swiping are ignored.
                     if(mPagerSnapRecyclerView.getScrollState() == 0){
                         holder.videoPlayer.changePlayState();
                     }
                }
            });
            holder.videoPlayer.setPlayCountListener(new JDYVideoPlayer.PlayCountListener() {
                @Override
                public void onPlayerCount(int playCount) {
                    // A new play count starts the heat stages over for the next loop.
                    if (playCount > 0) {
                        mVideoHotState = 0;
                    }
                    // The distance is computed on the first play, and again on later plays only
                    // while it is still hidden, for example when no location fix existed before.
                    if (playCount == 1 || ((playCount > 1) && (holder.distanceTxt.getVisibility() != View.VISIBLE))) {
                        VideoInfo videoInfo = videoItem.getVideoInfo();
                        if (videoInfo == null) return;
                        String address = videoInfo.getAddress();
                        if (TextUtils.isEmpty(address) || "无".equals(address)) {
                            // 不显示
                            return;
                        }
                        // 已获取到定位时显示距离
                        if(mLocation != null){
                            DPoint dPoint1 =
                                    new DPoint(videoInfo.getLatitude(), videoInfo.getLongitude());
                            DPoint dPoint2 =
                                    new DPoint(mLocation.getLatitude(), mLocation.getLongitude());
                            // The straight-line distance between the video's coordinates and the
                            // device fix, in the unit CoordinateConverter returns, is passed
                            // through Util.converToKm.
                            float distance = CoordinateConverter.calculateLineDistance(dPoint1, dPoint2);
                            holder.distanceTxt.setText("距离您当前位置"+ Util.converToKm(Math.abs(distance)));
                            holder.distanceTxt.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onPlayProgress(long current, long max, int playPercent) {
                    VideoInfo item = videoItem.getVideoInfo();
                    if(item == null) return;
                    String videoId = item.getVideoId();
                    // Each stage is sent once: at 25 percent with stage 0, "20p" is sent and the
                    // stage becomes 20; at 55 percent, "50p" is sent and the stage becomes 50. A
                    // jump straight from 0 to 60 sends 20p now and 50p on the next callback.
                    if (mVideoHotState == 0 && playPercent >= 20) {
                        mVideoHotState = 20;
                        String ratio = "20p";
                        scanVideo(videoId, ratio);
                    } else if (mVideoHotState == 20 && playPercent >= 50) {
                        mVideoHotState = 50;
                        String ratio = "50p";
                        scanVideo(videoId, ratio);
                    }
                }
            });
            // 设置链接信息
            LinkInfo linkInfo = videoItem.getLinkInfo();
            if (linkInfo == null) {
                // Without link info the link row is collapsed to zero height.
                VideoViewHolder.ifShowLinkInfoView(holder.linkInfoWrapperLayout, false);
            } else {
                VideoViewHolder.ifShowLinkInfoView(holder.linkInfoWrapperLayout, true);
                String linkType = linkInfo.getLinkType();
                // linkType must be non-null, because a switch on a null String throws; unknown
                // types only show the row, with no icon, text or click set here.
                switch (linkType) {
                    case "ad":
                        // 广告类型
                        holder.linkInfoTypeIconView.setImageResource(R.mipmap.community_linkinfo_ad_icon);
                        holder.linkInfoTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.linkInfoGoView.setImageResource(R.mipmap.community_linkinfo_go_white);
                        holder.linkInfoTitleView.setText(linkInfo.getLinkTitle());
                        linkInfoGoToWebView(holder, linkInfo);
                        break;
                    case "comment":
                        // 评论类型
                        holder.linkInfoTypeIconView.setImageResource(R.mipmap.community_linkinfo_comment_icon);
                        holder.linkInfoTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.linkInfoGoView.setImageResource(R.mipmap.community_linkinfo_go_white);
                        holder.linkInfoTitleView.setText(linkInfo.getLinkTitle());
                        holder.linkInfoWrapperLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(CaptureAndEditUtil.isFastDoubleClick()) return;
                                int pubState = videoItem.getPubState();
                                if (pubState == Constants.video_pubState) {
                                    // 被删除的视频
                                    return;
                                }
                                // A level "1" comment opens the thread with no second-level id;
                                // any other level passes the comment's own id as the second-level
                                // id. Missing parent ids become "". The level must parse as an
                                // integer.
                                LinkInfo.CommentInfo commentInfo = linkInfo.getCommentInfo();
                                if (commentInfo != null) {
                                    String cmtLevel = commentInfo.getCommentLevel();
                                    String topLevelTwoCommentId = "";
                                    if (Integer.parseInt(cmtLevel) == 1) {
                                        topLevelTwoCommentId = "";
                                    } else {
                                        topLevelTwoCommentId = commentInfo.getCommentId();
                                    }
                                    String firstParentCommentId = commentInfo.getFirstParentCommentId();
                                    if (TextUtils.isEmpty(firstParentCommentId)) firstParentCommentId = "";
                                    String topLevelOneCommentId = firstParentCommentId;
                                    String parentCommentId = commentInfo.getParentCommentId();
                                    if (TextUtils.isEmpty(parentCommentId)) parentCommentId = "";
                                    String topLevelTwoParentCommentId = parentCommentId;
                                    showCommentDialog(videoItem, topLevelOneCommentId,topLevelTwoParentCommentId,
                                            topLevelTwoCommentId, "", commentInfo.getCommentId(), position);
                                }
                            }
                        });
                        break;
                    case "commodity":
                        // 商品类型
                        holder.linkInfoTypeIconView.setImageResource(R.mipmap.community_linkinfo_commodity_icon);
                        holder.linkInfoTitleView.setTextColor(Color.parseColor("#FFD955"));
                        holder.linkInfoGoView.setImageResource(R.mipmap.community_linkinfo_go_yellow);
                        holder.linkInfoTitleView.setText(linkInfo.getLinkTitle());
                        linkInfoGoToWebView(holder, linkInfo);
                        break;
                    case "topic":
                        //  话题
                        holder.linkInfoTypeIconView.setImageResource(R.mipmap.community_linkinfo_topic_icon);
                        holder.linkInfoTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                        holder.linkInfoGoView.setImageResource(R.mipmap.community_linkinfo_go_white);
                        holder.linkInfoTitleView.setText(linkInfo.getLinkTitle());
                        // Topic links open the topic page named by the link content; empty content
                        // does nothing.
                        holder.linkInfoWrapperLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(CaptureAndEditUtil.isFastDoubleClick()) return;
                                String linkContent = linkInfo.getLinkContent();
                                if (TextUtils.isEmpty(linkContent)) return;
                                Bundle bundle = new Bundle();
                                bundle.putString("topic_id", linkContent);
                                mAppManager.jumpActivity(VideoDetailsInfoActivity.this, TopicDetailActivity.class, bundle);
                            }
                        });
                        break;
                    default:
                }
            }
        }

        // 获取视频信息
        private void getVideoInfo(VideoViewHolder holder, VideoItem videoItem, int position, String videoUrl) {
            OkHttpClientManager.getAsyn(videoUrl, new OkHttpClientManager.ResultCallback<VideoInfo>() {

                @Override
                public void onError(Request request, Exception e) {
                    Log.d(TAG, "onError: " + e.getMessage());
                }

                @Override
                public void onResponse(VideoInfo response) {
                    if (response == null) return;
                    videoItem.setVideoInfo(response);
                    String userJsonHost = mCommonParam.getUserJsonUrlHost();
                    getUserInfo(holder, videoItem, userJsonHost + response.getUserFilepath());
                    ArrayList<String> userIds = new ArrayList<>();
                    String userId = response.getUserId();
                    userIds.add(userId);
                    getUserActiveInfo(holder, videoItem, mGson.toJson(userIds), mGson.toJson(mUserKeys));
                    String curVideoId = response.getVideoId();
                    // The tag must be set before this request completes, which the full bind does
                    // before starting it.
                    String tagVideoId = (String) holder.itemView.getTag();
                    if (tagVideoId.equals(curVideoId)) {
                        setVideoInfo(holder, response, position);
                        // 获取当前视频话题信息
                        getVideoWithTopicInfos(holder, videoItem, curVideoId);
                    }
                }
            });
        }



        /**
         * 获取当前视频话题信息
         * @param holder
         * @param videoItem
         * @param videoId
         */
        private void getVideoWithTopicInfos(VideoViewHolder holder, VideoItem videoItem, String videoId) {
            OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("videoId", videoId);
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(param1);
            RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/topic/v1/AppTopicAction!getVideoTopicInfo.do", new RequestUtils.DataResultCallback<TopicsInfoResult>() {
                @Override
                public void onError(Request request, Exception e) {
                    if(e instanceof JsonParseException){
                        ToastUtil.showToast(mContext, e.getMessage());
                    }else{
                        ToastUtil.showToast(mContext, R.string.network_error);
                    }
                }

                @Override
                public void onResponse(TopicsInfoResult response) {
                    if (response == null) return;
                    int code = response.getCode();
                    // A non-success code is dropped silently; only transport or parse errors reach
                    // the user as toasts.
                    if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) return;
                    TopicsInfoResult.Result result = response.getResult();
                    if (result == null) return;
                    List<TopicInfo> topicInfoList = result.getData();
                    videoItem.setVideoWithTopicInfo(topicInfoList);
                    if (!videoId.equals(holder.itemView.getTag())) return;
                    VideoInfo videoInfo = videoItem.getVideoInfo();
                    String videoTitle = "";
                    if (videoInfo != null) {
                        videoTitle = videoInfo.getVideoTitle();
                    }
                    setVideoWithTopicInfo(holder, videoTitle, topicInfoList, videoItem.getAtInfo());
                }
            }, params);
        }

        /**
         * Caches the author info on the item, shows it only while the tag matches the video id,
         * and then requests the author's follow state.
         */
        private void getUserInfo(VideoViewHolder holder, VideoItem videoItem, String url) {
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
                @Override
                public void onResponse(UserInfo response) {
                    if (response == null) return;
                    videoItem.setUserInfo(response);
                    if (holder.itemView.getTag().equals(videoItem.getVideoInfo().getVideoId())) {
                        setUserInfo(holder, response);
                    }
                    ArrayList<String> userIds = new ArrayList<>();
                    userIds.add(response.getUserId());
                    getUserActiveInfo(holder, videoItem, mGson.toJson(userIds), mGson.toJson(mUserKeys));
                }

                @Override
                public void onError(Request request, Exception e) {
                }
            });
        }

        // 获取视频互动信息,有关视频的点赞，转发，观看，评论数
        private void getVideoInteractionInfo(VideoViewHolder holder, VideoItem videoItem, String videoIds, String keys) {
            OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("videoIds", videoIds);
            OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", keys);
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(param1);
            params.add(param2);
            RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/video/v1/AppVideoAction!videoActive.do?", new RequestUtils.DataResultCallback<UserVideosResult>() {
                @Override
                public void onError(Request request, Exception e) {
                    if(!(e instanceof JsonParseException)){
                        ToastUtil.showToast(mContext, R.string.network_error);
                    }
                }

                @Override
                public void onResponse(UserVideosResult response) {
                    if (response == null) return;
                    UserVideosResult.Result result = response.getResult();
                    if (result == null) return;
                    List<VideoInteractionInfo> videoInteractionInfoList = result.getData();
                    if (videoInteractionInfoList == null || videoInteractionInfoList.isEmpty()) {
                        return;
                    }
                    VideoInteractionInfo interactionInfo = videoInteractionInfoList.get(0);
                    if (interactionInfo == null) return;
                    if (holder.itemView.getTag().equals(interactionInfo.getVideoId())) {
                        videoItem.setInteractionInfo(interactionInfo);
                        setVideoInteractionInfo(holder, interactionInfo);
                    }
                }
            }, params);
        }

        // 设置视频互动信息
        private void setVideoInteractionInfo(VideoViewHolder holder, VideoInteractionInfo interactionInfo) {
            holder.zanNum.setText(Util.formatNumber(interactionInfo.getBeenPraised()));
            holder.shareNumber.setText(Util.formatNumber(interactionInfo.getForward()));
            holder.commonNumber.setText(Util.formatNumber(interactionInfo.getComment()));
            int ifPraised = 0;
            try {
                ifPraised = Integer.parseInt(interactionInfo.getIfPraised());
            } catch (NumberFormatException e) {
            }
            if (ifPraised == 1) {
                holder.zanBtn.setImageResource(R.mipmap.home_yizan);
            } else {
                holder.zanBtn.setImageResource(R.mipmap.home_zan);
            }
        }

        /**
         * 获取用户互动信息
         *
         * @param viewHolder
         * @param videoItem
         * @param userIds
         * @param keys
         */
        private void getUserActiveInfo(VideoViewHolder viewHolder, VideoItem videoItem, String userIds, String keys) {
            // The author id is captured before the request; without cached video info nothing is
            // requested.
            if(videoItem == null || videoItem.getVideoInfo() == null) return;
            String videoUserId = videoItem.getVideoInfo().getUserId();
            OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userIds", userIds);
            OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", keys);
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(param1);
            params.add(param2);
            RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/user/v1/AppUserAction!userActive.do?", new RequestUtils.DataResultCallback<UserActive>() {
                @Override
                public void onError(Request request, Exception e) {
                    if(e instanceof JsonParseException){
                        ToastUtil.showToast(mContext, e.getMessage());
                    }else{
                        ToastUtil.showToast(mContext, R.string.network_error);
                    }
                }

                @Override
                public void onResponse(UserActive response) {
                    if (response == null) {
                        return;
                    }
                    if(response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                        return;
                    }
                    UserActive.Result result = response.getResult();
                    if (result == null) return;
                    List<UserActiveInfo> userActiveInfos = result.getData();
                    if (userActiveInfos == null || userActiveInfos.isEmpty()) {
                        return;
                    }
                    UserActiveInfo info = userActiveInfos.get(0);
                    if (info == null) return;
                    String userId = info.getUserId();
                    if(TextUtils.isEmpty(userId)) return;
                    // Views are set only when the answer is for this video's author and the holder
                    // still shows this video; the info is cached on the item either way.
                    if(userId.equals(videoUserId) && String.valueOf(videoItem.getSuggestVideoItem().getVideoId()).equals(viewHolder.itemView.getTag())){
                        setUserActiveInfo(viewHolder, info);
                    }
                    videoItem.setUserActiveInfo(info);
                }
            }, params);
        }

        /**
         * Without valid numeric sizes the player assumes 540 by 960. Portrait video such as 720 by
         * 1280 is centre-cropped and its cover loaded at 360 by 640; square or landscape video is
         * fitted inside instead.
         */
        private void setVideoInfo(VideoViewHolder holder, VideoInfo videoInfo, int position) {
            int videoWidth = 540;
            int videoHeight = 960;
            try {
                // 转换失败时使用默认值
                videoWidth = Integer.parseInt(videoInfo.getVideoWidth());
                videoHeight = Integer.parseInt(videoInfo.getVideoHeight());
            } catch (NumberFormatException e) {
            }
            if (videoWidth < videoHeight) {
                holder.videoPlayer.mThumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.videoPlayer.mThumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            holder.videoPlayer.mThumbImageView.setVisibility(View.VISIBLE);


            if (mContext != null) {
                String videoCover1 = videoInfo.getVideoFirstFrame();
                String videoCover2 = videoInfo.getVideoCover();
                // The first frame is preferred, and the cover image is used when no first frame is
                // given.
                String videoCover = TextUtils.isEmpty(videoCover1) ? videoCover2 : videoCover1;
                Glide.with(mContext).setDefaultRequestOptions(new RequestOptions()
                        .override(videoWidth / 2, videoHeight / 2)
                        .placeholder(R.drawable.defaut_thumb)
                ).load(videoCover).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        Log.d(TAG, "onLoadFailed: " + position);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        Log.d(TAG, "onResourceReady: " + position);
                        return false;
                    }
                }).into(holder.videoPlayer.mThumbImageView);
                Glide.with(mContext).setDefaultRequestOptions(new RequestOptions()
                        .error(R.mipmap.praise_default)
                        .placeholder(R.mipmap.praise_default)
                ).load(videoInfo.getAudioIcon()).into(holder.musicCover);
            } else {
                holder.videoPlayer.mThumbImageView.setImageDrawable(getResources().getDrawable(R.drawable.defaut_thumb));
                holder.musicCover.setImageResource(R.mipmap.praise_default);
            }

            // The player is prepared for this row with its play button hidden; it starts only if
            // mNeedPlay is pending for this exact position and no share download is running.
            holder.videoPlayer.setUp(videoInfo.getVideoLink(), position);
            holder.videoPlayer.setPlayBtnVisibile(View.INVISIBLE);
            if (mNeedPlay) {
                if (mSelectPosition == position) {
                    mNeedPlay = false;
                    if(!mIsDownloading){
                        holder.videoPlayer.startVideo(position);
                    }
                }
            }
            holder.videoDesc.setText(videoInfo.getVideoTitle());
            holder.musicName.setSelected(true);

            // The music line reads "artist-title", or just the title, or stays empty with its icon
            // hidden; setUserInfo later fills the empty case with the author's original-sound
            // text.
            String musicName="";
            String audioTitle = videoInfo.getAudioTitle();
            if (!TextUtils.isEmpty(audioTitle)){
                String audioArtist = videoInfo.getAudioArtist();
                if (!TextUtils.isEmpty(audioArtist)) {
                    musicName = audioArtist + "-" + audioTitle;
                }else {
                    musicName = audioTitle;
                }
            }
            boolean isEmpty = TextUtils.isEmpty(musicName);
            holder.musicIcon.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            holder.musicName.setText(musicName);
            // 地理位置
            String address = videoInfo.getAddress();
            // An empty address or the placeholder "无" hides the location block.
            if (TextUtils.isEmpty(address) || "无".equals(address)) {

                holder.locationLayout.setVisibility(View.GONE);
                holder.locationDesc.setVisibility(View.GONE);
            } else {
                // 并不立刻显示距离,
                holder.locationDesc.setVisibility(View.VISIBLE);
                holder.locationLayout.setVisibility(View.VISIBLE);
                holder.locationDesc.setText(address);
            }
            // The distance stays hidden until the play count callback computes it.
            holder.distanceTxt.setVisibility(View.GONE);
        }

        // 设置视频标题
        // atInfoEntities 里面是艾特相关的视频标题信息
        private void setVideoWithTopicInfo(VideoViewHolder holder, String videoTitle, List<TopicInfo> topicInfoList,ArrayList<AtInfo> atInfoEntities) {
            // An empty title leaves the plain text set by setVideoInfo, and no topic or mention
            // spans are added.
            if (TextUtils.isEmpty(videoTitle)) return;
            // 更改对应标题的样式，然后更新
            setTopicDescription(holder, videoTitle, topicInfoList,atInfoEntities);
        }

        /**
         * Colours and links the first literal occurrence of each topic title; with title "Go #Run
         * now" and topic "#Run" the span covers 3 to 7. Mention spans use the server's start and
         * end indices, which must fit inside the title.
         */
        private void setTopicDescription(VideoViewHolder holder, String videoTitle, List<TopicInfo> topicInfoList,ArrayList<AtInfo> atInfoEntities) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(videoTitle);
            if (topicInfoList != null && !topicInfoList.isEmpty()) {
                for (TopicInfo topicInfo : topicInfoList) {
                    if(topicInfo == null) continue;
                    String title = topicInfo.getTitle();
                    Pattern pattern = Pattern.compile(Pattern.quote(title));
                    Matcher matcher = pattern.matcher(videoTitle);
                    if (matcher != null && matcher.find()) {
                        int start = matcher.start();
                        int end = matcher.end();
                        ssb.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if(CaptureAndEditUtil.isFastDoubleClick()) return;
                                if (topicInfo == null) {
                                    // 无效话题
                                    ToastUtil.showToastCenterNoBg(mContext, mContext.getResources().getString(R.string.invalid_topic));
                                    return;
                                }
                                int state = topicInfo.getState();
                                // Only topics with state 1 open; any other state shows the
                                // invalid-topic toast.
                                if (state != 1) {
                                    ToastUtil.showToastCenterNoBg(mContext, mContext.getResources().getString(R.string.invalid_topic));
                                    return;
                                }
                                // 此处判断是当前是否是在话题详情页面加载，如果是，则不跳转，如果不是才跳转
                                String topicId = topicInfo.getTopicId();
                                if (!TextUtils.isEmpty(mTopicId) && mTopicId.equals(topicId)) {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("topic_id", topicInfo.getTopicId());
                                mAppManager.jumpActivity(VideoDetailsInfoActivity.this, TopicDetailActivity.class, bundle);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                // Topic spans keep the link colour set below but lose the default
                                // underline.
                                ds.setUnderlineText(false);
                            }
                        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA00")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

            if(atInfoEntities!=null&&!atInfoEntities.isEmpty()){
                for(int i=0; i<atInfoEntities.size(); i++){
                  AtInfo atInfoModel=atInfoEntities.get(i);
                  if(atInfoModel!=null){
                      // Mentions with an empty or reversed range are skipped.
                      if(atInfoModel.getEndIndex()>atInfoModel.getStartIndex()){
                          ssb.setSpan(new AtClickableSpan(atInfoModel.getAtUserId(),mContext.getResources().getColor(R.color.atColor),new AtClickableSpan.OnAtClickSpanListener() {
                              @Override
                              public void onAtClickSpan(String atUserId) {
                                  // A mention tap needs a user id and a login token, and the
                                  // profile is fetched before the page opens.
                                  if(TextUtils.isEmpty(atUserId)) return;
                                  if(CaptureAndEditUtil.isFastDoubleClick()) return;//快速点击无效
                                  if(!mCommonParam.isExistRegisterToken()){
                                      mAppManager.jumpActivity(VideoDetailsInfoActivity.this, LoginSystemActivity.class);
                                      return;
                                  }
                                  goAtUserInfo(atUserId);
                              }
                          }), atInfoModel.getStartIndex(), atInfoModel.getEndIndex(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                      }
                  }
                }
            }
            // LinkMovementMethod makes the spans receive taps, and the translucent highlight hides
            // the pressed-state background.
            holder.videoDesc.setMovementMethod(LinkMovementMethod.getInstance());
            holder.videoDesc.setText(ssb);
            holder.videoDesc.setHighlightColor(mContext.getResources().getColor(R.color.colorTranslucent));
        }


        /**
         * Posts the video id and lets Util.setVideoHotAndTags fill the tag text; errors and
         * non-success codes leave the view unchanged.
         */
        private void getVideoHotAndTags(VideoViewHolder holder, String videoId) {
            OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("videoId", videoId);
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(param1);
            RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/video/v1/AppVideoAction!heatAndTags.do", new RequestUtils.DataResultCallback<GetVideoHotAndTagsResult>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(GetVideoHotAndTagsResult response) {
                    if (response == null) return;
                    int code = response.getCode();
                    if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) return;
                    GetVideoHotAndTagsResult.Result result = response.getResult();
                    if (result == null) return;
                    HotAndTagsInfo hotAndTagsInfo = result.getData();
                    Util.setVideoHotAndTags(holder.videoTagsTest, hotAndTagsInfo, videoId);
                }
            }, params);
        }

        /**
         * The avatar URL is the icon host followed by the user's icon path, with the default icon
         * shown while loading and on error.
         */
        private void setUserInfo(VideoViewHolder holder, UserInfo userInfo) {
            // 对应视频加载用户信息
            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions()
                    .error(R.mipmap.icon_default)
                    .placeholder(R.mipmap.icon_default)
            ).load(mCommonParam.getUserIconUrlHost() + userInfo.getIcon()).into(holder.userHeadPortrait);
            String nickName = userInfo.getNickName();
            holder.nickName.setText("@" + nickName);
            // The fallback fills only an empty music line, so it depends on setVideoInfo having
            // run first for a real music title to stay.
            if (holder.musicName.getText().toString().isEmpty()) {
                holder.musicName.setText(nickName + "创作的原声");
            }
        }

        /**
         * 跳转到@的人的界面
         * @param atUserId
         */
        private void goAtUserInfo(String atUserId) {
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(new OkHttpClientManager.Param("userId", atUserId));
            RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
                @Override
                public void onError(Request request, Exception e) {

                }

                @Override
                public void onResponse(UserInfoResult response) {
                    if (response == null) {
                        return;
                    }
                    if(response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) return;
                    UserInfoResult.Result result = response.getResult();
                    UserInfo userInfo = result.getData();
                    if (userInfo == null) return;
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("userInfo", userInfo);
                    AppManager.getInstance().jumpActivity(VideoDetailsInfoActivity.this, UserInfoActivity.class, mBundle);
                }
            }, params);
        }

        /**
         * The follow button is hidden when a logged-in user views their own video or already
         * follows the author (hasFocused 1), and shown in every other case.
         */
        private void setUserActiveInfo(VideoViewHolder holder, UserActiveInfo userActiveInfo) {
            if (userActiveInfo == null) return;
            UserInfo userInfo = mCommonData.getUserInfo();
            if (userInfo != null) {
                String curLoginUserId = userInfo.getUserId();
                String userId = userActiveInfo.getUserId();
                if (mCommonParam.isExistRegisterToken()) {
                    if (!TextUtils.isEmpty(curLoginUserId) && !TextUtils.isEmpty(userId) && curLoginUserId.equals(userId)) {
                        holder.fllowBtn.setVisibility(View.INVISIBLE);
                        return;
                    }
                }
            }
            int hasFocused = userActiveInfo.getHasFocused();
            if (hasFocused == 1) {
                // 关注
                holder.fllowBtn.setVisibility(View.INVISIBLE);
            } else {
                holder.fllowBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 加入，取消关注
         * @param userActiveInfo
         * @param holder
         * @param action 1 关注， -1 取消关注
         */
        private void focusUser(UserActiveInfo userActiveInfo, VideoViewHolder holder, String action) {
           if(userActiveInfo == null) return;
            ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
            params.add(new OkHttpClientManager.Param("userId", userActiveInfo.getUserId()));
            params.add(new OkHttpClientManager.Param("action", action));
            RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
                @Override
                public void onError(Request request, Exception e) {
                    if(e instanceof JsonParseException){
                        ToastUtil.showToast(mContext, e.getMessage());
                    }else{
                        ToastUtil.showToast(mContext, R.string.network_error);
                    }
                }

                @Override
                public void onResponse(FocusUserResult response) {
                    if (response == null){
                        return;
                    }
                    FocusUserResult.Result result = response.getResult();
                    if (result == null) return;
                    int code = response.getCode();
                    if(code == Constants.REQUEST_RETURN_CODE_SUCCESS){
                        FocusUserResult.Result.Data data = result.getData();
                        if(data == null) return;
                        boolean isFocus = "1".equals(data.getHasFocused());
                        userActiveInfo.setHasFocused(isFocus ? 1 : -1);
                        holder.fllowBtn.setVisibility(isFocus ? View.INVISIBLE : View.VISIBLE);
                        updateFocusUserState(userActiveInfo.getUserId(), userActiveInfo.getHasFocused());
                    }else{
                        String msg = result.getMsg();
                        // Either blacklist code replaces the server message with the local
                        // focus_blackout text.
                        if(code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST){
                            msg = mContext.getString(R.string.focus_blackout);
                        }
                        ToastUtil.showToast(mContext, msg);
                    }
                }
            }, params);
        }
    }


    /**
     * Called by the user panel after it followed or unfollowed the author of the current video:
     * the new state is shown on the current page and on the author's other videos.
     */
    public void upDataFollowStatus() {
        // An out-of-range or empty selection does nothing.
        if (mSelectPosition < 0 || mSelectPosition >= mVideoInfoList.size() || mVideoInfoList.get(mSelectPosition) == null) {
            return;
        }
        UserActiveInfo info = mVideoInfoList.get(mSelectPosition).getUserActiveInfo();
        if (info == null) {
            return;
        }
        updateFocusUserState(info.getUserId(), info.getHasFocused());
        // updateFocusUserState skips the selected row, so its visible holder is updated directly
        // here.
        RecyclerView.ViewHolder holder = mPagerSnapRecyclerView.findViewHolderForAdapterPosition(mSelectPosition);
        if (holder instanceof VideoViewHolder) {
            mAdapter.setUserActiveInfo((VideoViewHolder) holder, info);
        }
    }

    /**
     * 更新关注用户状态
     */
    public void updateFocusUserState(String userId, int hasFocused) {
        if(TextUtils.isEmpty(userId)) return;
        for(VideoItem item : mVideoInfoList){
            if(item == null) return;
            UserActiveInfo userActiveInfo = item.getUserActiveInfo();
            if(userActiveInfo == null) continue;
            String tempUserId = userActiveInfo.getUserId();
            if(TextUtils.isEmpty(tempUserId)
                    || !userId.equals(tempUserId)) continue;
            userActiveInfo.setHasFocused(hasFocused);
        }
        // 刷新除当前选中项以外的条目
        for (int i = 0; i < mVideoInfoList.size(); i++) {
            if (mSelectPosition != i) {
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Builds a server action from a stored flag: null or "" gives "1", "1" gives "-1", and any
     * other value, such as "0" or "-1", gives "1".
     */
    private String getOppositeValue(String value) {
        if (TextUtils.isEmpty(value)) return "1";
        if ("1".equals(value)) {
            return "-1";
        }
        return "1";
    }

    /**
     * Flips the stored praise flag: "1" becomes "0", and anything else becomes "1".
     */
    private String getOppositeItemValue(String value) {
        if("1".equals(value)){
            return "0";
        }
        return "1";
    }

    /**
     * 点赞
     */
    private void praiseVideo(VideoInteractionInfo interactionInfo, VideoViewHolder holder, String action) {
        // Drops the tap while a praise request is in flight; the loading view and the flag are
        // reset in both callbacks.
        if(!mIsPraiseVideoFinish) return;
        mIsPraiseVideoFinish = false;
        mLoading.show();
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", interactionInfo.getVideoId()));
        params.add(new OkHttpClientManager.Param("action", action));
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/video/v1/AppVideoAction!praiseVideo.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mIsPraiseVideoFinish = true;
                if(e instanceof JsonParseException){
                    ToastUtil.showToast(mContext, e.getMessage());
                }else{
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
                mLoading.hide();
            }

            @Override
            public void onResponse(AddCommonResult response) {
                mLoading.hide();
                mIsPraiseVideoFinish = true;
                if(response == null) return;
                AddCommonResult.Result result = response.getResult();
                if(result == null) return;
                int code = response.getCode();
                if(code == Constants.REQUEST_RETURN_CODE_SUCCESS){
                    // 需要改变UI
                    boolean isPraised = "1".equals(interactionInfo.getIfPraised());
                    String ifPraisedValue = getOppositeItemValue(interactionInfo.getIfPraised());
                    interactionInfo.setIfPraised(ifPraisedValue);
                    int beenPraiseNum = 0;
                    try {
                        beenPraiseNum = Integer.parseInt(interactionInfo.getBeenPraised());
                    } catch (NumberFormatException e) {
                    }
                    if(beenPraiseNum < 0){
                        beenPraiseNum = 0;
                    }
                    // 点赞
                    if(!isPraised){
                        holder.zanBtn.setImageResource(R.mipmap.home_yizan);
                        beenPraiseNum = beenPraiseNum + 1;
                        interactionInfo.setBeenPraised(String.valueOf(beenPraiseNum));
                        holder.zanNum.setText(Util.formatNumber(String.valueOf(beenPraiseNum)));
                    } else {
                        beenPraiseNum = beenPraiseNum - 1;
                        if(beenPraiseNum < 0){
                            beenPraiseNum = 0;
                        }
                        holder.zanBtn.setImageResource(R.mipmap.home_zan);
                        holder.zanNum.setText(Util.formatNumber(String.valueOf(beenPraiseNum)));
                        interactionInfo.setBeenPraised(String.valueOf(beenPraiseNum));
                    }
                    // The feed this list came from redraws the video's cell.
                    EventBus.getDefault().post(new MsgEvent("VIDEO_DETAIL_PRAISE_CHANGE", "",
                            new VideoPraiseEvent(!isPraised, beenPraiseNum, interactionInfo.getVideoId(), mSelectPosition)));
                }else{
                    String msg = result.getMsg();
                    if(code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST){
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                }
            }
        }, params);
    }

    /**
     * 删除视频
     * @param videoId
     */
    private void deleteVideo(String videoId, int position) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoId));
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/video/v1/AppVideoAction!delVideo.do",
                new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if(e instanceof JsonParseException){
                    ToastUtil.showToast(mContext, e.getMessage());
                }else{
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }

            @Override
            public void onResponse(AddCommonResult response) {
                if (response == null) return;
                if (response.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // delete video item
                    removeData(position);
                    ToastUtil.showToastCenterNoBg(mContext, "删除成功！");
                }
            }
        }, params);
    }

    /**
     * 更新转发数量
     */
    private void updateForwardData(VideoViewHolder holder, VideoItem videoItem) {
        // Reports the forward with the chosen target first; on any result but the blacklist code,
        // 1 to 3 continue to the download or tip path, 4 opens contact search with the item, 5
        // runs the sheet's own share action, and the forward count then goes up locally.
        String videoId = String.valueOf(videoItem.getSuggestVideoItem().getVideoId());
        ShareUtil.forwardVideo(mContext, videoId, String.valueOf(mShareTo), new ShareUtil.OnForwardVideoListener() {
            @Override
            public void onSuccess(int state) {
                if (state == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                    return;
                }
                if (mShareTo == 1 || mShareTo == 2 || mShareTo == 3) {
                    // jump to share app
                    forwardAndJumpPage(holder, videoItem);
                } else if (mShareTo == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("video_item", videoItem);
                    mAppManager.jumpActivity(VideoDetailsInfoActivity.this, SearchContactsActivity.class, bundle);
                } else if(mShareTo == 5){
                    if(mShareBottomSheetDialog != null){
                        mShareBottomSheetDialog.ecodeAppShareAction();
                    }
                }
                setForwardNumber(holder, videoItem);
            }
            @Override
            public void onError() {
            }
        });
    }


    /**
     * Adds one to the cached forward count and shows it; an unreadable count counts as 0, so it
     * becomes "1".
     */
    private void setForwardNumber(VideoViewHolder holder, VideoItem videoItem) {
        VideoInteractionInfo videoInteractionInfo = videoItem.getInteractionInfo();
        if (videoInteractionInfo == null) return;
        int forward = 0;
        try {
            forward = Integer.parseInt(videoInteractionInfo.getForward());
        } catch (NumberFormatException e) {
        }
        forward = forward + 1;
        videoInteractionInfo.setForward(String.valueOf(forward));
        holder.shareNumber.setText(Util.formatNumber(videoInteractionInfo.getForward()));
    }


    /**
     * The video link may itself be a local path; a local original is used first, then an earlier
     * download, and only when neither exists is the player paused and the download started.
     */
    private void forwardAndJumpPage(VideoViewHolder viewHolder, VideoItem videoItem) {
        VideoInfo videoInfo = videoItem.getVideoInfo();
        if (videoInfo == null) return;
        String videoLink = videoInfo.getVideoLink();
        String downloadVideoPath = PathUtils.getShareDownloadVideoPath(videoLink);
        if (TextUtils.isEmpty(downloadVideoPath)) return;
        File originVideoPathFile = new File(videoLink);
        File downloadVideoPathFile = new File(downloadVideoPath);
        boolean isOriginPathExist = originVideoPathFile.exists();
        boolean isTragetPathExist = downloadVideoPathFile.exists();
        if (!isOriginPathExist && !isTragetPathExist) {
            // 下载视频
            viewHolder.videoPlayer.pausePlay();
            mIsDownloading = true;
            downloadVideo(videoItem);
        } else {
            String dualVideoPath = "";
            if (isOriginPathExist) {
                dualVideoPath = videoLink;
            } else if (isTragetPathExist) {
                dualVideoPath = downloadVideoPath;
            }
            // With a file already present, targets 1 to 3 go straight to the tip dialog without a
            // new watermark, and 6 opens dual capture with that file.
            switch (mShareTo) {
                case 1:
                case 2:
                case 3:
                    showTipDialog();
                    break;
                case 6:
                    Bundle bundle = new Bundle();
                    bundle.putString("dual_video_path", dualVideoPath);
                    mAppManager.jumpActivity(VideoDetailsInfoActivity.this, DualCaptureActivity.class, bundle);
                    break;
                default:
            }
        }
    }

    /**
     * Opens the app matching the target when the user confirms: 1 and 3 call ShareUtil.openWechat,
     * 2 calls openWeibo; closing does nothing.
     */
    private void showTipDialog() {
        ShareUtil.showTipDialog(VideoDetailsInfoActivity.this, mShareTo, new ShareTipDialog.OnBtnClickListener() {
            @Override
            public void onShareBtnClicked() {
                switch (mShareTo) {
                    case 1:
                        ShareUtil.openWechat(mContext);
                        break;
                    case 2:
                        ShareUtil.openWeibo(mContext);
                        break;
                    case 3:
                        ShareUtil.openWechat(mContext);
                        break;
                    default:
                }
            }

            @Override
            public void onCloseBtnClicked() {
            }
        });
    }


    /**
     * Shows a progress popup for the chosen target and downloads the link into the share path.
     * Each callback posts its UI work through mHandler, and every ending clears mIsDownloading.
     */
    private void downloadVideo(VideoItem videoItem) {
        final CustomPopWindow popWindow = ShareUtil.showPopWindow(VideoDetailsInfoActivity.this, mShareTo);
        if (popWindow == null) return;
        final RoundProgress roundProgress = (RoundProgress) popWindow.getRoundProgress();
        String videoLink = videoItem.getVideoInfo().getVideoLink();
        String downloadVideoPath = PathUtils.getShareDownloadVideoPath(videoLink);
        if (downloadVideoPath == null) return;
        HttpAssetsDownload.shareInstance(mContext).downloadAssets(videoLink, downloadVideoPath, new HttpAssetsDownload.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                if(mHandler != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            switch (mShareTo) {
                                case 1:
                                case 2:
                                case 3:
                                    // 百分之50的进度
                                    roundProgress.setProgress(progress / 2);
                                    break;
                                case 6:
                                    roundProgress.setProgress(progress);
                                    break;
                                default:
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(boolean isSuccess, final String downloadPath) {
                mIsDownloading = false;
                if(mHandler != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Targets 1 to 3 go on to watermark the downloaded file; 6 closes the
                            // popup and opens dual capture with it.
                            switch (mShareTo) {
                                case 1:
                                case 2:
                                case 3:
                                    addWatermarkForVideo(popWindow, roundProgress, videoItem.getUserInfo(), downloadPath);
                                    break;
                                case 6:
                                    popWindow.dissmiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("dual_video_path", downloadPath);
                                    mAppManager.jumpActivity(VideoDetailsInfoActivity.this, DualCaptureActivity.class, bundle);
                                    break;
                                default:
                            }
                        }
                    });
                }
            }
            @Override
            public void onFailed(Exception e) {
                mIsDownloading = false;
                if(mHandler != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            popWindow.dissmiss();
                            ToastUtil.showToast(mContext, R.string.downloadFailed);
                        }
                    });
                }
            }

            @Override
            public void onNetAvailable(boolean flag) {
                // This callback ends the download and shows the no-network toast whatever the flag
                // says.
                mIsDownloading = false;
                if(mHandler != null){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            popWindow.dissmiss();
                            ToastUtil.showToast(mContext, R.string.hasNoNetwork);
                        }
                    });
                }
            }
        });
    }

    /**
     * Watermarks the downloaded file with the author's info, moving the popup's ring with compile
     * progress. On finish the popup closes, the new file is handed to the media scanner after 100
     * ms, and the tip dialog opens; failure or completion only closes the popup.
     */
    private void addWatermarkForVideo(final CustomPopWindow popWindow, final RoundProgress roundProgress, UserInfo userInfo, String videoPath) {
        ShareUtil.addWatermarkForVideo(videoPath, userInfo, new AddWaterMark.CompileListener() {
            @Override
            public void onCompileProgress(int progress) {
                roundProgress.setProgress(progress);
            }

            @Override
            public void onCompileFinished(final String filepath) {
                popWindow.dissmiss();
                if(mHandler != null) mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaScannerUtil.scanFile(filepath, "video/mp4");
                    }
                }, 100);
                showTipDialog();
            }
            @Override
            public void onCompileFailed() {
                popWindow.dissmiss();
            }
            @Override
            public void onCompileCompleted() {
                popWindow.dissmiss();
            }
        });
    }

    /**
     * 显示评论弹框
     */
    private void showCommentDialog(VideoItem videoItem,
                                   String topLevelOneCommentId,
                                   String topLevelTwoParentCommentId,
                                   String topLevelTwoCommentId,
                                   String commentUser,
                                   String curCommentId,
                                   int position) {
        // Builds a new comment sheet for the video at the given thread ids. A successful comment
        // refreshes that row's counts through the REFRESH_COMMON_NUM payload.
        if(videoItem == null) return;
        SuggestVideoItem suggestVideoItem = videoItem.getSuggestVideoItem();
        if(suggestVideoItem == null) return;
        CommentBottomSheetDialogFragment commentBottomSheetDialog = new CommentBottomSheetDialogFragment();
        commentBottomSheetDialog.setmVideoId(String.valueOf(suggestVideoItem.getVideoId()));
        commentBottomSheetDialog.setTopLevelOneCommentId(topLevelOneCommentId);
        commentBottomSheetDialog.setTopLevelTwoParentCommentId(topLevelTwoParentCommentId);
        commentBottomSheetDialog.setTopLevelTwoCommentId(topLevelTwoCommentId);
        commentBottomSheetDialog.setCommentUser(commentUser);
        commentBottomSheetDialog.setCurCommentId(curCommentId);
        commentBottomSheetDialog.setCommonSuccessListener(new CommentBottomSheetDialogFragment.CommonSuccessListener() {
            @Override
            public void onCommonSuccess() {
                mAdapter.notifyItemChanged(position, REFRESH_COMMON_NUM);
            }

            @Override
            public void onHide() {

            }
        });
        commentBottomSheetDialog.show(getSupportFragmentManager(), "dialog");
        // When logged in, the cached counts are dropped, so praise taps on this item do nothing
        // until the next bind or payload refresh refetches them.
        if (mCommonParam.isExistRegisterToken()) {
            videoItem.setInteractionInfo(null);
        }
    }


    /**
     * Lets the next page load run and stops the pull-up spinner; every loader calls this in both
     * callbacks.
     */
    private void resetUIViewState(){
        mIsLoadFinish = true;
        mRefreshLayout.finishLoadMore();
    }

    /**
     * 克隆视频列表
     * @param info
     */
    private void cloneVideoListWithMusic(List<VideoWithTopicInfo> info){
        // Turns music-page results into list items, skipping null entries and empty ids; each id
        // must be a decimal integer string, because it is parsed with Integer.parseInt.
        for (VideoWithTopicInfo searchVideoInfo : info) {
            if (searchVideoInfo == null) continue;
            String videoId = searchVideoInfo.getVideoId();
            if(TextUtils.isEmpty(videoId)) continue;
            VideoItem item = new VideoItem();
            SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
            suggestVideoItem.setFilepath(searchVideoInfo.getFilepath());
            suggestVideoItem.setVideoId(Integer.parseInt(videoId));
            item.setSuggestVideoItem(suggestVideoItem);
            item.setUserInfo(searchVideoInfo.getUserInfo());
            item.setVideoInfo(searchVideoInfo.getVideoInfo());
            item.setVideoWithTopicInfo(searchVideoInfo.getTopicInfo());
            mVideoInfoList.add(item);
        }
    }

    /**
     * 获取话题下的相关视频,采用分页加载，上拉加载方式
     * lastOrder为最后一个的order,第一次传为""
     */
    private void getTopicVideos(String lastOrder, String pageSize) {
        if(!mIsLoadFinish) return;
        mIsLoadFinish = false;
        if (TextUtils.isEmpty(mTopicId)) return;
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("topicId", mTopicId));
        params.add(new OkHttpClientManager.Param("lastOrder", lastOrder));
        params.add(new OkHttpClientManager.Param("pageSize", pageSize));
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/topic/v1/AppTopicAction!getTopicVideosPage.do", new RequestUtils.DataResultCallback<TopicVideosPageResult>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIViewState();
            }
            @Override
            public void onResponse(TopicVideosPageResult response) {
                resetUIViewState();
                if (response == null) return;
                TopicVideosPageResult.Result result = response.getResult();
                if (result == null) return;
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                List<TopicRelateVideoInfo> data = result.getData();
                if (data == null || data.isEmpty()) {
                    ToastUtil.showToast(mContext, "没有数据啦");
                    return;
                }
                // Only the appended range is announced: with 10 items and 4 new ones, rows 10 to
                // 13 are inserted.
                int start = mVideoInfoList.size();
                for (TopicRelateVideoInfo item : data) {
                    if (item == null) continue;
                    VideoInfo videoInfo = item.getVideoInfo();
                    if (videoInfo == null) continue;
                    String videoId = videoInfo.getVideoId();
                    if (TextUtils.isEmpty(videoId)) continue;
                    SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                    suggestVideoItem.setFilepath(item.getFilepath());
                    suggestVideoItem.setVideoId(Integer.parseInt(videoId));
                    VideoItem videoItem = new VideoItem();
                    videoItem.setSuggestVideoItem(suggestVideoItem);
                    videoItem.setVideoInfo(item.getVideoInfo());
                    videoItem.setUserInfo(item.getUserInfo());
                    videoItem.setVideoWithTopicInfo(item.getTopicInfo());
                    mVideoInfoList.add(videoItem);
                }
                mAdapter.notifyItemRangeInserted(start, mVideoInfoList.size() - start);
            }
        }, params);
    }

    /**
     * The next page of the feed the list came from: its endpoint with its extra parameter, paged
     * by the id of the last video.
     */
    private void getTypeVideos(String lastOrder) {
        if(!mIsLoadFinish) return;
        mIsLoadFinish = false;
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        // The feed's extra parameter is sent only when its key is non-empty, followed by the last
        // video's id and the page size.
        TypeExtra extra = mDetailType.getExtra();
        if (extra != null && !TextUtils.isEmpty(extra.getKey())) {
            params.add(new OkHttpClientManager.Param(extra.getKey(), extra.getValue()));
        }
        params.add(new OkHttpClientManager.Param("lastOrder", lastOrder));
        params.add(new OkHttpClientManager.Param("pageSize", mPageSize));
        RequestUtils.getInstance().postAsyn(mDetailType.getUrl(), new RequestUtils.DataResultCallback<BaseResult<List<GetSuggestVideoListResult.Result.Data>>>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIViewState();
            }
            @Override
            public void onResponse(BaseResult<List<GetSuggestVideoListResult.Result.Data>> response) {
                resetUIViewState();
                // A missing result or a non-success code ends the load without a message.
                if (response == null || response.getResult() == null || response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) return;
                List<GetSuggestVideoListResult.Result.Data> data = response.getResult().getData();
                if (data == null || data.isEmpty()) {
                    ToastUtil.showToast(mContext, R.string.no_data_remain);
                    return;
                }
                int start = mVideoInfoList.size();
                // Feed items arrive with their follow state, link, mentions and topics, so binding
                // them needs fewer extra requests.
                for (GetSuggestVideoListResult.Result.Data datum : data) {
                    if (datum == null) continue;
                    SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                    suggestVideoItem.setFilepath(datum.getFilepath());
                    suggestVideoItem.setVideoId(datum.getVideoId());
                    VideoItem item = new VideoItem();
                    item.setSuggestVideoItem(suggestVideoItem);
                    item.setVideoInfo(datum.getVideoInfo());
                    item.setUserInfo(datum.getUserInfo());
                    item.setUserActiveInfo(datum.getUserActiveInfo());
                    item.setVideoWithTopicInfo(datum.getTopicInfo());
                    item.setLinkInfo(datum.getLinkInfo());
                    item.setAtInfo(datum.getAtInfo());
                    mVideoInfoList.add(item);
                }
                mAdapter.notifyItemRangeInserted(start, mVideoInfoList.size() - start);
            }
        }, params);
    }

    /**
     * 获取使用该音乐的相关视频,采用分页加载，上拉加载方式
     * lastOrder为最后一个的order,第一次传为""
     */
    private void getVideoListWithMusic(String lastOrder) {
        // Pages videos using mAudioId with a fixed page size of 10, independent of mPageSize.
        if(!mIsLoadFinish) return;
        mIsLoadFinish = false;
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("audioId", mAudioId));
        params.add(new OkHttpClientManager.Param("lastOrder", lastOrder));
        params.add(new OkHttpClientManager.Param("pageSize", String.valueOf(10)));
        //音频id, 分页相关
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/audio/v1/AppAudioAction!getVideoListOfAudio.do", new RequestUtils.DataResultCallback<VideoWithAudioInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIViewState();
            }
            @Override
            public void onResponse(VideoWithAudioInfoResult response) {
                resetUIViewState();
                if (response == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                VideoWithAudioInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                List<VideoWithTopicInfo> searchVideoInfoList = result.getData();
                if (searchVideoInfoList == null || searchVideoInfoList.isEmpty()) {
                    ToastUtil.showToast(mContext, R.string.no_data_remain);
                    return;
                }
                int start = mVideoInfoList.size();
                cloneVideoListWithMusic(searchVideoInfoList);
                mAdapter.notifyItemRangeInserted(start, mVideoInfoList.size() - start);
            }
        }, params);
    }




    /**
     * 查询视频数据
     */
    public void getSearchVideoList() {
        // Pages by number rather than by last id; the page number is sent as text and advanced
        // only after a successful page with results.
        if(!mIsLoadFinish) return;
        mIsLoadFinish = false;
        String currentPageNum = String.valueOf(mPageNum);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("searchType", String.valueOf(mRequestType));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keyword", mSearchKeyWord);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageNum", currentPageNum);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("pageSize", mPageSize);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        params.add(param4);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/search/v1/AppSearchAction!search.do", new RequestUtils.DataResultCallback<SearchVideoInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIViewState();
            }
            @Override
            public void onResponse(SearchVideoInfoResult response) {
                resetUIViewState();
                if (response == null) return;
                SearchVideoInfoResult.Result result = response.getResult();
                if (result == null) {
                    // 空指针检查
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                List<SearchVideoInfo> list = result.getData();
                if (list == null || list.isEmpty()) {
                    ToastUtil.showToast(mContext, "没有数据啦");
                    return;
                }
                int start = mVideoInfoList.size();
                // Search entries are taken as they arrive, with no null check, and carry user and
                // video info but no topics.
                for (SearchVideoInfo info : list) {
                    VideoItem videoItem = new VideoItem();
                    SuggestVideoItem item = new SuggestVideoItem();
                    item.setFilepath(info.getVideoFilepath());
                    item.setVideoId(info.getVideoId());
                    videoItem.setSuggestVideoItem(item);
                    videoItem.setUserInfo(info.getUserInfo());
                    videoItem.setVideoInfo(info.getVideoInfo());
                    mVideoInfoList.add(videoItem);
                }
                mAdapter.notifyItemRangeInserted(start, mVideoInfoList.size() - start);
                mPageNum++;
            }
        }, params);
    }

    /**
     * 获取该用户所点赞过的视频
     */
    private void getUserFavoriteVideos(String userId, String lastOrder, String pageSize) {
        if(!mIsLoadFinish) return;
        mIsLoadFinish = false;
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", userId);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("lastOrder", lastOrder);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageSize", pageSize);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/video/v1/AppVideoAction!userFavoriteVideos.do?", new RequestUtils.DataResultCallback<UserVideos>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIViewState();
            }
            @Override
            public void onResponse(UserVideos response) {
                resetUIViewState();
                if (response == null) return;
                UserVideos.Result result = response.getResult();
                if(result == null) return;
                if(response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                List<UserVideos.Result.Data> data = result.getData();
                if (data == null || data.isEmpty()) {
                    ToastUtil.showToast(mContext, R.string.no_data_remain);
                    return;
                }
                int start = mVideoInfoList.size();
                for (UserVideos.Result.Data item : data) {
                    String filepath = item.getFilepath();
                    String videoId = item.getVideoId();
                    if(TextUtils.isEmpty(videoId)) continue;
                    SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                    suggestVideoItem.setFilepath(filepath);
                    suggestVideoItem.setVideoId(Integer.parseInt(videoId));
                    VideoItem videoItem = new VideoItem();
                    videoItem.setSuggestVideoItem(suggestVideoItem);
                    videoItem.setVideoInfo(item.getVideoInfo());
                    videoItem.setUserInfo(item.getUserInfo());
                    videoItem.setVideoWithTopicInfo(item.getTopicInfo());
                    videoItem.setPubState(item.getPubState());
                    videoItem.setVideoWithTopicInfo(item.getTopicInfo());
                    mVideoInfoList.add(videoItem);
                }
                mAdapter.notifyItemRangeInserted(start, mVideoInfoList.size() - start);
            }
        }, params);
    }


    /**
     * 获取该用户的作品视频
     */
    private void getUserWorksVidoes(String userId, String lastOrder, String pageSize) {
        if(!mIsLoadFinish) return;
        mIsLoadFinish = false;
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", userId);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("lastOrder", lastOrder);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageSize", pageSize);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/video/v1/AppVideoAction!userVideos.do?", new RequestUtils.DataResultCallback<UserVideos>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIViewState();
            }
            @Override
            public void onResponse(UserVideos response) {
                resetUIViewState();
                if(response == null) return;
                UserVideos.Result result = response.getResult();
                if(result == null) return;
                if(response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                List<UserVideos.Result.Data> data = result.getData();
                if (data == null || data.isEmpty()) {
                    ToastUtil.showToast(mContext, "没有数据啦");
                    return;
                }
                int start = mVideoInfoList.size();
                for (UserVideos.Result.Data item : data) {
                    if(item == null) continue;
                    String videoId = item.getVideoId();
                    if(TextUtils.isEmpty(videoId)) continue;
                    SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                    suggestVideoItem.setFilepath(item.getFilepath());
                    suggestVideoItem.setVideoId(Integer.parseInt(videoId));
                    VideoItem videoItem = new VideoItem();
                    videoItem.setSuggestVideoItem(suggestVideoItem);
                    videoItem.setVideoInfo(item.getVideoInfo());
                    videoItem.setUserInfo(item.getUserInfo());
                    videoItem.setVideoWithTopicInfo(item.getTopicInfo());
                    videoItem.setPubState(item.getPubState());
                    videoItem.setLinkInfo(item.getLinkInfo());
                    mVideoInfoList.add(videoItem);
                }
                mAdapter.notifyItemRangeInserted(start, mVideoInfoList.size() - start);
            }
        }, params);
    }


    /**
     * 跳转到网页界面
     */
    private void linkInfoGoToWebView(VideoViewHolder holder, LinkInfo linkInfo) {
        // Ad and commodity links open their link content in WebViewActivity; empty content or a
        // fast repeat tap does nothing.
        holder.linkInfoWrapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CaptureAndEditUtil.isFastDoubleClick()) return;
                String linkContent = linkInfo.getLinkContent();
                if (TextUtils.isEmpty(linkContent)) return;
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", linkInfo.getLinkContent());
                mAppManager.jumpActivity(VideoDetailsInfoActivity.this, WebViewActivity.class, bundle);
            }
        });
    }


    /**
     * 更新视频热度
     */
    private void scanVideo(String videoId, String ratio) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoId));
        params.add(new OkHttpClientManager.Param("threshold", ratio));
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/video_app/api/video/v1/AppVideoAction!scanVideo.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(AddCommonResult response) {
                if(response == null) return;
            }
        }, params);
    }
}
