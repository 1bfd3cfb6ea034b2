/*
 * Shows a paged list of followers or followed users for the user given in the extras. initData
 * picks the title and endpoint from the page name and starts the first load, and the presenter
 * answers through getFollowersFansSuccess or onError. Paging passes the record id of the last
 * loaded item as a cursor, and isRefresh decides whether a result replaces or extends the list.
 * Follow-button taps go through the presenter and redraw one row, while an update_focus_state
 * EventBus event reloads everything. The activity registers with EventBus in initView and
 * unregisters in onDestroy.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.DebouncingUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.FanDataItem;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.FollowersFansView;
import com.cn.ralvazo.jdy.adapter.FollowersFansAdapter;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.FollowersFansPresenter;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.base.NvsError;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;
import com.veltatix.libbase.view.JYLoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("ALL")
public final class FollowersFansActivity extends BaseMvpActivity<FollowersFansPresenter> implements FollowersFansView {

    private final CommonData mCommonData = CommonData.getInstance();
    /**
     * mPageName 页面来源：粉丝 FansActivity   关注 FocusActivity
     */
    private String mPageName = "focus";

    /**
     * mHttpUrl  该地址区分 粉丝列表和关注列表
     */
    private String mHttpUrl = "https://api.app-backend.example/mi/jdy_app/api/follow/v1/AppFollowAction!getUserFansList.do?";

    /**
     * Paging cursor: empty for the first page, then set to the last item's record id after each
     * non-empty page.
     */
    private String mRecordId = "";

    /**
     * Stays empty unless the extras supply a non-empty UserId.
     */
    private String mPersonalId = "";

    private FollowersFansAdapter mFFAdapter;

    /**
     * True for a full reload and false for load-more. It picks replace versus append and whether
     * error tips may appear.
     */
    private boolean isRefresh = true;

    @Override
    public int bindLayout() {
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_followers_fans;
    }

    @Override
    public void initView() {
        // The check avoids registering twice if initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mFFAdapter = new FollowersFansAdapter();
        RecyclerView followersList = findViewById(R.id.followers_list);
        followersList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        followersList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(this, 10), true));
        followersList.setAdapter(mFFAdapter);

        initListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String pageName = bundle.getString("PageName");
                String personalId = bundle.getString("UserId");
                // With a missing or unknown PageName, the title is left alone and the field
                // defaults stay.
                if (!(pageName == null || pageName.length() == 0)) {
                    //判断是否是同一个人
                    UserInfo userInfo = mCommonData.getUserInfo();
                    String userId = userInfo == null ? null : userInfo.getUserId();
                    // The title says "my" only when the logged-in user's id equals UserId. With no
                    // user info, userId is null and counts as "their" unless UserId is also null.
                    if (Intrinsics.areEqual(pageName, "FansActivity")) {
                        ((TitleBar) findViewById(R.id.ff_title_bar)).
                                setTextCenter(!Intrinsics.areEqual(userId, personalId) ? R.string.their_followers : R.string.my_fllowers);
                        mPageName = "fans";
                        mHttpUrl = "https://api.app-backend.example/mi/jdy_app/api/follow/v1/AppFollowAction!getUserFansList.do?";
                    } else if (Intrinsics.areEqual(pageName, "FocusActivity")) {
                        ((TitleBar) findViewById(R.id.ff_title_bar)).
                                setTextCenter(!Intrinsics.areEqual(userId, personalId) ? R.string.their_focus : R.string.my_focus);
                        mPageName = "focus";
                        mHttpUrl = "https://api.app-backend.example/mi/jdy_app/api/follow/v1/AppFollowAction!getUserFocusList.do?";
                    }
                }
                if (personalId != null && personalId.length() != 0) {
                    mPersonalId = personalId;
                }
            }
        }
        // Loads the first page right after the extras are read.
        loadRreshData();
    }

    private void loadRreshData() {
        // Resets the cursor, hides the tips, turns load-more back on and shows the loader, so a
        // reload always starts from page one.
        mRecordId = "";
        isRefresh = true;
        updateViewState();
        ((SmartRefreshLayout) findViewById(R.id.refresh_layout)).setEnableLoadMore(true);
        ((JYLoadingView) findViewById(R.id.loading)).show();
        mPresenter.getFollowsFansList(mHttpUrl, mRecordId, mPersonalId);
    }

    private void loadMoreData() {
        isRefresh = false;
        // Keeps the current mRecordId so the next page follows the last item.
        mPresenter.getFollowsFansList(mHttpUrl, mRecordId, mPersonalId);
    }

    private void initListener() {
        ((TitleBar) findViewById(R.id.ff_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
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

        ((SmartRefreshLayout) findViewById(R.id.refresh_layout)).setOnRefreshListener(it -> {
            loadRreshData();
        });
        ((SmartRefreshLayout) findViewById(R.id.refresh_layout)).setOnLoadMoreListener(it -> {
            loadMoreData();
        });
        ((Button) findViewById(R.id.retry_connect_network_btn)).setOnClickListener(it -> {
            // Rapid repeated taps are ignored by the debounce check.
            if (!DebouncingUtils.isValid((Button) findViewById(R.id.retry_connect_network_btn))) {
                return;
            }
            loadRreshData();
        });
        mFFAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.follow_btn) {
                if (!LoginManager.getInstance().checkLogin(this)) {
                    return;
                }
                Object object = adapter.getData().get(position);
                if (object != null && object instanceof FanDataItem) {
                    // The position is passed along so getFocusUserSuccess can redraw only that
                    // row.
                    mPresenter.focusUser((FanDataItem) object,position);
                }
            }
        });
        mFFAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object object = adapter.getData().get(position);
            if (object != null && object instanceof FanDataItem) {
                UserInfo userInfo = ((FanDataItem) object).getUserInfo();
                if (userInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfo);
                    // Opens the tapped user's profile, passing their UserInfo as a serializable
                    // extra.
                    AppManager.getInstance().jumpActivity(this, UserActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void getFollowersFansSuccess(List<? extends FanDataItem> list){
        // Stops both refresh and load-more spinners and hides tips before the new rows are
        // applied.
        updateViewState();
        if (isRefresh) {
            mFFAdapter.replaceData(list);
        } else {
            mFFAdapter.addData(list);
        }
        int size = list.size();
        // Pages are treated as 20 items. Any other size ends paging; for example, 13 items turns
        // load-more off until the next reload turns it back on.
        if (list.size() != 20) {
            ((SmartRefreshLayout) findViewById(R.id.refresh_layout)).setEnableLoadMore(false);
        }
        if (!list.isEmpty()) {
            // An empty page leaves the cursor unchanged.
            mRecordId = list.get(size - 1).getRecordId();
        }
    }

    @Override
    public void getFocusUserSuccess(int position){
        mFFAdapter.notifyItemChanged(position);
    }

    @Override
    public void onError(NvsError<?> error){
        updateViewState();
        // A failed load-more only stops its spinner; the tips are shown only for a full reload.
        if (!isRefresh) {
            return;
        }
        // 768: 无网络  1024: 无数据
        if (Intrinsics.areEqual(error == null?null:error.getError(), 768)) {
            findViewById(R.id.no_network_tip_layout).setVisibility(View.VISIBLE);
        } else if (Intrinsics.areEqual(error == null?null:error.getError(), 1024)) {
            // The no-data tip shows only when nothing is already listed.
            if (mFFAdapter.getData().isEmpty()) {
                ((TextView) findViewById(R.id.no_data_tip)).setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateViewState() {
        ((JYLoadingView) findViewById(R.id.loading)).hide();
        ((SmartRefreshLayout) findViewById(R.id.refresh_layout)).finishRefresh();
        ((SmartRefreshLayout) findViewById(R.id.refresh_layout)).finishLoadMore();
        // Both tip views are hidden here, so each new result or error starts from a clean state.
        findViewById(R.id.no_network_tip_layout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.no_data_tip)).setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent msgEvent) {
        if (msgEvent == null) {
            return;
        }
        String eventType = msgEvent.getEventType();
        if (TextUtils.isEmpty(eventType)) {
            return;
        }
        switch (eventType) {
            /** 关注状态发生变化 */
            case "update_focus_state":
                //刷新当前页数据
                loadRreshData();
                // Any other event type is ignored.
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finishActivity does nothing once the activity is already finishing.
        finishActivity();
    }

    private void finishActivity() {
        if (!isFinishing()) {
            AppManager.getInstance().finishActivity(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so events stop reaching this activity after it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
