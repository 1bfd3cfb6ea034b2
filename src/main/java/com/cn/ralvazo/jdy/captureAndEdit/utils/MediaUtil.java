/*
 * Loads local images, videos and audio from the MediaStore files table through a CursorLoader.
 * Each cursor row becomes a MediaInfo, and the resulting list goes to a LocalMediaLoadListener.
 * The code also turns the result of a gallery pick back into a file path. The loader id is the
 * media type: 0 images, 1 videos, 2 audio, 3 images and videos together. Duration bounds and the
 * gif flag must be set before calling getMedias or freshMedias, because onCreateLoader reads them
 * when it builds the WHERE clause. freshMedias also keeps only rows whose width is two to under
 * three times the height, and records them in a map that getLocalMedias returns.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaUtil {

    private static final String TAG = "MediaUtil";
    /**
     * One files-table URI covers every media kind, so each query chooses its kind by binding
     * MEDIA_TYPE to the ? in its selection.
     */
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    private static final String DURATION = "duration";
    //WHERE 语句
    private static final String NOT_GIF = "!='image/gif'";
    /**
     * Base filter: a single media type bound to the one ?, plus a positive size so that empty
     * entries drop out. Duration conditions are appended to it with AND.
     */
    private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
            + MediaStore.MediaColumns.SIZE + ">0";
    /**
     * Same as SELECTION but also excludes rows whose MIME type is image/gif; image queries use it
     * when gifs are not allowed.
     */
    private static final String SELECTION_NOT_GIF =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
                    + MediaStore.MediaColumns.SIZE + ">0 AND "
                    + MediaStore.MediaColumns.MIME_TYPE + NOT_GIF;
    //ORDER BY 语句
    private static final String ORDER_BY = MediaStore.Files.FileColumns._ID + " DESC";

    /**
     * onLoadFinished reads these columns by position: 1 path, 2 MIME type, 3 width, 4 height, 6
     * size, 7 title. Reordering this array changes which column each value comes from.
     */
    private static final String[] PROJECTION = new String[]{
            MediaStore.Files.FileColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            DURATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Audio.Media.TITLE};

    /**
     * Bound in order to the two ? of the combined selection: the first is the image type, the
     * second the video type. Swapping them would put the duration test on images.
     */
    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };
    //读取音频的最短时长（毫秒）
    private static final int AUDIO_DURATION = 500;

    /**
     * Request code that goLocalPhoto passes to startActivityForResult; the caller matches it in
     * its result callback.
     */
    public static final int ALBUM_REQUEST_CODE = 0x100;
    public static final int CAMERA_REQUEST_CODE = 0x200;

    private AppCompatActivity mContext;
    /**
     * Each getMedias or freshMedias call sets this, and onLoadFinished branches on it rather than
     * on the loader id, so it reflects the most recent call.
     */
    private int queryType;
    /**
     * Duration bounds in milliseconds, set by setVideoMaxMinSecond. A maximum of 0 means no upper
     * limit. getDurationCondition applies both bounds to video and audio queries alike.
     */
    private long videoMaxS = 0L;
    private long videoMinS = 0;
    /**
     * When true, gif images are included in image queries.
     */
    private boolean isGif = false;

    public MediaUtil(AppCompatActivity mContext) {
        this.mContext = mContext;
    }

    /**
     * Takes seconds and stores milliseconds, so (60, 3) gives 60000 and 3000. It only affects
     * loaders created after the call.
     */
    public void setVideoMaxMinSecond(int maxSecond, int minSecond) {
        this.videoMaxS = maxSecond * 1000;
        this.videoMinS = minSecond * 1000;
    }

    public void setCanGetGif(boolean canGetGif) {
        this.isGif = canGetGif;
    }

    public void getMedias(final int type, final LocalMediaLoadListener mediaLoadListener) {
        queryType = type;
        // initLoader reuses an existing loader with this id, so repeating the call does not by
        // itself run the query again; freshMedias uses restartLoader for that.
        mContext.getSupportLoaderManager().initLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                CursorLoader cursorLoader = null;
                String selection;
                String[] selectionArgs;
                // id is the type passed in, and each case builds its own WHERE clause and
                // arguments. An id outside 0 to 3 matches no case and leaves cursorLoader null.
                switch (id) {
                    case 0:
                        selection = isGif ? SELECTION : SELECTION_NOT_GIF;
                        selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
                        cursorLoader = new CursorLoader(mContext, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
                        break;
                    case 1:
                        // Passing 0 and 0 means only the configured bounds apply to video.
                        String videoDurationCondition = getDurationCondition(0, 0);
                        selection = getSelectionArgsForSingleMediaCondition(videoDurationCondition);
                        selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                        cursorLoader = new CursorLoader(
                                mContext,
                                QUERY_URI,
                                PROJECTION,
                                selection,
                                selectionArgs,
                                ORDER_BY);
                        break;
                    case 2:
                        // Audio gets a floor of AUDIO_DURATION, which videoMinS raises further
                        // when it is larger.
                        String audioDurationCondition = getDurationCondition(0, AUDIO_DURATION);
                        selection = getSelectionArgsForSingleMediaCondition(audioDurationCondition);
                        selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)};
                        cursorLoader = new CursorLoader(
                                mContext,
                                QUERY_URI,
                                PROJECTION,
                                selection,
                                selectionArgs,
                                ORDER_BY);
                        break;
                    case 3:
                        String videoDurationAllCondition = getDurationCondition(0, 0);
                        // Matches images (with gifs filtered by isGif) OR videos within the
                        // duration bounds, both with a positive size.
                        selection = getSelectionArgsForAllMediaCondition(videoDurationAllCondition, isGif);
                        selectionArgs = SELECTION_ALL_ARGS;
                        cursorLoader = new CursorLoader(mContext, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
                        break;
                }
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                List<MediaInfo> localMedias = new ArrayList<>();
                // A missing or empty cursor returns before the listener is called, so the caller
                // gets no callback in that case.
                if (data == null || data.getCount() <= 0) {
                    return;
                }
                data.moveToFirst();
                // Audio rows are stored with width and height 0, and the TITLE column is kept as
                // the title.
                if (queryType == 2) {
                    do {
                        String url = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                        String mimeType = data.getString(data.getColumnIndexOrThrow(PROJECTION[2]));
                        int duration = data.getInt(data.getColumnIndexOrThrow(DURATION));
                        int size = data.getInt(data.getColumnIndexOrThrow(PROJECTION[6]));
                        String album = data.getString(data.getColumnIndexOrThrow(PROJECTION[7]));

                        MediaInfo mediaInfo = new MediaInfo(url, duration, type, mimeType, 0, 0, size, "");
                        mediaInfo.setTitle(album);
                        localMedias.add(mediaInfo);
                    } while (data.moveToNext());
                    mediaLoadListener.loadComplete(localMedias);
                } else {
                    do {
                        String url = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                        // Paths ending in avi are skipped. continue inside a do-while still
                        // evaluates moveToNext, so the loop moves on to the next row rather than
                        // stopping.
                        if (url.endsWith("avi")) continue;
                        String mimeType = data.getString(data.getColumnIndexOrThrow(PROJECTION[2]));
                        int width = data.getInt(data.getColumnIndexOrThrow(PROJECTION[3]));
                        int height = data.getInt(data.getColumnIndexOrThrow(PROJECTION[4]));
                        int duration = data.getInt(data.getColumnIndexOrThrow(DURATION));
                        int size = data.getInt(data.getColumnIndexOrThrow(PROJECTION[6]));

                        MediaInfo mediaInfo = new MediaInfo(url, duration, type, mimeType, width, height, size, "");
                        // Rows whose path contains /.NvStreamingSdk/ are left out of the result.
                        if (!url.contains("/.NvStreamingSdk/")) {
                            localMedias.add(mediaInfo);
                        }
                    } while (data.moveToNext());
                    mediaLoadListener.loadComplete(localMedias);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    /**
     * Appends the duration clause to the single-type base filter, giving for example media_type=?
     * AND _size>0 AND 0 < duration and duration <= 60000.
     */
    private static String getSelectionArgsForSingleMediaCondition(String condition) {
        return SELECTION + " AND " + condition;
    }

    /**
     * A max of 0 falls back to videoMaxS, or to Long.MAX_VALUE when that is 0 too, and min is
     * raised to at least videoMinS. With videoMaxS 60000 and videoMinS 0, (0, 0) gives "0 <
     * duration and duration <= 60000". A nonzero min switches to <=, so (0, 500) gives "500 <=
     * duration and duration <= 60000".
     */
    private String getDurationCondition(long max, long min) {
        long m = (videoMaxS != 0) ? videoMaxS : Long.MAX_VALUE;
        max = max != 0 ? Math.min(m, max) : m;
        min = Math.max(min, videoMinS);
        // A fixed locale keeps the numbers in plain ASCII digits whatever the device's default
        // locale is.
        return String.format(Locale.CHINA, "%d <%s " + DURATION + " and " + DURATION + " <= %d",
                min, min == 0 ? "" : "=",
                max);
    }

    /**
     * SQL binds AND tighter than OR, so this reads (image [and not gif]) OR (video AND duration
     * range), and the outer size test covers both. With isCanGetGif true the gif clause is left
     * out.
     */
    private static String getSelectionArgsForAllMediaCondition(String condition,
                                                               boolean isCanGetGif) {
        return "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + (isCanGetGif ? "" : " AND " + MediaStore.MediaColumns.MIME_TYPE + NOT_GIF)
                + " OR "
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? AND "
                + condition + ") AND "
                + MediaStore.MediaColumns.SIZE + ">0";
    }

    /**
     * freshMedias fills this with every row that passes the aspect test, keyed by file path. A
     * repeated path overwrites the earlier entry, and this class never removes entries.
     */
    private Map<String, MediaInfo> mediaInfoMap = new HashMap<>();

    public void freshMedias(final int type, final LocalMediaLoadListener mediaLoadListener) {
        queryType = type;
        // restartLoader discards any existing loader with this id and runs the query again, which
        // is what makes this a refresh rather than a reuse.
        mContext.getSupportLoaderManager().restartLoader(type, null, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                CursorLoader cursorLoader = null;
                String selection;
                String[] selectionArgs;
                switch (id) {
                    case 0:
                        selection = isGif ? SELECTION : SELECTION_NOT_GIF;
                        selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
                        cursorLoader = new CursorLoader(mContext, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
                        break;
                    case 1:
                        String videoDurationCondition = getDurationCondition(0, 0);
                        selection = getSelectionArgsForSingleMediaCondition(videoDurationCondition);
                        selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
                        cursorLoader = new CursorLoader(
                                mContext,
                                QUERY_URI,
                                PROJECTION,
                                selection,
                                selectionArgs,
                                ORDER_BY);
                        break;
                    case 2:
                        String audioDurationCondition = getDurationCondition(0, AUDIO_DURATION);
                        selection = getSelectionArgsForSingleMediaCondition(audioDurationCondition);
                        selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)};
                        cursorLoader = new CursorLoader(
                                mContext,
                                QUERY_URI,
                                PROJECTION,
                                selection,
                                selectionArgs,
                                ORDER_BY);
                        break;
                    case 3:
                        String videoDurationAllCondition = getDurationCondition(0, 0);
                        selection = getSelectionArgsForAllMediaCondition(videoDurationAllCondition, isGif);
                        selectionArgs = SELECTION_ALL_ARGS;
                        cursorLoader = new CursorLoader(
                                mContext,
                                QUERY_URI,
                                PROJECTION,
                                selection,
                                selectionArgs,
                                ORDER_BY);
                        break;

                }
                return cursorLoader;
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                List<MediaInfo> localMedias = new ArrayList<>();
                if (data == null || data.getCount() <= 0) {
                    return;
                }
                data.moveToFirst();
                if (queryType == 2) {
                    do {
                        String url = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                        String mimeType = data.getString(data.getColumnIndexOrThrow(PROJECTION[2]));
                        int duration = data.getInt(data.getColumnIndexOrThrow(DURATION));
                        int size = data.getInt(data.getColumnIndexOrThrow(PROJECTION[6]));
                        String album = data.getString(data.getColumnIndexOrThrow(PROJECTION[7]));

                        MediaInfo mediaInfo = new MediaInfo(url, duration, type, mimeType, 0, 0, size, "");
                        mediaInfo.setTitle(album);
                        localMedias.add(mediaInfo);
                    } while (data.moveToNext());
                    mediaLoadListener.loadComplete(localMedias);
                } else {
                    do {
                        String url = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                        String mimeType = data.getString(data.getColumnIndexOrThrow(PROJECTION[2]));
                        int width = data.getInt(data.getColumnIndexOrThrow(PROJECTION[3]));
                        int height = data.getInt(data.getColumnIndexOrThrow(PROJECTION[4]));
                        // Keeps only rows whose integer width/height is exactly 2, meaning the
                        // width is at least twice and under three times the height. 1920x960 gives
                        // 2 and is kept; 1920x1080 gives 1 and 3000x1000 gives 3, so both are
                        // skipped. The height test comes first so the division never has a zero
                        // divisor.
                        if (height == 0 || width / height != 2) continue;
                        int duration = data.getInt(data.getColumnIndexOrThrow(DURATION));
                        int size = data.getInt(data.getColumnIndexOrThrow(PROJECTION[6]));

                        MediaInfo mediaInfo = new MediaInfo(url, duration, type, mimeType, width, height, size, "");
                        // The map gets each row before the path test, so files under /fengjing/
                        // can be reached through getLocalMedias even though they are left out of
                        // the list.
                        mediaInfoMap.put(url, mediaInfo);
                        if (!url.contains("/fengjing/")) {
                            localMedias.add(mediaInfo);
                        }
                    } while (data.moveToNext());
                    mediaLoadListener.loadComplete(localMedias);
                }
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }
        });
    }

    /**
     * Returns the field itself rather than a copy, so callers see entries added by later
     * freshMedias results.
     */
    public Map<String, MediaInfo> getLocalMedias() {
        return mediaInfoMap;
    }


    /**
     * Called with the filtered list each time a non-empty cursor is delivered.
     */
    public interface LocalMediaLoadListener {
        void loadComplete(List<MediaInfo> medias);
    }

    /**
     * Opens a picker over external images. The result arrives in the activity's onActivityResult
     * with ALBUM_REQUEST_CODE, where getAlbumForResultPath can turn it into a path.
     */
    public static void goLocalPhoto(Activity activity) {
        Intent localIntent = new Intent(Intent.ACTION_PICK, null);
        localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
        activity.startActivityForResult(localIntent, ALBUM_REQUEST_CODE);
    }

    /**
     * Same picker, but the result is delivered to the fragment's onActivityResult.
     */
    public static void goLocalPhoto(Fragment fragment) {
        Intent localIntent = new Intent(Intent.ACTION_PICK, null);
        localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
        fragment.startActivityForResult(localIntent, ALBUM_REQUEST_CODE);
    }

    /**
     * Returns null when the context, intent or Uri is missing, when the authority or scheme is not
     * one handled below, or when the lookup finds no DATA value.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getAlbumForResultPath(Context context, Intent data) {
        String result = null;
        if (context == null || data == null) return result;

        // 取得返回的Uri,基本上选择照片的时候返回的是以content:开头的Uri
        final Uri originalUri = data.getData();
        if (originalUri == null) return null;
        // 获取图片的路径：
        if (DocumentsContract.isDocumentUri(context, originalUri)) {
            // 如果是document类型的uri,则通过document id处理(图库)
            String docId = DocumentsContract.getDocumentId(originalUri);
            if ("com.android.providers.media.documents".equals(originalUri.getAuthority())) {
                //解析图片Id, 即图库
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                result = getImagePath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, new String[]{id});
            } else if ("com.android.providers.downloads.documents".equals(originalUri.getAuthority())) {
                //下载文件
                try {
                    // The download document id is parsed as a number and appended as a row id to
                    // the public downloads URI.
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse(
                                    "content://downloads/public_downloads"
                            ),
                            Long.parseLong(docId)
                    );
                    // The parseLong above throws NumberFormatException for a non-numeric download
                    // document id, which leaves result null.
                    result = getImagePath(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    result = null;
                }
            }
        } else if ("content".equalsIgnoreCase(originalUri.getScheme())) {
            // A plain content Uri is queried directly for its DATA column.
            result = getImagePath(context, originalUri, null, null);
        } else if ("file".equalsIgnoreCase(originalUri.getScheme())) {
            // A file Uri already carries the path.
            result = originalUri.getPath();
        }
        return result;
    }

    /**
     * Returns DATA from the first row, or null when the query gives no cursor, no rows or no DATA
     * column. The
     * cursor is always closed once obtained.
     */
    private static String getImagePath(Context context, Uri uri, String selection, String[] selectionArgs) {
        String path = null;
        // A null projection returns every column; only DATA is read.
        Cursor cursor = context.getContentResolver().
                query(
                        uri,
                        null,
                        selection,
                        selectionArgs,
                        null);
        if (cursor != null) {
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (dataIndex >= 0 && cursor.moveToFirst()) {
                path = cursor.
                        getString(
                                dataIndex);
            }
            cursor.close();
        }
        return path;
    }


}
