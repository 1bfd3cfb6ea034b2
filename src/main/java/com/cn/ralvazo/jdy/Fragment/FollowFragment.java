/*
 * Shows a paged, vertically scrolling list of videos from followed users, keeps the most visible
 * one playing, and handles likes, comments, deletion and a multi-step share flow. Pages come from
 * getVideoWithTopicList, which sends a cursor and page size and appends each result to
 * mVideoInfoList, the list the adapter renders; when scrolling stops, findCurPosToPlay picks the
 * row to play and asks for the next page near the end. Sharing runs as a chain (share sheet,
 * updateForwardData, forwardAndJumpPage, downloadVideo, addWatermarkForVideo, showTipDialog) whose
 * branches all read the shared mShareTo. Guard flags keep at most one list request and one like
 * request running at a time. onViewCreated must build the adapter before listeners are attached to
 * it.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.CommentImageInfo;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.TopicVideoFullScreenActivity;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.adapter.VideoWithTopicItemAdapter;
import com.cn.ralvazo.jdy.addwatermark.AddWaterMark;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.DualCaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsDownload;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaScannerUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.activity.SearchContactsActivity;
import com.cn.ralvazo.jdy.fragmentbackhandler.FragmentBackHandler;
import com.cn.ralvazo.jdy.input.InputDialog;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareTipDialog;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.videoplayer.JDYVideoPlayer;
import com.cn.ralvazo.jdy.videoplayer.VideoPlayerManager;
import com.cn.ralvazo.jdy.widget.CustomPopWindow;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Implements FragmentBackHandler so a host can ask whether a back press should be swallowed; that
 * happens only while a share download is running.
 */
public class FollowFragment extends BaseFragment implements FragmentBackHandler {

    private static final String TAG = "TopicMainFragment";
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mVideoTopicList;
    private VideoWithTopicItemAdapter mVideoTopicAdpater;
    /**
     * Rows shown by the adapter, passed to it once in initVideoTopicRecycler. Later changes are
     * made in place and followed by the matching notify call on the adapter, never by setting a
     * new list, so each add, clear or remove here needs that call to keep the RecyclerView
     * consistent.
     */
    private List<VideoWithTopicInfo> mVideoInfoList = new ArrayList<>();
    /**
     * Paging cursor sent as lastOrder. An empty value asks for the first page; after each
     * non-empty page it holds the video id of that page's last row. Pull-to-refresh and
     * resetTopicFrament set it back to empty.
     */
    private String mLastOrder = "";
    private int mPagesize = 10;//每页请求的数量
    private RelativeLayout mNoNetworkTipLayout;
    private TextView mNoTopicTip;
    private Button mRetryBtn;
    private MaterialProgress mLoading;
    /**
     * Set from outside through setIsTopicPage; onResume loads data and rebinds rows only while it
     * is true.
     */
    private boolean mIsTopicPage = false;
    private Context mContext = App.getmContext();
    private AppManager mAppManager = AppManager.getInstance();
    private ShareBottomSheetDialogFragment mShareBottomSheetDialog;
    /**
     * Share target picked in the share sheet, 3 until the first pick. It is kept in a field rather
     * than passed along, so updateForwardData, forwardAndJumpPage, downloadVideo and showTipDialog
     * all read whatever value is current when their callbacks run.
     */
    private int mShareTo = 3;
    /**
     * True from the start of a share download until its success, failure or no-network callback
     * clears it; onBackPressed consumes back presses while it is set.
     */
    private boolean mIsDownloading = false;
    /**
     * Set by pull-to-refresh so the next response clears the old rows before the fresh first page
     * is appended.
     */
    private boolean mIsRefreshing = false;
    /**
     * Guard for getVideoWithTopicList: false while a list request is outstanding and set back to
     * true in hideUIView on both success and error, so scroll, load-more, retry and refresh
     * triggers that overlap are dropped instead of sending duplicate requests.
     */
    private boolean mIsLoadFinish = true;
    /**
     * Same kind of guard for praiseVideo, released in both of its callbacks.
     */
    private boolean mIsPraiseVideoFinish = true;
    private VideoPlayerManager mVideoPlayerManager = VideoPlayerManager.instance();
    private DataBackup mDataBackup = DataBackup.getInstance();
    private CommonData mCommonData = CommonData.getInstance();
    /**
     * Read once from the shared CommonData when the fragment is built; its isExistRegisterToken
     * decides every login-dependent branch below.
     */
    private CommonParam mCommonParam = mCommonData.getCommonParam();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; the download callbacks use it to run their view and state updates
     * there.
     */
    private Handler mHandler = new Handler();
    /**
     * Request code used when opening the full-screen player for a result.
     */
    private static final int TOPIC_FULL_SCREEN_ACTIVITY_RESULT_CODE = 100;
    /**
     * Payloads for notifyItemChanged. findCurPosToPlay passes the literal 0, which has the same
     * value as RESET_VIDEO_PLAYER.
     */
    public static final int RESET_VIDEO_PLAYER = 0;
    public static final int SET_PLAYER_NULL = 1;

    /**
     * Only records the flag; its effect shows at the next onResume.
     */
    public void setIsTopicPage(boolean isTopicPage) {
        mIsTopicPage = isTopicPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Inflates and looks up views only; all wiring waits for onViewCreated, when these fields
        // are already set.
        View view = inflater.inflate(R.layout.fragment_topic_main, container, false);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        mVideoTopicList = (RecyclerView) view.findViewById(R.id.video_topic_list);
        mNoNetworkTipLayout = view.findViewById(R.id.no_network_tip_layout);
        mNoTopicTip = view.findViewById(R.id.has_no_topic);
        mRetryBtn = view.findViewById(R.id.retry_connect_network_btn);
        mLoading = view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        // Order matters: initVideoTopicRecycler creates the adapter that setViewListener then
        // registers its click listener on, so calling them the other way round would dereference a
        // null adapter.
        initVideoTopicRecycler();
        initRefreshLayout();
        setViewListener();

        // The empty tip starts visible whenever nothing is loaded yet; onResume and
        // setUserVisibleHint hide it again when they start the first load.
        mNoTopicTip.setText(mContext.getString(R.string.has_no_follower));
        //如果首页时候视频列表为空，直接显示没有关注话题
        if (mVideoInfoList.isEmpty()) {
            mNoTopicTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReadyRequestData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume = " + mIsTopicPage);
        //未登录就显示没有数据提示，登陆了显示数据
        if (mCommonParam.isExistRegisterToken() && mVideoInfoList.isEmpty() && mIsTopicPage) {
            mNoTopicTip.setVisibility(View.GONE);
            getVideoWithTopicList(false);
            mLoading.show();
        }
        if(mIsTopicPage) {
            // Rebinds every row after setting needPlay and topicPageVisible to true, undoing the
            // setTopicPageVisible(false) done in onPause.
            notifyDataSetChanged(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses through the shared player manager and tells the adapter the page is hidden;
        // onResume restores the visible flag when mIsTopicPage is set.
        mVideoPlayerManager.pause();
        if (mVideoTopicAdpater != null) {
            mVideoTopicAdpater.setTopicPageVisible(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * viewpager tab切换时调用
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint = " + isVisibleToUser);
        // With an empty list, becoming visible triggers the first load when logged in and the view
        // exists (the pager can call this before onCreateView). With items present, only the
        // selected player is restarted or everything is paused.
        if(mVideoInfoList.isEmpty()) {
            if (mCommonParam.isExistRegisterToken() && isVisibleToUser && getView() != null) {
                mNoTopicTip.setVisibility(View.GONE);
                getVideoWithTopicList(false);
                mLoading.show();
            }
            if (mVideoTopicAdpater != null) {
                mVideoTopicAdpater.setNeedPlay(isVisibleToUser);
                mVideoTopicAdpater.setTopicPageVisible(isVisibleToUser);
            }
        } else {
            notifyStartPlayVideo(isVisibleToUser);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the user cannot leave while the share
        // download and its progress popup are active.
        if (mIsDownloading) {
            return true;
        }
        return false;
    }

    public void onHomeBtnClick() {
        // Marks the page hidden, then sends the SET_PLAYER_NULL payload to each row, one
        // notifyItemChanged per position from 0 to size - 1.
        if (mVideoTopicAdpater != null) {
            mVideoTopicAdpater.setTopicPageVisible(false);
        }
        for (int i = 0; i < mVideoInfoList.size(); i++) {
            mVideoTopicAdpater.notifyItemChanged(i, SET_PLAYER_NULL);
        }
    }

    /**
     * 当tablayout换成其他的tab后再切回来，调用此方法重新刷新播放路
     * @param isVisible
     */
    public void notifyStartPlayVideo(boolean isVisible) {
        // Hiding only pauses playback. Showing sets the play flags and rebinds just the selected
        // row with the RESET_VIDEO_PLAYER payload rather than the whole list.
        if (!isVisible) {
            mVideoPlayerManager.pause();
        } else if (mVideoTopicAdpater != null){
            mVideoTopicAdpater.setNeedPlay(isVisible);
            mVideoTopicAdpater.setTopicPageVisible(isVisible);
            mVideoTopicAdpater.notifyItemChanged(mVideoTopicAdpater.getSelectPos(), RESET_VIDEO_PLAYER);
        }
    }

    /**
     * 当tablayout换成其他的tab后再切回来，调用此方法重新刷新播放路
     * @param bool
     */
    public void dealUserVisibleHint(boolean bool) {
        // Hides the same way as notifyStartPlayVideo, but showing rebinds every row through
        // notifyDataSetChanged.
        if (!bool) {
            mVideoPlayerManager.pause();
        } else {
            notifyDataSetChanged(bool);
        }
    }

    /**
     * 重置页面的内容
     */
    public void resetTopicFrament() {
        // The size is read before clear so notifyItemRangeRemoved covers exactly the removed rows;
        // with 7 rows it removes positions 0 to 6. An empty list skips the notify.
        int rangeCount = mVideoInfoList.size();
        if (rangeCount > 0) {
            mVideoInfoList.clear();
            mVideoTopicAdpater.notifyItemRangeRemoved(0, rangeCount);
        }
        mNoTopicTip.setVisibility(View.VISIBLE);
        // An empty cursor makes the next load start again from the first page.
        mLastOrder = "";
        // Selection and the visible window are reset to 0 so no position from the old list carries
        // over into the next first page.
        mVideoTopicAdpater.setSelectPos(0);
        mVideoTopicAdpater.setFirstPos(0);
        mVideoTopicAdpater.setLastPos(0);
    }

    /**
     * Sets both play flags to the given value and rebinds every row; it does nothing before the
     * adapter exists.
     */
    private void notifyDataSetChanged(boolean isVisible) {
        if (mVideoTopicAdpater != null) {
            mVideoTopicAdpater.setNeedPlay(isVisible);
            mVideoTopicAdpater.setTopicPageVisible(isVisible);
            mVideoTopicAdpater.notifyDataSetChanged();
        }
    }

    private void setViewListener() {
        // Fast double taps are dropped. A retry hides the no-network layout, shows the spinner and
        // requests the page at the current cursor, which is still the last good one because errors
        // never change it.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                mNoNetworkTipLayout.setVisibility(View.GONE);
                mLoading.show();
                getVideoWithTopicList(false);
            }
        });

        mVideoTopicAdpater.setOnItemClickListener(new VideoWithTopicItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(TopicInfo topicInfo, String topicName) {
                // Only the topic id is put into the bundle for the detail screen; a null topic
                // does nothing.
                if (topicInfo != null) {
                    String topicId = topicInfo.getTopicId();
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", topicId);
                    mAppManager.jumpActivity(getActivity(), TopicDetailActivity.class, bundle);
                }
            }

            @Override
            public void onUserHeaderClick(int pos) {
                // The position comes from the adapter, so it is checked against the current list
                // size before use; out-of-range values, a null row or a row without user info all
                // return quietly.
                int count = mVideoInfoList.size();
                if (pos < 0 || pos >= count) {
                    return;
                }

                VideoWithTopicInfo info = mVideoInfoList.get(pos);
                if (info == null) {
                    return;
                }

                UserInfo userInfo = info.getUserInfo();
                if (userInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                mAppManager.jumpActivity(getActivity(), UserInfoActivity.class, bundle);
            }

            /**
             * 全屏播放视频
             * @param video_path
             * @param videoInfo
             * @param pos
             */
            @Override
            public void onFullScreenPlayVideo(String video_path, VideoInfo videoInfo, int pos) {
                // The video path travels under the key music_name, alongside the VideoInfo and the
                // row position, and the activity is started with
                // TOPIC_FULL_SCREEN_ACTIVITY_RESULT_CODE as its request code.
                Bundle bundle = new Bundle();
                bundle.putString("music_name", video_path);
                bundle.putSerializable("video_info", videoInfo);
                bundle.putInt("pos", pos);
                mAppManager.jumpActivityForResult(getActivity(), TopicVideoFullScreenActivity.class, bundle, TOPIC_FULL_SCREEN_ACTIVITY_RESULT_CODE);
            }

            @Override
            public void onShareLayoutClick(final VideoWithTopicInfo videoWithTopicInfo, VideoWithTopicItemAdapter.VideoWithTopicViewHolder holder) {
                // Checks run in order: a pending upload compile blocks sharing with a toast, then
                // double taps are dropped, then a missing login token sends the user to the login
                // screen instead of the sheet.
                if (mDataBackup.isCompilingForUpload()) {
                    ToastUtil.showToast(mContext, R.string.upload_video_tips);
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                if (mCommonParam.isExistRegisterToken()) {
                    UserInfo userInfo = videoWithTopicInfo.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }

                    // The sheet is created once and reused. Each tap overwrites its type, user,
                    // target id and share id before showing; the share name is replaced only when
                    // the row has VideoInfo.
                    if (mShareBottomSheetDialog == null) {
                        mShareBottomSheetDialog = new ShareBottomSheetDialogFragment();
                    }
                    mShareBottomSheetDialog.setShareType(ShareBottomSheetDialogFragment.SHARE_TYPE_VIDEO);
                    mShareBottomSheetDialog.setUser(userInfo.getUserId());
                    String targetId = videoWithTopicInfo.getVideoId();
                    mShareBottomSheetDialog.setTargetId(targetId);
                    mShareBottomSheetDialog.setShareId(targetId);
                    VideoInfo videoInfo = videoWithTopicInfo.getVideoInfo();
                    if (videoInfo != null) {
                        mShareBottomSheetDialog.setShareName(videoInfo.getVideoTitle());
                    }

                    mShareBottomSheetDialog.show(getFragmentManager(), "dialog");
                    // The listener is replaced on every tap, after show, so its callbacks capture
                    // the row that was just tapped.
                    mShareBottomSheetDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
                        @Override
                        public void onJumpTo(int shareTo) {
                            mShareTo = shareTo;
                            // Types 1–5 are first reported to the server through
                            // updateForwardData. Type 6 skips that step and goes straight to the
                            // file, but only when isUploadDone() is true.
                            if (mShareTo == 4 || mShareTo == 3
                                    || mShareTo == 1 || mShareTo == 2
                                    || mShareTo == 5) {
                                updateForwardData(videoWithTopicInfo);
                            } else if (mShareTo == 6) {
                                if (!mDataBackup.isUploadDone()) {
                                    ToastUtil.showToast(mContext, mContext.getString(R.string.upload_video_remain));
                                    return;
                                }
                                // This call is made with the video id before the file step, and
                                // only for the branch that opens the dual-capture screen.
                                Util.getAddHotValueByDualCapture(videoWithTopicInfo.getVideoId());
                                forwardAndJumpPage(videoWithTopicInfo);
                            }
                        }

                        @Override
                        public void onDeleteVideo() {
                            // Dialog size is given in dp and converted to pixels for the current
                            // screen density.
                            new IosDialog.DialogBuilder(getActivity()).setText("确认删除吗？")
                                    .setDialogSize(Util.dip2px(mContext, 189), Util.dip2px(mContext, 117))
                                    .addListener(new IosDialog.OnButtonClickListener() {
                                        @Override
                                        public void onAsureClick() {
                                            // The position is found with indexOf when the user
                                            // confirms, not when the sheet opened, so it reflects
                                            // rows added or removed in between; a row that is no
                                            // longer in the list gives -1, which removeData
                                            // ignores.
                                            String id = String.valueOf(videoWithTopicInfo.getVideoId());
                                            int pos = mVideoInfoList.indexOf(videoWithTopicInfo);
                                            deleteVideo(id, pos);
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

            @Override
            public void onCommonLayoutClick(VideoWithTopicInfo videoWithTopicInfo, VideoWithTopicItemAdapter.VideoWithTopicViewHolder holder) {
                if (videoWithTopicInfo != null) {
                    showCommonDialog(videoWithTopicInfo.getVideoId(), "");
                }
            }

            @Override
            public void onZanLayoutClick(final VideoWithTopicInfo videoWithTopicInfo, VideoWithTopicItemAdapter.VideoWithTopicViewHolder holder) {
                // The action sent is the opposite of the current ifPraised value, so each tap
                // toggles the like. Logged-out users go to login instead, and only that path drops
                // double taps.
                if (mCommonParam.isExistRegisterToken()) {
                    if (videoWithTopicInfo == null) {
                        return;
                    }
                    VideoInteractionInfo videoInteractionInfo = videoWithTopicInfo.getVideoActiveInfo();
                    if (videoInteractionInfo == null) return;
                    String action = ShareUtil.getOppositeValue(videoInteractionInfo.getIfPraised());
                    praiseVideo(videoInteractionInfo, holder, action);
                } else {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                }
            }

            @Override
            public void onAddCommonTxtClick(final VideoWithTopicInfo videoWithTopicInfo, VideoWithTopicItemAdapter.VideoWithTopicViewHolder holder) {
                // Login is checked before the double-tap filter, so a logged-out tap always
                // reaches the login screen.
                if (!mCommonParam.isExistRegisterToken()) {
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                    return;
                }
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                if (getFragmentManager() == null) return;

                final InputDialog inputDialog = new InputDialog();
                Bundle bundle = new Bundle();
                bundle.putString("commentContent", "");
                inputDialog.setArguments(bundle);
                // The comment listener is set after show. An entry that is blank once trimmed is
                // rejected with a toast; otherwise the text, as received, goes to addComment with
                // no parent id, which makes it a top-level comment.
                inputDialog.show(getFragmentManager(), "InputDialog");
                inputDialog.setCommentListener(new InputDialog.OnCommentListener() {
                    @Override
                    public void onComment(String trim, ArrayList<AtInfo> atInfos, CommentImageInfo commentImageInfo) {
                        if (TextUtils.isEmpty(trim.trim())) {
                            ToastUtil.showToast(mContext, "请输入评论内容");
                            return;
                        }
                        addComment(videoWithTopicInfo.getVideoId(), null, trim, atInfos);
                    }

                    @Override
                    public void onRecordCommentContent(String content, ArrayList<AtInfo> atInfos, CommentImageInfo commentImageInfo) {
                    }
                });
            }

            @Override
            public void onSeeAllCommonTxtClick(VideoWithTopicInfo videoWithTopicInfo) {
                if (videoWithTopicInfo != null) {
                    showCommonDialog(videoWithTopicInfo.getVideoId(), "");
                }
            }

            @Override
            public void onCommonUserNicknameClick(String userId) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // User details are fetched from the host in CommonParam with the id appended; the
                // profile screen opens only if that request returns a user.
                String userInfoPrefix = mCommonParam.getUserJsonUrlHost();
                String url = userInfoPrefix + userId;
                getUserInfo(url);
            }

            @Override
            public void onCommonContentClick(String videoId, String topLevelOneCommentId) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                showCommonDialog(videoId, topLevelOneCommentId);
            }
        });
    }

    /**
     * 上拉加载，下拉刷新监听器
     */
    private void initRefreshLayout() {
        mRefreshLayout.setFooterTriggerRate(0.5f);

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh is ignored while another list request is running. Otherwise it clears
                // the cursor, lets the adapter play again, pauses all players and asks for the
                // first page, with mIsRefreshing telling onResponse to drop the old rows first.
                if (!mIsLoadFinish) {
                    return;
                }
                mIsRefreshing = true;
                mLastOrder = "";
                mVideoTopicAdpater.setNeedPlay(true);
                mVideoPlayerManager.allPlayerPause();
                getVideoWithTopicList(false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Uses the current cursor; if a request is already in flight,
                // getVideoWithTopicList returns at once.
                getVideoWithTopicList(false);
            }
        });
    }

    /**
     * 获取关注的用户的视频列表
     */
    private void getVideoWithTopicList(boolean isRealTime) {
        // Claims the guard before building the request; hideUIView releases it in both callbacks.
        if (!mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;

        // The flag only enables a log line; the scroll-idle trigger passes true, every other
        // caller passes false.
        if (isRealTime) {
            Log.d(TAG, "getVideoWithTopicList");
        }

        // The body carries the cursor and page size, so the first page is sent as an empty
        // lastOrder with pageSize 10.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("lastOrder", mLastOrder);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPagesize));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        params.add(param1);
        String url = "https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!focusVideoList.do";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<VideoWithTopicInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Every outcome starts with hideUIView, which releases the load guard and stops
                // the spinner and refresh animations. A parse error shows its own message; any
                // other error shows the no-network layout with its retry button and pauses all
                // players.
                hideUIView();
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                    mVideoPlayerManager.allPlayerPause();
                }
            }

            @Override
            public void onResponse(VideoWithTopicInfoResult videoWithTopicInfoResult) {
                hideUIView();
                // Old rows are cleared on any response, before the null and code checks below. A
                // refresh that ends in onError instead keeps the old rows and leaves mIsRefreshing
                // set, so the next response to arrive clears them.
                if (mIsRefreshing) {
                    mIsRefreshing = false;
                    mVideoInfoList.clear();
                    mVideoTopicAdpater.notifyDataSetChanged();
                }

                // hideUIView has just hidden the empty tip; the branches below show it again only
                // when no rows are held.
                if (videoWithTopicInfoResult == null) return;
                VideoWithTopicInfoResult.Result result = videoWithTopicInfoResult.getResult();
                if (result == null) return;

                //code=1为正常数据
                int code = videoWithTopicInfoResult.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // Only the blacklist code, and only with an empty list, replaces the tip text
                    // with the server message; other failure codes return without any visible
                    // change.
                    if (mVideoInfoList.isEmpty() && code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        mNoTopicTip.setText(result.getMsg());
                        mNoTopicTip.setVisibility(View.VISIBLE);
                    }
                    return;
                }

                VideoWithTopicInfoResult.FollowUserVideoData followUserVideoData = result.getData();
                if (followUserVideoData == null) {
                    return;
                }
                List<VideoWithTopicInfo> videoWithTopicInfoList = followUserVideoData.getVideoList();
                // An empty page leaves the cursor unchanged, so a later load asks from the same
                // point again, and shows a no-more-data toast; the tip appears only if nothing was
                // loaded before.
                if (videoWithTopicInfoList == null || videoWithTopicInfoList.isEmpty()) {
                    if (mVideoInfoList.isEmpty()) {
                        mNoTopicTip.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.showToast(mContext, R.string.no_data_remain);
                    return;
                }

                boolean isEmpty = mVideoInfoList.isEmpty();
                int size = videoWithTopicInfoList.size();
                // The next cursor is the last row's video id; a page ending with video id 482
                // sends lastOrder 482 on the next request.
                mLastOrder = videoWithTopicInfoList.get(size - 1).getVideoId();

                mVideoInfoList.addAll(videoWithTopicInfoList);
                // The adapter is rebound only when the list was empty before this page. A page
                // appended to a non-empty list is announced as inserted rows, so the rows already
                // shown are not rebound.
                if (isEmpty) {
                    mVideoTopicAdpater.notifyDataSetChanged();
                } else {
                    // The inserted range starts at the old size; with 10 rows held and a page of
                    // 10, the size becomes 20 and rows 10 to 19 are announced.
                    mVideoTopicAdpater.notifyItemRangeInserted(mVideoInfoList.size() - size, size);
                }
            }
        }, params);
    }

    /**
     * Shared cleanup for every list response: frees the mIsLoadFinish guard, hides the spinner,
     * ends both the refresh and load-more animations, and hides both tips so each caller re-shows
     * only what applies to its case.
     */
    private void hideUIView() {
        mIsLoadFinish = true;
        mLoading.hide();
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        mNoTopicTip.setVisibility(View.GONE);
        mNoNetworkTipLayout.setVisibility(View.GONE);
    }

    private void initVideoTopicRecycler() {
        // The adapter gets the list once here; every later change goes through notify calls on
        // this same instance.
        mVideoTopicAdpater = new VideoWithTopicItemAdapter(mContext, getActivity());
        mVideoTopicAdpater.setVideoWithTopicInfos(mVideoInfoList);
        mVideoTopicList.setAdapter(mVideoTopicAdpater);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mVideoTopicList.setLayoutManager(linearLayoutManager);
        // Adds 8 dp of spacing between rows, converted to pixels for the current density.
        mVideoTopicList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(mContext, 8), true));

        //设置滑动监听器
        mVideoTopicList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE: //就是停止状态
                        // Each time scrolling stops, the play position is worked out again and,
                        // when two or fewer rows remain from it, the next page is requested; with
                        // 10 rows, index 8 leaves 2 and loads, while index 7 leaves 3 and does
                        // not.
                        int index = findCurPosToPlay();
                        int remainCount = mVideoInfoList.size() - index;
                        if (remainCount <= 2) {
                            getVideoWithTopicList(true);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING: //是拖动状态
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING: //是自动滑动状态
                        break;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // While scrolling, only the selected row's player is checked: it runs while any
                // part of it is on screen and pauses once getLocalVisibleRect reports no visible
                // part. If the selected row has no attached view holder, nothing happens.
                VideoWithTopicItemAdapter.VideoWithTopicViewHolder holder = (VideoWithTopicItemAdapter.VideoWithTopicViewHolder) recyclerView.findViewHolderForAdapterPosition(mVideoTopicAdpater.getSelectPos());
                if (holder != null) {
                    JDYVideoPlayer videoPlayer = holder.getVideoPlayer();
                    if (videoPlayer != null) {
                        boolean isVisibility = videoPlayer.getLocalVisibleRect(new Rect());
                        if (isVisibility) {
                            videoPlayer.start();
                        } else {
                            videoPlayer.pause();
                        }
                    }
                }
            }
        });
    }

    /**
     * 找出需要播放的视频
     *
     * @return
     */
    public int findCurPosToPlay() {
        // Relies on the LinearLayoutManager set in initVideoTopicRecycler; the completely-visible
        // positions are read only for the log line.
        LinearLayoutManager lm = (LinearLayoutManager) mVideoTopicList.getLayoutManager();
        int fcp = lm.findFirstCompletelyVisibleItemPosition();
        int fvp = lm.findFirstVisibleItemPosition();
        int lcp = lm.findLastCompletelyVisibleItemPosition();
        int lvp = lm.findLastVisibleItemPosition();
        Log.d(TAG, "onScrollStateChanged: 停止滚动 fcp: " + fcp + " fvp: " + fvp + " lcp: " + lcp + " lvp: " + lvp);
        //规则：完全显示则直接播放该item的视频；若无完全显示的则自动播放显示比例最大的视频
        int index = 0;
        int maxArea = 0;
        // getChildAt(i) is the i-th attached child, taken as adapter position fvp + i; with fvp 3
        // and lvp 5 the loop walks children 0 to 2 for positions 3 to 5.
        for (int i = 0; i <= lvp - fvp; i++) {
            Rect curRect = new Rect(0, 0, 0, 0);
            View view = mVideoTopicList.getChildAt(i);// 该View是 RecyclerView 的 item 的 View,
            if (view != null) {
                VideoWithTopicItemAdapter.VideoWithTopicViewHolder holder = (VideoWithTopicItemAdapter.VideoWithTopicViewHolder) mVideoTopicList.getChildViewHolder(view);
                if (holder == null || holder.getVideoPlayer() == null) {
                    continue;
                }
                JDYVideoPlayer videoPlayer = holder.getVideoPlayer();
                boolean isVisible = videoPlayer.getLocalVisibleRect(curRect); // get the showing Rect on the screen
                Log.d(TAG, "findCurPosToPlay: rect " + curRect);
                // A player whose visible rect starts at 0 and reaches its bottom counts as fully
                // shown and wins at once. Otherwise the visible player with the largest visible
                // area wins, so 1080×300 beats 1080×200, and if no player is visible the index
                // stays 0.
                if (curRect.top == 0 && curRect.bottom == videoPlayer.getBottom()) {
                    index = fvp + i;
                    Log.d(TAG, "onScrollStateChanged: 完全显示了！" + index);
                    break;
                } else if (isVisible) {
                    int area = curRect.width() * curRect.height();
                    if (area > maxArea) {
                        index = fvp + i;
                        maxArea = area;
                    }
                }
            }
        }
        // The visible window is passed to the adapter on every call, even when the selection does
        // not change.
        mVideoTopicAdpater.setFirstPos(fvp);
        mVideoTopicAdpater.setLastPos(lvp);
        Log.d(TAG, "getSelectPos = " + mVideoTopicAdpater.getSelectPos() + ",index = " + index);
        // An unchanged selection causes no notify. A change rebinds every row with payload 0 so
        // both the old and the new selected rows update their players.
        if (mVideoTopicAdpater.getSelectPos() == index) {
            return index;
        } else {
            mVideoTopicAdpater.setSelectPos(index);
            for (int i = 0; i < mVideoInfoList.size(); i++) {
                mVideoTopicAdpater.notifyItemChanged(i, 0);
            }
            Log.d(TAG, "onScrollStateChanged: index 开始播放 " + index);
        }

        return index;
    }

    /**
     * 点赞
     *
     * @param videoInteractionInfo
     * @param holder
     */
    private void praiseVideo(final VideoInteractionInfo videoInteractionInfo, final VideoWithTopicItemAdapter.VideoWithTopicViewHolder holder, String action) {
        // A second tap while a like request runs is ignored; the spinner stays up until either
        // callback hides it.
        if (!mIsPraiseVideoFinish) {
            return;
        }
        mIsPraiseVideoFinish = false;
        mLoading.show();
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoInteractionInfo.getVideoId()));
        params.add(new OkHttpClientManager.Param("action", action));
        String url = "https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!praiseVideo.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
                mLoading.hide();
                mIsPraiseVideoFinish = true;
            }

            @Override
            public void onResponse(AddCommonResult addCommonResult) {
                mLoading.hide();
                mIsPraiseVideoFinish = true;
                if (addCommonResult == null) return;
                AddCommonResult.Result result = addCommonResult.getResult();
                if (result == null) return;

                // For a failure code the server message is shown, except that the blacklist code
                // uses a local string instead.
                int code = addCommonResult.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }

                //通知主页需要更新信息
                List<Fragment> fragments = getFragmentManager() != null ? getFragmentManager().getFragments() : new ArrayList<Fragment>();
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HomePageFragment) {
                        HomePageFragment homePageFragment = (HomePageFragment) fragment;
                        homePageFragment.setShouldUpdateInfo(true);
                        break;
                    }
                }

                // The old like state is read before the toggle so the UI branch below follows the
                // value from before the request.
                boolean isPraised = "1".equals(videoInteractionInfo.getIfPraised());
                videoInteractionInfo.setIfPraised(ShareUtil.getOppositeItemValue(videoInteractionInfo.getIfPraised()));
                // A count that fails to parse, including null, or a negative count is treated as
                // 0, so a new like on a row with count "abc" shows 1.
                int beenPraisedNum = 0;
                try {
                    beenPraisedNum = Integer.parseInt(videoInteractionInfo.getBeenPraised());
                } catch (NumberFormatException e) {
                    //超出Int的最大值会报异常
                }
                if (beenPraisedNum < 0) {
                    beenPraisedNum = 0;
                }
                // Liking adds one, so 12 becomes 13 and the label is shown. Unliking subtracts one
                // with a floor of 0, so 1 becomes 0 and the label is hidden, though its text is
                // still updated.
                if (!isPraised) {
                    holder.zan_btn.setImageResource(R.mipmap.home_yizan);
                    videoInteractionInfo.setBeenPraised(String.valueOf(beenPraisedNum + 1));
                    holder.zan_num_txt.setVisibility(View.VISIBLE);
                    holder.zan_num_txt.setText(Util.formatNumber(String.valueOf(beenPraisedNum + 1)) + "人赞过");
                } else {
                    holder.zan_btn.setImageResource(R.mipmap.home_zan);
                    int curBeenPraisedNum = beenPraisedNum - 1;
                    if (curBeenPraisedNum < 0) {
                        curBeenPraisedNum = 0;
                    }
                    if (curBeenPraisedNum <= 0) {
                        holder.zan_num_txt.setVisibility(View.GONE);
                    }
                    holder.zan_num_txt.setText(Util.formatNumber(String.valueOf(curBeenPraisedNum)) + "人赞过");
                    videoInteractionInfo.setBeenPraised(String.valueOf(curBeenPraisedNum));
                }
            }
        }, params);
    }

    /**
     * 评论,parentId为空得说明是一级评论，否则是二级评论
     *
     * @param videoId
     * @param parentId
     * @param comment
     */
    private void addComment(String videoId, String parentId, String comment, ArrayList<AtInfo> atInfos) {
        // A parentId that is null or empty makes a top-level comment; the only call here passes
        // null.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoId));
        if (parentId != null && !parentId.isEmpty()) {
            params.add(new OkHttpClientManager.Param("parentId", parentId));
        }
        params.add(new OkHttpClientManager.Param("comment", comment));
        if (atInfos != null && !atInfos.isEmpty()) {
            // Mentions are sent only when there are some, serialized to JSON with Gson.
            params.add(new OkHttpClientManager.Param("atInfo", new Gson().toJson(atInfos)));
        }

        String url = "https://api.videoapp.example/mi/jdy_app/api/comment/v1/AppCommentAction!addComment.do?";

        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }

            @Override
            public void onResponse(AddCommonResult addCommonResult) {
                if (addCommonResult == null) return;
                AddCommonResult.Result result = addCommonResult.getResult();
                if (result == null) return;

                int code = addCommonResult.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }

                // Success shows a toast only; the list and the row's comment preview are not
                // changed here.
                ToastUtil.showToast(mContext, "评论成功!");
            }
        }, params);
    }

    /**
     * 显示评论框
     *
     * @param videoId
     */
    private void showCommonDialog(String videoId, String topLevelOneCommentId) {
        // A new sheet is built on every call. The comment and see-all buttons pass an empty
        // topLevelOneCommentId, while onCommonContentClick passes the id of the comment that was
        // tapped.
        final CommentBottomSheetDialogFragment commentDialog = new CommentBottomSheetDialogFragment();
        commentDialog.setmVideoId(videoId);
        commentDialog.setTopLevelOneCommentId(topLevelOneCommentId);
        commentDialog.setCommentImageVisibility(View.GONE);
        commentDialog.setCommonSuccessListener(new CommentBottomSheetDialogFragment.CommonSuccessListener() {
            @Override
            public void onCommonSuccess() {
            }

            @Override
            public void onHide() {
            }
        });
        commentDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * 通过UserId获取UserInfo
     *
     * @param userInfoUrl
     */
    private void getUserInfo(String userInfoUrl) {
        // Errors are ignored. The activity is checked on response because the request can finish
        // after the fragment has been detached.
        OkHttpClientManager.getAsyn(userInfoUrl, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfo userInfo) {
                if (userInfo == null) return;

                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity == null) return;
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                mAppManager.jumpActivity(fragmentActivity, UserInfoActivity.class, bundle);
            }
        });
    }

    /***
     * 转发视频
     * @param info
     */
    private void updateForwardData(VideoWithTopicInfo info) {
        final String videoId = info.getVideoId();
        // Reports the forward with the current mShareTo as a string, then branches on it in
        // onSuccess: 1 to 3 go on to the file step, 4 opens contact search with a VideoItem built
        // from the row, and 5 hands back to the share sheet. The blacklist code stops the flow.
        ShareUtil.forwardVideo(mContext, videoId, String.valueOf(mShareTo), new ShareUtil.OnForwardVideoListener() {
            @Override
            public void onSuccess(int errCode) {
                if (errCode == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) return;

                if (mShareTo == 3
                        || mShareTo == 1
                        || mShareTo == 2) {
                    forwardAndJumpPage(info);
                } else if (mShareTo == 4) {
                    FragmentActivity activity = getActivity();
                    if (activity == null) return;

                    VideoItem videoItem = new VideoItem();
                    SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                    suggestVideoItem.setFilepath(info.getFilepath());
                    // A video id that does not parse as an int falls back to 0.
                    int videoIdInt = 0;
                    try {
                        videoIdInt = Integer.parseInt(info.getVideoId());
                    } catch (NumberFormatException e) {
                        //超出Int的最大值会报异常
                    }
                    suggestVideoItem.setVideoId(videoIdInt);
                    videoItem.setSuggestVideoItem(suggestVideoItem);
                    videoItem.setVideoInfo(info.getVideoInfo());
                    videoItem.setUserInfo(info.getUserInfo());
                    videoItem.setVideoWithTopicInfo(info.getTopicInfo());

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("video_item", videoItem);
                    mAppManager.jumpActivity(activity, SearchContactsActivity.class, bundle);
                } else if (mShareTo == 5) {
                    if (mShareBottomSheetDialog != null) {
                        mShareBottomSheetDialog.ecodeAppShareAction();
                    }
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * 该方法是真正进行推荐跳转页面的方法
     * 如果视频文件不存在则下载视频
     * 如果视频存在就进行转发和跳转
     */
    private void forwardAndJumpPage(final VideoWithTopicInfo info) {
        // The local path is derived from the video link. If the file already exists, no download
        // happens: 1 to 3 show the tip dialog and 6 opens DualCaptureActivity with that path.
        // Otherwise playback pauses, mIsDownloading is set and the download starts; its success
        // callback resumes the same branches.
        final VideoInfo videoInfo = info.getVideoInfo();
        if (videoInfo == null) return;
        final String videoUrl = videoInfo.getVideoLink();
        final String videoPath = PathUtils.getShareDownloadVideoPath(videoUrl);
        if (videoPath == null) {
            return;
        }

        File file = new File(videoPath);
        if (file.exists()) {//文件已下载完成
            switch (mShareTo) {
                case 1:
                case 2:
                case 3:
                    showTipDialog();
                    break;
                case 6:
                    FragmentActivity activity = getActivity();
                    if (activity == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putString("dual_video_path", videoPath);
                    mAppManager.jumpActivity(activity, DualCaptureActivity.class, bundle);
                    break;
                default:
                    break;
            }
        } else {//下载视频
            mVideoPlayerManager.pause();
            mIsDownloading = true;
            downloadVideo(videoUrl, info.getUserInfo());
        }
    }

    /**
     * 显示转发微博微信提示框
     */
    private void showTipDialog() {
        // Nothing is shown once the fragment has no activity.
        if (getActivity() == null) return;
        ShareUtil.showTipDialog(getActivity(), mShareTo, new ShareTipDialog.OnBtnClickListener() {
            @Override
            public void onShareBtnClicked() {
                // The button opens the app for the current target: openWechat for 1 and 3,
                // openWeibo for 2, nothing for other values.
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
                        break;
                }
            }

            @Override
            public void onCloseBtnClicked() {
            }
        });
    }

    /**
     * 下载视频
     *
     * @param videoUrl
     * @param userInfo
     */
    private void downloadVideo(final String videoUrl, final UserInfo userInfo) {
        // The progress popup is chosen by mShareTo; without a popup, or without a local path, no
        // download starts, and mIsDownloading keeps the value forwardAndJumpPage gave it.
        final CustomPopWindow cpw = ShareUtil.showPopWindow(getActivity(), mShareTo);
        if (cpw == null) {
            return;
        }
        final RoundProgress roundProgress = (RoundProgress) cpw.getRoundProgress();

        final String videoPath = PathUtils.getShareDownloadVideoPath(videoUrl);
        if (videoPath == null) {
            return;
        }

        // Each download callback posts its work through mHandler before it touches views or the
        // download flag.
        HttpAssetsDownload.shareInstance(mContext)
                .downloadAssets(videoUrl, videoPath, new HttpAssetsDownload.DownloadListener() {
                    @Override
                    public void onProgress(final int progressValue) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mShareTo == 1
                                        || mShareTo == 2
                                        || mShareTo == 3) {
                                    // For targets 1 to 3 the download only fills half the ring, so
                                    // a reported 80 shows as 40; the watermark step then sets the
                                    // ring from its own compile progress. Target 6 shows the value
                                    // unchanged.
                                    roundProgress.setProgress(progressValue / 2);
                                } else if (mShareTo == 6) {
                                    roundProgress.setProgress(progressValue);
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(boolean isCache, final String video_path) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Every ending callback clears mIsDownloading first, so back
                                // presses work again even when a later step returns early.
                                mIsDownloading = false;
                                switch (mShareTo) {
                                    case 1:
                                    case 2:
                                    case 3:
                                        // Targets 1 to 3 keep the popup open and go on to
                                        // watermarking, using the path reported by the downloader.
                                        addWatermarkForVideo(cpw, roundProgress, userInfo, video_path);
                                        break;
                                    case 6:
                                        FragmentActivity activity = getActivity();
                                        if (activity == null) return;
                                        cpw.dissmiss();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("dual_video_path", video_path);
                                        mAppManager.jumpActivity(activity, DualCaptureActivity.class, bundle);
                                        break;
                                    default:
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
                                mIsDownloading = false;
                                cpw.dissmiss();
                                ToastUtil.showToast(mContext, mContext.getString(R.string.downloadFailed));
                            }
                        });
                    }

                    @Override
                    public void onNetAvailable(boolean isAvailable) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A no-network report ends the download the same way a failure
                                // does, with its own message.
                                mIsDownloading = false;
                                cpw.dissmiss();
                                ToastUtil.showToast(mContext, mContext.getString(R.string.hasNoNetwork));
                            }
                        });
                    }
                });
    }

    /**
     * 添加水印
     *
     * @param cpw
     * @param roundProgress
     * @param userInfo
     * @param videoPath
     */
    private void addWatermarkForVideo(final CustomPopWindow cpw, final RoundProgress roundProgress, UserInfo userInfo, final String videoPath) {
        // onCompileFinished dismisses the popup, schedules a media scan of the output file 100 ms
        // later, and shows the tip dialog. Failure and plain completion only dismiss the popup.
        ShareUtil.addWatermarkForVideo(videoPath, userInfo, new AddWaterMark.CompileListener() {
            @Override
            public void onCompileProgress(int progress) {
                roundProgress.setProgress(progress);
            }

            @Override
            public void onCompileFinished(final String filepath) {
                cpw.dissmiss();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaScannerUtil.scanFile(filepath, "video/mp4");
                    }
                }, 100);
                showTipDialog();
            }

            @Override
            public void onCompileFailed() {
                cpw.dissmiss();
            }

            @Override
            public void onCompileCompleted() {
                cpw.dissmiss();
            }
        });
    }

    /**
     * 删除视频
     *
     * @param videoId
     */
    private void deleteVideo(final String videoId, final int pos) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoId));
        String deleteVideoUrl = "https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!delVideo.do";
        RequestUtils.getInstance().postAsyn(deleteVideoUrl, new RequestUtils.DataResultCallback<AddCommonResult>() {

            @Override
            public void onError(Request request, Exception e) {
                // Parse errors are silent; every other error shows a network toast.
                if (!(e instanceof JsonParseException)) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult result) {
                if (result == null) {
                    return;
                }
                int code = result.getCode();
                // Only the success code removes the row and shows a toast; any other code leaves
                // the list as it is.
                if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    removeData(pos);
                    ToastUtil.showToastCenterNoBg(mContext, "删除成功！");
                }
            }
        }, params);
    }

    /**
     * 删除item并刷新
     *
     * @param pos
     */
    public void removeData(int pos) {
        // Positions outside the list, including -1 from indexOf, are ignored.
        if (pos < 0 || pos > mVideoInfoList.size() - 1) {
            return;
        }
        mVideoInfoList.remove(pos);
        mVideoTopicAdpater.notifyItemRemoved(pos);
        // When the last remaining item is removed, only the empty tip is shown, and the selection
        // is left unchanged.
        if (mVideoInfoList.isEmpty()) {
            mNoTopicTip.setVisibility(View.VISIBLE);
            return;
        }
        // When the last row was removed, the selection moves to the new last row: with 3 rows,
        // removing position 2 leaves 2 rows, and pos 2 becomes 1.
        if (pos > mVideoInfoList.size() - 1) {
            pos -= 1;
        }
        // The row now at the removed position becomes the selected one and is rebound with playing
        // allowed.
        mVideoTopicAdpater.setNeedPlay(true);
        mVideoTopicAdpater.setSelectPos(pos);
        mVideoTopicAdpater.notifyItemChanged(pos);
    }

    /**
     * Declares a click callback that takes the clicked view and its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
