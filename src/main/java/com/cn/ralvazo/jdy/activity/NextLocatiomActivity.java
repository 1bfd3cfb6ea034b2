/*
 * Shows one level of a region hierarchy and lets the user drill down or pick a region as their
 * area. The parent region arrives in the launching intent, and initDatas requests its sub-areas
 * from the server and appends them to the list behind the indexable adapter. Tapping a region that
 * has children and a level of at most 3 opens another instance of this screen for that region.
 * Tapping any other region posts its code as the user's "areaCode"; on success a "ChangeArea"
 * event is posted and AppManager closes every location screen. initListener attaches to mAdapter,
 * which initRecyclerView creates from initViews.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageButton;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.LocationResult;
import com.cn.ralvazo.jdy.Bean.UpdatePersonalInfoResult;
import com.cn.ralvazo.jdy.Bean.UserEntity;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.CityAdapter;
import com.cn.ralvazo.jdy.base.LocationBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class NextLocatiomActivity extends LocationBaseActivity  {

    /**
     * Backing list given to the adapter once in initRecyclerView. Responses append to this same
     * instance and then notify the adapter, so the list object must not be replaced.
     */
    private List<UserEntity> locationLists = new ArrayList<>();
    private IndexableLayout indexableLayout;
    private CityAdapter mAdapter;
    private MaterialProgress loading;
    private ImageButton backBtn;
    private SelectLocationActivity.BannerHeaderAdapter mBannerHeaderAdapter;
    /**
     * Shared AppManager, used both to open the next level and to close location screens one at a
     * time or all together.
     */
    private AppManager mAppManager = AppManager.getInstance();
    private Context mContext = App.getmContext();

    @Override
    protected void initViews() {
        loading= (MaterialProgress) findViewById(R.id.loading);
        backBtn= (ImageButton) findViewById(R.id.backBtn);
        indexableLayout = (IndexableLayout) findViewById(R.id.location_recyclerview);
        initRecyclerView();
        // The spinner stays up until the sub-area request finishes; both the error and the
        // response callback hide it.
        loading.show();
    }

    @Override
    protected void initData() {
        Intent intent=getIntent();
        if(null!=intent){
            Bundle bundle=intent.getExtras();
            if (bundle!=null){
                // The parent region is read under the key "locationEntriy", the same key the item
                // click uses when it opens the next level. Its code becomes the areaCode of the
                // sub-area query.
                UserEntity locationEntriy=(UserEntity)bundle.getSerializable("locationEntriy");
                String parentCode=locationEntriy.getCode();
                initDatas(parentCode);
            }
        }
    }


    @Override
    protected void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserEntity entity) {
                // Only non-negative originalPosition values are handled; any other tap is ignored.
                if (originalPosition >= 0) {
                    // Decides between drilling down and submitting. For example, level "2" with
                    // hasChild "1" opens a new screen, while level "4" or hasChild "0" submits the
                    // code. The level check only runs when hasChild is "1", and then the level
                    // must be a numeric string or parseInt throws NumberFormatException.
                    if("1".equals(entity.getHasChild())&&Integer.parseInt(entity.getLevel())<=3){
                        Bundle mBundle=new Bundle();
                        mBundle.putSerializable("locationEntriy",(UserEntity)entity);
                        // Passes the tapped entity under the key initData reads, so the new
                        // instance lists that region's children.
                        mAppManager.jumpActivity(NextLocatiomActivity.this,NextLocatiomActivity.class,mBundle);
                    }else {
                        // A leaf or deep region is saved as the user's "areaCode" setting.
                        updatePersonalInfoToHttp("areaCode", entity.getCode());
                    }
                }
            }
        });

    }

    private void initRecyclerView() {
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CityAdapter(this);
        indexableLayout.setAdapter(mAdapter);
        // 设置 Overlay 效果
        indexableLayout.setOverlayStyle_Center();
        mAdapter.setDatas(locationLists);
        //设置快速比较模式
        indexableLayout.setCompareMode (0);
        // With the index bar and sticky headers turned off, the list shows as plain rows.
        indexableLayout.setIndexBarVisibility(false);
        indexableLayout.setStickyEnable(false);

    }

    /**
     * Posts areaCode=parentCode asynchronously. Rows arrive in the callback and are appended to
     * locationLists.
     */
    private void initDatas(String parentCode){
        ArrayList<OkHttpClientManager.Param> map=new ArrayList<>();
        map.add(new OkHttpClientManager.Param("areaCode",parentCode));
        String url= "https://api.sample.example/mi/jdy_app/api/location/v1/AppLocationAction!subArea.do";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<LocationResult>() {
            @Override
            public void onError(Request request, Exception e) {
                loading.hide();
                // A JSON parse failure shows the parser's own message; any other error shows the
                // generic network-error string.
                if(e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else{
                    ToastUtil.showToast(mContext,getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(LocationResult locationResult) {
                loading.hide();
                if(locationResult == null) {
                    return;
                }
                LocationResult.Result result = locationResult.getResult();
                // The response counts as success only when its code is 1 and its result is
                // non-null. Any other response is dropped without a message.
                if(1 == locationResult.getCode() && result != null) {
                    List<LocationResult.Result.Data> dataList = result.getData();
                    if(null==dataList){
                        return;
                    }
                    for (LocationResult.Result.Data data : dataList) {
                        // String.valueOf turns a null object into the text "null". For example, a
                        // missing hasChildren becomes "null", which fails the "1" check, so
                        // tapping that row submits its code.
                        String code = String.valueOf(data.getAreaCode());
                        String name = String.valueOf(data.getAreaName());
                        String level=String.valueOf(data.getAreaLevel());
                        String hasChild=String.valueOf(data.getHasChildren());
                        UserEntity userEntity = new UserEntity(name, level, hasChild, code);
                        locationLists.add(userEntity);
                    }
                    // The adapter holds this same list, so notifying it is enough to show the
                    // appended rows.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }, map);
    }

    @Override
    protected int initRootView() {
        return R.layout.activity_location;
    }

    @Override
    protected void initTitle() {

    }

    /**
     * Posts one key/value pair to the personal-info update endpoint as the form fields "key" and
     * "value".
     */
    private void updatePersonalInfoToHttp(final String key, String value) {
        OkHttpClientManager.Param param0 = new OkHttpClientManager.Param("key",key);
        OkHttpClientManager.Param param1=new OkHttpClientManager.Param("value",value);
        ArrayList<OkHttpClientManager.Param> params=new ArrayList<>();
        params.add(param0);
        params.add(param1);
        String url="https://api.sample.example/mi/jdy_app/api/user/v1/AppUserAction!updatePersonalInfo.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<UpdatePersonalInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if(e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else{
                    ToastUtil.showToast(mContext,getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UpdatePersonalInfoResult updateResult) {
                if(updateResult == null) {
                    return;
                }
                UpdatePersonalInfoResult.Result result = updateResult.getResult();
                if (result == null) return;
                int code = updateResult.getCode();
                // Any code other than success shows the server's msg, except the blacklist code,
                // which shows a local string instead.
                if (Constants.REQUEST_RETURN_CODE_SUCCESS!=code){
                    String msg = result.getMsg();
                    switch (code){
                        case Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST:
                            msg = mContext.getString(R.string.focus_blackout);
                            break;
                        default:
                            break;
                    }
                    ToastUtil.showToast(mContext,msg);
                    return;
                }
                ToastUtil.showToast(mContext,"上传成功");
                // The "ChangeArea" event lets subscribers refresh the area shown. All location
                // screens are then closed, so the user returns past every level at once.
                EventBus.getDefault().post(new MsgEvent("","ChangeArea"));
                mAppManager.finishAllLocationActivity();
            }
        }, params);
    }

    @Override
    public void onBackPressed() {
        // AppManager closes the top location screen first, and then the default back handling
        // runs.
        finishActivity();
        super.onBackPressed();
    }

    private void finishActivity(){
        // The check is skipped when the activity is already finishing, so AppManager is not asked
        // to close a screen a second time.
        if(!this.isFinishing()){
            mAppManager.finishLastLocationActivity();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
