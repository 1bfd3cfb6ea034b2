/*
 * Shows a paged list of comment and mention messages for the current user, fetched from a message
 * endpoint and reloaded by pull-down, load-more, a retry button or an EventBus event. Every fetch
 * goes through getCommonList, which sends the last seen record id as a cursor plus a page size.
 * The mIsLoadFinish flag lets only one request run at a time. Each response is appended to
 * mDataList, or replaces it when mIsRefreshing was set, and the adapter redraws from that list.
 * Tapping a row or its video cover opens the video details screen, and tapping the avatar fetches
 * that user's profile and opens the user info screen.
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
import com.cn.ralvazo.jdy.Bean.CommonListResult;
import com.cn.ralvazo.jdy.Bean.CommonPageItem;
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

public class CommentActivity extends NvBaseActivity {

    private TitleBar mTitleBar;
    private RecyclerView mFollowersList;
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mNoNetworkTipLayout;
    private TextView mNoDataTip;
    private MaterialProgress mLoading;
    private Button mRetryBtn;

    /**
     * Adapter built over mDataList; the response handler changes the list in place and then calls
     * notifyDataSetChanged.
     */
    private FollowersRecyclerViewAdapter mAdpater;
    /**
     * Application context set in initData and used for Glide loads, toasts and the item spacing,
     * so it must be set before initRecyclerView runs.
     */
    private Context mContext;
    private List<CommonPageItem> mDataList;
    /**
     * When true, the next non-null response clears mDataList before appending, so the fetch
     * becomes a reload from the first page.
     */
    private boolean mIsRefreshing = false;
    /**
     * Sent as pageSize on every request.
     */
    private int mPageSize = 10;
    /**
     * Paging cursor sent as lastOrder. Empty means the first page; after each non-empty page it
     * holds the recordId of that page's last item.
     */
    private String mRecordId = "";
    /**
     * True while no request is running. getCommonList clears it before sending, and hideUIState
     * sets it again on both success and error, so overlapping refresh, load-more, retry and event
     * triggers are dropped instead of queued.
     */
    private boolean mIsLoadFinish = true;
    /**
     * Prefix for avatar URLs; it stays null when CommonData has no common param.
     */
    private String mIconHost;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        EventBus.getDefault().register(this);
        // Views must be found before initData, which sets the title, builds the list and starts
        // the first fetch; listeners are attached last.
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
        // The spinner stays visible until hideUIState runs after the first response or error.
        mLoading.show();
    }

    private void initData() {
        mContext = getApplicationContext();
        CommonData instance = CommonData.getInstance();
        if (instance.getCommonParam() != null) {
            mIconHost = instance.getCommonParam().getUserIconUrlHost();
        }
        // The list must exist before initRecyclerView hands it to the adapter.
        mDataList = new ArrayList<>();
        initRecyclerView();
        // Sets the title to "Comments and @".
        mTitleBar.setTextCenter("评论和@");
        // Initial load: mRecordId is still empty here, so this requests the first page.
        getCommonList();
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                finishActivity();
            }

            @Override
            public void OnRightTextClick() {
            }

            @Override
            public void OnCenterTextClick() {

            }
        });

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ignored while a request is running; otherwise the cursor is reset so the reply
                // replaces the list.
                if (!mIsLoadFinish) {
                    return;
                }
                mIsRefreshing = true;
                mRecordId = "";
                getCommonList();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Keeps the current cursor, so the next page follows the last loaded item;
                // getCommonList itself drops the call if a request is running.
                getCommonList();
            }
        });

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the no-network tip and shows the spinner, then reloads from the first
                // page.
                mNoNetworkTipLayout.setVisibility(View.INVISIBLE);
                mLoading.show();
                mIsRefreshing = true;
                mRecordId = "";
                getCommonList();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Shared by the title bar back icon and the system back button; it does nothing if the
     * activity is already finishing, and it leaves closing to AppManager.
     */
    private void finishActivity() {
        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }


    /**
     * Holds the views of one row inflated from R.layout.common_list.
     */
    private static class FollowersViewHolder extends BaseRecyclerViewHolder {

        public CircleImageView userHeadPortrait;
        public TextView userNickName;
        public TextView followedTime;
        private RoundImageView roundImageView;
        private RelativeLayout common_layout;
        private TextView followed;
        private TextView content;

        public FollowersViewHolder(View view) {
            super(view);
            userHeadPortrait = (CircleImageView) view.findViewById(R.id.user_head_portrait);
            userNickName = (TextView) view.findViewById(R.id.user_nick_name);
            followedTime = (TextView) view.findViewById(R.id.followed_time);
            roundImageView = (RoundImageView) view.findViewById(R.id.round_image_view);
            common_layout = (RelativeLayout) view.findViewById(R.id.common_layout);
            followed = view.findViewById(R.id.followed);
            content = view.findViewById(R.id.content);
        }
    }

    /**
     * Inner rather than static because binding reads mContext and mIconHost and calls the
     * activity's navigation and request methods.
     */
    class FollowersRecyclerViewAdapter extends BaseRecyclerViewAdapter<CommonPageItem, FollowersViewHolder> {

        public FollowersRecyclerViewAdapter(List<CommonPageItem> dataList) {
            super(dataList);
        }

        @Override
        public void onHolder(FollowersViewHolder holder, CommonPageItem finBean, int position) {
            // The commenter's name gets an @ prefix; the comment date is turned into a string and
            // passed to FormatCurrentData.getTimeRange for display.
            holder.userNickName.setText("@" + finBean.getCommentUser());
            holder.followedTime.setText(FormatCurrentData.getTimeRange(String.valueOf(finBean.getCommentDate())));

            //设置头图
            RequestOptions requestOptions2 = new RequestOptions();
            requestOptions2.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestOptions2.centerCrop();
            requestOptions2.placeholder(R.mipmap.icon_default);
            // The avatar URL is mIconHost followed by the item's icon path; both images use full
            // disk caching, centerCrop and a placeholder while loading.
            Glide.with(mContext)
                    .asBitmap()
                    .load(mIconHost + finBean.getUserIcon())
                    .apply(requestOptions2)
                    .into(holder.userHeadPortrait);

            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.praise_default);
            Glide.with(mContext)
                    .asBitmap()
                    .load(finBean.getVideoCover())
                    .apply(options)
                    .into(holder.roundImageView);

            // Listeners are set again on each bind, so they capture the current item. A cover tap
            // forwards to the row's click handler, so both taps go through the same checks.
            holder.roundImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.common_layout.callOnClick();
                }
            });

            holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps, as judged by CaptureAndEditUtil.isFastDoubleClick, are
                    // ignored.
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    getRegistedUserInfo(finBean.getUserFilepath());
                }
            });

            holder.common_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (finBean == null) {
                        return;
                    }
                    // An item whose pubState equals Constants.video_pubState gets the
                    // video-deleted toast instead of opening the details screen.
                    if (finBean.getPubState() == Constants.video_pubState) {
                        ToastUtil.showToast(mContext, getResources().getString(R.string.videoHasDeleted));
                        return;
                    }
                    jumpToVideoDetailActivity(finBean);
                }
            });
            holder.content.setText(finBean.getContent());
            // contentType picks the action label: 7 commented on your work, 8 replied to your
            // comment, 9 mentioned you in a work, 10 mentioned you in a comment.
            if (finBean.getContentType() == 7) {
                holder.followed.setText("评论了你的作品");
            } else if (finBean.getContentType() == 8) {
                holder.followed.setText("回复了你的评论");
            } else if (finBean.getContentType() == 9) {
                holder.followed.setText("在作品中@你");
            } else if (finBean.getContentType() == 10) {
                holder.followed.setText("在评论中@你");
            }
        }

        /**
         * This payload overload leaves the row unchanged.
         */
        @Override
        public void onHolder(@NonNull FollowersViewHolder holder, CommonPageItem commonPageItem, int position, @NonNull List<Object> payloads) {

        }

        @Override
        public FollowersViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Each row is inflated from R.layout.common_list into the parent through getViewByRes.
            FollowersViewHolder followersViewHolder = new FollowersViewHolder(getViewByRes(R.layout.common_list, parent));
            return followersViewHolder;
        }
    }

    private void initRecyclerView() {
        mAdpater = new FollowersRecyclerViewAdapter(mDataList);
        // Vertical, non-reversed list; the 10dp spacing is converted to pixels for the decoration.
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mFollowersList.setLayoutManager(manager);
        mFollowersList.setAdapter(mAdpater);
        mFollowersList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(mContext, 10), true));
    }

    /**
     * Passes the whole item as a Parcelable, plus a PageName of CommentActivity that identifies
     * this caller.
     */
    private void jumpToVideoDetailActivity(CommonPageItem CommonPageItem) {
        Bundle bundle = new Bundle();
        bundle.putString("PageName", "CommentActivity");
        bundle.putParcelable("CommonPageItem", CommonPageItem);
        AppManager.getInstance().jumpActivity(this, VideoDetailsInfoActivity.class, bundle);
    }

    private void getCommonList() {
        // Only one request runs at a time: the flag is cleared here, before the asynchronous post,
        // and set again only in hideUIState.
        if (!mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;
        // Example: the first call sends an empty lastOrder and pageSize 10. If ten items arrive
        // and the tenth has recordId r10, the next load-more sends lastOrder r10.
        OkHttpClientManager.Param p1 = new OkHttpClientManager.Param("lastOrder", mRecordId);
        OkHttpClientManager.Param p2 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));

        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(p1);
        params.add(p2);

        RequestUtils.getInstance()
                .postAsyn("https://api.service.example/mi/jdy_app/api/message/v1/AppMessageAction!commentMsgList.do?",
                        new RequestUtils.DataResultCallback<CommonListResult>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // hideUIState runs first so that the tips it hides can be shown again
                        // below. A JSON parse failure shows its message as a toast; any other
                        // error shows the no-network layout with its retry button.
                        hideUIState();
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(CommonListResult response) {
                        hideUIState();
                        if (response == null) {
                            return;
                        }
                        // On a refresh the list is cleared before the result code is checked, so a
                        // non-success code after a refresh leaves the list empty.
                        if (mIsRefreshing) {
                            mIsRefreshing = false;
                            mDataList.clear();
                            mAdpater.notifyDataSetChanged();
                        }
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        CommonListResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        List<CommonPageItem> dataResult = result.getData();
                        // An empty page shows the no-data tip only when nothing is loaded yet; an
                        // empty load-more keeps the current rows.
                        if (dataResult == null || dataResult.isEmpty()) {
                            if (mDataList.isEmpty()) {
                                mNoDataTip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mDataList.addAll(dataResult);
                            // The last item of this page becomes the cursor; a null last item
                            // leaves the cursor unchanged.
                            CommonPageItem CommonPageItem = dataResult.get(dataResult.size() - 1);
                            if (CommonPageItem != null) {
                                mRecordId = CommonPageItem.getRecordId();
                            }
                            mAdpater.notifyDataSetChanged();
                        }
                    }
                }, params);
    }

    /**
     * Called at the start of both callbacks. It ends the in-progress state, stops the spinner and
     * both refresh animations, and hides both tips, so each callback decides what to show next.
     */
    private void hideUIState() {
        mIsLoadFinish = true;
        mLoading.hide();
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
        mNoDataTip.setVisibility(View.GONE);
        mNoNetworkTipLayout.setVisibility(View.GONE);
    }

    /**
     * 获取用户信息后跳转到用户信息页面
     */
    private void getRegistedUserInfo(String path) {
        // The profile JSON is fetched from the user JSON host followed by the item's file path.
        OkHttpClientManager.getAsyn(CommonData.getInstance().getCommonParam().getUserJsonUrlHost() + path, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // Parse failures are silent; other errors show the network error toast.
                if (!(e instanceof JsonParseException)) {
                    ToastUtil.showToast(CommentActivity.this.mContext, getString(R.string.network_error));
                }
                return;
            }

            @Override
            public void onResponse(final UserInfo response) {
                if (response == null) {
                    return;
                }
                // Only the listed fields are copied into a fresh UserInfo, which is passed to
                // UserInfoActivity as a Serializable under the key userInfo.
                UserInfo userInfo = new UserInfo();
                userInfo.setAppNum(response.getAppNum());
                userInfo.setAreaIds(response.getAreaIds());
                userInfo.setAreaNames(response.getAreaNames());
                userInfo.setAuthType(response.getAuthType());
                userInfo.setBirthday(response.getBirthday());
                userInfo.setGender(response.getGender());
                userInfo.setIcon(response.getIcon());
                userInfo.setMemo(response.getMemo());
                userInfo.setNickName(response.getNickName());
                userInfo.setRegistered(response.getRegistered());
                userInfo.setState(response.getState());
                userInfo.setUuid(response.getUuid());
                userInfo.setUserId(response.getUserId());
                userInfo.setUncheckFilePath(response.getUncheckFilePath());
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                AppManager.getInstance().jumpActivity(CommentActivity.this, UserInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Delivered on the main thread, so it can touch views and the load flags directly. A
     * message_comment event reloads from the first page unless a request is running; other
     * messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent msgEvent) {
        String str = msgEvent.getEventMessage();
        switch (str) {
            case "message_comment":// 接收评论和@
                if (!mIsLoadFinish) {
                    break;
                }
                mIsRefreshing = true;
                mRecordId = "";
                getCommonList();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }


}
