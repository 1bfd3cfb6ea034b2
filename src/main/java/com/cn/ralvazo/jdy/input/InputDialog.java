/*
 * Implements a full-window comment input dialog with @-mentions and an optional picture. The
 * caller shows it and passes a draft through arguments; onViewCreated restores the draft, then
 * wires the keyboard, text watcher and buttons. The @ button and the picture button open other
 * screens. Picked photos come back through onActivityResult, and chosen contacts come back through
 * handleEvent. Sending either goes straight to goComment or first uploads the picture and fills
 * mImageInfo. mIsKeyBoardListener is shared by these paths so that a keyboard hide caused by
 * leaving for another screen does not dismiss the dialog.
 */
package com.cn.ralvazo.jdy.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.CommentImageInfo;
import com.cn.ralvazo.jdy.Bean.UploadCloudInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MediaUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.NvSoftKeyBoardListener;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.activity.SearchContactsActivity;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.interfaces.OnCloudInfoListener;
import com.cn.ralvazo.jdy.interfaces.OnCloudUploadListener;
import com.cn.ralvazo.jdy.manager.HuaWeiYunManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.view.AtEditText;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.manager.PermissionManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.ImageUtils;
import com.veltatix.libbase.utils.Logger;
import com.veltatix.libbase.view.JYLoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

public class InputDialog extends DialogFragment {
    private static final String TAG = "InputDialog";
    Context mContext;
    //编辑框
    private AtEditText mEditText;
    //@按钮
    private ImageView mCommentAt;
    //图片按钮
    private ImageView mCommentPicture;
    //加载圈
    JYLoadingView mInputLoading;
    //用来管理消息展示、触发事件
    private Handler mHandler;
    //延迟加载键盘显示
    private static final Long KEYBOARD_TIME = 500L;
    //是否监听键盘->默认监听
    private boolean mIsKeyBoardListener = true;
    //光标@消息
    private ArrayList<AtInfo> mCurrentAtUsers = new ArrayList<>();
    //评论图片
    private ConstraintLayout mEditImageLayout;
    /**
     * Preview shown while a picture is attached; mEditImageDelete clears the attachment.
     */
    private ImageView mEditImage, mEditImageDelete;
    /**
     * Non-empty only while mImageInfo is non-null: both are set together from arguments or
     * onActivityResult and cleared together by the delete button, so uploadCommentImage may write
     * into mImageInfo without a null check.
     */
    private String mImagePath;
    CommentImageInfo mImageInfo = null;
    private static final int ANDROID_CODE_11 = 30;
    /**
     * Accepted by show(FragmentManager, int); only SHOW_AT and SHOW_PICUTRE trigger an automatic
     * button click, and SHOW_DEFAULT or any other value just shows the dialog.
     */
    public final static int SHOW_AT = 48;
    public final static int SHOW_PICUTRE = 32;
    public final static int SHOW_DEFAULT = 16;

    /**
     * The handler is created here so delayShowKeyBoard can post to it before any view exists;
     * onDestroy drops whatever is still pending.
     */
    public InputDialog() {
        mHandler = new Handler();
    }

    /**
     * 延迟显示软键盘
     */
    private void delayShowKeyBoard() {
        // Runs 500 ms later, giving a returning screen time to settle before focus is taken; it
        // also sets mIsKeyBoardListener back to true, re-arming dismissal on keyboard hide after a
        // trip to the picker or contacts.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    mEditText.requestFocus();
                    inputMethodManager.showSoftInput(mEditText, 0);
                    mIsKeyBoardListener = true;
                }
            }
        }, KEYBOARD_TIME);

    }

    /**
     * onComment receives a finished comment; onRecordCommentContent receives the draft when a
     * keyboard hide dismisses the dialog, in the same shape the "commentContent",
     * "commentContentAt" and "commentImageInfo" arguments are read back.
     */
    public interface OnCommentListener {
        void onComment(String content, ArrayList<AtInfo> users, CommentImageInfo imageInfo);

        //记录评论框数据:包括@ 图片
        void onRecordCommentContent(String content, ArrayList<AtInfo> users, CommentImageInfo imageInfo);
    }

    public interface OnHideListener {
        void onHide();
    }

    //评论监听事件
    private OnCommentListener mListener;
    private OnHideListener onHideListener;

    /**
     * Gate for every send: with no network it only toasts and keeps the draft. The mentions come
     * from mEditText.getAtInfos() rather than mCurrentAtUsers, and imageInfo is null when no
     * picture is attached. Callers check mListener before reaching here.
     */
    final void goComment(String content) {
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showToast(mContext, R.string.network_error);
            return;
        }
        mListener.onComment(content, mEditText.getAtInfos(), mImageInfo);
    }


    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        if (mContext == null) {
            return;
        }
        // Uses the edit text's own context and window token, so it only works once the view has
        // been created.
        InputMethodManager manager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 回显评论框内容
     *
     * @param content
     */
    private void setEditTextContent(String content) {
        SpannableString spannableString = new SpannableString(content);
        if (mCurrentAtUsers != null && !mCurrentAtUsers.isEmpty()) {
            for (AtInfo atUser : mCurrentAtUsers) {
                if (atUser == null) {
                    continue;
                }
                // Each stored AtInfo range must fit inside content, or setSpan throws; the ranges
                // come from the same draft as the text.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.atColor)), atUser.getStartIndex(), atUser.getEndIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mEditText.setText(spannableString);
        //光标放到最后面
        int index = content.length();
        // Putting the cursor at the end makes a later mention, whose index is taken from the
        // selection start, append after the restored text.
        mEditText.setSelection(index, index);
    }

    /**
     * 评论上传图片
     */
    private void uploadCommentImage(String content, String path) {
        //空判断
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // An empty extension stops the upload here, before the loading view is shown, because the
        // cloud request needs the extension.
        String extName = FileUtils.getExtensionName(path);
        if (TextUtils.isEmpty(extName)) {
            return;
        }
        mInputLoading.show();

        int outHeight;
        int outWidth;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is used; outWidth and outHeight are
        // captured now because the success callback runs later.
        opt.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(path, opt);
        if (bm == null) {
            Logger.d(TAG, "upload image 通过options获取到的bitmap为空");
        }
        outWidth = opt.outWidth;
        outHeight = opt.outHeight;
        //获取上传云平台信息
        HuaWeiYunManager.getInstance().getUploadCloudInfo(mContext, extName, new OnCloudInfoListener() {
            @Override
            public void onCloudInfoSuccess(UploadCloudInfo yunObject) {

                // A code other than 1 ends in uploadError with the server message; a missing
                // result or data only hides the loading view and logs.
                if (yunObject.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    UploadCloudInfo.Result result = yunObject.getResult();
                    if (result == null) {
                        mInputLoading.hide();
                        Logger.d(TAG, "API_Video_GetHuaWeiYun result is null ");
                        return;
                    }
                    UploadCloudInfo.Result.Data data = result.getData();
                    if (data == null) {
                        mInputLoading.hide();
                        Logger.d(TAG, "API_Video_GetHuaWeiYun data is null ");
                        return;
                    }
                    //上传云平台
                    HuaWeiYunManager.getInstance().uploadFileToCloud(mContext, data.getTempUploadUrl(), data.getContentType(), path, new OnCloudUploadListener() {
                        @Override
                        public void onCloudUploadSuccess(String msg) {
                            // Upload callbacks switch to the UI thread through the activity; if
                            // the fragment is no longer attached, the result is dropped and the
                            // loading view is left as it is.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mInputLoading.hide();
                                        // Fills the attachment object in place, so the same
                                        // mImageInfo instance carries the local path, the remote
                                        // path, the size and the URL to onComment.
                                        mImageInfo.setImageFilePath(data.getFilePath());
                                        mImageInfo.setImageWidth(outWidth);
                                        mImageInfo.setImageHeight(outHeight);
                                        //图片地址
                                        String cloudStorageUrl = data.getCloudStorageUrl();
                                        String filePath = data.getFilePath();
                                        // The URL is the storage base and the file path joined by
                                        // a slash, e.g. base "cdn" and path "img/1.jpg" give
                                        // "cdn/img/1.jpg".
                                        String mCommentImagePath = cloudStorageUrl + "/" + filePath;
                                        Logger.d(TAG, ">>mCommentImagePath:" + mCommentImagePath);
                                        mImageInfo.setImageUrl(mCommentImagePath);

                                        // The comment is sent only after a successful upload; any
                                        // failure path stops at uploadError, so the text stays in
                                        // the box for a retry.
                                        goComment(content);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCloudUploadError(String errCode, final String msg) {
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadError(msg);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCloudUploadProgress(int progress) {

                        }
                    });
                } else {
                    UploadCloudInfo.Result failResult = yunObject.getResult();
                    uploadError(failResult != null ? failResult.getMsg() : null);
                }
            }

            @Override
            public void onCloudInfoError(String errCode, String msg) {
                uploadError(msg);
            }
        });
    }

    /**
     * Shared failure exit for both cloud steps: a fixed toast plus hiding the loading view, while
     * the draft and attachment are kept.
     */
    final void uploadError(String msg) {
        if (mContext != null) {
            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.comment_upload_image_tips));
        }
        mInputLoading.hide();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent event) {
        // Only "contacts_at_id" is handled; its message is an AtInfo in text form and becomes a
        // mention at the cursor.
        switch (event.getEventType()) {
            case "contacts_at_id":
                //编辑框显示
                if (TextUtils.isEmpty(event.getEventMessage())) {
                    break;
                }
                Editable etContent = mEditText.getText();
                if (etContent == null) {
                    return;
                }
                int index = mEditText.getSelectionStart();
                // A message that yields no AtInfo is ignored without reopening the keyboard.
                AtInfo atInfo = new Gson().fromJson(event.getEventMessage(), AtInfo.class);

                if (atInfo == null) {
                    break;
                }
                // Duplicates are matched by user id against mCurrentAtUsers, so the same user can
                // be mentioned only once per comment.
                boolean isExist = false;
                //判断@是否存在
                for (AtInfo at : mCurrentAtUsers) {
                    if (at == null) {
                        continue;
                    }
                    if (TextUtils.equals(atInfo.getAtUserId(), at.getAtUserId())) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    delayShowKeyBoard();
                    ToastUtil.showToastCenterNoBg(mContext, mContext.getResources().getString(R.string.comment_at_no));
                    return;
                }
                String content = mEditText.getText().toString();
                // When the user typed "@" to open the contact list, that "@" is removed so the
                // inserted mention does not become "@@name"; e.g. "hi @" with the cursor at 4
                // loses its last character and index becomes 3.
                if (!TextUtils.isEmpty(content) && index > 0) {
                    String atChar = String.valueOf(content.charAt(index - 1));
                    if (TextUtils.equals("@", atChar)) {
                        mEditText.getText().delete(index - 1, index);
                        index = mEditText.getSelectionStart();
                    }
                }
                String nickName = "@" + atInfo.getNickName() + " ";
                atInfo.setStartIndex(index);
                // The end excludes the trailing space: with index 3 and nickname "Tom", nickName
                // is "@Tom " (length 5), so the range is 3..7, covering "@Tom".
                atInfo.setEndIndex(atInfo.getStartIndex() + (nickName.length() - 1));
                // The afterTextChanged watcher rebuilds mCurrentAtUsers from
                // mEditText.getAtInfos() as soon as addAtSpan changes the text.
                mCurrentAtUsers.add(atInfo);
                mEditText.addAtSpan("@", atInfo.getNickName(), atInfo.getAtUserId(), ContextCompat.getColor(mContext, R.color.atColor));
                delayShowKeyBoard();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Called before the null check, so even a cancelled picker or contact screen brings the
        // keyboard back and re-arms keyboard-hide dismissal.
        delayShowKeyBoard();
        if (data == null) {
            return;
        }
        // MediaUtil.ALBUM_REQUEST_CODE is the album pick; the contact screen is started with 100 and
        // is not read here, because mentions arrive through handleEvent instead.
        if (resultCode == Activity.RESULT_OK) {
            //相册选择图片
            if (requestCode == MediaUtil.ALBUM_REQUEST_CODE) {
                // The preview is hidden first, so a pick that yields no path leaves it hidden.
                mEditImageLayout.setVisibility(View.GONE);
                mImagePath = MediaUtil.getAlbumForResultPath(getActivity(), data);
                if (TextUtils.isEmpty(mImagePath)) {
                    mImageInfo = null;
                    return;
                }
                mEditImageLayout.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(mContext).load(mImagePath).into(mEditImage);
                // A new CommentImageInfo replaces any earlier one, so remote path, size and URL
                // from an earlier upload are not carried over to the new picture.
                mImageInfo = new CommentImageInfo();
                mImageInfo.setImageLocalPath(mImagePath);
            }
        }
    }

    /*****************生命周期*****************/

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept until onDetach nulls it; the delayed keyboard runnable and hideSoftKeyboard check
        // for null because they can run after that.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 keeps the default dialog frame behaviour and only applies
        // R.style.CommentInputDialog as the theme.
        setStyle(0, R.style.CommentInputDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The window is forced non-fullscreen, transparent, unpadded and match-parent in both
        // directions, so the layout spans the whole window and dialog_root_view can receive taps
        // outside the input bar.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        //让界面和窗口宽高对齐
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        //接收event
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // The registration just above is undone by the q call in onDestroy, so handleEvent stops
        // receiving once the fragment is destroyed.
        View view = inflater.inflate(R.layout.input_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_RESIZE shrinks the content when the keyboard opens, keeping the input bar above
        // it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mEditText = view.findViewById(R.id.edit_text);
        mCommentAt = view.findViewById(R.id.comment_at);
        mCommentPicture = view.findViewById(R.id.comment_picture);
        mInputLoading = view.findViewById(R.id.single_loading);
        mEditImageLayout = view.findViewById(R.id.edit_image_layout);
        mEditImage = view.findViewById(R.id.edit_image);
        mEditImageDelete = view.findViewById(R.id.edit_image_delete);
        mInputLoading.hide();
        // Clearing resets mentions left from an earlier view of the same instance before arguments
        // are applied.
        mCurrentAtUsers.clear();
        Bundle bundle = getArguments();
        if (bundle != null) {
            //hint
            String commentMsg = bundle.getString("commentMsg", "");
            //editText回显内容
            String content = bundle.getString("commentContent", "");
            // The value is passed straight to setVisibility; the default 0 is View.VISIBLE, so the
            // picture button shows unless the caller passes another visibility.
            int showImage = bundle.getInt("commentShowImage", 0);
            mImageInfo = bundle.getParcelable("commentImageInfo");
            if (!TextUtils.isEmpty(commentMsg)) {
                mEditText.setHint(commentMsg);
            }
            ArrayList<AtInfo> atChar = bundle.getParcelableArrayList("commentContentAt");

            if (atChar != null && !atChar.isEmpty()) {
                // The argument list replaces the field instead of being copied, so the caller's
                // list is the one later edits work on.
                mCurrentAtUsers = atChar;
            }
            mCommentPicture.setVisibility(showImage);
            //存在原有照片数据
            if (mImageInfo != null && !TextUtils.isEmpty(mImageInfo.getImageLocalPath())) {
                // A restored picture is kept only as a local path; any remote fields already in
                // the parcel remain until a new upload overwrites them.
                mImagePath = mImageInfo.getImageLocalPath();
                mEditImageLayout.setVisibility(View.VISIBLE);
                //加载缓存图片
                com.bumptech.glide.Glide.with(mContext).load(mImagePath).into(mEditImage);
            }
            // Runs before the TextWatcher is added, so restoring the draft neither opens the
            // contact list for a trailing "@" nor overwrites mCurrentAtUsers.
            setEditTextContent(content);
        }

        //隐藏界面监听
        view.findViewById(R.id.dialog_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping outside only notifies onHideListener; the dialog does not dismiss itself
                // here.
                if (onHideListener != null) {
                    onHideListener.onHide();
                }
            }
        });

        //获取键盘
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (mContext == null) {
                    return;
                }
                InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    mEditText.requestFocus();
                    // Focus and showSoftInput are retried on every layout pass until showSoftInput
                    // reports success, then the listener removes itself.
                    if (inputMethodManager.showSoftInput(mEditText, 0)) {
                        //一次显示后删除监听
                        mEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        //安卓11以下监听键盘状态
        if (Build.VERSION.SDK_INT < ANDROID_CODE_11) {
            //添加键盘状态改变的监听，监听键盘如果是收起状态就隐藏dialog
            NvSoftKeyBoardListener.setListener(this, new NvSoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                @Override
                public void keyBoardShow(int height) {
                    //键盘显示回调
                }

                // On API 30 and above this listener is never installed, so hiding the keyboard
                // there does not dismiss the dialog through this path.
                @Override
                public void keyBoardHide(int height) {
                    //键盘隐藏回调
                    if (mIsKeyBoardListener) {
                        // While mIsKeyBoardListener is true, a keyboard hide closes the dialog and
                        // hands back the draft; the @ and picture buttons clear the flag first so
                        // that leaving for another screen keeps the dialog open.
                        dismissAllowingStateLoss();
                        if (mListener != null) {
                            mListener.onRecordCommentContent(
                                    mEditText.getText().toString()
                                    , mCurrentAtUsers
                                    , mImageInfo);
                        }
                    }
                }
            });
        }

        //评论上传事件
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the hardware Enter key, and IME_ACTION_SEND covers the
                // keyboard's send button; returning true for every action keeps the editor from
                // running its default handling.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEND) {
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return true;
                    }

                    // Without a comment listener, sending does nothing and leaves the text in
                    // place.
                    if (mListener != null) {
                        final String commentContent = mEditText.getText().toString();
                        //如果图片路径不为空即上传图片到云 调用图片上传方法
                        if (!TextUtils.isEmpty(mImagePath)) {
                            //非gif图片 需要压缩上传
                            String extType = FileUtils.getExtensionName(mImagePath);
                            // A GIF, or a file with no extension, is uploaded as is; other images
                            // are compressed, and an empty compression result keeps the original
                            // path.
                            if (!TextUtils.isEmpty(extType) && !TextUtils.equals(extType, "gif")) {
                                String compressImage = ImageUtils.compressImage(mImagePath, extType);
                                if (!TextUtils.isEmpty(compressImage)) {
                                    // mImagePath now points at the compressed file, so a retry
                                    // after a failed upload compresses that file rather than the
                                    // original.
                                    mImagePath = compressImage;
                                }
                            }
                            uploadCommentImage(commentContent, mImagePath);
                        } else {
                            // When the fragment is detached, getActivity() is null and the send is
                            // silently skipped.
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        goComment(commentContent);
                                    }
                                });
                            }
                        }
                    }
                }
                return true;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                // Only an insertion that ends at the end of the text with nothing replaced
                // qualifies; e.g. typing "@" after "hi" gives start 2, count 1, before 0, index 3,
                // which equals the length, so the contact list opens, while typing "@" mid-text
                // does not.
                int index = start + count;
                if (index != s.length() || index == 0 || before != 0) {
                    return;
                }
                String atChar = String.valueOf(s.charAt(index - 1));
                if (TextUtils.isEmpty(atChar)) {
                    return;
                }
                if (TextUtils.equals(atChar, "@")) {
                    mCommentAt.performClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After every edit the list is rebuilt from the spans held by mEditText, so
                // deleting a mention's text also drops it from mCurrentAtUsers.
                mCurrentAtUsers.clear();
                mCurrentAtUsers = mEditText.getAtInfos();
            }
        });

        mCommentAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before leaving so the keyboard hide that follows does not dismiss the
                // dialog; delayShowKeyBoard sets it back on return.
                mIsKeyBoardListener = false;
                Bundle bundle = new Bundle();
                bundle.putInt("contacts_from", SearchContactsActivity.CONTACTS_FROM_TYPE_AT);
                AppManager.getInstance().jumpActivityForResult(getActivity(), SearchContactsActivity.class, bundle, SearchContactsActivity.CONTACTS_FROM_TYPE_AT_REQUESTCODE);
            }
        });

        mCommentPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-tap guard runs before the flag is cleared, so an ignored tap leaves
                // keyboard-hide dismissal armed.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                mIsKeyBoardListener = false;
                //选择图片
                boolean isGranted = PermissionManager.Companion.get().isGranted(
                        mContext, PermissionManager.PERMISSION_TYPE_READ_WRITE);
                if (!isGranted) {//没有权限的情况下
                    PermissionManager.Companion.get().requestPermissions(
                            mContext
                            , PermissionManager.PERMISSION_TYPE_READ_WRITE
                            , true
                            , new PermissionManager.OnRequestCallback() {
                                @Override
                                public void onResult(boolean result
                                        , List<String> denyPermissionList
                                        , List<String> superDenyPermissionList) {
                                    if (result) {
                                        MediaUtil.goLocalPhoto(InputDialog.this);
                                    } else {//拒绝选择权限
                                        // On denial the settings dialog is offered; the flag stays
                                        // false until onActivityResult or a later
                                        // delayShowKeyBoard restores it.
                                        PermissionManager.Companion.get().showSettingsDialog(mContext);
                                    }
                                }
                            }
                    );
                } else {
                    MediaUtil.goLocalPhoto(InputDialog.this);
                }
            }
        });

        //删除评论照片
        mEditImageDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditImageLayout.setVisibility(View.GONE);
                // Clearing both fields keeps the rule that mImagePath is empty whenever mImageInfo
                // is null, so the next send goes straight to goComment.
                mImagePath = null;
                if (mImageInfo != null) {
                    mImageInfo = null;
                }
            }
        });

        //处理点击触发事件拦截操作
        mEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps taps on the preview from reaching dialog_root_view,
                // which would otherwise fire onHideListener.
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mImageInfo != null) {
            mImageInfo = null;
        }
        if (mHandler != null) {
            // Removes a pending delayShowKeyBoard runnable so it cannot touch mEditText after
            // destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulled after super.onDetach; code that runs later checks mContext and returns early
        // instead of using a stale context.
        mContext = null;
    }

    /*****************生命周期*****************/

    /*****************提供给外界调用方法*****************/
    public void show(FragmentManager fragmentManager, final int showType) {
        // Always shown under the tag "InputDialog"; an auto-click happens only for SHOW_PICUTRE or
        // SHOW_AT.
        show(fragmentManager, "InputDialog");
        if (showType != SHOW_PICUTRE && showType != SHOW_AT) {
            return;
        }
        //主动触发点击事件
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The buttons are assigned in onViewCreated, so the click is deferred 800 ms
                // instead of being run right after show.
                if (showType == SHOW_PICUTRE) {
                    mCommentPicture.performClick();
                } else {
                    mCommentAt.performClick();
                }
            }
        }, 800);
    }

    /**
     * Must be set before sending; goComment calls it without a null check, and the send paths
     * check it first.
     */
    public void setCommentListener(OnCommentListener listener) {
        mListener = listener;
    }

    /**
     * The dialog calls this when the area outside the input bar is tapped; closing the dialog is
     * left to the listener.
     */
    public void setOnHideListener(InputDialog.OnHideListener listener) {
        onHideListener = listener;
    }

    /*****************提供给外界调用方法*****************/
}
