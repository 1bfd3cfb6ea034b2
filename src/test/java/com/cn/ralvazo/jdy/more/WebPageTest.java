/*
 * Web pages: the agreements linked from the login screen open in WebViewActivity, which
 * loads them from the backend (OkHttpClientManager.toBackend) under the title it was given; its
 * close button leaves the page. The page's bridge sends requests for the app's own pages only.
 */
package com.cn.ralvazo.jdy.more;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Host;
import com.cn.ralvazo.jdy.JdyTestRunner;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts its own screen; only the bridge test signs in.
 */
@RunWith(JdyTestRunner.class)
public class WebPageTest {

    @Test
    public void userAgreementOpensFromTheLoginScreen() {
        // The agreement link is reachable before signing in, so this test starts the login screen
        // without a session.
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView agreement = login.findViewById(R.id.login_agreement);
        // The agreement text is a Spanned with clickable spans; calling the first span's onClick
        // does what tapping that part of the text does, and it opens the user agreement.
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), ClickableSpan.class);
        links[0].onClick(agreement);

        Activity web = Host.next(login);
        assertTrue(web instanceof WebViewActivity);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.webTitle)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // The backend's base URL comes from the jdy.backend.url system property of the test run,
        // and the page path follows it.
        assertTrue(url, url.startsWith(System.getProperty("jdy.backend.url") + "/userAgreement.html"));
        assertTrue(Host.page(url).contains("使用本应用即表示你同意遵守社区规范"));

        // The close button finishes the web screen.
        web.findViewById(R.id.closeWeb).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void onlyTheAppsOwnPagesGetRequestsThroughTheBridge() {
        Host.login("13960000401");
        // WebViewActivity reads the page to load from the webUrl extra and the title from the
        // webTitle extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("webUrl", "http://www.app-site.example/userAgreement.html");
        open.putExtra("webTitle", "用户协议");
        WebView view = Host.start(open).findViewById(R.id.webView);
        // The activity adds the bridge as the JavaScript interface named android, so calling it
        // here does what the page's script would do.
        WebViewActivity.WelfareCallBack bridge = (WebViewActivity.WelfareCallBack) shadowOf(view).getJavascriptInterface("android");
        // The request is JSON with the URL to call, parallel lists of parameter names and values,
        // and the page function that receives the answer; %s is that function's name, which tells
        // the two calls apart.
        String request = "{\"url\": \"https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?\","
                + " \"params\": [\"userId\"], \"paramValues\": [\"10005\"], \"callBackMethod\": \"%s\"}";
        // The app's own page asks through the bridge and gets the answer.
        bridge.contactApp(String.format(request, "shown"));
        // The answer arrives asynchronously as a call of the named function evaluated in the page.
        Host.waitFor("the answer", () -> shadowOf(view).getLastEvaluatedJavascript() != null);
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("shown("));

        // A link leads to another site, whose page asks the same: the app sends nothing for it.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            // Only the URL decides the outcome here; the other members describe a plain main-frame
            // GET made by a user gesture.
            public Uri getUrl() { return Uri.parse("https://other-site.example/page.html"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        // After the page has moved to the other site, the same request under the name elsewhere
        // must go unanswered.
        bridge.contactApp(String.format(request, "elsewhere"));
        Host.pause();
        // The last evaluated script still starts with the first function's name, so nothing was
        // sent back for the second request.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("shown("));
    }

    /** A download that no installed app can open (a page's blob: link) leaves the page open. */
    @Test
    public void aDownloadNoAppOpensKeepsThePage() {
        // With activity checks on, starting an intent that no activity resolves throws, as on a
        // device, instead of being recorded quietly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("webUrl", "http://www.app-site.example/userAgreement.html");
        open.putExtra("webTitle", "用户协议");
        Activity web = Host.start(open);
        // A blob: URL of a PDF attachment, 2048 bytes long, with a browser user agent; no
        // installed app can open it.
        shadowOf((WebView) web.findViewById(R.id.webView)).getDownloadListener().onDownloadStart(
                "blob:" + System.getProperty("jdy.backend.url") + "/7f3a", "Mozilla/5.0", "attachment; filename=rules.pdf", "application/pdf", 2048);
        assertFalse(web.isFinishing());
        // Neither finishing nor any started activity shows the page stayed as it was.
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}
