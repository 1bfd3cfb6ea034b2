/*
 * Keeps a recently used tag history in the "markSP" SharedPreferences store under
 * "markHistory_key" as a Gson-serialized list, and fetches popular tags from the server. Every
 * result goes back to the attached AddMakeView. getLocalHistoryData reads what saveLocalHistory
 * wrote. The two-argument saveLocalHistory moves a chosen tag to the front, then trims and stores
 * the list.
 */
package com.cn.ralvazo.jdy.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.captureAndEdit.mark.AddMakeView;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.base.Presenter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.Request;

/**
 * 标签选择页面Presenter
 */
public class AddMarkPresenter extends Presenter<AddMakeView> {

    public void getLocalHistoryData() {
        // A missing key gives "", so on a first run, or after the history was saved empty, the
        // view receives null rather than an empty list.
        String json = SPUtils.getInstance("markSP").getString("markHistory_key", "");
        List<MarkBean> beanList = null;
        if (!TextUtils.isEmpty(json)) {
            beanList = GsonUtils.fromJson(json, new TypeToken<List<MarkBean>>(){}.getType());
        }

        getView().setLocalHistoryData(beanList);
    }

    public void saveLocalHistory(List<MarkBean> list) {
        // Keeps only the first ten entries and mutates the caller's list. Removal runs from the
        // end backward so lower indexes stay valid; a list of 13 loses indexes 12, 11 and 10.
        if (list.size() > 10) {
            for (int i = (list.size() - 1); i > 9; i--) {
                list.remove(i);
            }
        }

        // An empty list is stored as "", which getLocalHistoryData reads back as null.
        String str = "";
        if (!list.isEmpty()) {
            str = GsonUtils.toJson(list);
        }

        SPUtils.getInstance("markSP").put("markHistory_key", str);
    }


    public void saveLocalHistory(List<MarkBean> list, MarkBean markBean) {
        if (markBean != null && !TextUtils.isEmpty(markBean.getTagName())) {
            // Inserts at the front, then removes the first later entry with the same tag id, so a
            // re-chosen tag moves to the top instead of appearing twice; [B, A, C] plus A gives
            // [A, B, C]. A bean with an empty tag name is not added, but the list is still trimmed
            // and saved.
            list.add(0, markBean);
            for (int i = 1; i < list.size(); i++) {
                MarkBean markBean1 = list.get(i);
                if (TextUtils.equals(markBean1.getTagId(), markBean.getTagId())) {
                    list.remove(i);
                    break;
                }
            }
        }

        saveLocalHistory(list);
    }


    /**
     * 获取全部热门标签
     */
    public void getAllUseMarks() {
        String url = "https://api.service.example/mi/jdy_app/api/content_label/v1/AppContentLabelAction!popularLabels.do";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<BaseResult<List<MarkBean>>>() {
            @Override
            public void onResponse(BaseResult<List<MarkBean>> response) {
                if (response == null) {
                    return;
                }

                // Only code 1 counts as success. Other codes and an empty data list end without
                // any view callback.
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                //接口正常返回
                List<MarkBean> list = response.getResult().getData();
                if (list != null && !list.isEmpty()) {
                    getView().onPopularMarkSuccess(list);
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                getView().onMarkError(e);
            }
        }, null);
    }

    /**
     * 请求搜索提示字符
     */
    public void requestEtHintText() {
        // The hint is a fixed string rather than a server value.
        String hintStr = "点击搜索";
        getView().setETHintText(hintStr);
    }
}
