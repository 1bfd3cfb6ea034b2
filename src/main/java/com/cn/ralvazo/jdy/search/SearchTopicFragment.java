/*
 * Runs a paged topic search for a keyword and lists the results vertically; tapping a topic opens
 * its detail screen with the topic id. onCreateView stores the views in inherited fields,
 * onViewCreated sets the page size to 20, initSearchViewList hands mList to the adapter once, and
 * initViewListener wires refresh, load more and retry to getSearchList with the stored keyword.
 * Each successful page is appended to mList and the adapter is only notified of the change.
 * Refresh clears mList and resets mPageNum to 0 before searching again.
 */
package com.cn.ralvazo.jdy.search;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.search.adapter.BaseRecyclerAdapter;
import com.cn.ralvazo.jdy.search.adapter.MultiFunctionRecyclerAdapter;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.SearchTopicInfo;
import com.cn.ralvazo.jdy.search.bean.SearchTopicInfoResult;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SearchTopicFragment extends BaseFragment {

    private static final String TAG = "SearchTopicFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and keeps them in inherited fields; initViewListener and
        // initSearchViewList dereference them, so they must run after this.
        View contentView = inflater.inflate(R.layout.fragment_search_topic, container, false);
        mRefreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.searchUserViewList);
        mNoNetworkTipLayout = (RelativeLayout) contentView.findViewById(R.id.noNetworkTipLayout);  //暂无网络页布局
        mRetryConnectNetwork = (Button) contentView.findViewById(R.id.retry_connect_network_btn);//重新连接
        mNoDataTipLayout = (RelativeLayout) contentView.findViewById(R.id.noDataTipLayout); //暂无数据页布局
        mSearchLoading = (RelativeLayout) contentView.findViewById(R.id.searchLoading); //搜索loading布局
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated SearchTopicFragment");
        // Every request made after this point sends pageSize=20.
        mPageSize = 20;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    protected void initViewListener() {
        //刷新
        mRefreshLayout.setFooterTriggerRate(0.5f);//刷新和加载
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The list is cleared and the adapter notified before the request, so old topics
                // disappear at once; with mPageNum back to 0 the response is treated as the first
                // page.
                mList.clear(); //先清空之前的数据
                mSearchRecyclerAdapter.notifyDataSetChanged();
                mPageNum = 0;  //重置为0
                getSearchList(mSearchKeyWord);
            }
        });
        //加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the current mPageNum, which each successful page has already advanced,
                // e.g. after pages 0 and 1 it requests page 2.
                getSearchList(mSearchKeyWord);
            }
        });

        //重新连接网络
        mRetryConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the last search with the stored keyword; both callbacks hide the loading
                // state again when the request ends.
                getSearchList(mSearchKeyWord);
                mSearchLoading.setVisibility(View.VISIBLE); //loading设置为可见
            }
        });
    }

    /**
     * 话题搜索
     */
    @Override
    public void getSearchList(final String searchKeyWord) {
        // An empty or null keyword sends nothing; it only ends a refresh or load more.
        if (TextUtils.isEmpty(searchKeyWord)) {
            setRefreshFinish();
            return;
        }
        // The keyword is kept so that refresh, load more and retry repeat the same search.
        mSearchKeyWord = searchKeyWord;
        // searchType 3 is the value this topic search sends; the other parameters are built as in
        // the place search.
        OkHttpClientManager.Param searchTypeParam = new OkHttpClientManager.Param("searchType", String.valueOf(3));
        OkHttpClientManager.Param keywordParam = new OkHttpClientManager.Param("keyword", mSearchKeyWord);
        // pageNum counts from zero: a fresh search or refresh sends 0, and each successful page
        // raises it by one.
        OkHttpClientManager.Param pageNumParam = new OkHttpClientManager.Param("pageNum", String.valueOf(mPageNum));
        OkHttpClientManager.Param pageSizeParam = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(searchTypeParam);
        params.add(keywordParam);
        params.add(pageNumParam);
        params.add(pageSizeParam);
        RequestUtils.getInstance().postAsyn("https://api.search-service.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do", new RequestUtils.DataResultCallback<SearchTopicInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Any failure ends the refresh or load-more state and hides loading; a
                // JsonParseException is shown as a toast with its message, while every other
                // exception shows the no-network layout.
                setRefreshFinish();
                setLoadingVisible(View.GONE);
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(SearchTopicInfoResult searchTopicInfoResult) {
                // Both tip layouts are hidden first, so a null result, a non-success code or a
                // null result body returns with no tip visible and with mList and mPageNum
                // unchanged.
                setRefreshFinish();
                setLoadingVisible(View.GONE);
                if (mNoNetworkTipLayout != null) {
                    mNoNetworkTipLayout.setVisibility(View.GONE);
                }

                if (mNoDataTipLayout != null) {
                    mNoDataTipLayout.setVisibility(View.GONE);
                }
                if (searchTopicInfoResult == null) {
                    return;
                }
                if (searchTopicInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                SearchTopicInfoResult.Result searchTopicInfoResultData = searchTopicInfoResult.getResult();
                if (searchTopicInfoResultData == null) {
                    return;
                }

                List<SearchTopicInfo> searchTopicInfoList = searchTopicInfoResultData.getData();
                // The no-data layout appears only while mList is empty; a null or empty first page
                // shows it and leaves mPageNum unchanged.
                if (mList.size() == 0 && (searchTopicInfoList == null || searchTopicInfoList.isEmpty())) {
                    mNoDataTipLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // 加载更多时没有返回数据
                if (searchTopicInfoList == null) {
                    // With earlier results present, a null list keeps mPageNum, so the next load
                    // more requests the same page again.
                    return;
                }

                // Topics are appended as they arrive, with no type change applied.
                for (SearchTopicInfo searchTopicInfo : searchTopicInfoList) {
                    mList.add(searchTopicInfo);
                }
                // This also runs for an empty list that arrives after earlier results, so the next
                // load more asks for the following page.
                mPageNum++; //记得累加
                // The adapter was given mList once in initSearchViewList; here it is only told
                // that the data changed, and setData is not called again.
                if (mSearchRecyclerAdapter != null)
                mSearchRecyclerAdapter.notifyDataSetChanged();

            }
        }, params);
    }

    @Override
    protected void initSearchViewList() {
        mSearchRecyclerAdapter = new MultiFunctionRecyclerAdapter(mRecyclerView);
        // mList is passed to the adapter only here; refresh and every later response change this
        // list and then call notifyDataSetChanged.
        mSearchRecyclerAdapter.setData(mList);
        // A vertical list in normal order, unlike the two-column grid used for places.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager); //设置LayoutManager
        mRecyclerView.setAdapter(mSearchRecyclerAdapter); //设置adapter
        mSearchRecyclerAdapter.setOnItemSelectedListener(new BaseRecyclerAdapter.OnItemSelectedListener() {
            @Override
            public void onItemClick(View view, BaseInfo baseInfo, int pos) {
                // When isFastDoubleClick returns true the tap is dropped before any type check or
                // navigation.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return; // 快速点击不可用
                }
                // Only SearchTopicInfo items open a detail screen; a tap on any other BaseInfo
                // does nothing.
                if (baseInfo instanceof SearchTopicInfo) {
                    SearchTopicInfo searchTopicInfo = (SearchTopicInfo) baseInfo;
                    Bundle bundle = new Bundle();
                    // The topic id is converted with String.valueOf and passed under the key
                    // topic_id, so the detail screen receives it as a string.
                    bundle.putString("topic_id", String.valueOf(searchTopicInfo.getTopicId()));
                    AppManager.getInstance().jumpActivity(getActivity(), TopicDetailActivity.class, bundle);//跳转至话题详情页面
                }

            }
        });
    }
}
