/*
 * Hosts the restricted home screen shown while youth mode is on. It binds YoungModeTimerService,
 * gives it the remaining seconds saved in preferences, and receives every tick through
 * OnTimerChangedListener to redraw the countdown and save it back. When the service asks for a
 * password, a YoungNotifyPop is shown, and while it is visible all touches and back presses are
 * swallowed. A RESULT_OK for REQUEST_CODE_MORE_TIME dismisses the popup and restarts a 2400-second
 * budget. The close link hands off to YoungModeCloseConfirmPwdActivity, and onDestroy either
 * returns quietly or finishes every activity and ends the process, depending on login state, the
 * mode flag and the user_close_home_finish preference.
 */
package com.cn.ralvazo.jdy.activity.young;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.ReceiveShareActivity;
import com.cn.ralvazo.jdy.activity.view.MainView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvsStreamingContextWrap;
import com.cn.ralvazo.jdy.dialog.YoungNotifyPop;
import com.cn.ralvazo.jdy.fragmentbackhandler.BackHandlerHelper;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.MainPresenter;
import com.cn.ralvazo.jdy.updateversion.UpdateStatus;
import com.cn.ralvazo.jdy.updateversion.UpdateVersionUtil;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.TimeUtil;
import com.cn.ralvazo.jdy.videoplayer.VideoPlayerManager;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.SpUtil;
import com.veltatix.libbase.utils.StatusBarUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import com.permissionx.guolindev.PermissionX;

public class HomeYoungModeActivity extends BaseMvpActivity<MainPresenter> implements MainView, View.OnClickListener, YoungModeTimerService.OnTimerChangedListener {

    /**
     * Assigned in initData; initAuxiliaryData dereferences it, so that method must not run before
     * initData.
     */
    private SpUtil mSp;
    /**
     * Created lazily on the first onShowDialogForPwd and reused afterwards; every isShow check
     * treats null as not showing.
     */
    private YoungNotifyPop mNotifyPop;
    private TextView mTvTimer, mTvCloseYoung;
    /**
     * Stays null until the connection callback delivers the binder, and is cleared again on
     * disconnect, so every use is null-guarded.
     */
    private YoungModeTimerService.TimerBinder timerBinder;
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * Time in milliseconds of the last back press that only showed the exit toast; starting at 0
     * means the first press always falls outside the 2000 ms window.
     */
    private long exitTime = 0;
    /**
     * Request code whose RESULT_OK in onActivityResult restarts the timer with a fresh 2400
     * seconds while the popup is showing.
     */
    public static final int REQUEST_CODE_MORE_TIME = 100;

    @Override
    public int bindLayout() {
        // Sets dark status-bar icons over a transparent bar, then returns the layout resource for
        // the base class to use.
        StatusBarUtils.setTextDark(this, true);
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_home_young_mode;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mSp = SpUtil.getInstance(this.getApplicationContext());
        // Only the binding starts here; the countdown begins in onServiceConnected, once the
        // binder is available.
        startTimerService();
    }

    @Override
    public void requestData() {
        // This is the same entry point that the permission callback returns to after a grant.
        initAuxiliaryData();
    }


    private void getPermission() {
        // Asks for read and write external storage; the callback passed to request calls
        // initAuxiliaryData again only when approved is true, so a refusal leaves the startup work
        // undone with no retry here.
        PermissionX
                .init(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((approved, granted, denied) -> {
                    if (approved) {
                        initAuxiliaryData();
                    }
                });
    }

    private void initAuxiliaryData() {
        // app_isfirst defaults to false, and false takes the early branch: App is initialised and
        // the share and update checks are skipped entirely.
        boolean isFirst = mSp.getBoolean("app_isfirst", false);
        if (!isFirst) {
            App.getInstance().init();
            return;
        }
        // checkPermission is not defined in this class; only read access is tested, and a missing
        // grant routes through getPermission, whose approval calls back into this method.
        if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            getPermission();
            return;
        }
        ReceiveShareActivity.startReceiveShare(this);
        // Any status other than NO shows the update dialog with the returned version info.
        UpdateVersionUtil.checkVersion(this, (status, versionInfo) -> {
            if (status != UpdateStatus.NO) {
                UpdateVersionUtil.showDialog(this, versionInfo);
            }
        });
    }

    @Override
    public void initView() {
        NvsStreamingContextWrap.instance().getStreamContext();
        mTvTimer = findViewById(R.id.tv_young_timer);
        mTvCloseYoung = findViewById(R.id.tv_close_young);
        initListener();
    }

    private void initListener() {
        mTvCloseYoung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Value 0 tells the password page the request came from this screen, so a
                // successful check takes the path that switches the mode off on the server.
                bundle.putInt("fromActivity", YoungModeCloseConfirmPwdActivity.FROM_WHAT_CLOSE_YOUNG_MODE_HOME_YOUNG);
                mAppManager.jumpActivity(HomeYoungModeActivity.this, YoungModeCloseConfirmPwdActivity.class, bundle);
            }
        });
        // Runs as part of listener setup, so the watchdog is disabled once each time the view is
        // initialised.
        stopWatchdogDaemon();
    }

    //开启计时器服务，启动计时器
    private void startTimerService() {
        Intent intent = new Intent(this, YoungModeTimerService.class);
        // BIND_AUTO_CREATE creates the service if needed; the binding lasts until stopTimerService
        // unbinds in onDestroy.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private void stopTimerService() {
        // mConnection is assigned by a field initializer, so this check always passes; the timer
        // is closed while the binder is still held, then the connection is unbound.
        if (mConnection != null) {
            if (timerBinder != null) {
                timerBinder.closeTimer();
            }
            unbindService(mConnection);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //青少年显示弹框的时候，禁止弹框外的任何点击事件
        if (mNotifyPop != null && mNotifyPop.isShow()) {
            // Returning false drops every touch for this window while the password popup is up.
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast throws ClassCastException if the service returns anything other than a
            // TimerBinder.
            timerBinder = (YoungModeTimerService.TimerBinder) service;
            if (timerBinder != null) {
                timerBinder.setOnTimerChangedListener(HomeYoungModeActivity.this);
                //获取记录剩余时间，初始化倒计时
                long leftTime = new SharedPreferencesUtil(HomeYoungModeActivity.this).getLong("user_young_mode_left_time", 40 * 60);
                timerBinder.startTimer(leftTime);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // onServiceDisconnected fires when the service's process goes away, not on
            // unbindService; the stale binder is closed and dropped.
            if (timerBinder != null) {
                timerBinder.closeTimer();//关闭计时器
            }
            timerBinder = null;
        }
    };

    @Override
    public void onBackPressed() {
        //显示青少年弹框的时候，禁用返回事件
        if (mNotifyPop != null && mNotifyPop.isShow()) {
            return;
        }
        // Fragments get the back press first; the exit logic runs only when none of them consumes
        // it.
        if (!BackHandlerHelper.handleBackPress(this)) {
            // Exits on a double press. For example, a first press at 10,000 ms shows the toast and
            // stores 10,000; a second press at 11,500 ms is 1,500 ≤ 2000 and exits, while one at
            // 12,500 ms shows the toast again.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(getResources().getString(R.string.app_exit));
                exitTime = System.currentTimeMillis();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onTimeChanged(long seconds) {
        // A tick while the popup is showing dismisses it before the label is redrawn.
        if (mNotifyPop != null && mNotifyPop.isShow()) {
            mNotifyPop.dismiss();
        }
        mTvTimer.setText(TimeUtil.formatTimeStrWithSecond(seconds));
        // Saved on every tick so that a later bind resumes from here; a new SharedPreferencesUtil
        // is built on each call.
        new SharedPreferencesUtil(this).putLong("user_young_mode_left_time", seconds);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onShowDialogForPwd() {
        if (mNotifyPop == null) {
            // Built once and reused; show is called on every request.
            mNotifyPop = YoungNotifyPop.Companion.create(this);
        }
        mNotifyPop.show();
    }

    @Override
    public void onDestroy() {
        // super runs first, then the service is unbound whichever branch follows.
        super.onDestroy();
        stopTimerService();
        //登录情况下没有打开青少年模式时直接返回，否则关闭所有Activity并结束进程
        if (LoginManager.getInstance().checkLogin()) {
            if (!CommonData.getInstance().getCommonParam().isOpenYoungMode()) {
                return;
            }
        }
        //通过判断是否关闭了主页，来决定是否需要杀App，返回主页时需要
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        // The password page sets this to true when the mode is closed from the main home screen;
        // it is consumed once here and reset, so the next destroy is not affected.
        boolean finished = sp.getBoolean("user_close_home_finish", false);
        if (finished) {
            sp.putBoolean("user_close_home_finish", false);
            return;
        }
        // Reached when the mode is still on, or when logged out without the flag. Every tracked
        // fragment and activity group is finished, the streaming context is closed and players are
        // released before the process is killed; mAppManager is nulled so a repeat destroy skips
        // this block.
        if (mAppManager != null) {
            mAppManager.removeAllFragment();
            mAppManager.finishAllActivity();
            mAppManager.finishAllEditActivity();
            mAppManager.finishAllLocationActivity();
            mAppManager = null;
        }
        NvsStreamingContext.close();
        VideoPlayerManager.instance().releaseAllPlayers();
        Process.killProcess(Process.myPid());
        System.exit(0);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Acts only while the popup is showing, so a result that arrives after it was
            // dismissed leaves the timer untouched. 2400L resets the budget to a full 40 minutes,
            // not to the saved value.
            if (requestCode == REQUEST_CODE_MORE_TIME) {
                if (mNotifyPop != null && mNotifyPop.isShow()) {
                    mNotifyPop.dismiss();
                    if (timerBinder != null) {
                        timerBinder.startTimer(2400L);
                    }
                }
            }
        }

    }

    //停止FinalizerWatchdogDaemon
    private void stopWatchdogDaemon() {
        LogUtils.d("---stopWatchdogDaemon---");
        try {
            // Reaches the runtime's FinalizerWatchdogDaemon singleton by reflection through its
            // static INSTANCE field; if the class or field is missing, the outer catch logs and
            // nothing changes.
            Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field field = clazz.getDeclaredField("INSTANCE");
            field.setAccessible(true);
            Object obj = field.get(null);
            try {
                // First attempt: set the thread field declared on the superclass to null.
                Field fieldThread = clazz.getSuperclass().getDeclaredField("thread");
                fieldThread.setAccessible(true);
                fieldThread.set(obj, null);
            } catch (Throwable throwable) {
                LogUtils.d("set thread null to stop watchDog error, throwable: " + throwable.getMessage());
                try {
                    // Fallback when clearing the field throws: invoke the superclass's stop method
                    // instead; a failure there is only logged.
                    Method methodStop = clazz.getSuperclass().getDeclaredMethod("stop");
                    methodStop.setAccessible(true);
                    methodStop.invoke(obj);
                } catch (Throwable thr) {
                    LogUtils.d("invoke stop method to stop watchDog error, throwable: " + thr.getMessage());
                }
            }
        } catch (Throwable throwable) {
            LogUtils.d("get obj to stop watchDog error, throwable: " + throwable.getMessage());
        }
    }
}
