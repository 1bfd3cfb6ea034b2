/*
 * Hosts two tabs in a ViewPager, a user detail page and a comment page, plus a close button that
 * calls the listener's onDismiss. Callers push comment ids, the video, the user and the source
 * page through setters. Each value is stored in a field and, if the child page already exists,
 * forwarded at once. Otherwise setCommentInfo forwards the stored values when initTabLayout builds
 * the pages in onViewCreated. Custom enter and exit animations are chosen for transitions, and
 * selectedIndex picks the opening tab.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.veltatix.libbase.base.JYBaseFragment;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 评论和详情的Fragment
 */
public class CommentAndDetailFragment extends JYBaseFragment {

    private SlidingTabLayout mTabLayout;
    private ImageView mClose;
    public interface OnOperateListener {
        void onDismiss();

    }

    /**
     * Comment ids and the comment user wait here until commentFragment exists, then setCommentInfo
     * copies them over.
     */
    private String mVideoId, mTopLevelTwoParentCommentId, mCommentUser, mTopLevelTwoCommentId;
    private String mCurCommentId, mParentCommonId, mCurUserId;
    private CommentFragment.CommonSuccessListener mListener;
    private VideoItem mVideoItem;

    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTabTitleList = new ArrayList<>();

    private OnOperateListener mOnOperateListener;

    private ViewPager mViewPager;
    private UserDetailInfoFragment detailFragment;
    private CommentFragment commentFragment;
    /**
     * Defaults to 0, the detail tab, since that page is added first.
     */
    private int selectedIndex; // 选中的tab的position

    /**
     * Both transit codes use the same pair: the entering fragment gets dialog_enter and the
     * leaving one gets dialog_exit. Any other transit gets null, meaning no custom animation from
     * here.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // 4097: fragment open transition
        if (transit == 4097) {
            if (enter) {
                return AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter);
            } else {
                return AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
            }
        // 8194: fragment close transition
        } else if (transit == 8194) {
            if (enter) {
                return AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter);
            } else {
                return AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_and_detail, container, false);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.operate_viewpager);
        // A limit of 2 keeps both pages alive while switching tabs, so neither is torn down and
        // rebuilt.
        mViewPager.setOffscreenPageLimit(2);
        mClose = view.findViewById(R.id.iv_close);
        return view;
    }

    /**
     * Empty until setFromPage is called. It is read only when the tabs are built, so it must be
     * set before the view is created.
     */
    private String fromPage ="";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTabLayout();
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnOperateListener != null) {
                    mOnOperateListener.onDismiss();
                }
            }
        });
    }

    private void initTabLayout() {
        // Clearing first keeps exactly two pages and two titles if the view is created again;
        // without it, entries would pile up.
        mFragmentList.clear();
        mTabTitleList.clear();

        // Pages are recreated on every call, so any earlier instances are replaced and only these
        // new ones receive the forwarded values.
        detailFragment =new UserDetailInfoFragment();
        detailFragment.setFromPage(fromPage);
        detailFragment.setFromUser(mCurUserId);
        mFragmentList.add(detailFragment);
        mTabTitleList.add(getResources().getString(R.string.activity_vidoe_detail_info));

        commentFragment= new CommentFragment();
        mFragmentList.add(commentFragment);
        mTabTitleList.add(getResources().getString(R.string.activity_vidoe_detail_comment_info));
        // The child fragment manager ties the pages to this fragment. Titles pair with pages by
        // index: detail at 0 and comment at 1.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getChildFragmentManager(), mFragmentList, mTabTitleList);
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
        // Must run after both pages exist, since it calls into commentFragment and detailFragment
        // without null checks.
        setCommentInfo();

        // Applies a tab chosen by setTabIndex before the view existed.
        mTabLayout.setCurrentTab(selectedIndex);
    }


    @Override
    public void onReadyRequestData() {

    }

    private void setCommentInfo() {
        // String.valueOf turns a null id into the text "null" instead of passing null on.
        commentFragment.setmVideoId(String.valueOf(mVideoId));
        commentFragment.setTopLevelOneCommentId(mParentCommonId);
        commentFragment.setTopLevelTwoParentCommentId(mTopLevelTwoParentCommentId);
        commentFragment.setTopLevelTwoCommentId(mTopLevelTwoCommentId);
        commentFragment.setCommentUser(mCommentUser);
        commentFragment.setCurCommentId(mCurCommentId);
        commentFragment.setCommonSuccessListener(mListener);

        detailFragment.setVideoItem(mVideoItem);
        detailFragment.setFromPage(fromPage);
        detailFragment.setFromUser(mCurUserId);

    }


    /**
     * Each setter below stores the value for a later initTabLayout and forwards it now if the
     * child page exists, so it works before or after the view is created.
     */
    public void setCommentUser(String commentUser) {
        this.mCommentUser = commentUser;
        if (commentFragment != null) {
            commentFragment.setCommentUser(commentUser);
        }
    }

    public void setCommonSuccessListener(CommentFragment.CommonSuccessListener listener) {
        this.mListener = listener;
        if (commentFragment != null) {
            commentFragment.setCommonSuccessListener(listener);
        }
    }

    public void setCurCommentId(String curCommentId) {
        this.mCurCommentId = curCommentId;
        if (commentFragment != null) {
            commentFragment.setCurCommentId(curCommentId);
        }
    }

    /**
     * Switches tab at once when the layout exists; otherwise initTabLayout applies the stored
     * index.
     */
    public void setTabIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (mTabLayout != null) {
            mTabLayout.setCurrentTab(selectedIndex);
        }
    }

    /**
     * Stored as mParentCommonId and passed on as the top-level-one comment id.
     */
    public void setTopLevelOneCommentId(String topLevelOneCommentId) {
        mParentCommonId = topLevelOneCommentId;
        if (commentFragment != null) {
            commentFragment.setTopLevelOneCommentId(topLevelOneCommentId);
        }
    }

    public void setTopLevelTwoCommentId(String topLevelTwoCommentId) {
        this.mTopLevelTwoCommentId = topLevelTwoCommentId;
        if (commentFragment != null) {
            commentFragment.setTopLevelTwoCommentId(topLevelTwoCommentId);
        }
    }

    public void setTopLevelTwoParentCommentId(String topLevelTwoParentCommentId) {
        this.mTopLevelTwoParentCommentId = topLevelTwoParentCommentId;
        if (commentFragment != null) {
            commentFragment.setTopLevelTwoParentCommentId(topLevelTwoParentCommentId);
        }
    }

    public void setVideoItem(VideoItem videoItem) {
        this.mVideoItem = videoItem;
        if (detailFragment != null) {
            detailFragment.setVideoItem(videoItem);
        }
    }

    public void setmVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
        if (commentFragment != null) {
            commentFragment.setmVideoId(mVideoId);
        }
    }

    /**
     * Unlike the setters above, this one and setFromUserId only store the value. The pages receive
     * it when the tabs are built during view setup, so call them before the view is created.
     */
    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public void setFromUserId(String fromUserId) {
        this.mCurUserId = fromUserId;
    }

    /**
     * With no listener set, the close button does nothing.
     */
    public void setOnOperateListener(OnOperateListener mOnOperateListener) {
        this.mOnOperateListener = mOnOperateListener;
    }
}
