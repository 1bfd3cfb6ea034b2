/*
 * Shows the signed-in user's published videos in a three-column grid, headed by a cover tile for
 * the newest local draft when one exists. getDataFromHttp resets the list and the paging cursor,
 * adds the draft tile, and then either loads the user profile first through getRegistedUserInfo or
 * goes straight to getUserVidoesInfo. Each page reply appends items, moves mLastOrder on and calls
 * getVideoActiveInfo to attach interaction counts to matching items. mVideoinfos is handed to the
 * adapter once in initRecyclerView, and is then changed in place and followed by
 * notifyDataSetChanged. mIsLoadFinish allows one page request at a time, and mRequestSeq tags each
 * request so that replies from before a reset are ignored.
 */
package com.cn.ralvazo.jdy.personalFragment;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserVideos;
import com.cn.ralvazo.jdy.Bean.VideoActive;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.BaseFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.VideoAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.DraftsActivity;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager.Param;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.netease.mint.platform.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

public class MyVideo extends BaseFragment {

    /**
     * Paging cursor sent as lastOrder: empty asks for the first page, and after each page it holds
     * the videoId of that page's last element.
     */
    private String mLastOrder = "";
    /**
     * Sent as pageSize; the reply handler separately treats fewer than 10 items as the last page,
     * a literal that matches this value.
     */
    private Long mPagesize = 10L;
    private VideoAdapter mVideoMediaAdapter;
    private AutoLoadRecyclerView mRecyclerView;
    /**
     * Number of draft JSON files found; passed to the adapter so it can render the first cell as
     * the draft tile.
     */
    private int mDraftCount = 0;
    /**
     * True while index 0 of mVideoinfos is the draft tile, so click positions must be shifted down
     * by one to address real videos.
     */
    private boolean isHasDraft = false;
    private List<VideoItem> mVideoinfos = new ArrayList<>();
    private TextView mNo_data;
    private AppManager mAppManager = AppManager.getInstance();
    private Context mContext = App.getmContext();
    CommonData mCommonData = CommonData.getInstance();
    /**
     * True when no page request is in flight; getUserVidoesInfo returns early while it is false.
     */
    private boolean mIsLoadFinish = true;
    /**
     * Bumped on every reset; a reply is applied only if the value captured at request time still
     * equals this.
     */
    private int mRequestSeq = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void getDataFromHttp(){
        // The list is cleared and the cursor reset before updateDraftCover, so the draft cover
        // lands at index 0 ahead of the server pages.
        // A page still on its way belongs to the old list, so its reply is dropped.
        mRequestSeq++;
        // Forced back to true so the fresh first-page request can start even if an older one is
        // pending; that older reply is later discarded by the sequence check.
        mIsLoadFinish = true;
        mVideoinfos.clear();
        mLastOrder = "";
        if (mRecyclerView != null){
            mRecyclerView.setNoMore(false);
        }
        updateDraftCover();
        // Without cached user info the profile is fetched first, and its success callback then
        // requests the videos.
        if(mCommonData.getUserInfo() == null){
            getRegistedUserInfo();
        }else {
            getUserVidoesInfo();
        }
    }

    //刷新草稿封面
    private void updateDraftCover() {
        // Reset before reading, so if no drafts are found the adapter is told 0.
        mDraftCount = 0;
        ArrayList<String> draftJson = DraftUtils.getDraftJsonList();
        if (draftJson != null) {
            mDraftCount = draftJson.size();
            if (draftJson.size() > 1) {
                // Sorts newest first: for modified times a=100 and b=200 the comparator returns 1,
                // so jsonPath2 sorts before jsonPath1 and index 0 is the most recently modified
                // draft.
                Collections.sort(draftJson, new Comparator<String>() {
                    @Override
                    public int compare(String jsonPath1, String jsonPath2) {
                        long a = FileUtils.getFileModifiedTime(jsonPath1);
                        long b = FileUtils.getFileModifiedTime(jsonPath2);
                        return b > a ? 1 : (b == a ? 0 : -1);

                    }
                });
            }
        }

        // Before onCreateView there is no adapter, so no tile is added and isHasDraft keeps its
        // old value; onCreateView calls this again once the view exists.
        if (mVideoMediaAdapter != null) {
            if (mDraftCount > 0) {
                isHasDraft = true;
                // The cover is expected beside the newest draft's JSON, e.g. draftDir/x.json gives
                // draftDir/cover.png.
                String draftPath = draftJson.get(0);
                //获取每个草稿的coverimage
                String draftFloder = new File(draftPath).getParent();//当前草稿文件夹
                String coverPath = draftFloder + File.separator + "cover.png";
                // The tile carries only a VideoInfo with the cover and no SuggestVideoItem, which
                // is how getVideoActiveInfo skips it.
                VideoItem videoitem = new VideoItem();
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.setVideoCover(coverPath);
                videoitem.setVideoInfo(videoInfo);
                mVideoinfos.add(videoitem);
            } else {
                isHasDraft = false;
            }
            mVideoMediaAdapter.setDraftCount(mDraftCount);
            mVideoMediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空界面数据
     */
    public void clearData() {
        // Only clears when the adapter exists, and leaves the cursor, isHasDraft and mRequestSeq
        // unchanged.
        if (mVideoMediaAdapter != null) {
            mVideoinfos.clear();
            mVideoMediaAdapter.notifyDataSetChanged();
        }
    }

    private void getRegistedUserInfo(){
        final CommonParam commonParam = mCommonData.getCommonParam();
        //用户注册请求接口
        OkHttpClientManager.getAsyn(commonParam.getUserJsonUrlHost() + commonParam.getUserFilePath(),
                new OkHttpClientManager.ResultCallback<UserInfo>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(UserInfo userData) {

                        // With no user data nothing is cached and no video page is requested.
                        if (userData == null) {
                            return;
                        }

                        // Caches each profile field under its own preference key before the video
                        // request is made.
                        SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(getContext());
                        sharedPreferencesUtil.putString("userId",userData.getUserId());
                        sharedPreferencesUtil.putString("nick_name",userData.getNickName());
                        sharedPreferencesUtil.putString("app_num",userData.getAppNum());
                        sharedPreferencesUtil.putString("uuid",userData.getUuid());
                        sharedPreferencesUtil.putInt("gender",userData.getGender());
                        sharedPreferencesUtil.putInt("registered",userData.getRegistered());
                        sharedPreferencesUtil.putInt("state",userData.getState());
                        sharedPreferencesUtil.putString("uncheck_file_path",userData.getUncheckFilePath());
                        sharedPreferencesUtil.putInt("auth_type",userData.getAuthType());
                        sharedPreferencesUtil.putString("user_icon",userData.getIcon());
                        sharedPreferencesUtil.putString("user_birthday",userData.getBirthday());
                        sharedPreferencesUtil.putString("user_momo",userData.getMemo());
                        sharedPreferencesUtil.putString("user_area_name",userData.getAreaNames());
                        sharedPreferencesUtil.putString("user_area_id",userData.getAreaIds());
                        // Storing the user here lets the null check in getUserVidoesInfo pass for
                        // the first-page request that follows.
                        mCommonData.setUserInfo(userData);
                        getUserVidoesInfo();
                    }
                });
    }

    @Override
    public void onReadyRequestData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        mRecyclerView = (AutoLoadRecyclerView) view.findViewById(R.id.video_recycler);
        mNo_data = (TextView) view.findViewById(R.id.no_data);
        // Pull-to-refresh is off, so only the load-more listener drives paging from this view.
        mRecyclerView.setRefreshEnable(false);
        mNo_data.setText("还没有发布过视频~");
        initRecyclerView();
        // The list may have been asked for before this page's view existed (its first showing):
        // the draft cover that heads it is added now, and a reply dropped for want of the view is
        // asked for again (not while one is still on its way).
        if (mVideoinfos.isEmpty()) {
            updateDraftCover();
            getUserVidoesInfo();
        }
        return view;
    }

    private void initRecyclerView() {
        // Three columns, scrolling vertically.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        RecyclerItemSpacing recyclerItemSpacing = new RecyclerItemSpacing(0, 0, 2, 2);
        mRecyclerView.addItemDecoration(recyclerItemSpacing);

        mVideoMediaAdapter = new VideoAdapter(mContext);

        // The adapter is given this same list instance, which later code fills and then notifies.
        mVideoMediaAdapter.updateSelectData(mVideoinfos);

        mRecyclerView.setAdapter(mVideoMediaAdapter);

        mVideoMediaAdapter.setOnItemClickListener(new VideoAdapter.OnItemCilickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;//快速点击不予响应
                }
                // With a draft, position 0 is the tile and opens the drafts screen with request
                // code 1002, the same code used for the video details screen.
                if (isHasDraft && position == 0) {
                    mAppManager.jumpActivityForResult(getActivity(), DraftsActivity.class, null, 1002);
                }else{
                    // Builds the list without the draft tile and shifts the position to match,
                    // e.g. with a draft and three videos, tapping position 2 gives a three-item
                    // list and pos 1, which is the same video.
                    List<VideoItem> videoItems = new ArrayList<>();
                    if(isHasDraft == true){
                        for (int i = 1;i < mVideoinfos.size(); i++ ){
                            videoItems.add(mVideoinfos.get(i));
                        }
                        position -= 1;
                    }else {
                        for (int i = 0;i < mVideoinfos.size(); i++ ){
                            videoItems.add(mVideoinfos.get(i));
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isWorksPage" , true);
                    bundle.putInt("pos" , position);
                    UserInfo userInfo = mCommonData.getUserInfo();
                    if (userInfo != null){
                        bundle.putString("userId" , userInfo.getUserId());
                    }
                    // The list is handed over through DataBackup rather than the bundle; the
                    // bundle carries only the flag, position and user id.
                    DataBackup.getInstance().setVideoItems(videoItems);
                    mAppManager.jumpActivityForResult(getActivity(), VideoDetailsInfoActivity.class, bundle, 1002);
                }

            }
        });

        mRecyclerView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int loadFinishCount) {
                // With no network the load is ended and noMore stays false, so a later scroll to
                // the end can try again.
                if (!CheckNetwork.checkNetWork(getContext())) {
                    //不加载更多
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

    /**
     * Returns true only for an empty list; the draft tile alone counts as data.
     */
    public boolean dataIsNull() {
        if (mVideoinfos == null || mVideoinfos.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setRecyclerView(int viewState) {
        mRecyclerView.setVisibility(viewState);
    }

    /**
     * 获取用户发布视频列表数据
     */
    private void getUserVidoesInfo() {
        // Only one page request at a time: calls from scrolling, onCreateView or a reset are
        // dropped while one is pending.
        if (mIsLoadFinish == false){
            return;
        }
        if(mCommonData.getUserInfo() == null){
            return;
        }
        mIsLoadFinish = false;
        // Captured so the callbacks can tell whether getDataFromHttp reset the list after this
        // request was sent.
        final int requestSeq = mRequestSeq;
        //参数
        String userId = mCommonData.getUserInfo().getUserId();
        Param param1 = new Param("userId", userId);
        // Empty on the first page, then the last videoId of the previous page.
        Param param2 = new Param("lastOrder", String.valueOf(mLastOrder));
        Param param3 = new Param("pageSize", String.valueOf(mPagesize));
        List<Param> param = new ArrayList<>();
        param.add(param1);
        param.add(param2);
        param.add(param3);

        RequestUtils.getInstance().postAsyn("https://api.videoservice.example/mi/jdy_app/api/video/v1/AppVideoAction!userVideos.do?", new RequestUtils.DataResultCallback<UserVideos>() {

            @Override
            public void onError(Request request, Exception e) {
                // A stale reply returns without touching mIsLoadFinish, because the newer request
                // now owns that flag.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                mIsLoadFinish = true;
                if (mRecyclerView != null) {
                    mRecyclerView.completeLoad();
                    // After an error auto-loading stops until getDataFromHttp calls
                    // setNoMore(false) again.
                    mRecyclerView.setNoMore(true);
                    updateUIState();
                }
            }

            @Override
            public void onResponse(UserVideos data) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                mIsLoadFinish = true;
                if (mRecyclerView != null) {
                    mRecyclerView.completeLoad();
                    // A null body is handled like an error: no more pages, and the empty view is
                    // shown if the list is empty.
                    if (data == null) {
                        mRecyclerView.setNoMore(true);
                        updateUIState();
                        return;
                    }
                    UserVideos.Result result = data.getResult();
                    // A missing result ends the load but leaves noMore and the empty view as they
                    // were.
                    if (result == null) {
                        return;
                    }
                    List<UserVideos.Result.Data> datas = result.getData();

                    // A non-success code shows the server message and keeps the cursor, so the
                    // same page is asked for next time.
                    if (data.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                        Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_LONG).show();
                        return;
                    }

                    // An empty page marks the end of the list.
                    if (datas == null || datas.isEmpty()) {
                        updateUIState();
                        mRecyclerView.setNoMore(true);
                        return;
                    }
                    int postListSize = datas.size();
                    // A short page is still appended but marks the end, e.g. 7 items add 7 entries
                    // and stop further loading.
                    if (postListSize < 10) {
                        mRecyclerView.setNoMore(true);
                    }
                    for (UserVideos.Result.Data videoData : datas) {//设置推荐视频列表

                        String videoId = videoData.getVideoId();
                        // Entries without an id are skipped and never reach the grid.
                        if (TextUtils.isEmpty(videoId)) {
                            continue;
                        }
                        VideoItem videoItem = new VideoItem();
                        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                        // The string id is stored as an int; getVideoActiveInfo turns it back into
                        // a string for matching.
                        suggestVideoItem.setVideoId(Integer.parseInt(videoId));
                        suggestVideoItem.setFilepath(videoData.getFilepath());
                        videoItem.setSuggestVideoItem(suggestVideoItem);
                        videoItem.setVideoInfo(videoData.getVideoInfo());
                        videoItem.setUserInfo(videoData.getUserInfo());
                        videoItem.setVideoWithTopicInfo(videoData.getTopicInfo());
                        videoItem.setAtInfo(videoData.getAtInfo());
                        videoItem.setLinkInfo(videoData.getLinkInfo());

                        mVideoinfos.add(videoItem);
                    }
                    // Run before notifying so the grid is visible when it redraws.
                    updateUIState();
                    //设置lastOrder
                    UserVideos.Result.Data lastData = datas.get(postListSize - 1);
                    if (lastData != null) {
                        mLastOrder = lastData.getVideoId();
                    }
                    mVideoMediaAdapter.notifyDataSetChanged();
                    // Requests counts for every item in the list, not just the new page, so
                    // earlier items are refreshed as well.
                    getVideoActiveInfo();
                }
            }
        }, param);
    }

    private void updateUIState() {
        // The draft tile counts here, so a user with drafts but no published videos still sees the
        // grid.
        if (mVideoinfos.size() > 0) {
            setRecyclerView(View.VISIBLE);
            mNo_data.setVisibility(View.GONE);
        } else {
            setRecyclerView(View.GONE);
            mNo_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取视频详细信息互动信息
     */
    private void getVideoActiveInfo() {
        int vidoesSize = mVideoinfos.size();
        // One slot per list entry; the slot for the draft tile has no SuggestVideoItem and stays
        // unset.
        String[] ids = new String[vidoesSize];
        for (int i = 0; i < vidoesSize; i++) {
            SuggestVideoItem suggestVideoItem = mVideoinfos.get(i).getSuggestVideoItem();
            if (suggestVideoItem == null) {
                continue;
            }
            String videoId = String.valueOf(suggestVideoItem.getVideoId());
            if (!TextUtils.isEmpty(videoId)) {
                ids[i] = videoId;
            }
        }
        String[] videoIds = ids;
        // The interaction fields requested for each video.
        String[] keys = new String[]{"beenPraised", "comment", "forward", "ifPraised", "play"};
        Gson gson = new Gson();
        // Both arrays are sent as JSON text in form parameters, e.g. ["12","15"].
        String videoIdsStr = gson.toJson(videoIds);
        String keyStr = gson.toJson(keys);
        Param param1 = new Param("videoIds", videoIdsStr);
        Param param2 = new Param("keys", keyStr);
        List<Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);

        RequestUtils.getInstance().postAsyn("https://api.videoservice.example/mi/jdy_app/api/video/v1/AppVideoAction!videoActive.do?", new RequestUtils.DataResultCallback<VideoActive>() {

            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(VideoActive data) {
                // This reply has no sequence check, so it is applied to whatever the list holds
                // when it arrives.
                if (data == null) {
                    return;
                }
                VideoActive.Result result = data.getResult();
                if (result == null) {
                    return;
                }

                if (data.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }

                List<VideoInteractionInfo> list = result.getData();
                if (list == null) {
                    return;
                }
                for (VideoInteractionInfo interactionInfo : list) {
                    if (interactionInfo == null) {
                        continue;
                    }
                    // Each returned record is matched to a list item by comparing id strings.
                    String videoId = interactionInfo.getVideoId();
                    if (TextUtils.isEmpty(videoId)) {
                        continue;
                    }
                    // Linear search that stops at the first item with the same id, so if an id
                    // appears twice only the first item gets the counts.
                    for (VideoItem videoItem : mVideoinfos) {
                        SuggestVideoItem suggestVideoItem = videoItem.getSuggestVideoItem();
                        if (suggestVideoItem == null) {
                            continue;
                        }
                        String recommendVideoId = String.valueOf(suggestVideoItem.getVideoId());
                        if (TextUtils.isEmpty(recommendVideoId)) {
                            continue;
                        }
                        if (videoId.equals(recommendVideoId)) {
                            videoItem.setInteractionInfo(interactionInfo);
                            break;
                        }
                    }
                }
                // One redraw after all matches have been applied.
                mVideoMediaAdapter.notifyDataSetChanged();
            }
        }, params);
    }
}
