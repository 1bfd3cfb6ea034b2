/*
 * Base of the app's own simple screens: onCreate sets the layout from initRootView and then runs
 * initViews, initTitle, initData and initListener in that order (the title and listeners use the
 * views that initViews looks up). Each screen is also the click listener of its own views, and is
 * kept on AppManager's screen stack while it lives.
 */
package com.cn.ralvazo.jdy.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.veltatix.libbase.manager.AppManager;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        AppManager.getInstance().addActivity(this);
        setContentView(initRootView());
        initViews();
        initTitle();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * @return the layout of the screen
     */
    protected abstract int initRootView();

    protected abstract void initViews();

    protected abstract void initTitle();

    protected abstract void initData();

    protected abstract void initListener();
}
