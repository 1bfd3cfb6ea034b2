/*
 * Shows a ranked list of videos fetched through HotListPresenter, and opens a detail screen or a
 * rules web page from taps. Loads start from onLazyLoad while no rows are held, and from
 * pull-to-refresh. A refresh sets mIsRefreshData so that the next getListSuccess replaces the rows
 * instead of appending. mVideoHotListDatas is shared by the view and the click handler, and it is
 * passed to DataBackup before the detail screen opens. initView must run first, because the
 * loading view and refresh layout used by every load are looked up there.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.GetVideoHotListInfoResult;
import com.cn.ralvazo.jdy.Bean.VideoHotListInfo;
import com.cn.ralvazo.jdy.Fragment.view.HotListView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.presenter.HotListPresenter;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.view.VideoHotListView;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 视频榜
 */
public class ListVideoHotFragment extends BaseMvpFragment<HotListPresenter> implements HotListView, OnGlobalRetryListener {
    private VideoHotListView mVideoHotListView;
    private AppManager mAppManager = AppManager.getInstance();
    private boolean mIsRefreshData = false;
    /**
     * Rows shown by mVideoHotListView. Tap positions index into this list.
     */
    private List<VideoHotListInfo.HotListVideo> mVideoHotListDatas = new ArrayList<>();
    private GlobalLoadingView loadingView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Rules page address from the last usable response. It stays empty until then, so rules taps
     * are ignored.
     */
    private String mPloughPlanRuleUrl = "";

    public static ListVideoHotFragment create() {
        return new ListVideoHotFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_video_hot_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onLazyLoad() {
        // Loads only while no rows are held.
        if (mVideoHotListDatas.isEmpty()) {
            loadingView.showLoading();
            refreshHitList();
        }
    }

    @Override
    public void initView(View rootView) {
        mVideoHotListView = rootView.findViewById(R.id.videoHotListView);
        mRefreshLayout = rootView.findViewById(R.id.fl_out_layout);
        loadingView = rootView.findViewById(R.id.page_loading);
        initListener();
    }

    private void initListener() {
        loadingView.setOnGlobalRetryListener(this);
        mVideoHotListView.setOnItemClickListener(new VideoHotListView.OnItemCilickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                int size = mVideoHotListDatas.size();
                // Out-of-range positions are ignored. With 5 rows, a position of 5 does nothing.
                if ((position >= 0) && (position < size)) {
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return;
                    }

                    // The detail screen gets the tapped index and a page name in the bundle, while
                    // the list itself goes through DataBackup. The index is only meaningful
                    // against that same list.
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putString("PageName", "ReachTopFragment");
                    DataBackup.getInstance().setVideoHotListDatas(mVideoHotListDatas);
                    mAppManager.jumpActivity(getActivity(), VideoDetailsInfoActivity.class, bundle);
                }
            }

            @Override
            public void onListRuleClick() {
                ruleUrlJumpToWeb(mPloughPlanRuleUrl);
            }
        });
        // The OnRefreshListener passed here marks the next response as a refresh and then requests the list
        // again.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                mIsRefreshData = true;
                refreshHitList();
            }
        });
    }

    @Override
    public void getListSuccess(Object succInfo) {
        // A null response returns before resetUIView, so loading and refresh state is left as it
        // was.
        if (succInfo == null) {
            return;
        }
        GetVideoHotListInfoResult getVideoHotListInfoResult = null;

        if (succInfo instanceof GetVideoHotListInfoResult) {
            getVideoHotListInfoResult = (GetVideoHotListInfoResult) succInfo;
        }
        resetUIView();
        //判断是否是刷新数据
        if (mIsRefreshData) {
            mIsRefreshData = false;
            // Cleared before the response is validated, so a refresh answered with a non-1 code or
            // missing data leaves the list empty.
            mVideoHotListDatas.clear();
            if (mVideoHotListView != null) {
                mVideoHotListView.clearData();
            }
        }
        if (getVideoHotListInfoResult == null) {
            return;
        }
        int code = getVideoHotListInfoResult.getCode();
        // Only code 1 counts as success. Other codes return with no empty or retry page.
        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
            return;
        }

        GetVideoHotListInfoResult.Result result = getVideoHotListInfoResult.getResult();
        if (result == null) {
            return;
        }

        VideoHotListInfo videoHotListInfo = result.getData();
        if (videoHotListInfo == null) {
            return;
        }

        // Stored before the empty check, so the rules link works even when there are no videos.
        mPloughPlanRuleUrl = videoHotListInfo.getRuleUrl();

        List<VideoHotListInfo.HotListVideo> hotVideoList = videoHotListInfo.getHotVideos();
        // The empty page appears only when no rows remain. If rows are already held, an empty
        // response keeps them.
        if ((hotVideoList == null) || (hotVideoList.isEmpty())) {
            //显示空页面
            if (mVideoHotListDatas.isEmpty()) {
                loadingView.showEmpty();
            }
            return;
        }

        // Rows are appended, and then the full list and update time go to the view.
        mVideoHotListDatas.addAll(hotVideoList);

        mVideoHotListView.setUpdateTime(videoHotListInfo.getUpdateTime());
        mVideoHotListView.updateHotListDataInfos(mVideoHotListDatas);
    }

    @Override
    public void getListError(Exception failInfo) {
        resetUIView();
        // A parse failure shows its message as a toast. Other errors show the retry page, which
        // leads to onGlobalRetry.
        if (failInfo instanceof JsonParseException) {
            ToastUtils.showShort(failInfo.getMessage());
        } else {
            loadingView.showRetry();
        }
    }

    @Override
    public void onGlobalRetry() {
        // Does nothing if mRefreshLayout was never looked up.
        if (mRefreshLayout != null) {
            //重试-使用刷新功能刷新数据
            mRefreshLayout.autoRefresh();
        }
    }

    private void ruleUrlJumpToWeb(String url) {
        // Throttled like row taps. A null or empty URL is ignored.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        mAppManager.jumpActivity(fragmentActivity, WebViewActivity.class, bundle);
    }


    private void refreshHitList() {
        // Used by both the first load and pull-to-refresh. Whether the results replace or append
        // depends on mIsRefreshData, not on this call.
        mPresenter.getVideoHotListInfo();
    }

    /**
     * 重置UI视图
     */
    private void resetUIView() {
        // Runs on both success and error, so the state a load set on mRefreshLayout and
        // loadingView is reset either way.
        mRefreshLayout.finishRefresh();
        loadingView.hideGlobalView();
    }
}
