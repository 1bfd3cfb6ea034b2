/*
 * Loads content for a user's page: local drafts sorted newest first, the registered user's
 * profile, and one page of the user's videos. The methods are independent, and each sends its
 * result directly to MyUserVideoView. The profile call first stores each field in
 * SharedPreferences under fixed keys and then notifies the view. The video call turns server
 * entries into VideoItem objects and reports how many slots of the requested page were usable.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserVideos;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.Fragment.view.MyUserVideoView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DraftUtils;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Request;

public class MyUserVideoPresenter extends Presenter<MyUserVideoView> {

    /**
     * The requested page size, sent as pageSize and also used to compute the usable count reported
     * after filtering.
     */
    private int mPagesize = 20;

    public void getDraftInfo() {
        // A null list ends the call with nothing sent to the view. A single-entry or empty list is
        // passed on unsorted.
        ArrayList<String> list = DraftUtils.getDraftJsonList();
        if (list == null) {
            return;
        }
        if (list.size() > 1) {
            // Sorts in descending order of file modification time: the comparator returns 1 when
            // key2 is newer. For example, files with times 100 and 200 are ordered with the 200
            // file first. The times are read from disk on every comparison.
            Collections.sort(list, new Comparator<String>() {
                @Override
                public int compare(String key1, String key2) {
                    long time1 = FileUtils.getFileModifiedTime(key1);
                    long time2 = FileUtils.getFileModifiedTime(key2);
                    return time2 > time1 ? 1 :
                            (time2 == time1 ? 0 : -1);
                }
            });
        }
        getView().getDraftInfo(list);
    }

    public void getRegistedUserInfo(Context mContext, String userInfoUrl) {
        // An empty URL makes no request and leaves the view untouched. Request errors are likewise
        // ignored, since onError is empty.
        if (TextUtils.isEmpty(userInfoUrl)) {
            return;
        }
        OkHttpClientManager.getAsyn(userInfoUrl, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onResponse(UserInfo result) {
                if (result == null) {
                    return;
                }
                // Every field is stored before the view is notified, so code that reads these keys
                // from the view callback sees the new profile.
                SharedPreferencesUtil spf = new SharedPreferencesUtil(mContext);
                spf.putString("userId", result.getUserId());
                spf.putString("nick_name", result.getNickName());
                spf.putString("app_num", result.getAppNum());
                spf.putString("uuid", result.getUuid());
                spf.putInt("gender", result.getGender());
                spf.putInt("registered", result.getRegistered());
                spf.putInt("state", result.getState());
                spf.putString("uncheck_file_path", result.getUncheckFilePath());
                spf.putInt("auth_type", result.getAuthType());
                spf.putString("user_icon", result.getIcon());
                spf.putString("user_birthday", result.getBirthday());
                spf.putString("user_momo", result.getMemo());
                spf.putString("user_area_name", result.getAreaNames());
                spf.putString("user_area_id", result.getAreaIds());
                getView().getRegisteredUserInfo(result);
            }

            @Override
            public void onError(Request request, Exception e) {
            }
        });
    }

    public void getUserVidoesInfo(final Context mContext, String getArticleUrl, String userId, String page) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(getArticleUrl)) {
            return;
        }
        OkHttpClientManager.Param userIdParam = new OkHttpClientManager.Param("userId",userId);
        // The page argument is sent under the lastOrder key, together with the fixed page size.
        OkHttpClientManager.Param pageParam = new OkHttpClientManager.Param("lastOrder",String.valueOf(page));
        OkHttpClientManager.Param pagesizeParam = new OkHttpClientManager.Param("pageSize",String.valueOf(mPagesize));
        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(userIdParam);
        paramList.add(pageParam);
        paramList.add(pagesizeParam);
        RequestUtils.getInstance().postAsyn(getArticleUrl, new RequestUtils.DataResultCallback<UserVideos>() {
            @Override
            public void onError(Request request, Exception e) {
                // A parse error shows the parser's message; any other error shows the network
                // error string from the given Context.
                getView().getUserVideoInfoError(e instanceof JsonParseException ? e.getMessage() : mContext.getString(R.string.network_error));
            }

            @Override
            public void onResponse(UserVideos result) {
                // A null body, a null result body and null data report an empty message.
                if (result == null) {
                    getView().getUserVideoInfoError("");
                   return;
                }
                UserVideos.Result results = result.getResult();
                if (results == null) {
                    getView().getUserVideoInfoError("");
                    return;
                }
                List<UserVideos.Result.Data> data = results.getData();
                // The code is checked only after the result body, so a non-1 code with a null
                // result reports an empty message instead of msg.
                if (result.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    getView().getUserVideoInfoError(results.getMsg());
                    return;
                }
                if (data == null ) {
                    getView().getUserVideoInfoError("");
                    return;
                }
                List<VideoItem> videoItems = new ArrayList<>();
                int videoCount = 0;
                for (UserVideos.Result.Data bean : data) {
                    String videoId = bean.getVideoId();
                    // Entries without a video id are dropped and not counted. Entries with
                    // pubState -1 or without video info are also dropped, but they are counted.
                    if (TextUtils.isEmpty(videoId)){
                        continue;
                    }
                    if (bean.getPubState() != Constants.video_pubState && bean.getVideoInfo() != null) {
                        VideoItem item = new VideoItem();
                        item.setItemType(1);
                        SuggestVideoItem suggestVideoItem = new SuggestVideoItem();
                        // The item is built as type 1. The id string is converted to an int for
                        // SuggestVideoItem.
                        suggestVideoItem.setVideoId(Integer.parseInt(videoId));
                        suggestVideoItem.setFilepath(bean.getFilepath());
                        item.setSuggestVideoItem(suggestVideoItem);
                        item.setVideoInfo(bean.getVideoInfo());
                        item.setUserInfo(bean.getUserInfo());
                        item.setVideoWithTopicInfo(bean.getTopicInfo());
                        item.setAtInfo(bean.getAtInfo());
                        item.setLinkInfo(bean.getLinkInfo());
                        item.setShopInfo(bean.getShopInfo());
                        videoItems.add(item);
                    }else {
                        videoCount++;
                    }
                }
                // Reports the page size minus the counted drops. For example, a page of 20 with 3
                // entries at pubState -1 gives 17; entries skipped for having no id do not reduce
                // it.
                getView().getUserVideoInfoSuccess(videoItems,mPagesize-videoCount);
            }
        }, paramList);

    }
}
