package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.MyMsgCountResult;
import com.cn.ralvazo.jdy.Bean.RandomAdInfo;
import com.cn.ralvazo.jdy.Bean.RandomAdInfoResult;
import com.cn.ralvazo.jdy.Bean.UserActiveInfo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.captureAndEdit.CaptureActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpAssetsDownload;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.DataBackup;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.PersonalViewPager;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomePageFragment extends BaseFragment implements View.OnClickListener{
    private MineFragmentCallback callback;
    private final static String TAG = "CommunityFragment";

    private PersonalViewPager mViewPage;
    private List<Fragment> mFragmentList;
    private CommunityFragment mCommunityFragment;
    private FollowPageFragment mFollowPageFragment;
    private MessageFragment mMessageFragment;
    private MineFragment mMineFragment;
    private boolean mShouldUpdateVideoList = true;

    private Button mHomeBtn;
    private View mHomeLine;

    private Button mFollowBtn;
    private View mFollowLine;

    private Button mCaptureBtn;

    private Button mMessageBtn;
    private View mMessageLine;
    private Button mMessageCount;
    private LinearLayout mBottomLayout;

    private Button mMineBtn;
    private View mMineLine;

    private OnUpdateUserInfoListener mUserInfoListener;
    private boolean mIsHomePage = false;
    private AppManager mAppManager = AppManager.getInstance();

    private MainViewPagerScollCallback mViewPagerScollCallback;

    private SharedPreferencesUtil spUtil;

    // 是否让社区页面更新当前播放位置
    private boolean mUpdateCommunityCurPosItem = true;

    public void setUserInfoListener(OnUpdateUserInfoListener userInfoListener) {
        this.mUserInfoListener = userInfoListener;
    }

    public void setUpdateCommunityCurPosItem(boolean updateCommunityCurPosItem) {
        this.mUpdateCommunityCurPosItem = updateCommunityCurPosItem;
    }

    public void setMainViewPagerScollCallback(MainViewPagerScollCallback mViewPagerScollCallback) {
        this.mViewPagerScollCallback = mViewPagerScollCallback;
    }

    public void setIsHomePage(boolean isHomePage) {
        this.mIsHomePage = isHomePage;
    }

    public void clearUIData() {
        if (mCommunityFragment != null) {
            mCommunityFragment.resetUserFollowState(-1);
        }

        if (mFollowPageFragment != null) {
            mFollowPageFragment.resetUIData();
        }

        if (mMineFragment != null) {
            mMineFragment.resetMineFragment();
        }

        if (mMessageFragment != null) {
            mMessageFragment.resetMsgFragment();
        }
    }

    public ReachTopFragment getReachTopFragment() {
        if (mFollowPageFragment != null) {
            return mFollowPageFragment.getReachTopFragment();
        }
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
           callback = (MineFragmentCallback) context;
        }catch (Exception e){

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint = " + isVisibleToUser);

        if (mFragmentList != null && mViewPage != null && mFragmentList.get(mViewPage.getCurrentItem()) == mCommunityFragment) {
            mCommunityFragment.setUserHomePageFragmentVisibleHint(isVisibleToUser, mUpdateCommunityCurPosItem);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View rootView = inflater.inflate(R.layout.homepage_fragment, container, false);
        mViewPage = (PersonalViewPager) rootView.findViewById(R.id.homepage_viewpager);
        mBottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);

        mHomeBtn = (Button) rootView.findViewById(R.id.homepage_btn);
        mHomeLine = rootView.findViewById(R.id.homepage_line);

        mFollowBtn = (Button) rootView.findViewById(R.id.follow_btn);
        mFollowLine = rootView.findViewById(R.id.follow_line);

        mCaptureBtn = (Button) rootView.findViewById(R.id.capture_btn);

        mMessageBtn = (Button) rootView.findViewById(R.id.message_btn);
        mMessageLine = rootView.findViewById(R.id.message_line);
        mMessageCount = (Button) rootView.findViewById(R.id.message_count);

        mMineBtn = (Button) rootView.findViewById(R.id.mine_btn);
        mMineLine = rootView.findViewById(R.id.mine_line);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");
        initListener();
        initViewPager();
        initData();
    }

    private void initData() {
        spUtil = new SharedPreferencesUtil(getActivity().getApplicationContext());
        getMyMsgCount();
        requestRandomAd();
    }

    private void initListener() {
        mHomeBtn.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mCaptureBtn.setOnClickListener(this);
        mMessageBtn.setOnClickListener(this);
        mMineBtn.setOnClickListener(this);
    }

    public void refreshSuggestVideo() {
        if (mCommunityFragment != null) {
            mCommunityFragment.refreshSeggestVideo();
        }
    }

    public MineFragment getMineFragment() {
        return mMineFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        setShouldUpdateInfo(true);
        if (mFragmentList != null && mViewPage != null) {
            if (mIsHomePage) {
                Fragment fragment = mFragmentList.get(mViewPage.getCurrentItem());
                if (fragment == mCommunityFragment) {
                    setCurrentPage(0);
                } else if (fragment == mFollowPageFragment) {
                    setCurrentPage(1);
                } else if (fragment == mMineFragment) {
                    setCurrentPage(3);
                    Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                    intent.putExtra("data", "photo");
                    if (getContext() != null)
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    setCurrentPage(-1);
                }
            } else {
                setCurrentPage(-1);
            }
        }
    }

    private void initViewPager() {
        mFragmentList = new ArrayList<>();
        mCommunityFragment = new CommunityFragment();
        mFollowPageFragment = new FollowPageFragment();
        mMessageFragment = new MessageFragment();
        mMineFragment = new MineFragment();
        mFragmentList.add(mCommunityFragment);
        mFragmentList.add(mFollowPageFragment);
        mFragmentList.add(mMessageFragment);
        mFragmentList.add(mMineFragment);

        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };

        mViewPage.setOffscreenPageLimit(3);
        mViewPage.setAdapter(fragmentPagerAdapter);
        mViewPage.setCurrentItem(0);
        setCurrentPage(0);

        mViewPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentPage(position);
                if (mViewPagerScollCallback != null) {
                    mViewPagerScollCallback.onViewPagerScroll(position == 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 视频播放监听器
        mCommunityFragment.setAdVideoPalyListener(new CommunityFragment.OnAdVideoPlayListener() {
            @Override
            public void onBottomView(boolean isShow) {
                mBottomLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                if (mViewPagerScollCallback != null) {
                    mViewPagerScollCallback.onViewPagerScroll(isShow);
                }
            }
        });

        mCommunityFragment.setUserInfoListener(new CommunityFragment.OnUpdateUserInfoListener() {
            @Override
            public void onUpdateUserInfo(UserInfo userInfo) {
                if (mUserInfoListener != null) {
                    mUserInfoListener.onUpdateUserInfo(userInfo);
                }
            }

            @Override
            public void onJumpToPersonInfoPage(int currentPage) {
                if (mUserInfoListener != null) {
                    mUserInfoListener.onJumpToPersonInfoPage(currentPage);
                }
            }
        });
    }

    public void setCurrentPage(int currentPage){
        mCommunityFragment.setIsCommunityPage(false);
        mFollowPageFragment.setIsTopicPage(false);
        if (currentPage == 0) {
            mCommunityFragment.setIsCommunityPage(true);
        } else if (currentPage == 1) {
            mFollowPageFragment.setIsTopicPage(true);
        }
    }

    public void setCurrentItem(int position) {
        if (mViewPage != null) {
            mViewPage.setCurrentItem(position);
            updateUIState(position);
        }
        if (mFollowPageFragment != null) {
            mFollowPageFragment.setCurrentItem(0);
            mBottomLayout.setBackgroundColor(0xFF181A21);
        }
    }

    @Override
    public void onClick(View v) {
        CommonData commonData = CommonData.getInstance();
        switch (v.getId()) {
            case R.id.homepage_btn:
                mUpdateCommunityCurPosItem = true;
                if (mViewPage.getCurrentItem() == 1) {
                    mFollowPageFragment.onHomeBtnClick();
                }
                mViewPage.setCurrentItem(0);
                mBottomLayout.setBackgroundColor(0x00000000);
                updateUIState(0);
                mShouldUpdateVideoList = true;
                break;
            case R.id.follow_btn:
                mViewPage.setCurrentItem(1);
                mBottomLayout.setBackgroundColor(0xFF181A21);
                updateUIState(1);
                mShouldUpdateVideoList = true;
                break;
            case R.id.capture_btn:
                if (commonData.getCommonParam().isExistRegisterToken()) {
                    if (DataBackup.getInstance().isUploadDone()) {
                        mShouldUpdateVideoList = true;
                        mAppManager.jumpActivity(getActivity(), CaptureActivity.class);
                    } else {
                        ToastUtil.showToast(getActivity(), "您还有未上传成功的视频");
                    }
                } else {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                }
                break;
            case R.id.message_btn:
                mViewPage.setCurrentItem(2);
                updateUIState(2);
                mBottomLayout.setBackgroundColor(0xFF181A21);
                mShouldUpdateVideoList = true;
                break;
            case R.id.mine_btn:
                if(commonData.getCommonParam().isExistRegisterToken()){
                    mViewPage.setCurrentItem(3);
                    mBottomLayout.setBackgroundColor(0xFF181A21);
                    updateUIState(3);
                    if (mShouldUpdateVideoList) {
                        mShouldUpdateVideoList = false;
                        callback.mineCallback();
                    }
                }else {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCommunityFragment != null) {
            mCommunityFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateUserFocusedState(UserActiveInfo userInfo) {
        if (mCommunityFragment != null) {
            mCommunityFragment.updateFocusUserState(userInfo);
        }
    }

    public void setShouldUpdateInfo(boolean shouldUpdateInfo) {
        this.mShouldUpdateVideoList = shouldUpdateInfo;
    }

    private void updateUIState(int selIndex) {
        int selColor = getResources().getColor(R.color.jdy_homepage_font_color);
        int unSelColor = getResources().getColor(R.color.jdy_homepage_font_unselect_color);

        mHomeBtn.setTextColor(selIndex == 0 ? selColor : unSelColor);
        mHomeLine.setVisibility(selIndex == 0 ? View.VISIBLE : View.GONE);

        mFollowBtn.setTextColor(selIndex == 1 ? selColor : unSelColor);
        mFollowLine.setVisibility(selIndex == 1 ? View.VISIBLE : View.GONE);

        mMessageBtn.setTextColor(selIndex == 2 ? selColor : unSelColor);
        mMessageLine.setVisibility(selIndex == 2 ? View.VISIBLE : View.GONE);

        mMineBtn.setTextColor(selIndex == 3 ? selColor : unSelColor);
        mMineLine.setVisibility(selIndex == 3 ? View.VISIBLE : View.GONE);
    }

    public interface MineFragmentCallback{
        void mineCallback();
    }

    private void getMyMsgCount() {
        // 获取当前用户的消息数
        List<OkHttpClientManager.Param> paramList = new ArrayList<>();
        paramList.add(new OkHttpClientManager.Param("release", "1.51"));

        String url = "https://api.shortvideo.example/mi/jdy_app/api/message/v1/AppMessageAction!myMsgCount.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<MyMsgCountResult>() {

            @Override
            public void onResponse(MyMsgCountResult result) {
                if (result == null) {
                    return;
                }
                MyMsgCountResult.Result mMsgCountResult = result.getResult();
                if (mMsgCountResult == null) {
                    return;
                }
                MyMsgCountResult.Data data = mMsgCountResult.getData();
                if (data == null) {
                    return;
                }
                int total = data.getTotal();
                if (mMessageCount != null) {
                    if (total > 0) {
                        mMessageCount.setText(String.valueOf(total));
                        mMessageCount.setVisibility(View.VISIBLE);
                    } else {
                        mMessageCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // 失败
            }
        }, paramList);
    }

    // 请求广告视频信息
    private void requestRandomAd() {
        String lastOrder = spUtil.getString("lastOrder");
        final List<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("lastOrder", lastOrder));

        String url = "https://api.shortvideo.example/mi/jdy_app/api/ad/v1/AppAdAction!randomAd.do";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<RandomAdInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                spUtil.putBoolean("isSuccessRequestData", false);
            }

            @Override
            public void onResponse(RandomAdInfoResult result) {
                if (result == null) {
                    return;
                }
                int code = result.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    spUtil.putBoolean("isSuccessRequestData", false);
                    return;
                }
                RandomAdInfoResult.Result data = result.getResult();
                if (data == null) {
                    spUtil.putBoolean("isSuccessRequestData", false);
                    return;
                }
                String adMediaDirectory = PathUtils.getADMediaDirectory();
                if (TextUtils.isEmpty(adMediaDirectory)) {
                    spUtil.putBoolean("isSuccessRequestData", false);
                    return;
                }
                RandomAdInfo randomAdData = data.getData();
                if (randomAdData == null) {
                    spUtil.putBoolean("isSuccessRequestData", false);
                    return;
                }
                String adUrl = randomAdData.getAdUrl();
                int index = adUrl.lastIndexOf('/');
                if (index < 0 || index >= adUrl.length() - 1) {
                    spUtil.putBoolean("isSuccessRequestData", false);
                    return;
                }
                String fileName = adUrl.substring(index + 1);
                String adname = randomAdData.getAdname();
                String adId = randomAdData.getAdId();
                String advertiser = randomAdData.getAdvertiser();
                String advertiserContact = randomAdData.getAdvertiserContact();

                int adType = randomAdData.getAdType();
                int videoId = randomAdData.getVideoId();
                RandomAdInfo.VideoData videoData = randomAdData.getVideoData();

                int forwardType = randomAdData.getForwardType();
                String forwardUrl = randomAdData.getForwardUrl();

                int topicId = randomAdData.getTopicId();

                long enableStartDate = randomAdData.getEnableStartDate();
                long enableEndDate = randomAdData.getEnableEndDate();
                int state = randomAdData.getState();

                String outputPath = adMediaDirectory + File.separator + fileName;

                if (videoData != null) {
                    VideoInfo videoInfo = videoData.getVideoInfo();
                    if (videoInfo != null) {
                        String videoLink = videoInfo.getVideoLink();
                        spUtil.putString("adVideoLink", videoLink);
                        videoInfo.setVideoLink(outputPath);
                    }
                }

                if (!PathUtils.hasADDownload(fileName)) {
                    downloadVideo(adUrl);
                } else {
                    spUtil.putBoolean("isSuccessRequestData", true);
                    spUtil.putBoolean("isSuccessDownload", true);
                }

                spUtil.putString("randomAdfileName", fileName);
                spUtil.putString("randomAdName", adname);
                spUtil.putString("randomAdVertiser", advertiser);
                spUtil.putString("randomAdVertiserContact", advertiserContact);
                spUtil.putInt("adType", adType);
                spUtil.putString("adUrl", adUrl);
                spUtil.putString("adID", adId);
                spUtil.putInt("videoId", videoId);
                if (videoData != null) {
                    Util.serilizeData(videoData, PathUtils.getSeriDirectory());
                }

                spUtil.putInt("forwardType", forwardType);
                spUtil.putString("forwardUrl", forwardUrl);

                spUtil.putInt("topicId", topicId);

                spUtil.putLong("randomEnableStartDate", enableStartDate);
                spUtil.putLong("randomEnableEndDate", enableEndDate);
                spUtil.putInt("randomState", state);
                spUtil.putBoolean("isSuccessRequestData", true);
            }
        }, params);
    }

    private void downloadVideo(String fileUrl) {
        final String outputTempPath = PathUtils.getADDownloadPath(fileUrl) + ".temp";
        if (getActivity() == null) {
            spUtil.putBoolean("isSuccessDownload", false);
            return;
        }
        HttpAssetsDownload.shareInstance(getActivity().getApplicationContext()).downloadAssets(fileUrl, outputTempPath,
                new HttpAssetsDownload.DownloadListener() {
                    @Override
                    public void onNetAvailable(boolean isAvailable) {

                    }

                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void onSuccess(boolean isSuccess, String path) {
                        // 去掉 ".temp" 后缀
                        String realPath = path.substring(0, path.length() - 5);
                        File oldFile = new File(path);
                        File newFile = new File(realPath);
                        boolean isRenameSuccess = oldFile.renameTo(newFile);
                        if (isRenameSuccess) {
                            Log.d(TAG, "isRenameSuccess");
                        }
                        spUtil.putBoolean("isSuccessDownload", isRenameSuccess);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        PathUtils.deleteFile(outputTempPath);
                        spUtil.putBoolean("isSuccessDownload", false);
                    }
                });
    }

    @Override
    public void onReadyRequestData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent event) {
        String message = event.getEventMessage();
        switch (message) {
            case "message_unread_number":   {
                // 消息界面的消息未读数
                int count = IMManager.getInstance().getMessageUnReadNumber();
                if (count > 0) {
                    String countStr = String.valueOf(count);
                    if (count > 99) {
                        countStr = "99+";
                    }
                    mMessageCount.setText(countStr);
                    mMessageCount.setVisibility(View.VISIBLE);
                } else {
                    mMessageCount.setVisibility(View.GONE);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public interface OnUpdateUserInfoListener {
        void onUpdateUserInfo(UserInfo userInfo);
        void onJumpToPersonInfoPage(int currentItem);
    }

    public interface MainViewPagerScollCallback {
        void onViewPagerScroll(boolean scroll);
    }
}
