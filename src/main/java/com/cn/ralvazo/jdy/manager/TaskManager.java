/*
 * Singleton for points tasks. getTaskProgress builds a GET URL from the app id and the current
 * token, fetches the user's task progress and reports it through OnTaskProgressCallBack. A network
 * error, a null body or a nonzero code each count as failure. doTask builds on it: it first
 * fetches progress, then checks the progress entry for the task's rule id and sends a second GET
 * with the task's fields only while the completed count is below the limit. Both requests are
 * asynchronous, and doTask returns nothing to its caller.
 */
package com.cn.ralvazo.jdy.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.TaskDo;
import com.cn.ralvazo.jdy.Bean.TaskProgressResult;
import com.cn.ralvazo.jdy.Bean.TaskResult;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.utils.RequestUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 任务管理类
 */
public class TaskManager {

    private static TaskManager mInstance;
    private final RequestUtils mRequestUtils = RequestUtils.getInstance();

    public static synchronized TaskManager getInstance() {
        if (mInstance == null) {
            mInstance = new TaskManager();
        }
        return mInstance;
    }

    /**
     * 获取任务进度
     *
     * @param callBack
     */
    public void getTaskProgress(final OnTaskProgressCallBack callBack) {
        final CommonData commonData = CommonData.getInstance();
        List<OkHttpClientManager.Param> mParams = new ArrayList<>();
        mParams.add(new OkHttpClientManager.Param("appId", commonData.getCommonParam().getAppId()));
        mParams.add(new OkHttpClientManager.Param("api_token", commonData.getCommonParam().getCurToken()));
        // buildGetParams turns the parameters into the query string appended to the fixed path.
        String url = "https://api.points.example/jdypoints2020/api/duibaApiAction!taskProgress.do" + mRequestUtils.buildGetParams(mParams);
        LogUtils.d("RequestUtils:" + url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<TaskResult<TaskProgressResult>>() {
            @Override
            public void onError(Request request, Exception e) {
                if (callBack != null) {
                    callBack.onTaskProgressFailed();
                }
            }

            @Override
            public void onResponse(TaskResult<TaskProgressResult> progressResultTaskResult) {
                // A null body, a nonzero code and a network error all lead to the same
                // onTaskProgressFailed call.
                if (progressResultTaskResult == null) {
                    if (callBack != null) {
                        callBack.onTaskProgressFailed();
                    }
                    return;
                }
                int code = progressResultTaskResult.getCode();
                //0：正常返回
                if (code != 0) {
                    if (callBack != null) {
                        callBack.onTaskProgressFailed();
                    }
                    return;
                }
                TaskProgressResult taskProgressResult = progressResultTaskResult.getResult();
                // A code-0 response whose result is null calls neither callback.
                if (callBack != null && taskProgressResult != null) {

                    callBack.onTaskProgressSuccess(taskProgressResult);
                }
            }
        });
    }

    /**
     * 任务
     *
     * @param taskDo
     */
    public void doTask(final TaskDo taskDo) {
        getTaskProgress(new OnTaskProgressCallBack() {
            @Override
            public void onTaskProgressSuccess(TaskProgressResult mTaskProgressResult) {
                // canDoTask stays false for any rule id not matched below, so an unknown id sends
                // no request.
                boolean canDoTask = false;
                if (TextUtils.equals(taskDo.getRuleId(), "watchVideo")) {
                    TaskProgressResult.WatchVideoDTO watchVideo = mTaskProgressResult.getWatchVideo();
                    canDoTask = watchVideo != null && watchVideo.getComplete() < watchVideo.getLimit();
                } else if (TextUtils.equals(taskDo.getRuleId(), "follow")) {
                    TaskProgressResult.WatchVideoDTO watchVideo = mTaskProgressResult.getFollow();
                    canDoTask = watchVideo != null && watchVideo.getComplete() < watchVideo.getLimit();
                } else if (TextUtils.equals(taskDo.getRuleId(), "up")) {
                    TaskProgressResult.WatchVideoDTO watchVideo = mTaskProgressResult.getUp();
                    canDoTask = watchVideo != null && watchVideo.getComplete() < watchVideo.getLimit();
                } else if (TextUtils.equals(taskDo.getRuleId(), "share")) {
                    TaskProgressResult.WatchVideoDTO watchVideo = mTaskProgressResult.getShare();
                    canDoTask = watchVideo != null && watchVideo.getComplete() < watchVideo.getLimit();
                } else if (TextUtils.equals(taskDo.getRuleId(), "inviteFriends")) {
                    // Each branch allows the task only when its progress entry exists and complete
                    // is below limit: complete 2 with limit 5 allows it, and 5 with 5 does not.
                    TaskProgressResult.WatchVideoDTO watchVideo = mTaskProgressResult.getWatchVideo();
                    canDoTask = watchVideo != null && watchVideo.getComplete() < watchVideo.getLimit();
                }

                if (canDoTask) {
                    List<OkHttpClientManager.Param> mParams = new ArrayList<>();
                    mParams.add(new OkHttpClientManager.Param("ruleId", taskDo.getRuleId()));
                    mParams.add(new OkHttpClientManager.Param("appId", taskDo.getAppId()));
                    mParams.add(new OkHttpClientManager.Param("api_token", taskDo.getApiToken()));
                    mParams.add(new OkHttpClientManager.Param("deviceId", taskDo.getDeviceId()));
                    mParams.add(new OkHttpClientManager.Param("fileId", taskDo.getFileId()));
                    // percent and commentId are turned into strings with String.valueOf before
                    // they become query parameters.
                    mParams.add(new OkHttpClientManager.Param("percent", String.valueOf(taskDo.getPercent())));
                    mParams.add(new OkHttpClientManager.Param("commentId", String.valueOf(taskDo.getCommentId())));
                    String url = "https://api.points.example/jdyp20" + mRequestUtils.buildGetParams(mParams);
                    LogUtils.d("RequestUtils:" + url);
                    OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<TaskResult<Long>>() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(TaskResult<Long> result) {

                        }
                    });
                }

            }

            @Override
            public void onTaskProgressFailed() {

            }
        });
    }


    /**
     * doTask implements this callback itself so that the task request runs only after the progress
     * check.
     */
    public interface OnTaskProgressCallBack {
        /**
         * 获取进度成功
         *
         * @param mTaskProgressResult
         */
        void onTaskProgressSuccess(TaskProgressResult mTaskProgressResult);

        void onTaskProgressFailed();
    }

}
