/*
 * Loads the data behind one screen: coin balance, six-grid topics, carousel ads and a task list,
 * and passes each result to the MiningView. refreshData resets a shared counter and starts the
 * four loaders. Each completion calls refreshState, and the view's refresh is ended once four
 * completions are counted. Topic and carousel loads are cached by flags, so after one success
 * later refreshes skip the request but still count. The task list needs two chained requests: task
 * progress first, then the add-score topics.
 */
package com.cn.ralvazo.jdy.presenter;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.AdCarouselInfo;
import com.cn.ralvazo.jdy.Bean.AdCarouselInfoResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.TaskInfo;
import com.cn.ralvazo.jdy.Bean.TaskProgressResult;
import com.cn.ralvazo.jdy.Bean.TaskResult;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicsInfoResult;
import com.cn.ralvazo.jdy.Fragment.view.MiningView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.manager.TaskManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;

public class MiningPresenter extends Presenter<MiningView> {
    /**
     * Completions counted in the current refresh round. refreshData resets it to 0 and
     * refreshState adds one per callback. It is atomic so that increments are not lost if
     * callbacks run on different threads.
     */
    private final AtomicInteger atomicInteger = new AtomicInteger();

    private final RequestUtils mRequestUtils = RequestUtils.getInstance();
    private final CommonData commonData = CommonData.getInstance();

    /**
     * Set only after a successful load that reached an attached view. Once true, getTopicData and
     * getAdData skip their requests for the life of this presenter; no shown code sets them back
     * to false.
     */
    private boolean mIsSixGridLoadFinish = false;
    private boolean mIsCarouselLoadFinish = false;

    /**
     * 封装任务数据
     */
    private List<TaskInfo> packageTaskData(TaskProgressResult taskProgressResult, TopicInfo topicInfo) {
        // Tasks come in a fixed order: sign-in, comment, invite friends. Only the comment task
        // carries progress; the other two use 0/0.
        List<TaskInfo> taskList = new ArrayList<>();
        //签到
        taskList.add(new TaskInfo(R.mipmap.icon_task_sign, "sign", "每日签到", "签到领金币，有机会抽奖，快去吧!", "签到", 0, 0));
        // Defaults to 0/0 when progress is null or has no comment entry. For example, a failed
        // progress call shows the comment task as 0 of 0.
        int taskCurrent = 0;
        int taskTarget = 0;
        if (taskProgressResult != null && taskProgressResult.getComment() != null) {
            taskCurrent = taskProgressResult.getComment().getComplete();
            taskTarget = taskProgressResult.getComment().getLimit();
        }
        //评论
        taskList.add(new TaskInfo(R.mipmap.icon_task_sign, "comment", "评论", "每天完成可获得15金币", "", taskCurrent, taskTarget));
        //邀请好友
        taskList.add(new TaskInfo(R.mipmap.icon_task_sign, "inviteFriends", "邀请好友", "新用户礼包，现在邀请多得奖励", "邀请", 0, 0));
        return taskList;
    }

    /**
     * 获取图片轮播器数据
     */
    public void getAdData() {
        // When the carousel is already loaded, this loader still counts one completion; otherwise
        // the round would stop at three and never reach onRefreshEnd.
        if (mIsCarouselLoadFinish) {
            refreshState();
            return;
        }
        mRequestUtils.postAsyn("https://api.media.example/mi/jdy_app/api/ad/v1/AppAdAction!getCarouselAds.do", new RequestUtils.DataResultCallback<AdCarouselInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the view adjusts the carousel layout, and the attempt still counts as
                // a completion.
                if (getView() != null) {
                    getView().setAdCarouseLayoutVisible();
                }
                refreshState();
            }

            @Override
            public void onResponse(AdCarouselInfoResult result) {
                // A null body, a code other than 1 or a missing result returns without touching
                // the view but still counts a completion.
                if (result == null || result.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS || result.getResult() == null) {
                    refreshState();
                    return;
                }
                AdCarouselInfoResult.Result result1 = result.getResult();
                List<AdCarouselInfo> list = result1.getData();
                if (getView() != null) {
                    // The cache flag is set only when a view received the list. A result that
                    // arrives with no view attached is therefore fetched again on the next call.
                    mIsCarouselLoadFinish = true;
                    getView().onAdDataSuccessBack(list);
                }
                refreshState();
            }
        }, null);
    }

    /**
     * 获取金币数量
     */
    public void getGoldData() {
        // The points service takes appId and the current token as query parameters on a GET,
        // unlike the POST endpoints used elsewhere in this class.
        List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("appId", commonData.getCommonParam().getAppId()));
        params.add(new OkHttpClientManager.Param("api_token", commonData.getCommonParam().getCurToken()));
        String baseUrl = "https://api.points.example/jdypoints2020/api/duibaApiAction!getCredits.do";
        String url = baseUrl + mRequestUtils.buildGetParams(params);
        // 仅记录不含参数的地址，避免令牌写入日志
        LogUtils.d("RequestUtils:" + baseUrl);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<TaskResult<Long>>() {

            @Override
            public void onResponse(TaskResult<Long> result) {
                if (result == null) {
                    refreshState();
                    return;
                }
                // Here code 0 means success, whereas the topic and ad endpoints require code 1.
                // Every outcome of this request counts one completion.
                if (result.getCode() != 0) {
                    refreshState();
                    return;
                }
                long credit = result.getResult();
                getView().onGetGoldSuccess(credit);
                refreshState();
            }

            @Override
            public void onError(Request request, Exception e) {
                refreshState();
            }
        });
    }

    /**
     * 获取任务进度信息
     */
    public void getTaskData() {
        // With no network and a view attached, the view shows its no-network state and no task
        // request is made. With no view attached, the request goes ahead anyway.
        if (!NetworkUtils.isConnected()) {
            if (getView() != null) {
                getView().onNoNetWork();
                return;
            }
        }
        // Both progress outcomes continue to the topic request, so the task list is still
        // delivered. A failure passes null, which gives the comment task 0/0.
        TaskManager.getInstance().getTaskProgress(new TaskManager.OnTaskProgressCallBack() {
            @Override
            public void onTaskProgressSuccess(TaskProgressResult taskProgressResult) {
                getTaskTopicIds(taskProgressResult);
            }

            @Override
            public void onTaskProgressFailed() {
                getTaskTopicIds(null);
            }
        });
    }

    /**
     * 获取六宫格话题
     */
    public void getTopicData() {
        if (mIsSixGridLoadFinish) {
            refreshState();
            return;
        }
        mRequestUtils.postAsyn("https://api.media.example/mi/jdy_app/api/topic/v1/AppTopicAction!getSixGridTopics.do", new RequestUtils.DataResultCallback<TopicsInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (getView() != null) {
                    getView().setSixGridLayoutVisible();
                }
                // A JSON parse failure shows the parser's message. Any other error is treated as a
                // connectivity problem and also puts the view in its no-network state.
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(R.string.network_error);
                    if (getView() != null) {
                        getView().onNoNetWork();
                    }
                }
                refreshState();
            }

            @Override
            public void onResponse(TopicsInfoResult result) {
                if (result == null || result.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS || result.getResult() == null) {
                    refreshState();
                    return;
                }
                TopicsInfoResult.Result result1 = result.getResult();
                List<TopicInfo> list = result1.getData();
                if (getView() != null) {
                    mIsSixGridLoadFinish = true;
                    getView().onSuccessTopicBack(list);
                }
                refreshState();
            }

        }, null);
    }

    /**
     * 下拉刷新
     */
    public void refreshData() {
        // The counter is reset before the four loaders start. The task loader counts through
        // getTaskTopicIds, not through getTaskData itself.
        atomicInteger.set(0);
        getGoldData();
        getTopicData();
        getAdData();
        getTaskData();
    }

    public void refreshState() {
        // The check uses >= rather than ==, so any completion after the fourth also calls
        // onRefreshEnd again.
        if (atomicInteger.addAndGet(1) >= 4) {
            if (getView() != null) {
                getView().onRefreshEnd();
            }
        }
    }

    /**
     * 获取任务相关加分话题
     */
    private void getTaskTopicIds(TaskProgressResult taskProgressResult) {
        // This is the second step of the task chain; the progress result from the first step is
        // carried into every callback path.
        mRequestUtils.postAsyn("https://api.media.example/mi/jdy_app/api/topic/v1/AppTopicAction!getAddScoreTopics.do", new RequestUtils.DataResultCallback<TopicsInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                getView().onTaskInfoSuccessBack(packageTaskData(taskProgressResult, null));
                refreshState();
            }

            @Override
            public void onResponse(TopicsInfoResult result) {
                // The completion is counted first, so the round advances whatever the response
                // holds. Every fallback below still delivers the task list, built without a topic.
                refreshState();
                if (result == null) {
                    getView().onTaskInfoSuccessBack(packageTaskData(taskProgressResult, null));
                    return;
                }
                if (result.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    getView().onTaskInfoSuccessBack(packageTaskData(taskProgressResult, null));
                    return;
                }
                TopicsInfoResult.Result result1 = result.getResult();
                if (result1 == null) {
                    getView().onTaskInfoSuccessBack(packageTaskData(taskProgressResult, null));
                    return;
                }
                List<TopicInfo> list = result1.getData();
                if (list.isEmpty()) {
                    getView().onTaskInfoSuccessBack(packageTaskData(taskProgressResult, null));
                    return;
                }
                // Only the first add-score topic is handed to packageTaskData.
                getView().onTaskInfoSuccessBack(packageTaskData(taskProgressResult, list.get(0)));
            }
        }, null);
    }
}
