/*
 * Downloads the new apk in the background ("downloadUrl", saved as "<apkName>.apk" in the app's
 * download folder) and then opens the system installer for it. A failed download is told in a
 * toast; the service stops itself when it is done.
 */
package com.cn.ralvazo.jdy.updateversion;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each start gets its own thread. stopSelf(startId) stops the service only when that start is the
 * latest one, so a finishing download doesn't end a newer start.
 */
public class UpdateVersionService extends Service {
    private static final String TAG = "UpdateVersionService";
    /**
     * The toast and starting the installer run on the main thread, posted here from the download
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent is treated like a missing url.
        final String url = intent == null ? null : intent.getStringExtra("downloadUrl");
        String apkName = intent == null ? null : intent.getStringExtra("apkName");
        // Without a url the service stops at once and is not restarted.
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // getExternalFilesDir may return null when external storage is unavailable, so internal
        // storage is used instead. An apkName of "jdy" gives jdy.apk, and an empty name gives
        // update.apk.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File apk = new File(dir != null ? dir : getFilesDir(), (TextUtils.isEmpty(apkName) ? "update" : apkName) + ".apk");
        // execute() blocks on the network, so the download runs off the main thread.
        new Thread(() -> {
            boolean ok = download(url, apk);
            mMainHandler.post(() -> {
                if (ok) {
                    install(apk);
                } else {
                    ToastUtils.showShort("下载失败，请稍后重试");
                }
                // The service is stopped in both outcomes.
                stopSelf(startId);
            });
        }, TAG).start();
        // If the process is killed, the service is not restarted and the download is lost.
        return START_NOT_STICKY;
    }

    private boolean download(String url, File target) {
        Request request = new Request.Builder().url(OkHttpClientManager.toBackend(url)).build();
        // Try-with-resources closes the Response and its body on every path, including an early
        // return.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body counts as failure before any file is touched.
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so an older apk with the same name is
            // overwritten.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
            return false;
        }
    }

    private void install(File apk) {
        // The authority must match a FileProvider declared as "<package>.fileprovider" whose paths
        // cover the target folder; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a Service, and the read grant lets the
        // installer open the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
