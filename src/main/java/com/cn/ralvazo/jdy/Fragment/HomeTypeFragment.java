/*
 * Shows one category's video feed as a two-column staggered grid, with pull-to-refresh and
 * load-more. A typeId of -1, set through setTypeId before initData runs, switches the fragment to
 * recommended content. initView builds the views, and initData attaches the listeners and starts
 * the first load. Every load goes through loadData to the presenter, which answers with
 * getTypeListSuccess or getTypeListError. The isRefresh flag, set by loadData and read by those
 * callbacks, decides whether results replace or extend the list, while mLastId carries the paging
 * cursor between load-more requests; handleEvent patches or reloads the list in response to
 * messages from the detail screen and login.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.TypeExtra;
import com.cn.ralvazo.jdy.Bean.VideoDetailTypeInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.view.HomeTypeView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.HomeTypeAdapter;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.event.VideoPraiseEvent;
import com.cn.ralvazo.jdy.interfaces.OnRvScrollListener;
import com.cn.ralvazo.jdy.presenter.HomeTypePresenter;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.GrayManager;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.libbase.view.decoration.GridSpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 首页列表首页推荐视图
 **/
public class HomeTypeFragment extends BaseMvpFragment<HomeTypePresenter> implements HomeTypeView,
        OnGlobalRetryListener {

    /**
     * Request code passed when opening the detail screen; onActivityResult only inspects results
     * that carry it.
     */
    private static final int REQUEST_CODE_VIDEO_DETAIL = 101;

    /**
     * Read once when the fragment is constructed; it supplies the gray-mode switch, the host
     * values checked in loadData and the newcomer flag checked on login events.
     */
    private final CommonParam commonParamCache = CommonData.getInstance().getCommonParam();
    private SmartRefreshLayout refreshLayout;
    private GlobalLoadingView loadingView;

    /**
     * 最后一条视频id
     */
    private String mLastId;
    /**
     * 类型id
     */
    private long typeId;
    /**
     * Largest adapter position among the last visible items of both columns, refreshed on every
     * scroll and compared with the item count when scrolling stops.
     */
    private int lastVisibleItemPosition;
    /**
     * One slot per span, allocated on the first scroll and reused afterwards.
     */
    private int[] lastPositions;
    /**
     * 是否是推荐数据
     */
    private boolean recommend;
    private HomeTypeAdapter mTypeAdapter;
    private ImageView mHomeSkeleton;
    private OnRvScrollListener mOnRvScrollListener;

    /**
     * Current list contents; after each successful load it is whatever getData() returns from the
     * adapter, and it is handed to the detail screen and used for the bounds checks in
     * handleEvent.
     */
    private List<VideoItem> videoData = new ArrayList<>();
    /**
     * 是否是刷新
     **/
    private boolean isRefresh;
    private RecyclerView mRvHomeType;

    public HomeTypeFragment() {
    }

    public static HomeTypeFragment create() {
        return new HomeTypeFragment();
    }

    public long getTypeId() {
        return this.typeId;
    }

    /**
     * 设置typeId
     * */
    public void setTypeId(long typeId) {
        this.typeId = typeId;
        // Only -1 marks recommended content; any other id is sent as a category. Call this before
        // initData, since loadData and the click handler read both fields.
        recommend = typeId == -1;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_home_type;
    }

    @Override
    public void initView(View view) {
        // The h(this) check keeps a recreated view from repeating the o(this) call; onDestroyView
        // undoes it under the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A gray-mode value of 1 applies gray layering to the whole fragment view.
        if (commonParamCache.getAppGrayMode() == 1) {
            GrayManager.INSTANCE.setLayerGrayType(view);
        }
        mRvHomeType = view.findViewById(R.id.rv_home_type);
        refreshLayout = view.findViewById(R.id.refresh);
        com.scwang.smart.refresh.header.ClassicsHeader header = new com.scwang.smart.refresh.header.ClassicsHeader(getContext());
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setHeaderInsetStart(0);

        mHomeSkeleton = view.findViewById(R.id.home_skeleton);
        // The skeleton image stays up until the first success or error callback hides it.
        mHomeSkeleton.setVisibility(View.VISIBLE);
        int space = (int) getResources().getDimension(R.dimen.dp_px_24);
        int itemWidth = ScreenUtils.getScreenWidth();
        StaggeredGridLayoutManager linearLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRvHomeType.setLayoutManager(linearLayoutManager);
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(space,
                true);
        loadingView = view.findViewById(R.id.home_loading);
        mRvHomeType.addItemDecoration(itemDecoration.setNoShowSpace(0, 0));
        // Column width is half the screen minus three half-spaces, using integer division: on a
        // 1080 px screen with a 24 px space, 540 - 12 * 3 = 504.
        mTypeAdapter = new HomeTypeAdapter(((itemWidth / 2) - (space / 2) * 3));
        // Stable ids are requested so RecyclerView can match items by id rather than only by
        // position when rows change or are removed.
        mTypeAdapter.setHasStableIds(true);
        mRvHomeType.setAdapter(mTypeAdapter);
    }

    /**
     * 初始化事件
     **/
    private void initListener() {
        // Passes raw scroll callbacks to whatever listener the host set through
        // setOnRvScrollListener; nothing is forwarded while it is null.
        mRvHomeType.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mOnRvScrollListener != null) {
                    mOnRvScrollListener.onScrollStateChanged(newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mOnRvScrollListener != null) {
                    mOnRvScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        mTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The detail screen receives the whole list through the DataBackup singleton and the
            // tapped position through the bundle, so both must describe the same list.
            DataBackup.getInstance().setVideoItems(videoData);
            Intent intent = new Intent(getContext(), VideoDetailsInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("PageName", "first_page");
            bundle.putInt("position", position);
            VideoDetailTypeInfo typeInfo = new VideoDetailTypeInfo();
            // The detail screen pages through the same source as this feed: the suggest endpoint
            // for recommended content, the category endpoint otherwise.
            typeInfo.setUrl(recommend ? "https://api.video-service.example/mi/jdy_app/api/video/v1/AppVideoAction!suggestVideoList.do?" :
                    "https://api.video-service.example/mi/jdy_app/api/video/v1/AppVideoAction!categoryVideoList.do");
            TypeExtra typeExtra = new TypeExtra();
            // Recommended content needs no extra query parameter, so key and value stay empty; a
            // category passes categoryId with this typeId.
            typeExtra.setKey(recommend ? "" : "categoryId");
            typeExtra.setValue(recommend ? "" : String.valueOf(typeId));
            typeInfo.setExtra(typeExtra);
            bundle.putParcelable("video_detail_type", typeInfo);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE_VIDEO_DETAIL);
        });
        loadingView.setOnGlobalRetryListener(this);
        //刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads from the first page and allows cached data.
                loadData(true, true, false);
            }
        });
        //加载更多监听
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // When offline no request is made; finishLoadMore() is called on the layout and the load-more
                // attempt ends.
                if (!NetworkUtils.isConnected()) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                loadData(false, false, false);
            }
        });

        // Called with false here and at the start of every refresh in loadData, and with true only
        // after a refresh returns data.
        refreshLayout.setEnableLoadMore(false);

        // Tracks how far the grid has scrolled, so that stopping near the bottom leads to autoLoadMore() on
        // the refresh layout.
        mRvHomeType.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                StaggeredGridLayoutManager linearLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                // Sized from getSpanCount() on first use and then kept, since the span count is fixed at 2 in
                // initView.
                if (lastPositions == null) {
                    lastPositions = new int[linearLayoutManager.getSpanCount()];
                }
                linearLayoutManager.findLastVisibleItemPositions(lastPositions);
                //获取最后一个可见view的位置
                lastVisibleItemPosition = Util.findMax(lastPositions);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                final int childCount = layoutManager.getChildCount();
                final int itemCount = layoutManager.getItemCount();
                // Checked only once scrolling stops with children present: with 20 items, a last
                // visible position of 18 or 19 meets the itemCount - 2 threshold.
                if (childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //判断是否滚动到底部
                    if (lastVisibleItemPosition >= itemCount - 2) {
                        refreshLayout.autoLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void initData() {
        // Listeners go on before the first request; both rely on the views and adapter created in
        // initView.
        initListener();
        // The first load starts from the top, skips the disk cache and passes force as true.
        loadData(true, false, true);
    }

    @Override
    public void getTypeListSuccess(List<VideoItem> videoList) {
        // Every response hides the loading and skeleton views and calls finishRefresh() and finishLoadMore() on the refresh
        // layout, whether or not data arrived.
        loadingView.hideGlobalView();
        if (mHomeSkeleton.getVisibility() == View.VISIBLE) {
            mHomeSkeleton.setVisibility(View.GONE);
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // An empty page after a refresh shows the empty view; an empty load-more page leaves the
        // existing list untouched and keeps mLastId.
        if (videoList == null || videoList.size() == 0) {
            if (isRefresh) {
                loadingView.showEmpty();
            }
            return;
        }

        // A refresh replaces the list: recommended results are also cached to disk through the
        // presenter before the old items are cleared.
        if (isRefresh) {
            refreshLayout.setEnableLoadMore(true);
            if (recommend) {
                mPresenter.cacheDiskRecommendData(videoList);
            }
            videoData.clear();
            mTypeAdapter.notifyDataSetChanged();
        }
        mTypeAdapter.addData(videoList);
        // From here videoData follows the adapter's data, so the detail screen and the event
        // handlers see what the grid shows.
        videoData = mTypeAdapter.getData();
        int count = videoData.size();
        if (count > 0) {
            // The last item's video id becomes the cursor that the next load-more sends.
            VideoItem videoItem = videoData.get(videoData.size() - 1);
            VideoInfo videoInfo = videoItem.getVideoInfo();
            // Without video info the cursor is not updated and the scroll nudge below is skipped.
            if (videoInfo == null) {
                return;
            }
            mLastId = videoInfo.getVideoId();
        }
        // After a refresh, the one-pixel scroll makes lastVisibleItemPosition current even before
        // the user touches the list.
        if (isRefresh) {
            // 触发onScrolled方法
            mRvHomeType.smoothScrollBy(0, 1);
        }
    }

    @Override
    public void getTypeListError(String msg) {
        // Only the network error message is shown as a toast; other messages stay silent.
        if (TextUtils.equals(msg, getString(R.string.network_error))) {
            ToastUtils.showShort(msg);
        }
        if (mHomeSkeleton.getVisibility() == View.VISIBLE) {
            mHomeSkeleton.setVisibility(View.GONE);
        }
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // When nothing has loaded yet the retry view is shown; otherwise the items already on
        // screen stay.
        if (videoData.isEmpty()) {
            loadingView.showRetry();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VIDEO_DETAIL: {
                    int position = data.getIntExtra("position", 0);
                    break;
                }
            }
        }
    }

    /**
     * 请求刷新或者更多数据
     *
     * @param refresh 是否是刷新操作
     * @param useDisk 是否使用本地缓存的数据
     */
    private void loadData(boolean refresh, boolean useDisk, boolean force) {
        // If either user host value is missing, the common parameters are requested again; the
        // list request still goes ahead regardless.
        if (TextUtils.isEmpty(commonParamCache.getUserIconUrlHost()) || TextUtils.isEmpty(commonParamCache.getUserJsonUrlHost())){
            RequestUtils.getInstance().getCommonParam();
        }
        // Recorded for the success and error callbacks, which do not receive the mode themselves.
        isRefresh = refresh;
        if (refresh) {
            refreshLayout.setEnableLoadMore(false);
        }
        // A refresh sends an empty cursor to start from the first page; load-more sends mLastId
        // from the previous response.
        mPresenter.loadHomeTypeList(App.getmContext(), String.valueOf(typeId), refresh ?
                "" : mLastId, recommend, useDisk, force);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.getEventType())) {
            switch (event.getEventType()) {
                case "VIDEO_DETAIL_PRAISE_CHANGE":
                    Object eventData = event.getData();
                    // Only the changed row is rebound, and only when the reported position exists
                    // in the current list.
                    if (eventData instanceof VideoPraiseEvent) {
                        int videoPraiseEvent = ((VideoPraiseEvent) eventData).getPosition();
                        //刷新点赞的状态
                        if (videoPraiseEvent >= 0 && videoPraiseEvent < videoData.size()) {
                            mTypeAdapter.notifyItemChanged(videoPraiseEvent);
                        }
                    }
                    break;
                case "VIDEO_DETAIL_DISLIKE_ITEM":
                    // The event data is an Integer position; out-of-range positions are ignored,
                    // while valid ones are removed from the list and the removal is animated in
                    // the grid.
                    int position = (Integer) event.getData();
                    if (position < 0 || position >= videoData.size()) {
                        break;
                    }
                    videoData.remove(position);
                    mTypeAdapter.notifyItemRemoved(position);
                    break;
                case "update_recommend_data": {
                    // Only the recommended feed reloads, using the same refresh path as
                    // pull-to-refresh.
                    if (recommend) {
                        loadData(true, true, false);
                    }
                }
                // 推荐数据更新后继续按登录事件处理
                case "login_system": {
                    String message = event.getEventMessage();
                    // Applies only to the recommended feed and only for users who are not
                    // newcomers; a message of exactly "true" skips the autoRefresh() call.
                    if (refreshLayout != null && recommend && !commonParamCache.isNewComer()) {
                        if (!TextUtils.isEmpty(message) && TextUtils.equals(message, "true")) {
                            return;
                        }
                        refreshLayout.autoRefresh();
                    }
                    break;
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs under the same isRegistered(this) check as initView, so unregister(this) is called
        // only when the register(this) call took effect.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onGlobalRetry() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * May be set before or after the view exists, because the forwarding listener checks for null
     * on every callback.
     */
    public void setOnRvScrollListener(OnRvScrollListener onRvScrollListener) {
        this.mOnRvScrollListener = onRvScrollListener;
    }
}
