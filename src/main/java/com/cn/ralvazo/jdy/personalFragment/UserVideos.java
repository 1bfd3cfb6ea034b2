/*
 * Shows one user's published videos in a three-column grid and pages through them from a server as
 * the list scrolls. setUserId resets the list and asks for the first page through
 * getUserVidoesInfo, which sends userId, lastOrder and pageSize. Each page's reply is turned into
 * VideoItem rows, and the last row's id is kept as the cursor for the next page.
 * getVideoActiveInfo then asks for praise, comment, forward and play data for every loaded row and
 * attaches each reply to the row with the same id. isLoadFinish allows one page request at a time,
 * and mRequestSeq makes replies from before a user switch be ignored.
 */
package com.cn.ralvazo.jdy.personalFragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.VideoActive;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.BaseFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.UserVideoAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.netease.mint.platform.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class UserVideos extends BaseFragment {
    private static final String TAG = "UserVideos";
    private AutoLoadRecyclerView mRecyclerView;
    private UserVideoAdapter mVideoMediaAdapter;
    /**
     * Paging cursor sent as lastOrder. It starts at "0", setUserId sets it to "", and each
     * non-empty page sets it to the id of the last row the server returned.
     */
    private String mLastOrder = "0";
    /**
     * Sent as pageSize, but the end-of-list test in onResponse compares against the literal 10,
     * not this field.
     */
    private Long mPagesize = 10l;
    private String mUserId = "";
    /**
     * The same list object is given to the adapter and to DataBackup. It is only cleared or
     * appended in place, and each change is followed by a notify call.
     */
    private List<VideoItem> mVideoinfos = new ArrayList<>();
    private Context mContext = App.getmContext();
    private TextView mNo_data;
    /**
     * True while no page request is pending. getUserVidoesInfo returns early while it is false,
     * and each callback that passes the sequence check sets it back to true.
     */
    private boolean isLoadFinish = true;
    // Bumped on each user switch so replies for an earlier user are ignored.
    private int mRequestSeq = 0;
    private RecyclerItemSpacing mItemSpacing;

    /**
     * Set in onViewCreated; clearVideosData does nothing until it is true.
     */
    private boolean mIsInitFinish = false;

    /**
     * 是否为空数据
     * @return true 是 false 不是
     */
    public boolean dataIsNull(){
        return mVideoinfos == null || mVideoinfos.isEmpty();
    }

    /**
     * Needs onCreateView to have run, because mRecyclerView is assigned there.
     */
    public void setRecyclerView(int state){
        mRecyclerView.setVisibility(state);
    }

    public UserVideos() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View rootView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated view reuses the same widgets. Pull-to-refresh
        // is turned off, which leaves load-more as the only way to page.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_recyclerview,container,false);
            mRecyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.video_recycler);

            mNo_data = (TextView) rootView.findViewById(R.id.no_data);

            mRecyclerView.setRefreshEnable(false);
            mNo_data.setText("还没有发布过视频~");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        mIsInitFinish = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each call builds a new adapter over the same mVideoinfos list, so rows loaded earlier
        // reappear.
        initRecyclerView();
        // A reply that came before the view was dropped, so the first page is asked for again.
        if (dataIsNull() && isLoadFinish && !TextUtils.isEmpty(mUserId)) getUserVidoesInfo();
    }

    public onRefreshFocusStateListener mOnRefreshFocusStateListener;
    @Override
    public void onResume() {
        super.onResume();

        // The first row's focus state stands for the whole page, just as initFocusState writes one
        // value into every row.
        if (mVideoinfos != null && mVideoinfos.size() > 0) {
            VideoItem item = mVideoinfos.get(0);
            if (item == null)return;
            UserActiveInfo activeInfo = item.getUserActiveInfo();
            if (activeInfo == null)return;
            if (mOnRefreshFocusStateListener != null) {
                mOnRefreshFocusStateListener.onFocusState(activeInfo.getHasFocused());
            }
        }
    }

    @Override
    public void onReadyRequestData() {

    }

    private void initRecyclerView() {
        // Three columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mVideoMediaAdapter = new UserVideoAdapter(getContext());
        mVideoMediaAdapter.updateSelectData(mVideoinfos);
        mRecyclerView.setAdapter(mVideoMediaAdapter);
        // The spacing decoration is added only once, so repeated initRecyclerView calls don't
        // stack extra spacing.
        if (mItemSpacing == null) {
            mItemSpacing = new RecyclerItemSpacing(0, 0, 2, 2);
            mRecyclerView.addItemDecoration(mItemSpacing);
        }
        mVideoMediaAdapter.setOnItemClickListener(new UserVideoAdapter.OnItemCilickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Quick repeat taps are ignored, so the detail screen opens only once.
                if (CaptureAndEditUtil.isFastDoubleClick()){
                    return;
                }
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("isWorksPage", true);
                mBundle.putInt("pos",position);
                mBundle.putString("userId",mUserId);
                // The list travels through DataBackup while the Bundle carries only "pos". The
                // position must therefore index this same list in its current order.
                DataBackup.getInstance().setVideoItems(mVideoinfos);
                AppManager.getInstance().jumpActivity(getActivity(), VideoDetailsInfoActivity.class,mBundle);

            }
        });


        mRecyclerView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int id) {
                // When offline, the loading indicator is stopped and setNoMore(false) keeps
                // load-more open for a later scroll.
                if (!CheckNetwork.checkNetWork(getContext())) {
                    if (mRecyclerView != null) {
                        mRecyclerView.completeLoad();
                        mRecyclerView.setNoMore(false);
                    }
                } else {
                    getUserVidoesInfo();
                }
            }
        });
        // Clears any loading state left on the view, so the first scroll to the end can start a
        // load.
        mRecyclerView.setIsLoading(false);
        mRecyclerView.completeLoad();
    }

    /**
     * Order matters. The list is cleared and the adapter notified, mRequestSeq is bumped so
     * replies to older requests return early, and isLoadFinish is forced true so a still-pending
     * old request can't block the new one. Example: a request for user X is pending with seq 3,
     * and setUserId(Y) makes seq 4. X's reply sees 3 ≠ 4 and changes nothing, while Y's request
     * goes out.
     */
    public void setUserId(String userId) {
        mUserId = userId;
        mVideoinfos.clear();
        if (mVideoMediaAdapter != null){
            mVideoMediaAdapter.notifyDataSetChanged();
        }
        // The cursor is emptied so the next request doesn't continue from the previous user's last
        // video.
        mLastOrder = "";
        mRequestSeq++;
        isLoadFinish = true;
        // The view may not exist yet; the request still goes out, and onActivityCreated asks
        // again if its reply came before the view.
        if (mRecyclerView != null){
            mRecyclerView.setNoMore(false);
        }
        getUserVidoesInfo();
    }

    /**
     * 清空数据
     */
    public void clearVideosData(){
        // Acts only after the view is built. The removal count is read before clear() so the
        // adapter is told the right range. mLastOrder and mRequestSeq are left as they are, so a
        // pending reply can still append rows.
        if (mIsInitFinish && rootView != null){
            mNo_data.setVisibility(View.GONE);
            mRecyclerView.setNoMore(false);
            int infoSize = mVideoinfos.size();
            if (infoSize > 0){
                mVideoinfos.clear();
                mVideoMediaAdapter.notifyItemRangeRemoved(0,infoSize);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 更新ui状态
     */
    private void updateUIState(){
        // Shows either the grid or the empty-text label, never both.
        if (mVideoinfos.size() > 0){
            setRecyclerView(View.VISIBLE);
            mNo_data.setVisibility(View.GONE);
        }else {
            setRecyclerView(View.GONE);
            mNo_data.setVisibility(View.VISIBLE);
        }
    }

    public void getUserVidoesInfo() {
        // A page request is already pending, so this call is dropped rather than queued.
        if (!isLoadFinish){
            return;
        }
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", mUserId);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("lastOrder", String.valueOf(mLastOrder));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPagesize));

        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        isLoadFinish = false;
        // The sequence number is captured when the request is sent. The callbacks compare it with
        // the current value.
        final int requestSeq = mRequestSeq;
        RequestUtils.getInstance().postAsyn("https://api.videoservice.example/mi/jdy_app/api/video/v1/AppVideoAction!userVideos.do?", new RequestUtils.DataResultCallback<com.cn.ralvazo.jdy.Bean.UserVideos>() {
            @Override
            public void onError(Request request, Exception e) {
                // The reply belongs to a request from before the last setUserId, so it is ignored.
                if (requestSeq != mRequestSeq) return;
                isLoadFinish = true;
                if (mRecyclerView != null){
                    mRecyclerView.completeLoad();
                    // After an error, further auto-loading stops. JSON parse errors show the
                    // exception message and other errors show the generic network text.
                    mRecyclerView.setNoMore(true);
                    updateUIState();
                }
                if (e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }

            @Override
            public void onResponse(com.cn.ralvazo.jdy.Bean.UserVideos userVideos) {
                if (requestSeq != mRequestSeq) return;
                isLoadFinish = true;
                // No view yet: the rows are dropped, and onActivityCreated asks again once the
                // view exists, as the flag was already reset.
                if (mRecyclerView == null){
                    return;
                }
                mRecyclerView.completeLoad();
                // An empty body ends paging and refreshes the empty-state view.
                if (userVideos == null) {
                    mRecyclerView.setNoMore(true);
                    updateUIState();
                    return;
                }

                com.cn.ralvazo.jdy.Bean.UserVideos.Result result = userVideos.getResult();
                // With no result the method returns without ending paging or updating the view,
                // and the list stays unchanged.
                if (result == null){
                    return;
                }

                // A non-success code shows the server's message and leaves the list and cursor
                // unchanged.
                if (userVideos.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }

                List<com.cn.ralvazo.jdy.Bean.UserVideos.Result.Data> listBeen = result.getData();
                if (listBeen == null || listBeen.isEmpty()) {
                    updateUIState();
                    mRecyclerView.setNoMore(true);
                    return;
                }

                int size = listBeen.size();
                // Fewer than 10 rows marks the last page. For example, 7 rows are still appended,
                // and then setNoMore(true) stops further loads.
                if (size < 10) {
                    mRecyclerView.setNoMore(true);
                }

                for (com.cn.ralvazo.jdy.Bean.UserVideos.Result.Data data : listBeen){
                    String videoId = data.getVideoId();
                    // Rows without a video id are skipped. Other ids go through Integer.parseInt,
                    // so they must be decimal int strings.
                    if (TextUtils.isEmpty(videoId)){
                        continue;
                    }

                    VideoItem item = new VideoItem();
                    SuggestVideoItem suggestVideoItem = new SuggestVideoItem();

                    suggestVideoItem.setVideoId(Integer.parseInt(videoId));
                    suggestVideoItem.setFilepath(data.getFilepath());

                    item.setSuggestVideoItem(suggestVideoItem);
                    item.setVideoInfo(data.getVideoInfo());
                    item.setUserInfo(data.getUserInfo());
                    item.setVideoWithTopicInfo(data.getTopicInfo());
                    item.setLinkInfo(data.getLinkInfo());
                    item.setAtInfo(data.getAtInfo());
                    mVideoinfos.add(item);
                }
                updateUIState();
                // The cursor comes from the last row returned, whether or not that row was added
                // to the list.
                mLastOrder = listBeen.get(size - 1).getVideoId();
                mVideoMediaAdapter.notifyDataSetChanged();
                // Interaction data is requested again for the whole list, not just the new page.
                getVideoActiveInfo();
            }
        }, params);
    }

    /**
     * 获取点赞,播放...信息
     */
    private void getVideoActiveInfo(){
        // The array has one slot per row. A row without a SuggestVideoItem leaves its slot null,
        // which Gson writes as null in the JSON array. String.valueOf of an int is never empty, so
        // the check below never skips a row.
        String[] videoIds = new String[mVideoinfos.size()];
        Gson gson;
        int size = mVideoinfos.size();
        for (int index = 0; index < size; index++){
            VideoItem videoItem = mVideoinfos.get(index);
            SuggestVideoItem videoInfo = videoItem.getSuggestVideoItem();
            if(videoInfo == null){
                continue;
            }
            int videoId = videoInfo.getVideoId();
            String id = String.valueOf(videoId);
            if (TextUtils.isEmpty(id)){
                continue;
            }
            videoIds[index] = id;
        }
        // The interaction fields asked for, sent as a JSON array next to the id array.
        String[] keys = {"beenPraised","comment","forward","ifPraised","play"};
        gson = new Gson();
        String videoIdsJson = gson.toJson(videoIds);
        String keysJson = gson.toJson(keys);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("videoIds",videoIdsJson);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys",keysJson);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        // These callbacks don't check mRequestSeq. A reply that arrives after a user switch is
        // matched by id against the current list, so only rows with equal ids receive data.
        RequestUtils.getInstance().postAsyn("https://api.videoservice.example/mi/jdy_app/api/video/v1/AppVideoAction!videoActive.do?", new RequestUtils.DataResultCallback<VideoActive>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                }
            }

            @Override
            public void onResponse(VideoActive videoActive) {
                if (videoActive == null){
                    return;
                }

                VideoActive.Result result = videoActive.getResult();
                if (result == null){
                    return;
                }

                if (videoActive.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }

                List<VideoInteractionInfo> infos = result.getData();
                if (infos == null){
                    return;
                }
                // Each reply entry is matched to the first row with the same id. The break means a
                // duplicated id updates only its first row.
                for (VideoInteractionInfo interactionInfo : infos){
                    if (interactionInfo == null){
                        continue;
                    }
                    String videoId = interactionInfo.getVideoId();
                    if (TextUtils.isEmpty(videoId)){
                        continue;
                    }
                    for (VideoItem item : mVideoinfos){
                        SuggestVideoItem videoItem = item.getSuggestVideoItem();
                        if (videoItem == null){
                            continue;
                        }
                        int videoIdInt = videoItem.getVideoId();
                        String id = String.valueOf(videoIdInt);
                        if (TextUtils.isEmpty(id)){
                            continue;
                        }
                        if (videoId.equals(id)){
                            item.setInteractionInfo(interactionInfo);
                            break;
                        }
                    }
                }
                // One refresh after all matches, rather than one per row.
                mVideoMediaAdapter.notifyDataSetChanged();
            }
        },params);
    }


    /**
     * Writes the same focus state into every row that has user activity info. Rows without it are
     * skipped.
     */
    public void initFocusState(int focusState){
        if (mVideoinfos != null && mVideoinfos.size() > 0){
            for (VideoItem item:mVideoinfos) {
                UserActiveInfo userActiveInfo = item.getUserActiveInfo();
                if (userActiveInfo != null) {
                    userActiveInfo.setHasFocused(focusState);
                }
            }
        }
    }

    public void setOnRefreshFocusStateListener(onRefreshFocusStateListener onRefreshFocusStateListener){
        mOnRefreshFocusStateListener = onRefreshFocusStateListener;
    }

    /**
     * Receives the focus state that onResume reads from the first loaded row.
     */
    public interface onRefreshFocusStateListener{
       void onFocusState(int focusState);
    }
}
