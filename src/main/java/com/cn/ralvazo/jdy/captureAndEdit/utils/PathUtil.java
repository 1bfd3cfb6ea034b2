/*
 * Builds file paths for downloaded resources, recordings, photos, covers and drafts, creating
 * directories where needed. The download paths are fixed at class load from HttpHelper's root plus
 * jinyun/edit/Download. getDownloadDestDir picks a subfolder for each resource-type code, and
 * getDownloadFullName creates that folder and appends the matching extension. Recording, compile
 * and photo paths go to DraftUtils' draft video cache directory, while covers go under the current
 * draft or a cover folder under the root. Generated names come from Util.getCharacterAndNumber
 * plus an extension.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cn.ralvazo.jdy.captureAndEdit.http.HttpHelper;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 保存录制视频和截图文件的路径；录制过程中产生的缓存文件；编译输出文件位置。
 * 各path的修改可以调用此文件中的API
 */
public class PathUtil {
    private static final String TAG = "PathUtil";
    /**
     * This is read once at class initialization, and the paths built from it below stay fixed
     * afterwards. No separator is inserted before "jinyun", so the root must already end with one.
     */
    private static final String rootpath = HttpHelper.getRootpath();
    private static final String downloadRootPath = rootpath + "jinyun" + File.separator + "edit" + File.separator + "Download";
    private static String DRAFT_DIRECTORY = rootpath + "jinyun" + File.separator + "edit" + File.separator + "Draft";
    /**
     * This path is relative and is resolved against HttpHelper.getRootpath() on each call to
     * getWebPFilePath or getCoverVideoFilePath.
     */
    private static String CLIP_IMAGE_PATH = "jinyun" + File.separator + "edit" + File.separator + "cover";// 剪辑封面存储


    public static final int RESOURCE_TYPE_MUSICIMAGE = 0;//配乐图片
    public static final int RESOURCE_TYPE_MUSICFILE = 1;   //配乐文件
    public static final int RESOURCE_TYPE_STICKERIMAGE = 2;//贴纸图片
    public static final int RESOURCE_TYPE_STICKERFILE = 3; //贴纸文件
    public static final int RESOURCE_TYPE_FUIMAGE = 4;     //高光表情图片
    public static final int RESOURCE_TYPE_FUFILE = 5;      //高光道具文件
    public static final int RESOURCE_TYPE_ANGLEIMAGE = 6;  //人脸动郑
    public static final int RESOURCE_TYPE_Zip = 7;  //zip文件
    public static final int RESOURCE_TYPE_EDITSTICKERFILE = 9;//剪辑贴纸文件
    public static final int RESOURCE_TYPE_EDITSTICKERIMAGE = 10;//剪辑贴纸图片
    /**
     * The codes skip 8; any code without a case in either switch produces no path.
     */
    public static final int RESOURCE_TYPE_ARSCENE = 11;

    /**
     * @param resourceType 文件类型
     * @return String 下载的地址
     */
    public static String getDownloadDestDir(int resourceType) {
        String retPath = null;
        switch (resourceType) {
            case RESOURCE_TYPE_MUSICIMAGE:
                retPath = downloadRootPath + File.separator + "Music" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_MUSICFILE:
                retPath = downloadRootPath + File.separator + "Music" + File.separator + "File";
                break;
            case RESOURCE_TYPE_STICKERIMAGE:
                retPath = downloadRootPath + File.separator + "Sticker" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_STICKERFILE:
                retPath = downloadRootPath + File.separator + "Sticker" + File.separator + "File";
                break;
            case RESOURCE_TYPE_FUIMAGE:
                retPath = downloadRootPath + File.separator + "Fu" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_FUFILE:
                retPath = downloadRootPath + File.separator + "Fu" + File.separator + "File";
                break;
            case RESOURCE_TYPE_EDITSTICKERFILE:
                retPath = downloadRootPath + File.separator + "EditSticker" + File.separator + "File";
                break;
            case RESOURCE_TYPE_EDITSTICKERIMAGE:
                retPath = downloadRootPath + File.separator + "EditSticker" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_ANGLEIMAGE:
                retPath = downloadRootPath + File.separator + "Angle" + File.separator + "Image";
                break;
            case RESOURCE_TYPE_Zip:
                retPath = downloadRootPath + File.separator + "Props" + File.separator + "File";
                break;
            case RESOURCE_TYPE_ARSCENE:
                retPath = downloadRootPath + File.separator + "scene" + File.separator + "File";

                break;
        }
        return retPath;
    }

    /**
     * Returns true when the directory already exists or when mkdirs creates it along with any
     * missing parents.
     */
    private static boolean checkDownloadDir(File directory) {
        if (!directory.exists()) {
            if (!directory.mkdirs()) {
                Log.e(TAG, "Failed to make Download directory");
                return false;
            }

        }
        return true;
    }

    /**
     * @param resourceType 文件类型
     * @param name         文件名
     * @return String 获取下载的完整路径名
     */
    public static String getDownloadFullName(int resourceType, String name) {
        String destDir = getDownloadDestDir(resourceType);
        File file = new File(destDir);
        if (!checkDownloadDir(file)) {
            Log.e(TAG, "获取下载路径失败");
            // An empty string signals that the directory could not be created, while null comes
            // from a type missing in the second switch.
            return "";
        }
        String filename = null;
        switch (resourceType) {
            case RESOURCE_TYPE_MUSICIMAGE:
                // For example, type 0 with name "abc" gives .../Music/Image/abc.jpg; name is used
                // as given and is not sanitized.
                filename = destDir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_MUSICFILE:
                filename = destDir + File.separator + name + ".mp3";

                break;
            case RESOURCE_TYPE_STICKERIMAGE:
                filename = destDir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_STICKERFILE:
                filename = destDir + File.separator + name + ".zip";
                break;
            case RESOURCE_TYPE_ANGLEIMAGE:
                filename = destDir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_FUIMAGE:
                filename = destDir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_FUFILE:
                filename = destDir + File.separator + name + ".asset";
                break;
            case RESOURCE_TYPE_EDITSTICKERIMAGE:
                filename = destDir + File.separator + name + ".jpg";
                break;
            case RESOURCE_TYPE_EDITSTICKERFILE:
                filename = destDir + File.separator + name + ".animatedsticker";
                break;
            case RESOURCE_TYPE_ARSCENE:
                filename = destDir + File.separator + name + ".arscene";
                break;
            case RESOURCE_TYPE_Zip:
                filename = destDir + File.separator + name + ".zip";
                break;
        }
        return filename;
    }

    /**
     * Walks the tree depth first and collects absolute paths of files only, never of directories.
     * A missing path, or a directory whose listing is null or empty, yields an empty list.
     */
    public static List<String> getAllFiles(String path) {
        List<String> list = new ArrayList<>();


        File file = new File(path);

        if (file.exists()) {

            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return list;
            }

            for (File file2 : files) {
                if (file2.isDirectory()) {
                    list.addAll(getAllFiles(file2.getAbsolutePath()));
                } else {
                    list.add(file2.getAbsolutePath());
                }
            }

        } else {
            System.out.println("文件不存在!");
        }
        return list;
    }

    /**
     * Children are deleted before their directory because File.delete fails on a non-empty
     * directory. If listFiles returns null, the directory itself is left in place.
     */
    public static void deleteFile(File file) {
        if (file == null) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
    }


    public static String getUnZipPath(String zippath) {
        if (zippath == null) {
            return null;
        }
        getFileName(zippath);
        return null;
    }

    /**
     * Splits only on '/'. For example, "/a/b/song.mp3" gives "song", and a path with no slash or
     * no dot gives null.
     */
    public static String getFileName(String path) {
        int s = path.lastIndexOf("/");
        int e = path.lastIndexOf(".");
        if (s == -1 || e == -1) {
            return null;
        }
        return path.substring(s + 1, e);
    }

    /**
     * For example, "clip.mp4" gives "mp4". A null or empty input, a path without a dot, or a path
     * ending in a dot is returned unchanged.
     */
    public static String getExtension(String path) {
        if (path != null && path.length() > 0) {
            int i = path.lastIndexOf('.');
            if (i > -1 && i < path.length() - 1) {
                return path.substring(i + 1);
            }
        }
        return path;
    }

    /**
     * Returns an empty string when the cover folder cannot be created. Any existing file with the
     * generated name is deleted, so the caller writes to a free path.
     */
    public static String getWebPFilePath() {
        File dir = new File(HttpHelper.getRootpath(), CLIP_IMAGE_PATH);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(TAG, "Failed to make NetEase directory");
                return "";
            }
        }
        String newfileName = CaptureAndEditUtil.getCharacterAndNumber() + ".webp";
        File f = new File(dir, newfileName);

        if (f != null && f.exists()) {
            f.delete();
        }
        return f.getAbsolutePath();
    }

    public static String getRecordFilePath() {
        return getRecordFilePath(".mp4");
    }

    /**
     * affix is appended as given, so it must include its dot. The result is null when DraftUtils
     * supplies no cache directory.
     */
    public static String getRecordFilePath(String affix) {

        String rootDirectory = DraftUtils.getDraftVideoCacheDirectory();

        if (rootDirectory == null) {
            return null;
        }

        String fileName = CaptureAndEditUtil.getCharacterAndNumber() + affix;
        return new File(rootDirectory, fileName).getAbsolutePath();
    }

    /**
     * Compile output takes the same .mp4 name form and cache directory as a recording.
     */
    public static String getCompileFilePath() {
        return getRecordFilePath();
    }

    public static String getPhotoImageFilePath() {
        return getRecordFilePath(".jpg");
    }

    public static String getPhotoImageDirectory() {
        return DraftUtils.getDraftVideoCacheDirectory();
    }

    /**
     * Returns null when context is null or the folder cannot be created; only the directory is
     * made, never the file itself.
     */
    public static String getDraftFilePath(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), DRAFT_DIRECTORY);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(TAG, "Failed to make NetEase directory");
                return null;
            }
        }
        return new File(dir, fileName).getAbsolutePath();
    }


    /**
     * The result lies inside the current draft directory, or is null when none is set. Unlike the
     * other builders, this one creates no directory.
     */
    public static String getCoverImageFilePath(String fileName) {
        String draftDirectory = DraftUtils.getCurrentDraftDirectory();
        if (TextUtils.isEmpty(draftDirectory)) {
            return null;
        }

        File dir = new File(draftDirectory, fileName);
        return dir.getAbsolutePath();
    }

    /**
     * Same steps as getWebPFilePath but with an .mp4 name, and it returns an empty string when the
     * folder cannot be created.
     */
    public static String getCoverVideoFilePath() {
        File dir = new File(HttpHelper.getRootpath(), CLIP_IMAGE_PATH);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.e(TAG, "Failed to make NetEase directory mp4");
                return "";
            }
        }
        String newfileName = CaptureAndEditUtil.getCharacterAndNumber() + ".mp4";
        File f = new File(dir, newfileName);

        if (f != null && f.exists()) {
            f.delete();
        }
        return f.getAbsolutePath();
    }

}
