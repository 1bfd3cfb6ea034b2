/*
 * Callback that carries a tapped row's view and its BaseInfo item to the adapter.
 */
package com.cn.ralvazo.jdy.search.adapter;

import android.view.View;

import com.cn.ralvazo.jdy.search.bean.BaseInfo;

public interface OnRecyclerItemClickListener {
    void onItemClick(View view, BaseInfo baseInfo);
}
