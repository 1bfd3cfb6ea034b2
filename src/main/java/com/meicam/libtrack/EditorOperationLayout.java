/*
 * Builds a scrollable timeline editor from a time ruler, a thumbnail track of clips, a drag
 * overlay for reordering, and a SpanView frame that selects one clip and trims it with its
 * handles. Every pixel/time conversion goes through durationToLength and lengthToDuration, which
 * share mMicrosecondWidth multiplied by the pinch-controlled mScale. A tap on the track is turned
 * into a time that picks the clip to frame. Holding still for the long-press timeout swaps the
 * track for the drag overlay. Edits such as add, delete, split and trim update the thumbnail view,
 * the drag overlay and the ruler duration together, and each is reported to the OperationListener.
 * mScrollFromUser is set by any dispatched touch and cleared by the programmatic scroll helpers,
 * so scroll callbacks can tell the two kinds of scroll apart.
 */
package com.meicam.libtrack;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.libtrack.adapter.OperationTimeDotAdapter;
import com.meicam.libtrack.bean.BaseTrackClip;
import com.meicam.libtrack.bean.ITrackClip;
import com.meicam.libtrack.listener.OperationListener;
import com.meicam.libtrack.utils.TrackUtils;

import java.util.List;

/**
 * 功能:主轨道操作控件 </p>
 * <ul>
 *     功能如下：
 *     <li>轨道时间标尺、点</li>
 *     <li>滑动主轨道</li>
 *     <li>收尾缩放</li>
 *     <li>素材长按拖动排序</li>
 *     <li>布局移动，片段跟随一块移动</li>
 *     <li>缩放主轨道</li>
 *     <li>点击添加素材按钮</li>
 *     <li>{@link SpanView 片段选择操作框}</li>
 * </ul>
 **/
public class EditorOperationLayout extends ConstraintLayout {

    private final String TAG = "EditorOperationLayout";
    /**
     * Dividing a microsecond duration by this gives whole seconds for the ruler adapter, and
     * durationToLength(MICROSECONDS_PER_SECOND) gives the pixel width of one second at the current scale.
     */
    private final long MICROSECONDS_PER_SECOND = 1000 * 1000;  //一秒对应的微秒数
    /**
     * Bounds for mScale, enforced by clamping in the scale listener.
     */
    private static final float MAX_SCALE = 15.0f;
    private static final float MIN_SCALE = 0.1f;


    private MyHorizontalScrollView mHsvOperation;
    private RecyclerView mRvTimeDotList;
    private MultiThumbnailSequenceView mSvThumbnailView;
    private DragThumbnailView mFlDragThumbnail;
    private SpanView mSpanView;
    private ImageView mIvAddMaterial;

    /**
     * Pixels per microsecond at scale 1: one tenth of the screen width per second, so a 1080 px
     * screen gives 108 px per second and 0.000108 px per microsecond.
     */
    private double mMicrosecondWidth;
    private int mScreenWidth;
    private OperationTimeDotAdapter mTimeDotAdapter;    //时间轴视图
    /**
     * The effective pixels per microsecond is always mMicrosecondWidth * mScale.
     */
    private float mScale = 1f;
    private Vibrator mVibrator;             //长按震动
    private float mMainTrackDownX;          //主轨道按下的X
    private float mExchangeDownX;           //交换片段时，按下的x

    /**
     * Searched only by findTargetClip, which showSpanView uses in MODE_TRIM_SPAN instead of the
     * thumbnail track's own clips.
     */
    private List<ITrackClip> mFreeSpanClipList;  //保存可以显示片段的片段列表


    /**
     * Set true by dispatchTouchEvent and false by smoothScrollTo/smoothScrollBy, then passed to
     * onTimeScroll.
     */
    private boolean mScrollFromUser;       //是否是用户手动滚动主轨道
    public static final int MODE_TRIM_NO = 0x100;      //修剪模式：不修剪图层
    public static final int MODE_TRIM_CLIP = 0x200;    //修剪模式：修剪整个轨道
    public static final int MODE_TRIM_SPAN = 0x300;    //修剪模式：修剪SpanView 显示的片段
    /**
     * MODE_TRIM_NO makes handle moves and releases do nothing; MODE_TRIM_CLIP trims the track clip
     * and shifts the track; MODE_TRIM_SPAN trims through updateThumbnail and moves only the
     * SpanView.
     */
    private int mTrimMode = MODE_TRIM_CLIP;           //默认修剪整个轨道的片段


    public static final int MODE_CLICK_SHOW_SPAN = 0x400;  //显示模式：点击显示片段选择框
    public static final int MODE_SEEK_SHOW_SPAN = 0x500;   //显示模式：定位显示片段选择框
    /**
     * MODE_CLICK_SHOW_SPAN selects a clip when a tap on the track is released; MODE_SEEK_SHOW_SPAN
     * selects whatever clip is under each new scroll offset.
     */
    private int mShowSpanMode = MODE_CLICK_SHOW_SPAN;      //默认点击显示片段选择框
    private boolean isSupportMove = true;                //是否支持片段拖动位移
    private boolean canDismissMainSpan;              //手指后续滑动隐藏SpanView


    private OperationListener mOperationListener;

    public EditorOperationLayout(Context context) {
        this(context, null);
    }

    public EditorOperationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditorOperationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A second finger going down is taken from the children, so the rest of the gesture
        // reaches onTouchEvent and the pinch detector.
        if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    //拖动排序未进行时，交给缩放手势处理
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (mFlDragThumbnail.getVisibility() != View.VISIBLE) {
            mScaleDetector.onTouchEvent(event);
        }
        // The super result is returned whether or not the detector consumed the event.
        return super.onTouchEvent(event);
    }

    private ScaleGestureDetector mScaleDetector;

    private void init() {
        // Because this layout is passed as root, the inflated children are attached to it and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_editor_operation, this);

        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mScreenWidth = TrackUtils.getScreenWidth(getContext());
        mHsvOperation = view.findViewById(R.id.hsv_operation_layout);
        mRvTimeDotList = view.findViewById(R.id.rv_time_line);
        mRvTimeDotList.setEnabled(false);
        mSvThumbnailView = view.findViewById(R.id.sv_thumbnail_view);
        mFlDragThumbnail = view.findViewById(R.id.fl_drag_thumbnail);
        mSpanView = view.findViewById(R.id.rl_span_view);
        mIvAddMaterial = view.findViewById(R.id.iv_add_material);

        // The detector only receives events through onTouchEvent, after a second finger has made
        // this layout intercept.
        mScaleDetector = new ScaleGestureDetector(getContext(), scaleListener);

        // initData must run after mScreenWidth is read, because every unit below is derived from
        // it.
        initData();
        initListener();
    }

    private void initData() {
        //计算每微秒宽度
        double secondWidth = mScreenWidth / 10.0;   //每秒宽度
        mMicrosecondWidth = secondWidth / MICROSECONDS_PER_SECOND;

        //设置多图层视图数据
        mSvThumbnailView.setStartPadding(mScreenWidth / 2);
        // With half a screen of padding at each end, scroll offset 0 places the track start half a
        // screen in; the scroll listener converts the offset l straight into a time.
        mSvThumbnailView.setEndPadding(mScreenWidth / 2);

        //设置SpanView
        mSpanView.setParams((int) (mScreenWidth / 2 - getResources().getDimension(R.dimen.dp_px_45)), 0, mMicrosecondWidth * mScale, BaseTrackClip.MIN_DURATION);
        //设置多图层绘制的单位
        mSvThumbnailView.setPixelPerMicrosecond(mMicrosecondWidth);
        //设置时间轴列表
        mRvTimeDotList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter gets the width of one second at scale 1 (for example 108 px on a 1080 px
        // screen).
        mTimeDotAdapter = new OperationTimeDotAdapter(mScreenWidth / 10);
        mRvTimeDotList.setAdapter(mTimeDotAdapter);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {

        //添加素材的点击事件
        mIvAddMaterial.setOnClickListener(OnClick);

        //点击时间轴，移除spanView
        mRvTimeDotList.setOnClickListener(v -> {
            if (mainSpanIsShow()) hideSpanView();
        });

        //主轨道拖动排序,去掉SpanView，更改缩略图集合,并执行滚动
        mFlDragThumbnail.setOnMoveListener((fromIndex, toIndex) -> {
            // The listener may reject the move by returning false, and then the thumbnails are
            // left as they were.
            boolean accepted = true;
            if (mOperationListener != null) accepted = mOperationListener.onThumbnailMove(fromIndex, toIndex);
            if (accepted) {
                mSvThumbnailView.moveThumbnail(fromIndex, toIndex);  //移动缩略图
                // Posting defers the lookup until after the moved thumbnails are laid out, and the
                // new position of the moved clip is then scrolled into view.
                mSvThumbnailView.post(() -> {
                    ITrackClip movedClip = mSvThumbnailView.findTargetClip(toIndex);
                    smoothScrollTo(movedClip.getInPoint());
                });
            }
            // The same accept or reject decision is returned to the drag overlay.
            return accepted;
        });


        //主轨道事件
        mSvThumbnailView.setOnTouchListener((v, event) -> {
            // During a reorder drag the overlay replaces the track visually, but this gesture
            // started on the track, so its events are forwarded here.
            if (mFlDragThumbnail.getVisibility() == View.VISIBLE) {
                mFlDragThumbnail.onHandleTouchEvent(event);
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The view-relative x is later used to find the clip under the finger; the raw
                    // screen x is passed to the drag overlay when the long press fires.
                    mMainTrackDownX = event.getX();
                    openExchangeEdit(event.getRawX());
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Any movement over 1 px before the drag starts cancels the pending long
                    // press, so scrolling the track never begins a reorder.
                    if (Math.abs(mMainTrackDownX - event.getX()) > 1 && mFlDragThumbnail.getVisibility() != View.VISIBLE) {
                        //手动滑动主轨道的时候，取消交换
                        exitExchangeEdit();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    //更新片段选择框的位置
                    if (mFlDragThumbnail.getVisibility() != View.VISIBLE && mShowSpanMode == MODE_CLICK_SHOW_SPAN) {
                        // The release x is converted with the current scale to a time, which
                        // chooses the clip to frame.
                        long duration = lengthToDuration((int) event.getX());
                        showSpanView(duration);
                        if (mOperationListener != null)
                            mOperationListener.onThumbnailTouch(duration, mainSpanIsShow());
                    }
                    mMainTrackDownX = 0;
                    // Removes the pending long press, so a release before the timeout never enters
                    // drag mode.
                    exitExchangeEdit();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mFlDragThumbnail.getVisibility() != View.VISIBLE) {
                        exitExchangeEdit();
                    }
                    break;
            }
            // Consuming every event keeps the whole gesture on the track.
            return true;
        });

        //素材尾的点击事件
        mSvThumbnailView.setOnTailViewClickListener(inTrackIndex -> {
            if (mOperationListener != null) mOperationListener.onThumbnailTailClick(inTrackIndex);
        });

        //移动HorizontalScrollView
        mHsvOperation.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Cleared by the scroll callback, so it stays true only when the finger went
                    // down and up without scrolling.
                    canDismissMainSpan = true;
                }
                break;
                case MotionEvent.ACTION_UP: {
                    // A tap on the scroll view that did not scroll hides the selection frame.
                    if (canDismissMainSpan && mainSpanIsShow()) hideSpanView();
                    mFlDragThumbnail.onHandleTouchEvent(event);
                    exitExchangeEdit();
                }
                break;
            }
            // Whether the drag overlay handles the event decides whether the scroll view consumes
            // it.
            return mFlDragThumbnail.onHandleTouchEvent(event);
        });
        //设置HorizontalScrollView 来回滚动监听
        mHsvOperation.setOnScrollViewListener((l, t, oldl, oldt) -> {
            canDismissMainSpan = false;
            if (mOperationListener != null) {
                //显示片段选择框
                if (mShowSpanMode == MODE_SEEK_SHOW_SPAN) {
                    // The offset l is the pixel distance scrolled, so converting it gives the time
                    // now at the offset origin.
                    long duration = lengthToDuration(l);
                    showSpanView(duration);
                }
                // Passes both the time and the raw old and new offsets, plus whether the scroll
                // came from a touch or from the smooth scroll helpers.
                mOperationListener.onTimeScroll(lengthToDuration(l), mScrollFromUser, l, oldl);
            }
        });

        //片段的首尾滑动监听
        mSpanView.setOnHandleChangeListener(new SpanView.OnHandleChangeListener() {

            //-------------首尾滑动-----------------
            int[] local = new int[2];
            float scrollX;
            float moveX;

            @Override
            public void onHandleDown(boolean moveLeft) {
                // moveX starts from the frame's current shift, so the pixel offset keeps
                // accumulating across repeated handle drags.
                moveX = -mSpanView.getTranslationX();

            }

            @Override
            public void onHandleMove(int dx, boolean moveLeft, boolean needScroll) {
                //交换模式下不可修剪
                if (mTrimMode == MODE_TRIM_NO) return;

                Log.e(TAG, "dx=" + dx + ",time=" + lengthToDuration(dx)
                        + ",leftHandle=" + moveLeft
                        + ",moveToLeft=" + needScroll
                        + ",mScale=" + mScale);
                // A zero move is ignored before any trim or listener call.
                if (dx == 0) return;
                //修剪clip
                if (mTrimMode == MODE_TRIM_CLIP) {
                    // In clip mode the track trims its own clip by the raw converted time, and the
                    // frame and track are both shifted by the raw pixel delta.
                    mSvThumbnailView.updateThumbnail(mSpanView.getTrackClip(), moveLeft, lengthToDuration(dx));
                    if (mOperationListener != null) {
                        mOperationListener.onThumbnailTrim(mSpanView.getTrackClip(), moveLeft);
                    }
                    translateView(dx, moveLeft, needScroll, true);
                } else if (mTrimMode == MODE_TRIM_SPAN) {
                    //使用SpanView修剪
                    long diurn = 0;
                    // In span mode the clip's trim is clamped by updateThumbnail, and the clamped
                    // time is turned back into pixels, so the frame moves only as far as the trim
                    // really changed.
                    diurn = updateThumbnail(mSpanView.getTrackClip(), moveLeft, lengthToDuration(dx));
                    if (mOperationListener != null) {
                        mOperationListener.onSpanChanged(mSpanView.getTrackClip(), moveLeft, needScroll);
                    }
                    dx = durationToLength(diurn);
                    translateView(dx, moveLeft, needScroll, false);
                }
            }

            private void translateView(int dx, boolean moveLeft, boolean needScroll, boolean scroll) {
                // A left-handle trim moves the clip start, so the views are shifted by -moveX to
                // keep the remaining part where it was; a right-handle trim only accumulates
                // moveX.
                if (moveLeft) {
                    moveX -= dx;
                    if (needScroll) {
                        mSpanView.getLocationOnScreen(local);
                        // While scrolling is needed, the shift stops once the frame's left edge is
                        // within 20 screen pixels of the left side.
                        if (local[0] <= 20) return;
                    }
                    if (scroll) {
                        mSvThumbnailView.setTranslationX((int) -moveX);
                    }
                    mSpanView.setTranslationX((int) -moveX);
                } else {
                    moveX += dx;
                }
            }

            @Override
            public void onNeedScroll(float dx) {
                scrollX += dx;
                smoothScrollBy((int) dx);
            }

            @Override
            public void onHandleUp(boolean moveLeft) {
                //交换模式下不可修剪
                if (mTrimMode == MODE_TRIM_NO) return;

                if (mTrimMode == MODE_TRIM_CLIP && moveX != 0) {
                    // The total pixel offset of the drag is converted to time and passed to the
                    // ruler in whole seconds; for example, 1,500,000 µs becomes 1.
                    long duration = lengthToDuration((int) moveX);
                    mTimeDotAdapter.updateDxDuration(duration / MICROSECONDS_PER_SECOND);
                    if (moveLeft) {
                        // The temporary translations are dropped and the scroll view moves to the
                        // trimmed clip's new in point, so the position is kept by scrolling and
                        // not by translation.
                        mSvThumbnailView.setTranslationX(0);
                        mSpanView.setTranslationX(0);
                        mHsvOperation.smoothScrollTo(durationToLength(mSpanView.getTrackClip().getInPoint()), mHsvOperation.getScrollY());
                    }
                    moveX = 0;
                }
            }
        });
    }

    private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        //放大过程
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!valid) return false;
            // The clamp keeps the scale in range: at 14 with factor 1.2 the result 16.8 becomes
            // 15.
            float scaleFactorNew = mScale * detector.getScaleFactor();
            if (scaleFactorNew > MAX_SCALE) {
                scaleFactorNew = MAX_SCALE;
            } else if (scaleFactorNew < MIN_SCALE) {
                scaleFactorNew = MIN_SCALE;
            }

            if (scaleFactorNew == mScale) {
                return false;
            } else {
                valid = true;
            }
            mScale = scaleFactorNew;
            //更新时间轴缩放
            mTimeDotAdapter.updateScale(mScale, durationToLength(MICROSECONDS_PER_SECOND));
            return true;
        }

        boolean valid = false;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            valid = true;
            return true;
        }

        //结束放大
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (valid) {
                // The ruler margin and both pixel-per-microsecond settings are refreshed, so
                // positions on all views agree at the new scale.
                updateTimeDotLeft();
                mTimeDotAdapter.updateScale(mScale, durationToLength(MICROSECONDS_PER_SECOND));
                //设置多图层的时间轴
                mSvThumbnailView.setPixelPerMicrosecond(mMicrosecondWidth * mScale);
                mSpanView.scale(mMicrosecondWidth * mScale);
            }

        }
    };

    public void setOperationListener(OperationListener operationListener) {
        this.mOperationListener = operationListener;
    }

    //-------------长按主轨道素材拖动逻辑---------------
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            // The frame is hidden first, because the track it sits on is replaced by the drag
            // overlay.
            hideSpanView();
            long duration = lengthToDuration((int) mMainTrackDownX);
            // The clip under the down position is looked up, and with no clip there nothing
            // changes.
            ITrackClip target = mSvThumbnailView.findTargetClip(duration);
            if (target != null) {
                mSvThumbnailView.setVisibility(View.INVISIBLE);
                mFlDragThumbnail.setVisibility(View.VISIBLE);
                //震动
                mVibrator.vibrate(50);
                mFlDragThumbnail.selected(target.getIndexInTrack(), mExchangeDownX);
            }
        }
    };

    private void openExchangeEdit(float downX) {
        mExchangeDownX = downX;
        // When moving is disabled no long press is scheduled, so drag mode cannot start.
        if (isSupportMove) postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
    }

    private void exitExchangeEdit() {
        // Always restores the track, clears the overlay selection with -1, and removes any pending
        // long press, so calling it when no drag is active does no harm.
        mSvThumbnailView.setVisibility(View.VISIBLE);
        mFlDragThumbnail.setVisibility(View.INVISIBLE);
        mFlDragThumbnail.selected(-1, -1);
        removeCallbacks(mLongPressRunnable);
    }

    //------------------片段选择框逻辑---------------------

    /**
     * 显示uiClip所在的SpanView
     *
     * @param time 当前显示时间大于uiClip或小于uiClip
     */
    public void showSpanView(long time) {
        ITrackClip trackClip;
        //主轨所有保持不动
        if (mTrimMode == MODE_TRIM_SPAN) {
            // Span mode looks up clips in the free list, and other modes use the track's clips.
            trackClip = findTargetClip(time);
        } else {
            trackClip = mSvThumbnailView.findTargetClip(time);
        }
        // Framing the clip that is already shown is skipped, so repeated scroll callbacks in seek
        // mode don't reset it.
        if (mainSpanIsShow() && mSpanView.isSameClip(trackClip)) {
            return;
        }
        showSpanView(trackClip);
    }

    //显示uiClip所在的片段
    private void showSpanView(ITrackClip trackClip) {
        if (trackClip == null) {
            Log.e(TAG, "showSpanView,uiClip is null");
            return;
        }

        if (!mainSpanIsShow())
            mSpanView.setVisibility(View.VISIBLE);

        // Tail views stay hidden while a frame is shown and come back in hideSpanView.
        mSvThumbnailView.setTailViewVisibility(View.GONE);
        mSpanView.setTrackClip(trackClip, true);

    }

    //隐藏span
    public void hideSpanView() {
        if (mainSpanIsShow()) {
            mSvThumbnailView.setTailViewVisibility(View.VISIBLE);
            mSpanView.setVisibility(View.INVISIBLE);
            // A time of -1 with false tells the listener that nothing is selected now.
            if (mOperationListener != null) mOperationListener.onThumbnailTouch(-1, false);
        }
    }

    public void setThumbnailList(List<ITrackClip> list) {
        if (mainSpanIsShow()) hideSpanView();
        //主轨道缩略图数据更新
        mSvThumbnailView.setThumbnailList(list);
        mFlDragThumbnail.setThumbnailList(list);
        //时间轴返回0位置
        post(new Runnable() {
            @Override
            public void run() {
                mHsvOperation.scrollTo(0, mHsvOperation.getScrollY());
            }
        });
    }

    //对主轨道进行分割
    public void splitMainTrackClip(int splitIndex, long leftOutPoint, long leftTrimOut, long rightInPoint,
                                   long rightTrimIn) {
        ITrackClip selectedClip = getMainSelectedClip();
        // A split goes ahead only when the framed clip is the one at splitIndex; otherwise it is
        // logged and ignored.
        if (selectedClip == null || selectedClip.getIndexInTrack() != splitIndex) {
            Log.e(TAG, "split clip error,check it!!!");
            return;
        }
        ITrackClip currentClip = mSvThumbnailView.splitThumbnail(leftOutPoint, leftTrimOut,
                rightInPoint, rightTrimIn, selectedClip);
        // The piece returned by the split is added to the overlay at its own index and then
        // framed.
        mFlDragThumbnail.addThumbnail(currentClip.getIndexInTrack(), currentClip);
        showSpanView(currentClip);  //显示分割后的片段
    }

    /**
     * Returns the time delta that was really applied, which can be smaller than requested; with a
     * null clip the request is returned unchanged.
     */
    public long updateThumbnail(ITrackClip uiClip, boolean moveLeft, long diuration) {
        if (uiClip != null) {
            //获取clip最小值
            long min = uiClip.getMinDuration();
            if (moveLeft) {
                //计算修剪后长度
                long newIn = uiClip.getTrimIn() + diuration;
                // Example: trimIn 1,000,000, trimOut 3,000,000, min 500,000, delta +1,800,000
                // gives newIn 2,800,000, leaving 200,000 < min, so newIn becomes 2,500,000 and the
                // delta becomes 1,500,000.
                if (newIn < 0) {
                    diuration = -uiClip.getTrimIn();
                    newIn = 0;
                } else {
                    if (newIn > uiClip.getTrimOut()) {
                        Log.e(TAG, "clip trimIn > trimOut ,check it!!!");
                        return 0;
                    } else if (uiClip.getTrimOut() - newIn < min) {
                        newIn = uiClip.getTrimOut() - min;
                        diuration = newIn - uiClip.getTrimIn();
                    }
                }
                uiClip.setTrimIn(newIn);
                // The timeline in point moves by the same delta as trimIn.
                uiClip.setInPoint(uiClip.getInPoint() + diuration);
            } else {
                long newOut = uiClip.getTrimOut() + diuration;

                if (newOut < uiClip.getTrimIn()) {
                    Log.e(TAG, "clip trimIn > trimOut ,check it!!!");
                    return 0;
                } else if (newOut - uiClip.getTrimIn() < min) {
                    newOut = uiClip.getTrimIn() + min;
                    diuration = newOut - uiClip.getTrimOut();
                }

                // Example: original 5,000,000, trimOut 4,000,000, in point 0, out point 4,000,000,
                // delta 2,000,000 gives newOut 6,000,000; the out point would pass 5,000,000, so
                // the delta becomes 1,000,000.
                if (newOut > uiClip.getOriginalDuration()) {

                    if (uiClip.getOutPoint() + diuration > (uiClip.getOriginalDuration()
                            + uiClip.getInPoint())) {
                        diuration = uiClip.getOriginalDuration() - uiClip.getOutPoint()
                                + uiClip.getInPoint();
                    } else {
                        diuration = uiClip.getOriginalDuration() - uiClip.getTrimOut();
                    }
                    newOut = uiClip.getOriginalDuration();
                }
                uiClip.setTrimOut(newOut);
                uiClip.setOutPoint(uiClip.getOutPoint() + diuration);
            }
        }
        return diuration;
    }

    //-----------------相关用户操作-----------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch marks the following scrolls as user scrolls until a smooth scroll helper
        // clears the flag.
        if (!mScrollFromUser) mScrollFromUser = true;
        return super.dispatchTouchEvent(ev);
    }

    public void smoothScrollTo(long time) {
        smoothScrollTo(durationToLength(time));
    }

    //滑动中，scrollX 为需要或得的布局左侧
    public void smoothScrollTo(int scrollX) {
        // Cleared before scrolling, so the resulting scroll callbacks report a programmatic
        // scroll.
        mScrollFromUser = false;
        mHsvOperation.smoothScrollTo(scrollX, mHsvOperation.getScrollY());
    }

    //滑动中，dx 为需要滑动的距离
    public void smoothScrollBy(int dx) {
        mScrollFromUser = false;
        mHsvOperation.smoothScrollBy(dx, mHsvOperation.getScrollY());
    }

    public boolean mainSpanOverrun(long time) {
        if (mSpanView.getTrackClip() != null) {
            // Both ends count as inside; with no framed clip the answer is false, and the clip is
            // still checked after the frame is hidden.
            return time < mSpanView.getTrackClip().getInPoint() || time >
                    mSpanView.getTrackClip().getOutPoint();
        }
        return false;
    }

    public void setOperationDuration(long duration) {
        if (mainSpanIsShow()) hideSpanView();
        // Sets an absolute total length and rebuilds the ruler with the current scale.
        changeOperationDuration(duration, false);
        updateTimeDotLeft();
    }

    public void addMainTrackClip(int index, List<ITrackClip> list) {
        if (list != null) {
            long duration = 0;
            for (ITrackClip currentClip : list) {//计算传入的所有片段的长度时间
                // Adds up the timeline length of every new clip, so the ruler and overlay grow by
                // their sum.
                duration += (currentClip.getOutPoint() - currentClip.getInPoint());
            }
            changeOperationDuration(duration, true);
            mSvThumbnailView.addThumbnail(index, list);
            mFlDragThumbnail.addThumbnail(index, list);
        }
    }

    //删除clip
    public void deleteMainTrackClip(int index) {
        deleteMainTrackClip(mSvThumbnailView.findTargetClip(index));
    }

    //删除clip
    public void deleteMainTrackClip(ITrackClip currentClip) {
        if (currentClip != null) {
            mSvThumbnailView.deleteThumbnail(currentClip);
            // The ruler shrinks by the clip's timeline length.
            changeOperationDuration(-(currentClip.getOutPoint() - currentClip.getInPoint()), true);
            mFlDragThumbnail.deleteThumbnail(currentClip.getIndexInTrack());
        }
        // The frame is hidden even when no clip was found.
        hideSpanView();
    }

    //设置可选择片段列表
    public void setFreeSpanList(List<ITrackClip> freeClipList) {
        mFreeSpanClipList = freeClipList;
        hideSpanView();
    }

    //根据时间找到片段
    public ITrackClip findTargetClip(long time) {
        if (mFreeSpanClipList != null) {
            for (ITrackClip currentClip : mFreeSpanClipList) {
                // The in point is included and the out point is not, so a time on a shared
                // boundary picks the later clip; the first match wins.
                if (time >= currentClip.getInPoint() && time < currentClip.getOutPoint()) {
                    return currentClip;
                }
            }
        }
        return null;
    }

    //-----------------对外部方法-----------------
    //时间转长度
    public int durationToLength(long duration) {
        // Adds 0.5 before floor to round; with 1080 px and scale 1, 1,000,000 µs gives 108 px.
        return (int) Math.floor(duration * mMicrosecondWidth * mScale + 0.5);
    }

    //长度转时间
    public long lengthToDuration(int length) {
        // The inverse rounding conversion: 54 px gives 500,000 µs at that scale, though a round
        // trip can be off by rounding.
        return (long) Math.floor(length / (mMicrosecondWidth * mScale) + 0.5);
    }

    //获取列表中的片段
    public ITrackClip getMainSelectedClip() {
        // Returns null while the frame is hidden, even if it still holds a clip.
        if (mainSpanIsShow()) {
            return mSpanView.getTrackClip();
        }
        return null;
    }

    //span是否显示中
    public boolean mainSpanIsShow() {
        return mSpanView.getVisibility() == View.VISIBLE;
    }

    private void changeOperationDuration(long duration, boolean isDiffer) {
        if (isDiffer) {
            // Relative change in whole seconds, truncated: a delta of 2,500,000 µs adds 2 s, and
            // the overlay width is then taken from the adapter's seconds.
            mTimeDotAdapter.updateDuration(mTimeDotAdapter.getDuration() + duration / MICROSECONDS_PER_SECOND);//微秒转为秒
            mFlDragThumbnail.setWidth(durationToLength(mTimeDotAdapter.getDuration() * MICROSECONDS_PER_SECOND)
                    + mScreenWidth);
        } else {
            mTimeDotAdapter.setData(mScale, duration / MICROSECONDS_PER_SECOND);  //时间 微秒转为秒
            // An absolute length sets the overlay to the exact track width plus one screen,
            // matching the half-screen padding at each end.
            mFlDragThumbnail.setWidth(durationToLength(duration) + mScreenWidth);
        }

    }

    //更新时间轴dot布局位置
    private void updateTimeDotLeft() {
        RelativeLayout.LayoutParams mRealTimeListParams = (RelativeLayout.LayoutParams) mRvTimeDotList.getLayoutParams();
        // Centers the first ruler item on the screen's middle; the cast requires the ruler's
        // parent to be a RelativeLayout.
        mRealTimeListParams.leftMargin = mScreenWidth / 2 - mTimeDotAdapter.getItemWidth() / 2;
        mRvTimeDotList.setLayoutParams(mRealTimeListParams);
    }

    private OnClickListener OnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the add-material button is handled here.
            if (v.getId() == R.id.iv_add_material) {//添加素材
                if (mOperationListener != null) {
                    mOperationListener.onAddThumbnailClick();
                }
            }
        }

    };

    //-----------------设置参数--------------------

    public Builder getBuilder() {
        return new Builder();
    }

    /**
     * An inner class, so each setter acts on its enclosing layout at once; build returns the same
     * builder and applies nothing more.
     */
    public class Builder {

        public Builder() {

        }

        /**
         * 是否可以添加素材
         */
        public Builder setAddMaterial(boolean isAddMaterial) {
            if (mIvAddMaterial != null)
                mIvAddMaterial.setVisibility(isAddMaterial ? View.VISIBLE : View.GONE);
            return this;
        }

        public Builder setTrimMode(int trimMode) {
            mTrimMode = trimMode;
            //修剪片段模式下，设置片段框中间背景
            if (mTrimMode == MODE_TRIM_SPAN) {
                // Only span mode sets this background; selecting another mode later does not
                // change it.
                mSpanView.setMiddleBgColor(R.drawable.bg_rectangle_round_stroke_white_solid_color);
            }
            return this;
        }

        public Builder setSpanShowMode(int mode) {
            mShowSpanMode = mode;
            return this;
        }

        public Builder setSupportMove(boolean isSupport) {
            isSupportMove = isSupport;
            return this;
        }

        public Builder build() {
            return this;
        }

    }
}
