/*
 * A compound view that inflates filter_list_layout and combines a standalone "no filter"
 * FilterView with a horizontal RecyclerView of filters backed by DualFilterAdapter. Clicks on
 * either part are forwarded to one OnFilterListener. initFilterRecyclerView must run before
 * setFilterItemArray, setSelectedPos or notifyDataSetChanged; until it does, those calls do
 * nothing because the adapter is still null.
 */
package com.cn.ralvazo.jdy.captureAndEdit.dualcapture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterItemInfo;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterView;

import java.util.ArrayList;

public class FilterListView extends RelativeLayout {
    private FilterView mHasNoFilterView;
    private RecyclerView mFilterRecyclerList;

    private DualFilterAdapter mFilterAdapter;

    public interface OnFilterListener {
        void onHasNoFilter();
        void onItemClick(View view, int position);
    }

    private OnFilterListener mFilterListener;

    public FilterListView(Context context) {
        this(context, null);
    }

    public FilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout directly to this RelativeLayout, so
        // the findViewById calls below search that layout.
        View view = inflater.inflate(R.layout.filter_list_layout, this);

        mHasNoFilterView = view.findViewById(R.id.has_no_filter);
        mFilterRecyclerList = view.findViewById(R.id.filter_recycler_list);

        // The listener is read at click time, so setFilterListener can be called before or after
        // init.
        mHasNoFilterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilterListener != null) {
                    mFilterListener.onHasNoFilter();
                }
            }
        });
    }

    /**
     * Creates a new adapter on every call, which discards any earlier selection. The adapter's
     * selection callback is relayed as onItemClick with the same view and position.
     */
    public void initFilterRecyclerView(Context context, ArrayList<FilterItemInfo> list) {
        mFilterAdapter = new DualFilterAdapter(context);
        LinearLayoutManager linearLayoutManager
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mFilterRecyclerList.setLayoutManager(linearLayoutManager);

        mFilterAdapter.setFilterItemList(list);
        mFilterRecyclerList.setAdapter(mFilterAdapter);
        mFilterAdapter.setOnItemSelectedListener(new DualFilterAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View view, int position) {
                if (mFilterListener != null) {
                    mFilterListener.onItemClick(view, position);
                }
            }
        });
    }

    public void notifyDataSetChanged() {
        if (mFilterAdapter != null) {
            mFilterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list without a redraw, so follow it with notifyDataSetChanged.
     */
    public void setFilterItemArray(ArrayList<FilterItemInfo> data) {
        if (mFilterAdapter != null) {
            mFilterAdapter.setFilterItemList(data);
        }
    }

    /**
     * Despite the name, it only switches the no-filter view between the same selected and
     * unselected colours the adapter uses for rows; its visibility is not changed. Clearing the
     * list's selection, for example with setSelectedPos(-1), is left to the caller.
     */
    public void setHasNoFilterVisible(boolean flag) {
        if (flag) {
            mHasNoFilterView.setItemSelect("#ffffff", "#B352D3FF");
        } else {
            mHasNoFilterView.setItemUnSelect("#999cb0", "#00000000");
        }
    }


    /**
     * Stores the index only. Call notifyDataSetChanged to restyle the visible rows.
     */
    public void setSelectedPos(int pos) {
        if (mFilterAdapter != null) {
            mFilterAdapter.setSelectedPos(pos);
        }
    }

    public void setFilterListener(OnFilterListener listener) {
        mFilterListener = listener;
    }
}
