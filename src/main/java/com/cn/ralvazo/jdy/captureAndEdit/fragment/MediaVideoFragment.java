/*
 * Shows local videos in a three-column grid where tapping one opens CutMediaActivity instead of
 * building a selection. The grid is built in onCreateView, and a tip view is animated in after a
 * 3-second Handler delay. A flag blocks further taps once the cut page has been launched, until
 * the host calls resetClickState. The host refreshes the list through updateLocalMediaList,
 * directly or 500 ms later through freshLocalMediaList, and forwards selection-count updates to
 * the adapter.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.CutMediaActivity;
import com.cn.ralvazo.jdy.captureAndEdit.SelectVideoAndImageActivity;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.MediaAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ViewSizeChangeAnimation;
import com.veltatix.libbase.view.decoration.GridItemDecoration;

import java.util.List;

public class MediaVideoFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private View mView;
    private Handler handler;
    /**
     * The what code that the tip handler reacts to. Other codes are consumed without effect.
     */
    private final static int MESSAGE_LOGIN = 1;
    private RelativeLayout mTip;
    private int mSelectMax = 0;
    private Context mContext;
    private MediaAdapter mMediaAdapter;
    /**
     * Set once CutMediaActivity is launched, so repeated taps cannot open it twice.
     */
    private boolean mStartingCutPage = false;

    private void initView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_local);
        mTip = (RelativeLayout) mView.findViewById(R.id.tip);
        // Must follow the findViewById calls. startTranslateAnimation returns early when
        // mRecyclerView is null.
        initRecyclerView();
        startTranslateAnimation();

    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mMediaAdapter = new MediaAdapter(mContext, mRecyclerView);
        mRecyclerView.setAdapter(mMediaAdapter);
        GridItemDecoration gridItenDecoration = new GridItemDecoration(3, mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_6), false);
        mRecyclerView.addItemDecoration(gridItenDecoration);
        // The limit is copied only here, so setSelectMax must come before onCreateView.
        mMediaAdapter.setSelectMax(mSelectMax);
        mMediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {
            @Override
            public void onItemShow(View view, int position, MediaInfo address) {

            }

            @Override
            public void onItemClick(View view, int position, MediaInfo address) {
                if (mStartingCutPage) {
                    return;
                }
                // A duration of 2999 is refused with a toast, and 3000 proceeds to the cut page.
                if (address.getDuration() < 3000) {
                    Toast.makeText(mContext, "请选择3秒以上的视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cast requires the host activity to be SelectVideoAndImageActivity.
                SelectVideoAndImageActivity activity = ((SelectVideoAndImageActivity) getActivity());
                Intent intent = new Intent(activity, CutMediaActivity.class);
                // CutMediaActivity receives the clip under the keys path, width and height.
                intent.putExtra("path", address.getPath());
                intent.putExtra("width", address.getWidth());
                intent.putExtra("height", address.getHeight());
                activity.startActivity(intent);
                mStartingCutPage = true;
                // When editing a draft, the host activity is finished. Otherwise only its
                // selection data is cleared.
                if (TimelineData.instance().isFromDraft()) {
                    activity.finishActivity();
                } else {
                    activity.clearSelectData();
                }
            }

            @Override
            public void onItemCamera() {

            }
        });
    }

    private void startAnim() {
        // By the time the 3000 ms delay ends the tip has been laid out, so getWidth() gives a real
        // end width.
        Animation animation = new ViewSizeChangeAnimation(mTip, 0, mTip.getWidth());
        animation.setDuration(500);
        mTip.startAnimation(animation);
    }

    public void clearSelectMedias() {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateSingleSelectData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getContext();
        mView = inflater.inflate(R.layout.nv_fragment_media_local, container, false);
        initView();
        return mView;
    }

    @Override
    public void onDestroyView() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * Delegates to the adapter's click handling for the item with this path.
     */
    public void removeSelectMedias(String path) {
        if (mMediaAdapter != null) {
            mMediaAdapter.performClickItem(path);
        }
    }

    public void startTranslateAnimation() {
        if (mRecyclerView == null) {
            return;
        }
        // Each call creates a new Handler. Returning true marks every message as handled.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == MESSAGE_LOGIN) {
                    startAnim();
                }
                return true;
            }
        });

        handler.sendEmptyMessageDelayed(MESSAGE_LOGIN, 3000);
    }

    /**
     * An empty or null list hides the grid. Otherwise the grid is shown and the adapter is given
     * the list.
     */
    public void updateLocalMediaList(List<MediaInfo> medias) {
        if (medias != null && !medias.isEmpty()) {
            if (mRecyclerView != null) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            if (mMediaAdapter != null) {
                mMediaAdapter.updateData(medias);
            }
        } else if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    public void updateLocalMulti(int num) {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateMultiSelectData(num);
        }
    }

    public void updateLocalSingle() {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateSingleSelectData();
        }
    }

    public void freshLocalMediaList(List<MediaInfo> medias) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a Looper thread such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                updateLocalMediaList(medias);
            }
        }, 500);
    }

    /**
     * Re-enables tapping after the cut page returns.
     */
    public void resetClickState() {
        mStartingCutPage = false;
    }

    public void setSelectMax(int selectMax) {
        this.mSelectMax = selectMax;
    }
}
