/*
 * Fetches asset lists from two remote endpoints and hands the parsed results to caller-supplied
 * listeners. One shared instance holds an OkHttp client and the context used for the connectivity
 * check. Each request method first checks the network, then builds a request, queues it
 * asynchronously and answers through its own listener interface. In the callbacks, the response
 * body is read into a string, parsed with Gson into the nested holder classes below, and passed on
 * as an item list plus paging data.
 */
package com.cn.ralvazo.jdy.captureAndEdit.http;

import android.content.Context;
import android.util.Log;

import com.cn.ralvazo.jdy.captureAndEdit.utils.BeautyCameraHelper;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpAssetsRequest {
    private static final String TAG = "HttpRequest";
    /**
     * Lazily created by shareInstance and kept for the life of the process.
     */
    private static HttpAssetsRequest m_instance = null;
    /**
     * One Gson instance for every parse; it is stateless between calls, so sharing it is enough.
     */
    private static final Gson m_gson = new Gson();
    private OkHttpClient m_httpClient = null;

    /**
     * Used only by CheckNetwork before each request.
     */
    private Context m_context = null;

    /**
     * Asset type codes. They select the form "type" value for the face request and decide which
     * responses are parsed and reported.
     */
    public static final int ASSETS_BGM = 1;
    public static final int ASSETS_ANIMATESTICKER = 2;
    public static final int ASSETS_FACESTICKER = 3;

    private HttpAssetsRequest(Context context) {
        m_httpClient = new OkHttpClient();
        this.m_context = context;
    }

    /**
     * Only the context passed on the first call is stored. Later calls return the same instance
     * and ignore their context argument.
     */
    public static HttpAssetsRequest shareInstance(Context context){
        if (m_instance == null) {
            m_instance = new HttpAssetsRequest(context);
        }
        return m_instance;
    }

    /**
     * Posts a paged form request and reports face-sticker results through the listener. The
     * request id, type, page and page size are echoed back in every callback so the caller can
     * match answers to requests.
     */
    public void getFaceAssetInfoRequestResult(final int localRequestId, final int localAssetsType,
                                              final int localPage, final int localPageSize, final FaceRequestListener localFaceRequestListener) {
        // When offline, no request is made and the listener gets onNetAvailable(false) and nothing
        // else.
        if (!CheckNetwork.checkNetWork(m_context)) {
            localFaceRequestListener.onNetAvailable(false);
            return;
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        // A type outside the three constants adds no "type" field, and the request is still sent.
        if (localAssetsType == ASSETS_BGM) {
            formBuilder.add("type", "bgm");
        } else if (localAssetsType == ASSETS_ANIMATESTICKER) {
            formBuilder.add("type", "animatesticker");
        } else if (localAssetsType == ASSETS_FACESTICKER) {
            formBuilder.add("type", "facesticker");
        }
        // The caller's page is zero-based and the server field is one-based; page 0 is sent as
        // "1", page 2 as "3".
        formBuilder.add("page", String.valueOf(localPage + 1));
        formBuilder.add("pagesize", String.valueOf(localPageSize));
        Request.Builder requestBuilder = new Request.Builder();
        // Setting a body with post makes this a POST carrying the form fields.
        requestBuilder.post(formBuilder.build());
        requestBuilder.url(OkHttpClientManager.toBackend("https://sv.ksmobile.net/sticker/index"));
        Request request = requestBuilder.build();
        // enqueue returns at once, and both callbacks run later on an OkHttp worker thread, not
        // the Android main thread.
        m_httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (localFaceRequestListener != null) {
                    localFaceRequestListener.onFailed(e, localRequestId, localAssetsType,localPage,localPageSize);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // For a non-2xx response the body is only closed and no listener method is called.
                if (null != response && response.isSuccessful()) {
                    // The whole body is read into memory here, so closing it on the next lines
                    // loses nothing.
                    String data = response.body().string();
                    if (localFaceRequestListener != null) {
                        response.body().close();
                        // Only a face-sticker response is parsed. For other types the body is read
                        // and closed without any callback.
                        if (localAssetsType == HttpAssetsRequest.ASSETS_FACESTICKER) {
                            int hasNextData;
                            ArrayList<StickerAssetsInfoDesc.DataInfo.DataInfoDescList> list;
                            try {
                                StickerAssetsInfoDesc faceAssetInfoDesc = fromJson(data, StickerAssetsInfoDesc.class);
                                hasNextData = faceAssetInfoDesc.getData().getHasnext();
                                list = faceAssetInfoDesc.getData().getList();
                            } catch (RuntimeException e) {
                                Log.e(TAG, "fail to onResponse", e);
                                localFaceRequestListener.onFailed(new IOException(e), localRequestId, localAssetsType,
                                        localPage, localPageSize);
                                return;
                            }
                            // Called outside the try, so an exception thrown by the listener's
                            // onSuccess is not turned into onFailed.
                            localFaceRequestListener.onSuccess(list, localRequestId, localAssetsType,
                                    localPage,localPageSize, hasNextData);
                        }
                    }
                } else if (null != response) {
                    response.body().close();
                }
            }
        });
    }

    /**
     * Fetches one page of the music list with cursor paging. The cursor string and size go
     * straight into the query, and results reach the listener only for the background-music type.
     */
    public void getAssetsInfoRequestResult(final int localRequestId, final int localAssetsType,String cursor,
                                           int size, final RequestListener localRequestListener) {
        if (!CheckNetwork.checkNetWork(m_context)) {
            localRequestListener.onNetAvailable(false);
            return;
        }
        // With cursor "abc" and size 20 this builds the base URL followed by
        // "/api/video/music/list?cursor=abc&size=20".
        String url = BeautyCameraHelper.getBaseUrl() + "/api/video/music/list?";
        url = url + "cursor=" + cursor;
        url = url + "&size=" + size;
        // No method is set, so the builder sends a plain GET.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(OkHttpClientManager.toBackend(url));
        Request request = requestBuilder.build();
        m_httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (localRequestListener != null) {
                    localRequestListener.onFailed(e, localRequestId, localAssetsType);
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Every step below is inside the try, so parse errors and null fields all end in
                // onFailed.
                try{
                if (null != response && response.isSuccessful()) {
                    String data = response.body().string();
                    if (localRequestListener != null) {
                        response.body().close();
                        if (localAssetsType == HttpAssetsRequest.ASSETS_BGM) {
                            MusicAssetsInfoDesc musicAssetInfoDesc = fromJson(data, MusicAssetsInfoDesc.class);
                            MusicAssetsInfoDesc.DataInfo.PageInfoDesc pageInfoDesc = musicAssetInfoDesc.getData().getPageInfo();
                            boolean hasMore = pageInfoDesc.getHasMore();
                            // This cursor from the response shadows the request's cursor
                            // parameter. It is the value the listener gets to ask for the next
                            // page.
                            String cursor = pageInfoDesc.getCursor();
                            ArrayList<MusicAssetsInfoDesc.DataInfo.DataInfoDescList>
                                    list = musicAssetInfoDesc.getData().getDataList();
                            // hasMore tells the caller whether to request again with the returned
                            // cursor.
                            localRequestListener.onSuccess(list, localRequestId, localAssetsType, hasMore,cursor);
                        }
                    }
                } else if (null != response) {
                    response.body().close();
                }
            }catch (Exception e){
                    Log.e(TAG, "fail to onResponse", e);
                    IOException customException = new IOException();
                    if (localRequestListener != null) {
                        localRequestListener.onFailed(customException, localRequestId, localAssetsType);
                    }
                }
            }
        });
    }

    /**
     * Callbacks for the music-list request, all delivered off the main thread except
     * onNetAvailable.
     */
    public interface RequestListener {
        void onNetAvailable(boolean isAvailabe);
        /**
         * list holds MusicAssetsInfoDesc.DataInfo.DataInfoDescList items; the raw ArrayList type
         * leaves the cast to the caller.
         */
        void onSuccess(ArrayList list, int requestId, int localAssetsType, boolean hasMore,String cursor);
        void onFailed(final IOException e, final int requestId, final int localAssetsType);
    }

    /**
     * Callbacks for the face-sticker request, which echo the page and page size so a listener can
     * track several pages in flight.
     */
    public interface FaceRequestListener {
        void onNetAvailable(boolean isAvailabe);
        /**
         * hasNextData is the server's integer flag, passed on unchanged.
         */
        void onSuccess(ArrayList list, int requestId, int localAssetsType,int localPage, int localPageSize,
                       int hasNextData);
        void onFailed(final IOException e, final int requestId, final int localAssetsType,
                      int localPage, int localPageSize);
    }

    /**
     * Gson fills fields by reflection without calling setters. Keys absent from the JSON leave
     * fields at null, 0 or false, and malformed JSON throws a RuntimeException.
     */
    private static <T> T fromJson(String json, Class<T> clazz) {
        return m_gson.fromJson(json, clazz);
    }


    /**
     * Gson maps JSON keys to these field names exactly, so renaming a field breaks parsing. Only
     * data is read by the request code; status and msg are parsed but unused there.
     */
    public static class StickerAssetsInfoDesc {

        private int status;
        private String msg;
        DataInfo data;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public DataInfo getData() {
            return data;
        }

        public void setData(DataInfo data) {
            this.data = data;
        }

        public static class DataInfo {

            private ArrayList<DataInfoDescList> list ;
            /**
             * Kept as an int, not a boolean, and forwarded raw as hasNextData.
             */
            private int hasnext;

            public ArrayList<DataInfoDescList> getList() {
                return list;
            }

            public void setList(ArrayList<DataInfoDescList> list) {
                this.list = list;
            }

            public int getHasnext() {
                return hasnext;
            }

            public void setHasnext(int hasnext) {
                this.hasnext = hasnext;
            }

            /**
             * One sticker entry. All four values are kept as strings, including index.
             */
            public static class DataInfoDescList {

                private String name;
                private String url;
                private String image;
                private String index;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getIndex() {
                    return index;
                }

                public void setIndex(String index) {
                    this.index = index;
                }
            }
        }
    }

    /**
     * Holder for the music-list response, filled by Gson through its field names. Only data and
     * its pageInfo and dataList are read by getAssetsInfoRequestResult.
     */
    public static class MusicAssetsInfoDesc {

        /**
         * code：状态码
         * msg：提示信息
         * data：数据部分
         * dataList：音乐列表
         * address：音乐下载路径
         * coverUrl：音乐封面
         * duration：音乐时长
         * name：音乐名称
         * position：位置
         * singer：歌手
         * musicId：音乐id
         * hasMore：是否有更多的音乐
         */

        private int code;
        private String msg;
        DataInfo data;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public void setData(DataInfo data) {
            this.data = data;
        }

        public DataInfo getData() {
            return data;
        }

        public static class DataInfo {

            private ArrayList<DataInfoDescList> dataList ;

            public ArrayList<MusicAssetsInfoDesc.DataInfo.DataInfoDescList> getDataList() {
                return dataList;
            }

            public void setDataList(ArrayList<MusicAssetsInfoDesc.DataInfo.DataInfoDescList> dataList) {
                this.dataList = dataList;
            }
    
            /**
             * A response without pageInfo leaves this null, and the music callback then reports
             * onFailed.
             */
            private  PageInfoDesc pageInfo;
    
            public MusicAssetsInfoDesc.DataInfo.PageInfoDesc getPageInfo() {
                return pageInfo;
            }
    
            public void setPageInfo(MusicAssetsInfoDesc.DataInfo.PageInfoDesc pageInfo) {
                this.pageInfo = pageInfo;
            }
            /**
             * Paging state for the music list. getHasMore and isHasMore return the same field.
             */
            public static class PageInfoDesc{
                private boolean hasMore;
                private String cursor;

                public boolean getHasMore(){
                    return hasMore;
                }

                public boolean isHasMore(){
                    return hasMore;
                }

                public void setHasMore(boolean hasMore){
                    this.hasMore = hasMore;
                }

                public void setCursor(String cursor){
                    this.cursor = cursor;
                }

                public String getCursor(){
                    return cursor;
                }
            }

            /**
             * One music entry. duration and musicId are parsed as numbers, so a non-numeric value
             * in the JSON fails the whole parse.
             */
            public static class DataInfoDescList {

                private String address;
                private String coverUrl;
                private String angleUrl;
                private int duration;
                private String name;
                private String position;
                private String singer;
                private String uploader;
                private int musicId;
                private long index;

                public String getAngleUrl() {
                    return angleUrl;
                }

                public void setAngleUrl(String angleUrl) {
                    this.angleUrl = angleUrl;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setUploader(String uploader) {
                    this.uploader = uploader;
                }

                public void setSinger(String singer) {
                    this.singer = singer;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public void setCoverUrl(String coverUrl) {
                    this.coverUrl = coverUrl;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public void setPosition(String position) {
                    this.position = position;
                }

                public int getMusicId() {
                    return musicId;
                }

                public void setMusicId(int musicId) {
                    this.musicId = musicId;
                }

                public void setIndex(long index) {
                    this.index = index;
                }

                public String getName() {
                    return name;
                }

                public String getUploader() {
                    return uploader;
                }

                public String getSinger() {
                    return singer;
                }

                public String getAddress() {
                    return address;
                }

                public String getCoverUrl() {
                    return coverUrl;
                }

                public int getDuration() {
                    return duration;
                }

                public String getPosition() {
                    return position;
                }

                /**
                 * Returns the same field as getMusicId.
                 */
                public int getMusic_id() {
                    return musicId;
                }

                public long getIndex() {
                    return index;
                }
            }
        }
    }


}
