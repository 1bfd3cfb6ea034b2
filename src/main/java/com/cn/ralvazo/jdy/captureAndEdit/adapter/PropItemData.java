/*
 * Holds one sticker prop entry: its FaceStickerInfo, a download state from the TYPE_ constants, a
 * progress value, a download path and an authorization file path. The adapter reads downloadType
 * and changes it as a download moves on. Parceling carries only downloadType, progress and
 * downLoadPath, in that order, so data and licFile are null on the receiving side. The getter
 * reports a missing path as "None".
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.FaceStickerInfo;

/**
 * 表情数据，用于表情下载和表情存放
 */
public class PropItemData implements Parcelable {
    public final static int TYPE_UNKNOWN    = -1;      //未知类型，可能用于无贴纸的特殊item
    public final static int TYPE_UNDOWNLOAD = 0;       //未下载
    public final static int TYPE_DOWNLOADING = 1;      //下载中
    public final static int TYPE_DOWNLOADED = 2;       //已经下载完成
    public final static int TYPE_DOWNLOADFAILED = 3;       //下载失败

    private int downloadType;           //下载类型,使用上面定义的下载类型
    private int progress;               //下载进度
    private String downLoadPath;        //下载地址
    private String licFile;         //授权文件位置
    private FaceStickerInfo data; //数据

    /**
     * The default entry has unknown type, which the adapter draws as "无".
     */
    public PropItemData(){
        downloadType = TYPE_UNKNOWN;
        downLoadPath = "None";
    }

    public PropItemData(FaceStickerInfo stickerInfo, String downLoadPath){
        downloadType = TYPE_UNDOWNLOAD;
        this.data  = stickerInfo;
        // An empty or null path is stored as "None", so later reads never see null.
        this.downLoadPath = TextUtils.isEmpty(downLoadPath) ? "None" : downLoadPath;

    }

    /**
     * Takes the state as given and leaves downLoadPath null, which getDownLoadPath still maps to
     * "None".
     */
    public PropItemData(int type, int progress, FaceStickerInfo data){
        downloadType = type;
        this.progress = progress;
        this.data = data;

    }
    /**
     * Reads the fields in the same order that writeToParcel writes them, so the two must change
     * together.
     */
    protected PropItemData(Parcel in) {
        downloadType = in.readInt();
        progress = in.readInt();
        downLoadPath = in.readString();
    }

    public static final Creator<PropItemData> CREATOR = new Creator<PropItemData>() {
        @Override
        public PropItemData createFromParcel(Parcel in) {
            return new PropItemData(in);
        }

        @Override
        public PropItemData[] newArray(int size) {
            // Fills the array with default unknown-type entries instead of leaving null slots.
            PropItemData[] stickerItemDatas = new PropItemData[size];
            for(int i = 0; i < size; ++i){
                stickerItemDatas[i] = new PropItemData();
            }
            return stickerItemDatas;
        }
    };

    public String getDownLoadPath() {
        // Null is mapped to "None" here and in the setter, so callers never get null.
        return downLoadPath != null ? downLoadPath : "None";
    }

    public void setDownLoadPath(String downLoadPath) {
        this.downLoadPath = downLoadPath != null ? downLoadPath : "None";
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

    /**
     * Any int is accepted; the adapter draws values outside the constants with its plain fallback
     * look.
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getLicFile() {
        return licFile;
    }

    public void setLicFile(String licFile) {
        this.licFile = licFile;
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
