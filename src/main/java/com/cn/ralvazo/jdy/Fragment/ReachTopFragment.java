/*
 * Builds a ranking screen: an upload progress banner, a three-column topic grid, an ad carousel,
 * and two switchable ranked lists (people and videos). Each section is loaded from the backend,
 * and taps are routed to other activities. The public getHitListData call selects the current tab,
 * fetches the grid and carousel only while their lists are empty, and fetches the people list if
 * it has no rows. Pull-to-refresh and retry set mIsRefreshData before calling refreshHitList, and
 * the response to the next list request then replaces the old rows instead of appending to them.
 * Each data source has its own load-finished flag, so at most one request per source is in flight
 * at a time. The views bound in onCreateView must exist before onViewCreated wires the grid and
 * the click listeners.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.AdCarouselInfo;
import com.cn.ralvazo.jdy.Bean.AdCarouselInfoResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.GetRankListInfoResult;
import com.cn.ralvazo.jdy.Bean.GetVideoHotListInfoResult;
import com.cn.ralvazo.jdy.Bean.RankListDataInfo;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicsInfoResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoHotListInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.TopicRecommendActivity;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.TopicSixGridItemAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.view.AdCarouselView;
import com.cn.ralvazo.jdy.view.FamousPeopleView;
import com.cn.ralvazo.jdy.view.UploadVideoView;
import com.cn.ralvazo.jdy.view.VideoHotListView;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Fragment showing the topic grid, carousel and the two ranked lists; all state lives in instance
 * fields and is touched from click handlers and request callbacks.
 */
public class ReachTopFragment extends BaseFragment {
    private static final String TAG = "ReachTopFragment";

    /**
     * Tab index values stored in mCurListIndex; updateUIState and refreshHitList branch on them.
     */
    private static final int  FAMOUS_PEOPLE_INDEX = 0;
    private static final int VIDEO_HOT_LIST_INDEX = 1;

    /**
     * Bound in onCreateView, so it is null until then; every public upload setter checks for null
     * first.
     */
    private UploadVideoView mUploadVideoView;
    private UploadVideoListener mUploadVideoListener;

    private RecyclerView mSixGridTopicList;
    /**
     * This same list instance is handed to the grid adapter in initSixGridTopicRecycler. Responses
     * append into it and then notify the adapter, and it is never cleared, so once filled it is
     * never requested again.
     */
    private List<TopicInfo> mTopicInfosList = new ArrayList<>();
    private TopicSixGridItemAdapter mSixGridTopicAdapter;

    /**
     * Never cleared; while it is non-empty, getSixGridAndBannerData skips the carousel request,
     * including on refresh.
     */
    private List<AdCarouselInfo> mAdCarouselInfosList = new ArrayList<>();
    private AdCarouselView mAdCarouselView;

    private TextView mFamousPeopleButton;
    private View mFamousUnderline;
    private FamousPeopleView mFamousListView;
    /**
     * Rows of the people list; click positions index into it, so every click handler bounds-checks
     * against its current size first.
     */
    private List<RankListDataInfo.HotListInfo> mFamousListDatas = new ArrayList<>();

    private TextView mVideoHotListButton;
    private View mHotVideoUnderline;
    private VideoHotListView mVideoHotListView;
    /**
     * Rows of the video list; a tap hands the whole list to DataBackup before opening the detail
     * screen.
     */
    private List<VideoHotListInfo.HotListVideo> mVideoHotListDatas = new ArrayList<>();

    private LinearLayout mFamousPeopleLayout;
    private LinearLayout mHotVideoLayout;
    private TextView mNoHotListDataTips;

    private SmartRefreshLayout mRefreshLayout;

    private AppManager mAppManager = AppManager.getInstance();
    private RequestUtils mRequestUtils = RequestUtils.getInstance();

    /**
     * Application context used for colors, toasts and the grid layout manager, so it does not
     * depend on the fragment being attached.
     */
    private Context mContext = App.getmContext();

    /**
     * Currently selected tab; refreshHitList reloads only this tab's list.
     */
    private int mCurListIndex = FAMOUS_PEOPLE_INDEX;

    private Button mRetryBtn;
    /**
     * One-shot flag: set by pull-to-refresh and retry, then taken and cleared by the next list
     * request that actually starts.
     */
    private boolean mIsRefreshData = false;
    /**
     * Each of these four flags is true while no request of its kind is in flight; the request
     * method sets it false and both callbacks set it true again.
     */
    private boolean mIsSixGridLoadFinish = true;
    private boolean mIsCarouselLoadFinish = true;
    private boolean mIsFamousListLoadFinish = true;
    private boolean mIsVideoHotListLoadFinish = true;
    private RelativeLayout mNoNetworkTipLayout;

    private RelativeLayout mTopicSixGridLayout;
    private MaterialProgress mLoading;
    private MaterialProgress mHotListLoading;
    private RelativeLayout mLoadingLayout;

    /**
     * True only between onCreateView and onDestroyView; updateUIState returns early while it is
     * false so it never touches unbound views.
     */
    private volatile boolean mIsInitView = false;

    private RelativeLayout mMoreTopicLayout;
    private ImageView mMoreTopicBtn;
    /**
     * Empty until a list response supplies a rule URL; ruleUrlJumpToWeb ignores empty or null
     * values, so rule taps do nothing before then.
     */
    private String mListRuleUrl = "";
    private String mPloughPlanRuleUrl = "";

    /**
     * May be set before the view exists, because the listener is only read when the upload banner
     * is clicked.
     */
    public void setUploadVideoListener(UploadVideoListener uploadVideoListener) {
        mUploadVideoListener = uploadVideoListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.reach_top_fragment, container, false);

        mUploadVideoView = (UploadVideoView) view.findViewById(R.id.uploadVideoView);

        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);

        mTopicSixGridLayout = (RelativeLayout) view.findViewById(R.id.topicSixGridLayout);
        mMoreTopicLayout = (RelativeLayout) view.findViewById(R.id.moreTopicLayout);
        mMoreTopicBtn = (ImageView) view.findViewById(R.id.moreTopicBtn);
        mSixGridTopicList = (RecyclerView) view.findViewById(R.id.six_grid_topic_list);

        mAdCarouselView = (AdCarouselView) view.findViewById(R.id.adCarouselView);

        mFamousPeopleLayout = (LinearLayout) view.findViewById(R.id.famousPeopleLayout);
        mFamousPeopleButton = (TextView) view.findViewById(R.id.famousPeopleButton);
        mFamousUnderline = (View) view.findViewById(R.id.famousUnderline);

        mHotVideoLayout = (LinearLayout) view.findViewById(R.id.hotVideoLayout);
        mVideoHotListButton = (TextView) view.findViewById(R.id.videoHotListButton);
        mHotVideoUnderline = (View) view.findViewById(R.id.hotVideoUnderline);

        mFamousListView = (FamousPeopleView) view.findViewById(R.id.famousListView);
        mVideoHotListView = (VideoHotListView) view.findViewById(R.id.videoHotListView);

        mNoNetworkTipLayout = (RelativeLayout) view.findViewById(R.id.no_network_tip_layout);
        mNoHotListDataTips = (TextView) view.findViewById(R.id.has_no_hit_list);
        mRetryBtn = (Button) view.findViewById(R.id.retry_connect_network_btn);
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
        mLoading = (MaterialProgress) view.findViewById(R.id.loading);
        mHotListLoading = (MaterialProgress) view.findViewById(R.id.hotListLoading);

        // Set after every view is bound, so any code gated on this flag sees non-null view fields.
        mIsInitView = true;
        return view;
    }

    @Override
    public void onReadyRequestData() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        initSixGridTopicRecycler();
        setClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Log.d(TAG, "setUserVisibleHint = " + isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsInitView = false;
    }

    /**
     * Implemented by the host, which is told when the upload banner is tapped.
     */
    public interface UploadVideoListener {
        void onUploadVideoClick();
    }

    /**
     * Opens the hit dialog for the given user with the fragment manager and the tag "dialog".
     */
    public void showHitUserDialogFragment(UserInfo userInfo) {
        HitListDialogFragment dialogFragment = new HitListDialogFragment();
        dialogFragment.setUserInfo(userInfo);

        FragmentManager fragmentManager = getFragmentManager();
        dialogFragment.show(fragmentManager, "dialog");
    }

    /**
     * The upload forwarding methods below are null-guarded because the host may call them before
     * onCreateView or after the view is gone.
     */
    public void recycleVideoCover() {
        if (mUploadVideoView != null) {
            mUploadVideoView.recycleVideoCover();
        }
    }

    public void setUploadViewVisible(int visible) {
        if (mUploadVideoView != null) {
            mUploadVideoView.setVisibility(visible);
        }
    }

    public void setUploadCover(String coverPath) {
        if (mUploadVideoView != null) {
            mUploadVideoView.setUploadCover(coverPath);
        }
    }

    public void setUploadTipText(String text) {
        if (mUploadVideoView != null) {
            mUploadVideoView.setUploadTipText(text);
        }
    }

    public void setCompileProgress(int progress) {
        if (mUploadVideoView != null) {
            mUploadVideoView.setCompileProgress(progress);
        }
    }

    /**
     * Wires every interactive view; each navigation handler checks the double-click guard and the
     * position bounds before it acts.
     */
    private void setClickListener() {
        mUploadVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUploadVideoListener != null) {
                    mUploadVideoListener.onUploadVideoClick();
                }
            }
        });

        // Retry hides the no-network tip, shows the full-screen loading layout, and marks the next
        // list request as a refresh so stale rows are replaced.
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                mNoNetworkTipLayout.setVisibility(View.GONE);
                mIsRefreshData = true;
                setLoadingLayoutVisible(true);
                refreshHitList();
            }
        });

        // Pull-to-refresh shows no loading layout of its own; resetUIView calls finishRefresh when
        // the list response or error arrives.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.d(TAG, "refreshLayout state = " + refreshLayout.getState());
                mIsRefreshData = true;
                refreshHitList();
            }
        });

        mMoreTopicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                mAppManager.jumpActivity(getActivity(), TopicRecommendActivity.class, null);
            }
        });

        // Delegates to the arrow button so both targets share one double-click guard and one
        // navigation path.
        mMoreTopicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreTopicBtn.callOnClick();
            }
        });

        // The pager position comes from the view, so it is checked against the backing list before
        // the item is read.
        mAdCarouselView.setOnPagerClickListener(new AdCarouselView.OnPagerClickListener() {
            @Override
            public void onAdCarouselClick(View view, int position) {
                int adCarouselInfosListSize = mAdCarouselInfosList.size();
                if (position < 0 || position >= adCarouselInfosListSize) {
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                AdCarouselInfo adCarouselInfo = mAdCarouselInfosList.get(position);
                if (adCarouselInfo == null) {
                    return;
                }

                FragmentActivity palmateMagicActivity = getActivity();
                if (palmateMagicActivity == null) {
                    return;
                }

                // Forward type 1 opens topic detail, with the numeric topic id passed as a string;
                // every other type is treated as a URL link.
                if (1 == adCarouselInfo.getForwardType()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", String.valueOf(adCarouselInfo.getTopicId()));

                    mAppManager.jumpActivity(palmateMagicActivity, TopicDetailActivity.class, bundle);
                } else {
                    String forwardUrl = adCarouselInfo.getForwardUrl();
                    if (TextUtils.isEmpty(forwardUrl)) {
                        return;
                    }

                    // Cuts the URL just after the marker path, dropping any suffix such as a
                    // query. For example, "x/mi/welfareofficer.jsp?a=1" becomes
                    // "x/mi/welfareofficer.jsp" before the welfare page is opened.
                    if (forwardUrl.contains("mi/welfareofficer.jsp")) {
                        forwardUrl = forwardUrl.substring(0, forwardUrl.indexOf("mi/welfareofficer.jsp") + "mi/welfareofficer.jsp".length());
                        String adName = adCarouselInfo.getAdName();
                        ShareUtil.jumpToWelfareOfficerActivity(getActivity(), forwardUrl, adName);
                        return;
                    }

                    // Other links need an ad name because it becomes the web page title; a tap
                    // with an empty name is dropped.
                    String adName = adCarouselInfo.getAdName();
                    if (TextUtils.isEmpty(adName)) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("webUrl", forwardUrl);
                    bundle.putString("webTitle", adName);
                    mAppManager.jumpActivity(palmateMagicActivity, WebViewActivity.class, bundle);
                }
            }
        });

        // Switching tabs restyles right away and fetches only when that list has no rows, using
        // the small list spinner rather than the full loading layout.
        mFamousPeopleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurListIndex == FAMOUS_PEOPLE_INDEX) {
                    return;
                }

                mCurListIndex = FAMOUS_PEOPLE_INDEX;
                updateUIState(mCurListIndex);

                if (mFamousListDatas.isEmpty()) {
                    mHotListLoading.show();
                    // Sends 1 as the ranking "type" parameter for the people list.
                    getFamouseListInfo(1);
                }
            }
        });

        mHotVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurListIndex == VIDEO_HOT_LIST_INDEX) {
                    return;
                }

                mCurListIndex = VIDEO_HOT_LIST_INDEX;
                updateUIState(mCurListIndex);

                if (mVideoHotListDatas.isEmpty()) {
                    mHotListLoading.show();
                    // Sends 3 as the ranking "type" parameter for the video list.
                    getVideoHotListInfo(3);
                }
            }
        });

        mFamousListView.setOnItemClickListener(new FamousPeopleView.OnItemCilickListener() {
            @Override
            public void onUserHeaderClick(View view, int position) {
                int famousListDatasSize = mFamousListDatas.size();
                if (position < 0 || position >= famousListDatasSize) {
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                RankListDataInfo.HotListInfo hotListInfo = mFamousListDatas.get(position);
                // userHeaderJumpToUserPage handles a null user by returning without navigating.
                UserInfo userInfo = hotListInfo.getUserInfo();
                userHeaderJumpToUserPage(userInfo);
            }

            @Override
            public void onHitListClick(View view, int position) {
                int famousListDatasSize = mFamousListDatas.size();
                if (position < 0 || position >= famousListDatasSize) {
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                // Hitting requires a registered token; without one, the user is sent to login and
                // no dialog is shown.
                boolean isExistRegisterToken = CommonData.getInstance().getCommonParam().isExistRegisterToken();
                if (!isExistRegisterToken) {
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                    return;
                }

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                RankListDataInfo.HotListInfo hotListInfo = mFamousListDatas.get(position);
                if (hotListInfo == null) {
                    return;
                }

                UserInfo userInfo = hotListInfo.getUserInfo();
                if (userInfo == null) {
                    return;
                }

                showHitUserDialogFragment(userInfo);
            }

            @Override
            public void onListRuleClick() {
                ruleUrlJumpToWeb(mListRuleUrl);
            }
        });

        mVideoHotListView.setOnItemClickListener(new VideoHotListView.OnItemCilickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int videoHotListDatasSize = mVideoHotListDatas.size();
                if (position < 0 || position >= videoHotListDatasSize) {
                    return;
                }

                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                // Passes the tapped position and this page's name; the full list goes through
                // DataBackup rather than the bundle.
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("PageName", "ReachTopFragment");

                DataBackup dataBackup = DataBackup.getInstance();
                dataBackup.setVideoHotListDatas(mVideoHotListDatas);
                mAppManager.jumpActivity(getActivity(), VideoDetailsInfoActivity.class, bundle);
            }

            @Override
            public void onListRuleClick() {
                ruleUrlJumpToWeb(mPloughPlanRuleUrl);
            }
        });
    }

    /**
     * Shows or hides the full-screen loading layout and keeps its spinner in step with it; both
     * views are null-checked.
     */
    private void setLoadingLayoutVisible(boolean visible) {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (mLoading != null && visible) {
            mLoading.show();
        } else if (mLoading != null) {
            mLoading.hide();
        }
    }

    /**
     * Opens a rule page with only a URL and no title; it silently ignores fast repeat taps, empty
     * URLs and a detached fragment.
     */
    private void ruleUrlJumpToWeb(String ruleUrl) {
        if (CaptureAndEditUtil.isFastDoubleClick()) {
            return;
        }

        if (TextUtils.isEmpty(ruleUrl)) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("webUrl", ruleUrl);

        mAppManager.jumpActivity(activity, WebViewActivity.class, bundle);
    }

    /**
     * Opens the user page with the UserInfo put as a Serializable extra; a null user or a missing
     * activity is ignored.
     */
    private void userHeaderJumpToUserPage(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        mAppManager.jumpActivity(activity, UserInfoActivity.class, bundle);
    }

    /**
     * Public entry that restyles the tabs, fills any empty grid or carousel, and loads the people
     * list with the full loading layout if it has no rows. It does not load the video list; that
     * happens on the tab switch or on a refresh while that tab is selected.
     */
    public void getHitListData() {
        updateUIState(mCurListIndex);
        getSixGridAndBannerData();

        if (mFamousListDatas.isEmpty()) {
            setLoadingLayoutVisible(true);
            getFamouseListInfo(1);
        }
    }

    /**
     * Visibility, text color and underline of both tabs are all derived from index; an index
     * matching neither constant hides both lists.
     */
    private void updateUIState(int index) {
        if (!mIsInitView) {
            return;
        }

        int selectColor = mContext.getResources().getColor(R.color.hot_list_name_select_color);
        int unselectColor = mContext.getResources().getColor(R.color.hot_list_name_unselect_color);

        if (mFamousListView != null) {
            mFamousListView.setVisibility(index == FAMOUS_PEOPLE_INDEX ? View.VISIBLE : View.GONE);
        }
        mFamousPeopleButton.setTextColor(index == FAMOUS_PEOPLE_INDEX ? selectColor : unselectColor);
        mFamousUnderline.setVisibility(index == FAMOUS_PEOPLE_INDEX ? View.VISIBLE : View.INVISIBLE);
        mVideoHotListView.setVisibility(index == VIDEO_HOT_LIST_INDEX ? View.VISIBLE : View.GONE);
        mVideoHotListButton.setTextColor(index == VIDEO_HOT_LIST_INDEX ? selectColor : unselectColor);
        mHotVideoUnderline.setVisibility(index == VIDEO_HOT_LIST_INDEX ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The grid and carousel are requested again only while they are still empty, so a refresh
     * reloads just the selected tab's list.
     */
    private void refreshHitList() {
        getSixGridAndBannerData();

        switch (mCurListIndex) {
            case FAMOUS_PEOPLE_INDEX:
                getFamouseListInfo(1);
                break;
            case VIDEO_HOT_LIST_INDEX:
                getVideoHotListInfo(3);
                break;
        }
    }

    /**
     * Hides every loading indicator and tip before a list callback decides which tip, if any, to
     * show again.
     */
    private void resetUIView() {
        setLoadingLayoutVisible(false);
        mRefreshLayout.finishRefresh();
        mHotListLoading.hide();
        // Each caller resets only its own in-flight flag, so a response for one list does not
        // free the other list to request again.
        mNoHotListDataTips.setVisibility(View.GONE);
        mNoNetworkTipLayout.setVisibility(View.GONE);
    }

    private void initSixGridTopicRecycler() {
        // Three columns stacked vertically, backed by mTopicInfosList through the adapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mSixGridTopicList.setLayoutManager(gridLayoutManager);
        mSixGridTopicAdapter = new TopicSixGridItemAdapter(mContext);
        mSixGridTopicAdapter.setTopicInfoList(mTopicInfosList);
        mSixGridTopicList.setAdapter(mSixGridTopicAdapter);
        mSixGridTopicAdapter.setOnItemClickListener(new TopicSixGridItemAdapter.OnItemCilickListener() {
            @Override
            public void onItemClick(TopicInfo topicInfo, int position) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }

                if (topicInfo == null) {
                    return;
                }

                FragmentActivity videoRecomActivity = getActivity();
                if (videoRecomActivity == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("topic_id", topicInfo.getTopicId());
                mAppManager.jumpActivity(videoRecomActivity, TopicDetailActivity.class, bundle);
            }
        });
    }

    /**
     * Hides the whole grid section when there are no topics, including after a failed load.
     */
    private void setSixGridLayoutVisible() {
        boolean isListEmpty = mTopicInfosList.isEmpty();
        mTopicSixGridLayout.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
    }

    private void setAdCarouseLayoutVisible() {
        boolean isListEmpty = mAdCarouselInfosList.isEmpty();
        mAdCarouselView.setVisibility(isListEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Each request also checks its own in-flight flag, so calling this repeatedly while loading
     * sends no duplicate requests.
     */
    private void getSixGridAndBannerData() {
        if (mTopicInfosList.isEmpty()) {
            getSixGridTopicList();
        }

        if (mAdCarouselInfosList.isEmpty()) {
            getAdCarouselList();
        }
    }

    /**
     * The flag is cleared before the request and set back in both callbacks, so a lost callback
     * would block further grid loads.
     */
    private void getSixGridTopicList() {
        if (!mIsSixGridLoadFinish) {
            return;
        }
        mIsSixGridLoadFinish = false;

        String topResultUrl = "https://api.app-backend.example/mi/jdy_app/api/topic/v1/AppTopicAction!getSixGridTopics.do";

        mRequestUtils.postAsyn(topResultUrl, new RequestUtils.DataResultCallback<TopicsInfoResult>() {
            @Override
            public void onError(final Request request, final Exception e) {
                // Recomputes visibility so an empty grid stays hidden after an error.
                setSixGridLayoutVisible();
                mIsSixGridLoadFinish = true;

                // A JSON parse error shows its own message; any other failure shows the generic
                // network error string.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                    return;
                }

                ToastUtil.showToast(mContext, R.string.network_error);
            }

            @Override
            public void onResponse(TopicsInfoResult topicsInfoResult) {
                // The flag is released first so that an early return on a bad payload still allows
                // a later retry.
                mIsSixGridLoadFinish = true;

                if (topicsInfoResult == null) {
                    return;
                }

                if (topicsInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                TopicsInfoResult.Result result = topicsInfoResult.getResult();
                if (result == null) {
                    return;
                }

                List<TopicInfo> topicInfos = result.getData();
                // Appends rather than replaces; this is only reached while the list was empty,
                // because getSixGridAndBannerData checks that first.
                if (topicInfos != null && topicInfos.size() > 0) {
                    mTopicInfosList.addAll(topicInfos);
                }

                setSixGridLayoutVisible();
                if (!mTopicInfosList.isEmpty()) {
                    mSixGridTopicAdapter.notifyDataSetChanged();
                }
            }
        }, null);
    }

    /**
     * Same guard-and-append pattern as the grid, but against the carousel list and its own flag.
     */
    private void getAdCarouselList() {
        if (!mIsCarouselLoadFinish) {
            return;
        }
        mIsCarouselLoadFinish = false;

        String topResultUrl = "https://api.app-backend.example/mi/jdy_app/api/ad/v1/AppAdAction!getCarouselAds.do";
        mRequestUtils.postAsyn(topResultUrl, new RequestUtils.DataResultCallback<AdCarouselInfoResult>() {
            @Override
            public void onError(final Request request, final Exception e) {
                mIsCarouselLoadFinish = true;
                setAdCarouseLayoutVisible();

                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                    return;
                }

                ToastUtil.showToast(mContext, R.string.network_error);
            }

            @Override
            public void onResponse(AdCarouselInfoResult adCarouselInfoResult) {
                mIsCarouselLoadFinish = true;

                if (adCarouselInfoResult == null) {
                    return;
                }

                if (adCarouselInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                AdCarouselInfoResult.Result result = adCarouselInfoResult.getResult();
                if (result == null) {
                    return;
                }

                List<AdCarouselInfo> dataList = result.getData();
                if (dataList != null && dataList.size() > 0) {
                    mAdCarouselInfosList.addAll(dataList);
                }

                setAdCarouseLayoutVisible();
                if (!mAdCarouselInfosList.isEmpty()) {
                    // The carousel view receives the whole accumulated list each time.
                    mAdCarouselView.setAdCarouselInfoDatas(mAdCarouselInfosList);
                }
            }
        }, null);
    }

    /**
     * If a request is already in flight this returns before taking mIsRefreshData, so the flag
     * stays set for the next request that runs.
     */
    private void getFamouseListInfo(final int rankingTypeID) {
        if (!mIsFamousListLoadFinish) {
            return;
        }
        mIsFamousListLoadFinish = false;
        // The refresh state is captured per request, so a later refresh cannot change how this
        // response is applied.
        final boolean isRefresh = mIsRefreshData;
        mIsRefreshData = false;

        OkHttpClientManager.Param recommendParam = new OkHttpClientManager.Param("type", String.valueOf(rankingTypeID));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(recommendParam);

        String famouseListUrl = "https://api.app-backend.example/mi/jdy_app/api/ranking/v1/AppRankingListAction!rankingList.do";
        mRequestUtils.postAsyn(famouseListUrl, new RequestUtils.DataResultCallback<GetRankListInfoResult>() {
            @Override
            public void onError(final Request request, final Exception e) {
                // A JSON parse error only toasts; any other failure shows the no-network tip with
                // its retry button.
                resetUIView();
                mIsFamousListLoadFinish = true;

                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                    return;
                }

                mNoNetworkTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(GetRankListInfoResult getRankListInfoResult) {
                // Loading views are reset before anything else, so every return below leaves the
                // spinners hidden.
                resetUIView();
                mIsFamousListLoadFinish = true;
                // A refresh replaces the list instead of appending to it. mIsRefreshData is set by
                // pull-to-refresh and by retry, and is taken by the next list request, so only
                // the response to that request clears the old data.
                if (isRefresh) {
                    // Clearing happens before the payload is checked. For example, if a refresh
                    // gets a non-success code, the old rows and view data are already gone and
                    // nothing is appended.
                    mFamousListDatas.clear();
                    if (mFamousListView != null) {
                        mFamousListView.clearData();
                    }
                }

                if (getRankListInfoResult == null) {
                    return;
                }

                if (getRankListInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                GetRankListInfoResult.Result result = getRankListInfoResult.getResult();
                if (result == null) {
                    return;
                }

                RankListDataInfo rankListDataInfo = result.getData();
                if (rankListDataInfo == null) {
                    return;
                }

                List<RankListDataInfo.HotListInfo> hotListInfos = rankListDataInfo.getTalents();
                // The rule URL is stored even when the list is empty, so the rule link works
                // without any rows.
                mListRuleUrl = rankListDataInfo.getRuleUrl();

                // An empty page shows the no-data tip only when nothing is displayed; existing
                // rows stay as they are.
                if (hotListInfos == null || hotListInfos.isEmpty()) {
                    if (mFamousListDatas.isEmpty()) {
                        mNoHotListDataTips.setVisibility(View.VISIBLE);
                        return;
                    }

                    return;
                }

                // New rows are appended to the list, and then the whole list is pushed to the view
                // along with the update time and heat limit.
                mFamousListDatas.addAll(hotListInfos);
                mFamousListView.setUpdateTime(rankListDataInfo.getUpdateTime());
                mFamousListView.setMaxUserHeat(rankListDataInfo.getLimitHeat());
                mFamousListView.updateHotListDataInfos(mFamousListDatas);
            }
        }, params);
    }

    /**
     * Mirrors getFamouseListInfo for videos, with its own flag and view but the same ranking
     * endpoint under a different type value.
     */
    private void getVideoHotListInfo(final int rankingTypeID) {
        if (!mIsVideoHotListLoadFinish) {
            return;
        }
        mIsVideoHotListLoadFinish = false;
        // Like the people list, the refresh state is captured here and mIsRefreshData is cleared
        // for this request.
        final boolean isRefresh = mIsRefreshData;
        mIsRefreshData = false;

        OkHttpClientManager.Param recommendParam = new OkHttpClientManager.Param("type", String.valueOf(rankingTypeID));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(recommendParam);

        String HotListUrl = "https://api.app-backend.example/mi/jdy_app/api/ranking/v1/AppRankingListAction!rankingList.do";
        mRequestUtils.postAsyn(HotListUrl, new RequestUtils.DataResultCallback<GetVideoHotListInfoResult>() {
            @Override
            public void onError(final Request request, final Exception e) {
                // Same error split as the people list: a parse error toasts, and other failures
                // show the retry tip.
                resetUIView();
                mIsVideoHotListLoadFinish = true;

                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                    return;
                }

                mNoNetworkTipLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(GetVideoHotListInfoResult getVideoHotListInfoResult) {
                resetUIView();
                mIsVideoHotListLoadFinish = true;
                // Same replace-on-refresh rule as the famous list: the response to a refresh
                // request clears the old videos before new ones are appended.
                if (isRefresh) {
                    mVideoHotListDatas.clear();
                    if (mVideoHotListView != null) {
                        mVideoHotListView.clearData();
                    }
                }

                // Because the clear above runs first, a refresh that returns a null or failed
                // payload leaves the video list empty.
                if (getVideoHotListInfoResult == null) {
                    return;
                }

                if (getVideoHotListInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                GetVideoHotListInfoResult.Result result = getVideoHotListInfoResult.getResult();
                if (result == null) {
                    return;
                }

                VideoHotListInfo videoHotListInfo = result.getData();
                if (videoHotListInfo == null) {
                    return;
                }

                // Stored before the empty check so the rule link stays usable when no videos come
                // back.
                mPloughPlanRuleUrl = videoHotListInfo.getRuleUrl();
                List<VideoHotListInfo.HotListVideo> hotListVideos = videoHotListInfo.getHotVideos();

                // The no-data tip appears only if no videos are shown at all; otherwise the
                // current rows are kept.
                if (hotListVideos == null || hotListVideos.isEmpty()) {
                    if (mVideoHotListDatas.isEmpty()) {
                        mNoHotListDataTips.setVisibility(View.VISIBLE);
                        return;
                    }

                    return;
                }
                // Appends, then hands the accumulated list and the update time to the view; unlike
                // the people list, no heat limit is set.
                mVideoHotListDatas.addAll(hotListVideos);

                mVideoHotListView.setUpdateTime(videoHotListInfo.getUpdateTime());
                mVideoHotListView.updateHotListDataInfos(mVideoHotListDatas);
            }
        }, params);
    }

}
