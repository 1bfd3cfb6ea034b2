/*
 * Shows the signed-in user's blacklist as a RecyclerView, loaded in one POST request, with a
 * per-row button that toggles that user between blocked and unblocked with a second POST. Each
 * SupportUserInfo's action field holds its row state: PULL_BACK means blocked, and the button text
 * is derived from it at bind time and again after a successful toggle. Pull-to-refresh and
 * load-more are disabled, so the list is fetched once at start and again only through the retry
 * button. Two flags coordinate fetches: mIsLoadFinish blocks overlapping requests, and
 * mIsRefreshing makes the next successful response replace the list instead of appending to it.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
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
import com.cn.ralvazo.jdy.Bean.BlackListResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.SupportUserInfo;
import com.cn.ralvazo.jdy.Bean.UserBaseResult;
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

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 *
 * 黑名单界面
 * */

public class BlacklistActivity extends NvBaseActivity {

    private TitleBar mTitleBar;
    private RecyclerView mBlacklistList;
    private BlacklistAdapter mAdpater;
    private Context mContext;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * The same list instance is passed to the adapter in initRecyclerView. Fetch callbacks change
     * it in place and then call notifyDataSetChanged.
     */
    private ArrayList<SupportUserInfo> mDataList = new ArrayList<>();
    private RelativeLayout mNoNetworkTipLayout;
    private Button mRetryBtn;
    private TextView mNoDataTip;
    private MaterialProgress mLoading;
    /**
     * Set only by the retry button. The next response that is not null clears the list before its
     * checks run.
     */
    private boolean mIsRefreshing = false;
    /**
     * True while no blacklist fetch is in flight. getUserBlackList returns early when it is false,
     * and hideUIState sets it back at the start of both fetch callbacks.
     */
    private boolean mIsLoadFinish = true;
    private CommonData mCommonData = CommonData.getInstance();
    /**
     * Read once when the activity is built. It supplies the icon host and the login-token check
     * used by the adapter.
     */
    private CommonParam mCommonParam = mCommonData.getCommonParam();// 公共参数
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * The list endpoint returns only blocked users, so every non-null fetched item is stamped with
     * this value. The opposite value, RELIEVING_BLACKOUT, is what pullBlack sends to unblock.
     */
    private final static int PULL_BACK = 1; // 拉黑
    private final static int RELIEVING_BLACKOUT = -1; // 解除

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);
        // initViews must run first because initData and initListener dereference the view fields
        // it assigns. initData also starts the first fetch.
        initViews();
        initData();
        initListener();
    }

    private void initViews() {
        mContext = getApplicationContext();
        mTitleBar = findViewById(R.id.title_bar);
        mBlacklistList = findViewById(R.id.followers_list);
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mNoNetworkTipLayout = findViewById(R.id.no_network_tip_layout);
        mRetryBtn = findViewById(R.id.retry_connect_network_btn);
        mNoDataTip = findViewById(R.id.no_data_tip);
        mLoading = findViewById(R.id.loading);
        // The spinner stays visible until hideUIState runs in one of the fetch callbacks.
        mLoading.show();
    }

    private void initData() {
        mTitleBar.setTextCenter(getString(R.string.black_list));
        // With refresh and load-more off, the layout never triggers a reload, so the whole list
        // arrives in a single page.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableLoadMore(false);
        initRecyclerView();
        getUserBlackList();
    }

    private void initListener() {
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                // The title-bar back arrow and the system back key both go through finishActivity.
                finishActivity();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });

        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // Hides the error layout and sets mIsRefreshing, so a successful reply replaces
                // the old rows rather than duplicating them.
                mNoNetworkTipLayout.setVisibility(View.INVISIBLE);
                mLoading.show();
                mIsRefreshing = true;
                getUserBlackList();
            }
        });
    }

    private void initRecyclerView() {
        mAdpater = new BlacklistAdapter(mDataList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext
                , LinearLayoutManager.VERTICAL, false);
        mBlacklistList.setLayoutManager(linearLayoutManager);
        mBlacklistList.setAdapter(mAdpater);
        // 8dp of spacing is converted to pixels for the current screen density.
        mBlacklistList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(mContext, 8), true));
    }

    class BlacklistAdapter extends BaseRecyclerViewAdapter<SupportUserInfo, BlacklistHolder>{

        public BlacklistAdapter(List<SupportUserInfo> data) {
            super(data);
        }

        @Override
        public void onHolder(BlacklistHolder holder, final SupportUserInfo bean, int position) {
            // fetched lists can contain null entries, because addAll keeps them; such rows are
            // left unbound here.
            if (bean == null) {
                return;
            }

            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);
            // The avatar URL is the configured host string concatenated with the item's icon path.
            // The placeholder shows until the image loads or if it fails.
            Glide.with(getApplicationContext()).asBitmap().load(mCommonParam.getUserIconUrlHost() + bean.getIcon())
                    .apply(options).into(holder.userHeadPortrait);
            String nickName = bean.getNickname();
            holder.userNickName.setText(nickName);
            // Example: a freshly fetched item has action 1 (PULL_BACK), so the button offers
            // relieving_blackout. After a successful unblock its action becomes -1, and later
            // rebinds show pull_black.
            String buttonString = (bean.getAction() == PULL_BACK) ?
                    mContext.getString(R.string.relieving_blackout) : mContext.getString(R.string.pull_black);
            holder.blacklistButton.setText(buttonString);
            holder.blacklistButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Users with a register token toggle the state directly. Others are sent to
                    // the login screen, and only that path is throttled against fast double taps.
                    if (mCommonParam.isExistRegisterToken()) {
                        pullBlack(holder, bean);
                    } else {
                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }
                        mAppManager.jumpActivity(BlacklistActivity.this, LoginSystemActivity.class);
                    }
                }
            });
        }

        @Override
        public void onHolder(@NonNull BlacklistHolder holder, SupportUserInfo s, int position, @NonNull List<Object> payloads) {

        }

        @Override
        public BlacklistHolder onCreateHolder(ViewGroup parent, int viewType) {
            View v = getViewByRes(R.layout.black_list_item, parent);
            return new BlacklistHolder(v);
        }
    }

    /**
     * Looks up the avatar, nickname and button views once per inflated row so binds do not search
     * again.
     */
    private static class BlacklistHolder extends BaseRecyclerViewHolder {
        public CircleImageView userHeadPortrait;
        public TextView userNickName;
        public Button blacklistButton;

        public BlacklistHolder(View itemView) {
            super(itemView);
            userHeadPortrait = itemView.findViewById(R.id.user_head_portrait);
            userNickName = itemView.findViewById(R.id.user_nick_name);
            blacklistButton = itemView.findViewById(R.id.blacklistButton);
        }
    }

    /**
     * Posts with no parameters and appends the returned users to mDataList. Errors and empty
     * results are reported through the tip views instead.
     */
    private void getUserBlackList() {
        if (!mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;

        RequestUtils.getInstance().postAsyn("https://api.app-service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserBlackList.do",
                new RequestUtils.DataResultCallback<BlackListResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Runs first so the fetch gate reopens and all tips are hidden before the
                        // branch below shows the one that applies. A JSON parse failure shows its
                        // message as a toast, and any other failure shows the retry layout.
                        hideUIState();
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(BlackListResult response) {
                        hideUIState();
                        if (response == null) {
                            return;
                        }
                        // This clearing happens before the result and code checks, so a retry that
                        // returns an error code still leaves the list empty.
                        if (mIsRefreshing) {
                            mIsRefreshing = false;
                            mDataList.clear();
                            mAdpater.notifyDataSetChanged();
                        }

                        BlackListResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            String errorMsg = result.getMsg();
                            // The server's message replaces the no-data text only when nothing is
                            // listed and the code equals REQUEST_RETURN_CODE_SYSTEM_BLACKLIST.
                            // Other error codes show nothing.
                            if (mDataList.isEmpty() && code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                                mNoDataTip.setText(errorMsg);
                                mNoDataTip.setVisibility(View.VISIBLE);
                            }
                            return;
                        }

                        List<SupportUserInfo> supportersList = result.getData();
                        if (supportersList == null || supportersList.isEmpty()) {
                            // The no-data tip appears only when no rows are present, not whenever
                            // a reply is empty.
                            if (mDataList.isEmpty()) {
                                mNoDataTip.setVisibility(View.VISIBLE);
                            }
                        } else {
                            for (SupportUserInfo userInfo : supportersList) {
                                if (userInfo == null) {
                                    continue;
                                }
                                userInfo.setAction(PULL_BACK);
                            }
                            mDataList.addAll(supportersList);
                            mAdpater.notifyDataSetChanged();
                        }
                    }
                }, null);
    }

    /**
     * Toggles one user. The request sends the opposite of the item's current action, and nothing
     * local changes until a success code returns.
     */
    private void pullBlack(final BlacklistHolder holder, final SupportUserInfo pullBlackUserInfo) {
        if (pullBlackUserInfo == null) {
            return;
        }
        String friendUserId = String.valueOf(pullBlackUserInfo.getUserId());
        if (TextUtils.isEmpty(friendUserId)) {
            return;
        }
        // Example: an item with action 1 sends -1 to unblock, and an item with any other action
        // sends 1 to block.
        final int action = (pullBlackUserInfo.getAction() == PULL_BACK) ? RELIEVING_BLACKOUT : PULL_BACK;
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", friendUserId));
        params.add(new OkHttpClientManager.Param("action", String.valueOf(action)));
        RequestUtils.getInstance().postAsyn("https://api.app-service.example/mi/jdy_app/api/user/v1/AppUserAction!putUserInBlackList.do",
                new RequestUtils.DataResultCallback<UserBaseResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only shows a toast. The item's action and its button
                        // text stay as they were.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(UserBaseResult response) {
                        if (response == null) {
                            return;
                        }
                        UserBaseResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        int code = response.getCode();
                        // A non-success code shows the server's message and keeps the current
                        // state.
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            ToastUtil.showToast(mContext, result.getMsg());
                            return;
                        }

                        // The state flips only after the server returns code 1, so a failed
                        // request leaves the item and its button text unchanged. The new state is
                        // the value sent with the request.
                        pullBlackUserInfo.setAction(action);
                        String buttonString = (action == PULL_BACK) ? mContext.getString(R.string.relieving_blackout) :
                                mContext.getString(R.string.pull_black);
                        // The holder may have been recycled to another row before this
                        // asynchronous reply arrives. The text is set only if it still sits at a
                        // valid position showing this exact object. Otherwise the stored action
                        // produces the right text at the next bind.
                        int position = holder.getAdapterPosition();
                        if (position >= 0 && position < mDataList.size() && mDataList.get(position) == pullBlackUserInfo) {
                            holder.blacklistButton.setText(buttonString);
                        }
                        ToastUtil.showToast(mContext, result.getMsg());
                    }
                }, params);
    }

    /**
     * Shared reset for both fetch callbacks. It reopens the fetch gate, stops the spinner and
     * hides both tips.
     */
    private void hideUIState() {
        mIsLoadFinish = true;
        mLoading.hide();
        mNoDataTip.setVisibility(View.GONE);
        mNoNetworkTipLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces the default back handling with the same exit path as the title-bar back arrow.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity(){
        // Skipped once the activity is already finishing, so repeated back presses do not call
        // finishEditActivity again.
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }
}
