/*
 * Asks the backend stand-in directly, for what no screen shows (what it stored, a session renewed
 * on another device): a form POST to an app endpoint, with the app's current appId and token or
 * with the fields given.
 */
package com.cn.ralvazo.jdy.account;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class Backend {
    private Backend() {
    }

    /** POSTs to the endpoint ("AppGuideAction!getUserVideoCategoryList") and returns its reply. */
    static JsonObject post(String action, String... keyValues) {
        CommonParam param = CommonData.getInstance().getCommonParam();
        String[] all = new String[keyValues.length + 4];
        all[0] = "appId";
        all[1] = param.getAppId();
        all[2] = "api_token";
        all[3] = param.getCurToken();
        System.arraycopy(keyValues, 0, all, 4, keyValues.length);
        return send(action, all);
    }

    /** POSTs just the given fields, as another device does. */
    static JsonObject send(String action, String... keyValues) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            URL url = new URL(System.getProperty("jdy.backend.url") + "/mi/jdy_app/api/v1/" + action + ".do");
            HttpURLConnection http = (HttpURLConnection) url.openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
