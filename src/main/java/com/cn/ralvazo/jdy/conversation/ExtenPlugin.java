/*
 * Provides a RongIM chat extension plugin showing the app icon and the fixed title "我的作品". Its
 * click and activity-result handlers do nothing.
 */
package com.cn.ralvazo.jdy.conversation;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import com.cn.ralvazo.jdy.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

public class ExtenPlugin implements IPluginModule {
    @Override
    public Drawable obtainDrawable(Context context) {
        // The icon is loaded from resources on every call, using the given context.
        return context.getResources().getDrawable(R.mipmap.jdy_icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return "我的作品";
    }

    @Override
    public void onClick(Fragment currentFragment, RongExtension extension) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
