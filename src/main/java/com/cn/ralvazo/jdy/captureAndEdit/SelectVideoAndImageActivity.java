/*
 * Hosts a two-page picker where the first page lists videos and the second lists images, with a
 * draggable strip of the current picks and a button that opens the editor. Two loads through
 * MediaUtil fill the pages, each result handed to its fragment after a 500 ms delay. The picks
 * live in a static list and counter that public static methods expose, so other classes can change
 * them without an instance reference. The tab text clicks and the pager's page listener both keep
 * mCurrentTab, the tab colours, the group icon and the bottom bar in step. The next button turns
 * the picks into ClipInfo entries in the TimelineData singleton before opening EditMediaActivity.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.SelectMediaAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.CustomViewPager;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RecyclerItemSpacing;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.MediaImageFragment;
import com.cn.ralvazo.jdy.captureAndEdit.fragment.MediaLocalFragment;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ClipInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineData;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectVideoAndImageActivity extends NvBaseActivity implements View.OnClickListener {

    private final String TAG = "SelectVImageActivity";

    /**
     * The video page's pick limit, passed to the video fragment in initMediaPage.
     */
    private static final int mSelectVideoMax = 1;
    /**
     * Static and replaced in initData by the capture duration divided by three before the image
     * fragment receives it; for example, a duration of 60 gives 20.
     */
    private static int mSelectImageMax = 20;

    /**
     * Static, so it outlives a single activity instance; onCreate clears it and finishActivity
     * empties it through clearSelectData. Its order is the clip order written to TimelineData, and
     * dragging in the strip changes that order.
     */
    private static List<MediaInfo> mMediaSelectData = new ArrayList<>();
    /**
     * Kept at zero or above by reduceSelectNum, and reset together with the list.
     */
    private static int mSelectNum = 0;
    private List<Fragment> mFragmentList;
    /**
     * Indexed in parallel with mFragmentList, so position 0 titles the video fragment and position
     * 1 the image fragment.
     */
    private String[] mFragmentTitle = {"视频", "图片"};
    /**
     * 0 means the video page and 1 the image page; both tab paths compare against it before doing
     * any work, so a repeat selection is ignored.
     */
    private int mCurrentTab = 0;
    private ImageView mShow_image;
    private RelativeLayout mShow_layout;
    private ImageView m_group_image;
    private CustomViewPager mViewPager;
    private MediaLocalFragment mFragmentLocal;
    private MediaImageFragment mFragmentImage;
    private ImageView m_MediaBackButton;
    private TextView mVideoMediaBtn;
    private TextView mImageMediaBtn;
    private View mLocalMediaSelectView;
    private View mImageMediaSelectView;
    private View mLocalMediaSelectView1;
    private View mImageMediaSelectView1;

    private Button mNextButton;
    private RelativeLayout mSelectBottomLayout;
    private RecyclerView mSelectRecyclerView;
    private TextView mSelectInfoText;
    private SelectMediaAdapter mSelectMediaAdapter;
    private AppManager mAppManager = AppManager.getInstance();
    private MediaUtil mMediaUtil;
    private TimelineData mTimelineData = TimelineData.instance();
    private Context mContext;
    private int[] m_localLocation;
    private int[] m_imageLocation;
    private ItemTouchHelper m_itemTouchHelper;
    private int m_oriHeight;//列表原始高度值
    private int m_changeHeight;//显示底部选择栏时的列表高度值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView has to run first because every later step uses the views. initData sets
        // mSelectImageMax before initMediaPage passes it to the image fragment. The static
        // selection is cleared before the pages and the strip are built, so picks from an earlier
        // instance never show up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        mContext = this;
        initView();
        initData();
        mMediaSelectData.clear();
        initTabLayout();
        initMediaPage();
        initSelectMediaRecyclerView();
        initControllerListener();
    }

    private void initView() {
        mShow_layout = findViewById(R.id.show_layout);
        mShow_image = findViewById(R.id.show_image);
        m_group_image = findViewById(R.id.group_image);
        mLocalMediaSelectView = findViewById(R.id.local_media_select_view);
        mImageMediaSelectView = findViewById(R.id.image_media_select_view);
        mLocalMediaSelectView1 = findViewById(R.id.local_media_select_view1);
        mImageMediaSelectView1 = findViewById(R.id.image_media_select_view1);
        m_MediaBackButton = findViewById(R.id.button_back);
        mVideoMediaBtn = findViewById(R.id.local_media_text);
        mImageMediaBtn = findViewById(R.id.image_media_text);
        mViewPager = findViewById(R.id.viewpager);
        mNextButton = findViewById(R.id.next_button);

        mSelectBottomLayout = findViewById(R.id.select_bottom_layout);
        mSelectInfoText = findViewById(R.id.select_info_text);
        mSelectRecyclerView = findViewById(R.id.select_recycler);
    }

    private void initData() {
        // Integer division drops the remainder, so a duration of 10 gives a limit of 3.
        mSelectImageMax = Util.getCaptureDurtion()/3;
        // The list height used when no pick is selected: the screen height minus 55 dp.
        m_oriHeight = CaptureAndEditUtil.getScreenHeight(this) - CaptureAndEditUtil.dip2px(this, 55);
        // The list height used while the bottom strip shows: a further 160 dp shorter. If dip2px
        // gives 165 and 480 on a 1920 px screen, the two heights are 1755 and 1275.
        m_changeHeight = CaptureAndEditUtil.getScreenHeight(this) - CaptureAndEditUtil.dip2px(this, 55) - CaptureAndEditUtil.dip2px(this, 160);
    }

    private void initTabLayout() {
        mVideoMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.nv_colorSelect));
        mImageMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black66));

        mVideoMediaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colours change on every click. The page-switching work below runs only when
                // the tab is actually changing.
                mVideoMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.nv_colorSelect));
                mImageMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black66));
                if (mCurrentTab != 0) {
                    // mCurrentTab is set before setCurrentItem, so the onPageSelected call that
                    // follows sees the tab already matching and skips the repeat work. The bottom
                    // bar is hidden directly here instead of going through showBottomLayout.
                    mCurrentTab = 0;
                    setImage(false);
                    mViewPager.setCurrentItem(0);
                    mSelectBottomLayout.setVisibility(View.GONE);
                    mLocalMediaSelectView.setVisibility(View.VISIBLE);
                    mImageMediaSelectView.setVisibility(View.INVISIBLE);

                }
            }
        });

        mImageMediaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.nv_colorSelect));
                mVideoMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black66));
                if (mCurrentTab != 1) {
                    // Going to the image page refreshes the bottom strip from the shared picks.
                    // This brings the strip back if picks were made before the user switched to
                    // the video page.
                    mCurrentTab = 1;
                    showBottomLayout();
                    setImage(true);
                    mViewPager.setCurrentItem(1);
                    mLocalMediaSelectView.setVisibility(View.INVISIBLE);
                    mImageMediaSelectView.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    private void rightToLeft() {
        TranslateAnimation animation = new TranslateAnimation(mImageMediaSelectView1.getX(), mLocalMediaSelectView1.getX(),
                mImageMediaSelectView1.getY(), mLocalMediaSelectView1.getY());
        animation.setDuration(300);
        animation.setFillAfter(true);
        mLocalMediaSelectView1.startAnimation(animation);
    }

    private void leftToRight() {
        TranslateAnimation animation = new TranslateAnimation(mLocalMediaSelectView1.getX(), mImageMediaSelectView1.getX(),
                mLocalMediaSelectView1.getY(), mImageMediaSelectView1.getY());
        animation.setDuration(300);
        animation.setFillAfter(true);
        mLocalMediaSelectView1.startAnimation(animation);
    }

    private void getViewPosition() {
        m_localLocation = new int[2];
        mLocalMediaSelectView.getLocationOnScreen(m_localLocation);
        m_imageLocation = new int[2];
        mImageMediaSelectView.getLocationOnScreen(m_imageLocation);
    }

    private void initSelectMediaRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectRecyclerView.setLayoutManager(manager);

        mSelectMediaAdapter = new SelectMediaAdapter(mContext);
        mSelectRecyclerView.setAdapter(mSelectMediaAdapter);
        RecyclerItemSpacing itemSpacing = new RecyclerItemSpacing(0, 0, 0, 0);
        mSelectRecyclerView.addItemDecoration(itemSpacing);

        mSelectMediaAdapter.setOnItemDeleteListener(new SelectMediaAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDeleteClick(String path,int position) {
                // A null or empty path is ignored. If the shared list is already empty, everything
                // is reset. Otherwise removal is passed to the image fragment by path, so the
                // fragment's own state and the shared list stay consistent.
                if(path == null || path.isEmpty()){
                    return;
                }
                if(mMediaSelectData.isEmpty()){
                    clearAllSelectMedias();
                }else{
                    mFragmentImage.removeSelectMedias(path);
                }
            }
        });

        m_itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The strip uses a LinearLayoutManager, so the horizontal-only branch below is the
                // one taken. Swiping is off in both branches, which is why onSwiped does nothing.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
                            | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // A target past the last selected item is clamped to the last index.
                int size = mSelectMediaAdapter.getSelectData().size() ;
                if(toPosition >= size){
                    toPosition = size -1;
                }
                if (fromPosition == toPosition) {
                    return true;
                }
                // The moved item travels one neighbour swap at a time, so the items between the
                // two positions shift by one. For example, a move from 0 to 2 turns [A,B,C] into
                // [B,A,C] and then [B,C,A]; this matches the shift that notifyItemMoved animates.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mMediaSelectData, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mMediaSelectData, i, i - 1);
                    }
                }
                mSelectMediaAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Automatic long-press dragging is off. Drags start only from the adapter's
                // long-press callback below, which calls startDrag itself.
                return false;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        });
        m_itemTouchHelper.attachToRecyclerView(mSelectRecyclerView);

        mSelectMediaAdapter.setOnItemLongPressListener(new SelectMediaAdapter.OnItemLongPressListener() {
            @Override
            public void onItemLongPress(SelectMediaAdapter.ViewHolder viewHolder,int position) {
                // Starts the drag by hand for the pressed holder and then gives 70 ms of vibration
                // as feedback.
                m_itemTouchHelper.startDrag(viewHolder);
                Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);  //获取系统震动服务
                vibrator.vibrate(70);
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initMediaPage() {
        mMediaUtil = new MediaUtil(this);
        mFragmentList = new ArrayList<>();

        mFragmentLocal = new MediaLocalFragment();
        mFragmentImage = new MediaImageFragment();
        // The fragments get their limits here, before being placed in the pager.
        mFragmentLocal.setSelectMax(mSelectVideoMax);
        mFragmentImage.setSelectMax(mSelectImageMax);

        mFragmentList.add(mFragmentLocal);
        mFragmentList.add(mFragmentImage);

        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragmentTitle[position];
            }
        };

        mViewPager.setAdapter(mAdapter);
        // setCurrentItem from the tab clicks also fires onPageSelected; the mCurrentTab checks
        // below stop the work from running twice.
        mViewPager.setScanScroll(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // This mirrors the tab click handlers for swipes. It does not call setCurrentItem,
                // because the pager has already moved.
                if (position == 0) {
                    mVideoMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.nv_colorSelect));
                    mImageMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black66));
                    if (mCurrentTab != 0) {
                        mCurrentTab = 0;
                        setImage(false);
                        mSelectBottomLayout.setVisibility(View.GONE);
                        mLocalMediaSelectView.setVisibility(View.VISIBLE);
                        mImageMediaSelectView.setVisibility(View.INVISIBLE);
                    }
                } else if (position == 1) {
                    mImageMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.nv_colorSelect));
                    mVideoMediaBtn.setTextColor(ContextCompat.getColor(mContext, R.color.black66));
                    if (mCurrentTab != 1) {
                        mCurrentTab = 1;
                        setImage(true);
                        showBottomLayout();
                        mLocalMediaSelectView.setVisibility(View.INVISIBLE);
                        mImageMediaSelectView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The list from the load with argument 1 goes to the video fragment, and the list from the
        // load with argument 0 goes to the image fragment. Each is posted 500 ms later through a
        // Handler on the thread that creates it.
        mMediaUtil.getMedias(1, new MediaUtil.LocalMediaLoadListener() {
            @Override
            public void loadComplete(final List<MediaInfo> medias) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mFragmentLocal.updateLocalMediaList(medias);
                    }
                }, 500);
            }
        });

        mMediaUtil.getMedias(0, new MediaUtil.LocalMediaLoadListener() {
            @Override
            public void loadComplete(final List<MediaInfo> medias) {
                // 延时500毫秒后再将medias数据显示到Fragment里面
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mFragmentImage.updateLocalMediaList(medias);
                    }
                }, 500);
            }
        });
    }

    private void initControllerListener() {
        m_MediaBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One ClipInfo is built per pick, carrying only its path, in the current order of
                // the shared list, so any drag reordering in the strip carries over into the
                // timeline.
                ArrayList<ClipInfo> clipArray = new ArrayList<>();
                for(MediaInfo mediaInfo : mMediaSelectData) {
                    ClipInfo clipInfo = new ClipInfo();
                    clipInfo.setFilePath(mediaInfo.getPath());
                    clipArray.add(clipInfo);
                }
                mTimelineData.setM_clipInfoArray(clipArray);
                mTimelineData.setClass_name(3);

                Bundle bundle = new Bundle();
                bundle.putBoolean("fromCapture", false);
                mAppManager.jumpActivity(SelectVideoAndImageActivity.this, EditMediaActivity.class, bundle);
                // When editing started from a draft, this picker also closes after opening the
                // editor.
                if(mTimelineData.isFromDraft()){
                    finishActivity();
                }
            }
        });

        m_group_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group icon responds only on the image page; on the video page it only shows
                // the inactive icon chosen by setImage.
                if(mCurrentTab == 1){ //在图片界面下
                    mFragmentImage.isShowGroupClick();
                }
            }
        });

        mShow_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the preview overlay hides it again; showImage is what makes it visible.
                mShow_layout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    public void clearSelectData() {
        // Resets both parts of the shared selection state: the list and the counter.
        if (mMediaSelectData != null) { mMediaSelectData.clear(); }
        mSelectNum = 0;
    }

    public void showImage(String url){
        // Makes the full-screen preview visible and loads the given url as a bitmap through Glide,
        // cropped to fill the view, with every disk cache level kept.
        mShow_layout.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.centerCrop();
        Glide.with(mContext).asBitmap().load(url).apply(options).into(mShow_image);
    }

    public void setGroupImage(boolean isDown){
        // true shows the down icon and false the up icon. This is the opposite mapping from the
        // one setImage uses on the image page.
        if(isDown){
            m_group_image.setImageResource(R.mipmap.icon_down);
        }
        else{
            m_group_image.setImageResource(R.mipmap.icon_up);
        }
    }

    public void setImage(boolean isImage){
        // The image page gets the active icons and the video page the inactive icons. On either
        // page, the arrow's direction depends on whether the image fragment is showing its group
        // list.
        if(isImage){
            if(mFragmentImage.getIsShowGroup()){
                m_group_image.setImageResource(R.mipmap.icon_up);
            }
            else {
                m_group_image.setImageResource(R.mipmap.icon_down);
            }
        }
        else{
            if(mFragmentImage.getIsShowGroup()){
                m_group_image.setImageResource(R.mipmap.nv_noselect_up);
            }
            else {
                m_group_image.setImageResource(R.mipmap.nv_noselect_down);
            }
        }
    }

    public void hideSelectLayout(boolean isGroupLayout){
        // 显示图库文件夹时候隐藏bottomLayout
        if(isGroupLayout){
            mSelectBottomLayout.setVisibility(View.GONE);
        }else {
            if(SelectVideoAndImageActivity.getMediaSelectData()!=null && SelectVideoAndImageActivity.getMediaSelectData().size()>0) {
                mSelectBottomLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateImagesMulti(int index,boolean isFirstChange){
        // The flag decides whether the image fragment is told about the index; the strip is
        // refreshed either way and scrolls to the newest pick.
        if(isFirstChange){
            mFragmentImage.updateWorksMulti(index);
        }
        showBottomLayout();
    }

    public void deleteImagesMulti(int index,boolean isFinalDel){
        // Same shape as updateImagesMulti, but refreshes through updateBottomLayout, which does
        // not scroll the strip.
        if(isFinalDel){
            mFragmentImage.updateWorksMulti(index);
        }
        updateBottomLayout();
    }

    public void setImageMediaBtnText(String text){
        mImageMediaBtn.setText(text);
    }

    private void clearAllSelectMedias(){
        // Clears the shared picks and the counter, asks the image fragment to drop its marks, and
        // then lets showBottomLayout hide the strip and restore the full list height.
        if(mMediaSelectData != null)mMediaSelectData.clear();
        mSelectNum = 0;
        if(mFragmentImage != null){
            mFragmentImage.clearSelectMedias();
        }
        showBottomLayout();
    }

    private void updateBottomLayout(){
        // This does the same work as showBottomLayout, except that it keeps the strip's scroll
        // position, which suits removals.
        if(mMediaSelectData.isEmpty()){
            mNextButton.setVisibility(View.GONE);
        }
        // With a limit of exactly one image, the strip and height are never changed; only the next
        // button is hidden when nothing is picked.
        if(mSelectImageMax == 1){
            return;
        }
        if(mMediaSelectData.isEmpty()){
            mSelectBottomLayout.setVisibility(View.GONE);
            mNextButton.setVisibility(View.GONE);
            mFragmentImage.setViewHeight(m_oriHeight);
        }else {
            mFragmentImage.setViewHeight(m_changeHeight);
            mNextButton.setVisibility(View.VISIBLE);
            mSelectBottomLayout.setVisibility(View.VISIBLE);
            if(mSelectMediaAdapter !=null){
                mSelectMediaAdapter.updateSelectData(mMediaSelectData);
                mSelectInfoText.setText("已选照片("+mMediaSelectData.size()+"/"+mSelectImageMax+")");
            }
        }
    }


    private void showBottomLayout(){
        // The next button is hidden first whenever nothing is picked, even in the single-image
        // case that returns next.
        if(mMediaSelectData.isEmpty()){
            mNextButton.setVisibility(View.GONE);
        }
        if(mSelectImageMax == 1){
            return;
        }
        // With no picks, the strip and next button are hidden and the list gets its full height.
        // With picks, the list shrinks to make room for the strip.
        if(mMediaSelectData.isEmpty()){
            mSelectBottomLayout.setVisibility(View.GONE);
            mNextButton.setVisibility(View.GONE);
            mFragmentImage.setViewHeight(m_oriHeight);
        }else {
            mFragmentImage.setViewHeight(m_changeHeight);
            mNextButton.setVisibility(View.VISIBLE);
            mSelectBottomLayout.setVisibility(View.VISIBLE);
            if(mSelectMediaAdapter !=null){
                mSelectMediaAdapter.updateSelectData(mMediaSelectData);
                // Scrolls to the last item so the newest pick is visible. The counter text reads,
                // for example, 已选照片(3/20) for three picks under a limit of 20.
                mSelectRecyclerView.scrollToPosition(mMediaSelectData.size() -1);
                mSelectInfoText.setText("已选照片("+mMediaSelectData.size()+"/"+mSelectImageMax+")");
            }
        }
    }

    public static void addSelectData(MediaInfo mediaInfo) {
        // A null pick is ignored; duplicates are not checked, so the same media can be added
        // twice.
        if (mediaInfo == null) { return; }
        mMediaSelectData.add(mediaInfo);
    }

    public static List<MediaInfo> getMediaSelectData() {
        // Returns the live static list itself, so callers' changes show up in the strip and in the
        // clips built by the next button.
        return mMediaSelectData;
    }

    public static void delSelectData(MediaInfo mediaInfo) {
        if (mediaInfo == null) { return; }
        // Matches by path and removes only the first match, so a duplicate added twice still
        // leaves one copy.
        for (int i= 0 ; i < mMediaSelectData.size() ; i ++) {
            if(mMediaSelectData.get(i).getPath().equals(mediaInfo.getPath())) {
                mMediaSelectData.remove(i);
                break;
            }
        }
    }

    public static int getSelectNum() {
        return mSelectNum;
    }

    public static void reduceSelectNum() {
        // Clamped at zero, so extra calls are harmless: 0 goes to -1 and then back to 0.
        mSelectNum --;
        if (mSelectNum < 0) {
            mSelectNum = 0;
        }
    }

    public static void addSelectNum() {
        mSelectNum ++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video fragment's click state is reset each time the activity comes back to the
        // foreground, for example on returning from the editor.
        if (mFragmentLocal != null) {
            mFragmentLocal.resetClickState();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, a picker opened from a draft also opens
        // CaptureActivity, and in every case the shared picks are cleared through finishActivity.
        super.onBackPressed();
        if(mTimelineData.isFromDraft()){
            mAppManager.jumpActivity(this,CaptureActivity.class);
        }
        finishActivity();
    }

    public void finishActivity(){
        // The shared selection is cleared before anything else. AppManager.finishEditActivity is
        // then asked only if the activity is not already finishing.
        clearSelectData();
        if(!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }
}
