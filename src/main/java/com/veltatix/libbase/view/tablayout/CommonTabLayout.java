/*
 * Bottom tab bar: one tab per CustomTabEntity (icon above title, a MsgView badge beside the
 * icon), the tabs sharing the width evenly. setTabData also binds one fragment per tab into a
 * container: all are added once and only the current one is shown. Tapping a tab selects it and
 * tells the OnTabSelectListener; setCurrentTab selects from code without telling it.
 */
package com.veltatix.libbase.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltatix.libbase.view.tablayout.listener.CustomTabEntity;
import com.veltatix.libbase.view.tablayout.listener.OnTabSelectListener;
import com.veltatix.libbase.view.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends LinearLayout {
    private static final int TEXT_SELECT_COLOR = Color.parseColor("#1A1A1A");
    private static final int TEXT_UNSELECT_COLOR = Color.parseColor("#999999");

    /**
     * Entities, tab views and fragments are matched by index; updateTabStyles reads mTabEntities
     * at each index of mTabs.
     */
    private final List<CustomTabEntity> mTabEntities = new ArrayList<>();
    private final List<Tab> mTabs = new ArrayList<>();
    /**
     * Stays empty unless the fragment-binding setTabData is used; showFragment then does nothing.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private FragmentManager mFragmentManager;
    /**
     * Kept across setTabData calls and reset to 0 only when it falls outside the new tab count.
     */
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * The entities are copied, so later changes to the caller's list do not reach the tabs until
     * setTabData is called again.
     */
    public void setTabData(List<CustomTabEntity> tabEntities) {
        mTabEntities.clear();
        mTabEntities.addAll(tabEntities);
        buildTabs();
    }

    /**
     * @param containerViewId view in activity that holds the fragments
     * @param fragments       one per tab, in tab order
     */
    public void setTabData(List<CustomTabEntity> tabEntities, FragmentActivity activity, int containerViewId, List<? extends Fragment> fragments) {
        // One transaction adds each fragment not yet added and hides them all; the tabs are built
        // afterwards, and buildTabs shows the current fragment in a second transaction.
        mFragmentManager = activity.getSupportFragmentManager();
        mFragments.clear();
        mFragments.addAll(fragments);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (Fragment fragment : mFragments) {
            if (!fragment.isAdded()) {
                transaction.add(containerViewId, fragment);
            }
            transaction.hide(fragment);
        }
        // commitAllowingStateLoss lets this run even after the activity's state is saved, at the
        // cost of the change being lost if that state is restored.
        transaction.commitAllowingStateLoss();
        setTabData(tabEntities);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    /**
     * Out-of-range indices are ignored; otherwise the tabs are restyled and the fragment switched,
     * but the listener is not called.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= mTabs.size()) {
            return;
        }
        mCurrentTab = index;
        updateTabStyles();
        showFragment(index);
    }

    public MsgView getMsgView(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return null;
        }
        return mTabs.get(position).msg;
    }

    /**
     * Moves a tab's badge: leftPadding (dp) from the icon's right edge, bottomPadding (dp) up from
     * the icon's top edge.
     */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msgView = getMsgView(position);
        if (msgView == null) {
            return;
        }
        // The badge sits RIGHT_OF the icon and aligned to its top, so leftMargin pushes it right
        // and the negative topMargin lifts it: 4 dp at density 3 gives -12 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        params.leftMargin = dp2px(leftPadding);
        params.topMargin = -dp2px(bottomPadding);
        msgView.setLayoutParams(params);
    }

    private void buildTabs() {
        // Rebuilding discards the old tab views and their badges, so badge state set through
        // getMsgView must be set again.
        removeAllViews();
        mTabs.clear();
        Context context = getContext();
        for (int i = 0; i < mTabEntities.size(); i++) {
            RelativeLayout tabView = new RelativeLayout(context);
            tabView.setGravity(Gravity.CENTER);

            ImageView icon = new ImageView(context);
            // The generated id lets the title and badge rules refer to the icon inside the
            // RelativeLayout.
            icon.setId(View.generateViewId());
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dp2px(24), dp2px(24));
            iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tabView.addView(icon, iconParams);

            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.BELOW, icon.getId());
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tabView.addView(title, titleParams);

            MsgView msg = new MsgView(context);
            msg.setVisibility(GONE);
            RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, dp2px(18));
            msgParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
            msgParams.addRule(RelativeLayout.ALIGN_TOP, icon.getId());
            tabView.addView(msg, msgParams);

            final int position = i;
            tabView.setOnClickListener(v -> onTabClick(position));
            // Width 0 with weight 1 shares the bar's width evenly among the tabs.
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

            Tab tab = new Tab();
            tab.icon = icon;
            tab.title = title;
            tab.msg = msg;
            mTabs.add(tab);
        }
        // The previous selection is kept while it is still in range; otherwise, including with an
        // empty list, it becomes 0.
        if (mCurrentTab >= mTabs.size()) {
            mCurrentTab = 0;
        }
        updateTabStyles();
        showFragment(mCurrentTab);
    }

    /**
     * Tapping the current tab only reports a reselect; another tab is selected first and then
     * reported, so the listener already sees it as current.
     */
    private void onTabClick(int position) {
        if (position != mCurrentTab) {
            setCurrentTab(position);
            if (mListener != null) {
                mListener.onTabSelect(position);
            }
        } else if (mListener != null) {
            mListener.onTabReselect(position);
        }
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabs.size(); i++) {
            CustomTabEntity entity = mTabEntities.get(i);
            Tab tab = mTabs.get(i);
            boolean selected = i == mCurrentTab;
            int iconRes = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            // Resource id 0 means no icon: the image is cleared and hidden as INVISIBLE, not GONE,
            // so it keeps its 24 dp and the title stays at the same height.
            if (iconRes != 0) {
                tab.icon.setImageResource(iconRes);
                tab.icon.setVisibility(VISIBLE);
            } else {
                tab.icon.setImageDrawable(null);
                tab.icon.setVisibility(INVISIBLE);
            }
            tab.title.setText(entity.getTabTitle());
            tab.title.setTextColor(selected ? TEXT_SELECT_COLOR : TEXT_UNSELECT_COLOR);
        }
    }

    private void showFragment(int index) {
        // Does nothing without a fragment manager (tabs set without fragments) or when no fragment
        // has this index.
        if (mFragmentManager == null || index < 0 || index >= mFragments.size()) {
            return;
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            if (i == index) {
                transaction.show(mFragments.get(i));
            } else {
                transaction.hide(mFragments.get(i));
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private int dp2px(float dp) {
        // Rounds half away from zero so negative margins from setMsgMargin mirror positive ones:
        // -3 dp at density 1.5 gives -5 px, just as 3 dp gives 5.
        return (int) (dp * getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    /**
     * Views of one tab, at the same index as its entity.
     */
    private static class Tab {
        ImageView icon;
        TextView title;
        MsgView msg;
    }
}
