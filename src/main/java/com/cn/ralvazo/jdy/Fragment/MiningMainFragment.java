/*
 * Hosts the mining tabs: initData asks MiningMainPresenter to build the tab items, and onTableInit
 * turns each MiningItem that has a fragment into a page of a NoScrollViewPager bound to a
 * SlidingTabLayout. When this fragment is shown again after being hidden, its first page, if that
 * page is a MiningFragment, is told to reload.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.cn.ralvazo.jdy.Bean.MiningItem;
import com.cn.ralvazo.jdy.Fragment.view.MiningMainView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.presenter.MiningMainPresenter;
import com.cn.ralvazo.jdy.widget.NoScrollViewPager;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 挖矿界面父Fragment,通过ViewPager承载子Fragment
 */
public class MiningMainFragment extends BaseMvpFragment<MiningMainPresenter> implements MiningMainView {

    private SlidingTabLayout tabLayout;
    private NoScrollViewPager viewPager;
    /**
     * Shared with the pager adapter built in onTableInit; pages are appended to it before that
     * adapter is created.
     */
    private List<Fragment> mFragments;

    public MiningMainFragment() {
        mFragments = new ArrayList<>();
    }

    public static MiningMainFragment create() {
        return new MiningMainFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mining_main;
    }

    @Override
    public void initView(View view) {
        tabLayout = view.findViewById(R.id.mining_tabLayout);
        viewPager = view.findViewById(R.id.mining_viewPager);
    }

    @Override
    public void initData() {
        mPresenter.initTableAndViewPager();
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (!mFragments.isEmpty()) {
            mFragments.clear();
            mFragments = new ArrayList<>();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the first page is reloaded, and only when it is a MiningFragment; the list is
        // non-empty only after onTableInit has added pages.
        if (!hidden && !mFragments.isEmpty()) {
            Fragment mFragment = mFragments.get(0);
            if (mFragment instanceof MiningFragment) {
                ((MiningFragment) mFragment).loadData();
            }
        }
    }

    @Override
    public void onTableInit(List<MiningItem> list) {
        if (list != null && list.size() > 0) {

            List<String> titles = new ArrayList<>();
            viewPager.setOffscreenPageLimit(2);

            for (int i = 0; i < list.size(); i++) {

                MiningItem item = list.get(i);
                // Items without a fragment are skipped along with their title, so titles and
                // mFragments stay index-aligned; three items whose second has no fragment give two
                // tabs.
                if (item.getFragment() != null) {
                    mFragments.add(item.getFragment());
                    titles.add(item.getTextName());
                }
            }

            // The adapter and the tab binding are set up after the loop has appended pages and
            // titles to mFragments and titles.
            viewPager.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(), mFragments, titles));
            tabLayout.setViewPager(viewPager);

            // Titles are pushed to the tab layout only after the loop, once every kept item's name
            // is in the list.
            tabLayout.updateTitles(titles);
        }
    }
}
