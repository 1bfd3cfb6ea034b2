/*
 * Shows a dialog that cannot be cancelled and loads mWebUrl in a WebView. A JavaScript bridge
 * named "android" lets the page open the user agreement or privacy policy in WebViewActivity.
 * Agree calls onAgree, then dismisses and destroys the WebView. Refuse dismisses and destroys
 * first, then calls onRefuse. setWebUrl must be called before the dialog is first shown, because
 * onCreate reads the URL only once.
 */
package com.cn.ralvazo.jdy.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.libbase.manager.AppManager;
import com.mob.tools.utils.Strings;

/**
 * A dialog that cannot be cancelled and shows the policy page in a WebView. Only the agree and the
 * refuse button close it.
 */
public class PrivacyPolicyDialog extends Dialog {
    private static final String TAG = "PrivacyPolicyDialog";
    /**
     * The key the page passes to jump() to open the user agreement page.
     */
    private static final String javaScriptUserAgreement = "userAgreement";
    private TextView mAgreeButton, mRefuseButton;
    /**
     * The key the page passes to jump() to open the privacy policy page.
     */
    private static final String javaScriptPrivacyPolicy = "privacyPolicy";
    /**
     * Read once in initData when the dialog is created, so changing it afterwards has no effect.
     */
    private String mWebUrl = "";
    private WebView mWebView;

    private AppManager mAppManager;

    private OnAgreeListener mOnAgreeListener;

    public void setWebUrl(String webUrl) {
        this.mWebUrl = webUrl;
    }

    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        mAppManager = AppManager.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_dialog_layout);
        // Both the back key and outside touches are ignored, so only the two buttons can close the
        // dialog.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);

        // The order matters: initData and initViewsListener both use the views that initViews
        // finds.
        initViews();
        initData();
        initViewsListener();
    }

    private void initViews() {
        mWebView = findViewById(R.id.webView);
        mAgreeButton = findViewById(R.id.agreeButton);
        mRefuseButton = findViewById(R.id.refuseButton);
    }

    @SuppressLint("AddJavascriptInterface")
    private void initData() {

        if (mWebView.canGoBack()) {

        }
        mWebView.loadUrl(mWebUrl);//参数为要加载的URL地址
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Page text is rendered at 75 percent of its normal size.
        settings.setTextZoom(75);
        mWebView.setWebViewClient(new WebViewClient() {
            // 重写父类方法，让新打开的网页在当前的webview中显示
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                // Every link is loaded into this same WebView. Returning true tells the WebView
                // the app has handled the navigation.
                webView.loadUrl(str);
                return true;// 返回值是true 的时候控制网页在WebView中去打开，如果为false调用系统浏览器或第三方浏览器
            }
        });

        // The page reaches this object as window.android, so calling android.jump("privacyPolicy")
        // opens the policy page. Methods marked @JavascriptInterface run on a WebView background
        // thread, not the UI thread.
        mWebView.addJavascriptInterface(new OnPolicyCallBack() {
            @JavascriptInterface
            @Override
            public void jump(String keys) {
                if (TextUtils.isEmpty(keys))
                    return;

                // Repeated calls in quick succession are dropped, so one tap on the page opens
                // only one activity.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }


                Bundle bundle = new Bundle();
                // A key that matches neither constant does nothing. Each branch fills the bundle
                // with the page URL, the origin tag and the title, then starts WebViewActivity.
                if (TextUtils.equals(keys, javaScriptUserAgreement)) {

                    Log.e(TAG, "javaScriptUserAgreement----:" + keys);
                    bundle.putString("webUrl", "http://www.video-service.example/userAgreement.html");
                    bundle.putString("fromActivity", "Setting_Activity");
                    bundle.putString("webTitle", Strings.getString(R.string.user_agreement));
                    mAppManager.jumpActivity(PrivacyPolicyDialog.this.getContext(), WebViewActivity.class, bundle);
                }
                if (TextUtils.equals(keys, javaScriptPrivacyPolicy)) {
                    Log.e(TAG, "javaScriptPrivacyPolicy----:" + keys);
                    bundle.putString("webUrl", "http://www.video-service.example/privacyPolicy.html");
                    bundle.putString("fromActivity", "Setting_Activity");
                    bundle.putString("webTitle", Strings.getString(R.string.privacy_policy));
                    mAppManager.jumpActivity(PrivacyPolicyDialog.this.getContext(), WebViewActivity.class, bundle);
                }
            }
        }, "android");
    }

    private void initViewsListener() {
        // Refuse dismisses and destroys the WebView before notifying the listener, the reverse of
        // the agree path below.
        mRefuseButton.setOnClickListener(view -> closeWithRefuse());
        mAgreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agree notifies first, while the dialog and WebView are still alive, then
                // dismisses and destroys.
                if (mOnAgreeListener != null) {
                    mOnAgreeListener.onAgree();
                }
                dismiss();
                if (mWebView != null) {
                    mWebView.destroy();
                }
            }
        });
    }

    private void closeWithRefuse() {
        dismiss();
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mOnAgreeListener != null) {
            mOnAgreeListener.onRefuse();
        }
    }

    public void setOnAgreeListener(OnAgreeListener onAgreeListener) {
        mOnAgreeListener = onAgreeListener;
    }

    /**
     * Receives the user's choice. Exactly one of the two methods runs for each button press, and
     * only if a listener was set.
     */
    public interface OnAgreeListener {
        void onAgree();

        void onRefuse();
    }

    public interface OnPolicyCallBack {
        void jump(String key);
    }
}
