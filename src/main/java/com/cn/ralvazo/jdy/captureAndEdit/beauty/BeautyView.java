/*
 * Shows five beauty effects in a two-column vertical grid and turns slider positions into effect
 * strengths. A slider move picks one of five formulas by row position, stores the result in the
 * shared TimelineData instance and passes it with the entry's key to the registered listener.
 * updateBeautyFxData runs the reverse formulas so the sliders match values already held in
 * TimelineData. The entry list is built during construction, but the grid has no adapter until
 * initRecyclerView is called, and refreshes before then do nothing.
 */
package com.cn.ralvazo.jdy.captureAndEdit.beauty;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;

import java.util.ArrayList;

public class BeautyView extends RelativeLayout {

    private RecyclerView mBeautyRecyclerList;
    private BeautyAdapter mAdapter;

    /**
     * Shared settings object that the slider callback writes and updateBeautyFxData reads.
     */
    TimelineData mTimelineData = TimelineData.instance();

    /**
     * These keys are compared with equals in updateBeautyFxData, so each must match the key its
     * entry was built with.
     */
    public static final String BEAUTY_STRENGTH = "Beauty Strength";                 // 磨皮
    public static final String BEAUTY_WHITENING = "Beauty Whitening";               // 美白
    public static final String BEAUTY_CHECK_THINNING = "Face Size Warp Degree";      // 瘦脸
    public static final String BEAUTY_CHIN_LENGTH = "Chin Length Warp Degree";      // 收下巴
    public static final String BEAUTY_EYE_ENLARGING = "Eye Size Warp Degree";        // 大眼

    /**
     * Order matters: the slider callback chooses a formula by position, so indexes 0 to 4 must
     * stay strength, whitening, cheek, chin and eye, as added in initBeautyDataInfo.
     */
    ArrayList<BeautyDataInfo> mBeautyDataInfoList = new ArrayList<>();
    private OnBeautifyListener mBeautifyListener;

    public void setBeautifyListener(OnBeautifyListener listener){
        mBeautifyListener = listener;
    }

    public BeautyView(Context context) {
        this(context, null);
    }

    public BeautyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void notifyDataSetChanged(){
        if(mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    public void initRecyclerView(Context context) {
        // Two spans give the two columns whose width the adapter computes.
        GridLayoutManager layoutManage = new GridLayoutManager(context,2);

        layoutManage.setOrientation(LinearLayoutManager.VERTICAL);
        mBeautyRecyclerList.setLayoutManager(layoutManage);

        this.mAdapter = new BeautyAdapter();
        this.mAdapter.setBeautyDataInfoList(mBeautyDataInfoList);   // 设置Item数据
        mBeautyRecyclerList.setAdapter(this.mAdapter);
        this.mAdapter.setOnItemSelectedListener(new BeautyAdapter.OnItemSelectedListener() {
            @Override
            public void onSeekBarChange(View itemView, int progress, int position) {

                int size = mBeautyDataInfoList.size();
                // Out-of-range positions are ignored instead of throwing from get.
                if(position < 0 || position >= size){
                    return;
                }

                // Returning here also skips the TimelineData update, so without a listener the
                // slider moves but no value is stored.
                if(mBeautifyListener == null){
                    return;
                }

                BeautyDataInfo point = mBeautyDataInfoList.get(position);
                if(point == null){
                    return;
                }

                String beautyFxId=point.getBeautyFxId();
                float value = 0;
                switch (position){
                    case 0:     // 磨皮
                        // Smoothing and whitening scale 0 to 100 down to 0.0 to 1.0, so progress
                        // 35 gives 0.35.
                        value = (float) (progress) /100;
                        mTimelineData.setStrengthValue(value);
                        break;

                    case 1:     // 美白
                        value = (float) (progress) /100;
                        mTimelineData.setWhiteningValue(value);
                        break;

                    case 2:     // 瘦脸
                         // Cheek and chin use an inverted scale centred on 50: progress 0 gives
                         // 1.0, 50 gives 0.0, and 75 gives (50 - 75) / 50 = -0.5.
                         value = (float)(50-progress)/(float)50;
                        mTimelineData.setCheekThinningValue(value);
                        break;

                    case 3:     // 收下巴
                        value = (float)(50-progress)/(float)50;
                        mTimelineData.setChinLengthValue(value);
                        break;

                    case 4:     // 大眼
                        // The eye scale runs the other way: progress 75 gives (75 - 50) / 50 =
                        // 0.5, and progress 0 gives -1.0.
                        value = (float)(progress-50)/(float)50;
                        mTimelineData.setEyeEnlargingValue(value);
                        break;

                }
                mBeautifyListener.onItemClick(itemView,beautyFxId,value);
            }
        });
    }

    public void updateBeautyFxData(){
       // Rounded to the nearest step, so 0.337 becomes 34.
       int Strength = (int)Math.round(mTimelineData.getStrengthValue() * 100.0);
       int Whitening = (int)Math.round(mTimelineData.getWhiteningValue() * 100.0);
       // This reverses the slider formula: a stored cheek value of -0.5 becomes 50 + 25 = 75, the
       // same position that produced it.
       int CheekThinning = (int)Math.round(50.0 - mTimelineData.getCheekThinningValue() * 50.0);
       int ChinLength = (int)Math.round(50.0 - mTimelineData.getChinLengthValue() * 50.0);
       // An eye value of 0.5 becomes 0.5 * 50 + 50 = 75.
       int EyeEnlarging = (int)Math.round(mTimelineData.getEyeEnlargingValue() * 50.0 + 50.0);

        // Entries are matched by key rather than position, so this works in any list order; an
        // entry whose key matches nothing keeps its old value.
        for(BeautyDataInfo point : mBeautyDataInfoList){
            if(point == null){
                continue;
            }
            String beautyFxId = point.getBeautyFxId();
            if(BEAUTY_STRENGTH.equals(beautyFxId)){  // 磨皮
                point.setBeautyFxValue(Strength);
                continue;
            }
            if(BEAUTY_WHITENING.equals(beautyFxId)){  // 美白
                point.setBeautyFxValue(Whitening);
                continue;
            }
            if(BEAUTY_CHECK_THINNING.equals(beautyFxId)){  // 瘦脸
                point.setBeautyFxValue(CheekThinning);
                continue;
            }
            if(BEAUTY_CHIN_LENGTH.equals(beautyFxId)){  // 收下巴
                point.setBeautyFxValue(ChinLength);
                continue;
            }
            if(BEAUTY_EYE_ENLARGING.equals(beautyFxId)){  // 大眼
                point.setBeautyFxValue(EyeEnlarging);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 初始化美颜特效数据
     */
    private void initBeautyDataInfo() {
        BeautyDataInfo beautyFx1=new BeautyDataInfo(BEAUTY_STRENGTH, "磨皮", 0);
        BeautyDataInfo beautyFx2=new BeautyDataInfo(BEAUTY_WHITENING, "美白", 0);
        BeautyDataInfo beautyFx3=new BeautyDataInfo(BEAUTY_CHECK_THINNING, "瘦脸", 0);
        BeautyDataInfo beautyFx4=new BeautyDataInfo(BEAUTY_CHIN_LENGTH, "收下巴", 0);
        BeautyDataInfo beautyFx5=new BeautyDataInfo(BEAUTY_EYE_ENLARGING, "大眼", 0);
        mBeautyDataInfoList.add(beautyFx1);
        mBeautyDataInfoList.add(beautyFx2);
        mBeautyDataInfoList.add(beautyFx3);
        mBeautyDataInfoList.add(beautyFx4);
        mBeautyDataInfoList.add(beautyFx5);
    }


    /**
     * Attaching the layout to this view makes it the parent; the list view reference is available
     * from construction onward.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.beauty_layout, this, true);
        mBeautyRecyclerList = (RecyclerView) view.findViewById(R.id.beautifyRecyclerList);
        initBeautyDataInfo();
    }

    public interface OnBeautifyListener{
        void onItemClick(View itemView, String beautyFxId, float progress);
    }
}
