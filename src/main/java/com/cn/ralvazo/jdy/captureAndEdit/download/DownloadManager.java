/*
 * Starts asset downloads through an HttpAssetsDownload instance and forwards each download's
 * progress, success and failure to one of two registered listeners. Sticker and prop items go
 * through the Object overload and report to the sticker listener, with a fixed type code for each
 * item class; DownloadInfo lists report to the general listener with each entry's own type code.
 * On a failure or an unavailable network, the file at the destination path is deleted. The
 * matching listener should be set before a download starts, because the progress, success and
 * failure callbacks call it without a null test.
 */
package com.cn.ralvazo.jdy.captureAndEdit.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.captureAndEdit.adapter.PropItemData;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.StickerItemData;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsDownload;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;

public class DownloadManager {
    
    private static final String TAG = "DownloadManager";

    private Context m_context;
    /**
     * Obtained once in the constructor; every download started by this manager goes through this
     * one object.
     */
    private HttpAssetsDownload m_download;
    private OnDownloadListener mListener;
    private OnDownloadStickerListener mStickerListener;
    
    /**
     * Calls cancle on the obtained instance as soon as it is fetched, before this manager has
     * started anything of its own.
     */
    public DownloadManager(Context aContext) {
        m_context = aContext;
        m_download = HttpAssetsDownload.shareInstance(m_context);
        if(m_download != null) {
            m_download.cancle();
        }
    }
    
    /**
     * The null check covers the case where shareInstance returned null in the constructor.
     */
    public void cancle() {
        if(m_download != null) {
            m_download.cancle();
        }
    }

    /**
     * Only StickerItemData and PropItemData are handled. Any other object, or an item whose
     * package URL or download path is null or empty, is dropped without any callback.
     */
    public void downloadFiles(final Object stickerInfo) {
        if (stickerInfo instanceof StickerItemData) {
            if (!TextUtils.isEmpty(((StickerItemData) stickerInfo).getData()
                    .getPackageUrl())
                    && !TextUtils.isEmpty(((StickerItemData) stickerInfo)
                            .getDownLoadPath())) {
                String url = ((StickerItemData) stickerInfo).getData()
                        .getPackageUrl();
                final String destPath = ((StickerItemData) stickerInfo)
                        .getDownLoadPath();
                // Fixed code sent with every callback for a StickerItemData download; props use
                // 11, so a listener can tell the two kinds apart.
                final int resType = 9;
                // destPath is final so the anonymous listener can capture it and delete that file
                // later.
                m_download.downloadAssets(url, destPath,
                        new HttpAssetsDownload.DownloadListener() {

                            @Override
                            public void onProgress(int aPosition) {
                                mStickerListener.downloadStickerPosition(
                                        resType, stickerInfo, aPosition);
                            }

                            @Override
                            public void onSuccess(boolean aOk, String aPath) {
                                mStickerListener.downloadedSticker(resType,
                                        stickerInfo);
                            }

                            @Override
                            public void onFailed(Exception aE) {
                                mStickerListener.downloadStickerFailed(resType,
                                        stickerInfo, aE);
                                // The listener is told about the failure before the file is
                                // removed.
                                deleteFile(destPath);
                            }

                            @Override
                            public void onNetAvailable(boolean isAvailable) {
                                // Only a false value does anything. The failure is reported with a
                                // new NetworkErrorException, then netDisabled is called, and then
                                // the file is deleted. Because the delete is inside the null
                                // check, the file is left in place when no sticker listener is
                                // set.
                                if (!isAvailable) {
                                    if (mStickerListener != null) {
                                        mStickerListener.downloadStickerFailed(
                                                resType,
                                                stickerInfo,
                                                new NetworkErrorException());
                                        mStickerListener.netDisabled();
                                        deleteFile(destPath);
                                    }

                                }
                            }

                        });
            }

        } else if (stickerInfo instanceof PropItemData) {
            if (!TextUtils.isEmpty(((PropItemData) stickerInfo).getData()
                    .getPackageUrl())
                    && !TextUtils.isEmpty(((PropItemData) stickerInfo)
                            .getDownLoadPath())) {
                String url = ((PropItemData) stickerInfo).getData()
                        .getPackageUrl();
                final String destPath = ((PropItemData) stickerInfo)
                        .getDownLoadPath();
                // Fixed code sent with every callback for a PropItemData download, in place of the
                // 9 used for stickers.
                final int resType = 11;
                m_download.downloadAssets(url, destPath,
                        new HttpAssetsDownload.DownloadListener() {

                            @Override
                            public void onProgress(int aPosition) {
                                mStickerListener.downloadStickerPosition(
                                        resType, stickerInfo, aPosition);
                            }

                            @Override
                            public void onSuccess(boolean aOk, String aPath) {
                                mStickerListener.downloadedSticker(resType,
                                        stickerInfo);
                            }

                            @Override
                            public void onFailed(Exception aE) {
                                mStickerListener.downloadStickerFailed(resType,
                                        stickerInfo, aE);
                                deleteFile(destPath);
                            }

                            @Override
                            public void onNetAvailable(boolean isAvailable) {
                                if (!isAvailable) {
                                    if (mStickerListener != null) {
                                        mStickerListener.downloadStickerFailed(
                                                resType,
                                                stickerInfo,
                                                new NetworkErrorException());
                                        mStickerListener.netDisabled();
                                        deleteFile(destPath);
                                    }
                                }
                            }

                        });
            }
        }
    }

    /**
     * Each entry gets its own callback object that captures that entry's resType and destPath.
     * Entries with an empty URL or path are skipped, and an empty list starts nothing. A null list
     * throws from the enhanced for loop.
     */
    public void downloadFiles(ArrayList<DownloadInfo> aInfoList) {
        for (DownloadInfo info : aInfoList) {
            String url = info.getUrl();
            final String destPath = info.getDestPath();
            final int resType = info.getResType();
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(destPath)) {
                m_download.downloadAssets(url, destPath,
                        new HttpAssetsDownload.DownloadListener() {

                            @Override
                            public void onProgress(int aPosition) {
                                // Progress is reported against the requested destPath rather than
                                // a path from the downloader.
                                mListener.downloadPosition(resType, destPath,
                                        aPosition);
                            }

                            @Override
                            public void onSuccess(boolean aOk, String aPath) {
                                // The path passed on is the one the downloader returns, not
                                // destPath. The aOk flag is not forwarded.
                                mListener.downloaded(resType, aPath);
                            }

                            @Override
                            public void onFailed(Exception aE) {
                                // The listener is told first; the file at destPath is deleted
                                // afterwards, as in the sticker flow.
                                mListener.downloadFailed(resType, destPath, aE);
                                deleteFile(destPath);
                            }

                            @Override
                            public void onNetAvailable(boolean isAvailable) {
                                if (!isAvailable) {
                                    if (mListener != null) {
                                        mListener.downloadFailed(resType,
                                                destPath,
                                                new NetworkErrorException());
                                        mListener.netDisabled();
                                        deleteFile(destPath);
                                    }

                                }
                            }

                        });
            }
        }
    }
    
    /**
     * Skips null or empty paths, since TextUtils.isEmpty returns true for both. Otherwise it hands
     * the File to PathUtil for removal.
     */
    private void deleteFile(String aPath) {
        if (!TextUtils.isEmpty(aPath)) {
            File aFile = new File(aPath);
            PathUtil.deleteFile(aFile);
        }
    }

    /**
     * Receives events for list downloads, each identified by its resource type code and path.
     */
    public interface OnDownloadListener {

        void downloadPosition(int aResType, String aPath, int aPosition);

        void downloaded(int aResType, String aPath);

        void downloadFailed(int aResType, String aPath, Exception aE);

        void netDisabled();

    }

    /**
     * Replaces any earlier listener. The callbacks read this field each time they fire, so
     * downloads already running report to the new listener.
     */
    public void setDownloadListener(OnDownloadListener aListener) {
        this.mListener = aListener;
    }
    
    /**
     * Receives events for single-item downloads, with the original StickerItemData or PropItemData
     * object passed back as sticker.
     */
    public interface OnDownloadStickerListener {

        void downloadStickerPosition(int aResType, Object sticker, int aPosition);

        void downloadedSticker(int aResType, Object sticker);

        void downloadStickerFailed(int aResType, Object sticker, Exception aE);

        void netDisabled();

    }

    /**
     * Only one sticker listener is kept. Later calls replace it, including for downloads that are
     * already running.
     */
    public void setStickerDownloadListener(OnDownloadStickerListener aListener) {
        this.mStickerListener = aListener;
    }

}
