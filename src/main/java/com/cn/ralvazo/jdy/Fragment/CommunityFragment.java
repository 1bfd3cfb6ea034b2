/*
 * Runs a vertically paging feed of short videos: it fetches pages of suggested videos, binds each
 * page to a row with a player, and keeps only the snapped row playing. Each row is bound from a
 * VideoItem in mVideoInfoList, and parts the item lacks (video details, author, counters, follow
 * state, topics) are fetched by asynchronous requests whose replies fill the item and update the
 * row only after checking that the row's tag still names that video. mSelectPosition, mNeedPlaye
 * and the payload codes passed to notifyItemChanged decide which row starts, resets or refreshes
 * its player. An optional ad item sits at index 0 under an overlay that closes after a playback
 * threshold, a tap or the skip button, and closing it runs share handling and the
 * activity-entrance fetch. Row actions cover praise, follow, comments, sharing with download and
 * watermarking, deletion and dislike removal.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.Bean.ActivityEntraceInfo;
import com.cn.ralvazo.jdy.Bean.ActivityEntraceInfoResult;
import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.GetSuggestVideoListResult;
import com.cn.ralvazo.jdy.Bean.GetVideoHotAndTagsResult;
import com.cn.ralvazo.jdy.Bean.HotAndTagsInfo;
import com.cn.ralvazo.jdy.Bean.LinkInfo;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicsInfoResult;
import com.cn.ralvazo.jdy.Bean.UserActive;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.Bean.UserVideosResult;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.MusicDetailActivity;
import com.cn.ralvazo.jdy.activity.SearchActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.addwatermark.AddWaterMark;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.captureAndEdit.DualCaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsDownload;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaScannerUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.activity.SearchContactsActivity;
import com.cn.ralvazo.jdy.dialog.DislikeDialog;
import com.cn.ralvazo.jdy.fragmentbackhandler.FragmentBackHandler;
import com.cn.ralvazo.jdy.gaodelocation.GaoDeLocation;
import com.cn.ralvazo.jdy.hotheart.DoubleClickListener;
import com.cn.ralvazo.jdy.hotheart.HeartConstraintLayout;
import com.cn.ralvazo.jdy.hotheart.SimpleClickListener;
import com.cn.ralvazo.jdy.updateversion.UpdateStatus;
import com.cn.ralvazo.jdy.updateversion.UpdateVersionUtil;
import com.cn.ralvazo.jdy.updateversion.VersionInfo;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.dialog.IosTipsDialog;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ScreenListener;
import com.cn.ralvazo.jdy.utils.ShareTipDialog;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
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
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * Fragment behind the video feed. It implements FragmentBackHandler so a host can ask, through
 * onBackPressed, whether a back press should be consumed. Most fields below are shared between the
 * adapter's bind code, the request callbacks and the pager's scroll listener.
 */
public class CommunityFragment extends BaseFragment implements FragmentBackHandler {
    private static final String TAG = "CommunityFragment";

    /**
     * Payload codes for notifyItemChanged, dispatched by the payload-aware onHolder overload:
     * START_TO_PLAY re-points and starts the row's player, RESET_VIDEO_PLAYER shows the thumbnail
     * and clears the player view, REFRESH_COMMON_NUM refetches the counters and NOTIFY_FLLOW_USER
     * re-applies follow-button visibility. A notify without a payload does a full rebind instead.
     */
    private static final int NOTIFY_FLLOW_USER = 3;
    private static final int REFRESH_COMMON_NUM = 2;
    private static final int START_TO_PLAY = 0;
    private static final int RESET_VIDEO_PLAYER = 1;
    /**
     * Threshold for the ad overlay. onPlayProgress copies the ad row's position into
     * mAdVideoDuration, and once both it and the total duration reach this value while the overlay
     * is visible, the overlay closes; an ad that finishes its first loop below the threshold is
     * closed by onPlayerCount instead.
     */
    private static final long AD_VIDEO_DURATION = 5000;

    /**
     * Application context taken in the constructor, so it exists before the fragment is attached;
     * it is used for toasts, Glide requests and string lookups.
     */
    private Context mContext;

    private PagerSnapRecyclerView mPagerSnapRecyclerView;

    private SmartRefreshLayout mRefreshLayout;

    private ImageView mWelfareOfficerButton;
    private ImageView mSearchImgButton;

    private RelativeLayout mAdVideoLayout;
    private View mAdBlankClick;
    private Button mAdTimer;

    /**
     * Counter keys sent, serialized by Gson into a JSON array, as the keys parameter of the
     * video-activity request made for a single row.
     */
    private String[] mVideoKeys = {"beenPraised", "comment", "forward", "ifPraised", "play"};
    /**
     * Keys sent with the user-activity request; of the reply, the hasFocused value is what decides
     * the follow button.
     */
    private String[] mUserKeys = {"beenPraised", "focus", "video", "fans", "praiseVideo", "isMyFans", "hasFocused"};

    /**
     * Backing list of the feed. The adapter is created with this list and every notify call in
     * this class uses its indexes as adapter positions, so any add or remove here must be followed
     * by the matching notify. When an ad is present it is the element at index 0.
     */
    private List<VideoItem> mVideoInfoList;
    private ListVideoAdapter mAdapter;

    private Gson mGson;

    /**
     * One-shot auto-play request. setVideoInfo clears it and starts the player when it binds the
     * row at mSelectPosition, unless a share download is running. Setting it and then rebinding is
     * how this class starts playback after a page load, a resume or a row removal.
     */
    private boolean mNeedPlaye;

    private OnUpdateUserInfoListener mUserInfoListener;
    private OnAdVideoPlayListener mAdVideoPlayListener;
    /**
     * Ad data restored from DataBackup. While it is non-null and mSelectPosition is 0, the row at
     * index 0 is treated as the ad: its overlay shows once, its position feeds mAdVideoDuration,
     * and in-app forwarding swaps its link for the saved ad link.
     */
    private GetSuggestVideoListResult.Result.Data mVideoADInfo;

    /**
     * Index of the row the pager last settled on; updated by onIdle, removeData and the dislike
     * flow, and reset to 0 on refresh.
     */
    private int mSelectPosition = 0;

    //评论
    private CommentBottomSheetDialogFragment mCommentBottomSheetDialog;
    //分享
    private ShareBottomSheetDialogFragment mShareBottomSheetDialog;
    //分享目标
    private int mShareTo = 3;
    private MaterialProgress mLoading;
    /**
     * True from the moment a share download starts until it succeeds, fails or reports no network.
     * While true, onBackPressed consumes back presses when a share sheet exists, and setVideoInfo
     * skips auto-play.
     */
    private boolean mIsDownloading = false;
    private CommonParam mCommonParam;
    private ActivityEntraceInfo mEntraceInfo;
    /**
     * Guard for praiseVideo: cleared when a praise request is sent and set again in both of its
     * callbacks, so taps made while a request is pending are ignored.
     */
    private boolean mIsPraiseVideoFinish;
    /**
     * Latest fix from the location listener registered in onAttach; null until the first update,
     * and while null no distance line is shown.
     */
    private AMapLocation mLocation = null;
    /**
     * Progress milestone already reported for the current video: 0, then 20 after the 20 percent
     * scan request, then 50 after the 50 percent one. It goes back to 0 on a new snap, after a
     * dislike removal and whenever a play count above zero is reported.
     */
    private int mVideoHotState = 0;
    /**
     * Paging cursor for the suggested-video request. It holds the id of the last video appended
     * and is emptied on refresh so the next request starts from the beginning of the feed.
     */
    private String mLastOrder = "";
    private CommonData mCommonData;
    /**
     * Set by refreshSeggestVideo so the next suggested-video response clears the list before
     * appending; clearing there rather than at refresh time keeps the old rows on screen while the
     * request is pending.
     */
    private boolean mIsRefreshing;
    /**
     * Whether the feed is on screen: set by onResume and setUserVisibleHint, cleared by onPause
     * and on screen-off. The scroll listener and the dislike flow start a video only while it is
     * true.
     */
    private boolean mThisPageIsVisible;
    private DislikeDialog mDislikeDialog;
    private AppManager mAppManager;
    private VideoPlayerManager mPlayerManager;
    /**
     * Makes the first successful page load pre-buffer the video at index 1 through the shared
     * player manager; it is cleared at that first check whatever the list size.
     */
    private boolean isFirstPreloadVideo = true;
    /**
     * Makes the ad overlay show only once, on the first bind of a row while the ad is the selected
     * row.
     */
    private boolean mIsAdVideoFirstPlay = true;
    private ScreenListener mScreenListener;
    /**
     * Last playback position reported for the ad row, compared with AD_VIDEO_DURATION to decide
     * when the overlay closes.
     */
    private long mAdVideoDuration = 0;
    /**
     * When true, onResume forces a rebind of all rows that auto-plays the selected one.
     */
    private boolean mIsCommunityPage;
    private DataBackup mDataBackup;
    /**
     * False while a suggested-video request is in flight and set back by resetUIViewState in both
     * callbacks; the scroll listener asks for more rows only when it is true, which keeps prefetch
     * requests from overlapping.
     */
    private boolean mIsLoadFinish;
    /**
     * Handler bound to the looper of the thread that constructs the fragment; download callbacks
     * and delayed tasks are posted through it before they touch views.
     */
    private Handler mHandler;

    /**
     * Sets up everything that does not need a view: singletons, the shared list, Gson and the
     * handler. The version check starts here as well, before the fragment has any view.
     */
    public CommunityFragment() {
        mIsPraiseVideoFinish = true;
        mContext = App.getmContext();
        mCommonData = CommonData.getInstance();
        mAppManager = AppManager.getInstance();
        mPlayerManager = VideoPlayerManager.instance();
        mDataBackup = DataBackup.getInstance();
        mIsLoadFinish = true;
        mVideoInfoList = new ArrayList<>();
        mGson = new Gson();

        mCommonParam = mCommonData.getCommonParam();
        mHandler = new Handler();

        // 检测是否要更新版本
        UpdateVersionUtil.checkVersion(mContext, new UpdateVersionUtil.UpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, VersionInfo versionInfo) {
                // Any status other than UpdateStatus.NO shows the update dialog.
                if (updateStatus != UpdateStatus.NO) {
                    if (mContext == null) {
                        return;
                    }
                    UpdateVersionUtil.showDialog(getActivity(), versionInfo);
                }
            }
        });
    }

    public void setUserInfoListener(OnUpdateUserInfoListener userInfoListener) {
        mUserInfoListener = userInfoListener;
    }

    public void setAdVideoPalyListener(OnAdVideoPlayListener adVideoPalyListener) {
        mAdVideoPlayListener = adVideoPalyListener;
    }

    public void setIsCommunityPage(boolean isCommmunityPage) {
        mIsCommunityPage = isCommmunityPage;
    }

    /**
     * Entry point for a parent that tracks visibility itself; it passes straight to
     * dealUserVisibleHint, where fromVisibleHint picks a full rebind (true) or a targeted restart
     * of the selected row (false).
     */
    public void setUserHomePageFragmentVisibleHint(boolean isVisibleToUser, boolean fromVisibleHint) {
        dealUserVisibleHint(isVisibleToUser, fromVisibleHint);
    }

    /**
     * Writes the given follow state into every item whose author id is non-empty, without
     * comparing ids and without notifying the adapter, so rows show the new state only when they
     * are next bound. The scan stops at the first null item.
     */
    public void resetUserFollowState(int hasFocused) {
        for (VideoItem videoItem : mVideoInfoList) {
            if (videoItem == null) {
                return;
            }

            UserActiveInfo userActiveInfo = videoItem.getUserActiveInfo();
            if (userActiveInfo != null) {
                String userId = userActiveInfo.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    // 更新关注状态
                    userActiveInfo.setHasFocused(hasFocused);
                }
            }
        }
    }

    /**
     * Hidden: pauses the shared player, drops its analytics listeners, clears the current player
     * and sends RESET_VIDEO_PLAYER to every row so each shows its thumbnail again. Visible with
     * fromVisibleHint: sets mNeedPlaye and rebinds all rows, which starts the selected one.
     * Visible otherwise: sends START_TO_PLAY to the selected row and rebinds the others without a
     * payload, which resets their views. Becoming visible before the adapter exists does nothing.
     */
    private void dealUserVisibleHint(boolean isVisibleToUser, boolean fromVisibleHint) {
        Log.d(TAG, "dealUserVisibleHint: " + fromVisibleHint);
        if (!isVisibleToUser) {
            mPlayerManager.pause();
            mPlayerManager.removeAllAnalyticsListener();
            mPlayerManager.setCurrentPlayer(null);
            for (int i = 0; i < mVideoInfoList.size(); i++) {
                mAdapter.notifyItemChanged(i, RESET_VIDEO_PLAYER);
            }
        } else {
            if (mAdapter != null) {
                if (fromVisibleHint) {
                    mNeedPlaye = true;
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyItemChanged(mSelectPosition, START_TO_PLAY);
                    for (int i = 0; i < mVideoInfoList.size(); i++) {
                        if (i != mSelectPosition) {
                            mAdapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_community, container, false);
        mPagerSnapRecyclerView = (PagerSnapRecyclerView) view.findViewById(R.id.pager_snap_recycler_view);

        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);

        mWelfareOfficerButton = (ImageView) view.findViewById(R.id.welfareOfficerButton);
        mSearchImgButton = (ImageView) view.findViewById(R.id.searchImg_button);
        mAdVideoLayout = (RelativeLayout) view.findViewById(R.id.adVideoLayout);
        mAdBlankClick = view.findViewById(R.id.adBlankClick);
        mAdTimer = (Button) view.findViewById(R.id.ad_timer);
        mLoading = (MaterialProgress) view.findViewById(R.id.loading);
        return view;
    }

    /**
     * Order matters here: the adapter and listeners must exist before any data arrives, and the ad
     * item is added before the first page is requested so it stays at index 0 with fetched videos
     * appended after it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView();
        initRefreshLayout();
        setViewClickListener();
        // Clears any player left current by an earlier view of this fragment.
        mPlayerManager.setCurrentPlayer(null);

        addAdVideoData();

        getSuggestVideoList(false);

        // Created once per view and reused by delDislikeVideo, which replaces its video id and
        // confirm listener on each call.
        mDislikeDialog = new DislikeDialog(getActivity(), R.style.dialog);

    }

    /**
     * Unregisters the screen-state receiver registered in setViewClickListener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScreenListener != null) {
            mScreenListener.unregister();
        }
    }

    /**
     * 添加广告视频信息，用于显示
     */
    private void addAdVideoData() {
        // Builds a VideoItem from the backed-up ad and appends it; since this runs before the
        // first page request, the ad lands at index 0. The ad's author is also pushed to the
        // user-info listener so the host's header matches the ad from the start. Nothing happens
        // when no ad is stored.
        mVideoADInfo = mDataBackup.getVideoADInfo();
        if (mVideoADInfo == null) {
            return;
        }

        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
        suggestVideoItem.setFilepath(mVideoADInfo.getFilepath());
        suggestVideoItem.setVideoId(mVideoADInfo.getVideoId());

        VideoInfo videoInfo = mVideoADInfo.getVideoInfo();


        VideoItem item = new VideoItem();
        item.setSuggestVideoItem(suggestVideoItem);
        item.setVideoInfo(videoInfo);
        UserInfo userInfo = mVideoADInfo.getUserInfo();
        item.setUserInfo(userInfo);
        item.setInteractionInfo(mVideoADInfo.getVideoActiveInfo());
        item.setUserActiveInfo(mVideoADInfo.getUserActiveInfo());
        item.setVideoWithTopicInfo(mVideoADInfo.getTopicInfo());
        // Publish state is copied only when the ad carries video info; otherwise the item keeps
        // its default value.
        if (videoInfo != null) {
            item.setPubState(videoInfo.getPubState());
        }
        mVideoInfoList.add(item);
        if (mUserInfoListener != null) {
            mUserInfoListener.onUpdateUserInfo(userInfo);
        }

    }

    /**
     * Shows or hides the ad overlay for the selected row. The row is found with getChildAt, which
     * indexes the attached child views rather than adapter positions, so for the ad
     * (mSelectPosition 0) it is the first attached child. If no child or another holder type is
     * found, nothing changes, the overlay included. While the overlay is up, the row's own layout
     * is hidden.
     */
    private void setAdVideoItemVisible(boolean visible) {
        View view = mPagerSnapRecyclerView.getChildAt(mSelectPosition);
        if (view != null) {
            RecyclerView.ViewHolder holder = mPagerSnapRecyclerView.getChildViewHolder(view);
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).videoItemLayout.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
                setAdLayoutVisible(visible);
            }

        }
    }

    /**
     * Toggles the overlay and the search button in opposite directions and tells the host whether
     * its bottom view should show. Closing the overlay also runs share handling and the
     * activity-entrance request.
     */
    private void setAdLayoutVisible(boolean visible) {
        mSearchImgButton.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        mAdVideoLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (mAdVideoPlayListener != null) {
            mAdVideoPlayListener.onBottomView(!visible);
        }
        if (!visible) {
            decodeShareData();
            getActivityEntraceInfo();
        }
    }

    /**
     * Posts ShareUtil.dealShareAction with the current activity to run 100 ms later on mHandler;
     * called from the overlay-close path and from the first page load.
     */
    private void decodeShareData() {
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ShareUtil.dealShareAction(getActivity());
                }
            }, 100);
        }
    }


    /**
     * Forwards results to the comment sheet last opened from a row's comment button; sheets opened
     * from comment link info are not stored there and receive none.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCommentBottomSheetDialog != null) {
            mCommentBottomSheetDialog.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Makes the link row open its content in WebViewActivity under the webUrl key. Empty link
     * content, a fast repeat tap or a missing activity makes the tap do nothing.
     */
    private void linkInfoGoToWebView(VideoViewHolder videoViewHolder, final LinkInfo linkInfo) {
        videoViewHolder.linkInfoWrapperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if (TextUtils.isEmpty(linkInfo.getLinkContent())) {
                    return;
                }
                FragmentActivity parentActivity = getActivity();
                if (parentActivity == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", linkInfo.getLinkContent());
                mAppManager.jumpActivity(parentActivity, WebViewActivity.class, bundle);
            }
        });
    }

    /**
     * Marks the page visible, then on the community page rebinds every row with mNeedPlaye set so
     * the selected row starts. The selected row is also sent RESET_VIDEO_PLAYER, which shows its
     * thumbnail and clears its player view.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        mThisPageIsVisible = true;
        if (mAdapter != null && mIsCommunityPage) {
            mNeedPlaye = true;
            mAdapter.notifyDataSetChanged();
        }
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(mSelectPosition, RESET_VIDEO_PLAYER);
        }
    }

    /**
     * Visibility callback from a pager host; it always takes the full-rebind path and only
     * afterwards records the visibility flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "dealUserVisibleHint = " + isVisibleToUser);
        dealUserVisibleHint(isVisibleToUser, true);

        mThisPageIsVisible = isVisibleToUser;
    }

    /**
     * Returns true, consuming the back press, only while a share sheet has been created and a
     * share download is running.
     */
    @Override
    public boolean onBackPressed() {
        return mShareBottomSheetDialog != null && mIsDownloading;
    }

    /**
     * Pauses without resetting rows, so the selected row keeps its state until onResume rebinds
     * it.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        mThisPageIsVisible = false;
        mPlayerManager.pause();
    }

    /**
     * Starts location updates with the attaching context and keeps only the latest fix, which the
     * distance line under each video reads.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        GaoDeLocation gaoDeLocation = new GaoDeLocation(context);
        gaoDeLocation.setLocationChangedListener(new GaoDeLocation.LocationChangedListener() {
            @Override
            public void onLocationChanged(AMapLocation locationLatLng) {
                mLocation = locationLatLng;
            }
        });
    }

    /**
     * Nothing to prepare here; the first request is issued from onViewCreated.
     */
    @Override
    public void onReadyRequestData() {

    }

    /**
     * Pull-to-refresh entry. It resets the selection and cursor and marks the list for clearing,
     * which happens when the response arrives. The ad is dropped from memory and from DataBackup,
     * so the rebuilt list has no ad row and every check on mVideoADInfo stops matching.
     */
    public void refreshSeggestVideo() {
        mSelectPosition = 0;
        mIsRefreshing = true;
        mLastOrder = "";
        getSuggestVideoList(false);

        // 刷新之后将广告信息设置为空
        mVideoADInfo = null;
        // 清空广告信息
        mDataBackup.setVideoADInfo(mVideoADInfo);
    }

    /**
     * Wires the static controls: the entrance icon, search, the ad overlay and its skip button,
     * plus a screen-off receiver.
     */
    private void setViewClickListener() {
        mWelfareOfficerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // mEntraceInfo stays null until getActivityEntraceInfo receives a valid entrance.
                if (mEntraceInfo == null) {
                    return;
                }

                String forwardUrl = mEntraceInfo.getForwardUrl();
                String activityName = mEntraceInfo.getActivityName();
                ShareUtil.jumpToWelfareOfficerActivity(getActivity(), forwardUrl, activityName);

            }
        });

        mSearchImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                mAppManager.jumpActivity(getActivity(), SearchActivity.class);
            }
        });

        // 为了防止点击事件穿透父view，这里加一个Touch事件
        mAdVideoLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mAdBlankClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // Ad targets are read from shared preferences, not from mVideoADInfo. forwardType
                // 1 opens the topic page for topicId; any other value opens forwardUrl in a web
                // view titled randomAdName, or nothing when the url is empty. The overlay closes
                // either way.
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
                int forwardType = sharedPreferencesUtil.getInt("forwardType");
                String forwardUrl = sharedPreferencesUtil.getString("forwardUrl");
                String randomAdName = sharedPreferencesUtil.getString("randomAdName");
                int topicId = sharedPreferencesUtil.getInt("topicId");

                if (forwardType != 1) {
                    if (!TextUtils.isEmpty(forwardUrl)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("webUrl", forwardUrl);
                        bundle.putString("webTitle", randomAdName);
                        mAppManager.jumpActivity(getActivity(), WebViewActivity.class, bundle);
                    }
                } else {
                    //进入话题页面
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", String.valueOf(topicId));
                    mAppManager.jumpActivity(getActivity(), TopicDetailActivity.class, bundle);
                }
                setAdVideoItemVisible(false);
            }
        });

        // Skip button: closes the ad overlay at once, subject only to the fast-tap guard.
        mAdTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                setAdVideoItemVisible(false);
            }
        });

        //监听锁屏，锁屏时暂停播放
        if (mScreenListener != null) {
            mScreenListener.unregister();
        }
        mScreenListener = new ScreenListener(getContext());
        mScreenListener.register(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
            }

            @Override
            public void onScreenOff() {
                // Screen-off pauses and marks the page invisible; screen-on does not undo this, so
                // playback waits for onResume or a new visibility event.
                mThisPageIsVisible = false;
                mPlayerManager.pause();
            }

            @Override
            public void onUserPresent() {
            }
        });
    }

    /**
     * Refresh reloads from the start; load-more requests the next page with isAutoLoad false, so
     * its rows are scrolled to and auto-played when they arrive.
     */
    private void initRefreshLayout() {

        mRefreshLayout.setFooterTriggerRate(0.5f);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshSeggestVideo();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getSuggestVideoList(false);
            }
        });
    }

    /**
     * Creates the adapter on the shared list and installs the pager's listeners.
     */
    private void initRecyclerView() {
        mAdapter = new ListVideoAdapter(mVideoInfoList);
        mPagerSnapRecyclerView.setAdapter(mAdapter);
        // A recycled row hides its distance line, so the line reappears only after a play-count
        // callback computes it again for the new item.
        mPagerSnapRecyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
                ((VideoViewHolder) holder).distanceTxt.setVisibility(View.GONE);
            }
        });
        // Called when a snap settles. It pushes the settled row's author to the host and, with
        // more than one row, starts that row if the page is visible, rebinds every other row,
        // records the selection and resets the milestone state. When at most two rows follow the
        // settled one and no page request is in flight, the next page is requested: 10 rows
        // settling on index 7 leave 10 - 1 - 7 = 2, which triggers it.
        mPagerSnapRecyclerView.setScrollStateChangedListener(new PagerSnapRecyclerView.onScrollStateChanged() {
            @Override
            public void onIdle(View snapView, int snapPosition) {
                int itemCount = mVideoInfoList.size();
                if (mUserInfoListener != null && !mVideoInfoList.isEmpty()) {
                    VideoItem item = mVideoInfoList.get(snapPosition);
                    if (item != null) {
                        mUserInfoListener.onUpdateUserInfo(item.getUserInfo());
                    }
                }
                // With a single row nothing is started or rebound here; that row relies on
                // bind-time auto-play.
                if (itemCount <= 1) {
                    return;
                }


                RecyclerView.ViewHolder holder = mPagerSnapRecyclerView.getChildViewHolder(snapView);
                if (holder instanceof VideoViewHolder) {
                    VideoViewHolder viewHolder = (VideoViewHolder) holder;
                    viewHolder.music.cancleAni();
                    viewHolder.music2.cancleAni();
                    //页面可见时开始播放当前视频
                    JDYVideoPlayer video = viewHolder.videoPlayer;
                    if (mThisPageIsVisible) {
                        video.startVideo(snapPosition);
                    }
                    video.setPlayBtnEnable(true);
                    Log.d(TAG, "startplayer: ");
                }
                // A rebind without payload runs resetUIView and setVideoInfo on each other row,
                // which clears their player views.
                for (int i = 0; i < mVideoInfoList.size(); i++) {
                    if (snapPosition != i) {
                        mAdapter.notifyItemChanged(i);
                    }
                }
                mSelectPosition = snapPosition;
                mVideoHotState = 0;
                //剩余视频不多时，继续请求数据
                if (mIsLoadFinish && mVideoInfoList.size() - 1 - snapPosition <= 2) {
                    getSuggestVideoList(true);
                }
            }

            @Override
            public void onScrolled(View currentView) {
                // Only the top of the list is handled: when the first visible position is 0, the
                // current row's play button is re-enabled. A negative position means no rows are
                // laid out.
                int position = ((LinearLayoutManager) mPagerSnapRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (position < 0) {
                    return;
                }
                //滚动到顶部时，恢复播放按钮可用
                if (position == 0) {
                    RecyclerView.ViewHolder holder = mPagerSnapRecyclerView.getChildViewHolder(currentView);
                    if (holder instanceof VideoViewHolder) {
                        ((VideoViewHolder) holder).videoPlayer.setPlayBtnEnable(true);
                    }
                }
            }

            @Override
            public void onDragging() {

            }
        });
    }

    /**
     * Binds the media part of a row. Each size keeps its default of 540 x 960 when parsing fails,
     * and a bad width skips the height parse too. Portrait sizes crop to fill and others fit
     * inside: 720 x 1280 crops, 1920 x 1080 is letterboxed. The thumbnail loads at half size (720
     * x 1280 gives 360 x 640), preferring the first frame over the cover.
     */
    private void setVideoInfo(final VideoViewHolder viewHolder, VideoInfo videoInfo, final int pos) {
        int videoWidth = 540;
        int videoHeight = 960;
        try {
            videoWidth = Integer.parseInt(videoInfo.getVideoWidth());
            videoHeight = Integer.parseInt(videoInfo.getVideoHeight());
        } catch (NumberFormatException e) {

        }

        if (videoWidth < videoHeight) {
            viewHolder.videoPlayer.mThumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            viewHolder.videoPlayer.mThumbImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }

        // The previous player view is cleared before the thumbnail shows, so a recycled row shows
        // the thumbnail rather than the frame of the video it held before.
        viewHolder.videoPlayer.clearPlayerView();
        viewHolder.videoPlayer.mThumbImageView.setVisibility(View.VISIBLE);
        if (mContext != null) {
            String videoFirstFrame = videoInfo.getVideoFirstFrame();
            // 取第一帧作为预览视图，如果没有取封面
            String url = TextUtils.isEmpty(videoFirstFrame) ? videoInfo.getVideoCover() : videoFirstFrame;

            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().override(videoWidth / 2, videoHeight / 2).placeholder(R.drawable.defaut_thumb)).load(url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Log.d("CommunityFragment Glide", "onLoadFailed: " + pos);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    Log.d("CommunityFragmentGlide", "onResourceReady: " + pos);
                    return false;
                }
            }).into(viewHolder.videoPlayer.mThumbImageView);
            Glide.with(mContext).setDefaultRequestOptions(
                    new RequestOptions()
                            .error(R.mipmap.praise_default)
                            .placeholder(R.mipmap.praise_default)).load(videoInfo.getAudioIcon()).into(viewHolder.musicCover);
        } else {
            // Default images used when no context is available for Glide.
            viewHolder.videoPlayer.mThumbImageView.setImageDrawable(getResources().getDrawable(R.drawable.defaut_thumb));
            viewHolder.musicCover.setImageResource(R.mipmap.praise_default);
        }

        viewHolder.videoPlayer.setUp(videoInfo.getVideoLink(), pos);
        viewHolder.videoPlayer.setPlayBtnVisibile(View.INVISIBLE);

        // mNeedPlaye is consumed even while a download runs, so in that case auto-play is skipped,
        // not deferred.
        if (mNeedPlaye && mSelectPosition == pos) {
            mNeedPlaye = false;
            if (!mIsDownloading) {
                Log.d(TAG, "info.getVideoLink() = " + videoInfo.getVideoLink());
                viewHolder.videoPlayer.startVideo(pos);
            }
        }

        viewHolder.videoDesc.setText(videoInfo.getVideoTitle());
        viewHolder.musicName.setSelected(true);
        // Music line: artist and title join as artist-title, so A and T give A-T; a title alone is
        // used as is; with no title the line is empty and the music icon hidden, and setUserInfo
        // may then fill in the author's original-sound text.
        String audioTitle = videoInfo.getAudioTitle();
        String musicName = "";
        if (!TextUtils.isEmpty(audioTitle)) {
            String audioArtist = videoInfo.getAudioArtist();

            if (!TextUtils.isEmpty(audioArtist)) {
                musicName = audioArtist + "-" + audioTitle;
            } else {
                musicName = audioTitle;
            }
        }
        boolean isEmptyAudioTitle = TextUtils.isEmpty(musicName);
        viewHolder.musicIcon.setVisibility(isEmptyAudioTitle ? View.GONE : View.VISIBLE);
        viewHolder.musicName.setText(musicName);

        String location = videoInfo.getAddress();
        // An empty address or the placeholder 无 hides the location row and its text.
        if (TextUtils.isEmpty(location) || "无".equals(location)) {
            viewHolder.locationLayout.setVisibility(View.GONE);
            viewHolder.locationDesc.setVisibility(View.GONE);
        } else {
            viewHolder.locationLayout.setVisibility(View.VISIBLE);
            viewHolder.locationDesc.setVisibility(View.VISIBLE);
            viewHolder.locationDesc.setText(location);
        }
        // Distance stays hidden until a play-count callback computes it from the current location.
        viewHolder.distanceTxt.setVisibility(View.GONE);
    }

    private void setVideoWithTopicInfo(VideoViewHolder viewHolder, String videoTitle, List<TopicInfo> topicInfos, ArrayList<AtInfo> atInfo) {
        if (TextUtils.isEmpty(videoTitle)) {
            return;
        }
        setTopicDescription(viewHolder, videoTitle, topicInfos, atInfo);
    }

    /**
     * Builds the description with styled spans. For each topic, only the first occurrence of its
     * title is made clickable and colored; the title is quoted so characters such as # or ? match
     * as plain text, e.g. title go #run now with topic #run styles characters 3 to 7. Tapping
     * opens the topic page only for state 1, otherwise a toast shows.
     */
    private void setTopicDescription(VideoViewHolder viewHolder, String videoTitle, List<TopicInfo> topicInfos, ArrayList<AtInfo> atInfo) {
        if (TextUtils.isEmpty(videoTitle)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(videoTitle);
        if (topicInfos != null && !topicInfos.isEmpty()) {
            for (final TopicInfo topicInfo : topicInfos) {
                if (topicInfo == null) {
                    continue;
                }
                String topicTitle = topicInfo.getTitle();
                if (TextUtils.isEmpty(topicTitle)) {
                    continue;
                }
                // 话题标题按原文匹配
                Pattern pattern = Pattern.compile(Pattern.quote(topicTitle));
                Matcher matcher = pattern.matcher(videoTitle);
                boolean find = matcher.find();
                if (find) {
                    final int start = matcher.start();
                    final int end = matcher.end();

                    ssb.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            if (CaptureAndEditUtil.isFastDoubleClick()) {
                                return;
                            }

                            if (topicInfo == null) {
                                ToastUtil.showToastCenterNoBg(mContext, mContext.getString(R.string.invalid_topic));
                                return;
                            }

                            int state = topicInfo.getState();

                            if (state != 1) {
                                ToastUtil.showToastCenterNoBg(mContext, mContext.getString(R.string.invalid_topic));
                                return;
                            }

                            //进入话题页面
                            Bundle bundle = new Bundle();
                            bundle.putString("topic_id", topicInfo.getTopicId());
                            mAppManager.jumpActivity(getActivity(), TopicDetailActivity.class, bundle);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setUnderlineText(false);
                        }
                    }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFBA00")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        }

        // Mentions carry their own offsets into the title. Empty or reversed ranges are skipped; a
        // tap opens the user's profile when logged in and the login page otherwise.
        if (atInfo != null && !atInfo.isEmpty()) {
            for (AtInfo at : atInfo) {
                if (at == null) {
                    continue;
                }

                int startIndex = at.getStartIndex();
                int endIndex = at.getEndIndex();

                if (endIndex <= startIndex) {
                    continue;
                }

                AtClickableSpan atClickableSpan = new AtClickableSpan(at.getAtUserId(), mContext.getResources().getColor(R.color.atColor), new AtClickableSpan.OnAtClickSpanListener() {
                    @Override
                    public void onAtClickSpan(String userId) {
                        if (TextUtils.isEmpty(userId)) {
                            return;
                        }
                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }

                        if (!mCommonParam.isExistRegisterToken()) {
                            mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                            return;
                        }

                        goAtUserInfo(userId);
                    }
                });
                // A mention is styled only when the start lies within 0..length-1 and the
                // exclusive end within 0..length.
                if (startIndex >= 0 && endIndex >= 0 && endIndex >= startIndex && startIndex <= videoTitle.length() - 1 && endIndex <= videoTitle.length()) {
                    ssb.setSpan(atClickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // LinkMovementMethod is what delivers taps to the clickable spans; the press highlight
        // color comes from colorTranslucent.
        viewHolder.videoDesc.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.videoDesc.setText(ssb);
        viewHolder.videoDesc.setHighlightColor(mContext.getResources().getColor(R.color.colorTranslucent));
    }

    /**
     * Loads the avatar from the user icon host plus the cut icon path and shows the nickname with
     * an @ prefix. If the music line is still empty it becomes the author's name followed by
     * 创作的原声, so the result depends on whether setVideoInfo has already run for the row.
     */
    private void setUserInfo(VideoViewHolder holder, UserInfo userInfo) {

        if (mContext != null) {
            Glide.with(mContext).setDefaultRequestOptions(
                    new RequestOptions()
                            .error(R.mipmap.icon_default)
                            .placeholder(R.mipmap.icon_default)).load(mCommonParam.getUserIconUrlHost() + userInfo.getCutIcon()).into(holder.userHeadPortrait);
        } else {
            holder.userHeadPortrait.setBackgroundResource(R.mipmap.icon_default);
        }
        String nickname = userInfo.getNickName();

        nickname = "@" + nickname;
        holder.nickName.setText(nickname);
        if (holder.musicName.getText().toString().isEmpty()) {
            String audioTitle = userInfo.getNickName() + "创作的原声";
            holder.musicName.setText(audioTitle);
        }
    }

    /**
     * Fetches the mentioned user's profile and opens UserInfoActivity with it; errors, non-success
     * codes and empty data end silently.
     */
    private void goAtUserInfo(String userId) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("userId", userId);
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?",
                new RequestUtils.DataResultCallback<UserInfoResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(UserInfoResult userInfoResult) {
                        if (userInfoResult == null) {
                            return;
                        }

                        if (userInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }

                        UserInfo result = userInfoResult.getResult().getData();
                        if (result == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userInfo", result);
                        AppManager.getInstance().jumpActivity(getActivity(), UserInfoActivity.class, bundle);


                    }
                }, params);
    }

    /**
     * Counters are formatted by Util.formatNumber. The praise icon is the filled one only when
     * ifPraised is exactly 1; any other value, empty included, shows the plain icon.
     */
    private void setVideoInteractionInfo(VideoViewHolder holder, VideoInteractionInfo interactionInfo) {
        if (interactionInfo == null) {
            return;
        }
        holder.zanNum.setText(Util.formatNumber(interactionInfo.getBeenPraised()));
        holder.shareNumber.setText(Util.formatNumber(interactionInfo.getForward()));
        holder.commonNumber.setText(Util.formatNumber(interactionInfo.getComment()));

        String ifPraised = interactionInfo.getIfPraised();
        if (TextUtils.isEmpty(ifPraised)) {
            holder.zanBtn.setImageResource(R.mipmap.home_zan);
        } else {
            if ("1".equals(ifPraised)) {
                holder.zanBtn.setImageResource(R.mipmap.home_yizan);
            } else {
                holder.zanBtn.setImageResource(R.mipmap.home_zan);
            }
        }
    }

    /**
     * Hides the follow button on the logged-in user's own videos. For anyone else it is hidden
     * when hasFocused is 1 and shown for any other value, such as the -1 that focusUser stores
     * after an unfollow.
     */
    private void setUserActiveInfo(VideoViewHolder holder, UserActiveInfo userActiveInfo) {
        if (userActiveInfo == null) {
            return;
        }

        UserInfo userInfo = mCommonData.getUserInfo();
        if (userInfo != null) {
            String strMyUserId = userInfo.getUserId();
            String strFollowUserId = userActiveInfo.getUserId();

            // 如果是自己，隐藏关注按钮
            if (mCommonParam.isExistRegisterToken() && !TextUtils.isEmpty(strMyUserId) && !TextUtils.isEmpty(strFollowUserId) && strMyUserId.equals(strFollowUserId)) {
                holder.fllowBtn.setVisibility(View.INVISIBLE);
                return;
            }
        }

        // 如果不是自己，是否显示关注按钮，由服务端控制
        if (userActiveInfo.getHasFocused() == 1) {
            holder.fllowBtn.setVisibility(View.INVISIBLE);
        } else {
            holder.fllowBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the activity entrance. The icon button becomes visible only for state 1 with both an
     * icon url and a forward url; the info is stored before that check, and the click handler
     * reads it once the button shows. Errors also end the refresh animations through
     * resetUIViewState.
     */
    private void getActivityEntraceInfo() {
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/homepage/v1/AppHomepageAction!getActivityEntraceInfo.do", new RequestUtils.DataResultCallback<ActivityEntraceInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIViewState();
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(ActivityEntraceInfoResult activityEntraceInfoResult) {
                if (activityEntraceInfoResult == null) {
                    return;
                }
                ActivityEntraceInfoResult.Result result = activityEntraceInfoResult.getResult();
                if (result == null) {
                    return;
                }

                int code = activityEntraceInfoResult.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    ToastUtil.showToast(mContext, msg);
                    return;
                }

                ActivityEntraceInfoResult.Result.Data data = result.getData();
                if (data == null) {
                    return;
                }

                mEntraceInfo = data.getActivityEntranceInfo();
                if (mEntraceInfo == null) {
                    return;
                }

                Log.d(TAG, "mEntraceInfo =" + mEntraceInfo.getState() + "," + mEntraceInfo.getIconUrl() + "," + mEntraceInfo.getForwardUrl());
                int state = mEntraceInfo.getState();
                String iconUrl = mEntraceInfo.getIconUrl();
                String forwardUrl = mEntraceInfo.getForwardUrl();

                if (state != 1 || TextUtils.isEmpty(iconUrl) || TextUtils.isEmpty(forwardUrl)) {
                    return;
                }

                mWelfareOfficerButton.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.centerCrop();
                Glide.with(mContext).asBitmap().load(iconUrl).apply(options).into(mWelfareOfficerButton);
            }
        }, null);
    }

    /**
     * Requests a page of suggested videos after the cursor in mLastOrder. isAutoLoad true comes
     * from near-end prefetch and leaves the scroll position alone; false comes from the first
     * load, refresh and load-more and scrolls to the first new row with auto-play requested.
     */
    private void getSuggestVideoList(final boolean isAutoLoad) {
        mIsLoadFinish = false;
        OkHttpClientManager.Param lastOrder = new OkHttpClientManager.Param("lastOrder", mLastOrder);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(lastOrder);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!suggestVideoList.do?",
                new RequestUtils.DataResultCallback<GetSuggestVideoListResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        resetUIViewState();
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(GetSuggestVideoListResult getSuggestVideoListResult) {
                        // The refresh layout is released before any early return below, so it
                        // never stays spinning on a rejected reply.
                        resetUIViewState();

                        // A pending refresh clears the list on any response callback, even one
                        // whose result is then rejected below.
                        if (mIsRefreshing) {
                            mIsRefreshing = false;
                            mVideoInfoList.clear();
                        }

                        if (getSuggestVideoListResult == null) {
                            return;
                        }

                        int code = getSuggestVideoListResult.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }

                        GetSuggestVideoListResult.Result result = getSuggestVideoListResult.getResult();
                        if (result == null) {
                            return;
                        }

                        List<GetSuggestVideoListResult.Result.Data> dataList = result.getData();
                        if (dataList == null || dataList.isEmpty()) {
                            // An empty page means the feed has no more rows; a toast says so and
                            // the cursor is left unchanged.
                            ToastUtil.showToast(mContext, mContext.getString(R.string.no_data_remain));
                            return;
                        }

                        // Decided before appending: a refresh counts as initial because the list
                        // was just cleared, while a list already holding the ad row does not.
                        boolean isInitData = mVideoInfoList.isEmpty();
                        int itemCount = mVideoInfoList.size();

                        // Null entries are skipped; each kept entry becomes a VideoItem with every
                        // part the reply included, so binding fetches only the parts left null.
                        for (GetSuggestVideoListResult.Result.Data data : dataList) {
                            if (data == null) {
                                continue;
                            }

                            SuggestVideoItem item = new SuggestVideoItem();
                            item.setFilepath(data.getFilepath());
                            item.setVideoId(data.getVideoId());

                            VideoItem videoItem = new VideoItem();
                            videoItem.setSuggestVideoItem(item);
                            videoItem.setVideoInfo(data.getVideoInfo());
                            videoItem.setUserInfo(data.getUserInfo());
                            videoItem.setInteractionInfo(data.getVideoActiveInfo());
                            videoItem.setUserActiveInfo(data.getUserActiveInfo());
                            videoItem.setVideoWithTopicInfo(data.getTopicInfo());
                            videoItem.setLinkInfo(data.getLinkInfo());
                            videoItem.setAtInfo(data.getAtInfo());

                            mVideoInfoList.add(videoItem);
                            // The cursor advances with each appended item and ends at the last
                            // video of the page.
                            mLastOrder = String.valueOf(data.getVideoId());
                        }

                        // 如果不是由上拉加载，切正在播放页面时，立即播放视频
                        if (!isAutoLoad) {
                            mNeedPlaye = true;
                            // Scrolls to the first appended row; a single earlier row keeps the
                            // scroll at 0. For example 0 earlier rows gives 0, 1 gives 0 and 8
                            // gives 8.
                            int scrollPosition = itemCount == 1 ? 0 : itemCount;
                            mPagerSnapRecyclerView.scrollToPosition(scrollPosition);
                        }

                        // One-time pre-buffer of index 1 through the shared player manager, done
                        // on the first page that has at least two rows.
                        if (isFirstPreloadVideo) {
                            isFirstPreloadVideo = false;
                            if (mVideoInfoList.size() > 1) {
                                VideoItem videoItem = mVideoInfoList.get(1);
                                VideoInfo videoInfo = videoItem.getVideoInfo();
                                if (videoInfo != null) {
                                    mPlayerManager.setUp(videoInfo.getVideoLink(), 1);
                                }
                            }
                        }

                        // A batch that fills an empty list refreshes the adapter, updates the
                        // user header, runs share handling and fetches the entrance when it is
                        // still missing. Any other batch notifies only its inserted rows.
                        if (isInitData) {
                            VideoItem item = mVideoInfoList.get(0);

                            if (item != null && mUserInfoListener != null) {
                                mUserInfoListener.onUpdateUserInfo(item.getUserInfo());
                            }
                            mAdapter.notifyDataSetChanged();
                            decodeShareData();
                            if (mEntraceInfo == null) {
                                getActivityEntraceInfo();
                            }
                        } else {
                            // Only the appended range is announced, so 8 old rows and 10 new ones
                            // notify positions 8 to 17.
                            mAdapter.notifyItemRangeInserted(itemCount, mVideoInfoList.size() - itemCount);
                        }
                    }
                }, params);
    }

    /**
     * Releases the page-request guard and ends both refresh animations; called from every
     * suggested-video callback and from entrance errors.
     */
    private void resetUIViewState() {
        mIsLoadFinish = true;
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    /**
     * Loads the video JSON for a row whose item has none. The item is updated and the author and
     * follow-state requests start regardless of the row; the media and topic parts are bound only
     * if the row's tag still equals this video id, since the holder may have been rebound
     * meanwhile.
     */
    private void getVideoInfo(final VideoViewHolder viewHolder, final VideoItem item, final int pos, String videoUrl) {
        OkHttpClientManager.getAsyn(videoUrl, new OkHttpClientManager.ResultCallback<VideoInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.d(TAG, "onError: " + e.getMessage());
            }

            @Override
            public void onResponse(VideoInfo videoInfo) {
                if (videoInfo == null) {
                    return;
                }
                Log.d(TAG, "address++++ " + videoInfo.getAddress());
                item.setVideoInfo(videoInfo);
                String userHost = mCommonParam.getUserJsonUrlHost();
                getUserInfo(viewHolder, item, userHost + videoInfo.getUserFilepath());
                ArrayList<String> userIds = new ArrayList<>();
                userIds.add(videoInfo.getUserId());
                getUserActiveInfo(viewHolder, item, mGson.toJson(userIds), mGson.toJson(mUserKeys));
                String videoId = videoInfo.getVideoId();
                String currentVideoId = (String) viewHolder.itemView.getTag();

                if (currentVideoId != null && currentVideoId.equals(videoId)) {
                    setVideoInfo(viewHolder, videoInfo, pos);
                    getVideoWithTopicInfos(viewHolder, item, videoId);
                }
            }
        });
    }

    /**
     * Fetches topics attached to a video and stores them on the item. The description is redrawn
     * only when the row's tag still equals the item's video id; errors show a toast.
     */
    private void getVideoWithTopicInfos(final VideoViewHolder holder, final VideoItem item, String videoId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("videoId", videoId);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/topic/v1/AppTopicAction!getVideoTopicInfo.do", new RequestUtils.DataResultCallback<TopicsInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {

                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(TopicsInfoResult videoWithTopicInfo) {
                if (videoWithTopicInfo == null) {
                    return;
                }
                int code = videoWithTopicInfo.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                TopicsInfoResult.Result result = videoWithTopicInfo.getResult();
                if (result == null) {
                    return;
                }

                List<TopicInfo> data = result.getData();

                item.setVideoWithTopicInfo(data);
                if (!String.valueOf(item.getSuggestVideoItem().getVideoId()).equals(holder.itemView.getTag())) {
                    return;
                }
                VideoInfo videoInfo = item.getVideoInfo();
                String videoTitle = videoInfo != null ? videoInfo.getVideoTitle() : "";
                setVideoWithTopicInfo(holder, videoTitle, item.getVideoWithTopicInfo(), item.getAtInfo());
            }
        }, params);
    }

    /**
     * Fetches heat and tags for a video and hands them to Util.setVideoHotAndTags for the tags
     * view; unlike the other row fetches, it does not compare the row tag.
     */
    private void getVideoHotAndTags(final VideoViewHolder holder, final String videoId) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("videoId", videoId);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!heatAndTags.do",
                new RequestUtils.DataResultCallback<GetVideoHotAndTagsResult>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(GetVideoHotAndTagsResult getVideoHotAndTagsResult) {
                        if (getVideoHotAndTagsResult == null) {
                            return;
                        }
                        int code = getVideoHotAndTagsResult.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }

                        GetVideoHotAndTagsResult.Result result = getVideoHotAndTagsResult.getResult();
                        if (result == null) {
                            return;
                        }

                        HotAndTagsInfo data = result.getData();
                        Util.setVideoHotAndTags(holder.videoTagsTest, data, videoId);
                    }
                }, params);
    }

    /**
     * Fetches the author JSON and stores it on the item; the row's header changes only if the row
     * still shows this video.
     */
    private void getUserInfo(final VideoViewHolder viewHolder, final VideoItem item, String url) {
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfo userInfo) {
                if (userInfo == null) {
                    return;
                }
                item.setUserInfo(userInfo);
                String currentTag = (String) viewHolder.itemView.getTag();
                String currentId = String.valueOf(item.getSuggestVideoItem().getVideoId());
                if (currentTag != null && currentTag.equals(currentId)) {
                    setUserInfo(viewHolder, userInfo);
                }
            }
        });
    }

    /**
     * Fetches counters for one video. Only the first entry of the reply is used, and it is stored
     * and shown only when its video id equals the row's tag; otherwise the item keeps its old
     * counters.
     */
    private void getVideoInteractionInfo(final VideoViewHolder viewHolder, final VideoItem item, String videoIds, String keys) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("videoIds", videoIds);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", keys);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        params.add(param2);

        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!videoActive.do?",
                new RequestUtils.DataResultCallback<UserVideosResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(UserVideosResult userVideosResult) {
                        if (userVideosResult == null) {
                            return;
                        }
                        UserVideosResult.Result result = userVideosResult.getResult();
                        if (result == null) {
                            return;
                        }
                        List<VideoInteractionInfo> userVideoInfoList = result.getData();
                        if (userVideoInfoList == null || userVideoInfoList.isEmpty()) {
                            return;
                        }
                        VideoInteractionInfo interactionInfo = userVideoInfoList.get(0);
                        if (interactionInfo == null) {
                            return;
                        }


                        String currentTag = (String) viewHolder.itemView.getTag();
                        if (currentTag.equals(interactionInfo.getVideoId())) {
                            item.setInteractionInfo(interactionInfo);
                            setVideoInteractionInfo(viewHolder, interactionInfo);
                        }
                    }
                }, params);

    }

    /**
     * Fetches follow state for the video's author, captured as sourceUserId before the request.
     * The item always takes a valid reply; the row changes only if the reply's user is that author
     * and the row still shows this video.
     */
    private void getUserActiveInfo(final VideoViewHolder viewHolder, final VideoItem item, String userIds, String keys) {
        if (item == null || item.getVideoInfo() == null) {
            return;
        }
        final String sourceUserId = item.getVideoInfo().getUserId();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("userIds", userIds);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", keys);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        params.add(param2);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/user/v1/AppUserAction!userActive.do?", new RequestUtils.DataResultCallback<UserActive>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserActive userActive) {
                if (userActive == null) {
                    return;
                }
                int code = userActive.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                UserActive.Result result = userActive.getResult();
                if (result == null) {
                    return;
                }

                List<UserActiveInfo> userActiveInfoList = result.getData();
                if (userActiveInfoList == null || userActiveInfoList.isEmpty()) {
                    return;
                }

                UserActiveInfo activeInfo = userActiveInfoList.get(0);
                if (activeInfo == null) {
                    return;
                }

                String currentActiveId = activeInfo.getUserId();
                if (TextUtils.isEmpty(currentActiveId)) {
                    return;
                }

                // The view is updated only if the reply is for this video's author and the holder
                // still shows this video. The item keeps the reply in both cases.
                if (currentActiveId.equals(sourceUserId) && String.valueOf(item.getSuggestVideoItem().getVideoId()).equals(viewHolder.itemView.getTag())) {
                    setUserActiveInfo(viewHolder, activeInfo);
                }
                item.setUserActiveInfo(activeInfo);
            }
        }, params);
    }

    //点赞/取消
    private void praiseVideo(final VideoInteractionInfo info, final VideoViewHolder holder, String action) {
        // Toggles praise for a video. action comes from getOppositeValue, so 1 asks for praise and
        // -1 removes it. While a request is pending, the loading indicator shows and further calls
        // return at once.
        if (!mIsPraiseVideoFinish) {
            return;
        }
        mIsPraiseVideoFinish = false;
        mLoading.show();
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param videoIdParam = new OkHttpClientManager.Param("videoId", info.getVideoId());
        OkHttpClientManager.Param actionParam = new OkHttpClientManager.Param("action", action);
        params.add(videoIdParam);
        params.add(actionParam);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!praiseVideo.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mIsPraiseVideoFinish = true;
                mLoading.hide();
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult addCommonResult) {
                mLoading.hide();
                mIsPraiseVideoFinish = true;

                if (addCommonResult == null) {
                    return;
                }

                AddCommonResult.Result result = addCommonResult.getResult();
                if (result == null) {
                    return;
                }

                int code = addCommonResult.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    // The system-blacklist code replaces the server message with a local one.
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }

                // On success the home page fragment, if present in this fragment manager, is told
                // to reload user info.
                List<Fragment> fragments = getFragmentManager().getFragments();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HomePageFragment) {
                        // 告诉主界面，当用户点击的时候，需要重新加载用户信息
                        ((HomePageFragment) fragment).setShouldUpdateInfo(true);
                        break;
                    }
                }

                // The stored flag flips before the counter changes. A count of 12 becomes 13 on
                // praise and 11 on removal; an unparsable or negative count is treated as 0, so
                // removal stays at 0 and praise gives 1.
                boolean isPraised = "1".equals(info.getIfPraised());
                info.setIfPraised(getOppositeItemValue(info.getIfPraised()));
                int beenPraised = 0;
                try {
                    beenPraised = Integer.parseInt(info.getBeenPraised());
                } catch (NumberFormatException e) {

                }

                if (beenPraised < 0) {
                    beenPraised = 0;
                }

                if (!isPraised) {
                    holder.zanBtn.setImageResource(R.mipmap.home_yizan);
                    beenPraised += 1;
                    info.setBeenPraised(String.valueOf(beenPraised));
                    holder.zanNum.setText(Util.formatNumber(String.valueOf(beenPraised)));
                } else {
                    beenPraised -= 1;
                    if (beenPraised < 0) {
                        beenPraised = 0;
                    }

                    holder.zanBtn.setImageResource(R.mipmap.home_zan);
                    holder.zanNum.setText(Util.formatNumber(String.valueOf(beenPraised)));
                    info.setBeenPraised(String.valueOf(beenPraised));
                }

            }
        }, params);
    }

    /**
     * Builds the action parameter for praise and follow requests: exactly 1 and null map to -1,
     * anything else maps to 1. For follow, the int hasFocused is turned into a string first, so 1
     * unfollows while 0 or -1 follow.
     */
    private String getOppositeValue(String currentValue) {
        if (currentValue == null) {
            return "-1";
        }

        if ("1".equals(currentValue)) {
            return "-1";
        }

        return "1";
    }

    /**
     * Flips the stored ifPraised value: 1 becomes 0, anything else becomes 1.
     */
    private String getOppositeItemValue(String currentValue) {
        if ("1".equals(currentValue)) {
            return "0";
        }

        return "1";
    }

    //关注/取消关注
    private void focusUser(final UserActiveInfo info, final VideoViewHolder holder, String action) {
        // Follows or unfollows a row's author. On success the returned hasFocused of 1 is stored
        // as 1 and anything else as -1, the button is hidden or shown to match, and the state is
        // then copied to every item by the same author. Both blacklist codes show the local
        // blackout message.
        if (info == null) {
            return;
        }
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param userIdParam = new OkHttpClientManager.Param("userId", info.getUserId());

        OkHttpClientManager.Param actionParam = new OkHttpClientManager.Param("action", action);
        params.add(userIdParam);
        params.add(actionParam);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(FocusUserResult focusUserResult) {
                if (focusUserResult == null) {
                    return;
                }
                FocusUserResult.Result result = focusUserResult.getResult();
                if (result == null) {
                    return;
                }
                int code = focusUserResult.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                FocusUserResult.Result.Data data = result.getData();
                if (data == null) {
                    return;
                }

                boolean hasFocused = "1".equals(data.getHasFocused());
                info.setHasFocused(hasFocused ? 1 : -1);
                holder.fllowBtn.setVisibility(hasFocused ? View.INVISIBLE : View.VISIBLE);

                updateFocusUserState(info);
            }
        }, params);
    }

    /**
     * Copies a follow state to every item whose author id matches, so other videos by the same
     * author agree. A null item ends the scan; items without active info or id are skipped. Other
     * rows then get a full rebind, while the selected row gets only the NOTIFY_FLLOW_USER payload,
     * which leaves its player alone.
     */
    public void updateFocusUserState(UserActiveInfo info) {
        if (info == null) {
            return;
        }
        String userId = info.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        for (VideoItem videoItem : mVideoInfoList) {
            if (videoItem == null) {
                return;
            }

            UserActiveInfo userActiveInfo = videoItem.getUserActiveInfo();
            if (userActiveInfo == null) {
                continue;
            }


            String id = userActiveInfo.getUserId();

            if (TextUtils.isEmpty(id)) {
                continue;
            }

            if (userId.equals(id)) {
                // 更新关注状态
                userActiveInfo.setHasFocused(info.getHasFocused());
            }

        }
        // 同一用户可能出现在多个视频中，先刷新其他视频，再刷新当前视频的关注状态
        for (int i = 0; i < mVideoInfoList.size(); i++) {
            if (mSelectPosition != i) {
                mAdapter.notifyItemChanged(i);
            }
        }

        mAdapter.notifyItemChanged(mSelectPosition, NOTIFY_FLLOW_USER);
    }

    /**
     * Reports a viewing milestone, sent by the progress listener with 20p or 50p; the reply is not
     * used.
     */
    private void scanVideo(String videoId, String threshold) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param videoIdParam = new OkHttpClientManager.Param("videoId", videoId);
        OkHttpClientManager.Param actionParam = new OkHttpClientManager.Param("threshold", threshold);
        params.add(videoIdParam);
        params.add(actionParam);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!scanVideo.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(AddCommonResult addCommonResult) {
                if (addCommonResult == null) {
                    return;
                }
            }
        }, params);
    }

    //删除视频
    private void deleteVideo(String videoId, final int position) {
        // Deletes the video on the server and, on success, removes the row at the position
        // captured at bind time and shows a toast. Parse errors show nothing; other errors show
        // the network message.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param userAresParam = new OkHttpClientManager.Param("videoId", videoId);
        params.add(userAresParam);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!delVideo.do", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!(e instanceof JsonParseException)) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult addCommonResult) {
                if (addCommonResult == null) {
                    return;
                }
                int code = addCommonResult.getCode();
                if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    removeData(position);

                    ToastUtil.showToastCenterNoBg(mContext, "删除成功！");
                }
            }
        }, params);
    }

    // 显示评论弹窗
    private void showCommentDialog(VideoItem item, String topLevelOne, String topLevelTwoParent, String topLevelTwoCommentId, String commentUser, String currentTwoCommentId, final int position) {
        // Opens a comment sheet aimed at one comment, used by comment link info. Unlike the
        // comment button, it is not stored in mCommentBottomSheetDialog; a successful comment
        // refreshes this row's counters.
        if (item == null) {
            return;
        }
        SuggestVideoItem suggestVideoItem = item.getSuggestVideoItem();
        if (suggestVideoItem == null) {
            return;
        }
        CommentBottomSheetDialogFragment commentBottomSheetDialog = new CommentBottomSheetDialogFragment();
        commentBottomSheetDialog.setmVideoId(String.valueOf(suggestVideoItem.getVideoId()));
        commentBottomSheetDialog.setTopLevelOneCommentId(topLevelOne);
        commentBottomSheetDialog.setTopLevelTwoParentCommentId(topLevelTwoParent);
        commentBottomSheetDialog.setTopLevelTwoCommentId(topLevelTwoCommentId);
        commentBottomSheetDialog.setCommentUser(commentUser);
        commentBottomSheetDialog.setCurCommentId(currentTwoCommentId);
        commentBottomSheetDialog.setCommonSuccessListener(new CommentBottomSheetDialogFragment.CommonSuccessListener() {
            @Override
            public void onCommonSuccess() {
                mAdapter.notifyItemChanged(position, REFRESH_COMMON_NUM);
            }

            @Override
            public void onHide() {

            }
        });
        commentBottomSheetDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Removes one row and, if rows remain, moves the selection to the same index or to the new
     * last row and rebinds it with auto-play requested. With five rows, removing index 4 selects
     * 3, while removing index 2 selects the row that moved into index 2. Out-of-range positions
     * are ignored.
     */
    public void removeData(int position) {
        if ((position < 0) || (position > mVideoInfoList.size() - 1)) {
            return;
        }
        mVideoInfoList.remove(position);
        mAdapter.notifyItemRemoved(position);
        // When the last remaining row is removed, the method returns before any selection
        // change.
        if (mVideoInfoList.isEmpty()) {
            return;
        }
        int newPosition = position > mVideoInfoList.size() - 1 ? position - 1 : position;

        mNeedPlaye = true;

        mSelectPosition = newPosition;
        mAdapter.notifyItemChanged(mSelectPosition);
    }

    // 分享或转发
    private void updateForwardData(final VideoViewHolder holder, final VideoItem item) {
        // Records the forward on the server, then acts on the target: 1, 2 and 3 go to download or
        // share, 4 opens the in-app contact picker with the item, 5 asks the share sheet to run
        // its app-share action. A system-blacklist reply stops here; any other successful reply
        // adds one to the forward count, whatever the target.
        String videoId = String.valueOf(item.getSuggestVideoItem().getVideoId());
        ShareUtil.forwardVideo(mContext, videoId, String.valueOf(mShareTo), new ShareUtil.OnForwardVideoListener() {
            @Override
            public void onSuccess(int code) {
                if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                    return;
                }
                if (mShareTo == 3 || mShareTo == 1 || mShareTo == 2) {
                    forwardAndJumpPage(holder, item);
                } else if (mShareTo == 4) {
                    //应用内
                    FragmentActivity parentActivity = getActivity();
                    if (parentActivity == null) {
                        return;
                    }
                    // 分享广告视频时，videoLink替换为本地保存的广告视频链接
                    VideoItem forwardItem;
                    // For the ad row a separate item is forwarded, whose video info is a clone
                    // carrying the ad link saved in preferences, so the shown item is left
                    // untouched; if cloning returns null the original video info goes out
                    // unchanged.
                    if (mVideoADInfo != null && mSelectPosition == 0) {
                        forwardItem = new VideoItem();
                        forwardItem.setSuggestVideoItem(item.getSuggestVideoItem());
                        // 用一个新的videoInfo隔离
                        VideoInfo clonedInfo = item.getVideoInfo();
                        if (clonedInfo != null) {
                            VideoInfo copyInfo = clonedInfo.cloneVideoInfo();
                            if (copyInfo != null) {
                                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getActivity().getApplicationContext());
                                String adVideoLink = sharedPreferencesUtil.getString("adVideoLink");
                                copyInfo.setVideoLink(adVideoLink);
                            }
                            forwardItem.setVideoInfo(copyInfo != null ? copyInfo : clonedInfo);
                        }

                        forwardItem.setUserInfo(item.getUserInfo());
                        forwardItem.setInteractionInfo(item.getInteractionInfo());
                        forwardItem.setUserActiveInfo(item.getUserActiveInfo());
                        forwardItem.setVideoWithTopicInfo(item.getVideoWithTopicInfo());
                    } else {
                        forwardItem = item;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("video_item", forwardItem);
                    mAppManager.jumpActivity(parentActivity, SearchContactsActivity.class, bundle);
                } else if (mShareTo == 5) {
                    if (mShareBottomSheetDialog != null) {
                        mShareBottomSheetDialog.ecodeAppShareAction();
                    }
                }

                setForwardNumber(holder, item);

            }

            @Override
            public void onError() {

            }
        });
    }

    private void delDislikeVideo(VideoItem videoItem) {
        // Removes the selected row once the user confirms a dislike. The dialog is shared, so its
        // video id and listener are replaced on every call.
        mDislikeDialog.setVideoId(videoItem.getVideoInfo().getVideoId());//设置videoID
        mDislikeDialog.setOnConfrimListener(new DislikeDialog.onConfrimListener() {
            @Override
            public void onConfrim() {
                // The selection moves back only when it fell past the end: three rows with index 2
                // selected leave two rows and select 1. The full rebind that follows resets every
                // row.
                mVideoInfoList.remove(mSelectPosition);
                mAdapter.notifyItemRemoved(mSelectPosition);
                if (mSelectPosition > 0 && mSelectPosition > mVideoInfoList.size() - 1) {
                    mSelectPosition--;
                }
                mAdapter.notifyDataSetChanged();

                Handler handler = new Handler();
                // After 500 ms the selected row's holder is looked up by adapter position and
                // started as a snap would start it, and more rows are requested when at most two
                // remain after it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int totalCount = mVideoInfoList.size();
                        if (mUserInfoListener != null && !mVideoInfoList.isEmpty()) {
                            VideoItem item = mVideoInfoList.get(mSelectPosition);
                            if (item != null) {
                                mUserInfoListener.onUpdateUserInfo(item.getUserInfo());
                            }
                        }

                        if (totalCount <= 1) {
                            return;
                        }

                        RecyclerView.ViewHolder holder = mPagerSnapRecyclerView.findViewHolderForAdapterPosition(mSelectPosition);
                        if (holder instanceof VideoViewHolder) {
                            VideoViewHolder viewHolder = (VideoViewHolder) holder;
                            viewHolder.music.cancleAni();
                            viewHolder.music2.cancleAni();
                            //页面可见时开始播放当前视频
                            JDYVideoPlayer video = viewHolder.videoPlayer;
                            if (video != null) {
                                if (mThisPageIsVisible) {
                                    video.startVideo(mSelectPosition);
                                }
                                video.setPlayBtnEnable(true);
                            }
                        }

                        mVideoHotState = 0;
                        if (mVideoInfoList.size() - 1 - mSelectPosition <= 2) {
                            getSuggestVideoList(true);
                        }
                    }
                }, 500);

            }
        });

        mDislikeDialog.show();
    }

    /**
     * 转发成功后，转发数加一
     *
     * @param holder
     */
    private void setForwardNumber(VideoViewHolder holder, VideoItem item) {
        // Adds one to the forward counter on the item and on the row; an unparsable count starts
        // from 0, so it becomes 1.
        VideoInteractionInfo info = item.getInteractionInfo();
        if (info == null) {
            return;
        }
        int forwardNum = 0;
        try {
            forwardNum = Integer.parseInt(info.getForward());
        } catch (NumberFormatException e) {

        }
        forwardNum += 1;
        info.setForward(String.valueOf(forwardNum));
        holder.shareNumber.setText(Util.formatNumber(info.getForward()));
    }

    // 微信、微博、双人模式或保存   检查本地是否存在未下载，没有的话先下载
    private void forwardAndJumpPage(VideoViewHolder holder, VideoItem videoItem) {
        // 检查是否下载成功
        VideoInfo videoInfo = videoItem.getVideoInfo();
        // Finds a local file to share. The video link is first tried as a local path, then the
        // share download path derived from it; if neither exists, playback pauses and a download
        // starts whose callbacks finish the share. With a local file, targets 1 to 3 show the
        // share tip and 6 opens dual capture with that path; other targets do nothing.
        if (videoInfo == null) {
            return;
        }
        String videoUrl = videoInfo.getVideoLink();
        String filePath = PathUtils.getShareDownloadVideoPath(videoUrl);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        File url = new File(videoUrl);
        File file = new File(filePath);
        String dualFilePath = "";
        boolean existUrlPath = url.exists();
        boolean existFilePath = file.exists();
        if (!existUrlPath && !existFilePath) {
            // 如果本地不存在缓存或下载视频，首先暂停
            holder.videoPlayer.pausePlay();
            // 说明未下载，需要先下载
            mIsDownloading = true;

            downloadVideo(videoItem);
            return;
        }

        // 执行到这里，说明视频在本地存在
        if (existUrlPath) {
            dualFilePath = videoUrl;
        } else if (existFilePath) {
            dualFilePath = filePath;
        }

        switch (mShareTo) {
            case 1:// 唤起微信
            case 2:// 唤起微博
            case 3:
                showTipDialog();
                break;
            case 6:// 唤起双人模式
                FragmentActivity parentActivity = getActivity();
                if (parentActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("dual_video_path", dualFilePath);
                    mAppManager.jumpActivity(parentActivity, DualCaptureActivity.class, bundle);
                }
                break;
        }
    }

    // 分享视频
    private void showTipDialog() {
        // Shows the share tip; its button calls the ShareUtil opener chosen by mShareTo, and
        // targets 1 and 3 use the same one.
        ShareUtil.showTipDialog(getActivity(), mShareTo, new ShareTipDialog.OnBtnClickListener() {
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
                }
            }

            @Override
            public void onCloseBtnClicked() {

            }
        });
    }

    /*
     *  下载视频，完成后分享或进入双人模式
     */
    private void downloadVideo(VideoItem videoItem) {
        // Downloads the video to the share path under a progress popup; callbacks are posted to
        // mHandler before they touch views. For targets 1 to 3 the download fills half the ring,
        // so 80 percent shows as 40, and success moves on to watermarking; for 6 the ring follows
        // the download directly and success opens dual capture. Failure or no network clears the
        // flag, closes the popup and shows a toast.
        final CustomPopWindow popWindow = ShareUtil.showPopWindow(getActivity(), mShareTo);
        if (popWindow == null) {
            return;
        }

        final RoundProgress roundProgress = (RoundProgress) popWindow.getRoundProgress();

        String videoUrl = videoItem.getVideoInfo().getVideoLink();
        final String destUrl = PathUtils.getShareDownloadVideoPath(videoUrl);
        if (destUrl == null) {
            return;
        }

        final VideoItem finalVideoItem = videoItem;
        HttpAssetsDownload.shareInstance(mContext).downloadAssets(videoUrl, destUrl, new HttpAssetsDownload.DownloadListener() {
            @Override
            public void onProgress(final int progress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        switch (mShareTo) {
                            case 1:// 唤起微信
                            case 2:// 唤起微博
                            case 3:// 下载只占进度的一半，另一半用于添加水印
                                roundProgress.setProgress(progress / 2);
                                break;
                            case 6:// 唤起双人模式
                                roundProgress.setProgress(progress);
                                break;
                        }
                    }
                });

            }

            @Override
            public void onSuccess(boolean success, final String filepath) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 下载完毕
                        mIsDownloading = false;
                        switch (mShareTo) {
                            case 1:// 唤起微信
                            case 2:// 唤起微博
                            case 3:
                                addWatermarkForVideo(popWindow, roundProgress, finalVideoItem.getUserInfo(), filepath);
                                break;
                            case 6:// 唤起双人模式
                                FragmentActivity parentActivity = getActivity();
                                if (parentActivity != null) {
                                    popWindow.dissmiss();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("dual_video_path", filepath);
                                    mAppManager.jumpActivity(parentActivity, DualCaptureActivity.class, bundle);
                                }
                                break;
                        }
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 下载失败
                        mIsDownloading = false;
                        popWindow.dissmiss();
                        ToastUtil.showToast(mContext, mContext.getString(R.string.downloadFailed));
                    }
                });
            }

            @Override
            public void onNetAvailable(boolean isAvailable) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 网络无网络
                        mIsDownloading = false;
                        popWindow.dissmiss();
                        ToastUtil.showToast(mContext, mContext.getString(R.string.hasNoNetwork));
                    }
                });
            }
        });
    }

    /**
     * Adds the author watermark to the downloaded file, showing compile progress on the same ring.
     * On finish the popup closes, the output is scanned into the media store 100 ms later and the
     * share tip shows; failure or completion only closes the popup.
     */
    private void addWatermarkForVideo(final CustomPopWindow popWindow, final RoundProgress progressBar, UserInfo userInfo, String filepath) {
        ShareUtil.addWatermarkForVideo(filepath, userInfo, new AddWaterMark.CompileListener() {
            @Override
            public void onCompileProgress(int progress) {
                progressBar.setProgress(progress);
            }

            @Override
            public void onCompileFinished(final String destPath) {
                //重置
                popWindow.dissmiss();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaScannerUtil.scanFile(destPath, "video/mp4");
                    }
                }, 100);
                // 分享视频弹窗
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
     * Views of one feed row. itemView's tag carries the bound video id, which the request
     * callbacks compare before touching the row.
     */
    private static class VideoViewHolder extends BaseRecyclerViewHolder {
        //视频视图
        public JDYVideoPlayer videoPlayer;

        public RelativeLayout videoItemLayout;

        //用户昵称
        public TextView nickName;
        //视频描述
        public TextView videoDesc;
        //音乐名
        public TextView musicName;
        //音乐图标
        public ImageView musicIcon;
        //关注按钮
        public Button fllowBtn;
        //点赞按钮
        public ImageView zanBtn;
        //点赞数量
        public TextView zanNum;
        //用户的头像
        public CircleImageView userHeadPortrait;
        //音乐封面
        public CircleImageView musicCover;
        //评论布局
        public LinearLayout commonLayout;
        //分享布局
        public LinearLayout shareLayout;
        //赞布局
        public LinearLayout zanLayout;
        //分享数量
        public TextView shareNumber;
        //评论数量
        public TextView commonNumber;
        public HeartConstraintLayout hotHeartLayout;

        public Music music;
        public Music2 music2;
        public LinearLayout locationLayout;
        public TextView distanceTxt;
        public TextView locationDesc;
        //热度记录
        private TextView videoTagsTest;
        private LinearLayout linkInfoWrapperLayout;
        private ImageView linkInfoTypeIconView;
        private TextView linkInfoTitleView;
        private ImageView linkInfoGoView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            videoPlayer = (JDYVideoPlayer) itemView.findViewById(R.id.video_player);
            videoItemLayout = (RelativeLayout) itemView.findViewById(R.id.videoItemLayout);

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
            shareLayout = (LinearLayout) itemView.findViewById(R.id.share_layout);
            zanLayout = (LinearLayout) itemView.findViewById(R.id.zan_layout);

            zanBtn = (ImageView) itemView.findViewById(R.id.home_zan_btn);

            hotHeartLayout = (HeartConstraintLayout) itemView.findViewById(R.id.hot_heart_layout);
            music = (Music) itemView.findViewById(R.id.music);
            music2 = (Music2) itemView.findViewById(R.id.music2);

            locationLayout = (LinearLayout) itemView.findViewById(R.id.location_layout);
            distanceTxt = (TextView) itemView.findViewById(R.id.distance);
            locationDesc = (TextView) itemView.findViewById(R.id.location_desc);

            videoTagsTest = (TextView) itemView.findViewById(R.id.videoTagsTest);
            linkInfoWrapperLayout = (LinearLayout) itemView.findViewById(R.id.link_info_wrapper_layout);
            linkInfoTypeIconView = (ImageView) itemView.findViewById(R.id.link_info_type_icon_view);
            linkInfoTitleView = (TextView) itemView.findViewById(R.id.link_info_title_view);
            linkInfoGoView = (ImageView) itemView.findViewById(R.id.link_info_go_view);

        }

        /**
         * Collapses or expands the link row by setting the height in its current layout params,
         * which must be RelativeLayout params, to 0 or WRAP_CONTENT; views that are not
         * LinearLayout are left alone.
         */
        public static void ifShowLinkInfoView(View targetView, boolean showLinkInfoView) {
            if (targetView instanceof LinearLayout) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
                if (showLinkInfoView) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    params.height = 0;
                }
            }
        }
    }

    /**
     * Adapter for the feed: the three-argument onHolder does a full bind, and the payload overload
     * handles partial updates.
     */
    class ListVideoAdapter extends BaseRecyclerViewAdapter<VideoItem, VideoViewHolder> {


        public ListVideoAdapter(List<VideoItem> videoItemList) {
            super(videoItemList);
        }

        @Override
        public VideoViewHolder onCreateHolder(ViewGroup container, int viewType) {
            return new VideoViewHolder(getViewByRes(R.layout.community_pagersnap_recyclerview_item, container));
        }

        /**
         * Full bind. resetUIView clears what the previous item left, then the tag is set to this
         * video id so late replies for the old item are ignored. Each part is shown from the item
         * when present, otherwise fetched. All listeners are replaced, and they capture this
         * position, which later inserts or removes do not change.
         */
        @Override
        public void onHolder(final VideoViewHolder viewHolder, final VideoItem item, final int position) {
            resetUIView(viewHolder);
            Log.d(TAG, "onHolder: " + position);
            if (item == null) {
                return;
            }

            // When the player asks about mobile data, a dialog either allows it through DataBackup
            // and starts this row unless it is already playing, or pauses and shows the play
            // button.
            viewHolder.videoPlayer.set4GTipListener(new JDYVideoPlayer.Show4GTipListener() {
                @Override
                public void onShow4GTip() {
                    IosTipsDialog.DialogBuilder builder = new IosTipsDialog.DialogBuilder(getActivity());
                    builder.addListener(new IosTipsDialog.OnButtonClickListener() {
                        @Override
                        public void onContinueClick() {
                            mDataBackup.setCanUse4G(true);
                            JDYVideoPlayer video = viewHolder.videoPlayer;
                            if (video == null) {
                                return;
                            }
                            if (video.isPlaying()) {
                                return;
                            }
                            video.startVideo(position);
                        }

                        @Override
                        public void onPauseClick() {
                            JDYVideoPlayer video = viewHolder.videoPlayer;
                            if (video == null) {
                                return;
                            }
                            video.setPlayBtnEnable(true);
                            video.pausePlay();
                            video.setPlayBtnVisibile(View.VISIBLE);
                        }
                    }).create();
                }
            });

            final String videoId = String.valueOf(item.getSuggestVideoItem().getVideoId());
            viewHolder.itemView.setTag(videoId);
            String host = mCommonParam.getVideoJsonUrlHost();
            SuggestVideoItem suggestVideoItem = item.getSuggestVideoItem();
            VideoInfo info = item.getVideoInfo();

            // Without video info only the video JSON is fetched here; its callback continues with
            // media, topics, author and follow state.
            if (info == null) {
                getVideoInfo(viewHolder, item, position, host + suggestVideoItem.getFilepath());
            } else {
                setVideoInfo(viewHolder, info, position);
                if (item.getVideoWithTopicInfo() == null) {
                    getVideoWithTopicInfos(viewHolder, item, videoId);
                } else {
                    setVideoWithTopicInfo(viewHolder, info.getVideoTitle(), item.getVideoWithTopicInfo(), item.getAtInfo());
                }
            }

            // 设置广告视频
            if (mVideoADInfo != null && mSelectPosition == 0 && mIsAdVideoFirstPlay) {
                mIsAdVideoFirstPlay = false;
                viewHolder.videoItemLayout.setVisibility(View.INVISIBLE);
                setAdLayoutVisible(true);
            }


            // The author is fetched here only when video info is known, because its path comes
            // from that info; otherwise getVideoInfo requests it later.
            if (item.getUserInfo() != null) {
                setUserInfo(viewHolder, item.getUserInfo());
            } else {
                if (info != null) {
                    String userHost = mCommonParam.getUserJsonUrlHost();
                    getUserInfo(viewHolder, item, userHost + info.getUserFilepath());
                }
            }

            // Counters are requested for a one-element id list, for example [42] for video 42.
            if (item.getInteractionInfo() == null) {
                ArrayList<Integer> videoIds = new ArrayList<>();
                videoIds.add(item.getSuggestVideoItem().getVideoId());
                getVideoInteractionInfo(viewHolder, item, mGson.toJson(videoIds), mGson.toJson(mVideoKeys));
            } else {
                setVideoInteractionInfo(viewHolder, item.getInteractionInfo());
            }

            if (item.getUserActiveInfo() == null) {
                if (info != null) {
                    ArrayList<String> userIds = new ArrayList<>();
                    userIds.add(info.getUserId());
                    getUserActiveInfo(viewHolder, item, mGson.toJson(userIds), mGson.toJson(mUserKeys));
                }
            } else {
                setUserActiveInfo(viewHolder, item.getUserActiveInfo());
            }

            viewHolder.videoPlayer.setPlayerEventListener(new JDYVideoPlayer.PlayerEventListener() {
                @Override
                public void onStateReady() {
                    Log.d(TAG, "onStateReady: ");
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // On a state change while playing, the music cover starts a linear full turn
                    // every 4000 ms that repeats without end, and both note animations start;
                    // resetUIView stops them on the next bind.
                    if (viewHolder.videoPlayer.isPlaying()) {
                        //开始动画
                        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        LinearInterpolator linearInterpolator = new LinearInterpolator();
                        rotateAnimation.setInterpolator(linearInterpolator);
                        rotateAnimation.setDuration(4000);
                        rotateAnimation.setRepeatCount(Animation.INFINITE);
                        viewHolder.musicCover.startAnimation(rotateAnimation);
                        viewHolder.music.startAni();
                        viewHolder.music2.startAni();
                    }
                }

                @Override
                public void onPlayerError(AnalyticsListener.EventTime eventTime, ExoPlaybackException error) {

                }

                @Override
                public void onRenderedFirstFrame() {

                }

                @Override
                public void onStateBuffering() {

                }
            });

            viewHolder.fllowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Logged-in users toggle follow from the current state, so hasFocused 1 sends
                    // -1 and 0 or -1 sends 1; logged-out users go to login.
                    if (mCommonParam.isExistRegisterToken()) {
                        UserActiveInfo userActiveInfo = item.getUserActiveInfo();
                        if (userActiveInfo == null) {
                            return;
                        }

                        focusUser(item.getUserActiveInfo(), viewHolder, getOppositeValue(String.valueOf(userActiveInfo.getHasFocused())));
                    } else {
                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }
                        mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                    }
                }
            });

            //赞
            viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Praise toggles through getOppositeValue, so ifPraised 1 sends -1 and 0 sends
                    // 1; a missing counter object makes the tap do nothing.
                    if (mCommonParam.isExistRegisterToken()) {
                        if (item == null) {
                            return;
                        }

                        VideoInteractionInfo info = item.getInteractionInfo();
                        if (info == null) {
                            return;
                        }

                        praiseVideo(info, viewHolder, getOppositeValue(info.getIfPraised()));
                    } else {
                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }
                        mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                    }
                }
            });

            //评论
            viewHolder.commonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    // The sheet is kept in mCommentBottomSheetDialog so onActivityResult can reach
                    // it; both a new comment and closing the sheet refetch this row's counters.
                    VideoInfo info = item.getVideoInfo();
                    if (info == null) {
                        return;
                    }

                    mCommentBottomSheetDialog = new CommentBottomSheetDialogFragment();
                    mCommentBottomSheetDialog.setmVideoId(info.getVideoId());
                    mCommentBottomSheetDialog.setCommonSuccessListener(new CommentBottomSheetDialogFragment.CommonSuccessListener() {
                        @Override
                        public void onCommonSuccess() {
                            mAdapter.notifyItemChanged(position, REFRESH_COMMON_NUM);
                        }

                        @Override
                        public void onHide() {
                            mAdapter.notifyItemChanged(position, REFRESH_COMMON_NUM);
                        }
                    });
                    mCommentBottomSheetDialog.show(getFragmentManager(), "dialog");
                }
            });

            //分享
            viewHolder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing is blocked while a video is being compiled for upload. Logged-in
                    // users get the share sheet, created once and refilled with this row's data;
                    // its listener is set after show and replaced on every open.
                    if (mDataBackup.isCompilingForUpload()) {
                        ToastUtil.showToast(mContext, R.string.upload_video_tips);
                        return;
                    }
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (mCommonParam.isExistRegisterToken()) {

                        if (item.getUserInfo() == null) {
                            return;
                        }

                        if (mShareBottomSheetDialog == null) {
                            mShareBottomSheetDialog = new ShareBottomSheetDialogFragment();
                        }
                        mShareBottomSheetDialog.setShareType(ShareBottomSheetDialogFragment.SHARE_TYPE_VIDEO);
                        mShareBottomSheetDialog.setUser(item.getUserInfo().getUserId());
                        String videoId = String.valueOf(item.getSuggestVideoItem().getVideoId());
                        mShareBottomSheetDialog.setTargetId(videoId);
                        mShareBottomSheetDialog.setShareId(videoId);
                        VideoInfo videoInfo = item.getVideoInfo();
                        if (videoInfo != null) {
                            mShareBottomSheetDialog.setShareName(videoInfo.getVideoTitle());
                        }
                        mShareBottomSheetDialog.show(getFragmentManager(), "dialog");

                        mShareBottomSheetDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
                            @Override
                            public void onJumpTo(int shareTo) {
                                // On API 23 and later, missing storage permission is requested and
                                // the chosen target is dropped, so the user must pick it again
                                // after granting.
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 256);
                                        return;
                                    }
                                }
                                mShareTo = shareTo;
                                // Targets 1 to 5 first record the forward on the server. 6
                                // requires the upload state to be done, reports heat for dual
                                // capture and then prepares the file. 9 opens the dislike dialog.
                                if (mShareTo == 4
                                        || mShareTo == 3
                                        || mShareTo == 1
                                        || mShareTo == 2
                                        || mShareTo == 5) {
                                    updateForwardData(viewHolder, item);
                                } else if (mShareTo == 6) {
                                    if (mDataBackup.isUploadDone()) {
                                        // 这里需要添加增加热值

                                        int videoId = item.getSuggestVideoItem().getVideoId();
                                        Util.getAddHotValueByDualCapture(String.valueOf(videoId));

                                        forwardAndJumpPage(viewHolder, item);
                                    } else {
                                        ToastUtil.showToast(mContext, mContext.getString(R.string.upload_video_remain));
                                    }

                                } else if (mShareTo == 9) {
                                    delDislikeVideo(item);
                                }
                            }

                            @Override
                            public void onDeleteVideo() {
                                // Deletion asks for confirmation in a small dialog and deletes
                                // using this row's bound position.
                                IosDialog.DialogBuilder builder = new IosDialog.DialogBuilder(getActivity());
                                builder.setText("确认删除吗？")
                                        .setDialogSize(Util.dip2px(mContext, 189), Util.dip2px(mContext, 117))
                                        .addListener(new IosDialog.OnButtonClickListener() {
                                            @Override
                                            public void onAsureClick() {
                                                String videoId = String.valueOf(item.getSuggestVideoItem().getVideoId());
                                                deleteVideo(videoId, position);
                                            }

                                            @Override
                                            public void onCancelClick() {
                                            }
                                        }).create();
                            }
                        });

                    } else {
                        mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                    }
                }
            });


            //设置图像
            viewHolder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Tapping the viewer's own avatar does nothing. Otherwise the host receives
                    // the author and a type of 2 when logged in or 1 when not, and handles
                    // navigation itself.
                    UserInfo currentUser = mCommonData.getUserInfo();
                    UserInfo user = item.getUserInfo();
                    if (currentUser != null && user != null) {
                        String currentUserId = currentUser.getUserId();
                        String userId = user.getUserId();
                        if (!TextUtils.isEmpty(userId) && userId.equals(currentUserId)) {
                            return;
                        }
                    }

                    int type = mCommonParam.isExistRegisterToken() ? 2 : 1;

                    if (mUserInfoListener != null) {
                        mUserInfoListener.onUpdateUserInfo(user);
                        mUserInfoListener.onJumpToPersonInfoPage(type);
                    }
                }
            });

            // Tapping the music name behaves exactly like tapping the music cover.
            viewHolder.musicName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.musicCover.callOnClick();
                }
            });

            viewHolder.musicCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    VideoInfo videoInfo = item.getVideoInfo();
                    if (videoInfo == null) {
                        return;
                    }
                    // Audio publish state -1 or 2 shows the deleted-audio toast instead of opening
                    // the music page.
                    int audioPubState = videoInfo.getAudioPubState();
                    if (audioPubState == -1 || audioPubState == 2) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.search_audio_delete));
                        return;
                    }

                    //音乐详情页面
                    Bundle bundle = new Bundle();
                    bundle.putString("audioId", videoInfo.getAudioId());
                    mAppManager.jumpActivity(getActivity(), MusicDetailActivity.class, bundle);

                }
            });

            //点赞
            viewHolder.hotHeartLayout.setOnDoubleClickListener(new DoubleClickListener() {
                @Override
                public void onDoubleClick(View v) {
                    if (item == null) {
                        return;
                    }

                    VideoInteractionInfo info = item.getInteractionInfo();
                    if (info == null) {
                        return;
                    }
                    // Double tap only adds praise: it runs when logged in and ifPraised is exactly
                    // 0, so an already praised video is never un-praised this way.
                    if (mCommonParam.isExistRegisterToken() && "0".equals(info.getIfPraised())) {
                        praiseVideo(info, viewHolder, getOppositeValue(info.getIfPraised()));
                    }
                }
            });

            viewHolder.hotHeartLayout.setOnSimpleClickListener(new SimpleClickListener() {
                @Override
                public void onSimpleClick(View v) {
                    // 1--dragging 2---settling    0--idle_reset
                    if (mPagerSnapRecyclerView.getScrollState() == 0) {
                        // Single taps toggle playback only while the pager is idle, so a tap
                        // during a swipe or settle does nothing.
                        JDYVideoPlayer video = viewHolder.videoPlayer;
                        video.changePlayState();
                    }
                }
            });

            viewHolder.distanceTxt.setVisibility(View.GONE);
            viewHolder.videoPlayer.setPlayCountListener(new JDYVideoPlayer.PlayCountListener() {
                @Override
                public void onPlayerCount(int playCount) {
                    Log.d(TAG, "onPlayerCount: " + playCount + ",mVideoHotState:" + mVideoHotState);
                    // The ad overlay closes after the first loop when the ad's recorded position
                    // never reached AD_VIDEO_DURATION.
                    if (mAdVideoDuration < AD_VIDEO_DURATION && playCount == 1
                            && mAdVideoLayout.getVisibility() == View.VISIBLE) {
                        setAdVideoItemVisible(false);
                    }

                    if (playCount > 0) {
                        mVideoHotState = 0;
                    }
                    // Distance is computed on the first count, or on a later one while it is not
                    // showing; && binds tighter than ||. It is the straight-line distance between
                    // the video's coordinates and the latest fix, taken as an absolute value and
                    // formatted by Util.converToKm.
                    if (playCount == 1 || playCount > 1 && viewHolder.distanceTxt.getVisibility() != View.VISIBLE) {
                        VideoInfo info = item.getVideoInfo();
                        if (info == null) {
                            return;
                        }
                        String address = info.getAddress();
                        if (TextUtils.isEmpty(address) || "无".equals(address)) {
                            // 无法定位时，这里不设置
                            return;
                        }

                        if (mLocation != null) {
                            float distance = CoordinateConverter.calculateLineDistance(new DPoint(info.getLatitude(), info.getLongitude()), new DPoint(mLocation.getLatitude(), mLocation.getLongitude()));
                            viewHolder.distanceTxt.setText("距离您当前位置" + Util.converToKm(Math.abs(distance)));
                            viewHolder.distanceTxt.setVisibility(View.VISIBLE);
                        }
                    }

                }

                @Override
                public void onPlayProgress(long currentPosition, long totalDuration, int percent) {
                    // While the ad is the selected row its position is recorded; the overlay
                    // closes once that position and the total duration both reach
                    // AD_VIDEO_DURATION.
                    if (mVideoADInfo != null && mSelectPosition == 0) {
                        mAdVideoDuration = currentPosition;
                    }
                    if (mAdVideoDuration >= AD_VIDEO_DURATION && totalDuration >= AD_VIDEO_DURATION &&
                            mAdVideoLayout.getVisibility() == View.VISIBLE) {
                        setAdVideoItemVisible(false);
                    }
                    VideoInfo videoInfo = item.getVideoInfo();
                    if (videoInfo == null) {
                        return;
                    }
                    String videoId = videoInfo.getVideoId();
                    // Milestones fire once each and in order: at 20 percent 20p is sent and the
                    // state becomes 20, then at 50 percent 50p is sent and it becomes 50. A jump
                    // straight to 60 percent sends only 20p on that callback and 50p on the next.
                    if (mVideoHotState == 0 && percent >= 20) {
                        mVideoHotState = 20;
                        scanVideo(videoId, "20p");
                    } else if (mVideoHotState == 20 && percent >= 50) {
                        mVideoHotState = 50;
                        scanVideo(videoId, "50p");
                    }
                }
            });

            // Link info, when present, expands the link row and styles it by type: ad and
            // commodity open the link in a web view, comment opens the comment sheet at that
            // comment, and topic opens the topic page. Other types leave the row expanded without
            // restyling.
            final LinkInfo linkInfo = item.getLinkInfo();

            if (linkInfo == null) {
                VideoViewHolder.ifShowLinkInfoView(viewHolder.linkInfoWrapperLayout, false);
            } else {
                VideoViewHolder.ifShowLinkInfoView(viewHolder.linkInfoWrapperLayout, true);

                String linkType = linkInfo.getLinkType();

                switch (linkType) {
                    case "ad":
                        // ad广告（跳转广告链接）
                        // comment评论（跳转到一级或二级评论页面）
                        // commodity商品（跳转商品链接）
                        // topic话题（进入话题详情）
                        viewHolder.linkInfoTypeIconView.setImageResource(R.mipmap.community_linkinfo_ad_icon);
                        viewHolder.linkInfoTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                        viewHolder.linkInfoGoView.setImageResource(R.mipmap.community_linkinfo_go_white);
                        viewHolder.linkInfoTitleView.setText(linkInfo.getLinkTitle());
                        linkInfoGoToWebView(viewHolder, linkInfo);
                        break;
                    case "comment":
                        viewHolder.linkInfoTypeIconView.setImageResource(R.mipmap.community_linkinfo_comment_icon);
                        viewHolder.linkInfoTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                        viewHolder.linkInfoGoView.setImageResource(R.mipmap.community_linkinfo_go_white);
                        viewHolder.linkInfoTitleView.setText(linkInfo.getLinkTitle());
                        viewHolder.linkInfoWrapperLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CaptureAndEditUtil.isFastDoubleClick()) {
                                    return;
                                }
                                // 如果视频被删除则不允许评论
                                int pubState = item.getPubState();
                                if (pubState == Constants.video_pubState) {
                                    return;
                                }

                                LinkInfo.CommentInfo commentInfo = linkInfo.getCommentInfo();
                                if (commentInfo != null) {
                                    // For level 1 the second-level id passed is empty; any other
                                    // level passes the comment's own id. Missing parent ids become
                                    // empty strings.
                                    int commentLevel = Integer.parseInt(commentInfo.getCommentLevel());
                                    String topLevelTwoCommentId = commentLevel == 1 ? "" : commentInfo.getCommentId();
                                    // 一级评论id topLevelOneCommentId <= firstParentCommentId
                                    String topLevelOneCommentId = TextUtils.isEmpty(commentInfo.getFirstParentCommentId()) ? "" : commentInfo.getFirstParentCommentId();
                                    // 二级评论父评论ID
                                    String topLevelTwoParentCommentId = TextUtils.isEmpty(commentInfo.getParentCommentId()) ? "" : commentInfo.getParentCommentId();
                                    showCommentDialog(item, topLevelOneCommentId, topLevelTwoParentCommentId, topLevelTwoCommentId, "", commentInfo.getCommentId(), position);
                                }
                            }
                        });
                        break;
                    case "commodity":
                        viewHolder.linkInfoTypeIconView.setImageResource(R.mipmap.community_linkinfo_commodity_icon);
                        viewHolder.linkInfoTitleView.setTextColor(Color.parseColor("#FFD955"));
                        viewHolder.linkInfoGoView.setImageResource(R.mipmap.community_linkinfo_go_yellow);
                        viewHolder.linkInfoTitleView.setText(linkInfo.getLinkTitle());
                        linkInfoGoToWebView(viewHolder, linkInfo);
                        break;
                    case "topic":
                        viewHolder.linkInfoTypeIconView.setImageResource(R.mipmap.community_linkinfo_topic_icon);
                        viewHolder.linkInfoTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                        viewHolder.linkInfoGoView.setImageResource(R.mipmap.community_linkinfo_go_white);
                        viewHolder.linkInfoTitleView.setText(linkInfo.getLinkTitle());
                        viewHolder.linkInfoWrapperLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (CaptureAndEditUtil.isFastDoubleClick()) {
                                    return;
                                }
                                if (TextUtils.isEmpty(linkInfo.getLinkContent())) {
                                    return;
                                }
                                FragmentActivity parentActivity = getActivity();
                                if (parentActivity == null) {
                                    return;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("topic_id", linkInfo.getLinkContent());
                                mAppManager.jumpActivity(parentActivity, TopicDetailActivity.class, bundle);
                            }
                        });
                        break;
                }
            }
        }

        /**
         * Partial bind. With no payloads it falls back to the full bind; otherwise each payload is
         * read as an Integer code and handled in order, so several codes queued for the same row
         * all run.
         */
        @Override
        public void onHolder(@NonNull VideoViewHolder viewHolder, VideoItem item, int position, @NonNull List<Object> payloads) {
            Log.d(TAG, "onHolder: " + position);
            if (payloads.isEmpty()) {
                onHolder(viewHolder, item, position);
            } else {
                for (int type : (List<Integer>) (List) payloads) {
                    if (type == START_TO_PLAY) {
                        if (item.getVideoInfo() != null) {
                            // The player is re-pointed at the item's link before starting, since
                            // the row may have been bound before playback was requested.
                            viewHolder.videoPlayer.setUp(item.getVideoInfo().getVideoLink(), position);
                        }
                        viewHolder.videoPlayer.startVideo(position);
                    } else if (type == RESET_VIDEO_PLAYER) {
                        viewHolder.videoPlayer.mThumbImageView.setVisibility(View.VISIBLE);
                        viewHolder.videoPlayer.clearPlayerView();
                    } else if (type == REFRESH_COMMON_NUM) {
                        //评论数量
                        ArrayList<Integer> videoIds = new ArrayList<>();
                        // Refetches all counters; the reply updates the row only if its tag still
                        // matches.
                        videoIds.add(item.getSuggestVideoItem().getVideoId());
                        getVideoInteractionInfo(viewHolder, item, mGson.toJson(videoIds), mGson.toJson(mVideoKeys));
                    } else if (type == NOTIFY_FLLOW_USER) {
                        setUserActiveInfo(viewHolder, item.getUserActiveInfo());
                    }
                }
            }
        }

        /**
         * Returns a recycled row to its empty state: default images, empty texts, zero counters,
         * follow button visible, location and link rows hidden and animations stopped. The default
         * thumbnail set here is replaced when setVideoInfo loads the real one.
         */
        private void resetUIView(VideoViewHolder holder) {
            if (holder == null) {
                return;
            }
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
            holder.music.cancleAni();
            holder.music2.cancleAni();
            holder.musicCover.clearAnimation();
            VideoViewHolder.ifShowLinkInfoView(holder.linkInfoWrapperLayout, false);
        }
    }

    /**
     * Host callbacks: onUpdateUserInfo receives the author of the row in focus, or of the ad when
     * it is added, and onJumpToPersonInfoPage receives 2 when logged in and 1 otherwise.
     */
    public interface OnUpdateUserInfoListener {
        void onJumpToPersonInfoPage(int type);

        void onUpdateUserInfo(UserInfo userInfo);
    }

    /**
     * Tells the host whether its bottom view should show; it receives false while the ad overlay
     * is up and true once it closes.
     */
    public interface OnAdVideoPlayListener {
        void onBottomView(boolean isVisible);
    }
}
