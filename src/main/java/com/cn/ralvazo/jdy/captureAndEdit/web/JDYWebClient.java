/*
 * A WebChromeClient that answers a page's file-upload request with a chooser offering camera
 * capture, gallery browsing or image picking, then returns the picked URIs to the page.
 * onShowFileChooser or openFileChooser stores the page's callback and calls upLoadPicture, which
 * checks permissions and starts the chooser with request code 10001. The host activity has to
 * forward its result to onActivityResult, which delivers the URIs and clears the callback. Page
 * load progress is relayed to an optional listener. The activity is reached only through a
 * SoftReference.
 */
package com.cn.ralvazo.jdy.captureAndEdit.web;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;

import java.io.File;
import java.lang.ref.SoftReference;

public class JDYWebClient extends WebChromeClient {

    public final int JDY_WEB_ACTIVITY_CODE = 10001;
    private OnWebChromeClientListener mChromeClientListener;

    /**
     * Once the activity has been reclaimed, get() returns null and upLoadPicture returns without
     * opening anything.
     */
    private final SoftReference<WebViewActivity> activitySoftReference;

    /**
     * This is the callback given by onShowFileChooser. When both callbacks are set,
     * onActivityResult serves this one first.
     */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * This is the camera output file chosen by upLoadPicture. onActivityResult uses it when the
     * result intent carries no data.
     */
    private Uri imageUri;
    private Uri videoUri;

    public JDYWebClient(WebViewActivity activity) {
        activitySoftReference = new SoftReference<>(activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        log("onActivityResult");
        // Any non-OK result, whatever its request code, sends null to both pending callbacks so
        // the page stops waiting.
        if (resultCode != Activity.RESULT_OK) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
            }

            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
            return;
        }

        if (JDY_WEB_ACTIVITY_CODE == requestCode) {
            // With no callback pending there is nobody to receive the result.
            if (mUploadMessage == null && mUploadCallbackAboveL == null) return;

            if (data != null && (data.getDataString() != null || data.getClipData() != null)) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                // A multi-select fills one slot per clip item. For example, three picked images
                // give an array of length 3.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any clip-data array with a single-element array.
                // It therefore takes precedence over a multi-select.
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
            } else if (imageUri != null) {
                // The existence check confirms that the camera wrote the photo before its URI is
                // offered to the page.
                File file = new File(imageUri.getPath());
                if (file.exists()) {
                    results = new Uri[]{imageUri};
                }
            } else if (videoUri != null) {
                File file = new File(videoUri.getPath());
                if (file.exists()) {
                    results = new Uri[]{videoUri};
                }
            }
            log(results == null ? "null" : String.valueOf(results.length));
            // The array callback receives the whole result. The single-URI callback receives only
            // the first element, or null for an empty or missing result. Each is cleared after use
            // so that a later result cannot reach a stale callback.
            if (mUploadCallbackAboveL != null) {
                log((results != null ? String.valueOf(results.length) : "null") + " mUploadCallbackAboveL != null");
                mUploadCallbackAboveL.onReceiveValue(results);
                mUploadCallbackAboveL = null;
            } else if (mUploadMessage != null) {
                log((results != null ? String.valueOf(results.length) : "null") + " mUploadMessage != null");
                mUploadMessage.onReceiveValue(results != null && results.length > 0 ? results[0] : null);
                mUploadMessage = null;
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (mChromeClientListener != null) {
            mChromeClientListener.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        // Returning true tells WebView that this client will call filePathCallback itself.
        mUploadCallbackAboveL = filePathCallback;
        log("openFileChooser " + "mUploadCallbackAboveL=" + (mUploadCallbackAboveL == null));
        upLoadPicture();
        return true;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // This single-URI variant takes the same path through upLoadPicture as the array variant.
        mUploadMessage = valueCallback;
        log("openFileChooser " + "mUploadMessage=" + (mUploadMessage == null));
        upLoadPicture();
    }

    public void upLoadPicture() {
        WebViewActivity activity = activitySoftReference.get();
        if (activity == null) return;

        // All three permissions must be held. Otherwise they are requested: on grant upLoadPicture
        // runs again, and on denial both callbacks receive null.
        if (!(activity.checkPermission(Manifest.permission.RECORD_AUDIO) && activity.checkPermission(Manifest.permission.CAMERA)
                && activity.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            WebViewActivity.PermissionCallback callback = new WebViewActivity.PermissionCallback() {
                @Override
                public void onPermissionDefined() {
                    if (null != mUploadMessage) {
                        mUploadMessage.onReceiveValue(null);
                    }

                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                    }
                }

                @Override
                public void onPermissionGranted() {
                    upLoadPicture();
                }
            };
            activity.getPermission(callback, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
            return;
        }
        // The directory is created if it is absent. The file name is IMG_ followed by the current
        // millisecond time and .jpg, so repeated captures get distinct paths.
        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "TestApp");
        if (!imageStorageDir.exists()) imageStorageDir.mkdirs();
        File file = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
        imageUri = Uri.fromFile(file);
        //Camera
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //Gallery
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        galleryIntent.setType("image/*");
        //Picture
        Intent pictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // The gallery intent is the chooser's main target. EXTRA_INITIAL_INTENTS adds the camera
        // and pick intents as further options.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent, pictureIntent});
        activity.startActivityForResult(chooserIntent, JDY_WEB_ACTIVITY_CODE);
    }

    /**
     * This overload only stores the callback and opens no chooser.
     */
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        mUploadMessage = valueCallback;
    }

    /**
     * Like the one-argument overload, this stores the callback without opening a chooser.
     */
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mUploadMessage = valueCallback;
    }

    /**
     * Alerts keep WebChromeClient's default handling.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    public void setWebChromeClientListener(OnWebChromeClientListener listener) {
        mChromeClientListener = listener;
    }

    /**
     * The body is empty, so every log call in this class has no effect.
     */
    private void log(String message) {
    }

    /**
     * The listener receives each progress value that onProgressChanged passes through.
     */
    public interface OnWebChromeClientListener {
        void onProgressChanged(WebView view, int newProgress);
    }
}
