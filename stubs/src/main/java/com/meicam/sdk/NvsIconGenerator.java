/*
 * Stand-in for the Meishe SDK (com.meicam.sdk): makes small icons of a media file at a time. An
 * icon is the image itself or the video's frame (through MediaMetadataRetriever), scaled down, or a
 * grey picture when no frame can be had; it is cached, and delivered on the main looper.
 */
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class NvsIconGenerator {
    private static final int ICON_SIZE = 160;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Bitmap> cache = new HashMap<>();
    private IconCallback callback;
    private long nextTaskId = 1;

    public interface IconCallback {
        void onIconReady(Bitmap icon, long timestamp, long taskId);
    }

    public void setIconCallback(IconCallback callback) {
        this.callback = callback;
    }

    public Bitmap getIconFromCache(String mediaFilePath, long timestamp, int flags) {
        return cache.get(mediaFilePath + "@" + timestamp);
    }

    /** Starts making the icon and returns the task id that onIconReady reports with it. */
    public long getIcon(final String mediaFilePath, final long timestamp, int flags) {
        final long taskId = nextTaskId++;
        handler.post(() -> {
            NvsAVFileInfo info = NvsAVFileInfo.read(mediaFilePath);
            boolean still = info != null && info.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE;
            Bitmap icon = frame(mediaFilePath, still, timestamp, ICON_SIZE);
            if (icon == null) {
                icon = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
                icon.eraseColor(0xFF808080);
            }
            cache.put(mediaFilePath + "@" + timestamp, icon);
            if (callback != null) {
                callback.onIconReady(icon, timestamp, taskId);
            }
        });
        return taskId;
    }

    public void release() {
        callback = null;
        cache.clear();
    }

    /** The picture of a file at a time in microseconds, no side over maxSide (0: full size); null if none. */
    static Bitmap frame(String path, boolean still, long timeUs, int maxSide) {
        if (still) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (maxSide > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            return BitmapFactory.decodeFile(path, options);
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap bitmap = retriever.getFrameAtTime(timeUs);
            if (bitmap != null && maxSide > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSide) {
                float s = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * s)),
                        Math.max(1, Math.round(bitmap.getHeight() * s)), true);
            }
            return bitmap;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to free
            }
        }
    }
}
