/*
 * Shows a video's comments in a bottom sheet as a two-level list, and lets a logged-in user post
 * comments or replies, like comments and open commenters' profiles. Parent comments live in
 * mParentCommonListData, which CommonListAdapter displays directly. Each parent row owns a
 * SecondCommonListAdapter, stored in mChildAdapterList at the same index. That adapter holds the
 * row's replies, plus an optional trailing placeholder row that pages in more replies when tapped.
 * Server callbacks append pages to these lists, and a successful post inserts a locally built bean
 * at index 0. Shared click state (mCurCommentId, mIsParentComment, mCurChildAdapter and the draft
 * fields) decides where a post is sent and inserted, so the setters must run before onCreateDialog
 * reads them.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.AddCommonResult;
import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.ChildCommonBean;
import com.cn.ralvazo.jdy.Bean.CommentImageInfo;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.ParentCommonBean;
import com.cn.ralvazo.jdy.Bean.SecondVideoCommentsResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.Bean.VideoCommentsResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.UserInfoActivity;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.input.InputDialog;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.FormatCurrentData;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.videoplayer.Utils;
import com.cn.ralvazo.jdy.view.AtClickableSpan;
import com.cn.ralvazo.jdy.view.CustomLinkMovementMethod;
import com.veltatix.libbase.view.CircleImageView;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Description:视频评论
 */
public class CommentBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private static final String TAG = "CommentFragment";

    // 二级评论：每页获取的二级评论数量
    private static final int two_level_comment_page_size = 3;
    // 一级评论：获取二级评论消息体的数量
    private static final String one_level_comment_child_comment_count = "1";
    // 一级评论：每页获取的一级评论数量
    private static final String one_level_comment_page_size = "30";

    /**
     * View-type values returned by SecondCommonListAdapter.getItemViewType. FOOT_VIEW marks the
     * trailing "show more replies" row; SecondCommonViewHolder looks up a different set of views
     * for each type, so a holder only has the fields of its own layout.
     */
    public static final int NORMAL_VIEW = 0x00;
    public static final int FOOT_VIEW = 0x01;

    /**
     * Obtained in onCreateDialog from the content view's parent container. onStart uses it to
     * expand the sheet, so onStart depends on onCreateDialog having run first.
     */
    private BottomSheetBehavior mBehavior;
    /**
     * Spinner shown before each post, like and reply-page request, and hidden again in that
     * request's callbacks.
     */
    private MaterialProgress mLoading;
    private RecyclerView mRecyclerView;
    /**
     * Built over the same list instance as mParentCommonListData, so adding to that list and then
     * calling notifyDataSetChanged is enough to refresh the rows.
     */
    private CommonListAdapter mParentCommonAdapter;
    private TextView mNoDataTip;
    /**
     * Optional; every call site checks for null, so the sheet works without a listener.
     */
    private CommonSuccessListener mCommonSuccessListener;
    /**
     * Acts as a tap target that opens InputDialog rather than as a text field; its hint shows
     * "回复@name" while a reply target is set.
     */
    private TextView mEditText;
    private ImageView mEditAt, mEditPicture;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * One reply adapter per parent row, read back by parent position. onHolder appends one when a
     * position is past the end of this list, and a posted parent comment inserts a new one at
     * index 0, so this list and mParentCommonListData stay aligned index for index.
     */
    private ArrayList<SecondCommonListAdapter> mChildAdapterList = new ArrayList<>();
    /**
     * Application-wide context, used for Glide loads, strings and toasts; activity launches use
     * getActivity() instead.
     */
    private  Context mContext = App.getmContext();
    /**
     * These three ids are each added as optional parameters to both list requests, and only when
     * non-empty.
     */
    private String mTopLevelOneCommentId; // topLevelOneCommentId
    private String mTopLevelTwoParentCommentId; // topLevelTwoParentCommentId
    private String mTopLevelTwoCommentId; // topLevelTwoCommentId
    /**
     * Id of the comment a reply targets; addComment sends it as parentId, and an empty value makes
     * the post a top-level comment. It starts as "" and is cleared again when the edit box opens a
     * top-level post.
     */
    private String mCurCommentId = "";  // 视频评论Id
    /**
     * Unsent draft text, saved by onRecordCommentContent and passed into the next InputDialog so
     * the text survives closing the dialog. It is cleared whenever the reply target changes.
     */
    private String mCurCommentContent = ""; // 新加的评论内容
    private ArrayList<AtInfo> mCurAtInfos; // 新加的评论消息体（AtInfo）
    private CommentImageInfo mCurImageInfo; // 新加的评论图片
    /**
     * Chooses which local insertion branch runs in addComment's success handling: a new parent
     * row, or a reply added to mCurChildAdapter.
     */
    private boolean mIsParentComment = true; // 是否是父评论
    /**
     * Ensures the lookup that turns mCurCommentId into a reply name runs only once, on the first
     * non-empty page of parent comments.
     */
    private boolean mFirstLoadData = true; // 第一次加载数据
    /**
     * Shared singletons that supply the login-token check, the user and icon URL hosts, the
     * registered user id and the current user's info.
     */
    private CommonData mCommonData = CommonData.getInstance();
    private CommonParam mCommonParam = mCommonData.getCommonParam();
    private AppManager mAppManager = AppManager.getInstance();
    private String mVideoId; // 视频Id
    /**
     * Reply list that receives the locally built reply after a successful reply post; it is set by
     * row clicks or by the edit-box click.
     */
    private SecondCommonListAdapter mCurChildAdapter; // 当前的SecondCommonListAdapter
    /**
     * Shared options object that showCommentImage sets error and placeholder on before every load.
     */
    private RequestOptions mOptions = new RequestOptions(); // Glide图片
    /**
     * Name of the user being replied to. When non-empty, tapping the edit box starts a reply. It
     * comes from setCommentUser or from the first-page lookup, and resetCommentEditTips clears it.
     */
    private String mCommentUser = "";
    /**
     * Kept so that onActivityResult can forward results to the dialog most recently shown.
     */
    private InputDialog inputDialog;
    /**
     * A View visibility constant, applied to the picture button and passed to every InputDialog as
     * "commentShowImage".
     */
    private int mIsShowCommentImage = View.VISIBLE;
    /**
     * Backing list for the parent rows. Its last item's comment id is the paging cursor for
     * load-more.
     */
    private List<ParentCommonBean> mParentCommonListData = new ArrayList<>();

    /**
     * Must be called before the dialog is created; onCreateDialog uses it for the first page
     * request and later for load-more paging.
     */
    public void setmVideoId(String mVideoId) {
        this.mVideoId = mVideoId;
    }

    /**
     * Read once in onCreateDialog for the picture button, and again each time an InputDialog's
     * arguments are built.
     */
    public void setCommentImageVisibility(int isShow) {
        this.mIsShowCommentImage = isShow;
    }

    /**
     * Sets the comment to reply to. The first page response searches parents and their embedded
     * replies for this id and fills mCommentUser from the match.
     */
    public void setCurCommentId(String mCurCommentId) {
        this.mCurCommentId = mCurCommentId;
    }

    /**
     * A non-empty value changes the edit box hint and makes the next edit-box tap post a reply
     * rather than a top-level comment.
     */
    public void setCommentUser(String mCommentUser) {
        this.mCommentUser = mCommentUser;
    }

    /**
     * Forwarded as topLevelOneCommentId on parent and reply list requests when non-empty.
     */
    public void setTopLevelOneCommentId(String mTopLevelOneCommentId) {
        this.mTopLevelOneCommentId = mTopLevelOneCommentId;
    }

    /**
     * Forwarded as topLevelTwoParentCommentId on parent and reply list requests when non-empty.
     */
    public void setTopLevelTwoParentCommentId(String mTopLevelTwoParentCommentId) {
        this.mTopLevelTwoParentCommentId = mTopLevelTwoParentCommentId;
    }

    /**
     * Forwarded as topLevelTwoCommentId on parent and reply list requests when non-empty.
     */
    public void setTopLevelTwoCommentId(String mTopLevelTwoCommentId) {
        this.mTopLevelTwoCommentId = mTopLevelTwoCommentId;
    }

    /**
     * Builds the sheet from dialog_bottom_sheet, sizes its content to 80% of the screen height,
     * wires the close, load-more and edit handlers, and sends the request for the first page. The
     * setters must have run before this point.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog; the layout
        // is then set as that dialog's content.
        BottomSheetDialog bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom_sheet, null);

        bottomSheetDialog.setContentView(view);

        // design_bottom_sheet is the container the Material bottom-sheet dialog wraps content in.
        // Making its background transparent lets the inflated layout's own background show.
        FrameLayout bottomSheet = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        bottomSheet.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The behavior is attached to the container that wraps the content view. That is why this
        // must follow setContentView: before it, the view has no parent.
        mBehavior = BottomSheetBehavior.from((View) view.getParent());
        mBehavior.setSkipCollapsed(true); // 跳过折叠:跳过中间状态的变化，直接从Expanded到Hidden的变化。

        mEditText = view.findViewById(R.id.edit_text);
        mEditPicture = view.findViewById(R.id.edit_picture);
        // Applies the visibility passed to setCommentImageVisibility before the dialog was
        // created.
        mEditPicture.setVisibility(mIsShowCommentImage);
        mEditAt = view.findViewById(R.id.edit_at);
        mNoDataTip = view.findViewById(R.id.no_data_tip);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);

        RelativeLayout dialogContentLayout = view.findViewById(R.id.dialog_content);
        ViewGroup.LayoutParams layoutParams = dialogContentLayout.getLayoutParams();
        // Worked example: on a screen 2000 px tall, the content area becomes (int)(2000 * 0.8) =
        // 1600 px.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.8d);
        dialogContentLayout.setLayoutParams(layoutParams);

        // 关闭按钮
        final RelativeLayout relativeLayout = view.findViewById(R.id.bottom_sheet_dialog_close_btn);
        // Hides the sheet through its behavior rather than dismissing it, then tells the listener
        // the sheet is hidden.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);//设置为隐藏
                if (mCommonSuccessListener != null) {
                    mCommonSuccessListener.onHide();
                }
            }
        });

        mRecyclerView = view.findViewById(R.id.common_list);
        mLoading = view.findViewById(R.id.loading);

        initRecyclerView();

        // 弹出键盘时不调整布局
        bottomSheetDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // The same adjust-nothing mode is set on the host activity's window too, so opening the
        // keyboard from the sheet resizes neither window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // 请求评论列表
        mLoading.show();


        // Load-more uses the id of the last loaded parent comment as lastOrder, so each page
        // continues after the previous one.
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {

                // With nothing loaded there is no cursor, so the footer is finished at once
                // instead of sending a request.
                if (mParentCommonListData == null || mParentCommonListData.size() <= 0) {
                    refreshlayout.finishLoadMore();
                    return;
                }
                ParentCommonBean parentCommon = mParentCommonListData.get(mParentCommonListData.size() - 1);

                if (parentCommon == null) {
                    return;
                }
                // 查询下一页
                getCommonList(mVideoId, parentCommon.getCommentId(), one_level_comment_page_size,
                        one_level_comment_child_comment_count);
            }
        });

        // A tap on the root view itself also hides the sheet and notifies the listener, the same
        // as the close button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);//设置为隐藏

                if (mCommonSuccessListener != null) {
                    mCommonSuccessListener.onHide();
                }

            }
        });

        // Opens the input dialog after a double-click guard, a login check that redirects to
        // LoginSystemActivity, and a check that a fragment manager exists. It then decides between
        // a reply and a top-level post from mCommentUser.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick()){
                    return;
                }
                if (!mCommonParam.isExistRegisterToken()) {
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                    return;
                }
                if (getFragmentManager() == null) {
                    return;
                }
                // A non-empty mCommentUser means a reply. mCurCommentId is kept as it is and
                // becomes parentId.
                if (!TextUtils.isEmpty(mCommentUser)) { // 回复子评论
                    mIsParentComment = false;
                    if (mChildAdapterList != null && !mChildAdapterList.isEmpty()) {
                        // The reply goes into the first parent row's reply list, the one at index
                        // 0.
                        mCurChildAdapter = mChildAdapterList.get(0);
                    }
                } else { // 父评论
                    // Switching from a reply target to a top-level post drops the reply draft. A
                    // draft for a top-level post, whose mCurCommentId is already empty, is kept.
                    if (!TextUtils.isEmpty(mCurCommentId)) {
                        mCurCommentId = "";
                        mCurCommentContent = "";
                        mCurAtInfos = null;
                        mCurImageInfo = null;
                    }
                    mIsParentComment = true;
                }

                 // Passes the reply name, which is empty for a top-level post, so the input dialog
                 // gets the matching "回复@" prefix or none.
                 showCommentInputDialog(mCommentUser);
            }
        });

        // The @ and picture buttons both go through the edit box's click handler, so they share
        // its login and reply-target logic.
        mEditAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.performClick();
            }
        });

        mEditPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.performClick();
            }
        });

        // 查询第一页
        String lastOrder = String.valueOf(0);
        // The first page uses "0" as its lastOrder cursor; later pages use the last parent
        // comment's id.
        getCommonList(mVideoId, lastOrder, one_level_comment_page_size,
                one_level_comment_child_comment_count);

        // Sets the reply hint only for a name given before creation; a name found by the
        // first-page lookup is set in the response handler.
        if (!TextUtils.isEmpty(mCommentUser)) {
            mEditText.setHint("回复@" + mCommentUser);
        }

        return bottomSheetDialog;
    }

    /**
     * 初始化RecyclerView
     */
    public void initRecyclerView() {
        // Called once from onCreateDialog. The adapter and the data field share one list, so the
        // fragment can append to mParentCommonListData and then notify.
        mParentCommonAdapter = new CommonListAdapter(mParentCommonListData);
        mRecyclerView.setAdapter(mParentCommonAdapter);

        // A vertical, non-reversed list; a 6 dp spacing decoration is added after it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // 部分公共列表item添加间隙
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(mContext, 6.0F),true));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Expands the sheet every time the fragment starts. Because collapsed is skipped, a drag
        // down goes straight to hidden.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);//设置一开始的状态
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo(CommonViewHolder holder, UserInfo userInfo) {
        // Loads the avatar from the user icon host plus the relative icon path in userInfo, with a
        // default icon as placeholder and error image. Without a context, it only sets that
        // default icon as the background.
        if (mContext != null){
            CommonParam commonParam = mCommonData.getCommonParam();
            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_default)
                    .placeholder(R.mipmap.icon_default)).load(commonParam.getUserIconUrlHost() + userInfo.getIcon()).into(holder.userHeadPortrait);
        } else {
            holder.userHeadPortrait.setBackgroundResource(R.mipmap.icon_default);
        }

        // The nickname is shown with a leading "@".
        holder.userNickName.setText("@"+userInfo.getNickName()); // 用户昵称
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo(SecondCommonViewHolder holder, UserInfo userInfo) {
        if (mContext != null){
            CommonParam commonParam = mCommonData.getCommonParam();
            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_default)
                    .placeholder(R.mipmap.icon_default)).load(commonParam.getUserIconUrlHost() + userInfo.getIcon()).into(holder.userHeadPortrait);
        } else {
            holder.userHeadPortrait.setBackgroundResource(R.mipmap.icon_default);
        }

        holder.userNickName.setText("@"+userInfo.getNickName()); // 用户昵称
    }

    /**
     * 设置评论中@信息的颜色
     * @return
     */
    private SpannableString getColorString(String commentContent, String commentDate, List<AtInfo> atInfoList){

        // The comment text, three spaces and the formatted date are joined so the date sits at the
        // tail. For "hi" and "1h", the result is "hi   1h" (length 7) and the date spans offsets 5
        // to 7.
        String stringBuffer = commentContent +  "   "+ commentDate;

        SpannableString spannableString = new SpannableString(stringBuffer);

        // Shrinks only the date tail to 70% size; the span starts at length minus date length.
        spannableString.setSpan(new RelativeSizeSpan(0.7f), stringBuffer.length() - commentDate.length(),
                +stringBuffer.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (atInfoList != null && !atInfoList.isEmpty()) {

            for (AtInfo atInfo : atInfoList) {

                if (atInfo == null) {
                    continue;
                }

                // Skips empty or reversed ranges. Because the comment text starts at offset 0,
                // AtInfo indices apply to the joined string without shifting.
                if (atInfo.getEndIndex() <= atInfo.getStartIndex()) {
                    continue;
                }

                // Makes each @ range clickable with the atColor resource. A click with an empty
                // user id, a double click or no login token does not reach the profile lookup; the
                // last case opens the login screen.
                spannableString.setSpan(new AtClickableSpan(atInfo.getAtUserId(), mContext.getResources()
                        .getColor(R.color.atColor), new AtClickableSpan.OnAtClickSpanListener() {
                    @Override
                    public void onAtClickSpan(String atUserId) {

                        if (TextUtils.isEmpty(atUserId)){
                            return;
                        }

                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }
                        if (!mCommonParam.isExistRegisterToken()) {
                            mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                            return;
                        }

                        goAtUserInfo(atUserId);
                    }
                }), atInfo.getStartIndex(), atInfo.getEndIndex(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        // Applies a grey color to the same date tail that was shrunk above.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#969594")),stringBuffer.length() - commentDate.length()
                ,stringBuffer.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    private void goAtUserInfo(String userId){
        // 查询用户信息bean
        ArrayList<OkHttpClientManager.Param> paramsUser = new ArrayList<>();
        paramsUser.add(new OkHttpClientManager.Param("userId", userId));
        String url = "https://api.video-app.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfoResult userInfoResult) {

                if (userInfoResult == null){
                    return;
                }
                if (userInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS){
                    return;
                }

                UserInfo jumpUserInfo = userInfoResult.getResult().getData();

                if (jumpUserInfo == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", jumpUserInfo);

                AppManager.getInstance().jumpActivity(getActivity(), UserInfoActivity.class, bundle);
            }
        }, paramsUser);
    }

    /**
     * 重置评论提示信息
     */
    private void resetCommentEditTips(){
        // Clears the reply name and restores the default hint. Row clicks call it before choosing
        // a new target, and both post callbacks call it.
        mCommentUser = "";
        mEditText.setHint(mContext.getString(R.string.comment_tips));
    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results to the most recently shown InputDialog, so results for
        // activities it starts come back to it through this fragment.
        super.onActivityResult(requestCode, resultCode, data);
        if (inputDialog != null){
            inputDialog.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * 显示输入框(新)
     */
    private void showCommentInputDialog(String replyUserName) {

        // A new dialog is built for each open, and its arguments carry the reply prefix, the saved
        // draft and the image setting.
        inputDialog = new InputDialog();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(replyUserName)) { // 回复@评论
            bundle.putString("commentMsg", "回复@" + replyUserName);
        } else {
            bundle.putString("commentMsg","");
        }
        bundle.putString("commentContent",mCurCommentContent);
        // @ ranges and the image are added only when present; an image is added only if it has a
        // local path.
        if (mCurAtInfos != null && !mCurAtInfos.isEmpty()) {
            bundle.putParcelableArrayList("commentContentAt",mCurAtInfos);
        }
        bundle.putInt("commentShowImage",mIsShowCommentImage);
        if (mCurImageInfo != null && !TextUtils.isEmpty(mCurImageInfo.getImageLocalPath())) {
            bundle.putParcelable("commentImageInfo",mCurImageInfo);
        }

        inputDialog.setArguments(bundle);
        // The comment listener is attached right after show, on the same new instance.
        inputDialog.show(getFragmentManager(),"InputDialog");

        inputDialog.setCommentListener(new InputDialog.OnCommentListener() {
            @Override
            public void onComment(String comment, ArrayList<AtInfo> atInfoList, CommentImageInfo imageInfo) {
                // Rejects a submit with blank text and no image with a toast, so a post needs at
                // least text or a picture.
                if (TextUtils.isEmpty(comment.trim()) && imageInfo == null){
                    ToastUtil.showToast(mContext,mContext.getResources().getString(R.string.comment_input_tips));
                    return;
                }
                // Keeps the image, then posts to mCurCommentId, which becomes parentId when
                // non-empty, and shows the spinner until addComment's callback hides it.
                mCurImageInfo = imageInfo;
                addComment(mVideoId, mCurCommentId, comment, atInfoList, imageInfo);
                mLoading.show();
            }

            @Override
            public void onRecordCommentContent(String commentContent, ArrayList<AtInfo> commentContentAt, CommentImageInfo imageInfo) {
                // Called to save the unsent draft, so reopening the dialog for the same target
                // restores text, @ ranges and image.
                mCurCommentContent = commentContent;
                mCurAtInfos = commentContentAt;
                mCurImageInfo = imageInfo;
            }
        });

    }


    /**
     * 设置评论图片
     * @param commentImage
     * @param imageUrl
     */
    private void showCommentImage(ImageView commentImage,String imageUrl){

        // Shows and loads the image only when a URL exists, and otherwise sets the view to GONE,
        // so a reused row does not keep another comment's picture.
        if (!TextUtils.isEmpty(imageUrl)) {

            commentImage.setVisibility(View.VISIBLE);
            // Takes the file extension from the URL; exactly "gif" is loaded as an animated GIF,
            // and any other value as a still image.
            String commentImageTag = FileUtils.getExtensionName(imageUrl);
            if (!TextUtils.isEmpty(commentImageTag) && TextUtils
                    .equals(commentImageTag, "gif")) {
                // Resource id 0 gives no placeholder or error drawable. The shared mOptions object
                // is set to these values again on each call.
                Glide.with(mContext).setDefaultRequestOptions(mOptions
                        .error(0)
                        .placeholder(0)).asGif().load(imageUrl).into(commentImage);
            } else {
                Glide.with(mContext).setDefaultRequestOptions(mOptions
                        .error(0)
                        .placeholder(0)).load
                        (imageUrl).into(commentImage);
            }
        } else {
            commentImage.setVisibility(View.GONE);
        }
    }

    /**
     * 添加评论
     * @param videoId
     * @param parentId
     * @param commonContent
     */
    private void addComment(String videoId, String parentId, final String commonContent,
                            final ArrayList<AtInfo> atInfoList, final CommentImageInfo imageInfo) {

        // 添加评论bean
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        // Builds the form parameters for a new comment, starting with the video id.
        params.add(new OkHttpClientManager.Param("videoId", videoId));

        // parentId is sent only for replies; without it the server receives a top-level comment.
        if (!TextUtils.isEmpty(parentId)) {
            params.add(new OkHttpClientManager.Param("parentId", parentId));  // 父评论Id
        }
        params.add(new OkHttpClientManager.Param("comment", commonContent));  // 视频评论内容
        if (atInfoList != null && !atInfoList.isEmpty()) {
            // @ ranges are sent as a JSON array, produced by Gson from the AtInfo list.
            params.add(new OkHttpClientManager.Param("atInfo", new Gson().toJson(atInfoList)));  // 评论内容中@用户的信息
        }
        // Image path, URL and size are sent only when a picture was attached; width and height go
        // as decimal strings.
        if (imageInfo != null) {
            params.add(new OkHttpClientManager.Param("imageFilePath", imageInfo.getImageFilePath()));  // 评论图片文件路径
            params.add(new OkHttpClientManager.Param("imageUrl", imageInfo.getImageUrl()));  // 评论图片地址
            params.add(new OkHttpClientManager.Param("imageWidth", String.valueOf(imageInfo.getImageWidth())));  // 评论图片宽度
            params.add(new OkHttpClientManager.Param("imageHeight", String.valueOf(imageInfo.getImageHeight())));  // 评论图片高度
        }
        String url = "https://api.video-app.example/mi/jdy_app/api/comment/v1/AppCommentAction!addComment.do?";
        // Both callbacks hide the spinner and reset the hint. On error, a JSON parse failure shows
        // its own message and any other failure shows the network-error string.
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {

                mLoading.hide();
                resetCommentEditTips();
                if (e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else{
                    ToastUtil.showToast(mContext,mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult addCommonResult) {

                // The no-data tip is hidden before the result is checked, because the list is
                // about to gain a row.
                mLoading.hide();
                mNoDataTip.setVisibility(View.GONE);
                resetCommentEditTips();

                if (addCommonResult == null) {
                    return;
                }

                AddCommonResult.Result result = addCommonResult.getResult();

                if (result == null) {
                    return;
                }

                int resultCode = addCommonResult.getCode();

                if (resultCode != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    String tips = result.getMsg();
                    // The blacklist code replaces the server message with the focus_blackout
                    // string; any other failure shows the server's message.
                    if (resultCode == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST){ // 该用户已经被加入黑名单
                        tips = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext,tips);
                } else {

                    // On success the new comment is inserted locally instead of reloading, as a
                    // parent row or as a reply, depending on mIsParentComment.
                    if (mIsParentComment) { // 父评论
                        // 评论添加成功，主动添加父评论，刷新评论列表
                        ParentCommonBean parentCommentBean = new ParentCommonBean();
                        // The date is the current time in milliseconds as a string, the same kind
                        // of value FormatCurrentData.getTimeRange receives for server comments.
                        parentCommentBean.setCommentDate(String.valueOf(System.currentTimeMillis()));
                        parentCommentBean.setContent(commonContent);
                        parentCommentBean.setAtInfo(atInfoList);
                        UserInfo userInfo = mCommonData.getUserInfo();
                        if (userInfo != null) {
                            String userId = userInfo.getUserId();
                            parentCommentBean.setUserInfo(userInfo);
                            parentCommentBean.setUserId(userId);
                            // The praise count starts as "0" so the like handlers can run
                            // Integer.parseInt on it. If there is no current user info, the bean
                            // keeps no user, count or image.
                            parentCommentBean.setPraiseCount("0");
                            parentCommentBean.setIfPraised(false);

                            if (imageInfo != null) {
                                parentCommentBean.setCommentImageUrl(imageInfo.getImageUrl());
                            }
                        }

                        // The parent bean and its new empty reply adapter are both inserted at
                        // index 0, so row positions and mChildAdapterList indices still match.
                        mParentCommonListData.add(0,parentCommentBean); // 添加父评论

                        SecondCommonListAdapter secondCommonListAdapter = new SecondCommonListAdapter(new ArrayList<ChildCommonBean>());

                        mChildAdapterList.add(0,secondCommonListAdapter); // 添加子评论集合

                        mParentCommonAdapter.notifyDataSetChanged();
                    } else { // 子评论
                        // 评论添加成功，主动添加子评论，刷新评论列表
                        ChildCommonBean childCommonBean = new ChildCommonBean();
                        childCommonBean.setCommentDate(String.valueOf(System.currentTimeMillis()));
                        childCommonBean.setContent(commonContent);
                        childCommonBean.setAtInfo(atInfoList);
                        UserInfo userInfo = mCommonData.getUserInfo();
                        if (userInfo != null) {
                            String userId = userInfo.getUserId();
                            childCommonBean.setUserInfo(userInfo);
                            childCommonBean.setUserId(userId);
                            childCommonBean.setPraiseCount("0");
                            childCommonBean.setIfPraised(false);

                            if (imageInfo != null) {
                                childCommonBean.setCommentImageUrl(imageInfo.getImageUrl());
                            }
                        }
                        if (mCurChildAdapter != null) {
                            // A placeholder exists only with the footer flag on and at least two
                            // items, since position 0 is never a footer. Example: data [a] with
                            // the flag on becomes [new, a]; hasPlaceholder is false, so the flag
                            // is turned off. Otherwise a would now be at the last position, 1, and
                            // would be drawn as the "more" row.
                            boolean hasPlaceholder = mCurChildAdapter.mHasFooter && mCurChildAdapter.getData().size() > 1;
                            mCurChildAdapter.getData().add(0,childCommonBean);
                            // Without a trailing placeholder row, the adapter never reports FOOT_VIEW again.
                            if (!hasPlaceholder) {
                                mCurChildAdapter.setHasFooter(false);
                            }
                            mCurChildAdapter.notifyDataSetChanged();
                        }
                    }

                    ToastUtil.showToast(mContext, "评论成功!");

                    // The @ ranges and image are cleared only after a successful post;
                    // mCurCommentContent is not reset here.
                    mCurAtInfos = null; // 先重置@的信息
                    mCurImageInfo = null;

                    // 通知详情页新增评论成功
                    if (mCommonSuccessListener != null) {
                        // Tells the host that a comment was added.
                        mCommonSuccessListener.onCommonSuccess();
                    }
                }
            }
        }, params);
    }

    /**
     * 一级评论：获取评论列表
     * @param videoId
     * @param lastOrder
     * @param pageSize
     */
    private void getCommonList(String videoId, String lastOrder, String pageSize,
                               String subPageSize) {

        // 父评论bean
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        // lastOrder is the paging cursor; pageSize asks for 30 parent comments and subPageSize for
        // 1 embedded reply per parent.
        params.add(new OkHttpClientManager.Param("videoId", videoId));  // 视频Id
        params.add(new OkHttpClientManager.Param("lastOrder", lastOrder));  // 分页起点
        params.add(new OkHttpClientManager.Param("pageSize", pageSize));  // 分页大小
        params.add(new OkHttpClientManager.Param("subPageSize", subPageSize));  // 子评论数量

        // The optional ids are added only when non-empty, so an unset id is simply missing from
        // the request.
        if (!TextUtils.isEmpty(mTopLevelOneCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelOneCommentId", mTopLevelOneCommentId));
        }

        if (!TextUtils.isEmpty(mTopLevelTwoParentCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelTwoParentCommentId", mTopLevelTwoParentCommentId));  // 二级评论的父评论Id
        }

        if (!TextUtils.isEmpty(mTopLevelTwoCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelTwoCommentId", mTopLevelTwoCommentId));  // 二级回复评论Id
        }
        String url = "https://api.video-app.example/mi/jdy_app/api/comment/v1/AppCommentAction!videoComments.do?";
        // Both callbacks reset the spinner, load-more footer and no-data tip first. Errors then
        // show a parse message or the network-error string.
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<VideoCommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                resetUIState();//  重置UI状态
                if (e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else
                {
                    ToastUtil.showToast(mContext,mContext.getString(R.string.network_error));
                }

            }

            @Override
            public void onResponse(VideoCommentsResult videoCommentsResult) {

                // The no-data tip is hidden here and shown again below only when the very first
                // page is empty.
                resetUIState();//  重置UI状态

                if (videoCommentsResult == null) {
                    return;
                }

                VideoCommentsResult.Result result = videoCommentsResult.getResult();

                if (result == null) {
                    return;
                }

               int resultCode = videoCommentsResult.getCode();

                if ( resultCode != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }

                List<ParentCommonBean> parentCommonBeanList = result.getData(); // 父评论列表数据

                if (parentCommonBeanList == null || parentCommonBeanList.isEmpty()) {
                    // An empty page means there is nothing at all when no rows are loaded yet (the
                    // tip is shown); otherwise it means no further pages (a toast).
                    if (mParentCommonListData.isEmpty()) {  // 第一页没有数据
                        mNoDataTip.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(mContext, "没有数据啦!");
                    }
                } else {
                    // New parents are appended after existing ones, so the last item stays the
                    // cursor for the next page.
                    mParentCommonListData.addAll(parentCommonBeanList);

                    // Runs once, on the first non-empty page, to find the name of the user behind
                    // mCurCommentId for the reply hint.
                    if (mFirstLoadData) {
                        mFirstLoadData = false;

                        // mCurCommentId starts as "" and is never set to null here, so this check
                        // normally passes and the search runs against that id.
                        if (mCurCommentId != null) {

                            for (ParentCommonBean commonBean : mParentCommonListData) {
                                if (TextUtils.equals(mCurCommentId,commonBean.getCommentId())) { // 父评论ID
                                    mCommentUser = commonBean.getCommentUser();
                                    if (!TextUtils.isEmpty(mCommentUser)) {
                                        mEditText.setHint("回复@" + mCommentUser);
                                    }
                                    // A match on a parent ends the whole search.
                                    break;
                                } else { // 子评论ID
                                    List<ChildCommonBean> childList = commonBean.getChildren();
                                    if (childList == null) {
                                        continue;
                                    }
                                    // Searches the replies embedded with each parent; a null reply
                                    // list skips to the next parent.
                                    for (ChildCommonBean childCommonBean : childList) {
                                        if (TextUtils.equals(mCurCommentId,childCommonBean.getCommentId())){
                                            mCommentUser = childCommonBean.getCommentUser();
                                            if (!TextUtils.isEmpty(mCommentUser)) {
                                                mEditText.setHint("回复@" + mCommentUser);
                                            }
                                            // This break only leaves the reply loop, so the outer
                                            // loop goes on to later parents, and a later match
                                            // would overwrite mCommentUser.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    mParentCommonAdapter.notifyDataSetChanged();
                }
            }
        }, params);
    }

    /**
     * 重置UI状态
     */
    private void resetUIState(){
        // Used by both callbacks of the parent-list request, so the spinner and footer stop
        // whatever the outcome.
        mLoading.hide(); // 加载进度条
        mRefreshLayout.finishLoadMore(); // 设置加载完成
        mNoDataTip.setVisibility(View.GONE); // 没有数据tips
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(CommonViewHolder holder, ParentCommonBean commonBean, String url) {

        // Fetches the user JSON from the given URL (user host plus the comment's file path) and
        // caches it on the bean, so later binds of this row call setUserInfo directly. Errors are
        // ignored.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfo userInfo) {

                if (userInfo == null) {
                    return;
                }
                // The bean is updated even when the row now shows someone else, so the data is
                // ready the next time it is bound.
                commonBean.setUserInfo(userInfo);

                String holderTag = (String) holder.itemView.getTag();

                // The row is tagged with its user id in onHolder. A recycled holder may show
                // another comment by the time the response arrives, so the avatar and name are set
                // only if the tag still matches.
                if (holderTag.equals(userInfo.getUserId())) {
                    setUserInfo(holder, userInfo); // 设置用户信息
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo(SecondCommonViewHolder holder, ChildCommonBean commonBean, String url) {

        // Same flow as the parent version, but for reply rows: cache the user on the bean, then
        // update the holder only if its tag still matches.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfo userInfo) {

                if (userInfo == null) {
                    return;
                }
                commonBean.setUserInfo(userInfo);

                // The tag is the reply's user id, set in SecondCommonListAdapter.onHolder for
                // normal rows.
                String holderTag = (String) holder.itemView.getTag();

                if (holderTag.equals(userInfo.getUserId())) {
                    setUserInfo(holder, userInfo); // 设置用户信息
                }
            }
        });

    }

    /**
     * 二级评论
     *
     * @param dataList
     * @param parentCommonId
     * @param lastOrder
     * @param pageSize
     */
    private void getSecondCommentList(final SecondCommonListAdapter secondCommonListAdapter,
                                      final List<ChildCommonBean> dataList, String parentCommonId,
                                      String lastOrder, String pageSize) {

        // Without a target list or parent id there is nothing to page, and the spinner shown by
        // the caller stays up.
        if (dataList == null || TextUtils.isEmpty(parentCommonId)) {
            return;
        }

        // 子评论bean
        ArrayList<OkHttpClientManager.Param> paramsTop = new ArrayList<>();
        // commentId is the parent comment; lastOrder is the id of the last reply loaded, which the
        // placeholder row carries.
        paramsTop.add(new OkHttpClientManager.Param("commentId", parentCommonId));  // 父评论Id
        // The footer click passes "3" as the page size.
        paramsTop.add(new OkHttpClientManager.Param("lastOrder", lastOrder));  // 分页起点
        paramsTop.add(new OkHttpClientManager.Param("pageSize", pageSize));  // 分页大小

        if (!TextUtils.isEmpty(mTopLevelOneCommentId)) {
            paramsTop.add(new OkHttpClientManager.Param("topLevelOneCommentId",
                    mTopLevelOneCommentId));
        }

        if (!TextUtils.isEmpty(mTopLevelTwoParentCommentId)) {
            paramsTop.add(new OkHttpClientManager.Param("topLevelTwoParentCommentId",
                    mTopLevelTwoParentCommentId));  // 二级评论的父评论Id
        }

        if (!TextUtils.isEmpty(mTopLevelTwoCommentId)) {
            paramsTop.add(new OkHttpClientManager.Param("topLevelTwoCommentId", mTopLevelTwoCommentId));  // 二级回复评论Id
        }
        String url = "https://api.video-app.example/mi/jdy_app/api/comment/v1/AppCommentAction!commentChildren.do?";
        // Both callbacks hide the spinner shown by the footer click; errors show a parse message
        // or the network-error string.
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<SecondVideoCommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide();
                if (e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else
                {
                    ToastUtil.showToast(mContext,mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(SecondVideoCommentsResult secondVideoCommentsResult) {

                mLoading.hide();

                if (secondVideoCommentsResult == null) {
                    return;
                }

                SecondVideoCommentsResult.Result result = secondVideoCommentsResult.getResult();

                if (result == null) {
                    return;
                }

                int resultCode = secondVideoCommentsResult.getCode();

                if (resultCode != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                List<ChildCommonBean> childCommonBeanList = result.getData();

                // New replies go just before the placeholder, which is the last item. Example:
                // [c1, P] plus page [c2, c3, c4] gives [c1, c2, c3, c4, P]. This needs at least
                // one reply in front of the placeholder.
                if (dataList.size() > 1 && childCommonBeanList != null && !childCommonBeanList.isEmpty()) {
                    dataList.addAll(dataList.size() - 1, childCommonBeanList);

                    ChildCommonBean lastData = dataList.get(dataList.size() - 1);

                    // The placeholder takes the last new reply's id as its cursor, so the next tap
                    // continues after c4 in the example above.
                    lastData.setCommentId(childCommonBeanList.get(childCommonBeanList.size() - 1).getCommentId());

                    lastData.setParentComentId(parentCommonId);
                }

                int commentChildSize;
                if (childCommonBeanList != null) {
                    commentChildSize = childCommonBeanList.size();
                } else {
                    commentChildSize = 0;
                }

                // A page shorter than 3 is taken as the end. Example: a page of 2 removes the last
                // item, the placeholder, and turns the footer off. A full page of 3 keeps it, and
                // the following tap may return 0 and remove it then.
                if (commentChildSize < two_level_comment_page_size) {
                    int itemCount = dataList.size();
                    if (itemCount > 0) {
                        dataList.remove(itemCount - 1);
                    }

                    // With the flag off, getItemViewType never returns FOOT_VIEW again for this
                    // list.
                    secondCommonListAdapter.setHasFooter(false); // 设置没有脚部
                }
                secondCommonListAdapter.notifyDataSetChanged();
            }
        }, paramsTop);
    }

    /**
     * 点赞子评论
     * @param childCommonBean
     * @param holder
     * @param action
     */
    private void praiseComment(final ChildCommonBean childCommonBean,final SecondCommonViewHolder holder, String action){
        // 点赞bean
        ArrayList<OkHttpClientManager.Param> paramsZan = new ArrayList<>();
        // Likes or unlikes a reply. The row and like button were disabled by the caller, and both
        // callbacks enable them again.
        paramsZan.add(new OkHttpClientManager.Param("commentId", childCommonBean.getCommentId()));  // 评论Id
        // action is "1" to like or "-1" to unlike, chosen by the caller from the bean's current
        // ifPraised.
        paramsZan.add(new OkHttpClientManager.Param("action", action));  // 操作(点赞(+1) or 取消赞(-1))
        String url = "https://api.video-app.example/mi/jdy_app/api/comment/v1/AppCommentAction!praiseComment.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide(); // 关闭转圈圈
                // The row and its like button are re-enabled on both error and success, undoing
                // the disable applied before the request.
                holder.itemView.setEnabled(true);
                holder.zanLayout.setEnabled(true);
                if (e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else
                {
                    ToastUtil.showToast(mContext,mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult addCommonResult) {

                mLoading.hide(); // 关闭转圈圈
                holder.itemView.setEnabled(true);
                holder.zanLayout.setEnabled(true);

                // The local flag and count change only after the server reports success; any other
                // code leaves the row as it was.
                if (addCommonResult.getCode() == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // The state is toggled, then read back to pick the icon and adjust the count.
                    // Example: praiseCount "5" and not liked becomes liked with "6".
                    boolean ifPraised = childCommonBean.getIfPraised();

                    childCommonBean.setIfPraised(!ifPraised);

                    if (childCommonBean.getIfPraised()) {  // 点赞成功
                        holder.zanImg.setImageResource(R.mipmap.common_zan);

                        // The count is held as a decimal string and parsed for each change, then
                        // shown through Util.formatNumber.
                        childCommonBean.setPraiseCount(String.valueOf(Integer.parseInt(childCommonBean.getPraiseCount()) + 1));

                        holder.zanNumber.setText(Util.formatNumber(childCommonBean.getPraiseCount()));
                    } else { // 取消点赞成功
                        holder.zanImg.setImageResource(R.mipmap.common_dialog_zan);

                        childCommonBean.setPraiseCount(String.valueOf(Integer.parseInt(childCommonBean.getPraiseCount()) - 1));

                        holder.zanNumber.setText(Util.formatNumber(childCommonBean.getPraiseCount()));

                    }
                }
            }
        }, paramsZan);
    }

    /**
     * 点赞父评论
     * @param parentCommonBean
     * @param holder
     * @param action
     */
    private void praiseComment(final ParentCommonBean parentCommonBean,final CommonViewHolder holder,String action){
        // 点赞bean
        ArrayList<OkHttpClientManager.Param> paramsZan = new ArrayList<>();
        // Parent-comment version of the like request. It adds null checks on the response and
        // shows the server message on a non-success code.
        paramsZan.add(new OkHttpClientManager.Param("commentId", parentCommonBean.getCommentId()));  // 评论Id
        paramsZan.add(new OkHttpClientManager.Param("action", action));  // 操作(点赞(+1) or 取消赞(-1))
        String url = "https://api.video-app.example/mi/jdy_app/api/comment/v1/AppCommentAction!praiseComment.do?";
        RequestUtils.getInstance().postAsyn(url, new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {

                mLoading.hide(); // 关闭转圈圈
                holder.itemView.setEnabled(true);
                holder.zanLayout.setEnabled(true);
                if (e instanceof JsonParseException){
                    ToastUtil.showToast(mContext,e.getMessage());
                }else
                {
                    ToastUtil.showToast(mContext,mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult addCommonResult) {

                mLoading.hide(); // 关闭转圈圈
                holder.itemView.setEnabled(true);
                holder.zanLayout.setEnabled(true);

                // A null response or result only re-enables the controls, which were already
                // enabled above.
                if (addCommonResult == null) {
                    return;
                }
                AddCommonResult.Result result = addCommonResult.getResult();

                if (result == null) {
                    return;
                }

                int resultCode = addCommonResult.getCode();

                // On failure the server's message is shown and the like state is left unchanged.
                if (resultCode != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                } else {
                    // Toggles like state and count the same way as the reply version. Example:
                    // liked with count "3" becomes not liked with "2".
                    boolean ifPraised = parentCommonBean.getIfPraised();

                    parentCommonBean.setIfPraised(!ifPraised);

                    if (parentCommonBean.getIfPraised()) {  // 点赞成功
                        holder.zanImg.setImageResource(R.mipmap.common_zan);

                        parentCommonBean.setPraiseCount(String.valueOf(Integer.parseInt(parentCommonBean.getPraiseCount()) + 1));

                        holder.zanNumber.setText(Util.formatNumber(parentCommonBean.getPraiseCount()));
                    } else { // 取消点赞成功
                        holder.zanImg.setImageResource(R.mipmap.common_dialog_zan);

                        parentCommonBean.setPraiseCount(String.valueOf(Integer.parseInt(parentCommonBean.getPraiseCount()) - 1));

                        holder.zanNumber.setText(Util.formatNumber(parentCommonBean.getPraiseCount()));
                    }
                }
            }
        }, paramsZan);
    }

    /**
     * 公共Adater(父评论)
     */
    class CommonListAdapter extends BaseRecyclerViewAdapter<ParentCommonBean, CommonViewHolder> {

        /**
         * Binds parent rows. It creates each row's reply adapter the first time that position is
         * bound and reuses it afterwards.
         */
        public CommonListAdapter(List<ParentCommonBean> data){
            super(data);
        }

        @Override
        public CommonViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new CommonViewHolder(getViewByRes(R.layout.common_item, parent), viewType);
        }

        @Override
        public void onHolder(CommonViewHolder holder, final ParentCommonBean commonBean, final int position) {

            // A null bean leaves the holder as it was last bound.
            if (commonBean == null) {
                return;
            }
            // The user id tag lets getUserInfo's callback tell whether this holder still shows the
            // same comment.
            holder.itemView.setTag(commonBean.getUserId());

            SecondCommonListAdapter secondCommonListAdapter = null;

            // Only a position past the end of mChildAdapterList gets a new adapter; lower
            // positions reuse the stored one, so expanded replies survive scrolling.
            if (position > (mChildAdapterList.size() - 1)) {
                List<ChildCommonBean> childList = new ArrayList<>();

                secondCommonListAdapter = new SecondCommonListAdapter(childList);

                int totalCount = 0;

                try {
                    // A missing or non-numeric child count leaves totalCount at 0, which hides
                    // even the embedded replies.
                    totalCount = Integer.parseInt(commonBean.getChildCount());
                } catch (NumberFormatException e1) {

                }

                List<ChildCommonBean> tempChildList = commonBean.getChildren();

                // Embedded replies are copied into the adapter's list and stamped with this
                // parent's id, which the footer click and reply posting use.
                if (tempChildList != null && !tempChildList.isEmpty() && totalCount >= 1) {
                    for (ChildCommonBean childCommonBean : tempChildList) {
                        childCommonBean.setParentComentId(commonBean.getCommentId());
                        childList.add(childCommonBean);
                    }

                    int tempChildSize = tempChildList.size();

                    // 展开更多
                    int moreCount = totalCount - tempChildSize;
                    // moreCount is the number of replies not yet loaded. Example: childCount "5"
                    // with 1 embedded reply gives 4, and the label "展开" + "4" + "条回复".
                    if (moreCount >= 1) {
                        secondCommonListAdapter.setRemainTxt("展开" + String.valueOf(moreCount) + "条回复");

                        ChildCommonBean lastChild = tempChildList.get(tempChildSize - 1);

                        // The extra bean is the placeholder drawn as the "more" row. It carries
                        // the parent id and the last embedded reply's id as the first paging
                        // cursor.
                        ChildCommonBean emptyTipBean = new ChildCommonBean();
                        emptyTipBean.setParentComentId(commonBean.getCommentId());
                        emptyTipBean.setCommentId(lastChild.getCommentId());

                        childList.add(emptyTipBean);
                    }
                }
                // Appended, so the index matches this position when positions are first bound in
                // order.
                mChildAdapterList.add(secondCommonListAdapter);
            } else {
                // The size check keeps get in range; if it fails, the adapter stays null and the
                // nested list is left empty.
                if (mChildAdapterList.size() > position) {
                    secondCommonListAdapter = mChildAdapterList.get(position);
                }
            }

            // A new layout manager is set on every bind, together with the reused reply adapter.
            holder.recyclerView.setAdapter(secondCommonListAdapter);
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext,
                    LinearLayoutManager.VERTICAL, false));

            holder.commonContent.setText(getColorString(commonBean.getContent(),FormatCurrentData.getTimeRange(commonBean.getCommentDate()), commonBean.getAtInfo()));
            // The custom touch handling lets taps reach the AtClickableSpan ranges set in
            // getColorString.
            holder.commonContent.setOnTouchListener(CustomLinkMovementMethod.newInstance());

            if (commonBean.getIfPraised()) {
                holder.zanImg.setImageResource(R.mipmap.common_zan);
            } else {
                holder.zanImg.setImageResource(R.mipmap.common_dialog_zan);
            }
            holder.zanNumber.setText(Util.formatNumber( commonBean.getPraiseCount()));


            // 显示评论图片
            showCommentImage(holder.commentImage,commonBean.getCommentImageUrl());


            // User info is fetched on first bind and cached on the bean; after that it is set
            // directly.
            if (commonBean.getUserInfo() == null) {
                String userJsonUrlHost = mCommonParam.getUserJsonUrlHost();

                getUserInfo(holder, commonBean, userJsonUrlHost + commonBean.getUserFilepath()); // 获取用户信息
            } else {
                setUserInfo(holder, commonBean.getUserInfo());
            }

            // Like click: without a login token it opens the login screen (guarded against double
            // clicks); a user liking their own comment gets a toast. Otherwise it disables the
            // controls and sends "-1" or "1" based on the current state.
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!mCommonParam.isExistRegisterToken()){
                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }

                        mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                        return;
                    }

                    if (commonBean == null) {
                        return;
                    }

                    UserInfo userInfo = mCommonData.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }
                    // Compares the current user's id with the comment author's id to block
                    // self-likes.
                    if (userInfo.getUserId().equals(commonBean.getUserId())) {
                        ToastUtil.showToast(mContext, "不能给自己点赞");
                        return;
                    }

                    mLoading.show();
                    // The row view and the like button are disabled while the like request runs.
                    holder.itemView.setEnabled(false);
                    holder.zanLayout.setEnabled(false);

                    if (commonBean.getIfPraised()) {  // 取消点赞
                        praiseComment(commonBean,holder,"-1");
                    } else { // 点赞
                        praiseComment(commonBean,holder,"1");
                    }
                }
            });

            // Reply click: the hint is reset first, then login, own-comment and fragment-manager
            // checks run. After that, this parent becomes the reply target and its reply list the
            // insertion target.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回复评论
                    resetCommentEditTips();

                    if (CaptureAndEditUtil.isFastDoubleClick()){
                        return;
                    }
                    if (!mCommonParam.isExistRegisterToken()){
                        mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                        return;
                    }
                    if (commonBean == null) {
                        return;
                    }
                    String parentCommonUserId = commonBean.getUserId();
                    if (TextUtils.isEmpty(parentCommonUserId)) { // 评论不存在
                        return;
                    }

                    String curUserId = mCommonParam.getRegisteredUserId();
                    if (TextUtils.isEmpty(curUserId)) { // 当前用户不存在
                        return;
                    }

                    if (parentCommonUserId.equals(curUserId)) {
                        ToastUtil.showToast(mContext, "不能给自己回复!");
                        return;
                    }

                    if (getFragmentManager() == null) {
                        return;
                    }

                    // The draft is kept only when the same comment is tapped again; any other or
                    // empty id clears text, @ ranges and image.
                    String tempCurCommentId = commonBean.getCommentId();

                    if (TextUtils.isEmpty(tempCurCommentId) || TextUtils.isEmpty(mCurCommentId) || !tempCurCommentId.equals(mCurCommentId)) {
                        mCurCommentContent = "";
                        mCurAtInfos = null;
                        mCurImageInfo = null;
                    }

                    mCurCommentId = tempCurCommentId;

                    // The reply adapter at this row's position receives the locally inserted reply
                    // after a successful post.
                    mCurChildAdapter = mChildAdapterList.get(position);

                    mIsParentComment = false;

                    UserInfo userInfo = commonBean.getUserInfo();

                    // Without cached user info the reply name is empty, so the input dialog gets
                    // no "回复@" prefix.
                    String replayUserName = userInfo != null ? userInfo.getNickName() : "";
                    showCommentInputDialog(replayUserName);
                }
            });

            // Opens the author's profile with the cached user bean; nothing happens until
            // getUserInfo has filled it in.
            holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CaptureAndEditUtil.isFastDoubleClick()) {
                        return;
                    }
                    if (!mCommonParam.isExistRegisterToken()) {
                        mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                        return;
                    }
                    UserInfo userInfo = commonBean.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfo);
                    AppManager.getInstance().jumpActivity(getActivity(), UserInfoActivity.class, bundle);

                }
            });
        }

        @Override
        public void onHolder(@NonNull CommonViewHolder holder, ParentCommonBean commonBean, int position,
                             @NonNull List<Object> payloads) {
        }

    }

    /**
     * Holds the views of one parent row, including the nested list that displays its reply
     * adapter.
     */
    private static class CommonViewHolder extends BaseRecyclerViewHolder {

        public RecyclerView recyclerView; // 子评论集合
        public CircleImageView userHeadPortrait; // 用户头像
        public TextView userNickName; // 用户昵称
        public TextView commonContent; // 评论内容
        public ImageView commentImage; // 评论图片
        public LinearLayout zanLayout; // 点赞布局
        public TextView zanNumber; // 点赞个数
        public ImageView zanImg; // 点赞图标

        /**
         * viewType is not used here; every parent row inflates the same common_item layout.
         */
        public CommonViewHolder(View inflaterView, int viewType) {
            super(inflaterView);

            recyclerView = inflaterView.findViewById(R.id.second_common_list);
            userHeadPortrait = inflaterView.findViewById(R.id.user_head_portrait);
            userNickName = inflaterView.findViewById(R.id.user_nick_name);
            commonContent = inflaterView.findViewById(R.id.common_content);
            commentImage = inflaterView.findViewById(R.id.comment_image);
            zanLayout = inflaterView.findViewById(R.id.zan_layout);
            zanNumber = inflaterView.findViewById(R.id.zan_number);
            zanImg = inflaterView.findViewById(R.id.zan_img);
        }
    }

    /**
     * 公共Adater(子评论)
     */
    class SecondCommonListAdapter extends BaseRecyclerViewAdapter<ChildCommonBean, SecondCommonViewHolder> {
        /**
         * Binds one parent's replies. Its list may end with a placeholder bean that is drawn as
         * the "more replies" row.
         */
        public SecondCommonListAdapter(List<ChildCommonBean> data){
            super(data);
        }
        /**
         * Starts true for every adapter, including ones without a placeholder; getItemViewType
         * relies on position checks as well as this flag.
         */
        private boolean mHasFooter = true; // 是否存在脚部
        /**
         * Label for the "more" row; it starts as the count text from onHolder and changes to
         * "展开更多" after the first tap.
         */
        private String mRemainTxt; // 剩余回复数的内容

        public void setRemainTxt(String remainTxt) {
            mRemainTxt = remainTxt;
        }

        public void setHasFooter(boolean hasFooter) {
            this.mHasFooter = hasFooter;
        }

        @Override
        public int getItemViewType(int position) {
            // The last row is a footer only if it is not row 0 and the flag is on. Example: with 3
            // items and the flag on, position 2 is FOOT_VIEW; with 1 item, position 0 is always
            // NORMAL_VIEW.
            if (position == getItemCount() - 1 && position != 0 && mHasFooter) {
                return FOOT_VIEW;
            }
            return NORMAL_VIEW;
        }

        @Override
        public SecondCommonViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View inflaterView = null;

            // Footer rows inflate a separate layout, so each holder has only the views of its own
            // type.
            if (viewType == NORMAL_VIEW) {
                inflaterView = getViewByRes(R.layout.common_second_item, parent);
            } else {
                inflaterView = getViewByRes(R.layout.common_second_footer_item, parent);
            }

            return new SecondCommonViewHolder(inflaterView, viewType);
        }

        @Override
        public void onHolder(SecondCommonViewHolder holder, final ChildCommonBean commonBean, int position) {

            if (commonBean == null) {
                return;
            }
            // The footer uses its bean's parent id and commentId as the request's parent and
            // cursor.
            if (holder.holderViewType == FOOT_VIEW) {
                holder.remainCommonCount.setText(mRemainTxt);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the first tap the label no longer shows a count, because the
                        // remaining number is not tracked once paging starts.
                        mRemainTxt = "展开更多";
                        mLoading.show();
                        // The adapter and its live data list are passed, so the response inserts
                        // into the list shown on screen.
                        getSecondCommentList(SecondCommonListAdapter.this,getData(), commonBean.getParentComentId(),
                                commonBean.getCommentId(), String.valueOf(two_level_comment_page_size));
                    }
                });
            } else {
                // Normal rows bind content, date, likes, image and user the same way as parent
                // rows, tagging the holder with the author's user id.
                holder.itemView.setTag(commonBean.getUserId());
                holder.commonContent.setText(getColorString(commonBean.getContent(),FormatCurrentData.getTimeRange(commonBean.getCommentDate()),commonBean.getAtInfo()));
                holder.commonContent.setOnTouchListener(CustomLinkMovementMethod.newInstance());

                if (commonBean.getIfPraised()) {
                    holder.zanImg.setImageResource(R.mipmap.common_zan);
                } else {
                    holder.zanImg.setImageResource(R.mipmap.common_dialog_zan);
                }
                holder.zanNumber.setText(Util.formatNumber(commonBean.getPraiseCount()));

                // 显示评论图片
                showCommentImage(holder.commentImage,commonBean.getCommentImageUrl());

                // User info is fetched once per reply bean and reused afterwards.
                if (commonBean.getUserInfo() == null) {
                    String userJsonUrlHost = mCommonParam.getUserJsonUrlHost();
                    getUserInfo(holder, commonBean, userJsonUrlHost + commonBean.getUserFilepath()); // 获取用户信息
                } else {
                    setUserInfo(holder, commonBean.getUserInfo());
                }

                // Like click for replies: the login check has no double-click guard here,
                // self-likes get a toast, and the controls stay disabled until praiseComment's
                // callback.
                holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Without a login token the user is sent to the login screen before
                        // anything else is checked.
                        if (!mCommonParam.isExistRegisterToken()) {
                            mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                            return;
                        }

                        UserInfo userInfo = mCommonData.getUserInfo();
                        if (userInfo == null) {
                            return;
                        }
                        if (userInfo.getUserId().equals(commonBean.getUserId())) {
                            ToastUtil.showToast(mContext, "不能给自己点赞");
                            return;
                        }

                        mLoading.show();
                        holder.itemView.setEnabled(false);
                        holder.zanLayout.setEnabled(false);
                        if (commonBean.getIfPraised()) {  // 取消点赞
                            praiseComment(commonBean,holder,"-1");
                        } else { // 点赞
                            praiseComment(commonBean,holder,"1");
                        }
                    }
                });

                // Replying to a reply uses this same list as the insertion target and the reply's
                // own id as parentId.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 回复评论

                        resetCommentEditTips();

                        if (CaptureAndEditUtil.isFastDoubleClick()){
                            return;
                        }

                        if (!mCommonParam.isExistRegisterToken()){
                            mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                            return;
                        }

                        // Self-replies are blocked only when the reply has a user id equal to the
                        // registered user's id.
                        if (!TextUtils.isEmpty(commonBean.getUserId()) && commonBean.getUserId().equals(mCommonParam.getRegisteredUserId())) {
                            ToastUtil.showToast(mContext, "不能给自己回复!");
                            return;
                        }

                        if (getFragmentManager() == null) {
                            return;
                        }
                        // The local reply will be inserted at index 0 of this adapter's list.
                        mCurChildAdapter = SecondCommonListAdapter.this;

                        mIsParentComment = false;

                        // As in parent rows, the draft survives only when the same reply is tapped
                        // again.
                        String tempCurCommentId = commonBean.getCommentId();

                        if (TextUtils.isEmpty(tempCurCommentId) || TextUtils.isEmpty(mCurCommentId) || !tempCurCommentId.equals(mCurCommentId)) {
                            mCurCommentContent = "";
                            mCurAtInfos = null;
                            mCurImageInfo = null;
                        }

                        mCurCommentId = tempCurCommentId;

                        UserInfo userInfo = commonBean.getUserInfo();

                        String replayUserName = userInfo != null ? userInfo.getNickName() : "";
                        showCommentInputDialog(replayUserName);
                    }
                });

                // Opens the reply author's profile, checking for a detached fragment (no activity)
                // before launching.
                holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CaptureAndEditUtil.isFastDoubleClick()) {
                            return;
                        }

                        if (!mCommonParam.isExistRegisterToken()) {
                            mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                            return;
                        }

                        UserInfo userInfo = commonBean.getUserInfo();
                        if (userInfo == null) {
                            return;
                        }

                        // getActivity() returns null once the fragment is detached, so the launch
                        // is skipped in that case.
                        FragmentActivity activity = getActivity();

                        if (activity == null){
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("userInfo", userInfo);
                        AppManager.getInstance().jumpActivity(activity, UserInfoActivity.class, bundle);
                    }
                });

            }

        }

        @Override
        public void onHolder(@NonNull SecondCommonViewHolder holder, ChildCommonBean commonBean, int position,
                             @NonNull List<Object> payloads) {
        }
    }

    /**
     * Holds either a normal reply row or the "more replies" footer, depending on the view type it
     * was created with.
     */
    private static class SecondCommonViewHolder extends BaseRecyclerViewHolder {

        /**
         * current holder type
         */
        public int holderViewType;
        public CircleImageView userHeadPortrait; // 用户头像
        public TextView userNickName; // 用户昵称
        public TextView commonContent; // 评论内容
        public ImageView commentImage; // 评论图片
        public LinearLayout zanLayout; // 点赞布局
        public TextView zanNumber; // 点赞个数
        public ImageView zanImg; // 点赞图标
        public TextView remainCommonCount; // 剩余评论数

        public SecondCommonViewHolder(View inflaterView, int viewType) {
            super(inflaterView);
            // The stored type lets onHolder branch between footer and normal binding without
            // calling getItemViewType again.
            holderViewType = viewType;
            // Only the views of the inflated layout are looked up; the fields of the other type
            // stay null.
            if (viewType == NORMAL_VIEW) {
                userHeadPortrait = inflaterView.findViewById(R.id.user_head_portrait);
                userNickName = inflaterView.findViewById(R.id.user_nick_name);
                commonContent = inflaterView.findViewById(R.id.common_content);
                commentImage = inflaterView.findViewById(R.id.comment_child_image);
                zanLayout = inflaterView.findViewById(R.id.zan_layout);
                zanNumber = inflaterView.findViewById(R.id.zan_number);
                zanImg = inflaterView.findViewById(R.id.zan_img);
            } else {
                remainCommonCount = inflaterView.findViewById(R.id.remaining_common_count);
            }
        }
    }

    /**
     * 评论成功回调接口
     */
    public interface CommonSuccessListener {
        /**
         * Called after a comment or reply is posted successfully and inserted locally.
         */
        void onCommonSuccess();
        /**
         * Called when the close button or the root view hides the sheet.
         */
        void onHide();
    }

    /**
     * May be set at any time; every call site checks for null before calling it.
     */
    public void setCommonSuccessListener(CommonSuccessListener commonSuccessListener) {
        this.mCommonSuccessListener = commonSuccessListener;
    }

}
