/*
 * Shows the user's liked videos in a three-column grid that grows one page at a time.
 * getDataFromHttp resets the list and the paging cursor. If CommonData holds no user yet, it first
 * fetches the user record and saves it to shared preferences and CommonData, then requests the
 * first page. Each page becomes VideoItem objects appended to mVideoinfos, the cursor moves to the
 * last returned id, and a second request fetches interaction counts for every loaded item.
 * Scrolling to the end requests the next page, and tapping an item passes the whole list to the
 * details screen.
 */
package com.cn.ralvazo.jdy.personalFragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserVideos;
import com.cn.ralvazo.jdy.Bean.VideoActive;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.MyLikeVideoAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.veltatix.libbase.base.JYBaseFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.netease.mint.platform.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import com.google.gson.Gson;

@Deprecated
public class MyLikeVideo extends JYBaseFragment {

    /**
     * Paging cursor sent as lastOrder. It is empty for the first page and then holds the videoId
     * of the previous page's last entry. For example, a first page ending in id 57 makes the next
     * request send lastOrder=57.
     */
    private String mLastOrder = "";
    /**
     * Sent as pageSize with each page request.
     */
    private Long mPageSize = 10L;

    /**
     * The one list shared with the adapter (handed over in initRecyclerView) and with DataBackup
     * on item clicks. It is only cleared and appended to in place, never replaced, so every holder
     * sees the same items.
     */
    private List<VideoItem> mVideoinfos = new ArrayList<>();

    private Context mContext = App.getmContext();
    private AutoLoadRecyclerView mRecyclerView;
    private MyLikeVideoAdapter mVideoMediaAdapter;
    public CommonData mCommonData = CommonData.getInstance();
    private TextView mNo_data;
    /**
     * Keeps page requests from overlapping. It is cleared when a request starts and set back in
     * that request's error or response callback, or when getDataFromHttp starts a reload.
     */
    private boolean mIsLoadFinish = true;
    /**
     * Bumped on each reload, so replies to page requests made before it are ignored.
     */
    private int mRequestSeq = 0;

    /**
     * Does nothing before onCreateView, because the adapter exists only after initRecyclerView has
     * run.
     */
    public void clearData() {
        if (mVideoMediaAdapter != null) {
            mVideoinfos.clear();
            mVideoMediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the list and the cursor and turns paging back on before loading, so a reload always
     * starts from the first page.
     */
    public void getDataFromHttp() {
        mRequestSeq++;
        mIsLoadFinish = true;
        mVideoinfos.clear();
        if (mVideoMediaAdapter != null) {
            mVideoMediaAdapter.notifyDataSetChanged();
        }
        mLastOrder = "";
        if (mRecyclerView != null) {
            mRecyclerView.setNoMore(false);
        }
        if (mCommonData.getUserInfo() == null) {
            getRegistedUserInfo(); //获取注册用户的信息
        } else {
            getUserVidoesInfo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerView = v.findViewById(R.id.video_recycler);
        mNo_data = v.findViewById(R.id.no_data);
        mRecyclerView.setRefreshEnable(false);
        mNo_data.setText("还没有喜欢的视频~");
        initRecyclerView();
        if (mVideoinfos.isEmpty() && mCommonData.getUserInfo() != null) {
            getUserVidoesInfo();
        }
        return v;
    }

    /**
     * Marks the adapter as the liked list each time this page becomes visible. Becoming hidden
     * changes nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (mVideoMediaAdapter != null) {
                mVideoMediaAdapter.isMyLoveVieoLists(true);
            }
            return;
        }

    }

    @Override
    public void onReadyRequestData() {

    }

    //判断数据是否为空
    public boolean dataIsNull() {
        // mVideoinfos is set at construction and never reassigned, so this in practice reports
        // whether any video is loaded.
        return mVideoinfos == null || mVideoinfos.isEmpty();
    }

    /*************************************************Http************************************/
    /**
     * 从用户的json文件里，获取已注册并保存在远程服务器上的用户信息
     */
    private void getRegistedUserInfo() {
        CommonParam commonParam = mCommonData.getCommonParam();
        // Address of the user's JSON record, built from the host and file path held in
        // CommonParam.
        String registeruserUrl = commonParam.getUserJsonUrlHost() + commonParam.getUserFilePath();
        OkHttpClientManager.getAsyn(registeruserUrl, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfo response) {
                // A null response, or an error, ends the chain here, so no video request follows
                // and the list stays as it was.
                if (response == null) {
                    return;
                }
                SharedPreferencesUtil mSP = new SharedPreferencesUtil(mContext);
                //将实体类数据保存到xml中，供页面连接时使用
                mSP.putString("userId", response.getUserId());
                mSP.putString("nick_name", response.getNickName());
                mSP.putString("app_num", response.getAppNum());
                mSP.putString("uuid", response.getUuid());
                mSP.putInt("gender", response.getGender());
                mSP.putInt("registered", response.getRegistered());
                mSP.putInt("state", response.getState());
                mSP.putString("uncheck_file_path", response.getUncheckFilePath());
                mSP.putInt("auth_type", response.getAuthType());
                mSP.putString("user_icon", response.getIcon());
                mSP.putString("user_birthday", response.getBirthday());
                mSP.putString("user_momo", response.getMemo());
                mSP.putString("user_area_name", response.getAreaNames());
                mSP.putString("user_area_id", response.getAreaIds());
                //将注册用户信息保存起来
                mCommonData.setUserInfo(response);
                getUserVidoesInfo();
            }
        });
    }

    //调api接口获取用户喜欢的视频
    private void getUserVidoesInfo() {
        if (!mIsLoadFinish) { //网络请求完成才可以上拉加载
            return;
        }
        if (mCommonData.getUserInfo() == null) {
            return;
        }
        mIsLoadFinish = false;
        final int seq = mRequestSeq;
        String userId = mCommonData.getUserInfo().getUserId();
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", userId);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("lastOrder", String.valueOf(mLastOrder));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        ArrayList<OkHttpClientManager.Param> list = new ArrayList<>();
        list.add(param1);
        list.add(param2);
        list.add(param3);
        String url = "https://api.videoservice.example/mi/jdy_app/api/video/v1/AppVideoAction!userFavoriteVideos.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<UserVideos>() {
            @Override
            public void onError(Request request, Exception e) {
                if (seq != mRequestSeq) {
                    return;
                }
                // On failure the guard is released, loading stops and further paging is switched
                // off. updateUIState then shows the no-data text if nothing was loaded before.
                mIsLoadFinish = true;
                // A reply that comes before this page's view exists is dropped, as MyVideo does;
                // onCreateView asks again.
                if (mRecyclerView == null) {
                    return;
                }
                mRecyclerView.completeLoad();
                mRecyclerView.setNoMore(true);
                updateUIState();
            }

            @Override
            public void onResponse(UserVideos response) {
                if (seq != mRequestSeq) {
                    return;
                }
                mIsLoadFinish = true;
                if (mRecyclerView == null) {
                    return;
                }
                mRecyclerView.completeLoad();
                mRecyclerView.setIsLoading(false);
                // A null body is treated like an empty page: paging ends, and the empty state
                // appears if the list has nothing.
                if (response == null) {
                    updateUIState();
                    mRecyclerView.setNoMore(true);
                    return;
                }
                UserVideos.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                // Any code other than 1 shows the server message as a toast and leaves the list
                // and the cursor untouched.
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                List<UserVideos.Result.Data> data = result.getData();
                if (data == null || data.isEmpty()) {
                    updateUIState();
                    mRecyclerView.setNoMore(true);
                    return;
                } else {
                    int size = data.size();
                    // A short page is read as the end. With 10 per page, a reply of 7 items turns
                    // further loading off, while a reply of exactly 10 allows one more request,
                    // which may come back empty.
                    if (size < 10) {
                        //如果小于单次请求的数据量，说明没有更多数据了
                        mRecyclerView.setNoMore(true);
                    }

                    // Entries without a video id are skipped. The id is parsed to an int for
                    // SuggestVideoItem, and the other fields are copied across unchanged.
                    for (UserVideos.Result.Data datum : data) {
                        if (datum == null) {
                            continue;
                        }
                        String videoId = datum.getVideoId();
                        if (TextUtils.isEmpty(videoId)) {
                            continue;
                        }
                        VideoItem videoItem = new VideoItem();
                        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                        int vId = Integer.parseInt(videoId);
                        suggestVideoItem.setVideoId(vId);
                        String filepath = datum.getFilepath(); //获取视频路径
                        suggestVideoItem.setFilepath(filepath);
                        videoItem.setSuggestVideoItem(suggestVideoItem);
                        videoItem.setVideoInfo(datum.getVideoInfo());
                        videoItem.setUserInfo(datum.getUserInfo());
                        videoItem.setVideoWithTopicInfo(datum.getTopicInfo());
                        videoItem.setAtInfo(datum.getAtInfo());
                        videoItem.setLinkInfo(datum.getLinkInfo());
                        videoItem.setPubState(datum.getPubState());
                        videoItem.setShopInfo(datum.getShopInfo());
                        mVideoinfos.add(videoItem);
                    }
                    updateUIState();

                    //记录下一次请求的起始位置
                    UserVideos.Result.Data lastData = data.get(size - 1);
                    // The cursor comes from the last raw entry of the reply, even when that entry
                    // was skipped above. A null last entry keeps the previous cursor.
                    if (lastData != null) {
                        mLastOrder = lastData.getVideoId();
                    }
                    // The adapter is refreshed only after all new items are appended, so the grid
                    // changes once per page.
                    mVideoMediaAdapter.notifyDataSetChanged();
                    //获取视频活动信息,点赞、评论等
                    getVideoActiveInfo();
                }
            }
        }, list);
    }

    //获取视频的活动信息，点赞、评论等
    private void getVideoActiveInfo() {
        // Ids are collected from every item loaded so far, not just the newest page, so after two
        // pages of 10 the request carries 20 ids. A slot stays null when its item has no
        // SuggestVideoItem.
        int len = mVideoinfos.size();
        String[] videoIds = new String[len];
        for (int i = 0; i < len; i++) {
            VideoItem videoItem = mVideoinfos.get(i);
            SuggestVideoItem suggestVideoItem = videoItem.getSuggestVideoItem();
            if (suggestVideoItem == null) {
                continue;
            }
            String videoId = String.valueOf(suggestVideoItem.getVideoId());
            if (TextUtils.isEmpty(videoId)) {
                continue;
            }
            videoIds[i] = videoId;
        }
        // Names of the counters requested for each video.
        String[] keys = {"beenPraised", "comment", "forward", "ifPraised", "play"};
        //这两个数据需要转为json格式的数组
        Gson gson = new Gson();
        String ids = gson.toJson(videoIds);
        String key = gson.toJson(keys);
        OkHttpClientManager.Param videoIdsKey = new OkHttpClientManager.Param("videoIds", ids);
        OkHttpClientManager.Param keysKey = new OkHttpClientManager.Param("keys", key);
        ArrayList<OkHttpClientManager.Param> list = new ArrayList<>();
        list.add(videoIdsKey);
        list.add(keysKey);
        String url = "https://api.videoservice.example/mi/jdy_app/api/video/v1/AppVideoAction!videoActive.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<VideoActive>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(VideoActive response) {
                // Errors and failed replies leave existing counts as they were, and nothing is
                // retried.
                if (response == null) {
                    return;
                }
                VideoActive.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                List<VideoInteractionInfo> data = result.getData();
                if (data == null) {
                    return;
                }
                // Each returned record is matched by string id against the loaded items, and only
                // the first match receives it, so a video loaded twice gets counts on its first
                // copy only. With n records and m items this makes up to n×m comparisons.
                for (VideoInteractionInfo videoInteractionInfo : data) {
                    if (videoInteractionInfo == null) {
                        continue;
                    }
                    String videoId = videoInteractionInfo.getVideoId();
                    if (TextUtils.isEmpty(videoId)) {
                        continue;
                    }
                    for (VideoItem videoItem : mVideoinfos) {
                        SuggestVideoItem suggestVideoItem = videoItem.getSuggestVideoItem();
                        if (suggestVideoItem == null) {
                            continue;
                        }
                        String vId = String.valueOf(suggestVideoItem.getVideoId());
                        if (TextUtils.isEmpty(vId)) {
                            continue;
                        }
                        if (videoId.equals(vId)) {
                            videoItem.setInteractionInfo(videoInteractionInfo);
                            break;
                        }
                    }
                }
                // One refresh after all matches, so counts appear together.
                mVideoMediaAdapter.notifyDataSetChanged();
            }
        }, list);
    }

    private void initRecyclerView() {
        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mVideoMediaAdapter = new MyLikeVideoAdapter(mContext);
        mVideoMediaAdapter.updateSelectData(mVideoinfos);
        mRecyclerView.setAdapter(mVideoMediaAdapter);
        RecyclerItemSpacing spacing = new RecyclerItemSpacing(0, 0, 2, 2);
        mRecyclerView.addItemDecoration(spacing);
        mRecyclerView.setRefreshEnable(false);
        mVideoMediaAdapter.setOnItemClickListener(new MyLikeVideoAdapter.OnItemCilickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Rapid repeated taps are ignored, so the details screen opens once.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWorksPage", false);
                bundle.putInt("pos", position);
                UserInfo userInfo = mCommonData.getUserInfo();
                if (userInfo != null) {
                    bundle.putString("userId", userInfo.getUserId());
                }
                // The details screen gets the position in the bundle and the list through
                // DataBackup, so the position indexes into mVideoinfos as it stands at the moment
                // of the click.
                DataBackup.getInstance().setVideoItems(mVideoinfos);
                AppManager.getInstance().jumpActivityForResult(getActivity(), VideoDetailsInfoActivity.class, bundle, 1002);
            }
        });
        mRecyclerView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int pageIndex) {
                // When offline, loading stops and noMore stays false, so a later scroll can try
                // again. pageIndex is unused because paging follows mLastOrder.
                if (!CheckNetwork.checkNetWork(getContext())) {
                    mRecyclerView.completeLoad();
                    mRecyclerView.setNoMore(false);
                    return;
                }
                getUserVidoesInfo();
            }
        });
        mRecyclerView.setIsLoading(false);
        mRecyclerView.completeLoad();
    }

    //更新UI
    private void updateUIState() {
        // Chooses between the grid and the no-data message by whether anything is loaded.
        if (mVideoinfos.size() > 0) {
            setRecyclerView(View.VISIBLE);
            mNo_data.setVisibility(View.GONE);
        } else {
            setRecyclerView(View.GONE);
            mNo_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public, so the hosting screen can show or hide the grid directly.
     */
    public void setRecyclerView(int visible) {
        mRecyclerView.setVisibility(visible);
    }
}
