/*
 * Binds MusicInfo items to item_music_recommend cells and treats an item whose music id is -1 as a
 * placeholder entry. Such an entry gets a centred title and a plain grey rounded cover. Two image
 * option sets are built once in the constructor and picked per item in convert. For real items,
 * selection plus download type decide whether the circular progress bar (type 1) or the state
 * marker (type 2) appears.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ImageLoader;
import com.veltatix.libbase.view.CircleBarView;

import androidx.core.content.ContextCompat;

public class MusicRecommendAdapter extends BaseQuickAdapter<MusicInfo, BaseViewHolder> {

	/**
	 * Real covers fall back to praise_default, while mNoneOptions uses a #646464 rounded drawable
	 * for id -1 items; both resize to a dp_px_174 square and skip animation.
	 */
	private final ImageLoader.Options mCoverOptions;
	private final ImageLoader.Options mNoneOptions;

	public MusicRecommendAdapter(Context context) {
		super(R.layout.item_music_recommend);
		Drawable drawable = DrawableUitls.getRadiusDrawable(context.getResources().getDimensionPixelSize(R.dimen.dp_px_16), Color.parseColor("#646464"));
		mCoverOptions = new ImageLoader.Options().skipMemoryCache(false).cacheAll(true)
				.placeholder(R.mipmap.praise_default)
				.error(R.mipmap.praise_default)
				.dontAnimate().override(context.getResources().getDimensionPixelSize(R.dimen.dp_px_174), context.getResources().getDimensionPixelSize(R.dimen.dp_px_174));
		mNoneOptions = new ImageLoader.Options().skipMemoryCache(false).cacheAll(true)
				.placeholder(drawable)
				.error(drawable)
				.dontAnimate().override(context.getResources().getDimensionPixelSize(R.dimen.dp_px_174), context.getResources().getDimensionPixelSize(R.dimen.dp_px_174));
	}

	@Override
	public void convert(BaseViewHolder helper, MusicInfo item) {
		TextView musicTitle = helper.getView(R.id.music_title);
		RoundImageView musicIcon = helper.getView(R.id.music_icon);
		musicTitle.setText(item.getM_title());
		ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) musicTitle.getLayoutParams();
		// The -1 entry gets 13sp centred text, and the title's topToTop and baselineToBaseline
		// constraints are set to R.id.music_icon; other items use 8sp start-aligned text.
		if (item.getM_musicId() == -1) {
			musicTitle.setTextSize(13);
			musicTitle.setGravity(Gravity.CENTER);
			layoutParams.topToTop = R.id.music_icon;
			layoutParams.baselineToBaseline = R.id.music_icon;
		} else {
			musicTitle.setGravity(Gravity.START);
			musicTitle.setTextSize(8);
			layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
			layoutParams.baselineToBaseline = ConstraintLayout.LayoutParams.UNSET;
		}
		ImageLoader.loadUrl(getContext(), item.getM_iconUrl(), musicIcon, item.getM_musicId() == -1 ? mNoneOptions : mCoverOptions);
		// A fresh rounded frame drawable is built on every bind, and the next line shows it only
		// while the item is selected.
		helper.setImageDrawable(R.id.music_frame, DrawableUitls.getRadiusDrawable(
				getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_6),
				ContextCompat.getColor(getContext(), R.color.color_31A1FF),
				getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_15),
				ContextCompat.getColor(getContext(), R.color.percent30translucentBlack))
		);
		helper.setVisible(R.id.music_frame, item.isSelected());
		CircleBarView downloadProgress = helper.getView(R.id.download_progress);
		// The bar's maximum is 100, so getDownloadProgress is drawn against a 0 to 100 scale.
		downloadProgress.setMaxNum(100);
		// 下载中
		if (item.isSelected() && item.getDownloadType() == 1
				&& item.getM_musicId() != -1) {
			downloadProgress.setVisibility(View.VISIBLE);
			downloadProgress.setProgressNum(item.getDownloadProgress(), 0);
		} else {
			downloadProgress.setVisibility(View.GONE);
		}

		// Placeholder items never show the state marker, whatever their selection or download
		// type.
		if (item.getM_musicId() == -1) {
			helper.setVisible(R.id.music_state, false);
		} else {
			// 下载完成
			helper.setVisible(R.id.music_state, item.isSelected() && item.getDownloadType() == 2);
		}
	}

}
