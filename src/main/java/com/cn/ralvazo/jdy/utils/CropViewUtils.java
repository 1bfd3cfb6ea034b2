/*
 * Loads the picture that the circle crop view shows, from any of the sources BitmapFactory reads
 * (resource, file, bytes, file descriptor, stream), and shrinks it while decoding so that it stays
 * within the given bounds with its aspect ratio kept:
 * compressBitmap limits width and height, ForWidth the width, ForHeight the height, ForScale the
 * longer side, and SqForWidth cuts the centred square and gives it the given side.
 * Images smaller than the bounds keep their size. A source that can't be decoded gives null.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.TypedValue;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every public method pairs a Decoder for its source with a fit mode and hands both to load. Load
 * measures the source, decodes it with a power-of-two sample, crops it for the square mode and
 * then scales it down the rest of the way.
 */
public class CropViewUtils {
    private CropViewUtils() {
    }

    /** Decodes the source with the given options (bounds only or pixels). */
    private interface Decoder {
        /**
         * Load calls this twice: first with inJustDecodeBounds set to read the size, then to
         * decode the pixels.
         */
        Bitmap decode(BitmapFactory.Options options);
    }

    /**
     * FIT_WIDTH, FIT_LONGER and FIT_SQUARE read only maxWidth, FIT_HEIGHT reads only maxHeight,
     * and FIT_BOTH reads both.
     */
    private static final int FIT_BOTH = 0, FIT_WIDTH = 1, FIT_HEIGHT = 2, FIT_LONGER = 3, FIT_SQUARE = 4;

    private static Bitmap load(Decoder decoder, int mode, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds pass fills outWidth and outHeight without allocating pixels; a source that
        // can't be read leaves them non-positive.
        options.inJustDecodeBounds = true;
        decoder.decode(options);
        int width = options.outWidth;
        int height = options.outHeight;
        // A result of 0, meaning the size is unknown, skips the sampling loop, so the source is
        // decoded at full size.
        float scale = targetScale(mode, width, height, maxWidth, maxHeight);
        // A fresh Options object turns inJustDecodeBounds off and clears the size fields from the
        // first pass.
        options = new BitmapFactory.Options();
        int sample = 1;
        // The sample doubles while the image halved once more would still reach the target. For
        // example, 4000x3000 into 1000x1000 gives scale 0.25, so the sample goes 1, 2, 4 and stops
        // because 0.25*8 > 1; the result is decoded at 1000x750.
        while (scale > 0 && scale * sample * 2 <= 1f) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap bitmap = decoder.decode(options);
        // Null means the pixels could not be decoded.
        if (bitmap == null) {
            return null;
        }
        // The centred square is cut after sampling; 1000x750 gives a side of 750 at an x offset of
        // 125.
        if (mode == FIT_SQUARE) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        // The scale is worked out again on the decoded size to finish what power-of-two sampling
        // left. For example, 3000x2000 with FIT_WIDTH 1000 samples by 2 to 1500x1000, and the
        // remaining scale of 0.667 brings it to 1000x667.
        float rest = targetScale(mode, bitmap.getWidth(), bitmap.getHeight(), maxWidth, maxHeight);
        if (rest > 0 && rest < 1f) {
            // Max with 1 keeps the size positive, because createScaledBitmap rejects zero
            // dimensions.
            int w = Math.max(1, Math.round(bitmap.getWidth() * rest));
            int h = Math.max(1, Math.round(bitmap.getHeight() * rest));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    /**
     * The factor (at most 1) that brings width x height within the bounds, or 0 when the size is
     * unknown.
     */
    static float targetScale(int mode, int width, int height, int maxWidth, int maxHeight) {
        // Guards against division by zero and against the -1 sizes that an unreadable source
        // reports.
        if (width <= 0 || height <= 0) {
            return 0;
        }
        float scale;
        switch (mode) {
            case FIT_WIDTH:
                scale = maxWidth / (float) width;
                break;
            case FIT_HEIGHT:
                scale = maxHeight / (float) height;
                break;
            case FIT_LONGER:
                // The longer side is fitted to maxWidth; 800x1600 with 400 gives 0.25.
                scale = maxWidth / (float) Math.max(width, height);
                break;
            case FIT_SQUARE:
                // The shorter side is used because the square crop keeps it; 1200x900 with 300
                // gives 0.333.
                scale = maxWidth / (float) Math.min(width, height);
                break;
            default:
                // The smaller ratio makes both sides fit.
                scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
                break;
        }
        // Capping at 1 means images are never enlarged. Non-positive bounds give a factor of 0 or
        // less, which load treats as leaving the image at its decoded size.
        return Math.min(scale, 1f);
    }

    private static Decoder of(final Context context, final int resId) {
        return options -> BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    private static Decoder of(final String pathName) {
        return options -> BitmapFactory.decodeFile(pathName, options);
    }

    private static Decoder of(final byte[] data, final int offset, final int length) {
        // Both passes read the same slice, selected by offset and length.
        return options -> BitmapFactory.decodeByteArray(data, offset, length, options);
    }

    private static Decoder of(final FileDescriptor fd, final Rect outPadding) {
        return options -> BitmapFactory.decodeFileDescriptor(fd, outPadding, options);
    }

    /**
     * A stream is read twice (bounds, then pixels), so it is marked and reset when it supports
     * that; otherwise it is decoded once at full size.
     */
    private static Decoder of(final Resources res, final TypedValue value, final InputStream is, final Rect pad) {
        return options -> decodeStream(is, options, o -> BitmapFactory.decodeResourceStream(res, value, is, pad, o));
    }

    private static Decoder of(final InputStream is, final Rect outPadding) {
        return options -> decodeStream(is, options, o -> BitmapFactory.decodeStream(is, outPadding, o));
    }

    private static Bitmap decodeStream(InputStream is, BitmapFactory.Options options, Decoder decoder) {
        // A stream can't be read twice unless it is marked first.
        if (options.inJustDecodeBounds) {
            if (!is.markSupported()) {
                // Without mark support nothing is read, so outWidth keeps its default of 0 and
                // load decodes at full size.
                return null;
            }
            // The read limit of Integer.MAX_VALUE lets reset undo however much the header read
            // consumed.
            is.mark(Integer.MAX_VALUE);
            decoder.decode(options);
            try {
                is.reset();
            } catch (IOException e) {
                // If reset fails, the size is marked unknown so load skips sampling.
                options.outWidth = -1;
            }
            // The bounds pass always returns null, as BitmapFactory does for a bounds-only decode.
            return null;
        }
        // The pixel pass reads from the position reset restored.
        return decoder.decode(options);
    }

    /**
     * With FIT_BOTH the result fits within maxWidth by maxHeight, and a non-positive bound
     * disables shrinking.
     */
    public static Bitmap compressBitmap(Context context, int resId, int maxWidth, int maxHeight) {
        return load(of(context, resId), FIT_BOTH, maxWidth, maxHeight);
    }

    public static Bitmap compressBitmap(String pathName, int maxWidth, int maxHeight) {
        return load(of(pathName), FIT_BOTH, maxWidth, maxHeight);
    }

    public static Bitmap compressBitmap(byte[] data, int offset, int length, int maxWidth, int maxHeight) {
        return load(of(data, offset, length), FIT_BOTH, maxWidth, maxHeight);
    }

    public static Bitmap compressBitmap(FileDescriptor fd, Rect outPadding, int maxWidth, int maxHeight) {
        return load(of(fd, outPadding), FIT_BOTH, maxWidth, maxHeight);
    }

    public static Bitmap compressBitmap(Resources res, TypedValue value, InputStream is, Rect pad, int maxWidth, int maxHeight) {
        return load(of(res, value, is, pad), FIT_BOTH, maxWidth, maxHeight);
    }

    public static Bitmap compressBitmap(InputStream inInputStream, Rect outPadding, int maxWidth, int maxHeight) {
        return load(of(inInputStream, outPadding), FIT_BOTH, maxWidth, maxHeight);
    }

    public static Bitmap compressBitmapForWidth(Context context, int resId, int maxWidth) {
        // The 0 passed for maxHeight is never read in this mode.
        return load(of(context, resId), FIT_WIDTH, maxWidth, 0);
    }

    public static Bitmap compressBitmapForWidth(String pathName, int maxWidth) {
        return load(of(pathName), FIT_WIDTH, maxWidth, 0);
    }

    public static Bitmap compressBitmapForWidth(byte[] data, int offset, int length, int maxWidth) {
        return load(of(data, offset, length), FIT_WIDTH, maxWidth, 0);
    }

    public static Bitmap compressBitmapForWidth(FileDescriptor fd, Rect outPadding, int maxWidth) {
        return load(of(fd, outPadding), FIT_WIDTH, maxWidth, 0);
    }

    public static Bitmap compressBitmapForWidth(Resources res, TypedValue value, InputStream is, Rect pad, int maxWidth) {
        return load(of(res, value, is, pad), FIT_WIDTH, maxWidth, 0);
    }

    public static Bitmap compressBitmapForWidth(InputStream inInputStream, Rect outPadding, int maxWidth) {
        return load(of(inInputStream, outPadding), FIT_WIDTH, maxWidth, 0);
    }

    public static Bitmap compressBitmapForHeight(Context context, int resId, int maxHeight) {
        // The 0 passed for maxWidth is never read in this mode.
        return load(of(context, resId), FIT_HEIGHT, 0, maxHeight);
    }

    public static Bitmap compressBitmapForHeight(String pathName, int maxHeight) {
        return load(of(pathName), FIT_HEIGHT, 0, maxHeight);
    }

    public static Bitmap compressBitmapForHeight(byte[] data, int offset, int length, int maxHeight) {
        return load(of(data, offset, length), FIT_HEIGHT, 0, maxHeight);
    }

    public static Bitmap compressBitmapForHeight(FileDescriptor fd, Rect outPadding, int maxHeight) {
        return load(of(fd, outPadding), FIT_HEIGHT, 0, maxHeight);
    }

    public static Bitmap compressBitmapForHeight(Resources res, TypedValue value, InputStream is, Rect pad, int maxHeight) {
        return load(of(res, value, is, pad), FIT_HEIGHT, 0, maxHeight);
    }

    public static Bitmap compressBitmapForHeight(InputStream inInputStream, Rect outPadding, int maxHeight) {
        return load(of(inInputStream, outPadding), FIT_HEIGHT, 0, maxHeight);
    }

    /**
     * Despite its name, maxWidth here bounds the longer side, whether that is the width or the
     * height.
     */
    public static Bitmap compressBitmapForScale(Context context, int resId, int maxWidth) {
        return load(of(context, resId), FIT_LONGER, maxWidth, 0);
    }

    public static Bitmap compressBitmapForScale(String pathName, int maxWidth) {
        return load(of(pathName), FIT_LONGER, maxWidth, 0);
    }

    public static Bitmap compressBitmapForScale(byte[] data, int offset, int length, int maxWidth) {
        return load(of(data, offset, length), FIT_LONGER, maxWidth, 0);
    }

    public static Bitmap compressBitmapForScale(FileDescriptor fd, Rect outPadding, int maxWidth) {
        return load(of(fd, outPadding), FIT_LONGER, maxWidth, 0);
    }

    public static Bitmap compressBitmapForScale(Resources res, TypedValue value, InputStream is, Rect pad, int maxWidth) {
        return load(of(res, value, is, pad), FIT_LONGER, maxWidth, 0);
    }

    public static Bitmap compressBitmapForScale(InputStream inInputStream, Rect outPadding, int maxWidth) {
        return load(of(inInputStream, outPadding), FIT_LONGER, maxWidth, 0);
    }

    /**
     * The result is a square whose side is the smaller of maxWidth and the short side. For
     * example, a 1200x900 photo with 300 samples by 2 to 600x450, is cropped to 450x450, then
     * scaled to 300x300.
     */
    public static Bitmap compressBitmapSqForWidth(String pathName, int maxWidth) {
        return load(of(pathName), FIT_SQUARE, maxWidth, 0);
    }
}
