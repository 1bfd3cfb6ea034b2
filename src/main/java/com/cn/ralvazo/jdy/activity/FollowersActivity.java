/*
 * Shows the current user's followers in a paged, pull-to-refresh list and lets the user follow or
 * unfollow each one, or open their profile. getFanList posts a cursor-based page request, and its
 * callback appends the results to mDataList, which the adapter renders. The shared flags
 * mIsLoadFinish and mIsRefreshing, together with the cursor mRecordId, coordinate four triggers:
 * pull-to-refresh, load-more, the retry button and an EventBus message. Each row fetches its
 * profile lazily when the item has none cached. Follow toggles post to the server and patch the
 * row in place once it replies.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FanDataItem;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.GetFansListResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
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

/**
 * Registers with EventBus in onCreate and unregisters in onDestroy, so handleEvent receives
 * messages only while the activity exists.
 */
public class FollowersActivity extends NvBaseActivity {

    private TitleBar mTitleBar;
    /**
     * Taken from the application rather than the activity. The Glide loads, toasts and string
     * lookups below are therefore tied to the app context, not to this screen's lifecycle.
     */
    private Context mContext = App.getmContext();
    private RecyclerView mFollowersList;
    private FollowersRecyclerViewAdapter mAdpater;
    private SmartRefreshLayout mRefreshLayout;

    private RelativeLayout mNoNetworkTipLayout;
    private TextView mNoDataTip;
    private Button mRetryBtn;
    private MaterialProgress mLoading;
    /**
     * When true, the next successful response clears mDataList before appending, so that page
     * replaces the list instead of extending it. The response callback resets it to false.
     */
    private boolean mIsRefreshing = false;
    /**
     * Paging cursor sent as lastOrder. An empty value requests the first page, and each successful
     * non-empty page sets it to the record id of its last item.
     */
    private String mRecordId = "";
    private int mPageSize = 10;
    private ArrayList<FanDataItem> mDataList;
    /**
     * Single-flight guard for getFanList. It is false while a page request is outstanding and set
     * back to true by hideUIState when either callback runs.
     */
    private boolean mIsLoadFinish = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);

        // Must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // initViews starts the first fetch, and initData then builds the adapter over mDataList.
        // The views are all assigned before this synchronous chain returns, and the result arrives
        // through a callback.
        initViews();
        initData();
        initListener();
    }

    private void initViews() {

        // The list is created before getFanList and before the adapter, and both later share this
        // same instance.
        mDataList = new ArrayList<>();
        // Runs with mRecordId empty and mIsRefreshing false, so the first page is simply appended
        // to the empty list.
        getFanList();
        mTitleBar = findViewById(R.id.title_bar);
        mFollowersList = findViewById(R.id.followers_list);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mNoNetworkTipLayout = findViewById(R.id.no_network_tip_layout);
        mNoDataTip = findViewById(R.id.no_data_tip);
        mLoading = findViewById(R.id.loading);
        mLoading.show();
        mRetryBtn = findViewById(R.id.retry_connect_network_btn);

    }

    private void initData() {
        mTitleBar.setTextCenter(R.string.fllowers);

        initRecyclerView();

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
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Ignores the pull while a page is still loading, so one refresh cannot overlap a
                // load-more request.
                if (!mIsLoadFinish) {
                    return;
                }
                mIsRefreshing = true;
                // Resetting the cursor and setting mIsRefreshing makes the reply replace the whole
                // list with the first page.
                mRecordId = "";
                getFanList();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Leaves mRecordId unchanged, so the request continues after the last item already
                // shown. getFanList itself drops the call if a request is in flight.
                getFanList();
            }
        });
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps before the tip is hidden and a new request is started.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                mNoNetworkTipLayout.setVisibility(View.INVISIBLE);
                mLoading.show();
                // Retry restarts from the first page, just as pull-to-refresh does.
                mIsRefreshing = true;
                mRecordId = "";
                getFanList();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity(){
        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }

    private void initRecyclerView() {
        // The adapter receives mDataList itself, so the addAll and clear calls in getFanList
        // change what it shows once notifyDataSetChanged is called.
        mAdpater = new FollowersRecyclerViewAdapter(mDataList);
        LinearLayoutManager layout = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        mFollowersList.setLayoutManager(layout);
        mFollowersList.setAdapter(mAdpater);
        mFollowersList.addItemDecoration(new SpacesItemDecoration(
                Util.dip2px(mContext, 10), true));
    }

    /**
     * Binds each FanDataItem to a row. It shows the follow state and time, renders the profile or
     * fetches it lazily, and wires the follow and profile clicks.
     */
    class FollowersRecyclerViewAdapter extends BaseRecyclerViewAdapter<FanDataItem, FollowersViewHolder> {

        public FollowersRecyclerViewAdapter(List<FanDataItem> data) {
            super(data);
        }

        @Override
        public FollowersViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new FollowersViewHolder(getViewByRes(R.layout.followers_list_item, parent));
        }

        @Override
        public void onHolder(final FollowersViewHolder holder, final FanDataItem bean, int position) {

            if (null == bean) {
                return;
            }
            // The tag records which user the recycled holder now shows. getUserInfo compares it
            // with the reply so that a late profile is not drawn into a row reused for someone
            // else.
            holder.itemView.setTag(bean.getUserId());
            holder.followedTime.setText(FormatCurrentData.getTimeRange(bean.getFocusDate()));
            // Chooses one of three labels. hasFocused "1" with isMyFans "1" gives the mutual
            // label, hasFocused "1" with isMyFans "0" gives the followed label, and every other
            // combination, including null or unknown values, gives the plain follow label with the
            // other background.
            if ("1".equals(bean.getHasFocused()) && "1".equals(bean.getIsMyFans())) {
                holder.followBtn.setText("相互关注");
                holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
            } else if ("1".equals(bean.getHasFocused()) && "0".equals(bean.getIsMyFans())) {
                holder.followBtn.setText("已关注");
                holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
            } else {
                holder.followBtn.setText("关注");
                holder.followBtn.setBackgroundResource(R.drawable.isfan_btn_style);
            }

            if (null != bean.getUserInfo()) {
                setUserInfo(holder, bean.getUserInfo());
            } else {
                // No profile is cached on this item yet, so it is fetched from the user JSON host
                // plus the item's file path.
                String urlHost = CommonData.getInstance().getCommonParam().getUserJsonUrlHost();
                // Clear the details left by a previous user until this profile arrives.
                Glide.with(mContext).clear(holder.userHeadPortrait);
                holder.userHeadPortrait.setImageResource(R.mipmap.icon_default);
                // Blanking the nickname as well keeps a recycled row from showing the previous
                // user's name while the request is pending.
                holder.userNickName.setText("");
                getUserInfo(holder, bean, urlHost + bean.getUserFilePath());
            }

            holder.followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the inverse of the current follow state, computed when the tap
                    // happens, so the request always reflects the latest value focusUser stored on
                    // the item.
                    focusUser(holder,bean, getOppositeValue(bean.getHasFocused()));
                }
            });

            holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }

                    // Fetches the full profile and then opens the profile screen from the
                    // callback. Nothing is pushed until the request returns.
                    getRegistedUserInfo(bean.getUserFilePath());
                }
            });

            holder.follower_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row is routed through the avatar's listener, so it
                    // gets the same double-click guard and profile fetch.
                    holder.userHeadPortrait.callOnClick();
                }
            });

        }

        /**
         * Partial rebinds with payloads do nothing here, so any partial update must go through the
         * full onHolder above.
         */
        @Override
        public void onHolder(@NonNull FollowersViewHolder holder, FanDataItem bean, int position, @NonNull List<Object> playloads) {

        }

    }

    /**
     * Static, so it holds no reference to the activity. The view references are looked up once per
     * inflated row.
     */
    private static class FollowersViewHolder extends BaseRecyclerViewHolder {

        public CircleImageView userHeadPortrait;
        public TextView userNickName;
        public TextView followedTime;
        public Button followBtn;
        private RelativeLayout follower_layout;

        public FollowersViewHolder(View itemView) {
            super(itemView);
            userHeadPortrait = itemView.findViewById(R.id.user_head_portrait);
            userNickName = itemView.findViewById(R.id.user_nick_name);
            followedTime = itemView.findViewById(R.id.followed_time);
            followBtn = itemView.findViewById(R.id.follow_btn);
            follower_layout = itemView.findViewById(R.id.follower_layout);
        }
    }

    /**
     * Loads the avatar from the icon host plus the user's icon path, caching all variants on disk
     * and showing the default icon until it arrives. The nickname is set even when mContext is
     * null.
     */
    private void setUserInfo(FollowersViewHolder holder,UserInfo userInfo) {
        if (mContext != null) {
            CommonParam commonParam = CommonData.getInstance().getCommonParam();
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);

            Glide.with(mContext)
                    .asBitmap()
                    .load( commonParam.getUserIconUrlHost() + userInfo.getIcon())
                    .apply(options)
                    .into(holder.userHeadPortrait);
        }

        holder.userNickName.setText(userInfo.getNickName());
    }

    /**
     * Maps "1" to "-1" and every other value, including null and "0", to "1". For example, a user
     * already followed ("1") is sent action "-1".
     */
    private String getOppositeValue(String followed) {
        if ("1".equals(followed)) {
            return "-1";
        } else {
            return "1";
        }
    }

    /**
     * 获取用户的粉丝列表
     */
    private void getFanList() {
        // Returns at once while an earlier page request is pending, so only one fan-list request
        // is in flight at a time.
        if (!mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        String url = "https://api.service.example/mi/jdy_app/api/message/v1/AppMessageAction!userFansList.do?";

        // lastOrder is the cursor and pageSize asks for 10 rows. With an empty cursor the server
        // is asked for the first page.
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("lastOrder", mRecordId);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("userId", commonParam.getCurUserId());

        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(param3);
        paramList.add(param1);
        paramList.add(param2);

        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<GetFansListResult>() {

            @Override
            public void onError(Request request, Exception e) {
                // Runs before any other handling so that the spinner stops, the refresh and
                // load-more indicators close and mIsLoadFinish reopens on every outcome.
                hideUIState();
                // A parse failure shows its message as a toast and leaves the list as it is. Any
                // other error shows the no-network layout, whose retry button restarts from the
                // first page.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(GetFansListResult fansListResult) {
                // This call also hides the no-data tip, so the tip is shown again only when the
                // branch below finds the list empty.
                hideUIState();
                if (null == fansListResult) {
                    return;
                }
                // The list is cleared only after a non-null reply. A refresh that ends in a null
                // reply or an error leaves mIsRefreshing set, so the next successful page still
                // replaces the list.
                if (mIsRefreshing) {
                    mIsRefreshing = false;
                    mDataList.clear();
                    mAdpater.notifyDataSetChanged();
                }
                if (fansListResult.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    GetFansListResult.Result result = fansListResult.getResult();
                    if (null == result) {
                        return;
                    }
                    List<FanDataItem> dataList = result.getData();

                    if (null != dataList && !dataList.isEmpty()) {
                        mDataList.addAll(dataList);
                        // Advances the cursor to the last item of this page. For example, a page
                        // whose final row has record id R makes the next load-more send
                        // lastOrder=R. A null last item leaves the previous cursor in place.
                        FanDataItem item = dataList.get(dataList.size() - 1);
                        if (null != item) {
                            mRecordId = item.getRecordId();
                        }
                        mAdpater.notifyDataSetChanged();
                    } else {
                        // An empty page after earlier pages only ends paging quietly. The no-data
                        // tip appears only when nothing has been loaded at all.
                        if (mDataList.isEmpty()) {
                            mNoDataTip.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }, paramList);
    }

    /**
     * Called at the start of both fan-list callbacks. It reopens the single-flight guard, closes
     * both refresh indicators, and hides the loading spinner and both tip views, so the caller
     * decides what to show next.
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
     * Errors are ignored, so a row whose profile fails to load keeps the default icon and empty
     * name until it is bound again.
     */
    private void getUserInfo(final FollowersViewHolder holder,final FanDataItem item,String url) {
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfo userInfo) {
                if (null == userInfo) {
                    return;
                }
                // The profile is cached on the item even when the row has moved on, so a later
                // bind of this item takes the setUserInfo path without a new request.
                item.setUserInfo(userInfo);

                // Compares the holder's current tag with the replied user id, and draws the
                // profile only when the holder is still showing that user.
                if (holder.itemView.getTag().equals(userInfo.getUserId())) {
                    setUserInfo(holder,userInfo);
                }
            }
        });
    }

    /**
     * Posts the target user id and action, then updates the item and this holder directly without
     * notifying the adapter.
     */
    private void focusUser(final FollowersViewHolder holder, final FanDataItem item, String action) {
        if (null == item) {
            return;
        }
        String url = "https://api.service.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?";

        // Only the target user's id and the action are sent. The current user is not added here,
        // unlike getFanList.
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", item.getUserId());
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("action", action);
        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(param1);
        paramList.add(param2);

        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {

                // A parse failure shows the exception message, and any other failure shows the
                // generic network-error string.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(FocusUserResult focusUserResult) {
                if (null == focusUserResult) {
                    return;
                }
                FocusUserResult.Result result = focusUserResult.getResult();
                // A missing result object returns silently, even when the code reports an error,
                // because its message is needed for the toast below.
                if (null == result) {
                    return;
                }
                int code = focusUserResult.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    // Both blacklist codes replace the server message with the app's
                    // blocked-follow string, and every other non-success code shows the server's
                    // message as is.
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) { //拉黑
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }

                FocusUserResult.Result.Data data = result.getData();
                if (null == data) {
                    return;
                }
                // Any value other than "1" in the reply, including null, is stored as "0" on the
                // item, so the next tap on this row sends action "1".
                boolean isFollowed = "1".equals(data.getHasFocused());
                if (isFollowed) {
                    item.setHasFocused("1");
                } else {
                    item.setHasFocused("0");
                }
                // Mirrors the label rules in onHolder, but reads the follow state from the server
                // reply rather than from the requested action.
                if (isFollowed) {
                    if ("1".equals(item.getIsMyFans())) {
                        holder.followBtn.setText("相互关注");
                        holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
                    } else {
                        holder.followBtn.setText("已关注");
                        holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
                    }
                } else {
                    holder.followBtn.setText("关注");
                    holder.followBtn.setBackgroundResource(R.drawable.isfan_btn_style);
                }


            }
        }, paramList);

    }

    /**
     * Uses the same user JSON host and path scheme as the lazy row fetch. Parse errors are silent
     * here, and only other failures show a toast.
     */
    private void getRegistedUserInfo(String userFilePath) {
        String url = CommonData.getInstance().getCommonParam().getUserJsonUrlHost() + userFilePath;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                if (!(e instanceof JsonParseException)) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfo response) {
                if (null == response) {
                    return;
                }
                // Copies the fields of the parsed response field by field into a new UserInfo,
                // which is then passed as a Serializable to the profile screen.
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
                AppManager.getInstance().jumpActivity(FollowersActivity.this, UserInfoActivity.class,bundle);
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent event) {
        // Only "message_followers" has an effect: it restarts from the first page, like
        // pull-to-refresh, unless a request is already in flight. All other messages are ignored.
        switch (event.getEventMessage()) {
            case "message_followers":
                if (!mIsLoadFinish) {
                    break;
                }
                mIsRefreshing = true;
                mRecordId = "";
                getFanList();
                break;
            default:
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering after super.onDestroy stops handleEvent from being called on the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
