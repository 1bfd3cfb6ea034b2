/*
 * Shows a row of sticker category labels, colours the selected one, and reports taps with the
 * position and the category's code. updataData installs the category list and refreshes
 * everything. A tap notifies the listener first and then moves the highlight by rebinding the old
 * and new rows.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.bean.StickerPropsEnum;

import java.util.List;

public class StickerTypeAdapter extends RecyclerView.Adapter<StickerTypeAdapter.ViewHolder> {
    private List<StickerPropsEnum.StickerType> mStickerTypeData;
    private Context m_context;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    private int m_selectedPos = 0;
    private OnItemSelectedListener mOnItemSelectedListener;
    public interface OnItemSelectedListener{
        void onItemSelected(int position, int code);
    }

    public StickerTypeAdapter(Context context){
        m_context = context;

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener){
        mOnItemSelectedListener = listener;
    }

    public void updataData(List<StickerPropsEnum.StickerType> stickerTypeList){
        mStickerTypeData = stickerTypeList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.staicker_type_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        if (mStickerTypeData == null){
            return;
        }

        if (position >= 0 && position < mStickerTypeData.size()) {
            if (m_selectedPos == position){
                holder.m_typeText.setTextColor(m_context.getResources().getColor(R.color.nv_colorSelect));
            }else {
                holder.m_typeText.setTextColor(m_context.getResources().getColor(R.color.cutmusic_textcolor));
            }

            holder.m_typeText.setText(mStickerTypeData.get(position).getDesc());

            // The click handler uses the position captured at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickPosition(position);
                }
            });
        }
    }

    /**
     * The old row is notified before the index changes so it is redrawn in the unselected colour.
     * For example, with 2 selected and 4 tapped, row 2 is rebound, the index becomes 4, and row 4
     * is rebound. Tapping the selected tab still fires the listener and rebinds that row twice.
     */
    public void onClickPosition(int position){
        if (mOnItemSelectedListener != null){
            mOnItemSelectedListener.onItemSelected(position, mStickerTypeData.get(position).getCode());
        }
        notifyItemChanged(m_selectedPos);
        m_selectedPos = position;
        notifyItemChanged(m_selectedPos);
    }

    @Override
    public int getItemCount() {
        // Reads the list set by updataData, so a list must be installed before the RecyclerView
        // asks for its count.
        return mStickerTypeData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView m_typeText;

        public ViewHolder(View v) {
            super(v);
            m_typeText = (TextView) v.findViewById(R.id.type_text);
        }
    }
}
