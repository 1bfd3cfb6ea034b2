/*
 * Confirmation dialogs of the capture and edit screens. Each answers through OnDialogButtonClick:
 * the confirm button calls onPositiveButtonClick, the cancel button onNegativeButtonClick.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

public class DialogUtils {

    /**
     * Dialog with message, a cancel button labelled cancelText and a confirm button labelled
     * confirmText. An empty cancelText leaves only the confirm button.
     */
    public static AlertDialog getTipsDialog(Context context, String message, String cancelText, String confirmText,
                                            final OnDialogButtonClick listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onPositiveButtonClick();
                        }
                    }
                });
        if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onNegativeButtonClick();
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * Asks whether to leave the edit screen and drop the edits.
     */
    public static AlertDialog getEditDialog(Context context, OnDialogButtonClick listener) {
        return getTipsDialog(context, "确定放弃当前编辑吗？", "取消", "确定", listener);
    }

    public interface OnDialogButtonClick {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }
}
