/*
 * Binds a contact entry to a row with avatar, nickname, memo text and a selection checkbox. The
 * base constructor first runs initViewHolder to look up the child views, and the adapter is stored
 * afterwards. bindViewHolder fills the views only for ContactUserInfo items and sends taps on the
 * header area to the item click listener along with the bound item. setSelectedItem drives the
 * checkbox, so a selection change needs that call alone, not a rebind.
 */
package com.cn.ralvazo.jdy.search.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.search.adapter.BaseRecyclerAdapter;
import com.cn.ralvazo.jdy.search.adapter.OnRecyclerItemClickListener;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.ContactUserInfo;
import com.veltatix.libbase.view.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 *联系人 item
 */
public class ContactUserHolder extends BaseViewHolder {
    private LinearLayout mheaderLayout;
    public RelativeLayout mUserIconLayout;
    public CircleImageView mUserHeadPortrait;
    public LinearLayout mNickNameLayout;
    public TextView mNickName;
    public TextView mMemoText;
    /**
     * Looked up but never changed by this holder, so it keeps whatever visibility the layout gives
     * it.
     */
    public TextView mTvIndex;

    public CheckBox mCbSelect;

    public ContactUserHolder(View itemView, BaseRecyclerAdapter baseRecyclerAdapter) {
        super(itemView, baseRecyclerAdapter);
        // The adapter also travels in params, but initViewHolder ignores params, so this
        // assignment is what fills mAdapter.
        mAdapter = baseRecyclerAdapter;
    }

    @Override
    public void bindViewHolder(Context context, BaseInfo baseInfo, View.OnClickListener listener, OnRecyclerItemClickListener onRecyclerItemClickListener) {
        super.bindViewHolder(context, baseInfo, listener, onRecyclerItemClickListener);
        // Null items and items of other types return without touching the views, so a reused row
        // keeps what its previous bind set.
        if(baseInfo == null){
            return;
        }
        if(baseInfo instanceof ContactUserInfo){
            ContactUserInfo contactUserInfo = (ContactUserInfo) baseInfo;
            String userIcon = contactUserInfo.getUserIcon();
            CommonParam commonParam = CommonData.getInstance().getCommonParam();
            // The avatar URL is the shared host from CommonParam joined directly to the relative
            // icon path with no separator added; the default avatar resource is given to both
            // option calls on the request.
            Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.mipmap.icon_default_avatar)
                            .placeholder(R.mipmap.icon_default_avatar))
                    .load(commonParam.getUserIconUrlHost() + userIcon )
                    .into(mUserHeadPortrait);
            String nickName = contactUserInfo.getNickName();
            // A null or empty nickname falls back to a fixed hard-coded display name, and an empty
            // memo falls back to the user_default_memo string resource.
            if(TextUtils.isEmpty(nickName)){
                nickName = "津云测试用户";
            }
            mNickName.setText(nickName);
            String memo = contactUserInfo.getMemo();
            if(TextUtils.isEmpty(memo)){
                mMemoText.setText(R.string.user_default_memo);
            }else{
                mMemoText.setText(memo);
            }
            // The effectively final copy is captured by the anonymous listener; each bind installs
            // a new listener, so a reused row never reports a stale item.
            BaseInfo finalBaseInfo = baseInfo;
            mheaderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no item listener, header taps are ignored instead of failing.
                    if(onRecyclerItemClickListener != null){
                        onRecyclerItemClickListener.onItemClick(v, finalBaseInfo);
                    }
                }
            });
        }
    }

    @Override
    public void initViewHolder(View itemView, Object... params) {
        super.initViewHolder(itemView, params);
        mUserIconLayout = itemView.findViewById(R.id.userIconLayout);
        mUserHeadPortrait = itemView.findViewById(R.id.userHeadPortrait);
        mNickNameLayout = itemView.findViewById(R.id.nickNameLayout);
        mNickName = itemView.findViewById(R.id.nickName);
        mMemoText = itemView.findViewById(R.id.memoText);
        mTvIndex = itemView.findViewById(R.id.tv_index);
        mheaderLayout = itemView.findViewById(R.id.headerLayout);
        // Every id must exist in the inflated layout, because bind and setSelectedItem use these
        // fields without null checks.
        mCbSelect = itemView.findViewById(R.id.cb_select_user);
    }

    @Override
    public void setSelectedItem(boolean isSelected) {
        super.setSelectedItem(isSelected);
        mCbSelect.setChecked(isSelected);
    }
}
