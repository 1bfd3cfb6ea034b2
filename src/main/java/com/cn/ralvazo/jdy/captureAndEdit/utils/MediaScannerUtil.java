/*
 * Hands a newly written file to the system media scanner so that it shows up in the gallery.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.App;

public class MediaScannerUtil {

    /**
     * Scans filePath as mimeType (e.g. "video/mp4"); an empty path is ignored.
     */
    public static void scanFile(String filePath, String mimeType) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        MediaScannerConnection.scanFile(App.getInstance().getApplicationContext(),
                new String[]{filePath}, new String[]{mimeType}, null);
    }
}
