/*
 * Lists videos as thumbnails with a play count, where the first cell can stand for a local draft
 * box instead of a published video. The caller sets the list with updateSelectData and the number
 * of drafts with setDraftCount. When that count is positive, position 0 shows a bitmap decoded
 * from a local file path, with a draft icon and a fixed label. That bitmap is kept in mDraftBitmap
 * and mDraftCoverPath across binds. Every cell whose video state is "-2" shows the auditing_result
 * view, and taps go to the listener with the bind-time position.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    private Context mContext;
    private List<VideoItem> videoItemInfos = new ArrayList<>();
    private OnItemCilickListener m_onItemClickListener;
    /**
     * When this is above zero, position 0 is drawn as the draft cell; at zero or below, every
     * position is drawn as a normal video.
     */
    private int draftCount = 0;
    /**
     * mDraftBitmap and mDraftCoverPath keep the draft cover decoded once and the file path it came
     * from. A later bind can then skip decoding unless the path has changed.
     */
    private Bitmap mDraftBitmap;
    private String mDraftCoverPath;


    public VideoAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Only stores the count. The draft cell appears on the next bind of position 0, and the caller
     * must trigger that rebind.
     */
    public void setDraftCount(int draftCount) {
        this.draftCount = draftCount;
    }

    public void setOnItemClickListener(OnItemCilickListener onItemClickListener) {
        m_onItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list reference and does not notify the adapter.
     */
    public void updateSelectData(List<VideoItem> _videoItemInfos) {

        this.videoItemInfos = _videoItemInfos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_video, parent, false);
        ViewHolder pictureHolder = new ViewHolder(view);
        pictureHolder.setIsRecyclable(false);
        return pictureHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        VideoItem videoItem = videoItemInfos.get(position);
        if (videoItem == null) {
            return;
        }
        VideoInfo videoInfo = videoItem.getVideoInfo();
        String videoCover = "";
        String videoState = "";
        if (videoInfo != null) {
            videoCover = videoInfo.getVideoCover();
            videoState = videoInfo.getVideoState();
        }
        // Normal cells are every position except 0, plus position 0 itself when there are no
        // drafts.
        if (draftCount <= 0 || position != 0) {

            if (!TextUtils.isEmpty(videoCover)) {
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .override(Util.dip2px(mContext, 124), Util.dip2px(mContext, 165))
                        .error(R.drawable.bank_thumbnail_local)
                        .placeholder(R.drawable.bank_thumbnail_local);
                Glide.with(mContext).asBitmap()
                        .load(videoCover)
                        .apply(requestOptions)
                        .into(holder.item_bg);
            } else {
                // An empty cover path skips Glide and sets the local placeholder as the
                // background.
                holder.item_bg.setBackgroundResource(R.drawable.bank_thumbnail_local);
            }
            holder.tip_image.setBackgroundResource(R.mipmap.music_play);
            VideoInteractionInfo vInteractionInfo = videoItem.getInteractionInfo();
            String play = "0";
            if (vInteractionInfo != null) {
                play = String.valueOf(vInteractionInfo.getPlay());
                play = Util.formatNumber(play);
            }
            holder.play_number.setText(play);
        } else {
            // first item is the local draft box; its cover is a local file
            if (!TextUtils.isEmpty(videoCover)) {
                // The first time the draft cell is bound, its cover is decoded straight from the
                // file path.
                if (mDraftBitmap == null) {
                    mDraftBitmap = BitmapFactory.decodeFile(videoCover);
                }
                // If the path differs from the one stored at the last draft bind, the cover is
                // decoded again, so the cell follows a changed draft cover. On the first bind
                // mDraftCoverPath is still null and this block is skipped.
                if (!TextUtils.isEmpty(mDraftCoverPath) &&
                        !mDraftCoverPath.equals(videoCover)) {
                    if (mDraftBitmap != null && mDraftBitmap.isRecycled()) {
                        mDraftBitmap.recycle();
                        mDraftBitmap = null;
                    }

                    mDraftBitmap = BitmapFactory.decodeFile(videoCover);
                }
                // decodeFile yields null for an unreadable file, and in that case the placeholder
                // background is shown.
                if (mDraftBitmap != null) {
                    holder.item_bg.setImageBitmap(mDraftBitmap);
                } else {
                    holder.item_bg.setBackgroundResource(R.drawable.bank_thumbnail_local);
                }

                // Records the path just shown, so the next bind can tell whether the draft cover
                // has changed.
                mDraftCoverPath = videoCover;
            } else {
                holder.item_bg.setBackgroundResource(R.drawable.bank_thumbnail_local);
            }

            holder.tip_image.setBackgroundResource(R.mipmap.local_draft);
            holder.play_number.setText("本地草稿箱");
        }
        // Applies to both the draft cell and normal cells. Any state other than "-2", including
        // none, hides the view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(videoState) && "-2".equals(videoState)) {
            holder.auditing_result.setVisibility(View.VISIBLE);
        } else {
            holder.auditing_result.setVisibility(View.GONE);
        }
        // The listener fires on the root layout, and the same callback serves both the draft cell
        // and video cells; the receiver tells them apart by position.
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
        TextView auditing_result;

        public ViewHolder(View itemView) {
            super(itemView);

            item_bg = itemView.findViewById(R.id.fiv);
            tip_image = itemView.findViewById(R.id.tip_image);
            play_number = itemView.findViewById(R.id.play_number);
            root_item = itemView.findViewById(R.id.root);
            auditing_result = itemView.findViewById(R.id.auditing_result);
        }
    }
}
