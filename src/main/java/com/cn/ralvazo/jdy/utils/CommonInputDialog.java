/*
 * The comment box of the video page: a see-through full-screen dialog around a CommonInputLayout,
 * with the keyboard up. Confirm, complete or the keyboard's send key hand the text to onCommon and
 * close the box; a tap beside it or cancel closes it and hands the unsent text to
 * onRecordCommentContent, so that the page can offer it again next time (setCommentContent).
 */
package com.cn.ralvazo.jdy.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;

public class CommonInputDialog {
    private final Dialog mDialog;
    private final CommonInputLayout mInputLayout;
    private onCommonListener mListener;
    private boolean mSent;

    public interface onCommonListener {
        void onCommon(String content);

        void onRecordCommentContent(String content);
    }

    private CommonInputDialog(Activity activity) {
        mDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        mInputLayout = new CommonInputLayout(activity, null);
        mDialog.setContentView(mInputLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mInputLayout.setEditCaptionListener(new CommonInputLayout.OnEditCaptionListener() {
            @Override
            public void setCaption(String caption) {
                send(caption);
            }

            @Override
            public void quitEditCaption() {
                mDialog.dismiss();
            }

            @Override
            public void dialogCancel() {
                mDialog.dismiss();
            }

            @Override
            public void dialogComplete() {
                send(mInputLayout.getEditTextContent());
            }
        });
        mInputLayout.setOnSendListener(this::send);
        mDialog.setOnDismissListener(dialog -> {
            mInputLayout.showInput(false);
            if (!mSent && mListener != null) {
                mListener.onRecordCommentContent(mInputLayout.getEditTextContent());
            }
        });
    }

    public static CommonInputDialog newInstance(Activity activity) {
        return new CommonInputDialog(activity);
    }

    private void send(String content) {
        mSent = true;
        mDialog.dismiss();
        if (mListener != null) {
            mListener.onCommon(content == null ? "" : content);
        }
    }

    public void setCommonListener(onCommonListener listener) {
        mListener = listener;
    }

    /**
     * Puts an unsent draft back into the box.
     */
    public void setCommentContent(String content) {
        mInputLayout.setEditText(content);
    }

    public void showDialog() {
        mSent = false;
        mDialog.show();
        mInputLayout.showInput(true);
    }
}
