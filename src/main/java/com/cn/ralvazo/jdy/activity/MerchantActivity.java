/*
 * Shows one merchant's page. It reads a shop id from a deep-link URI or the intent extras and asks
 * the presenter for the merchant info; the presenter answers through the MerchantView callbacks,
 * which fill the header, build a two-tab pager of recommend and comment fragments, and query the
 * sign status. Taps go through onClick to login checks, the location permission and presenter
 * actions for signing, commenting, map navigation, calling and sharing. A location listener keeps
 * mCurAMapLocation current for the sign and map actions, and the signed flag turns the sign button
 * into a publish-video button.
 */
package com.cn.ralvazo.jdy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.MerchantInfo;
import com.cn.ralvazo.jdy.Fragment.MerchantCommentFragment;
import com.cn.ralvazo.jdy.Fragment.MerchantRecommendFragment;
import com.cn.ralvazo.jdy.Fragment.ShareBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.MerchantView;
import com.cn.ralvazo.jdy.adapter.CommonFragmentAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.custom.RoundImageView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.gaodelocation.GaoDeLocation;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.MerchantPresenter;
import com.cn.ralvazo.jdy.utils.BitmapBlurUtil;
import com.cn.ralvazo.jdy.utils.MapUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.view.RatingBar;
import com.cn.ralvazo.jdy.widget.NoScrollViewPager;
import com.cn.ralvazo.jdy.wxapi.ShareListener;
import com.veltatix.libbase.base.BaseFragment;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.manager.PermissionManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.utils.StatusBarUtils;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.libbase.view.tablayout.SlidingTabLayout;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MerchantActivity extends BaseMvpActivity<MerchantPresenter> implements MerchantView, View.OnClickListener, SceneRestorable {

    private LinearLayout mLayoutRoot;
    private RoundImageView mIvCover;
    private ImageView mIvBack;
    private ImageView mIvShare;
    private RatingBar mRatingBar;
    private TextView mTvScore;
    private TextView mTvSign;
    private TextView mTvComment;
    private LinearLayout mLayoutAddress;
    private TextView mTvAddress;
    private ImageView mIvAddress;
    private TextView mTvTime;
    private LinearLayout mLayoutTime;
    private TextView mTvPhone;
    private LinearLayout mLayoutCall;
    private ImageView mIvCall;
    private NoScrollViewPager mViewPager;
    private SlidingTabLayout mTabLayout;
    private TextView mTvTitle;
    private GlobalLoadingView mLoadingView;

    private List<BaseFragment> mFragmentList;
    /**
     * Shop id used by every presenter request and both fragments; once it is set, initData no
     * longer reads it from the intent.
     */
    private String merchantId;

    private List<String> mTabTitleList;
    private MerchantRecommendFragment recommendFragment;
    private MerchantCommentFragment commendFragment;

    private AppManager mAppManager = AppManager.getInstance();
    private ShareBottomSheetDialogFragment mShareBottomSheetDialog;

    private MerchantInfo merchantInfo;

    private GaoDeLocation mGaodeLocation;

    /**
     * Latest fix from the GaoDeLocation listener; it stays null until the first callback, so the
     * sign and map actions can run before any fix exists.
     */
    private AMapLocation mCurAMapLocation;

    /**
     * Cover path from the loaded info; sharing uses it when it is not null and otherwise falls
     * back to a bitmap of the app icon.
     */
    private String mCoverPath;
    /**
     * Numbers built by the presenter from the shop phone field; null until the info has loaded.
     */
    private ArrayList<String> phoneList;
    /**
     * Built in showMerchantInfo from the shop's coordinates and passed to publishVideo once the
     * user has signed.
     */
    private PoiItem merchantPoiItem;

    private int REQUEST_CODE_COMMENT = 0x0065;
    /**
     * True after a successful sign or when the sign status reports signed; the sign button then
     * publishes a video instead of signing again.
     */
    private boolean signed = false;

    @Override
    public int bindLayout() {
        //设置状态栏字体深色
        StatusBarUtils.setTextDark(this, true);
        // 设置透明状态栏
        BarUtils.transparentStatusBar(this);
        return R.layout.activity_merchant;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The intent is only parsed when no id is set yet, so onReturnSceneData can preset
        // merchantId and call initData without the intent overriding it.
        if (TextUtils.isEmpty(merchantId)) {
            Intent intent = getIntent();
            if (intent != null) {
                // A URI takes priority: when the intent carries data, the extras are never
                // checked, even if the query has no shopId.
                Uri intentData = intent.getData();
                if (intentData != null) {
                    // 获取参数
                    merchantId = intentData.getQueryParameter("shopId");
                } else {
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        merchantId = extras.getString("shopId");
                    }
                }
            }
            // Without an id the page shows the empty state and returns before location or loading
            // starts.
            if(TextUtils.isEmpty(merchantId)){
                ToastUtils.showShort("商户信息获取失败");
                mLoadingView.showEmpty();
                return;
            }
        }
        // Location starts before the request so a fix can be ready by the time the user taps sign.
        startLocation();
        mLoadingView.showLoading();
        // false marks a full load, so onLoadMerchantInfoSuccess builds the tabs and header instead
        // of only refreshing counts.
        mPresenter.getMerchantInfo(merchantId,false);
    }

    @Override
    public void initView() {
        mLayoutRoot = (LinearLayout) findViewById(R.id.ll_root);
        mIvCover = (RoundImageView) findViewById(R.id.iv_title_cover);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
        mTvScore = (TextView) findViewById(R.id.tv_start_score);
        mTvSign = (TextView) findViewById(R.id.tv_sign);
        mTvComment = (TextView) findViewById(R.id.tv_comment);
        mLayoutAddress = (LinearLayout) findViewById(R.id.ll_address);
        mTvAddress = (TextView) findViewById(R.id.tv_merchant_address);
        mIvAddress = (ImageView) findViewById(R.id.iv_address);
        mTvTime = (TextView) findViewById(R.id.tv_merchant_time);
        mLayoutTime = (LinearLayout) findViewById(R.id.ll_time);
        mTvPhone = (TextView) findViewById(R.id.tv_merchant_phone);
        mIvCall = (ImageView) findViewById(R.id.iv_call);
        mLayoutCall = (LinearLayout) findViewById(R.id.ll_call);
        mLoadingView = (GlobalLoadingView) findViewById(R.id.loadingview);

        mViewPager = (NoScrollViewPager) findViewById(R.id.uc_viewpager);
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        mTvTitle =(TextView) findViewById(R.id.tv_title);

        // Both backgrounds are pill shapes with a 15dp corner radius converted to pixels for this
        // screen.
        Drawable blueBackgroundDrawable = DrawableUitls.getRadiusDrawable(ScreenUtils.dip2px(this, 15f), getResources().getColor(R.color.color_00AFFF));
        Drawable orangeBackgroundDrawable = DrawableUitls.getRadiusDrawable(ScreenUtils.dip2px(this, 15f), getResources().getColor(R.color.color_00AFFF));
        mTvSign.setBackground(blueBackgroundDrawable);
        mTvComment.setBackground(orangeBackgroundDrawable);

        // Listeners are attached here because the views are only looked up in this method.
        setListener();
    }

    /**
     * Builds new fragment and title lists on every call, so a second full load replaces the
     * adapter. Index 0 is recommend and index 1 is comment, which onActivityResult relies on when
     * it selects tab 1. Titles join label, a space and a number, for example the recommend label
     * plus " 12" for twelve notes.
     */
    private void initTabLayout(MerchantInfo merchantInfo){
        mFragmentList = new ArrayList<>();
        mTabTitleList = new ArrayList<>();
        recommendFragment = new MerchantRecommendFragment();
        recommendFragment.setmMerchantId(merchantId);
        mFragmentList.add(recommendFragment);
        mTabTitleList.add(getResources().getString(R.string.activity_merchant_recommend) + " " + merchantInfo.getNoteCount());
        commendFragment = new MerchantCommentFragment();
        commendFragment.setmMerchantId(merchantId);
        mFragmentList.add(commendFragment);
        mTabTitleList.add(getResources().getString(R.string.activity_merchant_commend)+ " " + merchantInfo.getScore());
        CommonFragmentAdapter mFragmentAdapter = new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList, mTabTitleList);
        mViewPager.setAdapter(mFragmentAdapter);
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setCurrentTab(0);
    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mTvSign.setOnClickListener(this);
        mTvComment.setOnClickListener(this);
        mIvAddress.setOnClickListener(this);
        mIvCall.setOnClickListener(this);
        mLoadingView.setOnGlobalRetryListener(new OnGlobalRetryListener() {
            @Override
            public void onGlobalRetry() {
                // A retry repeats the full load with isComment false, so tabs and header are
                // rebuilt.
                mPresenter.getMerchantInfo(merchantId,false);
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                shareCurrentPage();
                break;
            case R.id.tv_sign:
                // Each protected action stops here when checkLogin returns false.
                if(!LoginManager.getInstance().checkLogin(this)){
                    return;
                }
                // Once signed, the tap publishes a video straight away, skipping the permission
                // and distance steps below.
                if(signed){
                    mPresenter.publishVideo(this,merchantPoiItem,merchantId);
                    return;
                }
                // When permission is missing the request starts and this tap ends; the user must
                // tap again after granting.
                if(!checkLocationPermission()){
                    return;
                }
                // Signing waits for the merchant info; mCurAMapLocation can still be null when
                // passed on.
                if(merchantInfo != null){
                    // The value from canSign is cast to int, which truncates toward zero, so 12.7
                    // becomes 12 before it reaches sign.
                    int canSignRange = (int) mPresenter.canSign(mCurAMapLocation,merchantInfo.getLatitude(),merchantInfo.getLongitude());
                    mPresenter.sign(merchantId,mCurAMapLocation,canSignRange);
                }
                break;
            case R.id.tv_comment:
                if(!LoginManager.getInstance().checkLogin(this)){
                    return;
                }
                mPresenter.jumpToComment(this,merchantId,REQUEST_CODE_COMMENT);
                break;
            case R.id.iv_address:
                // Address taps are ignored until the info has loaded, and the permission is
                // checked before any map choice.
                if(merchantInfo != null){
                    if(!checkLocationPermission()){
                        return;
                    }
                    selectMapSoftWare(merchantInfo);
                }
                break;
            case R.id.iv_call:
                // phoneList is null before the info loads; the presenter receives it as is.
                showSelectCallPhotoDialog(phoneList);
                break;
        }
    }

    private void selectMapSoftWare(MerchantInfo merchantInfo){
        // Without a location fix only the locating toast appears and no map dialog opens.
        if(mCurAMapLocation == null){
            ToastUtil.showToast(this,getString(R.string.activity_merchant_locating));
        }else{
            ArrayList<Integer> mapList = MapUtils.getMapList(this);
            // An empty list from MapUtils leads to the no-map toast instead of the chooser dialog.
            if(mapList.size() > 0){
                mPresenter.showSelectedMapDialog(this,mapList,merchantInfo.getLongitude(),merchantInfo.getLatitude(),merchantInfo.getShopName());
            }else{
                ToastUtil.showToast(this,getString(R.string.activity_merchant_no_map));
            }
        }
    }

    /**
     * Returns true only when the permission is already held. Otherwise it starts the request and
     * returns false at once; the callback later restarts location on grant or opens the settings
     * dialog on denial.
     */
    private Boolean checkLocationPermission(){
        // 512: 定位权限
        if(!PermissionManager.Companion.get().isGranted(this,512)){
            PermissionManager.Companion.get().requestPermissions(this, 512, true, new PermissionManager.OnRequestCallback() {
                @Override
                public void onResult(boolean result, List<String> grantedList, List<String> deniedList) {
                    if(!result){
                        PermissionManager.Companion.get().showSettingsDialog(MerchantActivity.this);
                    }else{
                        // Restarting location after a grant lets a fix arrive for the next tap.
                        startLocation();
                    }
                }
            });
            return false;
        }else{
            return true;
        }
    }

    private void showSelectCallPhotoDialog(ArrayList<String> phoneList) {
        mPresenter.showCallPhoneDialog(this,phoneList);
    }

    @SuppressLint("CheckResult")
    private void showMerchantInfo(MerchantInfo merchantInfo) {
        // Callers pass the loaded info directly, so a null result leaves the header as it was.
        if (merchantInfo == null) {
            return;
        }
        mTvTitle.setText(merchantInfo.getShopName());
        // An empty address hides the whole address row, not just its text.
        if (TextUtils.isEmpty(merchantInfo.getShopAddress())) {
            mLayoutAddress.setVisibility(View.GONE);
        } else {
            mTvAddress.setText(merchantInfo.getShopAddress());
        }
        mRatingBar.setStar(merchantInfo.getScore());
        if (TextUtils.isEmpty(merchantInfo.getBusinessHours())) {
            mLayoutTime.setVisibility(View.GONE);
        } else {
            mTvTime.setText(merchantInfo.getBusinessHours());
        }

        // The score is shown with the 分 suffix, for example 4.5 becomes "4.5分".
        mTvScore.setText(merchantInfo.getScore() + "分");

        mCoverPath = merchantInfo.getBackgroundPath();
        // An empty cover path hides the cover image view; otherwise the image is loaded from the
        // path.
        if (TextUtils.isEmpty(mCoverPath)) {
            mIvCover.setVisibility(View.GONE);
        } else {
            Glide.with(this).setDefaultRequestOptions(new RequestOptions().error(R.mipmap.jdy_icon).placeholder(R.mipmap.jdy_icon)).load(mCoverPath).into(mIvCover);
        }
        phoneList = mPresenter.buildPhoneContentList(merchantInfo.getShopPhone());

        // The call row is shown only for a non-empty list, with text joined by the presenter.
        if(phoneList != null && phoneList.size() > 0){
            mLayoutCall.setVisibility(View.VISIBLE);
            String phoneContent = mPresenter.buildPhoneContent(phoneList);
            mTvPhone.setText(phoneContent);
        }else{
            mLayoutCall.setVisibility(View.GONE);
        }

        // PoiItem takes id, point, title and snippet; the address fills both id and snippet, the
        // shop name the title.
        merchantPoiItem = new PoiItem(merchantInfo.getShopAddress(),new LatLonPoint(merchantInfo.getLatitude(),merchantInfo.getLongitude()),merchantInfo.getShopName(),merchantInfo.getShopAddress());
        // Answered through signStatus, which can switch the sign button before the user taps it.
        mPresenter.checkSignStatus(merchantId);
    }

    private void startLocation() {
        mGaodeLocation = new GaoDeLocation(getApplicationContext());
        // Errors are ignored, so mCurAMapLocation keeps the last fix it had.
        mGaodeLocation.setLocationChangedListener(new GaoDeLocation.LocationChangedListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                mCurAMapLocation = aMapLocation;
            }

            @Override
            public void onLocationError(String error) {
            }
        });

    }

    private void shareCurrentPage() {
        // Rapid repeat taps are dropped so the dialog is not shown twice.
        if (DoubleClickUtils.isFastDoubleClick()) {
            return;
        }
        // Without login the user is sent to LoginActivity instead of seeing the share sheet.
        if (LoginManager.getInstance().checkLogin()) {
            // Share taps are ignored until the info has loaded, as address taps are.
            if (merchantInfo == null) {
                return;
            }
            // The dialog is created once and reused, with its fields reset on each share.
            if (mShareBottomSheetDialog == null) {
                mShareBottomSheetDialog = new ShareBottomSheetDialogFragment();
            }
            mShareBottomSheetDialog.setUser("userId");
            mShareBottomSheetDialog.setShareId(merchantId);
            mShareBottomSheetDialog.setShareType(7);
            // Reads merchantInfo, so sharing relies on the info having loaded first.
            mShareBottomSheetDialog.setShareName(merchantInfo.getShopName());
            mShareBottomSheetDialog.show(getSupportFragmentManager(), "dialog");
            mShareBottomSheetDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
                @Override
                public void onJumpTo(int type) {
                    // Only jump types 1, 2 and 3 build a link; other types do nothing here.
                    if (type == 3 || type == 1 || type == 2) {
                        Scene scene = new Scene();
                        // This path and the shopId key match what onReturnSceneData checks, so
                        // opening the shared link restores this shop.
                        scene.path = "share/shop";
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("shopId", merchantId);
                        scene.params = params;
                        // The id arrives asynchronously; on error nothing is shared and the user
                        // is told.
                        MobLink.getMobID(scene, new ActionListener<String>() {
                            @Override
                            public void onError(Throwable throwable) {
                                ToastUtil.showToast(MerchantActivity.this, getString(R.string.network_error));
                            }

                            @Override
                            public void onResult(String s) {
                                String mobID = s.toString().trim();
                                String appNum = merchantInfo.getAppNum();
                                // The link is built from the H5 host plus "/#/", the app number,
                                // the shop id and the returned mob id.
                                String h5Url = ShareUtil.buildShareMerchantUrl(CommonData.getInstance().getCommonParam().getH5UrlHost() + "/#/",appNum,merchantId, mobID);
                                if (mCoverPath != null) {
                                    ShareUtil.shareTo(MerchantActivity.this, type, h5Url, merchantInfo.getShopName(), merchantInfo.getShopAddress(), mCoverPath, new ShareListener());
                                } else {
                                    Bitmap shareBitmap = BitmapBlurUtil.drawableToBitmap(getResources().getDrawable(R.mipmap.jdy_icon));
                                    ShareUtil.shareTo(MerchantActivity.this, type, h5Url, merchantInfo.getShopName(), merchantInfo.getShopAddress(), shareBitmap, new ShareListener());
                                }
                            }
                        });
                    }
                }

                @Override
                public void onDeleteVideo() {

                }
            });
        } else {
            mAppManager.jumpActivity(this, LoginActivity.class);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() below must hand MobLink the new intent, not the one that opened the screen.
        setIntent(intent);
        // Reloads through initData; because merchantId is already set, the intent is not parsed
        // again.
        initData(null);
        // Hands the intent to MobLink so a shared scene can come back through onReturnSceneData.
        MobLink.updateNewIntent(getIntent(), this);
    }

    @Override
    public void onReturnSceneData(Scene scene) {
        System.out.println("moblinkTest 处理场景还原数据:" + scene.getParams().toString());
        HashMap<String, Object> params = scene.getParams();
        String path = scene.path;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("onReturnSceneData = ").append(params);
        if (params == null || params.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        stringBuilder.append("onReturnSceneData = ").append(path);
        // Only the shop path is handled; merchantId is set first so initData skips intent parsing
        // and loads this shop.
        if ("share/shop".equals(path)) {
            merchantId = (String) params.get("shopId");
            initData(null);
        }
    }

    @Override
    public void onLoadMerchantInfoSuccess(MerchantInfo merchantInfo,boolean isComment) {
        this.merchantInfo = merchantInfo;
        mLoadingView.hideGlobalView();

        if(isComment){
            if(mTvScore !=null){
                mTvScore.setText(merchantInfo.getScore() + "分");
            }
            // Titles are rebuilt only when the pager already holds both tabs, keeping the same
            // order as initTabLayout.
            if(mTabLayout.getTabCount() > 1){
                if(mTabTitleList != null){
                    mTabTitleList.clear();
                }else{
                    mTabTitleList = new ArrayList<>();
                }
                mTabTitleList.add(getResources().getString(R.string.activity_merchant_recommend) + " " + merchantInfo.getNoteCount());
                mTabTitleList.add(getResources().getString(R.string.activity_merchant_commend) + " " + merchantInfo.getScore());
                mTabLayout.updateTitles(mTabTitleList);
            }
        }else{
            initTabLayout(merchantInfo);
            showMerchantInfo(merchantInfo);
        }
    }

    @Override
    public void onLoadMerchantFailed() {
        // A failed load shows the retry view, whose listener repeats the full load.
        mLoadingView.showRetry();
    }

    @Override
    public void onNetError() {
        // A network error shows the empty state rather than the retry view.
        mLoadingView.showEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful return from the comment screen reloads counts with isComment true, moves to
        // the comment tab at index 1, and refreshes that fragment's list.
        if(resultCode == RESULT_OK  && requestCode == REQUEST_CODE_COMMENT){
            // A null fragment means the tabs were never built, so there is nothing to refresh.
            if(commendFragment == null){
                return;
            }
            mPresenter.getMerchantInfo(merchantId,true);
            if(mTabLayout.getTabCount() > 1){
                mTabLayout.setCurrentTab(1);
            }
            commendFragment.upDateCountAndList();
        }
    }

    @Override
    public void signStatus(boolean signed) {
        // Only a signed status changes the button; false leaves it in sign mode.
        if(signed){
            signFinish(true,"");
        }
    }

    @Override
    public void signFinish(boolean result, String msg) {
        // signed is set before branching, so a failed sign leaves it false and shows the message.
        signed = result;
        if(result){
            // Removes the button's icon and switches its text to the publish-video label.
            mTvSign.setCompoundDrawables(null,null,null,null);
            mTvSign.setText(getResources().getString(R.string.activity_merchant_publish_video));
        }else{
            ToastUtils.showShort(msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mGaodeLocation != null){
            // The listener is detached before the location is destroyed so no later fix reaches
            // the finished activity.
            mGaodeLocation.setLocationChangedListener(null);
            mGaodeLocation.destroyLocation();
            mGaodeLocation = null;
        }
    }
}
