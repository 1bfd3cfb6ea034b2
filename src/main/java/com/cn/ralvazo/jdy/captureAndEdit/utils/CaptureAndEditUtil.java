/*
 * Holds static helpers for a capture-and-edit video feature: file and bitmap I/O, size and time
 * formatting, screen metrics, filter and brush lists read from assets, and, mainly, saving a draft
 * as JSON and rebuilding a streaming-SDK timeline from it. saveDraft writes Gson JSON to the path
 * from PathUtil. rebuildFromDraft reads it back into a TimelineData, creates a timeline and hands
 * it to rebuildTimeline, which rebuilds the clips, original sound, music, dubbing, filters,
 * captions and stickers in a fixed order. Most rebuild steps read the static mTimelineData field,
 * set once from TimelineData.instance() when the class loads, rather than the object just parsed.
 * The repeat and slow-motion time effects reshape the video track by splitting clips at effect
 * boundaries, gathering clip ranges, then re-inserting clips or changing their speeds.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.bean.FilterDataInfo;
import com.cn.ralvazo.jdy.captureAndEdit.edit.FilterItemInfo;
import com.cn.ralvazo.jdy.dubbing.RecordAudioInfo;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.google.gson.Gson;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CaptureAndEditUtil {

    private static final String TAG = "CaptureAndEditUtil";
    /**
     * Wall-clock time in milliseconds of the previous isFastDoubleClick call; starts at 0, so the
     * very first call always sees a huge gap and reports a normal click.
     */
    private static long lastClickTime;
    /**
     * Shared editing state read by the rebuild helpers for the clip lists, music, dubbing,
     * filters, captions, stickers and gains; it is assigned once here and never reassigned in this
     * class.
     */
    private static TimelineData mTimelineData = TimelineData.instance();
    public static final int REQUEST_FAILED = -101;
    /**
     * Time base, in microseconds per second
     */
    public static final int TIME_BASE = 1000 * 1000;

    /**
     * Null is ignored, and an IOException from close is logged rather than thrown, so callers can
     * use this in finally blocks without extra try/catch.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "fail to close", e);
            }
        }
    }

    /**
     * Returns true only for an existing regular file that was actually removed; directories,
     * missing paths and failed deletes all give false.
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                return true;
            }
        }
        return false;
    }


    // Methods for preventing jitter clicks
    public static boolean isFastDoubleClick() {
        // A click counts as fast when it comes strictly between 0 and 800 ms after the previous
        // one; the timestamp is updated on every call, fast or not. Calls at 1000, 1500 and 2400
        // ms return false, true, false (gaps 1000, 500, 900).
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean isFastClick = 0 < timeD && timeD < 800;
        lastClickTime = time;
        return isFastClick;

    }

    //Formats the current time as yyyyMMddHHmmss
    public static String getCharacterAndNumber() {
        // A new formatter per call keeps no formatter state shared between threads; the result
        // uses the device's default time zone, for example 20240101123005-style fourteen-digit
        // strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    //Converts byte arrays from icons to strings
    public static String convertIconToString(Bitmap bitmap) {
        // Null input yields an empty string, not null, so callers can store the result directly.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Must compress the file
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] appicon = baos.toByteArray();
        // Base64.DEFAULT inserts line breaks into long output, so the string spans several lines
        // for any real icon.
        return Base64.encodeToString(appicon, Base64.DEFAULT);
    }

    public static int dip2px(Context context, float dpValue) {
        if (null == context) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Calculate display size based on display window size and video size
     *
     * @param videoSize  Video size
     * @param liveSize   Display window size
     * @param showEditor Need Full Screen Display
     * @return NvsSize
     */
    public static NvsSize getLiveWindowSize(NvsSize videoSize, NvsSize liveSize, boolean showEditor) {
        // A portrait video shown in the editor takes the whole window, and the same liveSize
        // object is returned rather than a copy.
        if (videoSize.height > videoSize.width && showEditor) {
            return liveSize;
        }
        NvsSize newLiveSize = new NvsSize(videoSize.width, videoSize.height);
        // The smaller of the two scale ratios decides which window side the video fills; the other
        // side is derived from the video's aspect ratio with integer division.
        float liveSizeWScale = (float) liveSize.width / videoSize.width;
        float liveSizeHScale = (float) liveSize.height / videoSize.height;
        if (liveSizeWScale < liveSizeHScale) {
            newLiveSize.height = newLiveSize.height * liveSize.width / newLiveSize.width;
            newLiveSize.width = liveSize.width;
            if (newLiveSize.height > liveSize.height) {
                newLiveSize.height = liveSize.height;
            }
        } else {
            // Example: video 1080x1920 in window 720x1000 gives ratios 0.667 and 0.521, so this
            // branch runs: width = 1080 * 1000 / 1920 = 562, height = 1000.
            newLiveSize.width = newLiveSize.width * liveSize.height / newLiveSize.height;
            newLiveSize.height = liveSize.height;
            // The clamp keeps the derived side inside the window when rounding or equal ratios
            // would make it overshoot.
            if (newLiveSize.width > liveSize.width) {
                newLiveSize.width = liveSize.width;
            }
        }
        return newLiveSize;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // Reads the default display's metrics; a null context returns 0 instead of throwing.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static String formatTime(long timeMs) {
        // Dividing by 60000 gives whole minutes; the remainder, still in milliseconds, becomes the
        // seconds part.
        long totalSeconds = timeMs / 60000;
        String strMinute = "" + totalSeconds;


        long second = timeMs % 60000;
        String strSecond = "" + second;
        if (strMinute.length() < 2) {
            strMinute = "0" + totalSeconds;
        } else {
            strMinute = "" + totalSeconds;
        }
        // The remainder is left-padded to five digits so its first two characters are the seconds:
        // 125400 ms gives minutes 2 and remainder 5400, padded to 05400, producing 02:05; a
        // remainder of 0 pads to 00000 and yields 00.
        if (strSecond.length() == 4) {
            strSecond = "0" + second;
        } else if (strSecond.length() == 3) {
            strSecond = "00" + second;
        } else if (strSecond.length() == 2) {
            strSecond = "000" + second;
        } else if (strSecond.length() == 1) {
            strSecond = "0000" + second;
        }
        // A five-digit remainder such as 59999 skips the padding and keeps its leading 59.
        strSecond = strSecond.trim().substring(0, 2);
        return strMinute + ":" + strSecond;
    }

    public static Bitmap getScaledBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        if (bitmap == null) {
            return null;
        }

        // Filtering is on, so the scaled copy is bilinearly smoothed; a null source returns null
        // before any scaling.
        Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        if (bitmapScaled.getWidth() != newWidth || bitmapScaled.getHeight() != newHeight) {
            if (bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return bitmapScaled;
    }


    public static boolean isBackground(Context context) {
        if (context == null) {
            return false;
        }
        // Looks up this app's own process by package name among the running processes; if it is
        // not listed the method returns false.
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                // Importance 400 is the only value treated as background; every other importance,
                // foreground included, returns false.
                if (appProcess.importance == 400) {
                    Log.i("后台", appProcess.processName);
                    return true;
                } else {
                    Log.i("前台", appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }

    public static String formatTimeStrWithUs(long us) {
        double n = us;
        // Adding 0.5 before flooring rounds to the nearest whole second: 90400000 us gives
        // floor(90.9) = 90 s, shown as 01:30.
        int sec = (int) Math.floor(n / 1000000 + 0.5);
        int hour = sec / 3600;
        int minute = sec % 3600 / 60;
        int second = sec % 60;
        int mark = us < 0 ? -1 : us == 0 ? 0 : 1;

        String str;
        // Hours appear only when there is at least one: 3725600000 us rounds to 3726 s and formats
        // as 01:02:06.
        if (hour > 0) {
            str = String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            str = String.format("%02d:%02d", minute, second);
        }
        return str;
    }

    public static boolean saveBitmapToSD(Bitmap bitmap, File file) {
        // A failed delete is only logged; opening the FileOutputStream below truncates the file
        // anyway.
        if (file.exists()) {
            boolean ret = file.delete();
            if (!ret) {
                Log.d(TAG, "fail to delete file");
            }
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Output is JPEG at quality 90 whatever the file's extension, so any transparency in
            // the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "fail to find saveBitmapToSD file", e);
            return false;
        } catch (IOException e) {
            Log.d(TAG, "fail to saveBitmapToSD", e);
            return false;
        } finally {
            // The stream is closed in finally on every path, and a close failure is ignored so the
            // earlier result stands.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return true;
    }

    /**
     * Saves the bitmap to the specified path
     *
     * @param src      source bitmap
     * @param filePath dst file path
     * @param quality  image quality
     * @return true if success or false
     */
    public static boolean copyToFile(Bitmap src, File filePath, int quality) {
        // Always writes PNG; because PNG is lossless, the quality value passed through has no
        // visible effect.
        return copyToFile(src, filePath, Bitmap.CompressFormat.PNG, quality);
    }

    /**
     * Saves the bitmap to the specified path
     *
     * @param src      source bitmap
     * @param filePath dst file path
     * @param format   format bitmap format
     * @param quality  image quality
     * @return true if success or false
     */
    public static boolean copyToFile(Bitmap src, File filePath, Bitmap.CompressFormat format, int quality) {
        // A null or recycled bitmap returns false before the target file is touched, so an
        // existing file survives.
        if (src == null || src.isRecycled()) {
            return false;
        }
        try {
            if (filePath.exists()) {
                boolean ret = filePath.delete();
                if (!ret) {
                    Log.d(TAG, "fail to delete file");
                }
            }
            FileOutputStream fos = new FileOutputStream(filePath);
            try {
                src.compress(format, quality, fos);
            } finally {
                // Flush and close run in finally so the descriptor is released even if compress
                // throws; an IOException from them reaches the outer catch and yields false.
                fos.flush();
                fos.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True for any existing path, directories included; null gives false instead of an exception.
     */
    public static boolean fileExist(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @param bitmap Bitmap
     * @return Bitmap with the centered square part drawn round
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The corner radius is half the shorter side, which turns the rounded rectangle into a
        // circle; it starts as height / 2 and is replaced below only when height is the longer
        // side.
        float roundPx = height / 2.0f;
        int left, top, right, bottom;
        // Picks the centered square of side min(width, height): a 200x100 bitmap gives left 50,
        // right 150, top 0, bottom 100 and radius 50.
        if (width > height) {
            left = (width - height) / 2;
            right = left + height;
            top = 0;
            bottom = height;
        } else if (height > width) {
            top = (height - width) / 2;
            roundPx = width / 2.0f;
            bottom = top + width;
            left = 0;
            right = width;
        } else {
            left = 0;
            top = 0;
            right = width;
            bottom = height;
        }

        // The output keeps the full source size; everything outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(left, top, right, bottom);
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);

        // Clears the new canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws an opaque circle as a mask; only its alpha matters, since the next step replaces
        // its colour.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask was drawn, so the bitmap is cut to the
        // circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }


    /**
     * Convert Hex format colors to NVsColor
     *
     * @Param color
     */
    public static NvsColor convertHexToRGB(int color) {
        NvsColor nvsColor = new NvsColor(0, 0, 0, 0);
        // The unsigned shift keeps alpha positive even though masking the top byte gives a
        // negative int: 0x80FF0000 becomes a = 128/255 ≈ 0.502, r = 1, g = 0, b = 0.
        nvsColor.a = ((color & 0xff000000) >>> 24) / 255.0f; // alpha
        nvsColor.r = ((color & 0x00ff0000) >> 16) / 255.0f;
        nvsColor.g = ((color & 0x0000ff00) >> 8) / 255.0f;
        nvsColor.b = (color & 0x000000ff) / 255.0f;
        return nvsColor;
    }

    /**
     * obtain file size
     *
     * @param file the file to measure
     * @throws Exception if the file cannot be read
     */
    public static long getFileSize(final File file) throws Exception {
        // A null file or one that does not exist reports size 0.
        if (file == null) {
            return 0;
        }
        long size = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            // For a freshly opened local file, available() reports the bytes remaining, which is
            // the file's length.
            size = fis.available();
            fis.close();
        }
        return size;
    }

    /**
     * Convert the English effect to the Chinese nickname
     */
    public static String getFxName(String fxName) {
        // Unknown names and null fall through to the same default label used for "None".
        String showName = "原图";
        if ("None".equals(fxName)) {
            showName = "原图";
        } else if ("Sage".equals(fxName)) {
            showName = "明快";
        } else if ("Maid".equals(fxName)) {
            showName = "少女时代";
        } else if ("Mace".equals(fxName)) {
            showName = "锐利";
        } else if ("Lace".equals(fxName)) {
            showName = "蕾丝";
        } else if ("Mall".equals(fxName)) {
            showName = "时尚";
        } else if ("Sap".equals(fxName)) {
            showName = "元气";
        } else if ("Sara".equals(fxName)) {
            showName = "调皮";
        } else if ("Pinky".equals(fxName)) {
            showName = "草莓薄荷";
        } else if ("Sweet".equals(fxName)) {
            showName = "粉嫩";
        } else if ("Fresh".equals(fxName)) {
            showName = "清爽";
        }
        return showName;
    }

    /**
     * Install filter plugin files
     */
    public static ArrayList<FilterItemInfo> installFilter(Context context) {
        // The first one is built-in filters. Later you can add filters based on the filter plugin file
        ArrayList<FilterItemInfo> fxInfos = new ArrayList<>();
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        // Without a streaming context the list comes back empty, without even the built-in
        // entries.
        if (streamingContext == null) {
            return fxInfos;
        }
        // Three built-in entries share the filter id "Cartoon" and differ only in their
        // stroke-only and grayscale flags plus their display name and image.
        FilterItemInfo fxInfo = new FilterItemInfo();
        fxInfo.setFilterId("Cartoon");
        fxInfo.setName("水墨");
        fxInfo.setFilterMode(FilterItemInfo.FILTERMODE_BUILTIN);
        fxInfo.setCartoon(true);
        fxInfo.setImageId(R.mipmap.sage);
        fxInfo.setStrokenOnly(true);
        fxInfo.setGrayScale(true);
        fxInfos.add(fxInfo);

        fxInfo = new FilterItemInfo();
        fxInfo.setFilterId("Cartoon");
        fxInfo.setName("漫画书");
        fxInfo.setFilterMode(FilterItemInfo.FILTERMODE_BUILTIN);
        fxInfo.setCartoon(true);
        fxInfo.setImageId(R.mipmap.maid);
        fxInfo.setStrokenOnly(false);
        fxInfo.setGrayScale(false);
        fxInfos.add(fxInfo);

        fxInfo = new FilterItemInfo();
        fxInfo.setFilterId("Cartoon");
        fxInfo.setName("单色");
        fxInfo.setFilterMode(FilterItemInfo.FILTERMODE_BUILTIN);
        fxInfo.setCartoon(true);
        fxInfo.setImageId(R.mipmap.mace);
        fxInfo.setStrokenOnly(false);
        fxInfo.setGrayScale(true);
        fxInfos.add(fxInfo);


        FilterItemInfo info;
        // The remaining entries come from the asset list in capturefx/info.json, one packaged
        // filter per entry.
        ArrayList<FilterDataInfo.FilterInfo> filterNames = JsonManagerUtils.readFilterjson(context, "capturefx/info.json");
        NvsAssetPackageManager assetPackageManager = streamingContext.getAssetPackageManager();
        if (assetPackageManager != null) {
            // Installing filter plug-ins from file
            StringBuilder assetPath = new StringBuilder();
            StringBuilder packageId = new StringBuilder();
            StringBuilder strImagePath = new StringBuilder();
            for (int i = 0; i < filterNames.size(); i++) {
                // The builders are reused across iterations and reset at the start of each one;
                // packageId is filled in by installAssetPackage and becomes the filter id.
                packageId.setLength(0);
                assetPath.setLength(0);
                FilterDataInfo.FilterInfo filterInfo = filterNames.get(i);
                String packageName = filterInfo.getFxFileName();
                assetPath.append("assets:/").append("capturefx").append("/").append(packageName);
                int ret = assetPackageManager.installAssetPackage(assetPath.toString(), null, NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX, true, packageId);
                // "Already installed" counts as success, so calling this again still lists every
                // packaged filter; any other result silently drops that entry.
                if (ret == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR || ret == NvsAssetPackageManager.ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED) {
                    info = new FilterItemInfo();
                    info.setFilterId(packageId.toString());
                    info.setName(filterInfo.getName());
                    strImagePath.setLength(0);
                    strImagePath.append("file:///android_asset/").append("capturefx").append("/").append(filterInfo.getImageCover());
                    info.setImageCoverPath(strImagePath.toString());
                    fxInfos.add(info);
                }
            }
        }
        return fxInfos;
    }

    /**
     * Save draft
     */
    public static boolean saveDraft(String DraftName, Object timelineData) {
        // Uses the application context from App, not a caller-supplied one; no context or no draft
        // path means nothing is written.
        Context context = App.getmContext();
        if (context == null) {
            Log.d("veltatix", "context is null!(draft)");
            return false;
        }
        String draftPath = PathUtil.getDraftFilePath(context, DraftName);
        if (TextUtils.isEmpty(draftPath)) {
            Log.d("veltatix", "draft path is null!");
            return false;
        }
        Gson gson = new Gson();
        // Gson serializes the object's fields reflectively; an empty result is treated as a
        // failure rather than writing an empty draft.
        String draContent = gson.toJson(timelineData);
        if (TextUtils.isEmpty(draContent)) {
            Log.d("veltatix", "draftContent is null!");
            return false;
        }
        BufferedWriter bufferedWriter = null;
        FileOutputStream fileOutputStream;
        OutputStreamWriter outputStreamWriter;
        try {
            File file = new File(draftPath);
            if (!file.exists()) {
                // createNewFile returning false ends the save; an exception from it is caught
                // below.
                if (!file.createNewFile()) {
                    return false;
                }
            }
            // Opening the stream truncates the file, so each save replaces the whole previous
            // draft with UTF-8 JSON.
            fileOutputStream = new FileOutputStream(file);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "utf-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(draContent);
            bufferedWriter.flush();
        } catch (Exception e) {
            Log.e(TAG, "fail to saveDraft write", e);
            return false;
        } finally {
            try {
                // Closing the outer writer also closes the wrapped OutputStreamWriter and
                // FileOutputStream.
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
            } catch (Exception e) {
                Log.d("veltatix", "fileOutputStream close", e);
            }
        }
        return true;
    }


    public static Bitmap createSaveBitmap(NvsAVFileInfo nvsAVFileInfo, Bitmap bitmap, int width, int height) {
        int mediaRotation = 0;
        // The first video stream's rotation code counts quarter turns: 1, 2 and 3 become 90, 180
        // and 270 degrees; anything else leaves the bitmap unrotated.
        switch (nvsAVFileInfo.getVideoStreamRotation(0)) {
            case 1:
                mediaRotation = 90;
                break;
            case 2:
                mediaRotation = 180;
                break;
            case 3:
                mediaRotation = 270;
                break;
            default:
                break;
        }
        Bitmap captionBitmap = null;
        Matrix matrix = new Matrix();
        if (mediaRotation != 0)
            matrix.postRotate(mediaRotation);
        // Copies the region from (0,0) of the given width and height; a 90 or 270 degree rotation
        // swaps the output size, so a 1920x1080 region becomes 1080x1920. The bitmap must be at
        // least width by height.
        captionBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        return captionBitmap;
    }

    /**
     * Reconstructs the draft timeline
     */
    public static boolean rebuildFromDraft(Activity context, String DraftName) {
        if (context == null) {
            Log.d("veltatix", "activity is null!(draft)");
            return false;
        }
        String draftPath = PathUtil.getDraftFilePath(context, DraftName);
        if (draftPath == null) {
            Log.d("veltatix", "draft path is null!");
            return false;
        }
        File draftFile = new File(draftPath);
        if (!draftFile.exists()) {
            Log.i("veltatix", "草稿文件不存在！！！");
            return false;
        }

        // Reads the draft written by saveDraft; readLine drops line breaks, which is harmless
        // because Gson escapes newlines inside strings.
        StringBuilder strBuffer = new StringBuilder();
        FileInputStream fileInputStream;
        InputStreamReader inputStreamReader;
        BufferedReader bufferedReader = null;
        try {
            fileInputStream = new FileInputStream(draftFile);
            inputStreamReader = new InputStreamReader(fileInputStream, "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                strBuffer.append(line);
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to rebuildFromDraft", e);
            return false;
        } finally {
            try {
                if (bufferedReader != null) bufferedReader.close();
            } catch (Exception e) {
                Log.d(TAG, "fail to close bufferedReader", e);
            }
        }

        TimelineData recoverTimelineData;
        try {
            Gson gson = new Gson();
            // Malformed JSON throws and returns false; a parse that yields null is still passed to
            // setM_timelineData before the null check below returns false.
            recoverTimelineData = gson.fromJson(strBuffer.toString(), TimelineData.class);
            TimelineData.setM_timelineData(recoverTimelineData);
        } catch (Exception e) {
            return false;
        }
        if (recoverTimelineData == null) {
            return false;
        }


        //Rebuild the timeline
        NvsStreamingContext streamingContext = NvsStreamingContext.getInstance();
        if (streamingContext == null) {
            return false;
        }
        // Create a timeline
        NvsAudioResolution audioResolution = new NvsAudioResolution();
        // Audio sampling rate
        audioResolution.sampleRate = 44100;
        // Number of audio channels
        audioResolution.channelCount = 2;
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imagePAR = new NvsRational(1, 1);
        videoEditRes.imageWidth = recoverTimelineData.getTimelineSize().width;
        videoEditRes.imageHeight = recoverTimelineData.getTimelineSize().height;
        NvsRational videoFps = new NvsRational(25, 1);
        // 创建编辑时间线
        NvsTimeline mTimeline = streamingContext.createTimeline(videoEditRes, videoFps, audioResolution);
        if (mTimeline == null) {
            Log.e("veltatix", "timeline is null(draft)!");
            return false;
        }
        // The video track created here is the one rebuilt; the two audio tracks are replaced,
        // because rebuildTimeline removes every audio track and appends three fresh ones.
        NvsVideoTrack videoTrack = mTimeline.appendVideoTrack();
        if (videoTrack == null) {
            Log.e("veltatix", "videoTrack is null(draft)!");
            return false;
        }
        NvsAudioTrack m_originAudioTrack = mTimeline.appendAudioTrack();
        if (m_originAudioTrack == null) {
            Log.e("veltatix", "m_originAudioTrack is null(draft)!");
            return false;
        }
        NvsAudioTrack m_musicTrack = mTimeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return false;
        }
        TimeFxInfo tempFxInfo = mTimelineData.getM_timeFxInfo();
        // Time-effect mode, position and time filters come from the shared mTimelineData, not from
        // recoverTimelineData.
        rebuildTimeline(mTimeline, videoTrack, m_originAudioTrack, recoverTimelineData.isM_needRotate(), tempFxInfo.getTimeFxMode(), tempFxInfo.getTimelineFxPosition(),mTimelineData.getM_timeFilterInfos());
        // The new timeline is stored on the recovered data so later code can play or compile it.
        recoverTimelineData.setM_compileTimeline(mTimeline);
        return true;
    }


    public static void rebuildTimeline(NvsTimeline timeline, NvsVideoTrack videoTrack, NvsAudioTrack audioTrack, boolean m_needRotate, int timeFxMode, float timelineFxPosition,ArrayList<TimeFilterInfo> timeFilterInfos) {
        if (timeline == null || videoTrack == null || audioTrack == null) {
            return;
        }

        // Audio tracks are removed from the highest index down so each removal leaves the lower
        // indices unchanged.
        for (int i = timeline.audioTrackCount() - 1; i >= 0; i--) {
            timeline.removeAudioTrack(i);
        }

        // The passed-in audio track is replaced; after this the timeline holds exactly three audio
        // tracks in order: original sound, music, dubbing. A failed append returns early and
        // leaves fewer tracks.
        audioTrack = timeline.appendAudioTrack();
        if (audioTrack == null) {
            Log.e("veltatix", "m_originAudioTrack is null(draft)!");
            return;
        }
        NvsAudioTrack m_musicTrack = timeline.appendAudioTrack();
        if (m_musicTrack == null) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return;
        }

        NvsAudioTrack m_dubbingTrack = timeline.appendAudioTrack();
        if (m_dubbingTrack == null) {
            Log.e("veltatix", "m_musicTrack is null(draft)!");
            return;
        }
        // Clips go in first because the later steps depend on the final length: resetMusic repeats
        // music until it covers the video, and resetTimelineFilter spans timeline.getDuration().
        rebuildTimelineStructure(videoTrack, audioTrack, timeFxMode, (long) timelineFxPosition, m_needRotate);
        resetMusic(videoTrack, m_musicTrack);
        //recover Dubbing
        resetDubbing(m_dubbingTrack);
        //recovery filter
        resetTimelineFilter(timeline);
        // Whole-timeline filter first, then the time-ranged filters, which resetTimelineFilter
        // would otherwise have removed.
        rebuildTimelineFilter(timeFilterInfos, timeline, timeFxMode);
        recoveryCaptionTimeline(timeline, mTimelineData.getM_captionInfos());
        recoveryStickerTimeline(timeline, mTimelineData.getM_stickerInfos());
    }


    public static void recoveryCaptionTimeline(NvsTimeline timeline, ArrayList<CaptionInfo> captionInfos) {
        if (timeline == null) {
            return;
        }
        // Walks the caption list taking the next caption before removing the current one, since a
        // removed caption can no longer be used to find its successor; the identity check against
        // the last caption ends the walk.
        NvsTimelineCaption firstSubtitle = timeline.getFirstCaption();
        if (firstSubtitle != null) {
            while (true) {
                if (firstSubtitle == timeline.getLastCaption()) {
                    timeline.removeCaption(firstSubtitle);
                    break;
                }
                NvsTimelineCaption next = timeline.getNextCaption(firstSubtitle);
                timeline.removeCaption(firstSubtitle);
                firstSubtitle = next;
            }
        }
        rebuildCaptionTimeline(timeline, captionInfos);
    }

    public static void rebuildCaptionTimeline(NvsTimeline timeline, ArrayList<CaptionInfo> captionInfos) {
        if (timeline == null) {
            return;
        }

        if (captionInfos == null) {
            return;
        }
        NvsTimelineCaption caption = null;
        CaptionInfo captionInfo = null;
        for (int i = 0; i < captionInfos.size(); i++) {
            captionInfo = captionInfos.get(i);
            // Each caption's duration is out point minus in point; a caption the timeline refuses
            // (null) is skipped without error.
            caption = timeline.addCaption(captionInfo.getCaptionText(), captionInfo.getCaptionInPoint(), captionInfo.getCaptionOutPoint() - captionInfo.getCaptionInPoint(), captionInfo.getCaptionSytle());
            if (caption != null) {
                // Position, colour, rotation, scale, size and translation are restored only when
                // the caption was actually added.
                caption.setAnchorPoint(captionInfo.getCaptionAnchor());
                caption.setTextColor(captionInfo.getCaptionColor());
                caption.setRotationZ(captionInfo.getCaptionRotation());
                caption.setScaleX(captionInfo.getCaptionScaleX());
                caption.setScaleY(captionInfo.getCaptionScaleY());
                caption.setFontSize(captionInfo.getCaptionSize());
                caption.setCaptionTranslation(captionInfo.getCaptionTranslation());
            }
        }
    }

    public static void recoveryStickerTimeline(NvsTimeline timeline, ArrayList<StickerInfo> stickerInfos) {
        if (timeline == null) {
            return;
        }
        // Same removal walk as for captions: fetch the next sticker first, stop after removing the
        // last.
        NvsTimelineAnimatedSticker firstAnimatedSticker = timeline.getFirstAnimatedSticker();
        if (firstAnimatedSticker != null) {
            while (true) {
                if (firstAnimatedSticker == timeline.getLastAnimatedSticker()) {
                    timeline.removeAnimatedSticker(firstAnimatedSticker);
                    break;
                }
                NvsTimelineAnimatedSticker tempAnimatedSticker = timeline.getNextAnimatedSticker(firstAnimatedSticker);
                timeline.removeAnimatedSticker(firstAnimatedSticker);
                firstAnimatedSticker = tempAnimatedSticker;
            }
        }
        rebuildStickerTimeline(timeline, stickerInfos);
    }

    public static void rebuildStickerTimeline(NvsTimeline timeline, ArrayList<StickerInfo> stickerInfos) {
        if (timeline == null) {
            return;
        }
        if (stickerInfos == null) {
            return;
        }
        NvsTimelineAnimatedSticker animatedSticker = null;
        StickerInfo stickerInfo = null;
        for (int i = 0; i < stickerInfos.size(); i++) {
            stickerInfo = stickerInfos.get(i);
            // Null entries in the saved list are skipped, and a sticker the timeline refuses is
            // left out.
            if (stickerInfo == null) {
                continue;
            }
            animatedSticker = timeline.addAnimatedSticker(stickerInfo.getStickerInPoint(), stickerInfo.getStickerOutPoint() - stickerInfo.getStickerInPoint(), stickerInfo.getStickerId());
            if (animatedSticker != null) {
                animatedSticker.setHorizontalFlip(stickerInfo.getStickerHorizontalFlip());
                animatedSticker.setScale(stickerInfo.getStickeScale());
                animatedSticker.setRotationZ(stickerInfo.getStickeRotation());
                animatedSticker.setTranslation(stickerInfo.getStickeTranslation());
                // Volume is restored only for stickers marked as carrying audio; the others keep
                // the SDK default.
                if (stickerInfo.isStickerHasAudio()) {
                    animatedSticker.setVolumeGain(stickerInfo.getStickerVolume().leftVolume,
                            stickerInfo.getStickerVolume().rightVolume);
                }
            }
        }
    }

    public static void resetMusic(NvsVideoTrack videoTrack, NvsAudioTrack musicTrack) {
        if (videoTrack == null || musicTrack == null) {
            return;
        }
        // The music track is always cleared first, so with no saved music it ends up empty.
        musicTrack.removeAllClips();
        MusicInfo musicInfo = mTimelineData.getM_music();
        if (musicInfo == null) {
            return;
        }
        // Copies of the trimmed song are appended until the music track is at least as long as the
        // video: for a 30 s video and a 12 s trimmed song, three copies give 36 s, and the excess
        // is not cut here.
        while (musicTrack.getDuration() < videoTrack.getDuration()) {
            long trimIn = musicInfo.getTrimIn();
            long trimOut = musicInfo.getTrimOut();
            NvsAudioClip clip = musicTrack.appendClip(musicInfo.getM_filePath());
            if (clip == null) {
                break;
            }
            //Music trimmed
            if (trimIn > 0) {
                // Saved trim values are multiplied by 1000 to reach the timeline's microsecond
                // time base; 0 or a trim-out not after trim-in leaves that end untrimmed.
                clip.changeTrimInPoint(trimIn * 1000L, true);
            }
            if (trimOut > 0 && trimOut > trimIn) {
                clip.changeTrimOutPoint(trimOut * 1000L, true);
            }
            //Sets the volume adjustment
            float musicSoundGain = mTimelineData.getM_musicSoundGain();
            // A negative saved gain leaves the clip at its default volume.
            if (musicSoundGain >= 0) {
                clip.setVolumeGain(musicSoundGain, musicSoundGain);
            }
        }
    }

    private static void resetDubbing(NvsAudioTrack dubbingTrack) {
        if (dubbingTrack == null) {
            return;
        }
        dubbingTrack.removeAllClips();
        ArrayList<RecordAudioInfo> recordAudioInfos = mTimelineData.getRecordAudioData();
        RecordAudioInfo recordAudioInfo;
        NvsAudioClip audioClip;
        for (int i = 0; i < recordAudioInfos.size(); i++) {
            recordAudioInfo = recordAudioInfos.get(i);
            if (recordAudioInfo != null) {
                // The path specified to be built, the timeline record position, the trimIn position in the entire recording file, and the trimOut position
                audioClip = dubbingTrack.addClip(recordAudioInfo.getPath(), recordAudioInfo.getInPoint(),
                        recordAudioInfo.getTrimIn(), recordAudioInfo.getOutPoint() - recordAudioInfo.getInPoint() + recordAudioInfo.getTrimIn());
                if (audioClip != null) {
                    audioClip.setVolumeGain(recordAudioInfo.getVolume(), recordAudioInfo.getVolume());
                    // An effect is attached only when an id is set and it is not "None".
                    if (recordAudioInfo.getFxID() != null && !"None".equals(recordAudioInfo.getFxID()))
                        audioClip.appendFx(recordAudioInfo.getFxID());
                }
            }
        }
    }

    private static void rebuildTimelineStructure(NvsVideoTrack mVideoTrack, NvsAudioTrack mOriginAudioTrack, int timeFxState, long timelineFxPosition, boolean needRotate) {
        if (mVideoTrack != null) {
            mVideoTrack.removeAllClips();
        }

        if (mOriginAudioTrack != null) {
            mOriginAudioTrack.removeAllClips();
        }
        ArrayList<ClipInfo> clipInfoArray = null;
        // Aspect ratio 1 selects the dual-compile clip list; every other ratio uses the main clip
        // list.
        if (mTimelineData.getAspectRatio() == 1) {
            clipInfoArray = mTimelineData.getDualCompileClipInfos();
        } else {
            clipInfoArray = mTimelineData.getM_clipInfoArray();
        }
        NvsVideoClip clip = null;
        ClipInfo clipInfo = null;
        String path = null;
        boolean haveStillImage = false;
        // 3: reverse playback
        if (timeFxState == 3) {
            for (int i = clipInfoArray.size() - 1; i >= 0; i--) {
                clipInfo = clipInfoArray.get(i);
                path = clipInfo.getFilePath();
                clip = mVideoTrack.appendClip(path);
                if (clip != null) {
                    // 1: still image
                    if (clip.getVideoType() == 1) {
                        //The length of the image is set to 3 seconds
                        clip.changeTrimOutPoint(3 * 1000 * 1000L, true);
                        haveStillImage = true;
                        // Disable motion
                        clip.setImageMotionAnimationEnabled(false);
                    }

                    if (needRotate) {
                        // The extra rotation is taken from each file's own stream metadata through
                        // getRotation.
                        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
                        int rotation = getRotation(avFileInfo);
                        clip.setExtraVideoRotation(rotation);
                    }
                    clip.changeSpeed(clipInfo.getSpeed());
                    // Video clips are muted because original sound goes on the separate audio
                    // track, where its gain and pitch effect are applied.
                    clip.setVolumeGain(0, 0);
                    clip.setPlayInReverse(true);
                }
            }
        } else {
            for (int i = 0; i < clipInfoArray.size(); i++) {
                clipInfo = clipInfoArray.get(i);
                path = clipInfo.getFilePath();
                clip = mVideoTrack.appendClip(path);
                if (clip != null) {
                    // 1: still image
                    if (clip.getVideoType() == 1) {
                        //The length of the image is set to 3 seconds
                        clip.changeTrimOutPoint(3 * 1000 * 1000L, true);
                        haveStillImage = true;
                        // Disable motion
                        clip.setImageMotionAnimationEnabled(false);
                        // Only the forward branch also sets motion mode 0 and the blurred source
                        // background for still images.
                        clip.setImageMotionMode(0);
                        // Blurred background
                        clip.setSourceBackgroundMode(1);
                    }

                    if (needRotate) {
                        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
                        int rotation = getRotation(avFileInfo);
                        clip.setExtraVideoRotation(rotation);
                    }

                    clip.changeSpeed(clipInfo.getSpeed());
                    clip.setVolumeGain(0, 0);
                }
            }
        }

        // Add an audio track
        float m_originSoundGain = mTimelineData.getM_originAudioGain();
        NvsAudioClip nvsAudioClip = null;
        // Original sound is appended in forward order in both modes, each clip at the same speed
        // as its video, with the shared original gain and optional pitch effect.
        for (int i = 0; i < clipInfoArray.size(); i++) {
            clipInfo = clipInfoArray.get(i);
            nvsAudioClip = mOriginAudioTrack.appendClip(clipInfo.getFilePath());
            if (nvsAudioClip != null) {
                nvsAudioClip.changeSpeed(clipInfo.getSpeed(), true);
                nvsAudioClip.setVolumeGain(m_originSoundGain, m_originSoundGain);
                String audioName = mTimelineData.getM_pitchFxName();
                if (!TextUtils.isEmpty(audioName)) {
                    if (!"None".equals(audioName)) {
                        nvsAudioClip.appendFx(audioName);
                    }
                }
            }
        }

        // A negative position means no time effect; modes 1 and 2 act on the video track only,
        // after all clips are in place.
        if (timelineFxPosition >= 0) {
            // Repeat (1) or slow motion (2) effect
            if (timeFxState == 1) {
                doRepeatTimeline(timelineFxPosition, mVideoTrack);
            } else if (timeFxState == 2) {
                doSlowMotionTimeline(timelineFxPosition, mVideoTrack);
            }
        }

        // judge the time
        long maxDuration = DataBackup.getInstance().getMaxEditDuration();
        if (mVideoTrack != null) {
            if (mVideoTrack.getDuration() >= maxDuration) {
                mVideoTrack.removeRange(maxDuration, mVideoTrack.getDuration(), false);
            }
        }

        if (mOriginAudioTrack != null) {
            if (mOriginAudioTrack.getDuration() >= maxDuration) {
                mOriginAudioTrack.removeRange(maxDuration, mOriginAudioTrack.getDuration(), false);
            }
        }

        //Video transitions are kept only when there is a still image
        if (!haveStillImage) {
            // Remove transitions from all Clips on the video track
            removeAllTransition(mVideoTrack);
        }

        // Remove transitions from all Clips on the original track
        if (mOriginAudioTrack != null) {
            removeAllTransition(mOriginAudioTrack);
        }
    }

    public static void resetTimelineFilter(NvsTimeline timeline) {
        //delete all timeline filters; removal returns the following fx
        NvsTimelineVideoFx timelineVideoFx = timeline.removeTimelineVideoFx(timeline.getFirstTimelineVideoFx());
        while (timelineVideoFx != null) {
            timelineVideoFx = timeline.removeTimelineVideoFx(timelineVideoFx);
        }
        String strFilter = null;
        // Adding filter effects
        strFilter = mTimelineData.getM_filterName();
        // One filter covering the whole timeline is added when a name is saved; the name itself
        // decides between the built-in and packaged add calls.
        if (strFilter != null) {
            if (filterIsBuiltIn(strFilter)) {
                // Built-in filter
                timeline.addBuiltinTimelineVideoFx(0, timeline.getDuration(), strFilter);
            } else {
                // According to the name do not built-in filters to call the filter plugin
                timeline.addPackagedTimelineVideoFx(0, timeline.getDuration(), strFilter);
            }
        }
    }

    public static boolean filterIsBuiltIn(String strFilterName) {
        NvsStreamingContext nvsSC = NvsStreamingContext.getInstance();
        if (nvsSC == null) {
            // With no streaming context every name counts as built-in; otherwise the match is an
            // exact, case-sensitive search of the built-in effect names.
            return true;
        }

        for (String fxName : nvsSC.getAllBuiltinVideoFxNames()) {
            if (strFilterName.equals(fxName)) {
                return true;
            }
        }
        return false;
    }


    public static void rebuildTimelineFilter(ArrayList<TimeFilterInfo> timeFilterInfos, NvsTimeline nvsTimeline,int timeFxMode) {

        if (timeFilterInfos == null) {
            return;
        }
        // 3: reverse playback
        boolean isBackwardOrder = timeFxMode == 3;
        for (int i = 0; i < timeFilterInfos.size(); i++) {
            TimeFilterInfo info = timeFilterInfos.get(i);
            long invalidStartPoint = info.getInPoint();
            long fxDuration = info.getOutPoint() -info.getInPoint();
            if(info.addInReverseMode()!=isBackwardOrder){
                // Example: a 10 s timeline and a filter from 2 s to 5 s added in normal mode, now
                // in reverse mode, starts at 5 s and keeps its 3 s length, covering 5 s to 8 s.
                invalidStartPoint = nvsTimeline.getDuration()-info.getOutPoint();
            }
            // "Video Echo" is added as a built-in effect (case ignored); every other name is
            // treated as an installed package id.
            if("Video Echo" .equalsIgnoreCase(info.getName())){
                nvsTimeline.addBuiltinTimelineVideoFx(invalidStartPoint,fxDuration,info.getName());
            }else {
                nvsTimeline.addPackagedTimelineVideoFx(invalidStartPoint,fxDuration,info.getName());
            }
        }

    }

    /**
     * Gets the video capture direction
     */
    private static int getRotation(NvsAVFileInfo nvsAVFileInfo) {
        int videoRotation = 0;
        // Returns 0 when there is no file info or no video stream.
        if (nvsAVFileInfo != null && nvsAVFileInfo.getVideoStreamCount() > 0) {
            videoRotation = nvsAVFileInfo.getVideoStreamRotation(0);
            // Codes 1 and 3 swap and 2 stays, giving the quarter-turn count in the opposite
            // direction (4 minus the code); other codes pass through unchanged.
            switch (videoRotation) {
                case 1:
                    videoRotation = 3;
                    break;
                case 2:
                    videoRotation = 2;
                    break;
                case 3:
                    videoRotation = 1;
                    break;
            }
        }
        return videoRotation;
    }

    /**
     * Repeat time
     */
    private static boolean doRepeatTimeline(long timelineFxPosition, NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return false;
        }
        long delayTime = 500000; // repeat the length of time 0.5 seconds
        long curTimeLineDuration = videoTrack.getDuration();
        if (curTimeLineDuration < delayTime) {
            // Less than 0.5 seconds to repeat
            return false;
        }

        // The 0.5 s repeated segment must fit before the end, so a late start is pulled back: a 10
        // s track with position 9.8 s uses 9.5 s.
        if (curTimeLineDuration < timelineFxPosition + delayTime) {
            timelineFxPosition = curTimeLineDuration - delayTime;
        }
        // Start cropping the position
        NvsVideoClip selectClip = videoTrack.getClipByTimelinePosition(timelineFxPosition);
        if (selectClip == null) {
            return false;
        }
        // Splitting at both edges makes the segment begin and end on clip boundaries so whole
        // clips can be copied.
        boolean bResult = splitClip(timelineFxPosition, videoTrack);
        if (!bResult) {
            // split the clip failed
            return false;
        }
        bResult = splitClip(timelineFxPosition + delayTime, videoTrack);
        if (!bResult) {
            // split the clip failed
            return false;
        }
        // Collects every clip from the start position to the end of the track, since the range
        // length passed is the whole track duration.
        ArrayList<NvsVideoClip> repeatClips = getClipRange(timelineFxPosition, curTimeLineDuration, videoTrack);
        int count = repeatClips.size();
        if (count < 1) {
            return false;
        }
        long leftDelayTime = delayTime;
        ArrayList<Integer> clipDurations = new ArrayList<Integer>();
        // Spreads the 0.5 s over the collected clips in order, taking from each at most its trim
        // length; once the budget is used up, later clips get duration 0.
        for (int i = 0; i < count; ++i) {
            NvsVideoClip clip = repeatClips.get(i);
            long endTime = clip.getTrimIn() + leftDelayTime;
            if (endTime > clip.getTrimOut()) {
                endTime = clip.getTrimOut();
            }
            Integer tmpDuration = new Integer((int) (endTime - clip.getTrimIn()));
            leftDelayTime -= endTime - clip.getTrimIn();
            clipDurations.add(tmpDuration);
        }
        // Inserting after the last collected clip would be past the end, so the index is clamped
        // to the last valid clip index.
        int startIndex = repeatClips.get(count - 1).getIndex() + 1;
        if (startIndex >= videoTrack.getClipCount()) {
            startIndex = videoTrack.getClipCount() - 1;
        }
        // Four passes alternate reverse order with reversed playback and forward order with normal
        // playback, each copy at 1.5 times the clip's speed, producing a back-and-forth repeat.
        for (int i = 0; i < 4; ++i) {
            int startValue;
            int endValue;
            int shiftValue;
            boolean bReverse = false;
            if (i % 2 == 0) {
                bReverse = true;
                startValue = repeatClips.size() - 1;
                endValue = 0;
                shiftValue = -1;
            } else {
                startValue = 0;
                endValue = repeatClips.size() - 1;
                shiftValue = 1;
            }

            for (int index = startValue; bReverse ? index >= endValue : index <= endValue; index += shiftValue) {
                NvsVideoClip clip = repeatClips.get(index);
                long dur = ((clipDurations.get(index)).intValue());
                NvsVideoClip insertClip = videoTrack.insertClip(clip.getFilePath(), clip.getTrimIn(), dur + clip.getTrimIn(), startIndex);
                if (insertClip != null) {
                    int rotation = clip.getExtraVideoRotation();
                    if (rotation != 0) {
                        insertClip.setExtraVideoRotation(rotation);
                    }
                    insertClip.changeSpeed(clip.getSpeed() * 1.5, true);//Sets the Clip speed
                    if (bReverse) {
                        insertClip.setPlayInReverse(true);
                    }
                    // The insert index advances only on success, keeping the copies contiguous and
                    // in order.
                    startIndex++;
                }
            }
        }

        // Remove all time lines after replication
        videoTrack.removeRange(curTimeLineDuration, videoTrack.getDuration(), false);
        // Mute audio tracks
        muteVideoTrack(videoTrack);
        return true;
    }

    /**
     * The slow motion time
     */
    private static boolean doSlowMotionTimeline(long timelineFxPosition, NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return false;
        }
        // The slowest motion time
        long slowTime = 1000000;
        // length
        long curTimeLineDuration = videoTrack.getDuration();
        if (curTimeLineDuration < slowTime) {
            // Less than 1 second
            return false;
        }
        // Slow motion needs 1 s of track after the position, so a late position is pulled back to
        // duration minus 1 s.
        if (curTimeLineDuration < timelineFxPosition + slowTime) {
            timelineFxPosition = curTimeLineDuration - slowTime;
        }

        // Begin to cut the position
        boolean bResult = splitClip(timelineFxPosition, videoTrack);
        if (!bResult) {
            // split the clip failed
            return false;
        }
        bResult = splitClip(timelineFxPosition + slowTime, videoTrack);
        if (!bResult) {
            // split the clip failed
            return false;
        }
        long beginDuration;
        long endDuration;
        long endPosition = timelineFxPosition + slowTime;
        long startPosition;
        // The 1 s segment at half speed grows by 1 s; up to 2 s around it at double speed shrinks
        // by up to 1 s, keeping the length. Track 10 s, position 4 s: 3-4 s and 5-6 s run at
        // double speed, 4-5 s at half speed, 3 s in total.
        if (timelineFxPosition < slowTime) {
            // the head part of the timeline is not enough
            endDuration = slowTime * 2 - timelineFxPosition;
            if (endPosition + endDuration > curTimeLineDuration) {
                // the tailing part is not enough
                endDuration = curTimeLineDuration - endPosition;
            }
            startPosition = 0;
            beginDuration = timelineFxPosition;
        } else {
            // the head is enough
            if (endPosition + slowTime > curTimeLineDuration) {
                // the tailing is not enough
                endDuration = curTimeLineDuration - endPosition;
            } else {
                endDuration = slowTime;
            }
            beginDuration = slowTime * 2 - endDuration;
            if (beginDuration > timelineFxPosition) {
                beginDuration = timelineFxPosition;
            }
            startPosition = timelineFxPosition - beginDuration;
        }

        // The head needs its own split only when it starts after 0, and the tail only when it ends
        // before the track end.
        if (timelineFxPosition > beginDuration) {
            splitClip(startPosition, videoTrack);
        }

        if (endPosition + endDuration < curTimeLineDuration) {
            splitClip(endPosition + endDuration, videoTrack);
        }

        // All three ranges are gathered before any speed change, because changing speed alters
        // clip lengths and would shift the positions used to find them.
        ArrayList<NvsVideoClip> normalSpeedClipList = getClipRange(timelineFxPosition, slowTime, videoTrack);
        if (normalSpeedClipList.size() < 1) {
            return false;
        }
        ArrayList<NvsVideoClip> fastSpeedClipList = getClipRange(startPosition, beginDuration, videoTrack);
        ArrayList<NvsVideoClip> slowSpeedClipList = getClipRange(endPosition, endDuration, videoTrack);
        NvsVideoClip clip = null;
        for (int i = 0; i < normalSpeedClipList.size(); ++i) {
            clip = normalSpeedClipList.get(i);
            // The segment clips run at half their current speed; the head and tail lists below run
            // at double.
            double speed = clip.getSpeed() / 2;
            clip.changeSpeed(speed, true);
        }

        for (int i = 0; i < fastSpeedClipList.size(); ++i) {
            clip = fastSpeedClipList.get(i);
            double speed = clip.getSpeed() * 2;
            clip.changeSpeed(speed, true);
        }

        for (int i = 0; i < slowSpeedClipList.size(); ++i) {
            clip = slowSpeedClipList.get(i);
            double speed = clip.getSpeed() * 2;
            clip.changeSpeed(speed, true);
        }

        // mute audio tracks
        muteVideoTrack(videoTrack);
        return true;
    }

    /**
     * Remove the transition on all Clips in the video track
     */
    public static void removeAllTransition(NvsVideoTrack track) {
        int allClipsCount = track.getClipCount();
        for (int i = 0; i < allClipsCount; i++) {
            // Clears the transition after each clip index; the clip count is read once before the
            // loop.
            track.setBuiltinTransition(i, null);
        }
    }

    /**
     * Remove the transition on all Clips in the audio track
     */
    public static void removeAllTransition(NvsAudioTrack track) {
        int clipCount = track.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            // Same clearing for the audio track's clips.
            track.setBuiltinTransition(i, null);
        }
    }

    private static boolean splitClip(long position, NvsVideoTrack track) {
        if (track == null) {
            return false;
        }
        // No clip at the position, such as at or past the track end, gives false; a position
        // already at a clip's start needs no split and returns true.
        NvsVideoClip clip = track.getClipByTimelinePosition(position);
        if (clip == null) {
            return false;
        }
        if (clip.getInPoint() == position) {
            return true;
        }
        return track.splitClip(clip.getIndex(), position);
    }

    private static ArrayList<NvsVideoClip> getClipRange(long startPosition, long duration, NvsVideoTrack track) {
        ArrayList<NvsVideoClip> videoClipArray = new ArrayList<NvsVideoClip>();
        long pos = startPosition;
        // Jumps from clip to clip through each out point, so the clip containing the start is
        // included even if it begins earlier; a gap or the end stops the walk, and duration 0
        // gives an empty list.
        while (pos < startPosition + duration) {
            NvsVideoClip clip = track.getClipByTimelinePosition(pos);
            if (clip == null) {
                break;
            }
            pos = clip.getOutPoint();
            videoClipArray.add(clip);
        }
        return videoClipArray;
    }

    /**
     * Mute all clips of the video track
     */
    private static boolean muteVideoTrack(NvsVideoTrack videoTrack) {
        if (videoTrack == null) {
            return false;
        }
        NvsVideoClip clip = null;
        // Every clip is muted, including copies inserted by the time effects; a non-null track
        // always gives true.
        for (int i = 0; i < videoTrack.getClipCount(); ++i) {
            clip = videoTrack.getClipByIndex(i);
            if (clip != null) {
                clip.setVolumeGain(0.0f, 0.0f);
            }
        }
        return true;
    }

    /**
     * To determine whether there is a draft
     */
    public static boolean needResumeFromDraft(Activity context, String draftName) {
        if (context == null) {
            Log.d("veltatix", "activity is null!(draft)");
            return false;
        }
        String draftPath = PathUtil.getDraftFilePath(context, draftName);
        if (draftPath == null) {
            Log.d("veltatix", "draft path is null!");
            return false;
        }
        File file;
        try {
            file = new File(draftPath);
            // A draft is considered present when its file exists; the content is not checked.
            if (file.exists()) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * delete draft
     */
    public static void deleteDraft(Activity context, String draftName) {
        if (context == null) {
            Log.d("veltatix", "activity is null!(draft)");
            return;
        }
        String draftPath = PathUtil.getDraftFilePath(context, draftName);
        if (draftPath == null) {
            Log.d("veltatix", "draft path is null!");
            return;
        }
        if (mTimelineData != null) {
            // The shared timeline data is cleared before the file is deleted, and this happens
            // even if the file is never deleted.
            TimelineData.clearAll();
        }
        File file = null;
        try {
            file = new File(draftPath);
        } catch (Exception e) {
            return;
        }

        PathUtil.deleteFile(file);
    }

    public static <T> T readFileInfo(Activity context, String draftName, Type type) {
        if (context == null) {
            Log.e("veltatix", "activity is null!(draft)");
            return null;
        }

        String draftPath = PathUtil.getDraftFilePath(context, draftName);
        if (draftPath == null) {
            Log.e("veltatix", "draft path is null!");
            return null;
        }

        File draftFile = new File(draftPath);
        if (!draftFile.exists()) {
            Log.e("veltatix", "草稿文件不存在！！！");
            return null;
        }

        try {
            FileInputStream inputStream = new FileInputStream(draftFile);
            // Reads the whole file with one read sized by available(), then decodes it as UTF-8;
            // pass a Type such as a TypeToken's to parse generic collections. Any failure gives
            // null.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String str = new String(buffer, "utf-8");
            Gson gson = new Gson();
            return gson.fromJson(str, type);
        } catch (Exception e) {
            Log.e(TAG, "fail to readFileInfo", e);
            return null;
        }
    }

    public static Map<Integer, BrushStyle> listBrushStyleFromJson(Context context) {
        // TreeMap keeps styles sorted by id; a repeated id overwrites the earlier entry.
        Map<Integer, BrushStyle> brushStyleMap = new TreeMap<>();
        InputStreamReader inputStreamReader = null;
        BufferedReader streamReader = null;
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open("brush/brush_style.json"), "utf-8");
            streamReader = new BufferedReader(inputStreamReader);
            StringBuilder strBuffer = new StringBuilder();
            String line;
            while ((line = streamReader.readLine()) != null) {
                strBuffer.append(line);
            }
            streamReader.close();
            inputStreamReader.close();

            JSONObject jsonObj = new JSONObject(strBuffer.toString());
            JSONArray jsonArray = jsonObj.getJSONArray("brush_style");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonBrushStyle = jsonArray.getJSONObject(i);
                BrushStyle brushStyle = new BrushStyle();
                // Every key is required: a missing one throws JSONException, which stops parsing
                // but keeps the styles already added to the map.
                brushStyle.id = jsonBrushStyle.getInt("id");
                brushStyle.fill_mode = jsonBrushStyle.getString("fill_mode");
                brushStyle.stroke_width = (float) jsonBrushStyle.getDouble("stroke_width");
                brushStyle.stroke_analog_amplitude = (float) jsonBrushStyle.getDouble("stroke_analog_amplitude");
                brushStyle.stroke_animated = jsonBrushStyle.getBoolean("stroke_animated");
                brushStyle.stroke_cap_style = jsonBrushStyle.getInt("stroke_cap_style");
                brushStyle.stroke_analog_type = jsonBrushStyle.getInt("stroke_analog_type");
                brushStyle.stroke_analog_period = jsonBrushStyle.getInt("stroke_analog_period");
                brushStyle.stroke_jone_style = jsonBrushStyle.getInt("stroke_jone_style");
                brushStyle.stroke_texture_warp_type = jsonBrushStyle.getInt("stroke_texture_warp_type");
                brushStyle.stroke_animation_speed = (float) jsonBrushStyle.getDouble("stroke_animation_speed");

                // Only ids 0 to 4 get an icon; other ids are kept with no drawable.
                if (brushStyle.id == 0) {
                    brushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_1);
                } else if (brushStyle.id == 1) {
                    brushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_2);
                } else if (brushStyle.id == 2) {
                    brushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_3);
                } else if (brushStyle.id == 3) {
                    brushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_4);
                } else if (brushStyle.id == 4) {
                    brushStyle.drawable = ContextCompat.getDrawable(context, R.mipmap.brush_icon_5);
                }
                brushStyleMap.put(brushStyle.id, brushStyle);
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to listBrushStyleFromJson IOException", e);
        } catch (JSONException e) {
            Log.e(TAG, "fail to listBrushStyleFromJson JSONException", e);
        }
        return brushStyleMap;
    }

    public static Map<Integer, BrushColor> listBrushColorFromJson(Context context) {
        InputStreamReader inputStreamReader = null;
        BufferedReader streamReader = null;
        Map<Integer, BrushColor> brushColorMap = new TreeMap<>();
        try {
            inputStreamReader = new InputStreamReader(context.getAssets().open("brush/brush_color.json"), "utf-8");
            streamReader = new BufferedReader(inputStreamReader);
            StringBuilder strBuffer = new StringBuilder();
            String line;
            while ((line = streamReader.readLine()) != null) {
                strBuffer.append(line);
            }
            streamReader.close();
            inputStreamReader.close();

            JSONObject jsonObj = new JSONObject(strBuffer.toString());
            JSONArray jsonArray = jsonObj.getJSONArray("brush_color");
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject jsonBrushColor = jsonArray.getJSONObject(i);
                BrushColor brushColor = new BrushColor();
                brushColor.id = jsonBrushColor.getInt("id");
                // Color.parseColor accepts #RRGGBB or #AARRGGBB; an invalid value throws
                // IllegalArgumentException, which the catches below do not handle, so it reaches
                // the caller.
                brushColor.color = Color.parseColor(jsonBrushColor.getString("color"));
                brushColor.color_caf_path1 = jsonBrushColor.getString("color_caf_path1");
                brushColor.color_caf_path2 = jsonBrushColor.getString("color_caf_path2");
                brushColor.color_caf_width1 = jsonBrushColor.getInt("color_caf_width1");
                brushColor.color_caf_height1 = jsonBrushColor.getInt("color_caf_height1");
                brushColor.color_caf_width2 = jsonBrushColor.getInt("color_caf_width2");
                brushColor.color_caf_height2 = jsonBrushColor.getInt("color_caf_height2");

                // Colours are keyed and sorted by id, and a repeated id overwrites the earlier
                // one.
                brushColorMap.put(brushColor.id, brushColor);
            }
        } catch (IOException e) {
            Log.e(TAG, "fail to listBrushColorFromJson IOException", e);
        } catch (JSONException e) {
            Log.e(TAG, "fail to listBrushColorFromJson JSONException", e);
        }
        return brushColorMap;
    }

    public static byte[] toByteArray(Context context, String path) {
        InputStream is;
        try {
            is = context.getResources().getAssets().open(path);
            // Sizes the buffer from available() and reads the asset in one call; any failure
            // returns null.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return buffer;
        } catch (Exception e) {
            Log.e(TAG, "fail to toByteArray", e);
            return null;
        }
    }

    public static boolean judgeIsMp4File(String path) {
        // The check is case-sensitive, so clip.MP4 returns false; with no dot the whole path is
        // compared, because lastIndexOf returns -1.
        String extension = path.substring(path.lastIndexOf('.') + 1, path.length());
        if ("mp4".equals(extension)) {
            return true;
        }
        return false;
    }
    public static Bitmap getImageFromTime(NvsTimeline nvsTimeline, long time) {
        NvsRational rational = new NvsRational(1, 1);
        NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
        if (nvsStreamingContext == null) {
            return null;
        }
        // Grabs the frame at the given time with a 1:1 proxy scale; null when there is no
        // streaming context.
        return nvsStreamingContext.grabImageFromTimeline(nvsTimeline, time, rational);
    }

    /**
     * @return 1 for a Xiaomi Redmi 6, otherwise 0
     */
    public static int checkMobileModel() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        // Both values are upper-cased so the comparison ignores case; a null value yields 0.
        if (model != null && manufacturer != null) {
            model = model.toUpperCase();
            manufacturer = manufacturer.toUpperCase();
            if ("REDMI 6".equals(model) && "XIAOMI".equals(manufacturer)) {
                return 1;
            }
        }
        return 0;
    }
}
