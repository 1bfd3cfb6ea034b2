/*
 * Requests one page of face sticker descriptions through the shared HttpAssetsRequest instance and
 * forwards the outcome to a single onRequestListener. Each request asks for subtype 3 with 30
 * items per page. Callbacks for any other subtype are dropped. The callbacks call m_listener
 * without a null check, so setRequestListener must be called before requestFaceStickerList.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import android.util.Log;

import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsRequest;

import java.io.IOException;
import java.util.ArrayList;

public class StickerListGetter {
    private static final String TAG = StickerListGetter.class.getCanonicalName();
    private Context m_context;
    private onRequestListener m_listener;
    /**
     * Page size sent with every face sticker request.
     */
    private final int ITEM_PERPAGE_FASESTICKER = 30;
    private final int ITEM_PERPAGE_ANIMATEDSTICKER = 30;
    public StickerListGetter(Context context){
        // Keeps the application context rather than the caller's context.
        m_context = context.getApplicationContext();
    }

    public void requestFaceStickerList(int pageIndex, int type){
        HttpAssetsRequest.shareInstance(m_context).getFaceAssetInfoRequestResult(pageIndex, 3, type, ITEM_PERPAGE_FASESTICKER, new HttpAssetsRequest.FaceRequestListener() {
            @Override
            public void onSuccess(ArrayList list, int pageIndex, int subType, int layoutId, int faceId, int hasMore) {
                // Only results tagged with subtype 3, the value passed as the second request
                // argument, reach the listener.
                if (subType == 3){
                    // isLastPage is true exactly when hasMore does not equal 1.
                    boolean isLastPage = hasMore != 1;
                    m_listener.getStickerList(pageIndex, list, isLastPage);
                    Log.d(TAG, "get sticker success");
                }
            }

            @Override
            public void onFailed(IOException exception, int pageIndex, int subType, int layoutId, int faceId) {
                if (subType == 3) {
                    Log.e(TAG, "get sticker" + exception.getMessage());
                    m_listener.getStickerFailed(pageIndex);
                }
            }

            @Override
            public void onNetAvailable(boolean isNetAvailable) {
                // The listener gets netUnvailable on every availability callback, whether the flag
                // is true or false.
                Log.e(TAG, "NetConnected " + isNetAvailable);

                m_listener.netUnvailable();
            }
        });
    }


    public void setRequestListener(onRequestListener listener){
        m_listener = listener;
    }

    public interface onRequestListener {
        void netUnvailable();
        void getStickerList(int position, ArrayList<HttpAssetsRequest.StickerAssetsInfoDesc.DataInfo.DataInfoDescList> data, boolean isLastPage);
        void getStickerFailed(int position);
    }
}
