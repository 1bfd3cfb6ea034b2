/*
 * The device's gallery in place of Android's media provider: real files under the app's external
 * storage, listed in a "files" table that answers MediaStore queries (the app's own selection,
 * projection and order run as SQL on it).
 */
package com.cn.ralvazo.jdy.studio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Only query reads data; the other provider methods change nothing. Rows therefore come only from
 * addVideo and addPhoto, which write the file first and then insert its row.
 */
public class Gallery extends ContentProvider {
    /**
     * One in-memory database is shared by the static helpers and by the provider instance
     * Robolectric creates. It is set only by install, so install must run before any add.
     */
    private static SQLiteDatabase db;

    /** Installs an empty gallery. */
    static void install() {
        // create(null) opens an in-memory database, so each install starts with an empty table and
        // drops earlier rows.
        db = SQLiteDatabase.create(null);
        // The column names follow MediaStore.Files, so the app's projection, selection and order
        // clauses run unchanged as SQL.
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, mime_type TEXT, width INTEGER,"
                + " height INTEGER, duration INTEGER, _size INTEGER, title TEXT, media_type INTEGER)");
        // The provider is registered under the MediaStore authority, so the app's MediaStore
        // queries reach query below.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    /** A copy of the backend's 1-second MP4 told (in its movie header) to last this many seconds. */
    static String addVideo(String name, int seconds) {
        File file = new File(folder(), name);
        try (InputStream in = Gallery.class.getClassLoader().getResourceAsStream("backend/media/video1.mp4")) {
            byte[] mp4 = readAll(in);
            // ISO-8859-1 maps each byte to exactly one char, so the string index of "mvhd" is its
            // byte offset in the array.
            int mvhd = new String(mp4, "ISO-8859-1").indexOf("mvhd");
            // In a version 0 movie header the timescale sits 16 bytes after the type tag and the
            // duration 20 bytes after it, both big-endian as ByteBuffer reads them. For example,
            // timescale 1000 and 6 seconds write a duration of 6000.
            java.nio.ByteBuffer.wrap(mp4).putInt(mvhd + 20, seconds * java.nio.ByteBuffer.wrap(mp4).getInt(mvhd + 16));
            Files.write(file.toPath(), mp4);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // The duration column is in milliseconds, e.g. 6 s is stored as 6000.
        return add(file, "video/mp4", seconds * 1000, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Writes a small JPEG photo into the camera folder; returns its path. */
    static String addPhoto(String name, int color) {
        File file = new File(folder(), name);
        // The size matches the 720 x 1280 that add stores for every row.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // A photo has no length, so its duration column is 0.
        return add(file, "image/jpeg", 0, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
    }

    private static File folder() {
        // mkdirs is called on every use; for an existing folder it does nothing.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        return dir;
    }

    private static String add(File file, String mime, int duration, int type) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("mime_type", mime);
        v.put("width", 720);
        v.put("height", 1280);
        v.put("duration", duration);
        v.put("_size", file.length());
        v.put("title", file.getName());
        v.put("media_type", type);
        // No _id is given, so SQLite assigns the next integer key.
        db.insert("files", null, v);
        return file.getAbsolutePath();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The uri is ignored, so every MediaStore uri queries the same table, with no grouping.
        return db.query("files", projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * insert returns no uri, and delete and update report 0 rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
