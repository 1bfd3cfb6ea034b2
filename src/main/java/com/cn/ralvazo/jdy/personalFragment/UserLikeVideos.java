/*
 * Shows a paged, three-column grid of the videos a user has favorited, fetched from a remote
 * endpoint, with a placeholder text when nothing is loaded. setUserId resets paging and requests
 * the first page, and the recycler's load-more listener requests the following pages. Each
 * successful page is appended to mVideoinfos, which the adapter renders and which is handed to
 * DataBackup when an item is tapped. After every page, a second request fetches interaction counts
 * for all loaded videos and attaches them to the matching items. isLoadFinish and mRequestSeq
 * together keep one page request in flight and discard replies made for an earlier user.
 */
package com.cn.ralvazo.jdy.personalFragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.UserVideos;
import com.cn.ralvazo.jdy.Bean.VideoActive;
import com.cn.ralvazo.jdy.Bean.VideoInteractionInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.BaseFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.MyLikeVideoAdapter;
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

public class UserLikeVideos extends BaseFragment {

    private final static String PARAMS_ID = "PARAMS_ID";
    private AutoLoadRecyclerView mRecyclerView;
    private MyLikeVideoAdapter mVideoMediaAdapter;
    /**
     * Paging cursor sent as lastOrder. It starts as "0", setUserId sets it to "", and each
     * successful page sets it to the video id of that page's last raw entry.
     */
    private String mLastOrder = "0";
    /**
     * Sent as pageSize on every page request.
     */
    private Long mPagesize = 10L;
    private String mUserId = "";
    /**
     * Holds every loaded page in order. setUserId and clearVideosData empty it in place rather
     * than replacing it.
     */
    private List<VideoItem> mVideoinfos = new ArrayList<>();
    private View rootView;
    private TextView mNo_data;
    private Context mContext = App.getmContext();
    /**
     * True while no page request is in flight. getUserVidoesInfo sets it false just before
     * posting, and either callback sets it true again, but only for the current request sequence.
     */
    private boolean isLoadFinish = true;
    // Bumped on each setUserId so replies to page requests made before it are ignored.
    private int mRequestSeq = 0;
    /**
     * Kept so the decoration is added only once. onActivityCreated can run again on the same
     * cached recycler, and without this check the spacing would stack on each pass.
     */
    private RecyclerItemSpacing mItemSpacing;


    /**
     * Reports whether no videos are loaded. onActivityCreated uses this to decide whether to fetch
     * the first page again.
     */
    public boolean dataIsNull() {
        return mVideoinfos == null || mVideoinfos.isEmpty();
    }


    public void setRecyclerView(int visibility) {
        mRecyclerView.setVisibility(visibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view tree is inflated only once and reused on later calls, so the recycler and the
        // cached list survive the view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);

            mRecyclerView = (AutoLoadRecyclerView) rootView.findViewById(R.id.video_recycler);
            mNo_data = (TextView) rootView.findViewById(R.id.no_data);
            // Pull-to-refresh is off, so only the load-more at the bottom of the list triggers
            // page requests.
            mRecyclerView.setRefreshEnable(false);
            mNo_data.setText("还没有喜欢的视频~");
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Builds a new adapter on every call and binds it to the existing mVideoinfos.
        initRecyclerView();
        // A reply that came before the view was dropped, so the first page is asked for again.
        if (dataIsNull() && isLoadFinish && !TextUtils.isEmpty(mUserId)) getUserVidoesInfo();
    }

    @Override
    public void onReadyRequestData() {

    }

    private void initRecyclerView() {

        // Three columns, scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mVideoMediaAdapter = new MyLikeVideoAdapter(getContext());
        mRecyclerView.setAdapter(mVideoMediaAdapter);
        if (mItemSpacing == null) {
            mItemSpacing = new RecyclerItemSpacing(0, 0, 2, 2);
            mRecyclerView.addItemDecoration(mItemSpacing);
        }
        // Gives the adapter the list as it already stands, so items loaded before the view existed
        // appear at once.
        mVideoMediaAdapter.updateSelectData(mVideoinfos);

        mVideoMediaAdapter.setOnItemClickListener(new MyLikeVideoAdapter.OnItemCilickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Ignores a second tap that arrives too soon after the first.
                if (CaptureAndEditUtil.isFastDoubleClick()) return;
                Bundle bundle = new Bundle();
                bundle.putBoolean("isWorksPage", false);
                bundle.putInt("pos", position);
                bundle.putString("userId", mUserId);
                // The whole list is handed over, and pos is the tapped item's index within that
                // same list.
                DataBackup.getInstance().setVideoItems(mVideoinfos);
                AppManager.getInstance().jumpActivity(getActivity(), VideoDetailsInfoActivity.class, bundle);
            }
        });

        mRecyclerView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {

            @Override
            public void onStartLoading(int startLoadId) {

                // With no network, the load is ended and setNoMore(false) keeps load-more enabled,
                // so a later scroll can retry.
                if (!CheckNetwork.checkNetWork(getContext())) {
                    if (mRecyclerView != null) {
                        mRecyclerView.completeLoad();
                        mRecyclerView.setNoMore(false);
                    }
                    return;
                }
                getUserVidoesInfo();
            }
        });
        // Clears any loading state left on the recycler.
        mRecyclerView.setIsLoading(false);
        mRecyclerView.completeLoad();

    }

    /**
     * Switches to another user. It empties the list, resets the cursor, bumps the sequence and
     * forces isLoadFinish true. For example, a request for user X is in flight with sequence 0;
     * setUserId(Y) raises the sequence to 1 and lets Y's request go out. When X's reply later
     * arrives carrying 0, both callbacks return before touching the flag or the list.
     */
    public void setUserId(String userId) {

        mUserId = userId;
        mVideoinfos.clear();
        if (mVideoMediaAdapter != null) mVideoMediaAdapter.notifyDataSetChanged();
        // The cursor restarts as an empty string, not the initial "0".
        mLastOrder = "";
        mRequestSeq++;
        isLoadFinish = true;
        // Re-enables load-more in case the previous user's list had reached its end.
        if (mRecyclerView != null)
            mRecyclerView.setNoMore(false);
        // Fetches the first page at once, even before the view exists; the callbacks return early
        // while there is no recycler, and onActivityCreated asks again.
        getUserVidoesInfo();
    }

    /**
     * Shows the grid when at least one video is loaded, and otherwise shows the placeholder text.
     */
    private void updateUIState() {
        if (mVideoinfos.size() > 0) {
            setRecyclerView(View.VISIBLE);
            mNo_data.setVisibility(View.GONE);
        } else {
            setRecyclerView(View.GONE);
            mNo_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before the view exists. It leaves mLastOrder and mRequestSeq unchanged.
     */
    public void clearVideosData() {

        if (rootView == null) return;
        mRecyclerView.setNoMore(false);
        int count = mVideoinfos.size();
        if (count > 0) {
            mVideoinfos.clear();
            // Uses the count captured before clearing, so the adapter is told the full range that
            // was removed.
            mVideoMediaAdapter.notifyItemRangeRemoved(0, count);
        }
    }

    public void getUserVidoesInfo() {

        // Only one page request runs at a time; a call made while one is in flight is dropped
        // rather than queued.
        if (!isLoadFinish) return;
        // The user and the sequence are captured at send time, so the callbacks can tell whether
        // their reply is still current.
        final String userId = mUserId;
        final int requestSeq = mRequestSeq;
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", userId);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("lastOrder", String.valueOf(mLastOrder));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPagesize));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        // Set only after the parameters are built, immediately before the asynchronous post.
        isLoadFinish = false;
        RequestUtils.getInstance().postAsyn("https://api.video.example/mi/jdy_app/api/video/v1/AppVideoAction!userFavoriteVideos.do?", new RequestUtils.DataResultCallback<UserVideos>() {

                    @Override
                    public void onError(Request request, Exception e) {

                        // Drops the reply if setUserId ran after this request was sent.
                        if (requestSeq != mRequestSeq) return;
                        // The flag is reset before the view check so a reply arriving before the
                        // view exists still lets onActivityCreated ask again.
                        isLoadFinish = true;
                        if (mRecyclerView == null) return;
                        mRecyclerView.completeLoad();
                        // After an error, auto-loading stops. A JSON parse failure shows its own
                        // message, and any other exception shows the generic network error.
                        mRecyclerView.setNoMore(true);
                        updateUIState();
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, R.string.network_error);
                        }
                    }

                    @Override
                    public void onResponse(UserVideos userVideos) {

                        // Same staleness check as onError. A reply for an earlier sequence leaves
                        // all state untouched.
                        if (requestSeq != mRequestSeq) return;
                        isLoadFinish = true;
                        if (mRecyclerView == null) return;
                        mRecyclerView.completeLoad();
                        // A null body ends paging and refreshes the empty-or-grid state.
                        if (userVideos == null) {
                            mRecyclerView.setNoMore(true);
                            updateUIState();
                            return;
                        }
                        UserVideos.Result result = userVideos.getResult();
                        // A missing result returns after completeLoad, without changing the
                        // no-more flag or the visibility.
                        if (result == null) return;
                        // For a non-success code, the server's message is shown and the cursor is
                        // not advanced.
                        if (userVideos.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            ToastUtil.showToast(mContext, result.getMsg());
                            return;
                        }
                        List<UserVideos.Result.Data> data = result.getData();
                        if (data == null || data.isEmpty()) {
                            updateUIState();
                            mRecyclerView.setNoMore(true);
                            return;
                        }
                        int count = data.size();
                        // A short page marks the end of the list. For example, 7 items stops
                        // further loading. Exactly 10 items keeps loading on, and if the next
                        // reply is empty, the branch above ends paging.
                        if (count < 10)
                            mRecyclerView.setNoMore(true);
                        for (UserVideos.Result.Data item : data) {

                            // Entries that are null or have no video id are skipped and never
                            // added to the list.
                            if (item == null) continue;
                            String videoId = item.getVideoId();
                            if (TextUtils.isEmpty(videoId)) continue;
                            VideoItem videoItem = new VideoItem();
                            SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                            // The string id is stored as an int on SuggestVideoItem, and it is
                            // matched back as a string in getVideoActiveInfo.
                            suggestVideoItem.setVideoId(Integer.parseInt(videoId));
                            suggestVideoItem.setFilepath(item.getFilepath());
                            videoItem.setSuggestVideoItem(suggestVideoItem);
                            videoItem.setVideoInfo(item.getVideoInfo());
                            videoItem.setUserInfo(item.getUserInfo());
                            videoItem.setVideoWithTopicInfo(item.getTopicInfo());
                            videoItem.setAtInfo(item.getAtInfo());
                            videoItem.setPubState(item.getPubState());
                            mVideoinfos.add(videoItem);
                        }
                        updateUIState();
                        // The cursor comes from the last raw entry, even if the loop skipped it.
                        // If that entry is null, the cursor stays at its previous value.
                        UserVideos.Result.Data lastData = data.get(count - 1);
                        if (lastData != null)
                            mLastOrder = lastData.getVideoId();
                        mVideoMediaAdapter.notifyDataSetChanged();
                        // Interaction counts are requested for every loaded video, not only for
                        // this page's videos.
                        getVideoActiveInfo();
                    }

                }, params
        );
    }

    /**
     * Sends the ids of all loaded videos as a JSON array, plus the list of counter names wanted.
     * For example, three items with ids 5, 8 and 9 produce ["5","8","9"]. An item without a
     * SuggestVideoItem leaves a null slot in the array.
     */
    private void getVideoActiveInfo() {

        int count = mVideoinfos.size();
        String[] videoids = new String[count];
        for (int i = 0; i < count; i++) {

            VideoItem videoItem = mVideoinfos.get(i);
            SuggestVideoItem suggestVideoItem = videoItem.getSuggestVideoItem();
            if (suggestVideoItem == null) continue;
            String videoId = String.valueOf(suggestVideoItem.getVideoId());
            if (TextUtils.isEmpty(videoId)) continue;
            videoids[i] = videoId;
        }
        // The interaction counters requested for each video.
        String[] keys = new String[]{"beenPraised", "comment", "forward", "ifPraised", "play"};
        Gson gson = new Gson();
        String videoIds = gson.toJson(videoids);
        String strKeys = gson.toJson(keys);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("videoIds", videoIds);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keys", strKeys);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn("https://api.video.example/mi/jdy_app/api/video/v1/AppVideoAction!videoActive.do?", new RequestUtils.DataResultCallback<VideoActive>() {

                    @Override
                    public void onError(Request request, Exception e) {

                        // Reports the failure and leaves the existing items and their counts
                        // unchanged.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, R.string.network_error);
                        }
                    }

                    @Override
                    public void onResponse(VideoActive videoActive) {

                        // A null body, a missing result or missing data returns without refreshing
                        // the adapter.
                        if (videoActive == null) return;
                        VideoActive.Result result = videoActive.getResult();
                        if (result == null) return;
                        if (videoActive.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            ToastUtil.showToast(mContext, result.getMsg());
                            return;
                        }
                        List<VideoInteractionInfo> interactionInfos = result.getData();
                        if (interactionInfos == null) return;
                        // Each returned entry goes to the first loaded item whose id matches as a
                        // string. Entries with no matching item are ignored.
                        for (VideoInteractionInfo info : interactionInfos) {

                            if (info == null) continue;
                            String videoId = info.getVideoId();
                            if (TextUtils.isEmpty(videoId)) continue;
                            for (VideoItem videoItem : mVideoinfos) {

                                SuggestVideoItem suggestVideoItem = videoItem.getSuggestVideoItem();
                                if (suggestVideoItem == null) continue;
                                String videoID = String.valueOf(suggestVideoItem.getVideoId());
                                if (TextUtils.isEmpty(videoID)) continue;
                                if (videoId.equals(videoID)) {
                                    videoItem.setInteractionInfo(info);
                                    break;
                                }
                            }
                        }
                        // A single full refresh after all matches is enough to redraw the updated
                        // counts.
                        mVideoMediaAdapter.notifyDataSetChanged();
                    }

                }, params
        );
    }
}
