/*
 * Fetches the home screen's video categories, the user's chosen categories and the welfare
 * activity entry from the server, and builds the home tab titles from them. Each request is an
 * asynchronous POST through the shared RequestUtils instance, and each callback reports back to
 * the attached HomeView. Success and error callbacks are only called when the response passes the
 * presenter's checks. The user's category selection is kept as a JSON array under the
 * "favorite_type" preference. saveSelectItem writes that array, and buildTabTypeListByFavorite
 * reads it back and merges it with a fresh server list to decide the tab order.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.cn.ralvazo.jdy.Bean.ActivityEntraceInfo;
import com.cn.ralvazo.jdy.Bean.ActivityEntraceInfoResult;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.cn.ralvazo.jdy.Bean.UserSelectedFavoriteType;
import com.cn.ralvazo.jdy.Fragment.view.HomeView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends Presenter<HomeView> {

    /**
     * 获取视频分类列表
     *
     * @param context 上下文
     */
    public void getFavoriteType(Context context) {
        // Sends no request parameters (the last argument is null). On success it also pushes the
        // response's sysTime into Util.resetYoungModeTime before handing the list to the view.
        RequestUtils.getInstance().postAsyn("https://api.host.example/mi/jdy_app/api/guide/v1/AppGuideAction!getVideoCategoryList.do",
                new RequestUtils.DataResultCallback<BaseResult<List<FavoriteTypeInfo>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A JSON parse failure shows the parser's own message; any other
                        // exception, such as a connection failure, shows the generic network_error
                        // string.
                        getView().getFavoriteTypeError(e instanceof JsonParseException ?
                                e.getMessage() : context.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseResult<List<FavoriteTypeInfo>> response) {
                        // A null body or a code other than 1 returns without notifying the view,
                        // so in those cases neither the success nor the error callback fires.
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        //给组件设置系统时间
                        Util.resetYoungModeTime(context, response.getResult().getSysTime());
                        List<FavoriteTypeInfo> favoriteTypeInfoList = response.getResult().getData();
                        getView().getFavoriteTypeSuccess(favoriteTypeInfoList);
                    }
                }, null);
    }


    /**
     * 获取用户选择的分类列表
     */
    public void getUserFavoriteTypeList(Context context) {
        RequestUtils.getInstance().postAsyn("https://api.host.example/mi/jdy_app/api/guide/v1/AppGuideAction!getUserVideoCategoryList.do",
                new RequestUtils.DataResultCallback<BaseResult<UserSelectedFavoriteType>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getView().getUserFavoriteTypeError(e instanceof JsonParseException ?
                                e.getMessage() : context.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseResult<UserSelectedFavoriteType> response) {
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        // Unlike getFavoriteType, the list here sits one level deeper, inside
                        // UserSelectedFavoriteType.
                        UserSelectedFavoriteType result = response.getResult().getData();

                        if(result == null) {
                            return;
                        }
                        // The list is passed on as is, so the view may receive null or an empty
                        // list.
                        List<FavoriteTypeInfo> favoriteTypeInfoList = result.getUserVideoCategoryList();

                        getView().getUserFavoriteTypeSuccess(favoriteTypeInfoList);
                    }
                }, null);
    }

    /**
     * 获取福利活动入口信息
     *
     * @param context 上下文
     */
    public void getWelfareEntraceInfo(Context context) {
        RequestUtils.getInstance().postAsyn("https://api.host.example/mi/jdy_app/api/homepage/v1/AppHomepageAction!getActivityEntraceInfo.do",
                new RequestUtils.DataResultCallback<ActivityEntraceInfoResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        getView().onWelfareInfoError(e instanceof JsonParseException ?
                                e.getMessage() : context.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(ActivityEntraceInfoResult response) {
                        if (response == null) {
                            return;
                        }
                        // The Result object is checked before the code because a failed response's
                        // message is read from it; a null Result ends the call silently even when
                        // the code is not 1.
                        ActivityEntraceInfoResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }
                        // Only this request turns a non-1 code into an error callback, using the
                        // server's own msg.
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            getView().onWelfareInfoError(result.getMsg());
                            return;
                        }

                        // Each level (data, then the entry info) is null-checked, and a missing
                        // level ends the call without telling the view.
                        ActivityEntraceInfoResult.Result.Data data = result.getData();
                        if (data == null) {
                            return;
                        }

                        ActivityEntraceInfo entraceInfo = data.getActivityEntranceInfo();
                        if (entraceInfo == null){
                            return;
                        }

                        LogUtils.d("mEntraceInfo ="+entraceInfo.getState()+","+entraceInfo.getIconUrl()+","+entraceInfo.getForwardUrl());

                        getView().onWelfareInfoSuccess(entraceInfo);
                    }
                }, null);
    }

    public List<String> buildTabList(Context context, List<FavoriteTypeInfo> list){
        // Tabs are two fixed titles followed by the merged category titles. For example, three
        // merged categories give five tabs, and category i sits at tab index i + 2.
        List<String> tabList = new ArrayList<>();
        tabList.add("关注");
        tabList.add("推荐");
        List<FavoriteTypeInfo> infos = buildTabTypeListByFavorite(context, list);
        for (FavoriteTypeInfo info : infos) {
            tabList.add(info.getTitle());
        }
        return tabList;
    }


    /**
     * 构造tab数据
     * @param list 数据来源
     */
    public List<FavoriteTypeInfo> buildTabTypeListByFavorite(Context context, List<FavoriteTypeInfo> list) {
        SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context);
        // Reads the last saved selection; an empty or missing string becomes an empty list, so the
        // merge below always has a list to work on.
        String jsonStr = preferencesUtil.getString("favorite_type");
        List<FavoriteTypeInfo> fromCache = parseJsonToSelected(jsonStr);
        // With a null or empty server list, the cached selection is returned unchanged, so tabs
        // still come from the saved choice when offline.
        if(list != null && !list.isEmpty()) {
            //进行缓存和网络数据进行合并。
            try {
                //移除缓存中已不在网络数据里的分类
                List<FavoriteTypeInfo> removeList = new ArrayList<>();
                // Stale entries are first collected into removeList and only removed after the
                // loop, because removing from fromCache while the for-each walks it would throw
                // ConcurrentModificationException.
                for(FavoriteTypeInfo info : fromCache) {
                    if (info == null) {
                        continue;
                    }
                    boolean contains = false;
                    for(FavoriteTypeInfo fInfo : list) {
                        if(fInfo == null) {
                            continue;
                        }
                        // Cached and server entries are matched by getId() only, so a renamed
                        // category with the same id is kept in its cached position with its cached
                        // title.
                        if(info.getId()== fInfo.getId()) {
                            contains = true;
                            break;
                        }
                    }
                    if(!contains) {
                        removeList.add(info);
                    }
                }
                if(!removeList.isEmpty()) {
                    for (FavoriteTypeInfo info1 : removeList) {
                        fromCache.remove(info1);
                    }
                }

            }catch (Exception e) {
                // Any exception during pruning is printed and the merge continues with whatever
                // fromCache holds at that point.
                e.printStackTrace();
            }
            //添加新增的信息
            for (FavoriteTypeInfo info : list) {
                // New server categories are appended after the cached ones, so the user's saved
                // order comes first. For example, cache [A, C] and server [A, B] give [A] after
                // pruning, then [A, B].
                if(info == null) {
                    continue;
                }
                // This check uses List.contains, so FavoriteTypeInfo equality decides which server
                // entries count as already cached.
                if(!fromCache.contains(info)) {
                    fromCache.add(info);
                }
            }

        }

        return fromCache;
    }

     public void saveSelectItem(Context context,List<FavoriteTypeInfo> temp) {
         // Overwrites the whole stored selection with the given list, in the given order, which
         // later becomes the tab order in buildTabTypeListByFavorite.
         SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(context);
         try {
             // An empty or null list makes buildSelectedJsonStr return null, and that null is
             // passed to putString as it is.
             String s = buildSelectedJsonStr(temp);
             preferencesUtil.putString("favorite_type", s);
         } catch (JSONException e) {
             e.printStackTrace();
         }

    }

    /**
     * 把关注列表转换为json保存
     * @param list 关注列表
     * @return json字符串，如果list为null或为空则返回null
     */
    private String buildSelectedJsonStr(List<FavoriteTypeInfo> list) throws JSONException{
        if(list != null && list.size() > 0) {
            JSONArray array = new JSONArray();
            for (FavoriteTypeInfo typeInfo : list) {
                JSONObject object = new JSONObject();
                // Fields are written under the keys categoryId, title and picUrl so that
                // parseJsonToSelected's Gson mapping can read them back into FavoriteTypeInfo.
                object.putOpt("categoryId", typeInfo.getId());
                object.putOpt("title", typeInfo.getTitle());
                object.putOpt("picUrl", typeInfo.getPicUrl());
                // Every saved entry is marked as selected, because only the chosen categories are
                // stored.
                object.putOpt("isSelect", true);
                array.put(object);
            }
            return array.toString();
        }
        return null;
    }

    /**
     * 把json字符串转成list
     * @param jsonStr 结合数据的json字符串
     * @return list,当参数为空时，返回一个空的List
     */
    public List<FavoriteTypeInfo> parseJsonToSelected(String jsonStr) {
        if(TextUtils.isEmpty(jsonStr)) {
            return  new ArrayList<>();
        }

        Gson gson = new Gson();
        // Deserializes into a generic List<FavoriteTypeInfo> via a TypeToken; a malformed string
        // lets Gson's exception propagate to the caller.
        return gson.fromJson(jsonStr, new TypeToken<List<FavoriteTypeInfo>>(){}.getType());
    }
}
