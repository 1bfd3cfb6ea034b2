/*
 * Shows a ranked list of people in a vertical RecyclerView, with an update-time label and a rule
 * label above it. The constructor inflates the layout, builds the list and wires clicks in that
 * order, because the later steps use the views found by the first. Callers push data through
 * updateHotListDataInfos, setMaxUserHeat and setUpdateTime. Item clicks from the adapter and the
 * rule label's click are all relayed to one listener, which may be set at any time.
 */
package com.cn.ralvazo.jdy.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.RankListDataInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.FamousPeopleAdapter;
import com.cn.ralvazo.jdy.utils.TimeFormatUtil;

import java.util.List;

public class FamousPeopleView extends RelativeLayout {
    private static final String TAG = "FamousPeopleFragment";

    private Context mContext;
    private TextView mUpdateTime, mListRule;
    private RecyclerView mFamousListRecycler;

    private FamousPeopleAdapter mFamousPeopleAdapter;

    /**
     * Read at click time rather than at setup, so setting it after construction still takes
     * effect; while it is null, clicks are dropped.
     */
    private OnItemCilickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemCilickListener listener) {
        mOnItemClickListener = listener;
    }

    public FamousPeopleView(Context context) {
        this(context, null);
    }

    public FamousPeopleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews();
        initFamousListRecycler();
        setClickListener();
    }

    private void initViews() {
        // attachToRoot is true, so the returned view is this layout itself and the lookups below
        // search the children just added to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.famous_people_fragment, this, true);
        mUpdateTime = (TextView) view.findViewById(R.id.updateTime);
        mListRule = (TextView) view.findViewById(R.id.listRule);
        mFamousListRecycler = (RecyclerView) view.findViewById(R.id.famousListRecycler);

    }

    /**
     * 最大用户热度
     * @param maxUserHeat
     */
    public void setMaxUserHeat(int maxUserHeat) {
        if (mFamousPeopleAdapter != null) mFamousPeopleAdapter.setMaxUserHeat(maxUserHeat);
    }

    /**
     * 清除数据
     */
    public void clearData() {
        if (mFamousPeopleAdapter != null) mFamousPeopleAdapter.clearData();
    }

    /**
     * 设置更新时间
     * @param timeMillis
     */
    public void setUpdateTime(long timeMillis) {
        if (mUpdateTime != null) {
            String updateTime = TimeFormatUtil.getFormatTimeWithYear(timeMillis);
            // The formatted time fills the hit_list_update_time string resource, which serves as
            // the format pattern.
            String hitListUpdateTime = String.format(getResources().getString(R.string.hit_list_update_time), updateTime);
            mUpdateTime.setText(hitListUpdateTime);
        }
    }

    public void updateHotListDataInfos(List<RankListDataInfo.HotListInfo> hotListInfos) {
        if (mFamousPeopleAdapter != null) {
            // The adapter gets the new list first, then a full rebind is requested, since no
            // per-item change ranges are reported.
            mFamousPeopleAdapter.updateHotListDataInfos(hotListInfos);
            mFamousPeopleAdapter.notifyDataSetChanged();
        }
    }

    private void initFamousListRecycler() {
        // Vertical and not reversed, so the first entry of the list appears at the top.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mFamousListRecycler.setLayoutManager(layoutManager);
        mFamousPeopleAdapter = new FamousPeopleAdapter(mContext);
        mFamousListRecycler.setAdapter(mFamousPeopleAdapter);
        // 设置点击监听
        mFamousPeopleAdapter.setOnItemClickListener(new FamousPeopleAdapter.OnItemCilickListener() {
            @Override
            public void onUserHeaderClick(View view, int position) {
                if (mOnItemClickListener != null) mOnItemClickListener.onUserHeaderClick(view, position);
            }

            @Override
            public void onHitListClick(View view, int position) {
                if (mOnItemClickListener != null) mOnItemClickListener.onHitListClick(view, position);
            }
        });
    }

    private void setClickListener() {
        // The rule label reports through the same listener, via onListRuleClick, which carries no
        // view or position.
        mListRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) mOnItemClickListener.onListRuleClick();
            }
        });
    }
    
    /**
     * One callback for each clickable element: a user's header and a hit-list entry, both with
     * their adapter position, and the rule label.
     */
    public interface OnItemCilickListener {
        void onUserHeaderClick(View view, int position);
        void onHitListClick(View view, int position);
        void onListRuleClick();
    }
}
