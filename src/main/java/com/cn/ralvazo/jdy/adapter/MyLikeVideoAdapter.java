/*
 * Shows the user's liked videos as cover tiles with a heart icon and a formatted praise count,
 * reusing the fragment_item_video layout. updateSelectData only stores the list reference. The
 * screen changes only when isMyLoveVieoLists is called, since that method calls
 * notifyDataSetChanged, so callers need both, in that order. Taps go to the listener with the
 * tile's position.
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
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class MyLikeVideoAdapter extends RecyclerView.Adapter<MyLikeVideoAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Starts empty, so getItemCount returns 0 before any data arrives; updateSelectData must not
     * be given null, since getItemCount calls size() on it.
     */
    private List<VideoItem> videoItemInfos = new ArrayList<>();

    private OnItemCilickListener m_onItemClickListener;
    public void setOnItemClickListener(OnItemCilickListener listener) {
        m_onItemClickListener = listener;
    }
    public MyLikeVideoAdapter(Context context) {
        mContext = context;
    }
    /**
     * There is no notify call here, so the rows stay as drawn until isMyLoveVieoLists runs.
     */
    public void updateSelectData(List<VideoItem> videoInfoLists) {
        videoItemInfos = videoInfoLists;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_video,parent,false);
        ViewHolder holder = new ViewHolder(view);
        // Kept out of the recycle pool, so each row binds into its own inflated view.
        holder.setIsRecyclable(false);
        return holder;
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        final VideoItem videoItem = videoItemInfos.get(position);
        if (videoItem == null) {
            return;
        }
        final VideoInfo mVideoInfo = videoItem.getVideoInfo();
        if (mVideoInfo != null) {
            String url = mVideoInfo.getVideoCover();  // 网络视频封面
            // Glide加载图片简单用法
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL); // 硬盘缓存策略。枚举值：ALL，NONE,DATA, RESOURCE, AUTOMATIC
            // Uses the same cover sizing as the other video lists: 124 by 165 passed through
            // Util.dip2px, then center-cropped.
            options.override(Util.dip2px(mContext, 124), Util.dip2px(mContext, 165));   // 指定加载的图片大小
                    options.centerCrop();
                    options.error(R.drawable.bank_thumbnail_local);  // 加载图片失败显示图片为bank_thumbnail_local
                    options.placeholder(R.drawable.bank_thumbnail_local);  // 预加载图片

            Glide.with(mContext).asBitmap().load(url).apply(options).into(holder.item_bg);
        } else {
            holder.item_bg.setBackgroundResource(R.drawable.bank_thumbnail_local);
        }
        // Here the icon view stays visible and shows the love drawable as its background, unlike
        // the other video lists, which hide it.
        holder.tip_image.setBackgroundResource(R.drawable.love);//爱心/播放按钮

        VideoInteractionInfo videoInteractionInfo = videoItem.getInteractionInfo();
        // Without interaction info the count shows the literal "0". Only a real praise count goes
        // through Util.formatNumber, as the decimal string from String.valueOf.
        String like = "0";
        if (videoInteractionInfo != null) {
            like = String.valueOf(videoInteractionInfo.getBeenPraised());
            like = Util.formatNumber(like);
        }
        holder.play_number.setText(like);//点赞的次数
        // The position is the one from this bind, so after a new list the tapped positions match
        // only once isMyLoveVieoLists has redrawn.
        holder.root_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != m_onItemClickListener)
                    m_onItemClickListener.onItemClick(v,position);
            }
        });
    }

    /**
     * The status argument is not read; the call only redraws all rows from the list last stored by
     * updateSelectData.
     */
    public void isMyLoveVieoLists(boolean status){
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return videoItemInfos.size();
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
    public interface OnItemCilickListener {
        void  onItemClick(View view , int postion);
    }
}
