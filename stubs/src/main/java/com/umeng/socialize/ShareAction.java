/*
 * Umeng share stand-in: there is no share server here, so share() hands the content to the target
 * client app itself through an ACTION_SEND intent (the system share sheet for MORE): a web link as
 * text (title, description, URL), an image as a stream. The listener hears onStart, then onResult
 * once the intent is handed over, or onError when the target's client app is not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.MORE;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        StringBuilder body = new StringBuilder();
        append(body, text);
        if (web != null) {
            append(body, web.getTitle());
            append(body, web.getDescription());
            append(body, web.toUrl());
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Uri stream = web == null && image != null ? imageUri(image) : null;
        if (stream != null) {
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, stream).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            send.setType("text/plain");
        }
        String pkg = platform.getPackageName();
        if (pkg != null) {
            send.setPackage(pkg);
            if (send.resolveActivity(activity.getPackageManager()) == null) {
                if (listener != null) {
                    listener.onError(platform, new IllegalStateException("没有安装应用: " + pkg));
                }
                return;
            }
        }
        try {
            activity.startActivity(pkg == null ? Intent.createChooser(send, "分享到") : send);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private static void append(StringBuilder body, String part) {
        if (!TextUtils.isEmpty(part)) {
            body.append(body.length() > 0 ? "\n" : "").append(part);
        }
    }

    /** The image as a file URI: its own file, else a PNG written to the cache. */
    private Uri imageUri(UMImage image) {
        if (image.getFile() != null) {
            return Uri.fromFile(image.getFile());
        }
        if (image.getUrl() != null) {
            return Uri.parse(image.getUrl());
        }
        Bitmap bitmap = image.getBitmap() != null ? image.getBitmap()
                : BitmapFactory.decodeResource(activity.getResources(), image.getResId());
        if (bitmap == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "share_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(file);
    }
}
