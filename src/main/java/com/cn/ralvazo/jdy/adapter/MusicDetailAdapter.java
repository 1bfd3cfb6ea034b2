/*
 * Binds a list of VideoWithTopicInfo entries to video cover tiles inflated from
 * fragment_item_video. Each cover URL is loaded through Glide, and the like/play icon and count
 * views that the shared layout also holds are hidden. The list comes in through the constructor or
 * updateData, which swaps the reference and redraws every row. A tap on a tile goes, with its
 * adapter position, to the listener set by setOnItemClickListener.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoWithTopicInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐详情下展示的视频列表
 */

public class MusicDetailAdapter extends RecyclerView.Adapter<MusicDetailAdapter.ViewHolder>{

    private Context mContext;
    /**
     * The empty list here is replaced by the constructor, and getItemCount has no null check, so
     * the caller must pass a non-null list here and to updateData.
     */
    private List<VideoWithTopicInfo> mVideoinfos = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public MusicDetailAdapter(Context context, List<VideoWithTopicInfo> videoInfoList) {
        mContext = context;
        mVideoinfos = videoInfoList;
    }

    /**
     * Stores the caller's list reference and redraws every row, so any later change the caller
     * makes to that list shows only after another notify.
     */
    public void updateData(List<VideoWithTopicInfo> videoInfoList) {
        mVideoinfos = videoInfoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_item_video,parent,false);
        ViewHolder holder = new ViewHolder(view);
        // The holder is kept out of the recycle pool, so the RecyclerView does not hand it to
        // another item and each row gets its own inflated view.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A null entry leaves the tile as inflated, with no cover and no click listener.
        final VideoWithTopicInfo videoLists = mVideoinfos.get(position);
        if (videoLists == null) {
            return;
        }
        final VideoInfo mVideoinfo = videoLists.getVideoInfo();
        if (mVideoinfo != null) {
            String url = mVideoinfo.getVideoCover();  // 网络视频封面

            // Glide加载图片简单用法
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL); // 硬盘缓存策略。枚举值：ALL，NONE,DATA, RESOURCE, AUTOMATIC
            // Glide decodes the bitmap at 124 by 165 after Util.dip2px maps both numbers with the
            // context, and centerCrop then fills that box.
            options.override(Util.dip2px(mContext, 124), Util.dip2px(mContext, 165));   // 指定加载的图片大小
                    options.centerCrop();
                    options.error(R.drawable.bank_thumbnail_local);  // 加载图片失败显示图片为bank_thumbnail_local
                    options.placeholder(R.drawable.bank_thumbnail_local);  // 预加载图片

            Glide.with(mContext).asBitmap().load(url).apply(options).into(holder.item_bg);
        } else {
            // With no VideoInfo, no Glide request is made and the placeholder drawable is set as
            // the view's background rather than its image.
            holder.item_bg.setBackgroundResource(R.drawable.bank_thumbnail_local);
        }
        holder.tip_image.setVisibility(View.GONE);//爱心/播放按钮
        holder.play_number.setVisibility(View.GONE);//播放的次数
        // The listener keeps the position from this bind, and updateData redraws all rows, so a
        // new list gets fresh positions.
        holder.root_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener)
                    mOnItemClickListener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mVideoinfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_bg;
        ImageView tip_image;
        TextView play_number;
        RelativeLayout root_item;
        public ViewHolder(View itemView) {
            super(itemView);
            item_bg = (ImageView) itemView.findViewById(R.id.fiv);
            tip_image = (ImageView) itemView.findViewById(R.id.tip_image);
            play_number = (TextView)itemView.findViewById(R.id.play_number);
            root_item = (RelativeLayout)itemView.findViewById(R.id.root);
        }
    }

    /**
     * Receives the tapped root view and the row index into the current list.
     */
    public interface OnItemClickListener {
        void  onItemClick(View view , int postion);
    }
}
