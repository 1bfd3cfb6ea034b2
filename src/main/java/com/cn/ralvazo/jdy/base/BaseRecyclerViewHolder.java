/*
 * Base view holder of the adapters built on BaseRecyclerViewAdapter: it keeps the item view and
 * finds child views in it.
 */
package com.cn.ralvazo.jdy.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }
}
