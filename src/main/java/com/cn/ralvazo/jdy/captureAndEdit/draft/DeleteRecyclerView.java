/*
 * Vertical list whose rows slide left under the finger to uncover a delete button. Each row's
 * root is a horizontal layout whose last child is the delete button, laid out just beyond the
 * row's right edge. A swipe past half the button's width leaves it open, a shorter one closes
 * it; only one row is open at a time. A tap on the open button reports onDeleteClick, a tap
 * elsewhere on a row onItemClick (or closes the open row).
 */
package com.cn.ralvazo.jdy.captureAndEdit.draft;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

public class DeleteRecyclerView extends RecyclerView {
    private static final int STATE_IDLE = 0;
    private static final int STATE_SWIPING = 1;
    private static final int STATE_SCROLLING_LIST = 2;

    private final int mTouchSlop;
    /**
     * One Scroller is shared, and it animates only the row held in mTouchedItem, so starting a new
     * settle retargets it.
     */
    private final Scroller mScroller;
    private OnItemClickListener mListener;

    private View mTouchedItem;
    private View mOpenItem;
    /**
     * The adapter position is captured at touch down and reported on tap, even if the row moves
     * later.
     */
    private int mTouchedPosition = NO_POSITION;
    /**
     * This is the width of the touched row's delete button, read at down; 0 means the row cannot
     * be swiped.
     */
    private int mMenuWidth;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    /**
     * The direction is decided once per gesture; after STATE_SCROLLING_LIST the row can no longer
     * swipe until the next down.
     */
    private int mState = STATE_IDLE;

    public DeleteRecyclerView(Context context) {
        this(context, null);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mState = STATE_IDLE;
                // If a settle animation is still running, the previous row jumps to its final
                // position so it is not left half open. This must happen before mTouchedItem is
                // replaced below.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                    if (mTouchedItem != null) {
                        mTouchedItem.scrollTo(mScroller.getFinalX(), 0);
                    }
                }
                mTouchedItem = findChildViewUnder(x, y);
                mTouchedPosition = mTouchedItem == null ? NO_POSITION : getChildAdapterPosition(mTouchedItem);
                mMenuWidth = menuWidth(mTouchedItem);
                // Touching another row snaps the open one shut at once. Touching the open row
                // itself leaves it open, so the tap can hit its button or close it.
                if (mOpenItem != null && mOpenItem != mTouchedItem) {
                    closeOpenItem();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (mState == STATE_IDLE) {
                    // A swipe needs horizontal motion past the slop that also exceeds vertical
                    // motion, plus a row with a button. The parent is then stopped from
                    // intercepting.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) && mTouchedItem != null && mMenuWidth > 0) {
                        mState = STATE_SWIPING;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (Math.abs(dy) > mTouchSlop) {
                        mState = STATE_SCROLLING_LIST;
                    }
                }
                if (mState == STATE_SWIPING) {
                    // Moving left increases scrollX, clamped to 0..mMenuWidth. With scrollX 30,
                    // lastX 200 and x 180, the result is 50, within a 120 px button.
                    int scrollX = (int) (mTouchedItem.getScrollX() + mLastX - x);
                    mTouchedItem.scrollTo(Math.max(0, Math.min(mMenuWidth, scrollX)), 0);
                    mLastX = x;
                    // Returning without calling super keeps the list from scrolling vertically
                    // while a row is swiped.
                    return true;
                }
                mLastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_SWIPING) {
                    settle(mTouchedItem);
                    mState = STATE_IDLE;
                    return true;
                }
                // A tap counts only when no direction was chosen and the gesture ended with UP,
                // not CANCEL.
                if (mState == STATE_IDLE && e.getActionMasked() == MotionEvent.ACTION_UP && mTouchedItem != null) {
                    handleTap(x, y);
                    return true;
                }
                mState = STATE_IDLE;
                break;
            default:
                break;
        }
        return mState != STATE_SWIPING && super.onTouchEvent(e);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // computeScroll runs during drawing and moves the row one frame at a time, asking for
        // another frame until the Scroller finishes.
        if (mScroller.computeScrollOffset() && mTouchedItem != null) {
            mTouchedItem.scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    private void handleTap(float x, float y) {
        View item = mTouchedItem;
        if (item.getScrollX() > 0) {
            // An open row: the uncovered button deletes, the rest of the row closes it.
            View menu = menuView(item);
            Rect hit = new Rect();
            if (menu != null) {
                menu.getHitRect(hit);
                // The button's hit rect is relative to the row's content, so it is shifted by the
                // row's left minus its scroll and by its top to match x and y. A button at 300 in
                // a row scrolled 120 starts at 180 in the list.
                hit.offset(item.getLeft() - item.getScrollX(), item.getTop());
            }
            if (menu != null && hit.contains((int) x, (int) y)) {
                // The row snaps closed before onDeleteClick, so the view is at rest if the adapter
                // removes or rebinds it.
                item.scrollTo(0, 0);
                mOpenItem = null;
                if (mListener != null && mTouchedPosition != NO_POSITION) {
                    mListener.onDeleteClick(mTouchedPosition);
                }
            } else {
                smoothScrollItem(item, 0);
                mOpenItem = null;
            }
            return;
        }
        if (mListener != null && mTouchedPosition != NO_POSITION) {
            mListener.onItemClick(item, mTouchedPosition);
        }
    }

    private void settle(View item) {
        // The threshold uses integer halving: with a 120 px button, 60 opens and 59 closes; with
        // 121 px, the threshold is 60.
        if (item.getScrollX() >= mMenuWidth / 2) {
            smoothScrollItem(item, mMenuWidth);
            mOpenItem = item;
        } else {
            smoothScrollItem(item, 0);
            if (mOpenItem == item) {
                mOpenItem = null;
            }
        }
    }

    private void smoothScrollItem(View item, int targetX) {
        // Setting mTouchedItem here makes computeScroll animate this row over the 200 ms scroll.
        mTouchedItem = item;
        int start = item.getScrollX();
        mScroller.startScroll(start, 0, targetX - start, 0, 200);
        postInvalidateOnAnimation();
    }

    private void closeOpenItem() {
        if (mOpenItem != null) {
            mOpenItem.scrollTo(0, 0);
            mOpenItem = null;
        }
    }

    private static View menuView(View item) {
        // A row needs at least two children to have a button. getWidth returns 0 before layout, so
        // a row that has not been laid out yet cannot be swiped either.
        if (item instanceof ViewGroup && ((ViewGroup) item).getChildCount() > 1) {
            ViewGroup group = (ViewGroup) item;
            return group.getChildAt(group.getChildCount() - 1);
        }
        return null;
    }

    private static int menuWidth(View item) {
        View menu = menuView(item);
        return menu == null ? 0 : menu.getWidth();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onDeleteClick(int position);
    }
}
