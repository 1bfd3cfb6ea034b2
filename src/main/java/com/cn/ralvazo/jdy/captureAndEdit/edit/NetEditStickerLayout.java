/*
 * Shows a horizontal list of downloadable stickers for one face type and hands the chosen one to
 * an OnStickerListener. The constructor first fills the list from the cached sticker_ms.json entry
 * for that type, then posts a network request whose successful reply rewrites that cache entry and
 * rebuilds the list. Tapping an item either starts a DownloadManager download or, when its file is
 * already on disk, forwards the item to the listener. Download progress, success and failure come
 * back through this class and are reposted via NetEditStickerHandler before they touch the
 * adapter; listOfDownLoad is the shared record of which download paths exist.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.Bean.FaceStickerInfo;
import com.cn.ralvazo.jdy.Bean.FaceStickerListResult;
import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.Bean.MaterialCacheInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.StickerItemData;
import com.cn.ralvazo.jdy.captureAndEdit.cache.EditStickerInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadManager;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SpaceItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class NetEditStickerLayout extends RelativeLayout implements DownloadManager.OnDownloadStickerListener {
    private static final String TAG = "NetEditStickerLayout";
    private Context mContext;
    //贴纸列表
    private RecyclerView m_sticker_recyclerView;
    //贴纸Adapter
    private StickerAdapter m_stickerAdapter;
    //贴纸数据
    private List<StickerItemData> m_propItemDataList;
    //贴纸下载管理器
    private DownloadManager m_downloadManager;
    /**
     * Created in the field initializer, so the Handler binds to the Looper of the thread running
     * the constructor; every download callback is funnelled through it before the adapter is
     * changed.
     */
    private final NetEditStickerHandler m_handler = new NetEditStickerHandler(this);

    private static final int MESSAGE_STICKERFILEDOWNLOADED = 10;
    private static final int MESSAGE_STICKERFILEDOWNLOADPROGRESS = 11;
    private static final int MESSAGE_NETDISABLED = 21;
    private static final int MESSAGE_FUFILEDOWNLOADFAILED = 22;
    private static final int MESSAGE_GETMORESTICKER = 13;
    private OnStickerListener mListener;
    /**
     * Paths of sticker files known to be on disk: seeded from the type 9 download directory in
     * initData and grown in downloadedSticker; onResponseSuccess, downloadStickerPosition and
     * delete all compare against it.
     */
    private List<String> listOfDownLoad;
    private FaceType mFaceType;

    /**
     * Sent as lastOrder and pageSize; neither is changed in this class, so every request asks with
     * an empty lastOrder for up to 500 items.
     */
    private String mLastOrder = "";
    private Long mPagesize = 500l;

    /**
     * Order matters: initView must run before anything calls initStickerData, and initData must
     * create listOfDownLoad before readCacheData or the network reply mark items as downloaded.
     * The cached list therefore appears at once and is replaced when the reply arrives.
     */
    public NetEditStickerLayout(Context context, AttributeSet attrs, FaceType faceType) {
        super(context, attrs);
        mContext = context;
        mFaceType = faceType;
        LayoutInflater.from(context).inflate(R.layout.nv_edit_sticker_layout, this);
        initView();
        initData();
        readCacheData();
        getStickersFromHttp();
    }

    public void setStickerListener(OnStickerListener listener) {
        mListener = listener;
    }

    private void initView() {
        m_sticker_recyclerView = findViewById(R.id.sticker_recyclerView);
    }

    /**
     * The DownloadManager reports back to this layout from the first download on. When the
     * directory listing is empty a new ArrayList is used instead, so listOfDownLoad is not null
     * after this call and later add calls have a list to grow.
     */
    private void initData() {
        m_downloadManager = new DownloadManager(getContext());
        m_downloadManager.setStickerDownloadListener(this);
        List<String> listfileName = PathUtil.getAllFiles(PathUtil.getDownloadDestDir(9));
        if (!listfileName.isEmpty()) {
            listOfDownLoad = listfileName;
        } else {
            listOfDownLoad = new ArrayList<String>();
        }
    }

    /**
     * Shows the list stored for this face type; if the file cannot be read into an
     * EditStickerInfoCache, nothing is shown until the network reply arrives.
     */
    private void readCacheData() {
        Type stickerCacheType = new TypeToken<EditStickerInfoCache>() {
        }.getType();
        EditStickerInfoCache infoCache = CaptureAndEditUtil.readFileInfo((Activity) getContext(), "sticker_ms.json", stickerCacheType);
        if (infoCache == null)
            return;
        List<MaterialCacheInfo> infoList = infoCache.getStickerBeanList();
        if (infoList != null) {
            final int rowCount = infoList.size();
            for (MaterialCacheInfo stickerInfo : infoList) {
                // Every matching entry is rendered in turn, so with duplicate entries for one type
                // the last one stays on screen.
                if (stickerInfo.getMaterialType().getId() == mFaceType.getId()) {
                    if (rowCount > 0) {
                        onResponseSuccess(stickerInfo.getData());
                    }
                }
            }
        }
    }

    /**
     * Requests the sticker list with this face type's id as category plus the paging fields; the
     * result comes back through the RequestUtils callback below.
     */
    private void getStickersFromHttp() {
        OkHttpClientManager.Param p = new OkHttpClientManager.Param("type", String.valueOf(4));
        OkHttpClientManager.Param p1 = new OkHttpClientManager.Param("category", String.valueOf(mFaceType.getId()));
        OkHttpClientManager.Param p2 = new OkHttpClientManager.Param("supportedAspectRatio", String.valueOf(5));
        OkHttpClientManager.Param p3 = new OkHttpClientManager.Param("lastOrder", String.valueOf(mLastOrder));
        OkHttpClientManager.Param p4 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPagesize));

        ArrayList<OkHttpClientManager.Param> paramsList = new ArrayList<>();
        paramsList.add(p);
        paramsList.add(p1);
        paramsList.add(p2);
        paramsList.add(p3);
        paramsList.add(p4);

        RequestUtils.getInstance().postAsyn("https://api.example/mi/jdy_app/api/material/v1/AppMaterialAction!listMaterialV2.do?", new RequestUtils.DataResultCallback<FaceStickerListResult>() {

            @Override
            public void onError(Request request, Exception e) {
                // A JSON parse failure shows its own message; any other failure shows the generic
                // network error string, and the list on screen is left as it was.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(getContext(), e.getMessage());
                } else {
                    ToastUtil.showToast(getContext(), R.string.network_error);
                }
            }

            @Override
            public void onResponse(FaceStickerListResult response) {
                if (null == response) {
                    return;
                }
                // Replies with a non-success code or with no result data are ignored, leaving the
                // cached list on screen.
                if (response.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    if (response.getResult() != null && response.getResult().getData() != null) {
                        //添加到缓存
                        EditStickerInfoCache editStickerInfoCache = EditStickerInfoCache.instance();
                        MaterialCacheInfo stickerCacheInfo = new MaterialCacheInfo();
                        stickerCacheInfo.setMaterialType(mFaceType);
                        stickerCacheInfo.setData(response.getResult().getData());
                        List<MaterialCacheInfo> infoList = editStickerInfoCache.getStickerBeanList();
                        // The loop keeps the last index whose type id matches, so an existing
                        // entry for this type is overwritten in place and entries for other types
                        // are kept; with no match the new entry is appended.
                        int position = -1;
                        for (int i = 0; i < infoList.size(); i++) {
                            if (infoList.get(i).getMaterialType().getId() == mFaceType.getId()) {
                                position = i;
                            }
                        }
                        if (position != -1) {
                            infoList.set(position, stickerCacheInfo);
                        } else {
                            infoList.add(stickerCacheInfo);
                        }
                        editStickerInfoCache.setEditStickerInfoList(infoList);
                        // The whole cache, covering every face type, is written back to
                        // sticker_ms.json, which readCacheData loads on the next construction.
                        CaptureAndEditUtil.saveDraft("sticker_ms.json", editStickerInfoCache);

                        onResponseSuccess(response.getResult().getData());
                    }
                }
            }
        }, paramsList);
    }

    /**
     * Wraps each sticker with its local path from PathUtil and marks it downloaded when that exact
     * path is in listOfDownLoad, e.g. a sticker whose full name was found by the directory scan in
     * initData shows as downloaded. When listOfDownLoad is empty the download type is left as
     * StickerItemData sets it.
     */
    private void onResponseSuccess(List<FaceStickerInfo> list) {
        List<StickerItemData> stickerItemDataList = new ArrayList<>();
        for (FaceStickerInfo sticker : list) {
            String stickerId = sticker.getId();
            if (stickerId == null) {
                return;
            }
            String filename = PathUtil.getDownloadFullName(9, stickerId);
            StickerItemData stickerItemData = new StickerItemData(sticker, filename);
            if (null != listOfDownLoad && !listOfDownLoad.isEmpty()) {
                if (listOfDownLoad.indexOf(stickerItemData.getDownLoadPath()) >= 0) {
                    stickerItemData.setDownloadType(StickerItemData.TYPE_DOWNLOADED);
                } else {
                    stickerItemData.setDownloadType(StickerItemData.TYPE_UNDOWNLOAD);
                }
            }
            stickerItemDataList.add(stickerItemData);
        }
        initStickerData(stickerItemDataList);
    }

    /**
     * Drops everything from the last '.', e.g. "abc.zip" gives "abc".
     */
    private String getStickerId(String url) {
        int indexOfPoint = url.lastIndexOf('.');
        int end = indexOfPoint == -1 ? url.length() - 1 : indexOfPoint;
        return url.substring(0, end);
    }

    /**
     * Runs once for the cached list and again for the network list, building a fresh adapter each
     * time; the decoration count check keeps the 5dp spacing from being added twice.
     */
    public void initStickerData(List<StickerItemData> stickerItemDataList) {
        m_propItemDataList = stickerItemDataList;
        if (m_sticker_recyclerView.getItemDecorationCount() == 0) {
            m_sticker_recyclerView.addItemDecoration(new SpaceItemDecoration(CaptureAndEditUtil.dip2px(mContext, 5f), 0));
        }
        m_sticker_recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        m_stickerAdapter = new StickerAdapter(mContext, m_sticker_recyclerView, m_propItemDataList);
        m_sticker_recyclerView.setAdapter(m_stickerAdapter);
        // Each new adapter starts without a listener, so the selection handler has to be attached
        // again after every rebuild.
        setControlListener();
    }

    private void setControlListener() {
        m_stickerAdapter.setOnItemSelectedListener(new StickerAdapter.OnItemDownloadingListener() {
            @Override
            public void onItemSelected(int position) {
                // Items needing a download are marked as downloading in the adapter before the
                // request starts; the outcome returns through the download callbacks and the
                // handler.
                if (m_stickerAdapter.isNeedDownLoad(position)) {
                    m_stickerAdapter.startDownload(position);
                    m_downloadManager.downloadFiles(m_propItemDataList.get(position));
                } else {
                    setPropToVideo(m_stickerAdapter.getListPropItemData().get(position), position);
                }
            }
        });
    }

    /**
     * The file at the item's path is removed before the adapter is told, so a failed download
     * leaves no file that a later scan in initData would count as downloaded.
     */
    private void fuPathDownloadFailed(StickerItemData stickerItemData) {
        CaptureAndEditUtil.deleteFile(stickerItemData.getDownLoadPath());
        m_stickerAdapter.downloadFailed(stickerItemData);
    }

    private void stickerPathDownloaded(StickerItemData stickerItemData) {
        m_stickerAdapter.downloaded(stickerItemData);
    }

    private void setPropToVideo(StickerItemData data, int position) {
        if (null != mListener) {
            mListener.setSticker(data, position);
        }
    }

    private void showToast() {
        ToastUtil.showToast(getContext(), "网络连接不可用！");
    }

    /**
     * Whatever thread calls this, it only packs the item into a Bundle and posts it; the file
     * deletion and adapter update run later on the handler's thread.
     */
    @Override
    public void downloadStickerFailed(int fileType, Object object, Exception e) {
        if (object instanceof StickerItemData) {
            StickerItemData stickerItemData = (StickerItemData) object;
            Log.e("1234", fileType + "      downloadFailed下载失败：   " + stickerItemData.getDownLoadPath());
            Message message = new Message();
            message.what = MESSAGE_FUFILEDOWNLOADFAILED;
            Bundle bundle = new Bundle();
            bundle.putParcelable("stickerData", stickerItemData);
            message.setData(bundle);
            m_handler.sendMessage(message);
        }
    }

    /**
     * The path is recorded for any file type, so delete keeps that file, but only type 9 results
     * are posted to the adapter.
     */
    @Override
    public void downloadedSticker(int fileType, Object object) {
        if (object instanceof StickerItemData) {
            StickerItemData stickerItemData = (StickerItemData) object;
            listOfDownLoad.add(stickerItemData.getDownLoadPath());
            if (fileType == 9) {
                Message message = new Message();
                message.what = MESSAGE_STICKERFILEDOWNLOADED;
                Bundle bundle = new Bundle();
                bundle.putParcelable("stickerData", stickerItemData);
                message.setData(bundle);
                m_handler.sendMessage(message);
            }
        }
    }

    @Override
    public void downloadStickerPosition(int fileType, Object object, int position) {
        if (object instanceof StickerItemData) {
            StickerItemData stickerItemData = (StickerItemData) object;
            // Progress is forwarded only for type 9 items whose path downloadedSticker has not yet
            // recorded, so none is sent after completion; values above 100 are dropped.
            if (listOfDownLoad.indexOf(stickerItemData.getDownLoadPath()) < 0 && fileType == 9) {
                if (position > 100) {
                } else {
                    setDownloadProgress(stickerItemData, position);
                }
            }
        }
    }

    private void setDownloadProgress(StickerItemData stickerItemData, int position) {
        // The item travels in obj and the percent in arg1, unlike the other messages, which carry
        // the item as a parcelable in a Bundle.
        m_handler.obtainMessage(MESSAGE_STICKERFILEDOWNLOADPROGRESS, position, 0, stickerItemData).sendToTarget();
    }

    @Override
    public void netDisabled() {
        m_handler.sendEmptyMessage(MESSAGE_NETDISABLED);
    }

    /**
     * Deletes every file in the type 9 download directory whose path is not in listOfDownLoad,
     * keeping those found at startup and those finished since.
     */
    public void delete() {
        List<String> listDownLoadedFiles = PathUtil.getAllFiles(PathUtil.getDownloadDestDir(9));
        for (String fileName : listDownLoadedFiles) {
            if (listOfDownLoad.indexOf(fileName) < 0) {
                CaptureAndEditUtil.deleteFile(fileName);
            }
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the layout alive; once the
     * layout has been collected, messages are dropped.
     */
    static class NetEditStickerHandler extends Handler {
        WeakReference<NetEditStickerLayout> mWeakReference;

        public NetEditStickerHandler(NetEditStickerLayout netEditStickerLayout) {
            mWeakReference = new WeakReference<NetEditStickerLayout>(netEditStickerLayout);
        }

        @Override
        public void handleMessage(Message msg) {

            NetEditStickerLayout netEditStickerLayout = mWeakReference.get();
            if (netEditStickerLayout != null) {
                StickerItemData itemData;
                // The more-stickers message does nothing here.
                switch (msg.what) {
                    case MESSAGE_GETMORESTICKER:
                        break;
                    case MESSAGE_STICKERFILEDOWNLOADED:
                        itemData = msg.getData().getParcelable("stickerData");
                        netEditStickerLayout.stickerPathDownloaded(itemData);
                        break;
                    case MESSAGE_STICKERFILEDOWNLOADPROGRESS:
                        // Reads the adapter field directly, so it relies on initStickerData having
                        // run; downloads start only from an item tap, which needs that adapter.
                        netEditStickerLayout.m_stickerAdapter.setDownloadPosition((StickerItemData) msg.obj, msg.arg1);
                        break;
                    case MESSAGE_NETDISABLED:
                        netEditStickerLayout.showToast();
                        break;
                    case MESSAGE_FUFILEDOWNLOADFAILED:
                        itemData = msg.getData().getParcelable("stickerData");
                        netEditStickerLayout.fuPathDownloadFailed(itemData);
                }
            }
        }
    }


    /**
     * Receives an item whose file is already on disk, together with its adapter position.
     */
    public interface OnStickerListener {
        void setSticker(StickerItemData itemData, int index);
    }
}
