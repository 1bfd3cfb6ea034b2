/*
 * The 关注 tab of the home screen: the videos of the users one follows (FollowAdapter, one page of
 * ten at a time from FollowPresenter), playing the video that is most in view, with likes,
 * comments, sharing (forward, save with watermark, duet, send to a friend, share code) and
 * deleting one's own video. It is also where a new video gets published (startUploadVideo): the
 * edited timeline is compiled, the video, its cover and first frame are uploaded to cloud storage,
 * and the video is registered (setVideoInfo); a bar over the list shows the cover and the progress
 * (compile 0..100, upload 100..200).
 */
package com.cn.ralvazo.jdy.Fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.AutoLoginResult;
import com.cn.ralvazo.jdy.Bean.CommentImageInfo;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.ParentCommonBean;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.UploadCloudInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Bean.VideoUploadInfo;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.cn.ralvazo.jdy.Fragment.view.FollowView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.TopicVideoFullScreenActivity;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.adapter.FollowAdapter;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.DualCaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.activity.SearchContactsActivity;
import com.cn.ralvazo.jdy.fragmentbackhandler.FragmentBackHandler;
import com.cn.ralvazo.jdy.input.InputDialog;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.FollowPresenter;
import com.cn.ralvazo.jdy.event.EventType;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.videoplayer.JDYVideoPlayer;
import com.cn.ralvazo.jdy.videoplayer.VideoPlayerManager;
import com.cn.ralvazo.jdy.view.UploadVideoView;
import com.cn.ralvazo.jdy.widget.CustomPopWindow;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.manager.AppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class HomeFollowFragment extends BaseMvpFragment<FollowPresenter> implements FollowView, FragmentBackHandler {
    /**
     * Request code for the full-screen player opened in onFullScreenPlayVideo; its result comes
     * back under this number.
     */
    private static final int FULL_SCREEN_REQUEST_CODE = 100;
    /** The three files of an upload, by their FollowPresenter type. */
    private static final String[] UPLOAD_TYPES = {FollowPresenter.KEY_UPLOAD_TYPE_VIDEO,
            FollowPresenter.KEY_UPLOAD_TYPE_COVER, FollowPresenter.KEY_UPLOAD_TYPE_FIRST_FRAME};

    /**
     * The rows shown by the list, handed to mAdapter in initData; a refresh clears it before
     * appending, a load-more appends, and removeVideo takes single rows out, each followed by a
     * notify call on the adapter.
     */
    private final List<VideoWithTopicInfo> mVideoList = new ArrayList<>();
    private final AppManager mAppManager = AppManager.getInstance();
    private final VideoPlayerManager mPlayerManager = VideoPlayerManager.instance();
    private final DataBackup mDataBackup = DataBackup.getInstance();
    private FollowAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mNoNetworkLayout;
    private TextView mEmptyTip;
    private MaterialProgress mLoading;
    private UploadVideoView mUploadView;
    private ShareBottomSheetDialogFragment mShareSheet;

    /**
     * True from loadData until finishLoading, so a second list request is dropped while one is in
     * flight.
     */
    private boolean mIsLoading;
    /**
     * Set when the pending request is a refresh, so onFollowListSuccess replaces the rows instead
     * of appending to them.
     */
    private boolean mIsRefreshing;
    /**
     * Gate for likes: cleared when a like is sent and set from updateZanState, so taps made while
     * a request runs are ignored.
     */
    private boolean mPraiseFinish = true;
    /**
     * True while the presenter downloads a video for sharing; onBackPressed returns it, so back is
     * held until the download ends.
     */
    private boolean mIsDownloading;
    /**
     * The target chosen on the share sheet, kept for the later steps: forward, the popup style,
     * afterDownload and the watermark call.
     */
    private int mShareTo;
    /**
     * Progress popup of the current share download; its RoundProgress shows the download in the
     * first half and the watermark step after it.
     */
    private CustomPopWindow mDownloadPop;
    /**
     * Set when startUploadVideo runs before the views exist; initData then clears it and starts
     * the upload.
     */
    private boolean mPendingUpload;

    /** The upload in progress: local files, cloud places and finished parts, by type. */
    private final Map<String, String> mUploadFiles = new HashMap<>();
    private final Map<String, String> mUploadedStorage = new HashMap<>();
    private VideoUploadInfo mUploadInfo;

    public static HomeFollowFragment create() {
        return new HomeFollowFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_topic_main;
    }

    @Override
    public void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecyclerView = view.findViewById(R.id.video_topic_list);
        mNoNetworkLayout = view.findViewById(R.id.no_network_tip_layout);
        mEmptyTip = view.findViewById(R.id.has_no_topic);
        mLoading = view.findViewById(R.id.loading);
        Button retry = view.findViewById(R.id.retry_connect_network_btn);
        // Retry hides the offline tip and itself, then asks for the first page again;
        // onFollowListError shows it only when a failed load leaves the list empty.
        retry.setOnClickListener(v -> {
            mNoNetworkLayout.setVisibility(View.GONE);
            v.setVisibility(View.GONE);
            loadData(false);
        });
        retry.setVisibility(View.GONE);
        mNoNetworkLayout.setVisibility(View.GONE);
        mLoading.hide();
        // The upload bar is built in code and inserted at child index 0 of the root view, so it
        // sits above the list; the cast requires the layout root to be a ViewGroup.
        mUploadView = new UploadVideoView(view.getContext());
        mUploadView.setVisibility(View.GONE);
        ((ViewGroup) view).addView(mUploadView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void initData() {
        mEmptyTip.setText("还没有关注的人发布视频");
        mAdapter = new FollowAdapter(getContext(), getActivity());
        // Adapter and fragment read the same rows, so every change to mVideoList below is followed
        // by a notify call.
        mAdapter.setVideoWithTopicInfos(mVideoList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(Util.dip2px(getContext(), 8), true));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Picking the most visible video also switches playback when scrolling
                    // settles, and the returned index drives the prefetch check. Example: ten rows
                    // with index 8 leave 10 - 8 = 2, so the next page is requested.
                    int index = findPositionToPlay();
                    // Prefetch when two or fewer videos remain below the playing one.
                    if (mVideoList.size() - index <= 2) {
                        loadData(true);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The playing video pauses once it has left the screen entirely.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(mAdapter.getSelectPos());
                if (holder instanceof FollowAdapter.FollowViewHolder) {
                    JDYVideoPlayer player = ((FollowAdapter.FollowViewHolder) holder).getVideoPlayer();
                    if (player != null && !player.getLocalVisibleRect(new Rect())) {
                        player.pause();
                    }
                }
            }
        });
        // A pull-to-refresh pauses every player first, since the rows they play from are about to
        // be replaced.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mPlayerManager.allPlayerPause();
            loadData(false);
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> loadData(true));
        mAdapter.setOnItemClickListener(new ItemClickListener());
        showEmptyTipIfNeeded();
        // An upload that was asked for before the views existed starts here, now that mUploadView
        // and the presenter are ready.
        if (mPendingUpload) {
            mPendingUpload = false;
            startUploadVideo();
        }
    }

    @Override
    public void onLazyLoad() {
        // Loads only for a signed-in user with an empty list, so returning to a filled tab keeps
        // its rows and scroll position.
        if (LoginManager.getInstance().checkLogin() && mVideoList.isEmpty()) {
            mLoading.show();
            loadData(false);
        }
    }

    @Override
    public void resumeInitData() {
        if (!mVideoList.isEmpty() && mAdapter != null) {
            // Rebinds only the selected row, with payload 0, and with autoplay allowed again,
            // instead of redrawing the whole list.
            mAdapter.setNeedPlay(true);
            mAdapter.notifyItemChanged(mAdapter.getSelectPos(), 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback through the shared player manager.
        mPlayerManager.pause();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            mPlayerManager.pause();
        } else if (isResumed()) {
            // A visitor's first look loaded nothing: the list loads once he has signed in.
            onLazyLoad();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back waits while a video for sharing is being downloaded.
        return mIsDownloading;
    }

    private void loadData(boolean loadMore) {
        // Both spinners are finished even when the request is skipped, so a pull gesture never
        // keeps spinning; a refresh pulled during a load-more is dropped, not queued.
        if (mIsLoading || !LoginManager.getInstance().checkLogin()) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
            return;
        }
        mIsLoading = true;
        mIsRefreshing = !loadMore;
        mPresenter.getFollowList(loadMore);
    }

    /**
     * Both list callbacks call this first, so any reply, good or bad, reopens loadData and stops
     * every spinner.
     */
    private void finishLoading() {
        mIsLoading = false;
        mLoading.hide();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
    }

    private void showEmptyTipIfNeeded() {
        mEmptyTip.setVisibility(mVideoList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Logout: the followed videos go away.
     */
    public void clearData() {
        // Pauses before clearing so no player keeps running on a row that is gone.
        mPlayerManager.pause();
        mVideoList.clear();
        // Before initData there is no adapter; the list is still cleared, and initData shows the
        // empty tip later.
        if (mAdapter != null) {
            mAdapter.setSelectPos(0);
            mAdapter.notifyDataSetChanged();
            showEmptyTipIfNeeded();
        }
    }

    /**
     * Makes the video most in view (the first one fully shown, else the largest part shown) the
     * playing one.
     */
    private int findPositionToPlay() {
        // Without a layout manager nothing can be measured, and position 0 is used.
        LinearLayoutManager lm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (lm == null) {
            return 0;
        }
        int first = lm.findFirstVisibleItemPosition();
        int last = lm.findLastVisibleItemPosition();
        int index = Math.max(first, 0);
        int maxArea = 0;
        // The i-th attached child is taken as adapter position first + i; when first is -1 (no
        // visible rows) the loop is skipped and index stays 0.
        for (int i = 0; first >= 0 && i <= last - first; i++) {
            View child = mRecyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = child == null ? null : mRecyclerView.getChildViewHolder(child);
            if (!(holder instanceof FollowAdapter.FollowViewHolder)) {
                continue;
            }
            JDYVideoPlayer player = ((FollowAdapter.FollowViewHolder) holder).getVideoPlayer();
            Rect rect = new Rect();
            if (player == null || !player.getLocalVisibleRect(rect)) {
                continue;
            }
            // A player whose visible rectangle runs from its top to its full height is wholly on
            // screen and wins at once.
            if (rect.top == 0 && rect.bottom == player.getHeight()) {
                index = first + i;
                break;
            }
            // Otherwise the largest visible area wins. Example: with first = 3, child 0 showing
            // 1080x300 and child 1 showing 1080x700, both only partly, the result is 3 + 1 = 4.
            int area = rect.width() * rect.height();
            if (area > maxArea) {
                maxArea = area;
                index = first + i;
            }
        }
        // The visible range is stored on the adapter before any rebind below.
        mAdapter.setFirstPos(first);
        mAdapter.setLastPos(last);
        // Rows are rebound only when the selection changes, and then only the visible ones, with
        // payload 0, so each of them sees the new selection without a full redraw.
        if (mAdapter.getSelectPos() != index) {
            mAdapter.setSelectPos(index);
            for (int i = Math.max(first, 0); i <= last && i < mVideoList.size(); i++) {
                mAdapter.notifyItemChanged(i, 0);
            }
        }
        return index;
    }

    //------------------FollowView------------------

    @Override
    public void onFollowListSuccess(List<VideoWithTopicInfo> infoList, int size) {
        finishLoading();
        mNoNetworkLayout.setVisibility(View.GONE);
        // A refresh replaces the rows: it empties the list, restarts the selection at row 0, and
        // allows autoplay only when the tab is visible and not hidden.
        if (mIsRefreshing) {
            mIsRefreshing = false;
            mVideoList.clear();
            mAdapter.setSelectPos(0);
            mAdapter.setNeedPlay(getUserVisibleHint() && !isHidden());
        }
        // A null page adds nothing but still ends the load and updates the empty tip.
        if (infoList != null) {
            mVideoList.addAll(infoList);
        }
        mAdapter.notifyDataSetChanged();
        showEmptyTipIfNeeded();
    }

    @Override
    public void onFollowListError(int code) {
        finishLoading();
        mIsRefreshing = false;
        // When rows are already shown a failure keeps them; the offline tip and the retry button
        // appear only over an empty list.
        if (mVideoList.isEmpty()) {
            mNoNetworkLayout.setVisibility(View.VISIBLE);
            View retry = getView() == null ? null : getView().findViewById(R.id.retry_connect_network_btn);
            if (retry != null) {
                retry.setVisibility(View.VISIBLE);
            }
        }
        // Players pause whether or not rows remain.
        mPlayerManager.allPlayerPause();
    }

    @Override
    public void upDateCommonList(List<ParentCommonBean> beans, String videoId) {
        // The video id is looked up through the adapter; an unknown id or a null list leaves every
        // row as it is.
        int index = mAdapter.getItemIndex(videoId);
        if (index < 0 || beans == null) {
            return;
        }
        VideoWithTopicInfo info = mVideoList.get(index);
        info.setComments(beans);
        // The row builds its comment adapter again from the new list.
        info.setCommonSnapShotAdapter(null);
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void updateZanState(boolean isZan) {
        // The presenter's report decides whether the next tap on a like is accepted; see
        // onZanLayoutClick.
        mPraiseFinish = isZan;
    }

    @Override
    public void getUserInfoView(UserInfo userInfo) {
        FragmentActivity activity = getActivity();
        // A detached fragment or a missing user opens nothing.
        if (activity == null || userInfo == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        mAppManager.jumpActivity(activity, UserInfoActivity.class, bundle);
    }

    @Override
    public void onVideoDownloadState(UserInfo userInfo, String path, int code, int progress) {
        // The popup may already be gone, so progress updates are skipped when there is none.
        RoundProgress roundProgress = mDownloadPop == null ? null : (RoundProgress) mDownloadPop.getRoundProgress();
        switch (code) {
            case 336:
                // Downloading is the first half of the bar; the watermark is the second.
                if (roundProgress != null) {
                    // Example: a download report of 60 draws 30 on the bar.
                    roundProgress.setProgress(progress / 2);
                }
                break;
            // This code releases back and goes on with the downloaded path to the duet screen or
            // the watermark step.
            case 352:
                mIsDownloading = false;
                afterDownload(userInfo, path);
                break;
            // Both codes release back, close the popup and end the share with a toast: 384 shows
            // the no-network text and 368 the download-failed text.
            case 384:
            case 368:
                mIsDownloading = false;
                if (mDownloadPop != null) {
                    mDownloadPop.dissmiss();
                }
                ToastUtil.showToast(getContext(), code == 384 ? getString(R.string.desc_no_net) : "视频下载失败");
                break;
            default:
                break;
        }
    }

    private void afterDownload(UserInfo userInfo, String path) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Target 6 hands the raw downloaded file to DualCaptureActivity and closes the popup;
        // every other target goes on to the watermark step, which keeps using the popup for its
        // progress.
        if (mShareTo == 6) {
            if (mDownloadPop != null) {
                mDownloadPop.dissmiss();
            }
            Bundle bundle = new Bundle();
            bundle.putString("dual_video_path", path);
            mAppManager.jumpActivity(activity, DualCaptureActivity.class, bundle);
        } else if (mDownloadPop != null) {
            mPresenter.addWatermarkForVideo(activity, mDownloadPop, (RoundProgress) mDownloadPop.getRoundProgress(),
                    userInfo, path, mShareTo);
        }
    }

    //------------------publishing------------------

    /**
     * Publishes the video edited last (TimelineData): compile, upload, register.
     */
    public void startUploadVideo() {
        if (mUploadView == null || mPresenter == null || getContext() == null) {
            // The tab has not been shown yet: it publishes as soon as its view exists.
            mPendingUpload = true;
            return;
        }
        // Only one upload runs at a time; a call while mDataBackup reports uploading does nothing.
        if (mDataBackup.isUploading()) {
            return;
        }
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        TimelineData timelineData = TimelineData.instance();
        NvsTimeline timeline = timelineData.getM_compileTimeline();
        // When no compiled timeline is held, TimelineData rebuilds one; if that also fails, the
        // check below ends with a toast.
        if (timeline == null && timelineData.rebuildTimeline()) {
            timeline = timelineData.getM_compileTimeline();
        }
        final String compilePath = PathUtils.getCompileVideoPath();
        if (streamingContext == null || timeline == null || compilePath == null) {
            ToastUtil.showToast(getContext(), "视频生成失败");
            return;
        }
        // The flags are set only after every precondition has passed, so a failed start leaves no
        // upload marked; compilingForUpload also makes onShareLayoutClick refuse to share.
        mDataBackup.setUploading(true);
        mDataBackup.setCompilingForUpload(true);
        mUploadView.setVisibility(View.VISIBLE);
        mUploadView.setUploadCover(timelineData.getM_coverPath());
        mUploadView.setCompileProgress(0);
        mUploadView.setUploadTipText("视频合成中…");
        // The callback is registered on the shared NvsStreamingContext, so each outcome clears it
        // again rather than leaving it attached for later compiles.
        streamingContext.setCompileCallback(new NvsStreamingContext.CompileCallback() {
            @Override
            public void onCompileProgress(NvsTimeline nvsTimeline, int progress) {
                mUploadView.setCompileProgress(progress);
                mUploadView.setUploadTipText("视频合成中 " + progress + "%");
            }

            @Override
            public void onCompileFinished(NvsTimeline nvsTimeline) {
                NvsStreamingContext.getInstance().setCompileCallback(null);
                mDataBackup.setCompilingForUpload(false);
                // The compiled path is recorded on TimelineData before the three files are
                // uploaded.
                timelineData.setM_compileFilePath(compilePath);
                uploadFiles(compilePath, timelineData);
            }

            @Override
            public void onCompileFailed(NvsTimeline nvsTimeline) {
                NvsStreamingContext.getInstance().setCompileCallback(null);
                mDataBackup.setCompilingForUpload(false);
                uploadFinished(false, "视频合成失败");
            }
        });
        // The custom height is set on the context before compileTimeline is called.
        streamingContext.setCustomCompileVideoHeight(timelineData.getM_compileHeight());
        // A false return means the compile never started, so no callback will fire and the cleanup
        // that onCompileFailed would do has to happen here.
        if (!streamingContext.compileTimeline(timeline, 0, timeline.getDuration(), compilePath, 256, 2, 0)) {
            streamingContext.setCompileCallback(null);
            mDataBackup.setCompilingForUpload(false);
            uploadFinished(false, "视频合成失败");
        }
    }

    private void uploadFiles(String videoPath, TimelineData timelineData) {
        // Each upload starts from empty maps and a fresh VideoUploadInfo, so nothing from an
        // earlier attempt is mixed in.
        mUploadFiles.clear();
        mUploadedStorage.clear();
        mUploadInfo = new VideoUploadInfo();
        mUploadFiles.put(FollowPresenter.KEY_UPLOAD_TYPE_VIDEO, videoPath);
        // Example: an empty cover with first frame f.jpg uploads f.jpg as both cover and first
        // frame; when both are empty the loop below fails at once.
        String cover = timelineData.getM_coverPath();
        String firstFrame = timelineData.getVideoFirstFramePath();
        // Without a cover of its own the video's first frame is its cover, and the other way round.
        mUploadFiles.put(FollowPresenter.KEY_UPLOAD_TYPE_COVER, TextUtils.isEmpty(cover) ? firstFrame : cover);
        mUploadFiles.put(FollowPresenter.KEY_UPLOAD_TYPE_FIRST_FRAME, TextUtils.isEmpty(firstFrame) ? cover : firstFrame);
        mUploadView.setUploadTipText("视频上传中…");
        // One cloud-info request goes out per type, three in all; a missing or empty path stops
        // the loop and ends the upload, and replies for types already requested then find
        // mUploadInfo cleared.
        for (String type : UPLOAD_TYPES) {
            String path = mUploadFiles.get(type);
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                uploadFinished(false, "找不到要上传的文件");
                return;
            }
            mPresenter.uploadCloudInfo(getContext(), type, extensionOf(path));
        }
    }

    private static String extensionOf(String path) {
        // Example: "/a/b.mp4" gives "mp4"; a path with no dot gives an empty extension.
        int dot = path.lastIndexOf('.');
        return dot < 0 ? "" : path.substring(dot + 1);
    }

    @Override
    public void onCloudInfoSuccess(String type, UploadCloudInfo info) {
        // A reply arriving after the upload ended finds mUploadInfo null and goes to
        // uploadFinished, which then returns at once.
        if (mUploadInfo == null || info == null || info.getResult() == null || info.getResult().getData() == null) {
            uploadFinished(false, "获取上传地址失败");
            return;
        }
        UploadCloudInfo.Result.Data data = info.getResult().getData();
        // The file is served at the storage base and its path joined by a slash.
        String url = data.getCloudStorageUrl() + "/" + data.getFilePath();
        // Any type other than video or cover is stored as the first frame. Example of the URL
        // above: base B and file path v/1.mp4 give B/v/1.mp4.
        if (FollowPresenter.KEY_UPLOAD_TYPE_VIDEO.equals(type)) {
            mUploadInfo.setAliPath(data.getFilePath());
            mUploadInfo.setVideoUrl(url);
        } else if (FollowPresenter.KEY_UPLOAD_TYPE_COVER.equals(type)) {
            mUploadInfo.setAliCoverPath(data.getFilePath());
            mUploadInfo.setCoverUrl(url);
        } else {
            mUploadInfo.setAliFirstFramePath(data.getFilePath());
            mUploadInfo.setFirstFrameUrl(url);
        }
        // The local file of the same type is sent to the place just received; nothing here orders
        // the three types, so each goes on as soon as its own reply arrives.
        mPresenter.uploadFile(getContext(), type, mUploadFiles.get(type), data);
    }

    @Override
    public void onCloudInfoError(String code, String msg) {
        uploadFinished(false, msg);
    }

    @Override
    public void onCloudUploadProgress(String path, int progress) {
        // The video is the large file; its upload fills the second half of the bar.
        if (FollowPresenter.KEY_UPLOAD_TYPE_VIDEO.equals(path)) {
            // Example: 40% of the video upload puts the bar at 140 of 200, after the compile's
            // 100; reports for other types move neither the bar nor the text.
            mUploadView.setCompileProgress(100 + progress);
            mUploadView.setUploadTipText("视频上传中 " + progress + "%");
        }
    }

    @Override
    public void onCloudUploadSuccess(String workId, String key) {
        if (mUploadInfo == null) {
            return;
        }
        // Finished parts are keyed by workId, so a repeated report for the same id does not raise
        // the count; registering starts when three entries are stored and is given the value kept
        // under the video type.
        mUploadedStorage.put(workId, key);
        if (mUploadedStorage.size() == UPLOAD_TYPES.length) {
            mUploadView.setUploadTipText("视频发布中…");
            mPresenter.registerUploadInfo(NvsStreamingContext.getInstance(), TimelineData.instance(), mUploadInfo,
                    mUploadedStorage.get(FollowPresenter.KEY_UPLOAD_TYPE_VIDEO));
        }
    }

    @Override
    public void onCloudUploadError(String workId, String key) {
        uploadFinished(false, key);
    }

    @Override
    public void onRegisterUploadSccuess(AutoLoginResult autoLoginResult) {
        // A reply whose code is not the success code fails the upload with the server's message,
        // or with a fixed text when the result is missing.
        if (autoLoginResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
            uploadFinished(false, autoLoginResult.getResult() == null ? "发布失败" : autoLoginResult.getResult().getMsg());
            return;
        }
        uploadFinished(true, "发布成功");
        // The draft kept for this upload is done with: its files go, and the home screen forgets it.
        DraftUtils.deleteCurrentDraft();
        EventBus.getDefault().post(new MsgEvent(EventType.KEY_SAVE_DRAFT, ""));
        // Fetches the list again from its first page, replacing the current rows.
        loadData(false);
    }

    @Override
    public void onRegisterUploadError(String errormsg) {
        uploadFinished(false, TextUtils.isEmpty(errormsg) ? "发布失败" : errormsg);
    }

    private void uploadFinished(boolean success, String message) {
        // Guard against finishing twice: once an upload has ended, both fields are clear and later
        // failures from the remaining parts show no extra toast. A compile failure still passes,
        // since uploading is true even while mUploadInfo may be null.
        if (mUploadInfo == null && !mDataBackup.isUploading()) {
            return;
        }
        mUploadInfo = null;
        // Clearing the flag lets the next startUploadVideo begin; the outcome is stored on
        // DataBackup.
        mDataBackup.setUploading(false);
        mDataBackup.setUploadSuccess(success);
        mUploadView.setVisibility(View.GONE);
        mUploadView.recycleVideoCover();
        ToastUtil.showToast(getContext(), message);
    }

    //------------------list actions------------------

    private class ItemClickListener implements FollowAdapter.OnItemClickListener {
        @Override
        public void onItemClick(TopicInfo topicInfo, String title) {
            // A row without a topic opens nothing.
            if (topicInfo == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("topic_id", topicInfo.getTopicId());
            mAppManager.jumpActivity(getActivity(), TopicDetailActivity.class, bundle);
        }

        @Override
        public void onUserHeaderClick(int position) {
            // Positions outside the list open nothing.
            if (position < 0 || position >= mVideoList.size()) {
                return;
            }
            getUserInfoView(mVideoList.get(position).getUserInfo());
        }

        @Override
        public void onCommonLayoutClick(VideoWithTopicInfo info, FollowAdapter.FollowViewHolder holder) {
            if (info != null) {
                // Passes an empty comment id, where onCommonContentClick passes the id of the
                // tapped comment.
                mPresenter.showCommonDialog(getFragmentManager(), info.getVideoId(), "");
            }
        }

        @Override
        public void onShareLayoutClick(VideoWithTopicInfo info, FollowAdapter.FollowViewHolder holder) {
            // Sharing is refused with a tip while a video is compiling for upload; after that the
            // user must be signed in and the row must have an owner.
            if (mDataBackup.isCompilingForUpload()) {
                ToastUtil.showToast(getContext(), R.string.upload_video_tips);
                return;
            }
            if (!LoginManager.getInstance().checkLogin(getActivity()) || info == null || info.getUserInfo() == null) {
                return;
            }
            showShareSheet(info);
        }

        @Override
        public void onZanLayoutClick(VideoWithTopicInfo info, FollowAdapter.FollowViewHolder holder) {
            if (!LoginManager.getInstance().checkLogin(getActivity()) || info == null) {
                return;
            }
            VideoInteractionInfo interactionInfo = info.getVideoActiveInfo();
            // A missing interaction record or a like still in flight makes the tap do nothing.
            if (interactionInfo == null || !mPraiseFinish) {
                return;
            }
            // The gate closes before the request, so a quick second tap cannot send a second like;
            // updateZanState sets it again.
            mPraiseFinish = false;
            // The state sent is ShareUtil's opposite of ifPraised, so the tap asks for the reverse
            // of the current state.
            mPresenter.praiseVideo(getContext(), interactionInfo, holder, ShareUtil.getOppositeValue(interactionInfo.getIfPraised()));
        }

        @Override
        public void onCommonUserNicknameClick(String userId) {
            // The user's info address is the common host with the user id appended.
            mPresenter.getUserInfo(CommonData.getInstance().getCommonParam().getUserJsonUrlHost() + userId);
        }

        @Override
        public void onCommonContentClick(String videoId, String commentId) {
            mPresenter.showCommonDialog(getFragmentManager(), videoId, commentId);
        }

        @Override
        public void onSeeAllCommonTxtClick(VideoWithTopicInfo info) {
            if (info != null) {
                mPresenter.showCommonDialog(getFragmentManager(), info.getVideoId(), "");
            }
        }

        @Override
        public void onAddCommonTxtClick(final VideoWithTopicInfo info, FollowAdapter.FollowViewHolder holder) {
            if (!LoginManager.getInstance().checkLogin(getActivity()) || info == null || getFragmentManager() == null) {
                return;
            }
            InputDialog inputDialog = new InputDialog();
            Bundle bundle = new Bundle();
            bundle.putString("commentContent", "");
            inputDialog.setArguments(bundle);
            inputDialog.show(getFragmentManager(), "InputDialog");
            inputDialog.setCommentListener(new InputDialog.OnCommentListener() {
                @Override
                public void onComment(String content, ArrayList<AtInfo> users, CommentImageInfo imageInfo) {
                    // Null, empty and whitespace-only text is rejected with a tip; accepted text
                    // is sent as typed, without trimming.
                    if (TextUtils.isEmpty(content == null ? null : content.trim())) {
                        ToastUtil.showToast(getContext(), "请输入评论内容");
                        return;
                    }
                    mPresenter.addComment(getContext(), info.getVideoId(), null, content, users, imageInfo);
                }

                @Override
                public void onRecordCommentContent(String content, ArrayList<AtInfo> users, CommentImageInfo imageInfo) {
                    // An unsent comment is not kept for this list.
                }
            });
        }

        @Override
        public void onFullScreenPlayVideo(String musicName, VideoInfo data, int selectPos) {
            Bundle bundle = new Bundle();
            bundle.putString("music_name", musicName);
            bundle.putSerializable("video_info", data);
            bundle.putInt("pos", selectPos);
            // Opened for a result under FULL_SCREEN_REQUEST_CODE, carrying the music name, the
            // video and the selected position.
            mAppManager.jumpActivityForResult(getActivity(), TopicVideoFullScreenActivity.class, bundle, FULL_SCREEN_REQUEST_CODE);
        }
    }

    private void showShareSheet(final VideoWithTopicInfo info) {
        // One sheet is created and reused; its fields are set again for each video before it is
        // shown.
        if (mShareSheet == null) {
            mShareSheet = new ShareBottomSheetDialogFragment();
        }
        mShareSheet.setShareType(ShareBottomSheetDialogFragment.SHARE_TYPE_VIDEO);
        mShareSheet.setUser(info.getUserInfo().getUserId());
        mShareSheet.setTargetId(info.getVideoId());
        mShareSheet.setShareId(info.getVideoId());
        mShareSheet.setShareName(info.getVideoInfo() == null ? "" : info.getVideoInfo().getVideoTitle());
        mShareSheet.show(getFragmentManager(), "dialog");
        // The listener is bound after show and captures this row's info for every choice made on
        // the sheet.
        mShareSheet.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
            @Override
            public void onJumpTo(int shareTo) {
                mShareTo = shareTo;
                // Targets 1 to 5 are counted on the server first through forward; 6 starts a duet
                // download only when the previous upload is done; 9 removes the row locally; any
                // other value does nothing here.
                if (shareTo >= 1 && shareTo <= 5) {
                    forward(info);
                } else if (shareTo == 6) {
                    if (!mDataBackup.isUploadDone()) {
                        ToastUtil.showToast(getContext(), R.string.upload_video_remain);
                        return;
                    }
                    Util.getAddHotValueByDualCapture(info.getVideoId());
                    downloadForShare(info);
                } else if (shareTo == 9) {
                    removeVideo(info);
                }
            }

            @Override
            public void onDeleteVideo() {
                new IosDialog.DialogBuilder(getActivity()).setText("确认删除吗？")
                        .setDialogSize(Util.dip2px(getContext(), 189), Util.dip2px(getContext(), 117))
                        .addListener(new IosDialog.OnButtonClickListener() {
                            @Override
                            public void onAsureClick() {
                                // Only the confirm button reaches deleteVideo; cancel leaves the
                                // video alone.
                                deleteVideo(info);
                            }

                            @Override
                            public void onCancelClick() {
                                // Nothing is deleted.
                            }
                        }).create();
            }
        });
    }

    /**
     * Counts the share on the server, then goes on by target: the file for 微信 / 微博 / 朋友圈, a
     * friend in the app, or the share code.
     */
    private void forward(final VideoWithTopicInfo info) {
        ShareUtil.forwardVideo(getContext(), info.getVideoId(), String.valueOf(mShareTo), new ShareUtil.OnForwardVideoListener() {
            @Override
            public void onSuccess(int errCode) {
                // A blacklist code ends the share silently.
                if (errCode == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                    return;
                }
                // Numerically: 3 and below download the file, 4 goes to a friend in the app, 5
                // asks the sheet for the share code.
                if (mShareTo <= 3) {
                    downloadForShare(info);
                } else if (mShareTo == 4) {
                    sendToFriend(info);
                } else if (mShareTo == 5 && mShareSheet != null) {
                    mShareSheet.ecodeAppShareAction();
                }
            }

            @Override
            public void onError() {
                ToastUtil.showToast(getContext(), getString(R.string.network_error));
            }
        });
    }

    private void sendToFriend(VideoWithTopicInfo info) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        VideoItem videoItem = new VideoItem();
        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
        suggestVideoItem.setFilepath(info.getFilepath());
        // A video id that is not an integer becomes 0, so "12a" gives 0 while "42" gives 42.
        try {
            suggestVideoItem.setVideoId(Integer.parseInt(info.getVideoId()));
        } catch (NumberFormatException e) {
            suggestVideoItem.setVideoId(0);
        }
        videoItem.setSuggestVideoItem(suggestVideoItem);
        videoItem.setVideoInfo(info.getVideoInfo());
        videoItem.setUserInfo(info.getUserInfo());
        videoItem.setVideoWithTopicInfo(info.getTopicInfo());
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_item", videoItem);
        mAppManager.jumpActivity(activity, SearchContactsActivity.class, bundle);
    }

    /**
     * Gets the video file for sharing or a duet (from an earlier download when there is one).
     */
    private void downloadForShare(VideoWithTopicInfo info) {
        VideoInfo videoInfo = info.getVideoInfo();
        FragmentActivity activity = getActivity();
        if (videoInfo == null || activity == null) {
            return;
        }
        // The share path depends only on the video link, so an earlier download is found again; a
        // null path ends the share before any popup appears.
        String videoPath = PathUtils.getShareDownloadVideoPath(videoInfo.getVideoLink());
        if (videoPath == null) {
            return;
        }
        // The popup is shown in both branches, since afterDownload and the watermark step use it.
        mDownloadPop = ShareUtil.showPopWindow(activity, mShareTo);
        if (new File(videoPath).exists()) {
            afterDownload(info.getUserInfo(), videoPath);
            return;
        }
        // Playback stops and back is held until onVideoDownloadState reports an ending code.
        mPlayerManager.pause();
        mIsDownloading = true;
        mPresenter.downloadVideo(activity, videoInfo.getVideoLink(), info.getUserInfo());
    }

    private void removeVideo(VideoWithTopicInfo info) {
        // Removal is local only: the row is found by list equality and taken out; deleteVideo
        // calls this once the server agreed.
        int index = mVideoList.indexOf(info);
        if (index < 0) {
            return;
        }
        // The player is paused first, in case the removed row is the one playing.
        mPlayerManager.pause();
        mVideoList.remove(index);
        mAdapter.notifyItemRemoved(index);
        showEmptyTipIfNeeded();
    }

    private void deleteVideo(final VideoWithTopicInfo info) {
        // The server deletes first: only a success code removes the row, a null response does
        // nothing, and any other code shows the server's message.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", info.getVideoId()));
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!delVideo.do",
                new RequestUtils.DataResultCallback<AddCommonResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast(getContext(), getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(AddCommonResult response) {
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            ToastUtil.showToast(getContext(), response.getResult() == null ? "删除失败" : response.getResult().getMsg());
                            return;
                        }
                        ToastUtil.showToast(getContext(), "删除成功");
                        removeVideo(info);
                    }
                }, params);
    }
}
