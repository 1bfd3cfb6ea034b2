/*
 * Lays out a list of text tags as labels that wrap onto new rows, and can highlight the ones
 * tapped. setTagList builds one TextView per item and records it in tagChildViewMap, keyed by the
 * item. Each TextView gets a click handler that notifies the listener and, when selection display
 * is on, updates selectedList and restyles every tag through showSelectedTag. onMeasure and
 * onLayout then flow the children left to right with fixed gaps. The default index and the flags
 * are read while setTagList runs, so they must be set before the list is given for its default
 * selection to apply.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.MerchantCommentTagItem;
import com.cn.ralvazo.jdy.R;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import androidx.core.content.ContextCompat;

public class TagView extends ViewGroup {

    private List<MerchantCommentTagItem> tagList = new ArrayList<>();
    /**
     * Horizontal and vertical gaps between tags, in raw pixels rather than dp.
     */
    private int spaceWidth = 20;
    private int spaceHeight = 20;
    /**
     * Rebuilt on each non-empty setTagList. Because it is keyed by item, lookups here and the
     * contains check in showSelectedTag depend on MerchantCommentTagItem's equals and hashCode.
     */
    private Map<MerchantCommentTagItem, TextView> tagChildViewMap;
    private OnTagClickListener onTagClickListener;

    /**
     * Items the user has tapped. In single-select mode it holds at most one; in multi-select mode
     * items are only ever added, so a repeated tap adds the same item again.
     */
    private List<MerchantCommentTagItem> selectedList = new ArrayList<>();
    private boolean showSelected = false;
    private boolean canMultiSelect = false;
    /**
     * Index of the tag to click automatically while setTagList builds the children; -1 matches no
     * index, so by default no tag is preselected.
     */
    private int mDefaultSelected = -1;

    public TagView(Context context) {
        this(context,null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    private void showSelectedTag(List<MerchantCommentTagItem> selectedList){

        // With an empty selection this does nothing, so tags keep their current look. Otherwise
        // every tag first gets the unselected background and grey text, and those found in the
        // selection are then given the color_00AFFF background and white text.
        if (selectedList!=null&&selectedList.size()>0&&tagChildViewMap.size()>0){

            Iterator<MerchantCommentTagItem> iterator = tagChildViewMap.keySet().iterator();
            while (iterator.hasNext()){
                MerchantCommentTagItem item = iterator.next();
                TextView childTagView = tagChildViewMap.get(item);
                Drawable drawable = DrawableUitls.getRadiusDrawable(ScreenUtils.dip2px(getContext(),1), getResources().getColor(R.color.color_EBEAEB),ScreenUtils.dip2px(getContext(),15),getResources().getColor(R.color.white));

                childTagView.setTextColor(getContext().getResources().getColor(R.color.color_727272));
                if (selectedList.contains(item)){
                    drawable = DrawableUitls.getRadiusDrawable(ScreenUtils.dip2px(getContext(),15), getResources().getColor(R.color.color_00AFFF));
                    childTagView.setTextColor(getContext().getResources().getColor(R.color.white));
                }
                childTagView.setBackground(drawable);
            }

        }
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int width = getWidth();
        if (tagList!=null&&tagList.size()>0){

            int childLeft = 0;
            int childTop = 0;
            for (int i = 0;i<getChildCount();i++){
                View childView = getChildAt(i);
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();

                // Wraps when the child plus one gap would pass the width. With width 300 and three
                // 100px tags, the first sits at 0–100. The second gets a 20px gap and sits at
                // 120–220. The third would need 220 + 100 + 20 = 340 > 300, so it starts a new row
                // at left 0, one child height plus 20px lower.
                if (childLeft+childWidth+spaceWidth>width){
                    //下一行
                    childLeft = 0;
                    childTop = childTop+childHeight+spaceHeight;
                }else {
                    // The first child gets no leading gap. After a wrap no gap is added either,
                    // because that branch resets childLeft to 0 and skips this one.
                    if (i!=0){
                        childLeft+=spaceWidth;
                    }
                }
                childView.layout(childLeft,childTop,childLeft+childWidth,childTop+childHeight);
                childLeft += childWidth;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthModle = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightModle = MeasureSpec.getMode(heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();


        int lineWidth = 0;
        int lineHeight = 0;

        int totalHeight = 0;
        int totalWidth = 0;

        // GONE children are skipped and take no space. A child that does not fit in the padded
        // width starts a new line: the height grows by that child's height plus spaceHeight, and
        // the line width restarts at the child's width plus spaceWidth. The first child opens the
        // first line by adding its height plus spaceHeight.
        for (int i=0;i<getChildCount();i++){
            View childView = getChildAt(i);
            if (childView.getVisibility() == View.GONE){
                continue;
            }
            measureChild(childView,widthMeasureSpec,heightMeasureSpec);
            LayoutParams layoutParams = childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            if (lineWidth + childWidth > widthSize -getPaddingLeft() - getPaddingRight()) {
                //换行
                totalWidth = Math.max(totalWidth,Math.max(lineWidth,childWidth));
                lineWidth = childWidth + spaceWidth;
                totalHeight += childHeight + spaceHeight;
                lineHeight = childHeight + spaceHeight;
            }else {
                //不换行
                if (i==0){
                    totalHeight += spaceHeight+childHeight;
                }
                lineWidth += childWidth + spaceWidth;
                lineHeight = Math.max(lineHeight,childHeight);
            }
        }

        // The larger of the running totals and the last line's values, plus padding, gives the
        // wanted size. It replaces the given size only when the mode is not EXACTLY, so a fixed
        // size or match_parent keeps the parent's value.
        totalWidth = Math.max(totalWidth,lineWidth) + getPaddingRight()+getPaddingLeft();
        totalHeight = Math.max(totalHeight,lineHeight)+getPaddingBottom()+getPaddingTop();

        widthSize = widthModle == MeasureSpec.EXACTLY?widthSize:totalWidth;
        heightSize = heightModle == MeasureSpec.EXACTLY?heightSize:totalHeight;

        setMeasuredDimension(widthSize,heightSize);



    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return super.generateLayoutParams(p);
    }


    /**
     * Replaces the whole tag set. All old children are removed first, so a null or empty list
     * leaves the view empty, and the map is rebuilt only when the list has items.
     */
    public void setTagList(List<MerchantCommentTagItem> list){
        this.tagList =  list;
        removeAllViews();
        if (list!=null&&list.size()>0){

            tagChildViewMap = new HashMap<>();

            for (int i =0;i<list.size();i++){
                MerchantCommentTagItem searchContent = list.get(i);
                final TextView childTagView = new TextView(getContext());
                childTagView.setText(searchContent.getSearchContent());
                // Every tag starts in the unselected style: grey 12sp text, 20px side padding, 9px
                // top and bottom padding, and the same background showSelectedTag gives unselected
                // tags.
                int childTextColor = ContextCompat.getColor(getContext(),R.color.color_727272);
                childTagView.setTextColor(childTextColor);
                childTagView.setTextSize(12);
                childTagView.setPadding(20,9,20,9);
                Drawable drawable = DrawableUitls.getRadiusDrawable(ScreenUtils.dip2px(getContext(),1), getResources().getColor(R.color.color_EBEAEB),ScreenUtils.dip2px(getContext(),15),getResources().getColor(R.color.white));
                childTagView.setBackground(drawable);
                addView(childTagView);
                // Captured so the click handler reports the tag's position in the list it was
                // built from.
                final int index = i;
                childTagView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (onTagClickListener!=null){
                            onTagClickListener.onClickTag(index,searchContent);
                        }

                        if (showSelected){

                            // Single-select clears earlier picks so that only the tapped item
                            // stays highlighted.
                            if (!canMultiSelect){
                                selectedList.clear();
                            }
                            selectedList.add(searchContent);
                            showSelectedTag(selectedList);
                        }
                    }
                });
                // The item goes into the map before the default click below, so showSelectedTag
                // can find and restyle the preselected tag. Tags created after it start in the
                // unselected style anyway.
                tagChildViewMap.put(searchContent,childTagView);
                if (i == mDefaultSelected){
                    // performClick runs the full handler, so the listener is told about the
                    // default tag as if the user had tapped it.
                    childTagView.performClick();
                }
            }
        }
        postInvalidate();
    }

    //设置是否可以多选
    public void setCanMultiSelect(boolean canMultiSelect) {
        // Read on each click, so a change affects later taps without rebuilding the tags.
        this.canMultiSelect = canMultiSelect;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }


    //是否显示选中效果
    public void setShowSelected(boolean showSelected){
        this.showSelected = showSelected;
    }

    /**
     * Takes effect only on the next setTagList call, since the index is checked while the children
     * are built.
     */
    public void setmDefaultSelected(int mDefaultSelected) {
        this.mDefaultSelected = mDefaultSelected;
    }

    public static interface OnTagClickListener{
        void onClickTag(int i, MerchantCommentTagItem tagItem);
    }
}
