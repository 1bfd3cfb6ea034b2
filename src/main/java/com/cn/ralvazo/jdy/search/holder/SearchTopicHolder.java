/*
 * Fills a topic search row with a keyword-highlighted title and a formatted view count, then
 * passes row taps to the supplied click listener with the topic stored as the view tag. Views are
 * looked up once from the base constructor, and only the three-argument bind is overridden, so the
 * four-argument form does nothing here.
 */
package com.cn.ralvazo.jdy.search.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.Highlight;
import com.cn.ralvazo.jdy.search.bean.SearchTopicInfo;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.List;

public class SearchTopicHolder extends BaseViewHolder {
    public TextView mTopicDescription;
    public TextView mVideoPlayNum;

    public SearchTopicHolder(View itemView, Object... params) {
        super(itemView, params);
    }

    @Override
    public void bindViewHolder(Context context, BaseInfo info, View.OnClickListener listener) {
        if (info instanceof SearchTopicInfo) {
            SearchTopicInfo searchTopicInfo = (SearchTopicInfo) info;
            String title = searchTopicInfo.getTitle();
            Highlight highlight = searchTopicInfo.getHighlight();
            // The highlight fragments are used only when the list is non-null and non-empty;
            // otherwise the plain title is set.
            if (highlight != null) {
                List<String> list = highlight.getTitle();
                if (list != null && !list.isEmpty()) {
                    Util.setSearchKeyWordHighlight(mTopicDescription, list, title);
                } else {
                    mTopicDescription.setText(title);
                }
            } else {
                mTopicDescription.setText(title);
            }
            // The view count goes through Util.formatLongData and then into the playVideoNum
            // format string.
            String playVideoNum = String.format(context.getString(R.string.playVideoNum), Util.formatLongData(searchTopicInfo.getViewTimes()));
            mVideoPlayNum.setText(playVideoNum);
            // Storing the topic as the tag lets one shared listener tell which topic row was
            // tapped.
            itemView.setOnClickListener(listener);
            itemView.setTag(info);
        }
    }

    @Override
    public void initViewHolder(View itemView, Object... params) {
        mTopicDescription = itemView.findViewById(R.id.topicDescription);
        mVideoPlayNum = itemView.findViewById(R.id.videoPlayNum);
    }
}
