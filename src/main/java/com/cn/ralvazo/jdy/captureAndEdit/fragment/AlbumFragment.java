/*
 * Drives a media picker screen with three pages (all, video, image) of MediaLibraryFragment, a
 * folder-group popup, and a bottom bar listing the current selection in pick order. initData wires
 * everything in a fixed order, and getMediaData loads media through MediaUtil, then feeds each
 * page and builds the folder groups. The pages report picks back through onSelectMedia and
 * onUnSelectMedia, which update mMediaSelectData and mSelectNum and ask all three pages to
 * renumber or reposition. The bottom bar can be reordered by dragging, and Next hands the selected
 * list to the OnAlbumListener.
 */
package com.cn.ralvazo.jdy.captureAndEdit.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.GroupAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.SelectMediaAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CustomViewPager;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.view.AlbumView;
import com.cn.ralvazo.jdy.captureAndEdit.presenter.AlbumPresenter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.GroupInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.LinkedMultiValueMap;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MultiValueMap;
import com.cn.ralvazo.jdy.interfaces.OnMediaListener;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.base.BaseMvpFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import androidx.core.content.ContextCompat;

/**
 * @Description 媒体库编辑
 */
public class AlbumFragment extends BaseMvpFragment<AlbumPresenter> implements View.OnClickListener, AlbumView, MediaLibraryFragment.OnSelectMediaListener {
    private Context mContext;
    private ImageView mMediaBack, mShowImage;
    private LinearLayout mLayoutPro;
    private RelativeLayout mSelectBottomLayout, mShowLayout;
    private RecyclerView mSelectRecyclerView;
    private TextView mMediaProName, mAllMediaText, mVideoMediaText, mImageMediaText;
    private Button mNextButton;
    private ImageView mGroupImage;
    private View mVideoIndicator, mAllIndicator, mImageIndicator;
    private CustomViewPager mViewPager;
    //选中的素材数据
    private List<MediaInfo> mMediaSelectData = new ArrayList<>();
    //单次选中素材的最大数量
    private int mSelectMax = 9;
    //选中的素材数量
    private int mSelectNum = 0;
    private SelectMediaAdapter mSelectMediaAdapter;

    private OnAlbumListener mOnAlbumListener;
    private OnMediaListener mMediaListener;
    /**
     * Page titles looked up by pager position in getPageTitle, so the R.array.media array must
     * hold at least three entries.
     */
    private String[] mFragmentTitle = null;
    /**
     * Index of the highlighted page, 0 to 2. It starts at 0 to match the all tab, so showHideTab
     * only changes indicators when the page really changes.
     */
    private int mCurrentTab = 0;
    private MediaUtil mMediaUtil;
    private List<Fragment> mFragmentList;//多个fragment
    private MediaLibraryFragment mFragmentAll, mFragmentVideo, mFragmentImage;
    private GroupAdapter mGroupAdapter;
    /**
     * Groups shown in the popup: the all group first, then one group per parent folder. Every run
     * of analysizeMediaData appends to this list.
     */
    private final List<GroupInfo> mGroupData = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Folder name mapped to the media found in that folder. It is created lazily and kept across
     * calls.
     */
    private MultiValueMap<String, MediaInfo> mDirMaps;
    /**
     * Read when the delayed media task runs, not when getMediaData is called, so setShowCamera
     * still takes effect if called before that task runs.
     */
    private boolean isShowCamera = true;
    private PopupWindow mPopupWindow;
    /**
     * Shared by the open and dismiss handlers. Opening rotates the group arrow 0 to 180 degrees
     * and dismissing rotates it 180 to 360, so the arrow ends where it started.
     */
    private ObjectAnimator mGroupAnimator;


    public static AlbumFragment create() {
        return new AlbumFragment();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_media_album;
    }

    @Override
    public void initView(View view) {
        mMediaBack = view.findViewById(R.id.button_back);
        mShowLayout = view.findViewById(R.id.show_layout);
        mShowImage = view.findViewById(R.id.show_image);
        mLayoutPro = view.findViewById(R.id.layout_pro);
        mMediaProName = view.findViewById(R.id.media_pro_name);
        mGroupImage = view.findViewById(R.id.group_image);
        mAllMediaText = view.findViewById(R.id.all_media_text);
        mVideoMediaText = view.findViewById(R.id.local_media_text);
        mImageMediaText = view.findViewById(R.id.image_media_text);
        mVideoIndicator = view.findViewById(R.id.video_indicator);
        mAllIndicator = view.findViewById(R.id.all_indicator);
        mImageIndicator = view.findViewById(R.id.image_indicator);
        mViewPager = view.findViewById(R.id.viewpager);
        // Asks the pager to keep up to three offscreen pages, which covers all three media pages,
        // so switching tabs keeps each page's loaded list and selection marks.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setScanScroll(true);
        mSelectBottomLayout = view.findViewById(R.id.select_bottom_layout);
        mNextButton = view.findViewById(R.id.next_button);
        mSelectRecyclerView = view.findViewById(R.id.select_recycler);
    }

    @Override
    public void initData() {
        mFragmentTitle = getResources().getStringArray(R.array.media);
        mMediaSelectData.clear();
        Util.getCaptureDurtion();
        // Order matters here. initGroupPop must create mGroupAdapter before initMediaPage can
        // start loading. initMediaPage creates the three pages before initSelectMediaRv and
        // initControllerListener reference them.
        initTabLayout();
        initGroupPop();
        initMediaPage();
        initSelectMediaRv();
        initControllerListener();
    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for adapters, layout managers and colour lookups. It is only set after attach, so
        // initData must not run earlier.
        mContext = context;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back://关闭
                if (mOnAlbumListener != null) {
                    mOnAlbumListener.onClose();
                }
                break;
            case R.id.layout_pro://选择相册
                if (mPopupWindow == null) {
                    return;
                }
                // The arrow animation starts even when the popup is already showing, but the popup
                // itself is shown only if it is not open.
                mGroupAnimator = ObjectAnimator.ofFloat(mGroupImage, "rotation", 0f, 180f);
                mGroupAnimator.setDuration(200);
                mGroupAnimator.start();
                if (!mPopupWindow.isShowing())//在指定控件的下方显示
                    mPopupWindow.showAsDropDown(mMediaProName, 0, 30);
                break;
            case R.id.next_button://下一步
                if (mOnAlbumListener != null) {
                    // Passes mMediaSelectData itself, in its current drag order, not a copy.
                    mOnAlbumListener.onNext(mMediaSelectData);
                }
                break;
            case R.id.show_layout://展示大图
                // Tapping the full-screen preview hides it again; showImage is what makes it
                // visible.
                mShowLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 媒体tab监听
     */
    private void initControllerListener() {
        mMediaBack.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mLayoutPro.setOnClickListener(this);
        // Each page calls back into onSelectMedia, onUnSelectMedia, onShowMedia and onCamera on
        // this fragment.
        mFragmentAll.setOnSelectMediaListener(this);
        mFragmentVideo.setOnSelectMediaListener(this);
        mFragmentImage.setOnSelectMediaListener(this);
        mShowLayout.setOnClickListener(this);
    }

    /**
     * 相册分组弹窗
     */
    @SuppressLint("InflateParams")
    private void initGroupPop() {
        View popView = getLayoutInflater().inflate(R.layout.view_media_pro, null);
        RecyclerView recyclerView = popView.findViewById(R.id.media_pro_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ConstraintLayout wrapView = popView.findViewById(R.id.media_pro_root);
        mGroupAdapter = new GroupAdapter(mContext);
        recyclerView.setAdapter(mGroupAdapter);
        // The popup fills the width, and its height is the screen height minus the dp_px_330
        // dimension. The last argument makes it focusable, so it takes touches and back presses
        // while open.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.dp_px_330), true);
        mPopupWindow.setOutsideTouchable(true);//设置可触摸弹出框以外的区域
        // Runs on every dismissal, whether from a group click, a tap on the root view or a tap
        // outside.
        mPopupWindow.setOnDismissListener(() -> {
            mGroupAnimator = ObjectAnimator.ofFloat(mGroupImage, "rotation", 180f, 360f);
            mGroupAnimator.setDuration(200);
            mGroupAnimator.start();
        });
        // Picking a group shows its name and pushes that group's media list into all three pages,
        // each with its own code (-1, 1, 0).
        mGroupAdapter.setOnItemClickListener((v, position, data) -> {
            if (data == null) {
                return;
            }
            mMediaProName.setText(data.getGroupName());
            mFragmentAll.updateMedias(-1, data.getMediaInfo());
            mFragmentVideo.updateMedias(1, data.getMediaInfo());
            mFragmentImage.updateMedias(0, data.getMediaInfo());
            mPopupWindow.dismiss();
        });
        // Tapping the popup root outside the list closes it.
        wrapView.setOnClickListener(v -> {
            mPopupWindow.dismiss();
        });
    }

    public void getMediaData() {
        // mMediaUtil is only created in initMediaPage, so a call made before that loads nothing.
        if (mMediaUtil == null) {
            return;
        }
        // Three separate queries with codes 3, 1 and 0. Each result reaches its page only after a
        // 500 ms delay on a new Handler.
        mMediaUtil.getMedias(3, medias -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFragmentAll == null) {
                    return;
                }
                analysizeMediaData(medias);
                // The camera entry is inserted after analysysizeMediaData has run, so it never
                // forms a folder group and never becomes the all group's cover. It sits at index 0
                // of the list given to the all page.
                if (isShowCamera) {
                    MediaInfo cameraData = new MediaInfo();
                    cameraData.setAddCamera(true);
                    cameraData.setPath("");
                    medias.add(0, cameraData);
                }
                mFragmentAll.updateMedias(-1, medias);
            }
        }, 500));
        mMediaUtil.getMedias(1, medias -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFragmentVideo != null) {
                    mFragmentVideo.updateMedias(-1, medias);
                }
            }
        }, 500));
        mMediaUtil.getMedias(0, medias -> new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFragmentImage != null) {
                    mFragmentImage.updateMedias(-1, medias);
                }
            }
        }, 500));
    }

    /**
     * 组化本地视频存储图片
     */
    private void analysizeMediaData(List<MediaInfo> medias) {
        // Created on first use, so the map keeps accumulating entries from earlier calls.
        if (mDirMaps == null) {
            mDirMaps = new LinkedMultiValueMap<>();
        }
        // 没有本地素材时不分组
        if (medias.isEmpty()) {
            return;
        }
        for (MediaInfo mediaInfo : medias) {
            if (mediaInfo == null) {
                continue;
            }
            String path = mediaInfo.getPath();
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            // The group is the media's parent folder name. For "/sdcard/DCIM/Camera/a.jpg" the
            // first cut gives "/sdcard/DCIM/Camera" and the second gives "Camera". "a/b.jpg" is
            // skipped because "a" has no slash left.
            int end = path.lastIndexOf('/');
            if (end < 0) {
                continue;
            }
            String substring = path.substring(0, end);
            end = substring.lastIndexOf('/');
            if (end < 0) {
                continue;
            }
            String groupName = substring.substring(end + 1);
            if (TextUtils.isEmpty(groupName)) {
                continue;
            }
            mDirMaps.add(groupName, mediaInfo);
        }
        // The all group counts every item in medias, including ones skipped above for a null,
        // empty or slash-less path, and takes its cover from the first item.
        GroupInfo all = new GroupInfo();
        all.setDispalyImagePath(medias.get(0).getPath());
        all.setGroupName("全部");
        all.setGroupSize(medias.size());
        all.setMediaInfo(medias);
        mGroupData.add(all);
        // One group per folder key, using the first media in that folder as the cover and a fresh
        // ArrayList copy of its values.
        for (String s : mDirMaps.keySet()) {
            List<MediaInfo> values = mDirMaps.getValues(s);
            GroupInfo localMedia = new GroupInfo();
            localMedia.setDispalyImagePath(mDirMaps.getValue(s, 0).getPath());
            localMedia.setGroupName(s);
            localMedia.setGroupSize(values.size());
            localMedia.setMediaInfo(new ArrayList<>(values));
            mGroupData.add(localMedia);
        }
        // This can run before the popup adapter exists only if initGroupPop has not run. The check
        // keeps that case from crashing.
        if (mGroupAdapter != null) {
            mGroupAdapter.updateData(mGroupData);
        }
    }

    /**
     * mediaPage
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initMediaPage() {
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        mMediaUtil = new MediaUtil((AppCompatActivity) getActivity());
        mFragmentList = new ArrayList<>();
        // Page order is all, video, image. showHideTab, the tab click listeners and onPageSelected
        // all rely on positions 0, 1 and 2 meaning exactly these pages.
        mFragmentAll = MediaLibraryFragment.create(3);
        mFragmentVideo = MediaLibraryFragment.create(1);
        mFragmentImage = MediaLibraryFragment.create(0);
        mFragmentAll.setSelectMax(mSelectMax);
        mFragmentVideo.setSelectMax(mSelectMax);
        mFragmentImage.setSelectMax(mSelectMax);
        mFragmentList.add(mFragmentAll);
        mFragmentList.add(mFragmentVideo);
        mFragmentList.add(mFragmentImage);
        FragmentStatePagerAdapter orderAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragmentTitle[position];
            }
        };
        mViewPager.setAdapter(orderAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps page positions 0, 1 and 2 to tab codes 3, 1 and 0, the same codes the tab
                // text listeners pass.
                if (position == 0) {
                    showHideTab(3);
                } else if (position == 1) {
                    showHideTab(1);
                } else {
                    showHideTab(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Media is loaded here only when both storage permissions are already granted. Otherwise
        // the pages stay empty until getMediaData is called again.
        if (checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE) && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getMediaData();
        }
    }

    /**
     * 初始化已选择的素材
     */
    private void initSelectMediaRv() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectRecyclerView.setLayoutManager(linearLayoutManager);
        mSelectMediaAdapter = new SelectMediaAdapter(mContext);
        mSelectRecyclerView.setAdapter(mSelectMediaAdapter);
        RecyclerItemSpacing decoration = new RecyclerItemSpacing(0, 0, 0, 0);
        mSelectRecyclerView.addItemDecoration(decoration);
        // Removing a chip from the bottom bar drops it from the selection, lowers the count and
        // clears the matching path in all three pages. Entries without a path are ignored.
        mSelectMediaAdapter.setOnItemDeleteListener((path, position) -> {
            MediaInfo data = position >= 0 && position < mSelectMediaAdapter.getSelectData().size() ? mSelectMediaAdapter.getSelectData().get(position) : null;
            if (data == null) {
                return;
            }
            if (TextUtils.isEmpty(data.getPath())) {
                return;
            }
            // When the list is already empty, the whole selection is reset instead, and only the
            // image page is told to clear its marks.
            if (mMediaSelectData.isEmpty()) {
                clearAllSelectMedias();
            } else {
                delSelectData(data);
                reduceSelectNum();
                mFragmentAll.removeSelectMedias(data.getPath());
                mFragmentVideo.removeSelectMedias(data.getPath());
                mFragmentImage.removeSelectMedias(data.getPath());
            }
        });
        // 设置拖动排序功能
        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return makeMovementFlags(15, 0);
                } else {
                    return makeMovementFlags(12, 0);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                // The target is clamped to the last index of the adapter's data. With four items,
                // dragging item 0 onto a target at 5 gives trgPos 3, and swaps (0,1), (1,2), (2,3)
                // move the item to the end while the others shift left by one.
                int curPos = current.getAdapterPosition();
                int trgPos = target.getAdapterPosition();
                int size = mSelectMediaAdapter.getSelectData().size();
                trgPos = trgPos >= size ? size - 1 : trgPos;
                if (curPos == trgPos) {
                    return true;
                }
                if (curPos < trgPos) {
                    for (int i = curPos; i < trgPos; i++) {
                        Collections.swap(mMediaSelectData, i, i + 1);
                    }
                } else {
                    for (int i = curPos; i > trgPos; i--) {
                        Collections.swap(mMediaSelectData, i, i - 1);
                    }
                }
                mSelectMediaAdapter.notifyItemMoved(curPos, trgPos);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            // Built-in long-press dragging is off. The adapter's long-press listener below hands
            // the holder to mItemTouchHelper instead.
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        });
        mItemTouchHelper.attachToRecyclerView(mSelectRecyclerView);
        // 开启拖拽
        mSelectMediaAdapter.setOnItemLongPressListener((vh, position) -> {
            mItemTouchHelper.startDrag(vh);
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(70);
        });
    }

    /**
     * tab
     */
    private void initTabLayout() {
        // mCurrentTab is already 0 here, so this first call only sets the text colours; indicator
        // visibility stays as the layout defines it.
        showHideTab(3);
        mAllMediaText.setOnClickListener(v -> {
            showHideTab(3);
            mViewPager.setCurrentItem(0);
        });
        mVideoMediaText.setOnClickListener(v -> {
            showHideTab(1);
            mViewPager.setCurrentItem(1);
        });
        mImageMediaText.setOnClickListener(v -> {
            showHideTab(0);
            mViewPager.setCurrentItem(2);
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the page references. After this, any callback that touches mFragmentAll,
        // mFragmentVideo or mFragmentImage needs initData to run again, which recreates them.
        if (mFragmentList != null && !mFragmentList.isEmpty()) {
            mFragmentList.clear();
            mFragmentList = null;
        }
        mFragmentAll = null;
        mFragmentVideo = null;
        mFragmentImage = null;
    }

    public List<MediaInfo> getMediaSelectData() {
        return mMediaSelectData;
    }

    public int getSelectNum() {
        return mSelectNum;
    }

    public void addSelectNum() {
        mSelectNum++;
    }

    /**
     * Never goes below 0, even if more removals arrive than additions.
     */
    public void reduceSelectNum() {
        mSelectNum--;
        if (mSelectNum < 0) {
            mSelectNum = 0;
        }
    }

    public void addSelectData(MediaInfo data) {
        if (data == null) {
            return;
        }
        mMediaSelectData.add(data);
    }

    /**
     * Removes only the first entry whose path and picture type both match the given data, so a
     * duplicate entry would remain.
     */
    public void delSelectData(MediaInfo data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < mMediaSelectData.size(); i++) {
            if (mMediaSelectData.get(i).getPath().equals(data.getPath())
                    && TextUtils.equals(mMediaSelectData.get(i).getPictureType(), data.getPictureType())) {
                mMediaSelectData.remove(i);
                break;
            }
        }
    }

    /**
     * Resets both the list and the separate counter so the two stay in step.
     */
    public void clearSelectData() {
        if (mMediaSelectData != null) {
            mMediaSelectData.clear();
        }
        mSelectNum = 0;
    }

    /**
     * Any type not starting with "video/" counts as a picture, including an empty string.
     */
    public boolean isPicture(String pictureType) {
        return !pictureType.startsWith("video/");
    }

    /**
     * Clears this fragment's selection, but only the image page's marks, and then refreshes the
     * bottom bar.
     */
    private void clearAllSelectMedias() {
        clearSelectData();
        if (mFragmentImage != null) {
            mFragmentImage.clearSelectMedias();
        }
        showBottomLayout();
    }

    /**
     * tab切换
     */
    private void showHideTab(int index) {
        // Codes 0, 1 and 3 select the image, video and all tabs, setting mCurrentTab to 2, 1 and
        // 0. Colours always update, but indicators and the bottom bar refresh only when the page
        // actually changes.
        switch (index) {
            case 0:
                mAllMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.color_747474));
                mVideoMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.color_747474));
                mImageMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                if (mCurrentTab != 2) {
                    mCurrentTab = 2;
                    showBottomLayout();
                    mAllIndicator.setVisibility(View.INVISIBLE);
                    mVideoIndicator.setVisibility(View.INVISIBLE);
                    mImageIndicator.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                mAllMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.color_747474));
                mVideoMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                mImageMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.color_747474));
                if (mCurrentTab != 1) {
                    mCurrentTab = 1;
                    showBottomLayout();
                    mAllIndicator.setVisibility(View.INVISIBLE);
                    mVideoIndicator.setVisibility(View.VISIBLE);
                    mImageIndicator.setVisibility(View.INVISIBLE);
                }
                break;
            case 3:
                mAllMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                mVideoMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.color_747474));
                mImageMediaText.setTextColor(ContextCompat.getColor(mContext, R.color.color_747474));
                if (mCurrentTab != 0) {
                    mCurrentTab = 0;
                    showBottomLayout();
                    mAllIndicator.setVisibility(View.VISIBLE);
                    mVideoIndicator.setVisibility(View.INVISIBLE);
                    mImageIndicator.setVisibility(View.INVISIBLE);

                }
            default:
                break;
        }
    }

    /**
     * 更新选中序号并刷新底部栏
     */
    public void updateImagesMulti(int num, boolean isShowIndicator) {
        if (isShowIndicator) {
            mFragmentAll.updateWorksMulti(num);
            mFragmentVideo.updateWorksMulti(num);
            mFragmentImage.updateWorksMulti(num);
        }
        showBottomLayout();
    }

    /**
     * Same as updateImagesMulti, but it refreshes the bar through updateBottomLayout, which does
     * not scroll.
     */
    public void deleteImagesMulti(int position, boolean isShowIndicator) {
        if (isShowIndicator) {
            mFragmentAll.updateWorksMulti(position);
            mFragmentVideo.updateWorksMulti(position);
            mFragmentImage.updateWorksMulti(position);
        }
        updateBottomLayout();
    }

    /**
     * Forwards the media type and item to all three pages so each can update its own copy of that
     * item.
     */
    private void updateMediaPosition(int mediaType, MediaInfo data) {
        if (data == null) {
            return;
        }
        mFragmentAll.updatePosition(mediaType, data);
        mFragmentVideo.updatePosition(mediaType, data);
        mFragmentImage.updatePosition(mediaType, data);
    }

    /**
     * Shows the preview overlay first, then loads the image at path into mShowImage. A tap on the
     * overlay hides it again.
     */
    public void showImage(String path) {
        mShowLayout.setVisibility(View.VISIBLE);
        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL); //缓存支持原图
        requestOptions.centerCrop();
        com.bumptech.glide.Glide.with(mContext)
                .asBitmap()
                .load(path)
                .apply(requestOptions)
                .into(mShowImage);
    }

    @Override
    public void onSelectMedia(int mediaType, int position, MediaInfo data) {
        if (data == null) {
            return;
        }
        delSelectData(data);
        reduceSelectNum();
        int num = data.getNum();
        updateImagesMulti(num, true);
        updateMediaPosition(mediaType, data);
    }

    @Override
    public void onUnSelectMedia(int mediaType, int position, MediaInfo data) {
        if (data == null) {
            return;
        }
        addSelectNum();
        addSelectData(data);
        updateImagesMulti(0, false);
        updateMediaPosition(mediaType, data);
    }

    @SuppressLint("StringFormatMatches")
    private void showBottomLayout() {
        if (mMediaListener != null) {
            mMediaListener.onMediaTab(mMediaSelectData.isEmpty());
        }
        if (mMediaSelectData.isEmpty()) {
            mSelectBottomLayout.setVisibility(View.GONE);
        } else {
            mSelectBottomLayout.setVisibility(View.VISIBLE);
            if (mSelectMediaAdapter != null) {
                mSelectMediaAdapter.updateSelectData(mMediaSelectData);
                // Scrolls to the newest selection, the last index; with 5 items that is position
                // 4.
                mSelectRecyclerView.scrollToPosition(mMediaSelectData.size() - 1);
                mNextButton.setText(String.format(getResources().getString(R.string.media_next), mMediaSelectData.size()));
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    private void updateBottomLayout() {
        if (mMediaListener != null) {
            mMediaListener.onMediaTab(mMediaSelectData.isEmpty());
        }
        if (mMediaSelectData.isEmpty()) {
            mSelectBottomLayout.setVisibility(View.GONE);
        } else {
            mSelectBottomLayout.setVisibility(View.VISIBLE);
            if (mSelectMediaAdapter != null) {
                mSelectMediaAdapter.updateSelectData(mMediaSelectData);
                mNextButton.setText(String.format(getResources().getString(R.string.media_next), mMediaSelectData.size()));
            }
        }
    }

    public void setOnAlbumListener(OnAlbumListener onAlbumListener) {
        mOnAlbumListener = onAlbumListener;
    }

    public void setMediaListener(OnMediaListener listener) {
        mMediaListener = listener;
    }

    @Override
    public void onShowMedia(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        showImage(path);
    }

    @Override
    public void onCamera() {
        if (mOnAlbumListener != null) {
            mOnAlbumListener.onCamera();
        }
    }

    public void setShowCamera(boolean showCamera) {
        isShowCamera = showCamera;
    }

    /**
     * Implemented by the host: onClose for the back button, onNext with the ordered selection, and
     * onCamera for the camera tile.
     */
    public interface OnAlbumListener {
        void onClose();

        void onNext(List<MediaInfo> data);

        void onCamera();
    }
}
