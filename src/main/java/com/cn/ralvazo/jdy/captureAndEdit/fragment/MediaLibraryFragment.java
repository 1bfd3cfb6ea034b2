/*
 * Shows a three-column grid of local media for one media type and lets the user check and uncheck
 * items up to a limit, reporting each toggle through OnSelectMediaListener. onCreateView binds the
 * views, finds the parent AlbumFragment and builds the adapter with the current limit. The host
 * then pushes lists in through updateMedias, which filters by type and pre-checks paths already in
 * the parent's selection. removeSelectMedias and updatePosition keep check marks in step with
 * changes made elsewhere. The parent's selection count is shared state: both the limit check and
 * each item's number depend on it.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.MediaAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ViewSizeChangeAnimation;
import com.veltatix.libbase.view.decoration.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MediaLibraryFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private TextView mMinTips;
    private AlbumFragment parentFragment;
    /**
     * Clips whose duration is below this are refused on click: with 4000, a duration of 3999 is
     * rejected and 4000 passes.
     */
    private static final long MIN_VIDEO_DURATION = 4 * 1000;
    private View mView;
    /**
     * 0 means images and 1 means videos in the updateMedias filter. Any nonzero value also shows
     * the minimum-duration tip.
     */
    private int mMediaType;
    /**
     * Copied into the adapter only when the grid is built in onCreateView, so setSelectMax must be
     * called before the view exists to reach the adapter. The click handler also reads it directly
     * for the limit check.
     */
    private int mSelectMax = 0;
    private Context mContext;
    private MediaAdapter mMediaAdapter;
    private OnSelectMediaListener mOnSelectMediaListener;
    /**
     * Backs the grid, so the positions passed to notifyItemChanged are indexes into this list.
     */
    private List<MediaInfo> mMedias = new ArrayList<>();

    public MediaLibraryFragment() {

    }

    /**
     * When the framework recreates the fragment it uses the no-argument constructor, so mMediaType
     * then stays 0.
     */
    @SuppressLint("ValidFragment")
    public MediaLibraryFragment(int mediaType) {
        this.mMediaType = mediaType;
    }

    public static MediaLibraryFragment create(int mediaType) {
        MediaLibraryFragment fragment = new MediaLibraryFragment(mediaType);
        return fragment;
    }

    private void initView() {
        mMinTips = (TextView) mView.findViewById(R.id.media_video_min_tips);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_image);
        // Only non-image types show the tip.
        mMinTips.setVisibility(mMediaType != 0 ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // parentFragment stays null when this fragment is not nested in an AlbumFragment.
        // imageItemDelete and updateMedias check for that.
        if (getParentFragment() instanceof AlbumFragment) {
            parentFragment = (AlbumFragment) getParentFragment();
        }
        if (mMinTips.getVisibility() == View.VISIBLE) {
            // The 2000 ms delay lets the tip be laid out first, so startTipsAnim reads a measured
            // width instead of 0.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                startTipsAnim();
            }, 2000);
        }

    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mMediaAdapter = new MediaAdapter(mContext, mRecyclerView);
        mRecyclerView.setAdapter(mMediaAdapter);
        // Three columns with dp_px_6 spacing, matching the layout manager's span count.
        GridItemDecoration gridItenDecoration = new GridItemDecoration(3, mContext.getResources().getDimensionPixelSize(R.dimen.dp_px_6), false);
        mRecyclerView.addItemDecoration(gridItenDecoration);
        mMediaAdapter.setSelectMax(mSelectMax);
        mMediaAdapter.setOnItemClickListener(new MediaAdapter.OnItemClickListener() {

            public void onItemCamera() {
                if (mOnSelectMediaListener != null) {
                    mOnSelectMediaListener.onCamera();
                }
            }

            @Override
            public void onItemClick(View view, int position, MediaInfo address) {
                if (mOnSelectMediaListener != null && address != null) {
                    // The duration check runs before any state changes, so a refused clip stays
                    // unchecked and the listener is not called.
                    if (address.getPictureType().startsWith("video/") && address.getDuration() < MIN_VIDEO_DURATION) {
                        ToastUtils.showShort(R.string.media_select_video_min_duration);
                        return;
                    }
                    // Unchecking is never limited. Only a new check is tested against mSelectMax.
                    if (address.isChecked()) {
                        address.setChecked(false);
                        mMediaAdapter.notifyItemChanged(position);
                        mOnSelectMediaListener.onSelectMedia(mMediaType, position, address);
                    } else {
                        // With mSelectMax 3, a parent count of 3 refuses the tap and a count of 2
                        // allows it. While mSelectMax is still 0, every new check is refused.
                        if (parentFragment.getSelectNum() >= mSelectMax) {
                            ToastUtils.showShort("你最多可以选择" + mSelectMax + "个素材");
                        } else {
                            address.setChecked(true);
                            // The item's number is the parent's selection count at the moment of
                            // the tap.
                            address.setNum(parentFragment.getSelectNum());
                            mMediaAdapter.notifyItemChanged(position);
                            mOnSelectMediaListener.onUnSelectMedia(mMediaType, position, address);
                        }
                    }
                }
            }

            @Override
            public void onItemShow(View view, int position, MediaInfo address) {
                String path = address.getPath();
                // Preview is requested only for a non-empty path.
                if (mOnSelectMediaListener != null && !TextUtils.isEmpty(path)) {
                    mOnSelectMediaListener.onShowMedia(path);
                }

            }
        });
    }

    private void startTipsAnim() {
        // The animation is given 0 as its start and the tip's current width as its end, running
        // for 500 ms.
        Animation animation = new ViewSizeChangeAnimation(mMinTips, 0, mMinTips.getWidth());
        animation.setDuration(500);
        mMinTips.startAnimation(animation);
    }

    /**
     * Does nothing before onCreateView has built the adapter.
     */
    public void clearSelectMedias() {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateSingleSelectData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. initView must bind mMinTips before initData reads its visibility,
        // and mRecyclerView must exist before initRecyclerView configures it.
        mContext = getContext();
        mView = inflater.inflate(R.layout.nv_fragment_media_image, container, false);
        initView();
        initData();
        initRecyclerView();
        mRecyclerView.setVisibility(View.VISIBLE);
        return mView;
    }

    /**
     * Finds the first entry whose path equals the argument, unchecks it and redraws that row. It
     * then asks the parent to delete by the item's stored number. Null entries and empty paths are
     * skipped, and if nothing matches, nothing changes.
     */
    public void removeSelectMedias(String path) {
        if (mMedias == null || mMedias.isEmpty()) {
            return;
        }
        final int size = mMedias.size();
        for (int i = 0; i < size; i++) {
            MediaInfo address = mMedias.get(i);
            if (address == null) {
                continue;
            }
            String mediaPath = address.getPath();
            if (TextUtils.isEmpty(mediaPath)) {
                continue;
            }
            if (TextUtils.equals(mediaPath, path)) {
                address.setChecked(false);
                mMediaAdapter.notifyItemChanged(i);
                imageItemDelete(address.getNum(), true);
                break;
            }
        }
    }

    /**
     * Forwards the flag unchanged. Without a parent this is a no-op.
     */
    private void imageItemDelete(int num, boolean isShowIndicator) {
        if (parentFragment != null) {
            parentFragment.deleteImagesMulti(num, isShowIndicator);
        }
    }

    /**
     * Loads a new list into the grid, then marks entries whose paths are already in the parent's
     * selection as checked before handing the list to the adapter.
     */
    public void updateMedias(int mediaType, List<MediaInfo> mMedias) {
        // An empty or null list hides the grid and leaves the current mMedias untouched.
        if (mMedias == null || mMedias.isEmpty()) {
            if (mRecyclerView != null) mRecyclerView.setVisibility(View.GONE);
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.setVisibility(View.VISIBLE);
        if (mMediaAdapter != null) {
            // -1 keeps the given list itself. 0 keeps only image/ MIME types and 1 only video/.
            // Any other value leaves the list empty.
            if (mediaType == -1) {
                this.mMedias = mMedias;
            } else {
                this.mMedias = new ArrayList<>();
                for (MediaInfo address : mMedias) {
                    if (address == null)
                        continue;
                    if (mediaType == 0 && address.getPictureType().startsWith("image/")) {
                        this.mMedias.add(address);
                    } else if (mediaType == 1 && address.getPictureType().startsWith("video/")) {
                        this.mMedias.add(address);
                    }
                }
            }

            // Without a parent AlbumFragment the adapter is not given the new data.
            if (parentFragment == null) return;

            // Mark media already selected in the parent album as checked
            List<MediaInfo> selectedData = parentFragment.getMediaSelectData();
            if (selectedData != null && selectedData.size() > 0) {
                for (MediaInfo address : selectedData) {
                    String selectedPath = address.getPath();
                    if (TextUtils.isEmpty(selectedPath))
                        continue;

                    // Only the first media with a matching path is checked per selected entry.
                    // Existing check marks are never cleared here.
                    for (MediaInfo media : this.mMedias) {
                        if (media == null) continue;
                        String mediaPath = media.getPath();
                        if (TextUtils.isEmpty(mediaPath) || !selectedPath.equals(mediaPath))
                            continue;

                        media.setChecked(true);
                        break;
                    }
                }
            }
            mMediaAdapter.updateData(this.mMedias);
        }
    }


    /**
     * Mirrors a check change made in another type's grid, so an item seen in both keeps one state.
     * A match needs equal path and MIME type. Changes coming from this fragment's own type are
     * ignored.
     */
    public void updatePosition(int mediaType, MediaInfo media) {
        if (mMediaType == mediaType) {
            return;
        }
        if (mMedias.isEmpty())
            return;
        for (int i = 0; i < mMedias.size(); i++) {
            MediaInfo mediaInfo = mMedias.get(i);
            if (mediaInfo == null) {
                continue;
            }
            if (TextUtils.equals(media.getPath(), mediaInfo.getPath()) && TextUtils.equals(media.getPictureType(), mediaInfo.getPictureType())) {
                mediaInfo.setChecked(media.isChecked());
                mMediaAdapter.notifyItemChanged(i);
                break;

            }
        }
    }

    /**
     * Forwards the selection number to the adapter once it exists.
     */
    public void updateWorksMulti(int num) {
        if (mMediaAdapter != null) {
            mMediaAdapter.updateMultiSelectData(num);
        }
    }


    /**
     * Returns the live backing list, so changes made through it affect the grid's data.
     */
    public List<MediaInfo> getMedias() {
        return mMedias;
    }

    public void setOnSelectMediaListener(OnSelectMediaListener onSelectMediaListener) {
        mOnSelectMediaListener = onSelectMediaListener;
    }

    public void setSelectMax(int selectMax) {
        this.mSelectMax = selectMax;
    }

    /**
     * mediaType and position are given as the fragment's own type and the adapter position of the
     * clicked item.
     */
    public interface OnSelectMediaListener {
        void onSelectMedia(int mediaType, int position, MediaInfo address);

        void onUnSelectMedia(int mediaType, int position, MediaInfo address);

        void onCamera();

        void onShowMedia(String path);

    }
}
