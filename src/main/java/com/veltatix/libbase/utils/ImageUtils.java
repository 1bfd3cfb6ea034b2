/*
 * Shrinks a picture before upload: compressImage scales it down to at most MAX_SIDE pixels on its
 * longer side and re-encodes it (PNG and WebP keep their format, everything else becomes JPEG) into
 * the app's cache folder.
 */
package com.veltatix.libbase.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ImageUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private ImageUtils() {
    }

    /**
     * @param path    picture file
     * @param extType its extension without the dot, e.g. "jpg"
     * @return the compressed file's path, or "" when the picture can't be read or written
     */
    @SuppressWarnings("deprecation")
    public static String compressImage(String path, String extType) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return "";
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return "";
        }
        String ext = extType == null ? "jpg" : extType.toLowerCase();
        Bitmap.CompressFormat format;
        if ("png".equals(ext)) {
            format = Bitmap.CompressFormat.PNG;
        } else if ("webp".equals(ext)) {
            format = Bitmap.CompressFormat.WEBP;
        } else {
            format = Bitmap.CompressFormat.JPEG;
            ext = "jpg";
        }
        File dir = new File(Utils.getApp().getCacheDir(), "compress");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        File out = new File(dir, "img_" + System.currentTimeMillis() + "." + ext);
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(format, QUALITY, os)) {
                return "";
            }
        } catch (IOException e) {
            return "";
        } finally {
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }
}
