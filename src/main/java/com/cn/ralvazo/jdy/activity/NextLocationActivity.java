/*
 * Lists the areas one level below a parent area and lets the user either go deeper or save the
 * chosen area to their profile. initData reads the parent UserEntity, posts its code to the
 * sub-area endpoint, turns each returned record into a UserEntity appended to locationLists and
 * refreshes the CityAdapter. Tapping an entry with children at level 3 or below opens another
 * instance of this activity for that entry, so these screens stack; any other entry is sent to the
 * personal-info update endpoint. Back navigation and a successful update close the stacked screens
 * through AppManager.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.LocationResult;
import com.cn.ralvazo.jdy.Bean.UpdatePersonalInfoResult;
import com.cn.ralvazo.jdy.Bean.UserEntity;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.CityAdapter;
import com.cn.ralvazo.jdy.base.LocationBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;

import okhttp3.Request;

public class NextLocationActivity extends LocationBaseActivity {

    private ImageButton backBtn;
    private IndexableLayout indexableLayout;
    /**
     * Filled only by the sub-area response; the adapter is handed this list in initRecyclerView
     * before any data arrives, and the response then appends and calls notifyDataSetChanged.
     */
    private List<UserEntity> locationLists = new ArrayList<>();
    private CityAdapter mAdapter;
    private SelectLocationActivity.BannerHeaderAdapter mBannerHeaderAdapter;
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * Toasts and the -401 message string are resolved through this application context, not the
     * activity.
     */
    private Context mContext = App.getmContext();
    private MaterialProgress loading;


    @Override
    public int initRootView() {
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_location;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The key "locationEntriy" must match the spelling used when this screen opens
                // itself for a child area.
                UserEntity entity = (UserEntity)bundle.getSerializable("locationEntriy");
                String code = entity.getCode();
                initDatas(code);
            }
        }

    }

    /**
     * 初始化请求数据
     */
    private void initDatas(String areaCode) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        // The parent's code goes out as "areaCode"; the response holds only that area's direct
        // children.
        params.add(new OkHttpClientManager.Param("areaCode",areaCode));
        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/location/v1/AppLocationAction!subArea.do", new RequestUtils.DataResultCallback<LocationResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loading.hide();
                        // A JsonParseException shows its own message; every other failure shows
                        // the generic network_error text.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.network_error));
                        }

                    }

                    @Override
                    public void onResponse(LocationResult response) {
                        loading.hide();
                        if (null == response) {
                            return;
                        }

                        LocationResult.Result result = response.getResult();
                        // A code other than 1, or no result, returns quietly: loading is already
                        // hidden and the list stays empty with no message.
                        if (1 != response.getCode() || result == null) {
                            return;
                        }

                        List<LocationResult.Result.Data> dataList = result.getData();
                        if (dataList == null) {
                            return;
                        }
                        for (Iterator data = dataList.iterator(); data.hasNext(); ) {
                            LocationResult.Result.Data datas = (LocationResult.Result.Data) data.next();
                            // String.valueOf turns each field into text whatever its type; a null
                            // object field becomes the text "null", which fails the "1" check
                            // below and would make parseInt throw if it reached it.
                            String code = String.valueOf(datas.getAreaCode());
                            String name = String.valueOf(datas.getAreaName());
                            String level = String.valueOf(datas.getAreaLevel());
                            String hasChild = String.valueOf(datas.getHasChildren());

                            // The constructor takes name, level, hasChild and code in that order,
                            // unlike the order the fields are read above.
                            UserEntity entity2 = new UserEntity(name, level, hasChild, code);
                            locationLists.add(entity2);
                        }
                        mAdapter.notifyDataSetChanged();

                    }
                },
                params
        );
    }

    @Override
    public void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();

            }
        });
        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserEntity entity) {
                // Entries with a negative original position are ignored.
                if (originalPosition >= 0) {

                    //判断区域是否有子区域
                    String hasChild = entity.getHasChild();
                    // Drills down only when hasChild is exactly "1" and the level is at most 3:
                    // level "2" with children opens another page, while level "4" with children,
                    // or any level without children, saves the area directly. The level must be
                    // numeric text for parseInt.
                    if ("1".equals(hasChild) && Integer.parseInt(entity.getLevel()) <= 3) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("locationEntriy", entity);
                        mAppManager.jumpActivity(NextLocationActivity.this, NextLocationActivity.class, bundle);

                    } else {
                        //如果没有子区域，则直接跟新地址
                        updatePersonalInfoToHttp("areaCode", entity.getCode());

                    }

                }
            }
        });
    }

    @Override
    public void initViews() {
        // The progress view is looked up with an id from the io.rong.imkit R class, not the app's
        // own R.
        loading = (MaterialProgress) findViewById(io.rong.imkit.R.id.loading);
        backBtn = (ImageButton)findViewById(R.id.backBtn);
        indexableLayout = (IndexableLayout)findViewById(R.id.location_recyclerview);
        initRecyclerView();
        // Shown until the sub-area request answers; both callbacks hide it.
        loading.show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initTitle() {

    }

    @Override
    public void onBackPressed() {
        // Lets AppManager close the last location screen before the default back handling runs.
        finishActivity();
        super.onBackPressed();
    }


    private void initRecyclerView() {

       // The layout manager is set before the adapter; initListener later relies on mAdapter, so
       // this method must run before it.
       indexableLayout.setLayoutManager(new LinearLayoutManager(this));


        mAdapter = new CityAdapter(this);
        indexableLayout.setAdapter(mAdapter);

        indexableLayout.setOverlayStyle_Center();
        mAdapter.setDatas(locationLists);
        indexableLayout.setCompareMode(0);


    }

    private void finishActivity() {
        // Skips the AppManager call when this activity is already finishing.
        if (!this.isFinishing()) {
            mAppManager.finishLastLocationActivity();
        }

    }


    /**
     * 上传信息
     */
    private void updatePersonalInfoToHttp(String key, String value) {
        // Every return path in the callbacks below hides this again; on success it stays visible
        // through the two-second delay.
        loading.show();
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("key",key);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("value",value);
        ArrayList<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(param1);
        paramList.add(param2);

        RequestUtils.getInstance().postAsyn("https://api.backend.example/mi/jdy_app/api/user/v1/AppUserAction!updatePersonalInfo.do?",
                new RequestUtils.DataResultCallback<UpdatePersonalInfoResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loading.hide();
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(UpdatePersonalInfoResult response) {

                        if (null == response) {
                            loading.hide();
                            return;
                        }
                        UpdatePersonalInfoResult.Result result = response.getResult();
                        if (result == null) {
                            loading.hide();
                            return;
                        }

                        int code = response.getCode();
                        if (Constants.REQUEST_RETURN_CODE_SUCCESS != code) {
                            String msg = result.getMsg();
                            // A -401 code replaces the server's message with the focus_blackout
                            // string; any other failure code shows the server's message as is.
                            if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                                msg = mContext.getString(R.string.focus_blackout);
                            }
                            ToastUtil.showToast(mContext, msg);
                            loading.hide();
                            return;
                        }

                        // After 2000 ms it hides the loading view, toasts, passes a MsgEvent
                        // tagged "ChangeArea" to EventBus.getDefault().post and asks AppManager to close every
                        // location screen, so the whole chain of drilled-down pages closes
                        // together.
                        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loading.hide();
                                ToastUtil.showToast(mContext, "上传成功");
                                org.greenrobot.eventbus.EventBus.getDefault().post(new MsgEvent("", "ChangeArea"));
                                mAppManager.finishAllLocationActivity();
                            }
                        }, 2000);


                    }
                }, paramList
        );

    }



}
