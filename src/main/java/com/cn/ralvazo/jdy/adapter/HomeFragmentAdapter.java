/*
 * Supplies a list of fragments, and optionally tab titles, to a ViewPager, one page per list
 * entry. Titles come only from the three-argument constructor.
 */
package com.cn.ralvazo.jdy.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cn.ralvazo.jdy.Fragment.HomeTypeFragment;

import java.util.List;

public class HomeFragmentAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> mFragmentList;
    private List<String> mTabTitles;

    public HomeFragmentAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragmentList) {
        super(fragmentManager);
        mFragmentList = fragmentList;
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof HomeTypeFragment) {
            if (((HomeTypeFragment) object).getTypeId() == -1) {
                return POSITION_UNCHANGED;
            }
        }
        return POSITION_NONE;
    }

    public HomeFragmentAdapter(FragmentManager fragmentManager, List<? extends Fragment> fragmentList, List<String> mTabTitles) {
        super(fragmentManager);
        mFragmentList = fragmentList;
        this.mTabTitles = mTabTitles;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return mFragmentList == null ? 0 : mFragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles, every page title is null. With titles, the list must be at least as long
        // as the fragment list, or get throws.
        if (mTabTitles == null) {
            return null;
        }
        return mTabTitles.get(position);
    }
}
