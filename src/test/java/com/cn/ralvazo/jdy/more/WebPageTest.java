/*
 * Web pages: the agreements linked from the login screen open in WebViewActivity, which
 * loads them from the backend (OkHttpClientManager.toBackend) under the title it was given; its
 * close button leaves the page.
 */
package com.cn.ralvazo.jdy.more;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(JdyTestRunner.class)
public class WebPageTest {

    @Test
    public void userAgreementOpensFromTheLoginScreen() {
        Activity login = Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        TextView agreement = login.findViewById(R.id.login_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.getText().length(), ClickableSpan.class);
        links[0].onClick(agreement);

        Activity web = Host.next(login);
        assertTrue(web instanceof WebViewActivity);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.webTitle)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("jdy.backend.url") + "/userAgreement.html"));
        assertTrue(Host.page(url).contains("使用本应用即表示你同意遵守社区规范"));

        web.findViewById(R.id.closeWeb).performClick();
        assertTrue(web.isFinishing());
    }
}
