/*
 * Shows a centred dialog after a music download fails and offers to retry or give up. It reads the
 * same three arguments as the download dialog. Retry passes them to a new download dialog, shown
 * through the host's support fragment manager, and closes this one; give up only closes it. Window
 * styling and key handling match those of the download dialog.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;

/**
 * 下载音乐失败的弹窗
 */
public class DownLoadMusicFailedDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private Context mContext;
    private Button retryBtn, cancleBtn;
    /**
     * Created on the first retry tap and then kept in the field.
     */
    private DownLoadMusicDialogFragment downLoadMusicDialogFragment;
    private String musicName = "";
    private String musicurl, musicId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.dialog_downloadmusic_failed, container);
        setStyle();
        retryBtn = (Button) viewLayout.findViewById(R.id.dialog_downLoadMusicButtonFailed_retry);
        cancleBtn = (Button) viewLayout.findViewById(R.id.dialog_downLoadMusicButtonFailed_giveUp);

        // The arguments must be set before the view is built; with none, getArguments() returns
        // null and this throws.
        musicurl = getArguments().getString("musicurl");
        musicName = getArguments().getString("musicname");
        musicId = getArguments().getString("musicid");
        setOnClickListener();
        return viewLayout;
    }

    private void setOnClickListener() {
        //重试
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (downLoadMusicDialogFragment == null)
                    downLoadMusicDialogFragment = new DownLoadMusicDialogFragment();
                Bundle bundle = new Bundle();
                // The values come from a bundle the download dialog built the same way, so a null
                // field there already arrives here as the text "null".
                bundle.putString("musicurl", musicurl + "");
                bundle.putString("musicname", musicName + "");
                bundle.putString("musicid", musicId + "");
                downLoadMusicDialogFragment.setArguments(bundle);
                // The new dialog is shown before this one dismisses itself, and the cast needs the
                // host to be an AppCompatActivity.
                downLoadMusicDialogFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), "downLoadMusicDialogFragment");
                dismiss();
            }
        });
        //丢弃
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Giving up only closes the dialog; no listener or other dialog is told.
                dismiss();
            }
        });
    }

    private void setStyle() {
        getDialog().setCanceledOnTouchOutside(false);//点击外部不可取消
        getDialog().setOnKeyListener(this);
        Window window = getDialog().getWindow();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer math multiplies first, so a 1080-pixel screen gives a 648-pixel dialog.
        lp.width = CaptureAndEditUtil.getScreenWidth(mContext) * 3 / 5; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;//对齐方式  居中
        window.setAttributes(lp);

    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The background is cleared again only on API 19 and older, and only for
            // ProgressDialog or DatePickerDialog instances.
            if (Build.VERSION.SDK_INT <= 19) {
                if (dialog instanceof ProgressDialog || dialog instanceof DatePickerDialog) {
                    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
                }
            }
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0f;//去掉半透明背景
            window.setAttributes(params);

        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //如果return true，屏蔽掉监听
        return false;
    }

}
