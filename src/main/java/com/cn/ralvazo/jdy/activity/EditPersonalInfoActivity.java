/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, signature, app number,
 * gender, birthday and area. On start it fills the views from the cached UserInfo held by
 * CommonData, then fetches the registered profile JSON. When that profile names a pending-review
 * file, it makes a second fetch and marks the fields still under review. Nickname, signature, app
 * number and area are edited in child screens, and the profile is refetched when each one returns.
 * Gender, birthday and the cropped avatar are posted here as key/value pairs. mNewSexStr and mDate
 * hold a pending choice until the server accepts it, and are reset when it fails.
 */
package com.cn.ralvazo.jdy.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.UpdatePersonalInfoResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.bottompopfragmentmenu.BottomMenuFragment;
import com.cn.ralvazo.jdy.bottompopfragmentmenu.MenuItem;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.LocalUserInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPersonalInfoActivity extends BaseActivity {
    /**
     * Request codes for the gallery pick, the camera capture and the crop screen.
     * ALBUM_REQUEST_CODE is also used as the permission request code for the gallery path, in both
     * checkReadPermission and onRequestPermissionsResult.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_SMALL_PICTURE = 3;

    private MaterialProgress mLoading;
    private ImageButton mBackBtn;
    private RelativeLayout mSelectLayout;
    private TextView mChangePhoto;
    private ImageView mSelectPhoto;
    private RelativeLayout mChangeNickname;
    private TextView mNickname;
    private TextView mAuditingNickname;
    private RelativeLayout mChangeAutograph;
    private TextView mAutograph;
    private TextView mAuditingAutograph;
    private RelativeLayout mChangeId;
    private TextView mIDName;
    private TextView mIDAuditing;
    private RelativeLayout mChangeSex;
    private TextView mSex;
    private RelativeLayout mChangeBirthday;
    private TextView mBirthday;
    private RelativeLayout mChangeLocation;
    private TextView mLocation;
    /**
     * Full avatar URL, built from the icon URL host plus the user's icon path. Glide loads it once
     * the approved profile shows no pending avatar.
     */
    private String mPhotoUrl;
    /**
     * Nickname, app number and signature as last known. Each child screen gets its value as an
     * extra, and a later profile response overwrites it.
     */
    private String mNickNameStr = "";
    private String mIDNameStr = "";
    private String mAutograhStr = "";
    /**
     * Gender label currently shown ("男", "女" or "不显示"). It stays empty if the cached gender code
     * is not 0, 1 or 2.
     */
    private String mSexStr = "";
    /**
     * Area names. This is null until a profile response or the location screen sets it.
     */
    private String mLocationStr;
    /**
     * Gender label picked in the menu but not yet confirmed. updateInfosAndRefresh copies it into
     * mSexStr, and any failed update copies mSexStr back into it.
     */
    private String mNewSexStr = "";
    /**
     * Birthday text in yyyy-MM-dd form, or "暂不设置" when the cached profile has no birthday.
     */
    private String mBirthdayStr = "";
    private String mAreaId = "";
    /**
     * Birthday picked in the time picker and awaiting the server. Null means there is no pending
     * date, so updateInfosAndRefresh leaves mBirthdayStr alone.
     */
    private Date mDate;


    /**
     * Local profile record taken from CommonData in getPersonalInfos. Its setters are called after
     * each successful save and after each registered-profile response.
     */
    private LocalUserInfo mLocalInfo;

    /**
     * Profile last received. It is null until the cache or a response provides it, and the
     * app-number row ignores clicks while it is null.
     */
    private UserInfo mUserInfo;
    private static final String TAG = "EditPersonalInfoActivity";

    // 有关TimePicker的定义
    private TimePickerView pvTime;
    /**
     * Image passed to the crop screen. getPicFromCamera sets it to a new capture file, and a
     * gallery result sets it to the resolved file path.
     */
    private File tempFile;
    /**
     * Application context, used for toasts, string resources, network checks, SharedPreferences
     * and Glide.
     */
    private Context mContext = App.getmContext();
    private TextView mTvOnlyModifyOnce;
    private ImageView mPointIcon;
    /**
     * Permission request codes for the camera and for external storage. They differ from
     * ALBUM_REQUEST_CODE, so onRequestPermissionsResult can tell the three flows apart.
     */
    private static final int REQUEST_CAMERA_PERMISSION_CODE = 0xc9;
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 0xcb;


    @Override
    protected int initRootView() {
        return R.layout.edit_info;

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initViews() {
        // Binds every view used by the listeners and by the profile callbacks. It has to run
        // before initListener and initData touch these fields.
        mBackBtn = (ImageButton) findViewById(R.id.backBtn);
        mSelectLayout = (RelativeLayout) findViewById(R.id.select_layout);
        mSelectPhoto = (ImageView) findViewById(R.id.select_photo);
        mChangeNickname = (RelativeLayout) findViewById(R.id.change_nickname);
        mNickname = (TextView) findViewById(R.id.nickname);
        mAuditingNickname = (TextView) findViewById(R.id.auditing_nickname);
        mChangeId = (RelativeLayout) findViewById(R.id.change_id);
        mIDName = (TextView) findViewById(R.id.idname);
        mChangeAutograph = (RelativeLayout) findViewById(R.id.change_autograph);
        mAutograph = (TextView) findViewById(R.id.autograph);
        mAuditingAutograph = (TextView) findViewById(R.id.auditing_autograph);
        mIDAuditing = (TextView) findViewById(R.id.tv_id_auditing);
        mChangePhoto = (TextView) findViewById(R.id.tv_photo_change);
        mChangeSex = (RelativeLayout) findViewById(R.id.change_sex);
        mSex = (TextView) findViewById(R.id.sex);
        mChangeBirthday = (RelativeLayout) findViewById(R.id.change_birthday);
        mBirthday = (TextView) findViewById(R.id.birthday);
        mChangeLocation = (RelativeLayout) findViewById(R.id.change_location);
        mLocation = (TextView) findViewById(R.id.location);
        mLoading = (MaterialProgress) findViewById(R.id.loading);
        mPointIcon = (ImageView) findViewById(R.id.iv_point_icon);
        mTvOnlyModifyOnce = (TextView) findViewById(R.id.tv_only_modify_once);

    }

    @Override
    protected void initListener() {
        // Back first sends the update_infos local broadcast, so that other screens can reload the
        // profile, and then closes this screen.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendBroadcastForUpdateInfo();
                finishActivity();
            }
        });
        mChangeAutograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each child-screen row drops clicks that CaptureAndEditUtil treats as a fast
                // double click, so one tap does not start two screens.
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(EditPersonalInfoActivity.this, ModifyAutographActivity.class);
                intent.putExtra("autograph", mAutograhStr);
                // Request 101 comes back through onActivityResult, which reads the "autoGraph"
                // extra.
                startActivityForResult(intent, 101);
            }
        });
        mChangeId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // Before user info loads, or after the app number has been edited once, this row
                // ignores clicks.
                if (mUserInfo == null || mUserInfo.isEditedAppNum()) {
                    return;
                }

                Intent intent = new Intent(EditPersonalInfoActivity.this, ModifyIDNameActivity.class);
                intent.putExtra("idName", mIDNameStr);
                // Request 105 comes back with the new value under "idName".
                startActivityForResult(intent, 105);

            }
        });
        mSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // The avatar menu offers two entries. Position 0 labelled "拍照" (take photo) starts
                // the camera permission chain, and any other pick (the "相册" album entry) starts
                // the gallery permission check.
                BottomMenuFragment bottomMenuFragment = new BottomMenuFragment(EditPersonalInfoActivity.this);
                bottomMenuFragment.addMenuItems(new MenuItem("拍照")).addMenuItems(new MenuItem("相册"));
                bottomMenuFragment.setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(TextView item, int pos) {
                        if (item.getText().equals("拍照") && pos == 0) {
                            checkPremission();
                        } else {
                            checkReadPermission();
                        }
                    }
                }).show();

            }
        });
        mChangeNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(EditPersonalInfoActivity.this, ModifyNickNameActivity.class);
                intent.putExtra("nickname", mNickNameStr);
                startActivityForResult(intent, 102);
            }
        });
        mChangeBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is shown first and then preset to the current birthday. For example,
                // "1990-05-12" parses to that day. When the text is empty or "暂不设置", or parsing
                // fails (the failure is only logged), the picker keeps its own default date.
                pvTime.show();
                if (!TextUtils.isEmpty(mBirthdayStr) && !"暂不设置".equals(mBirthdayStr)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = null;
                    try {
                        date = sdf.parse(mBirthdayStr);
                    } catch (ParseException e) {
                        Log.e(TAG, "fail to parse text", e);
                    }
                    Calendar selectedDate = Calendar.getInstance();
                    if (selectedDate != null && date != null) {
                        selectedDate.setTime(date);
                        pvTime.setDate(selectedDate);
                    }
                }

            }
        });
        mChangeSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gender menu has no double-click guard. The choice is not shown right away:
                // it is posted first, and the label appears only after the server accepts it.
                BottomMenuFragment bottomMenuFragment = new BottomMenuFragment(EditPersonalInfoActivity.this);
                bottomMenuFragment.addMenuItems(new MenuItem("男")).addMenuItems(new MenuItem("女")).addMenuItems(new MenuItem("不显示"));
                bottomMenuFragment.setOnItemClickListener(new BottomMenuFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(TextView item, int pos) {
                        // Without a network the choice is dropped before any field changes, so
                        // mNewSexStr keeps its old value.
                        if (!CheckNetwork.checkNetWork(mContext)) {
                            ToastUtil.showToast(EditPersonalInfoActivity.this, "当前网络不可用，请检查网络设置");
                            return;
                        }
                        // Maps the label to the code sent as "gender": "男" becomes "1", "女"
                        // becomes "2", and "不显示" or any other text becomes "0". This matches the
                        // codes read back in getPersonalInfos.
                        String sex = "0";
                        mNewSexStr = item.getText().toString().trim();
                        if("男".equals(mNewSexStr)) {
                            sex = "1";
                        }else if("女".equals(mNewSexStr)) {
                            sex = "2";
                        }else if("不显示".equals(mNewSexStr)) {
                            sex = "0";
                        }
                        updatePersonalInfoToHttp("gender",sex);
                    }
                }).show();
            }
        });
        mChangeLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // Request 104 comes back with the area name under "city". The profile is then
                // refetched to get the matching area ids.
                Intent intent = new Intent(EditPersonalInfoActivity.this, SelectLocationActivity.class);
                startActivityForResult(intent, 104);
            }
        });


    }

    @Override
    protected void initData() {
        // Order matters here. getPersonalInfos sets mSexStr, mNewSexStr and mBirthdayStr before
        // updateInfosAndRefresh writes them into the views. The picker must exist before the
        // birthday row can be clicked.
        getPersonalInfos();
        updateInfosAndRefresh();
        initTimePicker();
        setPhotoFromLocalCache();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
    }


    @Override
    public void onBackPressed() {
        sendBroadcastForUpdateInfo();
        finishActivity();
    }

    /**
     * Leaves the closing to AppManager, and skips it when the activity is already finishing so
     * that no second finish is asked for.
     */
    private void finishActivity() {
        if (!isFinishing()) {
            AppManager.getInstance().finishActivity();
        }
    }

    /**
     * Commits pending edits to the screen: the gender label moves from mNewSexStr to mSexStr. If a
     * date was picked, it is formatted, for example 12 May 1990 gives "1990-05-12". mDate is not
     * cleared here, so later calls format the same date again.
     */
    private void updateInfosAndRefresh() {
        mSexStr = mNewSexStr;
        mSex.setText(mSexStr);
        if (mDate != null) {
            mBirthdayStr = Util.getDateStr(mDate, "yyyy-MM-dd");
        }
        mBirthday.setText(mBirthdayStr);
    }

    private void getPersonalInfos() {
        // Makes sure CommonData holds a LocalUserInfo, creating an empty one if needed, so the
        // setters called after saves always have a target.
        CommonData commonData = CommonData.getInstance();
        if (commonData.getmLocalInfo() != null) {
            mLocalInfo = commonData.getmLocalInfo();
        } else {
            commonData.setmLocalInfo(new LocalUserInfo());
            mLocalInfo = commonData.getmLocalInfo();
        }
        mUserInfo = commonData.getUserInfo();
        String header = commonData.getCommonParam().getUserIconUrlHost();
        if (null != mUserInfo) {
            mIDName.setText(mUserInfo.getAppNum());
            mIDNameStr = mUserInfo.getAppNum();
            mNickNameStr = mUserInfo.getNickName();
            mAutograhStr = mUserInfo.getMemo();
            mNickname.setText(mNickNameStr);
            mAutograph.setText(mAutograhStr);
            String birthday = mUserInfo.getBirthday();

            // The stored birthday is a numeric string handed to Long.parseLong and formatted by
            // Util.timeslashData. A non-numeric value would throw NumberFormatException here.
            if (!TextUtils.isEmpty(birthday)) {
                mBirthdayStr = Util.timeslashData(Long.parseLong(birthday));
            } else {
                mBirthdayStr = "暂不设置";
            }
            // Gender code 0, 1 or 2 maps to "不显示", "男" or "女". mNewSexStr is then set equal to it,
            // so there is no pending gender change at start.
            if (mUserInfo.getGender() == 0) {
                mSexStr = "不显示";
            } else if (mUserInfo.getGender() == 1) {
                mSexStr = "男";
            } else if (mUserInfo.getGender() == 2) {
                mSexStr = "女";
            }
            mNewSexStr = mSexStr;
            // The dot and the "only modify once" hint show only while the app number has never
            // been edited, which is the same condition that enables that row.
            if (mUserInfo.isEditedAppNum()) {
                mPointIcon.setVisibility(View.GONE);
                mTvOnlyModifyOnce.setVisibility(View.GONE);
            } else {
                mPointIcon.setVisibility(View.VISIBLE);
                mTvOnlyModifyOnce.setVisibility(View.VISIBLE);
            }
            // mPhotoUrl is set here from cached info and again from each registered info response.
            mPhotoUrl = header + mUserInfo.getIcon();
            // Both branches fetch the registered profile, so a missing cache still ends with views
            // filled from the server.
            getRegistedUserInfo();
        } else {
            // With no cached profile the fields keep their empty defaults until the fetch answers.
            getRegistedUserInfo();
        }

    }

    private void initTimePicker() {
        // On confirm, the picker checks the network, records the date as pending and posts it as
        // "birthday" in epoch milliseconds (Date.getTime). The date is shown only after the server
        // accepts it.
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (!CheckNetwork.checkNetWork(mContext)) {
                    ToastUtil.showToast(EditPersonalInfoActivity.this, "当前网络不可用，请检查网络设置");
                    return;
                }
                mDate = date;
                updatePersonalInfoToHttp("birthday", String.valueOf(date.getTime()));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {

            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .isDialog(true)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .build();


        // When built as a dialog, the picker is stretched to full width with no side margins and
        // pinned to the bottom edge, with its own slide animation and a light dim.
        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置灰色背景
            }


        }


    }

    /**
     * Shows the cached avatar file before the network answers. BitmapFactory.decodeFile returns
     * null for a missing or unreadable file, which leaves the ImageView empty.
     */
    private void setPhotoFromLocalCache() {
        if (null == PathUtils.getPersonalCoverImageDirectory() || null == PathUtils.getCoverImageName()) {
            return;
        }
        File file = new File(PathUtils.getPersonalCoverImageDirectory(), PathUtils.getCoverImageName());
        String path = file.getAbsolutePath();
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        mSelectPhoto.setImageBitmap(bitmap);
    }

    private void checkPremission() {
        // On API 23 and above, the camera permission is checked first and then storage, requesting
        // only the first one missing. Below 23, permissions are granted at install and the camera
        // opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(EditPersonalInfoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(EditPersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    getPicFromCamera();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);// 自定义的code
                }
            } else {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION_CODE);// 自定义的code
            }
        } else {
            getPicFromCamera();
        }

    }

    private void checkReadPermission() {
        // The gallery path needs only the storage permission. Its request reuses
        // ALBUM_REQUEST_CODE, and a grant then opens the picker.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(EditPersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                setLocalPhoto();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ALBUM_REQUEST_CODE);// 自定义的code
            }
        } else {
            setLocalPhoto();
        }

    }

    /**
     * @Title: getPicFromCamera
     * @Description: 调用照相机
     */
    private void getPicFromCamera() {
        // The capture goes to a new file in the external storage root, named by the current time
        // in milliseconds with a .png suffix, so every capture has a fresh name.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //7.0 及以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //将拍摄的照片保存在指定file中
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            //第二个参数为 包名+provider
            try {
                //赋值使用Android 7.0的方法赋值
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", tempFile));
            } catch (IllegalArgumentException e) {
            }
        } else {
            //7.0 以下
            //将拍摄的照片保存在指定file中
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        }
        startActivityForResult(intent, CAMERA_REQUEST_CODE);// 照相的requestCode
    }

    /**
     * @Title: setLocalPhoto
     * @Description: 选择本地图片
     */
    private void setLocalPhoto() {
        // Opens the system image picker on external media. onActivityResult resolves the chosen
        // URI into a file path.
        Intent i = new Intent(Intent.ACTION_PICK, null);
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, ALBUM_REQUEST_CODE);// 获取本地图片的requestCode
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        // Only the first result is read, and a denial does nothing. A camera grant checks storage
        // and may chain a second request. A storage grant opens the camera, because the camera
        // permission was already held. A grant for any other code goes to super.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_CAMERA_PERMISSION_CODE:
                    if (ContextCompat.checkSelfPermission(EditPersonalInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        getPicFromCamera();
                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
                    }
                    break;
                case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getPicFromCamera();
                    }
                    break;
                case ALBUM_REQUEST_CODE:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setLocalPhoto();
                    }
                    break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    break;
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every case acts only on RESULT_OK. A cancelled child screen leaves all fields as they
        // were.
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    if (uri != null) {
                        String imagePath = null;
                        // Gallery results come in three shapes. For a media document, a docId such
                        // as "image:42" splits to "42", giving the selection "_id=42". For a
                        // downloads document, a numeric docId is looked up in public downloads and
                        // any other docId is queried directly. Otherwise a content URI is queried
                        // directly and a file URI's path is used as is.
                        if (DocumentsContract.isDocumentUri(this, uri)) {
                            String docId = DocumentsContract.getDocumentId(uri);
                            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                                // For example, a docId "image:42" gives id "42" and the selection
                                // "_id=42".
                                String id = docId.split(":")[1];
                                String selection = MediaStore.Images.Media._ID + "=" + id;
                                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                                try {
                                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                                    imagePath = getImagePath(contentUri, null);
                                } catch (NumberFormatException e) {
                                    imagePath = getImagePath(uri, null);
                                }
                            }
                        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                            imagePath = getImagePath(uri, null);
                        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                            imagePath = uri.getPath();
                        }
                        // If no path can be resolved, nothing happens and no crop screen opens.
                        if (imagePath != null) {
                            tempFile = new File(imagePath);
                            startPhotoZoom();
                        }
                    }

                }
                break;
            case CAMERA_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The camera wrote into the tempFile set by getPicFromCamera, which now
                    // becomes the crop source.
                    startPhotoZoom();
                }
                break;
            case CROP_SMALL_PICTURE:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // The crop screen's output is read from the temp cover name in the personal
                    // cover directory and encoded by Util.bitmaptoString, then posted as
                    // "iconStr". The temp file stays until a successful save renames it or a
                    // failed one deletes it.
                    File file = new File(PathUtils.getPersonalCoverImageDirectory(), PathUtils.getTempCoverImageName());
                    String path = file.getAbsolutePath();
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    String bitmapstr = Util.bitmaptoString(bitmap);
                    updatePersonalInfoToHttp("iconStr", bitmapstr);
                }
                break;
            // The four child-screen results store the returned value and then refetch the profile.
            // The response overwrites that value with the server's copy, or with the
            // pending-review copy if the field is under review.
            case 101:

                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    mAutograhStr = data.getStringExtra("autoGraph");
                    getRegistedUserInfo();
                }
                break;
            case 102:

                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    mNickNameStr = data.getStringExtra("nick_name");
                    getRegistedUserInfo();

                }
                break;
            case 105:

                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    mIDNameStr = data.getStringExtra("idName");
                    getRegistedUserInfo();

                }
                break;
            case 104:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    // The location screen returns a name only. The refetch supplies the area ids
                    // that go into mLocalInfo.
                    mLocationStr = data.getStringExtra("city");
                    getRegistedUserInfo();

                }
                break;
            default:
                break;
        }
    }


    /**
     * Returns the DATA column of the first row that matches. It returns null when the query gives
     * no cursor, no row, or no such column. The cursor is closed in every case where one was
     * returned.
     */
    private String getImagePath(Uri uri, String selection) {
        String path = null;

        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex >= 0) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }

        return path;
    }

    /**
     * Both broadcasts use the same action and differ in the "data" extra ("photo" or
     * "update_infos"). They are sent through LocalBroadcastManager, so only receivers registered
     * in this process get them.
     */
    private void sendBroadcastForChangePhoto() {
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("data", "photo");
        LocalBroadcastManager.getInstance(EditPersonalInfoActivity.this).sendBroadcast(intent);
    }

    private void sendBroadcastForUpdateInfo() {
        Intent intent = new Intent("android.intent.action.CART_BROADCAST");
        intent.putExtra("data", "update_infos");
        LocalBroadcastManager.getInstance(EditPersonalInfoActivity.this).sendBroadcast(intent);
    }


    /**
     * @Title: startPhotoZoom
     * @Description: 跳转到裁剪页面处理图片
     */
    private void startPhotoZoom() {
        Intent intent = new Intent(EditPersonalInfoActivity.this, ClipCircleImageActivity.class);
        intent.putExtra("original_image", tempFile.getAbsolutePath());
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }


    /**
     * Asks the media scanner to index the file, so gallery apps can see the new avatar.
     */
    private void dealwithMediaScanIntentData(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    private void updatePersonalInfoToHttp(final String inKey, final String inValue) {
        // The loading view shows for the whole request, and both callbacks hide it. The request is
        // a form POST of "key" (gender, birthday or iconStr) and "value".
        mLoading.show();
        final OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("key", inKey);
        final OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("value", inValue);
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<OkHttpClientManager.Param>();
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn("https://api.app-backend.example/mi/jdy_app/api/user/v1/AppUserAction!updatePersonalInfo.do?", new RequestUtils.DataResultCallback<UpdatePersonalInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Failure undoes the pending state: gender reverts to the shown label, the picked
                // date is dropped and a temp avatar is deleted. JSON parse errors show their own
                // message, and any other error shows the generic network text.
                mLoading.hide();
                mNewSexStr = mSexStr;
                mDate = null;
                if ("iconStr".equals(inKey)) {
                    File delete = new File(PathUtils.getPersonalCoverImageDirectory(), PathUtils.getTempCoverImageName());
                    PathUtil.deleteFile(delete);
                }
                if (e instanceof JsonParseException){
                    ToastUtil.showToast(mContext, e.getMessage());
                    return;
                }
                ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }

            @Override
            public void onResponse(UpdatePersonalInfoResult response) {
                mLoading.hide();
                // A missing response or result body returns with only the loading view hidden, and
                // the pending values stay as they are.
                if (response == null) {
                    return;
                }
                UpdatePersonalInfoResult.Result result = response.getResult();
                if (result == null) {
                    return;
                }
                int code = response.getCode();
                // The server refused the update, so the pending values are undone as in onError.
                // The blacklist code swaps the server's message for a local string.
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    mNewSexStr = mSexStr;
                    mDate = null;

                    String msg = result.getMsg();
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                ToastUtil.showToast(mContext,"上传成功");
                // Success commits the pending gender or date to the views, then records the sent
                // value in mLocalInfo under the matching key.
                updateInfosAndRefresh();
                if ("gender".equals(inKey)) {
                    mLocalInfo.setSex(inValue);
                } else if ("birthday".equals(inKey)) {
                    mLocalInfo.setBirtday(inValue);
                } else if ("iconStr".equals(inKey)) {
                    // mLocalInfo gets the cover path before the file exists again. The old cover
                    // is deleted and the accepted temp file is renamed into its place. The view
                    // and the photo broadcast change only if the rename succeeds.
                    File file = new File(PathUtils.getPersonalCoverImageDirectory(), PathUtils.getCoverImageName());
                    mLocalInfo.setIcon(file.getAbsolutePath());
                    PathUtil.deleteFile(file);
                    File oldFile = new File(PathUtils.getPersonalCoverImageDirectory(), PathUtils.getTempCoverImageName());
                    boolean success = oldFile.renameTo(file);
                    if (success) {
                        dealwithMediaScanIntentData(file.getAbsolutePath());
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        mSelectPhoto.setImageBitmap(bitmap);
                        sendBroadcastForChangePhoto();
                    }

                }
                // Every successful key then sends update_infos and refetches the profile, so
                // review markers and cached fields follow the server.
                sendBroadcastForUpdateInfo();
                getRegistedUserInfo();


            }
        }, params);
    }


    private void getRegistedUserInfo() {
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        // The current time in milliseconds is appended as a query string, so every request URL
        // differs and any HTTP cache is passed by. Example: host "h/" and path "u.json" give
        // "h/u.json?<millis>".
        String url = commonParam.getUserJsonUrlHost() + commonParam.getUserFilePath() + "?" + System.currentTimeMillis();
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                // JSON parse errors are dropped silently. Other errors only show a toast, and the
                // views keep their last values.
                if (e instanceof JsonParseException) {
                    return;
                }
                ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }

            @Override
            public void onResponse(UserInfo response) {
                if (response == null) {
                    return;
                }
                // Every profile field is written to SharedPreferences and to CommonData before the
                // views change, so other screens read the fresh copy even if the review fetch that
                // follows fails.
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext);
                sharedPreferencesUtil.putString("userId", response.getUserId());
                sharedPreferencesUtil.putString("nick_name", response.getNickName());
                sharedPreferencesUtil.putString("app_num", response.getAppNum());
                sharedPreferencesUtil.putString("uuid", response.getUuid());
                sharedPreferencesUtil.putInt("gender", response.getGender());
                sharedPreferencesUtil.putInt("registered", response.getRegistered());
                sharedPreferencesUtil.putInt("state", response.getState());
                sharedPreferencesUtil.putString("uncheck_file_path", response.getUncheckFilePath());
                sharedPreferencesUtil.putInt("auth_type", response.getAuthType());
                sharedPreferencesUtil.putString("user_icon", response.getIcon());
                sharedPreferencesUtil.putString("user_birthday", response.getBirthday());
                sharedPreferencesUtil.putString("user_momo", response.getMemo());
                sharedPreferencesUtil.putString("user_area_name", response.getAreaNames());
                sharedPreferencesUtil.putString("user_area_id", response.getAreaIds());
                CommonData.getInstance().setUserInfo(response);
                mUserInfo = response;
                mPhotoUrl = CommonData.getInstance().getCommonParam().getUserIconUrlHost() + response.getIcon();
                mNickNameStr = response.getNickName();
                mAutograhStr = response.getMemo();
                mIDNameStr = response.getAppNum();
                mAreaId = response.getAreaIds();
                mLocationStr = response.getAreaNames();
                mLocalInfo.setNickname(mNickNameStr);
                mLocalInfo.setMemo(mAutograhStr);
                mLocalInfo.setAppNum(mIDNameStr);
                mLocalInfo.setAreaIds(mAreaId);
                mLocalInfo.setAreaNames(mLocationStr);
                // With no pending-review file, every shown value is the approved one, so all
                // review markers are hidden and the avatar loads from mPhotoUrl. Otherwise
                // getCheckUserInfo decides field by field.
                if (TextUtils.isEmpty(response.getUncheckFilePath())) {
                    mNickname.setText(mNickNameStr);
                    mAuditingNickname.setVisibility(View.INVISIBLE);
                    mAutograph.setText(mAutograhStr);
                    mAuditingAutograph.setVisibility(View.INVISIBLE);
                    mIDName.setText(mIDNameStr);
                    mIDAuditing.setVisibility(View.INVISIBLE);
                    mLocation.setText(mLocationStr);
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.centerCrop();
                    options.placeholder(R.drawable.bank_thumbnail_local);
                    Glide.with(mContext).asBitmap()
                            .load(mPhotoUrl)
                            .apply(options)
                            .into(mSelectPhoto);
                } else {
                    getCheckUserInfo(response.getUncheckFilePath());
                }
            }
        });
    }

    private void getCheckUserInfo(String path) {
        // The review copy's path is relative to the same JSON host, with no cache-busting suffix.
        String url = CommonData.getInstance().getCommonParam().getUserJsonUrlHost() + path;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    return;
                }
                ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
            }

            @Override
            public void onResponse(UserInfo response) {
                if (response == null) {
                    return;
                }
                // auditingKeys lists the fields under review ("nickname", "memo", "areaCode",
                // "appNumber", "iconStr"). A listed field shows the review copy's value with its
                // marker. An unlisted field shows the approved value set in getRegistedUserInfo.
                String[] auditingKeys = response.getAuditingKeys();
                boolean isExistNickName = Util.useLoopForCheckItemIsExist(auditingKeys, "nickname");
                if (!isExistNickName) {
                    mNickname.setText(mNickNameStr);
                    mAuditingNickname.setVisibility(View.INVISIBLE);
                } else {
                    mNickNameStr = response.getNickName();
                    mNickname.setText(mNickNameStr);
                    mAuditingNickname.setVisibility(View.VISIBLE);
                }
                boolean isExistAutograph = Util.useLoopForCheckItemIsExist(auditingKeys, "memo");
                if (!isExistAutograph) {
                    mAutograph.setText(mAutograhStr);
                    mAuditingAutograph.setVisibility(View.INVISIBLE);
                } else {
                    mAutograhStr = response.getMemo();
                    mAutograph.setText(mAutograhStr);
                    mAuditingAutograph.setVisibility(View.VISIBLE);
                }
                // Area has no review marker, so only its text switches to the review copy's value.
                boolean isExistLocation = Util.useLoopForCheckItemIsExist(auditingKeys, "areaCode");
                if (!isExistLocation) {
                    mLocation.setText(mLocationStr);
                } else {
                    mLocationStr = response.getAreaNames();
                    mLocation.setText(mLocationStr);
                }
                boolean isExistID = Util.useLoopForCheckItemIsExist(auditingKeys, "appNumber");
                if (!isExistID) {
                    mIDName.setText(mIDNameStr);
                    mIDAuditing.setVisibility(View.INVISIBLE);
                } else {
                    // An app number under review also hides the "only modify once" hint, since its
                    // single edit has been used.
                    mIDNameStr = response.getAppNum();
                    mIDName.setText(mIDNameStr);
                    mIDAuditing.setVisibility(View.VISIBLE);
                    mTvOnlyModifyOnce.setVisibility(View.GONE);
                }

                // An avatar under review is not loaded from the server. The local cover file is
                // shown and scanned instead, and the label changes from "点击更换头像" (tap to change
                // avatar) to "正在审核" (under review).
                boolean isExistPhoto = Util.useLoopForCheckItemIsExist(auditingKeys, "iconStr");
                if (!isExistPhoto) {
                    mChangePhoto.setText("点击更换头像");
                    RequestOptions options = new RequestOptions();
                    options.diskCacheStrategy(DiskCacheStrategy.ALL);
                    options.centerCrop();
                    options.placeholder(R.drawable.bank_thumbnail_local);
                    Glide.with(mContext).asBitmap()
                            .load(mPhotoUrl)
                            .apply(options)
                            .into(mSelectPhoto);
                } else {
                    mChangePhoto.setText("正在审核");
                    File file = new File(PathUtils.getPersonalCoverImageDirectory(), PathUtils.getCoverImageName());
                    String path = file.getAbsolutePath();
                    dealwithMediaScanIntentData(path);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    mSelectPhoto.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Runs on the main thread for every MsgEvent. Only the "ChangeArea" message refetches the
     * profile, and all other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEnevt(MsgEvent event) {
        String eventMessage = event.getEventMessage();
        if ("ChangeArea".equals(eventMessage)) {
            getRegistedUserInfo();
        }
    }
}
