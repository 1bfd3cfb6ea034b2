/*
 * Media picker stand-in: what the picker offers (photos and/or videos), whether several may be
 * picked, how many photos at most, and what starts out picked.
 */
package vn.tungdx.mediapicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MediaOptions implements Parcelable {
    private final boolean canSelectPhoto;
    private final boolean canSelectVideo;
    private final boolean canSelectMultiPhoto;
    private final boolean canSelectMultiVideo;
    private final int maxPhotoSize;
    private final ArrayList<MediaItem> mediaListSelected;

    private MediaOptions(Builder builder) {
        canSelectPhoto = builder.canSelectPhoto;
        canSelectVideo = builder.canSelectVideo;
        canSelectMultiPhoto = builder.canSelectMultiPhoto;
        canSelectMultiVideo = builder.canSelectMultiVideo;
        maxPhotoSize = builder.maxPhotoSize;
        mediaListSelected = builder.mediaListSelected;
    }

    protected MediaOptions(Parcel in) {
        canSelectPhoto = in.readInt() == 1;
        canSelectVideo = in.readInt() == 1;
        canSelectMultiPhoto = in.readInt() == 1;
        canSelectMultiVideo = in.readInt() == 1;
        maxPhotoSize = in.readInt();
        mediaListSelected = in.createTypedArrayList(MediaItem.CREATOR);
    }

    public boolean canSelectPhoto() {
        return canSelectPhoto;
    }

    public boolean canSelectVideo() {
        return canSelectVideo;
    }

    public boolean canSelectMultiPhoto() {
        return canSelectMultiPhoto;
    }

    public boolean canSelectMultiVideo() {
        return canSelectMultiVideo;
    }

    public int getMaxPhotoSize() {
        return maxPhotoSize;
    }

    public List<MediaItem> getMediaListSelected() {
        return mediaListSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canSelectPhoto ? 1 : 0);
        dest.writeInt(canSelectVideo ? 1 : 0);
        dest.writeInt(canSelectMultiPhoto ? 1 : 0);
        dest.writeInt(canSelectMultiVideo ? 1 : 0);
        dest.writeInt(maxPhotoSize);
        dest.writeTypedList(mediaListSelected);
    }

    public static final Creator<MediaOptions> CREATOR = new Creator<MediaOptions>() {
        @Override
        public MediaOptions createFromParcel(Parcel source) {
            return new MediaOptions(source);
        }

        @Override
        public MediaOptions[] newArray(int size) {
            return new MediaOptions[size];
        }
    };

    public static class Builder {
        private boolean canSelectPhoto;
        private boolean canSelectVideo;
        private boolean canSelectMultiPhoto;
        private boolean canSelectMultiVideo;
        private int maxPhotoSize = Integer.MAX_VALUE;
        private ArrayList<MediaItem> mediaListSelected = new ArrayList<>();

        public Builder selectPhoto() {
            canSelectPhoto = true;
            return this;
        }

        public Builder selectVideo() {
            canSelectVideo = true;
            return this;
        }

        public Builder canSelectMultiPhoto(boolean multi) {
            canSelectMultiPhoto = multi;
            return this;
        }

        public Builder canSelectMultiVideo(boolean multi) {
            canSelectMultiVideo = multi;
            return this;
        }

        public Builder setMaxPhotoSize(int max) {
            maxPhotoSize = max;
            return this;
        }

        public Builder setMediaListSelected(List<MediaItem> selected) {
            mediaListSelected = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
            return this;
        }

        public MediaOptions build() {
            if (!canSelectPhoto && !canSelectVideo) {
                canSelectPhoto = true;
            }
            return new MediaOptions(this);
        }
    }
}
