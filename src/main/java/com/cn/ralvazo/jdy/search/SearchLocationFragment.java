/*
 * Runs a paged place search for a keyword and shows the results in a two-column grid, switching
 * between loading, no-network and no-data layouts. onCreateView stores the views in inherited
 * fields, initSearchViewList creates the grid adapter, and initViewListener wires pull-to-refresh,
 * load more and the retry button, each of which calls getSearchList with the stored keyword. Each
 * successful page is appended to mList, its items are marked with video type 1, mPageNum advances,
 * and the whole list is handed to the adapter again. Refresh first clears mList and resets
 * mPageNum to 0, so the next response counts as the first page.
 */
package com.cn.ralvazo.jdy.search;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.search.adapter.MultiFunctionRecyclerAdapter;
import com.cn.ralvazo.jdy.search.bean.SearchVideoInfo;
import com.cn.ralvazo.jdy.search.bean.SearchVideoInfoResult;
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

public class SearchLocationFragment extends BaseFragment {

    /**
     * Column count handed to GridLayoutManager in initSearchViewList, so results are laid out two
     * per row.
     */
    private static final int GRID_DEFAULT_COUNT = 2;

    private static final String TAG = "SearchLocationFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only finds views and keeps them in inherited fields; initViewListener and
        // initSearchViewList dereference these fields, so they must run after this method.
        View contentView = inflater.inflate(R.layout.fragment_search_location, container, false);
        mRefreshLayout = (SmartRefreshLayout) contentView.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.searchUserViewList); //搜索recyVIew
        mNoNetworkTipLayout = (RelativeLayout) contentView.findViewById(R.id.noNetworkTipLayout);  //暂无网络页布局
        mRetryConnectNetwork = (Button) contentView.findViewById(R.id.retry_connect_network_btn);//重新连接
        mNoDataTipLayout = (RelativeLayout) contentView.findViewById(R.id.noDataTipLayout); //暂无数据页布局
        mSearchLoading = (RelativeLayout) contentView.findViewById(R.id.searchLoading); //搜索loading布局
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated SearchLocationFragment");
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
                // Clearing mList and zeroing mPageNum makes the next response the first page
                // again: pageNum=0 is sent, and the empty-list check in onResponse can show the
                // no-data layout. setData(mList) shows the emptied list before the request
                // returns.
                mList.clear(); //先清空之前的数据
                mPageNum = 0;  //重置为0
                mSearchRecyclerAdapter.setData(mList);
                getSearchList(mSearchKeyWord);
            }
        });
        //加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load more sends the current mPageNum, which each successful response has already
                // raised, e.g. after pages 0 and 1 have loaded it requests page 2.
                getSearchList(mSearchKeyWord);
            }
        });

        //重新连接网络
        mRetryConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the last search with the stored keyword; both callbacks call
                // setLoadingVisible(View.GONE) when the request ends.
                getSearchList(mSearchKeyWord);
                mSearchLoading.setVisibility(View.VISIBLE); //loading设置为可见
            }
        });
    }


    /**
     * 地点search
     * @param searchKeyWord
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
        // searchType 4 is the value this place search sends; the same 4 is passed to the adapter
        // through setRequestType on success.
        OkHttpClientManager.Param searchTypeParam = new OkHttpClientManager.Param("searchType", String.valueOf(4));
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
        RequestUtils.getInstance().postAsyn("https://api.search-service.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do", new RequestUtils.DataResultCallback<SearchVideoInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Any failure ends the refresh or load-more state and hides loading; a
                // JsonParseException shows its message as a toast, while every other exception
                // shows the no-network layout.
                setRefreshFinish();
                setLoadingVisible(View.GONE);
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(SearchVideoInfoResult searchVideoInfoResult) {
                // Both tip layouts are hidden before the result is checked, so a null result, a
                // non-success code or a null result body returns with no tip visible and with
                // mList and mPageNum unchanged.
                setRefreshFinish();
                setLoadingVisible(View.GONE);
                if (mNoNetworkTipLayout != null) {
                    mNoNetworkTipLayout.setVisibility(View.GONE);
                }

                if (mNoDataTipLayout != null) {
                    mNoDataTipLayout.setVisibility(View.GONE);
                }
                if (searchVideoInfoResult == null) {
                    return;
                }
                if (searchVideoInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                SearchVideoInfoResult.Result searchVideoInfoResultData = searchVideoInfoResult.getResult();
                if (searchVideoInfoResultData == null) {
                    return;
                }
                List<SearchVideoInfo> searchVideoInfoList = searchVideoInfoResultData.getData();
                // The no-data layout applies only while mList is empty; a null or empty first page
                // shows it and leaves mPageNum as it is.
                if (mList.size() == 0 && (searchVideoInfoList == null || searchVideoInfoList.isEmpty())) {
                    mNoDataTipLayout.setVisibility(View.VISIBLE);
                    return;
                }
                // 加载更多时没有返回数据
                if (searchVideoInfoList == null) {
                    // With earlier results present, a null list leaves mList and mPageNum
                    // unchanged, so the next load more asks for the same page.
                    return;
                }

                for (SearchVideoInfo searchVideoInfo : searchVideoInfoList) {  //修改类型
                    // Each item is set to video type 1 before it joins mList.
                    searchVideoInfo.setVideoType(1);
                    mList.add(searchVideoInfo);
                }
                // This also runs when an empty list arrives after earlier results, so the next
                // load more asks for the following page number.
                mPageNum++; //记得累加
                // On every successful page the adapter receives the whole accumulated list,
                // request type 4, the keyword and the next page number.
                if (mSearchRecyclerAdapter != null) {
                    mSearchRecyclerAdapter.setData(mList);
                    mSearchRecyclerAdapter.setRequestType(4);
                    mSearchRecyclerAdapter.setSearchKeyWord(mSearchKeyWord);
                    mSearchRecyclerAdapter.setPageNum(mPageNum);
                }
            }
        }, params);
    }

    @Override
    protected void initSearchViewList() {
        // The adapter receives no data here; mList first reaches it from the refresh listener or
        // from a successful response.
        mSearchRecyclerAdapter = new MultiFunctionRecyclerAdapter(mRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, GRID_DEFAULT_COUNT);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mSearchRecyclerAdapter);
    }
}
