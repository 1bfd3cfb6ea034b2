/*
 * The app's one HTTP client (OkHttp). getAsyn and postAsyn send GET and form POST requests and
 * hand the body, parsed by Gson into the callback's type argument, to a ResultCallback on the main
 * thread; a MiddleCallback instead receives the raw Response on the network thread, so its owner
 * (RequestUtils) can read the body first. uploadFileToCloud PUTs a local file to an upload URL
 * with progress. Every URL sent goes through toBackend, which points it at the backend named by
 * the system property jdy.backend.url (default http://127.0.0.1:8090).
 */
package com.cn.ralvazo.jdy.captureAndEdit.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.$Gson$Types;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class OkHttpClientManager {
    private static final String TAG = "OkHttpClientManager";

    /**
     * System property naming the backend base URL, e.g. http://127.0.0.1:8090.
     */
    public static final String BACKEND_URL_PROPERTY = "jdy.backend.url";
    public static final String DEFAULT_BACKEND_URL = "http://127.0.0.1:8090";

    private static OkHttpClientManager mInstance;

    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery;
    private final Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    /**
     * The shared OkHttp client, also used by HttpAssetsDownload.
     */
    OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Replaces the scheme and host of url with the backend base URL, keeping path and query:
     * "https://api.example/mi/a.do?x=1" becomes "http://127.0.0.1:8090/mi/a.do?x=1". A URL
     * without scheme (e.g. a host that was not configured yet, leaving only "/user/1.json") is
     * appended to the base. Null stays null.
     */
    public static String toBackend(String url) {
        if (url == null) {
            return null;
        }
        String base = System.getProperty(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL);
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        String rest = url.trim();
        int schemeEnd = rest.indexOf("://");
        if (schemeEnd >= 0) {
            int pathStart = rest.indexOf('/', schemeEnd + 3);
            if (pathStart < 0) {
                // Host only, maybe followed directly by a query: "http://h?x=1".
                int queryStart = rest.indexOf('?', schemeEnd + 3);
                rest = queryStart < 0 ? "" : "/" + rest.substring(queryStart);
            } else {
                rest = rest.substring(pathStart);
            }
        } else if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        return base + rest;
    }

    /**
     * GET url; the parsed body goes to callback on the main thread.
     */
    public static void getAsyn(String url, ResultCallback<?> callback) {
        OkHttpClientManager manager = getInstance();
        Request request;
        try {
            request = new Request.Builder().url(toBackend(url)).get().build();
        } catch (IllegalArgumentException e) {
            manager.sendFailedCallback(null, e, callback);
            return;
        }
        manager.deliverResult(request, callback);
    }

    /**
     * Form POST of params to url; the parsed body goes to callback on the main thread.
     */
    public static void postAsyn(String url, ResultCallback<?> callback, Param... params) {
        OkHttpClientManager manager = getInstance();
        Request request;
        try {
            request = buildPostRequest(url, params);
        } catch (IllegalArgumentException e) {
            manager.sendFailedCallback(null, e, callback);
            return;
        }
        manager.deliverResult(request, callback);
    }

    /**
     * Form POST of params to url. The raw response (or the failure) is handed to callback on the
     * network thread; the callback reads and closes the body itself.
     */
    public static void postAsyn(String url, final MiddleCallback callback, Param... params) {
        final Request request;
        try {
            request = buildPostRequest(url, params);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onError(null, e);
            }
            return;
        }
        getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(call.request(), e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (callback == null) {
                    response.close();
                    return;
                }
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onError(call.request(), new IOException("HTTP " + response.code()));
                    return;
                }
                callback.onResponse(response);
            }
        });
    }

    /**
     * PUTs the file at filePath to uploadUrl with the given content type. Progress (0-100) and
     * the response body, as a String, go to callback on the main thread.
     */
    public void uploadFileToCloud(String uploadUrl, String contentType, String filePath,
                                  final ResultCallback<String> callback) {
        File file = new File(filePath);
        if (!file.isFile()) {
            sendFailedCallback(null, new IOException("file not found: " + filePath), callback);
            return;
        }
        MediaType mediaType = MediaType.parse(contentType);
        if (mediaType == null) {
            mediaType = MediaType.parse(guessMimeType(filePath, false));
        }
        RequestBody body = new ProgressFileBody(file, mediaType, callback);
        Request request;
        try {
            request = new Request.Builder().url(toBackend(uploadUrl)).put(body).build();
        } catch (IllegalArgumentException e) {
            sendFailedCallback(null, e, callback);
            return;
        }
        deliverResult(request, callback);
    }

    /**
     * MIME type from the file's extension, e.g. "a/b.mp4" gives "video/mp4". Unknown extensions
     * give "video/mp4" for a video file, otherwise "application/octet-stream".
     */
    public String guessMimeType(String path, boolean isVideoFile) {
        String type = null;
        if (!TextUtils.isEmpty(path)) {
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            if (dot >= 0 && dot < name.length() - 1) {
                String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            if (type == null) {
                type = URLConnection.guessContentTypeFromName(name);
            }
        }
        if (type == null) {
            type = isVideoFile ? "video/mp4" : "application/octet-stream";
        }
        return type;
    }

    private static Request buildPostRequest(String url, Param[] params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Param param : params) {
                if (param != null && param.key != null) {
                    builder.add(param.key, param.value == null ? "" : param.value);
                }
            }
        }
        return new Request.Builder().url(toBackend(url)).post(builder.build()).build();
    }

    private void deliverResult(final Request request, final ResultCallback<?> callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFailedCallback(request, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    String body = response.body().string();
                    if (callback == null) {
                        return;
                    }
                    if (callback.mType == String.class) {
                        sendSuccessCallback(body, callback);
                    } else {
                        Object result = mGson.fromJson(body, callback.mType);
                        sendSuccessCallback(result, callback);
                    }
                } catch (IOException e) {
                    sendFailedCallback(request, e, callback);
                } catch (JsonParseException e) {
                    sendFailedCallback(request, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback<?> callback) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendSuccessCallback(final Object result, final ResultCallback<?> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                ((ResultCallback<Object>) callback).onResponse(result);
            }
        });
    }

    private void sendProgressCallback(final int progress, final ResultCallback<?> callback) {
        if (callback == null) {
            return;
        }
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgress(progress);
            }
        });
    }

    /**
     * A file request body that reports how much of the file was written, in percent.
     */
    private class ProgressFileBody extends RequestBody {
        private final File mFile;
        private final MediaType mMediaType;
        private final ResultCallback<?> mCallback;

        ProgressFileBody(File file, MediaType mediaType, ResultCallback<?> callback) {
            mFile = file;
            mMediaType = mediaType;
            mCallback = callback;
        }

        @Override
        public MediaType contentType() {
            return mMediaType;
        }

        @Override
        public long contentLength() {
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            long written = 0;
            int lastPercent = -1;
            Source source = Okio.source(mFile);
            try {
                Buffer buffer = new Buffer();
                long read;
                while ((read = source.read(buffer, 8192)) != -1) {
                    sink.write(buffer, read);
                    written += read;
                    int percent = total > 0 ? (int) (written * 100 / total) : 100;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        sendProgressCallback(percent, mCallback);
                    }
                }
            } finally {
                source.close();
            }
        }
    }

    /**
     * One form field.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * Receives the parsed response on the main thread. The type to parse is the callback's type
     * argument: new ResultCallback<UserInfo>(){} parses a UserInfo; ResultCallback<String> gets
     * the raw body. A Gson failure arrives in onError as a JsonParseException.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            mType = getSuperclassTypeParameter(getClass());
        }

        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                throw new RuntimeException("Missing type parameter.");
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        /**
         * Upload progress in percent. Only uploads report it; callers that show no progress keep
         * this default, which ignores it.
         */
        public void onProgress(int progress) {
            // ignored unless overridden
        }
    }

    /**
     * Receives the unparsed response (or the failure) on the network thread.
     */
    public interface MiddleCallback {
        void onError(Request request, Exception e);

        void onResponse(Response response);
    }
}
