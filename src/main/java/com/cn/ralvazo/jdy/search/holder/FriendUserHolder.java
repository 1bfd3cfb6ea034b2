/*
 * Binds a followed-user entry to a row like the contact row and adds an alphabetical section
 * header, whose index letter shows only on the first item of each first-letter group. To find that
 * first item, it asks the adapter for the bound item's position and compares it with
 * getPositionForSection, which scans the adapter's list from the start. Child views are looked up
 * once from the base constructor, the adapter is stored afterwards, and selection drives the
 * checkbox.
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
import com.cn.ralvazo.jdy.search.bean.FriendUserInfo;
import com.veltatix.libbase.view.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

/**
 *关注用户 item
 */
public class FriendUserHolder extends BaseViewHolder {
    private LinearLayout mheaderLayout;
    public RelativeLayout mUserIconLayout;
    public CircleImageView mUserHeadPortrait;
    public LinearLayout mNickNameLayout;
    public TextView mNickName;
    public TextView mMemoText;
    public TextView mTvIndex;

    public CheckBox mCbSelect;

    public FriendUserHolder(View itemView, BaseRecyclerAdapter baseRecyclerAdapter) {
        super(itemView, baseRecyclerAdapter);
        // Needed because initViewHolder ignores params; getPositionForSection and the header check
        // both read mAdapter during bind.
        mAdapter = baseRecyclerAdapter;
    }

    @Override
    public void bindViewHolder(Context context, BaseInfo baseInfo, View.OnClickListener listener, OnRecyclerItemClickListener onRecyclerItemClickListener) {
        super.bindViewHolder(context, baseInfo, listener, onRecyclerItemClickListener);
        if(baseInfo == null){
            return;
        }
        if(baseInfo instanceof FriendUserInfo){
            // The local variable has the same name as the class, so inside this block
            // FriendUserInfo refers to the variable, not the type.
            FriendUserInfo FriendUserInfo = (FriendUserInfo) baseInfo;
            String userIcon = FriendUserInfo.getUserIcon();
            CommonParam commonParam = CommonData.getInstance().getCommonParam();
            // The avatar URL is the CommonParam host joined directly to the relative icon path,
            // with the default avatar resource given to both option calls.
            Glide.with(context)
                    .setDefaultRequestOptions(new RequestOptions()
                            .error(R.mipmap.icon_default_avatar)
                            .placeholder(R.mipmap.icon_default_avatar))
                    .load(commonParam.getUserIconUrlHost() + userIcon )
                    .into(mUserHeadPortrait);
            String firstLetter = FriendUserInfo.getFirstLetter();
            // 只在该首字母分组的第一项上显示索引
            if (mAdapter.getItemPosition(baseInfo) == getPositionForSection(firstLetter)) {
                // Example: with first letters a, A, b at positions 0 to 2, the item at 1 finds its
                // group starting at 0 and hides the header, while the item at 2 is the first b and
                // shows B.
                mTvIndex.setVisibility(View.VISIBLE);
                mTvIndex.setText(FriendUserInfo
                        .getFirstLetter().toUpperCase());
            } else {
                // GONE removes the header's space, and it must be set on every bind because a
                // reused row may still show an index from an earlier item.
                mTvIndex.setVisibility(View.GONE);
            }
            String nickName = FriendUserInfo.getNickName();
            // A null or empty nickname gets a fixed display name, and an empty memo gets the
            // user_default_memo resource.
            if(TextUtils.isEmpty(nickName)){
                nickName = "津云测试用户";
            }
            mNickName.setText(nickName);
            String memo = FriendUserInfo.getMemo();
            if(TextUtils.isEmpty(memo)){
                mMemoText.setText(R.string.user_default_memo);
            }else{
                mMemoText.setText(memo);
            }
            // Each bind installs a new listener holding this item, so a recycled row reports the
            // item it currently shows.
            BaseInfo finalBaseInfo = baseInfo;
            mheaderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onRecyclerItemClickListener != null){
                        onRecyclerItemClickListener.onItemClick(v, finalBaseInfo);
                    }
                }
            });
        }
    }

    /**
     * Returns the index of the first FriendUserInfo whose first letter equals firstLetter ignoring
     * case, or -1 when firstLetter is null or empty or nothing matches. Items of other types are
     * skipped but still count toward the index. The scan is linear, so each bind walks the list up
     * to the start of its group.
     */
    public int getPositionForSection(String firstLetter) {
        if (TextUtils.isEmpty(firstLetter)) {
            return -1;
        }
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // Indexes the adapter's list with positions up to getItemCount, so the two must
            // describe the same items.
            BaseInfo info = mAdapter.getmList().get(i);
            if (info instanceof FriendUserInfo) {
                if(firstLetter.equalsIgnoreCase(((FriendUserInfo) info).getFirstLetter())){
                    return i;
                }
            }
        }
        return -1;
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
        // Every id must exist in the layout; bind and setSelectedItem use these fields without
        // null checks.
        mCbSelect = itemView.findViewById(R.id.cb_select_user);
    }

    @Override
    public void setSelectedItem(boolean isSelected) {
        super.setSelectedItem(isSelected);
        mCbSelect.setChecked(isSelected);
    }
}
