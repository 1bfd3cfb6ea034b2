/*
 * Shows a paged list of the likes the user's videos and comments received, fetched from a remote
 * endpoint 10 items at a time, using the last item's record id as the cursor. onCreate sets up the
 * views and list, requests the first page and then wires the listeners. Pull-to-refresh, the retry
 * button and a "message_liked" bus event all restart from the first page by setting mIsRefreshing
 * and clearing mRecordId. Load-more continues from the cursor. Taps on a row open the video detail
 * screen, or fetch the liker's profile JSON and then open the user info screen.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.GetLikedsListResult;
import com.cn.ralvazo.jdy.Bean.LikedItem;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.FormatCurrentData;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.view.CircleImageView;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LikedActivity extends NvBaseActivity {
    private TitleBar mTitleBar;
    private RecyclerView mFollowersList;
    private FollowersRecyclerViewAdapter mAdpater;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Sent as the pageSize parameter on every list request.
     */
    private int mPageSize = 10;
    /**
     * The same list instance is handed to the adapter in initRecyclerView, so changing it and
     * calling notifyDataSetChanged is how the rows update.
     */
    private ArrayList<LikedItem> mLikedList = new ArrayList<LikedItem>();
    /**
     * Marks that the next successful response replaces the list instead of appending. Only
     * onResponse clears it, and only once it receives a non-null result.
     */
    private boolean mIsRefreshing = false;
    /**
     * Paging cursor sent as lastOrder. Empty means the first page; after each non-empty page it
     * holds the last item's record id.
     */
    private String mRecordId = "";
    private RelativeLayout mNoNetworkTipLayout;
    private TextView mNoDataTip;
    private MaterialProgress mLoading;
    private Button mRetryBtn;
    /**
     * Request gate: set false when a request starts and true again in hideUIState, which runs on
     * both success and error.
     */
    private boolean mIsLoadFinish = true;
    private Context mContext;
    private String mIconHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        // Needed for handleEvent to receive MsgEvent; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // initViews must run before initData, because initData uses mTitleBar and the list view
        // that it looks up.
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        mTitleBar = findViewById(R.id.title_bar);
        mFollowersList = findViewById(R.id.followers_list);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mNoNetworkTipLayout = findViewById(R.id.no_network_tip_layout);
        mNoDataTip = findViewById(R.id.no_data_tip);
        mLoading = findViewById(R.id.loading);
        mRetryBtn = findViewById(R.id.retry_connect_network_btn);
        // The spinner stays visible until the first reply reaches hideUIState.
        mLoading.show();
    }

    private void initData() {
        // Set before initRecyclerView below, because the item spacing and the adapter's Glide
        // calls use mContext.
        mContext = getApplicationContext();
        mTitleBar.setTextCenter(R.string.zan);
        CommonData instance = CommonData.getInstance();
        // Without common params mIconHost stays null, and the avatar URLs are built from it as it
        // stands.
        if (instance.getCommonParam() != null) {
            mIconHost = instance.getCommonParam().getUserIconUrlHost();
        }
        initRecyclerView();
        getPraiseList();
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                finishActivity();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Pull-to-refresh: the reply will replace the list, and the request starts from
                // the first page.
                mIsRefreshing = true;
                mRecordId = "";
                getPraiseList();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Keeps mRecordId, so the server returns the items after the last one shown.
                getPraiseList();
            }
        });
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the error layout and shows the spinner before reloading the first page, so
                // the user sees progress.
                mNoNetworkTipLayout.setVisibility(View.INVISIBLE);
                mLoading.show();
                mIsRefreshing = true;
                mRecordId = "";
                getPraiseList();
            }
        });
    }

    //返回键
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        // The isFinishing check stops the finish from running again once the activity is already
        // closing.
        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }

    private void initRecyclerView() {
        mAdpater = new FollowersRecyclerViewAdapter(mLikedList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mFollowersList.setLayoutManager(mLayoutManager);
        mFollowersList.setAdapter(mAdpater);
        // Adds 10dp of spacing between rows, converted to pixels for this device.
        mFollowersList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(mContext, 10), true));
    }

    //跳转到视频播放界面
    private void jumpToVideoDetailActivity(LikedItem video) {
        Bundle bundle = new Bundle();
        // The tapped item goes to the detail screen as a Parcelable under "LikedItem", along with
        // a page name string.
        bundle.putString("PageName", "LikeActivity");
        bundle.putParcelable("LikedItem", video);
        AppManager.getInstance().jumpActivity(LikedActivity.this, VideoDetailsInfoActivity.class, bundle);
    }

    /**
     * Only one request runs at a time. A refresh or load-more that arrives while a request is in
     * flight is dropped, and hideUIState reopens the gate. A refresh sets mIsRefreshing and clears
     * mRecordId even when dropped here, so the first page is requested once the running request
     * returns.
     */
    private void getPraiseList() {
        if (!mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;
        // Captures whether this particular request was a refresh, so its reply can detect a
        // refresh that was dropped by the gate while it ran.
        final boolean isRefreshRequest = mIsRefreshing;
        // lastOrder is the cursor; an empty value asks for the first page.
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("lastOrder", mRecordId);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("pageSize", "" + mPageSize);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        params.add(param1);
        String url = "https://api.service.example/mi/jdy_app/api/message/v1/AppMessageAction!myVideoPraiseList.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<GetLikedsListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Reopens the gate and stops every indicator before the error is reported.
                hideUIState();
                // Parse failures show their message as a toast. Any other failure shows the
                // no-network layout with its retry button.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(GetLikedsListResult result) {
                // Runs first so the gate is open for the reissued request just below.
                hideUIState();
                // Example: a load-more is in flight (isRefreshRequest false) and the user pulls to
                // refresh. That call is dropped at the gate, but it has set mIsRefreshing and
                // cleared mRecordId. When the load-more reply lands here, it is discarded and the
                // first page is requested instead.
                if (mIsRefreshing && !isRefreshRequest) {
                    getPraiseList();
                    return;
                }
                // With a null result the list is untouched and mIsRefreshing stays set, so the
                // next reply that arrives will still replace the list.
                if (result == null) {
                    return;
                }
                // The old rows stay visible while a refresh runs and are cleared only when its
                // reply arrives. Because this happens before the code check, a refresh that
                // returns an error code leaves the list empty.
                if (mIsRefreshing){
                    mIsRefreshing = false;
                    mLikedList.clear();
                    mAdpater.notifyDataSetChanged();
                }
                // hideUIState has already hidden the empty-data tip, so a failure code shows
                // nothing extra.
                if (result.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                GetLikedsListResult.Result mResult = result.getResult();
                if (mResult == null){
                    return;
                }
                List<LikedItem> list = mResult.getData();
                if (list != null && !list.isEmpty()){
                    mLikedList.addAll(list);
                    // The cursor comes from the last item of the page; if that item is null the
                    // cursor keeps its previous value.
                    LikedItem mItem = list.get(list.size() -1);
                    if (mItem != null){
                        mRecordId = mItem.getRecordId();
                    }
                    mAdpater.notifyDataSetChanged();
                }else {
                    // An empty page shows the tip only when no rows exist at all. Example: a
                    // refresh returning no items clears the list above and then shows the tip,
                    // while an empty load-more after earlier pages just stops.
                    if (mLikedList.isEmpty()){
                        mNoDataTip.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, params);
    }

    /**
     * Holds the views of one praise_list_item row. follow_btn is the image that shows the video
     * cover.
     */
    private static class FollowersViewHolder extends BaseRecyclerViewHolder {
        public CircleImageView userHeadPortrait;
        public TextView userNickName;
        public TextView followedTime;
        private RoundImageView follow_btn;
        private RelativeLayout praise_layout;
        private TextView followed;

        public FollowersViewHolder(View itemView) {
            super(itemView);
            userHeadPortrait = itemView.findViewById(R.id.user_head_portrait);
            userNickName = itemView.findViewById(R.id.user_nick_name);
            followedTime = itemView.findViewById(R.id.followed_time);
            follow_btn = itemView.findViewById(R.id.follow_btn);
            praise_layout = itemView.findViewById(R.id.praise_layout);
            followed = itemView.findViewById(R.id.followed);
        }
    }


    /**
     * Declared as an inner class because binding uses the activity's mContext, mIconHost,
     * resources and navigation methods.
     */
    class FollowersRecyclerViewAdapter extends BaseRecyclerViewAdapter<LikedItem, FollowersViewHolder> {

        public FollowersRecyclerViewAdapter(List<LikedItem> listData) {
            super(listData);
        }

        @Override
        public FollowersViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new FollowersViewHolder(getViewByRes(R.layout.praise_list_item, parent));
        }

        @Override
        public void onHolder(FollowersViewHolder holder, final LikedItem finBean, int position) {
            // The avatar and the video cover share these options: cache everything on disk,
            // center-crop, and show the default icon until loaded.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);
            // The avatar URL is mIconHost followed by the item's icon path.
            Glide.with(mContext).asBitmap().load(mIconHost + finBean.getUserIcon()).apply(options).into(holder.userHeadPortrait);
            holder.userNickName.setText("@" + finBean.getNickname());
            // The praise date is turned into a string and formatted by
            // FormatCurrentData.getTimeRange.
            holder.followedTime.setText(FormatCurrentData.getTimeRange(String.valueOf(finBean.getPraiseDate())));
            Glide.with(mContext).asBitmap().load(finBean.getVideoCover()).apply(options).into(holder.follow_btn);
            // Praise type "1" labels a like on a work and "2" a like on a comment. Any other value
            // leaves the label text untouched.
            if ("1".equals(finBean.getPraiseType())) {
                holder.followed.setText("赞了你的作品");
            }else if ("2".equals(finBean.getPraiseType())){
                holder.followed.setText("赞了你的评论");
            }

            holder.follow_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores rapid repeated taps, so the detail screen does not open twice.
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    // When pubState equals Constants.video_pubState, a toast reports the video as
                    // deleted instead of opening it.
                    if (finBean.getPubState() == Constants.video_pubState){
                        ToastUtil.showToast(mContext,getResources().getString(R.string.videoHasDeleted));
                    }else {
                        jumpToVideoDetailActivity(finBean);
                    }
                }
            });

            holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    // The user's file path is resolved against the user JSON host in
                    // getRegistedUserInfo.
                    getRegistedUserInfo(finBean.getUserFilepath());
                }
            });
            // Tapping the rest of the row behaves the same as tapping the cover.
            holder.praise_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (finBean.getPubState() == Constants.video_pubState){
                        ToastUtil.showToast(mContext,getResources().getString(R.string.videoHasDeleted));
                    }else {
                        jumpToVideoDetailActivity(finBean);
                    }
                }
            });
        }

        @Override
        public void onHolder(@NonNull FollowersViewHolder holder, LikedItem entity, int position, @NonNull List<Object> payloads) {

        }
    }

    /**
     * Clears both refresh and load-more indicators whichever one started the request, and hides
     * both tips. The callers then show a tip again if one applies.
     */
    private void hideUIState() {
        mIsLoadFinish = true;
        mLoading.hide();
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        mNoDataTip.setVisibility(View.GONE);
        mNoNetworkTipLayout.setVisibility(View.GONE);
    }

    private void getRegistedUserInfo(String userFilePath) {
        // Relies on getCommonParam() being non-null, unlike initData, which checks it.
        OkHttpClientManager.getAsyn(CommonData.getInstance().getCommonParam().getUserJsonUrlHost() + userFilePath, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {

                // Parse failures are silent here; any other failure shows a network-error toast.
                if (!(e instanceof JsonParseException)) {
                    ToastUtil.showToast(mContext, getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfo response) {


                if (null == response) {
                    return;
                }
                // Copies only the listed fields into a new UserInfo, which is passed to
                // UserInfoActivity as a Serializable under "userInfo".
                UserInfo ui = new UserInfo();
                ui.setAppNum(response.getAppNum());
                ui.setAreaIds(response.getAreaIds());
                ui.setAreaNames(response.getAreaNames());
                ui.setAuthType(response.getAuthType());
                ui.setBirthday(response.getBirthday());
                ui.setGender(response.getGender());
                ui.setIcon(response.getIcon());
                ui.setMemo(response.getMemo());
                ui.setNickName(response.getNickName());
                ui.setRegistered(response.getRegistered());
                ui.setState(response.getState());
                ui.setUuid(response.getUuid());
                ui.setUserId(response.getUserId());
                ui.setUncheckFilePath(response.getUncheckFilePath());
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", ui);
                AppManager.getInstance().jumpActivity(LikedActivity.this, UserInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Delivered on the main thread, so it can touch the views and the paging state that
     * getPraiseList uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent messageEvent) {
        String msgStr = messageEvent.getEventMessage();
        switch (msgStr) {
            // Reloads the first page just like pull-to-refresh. If a request is in flight, the
            // pending refresh is replayed when that request's reply arrives.
            case "message_liked":
                mIsRefreshing = true;
                mRecordId = "";
                getPraiseList();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
    }
}
