/*
 * Base screen of the library: onCreate registers the activity with AppManager, sets the layout
 * from bindLayout(), then runs initView(), initData(savedInstanceState) and requestData() in that
 * order. onDestroy removes the activity from AppManager again.
 */
package com.veltatix.libbase.base;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.veltatix.libbase.manager.AppManager;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        beforeSetContentView();
        setContentView(bindLayout());
        initView();
        initData(savedInstanceState);
        // A screen that closed itself while setting up (e.g. missing input) loads nothing.
        if (!isFinishing()) {
            requestData();
        }
    }

    /**
     * Hook for BaseMvpActivity, which creates its presenter here before any view code runs.
     */
    void beforeSetContentView() {
    }

    /**
     * @return the layout resource of the screen; may also set up the status bar first.
     */
    public abstract int bindLayout();

    public abstract void initView();

    public abstract void initData(@Nullable Bundle savedInstanceState);

    /**
     * Loads the screen's data after the views are bound; screens without remote data keep it
     * empty.
     */
    public void requestData() {
    }

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }
}
