/*
 * Shows a four-column grid of network stickers for one FaceType and applies or downloads an item
 * when it is tapped. The constructor scans the download directory into listOfDownLoad and then
 * requests the list from the server. A good response is merged into the PropsInfoCache, saved to
 * prop_ms.json, and turned by onResponseSuccess into PropItemData rows, which initStickerData puts
 * into a new PropAdapter. A tap on an item either starts a DownloadManager download or passes the
 * item to OnPropListener. Finished and failed downloads come back through the listener methods and
 * are posted to NetStickerHandler, which updates the adapter.
 */
package com.cn.ralvazo.jdy.captureAndEdit.sticker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.cn.ralvazo.jdy.captureAndEdit.adapter.PropAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.PropItemData;
import com.cn.ralvazo.jdy.captureAndEdit.cache.PropsInfoCache;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadManager;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NVDraftPropInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/*************************
 * 网络贴纸和网络效果
 */

public class NetStickerLayout extends RelativeLayout implements
        DownloadManager.OnDownloadStickerListener {

    private static final String TAG = NetStickerLayout.class.getSimpleName();

    /**
     * Message codes posted to NetStickerHandler; handleMessage only acts on the downloaded,
     * download-failed and net-disabled codes.
     */
    private static final int MESSAGE_STICKERFILEDOWNLOADED = 0x0a;
    private static final int MESSAGE_STICKERFILEDOWNLOADPROGRESS = 0x0b;
    private static final int MESSAGE_GETMORESTICKER = 0x0d;
    private static final int MESSAGE_NETDISABLED = 0x15;
    private static final int MESSAGE_FUFILEDOWNLOADFAILED = 0x16;

    private Context mContext;
    private RecyclerView m_sticker_recyclerView;
    private PropAdapter m_stickerAdapter;

    private List<PropItemData> m_propItemDataList;

    private DownloadManager m_downloadManager;//下载管理
    /**
     * The Handler is created during construction, so its messages run on the thread that builds
     * the layout.
     */
    private final NetStickerHandler m_handler = new NetStickerHandler(this);
    /**
     * Adapter position of the selected item; -1 means nothing is selected. Position 0 is the blank
     * first item, so server item i is at position i + 1.
     */
    private int m_selectPos = -1;      //选择的位置
    /**
     * Full paths of sticker files known to be on disk. Matching uses indexOf, so a path must be
     * exactly the same string as PropItemData.getDownLoadPath().
     */
    private List<String> listOfDownLoad;

    /**
     * Together these ask for one page of up to 500 items starting from an empty order key.
     */
    private String mLastOrder = "";
    private Long mPagesize = 500L;

    private FaceType mFaceType;
    /**
     * Must be set before a list is built for its prop path to preselect an item.
     */
    private NVDraftPropInfo m_draftInfo;
    private int mCurDownloadedPosition = -1;

    /**
     * The order of calls matters: initData must fill listOfDownLoad and create the DownloadManager
     * before the request's response reaches onResponseSuccess. The constructor does not read the
     * disk cache; only updateListData does.
     */
    public NetStickerLayout(Context context, AttributeSet attrs, FaceType type) {
        super(context, attrs);
        mContext = context;
        mFaceType = type;

        LayoutInflater.from(context).inflate(R.layout.nv_net_sticker_layout, this);

        initView();
        initData();
        getFaceListFromHttp();
    }

    public interface OnPropListener {
        void setProp(NetStickerLayout layout, PropItemData propData, int position);
    }

    private OnPropListener mListener;

    public void setPropListener(OnPropListener listener) {
        mListener = listener;
    }

    /**
     * Shows the cached list first and then refreshes it from the network. Each step builds a new
     * adapter, so the grid can be rebuilt twice.
     */
    public void updateListData() {
        readCacheDada();
        getFaceListFromHttp();
    }

    /**
     * Sends the list query as five form parameters. The category comes from mFaceType, so
     * mFaceType must not be null.
     */
    private void getFaceListFromHttp() {
        OkHttpClientManager.Param param0 = new OkHttpClientManager.Param("type", String.valueOf(10));
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("category", String.valueOf(mFaceType.getId()));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("supportedAspectRatio", String.valueOf(5));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("lastOrder", String.valueOf(mLastOrder));
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPagesize));

        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param0);
        params.add(param1);
        params.add(param2);
        params.add(param3);
        params.add(param4);
        RequestUtils.getInstance().
                postAsyn("https://api.sticker-service.example/mi/jdy_app/api/material/v1/AppMaterialAction!listMaterialV2.do?", new RequestUtils.DataResultCallback<FaceStickerListResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A JSON parse error shows the parser's message; any other failure shows
                        // the generic network-error string.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(NetStickerLayout.this.getContext(), e.getMessage());
                        } else {
                            ToastUtil.showToast(NetStickerLayout.this.getContext(), R.string.network_error);
                        }
                    }

                    @Override
                    public void onResponse(FaceStickerListResult resultData) {
                        if (resultData == null) {
                            return;
                        }
                        // Only a success code with non-null result data is cached and shown.
                        // Anything else is silently ignored.
                        if (resultData.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS && resultData.getResult() != null && resultData.getResult().getData() != null) {
                            //缓存数据到本地
                            PropsInfoCache cache = PropsInfoCache.instance();
                            MaterialCacheInfo info = new MaterialCacheInfo();
                            info.setMaterialType(mFaceType);
                            info.setData(resultData.getResult().getData());

                            // Replaces the cache entry whose FaceType id matches, or appends a new
                            // one. If several entries match, the loop keeps the last index, so
                            // only the last match is replaced.
                            List<MaterialCacheInfo> lists = cache.getFaceListsCache();
                            int index = -1;
                            if (lists != null) {
                                for (int i = 0; i < lists.size(); i++) {
                                    if (lists.get(i).getMaterialType().getId() == mFaceType.getId()) {
                                        index = i;
                                    }
                                }
                            } else {
                                lists = new ArrayList<>();
                            }
                            if (index != -1) {
                                lists.set(index, info);
                            } else {
                                lists.add(info);
                            }

                            cache.setFaceListsCache(lists);
                            // The whole cache, covering every FaceType, is written back to
                            // prop_ms.json before the grid is rebuilt.
                            CaptureAndEditUtil.saveDraft("prop_ms.json", cache);
                            onResponseSuccess(resultData.getResult().getData());
                        }
                    }
                }, params);
    }

    private void initView() {
        m_sticker_recyclerView = findViewById(R.id.sticker_recyclerView);
    }

    private void initData() {
        m_downloadManager = new DownloadManager(getContext());
        m_downloadManager.setStickerDownloadListener(this);

        // Seeds the known-downloaded list from the files already in the download directory.
        // delete() later keeps exactly these files plus any that finish downloading.
        List<String> allFiles = PathUtil.getAllFiles(PathUtil.getDownloadDestDir(11));
        if (!allFiles.isEmpty()) {
            listOfDownLoad = allFiles;
        } else {
            listOfDownLoad = new ArrayList<>();
        }
    }

    private void readCacheDada() {
        Type resultType = new TypeToken<PropsInfoCache>() {
        }.getType();
        // The layout's context must be an Activity, because of this cast.
        PropsInfoCache cache = CaptureAndEditUtil.readFileInfo((Activity) getContext(), "prop_ms.json", resultType);
        if (cache != null) {
            List<MaterialCacheInfo> lists = cache.getFaceCacheList();
            for (MaterialCacheInfo info : lists) {
                // Each cache entry for this FaceType rebuilds the grid from its saved data, with
                // no network call.
                if (info.getMaterialType().getId() == mFaceType.getId()) {
                    onResponseSuccess(info.getData());
                }
            }
        }
    }

    public void setSelectInfo(NVDraftPropInfo info) {
        m_draftInfo = info;
    }

    private void onResponseSuccess(List<FaceStickerInfo> data) {
        List<PropItemData> listOfItems = new ArrayList<PropItemData>();
        // A default PropItemData is always put at position 0, before the server items. This
        // offsets every server index by one.
        PropItemData data0 = new PropItemData();
        listOfItems.add(data0);
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                FaceStickerInfo info = data.get(i);
                String path = PathUtil.getDownloadFullName(11, String.valueOf(info.getId()));
                PropItemData itemData = new PropItemData(info, path);
                String downloadPath = itemData.getDownLoadPath();
                // If no files are known, the download type keeps PropItemData's default value.
                if (null != listOfDownLoad && !listOfDownLoad.isEmpty()) {
                    int pos = listOfDownLoad.indexOf(downloadPath);
                    if (pos >= 0) {
                        File file = new File(downloadPath);
                        if (file.exists()) {
                            // A file counts as downloaded only if it is at least as long as the
                            // package. For example, a 1500-byte file for a 2048-byte package stays
                            // undownloaded, so a partial file is fetched again.
                            if (file.length() >= info.getPackageSize()) {
                                itemData.setDownloadType(PropItemData.TYPE_DOWNLOADED);
                            } else {
                                itemData.setDownloadType(PropItemData.TYPE_UNDOWNLOAD);
                            }
                        } else {
                            itemData.setDownloadType(PropItemData.TYPE_UNDOWNLOAD);
                        }
                    } else {
                        itemData.setDownloadType(PropItemData.TYPE_UNDOWNLOAD);
                    }
                }
                if (m_draftInfo != null) {
                    String propPath = m_draftInfo.getDraftPropPath();
                    if (propPath.equals(downloadPath)) {
                        // The offset by one accounts for the blank first item: the third server
                        // item (i = 2) becomes position 3. m_selectPos is not reset when nothing
                        // matches, so an earlier selection carries over.
                        m_selectPos = i + 1;
                    }
                }
                listOfItems.add(itemData);
            }
        }

        initStickerData(listOfItems);
    }

    /**
     * Every call replaces the adapter and its item listener. m_propItemDataList and the adapter
     * therefore always refer to the same list.
     */
    public void initStickerData(List<PropItemData> propList) {
        m_propItemDataList = propList;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);//第二个参数是显示的列数
        m_sticker_recyclerView.setLayoutManager(gridLayoutManager);
        // Item decorations stay on the RecyclerView when the adapter is swapped. Adding one only
        // when none exists stops dividers from stacking on each rebuild.
        if (m_sticker_recyclerView.getItemDecorationCount() == 0) {
            m_sticker_recyclerView.addItemDecoration(new DividerGridItemDecoration(mContext,
                    R.drawable.divider_bg));
        }
        m_stickerAdapter = new PropAdapter(mContext, m_sticker_recyclerView,
                m_propItemDataList);
        m_sticker_recyclerView.setAdapter(m_stickerAdapter);
        m_stickerAdapter.selectItem(m_selectPos);
        setControlListener();
    }

    /**
     * Works only after initStickerData has run, because the adapter is created there.
     */
    public void setSelectPos(int pos) {
        m_selectPos = pos;
        m_stickerAdapter.selectItem(m_selectPos);
    }

    /**
     * 添加界面事件
     */
    private void setControlListener() {
        m_stickerAdapter.setOnItemSelectedListener(new PropAdapter.OnItemDownloadingListener() {

            @Override
            public void onItemSelected(int position) {
                // The adapter marks the row as downloading first. DownloadManager then fetches the
                // same PropItemData object, and the download callbacks later pass that object
                // back.
                if (m_stickerAdapter.isNeedDownLoad(position)) {//需要下载
                    m_stickerAdapter.startDownload(position);
                    m_downloadManager.downloadFiles(m_propItemDataList.get(position));
                } else {
                    setPropToVideo(m_stickerAdapter.getListPropItemData().get(position), position);
                }
            }
        });
    }

    /**
     * Holds the layout only weakly, so queued messages do not keep it alive. Messages that arrive
     * after it has been collected are dropped.
     */
    static class NetStickerHandler extends Handler {
        WeakReference<NetStickerLayout> mWeakReference;

        public NetStickerHandler(NetStickerLayout layout) {
            mWeakReference = new WeakReference<NetStickerLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            NetStickerLayout netStickerLayout = mWeakReference.get();
            if (netStickerLayout == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_STICKERFILEDOWNLOADED:
                    // Download results arrive as a Parcelable stored under the key "propData".
                    Bundle b0 = msg.getData();
                    PropItemData data = b0.getParcelable("propData");
                    netStickerLayout.stickerPathDownloaded(data);
                    break;
                case MESSAGE_FUFILEDOWNLOADFAILED:
                    Bundle b1 = msg.getData();
                    PropItemData data1 = b1.getParcelable("propData");
                    netStickerLayout.fuPathDownloadFailed(data1);
                    break;

                case MESSAGE_NETDISABLED:
                    netStickerLayout.showToast();
                    break;

                default:
                    break;
            }
        }
    }

    private void setPropToVideo(PropItemData itemData, int position) {
        if (mListener != null) {
            mListener.setProp(this, itemData, position);
        }
    }

    /**
     * Removes the partial file so that a later scan does not take it for a finished sticker. The
     * adapter then resets the row.
     */
    private void fuPathDownloadFailed(PropItemData itemData) {
        CaptureAndEditUtil.deleteFile(itemData.getDownLoadPath());
        m_stickerAdapter.downloadFailed(itemData);
    }

    /**
     * Finds the finished item's position with indexOf, which depends on PropItemData equality. The
     * item is applied only if that position is still the adapter's current selection, so a
     * download that finishes after the user picked something else does not replace that choice.
     */
    private void stickerPathDownloaded(PropItemData itemData) {
        m_stickerAdapter.downloaded(itemData);
        List<PropItemData> listOfItems = m_stickerAdapter.getListPropItemData();
        if (!listOfItems.isEmpty()) {
            mCurDownloadedPosition = listOfItems.indexOf(itemData);
            if (mCurDownloadedPosition == m_stickerAdapter.getCurrentSelectPositon()) {
                setPropToVideo(itemData, mCurDownloadedPosition);
            }
        }
    }

    private void showToast() {
        ToastUtil.showToast(getContext(), "网络连接不可用！");
    }

    private void setDownloadProgress(PropItemData itemData, int progress) {
        m_stickerAdapter.setDownloadPosition(itemData, progress);
    }

    /**
     * Posts the failure to the handler instead of touching the adapter from the download callback.
     */
    @Override
    public void downloadStickerFailed(int what, Object data, Exception e) {
        //下载失败
        if (data instanceof PropItemData) {
            PropItemData itemData = (PropItemData) data;
            String downloadPath = itemData.getDownLoadPath();
            Log.e("1234", what + "      downloadFailed下载失败：   "
                    + downloadPath);
            Message message = new Message();
            message.what = MESSAGE_FUFILEDOWNLOADFAILED;
            Bundle b0 = new Bundle();
            b0.putParcelable("propData", itemData);
            message.setData(b0);
            m_handler.sendMessage(message);
        }
    }

    @Override
    public void downloadedSticker(int what, Object data) {
        //下载完成
        if (data instanceof PropItemData) {
            PropItemData itemData = (PropItemData) data;
            String downloadPath = itemData.getDownLoadPath();
            // The path is recorded before it is looked up, so pos is always at least 0 here and
            // delete() will keep this file. A file downloaded twice is listed twice.
            listOfDownLoad.add(downloadPath);
            int pos = listOfDownLoad.indexOf(downloadPath);
            Log.e("1234", what + "      downloaded下载完成：   " + downloadPath + "包含了" + (pos >= 0));
            switch (what) {
                // Only this download kind, the same value used for the download directory, posts a
                // finished message. All other kinds are ignored.
                case 11:
                    Message message0 = new Message();
                    message0.what = MESSAGE_STICKERFILEDOWNLOADED;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("propData", itemData);
                    message0.setData(bundle);
                    m_handler.sendMessage(message0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void downloadStickerPosition(int what, Object data, int progress) {
        // Unlike finish and failure, progress updates the adapter directly on the calling thread.
        // Values above 100 are dropped.
        if (data instanceof PropItemData) {
            PropItemData itemData = (PropItemData) data;
            String downloadPath = itemData.getDownLoadPath();
            int pos = listOfDownLoad.indexOf(downloadPath);
            Log.e("1234", what + "      下载中：   " + downloadPath + "            " + progress + "是否已经包含" + (pos >= 0));
            switch (what) {
                case 11:
                    if (progress <= 100) {
                        setDownloadProgress(itemData, progress);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void netDisabled() {
        // Sends an empty message so the toast is shown from the handler's thread.
        m_handler.sendEmptyMessage(MESSAGE_NETDISABLED);
    }

    /**
     * Deletes every file in the download directory that is not in listOfDownLoad. Since that list
     * holds the startup scan plus completed downloads, only files that appeared later without
     * completing are removed, such as partial downloads.
     */
    public void delete() {
        List<String> allFiles = PathUtil.getAllFiles(PathUtil.getDownloadDestDir(11));
        for (String path : allFiles) {
            int pos = listOfDownLoad.indexOf(path);
            if (pos < 0) {
                CaptureAndEditUtil.deleteFile(path);
            }
        }
    }

}
