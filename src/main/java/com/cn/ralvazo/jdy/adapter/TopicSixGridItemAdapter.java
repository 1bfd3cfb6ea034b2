/*
 * Shows topics in a grid of square cells, each with a cover image and a title that can carry a
 * small coloured mark in front of it. The caller supplies the list through setTopicInfoList and a
 * click callback through setOnItemClickListener. onBindViewHolder reads each topic's identifying
 * code and passes it to getMarkText and getMarkBgColor. When a label comes back, setTopicTitle
 * builds the marked title. A tap reaches the callback only when the topic's state is 1; any other
 * state shows a centred toast instead.
 */
package com.cn.ralvazo.jdy.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.utils.ScreenUtils;
import com.cn.ralvazo.jdy.widget.CustomTextView;
import com.cn.ralvazo.jdy.widget.IconTextSpan;

import java.util.ArrayList;
import java.util.List;

public class TopicSixGridItemAdapter extends RecyclerView.Adapter<TopicSixGridItemAdapter.VideoSixGridTopicViewHolder> {

    private Context mContext;
    /**
     * Starts as an empty list so getItemCount returns 0 before any data is set.
     */
    private List<TopicInfo> mTopicInfoList = new ArrayList<>();
    private OnItemCilickListener mOnItemClickListener;

    public TopicSixGridItemAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemCilickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Keeps the caller's list reference itself and does not notify the adapter, so the caller must
     * trigger a refresh. Passing null makes getItemCount throw a NullPointerException.
     */
    public void setTopicInfoList(List<TopicInfo> topicInfoList) {
        mTopicInfoList = topicInfoList;
    }

    @NonNull
    @Override
    public VideoSixGridTopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_six_grid_item, parent, false);
        // Three cells share the screen width minus 36 of dip2px space. For example, a 1080 px
        // screen with dip2px(36) = 108 gives (1080 - 108) / 3 = 324, and height is set equal to
        // width so each cell is square.
        int width = (ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 36)) / 3;
        int height = width;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
        return new VideoSixGridTopicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoSixGridTopicViewHolder holder, final int position) {
        if (holder == null) return;

        // The position must be within the list last set; nothing here checks the bounds.
        final TopicInfo topicInfo = mTopicInfoList.get(position);
        String coverPath = topicInfo.getCoverPath();
        // Without a context Glide cannot be started, so the fallback icon is set as the view's
        // background rather than loaded as its image.
        if (mContext != null) {
            Glide.with(mContext).setDefaultRequestOptions((new RequestOptions()
                            .error(R.mipmap.topic_detail_header_icon)
                            .placeholder(R.mipmap.topic_detail_header_icon)))
                    .load(coverPath)
                    .into(holder.mTopicCover);

        } else {
            holder.mTopicCover.setBackgroundResource(R.mipmap.topic_detail_header_icon);
        }

        String title = topicInfo.getTitle();
        final String customTitle = topicInfo.getCustomTitle();
        // A non-empty custom title wins; an empty or null one falls back to the plain title.
        final String showTitle = TextUtils.isEmpty(customTitle) ? title : customTitle;

        int identifying = topicInfo.getIdentifying();
        String text = getMarkText(identifying);
        String color = getMarkBgColor(identifying);

        // Only identifying codes 1, 2 and 3 produce a label, so every other code shows the title
        // without a mark. The marked title uses white text at size 13 with padding 10.
        if (!text.isEmpty()) {
            setTopicTitle(holder.mTopicTitle, showTitle, color, "#ffffff", text, 13, 10);
        } else {
            holder.mTopicTitle.setText(showTitle);
        }

        // The listener captures the topic and position from this bind, so the callback reports the
        // position the item had when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than 1 stops the tap here, and the item callback is not called.
                if (topicInfo.getState() != 1) {
                    if (mContext != null) {
                        ToastUtil.showToastCenterNoBg(mContext, mContext.getResources().getString(R.string.invalid_topic));
                    }
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(topicInfo, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTopicInfoList.size();
    }

    class VideoSixGridTopicViewHolder extends RecyclerView.ViewHolder {

        ImageView mTopicCover;
        CustomTextView mTopicTitle;

        public VideoSixGridTopicViewHolder(View itemView) {
            super(itemView);
            mTopicCover = itemView.findViewById(R.id.topic_cover);
            mTopicTitle = itemView.findViewById(R.id.topic_title);
        }
    }

    /**
     * Draws the mark as an icon span in front of the title. The title is measured against the icon
     * width, so title and icon share the line. Empty content clears the view's text and returns
     * early.
     */
    private void setTopicTitle(CustomTextView title, String content, String bgcolor, String textColor, String text, float textsize, float padding) {

        if (TextUtils.isEmpty(content)) {
            title.setText("");
            return;
        }

        // Color.parseColor throws IllegalArgumentException on a malformed colour string; the
        // values passed here are the fixed hex strings from this class.
        int bgColor = Color.parseColor(bgcolor);
        int color = Color.parseColor(textColor);

        IconTextSpan iconTextSpan = new IconTextSpan(mContext, bgColor, color, text, textsize, padding);
        int iconWidth = iconTextSpan.getWidth();
        String ellipsizeContent = title.measureText(content, iconWidth);
        StringBuilder hintText = new StringBuilder();
        hintText.append("tag ").append(ellipsizeContent);
        SpannableString spannableString = new SpannableString(hintText);
        // the "tag " prefix is replaced by the mark icon
        spannableString.setSpan(iconTextSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(spannableString);
    }

    /**
     * Maps codes 1, 2 and 3 to three fixed hex colours. Any other code returns white, but that
     * value is never drawn, because getMarkText returns an empty label for the same codes.
     */
    private String getMarkBgColor(int identifying) {
        String color = "#ffffff";
        if (identifying == 1) {
            color = "#3ca8ea";
        } else if (identifying == 2) {
            color = "#e84e2a";
        } else if (identifying == 3) {
            color = "#7eba2a";
        }
        return color;
    }

    /**
     * Returns a one-character label for codes 1, 2 and 3 and an empty string for any other code.
     * The empty result makes onBindViewHolder set the plain title.
     */
    private String getMarkText(int identifying) {

        String text = "";
        if (identifying == 1) {
            text = "\u8350";
        } else if (identifying == 2) {
            text = "\u70ed";
        } else if (identifying == 3) {
            text = "\u65B0";
        }
        return text;
    }

    /**
     * Gets the tapped TopicInfo and its bind-time position, and only for topics whose state is 1.
     */
    public interface OnItemCilickListener {
        void onItemClick(TopicInfo videoItem, int postion);
    }
}
