/*
 * Binds follower and fan rows. The follow button's label and style come from the item's string
 * flags. Profile details come from a cached UserInfo or are fetched asynchronously with
 * OkHttpClientManager. A fetched profile is stored on the item so later binds skip the request,
 * and it is drawn only if the row still shows the same user. Avatars load through Glide with
 * shared RequestOptions that fall back to the default avatar image.
 */
package com.cn.ralvazo.jdy.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FanDataItem;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;

import kotlin.jvm.internal.Intrinsics;
import okhttp3.Request;

@SuppressLint("CheckResult")
public final class FollowersFansAdapter extends BaseQuickAdapter<FanDataItem, BaseViewHolder> {

    /**
     * Configured once in the constructor and applied to every avatar load.
     */
    private final RequestOptions options = new RequestOptions();
    private final CommonParam commonParam = CommonData.getInstance().getCommonParam();

    public FollowersFansAdapter() {
        super(R.layout.item_followers_fans);
        options.diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.mipmap.icon_default_avatar).
                error(R.mipmap.icon_default_avatar);
        // The follow button reports clicks through the adapter's child click listener.
        addChildClickViewIds(R.id.follow_btn);
    }

    @Override
    public void convert(BaseViewHolder holder, FanDataItem it) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (it != null) {
            // The user id tag lets an async response check that this recycled row still belongs to
            // the same user.
            holder.itemView.setTag(it.getUserId());
            holder.getView(R.id.followed_time).setVisibility(View.GONE);
            // Boolean.parseBoolean gives true only for "true", ignoring case; null or any other
            // text counts as false.
            boolean hasFocused = Boolean.parseBoolean(it.getHasFocused());
            boolean isMyFans = Boolean.parseBoolean(it.getIsMyFans());
            // Mutual follow takes priority; being only a fan (isMyFans alone) falls through to the
            // plain follow label.
            if (hasFocused && isMyFans) {
                holder.setText(R.id.follow_btn, "相互关注");
                holder.setBackgroundResource(R.id.follow_btn, R.drawable.followed_btn_style);
            } else if (hasFocused) {
                holder.setText(R.id.follow_btn, "已关注");
                holder.setBackgroundResource(R.id.follow_btn, R.drawable.followed_btn_style);
            } else {
                holder.setText(R.id.follow_btn, "关注");
                holder.setBackgroundResource(R.id.follow_btn, R.drawable.isfan_btn_style);
            }
            if (it.getUserInfo() == null) {
                // Joins the host from the shared parameters with the item's relative file path.
                String url = Intrinsics.stringPlus(CommonData.getInstance().getCommonParam().getUserJsonUrlHost(), it.getUserFilePath());
                // Clear the details left by a previous user until this profile arrives.
                Glide.with(this.getContext()).clear((ImageView) holder.getView(R.id.user_head_portrait));
                holder.setImageResource(R.id.user_head_portrait, R.mipmap.icon_default_avatar);
                holder.setText(R.id.user_nick_name, "");
                holder.setText(R.id.followed, R.string.user_default_memo);
                this.getUserInfo(holder, it, url);
            } else {
                UserInfo userInfo = it.getUserInfo();
                Intrinsics.checkNotNullExpressionValue(userInfo, "it.userInfo");
                this.setUserInfo(holder, userInfo);
            }
        }
    }

    private final void getUserInfo(BaseViewHolder holder, FanDataItem item, String url) {
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // Errors are otherwise ignored, so the row keeps its current contents.
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(e, "e");
            }

            @Override
            public void onResponse(UserInfo it) {
                if (it == null) {
                    return;
                }
                // Cached on the item before the tag check, so even a response for a row that has
                // since been recycled is reused on the next bind.
                item.setUserInfo(it);
                Object tag = holder.itemView.getTag();
                if (Intrinsics.areEqual(tag, it.getUserId())) {
                    FollowersFansAdapter.this.setUserInfo(holder, it);
                }
            }
        });
    }

    final void setUserInfo(BaseViewHolder holder, UserInfo it) {
        Context mContext = this.getContext();
        // Without a context the avatar load is skipped, but the name and memo below are still set.
        if (mContext != null) {
            ImageView avatar = (ImageView) holder.getView(R.id.user_head_portrait);

            try {
                Glide.with(mContext).asBitmap()
                        .load(Intrinsics.stringPlus(this.commonParam.getUserIconUrlHost(), it.getIcon()))
                        .apply(this.options)
                        .into(avatar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.setText(R.id.user_nick_name, it.getNickName());
        CharSequence memo = it.getMemo();
        // An empty or missing memo is replaced by the user_default_memo string.
        if (memo != null && memo.length() != 0) {
            Intrinsics.checkNotNullExpressionValue(memo, "memoInfo");
        } else {
            memo = this.getContext().getResources().getString(R.string.user_default_memo);
            Intrinsics.checkNotNullExpressionValue(memo, "mContext.resources.getSt…string.user_default_memo)");
        }
        holder.setText(R.id.followed, memo);
    }
}
