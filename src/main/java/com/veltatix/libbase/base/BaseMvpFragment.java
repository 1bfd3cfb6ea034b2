/*
 * BaseFragment with a presenter: the presenter class is the type argument P that the subclass
 * gives (e.g. BaseMvpFragment<TopicPresenter>); it is created and attached in onCreate and
 * detached in onDestroy.
 */
package com.veltatix.libbase.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

public abstract class BaseMvpFragment<P extends Presenter> extends BaseFragment implements IBaseView {
    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = (P) BaseMvpActivity.createPresenter(getClass(), BaseMvpFragment.class);
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs the action on the main thread through the host activity; nothing once detached. */
    public void runOnUiThread(Runnable action) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(action);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
