/*
 * Renders each UserInfoCollectInfo as one row of the item_line_title_enter layout, with a title
 * and a subtitle.
 */
package com.cn.ralvazo.jdy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.UserInfoCollectInfo;
import com.cn.ralvazo.jdy.R;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfoCollectAdapter extends BaseQuickAdapter<UserInfoCollectInfo, BaseViewHolder> {

    public UserInfoCollectAdapter() {
        super(R.layout.item_line_title_enter);
    }

    @Override
    public void convert(BaseViewHolder holder, UserInfoCollectInfo item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNull(item);
        holder.setText(R.id.title_enter_title, item.getTitle());
        holder.setText(R.id.title_enter_subtitle, item.getSubTitle());
        // An empty or null subtitle hides the subtitle view and shows the icon instead, so each
        // row shows exactly one of the two; both visibilities are set on every bind because rows
        // are recycled and would otherwise keep an earlier row's state.
        if (TextUtils.isEmpty(item.getSubTitle())) {
            holder.setVisible(R.id.title_enter_subtitle, false);
            holder.setVisible(R.id.title_enter_icon, true);
        } else {
            holder.setVisible(R.id.title_enter_subtitle, true);
            holder.setVisible(R.id.title_enter_icon, false);
        }
    }
}
