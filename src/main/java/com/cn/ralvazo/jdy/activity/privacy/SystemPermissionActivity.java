/*
 * Lists system permissions with a description and whether each is granted, and lets the user
 * request or manage one by tapping it. initData builds one SystemPermissionInfo per title in
 * R.array.system_permission, pairing it with the description and permission id at the same index.
 * initView creates the adapter and the tap handler. onResume calls checkPermission, which asks
 * PermissionManager about each id, updates the flags of matching items and redraws the list, so
 * coming back from the system settings page shows the current state.
 */
package com.cn.ralvazo.jdy.activity.privacy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.ralvazo.jdy.Bean.SystemPermissionInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.SystemPermissionAdapter;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.manager.PermissionManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * 系统权限
 */
public final class SystemPermissionActivity extends BaseActivity {

    /**
     * Permission ids, in the order of R.array.system_permission
     */
    private final int[] mPermissionId = {PermissionManager.PERMISSION_TYPE_READ_WRITE,
            PermissionManager.PERMISSION_TYPE_CAMERA, PermissionManager.PERMISSION_TYPE_RECORD_AUDIO,
            PermissionManager.PERMISSION_TYPE_LOCATION};

    /**
     * Set in initView; initData, onItemClick and checkPermission all read it through getAdapter.
     */
    public SystemPermissionAdapter adapter;

    @Override
    public int bindLayout() {
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_system_permission;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Filled in the loop below and handed to the adapter in a single addData call.
        ArrayList infoList = new ArrayList();
        String[] titleArray = getResources().getStringArray(R.array.system_permission);
        Intrinsics.checkNotNullExpressionValue(titleArray, "resources.getStringArray….array.system_permission)");

        String[] descArray = getResources().getStringArray(R.array.system_permission_description);
        Intrinsics.checkNotNullExpressionValue(descArray, "resources.getStringArray…m_permission_description)");

        int i = 0;
        // descArray and mPermissionId use the same index as titleArray, so both need at least as
        // many entries; with four titles, the ids 256, 768, 1024 and 512 are assigned in that
        // order.
        for (int length = titleArray.length; i < length; ++i) {
            String title = titleArray[i];
            Intrinsics.checkNotNullExpressionValue(title, "titleArray[i]");
            String desc = descArray[i];
            Intrinsics.checkNotNullExpressionValue(desc, "descArray[i]");
            SystemPermissionInfo info = new SystemPermissionInfo(title, desc);
            // This id is the key checkPermission later uses to find the item and set its granted
            // flag.
            info.setPermissionId(this.mPermissionId[i]);
            infoList.add(info);
        }

        this.getAdapter().addData(infoList);
    }

    @Override
    public void initView() {
        ((TitleBar)findViewById(R.id.system_permission_title_bar)).setTextCenter(getResources().getString(R.string.privacy_system_permission));
        ((TitleBar)findViewById(R.id.system_permission_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                AppManager.getInstance().finishActivity();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
        // The adapter must exist before the list is attached and before onResume calls
        // checkPermission, which also goes through getAdapter.
        this.setAdapter(new SystemPermissionAdapter(this));
        ((RecyclerView)findViewById(R.id.system_permission_rv)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView)findViewById(R.id.system_permission_rv)).setAdapter(this.getAdapter());
        // The lambda forwards to a static helper and passes the activity explicitly.
        this.getAdapter().setOnItemClickListener((adapter, view, i) -> SystemPermissionActivity.onItemClick(SystemPermissionActivity.this, adapter, view, i));
    }

    /**
     * Looks up the tapped item by position. A granted permission sends the user straight to the
     * native settings page; one not yet granted is requested by its id, and if not everything is
     * granted the user is sent to settings instead.
     */
    private static final void onItemClick(SystemPermissionActivity activity, BaseQuickAdapter adapter, View view, final int i) {
        SystemPermissionInfo info = activity.getAdapter().getItem(i);
        if (info == null) {
            return;
        }
        if (info.isAuthorize()) {
            PermissionManager.Companion.get().nativeSetting(activity);
        } else {
            PermissionManager.Companion.get().requestPermissions(activity,
                    info.getPermissionId(), true, new PermissionManager.OnRequestCallback() {
                        @Override
                        public void onResult(boolean isAllGranted,
                                             @NonNull List<String> grantedList,
                                             @NonNull List<String> deniedList) {
                            // Settings is opened only on a partial or full denial; when everything
                            // is granted, nothing happens here, and the flag is refreshed the next
                            // time onResume runs.
                            if (!isAllGranted) {
                                PermissionManager.Companion.get().nativeSetting(activity);
                            }
                        }
                    });
        }
    }

    @SuppressLint({"NotifyDataSetChanged"})
    private final void checkPermission() {
        Iterable data = this.getAdapter().getData();
        Intrinsics.checkNotNullExpressionValue(data, "adapter.data");

        int i = 0;

        for(int length = this.mPermissionId.length; i < length; ++i) {
            final int permissionId = this.mPermissionId[i];
            // Asks for the current grant state once per id, before scanning the list.
            boolean isGranted = PermissionManager.Companion.get().isGranted(this,
                    permissionId);
            Collection matched = new ArrayList();
            Iterator dataIterator = data.iterator();

            while(dataIterator.hasNext()) {
                Object element = dataIterator.next();
                SystemPermissionInfo it = (SystemPermissionInfo)element;
                // Null entries are skipped while collecting the items that carry this id.
                if (it != null && it.getPermissionId() == permissionId) {
                    matched.add(element);
                }
            }

            Collection results = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(matched, 10));
            Iterator matchedIterator = matched.iterator();

            while(matchedIterator.hasNext()) {
                SystemPermissionInfo item = (SystemPermissionInfo)matchedIterator.next();
                if (item != null) {
                    // Each matched item's flag is overwritten, so a permission revoked in system
                    // settings shows as not granted again.
                    item.setAuthorize(isGranted);
                }

                results.add(kotlin.Unit.INSTANCE);
            }
        }

        // The whole list is redrawn once after every flag has been set, because any row may have
        // changed.
        this.getAdapter().notifyDataSetChanged();
    }

    /**
     * Runs every time the screen comes back, including after the native settings page, so the
     * flags reflect changes the user made there.
     */
    public void onResume() {
        super.onResume();
        this.checkPermission();
    }

    /**
     * Returns the adapter assigned in initView; Intrinsics.throwUninitializedPropertyAccessException is reached only when the field is still
     * null.
     */
    public final SystemPermissionAdapter getAdapter() {
        SystemPermissionAdapter adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
        }

        return adapter;
    }

    public final void setAdapter(@NonNull SystemPermissionAdapter adapter) {
        Intrinsics.checkNotNullParameter(adapter, "<set-?>");
        this.adapter = adapter;
    }
}
