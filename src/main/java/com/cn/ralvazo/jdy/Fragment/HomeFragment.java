/*
 * The home tab: a pager of feeds under a sliding tab bar. Tab 0 is 关注 (HomeFollowFragment, for
 * logged-in users only; without a login the pager goes back to the tab before), tab 1 is 推荐
 * (HomeTypeFragment with type -1), and one HomeTypeFragment follows for each video category, in
 * the order HomePresenter merges from the user's saved choice and the server's list. A logged-in
 * user's categories from the server replace the saved choice. A floating icon opens the welfare
 * activity while the server reports one. The screen opens on 推荐.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.cn.ralvazo.jdy.Bean.ActivityEntraceInfo;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.cn.ralvazo.jdy.Fragment.view.HomeView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.HomePresenter;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseMvpFragment<HomePresenter> implements HomeView {
    private static final int TAB_FOLLOW = 0;
    private static final int TAB_RECOMMEND = 1;
    /** The type of the recommended feed in HomeTypeFragment. */
    private static final long TYPE_RECOMMEND = -1;

    private SlidingTabLayout mHomeTab;
    private ViewPager mHomeVp;
    private ImageView mWelfareView;
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mTabTitleList = new ArrayList<>();
    /** The category id of each category tab, in tab order. */
    private final List<Long> mTypeIds = new ArrayList<>();
    private HomeFollowFragment mFollowFragment;
    private List<FavoriteTypeInfo> mAllTypeList;
    private int mCurrentTab = TAB_RECOMMEND;

    public static HomeFragment create() {
        return new HomeFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_home_young_model;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View content = super.onCreateView(inflater, container, savedInstanceState);
        // The welfare icon floats over the feeds at the bottom right.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        mWelfareView = new ImageView(inflater.getContext());
        mWelfareView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mWelfareView.setVisibility(View.GONE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (64 * density), (int) (64 * density),
                Gravity.END | Gravity.BOTTOM);
        params.setMargins(0, 0, (int) (12 * density), (int) (24 * density));
        root.addView(mWelfareView, params);
        return root;
    }

    @Override
    public void initView(View view) {
        mHomeTab = view.findViewById(R.id.home_tab);
        mHomeVp = view.findViewById(R.id.home_view_pager);
        mHomeVp.setOffscreenPageLimit(2);
    }

    @Override
    public void initData() {
        if (mFollowFragment == null) {
            mFollowFragment = HomeFollowFragment.create();
        }
        mHomeVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == TAB_FOLLOW && !LoginManager.getInstance().checkLogin(getActivity())) {
                    mHomeVp.setCurrentItem(mCurrentTab);
                    return;
                }
                mCurrentTab = position;
            }
        });
        // The saved choice gives the tabs at once; the server's list updates them.
        buildTypeTitle(null);
        loadFavoriteType();
        mPresenter.getWelfareEntraceInfo(getActivity());
    }

    @Override
    public void onLazyLoad() {
        if (mAllTypeList == null) {
            loadFavoriteType();
        }
    }

    /**
     * Rebuilds the tabs when the categories changed; the feeds of unchanged tabs are kept.
     */
    private void buildTypeTitle(List<FavoriteTypeInfo> allTypeList) {
        if (getContext() == null) {
            return;
        }
        List<FavoriteTypeInfo> types = mPresenter.buildTabTypeListByFavorite(getContext(), allTypeList);
        List<Long> ids = new ArrayList<>();
        for (FavoriteTypeInfo type : types) {
            ids.add(type.getId());
        }
        if (mHomeVp.getAdapter() != null && ids.equals(mTypeIds)) {
            return;
        }
        mTypeIds.clear();
        mTypeIds.addAll(ids);
        mTabTitleList.clear();
        mTabTitleList.addAll(mPresenter.buildTabList(getContext(), allTypeList));

        // The pager finds its pages by position, so the old category pages must go first.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : mFragmentList) {
            if (fragment != mFollowFragment && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNowAllowingStateLoss();

        mFragmentList.clear();
        mFragmentList.add(mFollowFragment);
        HomeTypeFragment recommend = HomeTypeFragment.create();
        recommend.setTypeId(TYPE_RECOMMEND);
        mFragmentList.add(recommend);
        for (Long id : mTypeIds) {
            HomeTypeFragment typeFragment = HomeTypeFragment.create();
            typeFragment.setTypeId(id);
            mFragmentList.add(typeFragment);
        }
        int current = mCurrentTab < mFragmentList.size() ? mCurrentTab : TAB_RECOMMEND;
        mHomeVp.setAdapter(new CommonFragmentAdapter(manager, mFragmentList, mTabTitleList));
        mHomeTab.setViewPager(mHomeVp);
        mHomeTab.updateTitles(mTabTitleList);
        mCurrentTab = current;
        mHomeVp.setCurrentItem(current);
    }

    public void loadFavoriteType() {
        if (mPresenter != null && getActivity() != null) {
            mPresenter.getFavoriteType(getActivity());
        }
    }

    @Override
    public void getFavoriteTypeSuccess(List<FavoriteTypeInfo> favoriteList) {
        mAllTypeList = favoriteList;
        buildTypeTitle(favoriteList);
        if (LoginManager.getInstance().checkLogin() && getActivity() != null) {
            mPresenter.getUserFavoriteTypeList(getActivity());
        }
    }

    @Override
    public void getFavoriteTypeError(String errorMsg) {
        if (mAllTypeList != null) {
            buildTypeTitle(mAllTypeList);
        }
    }

    @Override
    public void getUserFavoriteTypeSuccess(List<FavoriteTypeInfo> favoriteList) {
        if (favoriteList == null || favoriteList.isEmpty() || getContext() == null) {
            return;
        }
        // The user's choice kept by the server becomes the saved one.
        mPresenter.saveSelectItem(getContext(), favoriteList);
        buildTypeTitle(mAllTypeList);
    }

    @Override
    public void getUserFavoriteTypeError(String errorMsg) {
        // The saved choice stays in use.
        buildTypeTitle(mAllTypeList);
    }

    @Override
    public void onWelfareInfoSuccess(final ActivityEntraceInfo welfareInfo) {
        if (welfareInfo.getState() != 1 || TextUtils.isEmpty(welfareInfo.getIconUrl())) {
            mWelfareView.setVisibility(View.GONE);
            return;
        }
        mWelfareView.setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(getContext(), welfareInfo.getIconUrl(), mWelfareView);
        mWelfareView.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity != null && !TextUtils.isEmpty(welfareInfo.getForwardUrl())) {
                ShareUtil.jumpToWelfareOfficerActivity(activity, welfareInfo.getForwardUrl(), welfareInfo.getActivityName());
            }
        });
    }

    @Override
    public void onWelfareInfoError(String errorInfo) {
        mWelfareView.setVisibility(View.GONE);
    }

    /**
     * @return the shown tab, -1 before the tabs exist
     */
    public int getCurrentTab() {
        return mHomeVp == null ? -1 : mHomeVp.getCurrentItem();
    }

    public void setCurrentTab(int position) {
        if (mHomeVp != null && position >= 0 && position < mFragmentList.size()) {
            mHomeVp.setCurrentItem(position);
        }
    }

    /**
     * Logout: the followed videos go away.
     */
    public void clearFollowData() {
        if (mFollowFragment != null) {
            mFollowFragment.clearData();
        }
    }

    /**
     * Publishes the video just edited, in the 关注 tab.
     */
    public void startFollowUploadVideo() {
        if (mFollowFragment == null) {
            mFollowFragment = HomeFollowFragment.create();
        }
        mFollowFragment.startUploadVideo();
    }
}
