/*
 * Shows the videos of one topic in a two-column staggered grid, with a full-screen loading view,
 * pull-to-refresh and load-more. setOptimization supplies topicId and the optimization flag, which
 * initData's first request reads. The presenter answers through getTypeListSuccess or
 * getTypeListError, and their isFirstPage and refresh flags decide between replacing and
 * appending. Paging uses mLastId, the videoId of the last shown item, where "0" means start from
 * the beginning. handleEvent keeps the grid in step with praise and dislike changes reported as
 * MsgEvent objects.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.TypeExtra;
import com.cn.ralvazo.jdy.Bean.VideoDetailTypeInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.view.TopicAboutVideoView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.HomeTypeAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.event.VideoPraiseEvent;
import com.cn.ralvazo.jdy.presenter.TopicAboutVideoPresenter;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.libbase.view.decoration.GridSpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class TopicAboutVideoFragment extends BaseMvpFragment<TopicAboutVideoPresenter> implements TopicAboutVideoView {
    /**
     * Page size sent with every request.
     */
    private static final int REQUEST_PAGE_SIZE = 20;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvHomeType;
    private HomeTypeAdapter mTypeAdapter;
    private GlobalLoadingView mLoading;
    private String topicId;
    /**
     * Reassigned to the adapter's own list after each successful load, so removals in handleEvent
     * and clears in getTypeListSuccess change the adapter's list directly.
     */
    private List<VideoItem> data = new ArrayList<>();
    /**
     * Sent with every request and passed on as the getDemo extra. On an empty first page it
     * decides between posting a tab event and showing the empty view.
     */
    private boolean optimization;
    private String mLastId = "0";
    @Override
    public void initView(View view) {
        // h is checked first so o runs only once per instance; onDestroy mirrors this by calling q
        // only when h is true.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        mRvHomeType = (RecyclerView) view.findViewById(R.id.rv_home_type);
        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        mLoading = (GlobalLoadingView) view.findViewById(R.id.home_loading);

        mLoading.setGlobalView()
                .setEmptyBackground(R.color.color_F5F5F5)
                .setHeightWrapContent(true)
                .setWidthWrapContent(true)
                .build();

        int margin = (int) getResources().getDimension(R.dimen.dp_px_24);
        int width = ScreenUtils.getScreenWidth();
        mRvHomeType.setLayoutManager(new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL));
        GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(margin, true);
        mRvHomeType.addItemDecoration(itemDecoration.setNoShowSpace(0, 0));
        // Same width rule as the user-video grid: a 1080 px screen with a 24 px margin gives 540 -
        // 36 = 504.
        int itemWidth = width / 2 - margin / 2 * 3;
        // The adapter is attached to the RecyclerView in initData, not here.
        mTypeAdapter = new HomeTypeAdapter(itemWidth);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_merchant_recommend;
    }

    @Override
    public void onLazyLoad() {
    }

    /**
     * Attaches the adapter, resets the cursor and requests page one with isFirstPage true. The
     * loading view shows until a callback replaces it, and listeners are attached only after this
     * first request.
     */
    @Override
    public void initData() {
        mRvHomeType.setAdapter(mTypeAdapter);
        mLastId = "0";
        mPresenter.loadTopicAboutVideoList(App.getmContext(), topicId, mLastId, optimization, REQUEST_PAGE_SIZE, true, false);
        mLoading.showLoading();
        initListener();
    }

    @Override
    public void getTypeListSuccess(List<VideoItem> mineItemInfoList, boolean isFirstPage, boolean refresh) {
        if (isFirstPage) {
            data.clear();
            mTypeAdapter.notifyDataSetChanged();
            // An empty first page posts a MsgEvent of type topic_detail_tablayout when
            // optimization is set, and shows the empty view otherwise; in both cases the method
            // stops here.
            if (mineItemInfoList.size() == 0) {
                if(optimization){
                    EventBus.getDefault().post(new MsgEvent("topic_detail_tablayout",""));
                }else {
                    mLoading.showEmpty();
                }
                return;
            }
            if (refresh) {
                mRefreshLayout.finishRefresh();
            }
        } else if (refresh){
            mRefreshLayout.finishRefresh();
            data.clear();
            mTypeAdapter.notifyDataSetChanged();
        } else {
            mRefreshLayout.finishLoadMore();
        }
        // An empty later page leaves both the list and the cursor unchanged.
        if (mineItemInfoList != null && mineItemInfoList.size() > 0){
            mLoading.hideGlobalView();
            if (refresh || isFirstPage){
                //重新加载
                mTypeAdapter.setNewData(mineItemInfoList);
            }else {
                //加载一页
                mTypeAdapter.addData(mineItemInfoList);
            }
            data = mTypeAdapter.getData();
            if (mineItemInfoList.size() > 0) {
                // The cursor is the last item's videoId across the whole adapter list, not just
                // this page.
                mLastId = data.get(data.size() - 1).getVideoInfo().getVideoId();
            } else {
                mLastId = "0";
            }
        }
    }

    @Override
    public void getTypeListError(String errorMsg, boolean isFirstPage, boolean refresh) {
        // Only a failed first page shows the retry view. The retry listener then asks for page one
        // again using the current mLastId.
        if (isFirstPage){
            mLoading.showRetry();
        }
        if (refresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    private void initListener() {
        mTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions are checked against data, which is the adapter's list after the first
                // successful load.
                if(position<0||position>=data.size()){
                    return;
                }
                if (DoubleClickUtils.isFastDoubleClick()) return;
                VideoItem mineItem = data.get(position);
                if (mineItem != null) {
                    // An item with pubState -1 shows the deleted-video toast instead of opening.
                    if(mineItem.getPubState()==Constants.video_pubState){
                        ToastUtil.showToast(getContext(),R.string.videoHasDeleted);
                        return;
                    }
                    Bundle extras = new Bundle();
                    extras.putInt("pos", position);
                    extras.putBoolean("isWorksPage", false);
                    extras.putBoolean("isFromTopic", true);
                    extras.putString("topicId", topicId);
                    // The detail screen gets the topic endpoint and a getDemo extra holding
                    // optimization as "true" or "false", so it can keep paging the same topic. The
                    // list itself goes through DataBackup, and pos indexes into it.
                    VideoDetailTypeInfo typeInfo = new VideoDetailTypeInfo();
                    typeInfo.setUrl("https://api.videoapp.example/mi/jdy_app/api/topic/v1/AppTopicAction!getTopicVideosPage.do");
                    TypeExtra typeExtra = new TypeExtra();
                    typeExtra.setKey("getDemo");
                    typeExtra.setValue(String.valueOf(optimization));
                    typeInfo.setExtra(typeExtra);
                    extras.putParcelable("video_detail_type",typeInfo);
                    DataBackup.getInstance().setVideoItems(data);
                    AppManager.getInstance().jumpActivity(getActivity(),VideoDetailsInfoActivity.class,extras);
                }else{
                    ToastUtil.showToast(getActivity(), R.string.videoHasDeleted);
                }
            }
        });

        // A refresh sends isFirstPage false and refresh true, so the full-screen loading view is
        // not shown again and a failure only ends the pull.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                mLastId = "0";
                mPresenter.loadTopicAboutVideoList(App.getmContext(), topicId, mLastId, optimization, REQUEST_PAGE_SIZE, false,true);
            }
        });

        // Load-more sends both flags false, so its results are appended after the current items
        // from mLastId.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                mPresenter.loadTopicAboutVideoList(App.getmContext(), topicId, mLastId, optimization, REQUEST_PAGE_SIZE, false,false);
            }
        });

        mLoading.setOnGlobalRetryListener(new OnGlobalRetryListener() {
            @Override
            public void onGlobalRetry() {
                mPresenter.loadTopicAboutVideoList(App.getmContext(), topicId, mLastId, optimization, REQUEST_PAGE_SIZE, true,false);
            }
        });
    }

    /**
     * Runs with ThreadMode.MAIN. A praise change redraws one cell, and a dislike removes the item
     * at the given index from data, which is the adapter's list, then reports the removal.
     * Positions outside data are ignored.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent videoDetailInfo){
        if (videoDetailInfo == null) {
            return;
        }
        if(!TextUtils.isEmpty(videoDetailInfo.getEventType())) {
            switch (videoDetailInfo.getEventType()) {
                case "VIDEO_DETAIL_PRAISE_CHANGE":
                    if (videoDetailInfo.getData() instanceof VideoPraiseEvent) {
                        VideoPraiseEvent praisePos = (VideoPraiseEvent) videoDetailInfo.getData();
                        if (praisePos != null) {
                            int position = praisePos.getPosition();
                            if (position >= 0 && position < data.size()) {
                                mTypeAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                    break;
                case "VIDEO_DETAIL_DISLIKE_ITEM":
                    int pos = (int) videoDetailInfo.getData();
                    if(pos>=0&&pos<data.size()) {
                        data.remove(pos);
                        mTypeAdapter.notifyItemRemoved(pos);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Must be called before initData, since the first request and every later request read topicId
     * and optimization from here.
     */
    public void setOptimization(String topicId,boolean optimization){
        this.topicId=topicId;
        this.optimization=optimization;
    }
}
