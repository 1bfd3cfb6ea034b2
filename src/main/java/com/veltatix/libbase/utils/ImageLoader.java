/*
 * Loads images into ImageViews with Glide. Options collects the request settings the screens use
 * (placeholder, error image, crop, caching, size, animation). Web addresses are sent to the
 * app's backend through OkHttpClientManager.toBackend; local paths load as they are.
 */
package com.veltatix.libbase.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;

public final class ImageLoader {
    private ImageLoader() {
    }

    public static void loadUrl(Context context, String url, ImageView imageView) {
        loadUrl(context, url, imageView, null);
    }

    public static void loadUrl(Context context, String url, ImageView imageView, Options options) {
        if (context == null || imageView == null) {
            return;
        }
        // Glide refuses to start a load for a destroyed activity.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Object model = url;
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            model = OkHttpClientManager.toBackend(url);
        }
        if (options == null) {
            Glide.with(context).load(model).into(imageView);
        } else {
            Glide.with(context).load(model).apply(options.mRequestOptions).into(imageView);
        }
    }

    /**
     * Request settings; each setter returns this for chaining.
     */
    public static class Options {
        private RequestOptions mRequestOptions = new RequestOptions();

        public Options placeholder(int resourceId) {
            mRequestOptions = mRequestOptions.placeholder(resourceId);
            return this;
        }

        public Options placeholder(Drawable drawable) {
            mRequestOptions = mRequestOptions.placeholder(drawable);
            return this;
        }

        public Options error(int resourceId) {
            mRequestOptions = mRequestOptions.error(resourceId);
            return this;
        }

        public Options error(Drawable drawable) {
            mRequestOptions = mRequestOptions.error(drawable);
            return this;
        }

        public Options centerCrop() {
            mRequestOptions = mRequestOptions.centerCrop();
            return this;
        }

        public Options skipMemoryCache(boolean skip) {
            mRequestOptions = mRequestOptions.skipMemoryCache(skip);
            return this;
        }

        /**
         * true keeps both the original and the resized image on disk.
         */
        public Options cacheAll(boolean cacheAll) {
            mRequestOptions = mRequestOptions.diskCacheStrategy(cacheAll ? DiskCacheStrategy.ALL : DiskCacheStrategy.AUTOMATIC);
            return this;
        }

        public Options dontAnimate() {
            mRequestOptions = mRequestOptions.dontAnimate();
            return this;
        }

        public Options override(int width, int height) {
            mRequestOptions = mRequestOptions.override(width, height);
            return this;
        }
    }
}
