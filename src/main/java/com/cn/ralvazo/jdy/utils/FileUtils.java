/*
 * Static file helpers: copy a file or an app asset to a path only when the target is missing,
 * build paths under the app's external files folder, read modification times, strip or derive
 * extensions, and resolve content URIs through MediaStore. Both copyFileIfNeed overloads share one
 * rule: an existing target counts as success without checking its contents.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Android 文件相关工具类 如果文件已经存在,会返回true
 *
 */
public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * 检查文件是否存在，如果在assets目录存在，并且本地文件不存在，拷贝到对应的具体目录
     *
     * @param context  上下文
     * @param fileName assets目录下的文件名称
     * @param targetDir 文件保存的目录
     * @return 是否拷贝成功 , 已经存在会true
     */
    public static boolean copyFileIfNeed(Context context, String fileName, String targetDir) {
        // The asset path is targetDir/fileName, and it is written to
        // <externalFilesDir>/targetDir/fileName. For example, "models" and "a.bin" read asset
        // "models/a.bin".
        if (context == null) {
            return false;
        }

        return copyFileIfNeed(context, targetDir + File.separator + fileName,
                getFilePath(context, targetDir, fileName), true);
    }

    /**
     * 拷贝文件到指定路径
     *
     * @param context    上下文，从assets中拷贝时使用
     * @param srcPath    需要拷贝的文件路径
     * @param destPath   文件保存的路径
     * @param srcAssets  是否从assets中拷贝
     * @return 是否拷贝成功 , 已经存在会true
     */
    public static boolean copyFileIfNeed(Context context, String srcPath, String destPath, boolean srcAssets) {
        // Returns false for an empty source or destination, for a source that cannot be opened
        // (assets with a null context), when createNewFile fails, or on an IOException.
        if (TextUtils.isEmpty(srcPath)) {
            return false;
        }
        if (TextUtils.isEmpty(destPath)) {
            return false;
        }

        File targetFile = new File(destPath);
        if (targetFile.exists()) {
            return true;
        } else {
            // 文件不存在，从源文件或assets中读取，并拷贝到目标路径
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                if (srcAssets) {
                    if (context != null) {
                        inputStream = context.getAssets().open(srcPath);
                    }
                } else {
                    inputStream = new FileInputStream(srcPath);
                }
                if (inputStream != null) {
                    // createNewFile returns false if the file appeared in the meantime. A missing
                    // parent folder raises an IOException, which the catch handles.
                    if (targetFile.createNewFile()) {
                        outputStream = new FileOutputStream(targetFile);
                        byte[] data = new byte[4096];
                        int count = 0;
                        // Copies in 4096-byte chunks until read returns -1 at the end of the
                        // stream.
                        while ((count = inputStream.read(data)) > 0) {
                            outputStream.write(data, 0, count);
                        }
                        outputStream.flush();
                        // The finally block still closes both streams before this true reaches the
                        // caller.
                        return true;
                    } else {
                        return false;
                    }
                }
            } catch (IOException ex) {
                // Deletes the partial output so a later call does not find the file and report
                // success.
                if (!targetFile.delete()) {
                    Log.d(TAG, "fail to delete file");
                }
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    // An error while closing also deletes the target, so no half-written file is
                    // left to pass the existence check.
                    if (!targetFile.delete()) {
                        Log.d(TAG, "fail to delete file");
                    }
                }
            }
        }
        return false;
    }

    /**
     * 通过给定的文件名,构成绝对路径
     *
     * @param context 上下文
     * @param fileDir 外部文件目录下的子目录名
     * @param fileName 文件名
     * @return 绝对路径
     */
    public static String getFilePath(Context context, String fileDir, String fileName) {
        // Needs a non-null context. Returns null when external storage is unavailable or the
        // subfolder cannot be made; mkdir creates only one level, so a nested fileDir whose
        // parents are missing fails.
        Context applicationContext = context.getApplicationContext();
        String filePath = null;
        File externalFilesDir = applicationContext.getExternalFilesDir(null);
        if (externalFilesDir != null) {
            fileDir = externalFilesDir.getAbsolutePath() + File.separator + fileDir;
            File dstFile = new File(fileDir);
            if (dstFile.exists() || dstFile.mkdir()) {
                filePath = dstFile + File.separator + fileName;
            }
        }
        return filePath;
    }


    /**
     * 返回文件最后一次修改的时间戳，单位为ms
     *
     * @param filePath 文件路径
     * @return 文件时间戳
     */
    public static long getFileModifiedTime(String filePath) {
        File file = new File(filePath);
        // A missing file gives 0, the same value lastModified returns when it cannot read the
        // time.
        if (!file.exists()) {
            return 0;
        }

        return file.lastModified();
    }

    /**
     * 去除文件路径中的扩展名
     *
     * @param filePath 要处理的文件
     * @return 去除扩展名后的文件路径
     */
    public static String getFileNameNoEx(String filePath) {
        if ((filePath != null) && (filePath.length() > 0)) {
            int dot = filePath.lastIndexOf('.');
            // The dot must come after the last separator: "/x/v.mp4" gives "/x/v", while "a.b/c"
            // is returned unchanged. Null or empty input is returned as is.
            if ((dot > filePath.lastIndexOf(File.separatorChar)) && (dot < (filePath.length()))) {
                return filePath.substring(0, dot);
            }
        }
        return filePath;
    }

    /**
     * 判断该uri是否content://uri
     *
     * @param uri 路径
     * @return 是否content://uri
     */
    public static boolean isContent(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return uri.startsWith("content://");
    }

    /**
     * contentUri 转absoluteUri
     *
     * @param contentResolver resolver
     * @param uri uri
     * @return absolute path
     */
    public static String contentPath2AbsPath(ContentResolver contentResolver, String uri) {
        Uri mUri = Uri.parse(uri);
        return getFilePathFromContentUri(mUri, contentResolver);
    }

    /**
     * 获取根据Uri内容获取路径
     */
    public static String getFilePathFromContentUri(Uri selectedVideoUri, ContentResolver contentResolver) {
        String filePath = null;
        String[] filePathColumn = {MediaStore.Video.Media.DATA};
        // Reads the MediaStore DATA column. The result is null when the query gives no cursor or
        // no rows, or when the column is absent; the cursor is always closed.
        Cursor cursor = contentResolver.query(selectedVideoUri, filePathColumn, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                filePath = cursor.getString(columnIndex);
            }
        } finally {
            cursor.close();
        }
        return filePath;
    }

    /**
     * 获取文件的扩展名，不要小数点。
     *
     * @param path 文件全路径
     * @return 文件扩展名 ，不含. 例如jpg,mp4
     */
    public static String getExtensionName(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The extension comes from the guessed MIME type's subtype, not from the file name:
            // "video/mp4" gives "mp4". Without a slash the whole type is returned, and an empty
            // type gives null.
            String mimeType = RequestUtils.getInstance().guessMimeType(path, false);
            try {
                if (!TextUtils.isEmpty(mimeType)) {
                    return mimeType.substring(mimeType.lastIndexOf("/") + 1);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception =" + e);
            }

        }
        return null;
    }
}
