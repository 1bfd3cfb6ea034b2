/*
 * Loads a shop's comments page by page, plus a per-score summary that becomes a set of filter
 * tags. getCommentList sends the shop id, score filter, page size and lastOrder. It then hands the
 * view the list, or null on any server-side failure, together with the caller's isFirstLoad and
 * isRefresh flags echoed back unchanged. Only transport or parse errors go to onLoadCommentFailed.
 * getTagList turns the score counts into labelled tags via buildCommentTagList.
 */
package com.cn.ralvazo.jdy.presenter;

import android.content.Context;

import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.MerchantCommentCountInfo;
import com.cn.ralvazo.jdy.Bean.MerchantCommentItem;
import com.cn.ralvazo.jdy.Bean.MerchantCommentTagItem;
import com.cn.ralvazo.jdy.Bean.MerchantCommentsResult;
import com.cn.ralvazo.jdy.Fragment.view.MerchantCommentView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MerchantCommentPresenter extends Presenter<MerchantCommentView> {

    /**
     * 获取评论列表
     *
     * @param mContext
     * @param shopId
     * @param thinkScore
     * @param lastOrder
     * @param pageSize
     * @param isFirstLoad
     * @param isRefresh
     */
    public void getCommentList(final Context mContext, String shopId, int thinkScore, String lastOrder, String pageSize,
                               final boolean isFirstLoad, final boolean isRefresh) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("shopUserId", shopId));
        // The score filter travels as its decimal text, so 5 becomes "5".
        params.add(new OkHttpClientManager.Param("thinkScore", String.valueOf(thinkScore)));
        params.add(new OkHttpClientManager.Param("pageSize", pageSize));
        params.add(new OkHttpClientManager.Param("lastOrder", lastOrder));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/think/v1/AppThinkAction!getThinkList.do",
                new RequestUtils.DataResultCallback<MerchantCommentsResult>() {
                    @Override
                    public void onResponse(MerchantCommentsResult response) {
                        // A null response, a missing result and a non-1 code all end the same way:
                        // the view gets a null list rather than a failure call. The result is
                        // checked before the code.
                        if (response == null) {
                            getView().onLoadCommentList(null, isFirstLoad, isRefresh);
                            return;
                        }
                        MerchantCommentsResult.Result result = response.getResult();
                        if (result == null) {
                            getView().onLoadCommentList(null, isFirstLoad, isRefresh);
                            return;
                        }
                        int code = response.getCode();
                        if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            getView().onLoadCommentList(null, isFirstLoad, isRefresh);
                            return;
                        }
                        List<MerchantCommentItem> data = result.getData();
                        // data is passed on without a null or size check; the view decides how to
                        // show it.
                        getView().onLoadCommentList(data, isFirstLoad, isRefresh);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A JSON parse problem shows the exception's own message, and anything
                        // else shows the generic network error string; in both cases the view then
                        // gets the failure call with the original flags.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(mContext, e.getMessage());
                        } else {
                            ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                        }
                        getView().onLoadCommentFailed(isFirstLoad, isRefresh);
                    }
                }, params);
    }

    /**
     * 获取评论标签统计信息
     *
     * @param mContext
     * @param shopId
     */
    public void getTagList(Context mContext, String shopId) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("shopUserId", shopId));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/think/v1/AppThinkAction!getScoreCount.do", new RequestUtils.DataResultCallback<BaseResult<MerchantCommentCountInfo>>() {
            @Override
            public void onResponse(BaseResult<MerchantCommentCountInfo> response) {
                // Any failure leaves the tags as they were: the view is not told, and onError
                // below does nothing.
                if (response == null) {
                    return;
                }
                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                BaseResult.Result<MerchantCommentCountInfo> result = response.getResult();
                MerchantCommentCountInfo info = result.getData();
                buildCommentTagList(info);
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, params);
    }

    /**
     * 构建评论标签列表
     */
    private void buildCommentTagList(MerchantCommentCountInfo data) {
        // Adds "all" first, then scores 5 down to 1, skipping any zero count; each label joins
        // fixed text with its count and is paired with 0 for all or with the score. Example: total
        // 7, best 4 and worst 3 give three tags: "全部 7" with 0, "非常棒 4" with 5 and "糟透了 3" with 1.
        // If every count is 0, the view still receives an empty list.
        List<MerchantCommentTagItem> list = new ArrayList<MerchantCommentTagItem>();
        if (data.getTotal() != 0) {
            MerchantCommentTagItem tagItem = new MerchantCommentTagItem("全部 " + data.getTotal(), 0);
            list.add(tagItem);
        }
        if (data.getBestCount() != 0) {
            MerchantCommentTagItem niceTagItem = new MerchantCommentTagItem("非常棒 " + data.getBestCount(), 5);
            list.add(niceTagItem);
        }
        if (data.getBetterCount() != 0) {
            MerchantCommentTagItem goodTagItem = new MerchantCommentTagItem("值得赞 " + data.getBetterCount(), 4);
            list.add(goodTagItem);
        }
        if (data.getNormalCount() != 0) {
            MerchantCommentTagItem commonTagItem = new MerchantCommentTagItem("一般般 " + data.getNormalCount(), 3);
            list.add(commonTagItem);
        }
        if (data.getBadCount() != 0) {
            MerchantCommentTagItem badTagItem = new MerchantCommentTagItem("有些差 " + data.getBadCount(), 2);
            list.add(badTagItem);
        }
        if (data.getWorstCount() != 0) {
            MerchantCommentTagItem badTagItem = new MerchantCommentTagItem("糟透了 " + data.getWorstCount(), 1);
            list.add(badTagItem);
        }
        getView().buildMerchantCommentTagListSuccess(list);
    }
}
