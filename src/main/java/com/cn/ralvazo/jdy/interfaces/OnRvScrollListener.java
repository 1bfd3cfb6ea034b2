/*
 * Passes RecyclerView scroll offsets and scroll-state changes on to a listener.
 */
package com.cn.ralvazo.jdy.interfaces;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Description:RV的滑动
 */
public interface OnRvScrollListener {
    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onScrollStateChanged(int newState);
}
