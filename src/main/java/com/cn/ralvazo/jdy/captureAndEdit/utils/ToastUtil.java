/*
 * Shows short toasts in three forms: a plain one that skips a null context or empty text, a
 * centered one, and one that takes a resource id, looks up the string and hands it to the plain
 * one.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 描述: 用于提示信息的统一处理类.
 */
public class ToastUtil {
	public static void showToast(Context mContext, String showMsg) {
		if (mContext == null) {
			return;
		}
		if (TextUtils.isEmpty(showMsg)) {
			return;
		}
		Toast.makeText(mContext, showMsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Like showToast, shown in the middle of the screen.
	 */
	public static void showToastCenter(Context mContext, String showMsg) {
		if (mContext == null || TextUtils.isEmpty(showMsg)) {
			return;
		}
		Toast toast = Toast.makeText(mContext.getApplicationContext(), showMsg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Uses the application context and centers the text by finding the platform's "message"
	 * TextView; when getView() or that view is null, only the toast position is centered. Empty
	 * text is not filtered here.
	 */
	public static void showToastCenterNoBg(Context mContext, String showMsg) {
		if (mContext == null) {
			return;
		}
		final Toast toast = Toast.makeText(mContext.getApplicationContext(),
			showMsg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		int toastMessageID = Resources.getSystem().getIdentifier("message",
			"id", "android");
		// 新版本系统中文字提示的getView()可能返回null
		View toastView = toast.getView();
		TextView toastMessageView = toastView == null ? null
			: (TextView) toastView.findViewById(toastMessageID);
		if (toastMessageView != null) {
			toastMessageView.setGravity(Gravity.CENTER);
		}
		toast.show();
	}

	public static void showToast(Context mContext, int strId) {
		if (mContext == null) {
			return;
		}
		String str = mContext.getResources().getString(strId);
		if (TextUtils.isEmpty(str)) {
			return;
		}
		showToast(mContext, str);
	}
}
