/*
 * Binds a list of AutocueEntity rows into the item_speed layout through BaseQuickAdapter, showing
 * each title on a rounded pill and highlighting one row. The highlighted row is the adapter
 * position held in mSelectPosition. It starts at 0 and changes only through setSelectPosition,
 * which rebinds every row.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.bean.AutocueEntity;
import com.veltatix.libbase.utils.DrawableUitls;

public class AutocueAdapter extends BaseQuickAdapter<AutocueEntity, BaseViewHolder> {
    private Context mContext;
    /**
     * Adapter position of the highlighted row; it has no range check, so a value outside the list
     * highlights nothing.
     */
    private int mSelectPosition = 0;

    public AutocueAdapter(Context context) {
        super(R.layout.item_speed);
        this.mContext = context;
    }

    public void setSelectPosition(int position) {
        this.mSelectPosition = position;
        this.notifyDataSetChanged();
    }

    @Override
    public void convert(BaseViewHolder helper, AutocueEntity item) {
        TextView speed = helper.getView(R.id.speed);
        // The cast requires the TextView's parent to be a ConstraintLayout; width and left margin
        // are overwritten from dimens on every bind.
        ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) speed.getLayoutParams();
        if (constraintLayoutParams != null) {
            constraintLayoutParams.width = mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_210);
            constraintLayoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_45);
            speed.setLayoutParams(constraintLayoutParams);
        }
        speed.setText(item.getTitle());
        // Compared with the holder's current adapter position: the matching row gets the blue
        // fill, every other row the black66 fill, both with the same corner radius.
        int adapterPosition = helper.getAdapterPosition();
        if (adapterPosition == mSelectPosition) {
            speed.setBackground(DrawableUitls.getRadiusDrawable(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_px_54), mContext.getResources().getColor(R.color.color_55C4F9)));
        } else {
            speed.setBackground(DrawableUitls.getRadiusDrawable(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_px_54), mContext.getResources().getColor(R.color.black66)));
        }
    }

    public int getSelectPosition() {
        return mSelectPosition;
    }
}
