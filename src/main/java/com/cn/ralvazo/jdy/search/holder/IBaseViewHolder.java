package com.cn.ralvazo.jdy.search.holder;

import android.content.Context;
import android.view.View;

import com.cn.ralvazo.jdy.search.adapter.OnRecyclerItemClickListener;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;

/**
 * 搜索列表 ViewHolder 接口
 */
public interface IBaseViewHolder {
    /**
     * 初始化 Holder 控件
     *
     * @param itemView   视图view
     * @param params     参数列表
     */
    void initViewHolder(View itemView, Object... params);

    /**
     * 绑定View和数据
     *
     * @param context    上下文
     * @param info       绑定的具体数据
     * @param listener   事件
     */
    void bindViewHolder(Context context, BaseInfo info, View.OnClickListener listener);
    /**
     * 绑定View和数据
     *
     * @param context    上下文
     * @param info       绑定的具体数据
     * @param listener   事件
     * @param onRecyclerItemClickListener item 点击事件
     */
    void bindViewHolder(Context context, BaseInfo info, View.OnClickListener listener, OnRecyclerItemClickListener onRecyclerItemClickListener);

    /**
     * 设置Item的选中
     *
     * @param isSelected  是否选中
     */
    void setSelectedItem(boolean isSelected);

    /**
     * Holder销毁页面
     */
    void onHolderDestroy();

    /**
     * 显示动画
     */
    void showHolderAnimation();

}
