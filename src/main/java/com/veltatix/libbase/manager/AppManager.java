/*
 * Keeps the app's open screens and pages, and opens and closes screens for them. Plain screens
 * (BaseActivity) are kept in one stack, edit-studio screens (NvBaseActivity) in a second and
 * location pickers in a third, so each group can be closed on its own: finishActivity() closes
 * the top plain screen, finishEditActivity() the top edit screen, finishLastLocationActivity()
 * the top location screen, and the finishAll... methods empty a whole group. Base classes
 * register their screens in onCreate and remove them in onDestroy.
 */
package com.veltatix.libbase.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class AppManager {
    private static volatile AppManager sInstance;

    private final Stack<Activity> mActivityStack = new Stack<>();
    private final Stack<Activity> mEditActivityStack = new Stack<>();
    private final Stack<Activity> mLocationActivityStack = new Stack<>();
    private final List<Fragment> mFragmentList = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (sInstance == null) {
            synchronized (AppManager.class) {
                if (sInstance == null) {
                    sInstance = new AppManager();
                }
            }
        }
        return sInstance;
    }

    //------------------注册------------------
    public void addActivity(Activity activity) {
        add(mActivityStack, activity);
    }

    public void addEditActivity(Activity activity) {
        add(mEditActivityStack, activity);
    }

    public void addLocationActivity(Activity activity) {
        add(mLocationActivityStack, activity);
    }

    /**
     * Drops a destroyed screen from whichever group holds it.
     */
    public void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
        mEditActivityStack.remove(activity);
        mLocationActivityStack.remove(activity);
    }

    public void addFragment(Fragment fragment) {
        if (fragment != null && !mFragmentList.contains(fragment)) {
            mFragmentList.add(fragment);
        }
    }

    public void removeFragment(Fragment fragment) {
        mFragmentList.remove(fragment);
    }

    public void removeAllFragment() {
        mFragmentList.clear();
    }

    //------------------关闭------------------
    /**
     * Closes the top plain screen, i.e. the one the user is on when it asks to close itself.
     */
    public void finishActivity() {
        if (!mActivityStack.isEmpty()) {
            finishActivity(mActivityStack.lastElement());
        }
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        removeActivity(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Closes every open screen of the given class, whatever its group.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    public void finishAllActivity() {
        finishAll(mActivityStack);
    }

    public void finishEditActivity() {
        if (!mEditActivityStack.isEmpty()) {
            finishActivity(mEditActivityStack.lastElement());
        }
    }

    public void finishAllEditActivity() {
        finishAll(mEditActivityStack);
    }

    public void finishLastLocationActivity() {
        if (!mLocationActivityStack.isEmpty()) {
            finishActivity(mLocationActivityStack.lastElement());
        }
    }

    public void finishAllLocationActivity() {
        finishAll(mLocationActivityStack);
    }

    //------------------跳转------------------
    public void jumpActivity(Context context, Class<?> cls) {
        jumpActivity(context, cls, null);
    }

    public void jumpActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Started from the application or a service there is no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void jumpActivityForResult(Activity activity, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    private static void add(Stack<Activity> stack, Activity activity) {
        if (activity != null && !stack.contains(activity)) {
            stack.add(activity);
        }
    }

    private void finishAll(Stack<Activity> stack) {
        for (Activity activity : new ArrayList<>(stack)) {
            finishActivity(activity);
        }
        stack.clear();
    }

    private List<Activity> snapshot() {
        List<Activity> all = new ArrayList<>(mActivityStack);
        all.addAll(mEditActivityStack);
        all.addAll(mLocationActivityStack);
        return all;
    }
}
