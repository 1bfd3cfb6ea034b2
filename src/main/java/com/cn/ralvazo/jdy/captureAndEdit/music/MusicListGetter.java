/*
 * Gets music lists in two ways: a blocking query of the device's external audio media store, and a
 * paged network request whose results go to an onRequestListener. getLocalMusicList keeps only
 * tracks of at least 10 seconds with an mp3, flac, aac or m4a extension. requestNetMusicList
 * handles only callbacks for request type 1, and setRequestListener must be called before results
 * arrive.
 */
package com.cn.ralvazo.jdy.captureAndEdit.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsRequest;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;

import java.io.IOException;
import java.util.ArrayList;

public class MusicListGetter {
    private static final String TAG = MusicListGetter.class.getCanonicalName();

    private Context m_context;
    /**
     * Page size sent with each network request.
     */
    private final int ITEM_PERPAGE_MUSIC = 10;
    private String[] projection = {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ALBUM_ID
    };
    private onRequestListener m_listener;

    public interface onRequestListener {
        void getNetMusicList(int page, ArrayList<HttpAssetsRequest.MusicAssetsInfoDesc.DataInfo.DataInfoDescList> dataInfoList,
                             boolean hasNextPage, String otherJson);

        void netUnvailable();

        void getNetMusicFailed(int type);
    }

    public MusicListGetter(Context context) {
        m_context = context;
    }

    public ArrayList<MusicInfo> getLocalMusicList() {
        ArrayList<MusicInfo> musicArray = new ArrayList<MusicInfo>();
        ContentResolver contentResolver = m_context.getContentResolver();
        // With no selection, arguments or sort order, the query returns every external audio row
        // in the provider's default order.
        Cursor cursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        // A null cursor and an empty cursor both give an empty list.
        if (cursor == null) return musicArray;
        if (!cursor.moveToFirst()) {
            cursor.close();
            return musicArray;
        }

        int nameIndex = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
        int pathIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
        int durationIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
        int artistIndex = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);

        do {
            String name = cursor.getString(nameIndex);
            String path = cursor.getString(pathIndex);
            String artist = cursor.getString(artistIndex);
            long duration = cursor.getLong(durationIndex);

            // Skips tracks under 10 seconds; a continue inside the do-while still runs moveToNext,
            // so the loop goes on.
            if (duration < 10000) continue;

            MusicInfo localMusic = new MusicInfo();
            String extension = PathUtil.getExtension(path);
            // Only these four extensions are kept; files in any other format are skipped.
            if ("mp3".equals(extension) || "flac".equals(extension) || "aac".equals(extension) || "m4a".equals(extension)) {
                localMusic.setM_filePath(path);
                localMusic.setM_musicUrl(path);
                localMusic.setM_title(name);
                localMusic.setM_albumArtist(artist);
                localMusic.setM_duration(duration);
                // Trim out starts at the full length, and trim in keeps its default.
                localMusic.setTrimOut(duration);
                localMusic.setDownloadType(2);
                musicArray.add(localMusic);
            }
        } while (cursor.moveToNext());
        cursor.close();

        return musicArray;
    }

    public void requestNetMusicList(final int pageIndex, String searchWord) {
        // The second argument, 1, matches the requestType that both callbacks check, so results
        // for any other request type are dropped.
        HttpAssetsRequest.shareInstance(m_context).getAssetsInfoRequestResult(pageIndex,
                1, searchWord, ITEM_PERPAGE_MUSIC, new HttpAssetsRequest.RequestListener() {
                    @Override
                    public void onSuccess(ArrayList dataArrayList, int type, int requestType, boolean hasNextPage, String otherJson) {
                        if (requestType != 1) return;

                        // The callback's type value is passed on as the page argument of
                        // getNetMusicList.
                        m_listener.getNetMusicList(type, dataArrayList, hasNextPage, otherJson);
                        Log.d(TAG, "get bgm success");
                    }

                    @Override
                    public void onFailed(IOException e, int type, int requestType) {
                        if (requestType != 1) return;
                        Log.e(TAG, "get bgm failed" + e.getMessage());

                        m_listener.getNetMusicFailed(type);
                    }

                    @Override
                    public void onNetAvailable(boolean isConnected) {
                        Log.d(TAG, "NetConnected" + String.valueOf(isConnected));

                        // isConnected is only logged; every call here forwards netUnvailable to
                        // the listener.
                        m_listener.netUnvailable();
                    }
                });
    }

    public void setRequestListener(onRequestListener listener) {
        m_listener = listener;
    }
}
