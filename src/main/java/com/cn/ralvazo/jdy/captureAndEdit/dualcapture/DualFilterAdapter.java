/*
 * Binds a list of FilterItemInfo entries to FilterView rows in a RecyclerView and keeps track of a
 * single selected row. Each row shows the item name and an icon, which comes either from a
 * drawable resource or from a cover path passed through the Glide chain. A row is styled as selected
 * when its position equals mSelectedPos. A click reports the position to OnItemSelectedListener,
 * then moves the selection and redraws only the old and new rows. Replacing the list or the
 * selected index sends no notification, so callers must refresh the view themselves.
 */
package com.cn.ralvazo.jdy.captureAndEdit.dualcapture;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterItemInfo;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterView;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

public class DualFilterAdapter extends RecyclerView.Adapter<DualFilterAdapter.ItemViewHolder> {
    private ArrayList<FilterItemInfo> filterItemList = new ArrayList<>();
    private OnItemSelectedListener mOnItemSelectedListener;
    /**
     * -1 means no row is selected. Any non-negative value is a position in filterItemList.
     */
    private int mSelectedPos = -1;
    public RequestOptions options;

    public DualFilterAdapter(Context context) {
        options = new RequestOptions();
        options.circleCrop();
        options.placeholder(R.mipmap.package1);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        FilterItemInfo itemInfo = filterItemList.get(position);
        if (itemInfo == null) {
            return;
        }

        String url = itemInfo.getImageCoverPath();
        int resId = itemInfo.getImageId();
        // The bundled resource is used only when there is no cover path and the id is positive. An
        // item with id 0 and no path falls into the else branch.
        if (TextUtils.isEmpty(url) && resId > 0) {
            holder.mItemView.setItemIcon(itemInfo.getImageId());
        } else {
            ImageView iconView = holder.mItemView.getImageView();
            Glide.with(App.getmContext()).load(url).apply(options).into(iconView);
        }

        holder.mItemView.setItemText(itemInfo.getName());

        if (mSelectedPos == position) {
            holder.mItemView.setItemSelect("#ffffff", "#B352D3FF");
        } else {
            holder.mItemView.setItemUnSelect("#999cb0", "#00000000");
        }

        holder.mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected does nothing: there is no callback and
                // no redraw.
                if (mSelectedPos >= 0 && mSelectedPos == position) {
                    return;
                }

                // The listener runs before mSelectedPos changes, so during the callback the
                // adapter still holds the previous selection.
                if (null != mOnItemSelectedListener) {
                    mOnItemSelectedListener.onItemSelected(v, position);
                }
                // Redraws the previously selected row so it returns to unselected styling. This is
                // skipped while nothing is selected (-1).
                if (mSelectedPos >= 0) {
                    notifyItemChanged(mSelectedPos);
                }
                mSelectedPos = position;
                notifyItemChanged(mSelectedPos);
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(new FilterView(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        return filterItemList.size();
    }

    /**
     * Swaps the backing list reference without notifying, so call notifyDataSetChanged afterwards.
     */
    public void setFilterItemList(ArrayList<FilterItemInfo> filterItemList) {
        this.filterItemList = filterItemList;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        mOnItemSelectedListener = onItemSelectedListener;
    }

    /**
     * Only stores the index. Rows already drawn keep their styling until they are rebound.
     */
    public void setSelectedPos(int pos) {
        mSelectedPos = pos;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public FilterView mItemView;

        public ItemViewHolder(FilterView itemView) {
            super(itemView);
            mItemView = itemView;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }
}
