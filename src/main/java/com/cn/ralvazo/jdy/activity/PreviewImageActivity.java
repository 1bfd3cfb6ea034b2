/*
 * Shows a profile picture full screen; the "imagetype" extra decides whether the user may replace
 * it or only view it. To replace it, a bottom menu offers camera or gallery, each behind runtime
 * permission checks. The chosen file is stored in tempFile and handed to ClipCircleImageActivity
 * for cropping. After cropping, the fixed temp cover file is decoded, turned into a string and
 * posted as "iconStr". On success the temp file replaces the stored cover file, and local
 * broadcasts tell other screens that the photo and the personal info changed. Tapping the
 * background closes the screen with no transition.
 */
package com.cn.ralvazo.jdy.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UpdatePersonalInfoResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.bottompopfragmentmenu.BottomMenuFragment;
import com.cn.ralvazo.jdy.bottompopfragmentmenu.MenuItem;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.LocalUserInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Request;

/**
 * 个人的头像预览界面
 */

public class PreviewImageActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Request codes passed to requestPermissions for the camera prompt and the storage prompt.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 201;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 203;
    /**
     * Used both as the gallery activity's request code and as the storage-permission request code
     * in checkReadPermission.
     */
    private static final int ALBUM_REQUEST_CODE=1;    //相冊
    /**
     * The camera and crop request codes are dispatched in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE=2;
    private static final int CROP_SMALL_PICTURE=3;

    private RelativeLayout mPreviewImageLayout;
    private ImageView mChangeImgeview,mChangeBackgroundview;
    private Button mChangeImgBtn;

    private UserInfo mUserInfo;
    private CommonData mCommonData =CommonData.getInstance();
    private String mPhotoUrl;
    private LocalUserInfo mLocalInfo;
    /**
     * Cropped image decoded in onActivityResult. It is kept in this field so onDestroy can recycle
     * it.
     */
    private Bitmap mCropbitMap;
    /**
     * Glide options shared by both image loads; initData sets full disk caching before either load
     * uses them.
     */
    private RequestOptions options=new RequestOptions();
    private Context mContext = App.getmContext();
    /**
     * Source image for the crop step. It is set to a new file before the camera starts, or to the
     * resolved path of a gallery pick, and startPhotoZoom reads it.
     */
    private File tempFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_image);
        initView();
        initData();

    }

    private void initData() {
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Intent intent=getIntent();
        if(null!=intent){
            Bundle bundle=intent.getExtras();
            if(null!=bundle){
                // A missing "imagetype" defaults to 0. A value matching neither MINE_PHOTO nor
                // OTHER_PHOTO leaves every view as the layout defines it.
                int imageType=bundle.getInt("imagetype",0);
                if(imageType==Constants.MINE_PHOTO){
                    mChangeImgeview.setVisibility(View.VISIBLE);
                    mChangeBackgroundview.setVisibility(View.GONE);
                    // Only own-photo mode loads the local user info, which the upload success path
                    // later updates with the new icon path.
                    getPersonalInfos();
                    String photoUrl=bundle.getString("photourl","");
                    if(!TextUtils.isEmpty(photoUrl)){
                        Glide.with(this).asBitmap().load(photoUrl).apply(options).into(mChangeImgeview);
                    }else {
                        // An empty or missing "photourl" shows the default icon as the view's
                        // background.
                        mChangeImgeview.setBackgroundResource(R.mipmap.icon_default);
                    }
                }else if(imageType==Constants.OTHER_PHOTO){
                    mChangeImgeview.setVisibility(View.VISIBLE);
                    mChangeBackgroundview.setVisibility(View.GONE);
                    // For another person's photo the change button is hidden, so the upload path
                    // cannot be reached from this screen.
                    mChangeImgBtn.setVisibility(View.GONE);
                    String photoUrl=bundle.getString("photourl","");
                    if(!TextUtils.isEmpty(photoUrl)){
                        Glide.with(this).asBitmap().load(photoUrl).apply(options).into(mChangeImgeview);
                    }else {
                        mChangeImgeview.setBackgroundResource(R.mipmap.icon_default);
                    }
                }
            }
        }
    }

    private void initView() {
        mPreviewImageLayout= (RelativeLayout) findViewById(R.id.preview_image_layout);
        mPreviewImageLayout.setOnClickListener(this);
        mChangeImgeview= (ImageView) findViewById(R.id.change_icon_view);
        mChangeBackgroundview= (ImageView) findViewById(R.id.change_background_view);
        mChangeImgBtn= (Button) findViewById(R.id.change_img_btn);
        mChangeImgBtn.setOnClickListener(this);
    }

    private void getPersonalInfos() {
        // Reuses the shared LocalUserInfo, or creates one and registers it in CommonData, so later
        // icon updates land on the shared instance.
        if (mCommonData.getmLocalInfo() != null) {
            mLocalInfo=mCommonData.getmLocalInfo();
        } else {
             mLocalInfo=new LocalUserInfo();
             mCommonData.setmLocalInfo(mLocalInfo);
            mLocalInfo=mCommonData.getmLocalInfo();
        }
        mUserInfo=mCommonData.getUserInfo();
        if(null!=mUserInfo){
            // Plain string concatenation of host and icon: host "H/" and icon "a.png" give
            // "H/a.png". mPhotoUrl stays null when no user info exists.
            mPhotoUrl=mCommonData.getCommonParam().getUserIconUrlHost()+mUserInfo.getIcon();
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeated taps are dropped, so the menu or finish is not triggered twice.
        if (CaptureAndEditUtil.isFastDoubleClick())return;
        switch (view.getId()){
            case R.id.change_img_btn:
                new BottomMenuFragment(this).
                        addMenuItems(new MenuItem("拍照")).
                        addMenuItems(new MenuItem("相册")).
                        setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                            @Override
                            public void onItemClick(TextView textView, int pos) {
                                // The camera is used only when the item text is "拍照" and the
                                // position is 0. Every other item, including the second one, opens
                                // the gallery path.
                                if (textView.getText().equals("拍照") && pos == 0)
                                    checkPremission();
                                else
                                    checkReadPermission();
                            }
                        }).show();
                break;
            case R.id.preview_image_layout:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so the preview closes without a transition.
        overridePendingTransition(0,0);
    }

    private void checkPremission() {
        // Below API 23 permissions are granted at install, so the camera starts directly.
        // Otherwise CAMERA and then WRITE_EXTERNAL_STORAGE are requested one at a time, and
        // capture does not start in the call that shows a prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    getPicFromCamera();
                else
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
            } else
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);
        }else getPicFromCamera();
    }

    private void getPicFromCamera() {
        // The capture target is named by the current millisecond count with a .png suffix, in the
        // external storage root.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(),
                System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(PreviewImageActivity.this, getPackageName() + ".fileprovider",
                            tempFile));
        } else 
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        // The camera writes into tempFile; its result returns under CAMERA_REQUEST_CODE.
        startActivityForResult(intent,CAMERA_REQUEST_CODE);
    }

    private void checkReadPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                setLocalPhoto();
            }else{
                // The permission prompt reuses ALBUM_REQUEST_CODE as its request code.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},ALBUM_REQUEST_CODE);
            }
        }else{
            setLocalPhoto();
        }
    }

    private void setLocalPhoto() {
         //启动相册的Activity
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    // ACTION_PICK over external images, limited to image MIME types.
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
                    startActivityForResult(intent, ALBUM_REQUEST_CODE);
    }

    private void startPhotoZoom() {
        Intent intent=new Intent(this, ClipCircleImageActivity.class);
        // The crop screen receives the source path under "original_image"; its result returns as
        // CROP_SMALL_PICTURE.
        intent.putExtra("original_image",tempFile.getAbsolutePath());
        startActivityForResult(intent,CROP_SMALL_PICTURE);
    }


    private void dealwithMediaScanIntentData(String path){
        // Asks the media scanner to index the file so gallery apps list it.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File screenshot = new File(path);
        Uri screenshotUri = Uri.fromFile(screenshot);
        scanIntent.setData(screenshotUri);
        PreviewImageActivity.this.sendBroadcast(scanIntent);
    }

    /**
     * Required because DocumentsContract.isDocumentUri and getDocumentId need API 19.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ALBUM_REQUEST_CODE:
                if(resultCode==RESULT_OK){
                    String imagePath = null;
                    if ( data == null)return;
                    Uri uri =data.getData();
                    if (uri== null)return;
                    // Document URIs are resolved by authority. Media documents carry "type:id":
                    // for example "image:42" splits to "42", giving the selection "_id=42".
                    // Downloads carry either a raw path or a numeric id.
                    if (DocumentsContract.isDocumentUri(this, uri)) {
                        // 如果是 document 类型的 Uri，则通过 document id 处理
                        String docId = DocumentsContract.getDocumentId(uri);
                        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                            String id = docId.split(":")[1];
                            String selection = MediaStore.Images.Media._ID + "=" + id;
                            imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                            if (docId.startsWith("raw:")) {
                                // The "raw:" prefix is four characters, so "raw:/sdcard/a.jpg"
                                // becomes "/sdcard/a.jpg".
                                imagePath = docId.substring(4);
                            } else {
                                try {
                                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content:" +
                                            "//downloads/public_downloads"), Long.parseLong(docId));
                                    imagePath = getImagePath(contentUri, null);
                                } catch (NumberFormatException e) {
                                    // A non-numeric download id leaves the path null, so no crop
                                    // starts.
                                    imagePath = null;
                                }
                            }
                        }
                    } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                        // 如果是 content 类型的 Uri
                        imagePath = getImagePath(uri, null);
                    } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                        // 如果是 file 类型的 Uri,直接获取图片对应的路径
                        imagePath = uri.getPath();
                    }
                    // When no path is resolved (an unknown authority, an empty cursor or another
                    // scheme), nothing further happens.
                    if (imagePath != null) {
                        tempFile = new File(imagePath);
                        startPhotoZoom();
                    }
                }
                break;
            case CAMERA_REQUEST_CODE:
                if(resultCode==RESULT_OK){
                    // The camera result intent is not read, because tempFile already names the
                    // captured file.
                    startPhotoZoom();
                }
                break;
            case CROP_SMALL_PICTURE:
                if(resultCode==RESULT_OK){
                    if(null==data){
                        return;
                    }
                    // The crop output is read from the fixed temp cover file, not from the
                    // returned intent; data is only checked for null.
                    mCropbitMap=BitmapFactory.decodeFile(new File(PathUtils.getPersonalCoverImageDirectory(),
                            PathUtils.getTempCoverImageName()).getAbsolutePath());
                    if (null != mCropbitMap) {
                        // Util turns the bitmap into a string, which is uploaded under the key
                        // "iconStr".
                        String iconStr = Util.bitmaptoString(mCropbitMap);
                        updatePersonalInfoToHttp("iconStr",iconStr);
                        }
                }
                break;
        }
    }

    //通过uri和selection来获取真实的图片路径
    @SuppressLint("Range")
    private String getImagePath(Uri uri, String selection) {
        String path = null;
        // Queries with the given selection and reads the DATA column of the first row. It returns
        // null when there is no cursor or no rows, and the cursor is closed in both cases.
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex can return -1, which the @SuppressLint("Range") annotation above
                // silences lint for.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 发送广播通知更新头像
     */
    private void sendBroadcastForChangePhoto() {
        // A local broadcast whose extra "data" is "photo". Only receivers registered with
        // LocalBroadcastManager in this process get it.
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("data","photo");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * 更新个人信息的请求
     */
    private void updatePersonalInfoToHttp(final String key, String value) {
        // The screen closes as soon as the upload is sent. Toasts in the callbacks use mContext
        // from App, not this activity.
        finish();
        OkHttpClientManager.Param param0 = new OkHttpClientManager.Param("key",key);
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("value",value);

        ArrayList<OkHttpClientManager.Param> params=new ArrayList<>();
        params.add(param0);
        params.add(param1);
        String url = "https://api.sample.example/mi/jdy_app/api/user/v1/AppUserAction!updatePersonalInfo.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<UpdatePersonalInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed icon upload deletes the temp crop file, so that image is not reused by
                // a later attempt.
                if("iconStr".equals(key)) PathUtil.deleteFile(new File(PathUtils.getPersonalCoverImageDirectory(),
                        PathUtils.getTempCoverImageName()));
                if(e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else{
                    ToastUtil.showToast(mContext,getString(R.string.network_error));
                }
                finish();
            }

            @Override
            public void onResponse(UpdatePersonalInfoResult updateResult) {
                if (updateResult == null) return;
                int code = updateResult.getCode();
                // A non-success code shows the server's msg when a result is present, with the
                // blacklist code swapped for a local string.
                if (Constants.REQUEST_RETURN_CODE_SUCCESS != code) {
                    UpdatePersonalInfoResult.Result result = updateResult.getResult();
                    if (result != null) {
                        String msg = result.getMsg();
                        switch (code) {
                            case Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST:
                                msg = mContext.getString(R.string.focus_blackout);
                                break;
                            default:
                                break;
                        }
                        ToastUtil.showToast(mContext,msg);
                    }
                } else {
                    ToastUtil.showToast(mContext,"修改已提交");
                    if("iconStr".equals(key)){//修改头像
                        // On icon success, the local info records the cover path, the old cover
                        // file is deleted and the temp crop file is renamed to the cover name. The
                        // scan and photo broadcasts are sent only if the rename succeeds.
                        File file = new File(PathUtils.getPersonalCoverImageDirectory(), PathUtils.getCoverImageName());
                        if(mLocalInfo != null) mLocalInfo.setIcon(file.getAbsolutePath());
                        PathUtil.deleteFile(file);
                        boolean isSucceed = new File(PathUtils.getPersonalCoverImageDirectory(),
                                PathUtils.getTempCoverImageName()).renameTo(file);
                        if(isSucceed){
                            dealwithMediaScanIntentData(file.getAbsolutePath());
                            sendBroadcastForChangePhoto();
                        }
                    }
                    // The info-update broadcast is sent after every successful update, whatever
                    // the key.
                    sendBroadcastForUpdateInfo();
                }
                finish();
            }
        }, params);
    }

    /**
     * 通知个人信息修改了
     */
    private void sendBroadcastForUpdateInfo() {
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("data","update_infos");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the decoded bitmap so its pixel memory is released with the activity.
        if(mCropbitMap!=null){
            mCropbitMap.recycle();
            mCropbitMap=null;
        }
    }


}
