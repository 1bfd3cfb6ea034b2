/*
 * Hosts the app's main screen: a five-slot bottom tab bar whose fragments are built on a
 * background thread and attached once they exist. Start-up runs in two stages: on first launch it
 * shows a privacy dialog, and only after the user agrees (and storage permission is granted) does
 * it run the regular start-up checks for root, notifications, shared content, version updates and
 * a random ad. EventBus messages received on the main thread drive tab switching, the
 * unread-message badge, draft cleanup and login or logout updates. On destroy it normally tears
 * down every tracked activity and ends the process, except in two cases it checks first.
 */
package com.cn.ralvazo.jdy.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.DebouncingUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.MainTabEntity;
import com.cn.ralvazo.jdy.Fragment.HomeFragment;
import com.cn.ralvazo.jdy.Fragment.MessageFragment;
import com.cn.ralvazo.jdy.Fragment.MineFragment;
import com.cn.ralvazo.jdy.Fragment.MiningMainFragment;
import com.cn.ralvazo.jdy.Fragment.TopicFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.MainView;
import com.cn.ralvazo.jdy.activity.young.HomeYoungModeActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvsStreamingContextWrap;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.dialog.PrivacyPolicyDialog;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.fragmentbackhandler.BackHandlerHelper;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.MainPresenter;
import com.cn.ralvazo.jdy.updateversion.UpdateStatus;
import com.cn.ralvazo.jdy.updateversion.UpdateVersionUtil;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.PermissionUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.videoplayer.VideoPlayerManager;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.manager.GrayManager;
import com.veltatix.libbase.manager.PermissionManager;
import com.cn.ralvazo.jdy.utils.SpUtil;
import com.veltatix.libbase.utils.StatusBarUtils;
import com.veltatix.libbase.view.tablayout.CommonTabLayout;
import com.veltatix.libbase.view.tablayout.listener.CustomTabEntity;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;
import com.veltatix.libbase.view.tablayout.utils.UnreadMsgUtils;
import com.veltatix.libbase.view.tablayout.widget.MsgView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseMvpActivity< MainPresenter > implements MainView, View.OnClickListener {

    /**
     * Five entries, kept in the same order as mFragmentList; index 2 is a blank entry for the
     * capture slot and the last index is the login-gated tab.
     */
    private List< CustomTabEntity > mTabList;
    private CommonTabLayout mTabLayout;
    private List< Fragment > mFragmentList;
    private HomeFragment mHomeFragment;
    private MineFragment mMineFragment;
    private MessageFragment mMessageFragment;
    private MiningMainFragment mMiningMainFragment;
    private TopicFragment mTopicFragment;
    /**
     * Both badges stay null until the delayed fragment setup in requestData finishes, so every use
     * must check for null first.
     */
    private MsgView mMiningView, mMsgView;
    private SpUtil mSp;
    private ImageView mToCapture;
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * Last tab the user was allowed to reach; onTabSelect snaps back to it when the login check
     * fails.
     */
    private int mCurrentTabIndex = 0;
    /**
     * Time of the last back press that only showed the exit toast; it starts at 0, so the first
     * press always shows the toast.
     */
    private long exitTime = 0;

    private void initAuxiliaryData() {
        // The "app_isfirst" flag stays false until the privacy dialog is accepted, so this branch
        // runs on every launch until then.
        if (!mSp.getBoolean("app_isfirst", false)) {
            App.getInstance().init();
            //隐私弹框
            showPrivacyDialog();
        } else {
            // The root check is wrapped because a failure there must not stop the remaining
            // start-up steps.
            try{
                //设备是否完成root 如果完成 给予提示
                if(DeviceUtils.isDeviceRooted()){
                    ToastUtils.showShort(getResources().getString(R.string.device_root_tips));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            PermissionUtils.INSTANCE.checkNotifyPermission(HomeActivity.this);
            ReceiveShareActivity.startReceiveShare(this);
            //检查版本更新
            UpdateVersionUtil.checkVersion(this, (type, versionInfo) -> {
                // Only a result type other than NO opens the update dialog.
                if (type != UpdateStatus.NO){
                    UpdateVersionUtil.showDialog(this, versionInfo);
                }
            });
            //进入随机广告
            if (mPresenter != null) {
                mPresenter.requestRandomAd(this);
            }
            // 处理分享内容
            getWindow().getDecorView().postDelayed(()-> ShareUtil.dealShareAction(HomeActivity.this), 1000);
        }
    }


    /**
     * 监听处理
     */
    private void initListener() {
        mToCapture.setOnClickListener(this);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The mining badge is hidden while its own tab (index 1) is showing and shown on
                // every other tab.
                if(mMiningView != null){
                    mMiningView.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
                }
                // With five tabs, index 4 needs a logged-in user; if the check fails the bar
                // reverts to mCurrentTabIndex, and the early return leaves that index unchanged.
                if (position == mTabList.size() - 1) {
                    if(!LoginManager.getInstance().checkLogin(HomeActivity.this)){
                        mTabLayout.setCurrentTab(mCurrentTabIndex);
                        return;
                    }
                }
                mCurrentTabIndex = position;

            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        stopWatchdogDaemon();
    }

    /**
     * 未读消息
     */
    private void showMsgView(int unredMessage){
        // Null until requestData's onSuccess has created the badge, so early events are ignored.
        if(mMsgView == null){
            return;
        }
        if(unredMessage <= 0){
            mMsgView.setVisibility(View.GONE);
        }else{
            mMsgView.setVisibility(View.VISIBLE);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mMsgView.getLayoutParams();
            // One digit gets a fixed 18 dp width so the badge is round; at density 3 that is 54
            // px. Ten or more uses WRAP_CONTENT so the text can grow, and above 99 the message_max
            // string replaces the number, so 150 shows that string.
            if(unredMessage < 10){
                //圆形
                layoutParams.width = (int) (18 * mMsgView.getResources().getDisplayMetrics().density);
            }else{
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mMsgView.setLayoutParams(layoutParams);
            mMsgView.setText(unredMessage > 99 ? getResources().getString(R.string.message_max) : String.valueOf(unredMessage));
        }
    }

    /***
     * 这里声明式弹框
     */
    private void showPrivacyDialog() {
        // Agreeing marks the app as no longer first-run, asks for storage permission if needed and
        // updates the device alias. Refusing keeps the flag false and finishes the activity, so
        // the dialog appears again on the next launch.
        PrivacyPolicyDialog privacy = new PrivacyPolicyDialog(this, R.style.dialog);
        privacy.setWebUrl("file:///android_asset/web/protectionGuidelines.html");
        privacy.setOnAgreeListener(new PrivacyPolicyDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                mSp.putBoolean("app_isfirst", true);
                if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    // When the permission is granted, getPermission calls initAuxiliaryData again,
                    // and this time it takes the non-first-run branch.
                    getPermission();
                }
                //初始化后 调用绑定推送用户标示
                RequestUtils.getInstance().updateDeviceAlias();

            }

            @Override
            public void onRefuse() {
                mSp.putBoolean("app_isfirst", false);
                finish();
            }
        });
        privacy.show();
    }

    /**
     * 停止观察者进程
     */
    private void stopWatchdogDaemon() {
        LogUtils.d("---stopWatchdogDaemon---");
        try {
            // Reads the static INSTANCE of the finalizer watchdog class by reflection; each
            // failure below is only logged, so this method never throws.
            Class daemonClass = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = daemonClass.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object daemon = instanceField.get(null);
            //反射该类的，父类
            try {
                Field threadField = daemonClass.getSuperclass().getDeclaredField("thread");
                threadField.setAccessible(true);

                // Setting the inherited "thread" field to null on that instance is tried first; if
                // it throws, the inherited "stop" method is invoked instead.
                threadField.set(daemon, null);
            } catch (Throwable t) {
                LogUtils.d("set thread null to stop watchDog error, throwable: " + t.getMessage());
                try {
                    Method method = daemonClass.getSuperclass().getDeclaredMethod("stop");
                    method.setAccessible(true);
                    method.invoke(daemon);
                } catch (Throwable e) {
                    LogUtils.d("invoke stop method to stop watchDog error, throwable: " + e.getMessage());
                }
            }
        } catch (Throwable t2) {
            LogUtils.d("get obj to stop watchDog error, throwable: " + t2.getMessage());
        }
    }

    @Override
    public int bindLayout() {
        //修改状态栏字体
        StatusBarUtils.setTextDark(this, true);
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_home;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent msg) {
        if (msg == null) {
            return;
        }
        if (!TextUtils.isEmpty(msg.getEventType())) {
            String eventType = msg.getEventType();
            // Event type strings are matched exactly; unknown types fall through with no effect.
            switch (eventType) {
                case "quit_system":
                    // On logout the bar returns to tab 0, the unread badge is cleared, and the
                    // home fragment moves off its inner tab 0 to tab 1.
                    setHomeTabLayout(0);
                    showMsgView(0);
                    if(mHomeFragment != null){
                        if(mHomeFragment.getCurrentTab() == 0){
                            mHomeFragment.setCurrentTab(1);
                        }
                        //不存在token 进行重新注册
                        if(!CommonData.getInstance().getCommonParam().isExistRegisterToken()){
                            RequestUtils.getInstance().autoLogin(null);
                            //退出登录 清空关注信息
                            mHomeFragment.clearFollowData();

                        }
                    }
                    break;
                case "save_draft":
                    // Removes the draft directory and resets the shared timeline data together, so
                    // the timeline does not keep referring to removed drafts.
                    DraftUtils.clearDraftDirectory();
                    TimelineData.instance().clearTimelineData();
                    break;
                case "upload_video":
                    // Switches to outer tab 0 and inner tab 0 before starting the upload flow in
                    // the home fragment.
                    if (mTabLayout.getCurrentTab() != 0) {
                        mTabLayout.setCurrentTab(0);
                    }
                    if(mHomeFragment != null){
                        if(mHomeFragment.getCurrentTab() != 0){
                            mHomeFragment.setCurrentTab(0);
                        }
                        //处理上传视频的跳转
                        mHomeFragment.startFollowUploadVideo();
                    }
                    break;
                case "unread_message":
                    // Reads the current count from IMManager; showMsgView then decides whether and
                    // how to show it.
                    showMsgView(IMManager.getInstance().getMessageUnReadNumber());
                    break;
                case "login_system":
                    Log.e("meicam", "----home activity login");
                    if(mHomeFragment != null){
                        mHomeFragment.loadFavoriteType();
                    }
                    break;

            }
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        mSp = SpUtil.getInstance(getApplicationContext());
        //是否灰色模式
        if (CommonData.getInstance().getCommonParam().getAppGrayMode() == 1) {
            // Uses mTabLayout and mToCapture, so this relies on initView having assigned them
            // already.
            GrayManager.INSTANCE.setLayerGrayType(mTabLayout);
            GrayManager.INSTANCE.setLayerGrayType(mToCapture);
        }
        showYoungTips();
    }

    @Override
    public void initView() {
        // Asks for the shared streaming context early; the result is not kept here.
        NvsStreamingContextWrap.instance().getStreamContext();
        // The isRegistered check keeps a repeat call from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //初始化Table
        mTabList = new ArrayList<>(4);
        mTabList.add(new MainTabEntity(getString(R.string.main_tab_home), R.mipmap.icon_home_selected, R.mipmap.icon_home_unselected));
        mTabList.add(new MainTabEntity(getString(R.string.main_tab_mining), R.mipmap.icon_mining_selected, R.mipmap.icon_mining_unselected));
        // A blank entry with no icons, at index 2, marks the capture slot in the middle of the
        // bar.
        mTabList.add(new MainTabEntity("", 0, 0));
        mTabList.add(new MainTabEntity(getString(R.string.main_tab_message), R.mipmap.icon_message_selected, R.mipmap.icon_message_unselected));
        mTabList.add(new MainTabEntity(getString(R.string.main_tab_mine), R.mipmap.icon_mine_selected, R.mipmap.icon_mine_unselected));
        mTabLayout = findViewById(R.id.home_tab_layout);
        mToCapture = findViewById(R.id.to_capture);
        // Must run after the two findViewById calls, because the listeners are attached to those
        // views.
        initListener();
    }

    @Override
    public void onBackPressed() {
        // Child fragments get the back press first; only if none handles it does the two-press
        // exit logic run.
        if (!BackHandlerHelper.handleBackPress(this)) {
            // Two presses within 2000 ms exit: a press at 10,000 ms shows the toast and stores the
            // time, and a second press at 11,500 ms (1,500 ms later) calls super.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtils.showShort(getResources().getString(R.string.app_exit));
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Debouncing is keyed on mToCapture, so quick repeated taps are ignored before the view id
        // is checked.
        if (!DebouncingUtils.isValid(mToCapture)) {
            return;
        }
        if (v.getId() == R.id.to_capture) {
            // Selecting index 2 opens the capture slot's fragment, which is mTopicFragment in
            // mFragmentList.
            mTabLayout.setCurrentTab(2);
            mCurrentTabIndex = 2;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Teardown is skipped while a logged-in user has young mode on, the same condition
        // onResume uses to open HomeYoungModeActivity.
        if (LoginManager.getInstance().checkLogin() && CommonData.getInstance().getCommonParam().isOpenYoungMode()) {
            return;
        }
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(this);
        // This flag is used once: if it is set, it is reset to false and teardown is skipped for
        // this destroy only.
        boolean closeHomeFinish = preferencesUtil.getBoolean("user_close_home_finish", false);
        if (closeHomeFinish) {
            preferencesUtil.putBoolean("user_close_home_finish", false);
            return;
        }
        // The manager reference is set to null after use, so this block runs at most once.
        if (mAppManager != null) {
            mAppManager.removeAllFragment();
            mAppManager.finishAllActivity();
            mAppManager.finishAllEditActivity();
            mAppManager.finishAllLocationActivity();
            mAppManager = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Streaming and player resources are released before the process is killed, which ends all
        // remaining app state.
        NvsStreamingContext.close();
        VideoPlayerManager.instance().releaseAllPlayers();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean youngMode = CommonData.getInstance().getCommonParam().isOpenYoungMode();
        // Nothing happens unless the user is both logged in and has young mode on.
        if (!LoginManager.getInstance().checkLogin() || !youngMode) {
            return;
        }
        mAppManager.jumpActivity(this, HomeYoungModeActivity.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void requestData() {
        // Start-up checks run first; the fragments are built afterwards on a background thread.
        initAuxiliaryData();
        //延迟加载
        ThreadUtils.executeBySingleWithDelay(new ThreadUtils.SimpleTask() {
            @Override
            public Object doInBackground() {
                mFragmentList = new ArrayList<>(5);
                mHomeFragment = HomeFragment.create();
                mMiningMainFragment = MiningMainFragment.create();
                mTopicFragment = TopicFragment.create();
                mMessageFragment = MessageFragment.create();
                mMineFragment = MineFragment.create();
                // The add order must match mTabList index for index, because setTabData pairs each
                // tab with the fragment at the same index.
                mFragmentList.add(mHomeFragment);
                mFragmentList.add(mMiningMainFragment);
                mFragmentList.add(mTopicFragment);
                mFragmentList.add(mMessageFragment);
                mFragmentList.add(mMineFragment);
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                //默认视图显示的第0项
                mTabLayout.setTabData(mTabList, HomeActivity.this, R.id.home_fragment_container, mFragmentList);
                //挖矿提示
                mMiningView = mTabLayout.getMsgView(1);
                // Badges go on tab 1 (mining text) and tab 3 (unread count, hidden at 0); both get
                // the same -10/10 margin offset.
                UnreadMsgUtils.initMsg(mMiningView, getResources().getString(R.string.mining_exchange), 8);
                mMiningView.setVisibility(View.VISIBLE);
                mMsgView = mTabLayout.getMsgView(3);
                UnreadMsgUtils.initMsg(mMsgView, "", 9);
                showMsgView(0);
                mTabLayout.setMsgMargin(1, -10, 10);
                mTabLayout.setMsgMargin(3, -10, 10);
            }

        }, 10, TimeUnit.MILLISECONDS);
    }


    public void setHomeTabLayout(int position) {
        // Nothing happens if the bar does not exist yet or is already on this tab; otherwise
        // mCurrentTabIndex is updated so later login reverts land here.
        if (mTabLayout != null && mTabLayout.getCurrentTab() != position) {
            mTabLayout.setCurrentTab(position);
            mCurrentTabIndex = position;
        }
    }


    /**
     * 显示青少年模式提示
     */
    public void showYoungTips() {
        if (mPresenter != null) {
            mPresenter.showYoungTips(this);
        }
    }

    private void getPermission() {
        // Requests permissions with code 256; start-up continues only when every requested
        // permission is granted, and a partial grant leaves it waiting.
        PermissionManager.Companion.get().requestPermissions(this, 256, true, new PermissionManager.OnRequestCallback() {
            @Override
            public void onResult(boolean isAllGranted, List< String > grantedList, List< String > deniedList) {
                if (isAllGranted) {
                    initAuxiliaryData();
                }
            }
        });

    }
}
