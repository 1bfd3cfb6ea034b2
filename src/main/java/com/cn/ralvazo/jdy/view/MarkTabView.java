/*
 * A horizontally scrolling row of tag tabs, built inside the ll_main container of view_mark_tab.
 * Each addNewTab call appends a styled TextView that carries its MarkBean as the view tag, and a
 * click reads that tag back to report onTabClick. clearTabs empties the row before a fresh set is
 * added.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.veltatix.libbase.utils.ScreenUtils;

import androidx.core.content.ContextCompat;

/*
  Description: 标签tab
 */
public class MarkTabView extends HorizontalScrollView {

    private LinearLayout llTab;
    private OnTabClickListener onTabClickListener;
    /**
     * Minimum tab width in pixels, 25 dp by default from initData. It is read when each tab is
     * created, so setTabMinWidth only affects tabs added afterwards.
     */
    private int minWidth;

    public MarkTabView(Context context) {
        this(context, null);
    }

    public MarkTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_mark_tab, this);
        llTab = findViewById(R.id.ll_main);
    }

    public void addNewTab(MarkBean markBean) {
        TextView textView = new TextView(getContext());
        textView.setText(markBean.getTagName());
        textView.setTag(markBean);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        // Each tab fills the row's height and sizes its width to the text. The 8 dp margins on
        // each side plus 15 dp inner padding set the spacing between tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(ScreenUtils.dip2px(getContext(), 8), 0, ScreenUtils.dip2px(getContext(), 8), 0);

        textView.setPadding(ScreenUtils.dip2px(getContext(), 15), 0, ScreenUtils.dip2px(getContext(), 15), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setMinWidth(minWidth);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_mark_item));
        textView.setLayoutParams(params);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read back from the view's tag rather than from the captured
                // argument, so its type is checked before the cast.
                if (onTabClickListener != null && v instanceof TextView && v.getTag() != null && v.getTag() instanceof MarkBean) {
                    onTabClickListener.onTabClick((MarkBean) v.getTag());
                }
            }
        });
        if (llTab != null) {
            llTab.addView(textView);
        }
    }

    public MarkTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
    }

    private void initData() {
        minWidth = ScreenUtils.dip2px(getContext(), 25);
    }

    public void clearTabs() {
        // Removes every tab at once; the click listeners and their MarkBean tags go with the
        // removed views.
        llTab.removeAllViews();
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        this.onTabClickListener = onTabClickListener;
    }

    public void setTabMinWidth(int mintewidth) {
        this.minWidth = mintewidth;
    }

    public interface OnTabClickListener {
        void onTabClick(MarkBean markBean);
    }
}
