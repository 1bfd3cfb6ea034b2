/*
 * Supplies the topic screen with two things: a three-part label for the current day, and a page of
 * recommended topics fetched from the server. The fetch sends pageSize and lastOrder as form
 * parameters and posts them asynchronously through RequestUtils. Every outcome is reported back to
 * the attached TopicView. The caller's loadMore flag is passed through unchanged, so the view
 * receives the same flag it was called with, whether the result is a success or a failure. No
 * state is kept between calls.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicsInfoResult;
import com.cn.ralvazo.jdy.Fragment.view.TopicView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager.Param;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

@SuppressWarnings("FieldCanBeLocal")
public class TopicPresenter extends Presenter<TopicView> {

    /**
     * 构建特定日期格式的数据
     * 年份, 英文月份缩写, 月.日
     * @return 返回特定的日期数据格式
     */
    public  String[] buildToDayInfo(){
        // The slots are filled in this order: year, English month abbreviation, then month.day.
        String[] toDayInfo = new String[3];
        Calendar calendar = Calendar.getInstance();

        String today = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so a raw value of 2 becomes 3. With day 5 the third slot
        // reads "3.5", with no zero padding on either part.
        String mouth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));

        // Fixing Locale.ENGLISH makes the "MMM" pattern yield an English abbreviation such as
        // "Mar" whatever the device language. The value is the month, even though the variable is
        // named week.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
        String week = simpleDateFormat.format(new Date());
        //值替换
        toDayInfo[0] = today;
        toDayInfo[1] = week;
        toDayInfo[2] = mouth + "." + day;
        return toDayInfo;
    }


    /**
     * 获取话题列表列表，包括上一页，下一页相关操作获取数据
     */
    @SuppressWarnings("UnnecessaryLocalVariable")
    public void getTopicList(final Context mContext, String lastOrder, int pageSize, final boolean loadMore) {
        final List<Param> paramList = new ArrayList<>();
        // pageSize is converted with String.valueOf, while lastOrder is passed through exactly as
        // the caller gave it.
        Param pageSizeParam = new Param("pageSize", String.valueOf(pageSize));
        Param lastOrderParam = new Param("lastOrder",lastOrder);
        paramList.add(pageSizeParam);
        paramList.add(lastOrderParam);

        final String BASE_URL = "https://api.service.example/";

        final String GET_TOPIC_LIST_URL = BASE_URL + "mi/jdy_app/api/topic/v1/AppTopicAction!getRecommendedTopics.do";
        RequestUtils.getInstance().postAsyn(GET_TOPIC_LIST_URL

                , new RequestUtils.DataResultCallback<TopicsInfoResult>() {

                    @Override
                    public void onError(Request request, Exception exception) {
                        // A parse failure reports the exception's own message. Any other failure
                        // shows the localized network_error string instead.
                        if (exception instanceof JsonParseException){
                            getView().onTopicLoadFailed(exception.getMessage(),loadMore);
                        }else{
                            getView().onTopicLoadFailed(mContext.getResources().getString(R.string.network_error),loadMore);
                        }
                    }

                    @Override
                    public void onResponse(TopicsInfoResult response) {
                        // A null response ends silently with no view callback, unlike a null
                        // result, which does report a failure.
                        if (response == null) {
                            return;
                        }
                        TopicsInfoResult.Result result = response.getResult();
                        if (result == null) {
                            getView().onTopicLoadFailed("请求失败",loadMore);
                            return;
                        }
                        int code = response.getCode();
                        // Only code 1 counts as success. Any other code forwards the server's msg
                        // from the result to the view.
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            getView().onTopicLoadFailed(result.getMsg(),loadMore);
                            return;
                        }
                        List<TopicInfo> list = result.getData();
                        // The data list is handed to the view as returned, without a null or empty
                        // check.
                        getView().onTopicListLoadSuccess(list,loadMore);
                    }
                }, paramList);
    }




}
