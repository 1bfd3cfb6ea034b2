/*
 * Builds and creates the app's storage paths and removes files and folders. Almost every directory
 * is a relative segment joined to the app's external cache directory by getFolderDirectory, which
 * creates missing folders and returns an absolute path. The path builders then append
 * File.separator and a file name, which is taken from the URL's last segment, from Util helpers or
 * from the current user's id. A getter can therefore create a folder as a side effect, and it
 * returns null when the folder can't be made.
 */
package com.cn.ralvazo.jdy.utils;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;

import java.io.File;

/**
 * The type Path utils.
 */
public class PathUtils {

    private static final String TAG = "PathUtils";

    /** The Ext cache dir. */
    public final static String ExternalCacheDir = App.getInstance().getApplicationContext().getExternalCacheDir() + File.separator;

    /** The Ext dir. */
    private final static String ExternalDirectory = Environment.getExternalStorageDirectory() + File.separator;

    /** The Root dir. */
    private final static String rootDir = "jinyun" + File.separator;

    /** The Ext path. */
    private static final String ExtralDataPath = rootDir + "cover" + File.separator;

    /**
     * The constant APK_DIRECTORY.
     */
    private static final String APK_DIRECTORY = rootDir + "jdy_apk";

    /** The Compile for upload. */
    private static final String Compile_ForUpload = rootDir + "compile" + File.separator;

    /**
     * The constant LOCAL_TOPIC_DIR.
     */
    private static final String LOCAL_TOPIC_DIR = "localTopic" + File.separator;

    /**
     * 已发布视频的文件夹 路径
     */
    private static final String ALBUM_VIDEO_DIR = Environment.DIRECTORY_DCIM + File.separator +
        "Camera" + File.separator + rootDir;


    /**
     * 分享详情页下载视频的文件夹 路径
     */
    private static final String SHARE_VIDEO_DOWNLOAD_DIR =
        "videoShare" + File.separator;

    /**
     * 广告媒体的文件夹 路径
     */
    private static final String AD_MEDIA_DOWNLOAD_DIR =
        "mediaAD" + File.separator;

    /**
     * seri json文件夹 路径
     */
    private static final String SERI_DIR =
        "seri" + File.separator;


    /**
     * These three are bare file names; no method here joins them to a directory.
     */
    public static final String topicTitleJson = "topicTitle.json";

    public static final String searchHistoryJson = "searchHistory.json";

    public static final String searchMusicHistoryJson = "searchMusicHistory.json";


    /**
     * Delete file.
     *
     * @param filePath the file path
     */
    public static void deleteFile(String filePath) {
        // An empty path is a no-op, and a missing file is skipped; the result of delete is
        // ignored.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }
    
    /**
     * Delete folder.
     *
     * @param path the path
     */
    public static void deleteFolder(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteFolder(new File(path));
    }

    /**
     * Works depth first: children are removed before the folder itself, because File.delete fails
     * on a directory that is not empty.
     */
    public static void deleteFolder(File folderFile) {
        File[] files = folderFile.listFiles();
        // listFiles gives null for a plain file or on an I/O error; the method then only tries to
        // delete the path itself.
        if (files != null) {
            for (File file : files) {
                if (file == null) {
                    continue;
                }
                if (file.isFile()) {
                    if (file.exists()) {
                        file.delete();
                    }
                }else if(file.isDirectory()) {
                    deleteFolder(file);
                }
            }
        }
        folderFile.delete();
    }

    /**
     * Gets a download file path from url
     * @param url the url
     * @return the download file path of the url
     */
    public static String getADDownloadPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int index = url.lastIndexOf('/');
        // Rejects a URL that ends in '/', since it has no name; with no '/' at all, index is -1
        // and the whole string becomes the name, e.g. "x/y/a.mp4" gives "<cache>/mediaAD/a.mp4".
        if (index >= url.length() -1) {
            return null;
        }
        String name = url.substring(index+1);
        String dir = getADMediaDirectory();
        if (dir == null) {
            return null;
        }
        return dir + File.separator + name;
    }

    /**
     * 获取合成上传视频的完整路径
     *
     * @return the compile video path
     */
    public static String getCompileVideoPath() {
        // Creates the compile folder if missing, so each call yields a fresh file name in an
        // existing folder.
        String directory = getCompileDirectory();
        if (TextUtils.isEmpty(directory)) {
            return null;
        }

        // 使用随机字符串作为文件名
        String compileVideo = directory + File.separator + com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.getCharacterAndNumber() + ".mp4";
        return compileVideo;
    }

    /**
     * 返回封面的名称.
     *
     * @return the cover image name
     */
    public static String getCoverImageName() {
        // Falls back to an empty name when no user is logged in; otherwise e.g. user id 42 gives
        // "42.png".
        UserInfo userInfo = CommonData.getInstance().getUserInfo();
        if (userInfo == null) {
            return "";
        }
        return userInfo.getUserId() + ".png";
    }

    /**
     * Get folder directory by parent directory and folder name. If the folder is not exist, create folder.
     * @param parentDirectory the parent directory
     * @param folderName      the folder name
     * @return the folder directory if success, or null
     */
    public static String getFolderDirectory(String parentDirectory, String folderName) {
        // Nested segments are created together by mkdirs. The returned path has no trailing
        // separator, which is why every caller adds File.separator.
        String cacheDir = parentDirectory;
        File folderDir = new File(cacheDir, folderName);
        if (!folderDir.exists()) {
            if (!folderDir.mkdirs()) {
                Log.e(TAG, "Failed to make image directory = " + folderDir.getAbsolutePath());
                return null;
            }
        }
        return folderDir.getAbsolutePath();
    }

    /**
     * 分享详情页下载的视频 全名
     * @param url 下载连接
     * @return 存储位置完整路径
     */
    public static String getShareDownloadVideoPath(String url) {
        // An empty URL returns "" but a directory that can't be created returns null, so callers
        // must handle both.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // 获取文件后缀
        String lastSegment = Uri.parse(url).getLastPathSegment();
        int dot = lastSegment == null ? -1 : lastSegment.lastIndexOf('.');
        String suffix = dot >= 0 ? lastSegment.substring(dot) : "";

        String directory = getShareVideoDirectory();

        if (directory == null) {
            return null;
        }

        // 使用url的md5加后缀作为文件名
        String compileVideo = directory + File.separator + Util.stringToMD5(url) + suffix;
        return compileVideo;
    }

    /**
     * 返回临时封面的名称.
     *
     * @return the temp cover image name
     */
    public static String getTempCoverImageName() {
        UserInfo userInfo = CommonData.getInstance().getUserInfo();
        if (userInfo == null) {
            return "";
        }
        // The "temp" prefix keeps the temporary cover apart from the cover file of the same user,
        // e.g. "temp42.png".
        return "temp" + userInfo.getUserId() + ".png";
    }

    /**
     * judge if url is already downloaded.
     * This function just checks whether the folder has a file whose name equals the given string.
     * @return true if url is already downloaded or false.
     */
    public static boolean hasADDownload(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        String dirPath = getADMediaDirectory();
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        // Any NullPointerException during the scan is swallowed and the method reports false.
        try {
            File dir = new File(dirPath);
            String[] child = dir.list();
            if (child != null && child.length > 0) {
                for (String item : child) {
                    if (item.equals(url)) {
                        return true;
                    }
                }
            }
        } catch (NullPointerException e) {

        }

        return false;
    }

    /**
     * Gets apk file path.
     *
     * @return the apk file path
     */
    public static String getAPKFilePath() {
        // APK_DIRECTORY has no trailing separator; File joins it with the base all the same.
        return getFolderDirectory(ExternalCacheDir, APK_DIRECTORY);
    }

    /**
     * 已发布视频的文件夹路径
     */
    public static String getAblumVideoDirectory() {
        // The only folder under shared external storage rather than the app cache, so it lives on
        // after the app's cache is cleared.
        return getFolderDirectory(ExternalDirectory, ALBUM_VIDEO_DIR);
    }

    /**
     * 获取合成上传视频的存储路径
     *
     * @return the compile directory
     */
    public static String getCompileDirectory() {
        return getFolderDirectory(ExternalCacheDir, Compile_ForUpload);
    }

    /**
     * Get the local topic directory path
     */
    public static String getLocalTopicDirectory() {
        return getFolderDirectory(ExternalCacheDir, LOCAL_TOPIC_DIR);
    }

    /**
     * 个人封面的文件路径
     */
    public static String getPersonalCoverImageDirectory() {
        return getFolderDirectory(ExternalCacheDir, ExtralDataPath);
    }

    /**
     * seri json文件夹
     */
    public static String getSeriDirectory() {
        return getFolderDirectory(ExternalCacheDir, SERI_DIR);
    }

    /**
     * Get the downloaded advertisement directory.
     * @return the advertisement path.
     */
    public static String getADMediaDirectory() {
        return getFolderDirectory(ExternalCacheDir, AD_MEDIA_DOWNLOAD_DIR);
    }

    public static String getShareVideoDirectory(){
        return getFolderDirectory(ExternalCacheDir, SHARE_VIDEO_DOWNLOAD_DIR);
    }

}
