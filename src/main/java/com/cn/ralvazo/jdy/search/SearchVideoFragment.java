/*
 * Shows video search results in a two-column grid, paging through the same search endpoint as the
 * user tab but with searchType 2. Results build up in the inherited mList, and after each
 * successful page the whole list, request type 2, the keyword and the new page number are passed
 * to a MultiFunctionRecyclerAdapter. Pull-to-refresh empties mList, resets mPageNum to 0 and
 * passes the empty list before searching again, while load-more and retry repeat the last keyword
 * from the current page. onDestroy hands destruction on to the adapter.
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

public class SearchVideoFragment extends BaseFragment {

    private static final String TAG = "SearchVideoFragment";

    /** 一行有多少列 */
    private static final int GRID_DEFAULT_COUNT = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates fragment_search_location and looks up the same view ids as the user tab,
        // filling the inherited fields that the listeners and the grid setup use.
        View rootView = inflater.inflate(R.layout.fragment_search_location, container, false);
        mRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.searchUserViewList);
        mNoNetworkTipLayout = (RelativeLayout) rootView.findViewById(R.id.noNetworkTipLayout);
        mRetryConnectNetwork = (Button) rootView.findViewById(R.id.retry_connect_network_btn);
        mNoDataTipLayout = (RelativeLayout) rootView.findViewById(R.id.noDataTipLayout);
        mSearchLoading = (RelativeLayout) rootView.findViewById(R.id.searchLoading);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated SearchVideoFragment");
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
        mRefreshLayout.setFooterTriggerRate(0.5f);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // mList is emptied and passed to the adapter so the old grid is cleared before the
                // request; mPageNum 0 fetches the first page.
                mList.clear();
                mPageNum = 0;
                mSearchRecyclerAdapter.setData(mList);
                getSearchList(mSearchKeyWord);
            }
        });

        /** 如果是加载更多，则不需要清空列表 */
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Appends the page numbered by the current mPageNum, which only a successful
                // response advances.
                getSearchList(mSearchKeyWord);
            }
        });

        mRetryConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSearchList(mSearchKeyWord);
                mSearchLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initSearchViewList() {
        // The adapter is built around the RecyclerView itself, and the grid shows
        // GRID_DEFAULT_COUNT columns per row.
        mSearchRecyclerAdapter = new MultiFunctionRecyclerAdapter(mRecyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, GRID_DEFAULT_COUNT);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mSearchRecyclerAdapter);
    }

    /** 获取视频搜索列表 */
    @Override
    public void getSearchList(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            setRefreshFinish();
            return;
        }

        mSearchKeyWord = keyWord;
        // searchType 2 asks the shared search endpoint for videos; mPageSize is sent as inherited,
        // because this class never sets it.
        OkHttpClientManager.Param param0 = new OkHttpClientManager.Param("searchType", String.valueOf(2));
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("keyword", mSearchKeyWord);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("pageNum", String.valueOf(mPageNum));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        ArrayList<OkHttpClientManager.Param> paramsList = new ArrayList<OkHttpClientManager.Param>();
        paramsList.add(param0);
        paramsList.add(param1);
        paramsList.add(param2);
        paramsList.add(param3);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do", new RequestUtils.DataResultCallback<SearchVideoInfoResult>() {

            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks first stop the refresh indicators and hide the loading view; only
                // non-parse errors show the no-network tip.
                setRefreshFinish();
                setLoadingVisible(View.GONE);

                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(SearchVideoInfoResult response) {
                setRefreshFinish();
                setLoadingVisible(View.GONE);

                // Any response hides both tips so stale error or empty tips do not cover new
                // results.
                if (mNoNetworkTipLayout != null) {
                    mNoNetworkTipLayout.setVisibility(View.GONE);
                }

                if (mNoDataTipLayout != null) {
                    mNoDataTipLayout.setVisibility(View.GONE);
                }

                if (response == null) {
                    return;
                }

                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                SearchVideoInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                List<SearchVideoInfo> videoList = result.getData();
                // The no-data tip is shown only when the grid was empty and this page brought
                // nothing.
                if (mList.size() == 0) {
                    if (videoList == null || videoList.isEmpty()) {
                        mNoDataTipLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (videoList == null) {
                    return;
                }

                // Each result is tagged with video type 0 before it is appended to mList.
                for (SearchVideoInfo videoInfo : videoList) {
                    videoInfo.setVideoType(0);
                    mList.add(videoInfo);
                }
                // mPageNum advances once per non-null page; after pages 0 and 1 it is 2, and that
                // value goes both to the adapter and to the next load-more request.
                mPageNum++;
                if (mSearchRecyclerAdapter != null) {
                    // The adapter receives the whole accumulated mList each time, not just the new
                    // page.
                    mSearchRecyclerAdapter.setData(mList);
                    mSearchRecyclerAdapter.setRequestType(2);
                    mSearchRecyclerAdapter.setSearchKeyWord(mSearchKeyWord);
                    mSearchRecyclerAdapter.setPageNum(mPageNum);
                }
            }
        }, paramsList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Adapter cleanup runs after the fragment's own onDestroy and is skipped if
        // initSearchViewList never created the adapter.
        if (mSearchRecyclerAdapter != null) {
            mSearchRecyclerAdapter.onDestroy();
        }
    }
}
