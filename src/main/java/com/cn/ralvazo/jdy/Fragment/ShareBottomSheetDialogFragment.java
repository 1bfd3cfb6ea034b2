/*
 * The share sheet of videos, profiles, topics, rankings, web pages and shops. Its first row shares
 * to 微信 (1), 微博 (2) and 朋友圈 (3), for videos also to a friend in the app (4), and copies a
 * share code (5); for videos the second row offers 合拍 (6) and, for someone else's video,
 * 不感兴趣 (9), or 删除 for one's own; a profile of someone else offers 拉黑 / 取消拉黑 (8). A tap
 * closes the sheet and reports the number to DownloadAndJumpListeners.onJumpTo (删除 to
 * onDeleteVideo; 拉黑 once the server has stored it). The share code (ecodeAppShareAction) is
 * made by the server for the shared content and put on the clipboard between "<$" and "$>", where
 * the app reads it back on start (Util.getClipData).
 * Share types: 1 topic, 2 profile, 3 topic list, 4 ranking user, 5 video, 6 web page, 7 shop.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cn.ralvazo.jdy.Bean.BaseResult;
import com.cn.ralvazo.jdy.Bean.UserBaseResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonParseException;

import java.util.ArrayList;

import okhttp3.Request;

public class ShareBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public static final int SHARE_TYPE_USER = 2;
    public static final int SHARE_TYPE_VIDEO = 5;
    public static final int SHARE_TYPE_WEB = 6;

    private int mShareType;
    private String mUser = "";
    private String mTargetId = "";
    private String mShareId = "";
    private String mShareName = "";
    private String mShareUrl = "";
    private int mBlackAction;
    private DownloadAndJumpListeners mListener;
    /** The content the clipboard already holds a code for since the sheet was last shown. */
    private String mEncodedKey;
    /** Kept from the first attach: screens ask for the code after the sheet has closed. */
    private Context mAppContext;

    public interface DownloadAndJumpListeners {
        void onJumpTo(int shareTo);

        void onDeleteVideo();
    }

    public void setDownloadAndJumpListener(DownloadAndJumpListeners listener) {
        mListener = listener;
    }

    public void setShareType(int shareType) {
        mShareType = shareType;
    }

    /**
     * @param userId whose content is shared (decides between 删除 and 不感兴趣 / 拉黑)
     */
    public void setUser(String userId) {
        mUser = userId == null ? "" : userId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId == null ? "" : targetId;
    }

    public void setShareId(String shareId) {
        mShareId = shareId == null ? "" : shareId;
    }

    public void setShareName(String shareName) {
        mShareName = shareName == null ? "" : shareName;
    }

    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl == null ? "" : shareUrl;
    }

    public ShareBuilder getShareBuilder() {
        return new ShareBuilder();
    }

    /**
     * Sets all of the shared content at once; build() hands it to the sheet.
     */
    public class ShareBuilder {
        private String userId = mUser;
        private String targetId = mTargetId;
        private int shareType = mShareType;
        private String shareId = mShareId;
        private String shareName = mShareName;
        private int blackAction = mBlackAction;

        public ShareBuilder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * @param type the share type of the target
         */
        public ShareBuilder setTargetId(String targetId, int type) {
            this.targetId = targetId;
            this.shareType = type;
            return this;
        }

        public ShareBuilder setShareId(String shareId) {
            this.shareId = shareId;
            return this;
        }

        public ShareBuilder setShareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        public ShareBuilder setShareName(String shareName) {
            this.shareName = shareName;
            return this;
        }

        /**
         * @param blackAction 1 when the shared user is on the viewer's blacklist
         */
        public ShareBuilder setBlackAction(int blackAction) {
            this.blackAction = blackAction;
            return this;
        }

        public void build() {
            ShareBottomSheetDialogFragment sheet = ShareBottomSheetDialogFragment.this;
            sheet.setUser(userId);
            sheet.setTargetId(targetId);
            sheet.setShareType(shareType);
            sheet.setShareId(shareId);
            sheet.setShareName(shareName);
            mBlackAction = blackAction;
        }
    }

    private boolean isOwnContent(Context context) {
        String me = new SharedPreferencesUtil(context).getString("userId");
        return !TextUtils.isEmpty(me) && TextUtils.equals(me, mUser);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        mEncodedKey = null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(0, (int) (14 * density), 0, 0);

        TextView title = new TextView(context);
        title.setText("分享到");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        LinearLayout shareRow = row(context, root, density);
        addItem(shareRow, "微信", 1, Color.parseColor("#2DC26B"), density);
        addItem(shareRow, "微博", 2, Color.parseColor("#E6162D"), density);
        addItem(shareRow, "朋友圈", 3, Color.parseColor("#1AAD19"), density);
        if (mShareType == SHARE_TYPE_VIDEO) {
            addItem(shareRow, "站内好友", 4, Color.parseColor("#FF4A6C"), density);
        }
        if (mShareType != SHARE_TYPE_WEB && mShareType != 7) {
            addItem(shareRow, "复制链接", 5, Color.parseColor("#3CA8EA"), density);
        }

        boolean own = isOwnContent(context);
        if (mShareType == SHARE_TYPE_VIDEO) {
            LinearLayout actionRow = row(context, root, density);
            addItem(actionRow, "合拍", 6, Color.parseColor("#8E6CF0"), density);
            if (own) {
                addItem(actionRow, "删除", 0, Color.parseColor("#999999"), density);
            } else {
                addItem(actionRow, "不感兴趣", 9, Color.parseColor("#999999"), density);
            }
        } else if (mShareType == SHARE_TYPE_USER && !own && !TextUtils.isEmpty(mUser)) {
            LinearLayout actionRow = row(context, root, density);
            addItem(actionRow, mBlackAction == 1 ? "取消拉黑" : "拉黑", 8, Color.parseColor("#999999"), density);
        }

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancel.setTextColor(Color.parseColor("#333333"));
        cancel.setBackgroundColor(Color.parseColor("#F5F5F5"));
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        return root;
    }

    private LinearLayout row(Context context, LinearLayout root, float density) {
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setPadding((int) (8 * density), (int) (14 * density), (int) (8 * density), (int) (14 * density));
        scroll.addView(row);
        root.addView(scroll);
        return row;
    }

    /**
     * One choice: a coloured circle with the first character of its label, the label under it.
     * Target 0 stands for 删除.
     */
    private void addItem(LinearLayout row, String label, final int target, int color, float density) {
        Context context = row.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView icon = new TextView(context);
        icon.setText(label.substring(0, 1));
        icon.setTextColor(Color.WHITE);
        icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        icon.setGravity(Gravity.CENTER);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        icon.setBackground(circle);
        int size = (int) (48 * density);
        item.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.parseColor("#666666"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        text.setPadding(0, (int) (6 * density), 0, 0);
        item.addView(text);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (72 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        row.addView(item, params);
        item.setOnClickListener(v -> onChoose(target));
    }

    private void onChoose(int target) {
        Context context = getContext();
        dismiss();
        if (target == 5 && mShareType != SHARE_TYPE_VIDEO && context != null) {
            // Videos count the share on the server first, and the screen asks for the code after.
            ecodeAppShareAction(context);
        }
        if (mListener == null) {
            return;
        }
        if (target == 8 && context != null) {
            // The profile screens only flip their local state: the sheet stores the change first.
            putUserInBlackList(context.getApplicationContext(), mListener);
            return;
        }
        if (target == 0) {
            mListener.onDeleteVideo();
        } else {
            mListener.onJumpTo(target);
        }
    }

    /**
     * Adds the shared user to the viewer's blacklist (action 1), or takes him off it (-1) when he
     * is on it, and reports 8 to the listener once the server has stored it.
     */
    private void putUserInBlackList(final Context appContext, final DownloadAndJumpListeners listener) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", mUser));
        params.add(new OkHttpClientManager.Param("action", mBlackAction == 1 ? "-1" : "1"));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!putUserInBlackList.do",
                new RequestUtils.DataResultCallback<UserBaseResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast(appContext, e instanceof JsonParseException ? e.getMessage()
                                : appContext.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(UserBaseResult response) {
                        if (response == null || response.getResult() == null) {
                            return;
                        }
                        ToastUtil.showToast(appContext, response.getResult().getMsg());
                        if (response.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            listener.onJumpTo(8);
                        }
                    }
                }, params);
    }

    /**
     * Asks the server for a share code of the shared content and puts it on the clipboard.
     */
    public void ecodeAppShareAction() {
        if (mAppContext != null) {
            ecodeAppShareAction(mAppContext);
        }
    }

    private void ecodeAppShareAction(Context context) {
        final Context appContext = context.getApplicationContext();
        final String targetId = TextUtils.isEmpty(mShareId) ? mTargetId : mShareId;
        String key = mShareType + "/" + targetId + "/" + mShareUrl;
        if (key.equals(mEncodedKey)) {
            return;
        }
        mEncodedKey = key;
        final String name = mShareName;
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("targetType", String.valueOf(mShareType)));
        params.add(new OkHttpClientManager.Param("targetId", targetId));
        params.add(new OkHttpClientManager.Param("targetName", name));
        params.add(new OkHttpClientManager.Param("targetUrl", mShareUrl));
        params.add(new OkHttpClientManager.Param("userId", mUser));
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/share/v1/AppShareAction!encode.do",
                new RequestUtils.DataResultCallback<BaseResult<String>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mEncodedKey = null;
                        ToastUtil.showToast(appContext, e instanceof JsonParseException ? e.getMessage()
                                : appContext.getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(BaseResult<String> response) {
                        if (response == null || response.getResult() == null) {
                            mEncodedKey = null;
                            return;
                        }
                        String code = response.getResult().getData();
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS || TextUtils.isEmpty(code)) {
                            mEncodedKey = null;
                            ToastUtil.showToast(appContext, response.getResult().getMsg());
                            return;
                        }
                        Util.copyClipData(appContext, "【津抖】" + name + " <$" + code + "$> 复制这条消息，打开津抖即可查看");
                        ToastUtil.showToast(appContext, "分享口令已复制，快去粘贴给好友吧");
                    }
                }, params);
    }
}
