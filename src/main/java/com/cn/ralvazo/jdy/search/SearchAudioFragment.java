/*
 * Shows paged audio search results. getSearchList posts the keyword, page number and page size
 * with searchType 5, and the callback appends each returned page to the shared mList before
 * handing the list to the adapter. Pull-to-refresh clears the list and page counter before
 * requesting again. Load-more just requests the next page, and the retry button re-requests while
 * showing the loading view. Pause, destroy and resetMusic are forwarded to the adapter.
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
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.search.adapter.MultiFunctionRecyclerAdapter;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfo;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfoResult;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SearchAudioFragment extends BaseFragment {

    private static final String TAG = "SearchAudioFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the returned view is attached by the fragment
        // framework; the lines below bind the inherited view fields.
        View view = inflater.inflate(R.layout.fragment_search_audio, container, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.searchUserViewList);
        mNoNetworkTipLayout = view.findViewById(R.id.noNetworkTipLayout);
        mRetryConnectNetwork = view.findViewById(R.id.retry_connect_network_btn);
        mNoDataTipLayout = view.findViewById(R.id.noDataTipLayout);
        mSearchLoading = (RelativeLayout) view.findViewById(R.id.searchLoading);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated SearchAudioFragment" );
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
        // Lets load-more trigger after the footer is pulled half its height.
        mRefreshLayout.setFooterTriggerRate(0.5f);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Clearing and resetting before the request makes it ask for page 0 and empties
                // the displayed list at once.
                mList.clear();
                mPageNum = 0;
                mSearchRecyclerAdapter.setData(mList);
                getSearchList(mSearchKeyWord);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the current mPageNum, which each successful response has already advanced
                // to the next page.
                getSearchList(mSearchKeyWord);
            }
        });
        mRetryConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-network tip stays visible until a response arrives and onResponse hides
                // it.
                getSearchList(mSearchKeyWord);
                mSearchLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initSearchViewList() {
        // Runs from the base onViewCreated, after onCreateView has bound mRecyclerView.
        mSearchRecyclerAdapter = new MultiFunctionRecyclerAdapter(mRecyclerView);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mSearchRecyclerAdapter);
    }

    @Override
    public void getSearchList(String keyWord) {

        // With no keyword, the refresh or load-more animation is still stopped so it does not keep
        // spinning, and mSearchKeyWord keeps its previous value.
        if (TextUtils.isEmpty(keyWord)) {
            setRefreshFinish();
            return;
        }
        // Stored so that refresh, load-more and retry repeat the same search.
        mSearchKeyWord = keyWord;
        RequestUtils requestUtils = RequestUtils.getInstance();

        OkHttpClientManager.Param appType = new OkHttpClientManager.Param("searchType", String.valueOf(5));
        OkHttpClientManager.Param key = new OkHttpClientManager.Param("keyword", mSearchKeyWord);
        // Equals the number of pages loaded so far; for example, after two successful responses it
        // sends 2.
        OkHttpClientManager.Param pageNum = new OkHttpClientManager.Param("pageNum", String.valueOf(mPageNum));
        OkHttpClientManager.Param pageSizeParam = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(appType);
        params.add(key);
        params.add(pageNum);
        params.add(pageSizeParam);

        // The request is asynchronous; both callbacks first stop the refresh and loading
        // indicators.
        requestUtils.postAsyn("https://api.videoapp.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do", new RequestUtils.DataResultCallback<SearchAudioInfoResult>() {

            @Override
            public void onError(Request request, Exception e) {
                setRefreshFinish();
                setLoadingVisible(View.GONE);
                // A parse failure only shows its message, leaving the tips as they were; any other
                // failure shows the no-network layout.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(SearchAudioInfoResult response) {
                setRefreshFinish();
                setLoadingVisible(View.GONE);
                if (mNoNetworkTipLayout != null) {
                    mNoNetworkTipLayout.setVisibility(View.GONE);
                }
                if (mNoDataTipLayout != null) {
                    mNoDataTipLayout.setVisibility(View.GONE);
                }
                // These early returns leave mList and mPageNum unchanged, so the next load-more
                // asks for the same page again.
                if (response == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                SearchAudioInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                List<SearchAudioInfo> searchUserInfoList = result.getData();
                // The no-data tip appears only when nothing has been loaded yet. An empty later
                // page adds nothing but still advances mPageNum; for example, 40 items loaded on
                // page 2 plus an empty page 2 gives mPageNum 3.
                if (mList.size() == 0 && (searchUserInfoList == null || searchUserInfoList.isEmpty())) {
                    mNoDataTipLayout.setVisibility(View.VISIBLE);
                    return;
                }
                if (searchUserInfoList != null) {
                    for (BaseInfo info : searchUserInfoList) {
                        mList.add(info);
                    }
                }
                // A page index of 0 marks the first page of a new search, so the adapter's music
                // state is reset before the new list is shown.
                if (mPageNum == 0) {
                    mSearchRecyclerAdapter.resetMusic();
                }
                // The index advances only after a successful response; the first page sets it to
                // 1.
                mPageNum++;
                if (mSearchRecyclerAdapter != null) {
                    mSearchRecyclerAdapter.setData(mList);
                }

            }
        }, params);
    }

    @Override
    public void onPause() {
        // Forwarded before super.onPause so the adapter reacts while the fragment is still in its
        // resumed state.
        if (mSearchRecyclerAdapter != null) {
            mSearchRecyclerAdapter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mSearchRecyclerAdapter != null) {
            mSearchRecyclerAdapter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Lets the host reset the adapter's music state, for example when switching away from this
     * tab, without clearing results.
     */
    public void resetMusic() {
        if (mSearchRecyclerAdapter != null) {
            mSearchRecyclerAdapter.resetMusic();
        }
    }
}
