/*
 * Draws a four-cornered frame from a list of points and turns touches on it into editing
 * callbacks. SetDrawRect supplies the corners (indexes 0 to 3 are read) and a mode. onDraw strokes
 * the edges and centres a rotate button on corner 2 and a delete button on corner 0; in mode 2 it
 * adds sound on corner 1 and flip on corner 3, and it stores each button's hit rectangle.
 * onTouchEvent tests those stored rectangles, so taps land on whatever onDraw last drew: a down
 * picks what the touch grabbed, a move reports a drag or a scale and rotation, and an up fires
 * button and frame clicks unless the finger moved past the touch slop.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cn.ralvazo.jdy.R;

import java.util.List;

public class DrawRect extends View {

    public interface OnAlignClickListener{
        void onAlignClick();
    }

    public interface OnSoundClickListener{
        void onSoundClick();
    }

    public interface OnFlipClickListener{
        void onFlipClick();
    }

    private OnAlignClickListener mClickListener;
    private OnSoundClickListener mSoundClickListener;
    private OnFlipClickListener mFlipClickListener;

    //折线点
    private List<PointF> mListPointF;
    //缩放旋转按钮图片
    private Bitmap rotationImgBtn = BitmapFactory.decodeResource(getResources(), R.mipmap.rotate);
    /**
     * Last touch point handled; it is updated after each move, so every callback gets only the
     * change since the previous event.
     */
    private PointF prePointF = new PointF(0,0);
    /**
     * Point of the current down, kept for the slop test on ACTION_UP.
     */
    private PointF downPointF = new PointF(0,0);
    /**
     * Hit rectangles written by onDraw and tested on ACTION_DOWN; the sound and flip ones are only
     * written in mode 2 and keep their last values otherwise, which ACTION_UP tolerates because it
     * only acts on them when viewMode is 2.
     */
    private RectF rotationRectF = new RectF();
    private RectF alignRectF = new RectF();
    private RectF deleteRectF = new RectF();
    private RectF soundRectF = new RectF();

    private RectF flipRectF = new RectF();


    /**
     * Touch targets chosen on ACTION_DOWN and read on ACTION_UP; canMove and canScalOrRotate are
     * cleared on every up, while canSound and canFlip are only overwritten by the next down.
     */
    private boolean canScalOrRotate = false;
    private boolean canAlignClick = false;
    private boolean canFlip = false;
    private boolean canSound = false;
    private boolean canMove = false;
    private boolean canDel = false;
    /**
     * Set while a move strays into the margin (within 100 px of the left or right edge or 10 px of
     * the top or bottom); the first move back inside only clears it and reports nothing.
     */
    private boolean isOutScreen =false;
    private boolean isFlip = false;//字幕是否开启翻转
    private boolean isSound = true;//初始状态声音开启
    /**
     * Index into soundImgArray, so only 0 and 1 are valid; any other value makes the mode 2 draw
     * throw.
     */
    private int msoundIndex = 0;//声音切换
    private int viewMode = 0;//模式

    private Bitmap deleteImgBtn = BitmapFactory.decodeResource(getResources(), R.mipmap.del);
    private Bitmap filpImgBtn = BitmapFactory.decodeResource(getResources(),R.mipmap.icon_flip);
    private Bitmap[] soundImgArray = {BitmapFactory.decodeResource(getResources(), R.mipmap.icon_soundon),BitmapFactory.decodeResource(getResources(), R.mipmap.icon_soundoff)};

    public DrawRect(Context context) {
        super(context);
    }

    public DrawRect(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void SetFlip(boolean _isFlip){this.isFlip = _isFlip; }
    public void SetSound(boolean _isSound){this.isSound = _isSound;}

    /**
     *
     * @param listPointF  边框点
     * @param _viewMode  模式
     */
    public void SetDrawRect(List<PointF> listPointF, int _viewMode){
        // mListPointF is the caller's own list, so with flip on, corners 0/3 and 1/2 are swapped
        // in that list: delete then sits on the former corner 3 and rotate on the former corner 1,
        // and a list passed in twice is swapped back.
        if (_viewMode == 2){
            mListPointF = listPointF;
            if (isFlip){
                PointF temp1 = mListPointF.get(0);
                mListPointF.set(0,mListPointF.get(3));
                mListPointF.set(3,temp1);
                PointF temp2 = mListPointF.get(1);
                mListPointF.set(1,mListPointF.get(2));
                mListPointF.set(2,temp2);
            }

        }else {
            mListPointF = listPointF;
        }
        viewMode = _viewMode;
        // invalidate schedules onDraw, which also refreshes the hit rectangles that touch handling
        // depends on.
        invalidate();
    }

    public void setsoundIndex(int index){
        this.msoundIndex = index;
        invalidate();
    }

    public interface OnTouchListener {
        void onTouchDown(PointF touchPoint);
        void onTouchUp();

        void onClickTouchUp();

        /**
         * scal is the ratio of the touch's current distance from the centre to its previous
         * distance, centerPoint is the midpoint of corners 0 and 2, and the last argument arrives
         * in degrees, negated.
         */
        void onScaleAndRotate(float scal, PointF centerPoint, float rotationRadian);
        void onDel();
        void onDrag(PointF prePoint,PointF sufPoint);
    }

    private OnTouchListener mListener;

    public void SetOnTouchListener(OnTouchListener onTouchListener){
            mListener = onTouchListener;
    }
    public void SetOnAlignClickListener(OnAlignClickListener clickListener){
        mClickListener = clickListener;
    }

    public void SetOnSoundClickListener(OnSoundClickListener clickListener){
        mSoundClickListener = clickListener;
    }

    public void SetOnFlipClickListener(OnFlipClickListener clickListener){mFlipClickListener = clickListener;}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(0xFF52D3FF);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4f);
        paint.setStyle(Paint.Style.STROKE);

        // Until SetDrawRect supplies points, nothing is drawn and no hit rectangle is set.
        if (mListPointF == null) return;

        canvas.drawLine(mListPointF.get(0).x, mListPointF.get(0).y, mListPointF.get(1).x, mListPointF.get(1).y, paint);

        canvas.drawLine(mListPointF.get(1).x, mListPointF.get(1).y, mListPointF.get(2).x, mListPointF.get(2).y, paint);

        canvas.drawLine(mListPointF.get(2).x, mListPointF.get(2).y, mListPointF.get(3).x, mListPointF.get(3).y, paint);

        canvas.drawLine(mListPointF.get(3).x, mListPointF.get(3).y, mListPointF.get(0).x, mListPointF.get(0).y, paint);

        float rotationIHeight = rotationImgBtn.getHeight();
        float rotationWidth = rotationImgBtn.getWidth();
        float deleteWidth = deleteImgBtn.getWidth();
        float deleteHeight = deleteImgBtn.getHeight();

        // Each button is centred on its corner and its hit rectangle is exactly the bitmap's
        // bounds, so a touch within half the bitmap's width and half its height of the corner hits
        // it.
        canvas.drawBitmap(rotationImgBtn, mListPointF.get(2).x - rotationWidth / 2, mListPointF.get(2).y- rotationIHeight/ 2, paint);
        rotationRectF.set(mListPointF.get(2).x - rotationWidth / 2, mListPointF.get(2).y - rotationIHeight / 2, mListPointF.get(2).x + rotationWidth / 2, mListPointF.get(2).y + rotationIHeight / 2);

        canvas.drawBitmap(deleteImgBtn, mListPointF.get(0).x - deleteWidth / 2, mListPointF.get(0).y - deleteHeight / 2, paint);
        deleteRectF.set(mListPointF.get(0).x - deleteWidth / 2, mListPointF.get(0).y - deleteHeight / 2, mListPointF.get(0).x + deleteWidth / 2, mListPointF.get(0).y + deleteHeight / 2);

        // Sound and flip buttons appear only in mode 2, and the sound rectangle is cleared while
        // isSound is false.
        if (viewMode == 2){
            float soundHeight = soundImgArray[msoundIndex].getHeight();
            float soundWidth = soundImgArray[msoundIndex].getWidth();

            float flipHeight = filpImgBtn.getHeight();
            float filpWidth = filpImgBtn.getWidth();
            if (isSound){
                canvas.drawBitmap(soundImgArray[msoundIndex], mListPointF.get(1).x - soundWidth / 2, mListPointF.get(1).y - soundHeight / 2, paint);
                soundRectF.set(mListPointF.get(1).x - soundWidth / 2, mListPointF.get(1).y - soundHeight / 2, mListPointF.get(1).x - soundWidth / 2  + soundWidth  , mListPointF.get(1).y - soundHeight / 2 + soundHeight );
            } else {
                // An empty RectF contains no point, so ACTION_DOWN cannot set canSound while the
                // icon is hidden.
                soundRectF.setEmpty();
            }

            canvas.drawBitmap(filpImgBtn, mListPointF.get(3).x - filpWidth / 2, mListPointF.get(3).y - flipHeight / 2, paint);
            flipRectF.set(mListPointF.get(3).x - filpWidth / 2, mListPointF.get(3).y - flipHeight / 2, mListPointF.get(3).x - filpWidth / 2  + filpWidth  , mListPointF.get(3).y - flipHeight / 2 + flipHeight );


        }

    }





    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        // Without points there is no frame to test, so the event goes straight to View's own
        // handling.
        if (mListPointF == null) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Every flag is reassigned on each down, so a target only counts for the gesture
                // that started on it.
                canScalOrRotate = rotationRectF.contains(x, y);
                canDel = deleteRectF.contains(x, y);
                canFlip = flipRectF.contains(x,y);
                canSound = soundRectF.contains(x,y);

                if (viewMode == 1){
                    canAlignClick = alignRectF.contains(x, y);
                }

                if (mListener != null) {
                    mListener.onTouchDown(new PointF(x, y));
                }

                // Turns the frame into a closed path rasterised into a Region clipped to its
                // bounds; contains takes truncated int coordinates, giving a whole-pixel test that
                // still works for rotated frames, the same one isPointInRect performs.
                RectF rect = new RectF();
                Path path = new Path();
                path.moveTo(mListPointF.get(0).x, mListPointF.get(0).y);
                path.lineTo(mListPointF.get(1).x, mListPointF.get(1).y);
                path.lineTo(mListPointF.get(2).x, mListPointF.get(2).y);
                path.lineTo(mListPointF.get(3).x, mListPointF.get(3).y);
                path.close();
                path.computeBounds(rect, true);
                Region rgn = new Region();
                rgn.setPath(path, new Region((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom));
                canMove = rgn.contains((int) x, (int) y);

                prePointF.x = x;
                prePointF.y = y;
                downPointF.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:

                if (x > 100 && x < getWidth() - 100 && y < getHeight() - 10 && y > 10){
                    if (isOutScreen){
                        isOutScreen = false;
                    }else {
                        PointF centerP = new PointF();
                        centerP.x = (mListPointF.get(0).x + mListPointF.get(2).x)/2;
                        centerP.y = (mListPointF.get(0).y + mListPointF.get(2).y)/2;

                        // Dragging wins over the rotate handle: a down on the part of the handle
                        // inside the frame sets both flags, and this clears canScalOrRotate for
                        // the rest of the gesture.
                        if (canMove){
                            canScalOrRotate = false;
                            // The field prePointF itself is passed and is overwritten right after
                            // the call, so a listener that keeps the reference sees it change.
                            if (mListener != null) mListener.onDrag(prePointF,new PointF(x,y));
                        }

                        if (canScalOrRotate) {
                            canMove = false;
                            double preTouPointTocenDis = Math.sqrt(Math.pow(prePointF.x - centerP.x, 2) + Math.pow(prePointF.y - centerP.y, 2));
                            double curTouPointTocenDis = Math.sqrt(Math.pow(x - centerP.x, 2) + Math.pow(y - centerP.y, 2));
                            // Example: a previous touch 100 px from the centre and a current one
                            // 120 px away give scal 1.2.
                            float scal = (float) (curTouPointTocenDis / preTouPointTocenDis);

                            // 计算旋转角度
                            double preAtan2Radian = Math.atan2(prePointF.y - centerP.y, prePointF.x - centerP.x);
                            double curAtan2Radian = Math.atan2(y - centerP.y, x - centerP.x);
                            // The angle change in radians times 180, divided by PI below, is
                            // degrees: a change of PI/2 becomes 90 and is reported as -90.
                            float rotationRadian = (float) (curAtan2Radian - preAtan2Radian) * 180;

                            if (mListener != null) mListener.onScaleAndRotate(scal, new PointF(centerP.x, centerP.y), -(float) (rotationRadian / Math.PI));
                        }

                        prePointF.x = x;
                        prePointF.y = y;

                    }
                }else {
                    isOutScreen = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag or rotation past the touch slop is no tap, on a button or on the frame.
                boolean moved = (canMove || canScalOrRotate) && Math.hypot(x - downPointF.x, y - downPointF.y) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                canScalOrRotate = false;
                canMove = false;

                if (mListener != null && canDel && !moved){
                    mListener.onDel();
                }

                if (viewMode == 1 && canAlignClick) {
                    mClickListener.onAlignClick();
                }

                if (viewMode == 2 && canSound && !moved) {
                    mSoundClickListener.onSoundClick();
                }

                if (viewMode == 2 && canFlip && !moved){
                    mFlipClickListener.onFlipClick();
                }

                // The frame click needs a still touch that did not start on delete, and it is
                // tested at the lift point, not the down point.
                if(!canDel && !moved){
                    if (mListener != null && isPointInRect(x, y)){
                        mListener.onClickTouchUp();
                    }
                }
                // onTouchUp comes after the other up callbacks on every lift.
                if (mListener != null) this.mListener.onTouchUp();
                canAlignClick = false;
                canDel = false;
                break;
            default:
                break;
        }


        // The rest of the gesture reaches this method only if View's own handling accepts the
        // down, as it does for a clickable view.
        return super.onTouchEvent(event);
    }

    /**
     * Same path-and-Region test as ACTION_DOWN, used here with the lift point on ACTION_UP.
     */
    private boolean isPointInRect(float x, float y) {
        RectF rect = new RectF();
        Path path = new Path();
        path.moveTo(mListPointF.get(0).x, mListPointF.get(0).y);
        path.lineTo(mListPointF.get(1).x, mListPointF.get(1).y);
        path.lineTo(mListPointF.get(2).x, mListPointF.get(2).y);
        path.lineTo(mListPointF.get(3).x, mListPointF.get(3).y);
        path.close();
        path.computeBounds(rect, true);
        Region rgn = new Region();
        rgn.setPath(path, new Region((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom));
        return rgn.contains((int)x, (int)y);
    }
}
