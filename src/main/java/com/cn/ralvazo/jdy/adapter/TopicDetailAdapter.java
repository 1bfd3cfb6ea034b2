/*
 * Shows the videos under a topic as cover tiles, loading each cover URL from its VideoInfo through
 * Glide. A badge is made visible for demo videos, and the like/play icon and count are hidden. The
 * list is fixed by the constructor, since no method here replaces it or notifies a change. Taps go
 * to the listener with the tile's position.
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
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.List;

/**
 * 主题详情下展示的视频列表
 */

public class TopicDetailAdapter extends RecyclerView.Adapter<TopicDetailAdapter.ViewHolder>{

    private Context mContext;
    /**
     * May be null; getItemCount then reports zero rows, so onBindViewHolder is never reached with
     * a null list.
     */
    private List<VideoItem> mVideoinfos;

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }


    public TopicDetailAdapter(Context mContext, List<VideoItem> mData) {
        this.mContext = mContext;
        mVideoinfos = mData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_video,parent,false);
        ViewHolder holder = new ViewHolder(view);
        // The holder is kept out of the recycle pool, so the demo badge, which bind only ever
        // turns on, is not carried to another item through reuse.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder,  final int position) {
        // A null VideoItem leaves the tile as inflated: no cover, no badge change and no click
        // listener.
        final VideoItem videoLists =  mVideoinfos.get(position);
        if (videoLists == null) {
            return;
        }
        final VideoInfo mVideoinfo =  videoLists.getVideoInfo();
        if (mVideoinfo != null) {
            String url = mVideoinfo.getVideoCover();  // 网络视频封面

            // Glide加载图片简单用法
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL); // 硬盘缓存策略。枚举值：ALL，NONE,DATA, RESOURCE, AUTOMATIC
            // Uses the same sizing as the other video grids: 124 by 165 through Util.dip2px, then
            // center-cropped into that box.
            options.override(Util.dip2px(mContext, 124), Util.dip2px(mContext, 165));   // 指定加载的图片大小
                    options.centerCrop();
                    options.error(R.drawable.bank_thumbnail_local);  // 加载图片失败显示图片为bank_thumbnail_local
                    options.placeholder(R.drawable.bank_thumbnail_local);  // 预加载图片

            Glide.with(mContext).asBitmap().load(url).apply(options).into(holder.item_bg);


            // The badge is only ever set to VISIBLE here and never hidden, so a non-demo tile
            // keeps the visibility from the inflated layout.
            boolean isDemoVideo = mVideoinfo.isDemoVideo();
            if (isDemoVideo) {
                holder.demoVideo.setVisibility(View.VISIBLE);
            }
        } else {
            // No Glide request is made in this branch: the placeholder becomes the view's
            // background and the demo badge is left as inflated.
            holder.item_bg.setBackgroundResource(R.drawable.bank_thumbnail_local);
        }

        holder.tip_image.setVisibility(View.GONE);//爱心/播放按钮
        holder.play_number.setVisibility(View.GONE);//播放的次数
        // Reads mOnItemClickListener at tap time, so a listener set after binding still receives
        // clicks.
        holder.root_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener) {
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return mVideoinfos == null? 0 : mVideoinfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_bg;
        ImageView tip_image;
        /**
         * demoVideo is the badge view found by R.id.demoVideo; the other lists bind the same
         * layout without touching it.
         */
        TextView play_number, demoVideo;
        RelativeLayout root_item;

        public ViewHolder(View itemView) {
            super(itemView);
            item_bg = (ImageView) itemView.findViewById(R.id.fiv);
            tip_image = (ImageView) itemView.findViewById(R.id.tip_image);
            play_number = (TextView)itemView.findViewById(R.id.play_number);
            demoVideo = (TextView)itemView.findViewById(R.id.demoVideo);
            root_item = (RelativeLayout)itemView.findViewById(R.id.root);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int postion);
    }
}
