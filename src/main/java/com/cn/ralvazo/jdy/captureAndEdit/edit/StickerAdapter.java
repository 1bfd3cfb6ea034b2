/*
 * Shows a horizontal list of sticker cells, each with a cover image and marks for its download
 * state, and reports taps to one OnItemDownloadingListener. The caller builds the adapter with its
 * RecyclerView and a StickerItemData list. Binding picks which marks show from each item's
 * download type and loads the cover through Glide. A tap hands a position to the listener, and the
 * caller then drives the row's state through startDownload, setDownloadPosition for progress, and
 * finally downloaded or downloadFailed. Those last three find the item by equals, not by position.
 * The list and the selected position are state shared by binding, clicks and these calls.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.StickerItemData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {
   /**
    * The constructor replaces this with the caller's own list reference, so setDownloadType
    * changes made here are seen through the caller's list too.
    */
   private List<StickerItemData> listPropItemData = new ArrayList<StickerItemData>();

    private static final String TAG = "StickerAdapter";
    private Context m_context;
    /**
     * -1 means no selection yet; selectItem compares against it to skip a redundant full refresh.
     */
    private int m_selectedPos = -1;
    /**
     * Kept so setDownloadPosition can reach on-screen row views directly; its layout manager must
     * be a LinearLayoutManager because that method casts to it.
     */
    private RecyclerView m_recycler_view;
    private OnItemDownloadingListener m_onItemDownloadingListener;
    public interface OnItemClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * The context is used for Glide requests and drawable lookups in onBindViewHolder.
     */
    public StickerAdapter(Context nvCaptureActivity, RecyclerView recyclerView, List<StickerItemData> listData) {
        m_context = nvCaptureActivity;
        m_recycler_view = recyclerView;
        listPropItemData = listData;
    }

    /**
     * On a null list this returns a new empty list that is not stored, so anything added to it is
     * not seen by the adapter.
     */
    public List<StickerItemData> getListPropItemData(){
        if(listPropItemData == null)
            return new ArrayList<StickerItemData>();

        return listPropItemData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.edit_sticker_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if(listPropItemData == null) {
            return;
        }
        // Stale or out-of-range positions leave the holder as it was instead of throwing.
        if (position < 0 || position >= listPropItemData.size()) {
            return;
        }

        // download type: -1 none, 0 not downloaded, 1 downloading, 2 downloaded, 3 download failed
        int downloadType = listPropItemData.get(position).getDownloadType();
        // Each branch sets every mark it cares about, because recycled holders keep the visibility
        // left by their last bind. For example, a downloading item shows the ring reset to 0 and
        // the icon dimmed to 0.5 alpha.
        if (downloadType == StickerItemData.TYPE_UNDOWNLOAD) {
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);

            holder.m_sticker_new.setVisibility(View.GONE);
            holder.m_sticker_icon.setAlpha(1f);
        } else if(downloadType == StickerItemData.TYPE_DOWNLOADED) {
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        } else if(downloadType == StickerItemData.TYPE_DOWNLOADING){
            holder.m_sticker_progressBar.setProgress(0);
            holder.m_sticker_progressBar.setVisibility(View.VISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);

            holder.m_sticker_icon.setAlpha(0.5f);
        } else if(downloadType == StickerItemData.TYPE_UNKNOWN){
            //for none type
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);

            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);

        } else if(downloadType == StickerItemData.TYPE_DOWNLOADFAILED){
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);

            holder.m_sticker_icon.setAlpha(1f);
        } else {
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1f);
        }

        // Items of type -1 get the fixed "none" icon and a cleared essence image, while other
        // types try their cover URL.
        if (downloadType != -1){
            String szIconUrl = listPropItemData.get(position).getData().getCoverUrl();
            if (szIconUrl != null && szIconUrl.length() >= 1){
                RequestOptions options = new RequestOptions();
                // Glide caches both the original and transformed bitmaps on disk, and shows the
                // placeholder until the cover arrives.
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.centerCrop();
                options.placeholder(R.drawable.bank_thumbnail_local);

                Glide.with(m_context).asBitmap().load(szIconUrl).apply(options).into(holder.m_sticker_icon);

            }else{
                // A null or empty cover URL falls back to the same "none" icon.
                holder.m_sticker_icon.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
            }
        } else {
            holder.m_sticker_icon.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
            holder.m_essence_image.setImageDrawable(null);
        }
        // The listener is reattached on every bind because holders are reused for other positions.
        setControlListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return listPropItemData.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView m_sticker_icon;
        public RoundProgress m_sticker_progressBar;
        private ImageView m_sticker_downloadImageView;
        private ImageView m_essence_image;
        private LinearLayout m_sticker_new;

        public ViewHolder(View v) {
            super(v);
            m_sticker_icon = (ImageView) v.findViewById(R.id.sticker_icon);
            m_sticker_downloadImageView = (ImageView) v.findViewById(R.id.sticker_downloadImageView);
            m_sticker_new = (LinearLayout) v.findViewById(R.id.sticker_new);
            m_sticker_progressBar = (RoundProgress) v.findViewById(R.id.sticker_progressBar);
            m_essence_image = (ImageView)v.findViewById(R.id.essence_image);
        }
    }

    /**
     * Not-downloaded and failed items pass their position to the listener so the caller can start
     * a download. Downloaded and none-type items are first selected and then reported. A
     * downloaded item reports its own position, while a none-type item reports 0. Taps on an item
     * that is downloading match neither branch and do nothing. For example, tapping downloaded
     * item 5 gives selectItem(5) and then onItemSelected(5).
     */
    public void setControlListener(ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound.
                StickerItemData data = listPropItemData.get(position);
                if (data == null)
                    return;
                if(data.getDownloadType() == StickerItemData.TYPE_UNDOWNLOAD ||
                        data.getDownloadType() == StickerItemData.TYPE_DOWNLOADFAILED) {
                    if(m_onItemDownloadingListener != null)
                        m_onItemDownloadingListener.onItemSelected(position);
                } else if(data.getDownloadType() == StickerItemData.TYPE_UNKNOWN ||
                        data.getDownloadType() == StickerItemData.TYPE_DOWNLOADED) {
                    selectItem(position);
                    if(data.getDownloadType() == StickerItemData.TYPE_DOWNLOADED &&
                        m_onItemDownloadingListener != null)
                        m_onItemDownloadingListener.onItemSelected(position);
                    else
                    m_onItemDownloadingListener.onItemSelected(0);
                }
            }
        });
    }

    /**
     * notifyDataSetChanged rebinds every visible row, so it runs only when the selection actually
     * changes.
     */
    private void selectItem(int position) {
        if (m_selectedPos == position)
            return;
        m_selectedPos = position;
        notifyDataSetChanged();
    }

    /**
     * The type is set before notifyItemChanged so the rebind shows the ring at 0 and the dimmed
     * icon. The selection that follows then triggers a full refresh.
     */
    public void startDownload(int position) {
        listPropItemData.get(position).setDownloadType(StickerItemData.TYPE_DOWNLOADING);
        notifyItemChanged(position);

        selectItem(position);

    }

    /**
     * A data object not found in the list is ignored.
     */
    public void downloaded(StickerItemData data) {
        int position = getIndexFromClass(data);
        if(position == -1)
            return;
        listPropItemData.get(position).setDownloadType(StickerItemData.TYPE_DOWNLOADED);
        notifyItemChanged(position);
    }

    /**
     * A linear scan that returns the first index whose item equals the argument, or -1 when none
     * does.
     */
    private int getIndexFromClass(StickerItemData data) {
        for (int i = 0; i < listPropItemData.size(); i ++) {
            StickerItemData tempData = listPropItemData.get(i);
            if (tempData.equals(data))
                return i;
        }
        return -1;
    }
    public void downloadFailed(StickerItemData data) {
        int position = getIndexFromClass(data);
        if(position == -1)
            return;
        listPropItemData.get(position).setDownloadType(StickerItemData.TYPE_DOWNLOADFAILED);
        notifyItemChanged(position);
    }

    /**
     * Sets the ring on the visible child directly instead of calling notifyItemChanged, since a
     * rebind would reset progress to 0. The child index is the adapter position minus the first
     * visible position, so item 7 with item 4 first on screen is child 3. A row that is off screen
     * gives a null child and is skipped, and binding it again shows 0 until the next update.
     */
    public void setDownloadPosition(StickerItemData data, int progress) {

        int nPosition = getIndexFromClass(data);

        LinearLayoutManager layoutManager = (LinearLayoutManager) m_recycler_view.getLayoutManager();
        int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
        View view = m_recycler_view.getChildAt(nPosition - firstVisiblePos);
        if (view == null)
            return;
        RoundProgress progressBar = (RoundProgress) view.findViewById(R.id.sticker_progressBar);
        if (progressBar == null)
            return;
        progressBar.setProgress(progress);

    }

    public void setOnItemSelectedListener(OnItemDownloadingListener onItemDownloadingListener) {
        m_onItemDownloadingListener = onItemDownloadingListener;
    }

    /**
     * The same callback carries both download requests and selections, so the receiver tells them
     * apart, for example with isNeedDownLoad.
     */
    public interface OnItemDownloadingListener {
        void onItemSelected(int position);
    }

    /**
     * Only downloaded and none-type items return false. Not-downloaded, downloading, failed and
     * any other type return true.
     */
    public boolean isNeedDownLoad(int nPosition)
    {
        int downloadType = listPropItemData.get(nPosition).getDownloadType();
        if (downloadType == StickerItemData.TYPE_DOWNLOADED ||
                downloadType == StickerItemData.TYPE_UNKNOWN){
            return false;
        }else{
            return true;
        }
    }
}
