/*
 * Fetches the category list for parental-control (young) mode and turns it into tab titles for the
 * shared HomeView. The request sets the young-mode system time from the response and then hands
 * over the category list found inside UserSelectedFavoriteType. Unlike HomePresenter, no fixed
 * tabs are added and no cached selection is merged in.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.cn.ralvazo.jdy.Bean.UserSelectedFavoriteType;
import com.cn.ralvazo.jdy.Fragment.view.HomeView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HomeYoungModePresenter extends Presenter<HomeView> {

    /**
     * 获取视频分类列表
     */
    public void getFavoriteType(Context mContext){
        // Uses the parental-control category endpoint with no parameters; a null body, a code
        // other than 1 or missing data returns without notifying the view.
        RequestUtils.getInstance().postAsyn("https://api.host.example/mi/jdy_app/api/guide/v1/AppGuideAction!getParentalControlVideoCategoryList.do",
                new RequestUtils.DataResultCallback<BaseResult<UserSelectedFavoriteType>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getView().getFavoriteTypeError(e instanceof JsonParseException ?
                                e.getMessage() : mContext.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseResult<UserSelectedFavoriteType> response) {
                        if(response == null){
                            return;
                        }
                        if(response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                            return;
                        }
                        //给组件设置系统时间
                        Util.resetYoungModeTime(mContext,response.getResult().getSysTime());
                        UserSelectedFavoriteType result = response.getResult().getData();

                        if(result == null) {
                            return;
                        }
                        List<FavoriteTypeInfo> favoriteTypeInfoList = result.getUserVideoCategoryList();

                        // A null or empty list still goes to getFavoriteTypeSuccess, the same call
                        // as a non-empty one, so the view must handle both.
                        if(favoriteTypeInfoList == null || favoriteTypeInfoList.isEmpty()){
                            getView().getFavoriteTypeSuccess(favoriteTypeInfoList);
                            return;
                        }

                            getView().getFavoriteTypeSuccess(favoriteTypeInfoList);
                    }
                }, null);
    }

    /**
     * The list must not be null because it is iterated directly; tab titles follow its order one
     * to one.
     */
    public List<String> buildTabList(Context context, List<FavoriteTypeInfo> list){
        List<String> tabList = new ArrayList<>();
        for (FavoriteTypeInfo info : list) {
            tabList.add(info.getTitle());
        }
        return tabList;
    }

}
