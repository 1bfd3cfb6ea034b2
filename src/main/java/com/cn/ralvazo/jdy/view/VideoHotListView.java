/*
 * Shows a hot list of videos in a three-column grid, inflating the same layout as the people
 * ranking view: an update-time label, a rule label and a list. The constructor inflates the
 * layout, then sets up the grid, then wires the rule click, in that order, because the later steps
 * use the views found first. Callers push data with updateHotListDataInfos and setUpdateTime. A
 * tapped grid cell and the rule label are both relayed to one listener, which is checked at click
 * time.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.VideoHotListInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.VideoHotListAdapter;
import com.cn.ralvazo.jdy.utils.TimeFormatUtil;

import java.util.List;

public class VideoHotListView extends RelativeLayout {
    private static final String TAG = "FamousPeopleFragment";

    private Context mContext;
    private TextView mUpdateTime, mListRule;
    private RecyclerView mFamousListRecycler;

    private VideoHotListAdapter mVideoHotListAdapter;

    /**
     * While this is null, taps are dropped; setting it after construction still works because it
     * is read on each click.
     */
    private OnItemCilickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemCilickListener listener) {
        mOnItemClickListener = listener;
    }

    public VideoHotListView(Context context) {
        this(context, null);
    }

    public VideoHotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        initFamousListRecycler();
        setClickListener();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this view and are found
        // through it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.famous_people_fragment, this, true);
        mUpdateTime = (TextView) view.findViewById(R.id.updateTime);
        mListRule = (TextView) view.findViewById(R.id.listRule);
        mFamousListRecycler = (RecyclerView) view.findViewById(R.id.famousListRecycler);

    }

    /**
     * 清除数据
     */
    public void clearData() {
        if (mVideoHotListAdapter != null) mVideoHotListAdapter.clearData();
    }

    /**
     * 设置更新时间
     * @param timeMillis
     */
    public void setUpdateTime(long timeMillis) {
        if (mUpdateTime != null) {
            String updateTime = TimeFormatUtil.getFormatTimeWithYear(timeMillis);
            // The formatted date fills the hit_list_update_time resource pattern.
            String hitListUpdateTime = String.format(getResources().getString(R.string.hit_list_update_time), updateTime);
            mUpdateTime.setText(hitListUpdateTime);
        }
    }

    public void updateHotListDataInfos(List<VideoHotListInfo.HotListVideo> hotListInfos) {
        if (mVideoHotListAdapter != null) {
            // The whole grid is rebound after the adapter takes the new list.
            mVideoHotListAdapter.updateHotListDataInfos(hotListInfos);
            mVideoHotListAdapter.notifyDataSetChanged();
        }
    }

    private void initFamousListRecycler() {
        // Three cells per row, scrolling vertically; items fill left to right, so the fifth item
        // (index 4) sits in the second row, middle column.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mFamousListRecycler.setLayoutManager(layoutManager);
        mVideoHotListAdapter = new VideoHotListAdapter(mContext);
        mFamousListRecycler.setAdapter(mVideoHotListAdapter);
        // 设置点击监听
        mVideoHotListAdapter.setOnItemClickListener(new VideoHotListAdapter.OnItemCilickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Forwards the adapter's tap with the same view and position.
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(view, position);
            }
        });
    }

    private void setClickListener() {
        mListRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rule label clicks carry no view or position to the listener.
                if (mOnItemClickListener != null) mOnItemClickListener.onListRuleClick();
            }
        });
    }
    
    /**
     * Two callbacks: a grid cell tap with its adapter position, and a rule label click.
     */
    public interface OnItemCilickListener {
        void onItemClick(View view, int position);
        void onListRuleClick();
    }
}
