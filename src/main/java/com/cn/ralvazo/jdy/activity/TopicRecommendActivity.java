/*
 * Shows a vertical list of recommended topics that is fetched once from the server, and lets a
 * registered user share the screen as an image card with a QR code. onCreate binds views, starts
 * the list request and then attaches listeners; the response refills mTopicInfo, the list the
 * adapter draws from. Sharing runs from the menu to the bottom sheet, then onJumpTo and
 * initShareDialogData, which snapshots the list, asks MobLink for an ID, encodes a share URL as a
 * QR code and shows the prepared dialog. Saving renders the card to a bitmap and hands mHandler to
 * Util, and the handler refreshes the gallery with the path string it receives.
 */
package com.cn.ralvazo.jdy.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.TopicInfo;
import com.cn.ralvazo.jdy.Bean.TopicsInfoResult;
import com.cn.ralvazo.jdy.Fragment.ShareBottomSheetDialogFragment;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.TopicRecommendAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.updateversion.NetworkUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.ZXingUtils;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;
import com.google.zxing.WriterException;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Request;

/**
 * Implementing SceneRestorable lets MobLink hand back scene data through onReturnSceneData, which
 * onNewIntent triggers via updateNewIntent.
 */
public class TopicRecommendActivity extends NvBaseActivity implements SceneRestorable{
    private String TAG=TopicRecommendActivity.class.getSimpleName();
    /**
     * Used as the MobLink scene path when initShareDialogData requests an ID.
     */
    private final String SCENE_PATH = "topic/more";
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    /**
     * The adapter is given this exact list instance, so it is changed in place with clear and
     * addAll; assigning a new list would leave the adapter drawing the old one.
     */
    private List<TopicInfo> mTopicInfo=new ArrayList<>();
    private TopicRecommendAdapter mTopicRecommendAdapter;
    private CommonData mCommonData=CommonData.getInstance();
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private RelativeLayout mShareRootView;
    private ImageView mIvContent;
    private ImageView mIvQrCodeView;
    private AlertDialog mQrCodeDialog;
    private TextView mTvShareSave;
    private Context mContext;
    private RelativeLayout mRlRootView;
    private MaterialProgress mLoading;
    /**
     * Set by the bottom sheet's onJumpTo and read when Save is tapped: 1 and 3 both call
     * openWechat, 2 calls openWeibo, and any other value opens nothing.
     */
    private int mShareTo; // 页面跳转
    private ShareBottomSheetDialogFragment mShareBottomDialog;
    /**
     * Screen width in pixels from initData, used to size the QR dialog.
     */
    private int mScreenWidth;
    /**
     * Kept from onCreateOptionsMenu so showEditMenu can reach the items; null until the menu is
     * created.
     */
    private Menu mMenu;
    private ImageView mIvShareClose;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_recommend);

        // Order matters: the network callback and the listeners use the adapter, toolbar, app bar
        // and dialog that initViews creates.
        initViews();
        initData();
        initListener();
    }
    @Override
    public void onBackPressed() {
        // 判断App是否在前台运行
        if (!Util.isRunForeground(this, HomeActivity.class) ){
            // When HomeActivity is not in the foreground, it is launched before this screen
            // closes, so closing does not leave the user with no home screen.
            AppManager.getInstance().jumpActivity(this, HomeActivity.class);
        }
         finishActivity();
    }
    private void finishActivity(){
        // Skips the call when the activity is already finishing, so repeated back presses do not
        // ask AppManager to finish it again.
        if(!isFinishing()){
            AppManager.getInstance().finishEditActivity();
        }
    }

    private void initViews() {
        mContext = this;
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        // The adapter shares mTopicInfo, so later changes to that list only need
        // notifyDataSetChanged.
        mTopicRecommendAdapter = new TopicRecommendAdapter(this, mTopicInfo);
        mTopicRecommendAdapter.setOnClickCallback(new TopicRecommendAdapter.OnClickCallback() {
            @Override
            public void itemClicked(View view, List<TopicInfo> topicInfo, int pos) {
                // A second tap in quick succession is ignored, so one gesture cannot open the
                // detail screen twice.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if(topicInfo != null) {
                    TopicInfo topicInfo1 = topicInfo.get(pos);
                    if(topicInfo1 == null){
                        return;
                    }

                    // Only topics whose state is 1 can be opened; any other state shows the
                    // invalid-topic toast and stays here.
                    if(topicInfo1.getState()!=1) {
                        ToastUtil.showToastCenterNoBg(getApplicationContext(),
                                getApplicationContext().getResources().getString(R.string.invalid_topic));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // TopicDetailActivity reads the topic from the "topic_id" key.
                    bundle.putString("topic_id", topicInfo1.getTopicId());
                    AppManager.getInstance().jumpActivity(TopicRecommendActivity.this, TopicDetailActivity.class, bundle);
                }
            }
        });

        mRecyclerView.setAdapter(mTopicRecommendAdapter);
        mLoading=(MaterialProgress)findViewById(R.id.loading);
        mAppBarLayout = (AppBarLayout)findViewById(R.id.app_bar_layout);
        mCollapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar_layout);

        // The share card is inflated once with no parent and reused on every share; its images are
        // filled later by initShareDialogData.
        mShareRootView = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.share_topic_dialog_layout, null, false);
        mIvContent = (ImageView) mShareRootView.findViewById(R.id.iv_content);
        mIvQrCodeView = (ImageView) mShareRootView.findViewById(R.id.iv_qr_code_layout_qr_code);
        mTvShareSave = (TextView) mShareRootView.findViewById(R.id.tv_share_save);
        mIvShareClose = (ImageView) mShareRootView.findViewById(R.id.iv_share_close);
        mRlRootView = (RelativeLayout) mShareRootView.findViewById(R.id.rl_root_view);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        // The dialog starts empty; its content view is set only in showQRCodeDialogView, after
        // show().
        mQrCodeDialog = builder.create();
    }
    private void initData() {
        getRemoteTopicData();
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        mScreenWidth = dm.widthPixels;
    }
    private void getRemoteTopicData() {
        // 推荐话题固定
        String url = "https://api.videoapp.example/mi/jdy_app/api/topic/v1/AppTopicAction!getRecommendedTopics.do";
        // The response is checked in layers: a null body, a code other than success or a null
        // result each return early and leave the list as it was.
        RequestUtils.getInstance().postAsyn(url,
                new RequestUtils.DataResultCallback<TopicsInfoResult>() {
                    @Override
                    public void onResponse(TopicsInfoResult data) {

                        if (data == null) {
                            return;
                        }
                        if (data.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            return;
                        }
                        TopicsInfoResult.Result topicsInfoResult = data.getResult();
                        if(topicsInfoResult==null){
                            return;
                        }
                        // The refresh time is passed to the adapter before the list check, so it
                        // updates even when no topics come back.
                        mTopicRecommendAdapter.updateTopicRefreshDate(topicsInfoResult.getSysTime());

                        List<TopicInfo> personalTopics = topicsInfoResult.getData();
                        // A null or empty topic list keeps the topics already on screen instead of
                        // clearing them.
                        if (personalTopics != null && personalTopics.size() > 0) {
                            mTopicInfo.clear();
                            mTopicInfo.addAll(personalTopics);
                            mTopicRecommendAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // JSON parse failures show the exception's own message; every other error
                        // shows the generic network-error text.
                        if (e instanceof JsonParseException) {
                            ToastUtil.showToast(TopicRecommendActivity.this, e.getMessage());
                        } else {
                            ToastUtil.showToast(TopicRecommendActivity.this, getString(R.string.network_error));
                        }
                    }
                }, null);
    }
    private void initListener() {
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // alpha is the collapsed fraction of the app bar, from 0 when expanded to 1 when
                // fully collapsed; for example, an offset of -150 with a scroll range of 300 gives
                // 0.5.
                float alpha = Math.abs(verticalOffset) / (float)appBarLayout.getTotalScrollRange();

                if(alpha == 0) {
                    mCollapsingToolbarLayout.setTitle(""); // set title here
                } else if(!(alpha <= 1 && alpha >= 0.9)) {
                    mCollapsingToolbarLayout.setTitle("");
                } else {
                    // The title fades in over the last 10% of the collapse. At alpha 0.95, (0.05 ×
                    // 10 × 255) ≈ 127 goes into the top byte, giving 0x7FFFFFFF; at 1.0 it reaches
                    // 255, so the title is fully opaque.
                    mCollapsingToolbarLayout.setCollapsedTitleTextColor((Math.round((float) (alpha - 0.9) * 10.0f * 255.0f) << 24) | 0xffffff);
                    mCollapsingToolbarLayout.setTitle("话题推荐");
                }
            }
        });
        // Back presses and outside touches cancel the dialog, and that path goes through
        // closeQRCodeDialogView.
        mQrCodeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                closeQRCodeDialogView(mQrCodeDialog);
            }
        });
        mTvShareSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mQrCodeDialog != null){
                    if(mRlRootView != null){
                        // Captures rl_root_view, the composed card inside the dialog, not the list
                        // behind it.
                        Bitmap bitmap = Util.createViewBitmap(mRlRootView);
                        // The name is the MD5 of a random double plus the bitmap's toString, so
                        // each save gets a fresh file name.
                        String imagePathMD5 = Util.md5(new SecureRandom().nextDouble() + bitmap.toString());
                        Util.saveMyBitmap(imagePathMD5, bitmap, mHandler);
                    }
                    // The dialog is dismissed even when the card view is null and nothing was
                    // saved.
                    mQrCodeDialog.dismiss();

                    if(mShareTo == 3){
                        ShareUtil.openWechat(mContext);
                    }else if(mShareTo == 1){
                        ShareUtil.openWechat(mContext);
                    }else if(mShareTo == 2){
                        ShareUtil.openWeibo(mContext);
                    }
                }
            }
        });

        mIvShareClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mQrCodeDialog != null){
                    mQrCodeDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        mMenu = menu;
        // After the menu is inflated, every item is forced visible and enabled.
        getMenuInflater().inflate(R.menu.menu_topic, menu);
        showEditMenu();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share) {
            // A user without a register token is sent to login, and the share sheet is not shown.
            if(!mCommonData.getCommonParam().isExistRegisterToken()){// 没有注册
                AppManager.getInstance().jumpActivity(this, LoginSystemActivity.class);
                return false;
            }
            showBottomDialog();
        }
        return true;
    }
    private void initShareDialogData(){
        // Only what the RecyclerView currently draws goes into the card image.
        Bitmap viewBitmap = Util.createViewBitmap(mRecyclerView);
        mIvContent.setImageBitmap(viewBitmap);

        // The user's app number goes into both the scene params and the share URL.
        String jdyId = mCommonData.getUserInfo().getAppNum();
        HashMap<String, Object> params = new HashMap<>();
        params.put("jdyId", jdyId);
        Scene scene = new Scene();
        scene.path = SCENE_PATH;
        scene.params = params;

        // getMobID is asynchronous; the QR code and the dialog are built only in its callbacks.
        MobLink.getMobID(scene, new ActionListener() { // mob分享
            @Override
            public void onResult(Object o) {
                String shareUrl = "https://api.videoapp.example/mi/shareTopic.html?mobid=" + o.toString() + "&jdyId=" + jdyId;
                // Chinese characters in the URL are encoded before it goes into the QR code.
                shareUrl = Util.encodeChineseOfUrl(shareUrl);
                Bitmap qrcodeBitmap = null;
                try {
                    qrcodeBitmap = ZXingUtils.create2DCode(shareUrl);
                    mIvQrCodeView.setImageBitmap(qrcodeBitmap);
                } catch (WriterException e) {
                    // When encoding fails, the QR view keeps whatever image it had before, and the
                    // dialog below is still shown.
                    Log.e(TAG, "fail to create2DCode", e);
                    mLoading.hide();
                }

                mLoading.hide();
                // The dialog opens whether or not QR encoding succeeded.
                showQRCodeDialogView(mQrCodeDialog, mShareRootView);
            }
            @Override
            public void onError(Throwable throwable) {
                // When the ID cannot be fetched, only a toast is shown and no dialog opens.
                Log.e(TAG, "fail to get mob id", throwable);
                mLoading.hide();
                ToastUtil.showToast(mContext, R.string.network_error);
            }
        });
    }

    private void showEditMenu(){
        if (mMenu != null) {
            for (int i = 0; i < mMenu.size(); i++) {
                mMenu.getItem(i).setVisible(true);
                mMenu.getItem(i).setEnabled(true);
            }
        }
    }
    private void showBottomDialog(){
        // One sheet instance is reused across taps; its fields are reset before each show.
        if (mShareBottomDialog == null) {
            mShareBottomDialog = new ShareBottomSheetDialogFragment();
        }
        mShareBottomDialog.setUser("");
        // Share type 3 with empty user, id and name is what this screen passes for a topic-list
        // share.
        mShareBottomDialog.setShareType(3);
        mShareBottomDialog.setShareId("");
        mShareBottomDialog.setShareName("");
        mShareBottomDialog.show(getSupportFragmentManager(), "dialog");
        mShareBottomDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
            @Override
            public void onJumpTo(int to) {
                mShareTo = to;
                if(NetworkUtil.checkedNetWork(mContext)){
                    // A choice of 5 leaves the spinner hidden and builds no card; every other
                    // choice shows the spinner, which initShareDialogData's callbacks hide again.
                    if (to != 5) {
                        mLoading.show();
                        initShareDialogData();
                    }
                } else {
                    ToastUtil.showToast(mContext, R.string.desc_no_net);
                }
            }
            @Override
            public void onDeleteVideo() {
            }
        });
    }
    private void showQRCodeDialogView(AlertDialog dialog, View view) {
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        ta.setDuration(200);
        ta.setFillAfter(false);

        dialog.show();
        // The shared card layout replaces the dialog's default content on every show.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog is 90% of the screen width; for example, 1080 px gives 1080 - 108 = 972, and
        // 1081 px gives 1081 - 108 = 973 because of integer division.
        lp.width = mScreenWidth - mScreenWidth / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The flags are replaced with FLAG_DIM_BEHIND alone, and the dimAmount of 0 set here is
        // overridden by setDimAmount(0.3f) right after.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialog.getWindow().setGravity(Gravity.CENTER);
        lp.dimAmount = 0f;
        dialog.getWindow().setAttributes(lp);

        dialog.getWindow().setDimAmount(0.3f);
    }
    private void closeQRCodeDialogView(AlertDialog dialog) {
        // Cancelling only needs the dismiss.
        dialog.dismiss();
        TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        ta.setDuration(300);
        ta.setFillAfter(false);

    }
    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so messages
     * are handled on the UI thread; msg.obj must be a String path, or the cast throws.
     */
    Handler mHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String path = (String)msg.obj;

            Util.refreshPictureToPhoto(mContext, path);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null){
            // Pending gallery-refresh messages are dropped, so none runs after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so that getIntent passes it, not the launch intent, to
        // MobLink.
        setIntent(intent);
        MobLink.updateNewIntent(getIntent(), this);
    }
    //MobLink 唤醒会话获取数据
    @Override
    public void onReturnSceneData(Scene scene) {
    }
}
