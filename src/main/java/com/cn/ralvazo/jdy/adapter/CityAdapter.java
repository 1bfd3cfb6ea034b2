/*
 * Supplies the rows for an indexed list of UserEntity items from the indexablerv library, which
 * asks for index-header and content holders and hands each one something to bind. Header rows use
 * item_next_index_contact and show no index text; content rows show the name and a next arrow.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.UserEntity;
import com.cn.ralvazo.jdy.R;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 地市Adapter
 */
public class CityAdapter extends IndexableAdapter<UserEntity> {

    /**
     * Built once from the constructor's context and reused for every inflate call.
     */
    private LayoutInflater mInflater;

    public CityAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_next_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contact, parent, false);
        return new ContentVH(view);
    }

    /**
     * Left empty, so each index header keeps its inflated layout and the index title is not shown.
     */
    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        ContentVH vh = (ContentVH) holder;
        vh.tvName.setText(entity.getName());
        // The && skips parseInt when hasChild isn't "1"; otherwise a level of "3" shows the arrow,
        // "4" hides it, and a non-numeric level throws NumberFormatException.
        if ("1".equals(entity.getHasChild()) && Integer.parseInt(entity.getLevel()) <= 3)
            vh.ivNext.setVisibility(View.VISIBLE);
        else
            vh.ivNext.setVisibility(View.GONE);
    }

    private class IndexVH extends RecyclerView.ViewHolder {

        public IndexVH(View itemView) {
            super(itemView);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivNext;

        public ContentVH(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivNext = (ImageView) itemView.findViewById(R.id.next);
        }
    }
}
