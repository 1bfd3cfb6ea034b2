/*
 * Title bar compound view that inflates a fixed layout into itself and offers a title text, a text
 * button, an icon button and a back image. The constructor reads styled XML attributes and applies
 * each one through the same public setters that callers use later, so XML and code change the bar
 * in the same way. Click handling is left to listeners that callers attach to each part.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.mint.ui.R;

public class TitleBarView extends FrameLayout {
    private TextView mTitleTv;
    private TextView mButtonTv;
    private ImageView mButtonIcon;
    private ImageView mBackIv;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context,attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        String titleText = ta.getString(R.styleable.TitleBarView_titleText);
        String buttonText = ta.getString(R.styleable.TitleBarView_buttonText);
        // Unless the XML says otherwise, the text button and icon start disabled and hidden, while
        // the back image starts visible.
        boolean buttonEnable = ta.getBoolean(R.styleable.TitleBarView_buttonEnable, false);
        // A default of 0 tells setButtonColor to keep the color defined in the layout.
        int buttonColor = ta.getColor(R.styleable.TitleBarView_buttonColor, 0);
        boolean buttonVisibility = ta.getBoolean(R.styleable.TitleBarView_buttonVisibility, false);
        Drawable drawable = ta.getDrawable(R.styleable.TitleBarView_iconDrawable);
        boolean iconEnable = ta.getBoolean(R.styleable.TitleBarView_iconEnable, false);
        boolean iconVisibility = ta.getBoolean(R.styleable.TitleBarView_iconVisibility, false);
        boolean backVisibility = ta.getBoolean(R.styleable.TitleBarView_backVisibility, true);
        // The TypedArray is released once every attribute is read, before the layout is inflated.
        ta.recycle();
        View.inflate(getContext(), R.layout.mint_ui_layout_title_bar,this);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mButtonTv = (TextView) findViewById(R.id.button_tv);
        mButtonIcon=(ImageView)findViewById(R.id.button_icon) ;
        mBackIv=(ImageView)findViewById(R.id.back_iv);
        setTitle(titleText);
        setButtonText(buttonText);
        setButtonEnable(buttonEnable);
        setButtonColor(buttonColor);
        setButtonVisibility(buttonVisibility);
        setIconDrawable(drawable);
        setIconEnable(iconEnable);
        setIconVisibility(iconVisibility);
        setBackVisibility(backVisibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setTitle(String text) {
        mTitleTv.setText(text);
    }
    public void setTitle(int res) {
        // The resource id must exist, or the resource lookup throws.
        mTitleTv.setText(getResources().getText(res));
    }
    public void setButtonText(String text) {
        mButtonTv.setText(text);
    }
    public void setIconDrawable(Drawable drawable){
        mButtonIcon.setImageDrawable(drawable);
    }
    public void setButtonEnable(boolean enable) {
        mButtonTv.setEnabled(enable);
    }

    public void setButtonColor(int color) {
        // 0 is treated as "leave unchanged", so fully transparent black can't be applied through
        // this setter.
        if (color != 0) {
            mButtonTv.setTextColor(color);
        }
    }
    public void setIconEnable(boolean enable){
        mButtonIcon.setEnabled(enable);
    }

    public void setButtonVisibility(boolean enable) {
        // GONE rather than INVISIBLE, so a hidden button also gives up its space in the layout.
        mButtonTv.setVisibility(enable ?VISIBLE : GONE);
    }

    public void setBackVisibility(boolean enable) {
        mBackIv.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setIconVisibility(boolean enable){
        mButtonIcon.setVisibility(enable ?VISIBLE : GONE);
    }

    public void setButtonListener(OnClickListener listener) {
        mButtonTv.setOnClickListener(listener);
    }
    public void setIconButtonListener(OnClickListener listener){
        mButtonIcon.setOnClickListener(listener);
    }

    public void setBackListener(OnClickListener listener) {
        mBackIv.setOnClickListener(listener);
    }

    /**
     * Returns the live TextView, so changes made through it bypass these setters.
     */
    public TextView getButton(){
        return mButtonTv;
    }

    public TextView getTitle(){
        return mTitleTv;
    }

    

}
