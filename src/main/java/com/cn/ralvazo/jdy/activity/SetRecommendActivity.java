/*
 * Shows the personalised-recommendation setting as a static HTML page with an on/off switch, and
 * keeps the switch in step with the server through SetRecommendPresenter. On start it configures
 * the WebView, installs the listeners, loads the page and asks the presenter for the current state
 * with the query URL. Turning the switch off first puts it back on and asks for confirmation in a
 * dialog. Turning it on sends the change request straight away. The presenter reports back through
 * updateRecommendSuccess or updateRecommendError, tagged with the URL it used, and the switch is
 * set or rolled back from that.
 */
package com.cn.ralvazo.jdy.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.SetRecommendView;
import com.cn.ralvazo.jdy.constant.WebConstants;
import com.cn.ralvazo.jdy.utils.IosDialog;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.presenter.SetRecommendPresenter;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import androidx.core.content.ContextCompat;

public class SetRecommendActivity extends BaseMvpActivity<SetRecommendPresenter> implements SetRecommendView {

    private TitleBar titleBar;
    private Switch mSwitch;
    private WebView mWebView;
    private IosDialog mDialog;
    private ProgressBar mWebProgress;
    /**
     * Last checked value reported to the switch listener, including changes made in code, because
     * it is assigned before the pressed check; updateRecommendError rolls the switch back to its
     * opposite.
     */
    private boolean mCurrentState;

    /**
     * The status-bar colour and text tone are set here, before the layout id is returned, so they
     * apply from the first frame.
     */
    @Override
    public int bindLayout() {
        // 状态栏设为白色
        StatusBarUtils.setColor(this, Color.WHITE);
        // 设置状态栏为浅色，结合白色状态栏为白底黑字
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_set_recommend;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Settings and clients are installed before loadUrl so the first page load already uses
        // them; mWebView must already have been assigned by initView.
        initWebView();
        initListener();
        //webview加载静态html
        mWebView.loadUrl(WebConstants.HTML_RECOMMEND_CONTENT);
        if (null != mPresenter) {
            // The query URL doubles as the function key passed back to the view callbacks, so its
            // result only sets the switch and never raises the update event.
            mPresenter.updateUserSuggest(this,
                    "https://api.video-app.example/mi/jdy_app/api/user/v1/AppUserAction!getSuggestEnable.do");
        }
    }

    /**
     * 初始化
     */
    @Override
    public void initView() {
        titleBar = findViewById(R.id.set_recommend_titlebar);
        titleBar.setTextCenter(R.string.set_recommend);
        // Only the back image does anything: it finishes this activity through AppManager. The
        // other two callbacks are left empty on purpose.
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                // 销毁界面
                AppManager.getInstance().finishActivity(SetRecommendActivity.this);
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
        mWebProgress = findViewById(R.id.recommend_progress);
        mSwitch = findViewById(R.id.set_recommend_switch);
        mWebView = findViewById(R.id.set_recommend_web);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        // newProgress runs from 0 to 100 and is copied straight into the progress bar.
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mWebProgress.setProgress(newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mWebProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mWebProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                //不在网络情况下报错
                if(error.getErrorCode() == WebViewClient.ERROR_HOST_LOOKUP){
                    mWebView.setVisibility(View.INVISIBLE);
                    mWebProgress.setVisibility(View.INVISIBLE);
                }
            }

            // Cancelling the handler stops loading the resource whose certificate failed, so the
            // bar is hidden by hand because onPageFinished may not come.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时停止加载
                handler.cancel();
                mWebProgress.setVisibility(View.INVISIBLE);
            }
        });
        // Programmatic setChecked calls also land here, but the isPressed check keeps them from
        // starting a request or a dialog.
        mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            this.mCurrentState = isChecked;
            if (!buttonView.isPressed()) return;
            // An off tap is undone at once so the switch stays on until the server confirms. Only
            // the dialog's confirm button sends the change request.
            if(!isChecked){
                mSwitch.setChecked(true);
                showDialog();
            } else {
                //已同意弹出框，之后直接设置状态
                if (mPresenter != null) {
                    // The same change URL is used for both directions; the server's reply decides
                    // the final state, which updateRecommendSuccess applies.
                    mPresenter.updateUserSuggest(this,
                            "https://api.video-app.example/mi/jdy_app/api/user/v1/AppUserAction!changeSuggestEnable.do");
                }
            }
        });
    }

    /**
     * 初始化webview
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // 设置此属性，可任意比例缩放。大视图模式
        webSettings.setUseWideViewPort(true);
        // 和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);
        // 使用localStorage则必须打开
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Text zoom is a percentage, so 250 draws the page text at two and a half times its normal
        // size.
        webSettings.setTextZoom(250);
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * 显示弹窗
     */
    private void showDialog() {
        // The first call builds the dialog through the builder. Later calls reuse the stored
        // instance when it is not already on screen.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
            return;
        }
        mDialog = new IosDialog.DialogBuilder(this)
                .setTitle("关闭个性化内容推荐")
                .setText("关闭个性化内容的推荐后，我们将基于内容热度等向你展示内容，而不是根据你的偏好特征进行内容推荐，你可能会有看到你不感兴趣甚至不喜欢的内容")
                .setCancelText("确认关闭")
                .setAsureText("保持现状")
                .setTitleTextSize(16)
                .setTextSize(14)
                .setButtonCancelTextColor(ContextCompat.getColor(this, R.color.color_B1B1B1))
                .setButtonAsureTextColor(ContextCompat.getColor(this, R.color.color_55C4F9))
                .setDialogSize(Util.dip2px(this, 300.0F), Util.dip2px(this, 300.0F))
                .addListener(new IosDialog.OnButtonClickListener() {
                    @Override
                    public void onCancelClick() {
                        // The cancel-side button is labelled as confirming the close, so this is
                        // the path that actually sends the switch-off request.
                        if (mPresenter != null) {
                            mPresenter.updateUserSuggest(SetRecommendActivity.this,
                                    "https://api.video-app.example/mi/jdy_app/api/user/v1/AppUserAction!changeSuggestEnable.do");
                        }
                    }
                    @Override
                    public void onAsureClick() {
                        //保持现状
                    }
                })
                .create();
    }

    @Override
    public void updateRecommendError(String functionKey, String msg) {
        // The rollback applies only to the change request. Example: the user turns the switch on,
        // so mCurrentState becomes true; the request fails and the switch is set to false. A
        // failed query leaves the switch alone. In both cases the message is shown as a toast.
        if (!TextUtils.isEmpty(functionKey) && TextUtils.equals(functionKey,
                "https://api.video-app.example/mi/jdy_app/api/user/v1/AppUserAction!changeSuggestEnable.do")) {
            mSwitch.setChecked(!mCurrentState);
        }
        ToastUtils.showShort(msg);
    }

    @Override
    public void updateRecommendSuccess(String functionKey, boolean state) {
        // The state the server returns always wins over what the switch currently shows.
        mSwitch.setChecked(state);
        if (!TextUtils.isEmpty(functionKey) && TextUtils.equals(functionKey,
                "https://api.video-app.example/mi/jdy_app/api/user/v1/AppUserAction!changeSuggestEnable.do")) {
            // The "update_recommend_data" MsgEvent is posted only after a successful change, not
            // after the initial query.
            org.greenrobot.eventbus.EventBus.getDefault().post(new MsgEvent("update_recommend_data", ""));
        }
    }
}
