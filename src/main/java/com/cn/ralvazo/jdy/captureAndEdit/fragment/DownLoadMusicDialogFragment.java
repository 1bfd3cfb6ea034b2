/*
 * Shows a small centred dialog that downloads one music file and reports the outcome. onCreateView
 * reads the URL, name and id from the arguments, styles the window and starts the download. The
 * download manager's callbacks post messages to a handler, which then either updates the round
 * progress bar, hands a MusicInfo to the listener on success, or opens the failure dialog.
 * Dismissing the dialog clears the handler's reference, so later callbacks do nothing. The
 * fragment needs an AppCompatActivity host and must get its arguments before it is shown.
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
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;
import android.widget.Toast;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadInfo;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 下载音乐的弹窗
 */
public class DownLoadMusicDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {
    private Context mContext;
    private RoundProgress roundProgress;
    private Button cancleBtn;
    private TextView tvMusicName;
    private String musicName = "";
    private String musicurl;
    private String musicid;
    private DownloadManager mDownloadManager;
    private static final int MESSAGE_DOWNMUSIC_SUCCESS = 100;
    private static final int MESSAGE_DOWNMUSIC_LOADING = 101;//下载中
    private static final int MESSAGE_DOWNMUSIC_FAILED = 102;//下载失败
    /**
     * Built when the fragment is constructed; a Handler made without a looper argument uses the
     * constructing thread's looper, so every callback is handled on that thread, whichever thread
     * the download manager reports from.
     */
    private final DownLoadHandler downLoadHandler = new DownLoadHandler(this);
    private DownLoadMusicFailedDialogFragment downLoadMusicFailedDialogFragment;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewLayout = inflater.inflate(R.layout.dialog_layout, container);
        setStyle();

        cancleBtn = (Button) viewLayout.findViewById(R.id.downMusic_dialog_ButtonGiveUp);
        roundProgress = (RoundProgress) viewLayout.findViewById(R.id.downMusic_dialog_roundProgress);
        tvMusicName = (TextView) viewLayout.findViewById(R.id.downMusic_dialog_text);
        tvMusicName.setSelected(true);
        // Arguments must be set before the view is built; with none, getArguments() returns null
        // and this line throws.
        musicurl = getArguments().getString("musicurl");
        musicName = getArguments().getString("musicname");
        musicid = getArguments().getString("musicid");
        // The resource string is a format pattern that receives the music name.
        tvMusicName.setText(String.format(getResources().getString(R.string.dialog_downLoadMusic_txt_musicName), musicName));
        downLoadMusic();

        setOnClickListener();
        return viewLayout;
    }

    private void setOnClickListener() {
        //丢弃
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the transfer before closing. The cancelled transfer still reports a failure,
                // which onDismiss makes the handler drop.
                mDownloadManager.cancle();
                dismiss();
            }
        });
    }

    private void setStyle() {
        getDialog().setCanceledOnTouchOutside(false);//点击外部不可取消
        getDialog().setOnKeyListener(this);
        Window window = getDialog().getWindow();
        // Window features must be requested before the dialog gets its content view, which
        // DialogFragment sets after onCreateView returns, so this runs from here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Integer math multiplies first, so a 1080-pixel screen gives 1080 * 3 / 5 = 648 pixels.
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
            // setStyle already cleared the background for every dialog; this clears it again only
            // on API 19 and older, and only for ProgressDialog or DatePickerDialog instances.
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

    //下载音乐
    private void downLoadMusic() {
        if (mDownloadManager == null)
            mDownloadManager = new DownloadManager(mContext);
        // The value 1 is passed here and again as the resource type below, and that resource type
        // comes back as resType in every callback.
        String downloadFullName = PathUtil.getDownloadFullName(1, musicid);
        // A one-item queue, because this dialog tracks a single file.
        ArrayList<DownloadInfo> mDownloadQueue = new ArrayList<>();
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(musicurl);
        downloadInfo.setDestPath(downloadFullName);
        downloadInfo.setResType(1);
        mDownloadQueue.add(downloadInfo);
        // The listener is set before the download starts: without a network, the failure is
        // reported at once.
        mDownloadManager.setDownloadListener(new DownloadManager.OnDownloadListener() {
            @Override
            public void downloaded(int resType, String destPath) {
                Message message = Message.obtain();
                message.what = MESSAGE_DOWNMUSIC_SUCCESS;
                message.arg1 = resType;
                message.obj = destPath;
                // 延迟2秒后再处理下载完成
                downLoadHandler.sendMessageDelayed(message, 2000);
            }

            @Override
            public void downloadPosition(int resType, String url, int pos) {
                // arg1 carries resType and arg2 the position; the handler reads only arg2 for the
                // progress bar.
                downLoadHandler.obtainMessage(MESSAGE_DOWNMUSIC_LOADING, resType, pos, url).sendToTarget();
            }

            @Override
            public void downloadFailed(int resType, String url, Exception e) {
                // The message carries this dialog's own URL rather than the callback's url, though
                // the handler ignores the object since downLoadFailed reads the fields.
                downLoadHandler.obtainMessage(MESSAGE_DOWNMUSIC_FAILED, musicurl).sendToTarget();
            }

            @Override
            public void netDisabled() {
                // A disabled network is treated exactly like a failed download.
                downLoadHandler.obtainMessage(MESSAGE_DOWNMUSIC_FAILED, musicurl).sendToTarget();
            }
        });
        mDownloadManager.downloadFiles(mDownloadQueue);
    }

    /**
     * The weak reference is only checked for null; the methods then called are those of the
     * enclosing fragment.
     */
    class DownLoadHandler extends Handler {
        WeakReference<DownLoadMusicDialogFragment> mWeakReference;

        DownLoadHandler(DownLoadMusicDialogFragment dialogFragment) {
            mWeakReference = new WeakReference<>(dialogFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            DownLoadMusicDialogFragment downLoadMusicDialogFragment = mWeakReference.get();
            // Messages that arrive after the dialog was dismissed, or the fragment collected, are
            // dropped.
            if (downLoadMusicDialogFragment != null) {
                switch (msg.what) {
                    case MESSAGE_DOWNMUSIC_SUCCESS:
                        downLoadSuccess((String) msg.obj);
                        break;
                    case MESSAGE_DOWNMUSIC_LOADING:
                        showDownProgress(msg.arg2);
                        break;
                    case MESSAGE_DOWNMUSIC_FAILED:
                        downLoadFailed();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    //下载成功
    private void downLoadSuccess(String path) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.setDownloadType(2);
        // The downloaded file's path is stored both as the music URL and as the file path.
        musicInfo.setM_musicUrl(path);
        musicInfo.setM_filePath(path);
        musicInfo.setM_title(musicName);
        NvsAVFileInfo m_avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
        if (m_avFileInfo != null) {
            // The SDK duration is divided by 1000, so 180,000,000 becomes 180,000, and the trim
            // end is set to that full length; when the file info is null, neither is set here.
            long duration = m_avFileInfo.getDuration() / 1000;
            musicInfo.setM_duration(duration);
            musicInfo.setTrimOut(duration);
        }
        // A listener is optional; without one the result is only toasted and the dialog closes.
        if (onDownLoadListener != null)
            onDownLoadListener.success(musicInfo);
        Toast.makeText(mContext, "下载完成", Toast.LENGTH_SHORT).show();
        // The result may come while the screen is in the background, after its state was saved.
        dismissAllowingStateLoss();
    }

    //下载失败
    private void downLoadFailed() {
        Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
        // Created on the first failure and kept in the field; each call gives it fresh arguments.
        if (downLoadMusicFailedDialogFragment == null)
            downLoadMusicFailedDialogFragment = new DownLoadMusicFailedDialogFragment();
        Bundle bundle = new Bundle();
        // Concatenating with an empty string stores a null field as the text "null" rather than as
        // null.
        bundle.putString("musicurl", musicurl + "");
        bundle.putString("musicname", musicName + "");
        bundle.putString("musicid", musicid + "");
        downLoadMusicFailedDialogFragment.setArguments(bundle);
        // Shown as show() does, but also after the screen's state was saved; it then appears when
        // the screen comes back.
        ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction()
                .add(downLoadMusicFailedDialogFragment, "downLoadMusicFailedDialogFragment").commitAllowingStateLoss();
        dismissAllowingStateLoss();
    }

    //更新进度条
    private void showDownProgress(int pos) {
        // pos goes straight to RoundProgress; its range is whatever the download manager reports.
        roundProgress.setProgress(pos);
    }

    public void setOnDownLoadListener(OnDownLoadListener onDownLoadListener) {
        this.onDownLoadListener = onDownLoadListener;
    }

    /**
     * Read only when the success message is handled, so setting it at any time before then takes
     * effect.
     */
    OnDownLoadListener onDownLoadListener;

    public interface OnDownLoadListener {

        void success(MusicInfo musicInfo);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissed dialog takes no more results of its download.
        downLoadHandler.mWeakReference.clear();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        //如果return true，屏蔽掉监听
        return false;
    }
}
