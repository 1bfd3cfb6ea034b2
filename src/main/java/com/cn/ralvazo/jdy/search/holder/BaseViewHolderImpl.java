/*
 * Abstract bridge between the RecyclerView nested superclass and the IBaseViewHolder contract,
 * forwarding only the item view.
 */
package com.cn.ralvazo.jdy.search.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 *BaseViewHolder 的抽象类
 */
public abstract class BaseViewHolderImpl extends RecyclerView.ViewHolder implements IBaseViewHolder{
    public BaseViewHolderImpl(View itemView) {
        super(itemView);
    }
}
