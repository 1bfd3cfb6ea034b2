/*
 * Holds one sticker entry: a FaceStickerInfo, a download state from the TYPE_ constants, a
 * progress value and a download path. Parceling writes downloadType, progress and downLoadPath in
 * that order and reads them back the same way, so data is null after a round trip. The
 * constructors and the setter keep the path non-null, with an empty string for a missing value.
 * The three-argument constructor is the exception, and there only the getter covers a null path.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.cn.ralvazo.jdy.Bean.FaceStickerInfo;

/**
 * 表情数据，用于表情下载和表情存放
 */
public class StickerItemData implements Parcelable {
    public final static int TYPE_UNKNOWN    = -1;      //未知类型，可能用于无贴纸的特殊item
    public final static int TYPE_UNDOWNLOAD = 0;       //未下载
    public final static int TYPE_DOWNLOADING = 1;      //下载中
    public final static int TYPE_DOWNLOADED = 2;       //已经下载完成
    public final static int TYPE_DOWNLOADFAILED = 3;       //下载失败

    private int downloadType;           //下载类型,使用上面定义的下载类型
    private int progress;               //下载进度
    private String downLoadPath;        //下载地址
    private FaceStickerInfo data; //贴纸数据

    /**
     * The default entry has unknown type and an empty path.
     */
    public StickerItemData(){
        downloadType = TYPE_UNKNOWN;
        downLoadPath = "";
    }

    public StickerItemData(FaceStickerInfo stickerInfo, String downLoadPath){
        downloadType = TYPE_UNDOWNLOAD;
        this.data  = stickerInfo;
        // A null path is stored as an empty string.
        this.downLoadPath = downLoadPath != null ? downLoadPath : "";

    }

    /**
     * Takes the state as given and leaves downLoadPath null; getDownLoadPath returns an empty
     * string for it.
     */
    public StickerItemData(int type, int progress, FaceStickerInfo data){
        downloadType = type;
        this.progress = progress;
        this.data = data;

    }
    /**
     * Reads the fields in the same order that writeToParcel writes them, so the two must change
     * together.
     */
    protected StickerItemData(Parcel in) {
        downloadType = in.readInt();
        progress = in.readInt();
        downLoadPath = in.readString();
    }

    public static final Creator<StickerItemData> CREATOR = new Creator<StickerItemData>() {
        @Override
        public StickerItemData createFromParcel(Parcel in) {
            return new StickerItemData(in);
        }

        @Override
        public StickerItemData[] newArray(int size) {
            // Fills each slot with a default unknown-type entry instead of leaving nulls.
            StickerItemData[] stickerItemDatas = new StickerItemData[size];
            for(int i = 0; i < size; ++i){
                stickerItemDatas[i] = new StickerItemData();
            }
            return stickerItemDatas;
        }
    };

    public String getDownLoadPath() {
        // Null is mapped to an empty string here and in the setter.
        return downLoadPath != null ? downLoadPath : "";
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath != null ? downLoadPath : "";
    }

    public FaceStickerInfo getData() {
        return data;
    }

    public void setData(FaceStickerInfo data) {
        this.data = data;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(downloadType);
        dest.writeInt(progress);
        dest.writeString(downLoadPath);
    }
}
