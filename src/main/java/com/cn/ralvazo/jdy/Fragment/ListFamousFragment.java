/*
 * Shows a ranked list of users fetched through HotListPresenter for a type number fixed at
 * creation, and opens a dialog, profile page, login screen or rules web page from taps. Loads
 * start from onLazyLoad, onResume and pull-to-refresh, all through refreshHitList, and the
 * responses are handled in getListSuccess or getListError. mFamousListDatas is the single list
 * shared by the click handlers and the view. A refresh sets mIsRefreshData so that the next
 * success clears that list before adding rows, while other loads append. initView must run before
 * any load, because the loading view and refresh layout are looked up there.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.GetRankListInfoResult;
import com.cn.ralvazo.jdy.Bean.RankListDataInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Fragment.view.HotListView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.presenter.HotListPresenter;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.view.FamousPeopleView;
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
 * 达人名人
 */
public class ListFamousFragment extends BaseMvpFragment<HotListPresenter> implements HotListView, OnGlobalRetryListener {
    /**
     * Rules page address from the last usable response. It stays empty until then, so a rules tap
     * before data arrives does nothing.
     */
    private String mListRuleUrl = "";

    private FamousPeopleView mFamousListView;
    /**
     * Set only by the pull-to-refresh callback and cleared by the next getListSuccess, which then
     * drops the old rows before adding new ones.
     */
    private boolean mIsRefreshData = false;
    /**
     * Set while a load started from onLazyLoad or onResume has not yet been answered.
     */
    private boolean mIsLoadingData = false;
    /**
     * Rows shown by mFamousListView. Click positions index into this list, so it must stay in step
     * with what the view displays.
     */
    private List<RankListDataInfo.HotListInfo> mFamousListDatas = new ArrayList<>();
    private AppManager mAppManager = AppManager.getInstance();
    private GlobalLoadingView loadingView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Type number sent to the presenter, 1 by default. A value of 5 makes getListSuccess read
     * newcomers instead of talents.
     */
    private int famousType = 1;

    public static ListFamousFragment create() {
        return new ListFamousFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_famous_list;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

    }

    @Override
    public void onLazyLoad() {
        // Loads only while nothing is held, so showing a page that already has rows does not fetch
        // again.
        if (mFamousListDatas.isEmpty() && !mIsLoadingData) {
            mIsLoadingData = true;
            loadingView.showLoading();
            refreshHitList();
        }
    }

    @Override
    public void initView(View rootView) {
        mFamousListView = rootView.findViewById(R.id.famousListView);
        mRefreshLayout = rootView.findViewById(R.id.fl_out_layout);
        loadingView = rootView.findViewById(R.id.page_loading);
        // Listeners are set after the lookups because they use loadingView, mFamousListView and
        // mRefreshLayout.
        initListener();
    }

    private void initListener() {
        loadingView.setOnGlobalRetryListener(this);
        mFamousListView.setOnItemClickListener(new FamousPeopleView.OnItemCilickListener() {
            @Override
            public void onHitListClick(View itemView, int position) {
                int size = mFamousListDatas.size();
                // Positions outside the held list are ignored. With 3 rows, a position of 3 or -1
                // returns with no action.
                if ((position >= 0) && (position < size)) {
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return;
                    }

                    // Without a registration token, the tap opens the login screen instead of the
                    // user dialog.
                    if (!CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                        mAppManager.jumpActivity(getActivity(), LoginActivity.class);
                        return;
                    }

                    FragmentActivity fragmentActivity = getActivity();
                    if (fragmentActivity == null) {
                        return;
                    }

                    RankListDataInfo.HotListInfo hotListInfo = mFamousListDatas.get(position);
                    if (hotListInfo == null) {
                        return;
                    }

                    UserInfo userInfo = hotListInfo.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }

                    showHitUserDialogFragment(userInfo);
                }
            }

            @Override
            public void onUserHeaderClick(View itemView, int position) {
                int size = mFamousListDatas.size();
                if ((position >= 0) && (position < size)) {
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return;
                    }

                    RankListDataInfo.HotListInfo hotListInfo = mFamousListDatas.get(position);
                    // userHeaderJumpToUserPage returns without action for a null user or a
                    // detached fragment.
                    userHeaderJumpToUserPage(hotListInfo.getUserInfo());
                }
            }

            @Override
            public void onListRuleClick() {
                ruleUrlJumpToWeb(mListRuleUrl);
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
        GetRankListInfoResult getHitListInfoResult = null;
        if (succInfo instanceof GetRankListInfoResult) {
            getHitListInfoResult = (GetRankListInfoResult) succInfo;
        }
        // Indicators are reset before any check, so even an unusable response ends the loading
        // state.
        resetUIView();
        //判断是否是刷新数据
        if (mIsRefreshData) {
            mIsRefreshData = false;
            // Clearing happens before the response is checked. A refresh answered with a non-1
            // code or missing data therefore leaves the list empty.
            mFamousListDatas.clear();
            if (mFamousListView != null) {
                mFamousListView.clearData();
            }
        }
        if (null == getHitListInfoResult) {
            return;
        }
        int code = getHitListInfoResult.getCode();
        // Only code 1 counts as success. Any other code leaves the list as it is, with no empty or
        // retry page.
        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
            return;
        }

        GetRankListInfoResult.Result result = getHitListInfoResult.getResult();
        if (result == null) {
            return;
        }

        RankListDataInfo rankList = result.getData();
        if (rankList == null) {
            return;
        }
        List<RankListDataInfo.HotListInfo> hotLists = rankList.getTalents();
        // Type 5 reads newcomers from the same data object, and every other type uses talents.
        if(famousType==5){
            hotLists= getHitListInfoResult.getResult().getData().getNewcomers();
        }
        // The rule URL is stored even when the list turns out empty.
        mListRuleUrl = rankList.getRuleUrl();
        // The empty page appears only when no rows remain, for example after a refresh cleared
        // them. If rows are already held, an empty response keeps them on screen.
        if ((hotLists == null) || (hotLists.isEmpty())) {
            //显示空页面
            if (mFamousListDatas.isEmpty()) {
                loadingView.showEmpty();
            }

            return;
        }

        // Rows are appended. The whole list is then handed to the view, together with the update
        // time and the heat limit.
        mFamousListDatas.addAll(hotLists);

        mFamousListView.setUpdateTime(rankList.getUpdateTime());
        mFamousListView.setMaxUserHeat(rankList.getLimitHeat());
        mFamousListView.updateHotListDataInfos(mFamousListDatas);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the same empty-list check as onLazyLoad, so returning to the screen tries again
        // after a load that produced nothing.
        if (mFamousListDatas.isEmpty() && !mIsLoadingData) {
            mIsLoadingData = true;
            loadingView.showLoading();
            refreshHitList();
        }
    }

    @Override
    public void getListError(Exception failInfo) {
        resetUIView();
        // A parse failure only shows its message as a toast. Other errors show the retry page,
        // whose retry leads to onGlobalRetry.
        if (failInfo instanceof JsonParseException) {
            ToastUtils.showShort(failInfo.getMessage());
        } else {
            loadingView.showRetry();
        }
    }

    @Override
    public void onGlobalRetry() {
        // Does nothing if the view was never set up.
        if (mRefreshLayout != null) {
            //重试-使用刷新功能刷新数据
            mRefreshLayout.autoRefresh();
        }
    }

    private void userHeaderJumpToUserPage(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        mAppManager.jumpActivity(fragmentActivity, UserActivity.class, bundle);
    }


    private void ruleUrlJumpToWeb(String url) {
        // Throttled the same way as row taps. A null or empty URL is ignored, which is the case
        // until a response supplies one.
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
        // famousType is read at call time, so a type set through create(int) applies from the
        // first load.
        mPresenter.getFamousListInfo(famousType);
    }

    /**
     * 重置UI视图
     */
    private void resetUIView() {
        // Called on both the success and error paths, so the state a load put on mRefreshLayout
        // and loadingView is reset however the request ends.
        mIsLoadingData = false;
        mRefreshLayout.finishRefresh();
        loadingView.hideGlobalView();
    }

    public void showHitUserDialogFragment(UserInfo userInfo) {
        // A new dialog is built for each tap and shown under the tag "dialog".
        HitListDialogFragment dialogFragment = new HitListDialogFragment();
        dialogFragment.setUserInfo(userInfo);
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    public static ListFamousFragment create(int famousType) {
        ListFamousFragment famousFragment = new ListFamousFragment();
        // The type is set before the fragment is attached, so every load uses it.
        famousFragment.setFamousType(famousType);
        return famousFragment;
    }

    public void setFamousType(int famousType) {
        this.famousType = famousType;
    }
}
