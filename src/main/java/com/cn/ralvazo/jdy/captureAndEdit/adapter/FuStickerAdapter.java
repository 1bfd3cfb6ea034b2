/*
 * Shows a grid of face stickers with a fixed none cell at adapter position 0 and one cell per
 * FaceStickerItem after it, drawing each cell by its download state. Callers address stickers by
 * their own zero-based index. Every update method (startDownload, downloaded, downloadFailed,
 * setImage) adds one to reach the adapter position, then rebinds that cell. Clicks go the other
 * way: the listener receives adapter position minus one, so the none cell reports -1. Download
 * progress is pushed straight into the visible item view, without a rebind.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FuStickerAdapter extends RecyclerView.Adapter<FuStickerAdapter.ViewHolder> {

    private static final String TAG = "FuStickerAdapter";

    private Context m_context;
    private OnItemDownloadingListener m_onItemDownloadingListener;
    /**
     * Backing list; index 0 is always the none entry added by the constructor or setData, so
     * sticker i lives at index i + 1.
     */
    private ArrayList<FaceStickerItem> m_stickerArray = new ArrayList<FaceStickerItem>();
    private RecyclerView m_recycler_view;
    /**
     * Adapter position of the framed cell; it starts on the none cell.
     */
    private int m_selectedPos = 0;

    public FuStickerAdapter(Context context, RecyclerView recyclerView){
        Log.e("1234","FuStickerAdapter");
        this.m_context = context;
        // The none cell exists even before setData, so the grid shows one cell from the start; its
        // TYPE_UNKNOWN state is what makes it draw as none.
        FaceStickerItem itemNone = new FaceStickerItem();
        itemNone.downloadType = FaceStickerItem.TYPE_UNKNOWN;
        m_stickerArray.add(itemNone);
        this.m_recycler_view = recyclerView;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Selecting the cell that is already selected returns early and skips the full rebind.
     */
    private void selectItem(int position) {
        if (m_selectedPos == position) {
            return;
        }
        m_selectedPos = position;
        notifyDataSetChanged();
    }


    public interface OnItemDownloadingListener{
        void onItemSelected(int position);
    }

    /**
     * Example: downloadFailed(2) marks adapter position 3 as failed, which shows the download icon
     * again so a tap can retry through the listener.
     */
    public void downloadFailed(int position){
        m_stickerArray.get(position + 1).downloadType = FaceStickerItem.TYPE_DOWNLOADFAILED;
        notifyItemChanged(position + 1);
    }

    public void downloaded(int position){
        m_stickerArray.get(position + 1).downloadType = FaceStickerItem.TYPE_DOWNLOADED;
        notifyItemChanged(position + 1);
    }

    /**
     * A different old list is cleared, while the same list passed again first loses its old none
     * entry; then the passed list becomes the backing list and gets the none entry inserted at
     * index 0. The caller's own list therefore grows by one, and later changes to it show up here.
     */
    public void setData(ArrayList<FaceStickerItem> stickerArray) {
        if (m_stickerArray != stickerArray) {
            m_stickerArray.clear();
        } else if (!m_stickerArray.isEmpty() && m_stickerArray.get(0).downloadType == FaceStickerItem.TYPE_UNKNOWN) {
            m_stickerArray.remove(0);
        }
        m_stickerArray = stickerArray;
        FaceStickerItem itemNone = new FaceStickerItem();
        itemNone.downloadType = FaceStickerItem.TYPE_UNKNOWN;
        m_stickerArray.add(0,itemNone);
        notifyDataSetChanged();
    }

    /**
     * Updates a progress ring without notifying the adapter; position is the sticker index, and
     * progress goes straight to RoundProgress.setProgress.
     */
    public void setDownloadPosition(int position, int progress) {
        GridLayoutManager layoutManager = (GridLayoutManager) m_recycler_view.getLayoutManager();

        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        // RecyclerView children are only the attached views, so the child index is the adapter
        // position (position + 1) minus the first visible position. With position 4 and first
        // visible 2 that is child 3. Off-screen cells give null and are skipped.
        View itemView = m_recycler_view.getChildAt(position - firstItemPosition + 1);
        if (itemView == null) {
            return;
        }

        RoundProgress m_sticker_progressBar = (RoundProgress) itemView.findViewById(R.id.sticker_progressBar);
        if (m_sticker_progressBar == null) {
            return;
        }

        m_sticker_progressBar.setProgress(progress);
    }


    /**
     * The path is stored and the cell rebinds, which decodes the icon from that path in
     * onBindViewHolder.
     */
    public void setImage(int position,Bitmap bitmap,String imagePath) {
        m_stickerArray.get(position + 1).imagePath = imagePath;
        notifyItemChanged(position + 1);
    }

    /**
     * Switches the cell to the dimmed look with the progress ring; taps on it do nothing until
     * downloaded or downloadFailed changes the state.
     */
    public void startDownload(int position){
        m_stickerArray.get(position + 1).downloadType = FaceStickerItem.TYPE_DOWNLOADING;
        notifyItemChanged(position + 1);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView m_sticker_icon;
        private ImageView m_sticker_downloadImageView;
        public TextView m_sticker_name;
        private LinearLayout m_sticker_new;
        public RoundProgress m_sticker_progressBar;

        private ImageView m_essence_image;

        public ViewHolder(View itemView) {
            super(itemView);
            m_sticker_icon = (ImageView)itemView.findViewById(R.id.sticker_icon);
            m_sticker_downloadImageView = (ImageView)itemView.findViewById(R.id.sticker_downloadImageView);
            m_sticker_name = (TextView)itemView.findViewById(R.id.sticker_name);
            m_sticker_new = (LinearLayout) itemView.findViewById(R.id.sticker_new);
            m_sticker_progressBar = (RoundProgress)itemView.findViewById(R.id.sticker_progressBar);
            m_essence_image = itemView.findViewById(R.id.essence_image);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Out-of-range positions bind nothing and leave the recycled view as it was.
        if (m_stickerArray == null) {
            return;
        }
        if (position < 0 || position >= m_stickerArray.size()) {
            return;
        }

        // 选中
        if (m_selectedPos == position) {
            holder.itemView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.nv_fu_selected_shape));
        }else {
            holder.itemView.setBackground(null);
        }

        // Position 0 is the none cell; other cells are labelled with their adapter position.
        if (position == 0) {
            holder.m_sticker_name.setText("无");
        }else {
            holder.m_sticker_name.setText("po  " + position);
        }


        // Each branch sets the badge, progress ring, download icon and icon alpha for one state;
        // TYPE_DOWNLOADING dims the icon to half alpha while the ring shows.
        int downloadType = m_stickerArray.get(position).downloadType;
        if(downloadType == FaceStickerItem.TYPE_UNDOWNLOAD){
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);

            if(m_stickerArray.get(position).isNew){
                holder.m_sticker_new.setVisibility(View.VISIBLE);
            }
            else {
                holder.m_sticker_new.setVisibility(View.GONE);
            }
            holder.m_essence_image.setVisibility(View.VISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        }else if(downloadType == FaceStickerItem.TYPE_DOWNLOADED){
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        }else if(downloadType == FaceStickerItem.TYPE_DOWNLOADING){
            holder.m_sticker_progressBar.setVisibility(View.VISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_new.setVisibility(m_stickerArray.get(position).isNew ? View.VISIBLE : View.GONE);
            holder.m_sticker_icon.setAlpha(0.5f);
        }else if(downloadType == FaceStickerItem.TYPE_UNKNOWN){
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_essence_image.setVisibility(View.INVISIBLE);

            holder.m_sticker_icon.setAlpha(1f);
            holder.m_sticker_name.setText("无");
            holder.m_sticker_icon.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
        }else if(downloadType == FaceStickerItem.TYPE_DOWNLOADFAILED){
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            holder.m_sticker_new.setVisibility(m_stickerArray.get(position).isNew ? View.VISIBLE : View.GONE);
            holder.m_sticker_icon.setAlpha(1f);
        }else{
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        }


        // Thumbnails are decoded synchronously from the app's assets on every bind.
        if (downloadType != FaceStickerItem.TYPE_UNKNOWN) {
            String imagePath = m_stickerArray.get(position).imagePath;
            // The first eight characters of imagePath are dropped and the rest is opened as an
            // asset path; shorter paths, including the default empty string, leave the icon
            // background as it was.
            if (imagePath != null && imagePath.length() >= 8) {
                AssetManager am = m_context.getResources().getAssets();

                InputStream is = null;
                Bitmap imageBitmap = null;
                try {
                    is = am.open(imagePath.substring(8));
                    imageBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "fail to BitmapFactory.decodeStream", e);
                }

                // A failed open or decode leaves imageBitmap null, and the default sticker
                // drawable is used instead.
                if (imageBitmap != null) {
                    holder.m_sticker_icon.setBackground(new BitmapDrawable(null, imageBitmap));
                }else {
                    holder.m_sticker_icon.setBackground(ContextCompat.getDrawable(m_context, R.mipmap.nv_facesticker_default));
                }
            }
        }


        // The click handler is reattached on every bind so its captured position matches this
        // binding.
        setControlListener(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nv_item_sticker, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @Override
    public int getItemCount() {
        return m_stickerArray.size();
    }

    public void setControlListener(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the adapter position captured at bind time, so index 0 is the none
                // entry.
                FaceStickerItem item = m_stickerArray.get(position);
                if (item == null) {
                    return;
                }

                // TYPE_DOWNLOADING has no case, so taps on a downloading cell are ignored.
                switch (item.downloadType) {
                    case FaceStickerItem.TYPE_UNDOWNLOAD:
                    // For a sticker that is not downloaded or has failed, the selection is left
                    // alone and the listener gets the sticker index; for example adapter position
                    // 3 reports 2.
                    case FaceStickerItem.TYPE_DOWNLOADFAILED:{
                        if (m_onItemDownloadingListener != null) {
                            m_onItemDownloadingListener.onItemSelected(position - 1);
                        }
                    }
                    break;

                    case FaceStickerItem.TYPE_UNKNOWN:
                    case FaceStickerItem.TYPE_DOWNLOADED:{
                        selectItem(position);
                        // A downloaded sticker reports its index and returns. The none cell goes
                        // on and reports -1, meaning no sticker. With no listener set, only the
                        // selection changes.
                        if (item.downloadType == FaceStickerItem.TYPE_DOWNLOADED) {
                            if (m_onItemDownloadingListener != null) {
                                m_onItemDownloadingListener.onItemSelected(position - 1);
                                return;
                            }
                        }


                        if (m_onItemDownloadingListener != null) {
                            m_onItemDownloadingListener.onItemSelected(-1);
                        }
                    }
                    break;
                }
            }
        });
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null stops all click
     * reports.
     */
    public void setOnItemSelectedListener(OnItemDownloadingListener l) {
        m_onItemDownloadingListener = l;
    }

}
