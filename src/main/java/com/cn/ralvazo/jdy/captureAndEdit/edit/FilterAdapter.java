/*
 * Binds FilterItemInfo entries to FilterView cells. Each cell shows the item's image
 * circle-cropped through Glide, its name, and a selected or unselected look. One index,
 * m_selectedPos, marks the selection, and -1 means none. A tap or onClickPosition first notifies
 * the listener, then rebinds the previous and the new row. setSelectedPos moves the highlight
 * without notifying the listener.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.R;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * setFilterItemList swaps this list without any notify call, so the rows on screen change only
     * when the RecyclerView is told separately.
     */
    private ArrayList<FilterItemInfo> filterItemList = new ArrayList<FilterItemInfo>();
    private int m_selectedPos;
    RequestOptions options;

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public FilterAdapter(final Context context) {
        options = new RequestOptions();
        mContext = context;
        // -1 means no item is selected, so no row gets the selected look until a position is
        // chosen.
        m_selectedPos = -1;
        options.circleCrop();
        options.placeholder(R.mipmap.package1);
    }

    public void setFilterItemList(ArrayList<FilterItemInfo> list) {
        this.filterItemList = list;
    }

    public void setSelectedPos(int pos) {
        // Rebinds only the old and the new row. Example: with row 2 selected, choosing row 5
        // rebinds rows 2 and 5, and only row 5 is highlighted.
        notifyItemChanged(m_selectedPos);
        m_selectedPos = pos;
        notifyItemChanged(m_selectedPos);
    }

    public void onClickPosition(int pos) {
        if (mOnItemSelectedListener != null) {
            mOnItemSelectedListener.onItemSelected(pos);
        }
        notifyItemChanged(m_selectedPos);
        m_selectedPos = pos;
        notifyItemChanged(m_selectedPos);
    }

    @Override
    public int getItemCount() {
        return filterItemList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        final FilterItemInfo itemInfo = filterItemList.get(position);
        if (itemInfo == null) return;

        String imagePath = itemInfo.getImageCoverPath();
        int id = itemInfo.getImageId();
        // The drawable resource is used only when there is no cover path and the id is greater
        // than 0. In every other case the path is loaded as a bitmap, even when it is empty. The
        // placeholder is set in the shared options.
        if (TextUtils.isEmpty(imagePath) && id > 0) {
            Glide.with(App.getmContext()).load(itemInfo.getImageId()).apply(options).into(((FilterView) holder.itemView).getImageView());
        } else {
            Glide.with(mContext).asBitmap().load(imagePath).apply(options).into(((FilterView) holder.itemView).getImageView());
        }
        ((FilterView) holder.itemView).setItemText(itemInfo.getName());   //设置名字信息
        //判断是否是被选中的ITEM
        if (m_selectedPos == position) {
            ((FilterView) holder.itemView).setItemSelect("#ffffff", "#B352D3FF"); //设置选中的状态
        } else {
            ((FilterView) holder.itemView).setItemUnSelect("#999cb0", "#00000000");
        }
        //单击事件
        ((FilterView) holder.itemView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectedListener != null) {
                    // Reports the position this row was bound with, then moves the highlight the
                    // same way onClickPosition does.
                    mOnItemSelectedListener.onItemSelected(position);
                }
                notifyItemChanged(m_selectedPos);
                m_selectedPos = position;
                notifyItemChanged(m_selectedPos);
            }

        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemViewHolder(new FilterView(viewGroup.getContext()));
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(FilterView itemView) {
            super(itemView);
            mItemView = itemView;
        }

        FilterView mItemView;
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }
}
