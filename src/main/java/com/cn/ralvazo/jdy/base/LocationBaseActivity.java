/*
 * Base of the area picker screens (select area, next level). They form a chain that is closed as a
 * whole once an area is chosen, or one level at a time on back, through AppManager's location
 * stack, so each of them is kept on that stack while it lives (BaseActivity drops it when it is
 * destroyed).
 */
package com.cn.ralvazo.jdy.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.veltatix.libbase.manager.AppManager;

public abstract class LocationBaseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppManager.getInstance().addLocationActivity(this);
        super.onCreate(savedInstanceState);
    }

}
