/*
 * Shows user search results as a vertical list that pages through a search endpoint, and lets the
 * user open a profile or toggle following. getSearchList posts the keyword with searchType 1 and
 * the current page number. Each successful page is appended to mSearchUserDataList, the same list
 * the adapter was given, and mPageNum then advances by one. Pull-to-refresh clears that list and
 * resets mPageNum to 0 before searching again, while load-more reuses mSearchKeyWord and the
 * current page. Tapping a row fetches that user's JSON and starts UserInfoActivity for a result;
 * the follow button toggles follow state on the server when a register token exists, and otherwise
 * opens the login screen.
 */
package com.cn.ralvazo.jdy.search;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.search.adapter.SearchUserAdapter;
import com.cn.ralvazo.jdy.search.bean.SearchUserInfo;
import com.cn.ralvazo.jdy.search.bean.SearchUserInfoResult;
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

public class SearchUserFragment extends BaseFragment {

    private static final String TAG = "SearchUserFragment";

    /**
     * Request code sent with the profile screen launch in getRegistedUserInfo, so a result from
     * that screen can be matched to this request.
     */
    public static final int USER_INFO_REQUEST_CODE = 100;

    /**
     * Backing list shared by reference with mSearchUserAdapter; every change to it must be
     * followed by a notify call so the list view matches it.
     */
    private ArrayList<SearchUserInfo> mSearchUserDataList = new ArrayList<>();

    private SearchUserAdapter mSearchUserAdapter;

    /**
     * Guard for getRegistedUserInfo: it is false while a profile request is in flight and set back
     * to true in both of its callbacks, so extra taps during a request are ignored.
     */
    private boolean mIsLoadDataFinish = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views into inherited fields here; initViewListener and initSearchViewList
        // read these fields, so they must already be set when those methods run.
        View rootView = inflater.inflate(R.layout.fragment_search_user, container, false);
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
        Log.d(TAG, "onViewCreated SearchUserFragment");
        // Each user search request asks the server for 20 rows per page.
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
        // These listeners use mRefreshLayout, mRetryConnectNetwork and mSearchLoading from
        // onCreateView, and the refresh handler also needs mSearchUserAdapter from
        // initSearchViewList.
        mRefreshLayout.setFooterTriggerRate(0.5f);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts over: the rows are removed and the adapter is told before the
                // request, and mPageNum goes back to 0 so that page 0 is fetched.
                mSearchUserDataList.clear();
                mSearchUserAdapter.notifyDataSetChanged();
                mPageNum = 0;
                getSearchList(mSearchKeyWord);
            }
        });

        /** 如果是加载更多，则不需要清空列表 */
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Sends the current mPageNum, which the last successful response advanced; after
                // pages 0 and 1 it is 2, so this asks for page 2 and appends it.
                getSearchList(mSearchKeyWord);
            }
        });

        mRetryConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the last keyword and shows the loading view; both callbacks of
                // getSearchList hide it again.
                getSearchList(mSearchKeyWord);
                mSearchLoading.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initSearchViewList() {
        // The adapter is given mSearchUserDataList itself, so later clear and addAll calls on that
        // list change what it shows.
        mSearchUserAdapter = new SearchUserAdapter(mContext);
        mSearchUserAdapter.setSearchUserList(mSearchUserDataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mSearchUserAdapter);
        mSearchUserAdapter.setOnItemSelectedListener(new SearchUserAdapter.OnItemSelectedListener() {
            @Override
            public void onItemClick(View item, int position) {
                // Out-of-range positions are dropped before get(), so an index that no longer fits
                // the list cannot throw.
                int count = mSearchUserDataList.size();
                if (position < 0 || position >= count) {
                    return;
                }

                /** 防止两次连续点击 */
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                SearchUserInfo info = mSearchUserDataList.get(position);
                if (info == null) {
                    return;
                }

                // The path is relative: getRegistedUserInfo prefixes it with the user JSON host,
                // so a row without a path cannot be opened.
                String userPath = info.getUserFilepath();
                if (TextUtils.isEmpty(userPath)) {
                    return;
                }

                getRegistedUserInfo(userPath);
            }

            @Override
            public void onFollowUser(int position) {
                int count = mSearchUserDataList.size();
                if (position < 0 || position >= count) {
                    return;
                }

                SearchUserInfo info = mSearchUserDataList.get(position);
                if (info == null) {
                    return;
                }

                // Following needs a register token; without one the tap only opens the login
                // screen and the row stays unchanged.
                if (CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    /** 已经登录 */
                    focusUser(info, position);
                } else {
                    /** 未登录，先登录 */
                    AppManager.getInstance().jumpActivity(getActivity(), LoginSystemActivity.class);
                }
            }
        });
    }

    @Override
    public void getSearchList(String keyWord) {
        // An empty keyword sends no request, but it still ends any running refresh or load-more
        // indicator.
        if (TextUtils.isEmpty(keyWord)) {
            setRefreshFinish();
            return;
        }

        // Storing the keyword lets refresh, load-more and retry repeat this search without being
        // passed it.
        mSearchKeyWord = keyWord;
        // searchType 1 selects user results; SearchVideoFragment sends 2 to the same endpoint.
        OkHttpClientManager.Param param0 = new OkHttpClientManager.Param("searchType", String.valueOf(1));
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("keyword", mSearchKeyWord);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("pageNum", String.valueOf(mPageNum));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        ArrayList<OkHttpClientManager.Param> paramsList = new ArrayList<OkHttpClientManager.Param>();
        paramsList.add(param0);
        paramsList.add(param1);
        paramsList.add(param2);
        paramsList.add(param3);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do", new RequestUtils.DataResultCallback<SearchUserInfoResult>() {

            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks first stop the refresh indicators and hide the loading view,
                // whatever the outcome.
                setRefreshFinish();
                setLoadingVisible(View.GONE);

                // A JSON parse failure is shown as a toast with its message; any other error shows
                // the no-network tip with its retry button.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(SearchUserInfoResult response) {
                setRefreshFinish();
                setLoadingVisible(View.GONE);

                // Any response hides both tips, so an earlier error or empty-result tip does not
                // stay over new data.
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

                SearchUserInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                List<SearchUserInfo> userList = result.getData();
                // The no-data tip appears only when nothing is loaded yet and this page is empty;
                // an empty page during load-more leaves the existing rows as they are.
                if (mSearchUserDataList.size() == 0) {
                    if (userList == null || userList.isEmpty()) {
                        mNoDataTipLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                }

                if (userList == null) {
                    return;
                }

                // mPageNum advances only after a page with a non-null list, so a failed or
                // rejected request asks for the same page next time.
                mPageNum++;
                if (mSearchUserAdapter != null) {
                    mSearchUserDataList.addAll(userList);
                    mSearchUserAdapter.notifyDataSetChanged();
                }
            }
        }, paramsList);
    }

    @Override
    public void clearData() {
        // Empties the results and sets mPageNum to 0 so the next getSearchList fetches page 0;
        // mSearchKeyWord is kept.
        if (mSearchUserDataList != null) {
            mSearchUserDataList.clear();
        }

        if (mSearchUserAdapter != null) {
            mSearchUserAdapter.notifyDataSetChanged();
        }

        mPageNum = 0;
    }

    /**
     * Loads the full profile JSON from the user JSON host plus relativePath and, on success, opens
     * UserInfoActivity with it for a result under USER_INFO_REQUEST_CODE.
     */
    private void getRegistedUserInfo(final String relativePath) {
        /** 防止两次连续点击 */
        if (!mIsLoadDataFinish) {
            return;
        }

        mIsLoadDataFinish = false;
        String requestUrl = CommonData.getInstance().getCommonParam().getUserJsonUrlHost() + relativePath;
        OkHttpClientManager.getAsyn(requestUrl, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // The flag is reset on errors as well; otherwise every later tap would be ignored.
                // Parse errors show nothing, and other errors show the network error text.
                mIsLoadDataFinish = true;
                if (!(e instanceof JsonParseException)) {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfo userInfo) {
                mIsLoadDataFinish = true;
                if (userInfo == null) {
                    return;
                }

                // The response can arrive after the fragment has left its activity, and with no
                // activity there is nothing to launch from.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                AppManager.getInstance().jumpActivityForResult(activity, UserInfoActivity.class, bundle, USER_INFO_REQUEST_CODE);
            }
        });
    }

    /**
     * 更新指定用户的关注状态
     */
    public void updateUserFocusState(String userId, boolean isFocused) {
        // Matches by turning each row's getUserId() into a string, so "42" matches a row whose id
        // is 42; only the first match is updated and redrawn.
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        int count = mSearchUserDataList.size();
        for (int index = 0; index < count; ++index) {
            SearchUserInfo info = mSearchUserDataList.get(index);
            if (info == null) {
                continue;
            }

            String curUserId = String.valueOf(info.getUserId());
            if (userId.equals(curUserId)) {
                info.setHasFocused(isFocused);
                if (mSearchUserAdapter != null) {
                    mSearchUserAdapter.notifyItemChanged(index);
                }
                break;
            }
        }
    }

    private void focusUser(final SearchUserInfo item, final int position) {
        if (item == null) {
            return;
        }

        /** 查询当前是否关注，如果已经关注，则取消关注，否则执行关注操作 */
        ArrayList<OkHttpClientManager.Param> paramsList = new ArrayList<OkHttpClientManager.Param>();
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("userId", String.valueOf(item.getUserId()));
        paramsList.add(param1);

        String action;
        // A row marked as followed sends action -1, and any other row sends 1; the row's new state
        // comes from the server reply, not from this flag.
        boolean isFocused = item.isHasFocused();
        if (isFocused) {
            action = "-1";
        } else {
            action = "1";
        }

        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("action", action);
        paramsList.add(param2);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?", new RequestUtils.DataResultCallback<FocusUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    if (mContext != null) {
                        ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                    }
                }
            }

            @Override
            public void onResponse(FocusUserResult response) {
                if (response == null) {
                    return;
                }

                // The result is checked before the code because its message is what gets shown for
                // a non-success code.
                FocusUserResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                int code = response.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    // Both blacklist codes replace the server message with the local
                    // focus_blackout text.
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }

                // The server's value decides the row: only "1" marks it as followed, and any other
                // value clears the mark.
                String hasFocused = result.getData().getHasFocused();
                boolean isFocused = "1".equals(hasFocused);
                item.setHasFocused(isFocused);
                if (mSearchUserAdapter != null) {
                    // Only the tapped row is redrawn, using the position captured when the tap
                    // happened.
                    mSearchUserAdapter.notifyItemChanged(position);
                }
            }
        }, paramsList);
    }

    @Override
    public void setRefreshFinish() {
        // Both refresh and load-more are finished because either one may have started the request.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void setLoadingVisible(int visibility) {
        if (mSearchLoading != null) {
            mSearchLoading.setVisibility(visibility);
        }
    }

    /**
     * Click callback that carries the tapped user's data along with its position.
     */
    public interface OnItemClickListener {
        void onItemClick(View item, SearchUserInfo userInfo, int position);
    }
}
