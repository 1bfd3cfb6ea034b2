/*
 * Turns an incoming MobLink shared link into the in-app screen it points to. startReceiveShare
 * forwards the opening screen's link data to this activity. The activity shrinks its window to one
 * pixel, passes its intent (and any later one from onNewIntent) to MobLink, and finishes in
 * onResume. MobLink then calls onReturnSceneData with the scene's path and params: a personal
 * homepage opens PersonalInfoActivity, a single topic opens TopicDetailActivity, and the talent
 * ranking path fetches welfare officer info instead. That request stores the officer's user id in
 * DataBackup and, five seconds later, posts a sticky "welfare_officer" event on the default
 * EventBus.
 */
package com.cn.ralvazo.jdy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.WelfareOfficerInfo;
import com.cn.ralvazo.jdy.Bean.WelfareOfficerInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;

import java.util.HashMap;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:获取分享页面的跳转
 */

public class ReceiveShareActivity extends Activity implements SceneRestorable {

    /**
     * tag
     */
    private static final String TAG = "ReceiveShareActivity";

    private static final String NICK_NAME = "nickname";
    private static final String ICON = "icon";
    private static final String BIRTHDAY = "birthday";
    private static final String USER_ID = "userId";
    private static final String UUID = "uuid";
    private static final String APP_NUM = "appNum";

    private final String TOPIC_ID = "topId";


    /**
     * 上下文
     */
    private Context mContext;

    /**
     * Hands a shared link that opened the given screen (its data URI or "mobid" extra) on to this
     * invisible screen, where MobLink restores the link's scene (onReturnSceneData). Without a
     * link nothing happens.
     */
    public static void startReceiveShare(Activity activity) {
        Intent source = activity == null ? null : activity.getIntent();
        // A link counts when the source intent has either a data URI or a non-empty "mobid" extra,
        // and both values are copied to the new intent even when one of them is absent.
        if (source == null || (source.getData() == null && TextUtils.isEmpty(source.getStringExtra("mobid")))) {
            return;
        }
        Intent intent = new Intent(activity, ReceiveShareActivity.class);
        intent.setData(source.getData());
        intent.putExtra("mobid", source.getStringExtra("mobid"));
        activity.startActivity(intent);
    }

    public ReceiveShareActivity() {
        // This is the application context, so the request callbacks below can show toasts after
        // this activity has finished.
        mContext = App.getmContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将窗口缩为左上角1x1像素，使界面不可见
        Window window = getWindow();
        window.setGravity(51);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        attributes.height = 1;
        attributes.width = 1;
        window.setAttributes(attributes);
        // The link that opened this screen hands its scene back through onReturnSceneData.
        MobLink.updateNewIntent(getIntent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once this activity comes to the front it finishes, so the invisible window never stays
        // in front of the user; the screen the user was on stays in front, and a scene that
        // arrives afterwards still opens its screen.
        finish();
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        Log.d(TAG, "onReturnSceneData");
        // When CaptureAndEditUtil reports a call too soon after the previous one, the scene is
        // dropped and no screen is opened.
        if (CaptureAndEditUtil.isFastDoubleClick())
            return;
        HashMap<String, Object> params = scene.getParams();
        Log.d(TAG, "onReturnSceneData = " + params);
        // A scene with null or empty params opens nothing, even when its path is set, because the
        // path is read only after this check.
        if (params != null && !params.isEmpty()) {
            String path = scene.path;
            if (TextUtils.isEmpty(path))
                return;
            Log.d(TAG, "onReturnSceneData = " + path);
            // Paths are matched exactly, and any other path falls through without opening a
            // screen.
            if ("personal/homepage".equals(path)) {
                // The homepage opens only when the "userId" param is a non-empty string; the value
                // is cast to String, so a param of another type throws ClassCastException here.
                if (!TextUtils.isEmpty((String) params.get(USER_ID))) {
                    params = scene.params;
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUserId((String) params.get(USER_ID));
                    // The UserInfo passed under the "userInfo" extra carries only the user id, and
                    // every other field keeps its default.
                    Intent peopleHomePage = new Intent(ReceiveShareActivity.this, PersonalInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfo);
                    peopleHomePage.putExtras(bundle);
                    startActivity(peopleHomePage);
                    ReceiveShareActivity.this.finish();
                }
            } else if ("topic/single".equals(path)) {
                // Reads the "topId" param and hands it on to TopicDetailActivity as the "topic_id"
                // string extra; a missing or empty id opens nothing.
                String topicId = (String) params.get(TOPIC_ID);
                if (!TextUtils.isEmpty(topicId)) {
                    Intent intent = new Intent(ReceiveShareActivity.this, TopicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", topicId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    ReceiveShareActivity.this.finish();
                }
            }else if ("ranking/talent".equals(path)) {
                // The "welfareUrl" param is only logged, and the request below takes nothing from
                // the scene.
                Log.d(TAG,"HIT_LIST_SCENE_PATH ="+params.get("welfareUrl"));
                getWelfareOfficerInfo();
            }

        }

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new link instead of the intent the activity was
        // first started with, so MobLink reads the current link.
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
    }

    /**
     * 获取民政数据
     */

    private void getWelfareOfficerInfo() {
        // The post is asynchronous, and errors show a toast through the application context: a
        // JSON parse failure shows its own message, and any other failure shows the network_error
        // string.
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/welfare_officer/v1/AppWelfareOfficerAction!getInfo.do", new RequestUtils.DataResultCallback<WelfareOfficerInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException)
                    ToastUtil.showToast(mContext, e.getMessage());
                else
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }

            @Override
            public void onResponse(WelfareOfficerInfoResult response) {
                if (response == null) {
                    return;
                }

                WelfareOfficerInfoResult.Result result = response.getResult();

                if (result == null) {
                    return;
                }

                // The code is checked only after the result is known to be non-null, so a failing
                // response with no result ends silently. With a result present, any code other
                // than REQUEST_RETURN_CODE_SUCCESS shows the result's message and stores nothing.
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                WelfareOfficerInfo welfareOfficerInfo = result.getData();
                if(welfareOfficerInfo==null){
                    return;
                }
                String userId = String.valueOf(welfareOfficerInfo.getOfficerUserId());
                Log.d(TAG,"officerUserId = "+userId);
                // The officer id is kept as a string in the DataBackup singleton before the event
                // fires, so receivers of the event can read it there.
                DataBackup.getInstance().setOfficerUserId(userId);
                /** 5秒后发送sticky event*/
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new MsgEvent("", "welfare_officer"));
                    }
                },5000);


            }
        },null);
    }
}
