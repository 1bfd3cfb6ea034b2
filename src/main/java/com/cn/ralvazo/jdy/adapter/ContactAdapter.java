/*
 * Supplies the rows for an indexed contact list of UserEntity items from the indexablerv library,
 * which asks this adapter for index-header and content holders and then passes each one its index
 * title or entity to bind. Content rows show the name and a next arrow under the same rule
 * CityAdapter uses.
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
 * 通讯录Adapter
 */
public class ContactAdapter extends IndexableAdapter<UserEntity> {

    private LayoutInflater mInflater;

    public ContactAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_index_contact, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contact, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds because onCreateTitleViewHolder only creates IndexVH instances.
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        ContentVH vh = (ContentVH) holder;
        vh.tvName.setText(entity.getName());
        // The arrow shows only when hasChild is exactly "1" and the level parses to at most 3,
        // such as "2"; parseInt is skipped when hasChild differs, and a non-numeric level throws
        // NumberFormatException.
        if ("1".equals(entity.getHasChild()) && Integer.parseInt(entity.getLevel()) <= 3)
            vh.ivNext.setVisibility(View.VISIBLE);
        else
            vh.ivNext.setVisibility(View.GONE);
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            // Looks up the tv_index view once, so each bind only sets its text.
            tv = (TextView) itemView.findViewById(R.id.tv_index);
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
