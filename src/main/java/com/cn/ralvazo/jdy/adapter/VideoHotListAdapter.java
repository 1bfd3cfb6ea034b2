/*
 * Shows a ranked list of hot videos in three-column cells, each with a cover, a heat count and a
 * crown image on the first three positions. updateHotListDataInfos replaces the list only with
 * non-empty data. clearData empties the list and notifies removal of the whole range, and taps go
 * to the listener with the bind-time position.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.VideoHotListInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.R;
import com.veltatix.libbase.utils.ScreenUtils;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class VideoHotListAdapter extends RecyclerView.Adapter<VideoHotListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, then holds the list reference last passed to updateHotListDataInfos, so
     * clearData empties that same list object.
     */
    private List<VideoHotListInfo.HotListVideo> mHotListDataInfos = new ArrayList<>();
    private OnItemCilickListener m_onItemClickListener;

    public VideoHotListAdapter(Context context) {
        mContext = context;
    }

    public void setOnItemClickListener(OnItemCilickListener onItemClickListener) {
        m_onItemClickListener = onItemClickListener;
    }

    /**
     * Takes the size before clearing so the removal notice covers every old row; an empty list
     * sends no notification.
     */
    public void clearData() {
        int size = mHotListDataInfos.size();
        if (size > 0) {
            mHotListDataInfos.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Null or empty input is ignored and the current list is kept, so clearData is the only way to
     * empty the adapter. A non-empty list is stored by reference without any notification.
     */
    public void updateHotListDataInfos(List<VideoHotListInfo.HotListVideo> hotListDataInfos) {
        if (hotListDataInfos == null || hotListDataInfos.isEmpty()) {
            return;
        }

        mHotListDataInfos = hotListDataInfos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View hotListLayoutView = LayoutInflater.from(mContext).inflate(R.layout.video_hot_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(hotListLayoutView);

        // Three cells share the screen width minus dip2px(4), and each is 40 dip2px taller than
        // wide to fit the text under the cover. For example, 1080 px and dip2px(4) = 12 give width
        // (1080 - 12) / 3 = 356.
        int width = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 4)) / 3;
        int height = width + ScreenUtils.dip2px(mContext, 40);

        ViewGroup.LayoutParams layoutParams = hotListLayoutView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        hotListLayoutView.setLayoutParams(layoutParams);

        // Holders are never reused, so the crown image and cover state set for one rank stay with
        // that cell.
        viewHolder.setIsRecyclable(false);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        VideoHotListInfo.HotListVideo hotListData = mHotListDataInfos.get(position);
        if (hotListData == null) {
            return;
        }

        // Positions 0 to 2 get rank images 1 to 3. The visibility line then shows the crown only
        // on those positions, and INVISIBLE keeps its space on the rest so the layout stays
        // aligned.
        if (position == 0) {
            holder.crownImage.setImageResource(R.mipmap.video_list_1);
        } else if (position == 1) {
            holder.crownImage.setImageResource(R.mipmap.video_list_2);
        } else if (position == 2) {
            holder.crownImage.setImageResource(R.mipmap.video_list_3);
        }
        holder.crownImage.setVisibility(position < 3 ? View.VISIBLE : View.INVISIBLE);

        VideoInfo videoInfo = hotListData.getVideoInfo();
        if (videoInfo != null) {
            String videoCover = videoInfo.getVideoCover();
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .error(R.drawable.bank_thumbnail_local)
                    .placeholder(R.drawable.bank_thumbnail_local);

            Glide.with(mContext).asBitmap()
                    .load(videoCover)
                    .apply(requestOptions)
                    .into(holder.hotVideoCover);

        } else {
            // With no video info no image is loaded, and the placeholder is set as the background.
            holder.hotVideoCover.setBackgroundResource(R.drawable.bank_thumbnail_local);
        }
        // Heat is cast to long, so any fraction is dropped before Util.formatNumber turns the
        // count into display text.
        String playNumberStr = String.valueOf((long) hotListData.getHeat());
        playNumberStr = Util.formatNumber(playNumberStr);
        holder.videoPlayNumber.setText(playNumberStr);

        // Taps go through itemView, the whole cell, and report the position captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_onItemClickListener != null) {
                    m_onItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mHotListDataInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView hotVideoCover;
        ImageView crownImage;
        TextView videoPlayNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            hotVideoCover = itemView.findViewById(R.id.hotVideoCover);
            crownImage = itemView.findViewById(R.id.crownImage);
            videoPlayNumber = itemView.findViewById(R.id.videoPlayNumber);
        }
    }

    public interface OnItemCilickListener {
        void onItemClick(View view, int postion);
    }
}
