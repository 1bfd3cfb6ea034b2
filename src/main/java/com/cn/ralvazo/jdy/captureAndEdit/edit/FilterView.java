/*
 * List cell for one filter, made of an icon, a name label, a check image and a mask layer. The
 * selected and unselected looks are drawn by recolouring the text and the mask and by showing or
 * hiding the check image. FilterAdapter sets them again on every bind, and it loads images
 * straight into the icon view that getImageView returns.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

public class FilterView extends LinearLayout {

    public FilterView(Context context) {
        this(context, null);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private ImageView mItemIcon, mChooseImage;
    private View mMaskView;
    private TextView mItemText;

    //初始化
    private void init(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.nv_capture_item_view,
                this, true); //渲染布局
        mItemIcon = (ImageView) inflate.findViewById(R.id.item_icon);
        mItemText = (TextView) inflate.findViewById(R.id.item_text);
        mChooseImage = (ImageView) inflate.findViewById(R.id.chooseImageView);
        mMaskView = inflate.findViewById(R.id.maskView);
    }

    //设置选中状态
    public void setItemSelect(String colorString, String maskColorString) {
        mItemText.setTextColor(Color.parseColor(colorString));
        mChooseImage.setVisibility(View.VISIBLE);
        ((GradientDrawable) mMaskView.getBackground()).setColor(Color.parseColor(maskColorString));
    }

    public void setItemUnSelect(String colorString, String maskColorString) {
        mItemText.setTextColor(Color.parseColor(colorString));
        // INVISIBLE keeps the space of the check image, so the cell's size stays the same in both
        // states.
        mChooseImage.setVisibility(View.INVISIBLE);
        ((GradientDrawable) mMaskView.getBackground()).setColor(Color.parseColor(maskColorString));
    }

    public void setItemIcon(int resId) {
        mItemIcon.setImageDrawable(getResources().getDrawable(resId));
    }

    /**
     * Exposed so Glide can load the filter cover directly into the icon.
     */
    public ImageView getImageView() {
        return mItemIcon;
    }

    //设置文本
    public void setItemText(String s) {
        mItemText.setText(s);
    }


}
