/*
 * Base for pages that build their own view: onReadyRequestData() runs once, the first time the
 * page is visible to the user after its view exists (shown, resumed and, inside a ViewPager, the
 * current page), so pages load their data lazily.
 */
package com.veltatix.libbase.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class JYBaseFragment extends Fragment {
    private boolean mViewCreated;
    private boolean mDataRequested;

    /**
     * The page is visible and its view exists: request its data.
     */
    public abstract void onReadyRequestData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        tryRequestData();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            tryRequestData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            tryRequestData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mDataRequested = false;
    }

    @SuppressWarnings("deprecation")
    private void tryRequestData() {
        if (mViewCreated && !mDataRequested && !isHidden() && getUserVisibleHint()) {
            mDataRequested = true;
            onReadyRequestData();
        }
    }
}
