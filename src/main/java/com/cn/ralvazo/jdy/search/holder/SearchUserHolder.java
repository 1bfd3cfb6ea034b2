/*
 * Binds a ContactSearchInfo search result into one recycler row. initViewHolder looks up the row's
 * child views once, and bindViewHolder then fills in the avatar, nickname and memo and wires the
 * header click to the item listener. setSelectedItem mirrors the selection state into the
 * checkbox. initViewHolder must run before the other two methods, because they use the fields it
 * assigns.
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
import com.cn.ralvazo.jdy.search.bean.ContactSearchInfo;
import com.veltatix.libbase.view.CircleImageView;

import com.bumptech.glide.request.RequestOptions;

public class SearchUserHolder extends BaseViewHolder {
    /**
     * This is the row's click target. Its listener is replaced on every bind, so a click always
     * reports the item most recently bound to this holder.
     */
    private LinearLayout mheaderLayout;
    public RelativeLayout mUserIconLayout;
    public CircleImageView mUserHeadPortrait;
    public CheckBox mCbSelect;
    public LinearLayout mNickNameLayout;
    public TextView mNickName;
    public TextView mMemoText;
    public TextView mTvIndex;

    public SearchUserHolder(View itemView, BaseRecyclerAdapter adapter) {
        super(itemView, adapter);
        this.mAdapter = adapter;
    }

    @Override
    public void initViewHolder(View view, Object... params) {
        // The base setup runs first, then each child view is cached by id. If an id is missing
        // from the layout, findViewById returns null and later binds throw when they use that
        // field.
        super.initViewHolder(view, params);
        mUserIconLayout = (RelativeLayout) view.findViewById(R.id.userIconLayout);
        mUserHeadPortrait = (CircleImageView) view.findViewById(R.id.userHeadPortrait);
        mNickNameLayout = (LinearLayout) view.findViewById(R.id.nickNameLayout);
        mNickName = (TextView) view.findViewById(R.id.nickName);
        mMemoText = (TextView) view.findViewById(R.id.memoText);
        mTvIndex = (TextView) view.findViewById(R.id.tv_index);
        mheaderLayout = (LinearLayout) view.findViewById(R.id.headerLayout);
        mCbSelect = (CheckBox) view.findViewById(R.id.cb_select_user);
    }

    @Override
    public void bindViewHolder(final Context context, final BaseInfo baseInfo, View.OnClickListener clickListener, final OnRecyclerItemClickListener onItemClickListener) {
        super.bindViewHolder(context, baseInfo, clickListener, onItemClickListener);
        // The base bind has already run. Nothing is reset here, so a recycled row keeps whatever
        // content it showed before.
        if (baseInfo == null) {
            return;
        }
        // Any other BaseInfo subtype is ignored and leaves the views unchanged.
        if (baseInfo instanceof ContactSearchInfo) {
            ContactSearchInfo recommendInfo = (ContactSearchInfo) baseInfo;
            String imgUrl = recommendInfo.getUserIcon();
            // The avatar URL is the configured icon host with the item's relative icon path
            // appended. If getUserIcon returns null, Java string concatenation appends the text
            // "null". The default avatar resource is passed to both request options.
            CommonParam commonParam = CommonData.getInstance().getCommonParam();
            Glide.with(context)
                    .setDefaultRequestOptions(
                            new RequestOptions()
                                    .error(R.mipmap.icon_default_avatar)
                                    .placeholder(R.mipmap.icon_default_avatar)
                    )
                    .load(commonParam.getUserIconUrlHost() + imgUrl)
                    .into(mUserHeadPortrait);
            String tempNickName = recommendInfo.getNickname();
            // An empty or null nickname falls back to a fixed placeholder name, so the label is
            // never blank.
            if (TextUtils.isEmpty(tempNickName)) {
                tempNickName = "津云测试用户";
            }
            mNickName.setText(tempNickName);
            String userMemo = recommendInfo.getMemo();
            if (TextUtils.isEmpty(userMemo)) {
                mMemoText.setText(R.string.user_default_memo);
            } else {
                mMemoText.setText(userMemo);
            }
            // The listener is null-checked at click time, not at bind time. It passes the final
            // baseInfo that this bind captured.
            mheaderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(v, baseInfo);
                    }
                }
            });
        }
    }

    @Override
    public void setSelectedItem(boolean isSelected) {
        // The base state is updated first, then the checkbox is set to match.
        super.setSelectedItem(isSelected);
        mCbSelect.setChecked(isSelected);
    }
}
