/*
 * Hosts a two-page ViewPager: page 0 is a ReachTopFragment and page 1 is a FollowFragment. Two
 * title TextViews switch between the pages and mark the selected one by text color. The child
 * fragments are created once and kept in mFragmentList, so a recreated view reuses them with a
 * fresh adapter. Visibility, topic-page and home-button events from the parent are passed on
 * mostly to the child the pager currently shows. mCurIndex tracks the selected title and is
 * changed through setCurrentItem, which keeps the pager and the title colors in step.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.PersonalViewPager;

import java.util.ArrayList;
import java.util.List;

public class FollowPageFragment extends BaseFragment {

    private static final String TAG = "FollowPageFragment";
    private TextView mReachTheTopButton;
    private TextView mFollowButton;
    private PersonalViewPager mViewPage;
    private List<Fragment> mFragmentList;
    private ReachTopFragment mReachTopFragment;
    private FollowFragment mFollowFragment;

    /**
     * Set only after onViewCreated has built the pager. setUserVisibleHint checks this flag
     * because it can run before the view exists, while mViewPage is still null.
     */
    private boolean mIsInitFinish = false;  // 界面是否初始化完毕的标志， viewPager 和 fragment  有冲突
    /**
     * 0 selects the reach-top title and 1 the follow title. It is not reset when the view is
     * recreated, so initViewPager restores the title colors from it.
     */
    private int mCurIndex = 0;  // 当前显示fragment，用于上面titile 进行辨别。


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG,"onCreateView");
        View view = inflater.inflate(R.layout.follow_page_fragment, container, false);
        mReachTheTopButton = view.findViewById(R.id.reachTheTopButton);
        mFollowButton = view.findViewById(R.id.followButton);
        mViewPage = view.findViewById(R.id.viewPage);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG,"onViewCreated");
        initViewPager();
        setClickListener();
        mIsInitFinish = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * fragment 显示API
     * @param isVisibleToUser 是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG,"setUserVisibleHint = "+isVisibleToUser);
        // A child is refreshed only when the pager exists and this page is becoming visible. On
        // page 0 the hit list is reloaded, and on page 1 the follow child is told it is visible.
        if(mIsInitFinish && isVisibleToUser) {
            int index = mViewPage.getCurrentItem();
            if(index == 0) {
                if(mReachTopFragment != null) {
                    mReachTopFragment.getHitListData();
                }
            } else if(index == 1){
                if(mFollowFragment != null) {
                    mFollowFragment.dealUserVisibleHint(true);
                }
            }
        } else {
            if(mFollowFragment != null) {
                mFollowFragment.dealUserVisibleHint(false);
            }
        }
    }

    public ReachTopFragment getReachTopFragment() {
        return mReachTopFragment;
    }

    @Override
    public void onReadyRequestData() {

    }

    /**
     * The caller's flag is passed only while the follow page (index 1) is shown. On page 0 the
     * follow child is always told it is not a topic page.
     */
    public void setIsTopicPage(boolean isTopicPage) {
        if(mFollowFragment != null) {
            if(mViewPage.getCurrentItem() == 1) {
                mFollowFragment.setIsTopicPage(isTopicPage);
            } else {
                mFollowFragment.setIsTopicPage(false);
            }
        }
    }

    /**
     * Does nothing until initViewPager has created the follow child.
     */
    public void resetUIData() {
        if(mFollowFragment != null) {
            mFollowFragment.resetTopicFrament();
        }
    }

    /**
     * Home button clicks reach the follow child only when it is the page on screen.
     */
    public void onHomeBtnClick() {
        if(mFollowFragment != null) {
            if(mViewPage.getCurrentItem() == 1) {
                mFollowFragment.onHomeBtnClick();
            }
        }
    }

    private void initViewPager() {
        // The children are built once per fragment instance. Later view recreations skip this step
        // and keep the same ReachTopFragment and FollowFragment instances, which the getter and
        // the forwarding methods rely on.
        if (mFragmentList == null) {
            mFragmentList = new ArrayList<>();
            mReachTopFragment = new ReachTopFragment();
            mFollowFragment = new FollowFragment();
            mFragmentList.add(mReachTopFragment);
            mFragmentList.add(mFollowFragment);
        }
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                return mFragmentList.get(pos);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // The pages have no adapter titles. Selection is shown only through the two
                // TextViews.
                return "";
            }
        };
        mViewPage.setAdapter(adapter);
        updateUIState(mCurIndex);
    }

    /**
     * Keeps mCurIndex, the pager position and the title colors in step. For example,
     * setCurrentItem(1) moves to the follow page and colors the follow title as selected.
     */
    public void setCurrentItem(int index) {
        mCurIndex = index;
        mViewPage.setCurrentItem(index);
        updateUIState(index);
    }

    private void setClickListener() {
        mReachTheTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the title that is already selected does nothing.
                if(mCurIndex == 0) {
                    return;
                }
                setCurrentItem(0);
            }
        });

        mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a register token the follow page is not shown, and the user is sent to
                // login instead. Fast repeated taps are ignored, so only one login screen is
                // opened.
                if(!CommonData.getInstance().getCommonParam().isExistRegisterToken()) {
                    if(CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    AppManager.getInstance().jumpActivity(getActivity(), LoginSystemActivity.class);
                    return;
                }
                if(mCurIndex == 1) {
                    return;
                }
                setCurrentItem(1);
            }
        });
    }


    /**
     * Any index other than 0 or 1 leaves both titles in the unselected color.
     */
    private void updateUIState(int index) {
        int selectColor = getResources().getColor(R.color.follow_page_title_select_color);
        int unselectColor = getResources().getColor(R.color.follow_page_title_unselect_color);
        mReachTheTopButton.setTextColor(index == 0 ? selectColor : unselectColor);
        mFollowButton.setTextColor(index == 1 ? selectColor : unselectColor);
    }
}
