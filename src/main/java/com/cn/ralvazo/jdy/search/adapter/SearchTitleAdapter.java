/*
 * Adapter for a strip of search category titles in which one row at a time is selected, shown by a
 * text color and a visible indicator view. Tapping a different row first calls the listener, then
 * moves the selection and redraws only the old and the new row. setSelectedPos changes the
 * selection from code and redraws every row. The first title is selected until something changes
 * it.
 */
package com.cn.ralvazo.jdy.search.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

import java.util.ArrayList;

public class SearchTitleAdapter extends RecyclerView.Adapter<SearchTitleAdapter.ItemViewHolder> {
    private Context mContext;
    private ArrayList<String> mSearchTitleList = new ArrayList<>();
    /**
     * Starts at 0, so the first title is highlighted before any tap.
     */
    private int mSelectedPos = 0;


    /**
     * Swaps the list reference without notifying, so the caller must refresh the view.
     */
    public void setSearchTitleList(ArrayList<String> mSearchTitleList) {
        this.mSearchTitleList = mSearchTitleList;
    }

    public SearchTitleAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Changes the selection from code; unlike a tap, it does not call the listener.
     */
    public void setSelectedPos(int mSelectedPos) {
        this.mSelectedPos = mSelectedPos;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mSearchTitleList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.mSearchTitleName.setText(mSearchTitleList.get(position));
        // Rows at the selected position get the highlight color and a visible indicator; all other
        // rows get the dim color and a removed indicator.
        if(mSelectedPos == position){
            holder.mSearchTitleName.setTextColor(Color.parseColor("#fff2f7fd"));
            holder.mSelectedTitle.setVisibility(View.VISIBLE);
        }else{
            holder.mSearchTitleName.setTextColor(Color.parseColor("#ff8f9cac"));
            holder.mSelectedTitle.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected does nothing and sends no callback.
                if(mSelectedPos == position){
                    return;
                }
                // The listener sees the new position while mSelectedPos still holds the old one.
                if(mOnItemSelectedListener != null){
                    mOnItemSelectedListener.onItemSelected(view,position);
                }
                int oldPos = mSelectedPos;//上次选择位置
                mSelectedPos = position;//当前选择位置
                // Only two rows are rebound: going from 0 to 2 redraws rows 0 and 2.
                notifyItemChanged(oldPos);
                notifyItemChanged(mSelectedPos);
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_title_item, parent, false);
        return new ItemViewHolder(view);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Called only when a different title is chosen by a tap.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(View view, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView mSearchTitleName;
        private View mSelectedTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            mSearchTitleName = (TextView) itemView.findViewById(R.id.searchTitleName);
            mSelectedTitle = itemView.findViewById(R.id.selectedTitle);
        }
    }
}
