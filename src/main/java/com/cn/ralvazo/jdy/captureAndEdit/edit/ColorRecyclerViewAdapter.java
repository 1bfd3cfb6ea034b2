/*
 * Shows a fixed palette of color resources as swatches and outlines the selected swatch with a
 * stroke in its own color. Selection starts at the first entry. A tap notifies the listener and
 * moves the outline, while setColor selects the entry that matches a resource ID without notifying
 * anyone. getCurColor and getColorByIndex return resource IDs, not resolved color values.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cn.ralvazo.jdy.R;

public class ColorRecyclerViewAdapter extends RecyclerView.Adapter<ColorRecyclerViewAdapter.ViewHolder> {

    private Context m_context;
    private OnItemSelectedListener m_onItemSelectedListener;
    // 选择的作用ID
    private int m_selectedPos = 0;
    /**
     * Each list position is an index into this array.
     */
    private int[] colorArray = {R.color.nv_white, R.color.nv_gray, R.color.nv_black, R.color.nv_red,
            R.color.nv_orange, R.color.nv_yellow, R.color.nv_green, R.color.nv_blue, };

    public ColorRecyclerViewAdapter(Context context) {
        m_context = context;
    }

    public int getCurColor() {
        return colorArray[m_selectedPos];
    }

    /**
     * Only the upper bound is checked. With 8 entries, index 8 returns -1.
     */
    public int getColorByIndex(int index) {
        if (index < colorArray.length)
            return colorArray[index];
        return -1;
    }

    /**
     * Comparison is by resource ID. If nothing matches, the selection stays as it was and nothing
     * is redrawn.
     */
    public void setColor(int color) {
        for (int i = 0; i < colorArray.length; i++) {
            if (color == colorArray[i]) {
                m_selectedPos = i;
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return colorArray.length;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int curPos) {

        // The cast needs the swatch background to be a GradientDrawable. The fill is reset on
        // every bind because holders are reused.
        GradientDrawable colorDrawable = (GradientDrawable) holder.m_colorView.getBackground();
        colorDrawable.setColor(ContextCompat.getColor(m_context, colorArray[curPos]));

        if (m_selectedPos == curPos) {
            // The selected row gets its own loaded drawable, with a 2-pixel stroke in the swatch's
            // color.
            holder.m_bgView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.nv_caption_color_bg_shape));
            GradientDrawable bgDrawable = (GradientDrawable) holder.m_bgView.getBackground();
            bgDrawable.setStroke(2, ContextCompat.getColor(m_context, colorArray[curPos]));
        } else {
            holder.m_bgView.setBackground(null);
        }

        holder.m_colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (m_onItemSelectedListener != null) {
                    m_onItemSelectedListener.onItemSelected(curPos);
                }
                // Clears the old outline, stores the new position, then draws the new outline.
                notifyItemChanged(m_selectedPos);
                m_selectedPos = curPos;
                notifyItemChanged(m_selectedPos);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_caption_color_recycler_view_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private View m_colorView;
        private View m_bgView;

        public ViewHolder(View itemView) {
            super(itemView);

            m_colorView = itemView.findViewById(R.id.color_item_view);
            m_bgView = itemView.findViewById(R.id.color_item_bg_view);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener m_onItemSelectedListener) {
        this.m_onItemSelectedListener = m_onItemSelectedListener;
    }
}
