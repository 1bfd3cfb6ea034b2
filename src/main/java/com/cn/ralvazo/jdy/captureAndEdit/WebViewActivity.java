/*
 * Hosts one web page in a WebView opened through nativeWebView, which packs the url, title and
 * source screen into a bundle that initData reads back. initData sets up the view and loads the
 * page. It also installs a WebViewClient that sends non-web schemes to openThirdPartyApp, a
 * download listener that hands files to other apps, and a JavaScript bridge. The bridge's
 * contactApp parses a request and checks login, then openBox checks the current page, posts the
 * request and passes the reply to a page function; inApp stores officer info that
 * showShareSheetDialog later puts into shares. Back and close step through page history before
 * leaving.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Fragment.HitListDialogFragment;
import com.cn.ralvazo.jdy.Fragment.ShareBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.Logger;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class WebViewActivity extends NvBaseActivity {

    private final static String TAG = "WebViewActivity";
    /**
     * Name the bridge object is added under in initData and removed under in onDestroy, so both
     * calls must keep using this same constant.
     */
    private final static String javaScriptObjectName = "android";
    private WebView m_webView;
    /**
     * The three fields are filled from the launch bundle in initData; getString with a default
     * gives "" for missing or null keys, so later equals and startsWith calls never see null.
     */
    private String mWebFrom = "";
    private String mWebUrl = "";
    private String mWebTitle = "";
    private Button m_webClose;
    private TextView mWebTitleView;//加载网页的标题
    private ImageView mShareButton;//分享按钮

    /**
     * Opens a web page: the url, the title shown above it and, optionally, the screen it is
     * opened from (fromActivity), which initData reads back from the bundle.
     */
    public static void nativeWebView(android.app.Activity activity, String url, String title) {
        // An empty source matches neither "WelfareOfficer" nor "Startup_AdPageActivity", so the
        // page gets no share button and back never routes home.
        nativeWebView(activity, url, title, "");
    }

    /**
     * The keys written here must match those read in initData; "WelfareOfficer" as from shows the
     * share button, and "Startup_AdPageActivity" makes back open HomeActivity when it is not in
     * the foreground.
     */
    public static void nativeWebView(android.app.Activity activity, String url, String title, String from) {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        bundle.putString("webTitle", title);
        bundle.putString("fromActivity", from);
        AppManager.getInstance().jumpActivity(activity, WebViewActivity.class, bundle);
    }
    private AppManager mAppManager = AppManager.getInstance();

    /**
     * Cleared by the first non-web link that openThirdPartyApp sees, and that call opens nothing,
     * so only the second and later such links in this activity can launch an app.
     */
    private boolean mIsFirstLoad = true;
    private final static String HTTP = "http://";
    private ShareBottomSheetDialogFragment mShareBottomDialog;
    /**
     * Fetched once when the activity is built; its isExistRegisterToken decides whether contactApp
     * and the share button send the user to login first.
     */
    private CommonParam mCommonParam = CommonData.getInstance().getCommonParam();
    /**
     * Set only by the bridge's inApp; while it is null, the share dialog and the share event use
     * an empty id and name.
     */
    private WelfareOfficerInfo mWelfareOfficerInfo;

    public interface WelfareCallBack {
        void contactApp(String welfareJsonContent);
        void inApp(String welfareOfficer);
        void goSupport(String userId);              //明星榜
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nv_web_layout);
        initViews();
        initData();
        // Order matters: initData and the click listeners both use the views that initViews looks
        // up.
        initClickListener();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history; the activity is left only from the first
        // page.
        if (m_webView.canGoBack()) {
            m_webView.goBack();
            return;
        }
        //Startup_AdPageActivity广告页跳转过来如果主页面不在栈中，则需要跳转到主页
        if (!TextUtils.isEmpty(mWebFrom) && "Startup_AdPageActivity".equals(mWebFrom) && !Util.isRunForeground(this, HomeActivity.class)) {
            mAppManager.jumpActivity(this, HomeActivity.class);
        }
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m_webView != null) {
            // The bridge is removed by the same name it was added under before the view is
            // destroyed; the null check covers a layout without the webView id.
            this.m_webView.removeJavascriptInterface(javaScriptObjectName);
            this.m_webView.destroy();
        }
    }

    private void initViews() {
        m_webView = (WebView) findViewById(R.id.webView);
        m_webClose = (Button) findViewById(R.id.closeWeb);
        mShareButton = (ImageView) findViewById(R.id.shareButton);
        mWebTitleView = (TextView) findViewById(R.id.webTitle);
    }

    private boolean ifUrlCanLoad(String url) {
        return (url.startsWith(HTTP) || url.startsWith("https://") || url.startsWith("ftp://") || url.startsWith("file://"));
    }

    private void openThirdPartyApp(String url) {
        try {
            if (mIsFirstLoad) {
                mIsFirstLoad = false;
                return;
            }

            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            String scheme = intent.getScheme();
            /** 跳转合法的url **/
            if (!("openapp.jdmobile".equals(scheme) || "tbopen".equals(scheme) || "tmall".equals(scheme))) {
                // Links with any other scheme end here, and the WebView has already been told the
                // navigation is handled, so the page stays where it is.
                return;
            }
            // the link names the app by its scheme; the page chooses no screen of its own
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // The check runs after the category, component and selector are set, so it tests
            // exactly the intent that will be started.
            if (getPackageManager().resolveActivity(intent, 0) == null) {
                //no app can handle it, open the market page instead
                String pkg = "";
                if ("openapp.jdmobile".equals(scheme)) {// 京东app
                    pkg = "com.jingdong.app.mall";
                } else if ("tbopen".equals(scheme)) {// 淘宝app
                    pkg = "com.taobao.taobao";
                } else if ("tmall".equals(scheme)) {// 天猫app
                    pkg = "com.tmall.wireless";
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
            }
            // setFlags replaces any flags parsed from the link: NEW_TASK starts the target in its
            // own task, and SINGLE_TOP reuses its top activity if it is already there.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @SuppressWarnings("deprecation")
    private void initData() {
        Intent intent = getIntent();
        // Without extras the three fields keep their empty defaults, and an empty URL is passed to
        // loadUrl below.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mWebFrom = bundle.getString("fromActivity", "");
                mWebUrl = bundle.getString("webUrl", "");
                mWebTitle = bundle.getString("webTitle", "");
            }
        }

        // The share button is only made visible here; for any other source it keeps the visibility
        // set in the layout.
        if ("WelfareOfficer".equals(mWebFrom)) {
            mShareButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(mWebTitle)) {
            mWebTitleView.setText(mWebTitle);
        } else {
            // With no title passed in, each title the page reports replaces the bar text, so links
            // followed inside the view update it too.
            m_webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    mWebTitleView.setText(title);
                }
            });
        }

        if (mWebUrl.startsWith("www.")) {
            mWebUrl = HTTP + mWebUrl;
        }
        m_webView.canGoBack();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and up, a software layer turns off hardware drawing for this view only.
            m_webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        Logger.e("WebView", "WebUrl:" + mWebUrl);

        // http and https URLs are loaded through OkHttpClientManager.toBackend, and other values
        // load unchanged; openBox later tests the shown page against toBackend("/").
        m_webView.loadUrl(mWebUrl.startsWith("http") ? OkHttpClientManager.toBackend(mWebUrl) : mWebUrl);

        WebSettings settings = m_webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        settings.setUseWideViewPort(true); // 使HTML适配屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        // 允许Javascript的使用,增强web界面，但安全性会降低
        settings.setJavaScriptEnabled(true);// 默认为false
        // Any download the page starts is handed to another app as a browsable VIEW intent on the
        // same URL; if no app can open it, the error is only logged.
        m_webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e(TAG, "--- onDownloadStart --- " + "url = " + url + ", userAgent = " + userAgent + ", contentDisposition = " + contentDisposition + ", mimetype = " + mimetype + ", contentLength = " + contentLength);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, e.toString());
                }
            }
        });

        m_webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels that load, so a page with a bad certificate is
                // never shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                //openThirdPartyApp
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Non-web schemes never load in the view; returning true below ends the
                    // navigation whether or not an app was opened.
                    if (!ifUrlCanLoad(request.getUrl().toString())) {
                        String url = request.getUrl().toString();
                        try {
                            openThirdPartyApp(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        view.loadUrl(request.getUrl().toString());
                    }
                } else {//for below 5.0
                    String url = request.toString();
                    if (!ifUrlCanLoad(url)) {
                        try {
                            openThirdPartyApp(url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        view.loadUrl(url);
                        view.loadUrl(request.toString());
                    }
                }
                return true;
            }
        });

        // Any page shown in this view can call these methods, which is why contactApp only posts
        // through openBox, where the page URL is checked.
        m_webView.addJavascriptInterface(new WelfareCallBack() {

            @JavascriptInterface
            public void contactApp(final String welfareJsonContent) {

                Log.d(TAG, "welfareJsonContent = " + welfareJsonContent);

                // Without a login token, the user is sent to login and the request is dropped;
                // isFastDoubleClick keeps a burst of calls from opening login more than once.
                if (!mCommonParam.isExistRegisterToken()) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    mAppManager.jumpActivity(WebViewActivity.this, LoginSystemActivity.class);
                    // bridge calls come on their own thread; the WebView takes calls on the UI thread only
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                m_webView.evaluateJavascript(null, null);
                            }
                        });
                    }
                    return;
                }

                if (TextUtils.isEmpty(welfareJsonContent)) {
                    return;
                }

                Gson gson = new Gson();
                WelfareData welfareData = null;
                try {
                    // Malformed JSON is caught and leaves welfareData null, and so does the JSON
                    // text null, so either input ends the call with no request.
                    welfareData = gson.fromJson(welfareJsonContent, WelfareData.class);
                } catch (JsonParseException e) {

                }

                if (welfareData == null) {
                    return;
                }

                // openBox reads the page's URL, which the WebView gives on the UI thread only
                final WelfareData boxData = welfareData;
                // boxData is a final copy because welfareData is reassigned above, and a Runnable
                // can only capture effectively final locals.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openBox(boxData);
                    }
                });
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void inApp(String welfareOfficerContent) {
                if (TextUtils.isEmpty(welfareOfficerContent)) {
                    return;
                }

                Gson gson = new Gson();
                try {
                    // On bad JSON the assignment never happens, so any earlier officer info stays
                    // in place; a later valid call replaces it.
                    mWelfareOfficerInfo = gson.fromJson(welfareOfficerContent, WelfareOfficerInfo.class);
                } catch (JsonParseException e) {}

                if (mWelfareOfficerInfo != null) {
                    Log.d(TAG, "userId = " + mWelfareOfficerInfo.getUserId() + "nickname = " + mWelfareOfficerInfo.getNickname());
                }
            }

            @SuppressWarnings("unused")
            @JavascriptInterface
            public void goSupport(String welfareUserId) {
                Log.d(TAG, "goSupport = " + welfareUserId);
                if (TextUtils.isEmpty(welfareUserId)) {
                    return;
                }

                // Looks up the user behind the id and shows the hit-list dialog for that user; a
                // null result shows nothing.
                ShareUtil.getUserInfoByUserId(WebViewActivity.this, welfareUserId, new ShareUtil.OnUserInfoByIdListener() {
                    @Override
                    public void onGetUserInfo(UserInfo userInfo) {
                        if (userInfo == null) {
                            return;
                        }

                        HitListDialogFragment hitListDialogFragment = new HitListDialogFragment();
                        hitListDialogFragment.setUserInfo(userInfo);
                        hitListDialogFragment.show(getSupportFragmentManager(), "dialog");
                    }
                });

            }
        }, javaScriptObjectName);
    }

    private void initClickListener() {
        m_webClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked before the double-click guard, so a tap without a login token
                // always goes to login.
                if (!mCommonParam.isExistRegisterToken()) {
                    AppManager.getInstance().jumpActivity(WebViewActivity.this, LoginSystemActivity.class);
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                showShareSheetDialog();
            }
        });
    }

    private void finishActivity() {
        // The isFinishing check skips the AppManager call when this activity is already on its way
        // out.
        if (!this.isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    private void openBox(final WelfareData welfareData) {
        List<String> paramKeys = welfareData.getParams();
        List<String> paramValues = welfareData.getParamValues();

        List<OkHttpClientManager.Param> params = new ArrayList<>();

        // Keys and values are paired by index, so a missing list or lists of unequal length end
        // the call with no request and no reply to the page. Example: params [a, b] with values
        // [1, 2] give a=1 and b=2.
        if (paramKeys == null || paramValues == null || paramKeys.size() != paramValues.size()) {
            return;
        }

        for (int i = 0; i < paramKeys.size(); i++) {
            params.add(new OkHttpClientManager.Param(paramKeys.get(i), paramValues.get(i)));
        }

        String openBoxUrl = welfareData.getUrl();
        // the request goes out as the user: only pages from the app's backend (see initData) may ask for it
        String pageUrl = m_webView.getUrl();
        // getUrl gives the page shown now, which can differ from mWebUrl after navigation; a null
        // URL or one outside that prefix drops the request with no reply.
        if (pageUrl == null || !pageUrl.startsWith(OkHttpClientManager.toBackend("/"))) {
            return;
        }

        // openBoxUrl comes from the page's JSON and is passed as is, together with the paired
        // params.
        RequestUtils.getInstance().postAsyn(openBoxUrl, new RequestUtils.DataResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    m_webView.evaluateJavascript(null, null);
                }
            }

            @Override
            public void onResponse(String contentResult) {
                Log.d(TAG, "onResponse(String contentResult) = " + contentResult);
                // The reply text is spliced in as the argument, so a callBackMethod of cb and a
                // reply of {"ok":1} run cb({"ok":1}) in the page.
                String callBackResult = welfareData.getCallBackMethod() + "(" + contentResult + ")";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    m_webView.evaluateJavascript(callBackResult, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.d(TAG, "onReceiveValue");
                        }
                    });
                }
            }
        }, params);
    }

    /**
     * Gson fills this from contactApp's JSON: the target url, the page function to call back, and
     * the parallel params and paramValues lists.
     */
    public class WelfareData {

        private String url;
        private String callBackMethod;
        private List<String> params;
        private List<String> paramValues;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCallBackMethod() {
            return callBackMethod;
        }

        public void setCallBackMethod(String callBackMethod) {
            this.callBackMethod = callBackMethod;
        }

        public List<String> getParams() {
            return params;
        }

        public void setParams(List<String> params) {
            this.params = params;
        }

        public List<String> getParamValues() {
            return paramValues;
        }

        public void setParamValues(List<String> paramValues) {
            this.paramValues = paramValues;
        }

    }

    /**
     * Gson fills this from inApp's JSON; userId and nickname go into the share dialog, the share
     * title and the analytics event.
     */
    public class WelfareOfficerInfo {
        private String userId;
        private String nickname;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    private void showShareSheetDialog() {
        // The dialog is created once and then reused; the URL, id and name are set again from
        // current state each time it opens.
        if (mShareBottomDialog == null) {
            mShareBottomDialog = new ShareBottomSheetDialogFragment();
        }
        mShareBottomDialog.setShareType(6);
        mShareBottomDialog.setShareUrl(mWebUrl);
        String userId = "";
        String nickName = "";

        if (mWelfareOfficerInfo != null) {
            userId = mWelfareOfficerInfo.getUserId();
            nickName = mWelfareOfficerInfo.getNickname();
        }
        mShareBottomDialog.setShareId(userId);
        mShareBottomDialog.setShareName(nickName);

        mShareBottomDialog.show(getSupportFragmentManager(), "dialog");

        // Set after show on every open, so each new listener replaces the previous one.
        mShareBottomDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
            @Override
            public void onJumpTo(int type) {
                String userId = "";
                String nickName = "";

                if (mWelfareOfficerInfo != null) {
                    userId = mWelfareOfficerInfo.getUserId();
                    nickName = mWelfareOfficerInfo.getNickname();
                }

                // Officer info is read again when the user taps, so data that inApp sends after
                // the dialog opened is used here.
                String sharer = "userId =" + userId + "，nickName = " + nickName;
                MobclickAgent.onEvent(WebViewActivity.this, "welfare_officer_share_count", sharer);

                // The nickname fills the format slot of the share title; with no officer info the
                // slot is empty.
                String shareTitle = String.format(getString(R.string.welfare_officer_share_title), nickName);
                String shareDescription = getString(R.string.welfare_officer_share_description);

                // Types 1, 2 and 3 each pick a SHARE_MEDIA target for the same URL, title and
                // description; any other type shares nothing, though the event above has already
                // been counted.
                switch (type) {
                    case 1:
                        ShareUtil.shareWelfareUrl(WebViewActivity.this, mWebUrl, shareTitle, shareDescription, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case 2:
                        ShareUtil.shareWelfareUrl(WebViewActivity.this, mWebUrl, shareTitle, shareDescription, SHARE_MEDIA.SINA);
                        break;
                    case 3:
                        ShareUtil.shareWelfareUrl(WebViewActivity.this, mWebUrl, shareTitle, shareDescription, SHARE_MEDIA.WEIXIN);
                        break;
                }
            }

            @Override
            public void onDeleteVideo() {

            }
        });

    }
}
