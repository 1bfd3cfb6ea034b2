/*
 * Blurs a bitmap on whatever thread runs it and posts the result to the handler as a message with
 * what 2000 and the blurred bitmap as obj.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.cn.ralvazo.jdy.utils.BitmapBlurUtil;

public class GlassRunnable implements Runnable {

    private Handler mHandler;
    private Bitmap mBitmap;

    public GlassRunnable(Handler handler,Bitmap bitmap){
        this.mHandler = handler;
        this.mBitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap bgBitmap = BitmapBlurUtil.doBlur(mBitmap,50,true);
        // Nothing is sent when the blur returns null or a recycled bitmap, or when no handler was
        // given.
        if (bgBitmap != null && !bgBitmap.isRecycled() && mHandler != null){
            Message msg = mHandler.obtainMessage();
            msg.what = 2000;
            msg.obj = bgBitmap;
            mHandler.sendMessage(msg);
        }
    }
}
