/*
 * Row of held filter effects on the effect screen: an icon with its name under it per effect.
 * Pressing and holding an item reports it to OnItemLongPressListener; the item carries a cover
 * view (id layer, hidden) that the screen shows while the effect is being held.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.R;

import java.util.List;

/**
 * Keeps the list it is given rather than a copy, so changes to that list show only after a notify
 * call on this adapter.
 */
public class FilterFxAdapter extends RecyclerView.Adapter<FilterFxAdapter.ViewHolder> {
    private final List<ImageResourceObj> mData;
    private OnItemLongPressListener mListener;

    public FilterFxAdapter(List<ImageResourceObj> data) {
        mData = data;
    }

    public void setOnItemLongPressListener(OnItemLongPressListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        // Icon squares are 56 dp. The frame, image and cover all use this size, so the cover lies
        // exactly over the icon.
        int iconSize = (int) (56 * density);

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout iconFrame = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconFrame.addView(image, new FrameLayout.LayoutParams(iconSize, iconSize));
        View layer = new View(context);
        // The fixed id lets a caller find the cover inside the view passed to onItemLongPress.
        layer.setId(R.id.layer);
        layer.setBackgroundColor(0x80FE2C55);
        // Starts hidden. Binding never resets it, so a recycled item keeps whatever visibility a
        // caller last gave it.
        layer.setVisibility(View.GONE);
        iconFrame.addView(layer, new FrameLayout.LayoutParams(iconSize, iconSize));
        item.addView(iconFrame, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        // The one-argument setTextSize takes sp.
        name.setTextSize(12);
        name.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = (int) (6 * density);
        item.addView(name, nameParams);
        return new ViewHolder(item, image, name);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImageResourceObj obj = mData.get(position);
        // normalImage is a drawable resource id.
        holder.image.setImageResource(obj.normalImage);
        holder.name.setText(obj.imageName);
        // The listener is set again on each bind. The position is read at press time, so it
        // matches the current data rather than the bind-time position.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mListener != null && pos != RecyclerView.NO_POSITION) {
                    mListener.onItemLongPress(v, pos);
                }
                // Returning true consumes the long press, so no click follows it, even with no
                // listener set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items instead of failing.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
        }
    }

    /**
     * One effect: its icon and its name.
     */
    public static class ImageResourceObj {
        /**
         * Plain public fields that the caller fills in; the adapter only reads them when binding.
         */
        public int normalImage;
        public String imageName;
    }

    public interface OnItemLongPressListener {
        void onItemLongPress(View view, int position);
    }
}
