/*
 * Lays out a row of fixed-width thumbnails, one per clip, in an inner FrameLayout and lets the
 * user drag one of them to a new slot. Item i sits at leftMargin = width × i + half the screen
 * width, and the last item carries a half-screen right margin, so both ends of the row can reach
 * the screen centre. Icons come from the NvsIconGenerator cache, or else arrive later through Task
 * entries that onIconReady matches by id. A drag starts with selected(), after which
 * onHandleTouchEvent moves the view by translation, slides neighbours aside and auto-scrolls near
 * the screen edges. On release it folds the result into margins and list order, subject to
 * OnMoveListener. setThumbnailList must run before addThumbnail, since it creates the generator
 * and the task list.
 */
package com.meicam.libtrack;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meicam.libtrack.bean.ITrackClip;
import com.meicam.libtrack.utils.TrackUtils;
import com.meicam.sdk.NvsIconGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间线之拖动缩略图
 */
public class DragThumbnailView extends FrameLayout implements NvsIconGenerator.IconCallback {
    
    private String TAG = "DragThumbnailView";
    private int mThumbnailWidth;
    /**
     * Raw X of the previous touch event; -1 means the gesture has no origin yet, which makes
     * exchangePrepare record one.
     */
    private float mLastTouchX = -1;
    /**
     * Container translation that puts the selected view's centre under the finger; auto-scroll
     * adds mTranslationX on top of it.
     */
    private float mDownTranslationX = -1;
    /**
     * Index of the last neighbour shifted, so dealMove can tell a new crossing from a return over
     * the same one.
     */
    private int mLastExchangePosition = -1;
    /**
     * Index where the selected view lands on release; -1 or the selected index means no reorder.
     */
    private int mRealExchangePosition = -1;
    private int mSelectedPosition = -1;
    /**
     * Container shift accumulated by auto-scroll, in pixels.
     */
    private float mTranslationX;
    /**
     * 记录拖动中 moveX的偏移量
     */
    private float mMoveX;
    /**
     * True when the last shift happened while dragging toward lower indices; dealMove reads it to
     * detect a reversal.
     */
    private boolean mLastExchangeToSmall;
    /**
     * Guard that keeps mAutoMoveRunnable to a single posted chain.
     */
    private boolean mCanAutoMove = false;
    private boolean mMoveToLeft;
    private FrameLayout mFlItemContainer;
    private NvsIconGenerator mIconGenerator;
    /**
     * Icon requests still waiting for onIconReady.
     */
    private List<Task> mTaskList;
    
    private View mSelectedView;
    /**
     * Window location of the selected view, taken before the container is translated.
     */
    private int[] mOldLocal;
    /**
     * Thumbnails in display order; a view's index always matches the slot its left margin encodes.
     */
    private List<ImageView> mThumbnailList;
    private OnMoveListener mListener;
    private int mScreenWidth;
    
    public DragThumbnailView(Context context) {
        this(context, null);
    }
    
    
    public DragThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DragThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    private void init() {
        mThumbnailList = new ArrayList<>();
        mScreenWidth = TrackUtils.getScreenWidth(getContext());
        // Every position in the row is a multiple of this width.
        mThumbnailWidth = (int) getResources().getDimension(R.dimen.dp_px_150);
        mFlItemContainer = new FrameLayout(getContext());
        // The container wraps its content, so the children's margins set the total scrollable
        // width.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(mFlItemContainer, params);
    }
    
    /**
     * @param index 新增缩略图的起始位置
     * @param clip 新增片段
     */
    public void addThumbnail(int index, ITrackClip clip) {
        List<ITrackClip> list = new ArrayList<>(2);
        list.add(clip);
        addThumbnail(index, list);
    }
    
    /**
     * @param index 新增缩略图的起始位置
     * @param clips 新增片段集合
     */
    public void addThumbnail(int index, List<ITrackClip> clips) {
        // An index equal to the size appends; any other index outside 0..size is logged and
        // ignored.
        if (index < 0 || index > mThumbnailList.size()) {
            Log.e(TAG, "addThumbnail,illegal index,check it");
            return;
        }
        // When appending, the old last item gives up its trailing margin because a new item takes
        // the end.
        if (index == mThumbnailList.size() && !mThumbnailList.isEmpty()) {
            ImageView imageView = mThumbnailList.get(mThumbnailList.size() - 1);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.rightMargin = 0;
            imageView.setLayoutParams(layoutParams);
        }
        List<ImageView> tempList = new ArrayList<>();
        for (int j = 0; j < clips.size(); j++) {
            // Each new view goes to slot index + j. Example: with width 150 and screen 1080, index
            // 2 and j 0 give 300 + 540 = 840.
            ImageView view = addView(clips.get(j), mThumbnailWidth * (index + j) + mScreenWidth / 2, 0);
            tempList.add(view);
        }
        int size = tempList.size();
        // Views from index on are pushed right by the number of inserted views; this is done
        // before addAll, while their list indices are still the old ones.
        for (int i = index; i < mThumbnailList.size(); i++) {
            ImageView imageView = mThumbnailList.get(i);
            LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            layoutParams.leftMargin = mThumbnailWidth * (i + size) + mScreenWidth / 2;
            imageView.setLayoutParams(layoutParams);
        }
        mThumbnailList.addAll(index, tempList);
        // Whichever view is now last gets the half-screen trailing margin.
        ImageView imageView = mThumbnailList.get(mThumbnailList.size() - 1);
        LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
        layoutParams.rightMargin = mScreenWidth / 2;
        imageView.setLayoutParams(layoutParams);
    }
    
    /**
     * 删除的index处所处的缩略图
     * 
     * @param index 目标位置
     */
    public void deleteThumbnail(int index) {
        if (index < 0 || index >= mThumbnailList.size()) {
            return;
        }
        ImageView imageView = mThumbnailList.remove(index);
        mFlItemContainer.removeView(imageView);
        int size = mThumbnailList.size();
        // Each later view is re-placed one slot to the left, and when the loop reaches the final
        // view that view also gets the trailing margin; when the last view was deleted, the loop
        // starts at the new last one.
        for (int i = Math.min(index, size - 1); i < size; i++) {
            imageView = mThumbnailList.get(i);
            LayoutParams params = (LayoutParams) imageView.getLayoutParams();
            params.leftMargin = mThumbnailWidth * i + mScreenWidth / 2;
            if (i == size - 1) {
                params.rightMargin = mScreenWidth / 2;
            }
            imageView.setLayoutParams(params);
        }
    }
    
    /**
     * Needs mIconGenerator and mTaskList to exist, which checkIconGenerator and setThumbnailList
     * provide.
     */
    private ImageView addView(ITrackClip clip, int leftMargin, int rightMargin) {
        
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams layoutParams = new LayoutParams(mThumbnailWidth, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        mFlItemContainer.addView(imageView, layoutParams);
        // Looks up the icon for the clip at its trim-in time. A cache hit is shown at once; a miss
        // is recorded as a Task so onIconReady can find the view by request id.
        Bitmap bitmap = mIconGenerator.getIconFromCache(clip.getAssetPath(), clip.getTrimIn(), 0);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            Task task = new Task();
            task.taskId = mIconGenerator.getIcon(clip.getAssetPath(), clip.getTrimIn(), 0);
            task.imageView = imageView;
            mTaskList.add(task);
        }
        return imageView;
    }
    
    
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            checkIconGenerator();
        }
    }
    
    @Override
    public void onDetachedFromWindow() {
        // The generator is released and its pending tasks are dropped; onAttachedToWindow creates
        // a new one, except in the layout editor preview.
        if (mIconGenerator != null) {
            mIconGenerator.release();
            mIconGenerator = null;
        }
        if (mTaskList != null) {
            mTaskList.clear();
        }
        super.onDetachedFromWindow();
    }
    
    public void selected(int selectedPosition, float xRaw) {
        // Passing -1 clears the selection, so onHandleTouchEvent stops consuming events.
        if (selectedPosition == -1) {
            mSelectedView = null;
            return;
        }
        if (selectedPosition == mSelectedPosition || selectedPosition >= mThumbnailList.size()) {
            return;
        }
        mSelectedView = mThumbnailList.get(selectedPosition);
        if (mOldLocal == null) {
            mOldLocal = new int[2];
        }
        // Resetting the last touch makes exchangePrepare compute a fresh container offset from
        // xRaw.
        mLastTouchX = -1;
        mSelectedPosition = selectedPosition;
        if (mSelectedView != null) {
            // Read before exchangePrepare translates the container, so mOldLocal is the
            // untranslated position.
            mSelectedView.getLocationInWindow(mOldLocal);
            exchangePrepare(xRaw);
        }
    }
    
    public boolean onHandleTouchEvent(MotionEvent event) {
        // Returns false when nothing is selected, leaving the event to the caller.
        if (mSelectedView == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float xRaw = event.getRawX();
            exchangePrepare(xRaw);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            /**
             * 真实的移动
             */
            dealRealExchange();
            // After the commit, all translations and drag state are reset for the next selection.
            setTranslationX(0);
            mTranslationX = 0;
            mFlItemContainer.setTranslationX(0);
            mLastTouchX = -1;
            mSelectedPosition = -1;
            mLastExchangePosition = -1;
            mRealExchangePosition = -1;
            mMoveX = 0;
            mSelectedView = null;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float xRaw = event.getRawX();
            // Only acts if the gesture has no origin yet.
            exchangePrepare(xRaw);
            float moveDistance = xRaw - mLastTouchX;
            mMoveToLeft = moveDistance < 0;
            // Within one thumbnail width of the left edge while moving left, or of the right edge
            // while moving right, the runnable is started once and normal movement is skipped;
            // mLastTouchX is not updated on this path.
            if ((xRaw < mThumbnailWidth && mMoveToLeft) || xRaw + mThumbnailWidth > mScreenWidth && !mMoveToLeft) {
                if (!mCanAutoMove) {
                    mCanAutoMove = true;
                    post(mAutoMoveRunnable);
                }
                return true;
            }
            // Outside the edge zones the finger alone moves the view, so a running auto-scroll
            // ends here.
            mCanAutoMove = false;
            removeCallbacks(mAutoMoveRunnable);
            // Total offset of the selected view from its own slot.
            mMoveX = mMoveX + moveDistance;
            int nextExchangePosition = getNextExchangePosition();
            /**
             * 应该交换的位置
             */
            dealMove(nextExchangePosition);
            mLastTouchX = xRaw;
        }
        return true;
    }
    
    private void exchangePrepare(float xRaw) {
        // Runs once per gesture origin, since it sets mLastTouchX.
        if (mLastTouchX == -1) {
            mLastTouchX = xRaw;
            // Makes the dragged view draw above its neighbours in the container.
            mSelectedView.bringToFront();
            if (mOldLocal != null) {
                /**
                 * 1. 此时按下的位置的X值
                 * 2. -mOldLocal[0] 此ImageView未偏移之前的X值 即 没经过FrameLayout的偏移之前的X值
                 * 3. -mSelectedView.getWidth() / 2f 偏移ImageView的中心点到按下的位置
                 */
                mDownTranslationX = mLastTouchX - mOldLocal[0] - mSelectedView.getWidth() / 2f;
                // Example: finger at 500, view left at 840 and width 150 give 500 - 840 - 75 =
                // -415, which moves the view's centre to 500.
                mFlItemContainer.setTranslationX(mDownTranslationX);
            }
        }
    }
    
    /**
     * Slides a neighbour one slot toward the selected view's old place: a view to the right moves
     * by -width, a view to the left by +width.
     */
    private void dealExchange(int exchangePosition, boolean realExchange) {
        ImageView imageView = mThumbnailList.get(exchangePosition);
        if (imageView == null) {
            return;
        }
        /**
         * 交换的View已交换就不再次交换，除非是{@link #mRealExchangePosition}及终点
         */
        if (imageView.getTranslationX() != 0 && !realExchange) {
            imageView.setTranslationX(0);
        } else {
            imageView.setTranslationX(exchangePosition > mSelectedPosition ? -mThumbnailWidth : mThumbnailWidth);
        }
    }
    
    private void dealMove(int nextExchangePosition) {
        /**
         * view拖动超出范围后可以判断上次与实际是否交换
         * 1. 直接超出过终点，上次状态需设为true才允许交换
         * 2. 拖动至终点返回需将上次状态设为false才允许再次交换
         */
        if (nextExchangePosition >= 0 && nextExchangePosition < mThumbnailList.size()) {
            // A different index means a new crossing, and the neighbour moves once the offset
            // passes that index's crossing point.
            if (nextExchangePosition != mLastExchangePosition) {
                /**
                 * 不是上一次的位置，可以直接移动
                 * 但是要注意快速移动有速度，只需考虑到移动过中心点就够
                 */
                float nextExchangePoint = getNextExchangeX(nextExchangePosition);
                if (nextExchangePosition < mSelectedPosition) {
                    /**
                     * 左移比较
                     */
                    if (mMoveX <= nextExchangePoint) {
                        dealExchange(nextExchangePosition, true);
                        mLastExchangePosition = nextExchangePosition;
                        mRealExchangePosition = nextExchangePosition;
                        mLastExchangeToSmall = true;
                    }
                } else {
                    /**
                     * 右移比较
                     */
                    if (mMoveX >= nextExchangePoint) {
                        dealExchange(nextExchangePosition, true);
                        mLastExchangePosition = nextExchangePosition;
                        mRealExchangePosition = nextExchangePosition;
                        mLastExchangeToSmall = false;
                    }
                }
            } else {
                /**
                 * 左右移动只需考虑按下中心点就够
                 * 一回来的时候判断以此前的position的view的坐标
                 */
                if (mMoveToLeft && !mLastExchangeToSmall) {
                    float nextExchangePoint = getNextExchangeX(nextExchangePosition);
                    if (mMoveX <= nextExchangePoint) {
                        mLastExchangeToSmall = true;
                        if (nextExchangePosition > 0) {
                            mRealExchangePosition = nextExchangePosition - 1;
                        }
                        dealExchange(nextExchangePosition, false);
                    } else {
                        mRealExchangePosition = nextExchangePosition;
                    }
                } else if (!mMoveToLeft && mLastExchangeToSmall) {
                    float nextExchangePoint = getNextExchangeX(nextExchangePosition);
                    if (mMoveX >= nextExchangePoint) {
                        mLastExchangeToSmall = false;
                        if (nextExchangePosition < mThumbnailList.size() - 1) {
                            mRealExchangePosition = nextExchangePosition + 1;
                        }
                        dealExchange(nextExchangePosition, false);
                    } else {
                        mRealExchangePosition = nextExchangePosition;
                    }
                }
            }
        }
        
        // The selected view always follows the accumulated offset, whether or not anything was
        // exchanged.
        mSelectedView.setTranslationX(mMoveX);
    }
    
    private void dealRealExchange() {
        if (mSelectedView == null) {
            return;
        }
        // Signed number of slots moved. Example: selected 1 and landing 3 give shift = 2, so items 2
        // and 3 fold their -width shift into margins and the selected margin grows by 2 × width.
        int shift = mRealExchangePosition - mSelectedPosition;
        if (shift != 0 && mRealExchangePosition >= 0) {
            boolean move = true;
            if (mListener != null) {
                // The listener can veto the reorder by returning false.
                move = mListener.onMove(mSelectedPosition, mRealExchangePosition);
            }
            if (move) {
                int start;
                int end;
                if (shift > 0) {
                    start = mSelectedPosition + 1;
                    end = mRealExchangePosition + 1;
                } else {
                    start = mRealExchangePosition;
                    end = mSelectedPosition;
                }
                for (int j = start; j < end; j++) {
                    ImageView imageView = mThumbnailList.get(j);
                    changeLayoutParams(imageView, true);
                }
                LayoutParams params = (LayoutParams) mSelectedView.getLayoutParams();
                params.leftMargin = params.leftMargin + shift * mThumbnailWidth;
                mSelectedView.setLayoutParams(params);
                ImageView removeView = mThumbnailList.remove(mSelectedPosition);
                mThumbnailList.add(mRealExchangePosition, removeView);
                /**
                 * 处理掉选中ImageView与trackView交换后,调整所有View的位置
                 */
                for (int j = 0; j < mThumbnailList.size(); j++) {
                    ImageView imageView = mThumbnailList.get(j);
                    changeLayoutParams(imageView, false);
                }
                // The view that is now last gets the trailing margin.
                ImageView lastImageView = mThumbnailList.get(mThumbnailList.size() - 1);
                LayoutParams layoutParams = (LayoutParams) lastImageView.getLayoutParams();
                layoutParams.rightMargin = mScreenWidth / 2;
                lastImageView.setLayoutParams(layoutParams);
            }
        }
        mSelectedView.setTranslationX(0);
    }
    
    /**
     * 改变移动过的所有View的位置
     * 
     * @param view 修改的View
     * @param force 强制改变(transition与LayoutParams同时改变)
     *
     */
    private void changeLayoutParams(View view, boolean force) {
        // 此时发生了ImageView的交换,现在处理交换后的Imageview
        if (view == null) {
            return;
        }
        float translationX = view.getTranslationX();
        // Only shifted views change; with force the shift becomes leftMargin, truncated to int, so
        // the view stays where it was drawn.
        if (translationX != 0) {
            // 如果强制改变marginLeft则2个属性必须一起改变
            if (force) {
                LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = (int) (layoutParams.leftMargin + translationX);
                view.setLayoutParams(layoutParams);
            }
            view.setTranslationX(0);
        }
    }
    
    /**
     * The crossing point lies half a thumbnail before the neighbour's slot. Example: width 150 and
     * selected 3 give 75 for index 4 and -75 for index 2.
     */
    private float getNextExchangeX(int nextExchangePosition) {
        float nextExchangePoint;
        if (nextExchangePosition < mSelectedPosition) {
            /**
             * 左移比较
             */
            nextExchangePoint = mThumbnailWidth * (nextExchangePosition - mSelectedPosition) + mThumbnailWidth / 2f;
        } else {
            /**
             * 右移比较
             */
            nextExchangePoint = mThumbnailWidth * (nextExchangePosition - mSelectedPosition) - mThumbnailWidth / 2f;
        }
        return nextExchangePoint;
    }
    
    private int getNextExchangePosition() {
        double ceil;
        // Rounds the offset's magnitude up to whole slots. Example with width 150: 20 gives
        // selected + 1, -160 gives selected - 2, and 0 gives the selected index itself.
        if (mMoveX > 0) {
            ceil = Math.ceil(Math.abs(mMoveX / mThumbnailWidth));
        } else {
            ceil = -Math.ceil(Math.abs(mMoveX / mThumbnailWidth));
        }
        return (int) (mSelectedPosition + ceil);
    }
    
    public void setWidth(int width) {
        // Requires layout params to be assigned already, which is the case once the view has a
        // parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }
    
    /**
     * Every 100 ms it shifts the container a third of a thumbnail against the drag and moves the
     * selected view the same amount the other way, so the view stays under the finger while the
     * row scrolls. It stops once the next index leaves the list, or when a move leaves the edge
     * zone. Example: width 150 gives 50 px per tick.
     */
    private Runnable mAutoMoveRunnable = new Runnable() {
        @Override
        public void run() {
            int nextExchangePosition = getNextExchangePosition();
            if (nextExchangePosition >= 0 && nextExchangePosition < mThumbnailList.size()) {
                int dis = mThumbnailWidth / 3;
                if (mMoveToLeft) {
                    mTranslationX += dis;
                    mMoveX = mMoveX - dis;
                } else {
                    mTranslationX -= dis;
                    mMoveX = mMoveX + dis;
                }
                mFlItemContainer.setTranslationX(mTranslationX + mDownTranslationX);
                dealMove(nextExchangePosition);
                postDelayed(this, 100);
            } else {
                mCanAutoMove = false;
            }
        }
    };
    
    public void setThumbnailList(List<ITrackClip> clipList) {
        // A null list is ignored. Otherwise the row is rebuilt from scratch, and clearing old
        // tasks means late icons for discarded views match nothing.
        if (clipList == null) {
            return;
        }
        checkIconGenerator();
        int count = clipList.size();
        mFlItemContainer.removeAllViews();
        if (mTaskList == null) {
            mTaskList = new ArrayList<>();
        } else {
            mTaskList.clear();
        }
        if (mThumbnailList == null) {
            mThumbnailList = new ArrayList<>();
        } else {
            mThumbnailList.clear();
        }
        for (int i = 0; i < count; i++) {
            ImageView imageView;
            if (i == count - 1) {
                imageView = addView(clipList.get(i), mThumbnailWidth * i + mScreenWidth / 2, mScreenWidth / 2);
            } else {
                imageView = addView(clipList.get(i), mThumbnailWidth * i + mScreenWidth / 2, 0);
            }
            mThumbnailList.add(imageView);
        }
    }
    
    private void checkIconGenerator() {
        if (mIconGenerator == null) {
            mIconGenerator = new NvsIconGenerator();
            mIconGenerator.setIconCallback(this);
        }
    }
    
    @Override
    public void onIconReady(Bitmap bitmap, long timestamp, long taskId) {
        // Linear search by request id; the first match gets the bitmap and is removed, and unknown
        // ids are ignored.
        for (int i = 0; i < mTaskList.size(); i++) {
            Task task = mTaskList.get(i);
            if (task.taskId == taskId) {
                task.imageView.setImageBitmap(bitmap);
                mTaskList.remove(i);
                break;
            }
        }
    }
    
    public void setOnMoveListener(OnMoveListener listener) {
        mListener = listener;
    }
    
    /**
     * Returning false from onMove keeps the old order when the drag is released.
     */
    public interface OnMoveListener {
        /**
         *
         * @param originPosition 原本的位置
         * @param targetPosition 目标位置
         * @return 是否继续移动
         */
        boolean onMove(int originPosition, int targetPosition);
    }
    
    /**
     * Pairs a pending icon request id with the view that waits for it; the private constructor
     * limits creation to this class.
     */
    public static class Task {
        public ImageView imageView;
        public long taskId;

        private Task() {
        }
    }
}
