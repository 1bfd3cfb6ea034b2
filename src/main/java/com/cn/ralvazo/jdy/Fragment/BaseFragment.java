/*
 * Base fragment that adds each instance to the shared AppManager when its view is created and
 * removes it when the view is destroyed, so subclasses that override these must call super;
 * subclasses also supply a data-request hook.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.veltatix.libbase.manager.AppManager;

public abstract class BaseFragment extends Fragment {

    /**
     * fragment 做是否准备好 ， 网络数据请求
     */
    public abstract void onReadyRequestData();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppManager.getInstance().addFragment(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppManager.getInstance().removeFragment(this);
    }
}
