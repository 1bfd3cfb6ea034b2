/*
 * Shows two ranking tabs on a NoScrollViewPager, each one a ListFamousFragment. onCreateView
 * attaches the pager adapter to empty title and fragment lists. onViewCreated then fills both
 * lists and pushes the titles to the tab layout, so the views must exist before initData runs.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.widget.NoScrollViewPager;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.JYBaseFragment;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HotListFragment extends JYBaseFragment {

    private List<String> mTabTitleList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private SlidingTabLayout mListContentTab;
    private Fragment mFamousListFragment;
    private ListFamousFragment mPersonFragment;

    public static HotListFragment create(){
        return new HotListFragment();
    }

    @Override
    public void onReadyRequestData() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_hot_list, container, false);
        mListContentTab = view.findViewById(R.id.list_content_tab);
        ViewPager viewPager = (NoScrollViewPager) view.findViewById(R.id.list_content_viewpager);
        // With two pages, a limit of 2 keeps the other page created while one is shown.
        viewPager.setOffscreenPageLimit(2);
        // The adapter shares mFragmentList and mTabTitleList, which are still empty at this point.
        viewPager.setAdapter(new CommonFragmentAdapter(getChildFragmentManager(),
                mFragmentList, mTabTitleList));
        mListContentTab.setViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!mFragmentList.isEmpty()) {
            mFragmentList.clear();
            mTabTitleList.clear();
        }
    }

    private void initData() {
        // Titles and fragments are added in the same order so that tab i shows fragment i: the
        // create(5) instance comes first, then the no-argument one.
        mTabTitleList.add(getResources().getString(R.string.person_video_list));
        mTabTitleList.add(getResources().getString(R.string.famous_people_list));
        mFamousListFragment = ListFamousFragment.create();
        mPersonFragment = ListFamousFragment.create(5);
        mFragmentList.add(mPersonFragment);
        mFragmentList.add(mFamousListFragment);
        mListContentTab.updateTitles(mTabTitleList);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }
}
