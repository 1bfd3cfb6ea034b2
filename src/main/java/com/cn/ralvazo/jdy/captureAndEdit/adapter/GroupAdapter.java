/*
 * Lists image groups as cells, each with a thumbnail loaded by Glide, the group name and its size.
 * updateData replaces the data list as a whole and rebinds everything. Clicks go to one
 * OnItemClickListener together with the position and the GroupInfo at that position.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.GroupInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    private List<GroupInfo> mGroupData = new ArrayList<>();
    private Context mContext;

    public interface OnItemClickListener {
        void onItemClick(View view, int position, GroupInfo groupInfo);
    }

    public GroupAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Form used by the older album page; the list and orientation change nothing here.
     */
    public GroupAdapter(Context context, RecyclerView recyclerView, boolean horizontal) {
        this(context);
    }

    public void updateData(List<GroupInfo> groupInfos) {
        // The reference is kept as given, so later edits to it by the caller change what is shown
        // at the next rebind.
        this.mGroupData = groupInfos;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundImageView itemImage;
        public TextView itemName;
        public TextView itemNum;

        public ViewHolder(View itemView) {
            super(itemView);
            itemImage = itemView.findViewById(R.id.item_Image);
            itemName = itemView.findViewById(R.id.item_name);
            itemNum = itemView.findViewById(R.id.item_number);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A null list, an out-of-range position or a null entry binds nothing and leaves the
        // recycled view as it was.
        if (mGroupData == null) {
            return;
        }
        if (position< 0 || position >= mGroupData.size()) {
            return;
        }
        GroupInfo groupInfo = mGroupData.get(position);
        if (groupInfo == null) {
            return;
        }
        // Thumbnails are scaled to 150 by 150 pixels and centre-cropped, cached on disk in both
        // source and transformed form, with the local placeholder shown while loading.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(150, 150);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.centerCrop();
        requestOptions.placeholder(R.drawable.bank_thumbnail_local);

        Glide.with(mContext).asBitmap()
                .load(groupInfo.getDispalyImagePath())
                .apply(requestOptions)
                .into(holder.itemImage);

        holder.itemName.setText(groupInfo.getGroupName());
        // Appending an empty string turns the size into text for setText.
        holder.itemNum.setText(groupInfo.getGroupSize() + "");

        // The click handler is attached only when a listener was set before this bind. When tapped
        // it reads mGroupData at the bound position, so it reports whatever entry is there at
        // click time.
        if (mClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onItemClick(v, position, mGroupData.get(position));
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_image_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return mGroupData.size();
    }

    private OnItemClickListener mClickListener;

    /**
     * Set this before data is bound, because existing cells only gain a click handler on their
     * next bind.
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        this.mClickListener = l;
    }
}
