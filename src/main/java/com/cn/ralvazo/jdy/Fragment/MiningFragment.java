/*
 * Drives the mining screen: it finds its views, wires click and refresh listeners, and renders
 * what MiningPresenter delivers through the MiningView callbacks into a gold count, an ad
 * carousel, a three-column topic grid and a task list. Ad and topic data live in fragment-owned
 * lists that the click handlers index into and that decide whether each section is shown. A load
 * starts from the refresh listener, the retry button, loadData or a login message, and ends in
 * onRefreshEnd, onNoNetWork or onEmptyData. The fragment registers itself through EventBus.getDefault() in
 * initView and removes itself in onDestroy, and handleEvent receives MsgEvent messages on the main
 * thread.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.DebouncingUtils;
import com.cn.ralvazo.jdy.Bean.AdCarouselInfo;
import com.cn.ralvazo.jdy.Bean.TaskInfo;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Fragment.view.MiningView;
import com.cn.ralvazo.jdy.Fragment.view.SixGridItemDecoration;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.HomeActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.TopicRecommendActivity;
import com.cn.ralvazo.jdy.adapter.TaskAdapter;
import com.cn.ralvazo.jdy.adapter.TopicSixGridItemAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.constant.WebConstants;
import com.cn.ralvazo.jdy.dialog.GoldRulesPop;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.MiningPresenter;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.VoteUtils;
import com.cn.ralvazo.jdy.videoplayer.Utils;
import com.cn.ralvazo.jdy.view.AdCarouselView;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;

/**
 * 挖矿界面
 */
public class MiningFragment extends BaseMvpFragment<MiningPresenter> implements MiningView, View.OnClickListener {

    private SmartRefreshLayout refreshLayout;
    private TextView mGoldNum;
    private ImageView mGoldExchange, mGoldRules, mGoldExchangeGesture;

    private View mMoreTopicLayout;
    private RecyclerView taskRecycler, topicRecycler;

    private GoldRulesPop mGoldRulesPop;
    private AnimatorSet mGoldGestureScale;

    private View mTopicView;//六宫格主题列表布局View

    private AdCarouselView mAdCarouselView;//广告布局
    private GlobalLoadingView globalLoadingView;//异常
    /**
     * Handed once to mSixGridTopicAdapter in initSixGridTopicRecycler; the field is final and
     * onSuccessTopicBack refills it in place before notifying the adapter.
     */
    private final List<TopicInfo> mTopicInfoList = new ArrayList<>();//主题集合

    /**
     * The carousel click handler indexes this list by page position, so it has to hold the same
     * items in the same order as the data passed to mAdCarouselView.
     */
    private final List<AdCarouselInfo> mAdCarouselInfoList = new ArrayList<>();//广告轮播集合
    private TopicSixGridItemAdapter mSixGridTopicAdapter;//主题列表Adapter
    private TaskAdapter taskAdapter;
    private final AppManager mAppManager = AppManager.getInstance();

    public static MiningFragment create() {
        return new MiningFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_mining;
    }

    @Override
    public void initView(View view) {
        // Registration is guarded by EventBus.getDefault().isRegistered(this), so register is called only when
        // that check is false; onDestroy uses the same check before calling unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mGoldNum = view.findViewById(R.id.mine_gold_num);
        // Logged-in users see 0 until onGetGoldSuccess delivers the real count; logged-out users
        // see the please-login text.
        mGoldNum.setText(LoginManager.getInstance().checkLogin() ? "0" : getResources().getString(R.string.please_login));
        mGoldExchange = view.findViewById(R.id.gold_exchange);
        mGoldExchangeGesture = view.findViewById(R.id.gold_exchange_gesture);
        mGoldRules = view.findViewById(R.id.gold_rules);

        mTopicView = view.findViewById(R.id.mining_topics);
        mAdCarouselView = view.findViewById(R.id.mining_carousel);
        taskRecycler = view.findViewById(R.id.mining_recyclerView);
        topicRecycler = mTopicView.findViewById(R.id.six_grid_topic_list);

        mMoreTopicLayout = mTopicView.findViewById(R.id.moreTopicLayout);

        globalLoadingView = view.findViewById(R.id.mining_global_loadingView);

        // Created once per view; onClick shows it only when isShow is false, and onDestroy drops
        // the reference.
        mGoldRulesPop = GoldRulesPop.create(getActivity());
    }

    @Override
    public void initData() {

        initListener();

        // Both adapters are created here, before any presenter callback can call
        // notifyDataSetChanged or setNewData on them; those callbacks would hit a null adapter
        // otherwise.
        initSixGridTopicRecycler();

        initTaskInfoRecycler();

        startExchangeGestureAnimation();

        refreshLayout.autoRefresh();
        // setEnableRefresh(false) set here is matched by setEnableRefresh(true) in onRefreshEnd, onNoNetWork and onEmptyData, so
        // every load outcome restores it.
        refreshLayout.setEnableRefresh(false);
    }

    private void initListener() {

        mMoreTopicLayout.setOnClickListener(this);

        // The refresh listener and the retry listener take the same path: show the loading view,
        // then ask the presenter to reload every section; the results come back through the view
        // callbacks below.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            globalLoadingView.showLoading();
            mPresenter.refreshData();
        });

        mGoldNum.setOnClickListener(this);
        mGoldExchange.setOnClickListener(this);
        mGoldRules.setOnClickListener(this);

        globalLoadingView.setOnGlobalRetryListener(() -> {
            globalLoadingView.showLoading();
            mPresenter.refreshData();
        });


        mAdCarouselView.setOnPagerClickListener(new AdCarouselView.OnPagerClickListener() {
            @Override
            public void onAdCarouselClick(View v, int position) {
                // The carousel reports a page index, so it is checked against the local list; an
                // index outside 0 to size minus 1 is ignored.
                int itemCount = mAdCarouselInfoList.size();
                if (position >= 0 && position < itemCount) {
                    // Fast repeated taps are dropped before any navigation, so one burst of taps
                    // opens one screen.
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    AdCarouselInfo itemInfo = mAdCarouselInfoList.get(position);
                    if (itemInfo == null) {
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    int forwardType = itemInfo.getForwardType();
                    // forwardType picks the target: 1 opens topic detail by topic id, 5 opens a
                    // vote page, 6 and 7 open a login-gated web page whose URL goes through
                    // getIntegralJointUrl, and any other value opens forwardUrl as it is.
                    switch (forwardType) {
                        case 1:
                            Bundle bundle = new Bundle();
                            // Here the topic id goes through String.valueOf, while the grid and
                            // task handlers pass getTopicId as it is; all three put it under the
                            // key topic_id.
                            bundle.putString("topic_id", String.valueOf(itemInfo.getTopicId()));
                            mAppManager.jumpActivity(activity, TopicDetailActivity.class, bundle);
                            break;
                        case 5://投票
                            String forwardUrl = itemInfo.getForwardUrl();
                            if (!TextUtils.isEmpty(forwardUrl)) {
                                String adName = itemInfo.getAdName();
                                VoteUtils.startVoteH5(getActivity(), forwardUrl, adName);
                            }
                            break;
                        case 6://启动H5
                        case 7:
                            // When checkLogin(activity) returns false the click ends without
                            // opening anything; types 6 and 7 share this branch.
                            if (!LoginManager.getInstance().checkLogin(activity)) {
                                return;
                            }
                            forwardUrl = itemInfo.getForwardUrl();
                            if (!TextUtils.isEmpty(forwardUrl)) {
                                WebViewActivity.nativeWebView(activity, WebConstants.getIntegralJointUrl(forwardUrl), itemInfo.getAdName());
                            }
                            break;
                        default:
                            forwardUrl = itemInfo.getForwardUrl();
                            if (!TextUtils.isEmpty(forwardUrl)) {
                                if (forwardUrl.contains("mi/welfareofficer.jsp")) {//惠民官跳转
                                    // The URL is cut just after the marker: indexOf gives the
                                    // marker's start and 21 is its length, so
                                    // base/mi/welfareofficer.jsp?x=1 becomes
                                    // base/mi/welfareofficer.jsp with the query dropped.
                                    String welfareUrl = forwardUrl.substring(0, forwardUrl.indexOf("mi/welfareofficer.jsp") + 21);
                                    String adName = itemInfo.getAdName();
                                    ShareUtil.jumpToWelfareOfficerActivity(getActivity(), welfareUrl, adName);
                                } else {
                                    String adName = itemInfo.getAdName();
                                    // A non-welfare link with an empty adName opens nothing, so
                                    // such ads need a name to open as a web page.
                                    if (!TextUtils.isEmpty(adName)) {
                                        WebViewActivity.nativeWebView(activity, forwardUrl, adName);
                                    }
                                }
                            }
                            break;
                    }
                }
            }
        });
    }

    private void initSixGridTopicRecycler() {
        // Three columns flowing vertically; SixGridItemDecoration is also given a span count of 3
        // plus two spacings of 18 and 6 dp converted to pixels, so a column change has to be made
        // in both places.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getActivity(), 3);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        topicRecycler.addItemDecoration(new SixGridItemDecoration(
                3, Utils.dip2px(getActivity(), 18.0F), Utils.dip2px(getActivity().getApplicationContext(), 6.0F))
        );
        topicRecycler.setLayoutManager(linearLayoutManager);
        mSixGridTopicAdapter = new TopicSixGridItemAdapter(getActivity().getApplicationContext());
        mSixGridTopicAdapter.setTopicInfoList(mTopicInfoList);
        topicRecycler.setAdapter(mSixGridTopicAdapter);

        // Taps are debounced and null items or a detached fragment are ignored before topic detail
        // is opened with the item's topic id.
        mSixGridTopicAdapter.setOnItemClickListener((itemInfo, position) -> {
            if (DoubleClickUtils.isFastDoubleClick()) {
                return;
            }
            if (itemInfo == null) {
                return;
            }
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("topic_id", itemInfo.getTopicId());
            mAppManager.jumpActivity(activity, TopicDetailActivity.class, bundle);
        });
    }

    private void initTaskInfoRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        taskRecycler.setLayoutManager(linearLayoutManager);
        taskAdapter = new TaskAdapter(getActivity());
        taskRecycler.setAdapter(taskAdapter);
        taskAdapter.setItemTaskClickListener(taskInfo -> {
            // Login is checked before anything else, so a logged-out user's tap on any task goes
            // no further than the login check.
            if (!LoginManager.getInstance().checkLogin(getActivity())) {
                return;
            }
            if (taskInfo != null) {
                if (!TextUtils.isEmpty(taskInfo.getRuleId())) {
                    // ruleId picks the action; an unknown id, or a topic task whose extra is not a
                    // TopicInfo, does nothing.
                    switch (taskInfo.getRuleId()) {
                        case "sign"://签到
                            WebViewActivity.nativeWebView(getActivity(), WebConstants.getSignUrl(), getResources().getString(R.string.mining_task_sign), "daily_attendance");
                            break;
                        case "inviteFriends"://邀请好友
                            Bundle bundle = new Bundle();
                            bundle.putString("fromActivity", "inviteFriends");
                            bundle.putString("webUrl", WebConstants.getInviteFriends());
                            bundle.putString("webTitle", "邀请好友");
                            mAppManager.jumpActivity(getActivity(), WebViewActivity.class, bundle);
                            break;
                        case "topic"://阅读话题
                            Object extra = taskInfo.getExtra();
                            if (extra instanceof TopicInfo) {
                                TopicInfo topicInfo = (TopicInfo) extra;
                                String topicId = topicInfo.getTopicId();
                                Bundle bundle1 = new Bundle();
                                bundle1.putString("topic_id", topicId);
                                mAppManager.jumpActivity(getActivity(), TopicDetailActivity.class, bundle1);
                            }
                            break;
                        case "watchVideo"://看视频

                            // watchVideo opens no screen: it switches the host HomeActivity to tab
                            // 0, and does nothing under any other host.
                            if (getActivity() instanceof HomeActivity) {
                                HomeActivity homeActivity = (HomeActivity) getActivity();
                                homeActivity.setHomeTabLayout(0);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Called by MiningMainFragment when it becomes visible again; a null presenter makes it a
     * no-op.
     */
    public void loadData() {
        if (mPresenter != null) {
            mPresenter.refreshData();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every case first debounces on its own view with DebouncingUtils.isValid, so each control
        // has its own debounce.
        switch (v.getId()) {
            case R.id.moreTopicLayout://更多话题
                if (!DebouncingUtils.isValid(mMoreTopicLayout)) {
                    return;
                }
                mAppManager.jumpActivity(getActivity(), TopicRecommendActivity.class, null);
                break;
            case R.id.gold_rules://挖矿规则
                if (!DebouncingUtils.isValid(mGoldRules)) {
                    return;
                }
                if (mGoldRulesPop != null && !mGoldRulesPop.isShow()) {
                    mGoldRulesPop.show();
                }
                break;
            case R.id.mine_gold_num://点击金币数与点击兑换效果相同
                if (!DebouncingUtils.isValid(mGoldNum)) {
                    return;
                }
                // performClick sends the tap back into this method under gold_exchange, which then
                // applies its own debounce and login check, so tapping the count behaves like
                // tapping the exchange button.
                mGoldExchange.performClick();
                break;
            case R.id.gold_exchange:
                if (!DebouncingUtils.isValid(mGoldExchange)) {
                    return;
                }

                if (LoginManager.getInstance().checkLogin(getActivity())) {
                    WebViewActivity.nativeWebView(getActivity(), WebConstants.getMallUrl(), getResources().getString(R.string.mining_mall));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 加载广告轮播数据
     *
     * @param mAdCarouselInfoList 广告轮播数据
     */
    @Override
    public void onAdDataSuccessBack(List<AdCarouselInfo> mAdCarouselInfoList) {
        // A null or empty result keeps the previous ads instead of clearing them; visibility is
        // then decided from the list as it now stands, and the carousel gets data only when the
        // list is non-empty.
        if (mAdCarouselInfoList != null && mAdCarouselInfoList.size() > 0) {
            this.mAdCarouselInfoList.clear();
            this.mAdCarouselInfoList.addAll(mAdCarouselInfoList);
        }
        setAdCarouseLayoutVisible();
        if (!this.mAdCarouselInfoList.isEmpty()) {
            mAdCarouselView.setAdCarouselInfoDatas(this.mAdCarouselInfoList);
        }
    }

    /**
     * 加载主题数据
     *
     * @param mTopicInfoList 六宫格主题数据
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSuccessTopicBack(List<TopicInfo> mTopicInfoList) {
        // Same rule as the ads: the list is replaced only by a non-empty result, and the adapter
        // is notified only when there is something to show.
        if (mTopicInfoList != null && mTopicInfoList.size() > 0) {
            this.mTopicInfoList.clear();
            this.mTopicInfoList.addAll(mTopicInfoList);
        }

        setSixGridLayoutVisible();

        if (!this.mTopicInfoList.isEmpty()) {
            mSixGridTopicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTaskInfoSuccessBack(List<TaskInfo> taskInfoList) {
        // A null or empty task list leaves the adapter's current items untouched.
        if (taskInfoList != null && taskInfoList.size() > 0) {
            taskAdapter.setNewData(taskInfoList);
        }
    }

    @Override
    public void onGetGoldSuccess(long goldNums) {
        // Login is checked again when the count arrives, so a count arriving after logout still
        // shows the please-login text.
        mGoldNum.setText(LoginManager.getInstance().checkLogin() ? String.valueOf(goldNums) : getResources().getString(R.string.please_login));
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onRefreshEnd() {
        // The full-screen loading view is hidden only if showing, and then the refresh layout is
        // reset the same way as in the failure callbacks below.
        if (globalLoadingView.isShown()) {
            globalLoadingView.hideGlobalView();
        }
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
    }

    @Override
    public void setSixGridLayoutVisible() {
        // With no topics the whole grid block, including the more-topics entry, is removed from
        // layout.
        mTopicView.setVisibility(mTopicInfoList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setAdCarouseLayoutVisible() {
        mAdCarouselView.setVisibility(mAdCarouselInfoList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNoNetWork() {
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        // The refresh state is reset first, then the retry view is shown; its retry listener runs
        // the same reload as the refresh listener.
        globalLoadingView.showRetry();
    }

    @Override
    public void onEmptyData() {
        refreshLayout.finishRefresh();
        refreshLayout.setEnableRefresh(true);
        // An empty result shows the empty state instead of the retry view, after the same refresh
        // reset.
        globalLoadingView.showEmpty();
    }

    @SuppressLint("ObjectAnimatorBinding")
    private void startExchangeGestureAnimation() {
        mGoldGestureScale = new AnimatorSet();
        // Each axis goes 1.0 to 1.18 and back to 1.0 in 800 ms, taken from the set's duration, and
        // repeats without end; only onDestroy stops it through cancel.
        ObjectAnimator oaX = ObjectAnimator.ofFloat(this.mGoldExchangeGesture, "scaleX", new float[]{1.0F, 1.18F, 1.0F});
        ObjectAnimator oaY = ObjectAnimator.ofFloat(this.mGoldExchangeGesture, "scaleY", new float[]{1.0F, 1.18F, 1.0F});
        oaX.setRepeatCount(ValueAnimator.INFINITE);
        oaY.setRepeatCount(ValueAnimator.INFINITE);
        mGoldGestureScale.setDuration(800L);
        mGoldGestureScale.play(oaX).with(oaY);
        mGoldGestureScale.start();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent msgEvent) {
        // Null messages and messages without an event type are ignored.
        if (msgEvent == null || TextUtils.isEmpty(msgEvent.getEventType())) {
            return;
        }
        String eventType = msgEvent.getEventType();
        switch (eventType) {
            case "login_system":
                // A login message runs refreshLayout.autoRefresh(), the same call initData makes on the
                // first load.
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
                break;
            case "quit_system":
                // Logout only resets the gold label; the ads, topics and tasks keep their current
                // data.
                mGoldNum.setText(getResources().getString(R.string.please_login));
                break;
            case "update_gold_num":
                if (mPresenter != null) {
                    // A gold update fetches only the gold data, and the result comes back through
                    // onGetGoldSuccess.
                    mPresenter.getGoldData();
                }
                break;
            default:
                break;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in initView so unregister is only called while isRegistered reports true.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mGoldRulesPop != null) {
            mGoldRulesPop = null;
        }
        if (mGoldGestureScale != null) {
            mGoldGestureScale.cancel();
            mGoldGestureScale = null;
        }
    }
}
