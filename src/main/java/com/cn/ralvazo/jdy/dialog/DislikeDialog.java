/*
 * Shows a confirmation dialog for marking a video as disliked. The close button only dismisses it.
 * The confirm button posts the video id asynchronously to the dislike endpoint. On a success code,
 * it dismisses the dialog, notifies the listener and shows a toast. Callers must call setVideoId
 * and setOnConfrimListener before the user confirms, or confirming just closes the dialog with no
 * request. initListener attaches to the views that initView looked up, so initView has to run
 * first.
 */
package com.cn.ralvazo.jdy.dialog;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseDialog;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 类描述：不喜欢弹框
 */

public class DislikeDialog extends BaseDialog implements View.OnClickListener {

    private ImageView mDislikeClose;//关闭按钮
    private Button mConfrim;//确定
    private onConfrimListener mConfrimListener;

    private String mVideoId;

    public DislikeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.dialog_dislike;
    }

    @Override
    protected void initView() {
        // Touching outside does not close the dialog, so it only closes through the close button
        // or the confirm flow.
        setCanceledOnTouchOutside(false);

        mDislikeClose = findViewById(R.id.dislike_close);
        mConfrim = findViewById(R.id.dislike_confirm);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        mDislikeClose.setOnClickListener(this);
        mConfrim.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dislike_close:
                dismiss();
                break;
            case R.id.dislike_confirm:
                // With no id or no listener, no request is sent. For example, if setVideoId was
                // never called, mVideoId is null, isEmpty is true and the dialog simply closes.
                if (TextUtils.isEmpty(mVideoId) || mConfrimListener == null) {
                    dismiss();
                    return;
                }
                //请求点击不喜欢
                ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                Log.i("RequestUtils", "---videoid:" + mVideoId);
                params.add(new OkHttpClientManager.Param("videoId", mVideoId));
                // The post is asynchronous, so the dialog stays open until one of the callbacks
                // below runs.
                RequestUtils.getInstance().postAsyn("https://api.video-service.example/mi/jdy_app/api/video/v1/AppVideoAction!dislikeVideo.do", new RequestUtils.DataResultCallback<AddCommonResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.i("RequestUtils", "---Exception:" + e.getMessage());
                        // A parse failure shows its own message, and any other exception shows the
                        // generic network error string.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToastCenter(getContext(), e.getMessage());
                        } else {
                            ToastUtil.showToastCenter(getContext(), getContext().getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(AddCommonResult addCollectionResult) {
                        // Any code other than the success constant shows the server's message
                        // taken from getResult().getMsg(), and the dialog stays open.
                        if (addCollectionResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            ToastUtil.showToastCenter(getContext(), addCollectionResult.getResult().getMsg());
                        } else {
                            // The listener is checked again because setOnConfrimListener may have
                            // cleared it while the request was in flight. The dialog is dismissed
                            // before the listener runs.
                            if (mConfrimListener != null) {
                                dismiss();
                                mConfrimListener.onConfrim();
                                ToastUtil.showToastCenter(getContext(), getContext().getString(R.string.dislike_confrim));
                            }
                        }
                    }
                }, params);
                break;
        }
    }

    /**
     * Must be called before the confirm tap, since onClick reads the id only at that moment.
     */
    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    /**
     * 确定监听
     */
    public interface onConfrimListener {
        void onConfrim();
    }

    public void setOnConfrimListener(onConfrimListener listener) {
        this.mConfrimListener = listener;
    }
}
