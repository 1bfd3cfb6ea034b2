/*
 * Builds the home screen's tabbed pager from the favorite types the presenter loads, with one
 * HomeTypeFragment per tab. resumeInitData triggers getFavoriteType, whose success callback stores
 * the types and calls buildTypeTitle; the error path rebuilds from the last stored list. initView
 * must run before buildTypeTitle, because the pager adapter it installs shares mFragmentList and
 * mTabTitleList, which buildTypeTitle refills in place. Moving to page 0 requires a login check,
 * and otherwise the pager snaps back to the previous tab.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;

import com.blankj.utilcode.util.NetworkUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.ActivityEntraceInfo;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.cn.ralvazo.jdy.Fragment.view.HomeView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.HomeYoungModePresenter;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页视图
 **/
public class HomeYoungModeFragment extends BaseMvpFragment<HomeYoungModePresenter> implements HomeView,
        View.OnClickListener {
    private final AppManager mAppManager = AppManager.getInstance();
    private SlidingTabLayout mHomeTab;
    /**
     * The last list received from getFavoriteType; null until the first success.
     */
    private List<FavoriteTypeInfo> allTypeList;
    private ViewPager mHomeVp;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabTitleList = new ArrayList<>();
    /**
     * Tab the pager returns to when page 0 is refused; set to 0 when the rebuilt tabs open on it.
     */
    private int mCurrentTab = 0;
    /**
     * Whether an empty list has already triggered a repeat request since the last resume.
     */
    private boolean mEmptyRetried = false;

    public HomeYoungModeFragment() {
    }

    public static HomeYoungModeFragment create() {
        return new HomeYoungModeFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_home_young_model;
    }

    @Override
    public void onLazyLoad() {
    }

    @Override
    public void initData() {
        mHomeVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 needs a logged-in user; when checkLogin fails the pager is sent back to
                // mCurrentTab and the refused position is not recorded.
                if (position == 0 && !LoginManager.getInstance().checkLogin(getActivity())) {
                    mHomeVp.setCurrentItem(mCurrentTab);
                    return;
                }
                mCurrentTab = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void resumeInitData() {
        // Tabs are reloaded every time resumeInitData is called.
        mEmptyRetried = false;
        loadFavoriteType();
    }

    @Override
    public void initView(View view) {
        mHomeTab = view.findViewById(R.id.home_tab);

        mHomeVp = view.findViewById(R.id.home_view_pager);

        // Keeps up to 5 pages on each side of the current one alive.
        mHomeVp.setOffscreenPageLimit(5);
        // The adapter holds the same list objects that buildTypeTitle clears and refills, so a tab
        // change needs only notifyDataSetChanged.
        mHomeVp.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(),
                mFragmentList, mTabTitleList));
        mHomeVp.setCurrentItem(mCurrentTab);
        mHomeTab.setViewPager(mHomeVp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void buildTypeTitle(List<FavoriteTypeInfo> allTypeList) {
        // A null list means nothing has loaded yet, so the existing tabs are kept.
        if (allTypeList == null) {
            return;
        }
        // An empty list while online triggers one more request per resume; otherwise it falls
        // through and builds zero tabs.
        if (allTypeList.isEmpty() && NetworkUtils.isConnected() && !mEmptyRetried) {
            mEmptyRetried = true;
            loadFavoriteType();
            return;
        }
        List<String> allTab = mPresenter.buildTabList(App.getmContext(), allTypeList);
        mTabTitleList.clear();
        mFragmentList.clear();
        mTabTitleList.addAll(allTab);
        // Titles and types are matched by index, so buildTabList must return no more titles than
        // allTypeList has entries.
        for (int i = 0; i < mTabTitleList.size(); i++) {
            HomeTypeFragment homeTypeFragment = HomeTypeFragment.create();
            homeTypeFragment.setTypeId(allTypeList.get(i).getId());
            mFragmentList.add(homeTypeFragment);
        }
        mHomeTab.updateTitles(mTabTitleList);
        // Rebuilding moves to the first tab, subject to the login check in onPageSelected.
        PagerAdapter adapter = mHomeVp.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mHomeVp.setCurrentItem(0);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void getFavoriteTypeSuccess(List<FavoriteTypeInfo> allTypeList) {
        CommonParam commonParamCache = CommonData.getInstance().getCommonParam();
        // The same missing-host check as in HomeTypeFragment's loadData.
        if (TextUtils.isEmpty(commonParamCache.getUserIconUrlHost()) || TextUtils.isEmpty(commonParamCache.getUserJsonUrlHost())){
            RequestUtils.getInstance().getCommonParam();
        }
        this.allTypeList = allTypeList;
        buildTypeTitle(allTypeList);
    }

    @Override
    public void getFavoriteTypeError(String msg) {
        // Falls back to the last successful list; with none stored, buildTypeTitle returns at
        // once.
        buildTypeTitle(allTypeList);
    }

    @Override
    public void getUserFavoriteTypeSuccess(List<FavoriteTypeInfo> userTypeIdList) {
        if (userTypeIdList != null && !userTypeIdList.isEmpty()) {
            // Only a non-empty user list rebuilds the tabs, and it does so from allTypeList rather
            // than from the user list.
            buildTypeTitle(allTypeList);
        }
    }

    @Override
    public void getUserFavoriteTypeError(String msg) {
    }

    @Override
    public void onWelfareInfoSuccess(ActivityEntraceInfo welfareInfo) {
    }

    @Override
    public void onWelfareInfoError(String msg) {
    }

    public int getCurrentTab() {
        // Returns -1 until initView has bound the tab layout.
        if (mHomeTab == null) {
            return -1;
        }
        return mHomeTab.getCurrentTab();
    }

    public void setCurrentTab(int position) {
        // Positions outside the current fragment list are ignored.
        if (position < 0 || position >= mFragmentList.size()) {
            return;
        }
        if (mHomeVp != null) {
            mHomeVp.setCurrentItem(position);
        }

    }

    public void loadFavoriteType() {
        if (mPresenter != null) {
            mPresenter.getFavoriteType(getActivity());
        }
    }
}
