/*
 * Holds the view fields, paging state and result list shared by the search-result fragments, and
 * fixes the setup order for them. Subclasses bind the view fields in their own onCreateView. Then
 * onViewCreated calls initSearchViewList before initViewListener, so the adapter can be built
 * before listeners are wired to it. The helper methods check for null views, so they do nothing
 * rather than fail when a view was never bound.
 */
package com.cn.ralvazo.jdy.search;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.search.adapter.MultiFunctionRecyclerAdapter;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;

/**
 * 搜索结果BaseFragment
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Taken from App when the fragment is constructed, not from the host the fragment is attached
     * to.
     */
    protected Context mContext = App.getmContext();

    protected SmartRefreshLayout mRefreshLayout;
    protected MultiFunctionRecyclerAdapter mSearchRecyclerAdapter;

    protected RecyclerView mRecyclerView;
    protected RelativeLayout mNoNetworkTipLayout;
    protected RelativeLayout mNoDataTipLayout;
    protected RelativeLayout mSearchLoading;
    protected Button mRetryConnectNetwork;
    protected String mSearchKeyWord = "";

    protected int mPageSize = 20;
    /**
     * Zero-based page index sent with each request; clearData resets it to 0.
     */
    protected int mPageNum = 0;

    protected ArrayList<BaseInfo> mList = new ArrayList<>();

    protected abstract void initSearchViewList();
    protected abstract void initViewListener();
    public abstract void getSearchList(String keyWord);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses override this to inflate their layout and bind the view fields above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initSearchViewList();
        initViewListener();
    }

    /**
     * Ends both the refresh and the load-more animation, because a request may have been started
     * by either gesture.
     */
    protected void setRefreshFinish() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }

    public void setLoadingVisible(int visibility) {
        if (mSearchLoading != null) {
            mSearchLoading.setVisibility(visibility);
        }
    }

    /**
     * Resetting mPageNum to 0 makes the next getSearchList fetch the first page again.
     */
    public void clearData() {
        if (mList != null) {
            mList.clear();
        }
        if (mSearchRecyclerAdapter != null) {
            mSearchRecyclerAdapter.notifyDataSetChanged();
        }
        mPageNum = 0;
    }

}
