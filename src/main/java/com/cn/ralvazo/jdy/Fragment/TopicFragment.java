/*
 * Shows a paged list of topics with pull-to-refresh and load-more, a header with today's year,
 * month and date, a search entry and a publish button. initData shows the loading view and asks
 * the presenter for the first page. The presenter answers through onTopicListLoadSuccess or
 * onTopicLoadFailed, which replace or append the adapter data. Each success records the last
 * item's topic id in mLastOrder as the cursor for the next page. The publish button and each
 * topic's join action must pass login, permission and upload-state checks before MediaActivity
 * opens. The join action also first stores the chosen topic in the shared DataBackup.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Fragment.view.TopicView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.SearchActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.adapter.TopicFragmentAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.activity.MediaActivity;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.TopicPresenter;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.PermissionUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class TopicFragment extends BaseMvpFragment<TopicPresenter> implements TopicView {
    private RecyclerView mTopicView;
    private TextView mTvPublish, mTvDate, mTvMonth, mTvYear;
    private AppBarLayout mAppBarLayout;
    private SmartRefreshLayout mRefreshLayout;
    private EditText mSearch;
    private LinearLayout root;
    private TopicFragmentAdapter mTopicAdapter;
    private final AppManager mAppManager = AppManager.getInstance();
    private final CommonData mCommonData = CommonData.getInstance();
    private final DataBackup mDataBackup = DataBackup.getInstance();
    private final int mPageSize = 20;//分页大小
    private GlobalLoadingView mLoading;
    /**
     * Pixel height over which the root background fades as the app bar collapses; it stays zero
     * until initData sets it to 100dp.
     */
    private int titleScrollHeight = 0;
    /**
     * Topic id of the last loaded item, sent as the paging cursor; an empty string means start
     * from the first page.
     */
    private String mLastOrder = "";

    public static TopicFragment create() {
        return new TopicFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.layout_fragment_topic;
    }

    @Override
    public void initView(View view) {
        com.permissionx.guolindev.PermissionX.init(this);
        mTopicView = view.findViewById(R.id.topic_view);
        root = view.findViewById(R.id.root);
        mAppBarLayout = view.findViewById(R.id.appbar_layout);
        mRefreshLayout = view.findViewById(R.id.smartRefresh);
        mSearch = view.findViewById(R.id.searchEditText);
        mTvPublish = view.findViewById(R.id.tv_publish);
        mTvDate = view.findViewById(R.id.tv_date);
        mTvMonth = view.findViewById(R.id.topic_month);
        mTvYear = view.findViewById(R.id.topic_year);
        mLoading = view.findViewById(R.id.home_loading);
        initTopicListView();
        initListener();
    }

    private void initListener() {
        //默认不加载更多
        mRefreshLayout.setEnableLoadMore(false);
        // Fetched once, so the offset listener below changes the alpha of this same drawable on
        // every scroll.
        Drawable background = root.getBackground();
        mAppBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Alpha falls linearly with the collapse distance: with titleScrollHeight 300 px and
            // an offset of -150, 255 - 150*255/300 = 255 - 127 = 128 in integer math.
            if (Math.abs(verticalOffset) <= titleScrollHeight) {
                background.setAlpha(255 - Math.abs(verticalOffset) * 255 / titleScrollHeight);
            }
        });
        mRefreshLayout.setRefreshFooter(new com.scwang.smart.refresh.footer.ClassicsFooter(getContext()));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            mRefreshLayout.setEnableLoadMore(true);
            // A refresh always asks from the start with an empty cursor and isLoadMore false, so
            // its result replaces the adapter data instead of being appended.
            mPresenter.getTopicList(getContext(), "", mPageSize, false);
        });
        mRefreshLayout.setRefreshHeader(new com.scwang.smart.refresh.header.ClassicsHeader(getContext()));
        mRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                // Load-more continues from the topic id of the last shown item and is flagged
                // true, so its results are appended.
                mPresenter.getTopicList(getContext(), mLastOrder, mPageSize, true);
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps on the search box are dropped.
                if (!DebouncingUtils.isValid(mSearch)) {
                    return;
                }
                mAppManager.jumpActivity(getActivity(), SearchActivity.class);
            }
        });

        //跳到发布页
        mTvPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order permission, debounce, login, upload state, and any
                // failure returns without opening MediaActivity.
                if (!PermissionUtils.INSTANCE.checkMainPermission(getActivity(), mTvPublish)) {
                    return;
                }

                if (!DebouncingUtils.isValid(mTvPublish)) {
                    return;
                }

                if (!LoginManager.getInstance().checkLogin(getActivity())) {
                    return;
                }

                // MediaActivity opens only when DataBackup reports uploads finished or in
                // progress; otherwise a toast says a video has not uploaded successfully.
                if (DataBackup.getInstance().isUploadDone()) {
                    mAppManager.jumpActivity(getActivity(), MediaActivity.class);
                } else {
                    ToastUtils.showShort("您还有未上传成功的视频");
                }
            }
        });
        mLoading.setOnGlobalRetryListener(new OnGlobalRetryListener() {
            @Override
            public void onGlobalRetry() {
                // Retry reuses the current cursor with isLoadMore false, so a success replaces the
                // list rather than appending to it.
                mPresenter.getTopicList(getContext(), mLastOrder, mPageSize, false);
            }
        });
    }

    private void initTopicListView() {
        mTopicAdapter = new TopicFragmentAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mTopicView.setLayoutManager(layoutManager);
        mTopicView.setAdapter(mTopicAdapter);
        mTopicAdapter.setTopicItemClickListener(new TopicFragmentAdapter.OnTopicItemClickListener() {
            @Override
            public void onJoinTopicItem(int position, TopicInfo topicInfo, View view) {
                if (!LoginManager.getInstance().checkLogin(getActivity())) {
                    return;
                }

                // Joining is refused with a tip while DataBackup reports no successful or ongoing
                // upload, and this happens before the permission check.
                if (!mDataBackup.isUploadDone()) {
                    ToastUtils.showShort(getContext().getResources().getString(R.string.upload_video_tips));
                    return;
                }
                if (null != topicInfo) {
                    if (!PermissionUtils.INSTANCE.checkMainPermission(getActivity(), view)) {
                        return;
                    }
                    // The topic is handed over only through the shared DataBackup singleton;
                    // MediaActivity is started without a bundle.
                    mDataBackup.setTopicInfo(topicInfo);
                    mAppManager.jumpActivity(getActivity(), MediaActivity.class);
                }
            }

            @Override
            public void onTopicItemClick(int position, TopicInfo topicInfo) {
                Bundle bundle = new Bundle();
                // The detail screen receives only the topic id, under the key topic_id.
                bundle.putString("topic_id", topicInfo.getTopicId());
                mAppManager.jumpActivity(getActivity(), TopicDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void initData() {
        mLoading.showLoading();
        // mLastOrder is still empty here, so the first load fetches from the start.
        mPresenter.getTopicList(getContext(), mLastOrder, mPageSize, false);
        // Set after the request is sent; the offset listener divides by this value.
        titleScrollHeight = ScreenUtils.dip2px(getContext(), 100);
        // The presenter's array is read at indexes 0, 1 and 2 as year, month and date, so it must
        // hold at least three strings.
        String[] strings = mPresenter.buildToDayInfo();
        mTvYear.setText(strings[0]);
        mTvMonth.setText(strings[1]);
        mTvDate.setText(strings[2]);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only when the fragment becomes visible again, the adapter exists, the network is
        // connected and no topics are shown; the global overlay is hidden before
        // mRefreshLayout.autoRefresh() is called.
        if (!hidden && mTopicAdapter != null) {
            if (NetworkUtils.isConnected()) {
                if (mTopicAdapter.getData().isEmpty()) {
                    mLoading.hideGlobalView();
                    mRefreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onTopicListLoadSuccess(List<TopicInfo> topicInfoList, boolean isLoadMore) {
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        // The global loading or retry overlay is hidden for every successful answer, whether
        // refresh or load-more.
        mLoading.hideGlobalView();
        if (null != topicInfoList) {
            // A page whose size differs from mPageSize counts as the last one: for example, 12
            // topics against a page size of 20.
            if (topicInfoList.size() != mPageSize) {//无更多数据
                mRefreshLayout.setEnableLoadMore(false);
            } else {
                mRefreshLayout.setEnableLoadMore(true);
            }
            if (isLoadMore) {
                mTopicAdapter.addTopicData(topicInfoList);
                // An empty load-more page leaves the cursor unchanged.
                if (!topicInfoList.isEmpty()) {
                    mLastOrder = topicInfoList.get(topicInfoList.size() - 1).getTopicId();
                }
            } else {
                // A non-load-more result replaces the list; an empty result on an empty adapter
                // shows the empty view instead of moving the cursor.
                mTopicAdapter.setTopicData(topicInfoList);
                if (topicInfoList.isEmpty() && mTopicAdapter.getData().isEmpty()) {//空数据
                    mLoading.showEmpty();
                } else {
                    mLastOrder = topicInfoList.get(topicInfoList.size() - 1).getTopicId();
                }
            }
        }
    }

    @Override
    public void onTopicLoadFailed(String errorInfo, boolean isLoadMore) {
        // The error text is always shown as a toast, while the retry page appears only for a
        // failed non-load-more request on an empty adapter, so existing topics stay visible after
        // a failed refresh.
        ToastUtils.showShort(errorInfo);
        if (isLoadMore) {
            mRefreshLayout.finishLoadMore();
        } else {
            mRefreshLayout.finishRefresh();
            //第一次加载失败显示错误页面
            if (mTopicAdapter.getData().isEmpty()) {
                mLoading.showRetry();
            }
        }
    }
}
