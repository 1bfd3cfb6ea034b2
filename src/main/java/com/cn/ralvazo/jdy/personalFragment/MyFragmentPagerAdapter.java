/*
 * Supplies a fixed list of fragments to the superclass by position, with optional page titles
 * copied from a string array. It also records which fragment was last made primary, so callers can
 * ask for the page currently shown.
 */
package com.cn.ralvazo.jdy.personalFragment;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

@Deprecated
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Holds a copy of the titles given to the constructor. It stays null when none are passed, and
     * then every page title is empty.
     */
    private String[] names;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] mTitles) {
        super(fm);
        this.fragments = fragments;
        if (mTitles != null){
            names = new String[mTitles.length];
            for (int i = 0; i < mTitles.length; i++){
                names[i] = mTitles[i];
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (names != null){
            return names[position];
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The empty body does not call super, so the superclass's destroyItem never runs for any page.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    private Fragment mCurrentFragment;

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Records the object for the primary page before delegating, so getCurrentFragment returns
        // null until the first call.
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
