/*
 * Lists a fixed set of caption styles, pairing each name with the cover image at the same index,
 * and highlights one row as selected. A tap goes through onClickPosition, which first passes the
 * position to the registered listener and then moves the highlight by refreshing the old and new
 * rows. setSelectPos sets the highlight directly and redraws every row without calling the
 * listener.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

public class CaptionStyleAdapter extends RecyclerView.Adapter<CaptionStyleAdapter.ViewHolder> {
    private final Context m_context;
    // 选择的作用ID
    private int m_selectedPos = -1;
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * The row count comes from this array. The entry at index i names the style whose cover is at
     * CAPTION_STYLE_IMAGE[i].
     */
    protected static final String[] CAPTION_STYLE_NAME = {//更多字幕
            "漫画对话框",
            "小黄人",
            "科技标注",
            "闪烁标题",
            "笔刷",
            "小猫咪",
            "粉笔绘",
            "小清凉",
            "影片字幕",
            "闪光进入",
            "向右淡入",
            "电影字幕",
            "快速掉落",
            "逐字跳起",
            "逐字弹出",
            "逐字放缩",
            "逐字旋入",
            "缩放出入",
            "随机聚拢"};

    /**
     * Covers are read by index modulo this length, so a shorter list would wrap around instead of
     * failing. Both arrays hold 19 entries, so each name gets its own cover.
     */
    protected static final int[] CAPTION_STYLE_IMAGE = {//封面列表
            R.mipmap.icon_cartoon_dialog,
            R.mipmap.icon_yellow_man,
            R.mipmap.icon_technology,
            R.mipmap.icon_flash_title,
            R.mipmap.icon_brush,
            R.mipmap.icon_small_cat,
            R.mipmap.icon_chalk,
            R.mipmap.icon_cool,
            R.mipmap.icon_film_caption,
            R.mipmap.icon_flash_enter,
            R.mipmap.icon_right,
            R.mipmap.icon_move,
            R.mipmap.icon_fastdown,
            R.mipmap.icon_dap,
            R.mipmap.icon_pop,
            R.mipmap.icon_retraction,
            R.mipmap.icon_word,
            R.mipmap.icon_scale,
            R.mipmap.icon_gather};

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    /**
     * The starting value of -1 highlights no row. The whole list is redrawn because the previous
     * highlighted row isn't recorded here.
     */
    public void setSelectPos(int selectPos) {
        m_selectedPos = selectPos;
        notifyDataSetChanged();
    }

    public CaptionStyleAdapter(Context context) {
        m_context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nv_item_captionstyle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The final copy lets the click listener below keep the position this holder was bound to.
        final int index = position;
        if (CAPTION_STYLE_NAME == null)
            return;
        if (index < 0 || index >= CAPTION_STYLE_NAME.length)
            return;
        // Both branches set the background because a recycled holder may still carry another row's
        // highlight.
        if (m_selectedPos == position) {
            holder.itemView.setBackground(ContextCompat.getDrawable(m_context, R.drawable.nv_fu_selected_shape));
        } else {
            holder.itemView.setBackground(null);
        }
        holder.m_style_name.setText(CAPTION_STYLE_NAME[index]);
        // 封面
        holder.m_style_image.setBackgroundResource(CAPTION_STYLE_IMAGE[index % CAPTION_STYLE_IMAGE.length]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPosition(index);
            }
        });
    }

    /**
     * The old row is refreshed before m_selectedPos is overwritten, which clears its highlight;
     * the new row is then refreshed to draw it. Tapping the row that is already selected still
     * calls the listener.
     */
    public void onClickPosition(int position) {
        if (mOnItemSelectedListener != null)
            mOnItemSelectedListener.onItemSelected(position);
        notifyItemChanged(m_selectedPos);
        m_selectedPos = position;
        notifyItemChanged(m_selectedPos);
    }

    @Override
    public int getItemCount() {
        return CAPTION_STYLE_NAME.length;
    }

    /**
     * Keeps the name and cover views so that binding doesn't search the item layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView m_style_name;
        private ImageView m_style_image;

        public ViewHolder(View itemView) {
            super(itemView);
            m_style_name = itemView.findViewById(R.id.style_name);
            m_style_image = itemView.findViewById(R.id.style_image);
        }
    }
}
