/*
 * Reports the screen turning on or off and the user unlocking it, through a broadcast receiver
 * registered with register and removed with unregister.
 */
package com.cn.ralvazo.jdy.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * mRegistered keeps the receiver from being registered twice or unregistered when it is not
 * registered.
 */
public class ScreenListener {
    private final Context mContext;
    private ScreenStateListener mListener;
    /**
     * Broadcasts that arrive while no listener is set are dropped.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mListener == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };
    private boolean mRegistered;

    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

    public ScreenListener(Context context) {
        // The application context is kept, so the receiver outlives no activity, and the same
        // context is used for both register and unregister.
        mContext = context.getApplicationContext();
    }

    /**
     * Calling this again while registered only swaps the listener.
     */
    public void register(ScreenStateListener listener) {
        mListener = listener;
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
        mRegistered = true;
    }

    /**
     * When not registered this only clears the listener; afterwards register() can be called
     * again.
     */
    public void unregister() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
        mListener = null;
    }
}
