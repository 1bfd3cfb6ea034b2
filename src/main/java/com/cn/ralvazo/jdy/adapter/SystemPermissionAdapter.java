/*
 * Binds one row per SystemPermissionInfo into item_system_permission, showing its title and
 * description. The right-hand label reads 已开启 when isAuthorize returns true and 去设置 otherwise, so
 * refreshing the data after a permission change updates the label.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.SystemPermissionInfo;
import com.cn.ralvazo.jdy.R;

import kotlin.jvm.internal.Intrinsics;

public final class SystemPermissionAdapter extends BaseQuickAdapter<SystemPermissionInfo, BaseViewHolder> {
    public SystemPermissionAdapter(Context context) {
        super(R.layout.item_system_permission);
    }

    @Override
    public void convert(BaseViewHolder holder, SystemPermissionInfo item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNull(item);
        holder.setText(R.id.item_sp_title, item.getTitle());
        holder.setText(R.id.item_sp_description, item.getDescription());
        holder.setText(R.id.item_sp_right_text, item.isAuthorize() ? "已开启" : "去设置");
    }
}
