/*
 * Lists SpeedInfo names in item_speed cells and draws a rounded color_55C4F9 background behind the
 * one cell whose adapter position equals mSelectPosition.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.R;
import com.meicam.libtrack.bean.SpeedInfo;
import com.veltatix.libbase.utils.DrawableUitls;

public class SpeedAdapter extends BaseQuickAdapter<SpeedInfo, BaseViewHolder> {

	/**
	 * -1 means no speed is highlighted.
	 */
	private int mSelectPosition = -1;

	public SpeedAdapter() {
		super(R.layout.item_speed);
	}

	/**
	 * Rebinds every cell so the old highlight is cleared and the new one is drawn.
	 */
	public void setSelectPosition(int selectPosition) {
		mSelectPosition = selectPosition;
		notifyDataSetChanged();
	}

	@Override
	public void convert(BaseViewHolder helper, SpeedInfo item) {
		if (item == null) return;
		TextView textView = helper.getView(R.id.speed);
		textView.setText(item.getSpeedName());
		// Non-selected cells get a null background, which clears a highlight left on a recycled
		// view.
		textView.setBackground(helper.getAdapterPosition() == mSelectPosition ?
				DrawableUitls.getRadiusDrawable(getContext().getResources().getDimensionPixelOffset(R.dimen.dp_px_54),
				getContext().getResources().getColor(R.color.color_55C4F9))
				: null);
	}

	public int getSelectPosition() {
		return mSelectPosition;
	}
}
