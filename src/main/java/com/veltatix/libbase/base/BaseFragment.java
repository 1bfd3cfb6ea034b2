/*
 * Base page of the library: onCreateView inflates bindLayout() and hands the view to
 * initView(view), onViewCreated runs initData(), and onLazyLoad() runs once, the first time the
 * resumed page is made visible to the user (shown, or made the current page of a ViewPager); a
 * page that resumes already visible loads from initData() or its own onResume(), so one showing
 * loads once. resumeInitData() runs on every resume while the page is visible.
 */
package com.veltatix.libbase.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private boolean mViewCreated;
    private boolean mLazyLoaded;

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void initData();

    /**
     * Runs once, when the resumed page is first made visible.
     */
    public abstract void onLazyLoad();

    /**
     * Runs on each resume of a visible page; pages that reload on return override it.
     */
    public void resumeInitData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(bindLayout(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisibleToUser()) {
            resumeInitData();
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            tryLazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mLazyLoaded = false;
    }

    @SuppressWarnings("deprecation")
    private boolean isVisibleToUser() {
        return !isHidden() && getUserVisibleHint();
    }

    private void tryLazyLoad() {
        if (mViewCreated && !mLazyLoaded && isVisibleToUser()) {
            mLazyLoaded = true;
            onLazyLoad();
        }
    }
}
