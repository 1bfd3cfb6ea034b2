/*
 * Draws each favorite type as a square network image with its name, plus a rounded overlay shown
 * only when the item is selected. The square's side comes from the itemWidth given to the
 * constructor.
 */
package com.cn.ralvazo.jdy.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ImageLoader;

/**
 * 喜好类型列表适配器
 */
public class FavoriteTypeAdapter extends BaseQuickAdapter<FavoriteTypeInfo, BaseViewHolder> {

    private int itemWidth;

    public FavoriteTypeAdapter(int itemWidth) {
        super(R.layout.item_favorite_type);
        this.itemWidth = itemWidth;
    }

    @Override
    public void convert(BaseViewHolder helper, FavoriteTypeInfo item) {
        helper.setText(R.id.item_ft_name, item.getTitle());
        RoundImageView ivIcon = helper.getView(R.id.item_ft_icon);
        ImageView ivSelect = helper.getView(R.id.item_ft_select);

        ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
        // The icon's own LayoutParams object is shared with the overlay, so both get the same
        // width and height and the overlay stays exactly over the icon.
        layoutParams.height = layoutParams.width = itemWidth;

        ivIcon.setLayoutParams(layoutParams);
        ivSelect.setLayoutParams(layoutParams);

        ImageLoader.loadUrl(getContext(), item.getPicUrl(), ivIcon);
        // The overlay drawable is rebuilt on every bind from dimension and color resources; only
        // its visibility depends on the item.
        helper.setImageDrawable(R.id.item_ft_select, DrawableUitls.getRadiusDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_9), ContextCompat.getColor(getContext(), R.color.color_00AFFF),
                getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_23), 0));
        helper.setVisible(R.id.item_ft_select, item.isSelected());
    }

}
