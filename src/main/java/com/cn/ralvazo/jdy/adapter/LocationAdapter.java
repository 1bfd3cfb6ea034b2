/*
 * Feeds an indexed list, where title rows show a title string and content rows show a UserEntity
 * name with a next-level arrow. The library pairs each create method with its bind method, so the
 * casts to IndexVH and ContentVH rely on each create method returning the matching holder.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.Bean.UserEntity;
import com.cn.ralvazo.jdy.R;

import me.yokeyword.indexablerv.IndexableAdapter;

public class LocationAdapter extends IndexableAdapter<UserEntity> {
    /**
     * Built once from the constructor's context and reused for both row types.
     */
    private LayoutInflater mInflater;

    public LocationAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String title) {
        IndexVH indexVH = (IndexVH) holder;
        indexVH.tv.setText(title);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contact, parent, false);
        return new ContentVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_index_location, parent, false);
        return new IndexVH(view);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, UserEntity entity) {
        ContentVH contentVh = (ContentVH) holder;
        contentVh.tvName.setText(entity.getName());
        //显示下一级箭头
        if ("1".equals(entity.getHasChild())&&Integer.parseInt(entity.getLevel())<=3) {
            contentVh.ivNext.setVisibility(View.VISIBLE);
        } else {
            contentVh.ivNext.setVisibility(View.GONE);
        }
    }


    /**
     * IndexVH and ContentVH are inner, non-static classes, so each holds a reference to its
     * adapter.
     */
    public class IndexVH extends RecyclerView.ViewHolder {
        public TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    public class ContentVH extends RecyclerView.ViewHolder {
        public TextView tvName;//省或者城市名称
        public ImageView ivNext;//地址选择后面的下一级箭头


        public ContentVH(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivNext = (ImageView) itemView.findViewById(R.id.next);

        }
    }
}
