/*
 * Shows a paged list of users for the id passed in the "UserId" extra, using one of two list
 * endpoints picked by the "PageName" extra, and lets the viewer follow or unfollow each row and
 * open that user's profile. getFanList posts the user id, a "lastOrder" cursor (mRecordId) and the
 * page size, then appends each reply to mDataList, which FollowersRecyclerViewAdapter renders.
 * Refresh, retry and the return from the profile screen each reset mRecordId and set mIsRefreshing
 * before calling getFanList, so the next reply replaces the list instead of extending it.
 * mIsLoadFinish and mRequestSeq together keep one request in flight and discard replies from
 * superseded ones. Rows whose item has no profile yet fetch it with getUserInfo and cache it on
 * the item.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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

public class FansActivity extends NvBaseActivity {
    private TitleBar mTitleBar;

    private RecyclerView mFollowersList;
    /**
     * Application-wide context, used for toasts, Glide loads, string lookups and the layout
     * manager.
     */
    private Context mContext = App.getmContext();
    /**
     * Sent as "pageSize" on every list request.
     */
    private int mPageSize = 10;
    /**
     * When true, the next accepted list reply clears mDataList before appending, and getFanList
     * starts even while another request is pending.
     */
    private boolean mIsRefreshing = false;
    /**
     * Paging cursor sent as "lastOrder": empty asks for the first page, and after each non-empty
     * page it holds the last item's record id.
     */
    private String mRecordId = "";
    private SmartRefreshLayout mRefreshLayout;
    private RelativeLayout mNoNetworkTipLayout;
    private Button mRetryBtn;
    private MaterialProgress mLoading;
    private TextView mNoDataTip;
    /**
     * Default list URL, kept when the extras are missing or "PageName" matches neither known page.
     */
    private String mHttpUrl = "https://api.videoapp.example/mi/jdy_app/api/follow/v1/AppFollowAction!getUserFansList.do?";
    private ArrayList<FanDataItem> mDataList;
    private FollowersRecyclerViewAdapter mAdpater;
    /**
     * mPersonalId stays empty unless a non-empty "UserId" extra is passed; it is sent as "userId".
     */
    private String mPersonalId = "", mPageName = "focus";

    //标识请求是否完成
    private boolean mIsLoadFinish = true;
    /**
     * Incremented for every list request; each callback compares its captured number with this
     * field, so only the latest request's reply touches the screen.
     */
    private int mRequestSeq = 0;

    /**
     * Request code for the profile screen, checked in onActivityResult to reload the list.
     */
    public static final int Fans_RequestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        // Views must be bound before initData, which sets the title and starts the first request
        // that later hides mLoading.
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        mDataList = new ArrayList<>();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mFollowersList = (RecyclerView) findViewById(R.id.followers_list);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        mNoNetworkTipLayout = (RelativeLayout) findViewById(R.id.no_network_tip_layout);
        mNoDataTip = (TextView) findViewById(R.id.no_data_tip);
        mLoading = (MaterialProgress) findViewById(R.id.loading);
        // The spinner stays visible until hideUIState runs in a list callback.
        mLoading.show();
        mRetryBtn = (Button) findViewById(R.id.retry_connect_network_btn);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String pageName = bundle.getString("PageName");
                String userId = bundle.getString("UserId");
                if (pageName != null) {
                    // With no logged-in user, mCurrentUserId stays "", so a non-empty or null
                    // "UserId" never matches and the "their" title is used.
                    UserInfo mUserInfo = CommonData.getInstance().getUserInfo();
                    String mCurrentUserId = "";
                    if (null != mUserInfo) {
                        mCurrentUserId = mUserInfo.getUserId();
                    }
                    if ("FansActivity".equals(pageName)) {
                        // equals(null) is false, so a missing "UserId" extra also picks the other
                        // user's title.
                        if (mCurrentUserId.equals(userId)) {
                            mTitleBar.setTextCenter(R.string.my_fllowers);
                        } else {
                            mTitleBar.setTextCenter(R.string.their_followers);
                        }
                        mPageName = "fans";
                        mHttpUrl = "https://api.videoapp.example/mi/jdy_app/api/follow/v1/AppFollowAction!getUserFansList.do?";
                    } else if ("FocusActivity".equals(pageName)) {
                        mPageName = "focus";
                        if (mCurrentUserId.equals(userId)) {
                            mTitleBar.setTextCenter(R.string.my_focus);
                        } else {
                            mTitleBar.setTextCenter(R.string.their_focus);
                        }
                        mHttpUrl = "https://api.videoapp.example/mi/jdy_app/api/follow/v1/AppFollowAction!getUserFocusList.do?";
                    }
                }
                if (userId != null && !TextUtils.isEmpty(userId)){
                    mPersonalId = userId;
                }
            }
        }
        // Starts with mRecordId empty, so the first page is requested.
        getFanList();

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
                // Pull-to-refresh reloads from the first page; the flag lets it replace a pending
                // load-more.
                mIsRefreshing = true;
                mRecordId = "";
                getFanList();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Keeps the current cursor, so the page after the last loaded record is asked for;
                // getFanList drops this call while another request is pending.
                getFanList();
            }
        });

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so one retry sends one request.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // Hides the network-error layout and shows the spinner again before reloading the
                // first page.
                mNoNetworkTipLayout.setVisibility(View.INVISIBLE);
                mLoading.show();
                mIsRefreshing = true;
                mRecordId = "";
                getFanList();
            }
        });
    }

    private void initRecyclerView() {
        mAdpater = new FollowersRecyclerViewAdapter(mDataList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mFollowersList.setLayoutManager(mLayoutManager);
        mFollowersList.setAdapter(mAdpater);
        // 10 dp converted to pixels for the gap between rows.
        int space = Util.dip2px(mContext, 10.0F);
        mFollowersList.addItemDecoration(new SpacesItemDecoration(space, true));
    }

    private void getFanList() {
        // Only one list request runs at a time. A load-more made while another is pending returns
        // at once. A first-page load replaces a pending request, whose reply is then ignored.
        if (!mIsLoadFinish && !mIsRefreshing) {
            return;
        }
        // Marks a request as pending; hideUIState clears it when the current request's callback
        // runs.
        mIsLoadFinish = false;
        // Example: a load-more takes number 3, then a refresh takes 4; when the reply for 3
        // arrives, 3 != 4 so it is dropped, and mIsLoadFinish stays false until reply 4 arrives.
        final int requestSeq = ++mRequestSeq;
        ArrayList<OkHttpClientManager.Param> mParams = new ArrayList<OkHttpClientManager.Param>();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("lastOrder", mRecordId);
        OkHttpClientManager.Param mPageSizeParam = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        OkHttpClientManager.Param mPersonalParams = new OkHttpClientManager.Param("userId", mPersonalId);
        mParams.add(mPersonalParams);
        mParams.add(param);
        mParams.add(mPageSizeParam);

        RequestUtils.getInstance().postAsyn(mHttpUrl, new RequestUtils.DataResultCallback<GetFansListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A superseded request's error is dropped without changing any state.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                hideUIState();
                // A JSON parse failure is shown as a toast; any other error shows the no-network
                // layout with its retry button.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(GetFansListResult response) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // Runs before the checks below so the spinner and refresh indicators stop even for
                // a null reply or a failure code.
                hideUIState();
                if (response == null) {
                    return;
                }
                // Old rows stay visible during a refresh and are cleared only here; if the code
                // then turns out to be a failure, the list is left empty.
                if (mIsRefreshing) {
                    mIsRefreshing = false;
                    mDataList.clear();
                    mAdpater.notifyDataSetChanged();
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                GetFansListResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                List<FanDataItem> temp = result.getData();
                // An empty page shows the no-data tip only when nothing is loaded; mRecordId is
                // unchanged, so a later load-more asks for the same position again.
                if (temp == null || temp.isEmpty()) {
                    if (mDataList.isEmpty()) {
                        mNoDataTip.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                mDataList.addAll(temp);
                // The next cursor comes from the last item of this page; if that item is null, the
                // previous cursor is kept.
                FanDataItem dataItem = temp.get(temp.size() - 1);
                if (dataItem != null) {
                    mRecordId = dataItem.getRecordId();
                }
                mAdpater.notifyDataSetChanged();
            }
        }, mParams);
    }

    /**
     * Shared reset for both list callbacks: it clears the pending flag, stops all indicators and
     * hides both tips, so callers re-show a tip only after calling it.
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
     * Holds the views of one row layout; follower_layout is the whole-row click target.
     */
    private static class FollowersViewHolder extends BaseRecyclerViewHolder {
        public CircleImageView userHeadPortrait;
        public TextView userNickName;
        public TextView followedTime;
        public Button followBtn;
        public TextView followedMemo;
        private RelativeLayout follower_layout;

        public FollowersViewHolder(View itemView) {
            super(itemView);
            userHeadPortrait = (CircleImageView) itemView.findViewById(R.id.user_head_portrait);
            userNickName = (TextView) itemView.findViewById(R.id.user_nick_name);
            followedTime = (TextView) itemView.findViewById(R.id.followed_time);
            followBtn = (Button) itemView.findViewById(R.id.follow_btn);
            follower_layout = (RelativeLayout) itemView.findViewById(R.id.follower_layout);
            followedMemo = (TextView) itemView.findViewById(R.id.followed);

        }
    }

    /**
     * Binds items to rows, sets the follow button from the item's string flags and wires the row's
     * click handlers.
     */
    class FollowersRecyclerViewAdapter extends BaseRecyclerViewAdapter<FanDataItem, FollowersViewHolder> {
        public FollowersRecyclerViewAdapter(List<FanDataItem> data) {
            super(data);
        }

        @Override
        public FollowersViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View root = this.getViewByRes(R.layout.followers_list_item, parent);
            return new FollowersViewHolder(root);
        }

        @Override
        public void onHolder(final FollowersViewHolder holder, final FanDataItem bean, int position) {
            if (bean == null) {
                return;
            }
            // The tag records which user this row is bound to; getUserInfo compares it after its
            // async fetch, because a recycled row may show another user by then.
            holder.itemView.setTag(bean.getUserId());
            holder.followedTime.setVisibility(View.GONE);
            // Boolean.parseBoolean gives true only for "true" (any case); null or other text
            // counts as false.
            final boolean userIsMyFans = Boolean.parseBoolean(bean.getIsMyFans());
            final boolean isMyFocus = Boolean.parseBoolean(bean.getHasFocused());
            // Followed and follower gives 相互关注, followed only gives 已关注, and not followed gives 关注
            // with the other background; the three branches cover every case.
            if (isMyFocus && userIsMyFans) {
                holder.followBtn.setText("相互关注");
                holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
            } else if (isMyFocus && !userIsMyFans) {
                holder.followBtn.setText("已关注");
                holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
            } else if (!isMyFocus) {
                holder.followBtn.setText("关注");
                holder.followBtn.setBackgroundResource(R.drawable.isfan_btn_style);
            }

            // Without a cached profile, the row is reset to defaults and the profile JSON is
            // fetched from the host plus the item's file path; once fetched it is stored on the
            // item, so later binds take the else branch.
            if (bean.getUserInfo() == null) {
                String userJsonUrlHost = CommonData.getInstance().getCommonParam().getUserJsonUrlHost();
                String userJsonUrl = userJsonUrlHost + bean.getUserFilePath();
                // Clear the details left by a previous user until this profile arrives.
                Glide.with(mContext).clear(holder.userHeadPortrait);
                holder.userHeadPortrait.setImageResource(R.mipmap.icon_default);
                holder.userNickName.setText("");
                holder.followedMemo.setText(R.string.user_default_memo);
                getUserInfo(holder, bean, userJsonUrl);
            } else {
                setUserInfo(holder, bean.getUserInfo());
            }
            // With a register token, the button sends the opposite of the current follow state;
            // otherwise it opens the login screen, guarded against double taps.
            holder.followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                        focusUser(holder, bean, getOppositeValue(bean.getHasFocused()));
                    } else {
                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }
                        AppManager.getInstance().jumpActivity(FansActivity.this, LoginSystemActivity.class);
                    }
                }
            });

            holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    // Opens the profile screen for this row's user, fetched from the item's file
                    // path.
                    getRegistedUserInfo(bean.getUserFilePath());
                }
            });
            holder.follower_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row runs the avatar's handler, so both paths share one
                    // double-tap guard.
                    holder.userHeadPortrait.callOnClick();
                }
            });
        }

        @Override
        public void onHolder(@NonNull FollowersViewHolder holder, FanDataItem model, int position, @NonNull List<Object> payloads) {
        }
    }

    /**
     * Fetches one user's profile; errors are ignored and the row keeps its defaults. A reply is
     * cached on the item and shown only if the row's tag still equals the reply's user id.
     */
    private void getUserInfo(final FollowersViewHolder holder, final FanDataItem item, String userUrl) {
        OkHttpClientManager.getAsyn(userUrl, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfo response) {
                if (response == null) {
                    return;
                }
                item.setUserInfo(response);
                if (holder.itemView.getTag().equals(response.getUserId())) {
                    setUserInfo(holder, response);
                }
            }
        });
    }

    /**
     * Sends "action" as "1" or "-1" for the item's user and, on success, writes the new follow
     * state back to the item and updates the button in place.
     */
    private void focusUser(final FollowersViewHolder holder, final FanDataItem dataItem, String action) {
        if (dataItem == null) {
            return;
        }
        ArrayList<OkHttpClientManager.Param> mParams = new ArrayList<OkHttpClientManager.Param>();
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("userId", dataItem.getUserId());
        OkHttpClientManager.Param mPageSizeParam = new OkHttpClientManager.Param("action", action);
        mParams.add(param);
        mParams.add(mPageSizeParam);
        RequestUtils.getInstance().postAsyn("https://api.videoapp.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(FocusUserResult response) {
                // A null reply or a missing result body ends the call silently, before the code is
                // checked.
                if (response == null) {
                    return;
                }
                FocusUserResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    // For either blacklist code the server message is replaced with a local
                    // string; any other failure shows the server's message.
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                FocusUserResult.Result.Data isFocusDara = result.getData();
                if (isFocusDara == null) {
                    return;
                }
                boolean userIsMyFans = Boolean.parseBoolean(dataItem.getIsMyFans());
                // The server reports "1" for followed; storing "true" or "false" on the item keeps
                // later rebinds and getOppositeValue in step. Example: item "false" sends "1", the
                // reply "1" stores "true" and the button shows 已关注, or 相互关注 if the user also
                // follows back.
                boolean focusStatus = "1".equals(isFocusDara.getHasFocused());
                if (focusStatus)
                    dataItem.setHasFocused("true"); else
                    dataItem.setHasFocused("false");
                if (focusStatus) {
                    if (userIsMyFans) {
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
        }, mParams);
    }

    /**
     * Fetches the full profile for a user file path and opens the profile screen for a result.
     */
    private void getRegistedUserInfo(String url) {
        String userJsonUrlHost = CommonData.getInstance().getCommonParam().getUserJsonUrlHost();
        url = userJsonUrlHost + url;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    return;
                } else {
                    // Parse errors end silently; other errors show the network-error toast.
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfo response) {
                if (response == null) {
                    return;
                }
                // Copies the listed profile fields into a new UserInfo, which goes into the Bundle
                // as a Serializable.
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
                // Started for a result with Fans_RequestCode, so onActivityResult reloads the list
                // when it closes.
                AppManager.getInstance().jumpActivityForResult(FansActivity.this, UserInfoActivity.class, bundle, Fans_RequestCode);
            }
        });
    }

    /**
     * Loads the avatar from the icon host plus the icon path, cached on disk, center-cropped, with
     * the default icon as placeholder; the nickname and memo are set either way.
     */
    private void setUserInfo(FollowersViewHolder holder, UserInfo userInfo) {
        if (mContext != null) {
            final CommonParam commonParam = CommonData.getInstance().getCommonParam();
            String url = commonParam.getUserIconUrlHost() + userInfo.getIcon();
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);
            Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(holder.userHeadPortrait);
        }
        holder.userNickName.setText(userInfo.getNickName());
        // An empty or null memo falls back to the default memo string.
        if (!TextUtils.isEmpty(userInfo.getMemo())) {
            holder.followedMemo.setText(userInfo.getMemo());
        } else {
            holder.followedMemo.setText(R.string.user_default_memo);
        }
    }

    /**
     * 获取相反的数值:当前关注状态
     */
    private String getOppositeValue(String attentionState) {
        // "true" becomes "-1"; any other value, including null or "false", becomes "1".
        if ("true".equals(attentionState)) {
            return "-1";
        } else {
            return "1";
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through finishActivity instead of the default handling.
        finishActivity();
    }

    /**
     * 从用户资料页返回后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for this request reloads the first page, replacing the list.
        if (requestCode == Fans_RequestCode) {
            mIsRefreshing = true;
            mRecordId = "";
            getFanList();
        }
    }

    private void finishActivity() {
        // Skipped once the activity is already finishing, so a second back press or title tap does
        // not repeat the call.
        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }
}
