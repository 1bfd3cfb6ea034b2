/*
 * Shows a modal tip dialog with two tappable regions, one to pause and one to continue, and
 * reports the choice through a callback. Callers set options on the dialog or through the nested
 * builder, then call createDialog or the builder's create. That call inflates the layout, wires
 * both regions, shows the window and sizes it. Gravity and size count only if set before that
 * call, because they are read once there; the listener is read at tap time. Tapping a region fires
 * its callback and then dismisses the dialog, while the back key dismisses it without any
 * callback.
 */
package com.cn.ralvazo.jdy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;

public class IosTipsDialog extends Dialog {


    /**
     * Used to inflate the layout and to read the density in dp2px. When no width is set, it is
     * also cast to Activity to read the screen width.
     */
    private Context context;
    private String title;//标题
    private String text;
    private int titleTextSize;//标题字体大小
    private int titleTextColor;//标题字体颜色
    private int textSize;
    private int textColor;
    private int buttonTextSize;
    private OnButtonClickListener listener;
    private View view;
    /**
     * Zero means use the default: screen width minus 45dp on each side, and wrap-content height.
     */
    private int width = 0, height = 0;
    /**
     * Zero, the field's default, is turned into Gravity.CENTER in createDialog.
     */
    private int gravity;
    private int buttonCancelTextColor;
    private int buttonAsureTextColor;
    private String middleText;//中间文字
    private String bottomText;//底部文字
    private RelativeLayout pausePlay;
    private RelativeLayout continuePlay;


    public IosTipsDialog(Context context) {
        // Uses the CustomDialog style resource; the second constructor accepts any theme.
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    public IosTipsDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * Each call inflates a fresh layout, registers new click handlers, and shows the dialog before
     * returning it.
     */
    public IosTipsDialog createDialog() {
        view = LayoutInflater.from(context).inflate(R.layout.tips_dialog, null);

        pausePlay = (RelativeLayout)view.findViewById(R.id.pause_play );
        continuePlay = (RelativeLayout) view.findViewById(R.id.continue_play );
        pausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing listener is allowed; the tap then only closes the dialog.
                if (listener != null) {
                    listener.onPauseClick();
                }
                dismiss();
            }
        });
        continuePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onContinueClick();
                }
                dismiss();
            }
        });

        // Showing comes first, so the content view, gravity and size below are set on a dialog
        // that is already on screen, and callers get it back visible.
        show();
        setContentView(view);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();

        windowParams.gravity = gravity == 0 ? Gravity.CENTER : gravity;
        // With width 0 the dialog spans the screen less 45dp on each side. On a 1080px screen at
        // density 3, dp2px(45) is 135, so the width is 1080 - 270 = 810px. The cast requires the
        // context to be an Activity, otherwise a ClassCastException follows; an explicit width
        // skips the cast.
        getWindow().setLayout(width ==0 ? getWindowWidth((Activity)context) - dp2px(45) * 2 : width, height==0 ? ViewGroup.LayoutParams.WRAP_CONTENT:height);
        // Outside touches are ignored, but setCancelable(true) lets the back key close the dialog
        // without calling either listener method.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        return this;
    }

    public void setBottomText(String bottomText){
        this.bottomText = bottomText;
    }

    public String getBottomText(){
        return bottomText;
    }

    public void setButtonAsureTextColor(int buttonAsureTextColor){
        this.buttonAsureTextColor = buttonAsureTextColor;
    }

    public int getButtonAsureTextColor(){
        return buttonAsureTextColor;
    }

    public void setButtonCancelTextColor(int buttonCancelTextColor){
        this.buttonCancelTextColor = buttonCancelTextColor;
    }

    public int getButtonCancelTextColor(){
        return buttonCancelTextColor;
    }

    public void setButtonTextSize(int buttonTextSize){
        this.buttonTextSize = buttonTextSize;
    }

    public int getButtonTextSize(){
        return buttonTextSize;
    }

    public void setMiddleText(String middleText){
        this.middleText = middleText;
    }

    public String getMiddleText(){
        return middleText;
    }

    public void setGravity(int gravity){
        this.gravity = gravity;
    }

    public void setTitleTextSize(int titleTextSize){
        this.titleTextSize = titleTextSize;
    }

    public int getTitleTextSize(){
        return titleTextSize;
    }

    public void setTitleTextColor(int titleTextColor){
        this.titleTextColor = titleTextColor;
    }

    public int getTitleTextColor(){
        return titleTextColor;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getTitle(){
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText(){
        return text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor(){
        return textColor;
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    public int getTextSize(){
        return textSize;
    }

    public void setView(View view){
        this.view = view;
    }

    /**
     * Values are pixels; passing 0 for either one keeps the default for that dimension.
     */
    public void setDialogSize(int width,int height){
        this.width = width;
        this.height = height;
    }

    /**
     * Returns the default display's width in pixels, not the dialog's width.
     */
    private int getWindowWidth(Activity activity){
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();  // 宽度
        return width;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each setter forwards to the wrapped dialog and returns the builder for chaining. The dialog
     * is built with the CustomDialog theme as soon as the builder is constructed.
     */
    public static class DialogBuilder {
        IosTipsDialog dialog;

        public DialogBuilder(Context context) {
            dialog = new IosTipsDialog(context);
        }

        public DialogBuilder setGravity(int gravity){
            dialog.setGravity(gravity);
            return this;
        }


        public DialogBuilder setBootomText(String text) {
            dialog.setBottomText(text);
            return this;
        }

        public DialogBuilder setButtonAsureTextColor(int color) {
            dialog.setButtonAsureTextColor(color);
            return this;
        }

        public DialogBuilder setButtonCancelTextColor(int color) {
            dialog.setButtonCancelTextColor(color);
            return this;
        }

        public DialogBuilder setButtonTextSize(int textSize) {
            dialog.setButtonTextSize(textSize);
            return this;
        }

        public DialogBuilder setMiddleText(String text) {
            dialog.setMiddleText(text);
            return this;
        }

        public DialogBuilder setDialogSize(int width,int height){
            dialog.setDialogSize(width, height);
            return this;
        }

        public DialogBuilder setTitleTextSize(int textSize) {
            dialog.setTitleTextSize(textSize);
            return this;
        }

        public IosTipsDialog.DialogBuilder setTitleTextColor(int color) {
            dialog.setTitleTextColor(color);
            return this;
        }

        public IosTipsDialog.DialogBuilder setTitle(String title) {
            dialog.setTitle(title);
            return this;
        }

        public DialogBuilder setText(String text) {
            dialog.setText(text);
            return this;
        }

        public DialogBuilder setTextColor(int color) {
            dialog.setTextColor(color);
            return this;
        }

        public DialogBuilder setTextSize(int textSize) {
            dialog.setTextSize(textSize);
            return this;
        }

        public DialogBuilder addListener(OnButtonClickListener listener) {
            dialog.setOnButtonClickListener(listener);
            return this;
        }

        /**
         * Builds the dialog through createDialog, which also shows it.
         */
        public IosTipsDialog create() {
            return dialog.createDialog();
        }
    }

    /**
     * onPauseClick fires for the pause_play region and onContinueClick for continue_play, each
     * just before the dialog dismisses.
     */
    public interface OnButtonClickListener {
        void onPauseClick();

        void onContinueClick();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 45dp at density 2.75 gives
     * 123.75 + 0.5 = 124.25, which is stored as 124.
     */
    private int dp2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
