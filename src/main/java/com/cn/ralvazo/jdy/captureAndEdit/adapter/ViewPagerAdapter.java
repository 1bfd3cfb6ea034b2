/*
 * PagerAdapter over a list of ready-made page views. It reads the list it was given on every call,
 * so refilling that list and calling notifyDataSetChanged changes the pages.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> mViews;

    public ViewPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViews.get(position);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * Pages are rebuilt wholesale, so every old page object is reported gone.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = mViews == null ? -1 : mViews.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
