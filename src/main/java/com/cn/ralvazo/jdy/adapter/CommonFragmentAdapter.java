/*
 * Supplies a list of fragments, with optional tab titles, to a ViewPager through
 * FragmentPagerAdapter. When titles are given they must line up index for index with the
 * fragments, and removal keeps both lists in step.
 */
package com.cn.ralvazo.jdy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class CommonFragmentAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> mFragmentList;
    private List<String> mTabTitles;
    private FragmentManager fm;

    public CommonFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
        this.fm = fm;
    }

    public CommonFragmentAdapter(FragmentManager fm, List<? extends Fragment> fragmentList, List<String> tabTitles) {
        super(fm);
        mFragmentList = fragmentList;
        mTabTitles = tabTitles;
        this.fm = fm;
    }

    @Override
    public int getCount() {
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    /**
     * Commits asynchronously through the manager passed to the constructor.
     */
    private void removeFragmentInternal(Fragment f) {
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(f);
        ft.commit();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTabTitles == null) return null;
        return mTabTitles.get(position);
    }

    /**
     * Removes the fragment and its title at the same index and detaches it from the
     * FragmentManager, then tells the pager the data changed; the list passed in is modified in
     * place.
     */
    public void removeFragment(int index) {
        Fragment fragment = mFragmentList.get(index);
        mFragmentList.remove(fragment);
        // 仅在构造时传入标题列表时才存在标题
        if (mTabTitles != null) {
            mTabTitles.remove(index);
        }
        removeFragmentInternal(fragment);
        notifyDataSetChanged();
    }
}
