/*
 * Media picker stand-in: one picked photo or video, by its content URI.
 */
package vn.tungdx.mediapicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

public class MediaItem implements Parcelable {
    public static final int PHOTO = 1;
    public static final int VIDEO = 2;
    private final int type;
    private final Uri uriOrigin;
    private Uri uriCropped;

    public MediaItem(int type, Uri uriOrigin) {
        this.type = type;
        this.uriOrigin = uriOrigin;
    }

    protected MediaItem(Parcel in) {
        type = in.readInt();
        uriOrigin = in.readParcelable(Uri.class.getClassLoader());
        uriCropped = in.readParcelable(Uri.class.getClassLoader());
    }

    public int getType() {
        return type;
    }

    public boolean isPhoto() {
        return type == PHOTO;
    }

    public boolean isVideo() {
        return type == VIDEO;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    /** The file path of the origin: a file URI's path, else MediaStore's DATA column (null if none). */
    public String getPathOrigin(Context context) {
        if (uriOrigin == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uriOrigin.getScheme())) {
            return uriOrigin.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uriOrigin,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Uri getUriCropped() {
        return uriCropped;
    }

    public void setUriCropped(Uri uriCropped) {
        this.uriCropped = uriCropped;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && ((MediaItem) o).type == type
                && (uriOrigin == null ? ((MediaItem) o).uriOrigin == null : uriOrigin.equals(((MediaItem) o).uriOrigin));
    }

    @Override
    public int hashCode() {
        return 31 * type + (uriOrigin == null ? 0 : uriOrigin.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeParcelable(uriOrigin, flags);
        dest.writeParcelable(uriCropped, flags);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel source) {
            return new MediaItem(source);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
