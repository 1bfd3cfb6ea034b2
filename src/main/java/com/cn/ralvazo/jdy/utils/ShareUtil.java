/*
 * Static helpers for sharing content, opening social apps and turning share codes into app
 * screens. A share code read from the clipboard is posted to a decode endpoint, and the response's
 * target type picks the screen to open; profile and hit-list targets first fetch the user through
 * getUserInfoByUserId. Web shares go through Umeng's ShareAction: both shareTo overloads build a
 * UMImage thumbnail and pass it to shareWeb, which maps the numeric choice to a platform with
 * getShareMedia. Welfare-officer links get a MobLink id before they open in WebViewActivity.
 * Network and MobLink calls are asynchronous, so their results arrive only in callbacks.
 */
package com.cn.ralvazo.jdy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.veltatix.libbase.manager.AppManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.Bean.ShareDecodeResult;
import com.cn.ralvazo.jdy.Bean.ShareInfo;
import com.cn.ralvazo.jdy.Bean.SuggestVideoItem;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.Fragment.HitListDialogFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.TopicDetailActivity;
import com.cn.ralvazo.jdy.activity.TopicRecommendActivity;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.activity.VideoDetailsInfoActivity;
import com.cn.ralvazo.jdy.addwatermark.AddWaterMark;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.RoundProgress;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.widget.CustomPopWindow;
import com.google.gson.JsonParseException;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/** 分享工具类 */
public class ShareUtil {
	private static final String TAG = "ShareUtil";
	/** 　展示提示的弹出框
	 * 　@param type 2 代表"打开微博", 其余数字 代表打开“微信”
	 * 　@param listener 为对话框的点击事件绑定监听器
	 */
	public static void showTipDialog(Context context, int type, ShareTipDialog.OnBtnClickListener listener){
		// The dialog starts with the WeChat tip, and only type 2 switches it to the Weibo tip.
		ShareTipDialog dialog=new ShareTipDialog(context);
		if(type==2){
			dialog.setWeiboTip();
		}
		// A missing listener is only logged, and the dialog is still shown.
		if (listener!=null){
			dialog.setOnBtnClickListener(listener);
		}else{
			Log.e(TAG,"listener is null!");
		}
		dialog.show();
	}

	/** 展示下载进度弹窗，类型为 6 时显示合拍提示 */
	public static CustomPopWindow showPopWindow(Activity activity, int mShareType){
        // Returns null here, so callers must null-check before touching the window.
        if (activity == null){
            Log.e(TAG,"showPopWindow: activity is null");
            return null;
        }
		// The popup is centred on the activity's content root view.
		CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(activity)
				.setView(R.layout.download_progress_layout)
				.create()
				.showAtLocation(activity.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
		RoundProgress roundProgress = (RoundProgress) popWindow.getRoundProgress();
		TextView downloadTextView = (TextView) popWindow.getDownloadTextView();
		// Progress is reset to 0 so that a new window starts empty.
		roundProgress.setProgress(0);

		// Only type 6 changes the label; every other type keeps the layout's default text.
		if (mShareType == 6) {
			downloadTextView.setText("正在合拍中");
		}
		return popWindow;
	}

	/** 视频转发	*/
	public static void forwardVideo(final Context context, String videoId, String mType, final OnForwardVideoListener forwardVideoListener){
		ArrayList<OkHttpClientManager.Param> paramArrayList = new ArrayList<>();
		paramArrayList.add(new OkHttpClientManager.Param("videoId", videoId));
		paramArrayList.add(new OkHttpClientManager.Param("forwardTo", mType));
		RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/video/v1/AppVideoAction!forwardVideo.do?",
				new RequestUtils.DataResultCallback<AddCommonResult>() {
					@Override
					public void onError(Request request, Exception e) {
						// A JsonParseException shows its own message, and other errors show the
						// generic network message only when context is non-null; the listener's
						// onError runs in both cases.
						if (e instanceof JsonParseException)
							ToastUtil.showToast(context, e.getMessage());
						else if (context != null) {
							ToastUtil.showToast(context, context.getString(R.string.network_error));
						}
						if (forwardVideoListener != null)
							forwardVideoListener.onError();
					}

					@Override
					public void onResponse(AddCommonResult response) {
						// A null response or result ends silently, and the listener is not called.
						if (response == null) return;

						AddCommonResult.Result result = response.getResult();
						if (result == null) return;

						int code = response.getCode();
						// A non-success code shows the server message but still reaches onSuccess
						// with that code, so listeners must check the code themselves.
						if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
							ToastUtil.showToast(context, result.getMsg());
						}
						if (forwardVideoListener != null)
							forwardVideoListener.onSuccess(code);
					}
				},
				paramArrayList
		);
	}

	/** 视频转发结束之后的数据回调	*/
	public interface OnForwardVideoListener {
		/**
		 * Receives the raw response code, including failure codes.
		 */
		void onSuccess(int code);
		void onError();
	}
	/**	打开微信客户端，简单包装了一下，会弹出吐司
	 * 　@return 返回是否能打开客户端
	 */
	public static boolean openWechat(Context context){
		if (context==null){
			Log.e(TAG,"openWechat: context is null!");
			return false;
		}
		Intent intent=new Intent(Intent.ACTION_MAIN);
		// An explicit component targets the WeChat launcher activity; if WeChat is missing,
		// startActivity throws ActivityNotFoundException.
		ComponentName componentName=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
		boolean isSuccess=false;
		try {
			//当用户未安装微信应用时，以下代码会抛出异常.
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK lets the launch work when context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(componentName);
			context.startActivity(intent);
			// Set only after startActivity returns without throwing.
			isSuccess=true;
		}catch (ActivityNotFoundException e){
			ToastUtil.showToastCenterNoBg(context,"您还没有安装微信!");
		}
		return isSuccess;
	}

	/**	打开微博客户端，简单包装了一下，会弹出吐司
	 * 　@return 返回是否能打开客户端
	 */
	public static boolean openWeibo(Context context){
		if (context==null){
			Log.e(TAG,"openWechat: context is null!");
			return false;
		}
		boolean isSuccess = false;
		try{
			Intent intentWeibo=new Intent();
			intentWeibo.setAction(Intent.ACTION_VIEW);
			intentWeibo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentWeibo.addCategory(Intent.CATEGORY_DEFAULT);
			// This scheme URI resolves only if an installed app handles it; otherwise the catch
			// below shows the toast.
			Uri uri=Uri.parse("sinaweibo://splash");
			intentWeibo.setData(uri);
			context.startActivity(intentWeibo);
			isSuccess=true;
		}catch (ActivityNotFoundException e){
			ToastUtil.showToastCenterNoBg(context,"您还没有安装微博!");
		}

		return isSuccess;
	}

	/**	为视频添加水印
	 * 　@param mVideoPath 要添加水印的视频路径
	 * 　@param listener    编译完成的回调
	 */
	public static void addWatermarkForVideo(String mVideoPath, UserInfo userInfo, AddWaterMark.CompileListener listener){
		// Each invalid input is logged and returns early, so the listener never receives a
		// callback.
		if (TextUtils.isEmpty(mVideoPath)){
			Log.d(TAG,"addWatermarkForVideo: illegal video path!");
			return;
		}
		if (userInfo==null){
			Log.d(TAG,"addWatermarkForVideo: userinfo is null!");
			return;
		}
		if (listener==null){
			Log.d(TAG,"addWatermarkForVideo: listener is null!");
			return;
		}
		AddWaterMark mark=new AddWaterMark(mVideoPath);
		mark.setCompileListener(listener);
		// The same caption text is added twice, with arguments 3 and 1; what those numbers mean is
		// defined in AddWaterMark.
		mark.addCaption(userInfo.getAppNum(), 3);
		mark.addCaption(userInfo.getAppNum(), 1);
		// Runs after both captions are added, and the result is reported through the listener set
		// above.
		mark.compileTimeline();
	}

	// "1" 取反为 "0"，其余取反为 "1"
	public static String getOppositeItemValue(String itemValue){
		if ("1".equals(itemValue)) {
			return "0";
		} else {
			return "1";
		}
	}

	// null 或 "1" 取反为 "-1"，其余取反为 "1"
	public static String getOppositeValue(String value){
		if (value == null){
			return "-1";
		} else if ("1".equals(value)){
			return "-1";
		} else return "1";
	}

	/**	 处理剪切板中的分享码，并跳转到对应的页面
	 * 　@param activity 跳转显示页面时，需要的Activity对象。
	 */
	public static void dealShareAction(final Activity activity){
		if (activity==null)
			return;
		// The string is read before the clipboard is cleared, so the asynchronous decode below
		// still has its copy.
		String clipData=Util.getClipData(activity);
		if (!TextUtils.isEmpty(clipData))
			decodeShareData(activity,clipData);
		// The clipboard is cleared even when it was empty, so the same code is not decoded again
		// on a later call.
		Util.clearClipboard(activity);  // 置空剪切板
	}

	// 解析分享码
	public static void decodeShareData(final Activity context, String srcCode){
		ArrayList<OkHttpClientManager.Param> paramArrayList = new ArrayList<>();
		paramArrayList.add(new OkHttpClientManager.Param("code", srcCode));
		RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/share/v1/AppShareAction!decode.do", new RequestUtils.DataResultCallback<ShareDecodeResult>() {
			@Override
			public void onResponse(ShareDecodeResult response) {
				if (response == null)
					return;
				ShareDecodeResult.Result result = response.getResult();
				if (result == null)
					return;
				int code = response.getCode();
				// On failure the server message is shown and no screen opens.
				if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {// 请求失败
					ToastUtil.showToast(context, result.getMsg());
					return;
				}
				ShareDecodeResult.Result.Data data = result.getData();
				if (data == null)
					return;
				ShareInfo shareInfo = data.getShareInfo();
				if (shareInfo == null)
					return;
				String targetId = shareInfo.getTargetId();  // 目标Id
				int targetType = shareInfo.getTargetType(); // 目标页面类型
				ShareInfo.Video video = shareInfo.getVideo();
				// Target types outside 1 to 6 do nothing.
				switch (targetType) {
					case 1:       // 主题页
						Bundle bundle = new Bundle();
						bundle.putString("topic_id", targetId);
						AppManager.getInstance().jumpActivity(context, TopicDetailActivity.class, bundle);
						break;
					case 2:        // 个人主页
						// targetId is used as a user id here, and the profile opens only if the
						// fetch succeeds with a non-null user.
						getUserInfoByUserId(context, targetId, new OnUserInfoByIdListener() {
							@Override
							public void onGetUserInfo(UserInfo userInfo) {
								if (userInfo == null)
									return;
								Bundle bundle = new Bundle();
								bundle.putSerializable("userInfo", userInfo);
								AppManager.getInstance().jumpActivity(context, UserInfoActivity.class, bundle);
							}
						});
						break;
					case 3:   // 视频show
						AppManager.getInstance().jumpActivity(context, TopicRecommendActivity.class);
						break;
					case 4:     // 优秀榜
						getUserInfoByUserId(context, targetId, new OnUserInfoByIdListener() {
							@Override
							public void onGetUserInfo(UserInfo userInfo) {
								if (userInfo == null)
									return;
								// The dialog appears only when the context is a FragmentActivity;
								// any other Activity does nothing.
								if (context instanceof FragmentActivity) {
									FragmentActivity activity = (FragmentActivity) context;
									HitListDialogFragment hitListDialogFragment = new HitListDialogFragment();
									hitListDialogFragment.setUserInfo(userInfo);
									hitListDialogFragment.show(activity.getSupportFragmentManager(), "dialog");
								}
							}
						});
						break;
					case 5:       // 视频
						// The item is sent even when video is null, so the details page then gets
						// an empty item.
						SuggestVideoItem item = new SuggestVideoItem();
						if(video != null) {
							// A non-numeric video id makes parseInt throw NumberFormatException
							// inside this callback.
							item.setVideoId(Integer.parseInt(video.getVideoId()));
							item.setFilepath(video.getFilepath());
						}

						Bundle bundleVideo = new Bundle();
						bundleVideo.putString("PageName", "ShareActivity");
						bundleVideo.putSerializable("SuggestVideoItem", item);
						AppManager.getInstance().jumpActivity(context,
								VideoDetailsInfoActivity.class, bundleVideo);
						break;
					case 6: // 福利官的url
						String officerUrl = shareInfo.getTargetUrl();
						// An empty activity name means the web page opens with an empty title.
						jumpToWelfareOfficerActivity(context, officerUrl, "");
						break;
				}
			}

			// Decode failures end here with no message to the user.
			@Override
			public void onError(Request request, Exception e) {
			}
		}, paramArrayList);
	}

	/**
		 * 跟据用户ID查用户信息
		 */
	public static void getUserInfoByUserId(final Activity activity, final String userId,
	final OnUserInfoByIdListener onUserInfoByIdListener) {
		ArrayList<OkHttpClientManager.Param> paramArrayList = new ArrayList<>();
		paramArrayList.add(new OkHttpClientManager.Param("userId", userId));

		RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?",
				new RequestUtils.DataResultCallback<UserInfoResult>() {

					@Override
					public void onError(Request request, Exception e) {
						// The listener is not told about failures, so callers get a callback only
						// on success.
						if (e instanceof JsonParseException)
							ToastUtil.showToast(activity, e.getMessage());
						else
							ToastUtil.showToast(activity, activity.getString(R.string.network_error));
					}

					@Override
					public void onResponse(UserInfoResult response) {
						if (response == null)
							return;

						UserInfoResult.Result result = response.getResult();
						if (result == null)
							return;

						int code = response.getCode();
						if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
							String msg = result.getMsg();
							// The blacklist code replaces the server message with a local string.
							if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
								msg = activity.getString(R.string.focus_blackout);
							}
							ToastUtil.showToast(activity, msg);
							return;
						}

						// getData may be null, and the listener receives whatever it returns.
						UserInfo userInfo = result.getData();
						if (onUserInfoByIdListener != null) {
							onUserInfoByIdListener.onGetUserInfo(userInfo);
						}
					}
				}, paramArrayList);
	}
	public interface OnUserInfoByIdListener {
		/**
		 * 根据用户Id获取到用户信息后回调
		 */
		void onGetUserInfo(UserInfo userInfo);
	}

	public static void jumpToWelfareOfficerActivity(final Activity activity, String targetUrl, final String activityName) {
	  if (TextUtils.isEmpty(targetUrl)) {
	      return;
	  }
		// Any URL without the welfare-officer path opens as it is in the generic web page.
		if (!targetUrl.contains("mi/welfareofficer.jsp")) {  //非福利官的活动，跳转到通用的webView页面
			Bundle bundle = new Bundle();
			bundle.putString("webUrl", targetUrl);
			bundle.putString("webTitle", activityName);
			AppManager.getInstance().jumpActivity(activity, WebViewActivity.class, bundle);
		} else {

			int startIndex = targetUrl.indexOf("mi/welfareofficer.jsp") + "mi/welfareofficer.jsp".length();
			String newWelfareUrl = targetUrl.substring(0, startIndex);
			Scene scene = new Scene();
			HashMap<String, Object> params = new HashMap<>();
			params.put("welfareUrl", targetUrl);
			params.put("activityName", activityName);
			params.put("fromActivity", "WelfareOfficer");
			scene.path = "ranking/talent";//分享链接的路径字段
			scene.params = params;
			// Asynchronous; the page opens only from onResult, and a MobLink error opens nothing.
			MobLink.getMobID(scene, new ActionListener() {
				@Override
				public void onResult(Object o) {
					String moblinkId = o.toString();
					// For example, an id of "abc" gives ".../mi/welfareofficer.jsp?mobid=abc".
					String welfareUrl = newWelfareUrl + "?mobid=" + moblinkId;
					Bundle bundle = new Bundle();
					bundle.putString("fromActivity", "WelfareOfficer");
					bundle.putString("webUrl", welfareUrl);
					bundle.putString("webTitle", activityName);
					AppManager.getInstance().jumpActivity(activity, WebViewActivity.class, bundle);
				}

				@Override
				public void onError(Throwable throwable) {
				}
			});
		}
	}

	/**
		 * 分享福利官的链接
		 */
	public static void shareWelfareUrl(final Activity activity, String url, String title, String desc, final SHARE_MEDIA share_media) {
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(desc);
		// The thumbnail is always the app icon.
		UMImage image = new UMImage(activity, R.mipmap.jdy_icon);
		web.setThumb(image);
		new ShareAction(activity).setPlatform(share_media)
				.withMedia(web)
				.setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {//分享开始的回调
					}

					@Override
					public void onResult(final SHARE_MEDIA platform) {
						// runOnUiThread keeps each toast on the main thread, whatever thread the
						// callback comes on.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(activity, String.valueOf(platform) + " 分享成功");
							}
						});
					}

					@Override
					public void onError(final SHARE_MEDIA platform, Throwable t) {
						if (t != null) {
							Log.d("throw", "throw:" + t.getMessage());
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(activity, String.valueOf(platform) + " 分享失败");
							}
						});
					}

					@Override
					public void onCancel(final SHARE_MEDIA platform) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, String.valueOf(platform) + " 分享取消", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}).share();
	}
	/**
	 * The shop page of the H5 site: h5Host (ending in "/#/") + "shop?mobid=..&jdyId=..&shopId=..".
	 */
	public static String buildShareMerchantUrl(String h5Host, String appNum, String merchantId, String mobId) {
		return h5Host + "shop?mobid=" + mobId + "&jdyId=" + appNum + "&shopId=" + merchantId;
	}

	/**
	 * The platform of a share choice: 1 微信, 2 微博, 3 朋友圈.
	 */
	private static SHARE_MEDIA getShareMedia(int type) {
		// Any type other than 2 or 3, including 0 and unknown values, maps to WEIXIN.
		switch (type) {
			case 2:
				return SHARE_MEDIA.SINA;
			case 3:
				return SHARE_MEDIA.WEIXIN_CIRCLE;
			default:
				return SHARE_MEDIA.WEIXIN;
		}
	}

	/**
	 * Shares a web page with a title, a description and a thumbnail (a picture's address or file
	 * path) to the chosen platform.
	 */
	public static void shareTo(Activity activity, int type, String url, String title, String desc, String thumbPath,
							   UMShareListener listener) {
		UMImage thumb;
		// An empty path uses the app icon, an http or https address is passed through
		// OkHttpClientManager.toBackend, and anything else is treated as a local file path.
		if (TextUtils.isEmpty(thumbPath)) {
			thumb = new UMImage(activity, R.mipmap.jdy_icon);
		} else if (thumbPath.startsWith("http://") || thumbPath.startsWith("https://")) {
			thumb = new UMImage(activity, OkHttpClientManager.toBackend(thumbPath));
		} else {
			thumb = new UMImage(activity, new java.io.File(thumbPath));
		}
		shareWeb(activity, type, url, title, desc, thumb, listener);
	}

	/**
	 * As shareTo with a thumbnail picture in memory.
	 */
	public static void shareTo(Activity activity, int type, String url, String title, String desc, android.graphics.Bitmap thumb,
							   UMShareListener listener) {
		shareWeb(activity, type, url, title, desc, new UMImage(activity, thumb), listener);
	}

	private static void shareWeb(Activity activity, int type, String url, String title, String desc, UMImage thumb,
								 UMShareListener listener) {
		UMWeb web = new UMWeb(url);
		web.setTitle(title);
		web.setDescription(desc);
		web.setThumb(thumb);
		new ShareAction(activity).setPlatform(getShareMedia(type)).withMedia(web).setCallback(listener).share();
	}

	/**
	 * Shares a user's profile page (its MobLink scene restores the profile in the app) to the
	 * chosen platform: 1 微信, 2 微博, 3 朋友圈.
	 */
	public static void sharePersonInfoPage(final Activity activity, final UserInfo userInfo, final int type) {
		// Returns silently, with no share and no message.
		if (activity == null || userInfo == null) {
			return;
		}
		// The icon URL is the configured host prefix followed by the user's relative icon path.
		final String iconUrl = com.cn.ralvazo.jdy.Bean.CommonData.getInstance().getCommonParam().getUserIconUrlHost() + userInfo.getIcon();
		MobLink.getMobID(Util.getUserScene(userInfo), new ActionListener<String>() {
			@Override
			public void onResult(String mobId) {
				// The nickname and icon URL are encoded with Uri.encode before the whole string
				// goes through encodeChineseOfUrl.
				String url = Util.encodeChineseOfUrl("https://api.app.example/mi/shareUser.html?mobid=" + mobId
						+ "&jdyId=" + userInfo.getAppNum() + "&nickname=" + Uri.encode(userInfo.getNickName()) + "&iconPath=" + Uri.encode(iconUrl));
				// An empty memo falls back to the default memo string.
				String desc = TextUtils.isEmpty(userInfo.getMemo()) ? activity.getString(R.string.user_default_memo) : userInfo.getMemo();
				shareTo(activity, type, url, userInfo.getNickName() + "的津抖主页", desc, iconUrl,
						new com.cn.ralvazo.jdy.wxapi.ShareListener());
			}

			@Override
			public void onError(Throwable throwable) {
				// If MobLink fails, nothing is shared and a network error is shown.
				ToastUtil.showToast(activity, activity.getString(R.string.network_error));
			}
		});
	}
}
