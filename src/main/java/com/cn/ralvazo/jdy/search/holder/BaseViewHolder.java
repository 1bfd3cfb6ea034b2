/*
 * Base for the search list holders. The constructor hands the item view up, then calls
 * initViewHolder so that subclasses look up their child views once. Every other IBaseViewHolder
 * hook is an empty default for subclasses to override.
 */
package com.cn.ralvazo.jdy.search.holder;

import android.content.Context;
import android.view.View;

import com.cn.ralvazo.jdy.search.adapter.BaseRecyclerAdapter;
import com.cn.ralvazo.jdy.search.adapter.OnRecyclerItemClickListener;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;

public class BaseViewHolder extends BaseViewHolderImpl {
    /**
     * Not set here; the user holders assign it after the super constructor returns.
     */
    public BaseRecyclerAdapter mAdapter;
    public BaseViewHolder(View itemView, Object... params) {
        super(itemView);
        // Runs before subclass field initializers, so any field a subclass assigns in
        // initViewHolder must have no initializer, or that initializer will overwrite it.
        initViewH(itemView, params);
    }

    private void initViewH(View itemView, Object... params) {
        initViewHolder(itemView, params);
    }

    @Override
    public void initViewHolder(View itemView, Object... params) {

    }

    @Override
    public void bindViewHolder(Context context, BaseInfo info, View.OnClickListener listener) {

    }

    @Override
    public void bindViewHolder(Context context, BaseInfo info, View.OnClickListener listener, OnRecyclerItemClickListener onRecyclerItemClickListener) {

    }

    @Override
    public void setSelectedItem(boolean isSelected) {

    }


    @Override
    public void onHolderDestroy() {

    }

    @Override
    public void showHolderAnimation() {

    }
}
