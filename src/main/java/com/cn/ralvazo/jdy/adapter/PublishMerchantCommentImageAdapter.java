/*
 * Shows picked media as a three-column grid of square thumbnails, with a trailing add cell while
 * fewer than maxSize items are held. Image mode allows nine items and any other mode one; setData
 * and addData set the mode. Taps on a thumbnail, its delete icon or the add cell are only
 * forwarded to OnSelectPhotoListener. The list itself changes only through setData, addData and
 * removeItem.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.veltatix.libbase.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import vn.tungdx.mediapicker.MediaItem;

public class PublishMerchantCommentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private List<MediaItem> list = new ArrayList<>();

    public OnSelectPhotoListener listener;

    /**
     * Passed back with every tap so the listener knows which mode the list is in.
     */
    private boolean image = true;

    /**
     * Cap on held items; once the list reaches it, getItemCount drops the add cell.
     */
    private int maxSize = 9;

    public PublishMerchantCommentImageAdapter(Context context, OnSelectPhotoListener onSelectPhotoListener) {
        mContext = context;
        listener = onSelectPhotoListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_publish_merchant_comment_image, parent, false);
        return new MerchantCommentImageViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MerchantCommentImageViewHolder) {
            MerchantCommentImageViewHolder imageViewHolder = (MerchantCommentImageViewHolder) holder;
            // Cell side is the screen width minus 46 dp, split in three; if 46 dp is 138 px on a
            // 1080 px screen, (1080 - 138) / 3 = 314 px.
            int width = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 46)) / 3;
            int circlePx = ScreenUtils.dip2px(mContext, 8);
            // A position equal to list.size() is the trailing add cell; an empty list has only
            // that cell, at position 0.
            if (list.size() != 0 && position != list.size()) {
                imageViewHolder.flImage.setVisibility(View.VISIBLE);
                imageViewHolder.ivAddImage.setVisibility(View.GONE);
                MediaItem mediaItem = list.get(position);
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) imageViewHolder.rlRoot.getLayoutParams();
                // The column index sets the 8 dp gaps: the left column pads right and bottom, the
                // middle pads only bottom, and the right column pads left and bottom.
                int i = position % 3;
                if (i == 0) {
                    imageViewHolder.rlRoot.setPadding(0, 0, circlePx, circlePx);
                } else if (i == 1) {
                    imageViewHolder.rlRoot.setPadding(0, 0, 0, circlePx);
                } else if (i == 2) {
                    imageViewHolder.rlRoot.setPadding(circlePx, 0, 0, circlePx);
                }
                layoutParams.width = width;
                layoutParams.height = width;
                imageViewHolder.rlRoot.setLayoutParams(layoutParams);
                imageViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured at bind time, which is why removeItem refreshes the
                        // whole list rather than shifting rows.
                        listener.onClickImage(position,image);
                    }
                });
                imageViewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onDeleteImage(position,image);
                    }
                });
                Glide.with(mContext).load(mediaItem.getUriOrigin())
                        .into(imageViewHolder.ivImage);
            } else {
                // The add cell gets the same square size and column padding as a thumbnail, so the
                // grid stays aligned.
                GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) imageViewHolder.rlRoot.getLayoutParams();
                int i = position % 3;
                if (i == 0) {
                    imageViewHolder.rlRoot.setPadding(0, 0, circlePx, circlePx);
                } else if (i == 1) {
                    imageViewHolder.rlRoot.setPadding(0, 0, 0, circlePx);
                } else if (i == 2) {
                    imageViewHolder.rlRoot.setPadding(circlePx, 0, 0, circlePx);
                }
                layoutParams.width = width;
                layoutParams.height = width;
                imageViewHolder.rlRoot.setLayoutParams(layoutParams);
                imageViewHolder.flImage.setVisibility(View.GONE);
                imageViewHolder.ivAddImage.setVisibility(View.VISIBLE);
                imageViewHolder.ivAddImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onSelectClick();
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        // Example: 3 images with a cap of 9 give 4 cells; 9 images give 9 cells and no add cell.
        if (list.size() < maxSize) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    public static class MerchantCommentImageViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rlRoot;

        public FrameLayout flImage;

        public RoundImageView ivImage;

        public ImageView ivDelete;

        public RoundImageView ivAddImage;

        public MerchantCommentImageViewHolder(View itemView) {
            super(itemView);
            rlRoot = itemView.findViewById(R.id.rl_root);
            flImage = itemView.findViewById(R.id.fl_image);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivAddImage = itemView.findViewById(R.id.iv_select_photo);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }


    /**
     * Replaces the list only when data is non-empty; null or empty data still changes the mode and
     * cap but keeps the old items and sends no refresh.
     */
    public void setData(List<MediaItem> data, boolean image) {
        this.image = image;
        if (image) {
            maxSize = 9;
        } else {
            maxSize = 1;
        }
        if (data != null && data.size() > 0) {
            list.clear();
            list.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends data and refreshes the whole grid, since the item count and add cell may both change.
     */
    public void addData(List<MediaItem> data, boolean image) {
        int size = list.size();
        this.image = image;
        if (image) {
            maxSize = 9;
        } else {
            maxSize = 1;
        }
        if (data != null && data.size() > 0) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public interface OnSelectPhotoListener {
        void onSelectClick();

        void onDeleteImage(int position, boolean image);

        void onClickImage(int position, boolean image);
    }

    /**
     * Out-of-range positions leave the list untouched, but the full refresh still runs.
     */
    public void removeItem(int position){
        if (list != null && list.size() > position){
            list.remove(position);
        }
        notifyDataSetChanged();
    }
}
