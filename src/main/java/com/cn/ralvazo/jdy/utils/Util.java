/*
 * Static helpers used across the app, with no instances and almost no shared state: the only
 * non-final field is prevNonce, which getRandomStr reads and rewrites. The helpers format numbers,
 * distances, dates and ages for display, hash strings and turn bitmaps into Base64 text, map Uris
 * to file paths, pass share codes through the clipboard, save and load files and serialized
 * objects, and send POST requests through RequestUtils without using the answers. Recording limits
 * flow from getCaptureDurtion, which picks a length per account type from CommonParam or
 * SharedPreferences, into isTimeLimit. File and image work runs off the calling thread (a new
 * Thread in saveMyBitmap, AllThreadPools for GlassRunnable) and reports back through the caller's
 * Handler using the HANDLE_WHAT_ codes.
 */
package com.cn.ralvazo.jdy.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.AudioUseCountResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.DualCaptureHotResult;
import com.cn.ralvazo.jdy.Bean.HotAndTagsInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.young.YoungModeTimerService;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.GlassRunnable;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.dubbing.RecordFxListItem;
import com.mob.moblink.Scene;
import com.veltatix.libbase.utils.ImageLoader;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {
    private static final String TAG = "Util";
    /**
     * One 万 unit. formatNumber divides by its square (100,000,000) for the 亿 unit, and
     * formatLongData divides by it once for the "w" suffix.
     */
    private static final long TEN_THOUSAND = 10000;
    /**
     * Account types compared against UserInfo.getAuthType() or the saved "auth_type" value in
     * getCaptureDurtion; each selects its own recording length.
     */
    private static final int AUTH_TYPE_COMMON_USER = 0;
    private static final int AUTH_TYPE_YELLOW_V = 1;
    private static final int AUTH_TYPE_BLUE_V = 2;
    private static final int AUTH_TYPE_SYSTEM_USER = 3;

    /**
     * The last value getRandomStr returned, starting at 0. It is used only to avoid handing out
     * the same number twice in a row.
     */
    private static int prevNonce;


    /**
     * Returns false only when a process that has this app's package name as its process name is at
     * foreground importance. A null process list counts as background.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                am.getRunningAppProcesses();
        if (appProcesses == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(packageName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10dp at density
     * 2.75 gives 27.5 + 0.5 = 28. A null context yields 0, not an exception.
     */
    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * True for a null activity, or for one that is finishing. On API 17 and up it is also true for
     * one already destroyed, since isDestroyed exists only from that level.
     */
    public static boolean isDestroy(Activity activity) {
        return activity == null || activity.isFinishing() ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && activity.isDestroyed());
    }

    /**
     * Rounds the same way as dip2px, but unlike it does not accept a null context.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * A null or empty pattern falls back to "yyyy-MM-dd HH:mm:ss". Formatting uses the device's
     * default locale and time zone.
     */
    public static String getDateStr(Date date, String strFormat) {
        if (null == strFormat || strFormat.isEmpty()) {
            strFormat = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
        return sdf.format(date);
    }

    /**
     * Accepts exactly 11 digits whose first digit is 1. Spaces, a leading "+" or a country code
     * make the check fail.
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        String telRegex = "^[1][0-9]{10}$";//"[1]"代表第1位为数字1，"[0-9]{10}"代表后面是10位数字
        return mobiles.matches(telRegex);
    }

    /**------------------------------------------ Uri ---------------------------------------------*/

    //获取Intent中的uri
    public static Uri getIntentUri(Context activity, Uri uri) {
        // From API 24 (N) on, a file Uri is turned into a FileProvider content Uri. Below that,
        // the Uri is passed through as is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getContentUri(activity, uri);
        }
        return uri;
    }

    public static Uri getContentUri(Context context, Uri uri) {
        // The authority is the package name plus ".imagePicker.provider".
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the paths that provider is configured for.
        return FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".imagePicker.provider", new File(uri.getPath()));
    }

    /**
     * 通过uri获取文件的绝对路径
     */
    public static String getRealPathFromURI(Context context, Uri contentURI) {
        // Reads the MediaStore DATA column of the first row. The result stays null when the
        // provider returns no cursor or no rows. getColumnIndexOrThrow throws if the column is
        // missing, and the finally block still closes the cursor.
        String result = null;
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentURI, filePathColumn, null,
                    null, null);
            if (cursor == null) {
                return null;
            }
            int file_Path_Column_Index = cursor.getColumnIndexOrThrow(
                    MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(file_Path_Column_Index);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * 通过uri获取文件的绝对路径
     *
     * @param context
     * @param uri     content://media/external/audio/media/1411965441/
     * @return
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        // A Uri with no scheme or a file scheme gives its path directly. A content Uri is looked
        // up in the DATA column. Any other scheme, or a lookup with no row or column, gives null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * Builds the recording effect list from assets/record/record.json. Each entry of its
     * "record_fx" array must have "name", "builtin_fx_name" and "rank". An IO or JSON error is
     * logged, and the items built up to that point are returned unsorted.
     */
    public static List<RecordFxListItem> listRecordFxFromJson(Context context) {

        List<RecordFxListItem> fxListItems = new ArrayList<>();
        try {
            InputStreamReader inputReader = new InputStreamReader(context.getAssets().open("record/record.json"), "utf-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            StringBuilder strBuilder = new StringBuilder();
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                strBuilder.append(line);
            }
            bufReader.close();
            inputReader.close();
            JSONObject json = new JSONObject(strBuilder.toString());
            JSONArray fxArray = json.getJSONArray("record_fx");
            for (int i = 0; i < fxArray.length(); i++) {
                JSONObject obj = fxArray.getJSONObject(i);
                RecordFxListItem item = new RecordFxListItem();
                item.fxName = obj.getString("name");
                item.fxID = obj.getString("builtin_fx_name");
                item.index = obj.getInt("rank");

                // Pictures follow the item's position in the JSON array, not its rank, and this
                // happens before the sort. Reordering entries in the file therefore moves their
                // pictures with them. From the ninth entry on, image_drawable is left unset.
                switch (i) {
                    case 0:
                        item.image_drawable = ContextCompat.getDrawable(context, R.drawable.record_fx_1);
                        break;
                    case 1:
                        item.image_drawable = ContextCompat.getDrawable(context, R.drawable.record_fx_2);
                        break;
                    case 2:
                        item.image_drawable = ContextCompat.getDrawable(context, R.drawable.record_fx_3);
                        break;
                    case 3:
                        item.image_drawable = ContextCompat.getDrawable(context, R.drawable.record_fx_4);
                        break;
                    case 4:
                        item.image_drawable = ContextCompat.getDrawable(context, R.drawable.record_fx_5);
                        break;
                    case 5:
                        item.image_drawable = ContextCompat.getDrawable(context, R.drawable.record_fx_6);
                        break;
                    case 6:
                        item.image_drawable = ContextCompat.getDrawable(context, R.drawable.record_fx_7);
                        break;
                    case 7:
                        item.image_drawable = ContextCompat.getDrawable(context, R.drawable.record_fx_8);
                        break;
                    default:
                        break;

                }

                fxListItems.add(item);
            }

            // Sorts by rank in ascending order, so the shown order comes from "rank" and not from
            // the file order.
            Collections.sort(fxListItems, new RecordFxIndexComparator());
        } catch (IOException e) {
            Log.e(TAG, "fail to listRecordFxFromJson IOException", e);
        } catch (JSONException e) {
            Log.e(TAG, "fail to listRecordFxFromJson JSONException", e);
        }
        return fxListItems;
    }

    /**
     * Ascending order by index, using the difference of the two values. It is Serializable so that
     * it can be held by serializable collections.
     */
    public static class RecordFxIndexComparator implements Comparator<RecordFxListItem>, Serializable {

        @Override
        public int compare(RecordFxListItem lhs, RecordFxListItem rhs) {
            return lhs.index - rhs.index;
        }


    }

    /**
     * 根据出生年月日字符串计算年龄
     *
     * @param birthDay 格式:2017-07-12 或者 2017/07/12
     * @return
     */
    public static String getAgeByBirth(String birthDay) {
        // Null or unparsable input gives "". Any string containing "/" is parsed with slashes, and
        // everything else with dashes.
        if (null == birthDay) return "";
        SimpleDateFormat sdf;
        if (birthDay.contains("/"))
            sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        else sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Date birthdate;
        try {
            birthdate = sdf.parse(birthDay);
        } catch (ParseException e) {
            Log.e(TAG, "fail to getAgeByBirth parse", e);
            return "";
        }
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthdate);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // The first guess is the difference in years. It drops by one while this year's birthday
        // is still ahead. For example, someone born on the 12th of a month and checked on the 11th
        // of that month is one year younger than the year difference. Months are 0-based on both
        // sides, so comparing them is consistent.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return "" + age;
    }

    /**
     * Lowercase hex of the UTF-8 MD5, two digits per byte, so the result always has 32 characters.
     * A null input throws inside the try and gives null, and an empty string is hashed normally.
     * Compare md5, which returns uppercase hex and "" for empty input.
     */
    public static String stringToMD5(String str) {
        byte[] hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes("utf-8"));
            hash = md.digest();
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < hash.length; ++i) {
                // Bytes are signed in Java. Adding 256 maps, say, -1 to 255 ("ff"), and values
                // below 16 get a leading zero so that 10 becomes "0a".
                int res = hash[i];
                if (res < 0)
                    res += 256;
                if (res < 16)
                    hex.append('0');
                hex.append(Integer.toHexString(res));
            }
            return hex.toString();
        } catch (Exception e) {
            Log.e(TAG, "fail to stringToMD5", e);
        }
        return null;
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    public static String getCurSysTimeStr() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * A non-negative int below Integer.MAX_VALUE, as a string. When a draw equals the previous
     * result it is drawn once more, and that second draw is not compared again.
     */
    public static String getRandomStr() {
        SecureRandom random = new SecureRandom();
        int n = random.nextInt(Integer.MAX_VALUE);
        if (prevNonce == n) {
            n = random.nextInt(Integer.MAX_VALUE);
        }
        prevNonce = n;
        return String.valueOf(n);
    }

    public static Bitmap stringtoBitmap(String string) {
        //将字符串转换成Bitmap类型
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            // Invalid Base64 throws IllegalArgumentException, which is caught, and bytes
            // BitmapFactory cannot decode give null. Either way the caller gets null.
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            Log.e(TAG, "fail to stringtoBitmap", e);
        }
        return bitmap;
    }


    public static String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // Encoded as JPEG at quality 100, so transparency is lost. Base64.DEFAULT breaks the
        // output into lines, and stringtoBitmap's DEFAULT decoding accepts that.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bStream);
        byte[] bytes = bStream.toByteArray();
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static String getDeviceId() {
        // The ID is "35-" plus 13 single digits joined by dashes. Each digit is the length of one
        // Build field modulo 10, so the value is fixed for a given build. It depends only on those
        // lengths, so different devices can produce the same ID.
        String m_szLongID = "35-";
        // 13 digits
        m_szLongID = m_szLongID + (Build.BOARD.length() % 10) + "-"
                + (Build.BRAND.length() % 10) + "-"
                + (Build.CPU_ABI.length() % 10) + "-" + (Build.DEVICE.length() % 10)
                + "-" + (Build.DISPLAY.length() % 10) + "-"
                + (Build.HOST.length() % 10) + "-" + (Build.ID.length() % 10) + "-"
                + (Build.MANUFACTURER.length() % 10) + "-"
                + (Build.MODEL.length() % 10) + "-" + (Build.PRODUCT.length() % 10)
                + "-" + (Build.TAGS.length() % 10) + "-"
                + (Build.TYPE.length() % 10) + "-" + (Build.USER.length() % 10);

        return m_szLongID;

    }

    public static String timeslashData(long time) {
        // Only the calendar day, in the device's default time zone.
        String format = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date = sdf.format(new Date(time));
        return date;
    }

    public static String getDownloadApkFile(String fileName) {
        return PathUtils.getAPKFilePath() + "/" + fileName;
    }


    /**
     * 检测SD卡是否存在
     *
     * @return true:存在; false:不存在
     */
    public static boolean checkSDCardExist() {
        // True only when the primary external storage state is MEDIA_MOUNTED. Read-only mounts do
        // not count.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 循环检测数组中是否存在指定的字符串
     */
    public static boolean useLoopForCheckItemIsExist(String[] categoryTop, String session) {
        // A null session matches no entry. A null entry in the array throws NullPointerException
        // when it is reached before a match.
        for (String s : categoryTop) {
            if (s.equals(session)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A count sent as a string, or 0 when it is missing or not a number.
     */
    public static int parseCount(String count) {
        // Integer.parseInt throws NumberFormatException for null as well as for text, so both give
        // 0. Values outside the int range also give 0.
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 格式化数量
     */
    public static String formatNumber(String like) {

        // Null, non-numeric and negative input all become 0. Results: "123456" gives "12.3W",
        // "150000000" gives "1.5亿", and "9999" stays "9999".
        long likes = 0;
        try {
            likes = Long.parseLong(like);
            if (likes < 0) {
                likes = 0;
            }
        } catch (NumberFormatException e) {
            likes = 0;
        }
        /*
         * 如果超出亿为单位则显示亿,不超出则判断是否超出万
         * */
        if (likes / (TEN_THOUSAND * TEN_THOUSAND) > 0) {//超出亿
            return String.format("%.1f", ((float) likes) / (TEN_THOUSAND * TEN_THOUSAND)) + "亿";//保留1位小数并加上亿字

        } else if (likes / TEN_THOUSAND > 0) {//超出万
            return String.format("%.1f", ((float) likes) / TEN_THOUSAND) + "W";//保留1位小数并加上万字
        } else {//如果没超出万则直接保留字符串
            return String.valueOf(likes);

        }

    }

    /**
     *  获取拍摄时长
     */
    public static int getCaptureDurtion() {
        // The result is the recording length used by isTimeLimit, which treats it as seconds. The
        // 15 default remains only when CommonData is missing or the auth type is none of the four
        // known values.
        CommonData mCommon = CommonData.getInstance();
        int duration = 15;
        if (null == mCommon) return duration;
        UserInfo userInfo = mCommon.getUserInfo();
        SharedPreferencesUtil sp = new SharedPreferencesUtil(App.getmContext());
        int auth;
        // Without a logged-in UserInfo, the auth type saved in SharedPreferences is used instead.
        if (userInfo == null) {
            auth = sp.getInt("auth_type");
        } else {
            auth = userInfo.getAuthType();
        }
        CommonParam commonParam = mCommon.getCommonParam();
        // Before CommonParam has loaded, the per-type lengths come from SharedPreferences. Once it
        // is present, its values are used and the saved ones are ignored.
        if (null == commonParam) {
            switch (auth) {
                case AUTH_TYPE_COMMON_USER:
                    duration = sp.getInt("common_user_duration");
                    break;
                case AUTH_TYPE_YELLOW_V:
                    duration = sp.getInt("yellow_v_user_duration");
                    break;
                case AUTH_TYPE_BLUE_V:
                    duration = sp.getInt("blue_v_user_duration");
                    break;
                case AUTH_TYPE_SYSTEM_USER:
                    duration = sp.getInt("system_user_duration");
                    break;
            }
        } else {
            switch (auth) {
                case AUTH_TYPE_COMMON_USER:
                    duration = commonParam.getCommonUserRecordVideoDuration();
                    break;
                case AUTH_TYPE_YELLOW_V:
                    duration = commonParam.getYellowVVideoDuration();
                    break;
                case AUTH_TYPE_BLUE_V:
                    duration = commonParam.getBlueVRecordVideoDuration();
                    break;
                case AUTH_TYPE_SYSTEM_USER:
                    duration = commonParam.getSysRecordVideoDuration();
                    break;
            }
        }
        return duration;
    }

    /**
     * 获取指定深度的方法名
     */
    public static String getMethodName(int depth) {
        // depth indexes the array from Thread.getStackTrace. That array begins with the frames of
        // the capture call and this method, so the caller must choose a depth that skips them. A
        // negative or too-large depth gives null.
        StackTraceElement[] stackTraceElements = Thread.currentThread().
                getStackTrace();
        if (stackTraceElements.length > depth && depth >= 0) {
            return stackTraceElements[depth].getMethodName();
        }
        return null;
    }

    /**
     * 将米转成公里显示
     * @param meter
     * @return
     */
    public static String converToKm(float meter) {
        // Values from 1000 meters up are shown in kilometers, and anything shorter is shown in
        // meters. Both keep one decimal: 1500 gives "1.5千米" and 850 gives "850.0米".
        float km = meter / 1000;// m转换成km
        if(km >= 1) {
            return String.format("%.1f", km)+"千米";//保留1位小数并加上单位
        } else {
            return String.format("%.1f", meter)+"米";//保留1位小数并加上单位

        }
    }


    /**
     * Storage, camera, microphone and both location permissions, in that order.
     */
    public static ArrayList<String> getPermissionsList() {
        ArrayList<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.CAMERA);
        permissionsList.add(Manifest.permission.RECORD_AUDIO);
        permissionsList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionsList;
    }
    /**
     * 获取所有的权限
     */
    public static List<String> getAllPermissionsList() {
        // Unlike getPermissionsList, this list has no location permissions and puts camera and
        // microphone first.
        List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.CAMERA);
        permissionsList.add(Manifest.permission.RECORD_AUDIO);
        permissionsList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        return permissionsList;
    }

    /**
     * tv设置显示高亮
     * textView则所要改变字体颜色的TextView
     * keywords是需要高亮显示的关键字
     * txt是要显示的字符串
     */
    public static void setSearchKeyWordHighlight(TextView textView, List<String> keywords, String txt) {
        // Any of these early returns leaves the TextView's current text untouched, so nothing is
        // set when there are no keywords.
        if (textView == null) {
            return;
        }
        if (keywords == null || keywords.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(txt)) {
            return;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(txt);
        Pattern pattern;
        for (String keyword : keywords) {
            if (keyword == null) {
                continue;
            }
            // 关键字按字面匹配
            pattern = Pattern.compile(Pattern.quote(keyword));
            Matcher matcher = pattern.matcher(txt);
            // Only the first occurrence of each keyword is colored. Overlapping spans from
            // different keywords are all kept.
            if (matcher != null && matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffe400")), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        textView.setText(spannableString);
    }
    /**
     * 格式化数量
     */
    public static String formatLongData(long hotNumber) {
        // Negative values show as 0. There is no 亿 tier here: 12345 gives "1.2w" and 123456789
        // gives "12345.7w".
        if (hotNumber < 0){
            hotNumber = 0;
        }
        StringBuilder sb = new StringBuilder();
        if(hotNumber < TEN_THOUSAND){
            sb.append(hotNumber);
        } else {
            sb.append(String.format("%.1f", hotNumber * 1.0f/ TEN_THOUSAND ));
            sb.append('w');
        }
        return sb.toString();
    }


    public static void getAddAudioUseCount(String audioId,int userType){
        // Posts the audio ID and a use type to the server. The callbacks are empty, so neither the
        // result nor a failure reaches the caller.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        String url = "https://api.service.example/mi/jdy_app/api/audio/v1/AppAudioAction!addAudioUseCount.do";
        params.add(new OkHttpClientManager.Param("audioId", audioId));
        // The server field is named "useType", and it is filled from the userType argument.
        params.add(new OkHttpClientManager.Param("useType", String.valueOf(userType)));
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<AudioUseCountResult>() {

            @Override
            public void onResponse(AudioUseCountResult audioUseCountResult) {

            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, params);
    }

    /**
     * 点击合拍
     */
    public static void getAddHotValueByDualCapture(String videoId) {
        // Reports to the server that a dual capture was started on this video. Only the response
        // code is logged, and errors are ignored.
        String url = "https://api.service.example/mi/jdy_app/api/video/v1/AppVideoAction!cooperativeShootingVideo.do";
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoId));
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<DualCaptureHotResult>() {

            @Override
            public void onResponse(DualCaptureHotResult dualCaptureHotResult) {
                if (dualCaptureHotResult == null) {
                    return;
                }
                Log.d(TAG, "DualCaptureHotResult = " + dualCaptureHotResult.getCode());
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, params);
    }

    /**
     * 设置视频热度 以及 视频标签
     * @param tv
     * @param info
     * @param videoId
     */
    public static void setVideoHotAndTags(TextView tv, HotAndTagsInfo info, String videoId){
        if(tv == null) {
            return;
        }
        if(info == null) {
            return;
        }
        // The text has the form "videoId = id,热度值 = heat,视频标签 = tag1 tag2 ", with one space after
        // every tag, including the last.
        StringBuilder builder = new StringBuilder();
        builder.append("videoId = ");
        builder.append(videoId);
        builder.append(",");
        builder.append("热度值 = ");
        builder.append(info.getHeat());
        builder.append(",");
        builder.append("视频标签 = ");
        List<String> tags = info.getTags();
        if (tags != null) {
            for (String tag : tags) {
                builder.append(tag);
                builder.append(' ');
            }
        }
        tv.setText(builder.toString());
    }

    /**
     * An empty pattern falls back to "yyyy-MM-dd HH:mm:ss". The epoch milliseconds are formatted
     * in the device's default time zone.
     */
    public static String formatUTC(long l, String strPattern) {
        if (TextUtils.isEmpty(strPattern)) {
            strPattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(strPattern, Locale.CHINA);
        return format.format(l);
    }


    /**
     * 对view截屏
     */
    public static Bitmap createViewBitmap(View v) {
        // The view must already be laid out. Bitmap.createBitmap throws IllegalArgumentException
        // when the width or height is 0.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                Bitmap.Config.ARGB_8888);
        //利用bitmap生成画布
        Canvas canvas = new Canvas(bitmap);
        //把view中的内容绘制在画布上
        v.draw(canvas);
        return bitmap;
    }
    /**
     * 保存bitmap
     */
    public static void saveMyBitmap(final String bitName, final Bitmap mBitmap, final Handler handler){
        // Writing runs on a new thread. Success is reported to the handler with what =
        // HANDLE_WHAT_SHARE and obj = the file path.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String sdCardDir = Environment.getExternalStorageDirectory().getPath();
                File f = new File(sdCardDir +"/DCIM/Camera/"+ bitName + ".png");
                FileOutputStream fOut = null;
                try {
                    // createNewFile returns false when the file already exists, and then nothing
                    // is written or sent. A missing DCIM/Camera directory throws IOException,
                    // which is logged, and no message is sent either.
                    if(f.createNewFile()) {
                        fOut = new FileOutputStream(f);
                    } else
                        return;

                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    Message message = Message.obtain();
                    message.obj = f.getPath();
                    message.what = HANDLE_WHAT_SHARE;
                    handler.sendMessage(message);
                    fOut.flush();
                } catch (IOException e) {
                    Log.e(TAG, "fail to saveMyBitmap", e);
                }finally {
                    if(fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            Log.e(TAG, "fail to saveMyBitmap", e);
                        }
                    }
                }
            }
        }).start();
    }

    public static String md5(String string) {
        // Returns uppercase hex and "" for empty or null input. The bytes are masked with 0xff,
        // where stringToMD5 adds 256 instead, so both produce the same digits apart from case.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes("utf-8"));
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString().toUpperCase();
        } catch (Exception e) {
            Log.e(TAG, "fail to md5", e);
        }

        return "";
    }
    public static String encodeChineseOfUrl(String str) {
        // Characters 0–255 are copied unchanged, including spaces and reserved URL characters.
        // Every other char is percent-encoded as UTF-8, so "中" becomes "%E4%B8%AD". Multi-byte
        // UTF-8 bytes are always 0x80 or above, so each one gives two hex digits.
        char[] charArr = str.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < charArr.length; i++) {
            if (charArr[i] >= 0 && charArr[i] <= 255) {
                stringBuilder.append(charArr[i]);
            } else {
                byte[] b = new byte[0];
                try {
                    b = String.valueOf(charArr[i]).getBytes("utf-8");
                } catch (Exception ex) {
                    System.out.println(ex);
                }
                for (int j = 0; j < b.length; j++) {
                    int k = b[j];
                    if (k < 0) {
                        k += 256;
                    }
                    stringBuilder.append("%" + Integer.toHexString(k).toUpperCase());
                }
            }
        }
        return stringBuilder.toString();
    }
    /**
     * Message what codes for the handlers these helpers report to. The three values differ, so one
     * handler can tell the messages apart.
     */
    public static final int HANDLE_WHAT_SHARE = 1000;

    public static final int HANDLE_WHAT_GLASS = 2000;

    public static final int HANDLE_WHAT_GLASS_SHOW = 3000;

    /**
     * Glide loads the cover as a bitmap, caching both source and result on disk, with black as
     * placeholder and fallback. When the bitmap is ready, it and the handler are passed to
     * GlassRunnable on AllThreadPools.singleThread. A failed load sends nothing to the handler.
     */
    public static void setGlassEffect(Context context, String cover, final Handler handler){
        if (TextUtils.isEmpty(cover)) {
            return;
        }
        if(context == null){
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.fallback(R.color.black);
        requestOptions.placeholder(R.color.black);
        Glide.with(context)
                .asBitmap()
                .load(cover)
                .apply(requestOptions)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource == null) {
                            return;
                        }
                        AllThreadPools.singleThread(new GlassRunnable( handler,resource));
                    }
                });
    }

    /**
     * The same hand-off as setGlassEffect, but it decodes R.mipmap.icon_default synchronously on
     * the calling thread instead of loading a cover.
     */
    public static void setGlassEffectDefault(Context context, final Handler handler){
        if(context == null){
            return;
        }
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon_default);
        AllThreadPools.singleThread(new GlassRunnable(  handler,b));
    }



    public static void setArea(UserInfo userInfo,TextView tvLocation){
        // The area text is split on "/". With several parts, the first one containing "市" is
        // shown, so "A省/B市/C区" shows "B市", and the view is hidden when no part contains it. A
        // single part is shown as it is. An empty value hides the view.
        String str = userInfo.getAreaNames();
        if (!TextUtils.isEmpty(str)) {
            String[] strs = str.split("/");
            // A value made only of slashes splits into no parts. The view is then made visible and
            // keeps its old text.
            if (strs!=null){
                tvLocation.setVisibility(View.VISIBLE);
                if (strs.length>1){
                    String provinceOrCity = "";
                    for (String s : strs) {
                        if (s.contains("市")) {//直辖市字眼
                            provinceOrCity = s;
                            break;
                        }
                    }
                    if (!TextUtils.isEmpty(provinceOrCity)) {
                        tvLocation.setText(provinceOrCity);
                    } else {
                        tvLocation.setVisibility(View.GONE);
                    }
                    //对于城市字段为空的直接隐藏
                } else if (strs.length == 1) {
                    String pro = strs[0];
                    if (!TextUtils.isEmpty(pro)) {
                        tvLocation.setText(pro);
                    } else {
                        tvLocation.setVisibility(View.GONE);
                    }
                    //只有一级数据
                    //一级数据为空得隐藏，不为空的显示一级数据
                }
            }
        }else {
            tvLocation.setVisibility(View.GONE);
            //对于省市区字段为空的直接隐藏
        }
    }

    /**
     * 构建用户主页的Scene
     * @param userInfo
     * @return
     */
    public static Scene getUserScene(UserInfo userInfo) {
        // Each user field is copied under its own key, with the getter's value unchanged and nulls
        // included, since HashMap accepts null values. The scene's path is "personal/homepage".
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("userId",userInfo.getUserId());
        hashMap.put("nickname",userInfo.getNickName());
        hashMap.put("icon",userInfo.getIcon());
        hashMap.put("appNum",userInfo.getAppNum());
        hashMap.put("birthday",userInfo.getBirthday());
        hashMap.put("memo",userInfo.getMemo());
        hashMap.put("uuid",userInfo.getUuid());
        hashMap.put("areaIds",userInfo.getAreaIds());
        hashMap.put("areaNames",userInfo.getAreaNames());
        hashMap.put("gender",userInfo.getGender());
        hashMap.put("registered",userInfo.getRegistered());
        hashMap.put("state",userInfo.getState());
        hashMap.put("uncheckFilepath",userInfo.getUncheckFilePath());
        hashMap.put("authType",userInfo.getAuthType());
        hashMap.put("auditingKeys",userInfo.getAuditingKeys());
        hashMap.put("editedAppNum",userInfo.isEditedAppNum());
        Scene scene = new Scene();
        scene.path = "personal/homepage";
        scene.params = hashMap;
        return scene;
    }
    /**
     * 序列化对象数据到SD卡
     * @param obj
     * @param filePath
     */
    public static void serilizeData(Object obj, String filePath) {
        // The file is <filePath>/<simple class name>.txt, so a second object of the same class
        // overwrites the first. An object that is not Serializable throws
        // NotSerializableException, which is logged.
        String name = obj.getClass().getSimpleName();
        String fileName = filePath + File.separator + name + ".txt";
        try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(fileName)))) {
            oos.writeObject(obj);
        } catch (IOException e) {
            Log.e(TAG, "fail to serilizeData", e);
        }
    }

    /**
     * 反序列化SD卡数据为对象
     * @param name 文件名称
     * @return
     */
    public static Object reverseSerilizeData(String name) {
        Object obj = null;
        // Only ".txt" is appended, so name must be the full path without it. For example, data
        // written by serilizeData(obj, dir) is read back with reverseSerilizeData(dir +
        // File.separator + obj's simple class name). Any read or class error gives null.
        String fileName = name + ".txt";
        try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(fileName)))) {
            obj = ois.readObject();
        } catch (Exception e) {
            Log.e(TAG, "fail to reverseSerilizeData", e);
        }
        return obj;
    }

    public static int getScreenWidth(WindowManager windowManager){
        DisplayMetrics dm = new DisplayMetrics();
        // From API 17 on, getRealMetrics counts the full display including system bars. Older
        // versions use getMetrics, which excludes them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);;
        }else {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.widthPixels;
    }


    public static int getScreenHeight(WindowManager windowManager){
        DisplayMetrics dm = new DisplayMetrics();
        // The same choice as getScreenWidth, returning the height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealMetrics(dm);;
        }else {
            windowManager.getDefaultDisplay().getMetrics(dm);
        }
        return dm.heightPixels ;
    }

    /**
     * 通知系统添加图片
     * @param context
     * @param filePath
     */
    public static void refreshPictureToPhoto(Context context, String filePath){
        if(context == null){
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.parse("file://"+filePath));
        context.sendBroadcast(intent);
    }

    /**
     * The clip label that marks text this app copied. getClipData uses it to ignore the app's own
     * clips.
     */
    private static final String CLIP_LABEL_NAME = "jdy_android";
    public static void copyClipData(Context ctx,String data) {
        if(ctx == null){
            return;
        }
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) { // 可能部分手机未获取到ClipboardManager
            // The clip is labeled with CLIP_LABEL_NAME so that this app later skips it instead of
            // treating it as a code from elsewhere.
            ClipData mClipData = ClipData.newPlainText(CLIP_LABEL_NAME, data);
            cm.getPrimaryClipDescription();
            cm.setPrimaryClip(mClipData);
        }
    }
    public static String getClipData(Context ctx) {
        if (ctx == null) {
            return "";
        }
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) { // 可能部分手机未获取到ClipboardManager
            // A clip carrying this app's own label yields "", so text the user copied inside the
            // app is not read back as a code.
            ClipDescription clipDescription = cm.getPrimaryClipDescription();
            if (clipDescription != null) {
                CharSequence label = clipDescription.getLabel();
                if (!TextUtils.isEmpty(label) && CLIP_LABEL_NAME.equals(label)) { // 如果是当前APP复制的数据，就不做处理了
                    return ""; // 返回空，不弹出口令
                }
            }
            String content = "";
            ClipData cdata = cm.getPrimaryClip();
            if (cdata != null) {
                // Only the first item of the primary clip is read, and only its text. Non-text
                // items give "".
                ClipData.Item item = cdata.getItemAt(0);
                if (item != null) {
                    CharSequence text = item.getText();
                    if (!TextUtils.isEmpty(text)) {
                        content = text.toString();
                    }
                }
            }
            // When the text wraps a code as "<$code$>", only the code is returned, so "see <$abc$>
            // now" gives "abc". The first "<$" must come before the first "$>".
            if (!TextUtils.isEmpty(content) && content.contains("<$") && content.contains("$>")) {
                content = content.substring(content.indexOf("<$") + 2, content.indexOf("$>"));
            }
            return content;
        }
        return "";
    }
    /**
     * 清空剪切板
     */
    public static void clearClipboard(Context context) {
        if(context == null) return;
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if(null != cbm ) {
            // Sets the primary clip again and then clears its text. Any exception in doing so is
            // logged at debug level and ignored.
            try {
                ClipData clipData = cbm.getPrimaryClip();
                cbm.setPrimaryClip(clipData);
                cbm.setText(null);
            } catch (Exception e) {
                Log.d(TAG,"fail to clear clipboard:" + e.getMessage());
            }

        }
    }


    /**
     * Resolves cls to its component name and compares it with the base activity of up to ten
     * running tasks. The result is true when it is the root of any of them, not only of the top
     * task. A class that does not resolve gives false.
     */
    public static boolean isRunForeground(Context context,Class<?> cls){
        if(context == null){
            return false;
        }
        Intent intent = new Intent(context, cls);
        boolean isForeground = false;
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        if (cmpName == null) {
            return false; // 说明系统中不存在这个activity
        }
        String className = cmpName.getClassName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
        if (taskInfoList != null && taskInfoList.size() > 0) {
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo == null) {
                    continue;
                }
                ComponentName cn = taskInfo.baseActivity;
                if (cn == null) {
                    continue;
                }
                String topClassName = cn.getClassName();
                if(!TextUtils.isEmpty(topClassName) && !TextUtils.isEmpty(className) && topClassName.equals(className)){
                    isForeground = true;
                }
            }
        }
        return isForeground;
    }


    /**
     * 从SD卡读取String字符串
     *
     * @param filename
     * @return
     */


    public static String loadFromSDFile(String filename) {

        String result = null;
        // A "/" is prepended, so the name is taken relative to the file system root:
        // "sdcard/a.txt" becomes "/sdcard/a.txt".
        filename = "/" + filename ;

        try {

            File file = new File(filename);

            // The buffer is sized to the file length and filled by a single read, then decoded as
            // UTF-8. A missing or unreadable file is logged and gives null.
            byte[] buffer = new byte[(int) file.length()];


            try (FileInputStream fis = new FileInputStream(file)) {

                fis.read(buffer);

            }


            result = new String(buffer, "UTF-8");


        } catch (Exception e) {

            e.printStackTrace();

            Log.e(TAG, "Failed to read file: " + filename);

        }

        return result;

    }

    /**
     * Hides the middle of a phone number for display: "13812345678" becomes "138****5678".
     * Shorter text is shown as it is.
     */
    public static String encryptPhone(String phone) {
        // Null gives "", and text shorter than 7 characters is returned unchanged. Exactly 7
        // characters keeps all of them around the mask, so "1234567" becomes "123****4567".
        if (phone == null || phone.length() < 7) {
            return phone == null ? "" : phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }


    /**
     * @return the largest value, or -1 for an empty array
     */
    public static int findMax(int[] values) {
        // A null array counts as empty. Otherwise the scan starts at Integer.MIN_VALUE, so {-5}
        // gives -5 and {3, -2, 7} gives 7. A -1 result means "empty" only when -1 is not in the
        // array.
        int max = values == null || values.length == 0 ? -1 : Integer.MIN_VALUE;
        if (values != null) {
            for (int value : values) {
                max = Math.max(max, value);
            }
        }
        return max;
    }






    /**
     * The picture options of user avatars.
     */
    public static ImageLoader.Options getAvatarOptions(Context context) {
        // Avatars show the default icon while loading and on error, are center-cropped and cached
        // at every level, and do not animate. The context is not read.
        return new ImageLoader.Options().placeholder(R.mipmap.icon_default).error(R.mipmap.icon_default)
                .centerCrop().cacheAll(true).dontAnimate();
    }

    /**
     * The picture options of video covers in the two-column lists.
     */
    public static ImageLoader.Options getCoverOptions(Context context) {
        // Covers show a flat color while loading, with no separate error image, and are
        // center-cropped, fully cached and not animated.
        return new ImageLoader.Options().placeholder(new android.graphics.drawable.ColorDrawable(Color.parseColor("#333333")))
                .centerCrop().cacheAll(true).dontAnimate();
    }

    /**
     * Width to height of a video's cover in the two-column lists. A missing or broken size counts
     * as 3:4, and the ratio is kept between 9:16 and 4:3 so that no cover gets too tall or flat.
     */
    public static float getWaterFlowRatio(String width, String height) {
        float ratio = 0.75f;
        try {
            float w = Float.parseFloat(width);
            float h = Float.parseFloat(height);
            // Zero or negative sizes keep the 0.75 default, just like text that is missing or not
            // a number.
            if (w > 0 && h > 0) {
                ratio = w / h;
            }
        } catch (NumberFormatException | NullPointerException e) {
            ratio = 0.75f;
        }
        // Clamped to the range 9:16 to 4:3. A 1080×1920 cover stays at 0.5625, a 1920×1080 one is
        // cut down from 1.78 to 1.33, and "abc" gives 0.75.
        return Math.max(9f / 16f, Math.min(4f / 3f, ratio));
    }

    /**
     * Whether the picked media, together with alreadySeconds already in the video, run longer than
     * the user may publish (getCaptureDurtion, in seconds); a picture counts four seconds. Too long
     * a pick is told in a toast.
     */
    public static boolean isTimeLimit(Activity activity, List<MediaInfo> mediaInfos, long alreadySeconds) {
        long totalMs = alreadySeconds * 1000;
        if (mediaInfos != null) {
            for (MediaInfo info : mediaInfos) {
                if (info != null) {
                    // Media of type 0 adds its own duration to the millisecond total, and every
                    // other type adds a fixed 4000. For example, 5 seconds already used, one 8000
                    // ms clip and two pictures make 5000 + 8000 + 8000 = 21000 ms. Against a
                    // 15-second limit, that exceeds 15000, so the toast is shown and true is
                    // returned.
                    totalMs += TimelineUtil.getMediaType(info.getPictureType()) == 0 ? info.getDuration() : 4000;
                }
            }
        }
        int limit = getCaptureDurtion();
        // A limit of 0 or below means no limit, so this returns false.
        if (limit > 0 && totalMs > limit * 1000L) {
            com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil.showToast(activity, "视频总时长不能超过" + limit + "秒");
            return true;
        }
        return false;
    }

    /**
     * Starts a new day of young-mode viewing time (PERIOD_TIME_LENGTH) when the server's date
     * differs from the day the time was last counted on. sysTime is the server time in
     * milliseconds or as "yyyy-MM-dd HH:mm:ss".
     */
    public static void resetYoungModeTime(Context context, String sysTime) {
        if (context == null || TextUtils.isEmpty(sysTime)) {
            return;
        }
        Date date;
        try {
            // A digits-only string is taken as epoch milliseconds. Only when that parse fails is
            // the full date-time pattern tried, and text that fits neither leaves the stored time
            // untouched.
            date = new Date(Long.parseLong(sysTime.trim()));
        } catch (NumberFormatException e) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(sysTime.trim());
            } catch (ParseException e1) {
                return;
            }
        }
        if (date == null) {
            return;
        }
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
        // The day is compared in the device's default time zone. When it differs from the stored
        // day, the new day is saved and the remaining time is reset to the full
        // PERIOD_TIME_LENGTH. On the same day, the remaining time is left as it is.
        if (!day.equals(sp.getString("user_young_mode_day"))) {
            sp.putString("user_young_mode_day", day);
            sp.putLong("user_young_mode_left_time", YoungModeTimerService.PERIOD_TIME_LENGTH);
        }
    }

}
