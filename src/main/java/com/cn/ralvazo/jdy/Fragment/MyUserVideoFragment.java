/*
 * Shows one user's videos in a two-column staggered grid, either their works or their liked
 * videos, with pull-to-refresh and load-more paging. loadData chooses which presenter request to
 * send, and the presenter answers through the MyUserVideoView callbacks. Those callbacks rebuild
 * or extend mVideoInfoList, the one list shared with the adapter and read by the click handler.
 * When the signed-in user views their own works, a draft tile may sit at index 0, so refresh,
 * click positions and draft updates all skip or keep that first slot. Paging continues from the
 * videoId of the last item, kept in mLastOrder.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.view.MyUserVideoView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.MyUserVideoAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.DraftsActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.MyUserVideoPresenter;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.libbase.view.decoration.GridSpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.header.ClassicsHeader;

public class MyUserVideoFragment extends BaseMvpFragment<MyUserVideoPresenter> implements MyUserVideoView {
    /**
     * 我的视频
     */
    public static final int TYPE_MY_VIDEOS = 32;
    /**
     * 我的喜欢
     */
    public static final int TYPE_MY_LIKES = 33;
    private SmartRefreshLayout mRootRefresh;
    private RecyclerView mRootRv;
    private GlobalLoadingView mRootGlv;
    //视频的 type
    private int mVideoType = TYPE_MY_VIDEOS;
    //当前的类型api地址
    private String mTypeApiUrl = "";
    /**
     * Paging cursor: the videoId of the last loaded item, sent on load-more and cleared on
     * refresh. It keeps its previous value when the last item has no VideoInfo.
     */
    private String mLastOrder = "";
    /**
     * Remembers whether the pending request was a refresh, so getUserVideoInfoSuccess knows
     * whether to replace or append. It is set before the login check, so it changes even when no
     * request follows.
     */
    private boolean isRefresh = true;
    private MyUserVideoAdapter mVideoAdapter;
    /**
     * True while index 0 of mVideoInfoList is the draft tile. While it is set, click positions
     * shift by one and refresh keeps the head item.
     */
    private boolean isHasDraft = false;
    /**
     * Handed to the adapter by reference in initView, so every change here needs a notify call
     * before the grid shows it.
     */
    private List<VideoItem> mVideoInfoList = new ArrayList<>();
    private final CommonData mCommonData = CommonData.getInstance();
    private final AppManager mAppManager = AppManager.getInstance();
    /**
     * True when showing the user named by mUserId. False means the signed-in user's own list,
     * which is the only case that uses drafts, the login check and the cached UserInfo.
     */
    private boolean mIsUser = false;
    private String mUserId;
    /**
     * These hold the last flags given to updateVideoLikeVisible. They are replayed after each
     * successful load so the hidden-content message survives a list rebuild.
     */
    private boolean mPraisePrivate = false;
    private int mInMyBlackList = 0;
    private int mInHisBlackList = 0;

    /**
     * Keeps the defaults: own-videos type, an empty endpoint and no user id.
     */
    public MyUserVideoFragment() {
    }

    /**
     * The endpoint is fixed once from videoType: TYPE_MY_VIDEOS picks the user-videos endpoint,
     * and any other value, not only TYPE_MY_LIKES, picks the favourites endpoint.
     */
    @SuppressLint("ValidFragment")
    public MyUserVideoFragment(int videoType, boolean isUser, String userId) {
        mIsUser = isUser;
        mUserId = userId;
        mVideoType = videoType;
        if (videoType == TYPE_MY_VIDEOS) {
            mTypeApiUrl = "https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!userVideos.do?";
        } else {
            mTypeApiUrl = "https://api.videoapp.example/mi/jdy_app/api/video/v1/AppVideoAction!userFavoriteVideos.do?";
        }

    }

    public static MyUserVideoFragment create(int videoType, boolean isUser, String userId) {
        return new MyUserVideoFragment(videoType, isUser, userId);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mine_video;
    }

    @Override
    public void initView(View view) {
        mRootRefresh = (SmartRefreshLayout) view.findViewById(R.id.root_refresh);
        mRootRefresh.setRefreshHeader(new ClassicsHeader(getContext()));
        mRootRefresh.setEnableRefresh(false);
        mRootRv = (RecyclerView) view.findViewById(R.id.root_rv);
        mRootGlv = (GlobalLoadingView) view.findViewById(R.id.root_glv);
        mRootGlv.setGlobalView()
                .setEmptyBackground(R.color.color_FBFBFB)
                .setHeightWrapContent(true)
                .setWidthWrapContent(true)
                .setView(R.layout.layout_user_video_like_invisible)
                .build();
        // Built hidden; only the empty, error and like-visibility paths below show it.
        mRootGlv.hideGlobalView();
        int dimension = (int) getResources().getDimension(R.dimen.dp_px_24);
        mRootRv.setLayoutManager(new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL));
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(dimension, true);
        mRootRv.addItemDecoration(itemDecoration.setNoShowSpace(0, 0));
        // Item width is half the screen less one and a half gaps. With a 1080 px screen and a 24
        // px gap this is 540 - 12 * 3 = 504, and for odd gaps the integer division drops the
        // remainder first.
        int width = ScreenUtils.getScreenWidth() / 2 - dimension / 2 * 3;
        mVideoAdapter = new MyUserVideoAdapter(mVideoInfoList, width, mVideoType);
        mVideoAdapter.setHasStableIds(true);
        mRootRv.setAdapter(mVideoAdapter);
        // Must run after mVideoAdapter is created, because initListener configures the adapter.
        initListener();
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void initData() {
        loadData(true);
    }

    /**
     * With refresh true it starts over with an empty cursor and, for the own-works tab, also asks
     * for drafts. With refresh false it continues from mLastOrder. For the own list with no cached
     * UserInfo it fetches the registered user first, and getRegisteredUserInfo then sends the
     * video request.
     */
    public void loadData(boolean refresh) {
        if (null == mPresenter) {
            return;
        }
        this.isRefresh = refresh;
        //查看自己的作品但当前未登录，则直接不请求
        if (!LoginManager.getInstance().checkLogin() && !mIsUser) {
            return;
        }
        if (refresh) {
            mRootRefresh.setEnableLoadMore(true);
            // Drafts are requested only for the signed-in user's works tab, never for favourites
            // or for another user.
            if (mVideoType == TYPE_MY_VIDEOS && !mIsUser) {
                mPresenter.getDraftInfo();
            }
        }
        if (mIsUser) {
            //不是自己的作品
            if (TextUtils.isEmpty(mUserId)) {
                // Without a user id there is nothing to query, so this returns after
                // mRootRefresh.finishLoadMore() without sending a request.
                mRootRefresh.finishLoadMore();
                return;
            }
            String lastOrderTemp = refresh ? "" : mLastOrder;
            mPresenter.getUserVidoesInfo(getContext(), mTypeApiUrl, mUserId, lastOrderTemp);
        } else {
            if (mCommonData.getUserInfo() == null) {
                CommonParam commonParam = mCommonData.getCommonParam();
                String registUsersUrl = commonParam.getUserJsonUrlHost() + commonParam.getUserFilePath();
                mPresenter.getRegistedUserInfo(getContext(), registUsersUrl);
            } else {
                String lastOrderTemp = refresh ? "" : mLastOrder;
                mPresenter.getUserVidoesInfo(getContext(), mTypeApiUrl, mCommonData.getUserInfo().getUserId(), lastOrderTemp);
            }
        }
    }

    /**
     * Pull-to-refresh reloads from the start and load-more continues from the cursor. The
     * adapter's own load-more is switched off, so paging comes only from mRootRefresh.
     */
    private void initListener() {
        mRootRefresh.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        mRootRefresh.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                loadData(false);
            }
        });

        mVideoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // DebouncingUtils.isValid, keyed on mRootRv, drops taps that come too close
                // together.
                if (!DebouncingUtils.isValid(mRootRv)) {
                    return;
                }
                // When isHasDraft is set, tile 0 is the draft entry and opens the drafts screen
                // with request code 1002.
                if (isHasDraft && position == 0) {
                    mAppManager.jumpActivityForResult(getActivity(), DraftsActivity.class, null, 1002);
                    return;
                }
                // Builds the list for the detail screen without the draft tile and shifts position
                // to match. With a draft, tapping adapter position 3 opens videoItems index 2.
                List<VideoItem> videoItems = new ArrayList<>();
                int i = 0;
                if (isHasDraft) {
                    position -= 1;
                    i = 1;
                }
                for (; i < mVideoInfoList.size(); i++) {
                    videoItems.add(mVideoInfoList.get(i));
                }
                if (videoItems.isEmpty()) {
                    return;
                }
                VideoItem videoItem = videoItems.get(position);
                if (videoItem == null) {
                    return;
                }
                VideoInfo videoInfo = videoItem.getVideoInfo();
                // A null VideoInfo, or a videoState equal to "0", leaves the tap with no effect.
                if (videoInfo != null && !TextUtils.equals(videoInfo.getVideoState(), "0")) {
                    Bundle extras = new Bundle();
                    extras.putBoolean("isWorksPage", true);
                    extras.putInt("pos", position);
                    // Another user's id takes priority; otherwise the cached signed-in user is
                    // used, and userId is left out if there is none.
                    if (mIsUser && !TextUtils.isEmpty(mUserId)) {
                        extras.putString("userId", mUserId);
                    } else {
                        UserInfo userInfo = mCommonData.getUserInfo();
                        if (userInfo != null) {
                            extras.putString("userId", userInfo.getUserId());
                        }
                    }
                    // The item list travels through DataBackup rather than the Bundle, and pos
                    // indexes into that list.
                    DataBackup.getInstance().setVideoItems(videoItems);
                    mAppManager.jumpActivityForResult(getActivity(),
                            VideoDetailsInfoActivity.class,
                            extras,
                            1002);
                }
            }
        });
    }

    /**
     * Replaces the draft tile using the presenter's draft paths. The old tile is removed first,
     * and a new one is inserted at 0 only if paths is not empty. The cover is cover.png in the
     * first path's parent folder, so /x/d1/v.mp4 gives /x/d1/cover.png, and draftSize is the
     * number of paths.
     */
    @Override
    public void getDraftInfo(ArrayList<String> paths) {
        if (isHasDraft && !mVideoInfoList.isEmpty()) {
            mVideoInfoList.remove(0);
        }
        isHasDraft = false;
        if (!paths.isEmpty()) {
            isHasDraft = true;
            String firstFile = paths.get(0);
            String coverPath = new File(firstFile).getParent() + File.separator + "cover.png";
            VideoItem draftItem = new VideoItem();
            VideoInfo draftVideo = new VideoInfo();
            draftVideo.setVideoCover(coverPath);
            draftItem.setVideoInfo(draftVideo);
            draftItem.setDraftSize(paths.size());
            draftItem.setItemType(0);
            // Also removes any item of type 0 still at the head, so two draft tiles do not stack.
            if (!mVideoInfoList.isEmpty()) {
                VideoItem videoItem = mVideoInfoList.get(0);
                if (videoItem == null) {
                    return;
                }
                if (videoItem.getItemType() == 0) {
                    mVideoInfoList.remove(0);
                }
            }
            mVideoInfoList.add(0, draftItem);
        }
        if (mVideoAdapter != null) {
            mVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getRegisteredUserInfo(UserInfo userInfo) {
        // Caches the fetched user, then requests videos with the same refresh-based cursor that
        // loadData works out.
        mCommonData.setUserInfo(userInfo);
        if (mPresenter != null) {
            mPresenter.getUserVidoesInfo(getContext(), mTypeApiUrl, mCommonData.getUserInfo().getUserId(), isRefresh ? "" : mLastOrder);
        }
    }

    @Override
    public void getUserVideoInfoError(String msg) {
        mRootRefresh.finishRefresh();
        mRootRefresh.finishLoadMore();
        // Both refresh states are ended. The empty view appears only when nothing is loaded, so a
        // failed load-more keeps the existing grid.
        if (mVideoInfoList.isEmpty()) {
            mRootGlv.showEmpty();
        } else {
            mRootGlv.hideGlobalView();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void getUserVideoInfoSuccess(List<VideoItem> mineInfos, int total) {
        mRootRefresh.finishRefresh();
        mRootRefresh.finishLoadMore();
        // The I(true) set at refresh time becomes I(false) once a page's size differs from total,
        // for example 20 items against a total of 57.
        if (mineInfos.size() != total) {
            mRootRefresh.setEnableLoadMore(false);
        }
        mRootGlv.hideGlobalView();

        // On refresh the cursor is reset and the list cleared. While isHasDraft is set the head
        // item is kept, so the draft tile survives the rebuild.
        if (isRefresh) {
            mLastOrder = "";
            if (isHasDraft && !mVideoInfoList.isEmpty()) {
                VideoItem firstItem = mVideoInfoList.get(0);
                mVideoInfoList.clear();
                if (firstItem != null) {
                    mVideoInfoList.add(0, firstItem);
                }
            } else {
                mVideoInfoList.clear();
            }
        }
        mVideoInfoList.addAll(mineInfos);
        mVideoAdapter.notifyDataSetChanged();
        if (mVideoInfoList.isEmpty()) {
            mRootGlv.showEmpty();
        } else {
            // The last item's videoId becomes the cursor for the next load-more.
            VideoItem lastItem = mVideoInfoList.get(mVideoInfoList.size() - 1);
            if (lastItem != null && lastItem.getVideoInfo() != null) {
                mLastOrder = lastItem.getVideoInfo().getVideoId();
            }
        }
        // Reapplies the stored privacy and block flags, because the list rebuild above may have
        // changed what the empty view should say.
        updateVideoLikeVisible(mPraisePrivate, mInMyBlackList, mInHisBlackList);
    }

    /**
     * @return 返回该视频的数据源
     */
    public List<VideoItem> getVideoInfo() {
        if (mVideoInfoList == null) {
            mVideoInfoList = new ArrayList<>();
        }
        return mVideoInfoList;
    }

    /**
     * @param hasFocused 设置是否关注
     */
    public void setFocused(int hasFocused) {
        if (mVideoInfoList != null) {
            for (VideoItem item : mVideoInfoList) {
                if (item != null && item.getUserActiveInfo() != null) {
                    item.getUserActiveInfo().setHasFocused(hasFocused);
                }
                if (item != null && item.getUserInfo() != null) {
                    item.getUserInfo().setHasFocused(hasFocused);
                }
            }
        }
    }

    /**
     * @param isLike       赞私密
     * @param inMyBlack    是否在我的黑名单中
     * @param inOtherBlack 是否在他的黑名单中
     */
    public void updateVideoLikeVisible(boolean isLike, int inMyBlack, int inOtherBlack) {
        if (mIsUser) {
            if (mRootGlv == null) {
                // The profile can answer before the pager made this page: its first load replays
                // the flags.
                mPraisePrivate = isLike;
                mInMyBlackList = inMyBlack;
                mInHisBlackList = inOtherBlack;
                return;
            }
            View notDataView = mRootGlv.getExtraView();
            if (notDataView == null) {
                return;
            }
            TextView tvLikeVisibility = (TextView) notDataView.findViewById(R.id.uvl_state);
            if (tvLikeVisibility == null) {
                return;
            }
            mRootGlv.hideGlobalView();
            mPraisePrivate = isLike;
            this.mInMyBlackList = inMyBlack;
            this.mInHisBlackList = inOtherBlack;
            if (inMyBlack == 1 || inOtherBlack == 1) {
                tvLikeVisibility.setText(getResources().getString(R.string.user_video_like_invisible));
                mRootGlv.showExtraView();
            } else if (mVideoType == TYPE_MY_LIKES && isLike) {
                tvLikeVisibility.setText(getResources().getString(R.string.user_like_invisible));
                mRootGlv.showExtraView();
            } else {
                if (mVideoInfoList.isEmpty()) {
                    mRootGlv.showEmpty();
                }
            }
        }
    }
}
