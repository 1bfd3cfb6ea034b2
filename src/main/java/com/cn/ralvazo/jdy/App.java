/*
 * The application: keeps the process-wide instance and context that screens and managers read.
 * onCreate starts what needs no consent (the utility library and the Meishe streaming context that
 * the home screen asks for at once). init starts what may only run once the user has agreed to
 * the privacy policy: the request parameters and token (RequestUtils), push, IM and speech
 * synthesis. The screens call init when the user agrees; on later launches, when the agreement is
 * stored ("app_isfirst"), onCreate calls it itself. init runs once per process.
 */
package com.cn.ralvazo.jdy;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.cn.ralvazo.ifly.IFlyManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvsStreamingContextWrap;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SpUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cn.jpush.android.api.JPushInterface;

public class App extends Application {
    private static App mInstance;
    private static Context mContext;
    private boolean mInitialized;

    public static App getInstance() {
        return mInstance;
    }

    public static Context getmContext() {
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mContext = getApplicationContext();
        Utils.init(this);
        // The refresh layouts were written for SmartRefreshLayout 1, which gave each one a header
        // and a footer; the 2 kernel has none unless named, and without a footer no list loads more.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        NvsStreamingContextWrap.instance().init(this, "assets:/meishesdk.lic");
        if (SpUtil.getInstance(this).getBoolean("app_isfirst", false)) {
            init();
        }
    }

    /**
     * Starts the parts that wait for the privacy agreement. Later calls do nothing.
     */
    public void init() {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        JPushInterface.init(this);
        IMManager.getInstance().init(this);
        IFlyManager.get().createUtility(this);
        // The first call loads the cached parameters and starts appInitParam / autoLogin.
        RequestUtils.getInstance();
    }
}
