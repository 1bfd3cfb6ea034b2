/*
 * Shows a grid of downloadable sticker props, and each row's overlays, alpha and cover image come
 * from the download state of its PropItemData. A click on an undownloaded or failed item only
 * reports its position to the OnItemDownloadingListener. A click on a downloaded or "none" item
 * also moves the highlight through selectItem. The host then drives the download through
 * startDownload, setDownloadPosition for progress, and downloaded or downloadFailed, which find
 * the item by equals and rebind it. The list passed in is held by reference and shared with the
 * caller, and m_selectedPos holds the one highlighted position, with -1 meaning none.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;

import java.util.ArrayList;
import java.util.List;

/** 
 * 表情相关的adapter
 */
public class PropAdapter extends RecyclerView.Adapter<PropAdapter.ViewHolder>{
    private static final String TAG = "PropAdapter";
    /**
     * Backing list, replaced by the constructor argument; when binding, index 0 is always treated
     * as the "none" entry.
     */
    private List<PropItemData> listPropItemData = new ArrayList<>();
    private Context m_context;
    /**
     * Adapter position of the highlighted item; it stays -1 until selectItem or startDownload sets
     * it.
     */
    private int m_selectedPos = -1;
    /**
     * Kept so setDownloadPosition can reach on-screen child views directly without asking for a
     * rebind.
     */
    private RecyclerView m_recycler_view;
    private OnItemDownloadingListener m_onItemDownloadingListener;

    public PropAdapter(Context context, RecyclerView recyclerView, List<PropItemData> listPropItemData){
        m_context = context;
        m_recycler_view = recyclerView;
        this.listPropItemData = listPropItemData;
    }

    public List<PropItemData> getListPropItemData() {
        // A null list yields a new empty list that the adapter does not hold, so adding to it
        // changes nothing on screen.
        return listPropItemData == null ? new ArrayList<PropItemData>() : listPropItemData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nv_item_sticker, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if(listPropItemData == null){
            return;
        }
        // An out-of-range position returns without touching the holder, so the holder keeps the
        // look it had from its previous bind.
        if(position < 0 || position >= listPropItemData.size()){
            return;
        }
        // The background is set in both branches because a recycled holder may still carry the
        // highlight of another position.
        if(m_selectedPos == position){
            holder.itemView.setBackground(ContextCompat.getDrawable(m_context,R.drawable.nv_fu_selected_shape));
        }else{
            holder.itemView.setBackground(null);
        }
        // Position 0 is always labelled "无", whatever display name its data holds.
        if(position == 0){
            holder.m_sticker_name.setText("无");
        }
        else {
            holder.m_sticker_name.setText(listPropItemData.get(position).getData().getDisplayName());
        }
        int type = listPropItemData.get(position).getDownloadType();
        if(type == PropItemData.TYPE_UNDOWNLOAD){
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            holder.m_sticker_new.setVisibility(View.GONE);
            holder.m_sticker_icon.setAlpha(1.0f);
        }else if(type == PropItemData.TYPE_DOWNLOADED){
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1.0f);
        }else if(type == PropItemData.TYPE_DOWNLOADING){
            //默认进度是0
            holder.m_sticker_progressBar.setProgress(0);
            // Progress is set back to 0 on every bind. Live values reach the view later through
            // setDownloadPosition, which writes to the ring without rebinding.
            holder.m_sticker_progressBar.setVisibility(View.VISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            // Half alpha dims the cover while its download runs.
            holder.m_sticker_icon.setAlpha(0.5f);
        }else if(type == PropItemData.TYPE_UNKNOWN){
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_new.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1.0f);
            // TYPE_UNKNOWN items also get the "无" label, which replaces any display name set
            // above.
            holder.m_sticker_name.setText("无");
        }else if(type == PropItemData.TYPE_DOWNLOADFAILED){
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.VISIBLE);
            holder.m_sticker_icon.setAlpha(1.0f);
        }else{
            // Any downloadType value outside the listed constants hides both overlays and shows
            // the icon at full alpha.
            holder.m_sticker_progressBar.setVisibility(View.INVISIBLE);
            holder.m_sticker_downloadImageView.setVisibility(View.INVISIBLE);
            holder.m_sticker_icon.setAlpha(1.0f);
        }

        // Items of known type show the cover icon. Position 0 swaps it for the "none" image, but
        // its cover is still loaded into the hidden icon below.
        if(type != PropItemData.TYPE_UNKNOWN){
            holder.m_sticker_icon.setVisibility(View.VISIBLE);
            holder.m_sticker_none.setVisibility(View.GONE);
            if(position == 0) {
                holder.m_sticker_icon.setVisibility(View.GONE);
                holder.m_sticker_none.setVisibility(View.VISIBLE);
                holder.m_sticker_none.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
                holder.m_essence_image.setImageDrawable(null);
            }
            String path = listPropItemData.get(position).getData().getCoverUrl();
            // A null or empty cover URL falls back to the "none" mipmap instead of starting a
            // Glide load.
            if (null != path && path.length() >= 1) {
                // Glide caches both the source and the resized image, crops to fill the view, and
                // shows the local thumbnail until the bitmap arrives.
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL); //缓存全尺寸
                options.centerCrop(); //裁剪图片
                options.placeholder(R.drawable.bank_thumbnail_local);
                Glide.with(m_context) //Glide支持Context、Activity、FragmentActivity的参数
                        .asBitmap()
                        .load(path)
                        .apply(options) //应用选项
                        .into(holder.m_sticker_icon);
            } else {
                holder.m_sticker_icon.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
            }
        }else if(position == 0) {
            // An unknown-type item at position 0 gets the same "none" image as a known-type one.
            holder.m_sticker_icon.setVisibility(View.GONE);
            holder.m_sticker_none.setVisibility(View.VISIBLE);
            holder.m_sticker_none.setImageDrawable(ContextCompat.getDrawable(m_context, R.mipmap.nv_live_ar_none));
            holder.m_essence_image.setImageDrawable(null);
        }

        // The click listener is attached again on every bind, so it captures the position of this
        // bind.
        setControlListener(holder, position);
    }

    @Override
    public int getItemCount() {
        return listPropItemData.size();
    }

    /**
     * Routes a click by the item's download state at click time, not at bind time. Undownloaded or
     * failed items are passed to the listener without being selected, which leaves starting the
     * download to the host. Downloaded and unknown items become selected. A downloaded item
     * reports its own position, while an unknown one always reports 0, so any "none" entry maps to
     * the first item.
     */
    public void setControlListener(ViewHolder holder, int position){
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropItemData itemData = listPropItemData.get(position);
                if (itemData == null) return;
                if (itemData.getDownloadType() == PropItemData.TYPE_UNDOWNLOAD||itemData.getDownloadType()==PropItemData.TYPE_DOWNLOADFAILED) {
                    if (m_onItemDownloadingListener != null) {
                        m_onItemDownloadingListener.onItemSelected(position);
                    }
                }else if(itemData.getDownloadType() == PropItemData.TYPE_UNKNOWN
                        ||itemData.getDownloadType() == PropItemData.TYPE_DOWNLOADED){
                    selectItem(position);
                    if (itemData.getDownloadType() == PropItemData.TYPE_DOWNLOADED
                            && m_onItemDownloadingListener != null){
                        m_onItemDownloadingListener.onItemSelected(position);
                    }else if (m_onItemDownloadingListener != null){
                        m_onItemDownloadingListener.onItemSelected(0);
                    }
                }
            }
        });
    }

    /**
     * 改变选择项
     */
    public void selectItem(int position)
    {
        // Choosing the current position again does nothing, so repeat clicks cause no rebind.
        if(m_selectedPos == position)
        {
            return ;
        }
        m_selectedPos = position;
        // A full rebind is needed because both the old and the new highlighted rows change their
        // background.
        notifyDataSetChanged();
    }

    /**
     * Returns -1 when nothing has been selected yet.
     */
    public int getCurrentSelectPositon(){
        return m_selectedPos;
    }

    /**
     * 开始下载
     * @param position 开始下载的位置
     */
    public void startDownload(int position){
        // Marks the item as downloading, rebinds just that row so it shows the progress ring at 0,
        // then highlights it. For example, startDownload(3) leaves m_selectedPos at 3.
        listPropItemData.get(position).setDownloadType(PropItemData.TYPE_DOWNLOADING);
        notifyItemChanged(position);
        selectItem(position);
    }

    /**
     * 下载完成
     */
    public void downloaded(PropItemData propItemData){
        // The item is found by equals, which PropItemData does not override, so the caller must
        // pass the same instance that is stored in the list. An item that is not in the list is
        // ignored.
        int position = getIndexFromClass(propItemData);
        if(position == -1){
            return;
        }
        listPropItemData.get(position).setDownloadType(PropItemData.TYPE_DOWNLOADED);
        // The whole list is rebound here, whereas downloadFailed rebinds only its own row.
        notifyDataSetChanged();
    }

    /**
     * Scans the list in order and returns the first index whose element equals the argument, or -1
     * if there is none.
     */
    private int getIndexFromClass(PropItemData sticker){
        for(int i = 0; i < listPropItemData.size(); ++i){
            if(listPropItemData.get(i).equals(sticker)){
                return i;
            }
        }
        return -1;
    }
    /**
     * 下载失败
     */
    public void downloadFailed(PropItemData propItemData){
        int position = getIndexFromClass(propItemData);
        if(position == -1){
            return;
        }
        // A failed item shows the download icon again, and a later click reports it to the
        // listener just as for an undownloaded item.
        listPropItemData.get(position).setDownloadType(PropItemData.TYPE_DOWNLOADFAILED);
        notifyItemChanged(position);
    }


    /**
     * Caches the sub-views of one nv_item_sticker row so binding does not look them up each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView m_sticker_none;
        public ImageView m_sticker_icon;
        private ImageView m_sticker_downloadImageView;
        public TextView m_sticker_name;
        private LinearLayout m_sticker_new;
        public RoundProgress m_sticker_progressBar;
        private ImageView m_essence_image;

        public ViewHolder(View itemView){
            super(itemView);
            m_sticker_none = itemView.findViewById(R.id.sticker_none);
            m_sticker_icon = itemView.findViewById(R.id.sticker_icon);
            m_sticker_downloadImageView = itemView.findViewById(R.id.sticker_downloadImageView);
            m_sticker_name = itemView.findViewById(R.id.sticker_name);
            m_sticker_new = itemView.findViewById(R.id.sticker_new);
            m_sticker_progressBar = itemView.findViewById(R.id.sticker_progressBar);
            m_essence_image = itemView.findViewById(R.id.essence_image);
        }
    }

    /**
     * Updates the progress ring of an on-screen row directly, without notifying the adapter. The
     * child index is the adapter position minus the first visible position; for example, item 7
     * with item 4 at the top is child 3. An item that is missing or off screen gives an index for
     * which getChildAt returns null, and nothing is drawn. Other failures, such as a layout
     * manager that is not a GridLayoutManager, are caught and logged.
     */
    public void setDownloadPosition(PropItemData propItemData,int progress) {
        try {
            int currentDownloadIndex = getIndexFromClass(propItemData);
            GridLayoutManager mLayoutManager = (GridLayoutManager) m_recycler_view.getLayoutManager();
            int firstVisibleIndex = mLayoutManager.findFirstVisibleItemPosition();
            View view = m_recycler_view.getChildAt(currentDownloadIndex - firstVisibleIndex);
            if(view == null) return;
            RoundProgress progressBar = view.findViewById(R.id.sticker_progressBar);
            if(progressBar == null) return;
            progressBar.setProgress(progress);
        }catch (Exception e){
            Log.e(TAG, "fail to setDownloadPosition",e );
        }

    }

    /**
     * Sets the one listener used for all clicks; with null, clicks only change the selection.
     */
    public void setOnItemSelectedListener(OnItemDownloadingListener onItemDownloadingListener){
        m_onItemDownloadingListener = onItemDownloadingListener;
    }

    /**
     * 是否需要下载
     */
    public boolean isNeedDownLoad(int position) {
        // Returns true for undownloaded, downloading, failed and any unrecognized state; only
        // downloaded and unknown items count as ready.
        int type = listPropItemData.get(position).getDownloadType();
        return type != PropItemData.TYPE_DOWNLOADED && type != PropItemData.TYPE_UNKNOWN;
    }

    /**
     * Receives the position chosen by a click, where 0 also stands for "none" chosen through an
     * unknown item.
     */
    public interface OnItemDownloadingListener {
        /**
         * 当某个item被选中时执行
         * @param position 被选中的位置
         */
        void onItemSelected(int position);
    }
}
