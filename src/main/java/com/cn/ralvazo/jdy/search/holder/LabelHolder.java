/*
 * Shows a label's name in a single text view, looked up once at construction and filled in when
 * the holder is bound with a LabelInfo.
 */
package com.cn.ralvazo.jdy.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.LabelInfo;

public class LabelHolder extends BaseViewHolder {
    public TextView mTvLabelName;

    public LabelHolder(View itemView, Object... params) {
        super(itemView, params);
    }

    /**
     * Only this three-argument bind is overridden, and the four-argument form stays the empty base
     * version; items that are not LabelInfo leave the text unchanged.
     */
    @Override
    public void bindViewHolder(Context context, BaseInfo info, View.OnClickListener listener) {
        super.bindViewHolder(context, info, listener);
        if (info instanceof LabelInfo) {
            LabelInfo labelInfo = (LabelInfo) info;
            mTvLabelName.setText(labelInfo.getName());
        }
    }

    @Override
    public void initViewHolder(View itemView, Object... params) {
        super.initViewHolder(itemView, params);
        mTvLabelName = itemView.findViewById(R.id.tv_label_name);
    }
}
