/*
 * Downloads a file (video, music, sticker or prop package, ad) from a URL to a given path with the
 * app's shared OkHttp client, reporting progress in percent. Listener calls run on the network
 * thread; callers post to their own handlers. cancle() stops every download in flight.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Singleton that keeps the application context and a list of calls still in flight. downloadAssets
 * checks connectivity, builds a GET whose URL is rewritten by OkHttpClientManager.toBackend,
 * records the call in m_calls and enqueues it on the shared client. The OkHttp callback then
 * streams the body to disk through writeBody, removes the call with finished, and only then tells
 * the listener. cancle and finished touch m_calls from different threads, so every access locks on
 * the list itself.
 */
public class HttpAssetsDownload {
    private static final String TAG = "HttpAssetsDownload";
    /**
     * Created by the first shareInstance call and kept for the life of the process.
     */
    private static HttpAssetsDownload m_instance;

    private final Context m_context;
    private final List<Call> m_calls = new ArrayList<>();

    private HttpAssetsDownload(Context context) {
        // Holding the application context rather than a screen's context keeps the long-lived
        // singleton from pinning that screen; the given context is used only when no application
        // context is returned.
        m_context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the context of the first call is kept; contexts passed on later calls are ignored.
     */
    public static synchronized HttpAssetsDownload shareInstance(Context context) {
        if (m_instance == null) {
            m_instance = new HttpAssetsDownload(context);
        }
        return m_instance;
    }

    /**
     * Fetches url into destPath (parent folders are created). Offline, only
     * onNetAvailable(false) is called. On success onSuccess(true, destPath) follows the last
     * onProgress; on any failure (HTTP error, IO error, cancel) onFailed gets the exception.
     */
    public void downloadAssets(String url, final String destPath, final DownloadListener listener) {
        if (!CheckNetwork.checkNetWork(m_context)) {
            if (listener != null) {
                listener.onNetAvailable(false);
            }
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(OkHttpClientManager.toBackend(url)).get().build();
        } catch (IllegalArgumentException e) {
            if (listener != null) {
                listener.onFailed(e);
            }
            return;
        }
        final Call call = OkHttpClientManager.getInstance().getOkHttpClient().newCall(request);
        // The call is recorded before enqueue so that cancle can reach it from the moment it can
        // start running.
        synchronized (m_calls) {
            m_calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // The call leaves the list before the listener runs, so a listener that calls
                // cancle or starts another download sees only the calls still pending.
                finished(call);
                if (listener != null) {
                    listener.onFailed(e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // A non-2xx status, e.g. 404, becomes an IOException so it takes the same
                    // onFailed path as a network error, and nothing is written to destPath.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    writeBody(response.body(), new File(destPath), listener);
                    // Success is reported only after writeBody has returned, so the file is
                    // complete and closed when onSuccess sees it.
                    finished(call);
                    if (listener != null) {
                        listener.onSuccess(true, destPath);
                    }
                } catch (IOException e) {
                    finished(call);
                    if (listener != null) {
                        listener.onFailed(e);
                    }
                } finally {
                    // The response is closed on every path, including a runtime exception thrown
                    // by a listener.
                    response.close();
                }
            }
        });
    }

    /**
     * Cancels all downloads in flight; each reports onFailed.
     */
    public void cancle() {
        synchronized (m_calls) {
            for (Call call : m_calls) {
                call.cancel();
            }
            // Clearing here makes the later finished call for each cancelled download a no-op
            // removal.
            m_calls.clear();
        }
    }

    private void finished(Call call) {
        synchronized (m_calls) {
            m_calls.remove(call);
        }
    }

    private static void writeBody(ResponseBody body, File dest, DownloadListener listener) throws IOException {
        File parent = dest.getParentFile();
        // mkdirs is tried only when the parent is missing; a false result then means the folder
        // could not be made.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        // contentLength is -1 when the server sends no length; the total > 0 check then skips all
        // intermediate progress.
        long total = body.contentLength();
        long done = 0;
        int lastPercent = -1;
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(dest);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // done is a long, so done * 100 cannot overflow for large files. With total
                    // 2,000,000 and done 8,192 this gives 0, and onProgress fires only when the
                    // integer percent changes, at most 101 times.
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        listener.onProgress(percent);
                    }
                }
            }
            out.flush();
        } finally {
            out.close();
            in.close();
        }
        // This guarantees a final 100: with an unknown length it is the only progress call, and
        // with a known length it is skipped when the loop already sent 100.
        if (lastPercent != 100 && listener != null) {
            listener.onProgress(100);
        }
    }

    public interface DownloadListener {
        void onProgress(int progress);

        /**
         * isSuccess is true and path is the written file.
         */
        void onSuccess(boolean isSuccess, String path);

        void onFailed(Exception e);

        /**
         * Only ever called with false here, and no other callback follows it for that download.
         */
        void onNetAvailable(boolean isAvailable);
    }
}
