/*
 * Shows local videos in a four-column grid; tapping a long enough video opens the cutting screen
 * with its path and size, and a tip banner grows into view three seconds after the view is
 * created. The host activity feeds the list through updateLocalMediaList or freshLocalMediaList
 * and routes selection changes to the adapter through the other public methods. mStartingCutPage
 * blocks further taps from launching a second cutting screen until resetClickState is called.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.CutMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.SelectVideoAndImageActivity;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.MediaAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ViewSizeChangeAnimation;

import java.util.List;

/**
 * 本地视频列表
 *
 */
public class MediaLocalFragment extends Fragment {
    private final static int MESSAGE_LOGIN = 1;

    private Context mContext;
    private View mView;
    private RecyclerView mRecyclerView;
    private MediaAdapter mMediaAdapter;
    /**
     * Passed to the adapter only when initRecyclerView runs, so it must be set before onCreateView
     * to take effect.
     */
    private int mSelectMax = 0;
    private Handler handler;
    private RelativeLayout m_tip;
    private boolean mStartingCutPage = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(R.layout.nv_fragment_media_local, container,false);
        initView();
        return mView;
    }

    private void startAnim() {
        // Animates the tip from 0 to the width it has when the delayed message arrives, not at
        // view creation, over 500 ms.
        Animation animation = new ViewSizeChangeAnimation(m_tip, 0, m_tip.getWidth());
        animation.setDuration(500);
        m_tip.startAnimation(animation);
    }

    public  void startTranslateAnimation() {
        // Needs the views from initView, so nothing is scheduled before onCreateView. The Handler
        // binds to the calling thread's looper, so this must be called on a thread that has one,
        // such as the main thread from initView.
        if (mRecyclerView == null) return;
        handler  = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_LOGIN:
                        startAnim();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        // After 3000 ms the MESSAGE_LOGIN case runs startAnim; each call makes a new Handler and
        // schedules another run.
        handler.sendEmptyMessageDelayed(MESSAGE_LOGIN,3000);
    }

    public void resetClickState() {
        mStartingCutPage = false;
    }

    private void initView() {
        mRecyclerView = (RecyclerView)mView.findViewById(R.id.recycler_local);
        m_tip = (RelativeLayout)mView.findViewById(R.id.tip);
        initRecyclerView();
        startTranslateAnimation();
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mMediaAdapter = new MediaAdapter(mContext, mRecyclerView, false);
        mRecyclerView.setAdapter(mMediaAdapter);

        RecyclerItemSpacing recyclerItemSpacing = new RecyclerItemSpacing(0, 3, 0, 0);
        mRecyclerView.addItemDecoration(recyclerItemSpacing);
        mMediaAdapter.setSelectMax(mSelectMax);

        mMediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, MediaInfo mediaInfo) {
                // Set after a launch so that quick repeat taps do not open the cutting screen
                // twice.
                if (mStartingCutPage) {
                    return;
                }
                // Clips with a duration under 3000 only get a toast and do not open the cutting
                // screen.
                if (mediaInfo.getDuration() < 3000) {
                    Toast.makeText(mContext, "请选择3秒以上的视频", Toast.LENGTH_SHORT).show();
                } else {
                    SelectVideoAndImageActivity parentActivity = (SelectVideoAndImageActivity) getActivity();
                    Intent intent = new Intent(parentActivity, CutMediaActivity.class);
                    intent.putExtra("path", mediaInfo.getPath());
                    intent.putExtra("width", mediaInfo.getWidth());
                    intent.putExtra("height", mediaInfo.getHeight());
                    parentActivity.startActivity(intent);
                    // The flag stays true until resetClickState; after the launch, a draft session
                    // finishes the picker, and otherwise the picker's selection is cleared.
                    mStartingCutPage = true;

                    if (TimelineData.instance().isFromDraft()) {
                        parentActivity.finishActivity();
                    }else{
                        parentActivity.clearSelectData();
                    }
                }
            }
        });
    }

    public void updateLocalMediaList(List<MediaInfo> mediaInfos) {
        if (mediaInfos != null && !mediaInfos.isEmpty()) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mMediaAdapter != null) {
                mMediaAdapter.updateData(mediaInfos);
            }
        } else if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    public void freshLocalMediaList(final List<MediaInfo> mediaInfos) {
        // Delays the update by 500 ms on the calling thread's looper; the list reference is
        // captured, so any changes the caller makes to it before the update runs are shown.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                updateLocalMediaList(mediaInfos);
            }
        }, 500);
    }

    public void setSelectMax(int max) {
        mSelectMax = max;
    }

    /**
     * updateLocalSingle and clearSelectMedias call the same adapter method.
     */
    public void updateLocalSingle() {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateSingleSelectData();
        }
    }

    public void updateLocalMulti(int index) {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateMultiSelectData(index);
        }
    }

    public void clearSelectMedias() {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateSingleSelectData();
        }
    }

    public void removeSelectMedias(String path) {
        if (mMediaAdapter != null) {
            // The adapter performs the removal as a click on the item with this path, so its own
            // selection handling runs.
            mMediaAdapter.performClickItem(path);
        }
    }
}
