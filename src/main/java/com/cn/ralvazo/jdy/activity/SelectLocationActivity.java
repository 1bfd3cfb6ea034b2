/*
 * Lets the user choose a region and reports the choice to the server. Setup sends area code "0" to
 * the sub-area endpoint, appends each returned area to locationLists and refreshes mAdapter. In
 * parallel, a GaoDeLocation listener fills mCity and mDistrick and writes "city-district" into the
 * header holder vh once it is bound. Tapping a list item either opens NextLocationActivity or
 * uploads the item's code; the header rows upload an empty code, upload the located path, or open
 * NextLocationActivity at a root entity. After a successful upload the uploaded value goes back to
 * the caller as the "city" extra with RESULT_OK, and the screen closes.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.cn.ralvazo.jdy.Bean.LocationResult;
import com.cn.ralvazo.jdy.Bean.UpdatePersonalInfoResult;
import com.cn.ralvazo.jdy.Bean.UserEntity;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.ContactAdapter;
import com.cn.ralvazo.jdy.base.LocationBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.gaodelocation.GaoDeLocation;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.Request;

public class SelectLocationActivity extends LocationBaseActivity {
    private IndexableLayout indexableLayout;
    /**
     * Shared with the adapter through setDatas in initRecyclerView; the area response callback
     * appends to this same list before notifying the adapter.
     */
    private List<UserEntity> locationLists = new ArrayList<>();
    private ImageButton backBtn;
    private MaterialProgress loading;
    private ContactAdapter mAdapter;
    private BannerHeaderAdapter mBannerHeaderAdapter;
    /**
     * The launching intent, kept by initData and reused as the result carrier after a successful
     * upload.
     */
    private Intent intent;
    private String mCurrentCity;//定位当前城市
    private Context mContext;  //上下文
    private String mCity;// 市
    private String mDistrick;//区
    /**
     * Header row holder stored when the header binds; it stays null until then, so the location
     * callback checks it before writing.
     */
    private BannerHeaderAdapter.VH vh;

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initViews() {
        loading = (MaterialProgress) findViewById(R.id.loading);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        indexableLayout = (IndexableLayout) findViewById(R.id.location_recyclerview);
        // Starts the area request and the location listener; the response callback uses mAdapter,
        // which initRecyclerView assigns right after this call returns.
        initDatas("0");
        //创建recyclerView
        initRecyclerView();
        // The spinner shown here is hidden by both the error and the success callback in
        // initDatas.
        loading.show();
    }

    @Override
    protected void initData() {

        intent = getIntent();
        // The application context is used for the toasts shown in the upload callbacks.
        mContext = getApplicationContext();
    }

    @Override
    protected void initListener() {
        // initListener dereferences mAdapter, so it depends on initViews having already built the
        // list.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        //item的点击事件
        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<UserEntity>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, UserEntity entity) {
                if (originalPosition >= 0) {

                    // Items that have children and a level of at most 3 open the next level. For
                    // example, level "2" with hasChild "1" opens NextLocationActivity, while level
                    // "4" uploads directly. getLevel must parse as an integer, or parseInt throws.
                    if ("1".equals(entity.getHasChild())&& Integer.parseInt(entity.getLevel())<=3){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("locationEntriy", entity);
                        AppManager.getInstance().jumpActivity(SelectLocationActivity.this,NextLocationActivity.class,bundle);
                    } else {
                        // When the network is offline, a toast is shown and no upload is
                        // attempted.
                        if (!CheckNetwork.checkNetWork(getApplicationContext())) {
                            ToastUtil.showToast(SelectLocationActivity.this,"当前网络不可用，请检查网络设置");
                            return;
                        }
                         SelectLocationActivity.this.updatePersonalInfoToHttp("areaCode",entity.getCode());
                    }
                }
            }
        });

    }


    /**
     * Builds the adapter over locationLists, uses compare mode 0, turns off the index bar and
     * sticky headers, and adds one header adapter that carries the three header actions.
     */
    private void initRecyclerView() {

        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ContactAdapter(this);
        indexableLayout.setAdapter(mAdapter);

        indexableLayout.setOverlayStyle_Center();
        mAdapter.setDatas(locationLists);

        indexableLayout.setCompareMode(0);
        indexableLayout.setIndexBarVisibility(false);

        indexableLayout.setStickyEnable(false);
        List<String> list=new ArrayList<>();
        // A single empty entry makes the header adapter produce exactly one content row;
        // onBindContentViewHolder never reads the entry itself.
        list.add("");
        mBannerHeaderAdapter=new BannerHeaderAdapter("↑",null,list);
        indexableLayout.addHeaderAdapter(mBannerHeaderAdapter);
    }



    /**
     * Posts areaCode to the sub-area endpoint and registers a location listener. Both results
     * arrive later through callbacks.
     */
    private void initDatas(final String areaCode) {

        //获取地市信息
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        OkHttpClientManager.Param idParam = new OkHttpClientManager.Param("areaCode", areaCode);
        params.add(idParam);
        String url = "https://api.app.example/mi/jdy_app/api/location/v1/AppLocationAction!subArea.do";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<LocationResult>() {
            @Override
            public void onError(Request request, Exception e) {
                SelectLocationActivity.this.loading.hide();
                // JSON parse failures show the parser's own message; any other error shows the
                // generic network string.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(SelectLocationActivity.this, (e.getMessage()));
                } else {
                    ToastUtil.showToast(SelectLocationActivity.this, getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(LocationResult response) {
                SelectLocationActivity.this.loading.hide();
                if (response != null) {
                    LocationResult.Result result = response.getResult();
                    int code = response.getCode();
                    // Only a success code with a non-null result fills the list. Any other
                    // response leaves it unchanged, with the spinner already hidden.
                    if (code == Constants.REQUEST_RETURN_CODE_SUCCESS && result != null) {
                        List<LocationResult.Result.Data> data = result.getData();
                        for (LocationResult.Result.Data d : data) {
                            String lcode = String.valueOf(d.getAreaCode());
                            String lname = String.valueOf(d.getAreaName());
                            String llevel = String.valueOf(d.getAreaLevel());
                            String lhasChild = String.valueOf(d.getHasChildren());

                            // Arguments go in the order name, level, hasChild, code, all converted
                            // to strings first.
                            UserEntity entity = new UserEntity(lname, llevel, lhasChild, lcode);
                            // New entries are appended and the list is not cleared first, so each
                            // response adds to whatever is already there.
                            locationLists.add(entity);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }
        }, params);

        GaoDeLocation location = new GaoDeLocation(this.getApplicationContext());
        location.setLocationChangedListener(new GaoDeLocation.LocationChangedListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    SelectLocationActivity.this.mCity = amapLocation.getCity();
                    SelectLocationActivity.this.mDistrick = amapLocation.getDistrict();
                    // Plain string concatenation is used here: city "A" with district "B" gives
                    // "A-B", and a null district gives "A-null".
                    SelectLocationActivity.this.mCurrentCity=mCity+"-"+mDistrick;
                    //设置定位的内容给textView
                    if (vh != null) {
                        vh.tvCurrentPosition.setText(mCurrentCity);
                    }
                }
            }
        });

    }


    //上传用户选择地区信息code（列表项id或者自己的id）
    private void updatePersonalInfoToHttp(String key,String value) {
        // Posts the pair as the "key" and "value" parameters. A null response or result returns
        // silently. A non-success code shows a toast and keeps the screen open. Only success
        // continues to the result-and-finish steps at the end.
        OkHttpClientManager.Param keyParam = new OkHttpClientManager.Param("key", key);
        OkHttpClientManager.Param valueParam = new OkHttpClientManager.Param("value",value);
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(keyParam);
        params.add(valueParam);
        String url = "https://api.app.example/mi/jdy_app/api/user/v1/AppUserAction!updatePersonalInfo.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<UpdatePersonalInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, (e.getMessage()));
                } else {
                    ToastUtil.showToast(mContext, getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UpdatePersonalInfoResult response) {
                if (null == response) {
                    return;
                }
                UpdatePersonalInfoResult.Result result = response.getResult();
                if (null == result) {
                    return;
                }
                int code = response.getCode();
                if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, "上传成功");
                } else {
                    String msg = result.getMsg();
                    // For the blacklist code, the server's message is replaced by a local string.
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                // The caller receives exactly the uploaded value: an item's code, a "中国/…" path,
                // or "" when no region was chosen.
                intent.putExtra("city",value);
                SelectLocationActivity.this.setResult(RESULT_OK,intent);
                finishActivity();
            }
        }, params);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onBackPressed() {
        // Asks AppManager to close the location screens before the default back handling runs.
        finishActivity();
        super.onBackPressed();
    }

    private void finishActivity(){
        // The isFinishing check skips the AppManager call when this activity is already closing,
        // for example when back is pressed after an upload has finished it.
        if(!isFinishing()){
            AppManager.getInstance().finishLastLocationActivity();
        }
    }

    @Override
    protected int initRootView() {
        return R.layout.activity_location;
    }

    /**
     * A header adapter shown with the tag "↑" and no field name; it binds the fixed header row
     * with the located city, no-region and other-region actions.
     */
    class BannerHeaderAdapter extends IndexableHeaderAdapter{
        private static final int TYPE=1;

        public BannerHeaderAdapter(String tag, String fieldName, List datas) {
            super(tag, fieldName, datas);
        }

        @Override
        public int getItemViewType() {
            return TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view=LayoutInflater.from(SelectLocationActivity.this).inflate(R.layout.item_city_header,parent,false);
            return new VH(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object entity) {
            // The holder is kept so a later location fix can update the text; if the location has
            // already arrived, it is shown right away.
            vh=(VH) holder;
            if (mCurrentCity != null) {
                vh.tvCurrentPosition.setText(mCurrentCity);
            }
            //不填写地区
            vh.item_header_noLoction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // Uploads an empty value, which the caller receives as an empty "city".
                    SelectLocationActivity.this.updatePersonalInfoToHttp("areaCode", "");
                }
            });

            //定位的城市
            vh.item_header_current.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!CheckNetwork.checkNetWork(getApplicationContext())) {
                        ToastUtil.showToast(SelectLocationActivity.this,"当前网络不可用，请检查网络设置");
                        return;
                    }
                    //点击定位的城市则上传定位所在的地区
                    if (!TextUtils.isEmpty(mCity) && !TextUtils.isEmpty(mDistrick)) {
                        // With city "X" and district "Y" the value is "中国/X/Y", with only a city
                        // it is "中国/X", and with no city nothing is uploaded.
                        SelectLocationActivity.this.updatePersonalInfoToHttp("areaCode", "中国" + "/" + mCity + "/" + mDistrick);
                    } else if (!TextUtils.isEmpty(mCity)) {
                        SelectLocationActivity.this.updatePersonalInfoToHttp("areaCode", "中国" + "/" + mCity );
                    }
                }
            });

            //点击“其他地区”
            vh.item_header_other.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击其他则跳转到其他地区
                    UserEntity data = new UserEntity("中国", "1", "1", "10086" + "000000000000");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("locationEntriy", data);
                    AppManager.getInstance().jumpActivity(SelectLocationActivity.this,NextLocationActivity.class,bundle);
                }
            });
        }

        /**
         * Holds the three clickable header rows and the text view that shows the located city.
         */
        private class VH extends RecyclerView.ViewHolder{
            RelativeLayout item_header_noLoction;
            RelativeLayout item_header_current;
            RelativeLayout item_header_other;
            TextView tvCurrentPosition;


            public VH(View itemView) {
                super(itemView);
                item_header_noLoction= (RelativeLayout) itemView.findViewById(R.id.item_header_noLoction);
                item_header_current = (RelativeLayout) itemView.findViewById(R.id.item_header_current);
                tvCurrentPosition = (TextView) itemView.findViewById(R.id.item_header_city_dw4);
                item_header_other= (RelativeLayout) itemView.findViewById(R.id.item_header_other);

            }
        }
    }

}
