/*
 * Two-button tips dialog offering pause or continue, configured through DialogBuilder and then
 * built and shown by createDialog. The builder forwards each setting to the dialog it wraps, and
 * createDialog reads size and gravity once while inflating the layout. Both buttons forward to the
 * optional OnButtonClickListener and then dismiss. Settings must therefore be made before create;
 * changes afterwards do not reach the shown window.
 */
package com.cn.ralvazo.jdy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;

public class IosTipsDialog extends Dialog{
	private Context context;
	private int height;
	private int width;
	private int titleTextSize;
	private int titleTextColor;
	private String title;
	private int textSize;
	private int textColor;
	private int buttonTextSize;
	private int buttonAsureTextColor;
	private int buttonCancelTextColor;
	private String text;
	private String middleText;
	private String bottomText;
	private int gravity;
    private RelativeLayout pausePlay;
    private RelativeLayout continuePlay;
	
	public IosTipsDialog(Context context) {
		// Uses the CustomDialog style; the second constructor takes the theme from the caller.
		super(context, R.style.CustomDialog);
		this.context = context;
	}
	
	public IosTipsDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	public void setView(View view){
		// createDialog always inflates its own layout into this field, so a view set here is
		// replaced when the dialog is built.
		this.view = view;
	}

	
	/**
	 * Returns the display width in pixels, which requires the context to be an Activity.
	 */
	private int getWindowWidth(Activity context){
	    return context.getWindowManager().getDefaultDisplay().getWidth();
	}
	
	/**
	 * Turns a dp value into pixels using the screen density, rounded to the nearest integer. With
	 * density 3.0, 45 gives 45 * 3 + 0.5 = 135.5, truncated to 135.
	 */
	private int dp2px(float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }
	
	public IosTipsDialog createDialog(){
        view = LayoutInflater.from(context).inflate(R.layout.tips_dialog, null);
         pausePlay = view.findViewById(R.id.pause_play);
        continuePlay = view.findViewById(R.id.continue_play);
        // Each button first notifies the listener, if one is set, and then dismisses, so a null
        // listener just closes the dialog.
        pausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPauseClick();
                }
                dismiss();
            }
        });
        continuePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContinueClick();
                }
                dismiss();
            }
        });
		// The dialog is shown before its content and window layout are set, so size and gravity
		// apply to the window already on screen.
		show();
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// A gravity of 0 means unset and falls back to centered; the value goes into the window's
		// attribute object, which the setLayout call below pushes along with the size.
		params.gravity = gravity==0?Gravity.CENTER:gravity;
		// Default width: screen width minus 45dp on each side
		getWindow().setLayout(width==0?getWindowWidth((Activity) context)-dp2px(45)*2:width,
					height==0?WindowManager.LayoutParams.WRAP_CONTENT:height);
		this.setCanceledOnTouchOutside(false);
		// Back press can still cancel the dialog, and cancelling this way notifies neither
		// listener method.
		this.setCancelable(true);
		return this;
	}

	/**
	 * Values are in pixels, and 0 for either one keeps that dimension's default.
	 */
	public void setDialogSize(int width,int height){
		this.width = width;
		this.height = height;
	}
	
	public String getBottomText() {
		return bottomText;
	}
	
	public int getButtonAsureTextColor() {
		return buttonAsureTextColor;
	}
	public int getButtonCancelTextColor() {
		return buttonCancelTextColor;
	}
	public int getButtonTextSize() {
		return buttonTextSize;
	}
	public String getMiddleText() {
		return middleText;
	}
	public String getText() {
		return text;
	}
	public int getTextColor() {
		return textColor;
	}
	public int getTextSize() {
		return textSize;
	}
	public String getTitle() {
		return title;
	}
	public int getTitleTextColor() {
		return titleTextColor;
	}
	public int getTitleTextSize() {
		return titleTextSize;
	}
	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
	}
	public void setButtonAsureTextColor(int buttonAsureTextColor) {
		this.buttonAsureTextColor = buttonAsureTextColor;
	}
	public void setButtonCancelTextColor(int buttonCancelTextColor) {
		this.buttonCancelTextColor = buttonCancelTextColor;
	}
	public void setButtonTextSize(int buttonTextSize) {
		this.buttonTextSize = buttonTextSize;
	}
	
	/**
	 * 0 leaves the dialog centered when it is built.
	 */
	public void setGravity(int gravity){
		this.gravity = gravity;
	}
	public void setMiddleText(String middleText) {
		this.middleText = middleText;
	}
	
	public void setOnButtonClickListener(OnButtonClickListener listener){
		this.listener = listener;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitleTextColor(int titleTextColor) {
		this.titleTextColor = titleTextColor;
	}
	public void setTitleTextSize(int titleTextSize) {
		this.titleTextSize = titleTextSize;
	}
	
	/**
	 * Fluent wrapper that creates the dialog up front and forwards each setting to it. Every
	 * setter returns the builder so calls can be chained before create.
	 */
	public static class DialogBuilder {
			/**
			 * Public, so callers can reach the dialog before create, though it has no window
			 * layout until create runs.
			 */
			public IosTipsDialog dialog;
			
		public DialogBuilder(Context context){
			dialog = new IosTipsDialog(context);
		}
		
		public DialogBuilder addListener(OnButtonClickListener listener){
			dialog.setOnButtonClickListener(listener);
			return this;
		}
		
		public IosTipsDialog create(){
			// Builds the layout, shows the dialog and returns it, so calling create again inflates
			// and shows once more.
			return dialog.createDialog();
		}
		
		public DialogBuilder setBootomText(String bottomText){
			dialog.setBottomText(bottomText);
			return this;
		}
		
		public DialogBuilder setButtonAsureTextColor(int buttonAsureTextColor){
			dialog.setButtonAsureTextColor(buttonAsureTextColor);
			return this;
		}
		
		public DialogBuilder setButtonCancelTextColor(int buttonCancelTextColor){
			dialog.setButtonCancelTextColor(buttonCancelTextColor);
			return this;
		}
		
		public DialogBuilder setButtonTextSize(int buttonTextSize){
			dialog.setButtonTextSize(buttonTextSize);
			return this;
		}
		
		public DialogBuilder setDialogSize(int width,int height){
			dialog.setDialogSize(width,height);
			return this;
		}
		
		public DialogBuilder setGravity(int gravity){
			dialog.setGravity(gravity);
			return this;
		}
		
		public DialogBuilder setMiddleText(String middleText){
			dialog.setMiddleText(middleText);
			return this;
		}
		

		public DialogBuilder setText(String text){
			dialog.setText(text);
			return this;
		}
		
		
		public DialogBuilder setTextColor(int textColor){
			dialog.setTextColor(textColor);
			return this;
		}
		
		
		public DialogBuilder setTextSize(int textSize){
			dialog.setTextSize(textSize);
			return this;
		}
		
		public DialogBuilder setTitle(String title){
			dialog.setTitle(title);
			return this;
		}
		
		public DialogBuilder setTitleTextColor(int titleTextColor){
			dialog.setTitleTextColor(titleTextColor);
			return this;
		}
		
		public DialogBuilder setTitleTextSize(int titleTextSize){
			dialog.setTitleTextSize(titleTextSize);
			return this;
		}
		
	}
	
	/**
	 * Callbacks for the two buttons; each fires just before the dialog dismisses itself.
	 */
	public interface OnButtonClickListener{
		void onPauseClick();
		void onContinueClick();
	}
	/**
	 * Holds the content inflated by createDialog, whose buttons are looked up from it.
	 */
	private View view;
	/**
	 * May be null, in which case the buttons only dismiss the dialog.
	 */
	private OnButtonClickListener listener;

	
}
