/*
 * Lets the user pick one of three privacy types and hands the choice back to the caller. The
 * starting type comes from the "secret_setting" intent extra, and setVisible shows the single
 * matching check mark. Tapping an option, the title bar back button or the back key each call
 * setResult(). That puts mType under the same extra key with result code 4 and asks
 * AppManager.finishEditActivity.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cn.ralvazo.jdy.R;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.widget.TitleBar;

//-隐私设置的详细操作activity
public class SecretSettingActivity extends NvBaseActivity {

	/**
	 * These values travel in and out under the "secret_setting" extra.
	 */
	public static final int PRIVACY_TYPE_PUBLIC = 0; // 公开(默认为公开)
	public static final int PRIVACY_TYPE_FRIEND = 1; // 好友
	public static final int PRIVACY_TYPE_MYSELF = 2; // 自己
//desc items
	private TitleBar mTitleBar;
	private RelativeLayout mPublicLayout;
	private RelativeLayout mFriendLayout;
	private RelativeLayout mMySelfLayout;

//selected items
	private ImageView mPublicSelectedImage;
	private ImageView mMySelfSelectedImage;
	private ImageView mFriendSelectedImage;

	private int mType = PRIVACY_TYPE_PUBLIC;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secret_setting);
		initView();
		initListener();
		Intent intent = getIntent();
		if (intent != null) {
			// A missing extra gives 0, the public type.
			mType = intent.getIntExtra("secret_setting",0);
		}
		// Runs after initView, because it sets the check-mark images.
		setVisible(mType);
	}
	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mPublicLayout = (RelativeLayout) findViewById(R.id.public_layout);
		mFriendLayout = (RelativeLayout) findViewById(R.id.friend_layout);
		mMySelfLayout = (RelativeLayout) findViewById(R.id.private_layout);

		mPublicSelectedImage = (ImageView) findViewById(R.id.image_public_selected);
		mMySelfSelectedImage = (ImageView) findViewById(R.id.image_myself_selected);
		mFriendSelectedImage = (ImageView) findViewById(R.id.image_friend_selected);
		mTitleBar.setTextCenter(R.string.secret_setting);
	}
//	事件回调
	private void initListener() {
		mPublicLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mType = PRIVACY_TYPE_PUBLIC;
				setVisible(mType);
				// Choosing an option returns the result at once, so a single tap both selects and
				// leaves.
				setResult();
			}
		});
		mFriendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mType = PRIVACY_TYPE_FRIEND;
				setVisible(mType);
				setResult();
			}
		});
		mMySelfLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mType = PRIVACY_TYPE_MYSELF;
				setVisible(mType);
				setResult();
			}
		});
//		-标题台的事件回调
		mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
			@Override
			public void OnBackImageClick() {
				// The title bar back button returns the type currently shown, unchanged if no
				// option was tapped.
				setResult();
			}

			@Override
			public void OnCenterTextClick() {

			}

			@Override
			public void OnRightTextClick() {

			}
		});
	}

//	-上次页面的返回数据,返回隐私设置的type值
	private void setResult() {
		Intent intent = new Intent();
		intent.putExtra("secret_setting",mType);
		// The caller must check for result code 4 to read the extra.
		setResult(4,intent);
		AppManager.getInstance().finishEditActivity();
	}
	private void setVisible(int type){
			// All marks are hidden first, so only one shows. A type outside the three constants
			// leaves none visible.
			mPublicSelectedImage.setVisibility(View.GONE);
			mMySelfSelectedImage.setVisibility(View.GONE);
			mFriendSelectedImage.setVisibility(View.GONE);
			if(type == PRIVACY_TYPE_PUBLIC){
				mPublicSelectedImage.setVisibility(View.VISIBLE);
			}else if(type == PRIVACY_TYPE_MYSELF){
				mMySelfSelectedImage.setVisibility(View.VISIBLE);
			}else if(type == PRIVACY_TYPE_FRIEND){
				mFriendSelectedImage.setVisibility(View.VISIBLE);
			}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed, so it is in place before the activity
		// finishes.
		setResult();
		super.onBackPressed();
	}
}
