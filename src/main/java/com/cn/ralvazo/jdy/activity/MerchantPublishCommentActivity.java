/*
 * Collects a merchant review made of free text, a score taken from a tag row and up to nine
 * photos, then hands it to the presenter to publish. initView finds the views and wires the
 * listeners and the photo grid. initData reads the shop id from the "shopId" extra and asks the
 * presenter for the tags, which come back through buildMerchantCommentTagListSuccess. The grid
 * adapter and mImageLis are kept the same length: a delete removes from both, and a picker result
 * replaces both. Publishing shows the loading view until the presenter reports success, which sets
 * RESULT_OK and closes the screen, or failure.
 */
package com.cn.ralvazo.jdy.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.MerchantCommentTagItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.MerchantPublishCommentView;
import com.cn.ralvazo.jdy.adapter.PublishMerchantCommentImageAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.presenter.MerchantPublishCommendPresenter;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.view.TagView;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.utils.StatusBarUtils;
import com.veltatix.libbase.view.GlobalLoadingView;

import java.util.ArrayList;
import java.util.List;

import com.permissionx.guolindev.PermissionX;

import vn.tungdx.mediapicker.MediaItem;
import vn.tungdx.mediapicker.MediaOptions;
import vn.tungdx.mediapicker.activities.MediaPickerActivity;

public class MerchantPublishCommentActivity
        extends BaseMvpActivity<MerchantPublishCommendPresenter>
        implements MerchantPublishCommentView, View.OnClickListener {
    
    private TextView mTvCancel;
    private TextView mTvSave;
    private TagView mTagView;
    private EditText mInput;
    private RecyclerView mRecyclerView;
    private ScrollView mScrollView;
    private GlobalLoadingView loadingView;
    
    
    private PublishMerchantCommentImageAdapter mAdapter;
    /**
     * Selected photos in the same order as the grid, so a position reported by the adapter indexes
     * straight into this list; it is also sent to the picker as the current selection and to the
     * presenter on publish.
     */
    private List<MediaItem> mImageLis = new ArrayList<>();
    private static final int MAX_IMAGE = 9;//选择最大图片数
    private static final int REQUEST_CODE_IMAGE = 100;//选择图片
    private String mMerchantId;
    /**
     * Starts at 5, so a review published without tapping a tag sends 5; only a tag click changes
     * it.
     */
    private int mScore = 5;
    
    /**
     * Requests both storage permissions and opens MediaUtil.goLocalPhoto only when every one is
     * granted, not MediaPickerActivity. If any is denied the callback does nothing, so the user
     * must tap the add tile again.
     */
    private void getPermission() {
        PermissionX.init(this)
                .permissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .request(new com.permissionx.guolindev.callback.RequestCallback() {
                    @Override
                    public void onResult(boolean all, List<String> granted, List<String> denied) {
                        if (all) {
                            MediaUtil.goLocalPhoto(MerchantPublishCommentActivity.this);
                        }
                    }
                });
    }
    
    private void initListener() {
        mTvCancel.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTagView.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onClickTag(int index, MerchantCommentTagItem item) {
                // Only the tag's score is kept; the index is ignored.
                mScore = item.getScore();
            }
        });
        
        // setOnScrollChangeListener exists on View only from API 23, so on older devices scrolling
        // leaves the keyboard open.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    //隐藏软键盘
                    KeyboardUtils.hideSoftInput(MerchantPublishCommentActivity.this);
                }
            });
        }
    }
    
    private void initMediaImageRv() {
        //GridLayoutManager:网格布局管理器,类似于GridView
        //参数3: 网格的列数
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        //为RecyclerView指定布局管理器
        mRecyclerView.setLayoutManager(gridLayoutManager);
        
        //适配器
        mAdapter = new PublishMerchantCommentImageAdapter(this, new PublishMerchantCommentImageAdapter.OnSelectPhotoListener() {
            @Override
            public void onClickImage(int position, boolean addPhoto) {
                // Positions outside the list are ignored, so a tap the list cannot match opens
                // nothing.
                if (null != mImageLis && mImageLis.size() > position && position >= 0) {
                    showBigImage(mImageLis.get(position).getPathOrigin(MerchantPublishCommentActivity.this));
                }
            }
            
            @Override
            public void onDeleteImage(int position, boolean addPhoto) {
                if (null != mImageLis && mImageLis.size() > position && position >= 0) {
                    // The list and the adapter drop the same index together; removing from only
                    // one would make later positions point at the wrong photo.
                    mImageLis.remove(position);
                    mAdapter.removeItem(position);
                }
            }
            
            @Override
            public void onSelectClick() {
                //隐藏软键盘
                KeyboardUtils.hideSoftInput(MerchantPublishCommentActivity.this);
                //当点击了加号的事件后：弹出照片选择框
                //判断权限
                if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    //请求文件读写权限
                    getPermission();
                } else {
                    // Build options.
                    MediaOptions options = new MediaOptions
                            .Builder()
                            .selectPhoto()
                            .canSelectMultiPhoto(true)
                            .setMediaListSelected(mImageLis)
                            .setMaxPhotoSize(MAX_IMAGE)
                            .build();
                    MediaPickerActivity.open(MerchantPublishCommentActivity.this, REQUEST_CODE_IMAGE, options);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }
    
    /**
     * Opens PreviewImageActivity with the path under "photourl" and Constants.OTHER_PHOTO under
     * "imagetype"; the zero transitions turn off the switch animation.
     */
    private void showBigImage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("photourl", url);
        bundle.putInt("imagetype", Constants.OTHER_PHOTO);
        AppManager.getInstance().jumpActivity(this, PreviewImageActivity.class, bundle);
        this.overridePendingTransition(0, 0);
    }
    
    @Override
    public int bindLayout() {
        StatusBarUtils.setTextDark(
                this, true);//黑色
        BarUtils.transparentStatusBar(MerchantPublishCommentActivity.this);//设置状态栏透明
        return R.layout.activity_publish_merchant_comment;
    }
    
    @Override
    public void initView() {
        mTvCancel = findViewById(R.id.tv_back);
        mTvSave = findViewById(R.id.tv_save);
        mTagView = findViewById(R.id.tag_view);
        mInput = findViewById(R.id.et_input);
        mRecyclerView = findViewById(R.id.rv_image);
        loadingView = findViewById(R.id.loading_view);
        mScrollView = findViewById(R.id.scroll_view);
        mTagView.setShowSelected(true);
        Drawable drawable = DrawableUitls.getRadiusDrawable(
                ScreenUtils.dip2px(this, 1),
                getResources().getColor(R.color.color_CACACA),
                ScreenUtils.dip2px(this, 5),
                getResources().getColor(R.color.white));
        mInput.setBackground(drawable);
        // Must run after the findViewById calls above, since the listeners are set on those
        // fields.
        initListener();
        //初始化图片选择器
        initMediaImageRv();
    }
    
    @Override
    public void initData(Bundle savedInstanceState) {
        // If the extra is absent this stays null and is passed unchanged to publishComment.
        mMerchantId = getIntent().getStringExtra("shopId");
        mPresenter.buildTagList();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_IMAGE) {
            List<MediaItem> mediaList = MediaPickerActivity.getMediaItemSelected(data);
            // An empty or missing result returns early, so the earlier selection is kept rather
            // than cleared.
            if (null == mediaList || mediaList.size() == 0) {
                return;
            }
            mImageLis = mediaList;
            mAdapter.setData(mediaList, true);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_save:
                String text = mInput.getText().toString().trim();
                // Publishing needs text or at least one photo: blank text with two photos still
                // publishes, blank text with none shows a toast and stops. The text is trimmed
                // first, so spaces alone count as empty, and the trimmed text is what gets sent.
                if (TextUtils.isEmpty(text)) {
                    if (null == mImageLis || mImageLis.size() == 0) {
                        ToastUtils.showShort(getString(R.string.activity_merchant_publish_empty));
                        return;
                    }
                }
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showLoading();
                mPresenter.publishComment(this, mMerchantId, text, mImageLis, mScore);
                break;
        }
    }
    
    @Override
    public void buildMerchantCommentTagListSuccess(List<MerchantCommentTagItem> list) {
        // Only the first tag is highlighted here; mScore is not read from it and stays 5 until a
        // tag is clicked.
        mTagView.setmDefaultSelected(0);
        mTagView.setTagList(list);
    }
    
    @Override
    public void publishCommentSuccess() {
        loadingView.hideGlobalView();
        ToastUtil.showToast(this, getString(R.string.activity_merchant_publish_success));
        // The result is set before the screen closes so the caller receives RESULT_OK;
        // performClick runs the tv_back case, which calls finish().
        setResult(RESULT_OK);
        mTvCancel.performClick();
    }
    
    @Override
    public void publishCommentFailed(String message) {
        loadingView.hideGlobalView();
        // An empty message hides the loading view without a toast, leaving the form as it was for
        // another try.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(this, message);
        }
    }
}
