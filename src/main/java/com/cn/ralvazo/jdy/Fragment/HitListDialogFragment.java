/*
 * Shows one user's ranking entry as a full-height bottom sheet: avatar, nickname, heat count, a
 * support button and a horizontal strip of supporter avatars. The caller must pass the user
 * through setUserInfo before the dialog is created, because onCreateDialog fills the views from it
 * and then requests the support info. That request sets the heat count, whether the current user
 * has already given support, and the first supporter list. The support button posts a support
 * request and, on success, puts the signed-in user at the front of the list. mHitUserInfos is
 * shared with HitListUserAdapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.SupportUserInfo;
import com.cn.ralvazo.jdy.Bean.SupportUserInfoResult;
import com.cn.ralvazo.jdy.Bean.SupportUserResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.updateversion.NetworkUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.cn.ralvazo.jdy.utils.ShareUtil;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.view.CircleImageView;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 *  达人排行榜弹出界面
 */

public class HitListDialogFragment extends BottomSheetDialogFragment {

    private static final String TAG = "HitListDialogFragment";
    /**
     * Taken once at construction. mCommonParam supplies the register-token check and the avatar
     * URL host.
     */
    private CommonData mCommonData = CommonData.getInstance();
    private CommonParam mCommonParam = mCommonData.getCommonParam();
    /**
     * Set in onCreateDialog, then used by onStart to expand the sheet and by hideHitListDialog to
     * hide it.
     */
    private BottomSheetBehavior mBehavior;
    private ImageView mBackButton;
    private ImageView mShareButton;
    private CircleImageView mUserHeaderPortrait;
    private TextView mUserName;
    private TextView mHitListNumber;
    private Button mHitListForUserButton;
    private RecyclerView mHitUserRecycleList;
    private HitListUserAdapter mHitListUserAdapter;
    /**
     * The user being viewed. When it is null, initData shows defaults, and sharing and both
     * network requests return early.
     */
    private UserInfo mUserInfo;
    private List<SupportUserInfo> mHitUserInfos = new ArrayList<>();  // 点赞用户数据列表，最多5个。
    /**
     * Context from App, used for Glide loads, toasts and string lookups instead of the dialog's
     * activity.
     */
    private Context mContext = App.getmContext();
    private boolean mIsLoadFinish = true;  // 是否加载完成，点赞请求接口频繁访问控制
    private boolean mIsSupportUser = false;  // 是否支持过该用户
    /**
     * Created on the first share and reused on later shares.
     */
    private ShareBottomSheetDialogFragment mShareBottomDialog;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        BottomSheetDialog  dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getActivity(), R.layout.hit_list_dialog_layout, null);
        dialog.setContentView(contentView);
        View bottomSheet = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  //设置底部背景透明
        // The behavior belongs to the content view's parent, the sheet container, so it can only
        // be fetched after setContentView.
        mBehavior = BottomSheetBehavior.from((View) contentView.getParent());
        //全屏展示
        int screenHeight = ScreenUtils.getScreenHeight(getActivity());
        // The content height and the peek height both equal the screen height, so the sheet opens
        // at full height rather than half-collapsed.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.height = screenHeight;
        contentView.setLayoutParams(layoutParams);
        mBehavior.setPeekHeight(screenHeight);
        // Views are looked up before initData and the listeners use them. getSupportUserInfo runs
        // last, so its response updates views that already exist.
        initViews(contentView);
        initData();
        initViewsListener();
        getSupportUserInfo();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Expanded on every start so the full-height sheet never begins collapsed.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    private void initViews(View view) {
        mBackButton = view.findViewById(R.id.backButton);
        mShareButton = view.findViewById(R.id.shareButton);
        mUserHeaderPortrait = view.findViewById(R.id.userHeaderPortrait);
        mUserName = view.findViewById(R.id.userName);
        mHitListNumber = view.findViewById(R.id.hitListNumber);
        mHitListForUserButton = view.findViewById(R.id.hitListForUserButton);
        mHitUserRecycleList = view.findViewById(R.id.hitUserRecycleList);
    }

    private void initData() {
        // Fallback nickname, kept when mUserInfo or mContext is null.
        String nickName = "津云测试用户";
        if(mUserInfo != null && mContext != null) {
            // The avatar URL is the configured host with the user's icon path appended. Glide
            // caches it on disk with DiskCacheStrategy.ALL and shows the default icon while
            // loading.
            String iconUrl = mCommonParam.getUserIconUrlHost() + mUserInfo.getIcon();
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.ALL);
            options.centerCrop();
            options.placeholder(R.mipmap.icon_default);
            Glide.with(mContext).asBitmap().load(iconUrl).apply(options).into(mUserHeaderPortrait);
            nickName = mUserInfo.getNickName();
        } else {
            mUserHeaderPortrait.setImageResource(R.mipmap.icon_default);
        }
        mUserName.setText(nickName);
        mHitListNumber.setText("0");  // 默认为 0
        initRecyclerView();
    }

    private void initViewsListener() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHitListDialog();
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored. Without a register token the user is sent to
                // login and no share sheet opens.
                if(CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                if(!mCommonParam.isExistRegisterToken()) {
                    AppManager.getInstance().jumpActivity(getActivity(), LoginSystemActivity.class);
                    return;
                }
                showShareSheetDialog();
            }
        });

        mHitListForUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                // Support is also limited to signed-in users, checked after the double-click
                // guard.
                if(!mCommonParam.isExistRegisterToken()) {
                    AppManager.getInstance().jumpActivity(getActivity(), LoginSystemActivity.class);
                    return;
                }
                // If the user has already given support, either from the info request or a
                // successful support, a do-not-repeat toast is shown instead of a second request.
                if(mIsSupportUser) {
                    String hingStr = getString(R.string.hit_list_dont_repeat);
                    ToastUtil.showToast(mContext,hingStr);
                    return;
                }
                getSupportUser();
            }
        });
    }

    private void hideHitListDialog() {
        // Puts the button back to the unsupported style before hiding. The sheet is hidden through
        // the behavior only while the fragment is attached and the behavior exists.
        setHitListButtonStyle(false); // 还原样式
        boolean isAdd = isAdded();
        Log.d(TAG,"isAdd = "+isAdd);
        if(isAdd && mBehavior != null) {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    private void initRecyclerView() {
        mHitListUserAdapter = new HitListUserAdapter(mHitUserInfos);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        mHitUserRecycleList.setLayoutManager(layoutManager);
        mHitUserRecycleList.setAdapter(mHitListUserAdapter);
        // Adds spacing of 5dp, converted to pixels, between supporter avatars.
        mHitUserRecycleList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(mContext,5), false));
    }

    /**
     * true picks the success background and false the default one. Only the background changes;
     * callers set the text themselves.
     */
    private void setHitListButtonStyle(boolean isSuccess) {
        int resId = R.drawable.hit_list_button_style;
        if(isSuccess) {
            resId = R.drawable.hit_list_success_button_style;
        }
        mHitListForUserButton.setBackgroundResource(resId);
    }

    /**
     * 显示分享对话框
     */
    private void showShareSheetDialog() {
        // Sharing needs the viewed user's id and nickname, so nothing opens without mUserInfo.
        if(mUserInfo == null) {
            return;
        }
        if(this.mShareBottomDialog == null) {
            this.mShareBottomDialog = new ShareBottomSheetDialogFragment();
        }
        // Share type 4 is passed as is. The viewed user's id serves as both the user and the share
        // id.
        this.mShareBottomDialog.setShareType(4);
        String userId = mUserInfo.getUserId();
        this.mShareBottomDialog.setUser(userId);
        this.mShareBottomDialog.setShareId(userId);
        this.mShareBottomDialog.setShareName(mUserInfo.getNickName());
        this.mShareBottomDialog.show(getFragmentManager(), "dialog");
        // A new listener is set each time the share sheet is shown, after show() is called.
        this.mShareBottomDialog.setDownloadAndJumpListener(new ShareBottomSheetDialogFragment.DownloadAndJumpListeners() {
            /**
             *
             * @param downloadType 分享类型： 1、微信； 2、微博
             */
            @Override
            public void onJumpTo(int downloadType) {
                // Jumping out only happens with a network connection, and ecodeAppShareAction runs
                // before the opener. Type 3 calls the same opener as type 1.
                if (NetworkUtil.checkedNetWork(mContext)) {
                    mShareBottomDialog.ecodeAppShareAction();
                    switch (downloadType) {
                        case 1: {
                            //微信
                            ShareUtil.openWechat(mContext);
                        }
                        break;
                        case 2: {
                            //微博
                            ShareUtil.openWeibo(mContext);
                        }
                        break;
                        case 3: {
                            //朋友圈
                            ShareUtil.openWechat(mContext);
                        }
                        break;
                        default:
                            break;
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

    // 点赞用户，并返回最新列表数据
    private void getSupportUser() {
        // Needs a target user and no request already running. mIsLoadFinish is cleared here and
        // set back in both callbacks, so taps made while a request runs are dropped.
        if(mUserInfo == null) {
            return;
        }
        if(!mIsLoadFinish) {
            return;
        }
        mIsLoadFinish = false;
        String url = "https://api.ranking.example/mi/jdy_app/api/ranking/v1/AppRankingListAction!supportUser.do";
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("toUserId",mUserInfo.getUserId());
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("supportAction", "1");
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<SupportUserResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // JSON parse errors show their own message, and any other failure shows the
                // generic network error. Either way the guard is released.
                if(e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext,e.getMessage());
                } else {
                    ToastUtil.showToast(mContext,mContext.getString(R.string.network_error));
                }
                mIsLoadFinish = true;
            }

            @Override
            public void onResponse(SupportUserResult supportUserResult) {
                // Released first, so each early return below still allows a new attempt.
                mIsLoadFinish = true;
                if(supportUserResult == null) {
                    return;
                }
                SupportUserResult.Result result = supportUserResult.getResult();
                if(result == null) {
                    return;
                }
                // A non-success code shows the server message. The blacklist code is the exception
                // and shows a local string instead.
                int code = supportUserResult.getCode();
                if(code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String msg = result.getMsg();
                    if(code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);  //点赞黑名单
                    }
                    ToastUtil.showToast(mContext,msg);
                    return;
                }
                SupportUserResult.Result.Data data = result.getData();
                if(data == null) {
                    return;
                }
                // The button style follows the server's success flag, and the server message
                // becomes the button label.
                mIsSupportUser = data.isSupportSuccess();
                setHitListButtonStyle(mIsSupportUser);
                mHitListForUserButton.setText(result.getMsg());
                UserInfo userInfo = mCommonData.getUserInfo();
                // On success the signed-in user from CommonData, not the viewed mUserInfo, is what
                // gets added to the strip.
                if(mIsSupportUser && mUserInfo != null) {
                    SupportUserInfo supportUserInfo = new SupportUserInfo();
                    supportUserInfo.setIcon(userInfo.getIcon());
                    // A user id that is not a decimal integer leaves the supporter id at 0.
                    int userId = 0;
                    try{
                        userId = Integer.parseInt(userInfo.getUserId());
                    } catch (NumberFormatException e) {}
                    supportUserInfo.setUserId(userId);
                    supportUserInfo.setNickname(userInfo.getNickName());
                    // With 5 or more entries the last one is dropped before inserting at index 0.
                    // A list of 5 therefore stays at 5, with the newest supporter first.
                    int count = mHitUserInfos.size();
                    if(count >= 5) {
                        mHitUserInfos.remove(count-1);  //末尾移出
                    }
                    mHitUserInfos.add(0,supportUserInfo);
                    mHitListUserAdapter.notifyDataSetChanged();
                }
            }
        },params);
    }

    // 获取用户达人榜数据信息。
    private void getSupportUserInfo() {
        // Without a viewed user nothing is requested, and the dialog keeps its defaults: heat 0
        // and the default button.
        if(mUserInfo == null) {
            return;
        }
        String url = "https://api.ranking.example/mi/jdy_app/api/ranking/v1/AppRankingListAction!getSupportInfo.do";
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("toUserId",mUserInfo.getUserId());
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("needHeat","1");
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<SupportUserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if(e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext,e.getMessage());
                } else {
                    ToastUtil.showToast(mContext,mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(SupportUserInfoResult supportUserInfoResult) {
                // A null result, a missing result body or missing data leaves the views unchanged.
                // A non-success code only shows the server message.
                if(supportUserInfoResult == null) {
                    return;
                }

                SupportUserInfoResult.Result result = supportUserInfoResult.getResult();
                if(result == null) {
                    return;
                }
                int code = supportUserInfoResult.getCode();
                if(code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String hintText = result.getMsg();
                    ToastUtil.showToast(mContext,hintText);
                    return;
                }
                SupportUserInfoResult.Result.Data data = result.getData();
                if(data == null) {
                    return;
                }
                // The heat value is formatted by Util.formatNumber before display. The supported
                // flag drives the button style and, when true, the success label.
                mIsSupportUser = data.isSupported();
                String heatStr = Util.formatNumber(String.valueOf(data.getHeat()));
                mHitListNumber.setText(heatStr);
                setHitListButtonStyle(mIsSupportUser);
                if(mIsSupportUser) {
                    mHitListForUserButton.setText(mContext.getString(R.string.hit_list_success));
                }
                List<SupportUserInfo> userInfos = data.getSupportUsers();
                // An empty or absent supporter list leaves the strip as it is.
                if(userInfos == null || userInfos.isEmpty()) {
                    return;
                }
                // The server list is appended rather than replacing the current one, so entries
                // already in mHitUserInfos stay ahead of it.
                mHitUserInfos.addAll(userInfos);
                mHitListUserAdapter.notifyDataSetChanged();
            }
        },params);
    }

    /**
     * Holds the single avatar view of a hit_user_item row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView hitUserCover;

        public ViewHolder(View itemView) {
            super(itemView);
            hitUserCover = itemView.findViewById(R.id.hitUserCover);
        }
    }

    /**
     * Works on the same list instance as the outer mHitUserInfos, so edits made there appear after
     * notifyDataSetChanged.
     */
    public class HitListUserAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<SupportUserInfo> mHitUserInfos;

        public HitListUserAdapter(List<SupportUserInfo> dataList) {
            mHitUserInfos = dataList;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hit_user_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // Holders are marked non-recyclable, so a bound row's view is not reused for another
            // position.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            SupportUserInfo userInfo = mHitUserInfos.get(position);
            if(userInfo == null) {
                return;
            }
            // iconUrl is the host plus the icon path. With no context or an empty URL, the default
            // icon is set as the background instead of being loaded.
            String iconUrl = mCommonParam.getUserIconUrlHost() + userInfo.getIcon();
            if(mContext == null || TextUtils.isEmpty(iconUrl)) {
                viewHolder.hitUserCover.setBackgroundResource(R.mipmap.icon_default);
            } else {
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                options.centerCrop();
                options.placeholder(R.mipmap.icon_default);
                Glide.with(mContext).asBitmap().load(iconUrl).apply(options).into(viewHolder.hitUserCover);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items.
            return mHitUserInfos != null ? mHitUserInfos.size() : 0;
        }
    }
}
