/*
 * Stand-in helper (not part of any SDK): the one way the SDK stand-ins (IM, push, POI) talk to the
 * backend stand-in. Every call is a form-encoded POST to <base>/standin/..., where <base> is the
 * system property jdy.backend.url (default http://127.0.0.1:8090), the same setting the app's own
 * HTTP client uses. Replies are JSON objects; a non-2xx status or unreadable body is an IOException.
 */
package stubs.standin;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class StandinHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    /** Background thread for the stand-ins' requests; results are handed to the main thread. */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });
    private static Handler sMain;

    private StandinHttp() {
    }

    public static String baseUrl() {
        String base = System.getProperty("jdy.backend.url", "http://127.0.0.1:8090");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** Posts name/value pairs (alternating, nulls sent as "") and returns the reply object. */
    public static JsonObject post(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1] == null ? "" : form[i + 1]);
        }
        Request request = new Request.Builder().url(baseUrl() + path).post(body.build()).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + path + ": " + text);
            }
            try {
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IOException("bad JSON from " + path + ": " + text, e);
            }
        }
    }

    public static void background(Runnable task) {
        WORKER.execute(task);
    }

    public static synchronized void main(Runnable task) {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        sMain.post(task);
    }

    public static synchronized void mainDelayed(Runnable task, long delayMs) {
        if (sMain == null) {
            sMain = new Handler(Looper.getMainLooper());
        }
        sMain.postDelayed(task, delayMs);
    }

    public static synchronized void cancel(Runnable task) {
        if (sMain != null) {
            sMain.removeCallbacks(task);
        }
    }

    /** Reads a string member, "" when missing or null. */
    public static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    public static long num(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsLong() : 0L;
    }

    public static double dbl(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsDouble() : 0d;
    }
}
