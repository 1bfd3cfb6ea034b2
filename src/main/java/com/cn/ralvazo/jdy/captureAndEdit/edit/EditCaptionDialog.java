/*
 * Hosts the caption-editing layout in a full-window, transparent dialog fragment, and keeps that
 * dialog alive between uses by hiding it rather than dismissing it. The first showDialog call adds
 * the fragment through the activity's fragment manager. Later calls show the existing dialog again
 * and, 200 ms after that, reveal the layout's confirm bar and raise the keyboard. A Back press or
 * a hidden keyboard both go to the layout's closeDialog, which passes the quit request to the
 * activity as its OnEditCaptionListener. setCurrentText must be called before the view is created,
 * because onViewCreated is the only place that reads the text.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.EditMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvSoftKeyBoardListener;

/**
 * 编辑字幕界面
 */
public class EditCaptionDialog extends DialogFragment {
    /**
     * Prefill text for the edit field. It is read only in onViewCreated, so a change made after
     * the view exists does not reach the field.
     */
    private String mCurrentText = "";
    /**
     * Set only by newInstance. onViewCreated casts it to EditCaptionLayout.OnEditCaptionListener,
     * so the activity passed in must implement that interface or the cast throws
     * ClassCastException.
     */
    public androidx.fragment.app.FragmentActivity m_activity;
    public EditCaptionLayout m_layoutCaption;

    /**
     * Acts only on the key-down of Back while the dialog is showing. It consumes that event and
     * turns it into a quit request through the layout instead of a system cancel. Key-up events
     * and all other keys return false.
     */
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN &&
                    getDialog() != null && getDialog().isShowing()) {
                m_layoutCaption.closeDialog();
                return true;
            }
            return false;
        }
    };

    /**
     * 创建实例
     */
    public static EditCaptionDialog newInstance(androidx.fragment.app.FragmentActivity activity) {
        // The activity is stored in a field, not in the fragment's arguments bundle.
        EditCaptionDialog fragment = new EditCaptionDialog();
        fragment.m_activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CaptionDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The dialog already exists when onCreateView runs, so its window can be set up here. A
        // transparent background, zero decor padding and MATCH_PARENT in both directions let the
        // inflated layout fill the whole window.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getDialog().setOnKeyListener(onKeyListener);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        View rootView = inflater.inflate(R.layout.nv_dialog_edit_caption, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        m_layoutCaption = (EditCaptionLayout) view.findViewById(R.id.caption_layout);
        // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, so the layout is
        // resized to fit above it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        m_layoutCaption.setEditCaptionListener((EditCaptionLayout.OnEditCaptionListener) m_activity);
        m_layoutCaption.setEditText(mCurrentText);
        // A hidden keyboard is treated as leaving the editor. A shown keyboard needs no action.
        NvSoftKeyBoardListener.setListener(this, new NvSoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
            }

            @Override
            public void keyBoardHide(int height) {
                if (m_layoutCaption != null) {
                    m_layoutCaption.closeDialog();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setCancelable(true);
        // A touch outside the window does not cancel the dialog.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 显示自定义弹窗
     */
    public void showDialog() {
        final Dialog dialog = getDialog();
        // A null dialog means the fragment has not been shown yet. show() adds it under the tag
        // "captionDialog", and the lifecycle callbacks then build the dialog and its view.
        if (dialog == null) {
            this.show(m_activity.getSupportFragmentManager(), "captionDialog");
        } else {
            getDialog().show();
            // This delayed step runs only on the re-show path. It makes the confirm bar visible
            // and opens the keyboard 200 ms after the hidden dialog is shown again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (m_layoutCaption != null) {
                        m_layoutCaption.hideEditText(false);
                        m_layoutCaption.showInput(true);
                    }
                }
            }, 200);
        }
    }

    /**
     * 设置当前文本
     */
    public void setCurrentText(String text) {
        mCurrentText = text;
    }

    /**
     * 关闭当前弹窗
     */
    public void closeDialog() {
        // The dialog is hidden right away, and the confirm bar is hidden 200 ms later. hide()
        // keeps the fragment and its view, so the next showDialog reuses them, including whatever
        // text the field still holds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (m_layoutCaption != null) {
                    m_layoutCaption.hideEditText(true);
                }
            }
        }, 200);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.hide();
        }
    }
}
