/*
 * Binds FilterItemInfo entries to PitchView cells and tracks one selected position, drawn with the
 * selected look while the others get the unselected one. A click reports the position to
 * OnItemSelectedListener and then moves the highlight, redrawing only the old and new rows.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PitchAdapter extends RecyclerView.Adapter<PitchAdapter.ItemViewHolder> {
    /**
     * Starts empty so getItemCount is 0 until setPitchDataList is called.
     */
    private ArrayList<FilterItemInfo> mPitchDataList = new ArrayList<>();
    /**
     * -1 means no row is highlighted.
     */
    private int m_selectedPos = -1;
    private OnItemSelectedListener mOnItemSelectedListener;

    public PitchAdapter() {
    }

    /**
     * Only swaps the reference, with no notify call, so the new list is drawn on the next bind or
     * notify.
     */
    public void setPitchDataList(ArrayList<FilterItemInfo> pitchDataList) {
        mPitchDataList = pitchDataList;
    }

    /**
     * Notifies both the previous and the new row so both rebind: the old one loses its highlight,
     * the new one gains it.
     */
    public void setSelectedPos(int position) {
        notifyItemChanged(m_selectedPos);
        m_selectedPos = position;
        notifyItemChanged(m_selectedPos);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PitchView pitchView = new PitchView(parent.getContext());
        return new ItemViewHolder(pitchView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        FilterItemInfo filterItemInfo = mPitchDataList.get(position);
        // A null entry returns early, leaving the recycled cell showing whatever it last held.
        if (null == filterItemInfo) {
            return;
        }
        if (m_selectedPos == position) {
            holder.mItemView.setSelectedBackground();
        } else {
            holder.mItemView.setUnselectedBackground();
        }
        holder.mItemView.setItemIcon(filterItemInfo.getImageId());
        holder.mItemView.setItemText(filterItemInfo.getName());
        // The click reports the position this cell was bound for.
        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPosition(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPitchDataList.size();
    }

    /**
     * The listener is called before the highlight moves, so it runs while the previous row is
     * still drawn as selected.
     */
    public void onClickPosition(int position) {
        if (null != mOnItemSelectedListener) {
            mOnItemSelectedListener.onItemSelected(position);
        }
        notifyItemChanged(m_selectedPos);
        m_selectedPos = position;
        notifyItemChanged(m_selectedPos);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        PitchView mItemView;

        public ItemViewHolder(PitchView itemView) {
            super(itemView);
            mItemView = itemView;

        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }
}
