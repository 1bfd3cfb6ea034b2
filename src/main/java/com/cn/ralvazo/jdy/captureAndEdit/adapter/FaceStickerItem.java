/*
 * Mutable record for one face-sticker grid cell: thumbnail path, a new-badge flag and a download
 * state from the integer constants, starting as not downloaded.
 */
package com.cn.ralvazo.jdy.captureAndEdit.adapter;

/**
 * 非正常状态 -1
 * 0 未下载
 * 1 下载中
 * 2 已下载
 */
public class FaceStickerItem {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_UNDOWNLOAD = 0;
    public static final int TYPE_DOWNLOADING = 1;
    public static final int TYPE_DOWNLOADED = 2;
    public static final int TYPE_DOWNLOADFAILED = 3;

    public String imagePath = "";  //缩略图路径
    public boolean isNew = false;
    public int downloadType = TYPE_UNDOWNLOAD;
}
