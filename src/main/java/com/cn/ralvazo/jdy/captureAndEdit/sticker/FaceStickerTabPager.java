/*
 * Shows one network sticker page per FaceType in a swipeable pager with a linked tab strip, a
 * close area and a progress spinner. Callers register an OnStickerPickerListener, then pass the
 * types to setTitleList, which builds the pages and names the tabs. Each page reports picked props
 * back here; this view keeps a selection on at most one page and forwards the prop to the
 * listener.
 */
package com.cn.ralvazo.jdy.captureAndEdit.sticker;

import android.content.Context;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.PropItemData;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.ViewPagerAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络贴纸布局的tab
 */
public class FaceStickerTabPager extends LinearLayout {
    /**
     * Kept so that setTitleList can build its pages with the same context.
     */
    private Context mContext;
    private RelativeLayout mCloseArea;

    private TabLayout mTabLayout;
    private List<FaceType> mTitleList = new ArrayList<>();

    private CustomViewPager mViewPager;
    private List<View> mViewContainer = new ArrayList<>();
    /**
     * Built while fields initialise, so mViewContainer must be declared above it; setTitleList
     * refills that same list object and never replaces it.
     */
    private ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewContainer);

    private OnStickerPickerListener mListener;
    /**
     * Only read by setTitleList, and never changed in this class, so the pager always opens on
     * page 0.
     */
    private int m_tabIndex = 0;
    /**
     * The page holding the active selection, or null until the first prop is picked.
     */
    private NetStickerLayout m_currentStickerView;
    private ProgressBar m_reg_req_code_gif_view;

    public FaceStickerTabPager(Context context) {
        this(context, null);
    }

    public FaceStickerTabPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // With this view as root, the layout's children attach directly to this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.nv_sticker_pager, this);

        mTabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        mViewPager = (CustomViewPager) view.findViewById(R.id.custom_view_pager);

        mCloseArea = (RelativeLayout) view.findViewById(R.id.closeArea);
        m_reg_req_code_gif_view = (ProgressBar) view.findViewById(R.id.reg_req_code_gif_view);
        mViewPager.setScanScroll(true);
        // Linking the two lets the TabLayout build its tabs from the adapter the pager is given
        // later, which the naming loop in setTitleList relies on.
        mTabLayout.setupWithViewPager(mViewPager);

        mCloseArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.quitNetStickerLayout();
                }
            }
        });
    }

    public void setProgressVisible(boolean isVisible) {
        if (isVisible) {
            m_reg_req_code_gif_view.setVisibility(View.VISIBLE);
        } else {
            m_reg_req_code_gif_view.setVisibility(View.GONE);
        }
    }

    public void setStickerPickerListener(OnStickerPickerListener mListener) {
        this.mListener = mListener;
    }

    public void setTitleList(List<FaceType> titleList) {
        mTitleList.clear();
        // Cleared in place because the adapter was built with this list object.
        mViewContainer.clear();
        // Titles are read from a copy of the caller's list.
        mTitleList = new ArrayList<>(titleList);
        for (FaceType type : mTitleList) {
            NetStickerLayout view = new NetStickerLayout(mContext, null, type);
            mViewContainer.add(view);
            // Only one page keeps a selected prop; clear the previous page's selection
            view.setPropListener(new NetStickerLayout.OnPropListener() {
                @Override
                public void setProp(NetStickerLayout stickerView, PropItemData propData, int selectPos) {
                    if (m_currentStickerView == null) {
                        m_currentStickerView = stickerView;
                    }
                    // For example, if page A holds a selection and the user picks on page B, A is
                    // set to -1 and B becomes current.
                    if (m_currentStickerView != stickerView) {
                        m_currentStickerView.setSelectPos(-1);
                        m_currentStickerView = stickerView;
                    }

                    if (mListener != null) {
                        mListener.applyProp(propData, selectPos);
                    }
                }
            });
        }
        // Four or five pages get fixed tabs, more than five scroll, and one to three keep whatever
        // mode the TabLayout already has.
        if (mViewContainer.size() == 4 || mViewContainer.size() == 5) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else if (mViewContainer.size() > 5) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        mViewPager.setAdapter(mAdapter);
        // Tells the adapter that the page list changed, so the pager and its linked tabs pick up
        // the new pages.
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(m_tabIndex);

        // Tab i gets the display name of the i-th FaceType, matching page i.
        for (int i = 0; i < mViewContainer.size(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setText(mTitleList.get(i).getDisplayName());
        }

    }

    public interface OnStickerPickerListener {

        void quitNetStickerLayout();

        void onPageSelected(int catIndex);

        void applyProp(PropItemData propData, int selectPos);
    }

    /**
     * Drops the selection on the page that last applied a prop; does nothing if no prop has been
     * picked yet.
     */
    public void updatePropListData() {
        if (m_currentStickerView != null) {
            m_currentStickerView.setSelectPos(-1);
        }
    }
}
