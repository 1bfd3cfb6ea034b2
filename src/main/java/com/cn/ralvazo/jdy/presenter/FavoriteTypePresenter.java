/*
 * Handles the favorite-category picker: it loads the category list from the server, saves the
 * user's choice, and converts selections to and from strings. buildSelectedData produces the
 * comma-joined ids that saveFavoriteType can send. buildSelectedJsonStr and parseJsonToSelected
 * turn a selection into a JSON array and back into a list. Server results arrive asynchronously on
 * FavoriteTypeView; the passed Context is used only to resolve the network error string.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.FavoriteTypeView;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class FavoriteTypePresenter extends Presenter<FavoriteTypeView> {

    /**
     * 拼接选择的id数据
     *
     * @param datas 选中的数据
     * @return 返回字符串结果
     */
    public String buildSelectedData(List<FavoriteTypeInfo> datas) {
        StringBuilder selectData = new StringBuilder();
        // Null or empty input gives "". The separator goes only between items, so ids 3, 7 and 9
        // give "3,7,9".
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                FavoriteTypeInfo typeInfo = datas.get(i);
                final String id = String.valueOf(typeInfo.getId());
                selectData.append(id);
                final int isAddDivider = 1;
                if (i != (datas.size() - isAddDivider)) {
                    //添加分隔符
                    selectData.append(",");
                }
            }
        }

        return selectData.toString();
    }

    /**
     * 转化为json字符串
     */
    public String buildSelectedJsonStr(List<FavoriteTypeInfo> datas) throws JSONException {
        // Null or empty input returns null, not "[]", so callers must handle a null string.
        if (datas == null || datas.size() <= 0) {
            return null;
        }

        JSONArray dataArray = new JSONArray();
        for (FavoriteTypeInfo info : datas) {
            JSONObject object = new JSONObject();
            // putOpt skips null values, so an item without a title or picture URL gets no such
            // key. isSelect is always true because every item passed in is treated as selected.
            object.putOpt("categoryId", info.getId());
            object.putOpt("title", info.getTitle());
            object.putOpt("picUrl", info.getPicUrl());
            object.putOpt("isSelect", Boolean.TRUE);

            dataArray.put(object);
        }
        return dataArray.toString();
    }

    public List<FavoriteTypeInfo> parseJsonToSelected(String json) {
        // Null or empty input gives a fresh empty list. Malformed JSON is not caught here and
        // throws from Gson.
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }

        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<FavoriteTypeInfo>>() {
        }.getType());
    }

    /**
     * 保存喜欢的分类
     */
    public void saveFavoriteType(Context mContext, String selectedData) {
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        // The variable is named userId, but the parameter sent is categoryIds, such as the comma
        // list built by buildSelectedData.
        OkHttpClientManager.Param userId = new OkHttpClientManager.Param("categoryIds", selectedData);
        params.add(userId);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/guide/v1/AppGuideAction!updateUserCategoryData.do", new RequestUtils.DataResultCallback<BaseResult<List<FavoriteTypeInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                String error = (e instanceof JsonParseException ? e.getMessage():mContext.getString(R.string.network_error));
                getView().saveFavoriteTypeFailed(error);
            }

            @Override
            public void onResponse(BaseResult<List<FavoriteTypeInfo>> response) {
                if (response == null) {
                    return;
                }

                // A failing code is reported to the view as a save failure.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    getView().saveFavoriteTypeFailed(mContext.getString(R.string.network_error));
                    return;
                }

                getView().saveFavoriteTypeSuccess();
            }
        }, params);
    }

    /**
     * 获取喜欢类型数据
     */
    public void getFavoriteType(Context mContext) {
        String url = "https://api.service.example/mi/jdy_app/api/guide/v1/AppGuideAction!getVideoCategoryList.do";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<BaseResult<List<FavoriteTypeInfo>>>() {
            @Override
            public void onError(Request request, Exception e) {
                String error = (e instanceof JsonParseException ? e.getMessage():mContext.getString(R.string.network_error));
                getView().getFavoriteTypeError(error);
            }

            @Override
            public void onResponse(BaseResult<List<FavoriteTypeInfo>> response) {
                if (response == null) {
                    return;
                }

                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    getView().getFavoriteTypeError(mContext.getString(R.string.network_error));
                    return;
                }

                //接口正常返回
                List<FavoriteTypeInfo> list = response.getResult().getData();
                // An empty or missing list is reported to the view as an error.
                if (list != null && !list.isEmpty()) {
                    getView().getFavoriteTypeSuccess(list);
                } else {
                    getView().getFavoriteTypeError(mContext.getString(R.string.network_error));
                }
            }
        }, null);
    }
}
