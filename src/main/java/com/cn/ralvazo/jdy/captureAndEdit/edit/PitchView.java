/*
 * Builds one pitch cell from nv_capture_item_view: an icon, a label, a choose marker and a mask
 * whose background tint shows the selection state. PitchAdapter switches each cell between the two
 * looks on every bind, so both setters change the same three views.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;

public class PitchView extends LinearLayout {
    private Context mContext;
    private TextView mItemText;
    private ImageView mItemIcon;
    private ImageView mChooseImage;
    private View mMaskView;

    public PitchView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    private int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.nv_capture_item_view, this, true);
        mItemIcon = (ImageView) view.findViewById(R.id.item_icon);
        mItemText = (TextView) view.findViewById(R.id.item_text);
        mChooseImage = (ImageView) view.findViewById(R.id.chooseImageView);
        mMaskView = view.findViewById(R.id.maskView);
    }

    /**
     * Undoes each change made by setSelectedBackground, so a recycled cell does not keep the
     * selected look.
     */
    public void setUnselectedBackground() {
        mItemText.setTextColor(Color.parseColor("#999cb0"));
        mChooseImage.setVisibility(View.INVISIBLE);
        // The mask's background has to be a GradientDrawable in the layout, or this cast throws
        // ClassCastException; setColor then recolours that drawable in place.
        GradientDrawable myGrad = (GradientDrawable) mMaskView.getBackground();
        myGrad.setColor(ContextCompat.getColor(mContext, R.color.nv_colorTranslucent));
    }

    public void setSelectedBackground() {
        mItemText.setTextColor(Color.parseColor("#ffffff"));
        mChooseImage.setVisibility(View.VISIBLE);
        GradientDrawable myGrad = (GradientDrawable) mMaskView.getBackground();
        myGrad.setColor(ContextCompat.getColor(mContext, R.color.nv_colorFxSelect));
    }

    public void setItemIcon(int imageId) {
        // imageId must be a drawable resource id; the deprecated Resources.getDrawable resolves it
        // with no theme.
        mItemIcon.setImageDrawable(getResources().getDrawable(imageId));
    }

    public void setItemText(String text) {
        mItemText.setText(text);
    }
}
