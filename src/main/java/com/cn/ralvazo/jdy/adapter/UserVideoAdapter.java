/*
 * Lists a user's videos as cover thumbnails, each with a heart icon and a formatted like count.
 * updateSelectData swaps in the list, onBindViewHolder reads the cover and interaction info of
 * each VideoItem, and a tap on the root layout forwards the view and position to the listener set
 * by setOnItemClickListener.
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

public class UserVideoAdapter extends RecyclerView.Adapter<UserVideoAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Empty until updateSelectData is called, so the list shows nothing at first.
     */
    private List<VideoItem> videoItemInfos = new ArrayList<>();
    private OnItemCilickListener m_onItemClickListener;

    public UserVideoAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemCilickListener onItemClickListener) {
        m_onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the caller's list reference without a copy and without notifying the adapter, so the
     * caller must refresh the view after calling it.
     */
    public void updateSelectData(List<VideoItem> _videoItemInfos) {

        this.videoItemInfos = _videoItemInfos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_video, parent, false);
        ViewHolder pictureHolder = new ViewHolder(view);
        // Marks each holder as not recyclable, so RecyclerView does not reuse it for another
        // position and no cover or count from a previous item can show through.
        pictureHolder.setIsRecyclable(false);
        return pictureHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        VideoItem videoItem = videoItemInfos.get(position);
        // A null entry leaves the freshly inflated cell unbound, with no cover, count or click
        // handling.
        if (videoItem == null) {
            return;
        }
        VideoInfo videoInfo = videoItem.getVideoInfo();
        if (videoInfo != null) {
            String videoCover = videoInfo.getVideoCover();
            // Decodes the cover at a fixed 124 x 165 size converted through dip2px and
            // centre-crops it. The result is cached on disk, and the local thumbnail drawable
            // stands in while loading and on error.
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .override(Util.dip2px(mContext, 124),Util.dip2px(mContext, 165))
                    .centerCrop()
                    .error(R.drawable.bank_thumbnail_local)
                    .placeholder(R.drawable.bank_thumbnail_local);
            Glide.with(mContext).asBitmap()
                    .load(videoCover)
                    .apply(requestOptions)
                    .into(holder.item_bg);
        } else {
            // Without video info no load is started, and the placeholder is set as the background.
            holder.item_bg.setBackgroundResource(R.drawable.bank_thumbnail_local);
        }

        holder.tip_image.setBackgroundResource(R.drawable.love);

        VideoInteractionInfo vInteractionInfo = videoItem.getInteractionInfo();
        // Shows "0" when there is no interaction info. Otherwise the praised count passes through
        // Util.formatNumber as a string.
        String beenPraised = "0";
        if (vInteractionInfo != null) {
            beenPraised = String.valueOf(vInteractionInfo.getBeenPraised());
            beenPraised = Util.formatNumber(beenPraised);
        }
        holder.play_number.setText(beenPraised);

        // The click target is the root layout found by id, not itemView, and the position captured
        // at bind time is reported.
        holder.root_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_onItemClickListener != null) {
                    m_onItemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoItemInfos.size();
    }


    public interface OnItemCilickListener {
        void onItemClick(View view, int postion);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView item_bg;
        ImageView tip_image;
        RelativeLayout root_item;
        TextView play_number;

        public ViewHolder(View itemView) {
            super(itemView);

            item_bg = itemView.findViewById(R.id.fiv);
            tip_image = itemView.findViewById(R.id.tip_image);
            play_number = itemView.findViewById(R.id.play_number);
            root_item = itemView.findViewById(R.id.root);
        }
    }
}
