/*
 * Shows sticker categories as tabs above a pager, with one NetEditStickerLayout page for each
 * FaceType. setTitleList rebuilds every page, attaches the adapter again, selects the first page
 * and labels each tab with its type's display name. A sticker picked on any page is passed to the
 * single OnStickerPickerListener, together with its data and position.
 */
package com.cn.ralvazo.jdy.captureAndEdit.edit;

import android.content.Context;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cn.ralvazo.jdy.Bean.FaceType;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.StickerItemData;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.ViewPagerAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑模式下包含网络贴纸的贴纸选择器
 * 包含TabLayout、ViewPager和ViewPagerAdapter
 * 可动态设置标签以及展示的View列表
 */
public class EditStickerTabPager extends LinearLayout {
    private TabLayout mTabLayout; //标签列表
    private CustomViewPager mViewPager;
    private Context mContext;

    private List<FaceType> mTitleList = new ArrayList<>();
    private List<View> mViewContainer = new ArrayList<>();

    /**
     * The adapter wraps this exact list instance. mViewContainer is therefore changed in place,
     * never replaced, so the adapter always sees the current pages.
     */
    private ViewPagerAdapter mAdapter = new ViewPagerAdapter(mViewContainer);

    private OnStickerPickerListener mListener;

    public EditStickerTabPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.nv_editsticker_pager, this);

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        mViewPager = (CustomViewPager) findViewById(R.id.custom_view_pager);
        mViewPager.setScanScroll(false);
        // Tabs are created from the pager's adapter pages. They exist only after setAdapter, and
        // setTitleList gives them their labels afterwards.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setStickerPickerListener(OnStickerPickerListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置tab列表
     */
    public void setTitleList(List<FaceType> titleList) {
        mTitleList = new ArrayList<>();
        // Cleared in place so the adapter keeps a reference to the same list.
        mViewContainer.clear();

        // The caller's list is kept by reference, and its order defines the page order and the tab
        // labels.
        mTitleList = titleList;
        for (FaceType type : titleList) {
            NetEditStickerLayout rv = new NetEditStickerLayout(mContext, null, type);
            mViewContainer.add(rv);
            rv.setStickerListener(new NetEditStickerLayout.OnStickerListener() {
                @Override
                public void setSticker(StickerItemData data, int position) {
                    // mListener is read when a sticker is picked, so a listener set after
                    // setTitleList still receives the events.
                    if (mListener != null) {
                        mListener.setSticlerFx(data, position);
                    }
                }
            });
        }
        // Setting the adapter again and notifying it makes the pager and the tab row rebuild for
        // the new number of pages.
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mViewPager.setCurrentItem(0);
        // Relies on exactly one tab per page, in the same order as titleList. An empty list adds
        // no pages and labels nothing.
        for (int i = 0; i < mViewContainer.size(); i++) {
            mTabLayout.getTabAt(i).setText(mTitleList.get(i).getDisplayName());
        }
    }

    public interface OnStickerPickerListener {
        void setSticlerFx(StickerItemData data, int position);
    }
}
