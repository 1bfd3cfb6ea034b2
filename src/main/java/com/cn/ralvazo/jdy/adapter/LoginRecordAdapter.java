/*
 * Shows one login record per row: the client name, and the login time formatted from milliseconds
 * as year.month.day hour:minute:second.
 */
package com.cn.ralvazo.jdy.adapter;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.LoginRecordResult;
import com.cn.ralvazo.jdy.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * 登录记录列表
 */
public final class LoginRecordAdapter extends BaseQuickAdapter<LoginRecordResult, BaseViewHolder> {
    public LoginRecordAdapter() {
        super(R.layout.item_login_record);
    }

    @Override
    public void convert(BaseViewHolder holder, LoginRecordResult item) {
        // Both checks throw on null before any view is touched.
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNull(item);
        holder.setText(R.id.item_lr_way, item.getClient());
        holder.setText(R.id.item_lr_way_time, TimeUtils.millis2String(item.getLogin_date(), "yyyy.MM.dd HH:mm:ss"));
    }
}
