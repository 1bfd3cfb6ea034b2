/*
 * Shows a merchant's recommended videos in a two-column staggered grid, paged through the
 * presenter with a cursor taken from the last loaded video's id. initData binds the adapter and
 * asks for the first page; refresh, load-more and retry call loadHomeTypeList with different
 * first-page and refresh flags, which getTypeListSuccess and getTypeListError read back. Opening a
 * video puts the shared data list in DataBackup along with the tapped position, and handleEvent
 * later uses positions from that same list to redraw or drop single items. setmMerchantId has to
 * run before initData.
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
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.view.MerchantRecommendView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.HomeTypeAdapter;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.event.VideoPraiseEvent;
import com.cn.ralvazo.jdy.presenter.MerchantRecommendPresenter;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.libbase.view.decoration.GridSpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class MerchantRecommendFragment extends BaseMvpFragment<MerchantRecommendPresenter> implements MerchantRecommendView {

    private HomeTypeAdapter mTypeAdapter;
    private GlobalLoadingView mLoading;
    private SmartRefreshLayout mRefreshLayout;

    private RecyclerView mRvHomeType;
    private static final int REQUEST_PAGE_SIZE = 20;
    private String merchantId;

    /**
     * Paging cursor: the video id of the last loaded item, with "0" meaning start from the first
     * page.
     */
    private String mLastId = "0";



    /**
     * The list shared with the detail screen through DataBackup; event positions index into it.
     */
    private List<VideoItem> data = new ArrayList<>();

    @Override
    public void initView(View view) {
        // The check keeps a second initView from repeating the call; onDestroy undoes it with the
        // same check.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        mRvHomeType = view.findViewById(R.id.rv_home_type);
        mRefreshLayout = view.findViewById(R.id.refresh);
        mLoading = view.findViewById(R.id.home_loading);

        mLoading.setGlobalView()
                .setEmptyBackground(R.color.color_F5F5F5)
                .setHeightWrapContent(true)
                .setWidthWrapContent(true)
                .build();

        int space = (int) getResources().getDimension(R.dimen.dp_px_24);
        int screenWidth = ScreenUtils.getScreenWidth();
        StaggeredGridLayoutManager layoutManager =
                new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mRvHomeType.setLayoutManager(layoutManager);
        GridSpaceItemDecoration spaceItemDecoration = new GridSpaceItemDecoration(space,true);
        mRvHomeType.addItemDecoration(spaceItemDecoration.setNoShowSpace(0,0));



        // Item width is half the screen minus one and a half spaces; for example a 1080 px screen
        // with a 24 px space gives 540 - 12 * 3 = 504.
        mTypeAdapter = new HomeTypeAdapter(screenWidth/2 - (space/2)*3);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_merchant_recommend;
    }

    @Override
    public void initData() {
        mRvHomeType.setAdapter(mTypeAdapter);
        mLastId = "0";
        // First-page true and refresh false; the loading overlay is shown after the request is
        // issued.
        mPresenter.loadHomeTypeList(App.getmContext(), merchantId, mLastId, REQUEST_PAGE_SIZE, true, false);
        mLoading.showLoading();
        initListener();
    }

    @Override
    public void onLazyLoad() {

    }

    private void initListener() {
        mTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole list goes to DataBackup so the detail screen can page through it from
                // the tapped position.
                DataBackup.getInstance().setVideoItems(data);
                Bundle bundle = new Bundle();
                bundle.putString("PageName", "merchant_recommend");
                bundle.putInt("position",position);
                AppManager.getInstance().jumpActivity(getActivity(),VideoDetailsInfoActivity.class,bundle);
            }
        });
        // Refresh sends first-page false and refresh true, so the success callback takes the
        // branch that clears data.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                mLastId = "0";
                mPresenter.loadHomeTypeList(App.getmContext(), merchantId, mLastId, REQUEST_PAGE_SIZE, false, true);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                mPresenter.loadHomeTypeList(App.getmContext(), merchantId, mLastId, REQUEST_PAGE_SIZE, false, false);
            }
        });
        // Retry reuses the current cursor and asks for the first page again.
        mLoading.setOnGlobalRetryListener(new OnGlobalRetryListener() {
            @Override
            public void onGlobalRetry() {
                mPresenter.loadHomeTypeList(App.getmContext(), merchantId, mLastId, REQUEST_PAGE_SIZE, true, false);
            }
        });
    }

    public void setmMerchantId(String mMerchantId) {
        merchantId = mMerchantId;
    }

    @Override
    public void getTypeListError(String errorMsg, boolean isFirstPage, boolean isRefresh) {
        if (isFirstPage) {
            mLoading.showRetry();
        }
        if (isRefresh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void getTypeListSuccess(List<VideoItem> videoList, boolean isFirstPage, boolean isRefresh) {
        if (isFirstPage) {
            data.clear();
            mTypeAdapter.notifyDataSetChanged();
            if (videoList.size() == 0) {
                mLoading.showEmpty();
                return;
            }
            if (isRefresh) {
                mRefreshLayout.finishRefresh();
            }
        } else {
            if (isRefresh) {
                mRefreshLayout.finishRefresh();
                data.clear();
                mTypeAdapter.notifyDataSetChanged();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }

        if (videoList != null && videoList.size() > 0) {
            mLoading.hideGlobalView();
            data.addAll(videoList);
            // First page and refresh give the adapter the data list itself, which addAll has
            // already extended; load-more passes the new page to addData only while the adapter
            // still holds a list of its own.
            if (isRefresh || isFirstPage) {
                mTypeAdapter.setNewData(data);
            } else if (mTypeAdapter.getData() != data) {
                mTypeAdapter.addData(videoList);
            }
            mTypeAdapter.notifyDataSetChanged();
            if (videoList.size() > 0) {
                // The cursor is the id of the last item in data, i.e. the last video of the newest
                // page.
                mLastId = data.get(data.size() - 1).getVideoInfo().getVideoId();
            } else {
                mLastId = "0";
            }
        }

    }
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent msgEvent){
        if (msgEvent == null) {
            return;
        }
        if (!TextUtils.isEmpty(msgEvent.getEventType())) {
            switch (msgEvent.getEventType()) {
                case "VIDEO_DETAIL_PRAISE_CHANGE":
                    Object object = msgEvent.getData();
                    if(object instanceof VideoPraiseEvent){
                        VideoPraiseEvent praiseEvent = (VideoPraiseEvent) object;
                        if(praiseEvent!= null){
                            int position = praiseEvent.getPosition();
                            // Positions from the detail screen are checked against data so a stale
                            // event cannot go out of range.
                            if (position >= 0 && position < data.size()) {
                                mTypeAdapter.notifyItemChanged(position);
                            }
                        }
                    }

                    break;
                case "VIDEO_DETAIL_DISLIKE_ITEM":
                    // Here the event data is the position of the disliked video, unboxed to an
                    // int.
                    int position = (int) msgEvent.getData();
                    if(position>=0 && position<data.size()){
                        // The item is removed from data and the adapter is told of that one
                        // removal, so later positions move up by one.
                        data.remove(position);
                        mTypeAdapter.notifyItemRemoved(position);
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the guarded calls at the start of initView and runs after super.onDestroy().
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
