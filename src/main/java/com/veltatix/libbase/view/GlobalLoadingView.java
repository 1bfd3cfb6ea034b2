/*
 * Overlays a screen with one of four states: a loading indicator, a retry panel, an empty-data
 * panel, or a caller-supplied extra view. Each show method makes the overlay visible and leaves
 * exactly one of these shown, while hideGlobalView hides the whole overlay. Construction inflates
 * the layout into this view, then hides it, switching to the retry panel only if NetworkUtils
 * reports no connection. The inner Builder, obtained from setGlobalView, edits the inflated
 * children directly and stores the extra view. Retry-button clicks are forwarded to a single
 * registered listener.
 */
package com.veltatix.libbase.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.NetworkUtils;
import com.veltatix.libbase.R;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.utils.DrawableUitls;

public class GlobalLoadingView extends ConstraintLayout implements View.OnClickListener {

    //加载中
    public static final int LOADING_STATE_NONE = 0x10;
    //空数据
    public static final int LOADING_STATE_EMPTY = 0x20;
    //网络错误
    public static final int LOADING_STATE_ERROR = 0x30;
    //视图
    private ConstraintLayout mRootGlobalLoading;
    /**
     * Container for the retry panel; the show methods toggle its visibility and
     * Builder.setRetryBackground colors it.
     */
    private ConstraintLayout mRootGlobalRetry;
    private ImageView mRetryIcon;
    //tip提示
    private TextView mRetryNetTitle;
    //重新尝试
    private Button mGlobalRetry;
    //缺省图
    private ConstraintLayout mRootGlobalEmpty;
    private ImageView mEmptyIcon;
    //缺省文字提示
    private TextView mEmptyTitle;


    /**
     * The show methods toggle only this indicator, not its container mRootGlobalLoading; the
     * Builder only resizes the container.
     */
    private JYLoadingView mGlobalLoading;

    /**
     * Null until setOnGlobalRetryListener is called, so clicks before then do nothing.
     */
    private OnGlobalRetryListener mOnGlobalRetryListener;
    //额外视图
    private View mExtraView;


    public GlobalLoadingView(Context context) {
        this(context, null);
    }

    public GlobalLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlobalLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView must run first, because initState's hide and showRetry calls use the child
        // fields that initView assigns.
        initView();
        initState();
    }

    /**
     * The overlay starts hidden and appears on its own only when there is no connection at
     * construction time.
     */
    private void initState() {
        hideGlobalView();

        if (!NetworkUtils.isConnected()) {
            showRetry();
        }
    }


    private void initView() {
        // Inflating with this view as root attaches the layout's children here, so the returned
        // view is this view and the lookups below search its children.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_root_global_loading_view, this);
        mGlobalLoading = inflate.findViewById(R.id.global_loading);
        mRootGlobalLoading = inflate.findViewById(R.id.layout_loading);
        mRootGlobalRetry = inflate.findViewById(R.id.root_global_retry);
        mRetryIcon = inflate.findViewById(R.id.retry_icon);
        mRetryNetTitle = inflate.findViewById(R.id.retry_net_title);
        mGlobalRetry = inflate.findViewById(R.id.global_retry);
        // Gives the retry button a rounded background whose radius is the dp_px_87 dimension in
        // pixels and whose fill is color_00AFFF.
        mGlobalRetry.setBackground(DrawableUitls.getRadiusDrawable(getContext().getResources().getDimensionPixelSize(R.dimen.dp_px_87),getContext().getResources().getColor(R.color.color_00AFFF)));
        mGlobalRetry.setOnClickListener(this);
        mRootGlobalEmpty = inflate.findViewById(R.id.root_global_empty);
        mEmptyIcon = inflate.findViewById(R.id.empty_icon);
        mEmptyTitle = inflate.findViewById(R.id.empty_title);


    }

    /**
     * Each call returns a new Builder, but all builders write into this view's fields, so settings
     * persist across calls.
     */
    public Builder setGlobalView() {
        return new Builder();
    }

    /**
     * Does nothing until Builder.setView has stored a view. Showing removes the view before adding
     * it, so re-adding never meets a view that already has a parent. Hiding detaches it rather
     * than changing its visibility.
     */
    private void setExtraViewVisibility(int visibility) {
        if (mExtraView == null) {
            return;
        }

        if (visibility == VISIBLE) {
            removeView(mExtraView);
            // The extra view is added with width and height set to MATCH_PARENT on a new layout
            // params object of its own.
            ViewGroup.LayoutParams layoutParams = generateDefaultLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            addView(mExtraView, layoutParams);
        } else {
            removeView(mExtraView);
        }
    }


    /**
     * An INVISIBLE overlay stays INVISIBLE here, because only GONE is checked; the other show
     * methods follow the same pattern.
     */
    public void showLoading() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        mGlobalLoading.setVisibility(VISIBLE);
        mRootGlobalRetry.setVisibility(GONE);
        mRootGlobalEmpty.setVisibility(GONE);
        setExtraViewVisibility(GONE);
    }

    /**
     * Only the overlay's visibility changes. The child panels keep their last state, and the next
     * show call decides what appears.
     */
    public void hideGlobalView() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
        }
    }

    public void showRetry() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        mGlobalLoading.setVisibility(GONE);
        mRootGlobalRetry.setVisibility(VISIBLE);
        mRootGlobalEmpty.setVisibility(GONE);
        setExtraViewVisibility(GONE);
    }


    public void showEmpty() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        mGlobalLoading.setVisibility(GONE);
        mRootGlobalRetry.setVisibility(GONE);
        mRootGlobalEmpty.setVisibility(VISIBLE);
        setExtraViewVisibility(GONE);
    }


    /**
     * If Builder.setView was never called, the overlay becomes visible with every panel hidden.
     */
    public void showExtraView() {
        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }
        mGlobalLoading.setVisibility(GONE);
        mRootGlobalRetry.setVisibility(GONE);
        mRootGlobalEmpty.setVisibility(GONE);
        setExtraViewVisibility(VISIBLE);
    }


    @Override
    public void onClick(View v) {

        // Only the retry button registers this listener, but its id is still checked before
        // forwarding.
        if (v.getId() == R.id.global_retry) {
            if (mOnGlobalRetryListener != null) {
                mOnGlobalRetryListener.onGlobalRetry();
            }

        }
    }


    public void setOnGlobalRetryListener(OnGlobalRetryListener onGlobalRetryListener) {
        mOnGlobalRetryListener = onGlobalRetryListener;
    }

    /**
     * Non-static inner class, so every setter acts on the enclosing view and returns this for
     * chaining; build only returns the builder.
     */
    public class Builder {




        public Builder build() {
            return this;
        }

        public Builder setView(int resourceId)
        {
            // Inflated without a parent, so the view is not attached here; showExtraView adds it
            // later.
            mExtraView = LayoutInflater.from(getContext()).inflate(resourceId, null);
            return this;
        }

        public Builder setHeightWrapContent(boolean isHeightWrapContent) {
            if (isHeightWrapContent) {
                // Changes only the loading container's params, and only when the flag is true;
                // passing false leaves the layout's existing value. The new size applies when the
                // view is next laid out.
                mRootGlobalLoading.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            return this;
        }

        public Builder setWidthWrapContent(boolean isWidthWrapContent) {
            if (isWidthWrapContent) {
                mRootGlobalLoading.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            return this;
        }

        public Builder setRetryBackground(@ColorRes int colorId) {
            // colorId is a color resource id resolved through Resources.getColor, not an ARGB
            // value.
            mRootGlobalRetry.setBackgroundColor(getResources().getColor(colorId));
            return this;
        }


        public Builder setRetryIcon(@DrawableRes int resourceId) {
            mRetryIcon.setImageResource(resourceId);
            return this;
        }

        public Builder setRetryTitle(String content) {
            // Null or empty strings are skipped here and in the other text setters, so the
            // layout's default text stays.
            if (!TextUtils.isEmpty(content)) {
                mRetryNetTitle.setText(content);
            }
            return this;
        }

        public Builder setRetryText(String content) {
            if (!TextUtils.isEmpty(content)) {
                mGlobalRetry.setText(content);
            }
            return this;
        }


        public Builder setRetryTitleColor(@ColorRes int colorId) {
            mRetryNetTitle.setTextColor(getResources().getColor(colorId));
            return this;
        }

        public Builder setEmptyBackground(@ColorRes int colorId) {
            mRootGlobalEmpty.setBackgroundColor(getResources().getColor(colorId));
            return this;
        }

        public Builder setEmptyIcon(@DrawableRes int resourceId) {
            mEmptyIcon.setImageResource(resourceId);
            return this;
        }

        public Builder setEmptyTitle(String content) {
            if (!TextUtils.isEmpty(content)) {
                mEmptyTitle.setText(content);
            }
            return this;
        }

        public Builder setEmptyTitleColor(@ColorRes int colorId) {
            mEmptyTitle.setTextColor(getResources().getColor(colorId));
            return this;
        }
    }

    /**
     * Null until Builder.setView is called; the stored view is returned whether or not it is
     * attached.
     */
    public View getExtraView() {
        return mExtraView;
    }
}
