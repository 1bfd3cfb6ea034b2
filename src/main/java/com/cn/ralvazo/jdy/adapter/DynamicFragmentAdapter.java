/*
 * Drives a ViewPager from a replaceable list of fragments, using the FragmentManager passed in to
 * add or remove fragments itself when the base state-pager's bookkeeping doesn't match the list.
 */
package com.cn.ralvazo.jdy.adapter;

import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;

    public DynamicFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragmentManager = fm;

        if (fragments == null)
            return;
        mFragments.addAll(fragments);
    }

    /**
     * A null list is ignored; otherwise the contents are copied into the adapter's own list and
     * the pager is told to refresh.
     */
    public void updateData(List<Fragment> fragments){
        if (fragments == null)
            return;
        mFragments.clear();
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE for a fragment dropped by updateData makes the pager destroy its
        // page; a kept fragment reports its new index.
        if (mFragments.indexOf(object) < 0)
            return POSITION_NONE;
        return mFragments.indexOf(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        // The base class may hand back a fragment it held for this position that isn't the list
        // entry; in that case the list entry is added to the container directly and returned.
        Fragment item = mFragments.get(position);
        if (fragment == item)
            return fragment;

        mFragmentManager.beginTransaction().add(container.getId(), item).commitNowAllowingStateLoss();

        if (mFragmentManager != null) {
            mFragmentManager.executePendingTransactions();
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Fragments still in the list go through the base class; ones dropped by updateData are
        // removed from the manager at once.
        if (mFragments.indexOf(fragment) >= 0) {
            super.destroyItem(container, position, fragment);
            return;
        }
        mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    @Override
    public Parcelable saveState() {
        // The pager gets no saved state from this adapter to restore.
        return null;
    }
}
