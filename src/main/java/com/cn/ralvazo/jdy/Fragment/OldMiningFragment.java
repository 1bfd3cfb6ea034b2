/*
 * Builds a page with an upload-video entry, an ad carousel, a three-column topic grid and two
 * switchable ranking lists, and fetches each block by asynchronous POST through RequestUtils into
 * the fragment's own lists. onCreateView binds the views and sets mIsInitView, onViewCreated
 * attaches the grid adapter and every listener, and onResume calls getHitListData, which requests
 * only the blocks whose lists are still empty. Each request has a load-finish flag that blocks a
 * second call until its callback runs. Pull-to-refresh and the retry button set mIsRefreshData, so
 * the response to the next ranking request clears the old rows before appending new ones. Taps lead through
 * AppManager to topic, user, web-page and video-detail screens, and the host drives the upload
 * view through the public setters.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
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
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.TopicRecommendActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.adapter.TopicSixGridItemAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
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
import com.veltatix.libbase.base.JYBaseFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import androidx.core.content.ContextCompat;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Kept as a deprecated screen; the host activity reaches it through create(), the upload setters
 * and UploadVideoListener.
 */
@Deprecated
public class OldMiningFragment extends JYBaseFragment {

    private static final String TAG = "ReachTopFragment";

    /**
     * These two indices are the only values mCurListIndex takes; refreshHitList switches on them
     * and updateUIState compares against them to show one list and hide the other.
     */
    private static final int FAMOUS_PEOPLE_INDEX = 0;
    private static final int VIDEO_HOT_LIST_INDEX = 1;

    private UploadVideoView mUploadVideoView;
    private SmartRefreshLayout mRefreshLayout;
    private View mTopicSixGridLayout;
    private View mMoreTopicLayout;
    private ImageView mMoreTopicBtn;
    private RecyclerView mSixGridTopicList;
    private LinearLayout mFamousPeopleLayout;
    private TextView mFamousPeopleButton;
    private View mFamousUnderline;

    private LinearLayout mHotVideoLayout;
    private TextView mVideoHotListButton;
    private View mHotVideoUnderline;

    private FamousPeopleView mFamousListView;
    private VideoHotListView mVideoHotListView;

    private RelativeLayout mNoNetworkTipLayout;
    private TextView mNoHotListDataTips;
    private AdCarouselView mAdCarouselView;
    private Button mRetryBtn;
    private RelativeLayout mLoadingLayout;
    private MaterialProgress mLoading;
    private MaterialProgress mHotListLoading;

    private TopicSixGridItemAdapter mSixGridTopicAdapter;
    /**
     * Every list is only appended to, except the two ranking lists, which are cleared when
     * mIsRefreshData is set. The grid and carousel lists are requested only while empty, so they
     * are not filled twice.
     */
    private List<TopicInfo> mTopicInfosList = new ArrayList<>();
    private List<AdCarouselInfo> mAdCarouselInfosList = new ArrayList<>();
    private List<RankListDataInfo.HotListInfo> mFamousListDatas = new ArrayList<>();
    private List<VideoHotListInfo.HotListVideo> mVideoHotListDatas = new ArrayList<>();
    private AppManager mAppManager = AppManager.getInstance();
    private RequestUtils mRequestUtils = RequestUtils.getInstance();
    private Context mContext = App.getmContext();

    private UploadVideoListener mUploadVideoListener;
    /**
     * Starts on the famous-people tab, so the first onResume loads that list and leaves the video
     * list until its tab is tapped.
     */
    private int mCurListIndex = 0;
    /**
     * Shared by both ranking requests and taken by the next ranking request, whose response then
     * clears its own list before appending.
     */
    private boolean mIsRefreshData = false;
    /**
     * True means no request of that kind is in flight; each getter sets its flag to false before
     * posting, and the matching callback sets it back to true.
     */
    private boolean mIsSixGridLoadFinish = true;
    private boolean mIsCarouselLoadFinish = true;
    private boolean mIsFamousListLoadFinish = true;
    private boolean mIsVideoHotListLoadFinish = true;
    /**
     * Volatile flag set at the end of onCreateView and cleared in onDestroyView; updateUIState
     * returns early while it is false, because the views it touches are not bound yet.
     */
    private volatile boolean mIsInitView = false;

    /**
     * Both rule links start empty and are replaced only by a successful ranking response, so
     * ruleUrlJumpToWeb does nothing until then.
     */
    private String mListRuleUrl = ""; //榜单排行 规则页面链接地址
    private String mPloughPlanRuleUrl = ""; //耕耘计划规则页面链接地址

    //获取六宫格和banner图的数据
    private void getSixGridAndBannerData() {
        // Each block is refetched only while it has no data; after the first successful load, a
        // refresh leaves the grid and carousel as they are.
        if (mTopicInfosList.isEmpty()) {
            getSixGridTopicList();
        }

        if (mAdCarouselInfosList.isEmpty()) {
            getAdCarouselList();
        }
    }

    //获取轮播广告图数据
    private void getAdCarouselList() {
        // A second call while a request is pending returns at once, so taps on refresh and retry
        // cannot stack duplicate carousel requests.
        if (!mIsCarouselLoadFinish) {
            return;
        }

        mIsCarouselLoadFinish = false;
        mRequestUtils.postAsyn("https://api.app.example/mi/jdy_app/api/ad/v1/AppAdAction!getCarouselAds.do", new RequestUtils.DataResultCallback<AdCarouselInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // On failure the carousel stays hidden if nothing was cached, or keeps showing the
                // old ads. A parse error shows its own message, and anything else shows the
                // generic network error.
                mIsCarouselLoadFinish = true;
                setAdCarouseLayoutVisible(); //显示布局
                //解析错误
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(R.string.network_error);
                }
            }

            @Override
            public void onResponse(AdCarouselInfoResult response) {
                mIsCarouselLoadFinish = true;
                // The null, non-1 code and null-result exits all return before
                // setAdCarouseLayoutVisible, so the carousel keeps whatever visibility it had
                // before.
                if (response == null) {
                    return;
                }

                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                AdCarouselInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                List<AdCarouselInfo> data = result.getData();
                if (data != null && data.size() > 0) {
                    mAdCarouselInfosList.addAll(data);
                }

                // Visibility is set from the whole cached list, so an empty reply after an earlier
                // load still leaves the carousel visible with the old ads.
                setAdCarouseLayoutVisible();//显示布局
                if (!mAdCarouselInfosList.isEmpty()) {
                    mAdCarouselView.setAdCarouselInfoDatas(mAdCarouselInfosList);
                }
            }
        }, null);
    }

    //获取耕耘计划数据
    private void getVideoHotListInfo(int plantType) {
        if (!mIsVideoHotListLoadFinish) {
            return;
        }

        // The video list is requested with type 3 from the tab click and from refreshHitList; the
        // famous list posts to the same endpoint with type 1.
        mIsVideoHotListLoadFinish = false;
        final boolean isRefresh = mIsRefreshData;
        mIsRefreshData = false;
        OkHttpClientManager.Param type = new OkHttpClientManager.Param("type", String.valueOf(plantType));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(type);

        //获取耕耘计划数据
        mRequestUtils.postAsyn("https://api.app.example/mi/jdy_app/api/ranking/v1/AppRankingListAction!rankingList.do", new RequestUtils.DataResultCallback<GetVideoHotListInfoResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // resetUIView hides every loading and tip view and this request is
                        // marked finished, so the error branch below can then show the
                        // no-network layout for non-parse failures.
                        resetUIView();
                        mIsVideoHotListLoadFinish = true;
                        //解析错误
                        if (e instanceof JsonParseException) {
                            ToastUtils.showShort(e.getMessage());
                        } else {
                            mNoNetworkTipLayout.setVisibility(View.VISIBLE);  //显示网络错误提示界面
                        }
                    }

                    @Override
                    public void onResponse(GetVideoHotListInfoResult response) {
                        resetUIView();
                        mIsVideoHotListLoadFinish = true;
                        // The clear happens before the null and code checks, so a refresh whose
                        // reply is unusable still empties the list on screen.
                        if (isRefresh) {
                            mVideoHotListDatas.clear();
                            if (mVideoHotListView != null) {
                                mVideoHotListView.clearData(); //立即清除原来的列表数据
                            }
                        }

                        if (response == null) {
                            return;
                        }

                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }

                        GetVideoHotListInfoResult.Result result = response.getResult();
                        if (result == null) {
                            return;
                        }

                        VideoHotListInfo data = result.getData();
                        if (data == null) {
                            return;
                        }
                        // The rule link is taken from every usable reply, even when it carries no
                        // videos.
                        mPloughPlanRuleUrl = data.getRuleUrl();
                        List<VideoHotListInfo.HotListVideo> hotVideos = data.getHotVideos();
                        if (hotVideos != null && !hotVideos.isEmpty()) {
                            mVideoHotListDatas.addAll(hotVideos);
                            // The update time is set and the view is handed the whole accumulated
                            // list rather than only the new page.
                            mVideoHotListView.setUpdateTime(data.getUpdateTime()); //设置更新时间
                            mVideoHotListView.updateHotListDataInfos(mVideoHotListDatas);
                        } else { //没有榜单数据时显示提示
                            // The "no ranking data" tip appears only when this reply is empty and
                            // nothing was cached; resetUIView above hid it at the start of the
                            // callback.
                            if (mVideoHotListDatas.isEmpty()) {
                                mNoHotListDataTips.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, params
        );
    }

    //获取名人榜数据
    private void getFamouseListInfo(int plantType) {
        if (!mIsFamousListLoadFinish) {
            return;
        }
        // The flag is set to false here, and both callbacks set it back to true after
        // resetUIView.
        mIsFamousListLoadFinish = false;
        final boolean isRefresh = mIsRefreshData;
        mIsRefreshData = false;

        OkHttpClientManager.Param type = new OkHttpClientManager.Param("type", String.valueOf(plantType));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(type);

        //获取名人榜数据
        mRequestUtils.postAsyn("https://api.app.example/mi/jdy_app/api/ranking/v1/AppRankingListAction!rankingList.do", new RequestUtils.DataResultCallback<GetRankListInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIView();
                mIsFamousListLoadFinish = true;
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);  //显示网络错误提示界面
                }
            }

            @Override
            public void onResponse(GetRankListInfoResult response) {
                resetUIView();
                mIsFamousListLoadFinish = true;
                // As in the video list, a refresh empties the cached rows and the view before the
                // reply is validated.
                if (isRefresh) {
                    mFamousListDatas.clear();
                    if (mFamousListView != null) {
                        mFamousListView.clearData(); //清除原来的列表数据
                    }
                }

                if (response == null) {
                    return;
                }

                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                GetRankListInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                RankListDataInfo data = result.getData();
                if (data == null) {
                    return;
                }

                List<RankListDataInfo.HotListInfo> talents = data.getTalents();
                // The rule link is read before the talents check, so it updates even when the list
                // itself is empty.
                mListRuleUrl = data.getRuleUrl();   //获取榜单规则页面的链接
                if (talents != null && !talents.isEmpty()) {
                    mFamousListDatas.addAll(talents);
                    mFamousListView.setUpdateTime(data.getUpdateTime());  //设置更新时间
                    // The heat limit from the reply is passed to the view before the rows, along
                    // with the update time.
                    mFamousListView.setMaxUserHeat(data.getLimitHeat());  //设置用户热度上限
                    mFamousListView.updateHotListDataInfos(mFamousListDatas);
                } else {
                    // The tip shows only when the reply had no talents and no earlier rows are
                    // cached.
                    if (mFamousListDatas.isEmpty()) {
                        mNoHotListDataTips.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, params);
    }

    //获取六宫格数据
    private void getSixGridTopicList() {
        if (!mIsSixGridLoadFinish) {
            return;
        }
        // Cleared here and set back to true in both callbacks, so a later getSixGridAndBannerData
        // can retry after a failure.
        mIsSixGridLoadFinish = false;
        mRequestUtils.postAsyn("https://api.app.example/mi/jdy_app/api/topic/v1/AppTopicAction!getSixGridTopics.do", new RequestUtils.DataResultCallback<TopicsInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                setSixGridLayoutVisible();//显示布局
                mIsSixGridLoadFinish = true;
                //解析错误
                if (e instanceof JsonParseException) {
                    ToastUtils.showShort(e.getMessage());
                } else {
                    ToastUtils.showShort(R.string.network_error);
                }
            }

            @Override
            public void onResponse(TopicsInfoResult response) {
                mIsSixGridLoadFinish = true;
                // Early exits skip setSixGridLayoutVisible, so on a bad reply the grid keeps the
                // visibility it had before.
                if (response == null) {
                    return;
                }
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                TopicsInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }

                List<TopicInfo> data = result.getData();
                if (data != null && data.size() > 0) {
                    mTopicInfosList.addAll(data);
                }

                setSixGridLayoutVisible();
                if (!mTopicInfosList.isEmpty()) {
                    // The adapter was given mTopicInfosList in initSixGridTopicRecycler, and this
                    // callback only appends to that field before notifying it.
                    mSixGridTopicAdapter.notifyDataSetChanged();
                }
            }
        }, null);
    }

    /**
     * Lays the topics out three per row in a vertical grid, so six topics fill two rows, and opens
     * TopicDetailActivity with the tapped topic's id.
     */
    private void initSixGridTopicRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL); //设置列表单项的方向
        //给RecyclerView添加布局管理器
        mSixGridTopicList.setLayoutManager(layoutManager);
        //实例化自定义的适配器
        mSixGridTopicAdapter = new TopicSixGridItemAdapter(mContext);
        mSixGridTopicAdapter.setTopicInfoList(mTopicInfosList);
        mSixGridTopicList.setAdapter(mSixGridTopicAdapter);

        mSixGridTopicAdapter.setOnItemClickListener(new TopicSixGridItemAdapter.OnItemCilickListener() {
            @Override
            public void onItemClick(TopicInfo topicInfo, int position) {
                // Rapid repeat taps are dropped before any other check, so a double tap opens one
                // detail screen.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                if (topicInfo == null) {
                    return;
                }

                // getActivity() can be null once the fragment is detached, and jumping without it
                // is skipped.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                String topicId = topicInfo.getTopicId();
                bundle.putString("topic_id", topicId);
                mAppManager.jumpActivity(activity, TopicDetailActivity.class, bundle);
            }
        });
    }

    //设置六宫格布局的显示状态
    private void setSixGridLayoutVisible() {
        // Hides the whole grid block when no topics are cached, so an empty or failed first load
        // leaves no blank space.
        boolean isEmpty = mTopicInfosList.isEmpty();
        mTopicSixGridLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    //设置广告轮播布局的显示状态
    private void setAdCarouseLayoutVisible() {
        // The carousel gets the same rule: GONE while no ads are cached, VISIBLE once any are.
        boolean isEmpty = mAdCarouselInfosList.isEmpty();
        mAdCarouselView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void setClickListener() {

        //点击上传视频布局
        mUploadVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; taps before setUploadVideoListener is called do
                // nothing.
                if (mUploadVideoListener != null) {
                    mUploadVideoListener.onUploadVideoClick();
                }
            }
        });

        //点击重试上次网络请求
        mRetryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // The retry path hides the error, shows the full-page loader and flags a refresh,
                // so the next ranking reply replaces the old rows instead of adding to them.
                mNoNetworkTipLayout.setVisibility(View.GONE);
                mIsRefreshData = true;
                setLoadingLayoutVisible(true); //显示正在加载视图
                refreshHitList(); //刷新六宫格和榜单数据
            }
        });

        //下拉刷新榜单数据
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh sets the same flag as retry but does not show the full-page
                // loader; resetUIView stops the refresh animation when a ranking reply arrives.
                mIsRefreshData = true;

                refreshHitList();               //更新榜单列表数据
            }
        });

        //跳转到推荐话题列表界面
        mMoreTopicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                FragmentActivity activity = getActivity();
                mAppManager.jumpActivity(activity, TopicRecommendActivity.class, null);
            }
        });

        //点击更多话题文字也跳转到推荐话题列表界面
        mMoreTopicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text area forwards to the arrow button's handler, so both share its
                // double-click guard and target.
                mMoreTopicBtn.callOnClick();//模拟点击
            }
        });

        //轮播图点击响应：更多信息页面和广告图点击
        mAdCarouselView.setOnPagerClickListener(new AdCarouselView.OnPagerClickListener() {
            @Override
            public void onAdCarouselClick(View view, int position) {
                // Positions outside the cached list are ignored, which covers the pager reporting
                // a page after the list changed.
                int dataSize = mAdCarouselInfosList.size();
                if (position < 0 || position >= dataSize) {
                    return;
                }

                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                AdCarouselInfo adCarouselInfo = mAdCarouselInfosList.get(position);
                if (adCarouselInfo == null) {
                    return;
                }

                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                int forwardType = adCarouselInfo.getForwardType();
                // Forward type 1 opens the topic detail with the topic id as a string; any other
                // type is treated as a web link.
                if (forwardType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", String.valueOf(adCarouselInfo.getTopicId()));
                    mAppManager.jumpActivity(activity, TopicDetailActivity.class, bundle);
                } else {
                    String forwardUrl = adCarouselInfo.getForwardUrl();
                    if (TextUtils.isEmpty(forwardUrl)) {
                        return;
                    }

                    String welfare_url_path = "mi/welfareofficer.jsp";
                    if (forwardUrl.contains(welfare_url_path)) { //跳转到福利官页面
                        // Everything after the path is dropped. For
                        // "a/mi/welfareofficer.jsp?id=5", index is 2 and the path is 21
                        // characters, so endIndex is 23 and the link becomes
                        // "a/mi/welfareofficer.jsp".
                        int index = forwardUrl.indexOf(welfare_url_path);
                        int endIndex = index + welfare_url_path.length();
                        forwardUrl = forwardUrl.substring(0, endIndex);
                        String webTitle = adCarouselInfo.getAdName();
                        ShareUtil.jumpToWelfareOfficerActivity(getActivity(), forwardUrl, webTitle);
                    } else { //其他Wap页面
                        String webTitle = adCarouselInfo.getAdName();
                        // Other links open in WebViewActivity only when the ad has a name to use
                        // as the page title; without one the tap does nothing.
                        if (!TextUtils.isEmpty(webTitle)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("webUrl", forwardUrl);
                            bundle.putString("webTitle", webTitle);
                            mAppManager.jumpActivity(activity, WebViewActivity.class, bundle);
                        }
                    }
                }
            }
        });

        //切换成名人榜列表界面
        mFamousPeopleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the active tab returns at once, so it neither restyles the tabs nor
                // starts a request.
                if (mCurListIndex == FAMOUS_PEOPLE_INDEX) {
                    return;
                }
                mCurListIndex = FAMOUS_PEOPLE_INDEX;
                updateUIState(mCurListIndex);
                // Switching only fetches when this list has no cached rows, and it shows the small
                // list loader rather than the full-page one.
                if (mFamousListDatas.isEmpty()) {
                    mHotListLoading.show();
                    getFamouseListInfo(1);
                }
            }
        });

        //切换成耕耘计划列表界面
        mHotVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurListIndex == VIDEO_HOT_LIST_INDEX) {
                    return;
                }

                mCurListIndex = VIDEO_HOT_LIST_INDEX;
                updateUIState(mCurListIndex);
                // The video list loads lazily on its first visit with type 3; later visits reuse
                // the cached rows until a refresh.
                if (mVideoHotListDatas.isEmpty()) {
                    mHotListLoading.show();
                    getVideoHotListInfo(3);
                }
            }
        });

        //名人榜列表点击响应
        mFamousListView.setOnItemClickListener(new FamousPeopleView.OnItemCilickListener() {
            @Override
            public void onHitListClick(View view, int position) {
                int dataSize = mFamousListDatas.size();
                if (position < 0 || position >= dataSize) {
                    return;
                }

                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }

                //判断注册Token是否存在
                boolean existRegisterToken = CommonData.getInstance().getCommonParam().isExistRegisterToken();
                if (!existRegisterToken) {
                    mAppManager.jumpActivity(getActivity(), LoginActivity.class);
                    return;
                }

                if (getActivity() == null) {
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

                // A valid row with a user opens HitListDialogFragment rather than a new activity.
                showHitUserDialogFragment(userInfo);
            }

            @Override
            public void onUserHeaderClick(View view, int position) {
                int dataSize = mFamousListDatas.size();
                if (position < 0 || position >= dataSize) {
                    return;
                }

                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Unlike the row tap, the header tap needs no login and passes the user straight
                // to userHeaderJumpToUserPage, which returns on a null user.
                RankListDataInfo.HotListInfo hotListInfo = mFamousListDatas.get(position);
                UserInfo userInfo = hotListInfo.getUserInfo();
                userHeaderJumpToUserPage(userInfo);//跳转到用户个人主页界面
            }

            @Override
            public void onListRuleClick() {
                ruleUrlJumpToWeb(mListRuleUrl); //跳转到规则页面
            }
        });

        //耕耘列表点击响应
        mVideoHotListView.setOnItemClickListener(new VideoHotListView.OnItemCilickListener() {
            @Override
            public void onItemClick(View view, int position) {
                int dataSize = mVideoHotListDatas.size();
                if (position < 0 || position >= dataSize) {
                    return;
                }

                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                //跳转到视频详情页面
                Bundle bundle = new Bundle();
                // Only the index goes in the bundle; the full video list is stored in DataBackup
                // just before the jump, and TAG is sent as the page name.
                bundle.putInt("position", position); //所点击视频的位置
                bundle.putString("PageName", TAG);
                DataBackup.getInstance().setVideoHotListDatas(mVideoHotListDatas);
                mAppManager.jumpActivity(getActivity(), VideoDetailsInfoActivity.class, bundle);
            }

            @Override
            public void onListRuleClick() {
                ruleUrlJumpToWeb(mPloughPlanRuleUrl); //跳转到规则页面
            }
        });
    }

    /**
     * Shared by both lists' rule links; it returns on a fast double click, on a link still empty
     * because no reply has arrived, or when the fragment is detached.
     */
    private void ruleUrlJumpToWeb(String ruleUrl) {
        if (DoubleClickUtils.isFastDoubleClick()) {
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

    //刷新六宫格和榜单数据
    private void refreshHitList() {
        // The grid and carousel are refreshed only if still empty, then only the ranking list of
        // the current tab is requested.
        getSixGridAndBannerData(); //获取六宫格和轮播图数据

        // mCurListIndex only takes the two index constants, so no other case needs handling.
        switch (mCurListIndex) {
            case FAMOUS_PEOPLE_INDEX://名人榜
            {
                getFamouseListInfo(1); //获取名人榜
            }
            break;

            case VIDEO_HOT_LIST_INDEX: //耕耘计划
            {
                getVideoHotListInfo(3); //获取耕耘计划
            }
            break;
        }
    }

    //更新UI状态: 列表界面的切换
    private void updateUIState(int curListIndex) {
        if (!mIsInitView) {
            return;
        }

        // Both colours are resolved on every call; the selected tab gets the first colour and a
        // visible underline.
        int selectColor = ContextCompat.getColor(mContext, R.color.color_00AFFF);
        int unSelectColor = ContextCompat.getColor(mContext, R.color.hot_list_name_unselect_color);

        if (mFamousListView != null) {
            // The other tab's underline uses INVISIBLE rather than GONE so it keeps its space,
            // while the hidden list uses GONE.
            mFamousListView.setVisibility(FAMOUS_PEOPLE_INDEX == curListIndex ? View.VISIBLE : View.GONE);
        }
        mFamousPeopleButton.setTextColor(FAMOUS_PEOPLE_INDEX == curListIndex ? selectColor : unSelectColor);
        mFamousUnderline.setVisibility(FAMOUS_PEOPLE_INDEX == curListIndex ? View.VISIBLE : View.INVISIBLE);

        mVideoHotListView.setVisibility(VIDEO_HOT_LIST_INDEX == curListIndex ? View.VISIBLE : View.GONE);
        mVideoHotListButton.setTextColor(VIDEO_HOT_LIST_INDEX == curListIndex ? selectColor : unSelectColor);
        mHotVideoUnderline.setVisibility(VIDEO_HOT_LIST_INDEX == curListIndex ? View.VISIBLE : View.INVISIBLE);
    }

    //点击用户图标或者名字跳转到用户个人主页界面
    private void userHeaderJumpToUserPage(UserInfo userInfo) {
        // A user without data or a detached fragment cancels the jump; the UserInfo object is put
        // in the bundle as a Serializable.
        if (userInfo == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        mAppManager.jumpActivity(activity, UserActivity.class, bundle);
    }

    //重置界面,恢复初始化
    private void resetUIView() {       //重置界面
        // Runs first in every ranking callback, so a success or failure of either list clears both
        // loaders, the refresh state and both tip views before the callback decides what to show.
        setLoadingLayoutVisible(false); //隐藏正在加载视图
        mRefreshLayout.finishRefresh(); //停止刷新或加载更多动画
        mHotListLoading.hide();
        // Each ranking callback resets its own load flag, so the other list's guard stays held.
        mNoHotListDataTips.setVisibility(View.GONE);   //隐藏暂无榜单数据
        mNoNetworkTipLayout.setVisibility(View.GONE);  //隐藏重试请求
    }

    private void setLoadingLayoutVisible(boolean isVisible) {
        // The layout is null-checked but mLoading is not, so this relies on onCreateView having
        // bound mLoading.
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (isVisible) {
            mLoading.show();
        } else {
            mLoading.hide();
        }
    }

    //打开用户对应的Dialog
    public void showHitUserDialogFragment(UserInfo userInfo) {
        // A new dialog is made on each call and shown with the tag "dialog" through
        // getFragmentManager().
        HitListDialogFragment dialogFragment = new HitListDialogFragment();
        dialogFragment.setUserInfo(userInfo);
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    //获取六宫格、轮播图和名人榜数据
    public void getHitListData() {
        // Restyles the tabs from the saved index first, which is skipped if the view is not bound
        // yet.
        updateUIState(mCurListIndex);
        getSixGridAndBannerData();
        // The famous list is requested whenever it is empty, even while the video tab is selected,
        // and the full-page loader covers the page until a ranking reply arrives.
        if (mFamousListDatas.isEmpty()) { //当榜单数据为空时，才再次获取数据
            setLoadingLayoutVisible(true); //显示正在加载视图
            getFamouseListInfo(1);          //获取名人榜
        }
    }

    public static OldMiningFragment create() {
        return new OldMiningFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible restarts the carousel; hiding the fragment leaves playback as
        // it was.
        if (mAdCarouselView != null && !hidden) {
            mAdCarouselView.setPlaying(true);
        }
    }

    @Override
    public void onReadyRequestData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume can trigger requests, but the empty-list checks and load-finish flags keep
        // cached blocks from being refetched.
        getHitListData(); //获取六宫格、轮播图和名人榜数据
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mining_old, container, false);

        mUploadVideoView = rootView.findViewById(R.id.uploadVideoView);
        mRefreshLayout = rootView.findViewById(2131297988);
        mTopicSixGridLayout = rootView.findViewById(R.id.topicSixGridLayout);
        mMoreTopicLayout = rootView.findViewById(R.id.moreTopicLayout);
        mMoreTopicBtn = rootView.findViewById(R.id.moreTopicBtn);
        mSixGridTopicList = rootView.findViewById(R.id.six_grid_topic_list);

        mAdCarouselView = rootView.findViewById(R.id.adCarouselView);

        mFamousPeopleLayout = rootView.findViewById(R.id.famousPeopleLayout);
        mFamousPeopleButton = rootView.findViewById(R.id.famousPeopleButton);
        mFamousUnderline = rootView.findViewById(R.id.famousUnderline);

        mHotVideoLayout = rootView.findViewById(R.id.hotVideoLayout);
        mVideoHotListButton = rootView.findViewById(R.id.videoHotListButton);
        mHotVideoUnderline = rootView.findViewById(R.id.hotVideoUnderline);

        mFamousListView = rootView.findViewById(R.id.famousListView);
        mVideoHotListView = rootView.findViewById(R.id.videoHotListView);

        mNoNetworkTipLayout = rootView.findViewById(2131297464);
        mNoHotListDataTips = rootView.findViewById(R.id.has_no_hit_list);
        mRetryBtn = rootView.findViewById(2131298013);

        mLoadingLayout = rootView.findViewById(R.id.loadingLayout);
        mLoading = rootView.findViewById(io.rong.imkit.R.id.loading);
        mHotListLoading = rootView.findViewById(R.id.hotListLoading);
        // Set only after every view is found, so updateUIState cannot run against half-bound
        // fields.
        mIsInitView = true;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The grid must be set up before the listeners, and both must follow onCreateView because
        // they use the bound views.
        initSixGridTopicRecycler();

        setClickListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that later updateUIState calls after the view is torn down return early.
        mIsInitView = false;
    }

    public void recycleVideoCover() {
    }

    public void setCompileProgress(int progress) {
        // Each upload setter is ignored while the view is not bound, so calls made before
        // onCreateView are lost rather than queued.
        if (mUploadVideoView != null) {
            mUploadVideoView.setCompileProgress(progress);
        }
    }

    public void setUploadCover(String coverPath) {
        if (mUploadVideoView != null) {
            mUploadVideoView.setUploadCover(coverPath);
        }
    }

    public void setUploadTipText(String tipText) {
        if (mUploadVideoView != null) {
            mUploadVideoView.setUploadTipText(tipText);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void setUploadVideoListener(UploadVideoListener listener) {
        mUploadVideoListener = listener;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and passes it straight to
     * the upload view.
     */
    public void setUploadViewVisible(int visible) {
        if (mUploadVideoView != null) {
            mUploadVideoView.setVisibility(visible);
        }
    }

    /**
     * Set through setUploadVideoListener and called when the upload view is tapped.
     */
    public interface UploadVideoListener {
        void onUploadVideoClick();
    }
}
