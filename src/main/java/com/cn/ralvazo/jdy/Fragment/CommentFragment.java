/*
 * Shows one video's comments as a two-level list and lets the user like, reply, report, open
 * profiles and preview comment images. Top-level comments fill an outer RecyclerView, and each row
 * holds its own nested reply list with an optional expand footer. The host must call the public
 * setters before the view is created, because onCreateView and onViewCreated read them and start
 * the first page request. getCommonList and getSecondCommentList append server pages to the lists
 * the adapters render. Row taps and the input bar set mCurCommentId, mIsParentComment and
 * mCurChildAdapter, which addComment reads to place its local copy of a new post.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.cn.ralvazo.jdy.activity.LoginActivity;
import com.cn.ralvazo.jdy.activity.PreviewImageActivity;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.dialog.ReportPop;
import com.cn.ralvazo.jdy.input.InputDialog;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.FormatCurrentData;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.videoplayer.Utils;
import com.cn.ralvazo.jdy.view.AtClickableSpan;
import com.cn.ralvazo.jdy.view.CustomLinkMovementMethod;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.JYBaseFragment;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.DrawableUitls;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.CircleImageView;
import com.veltatix.libbase.view.JYLoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import com.bumptech.glide.request.RequestOptions;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

/**
 * The host configures the video id, optional focus ids, reply target, image-button visibility and
 * listener through the setters. CommonSuccessListener reports successful posts and taps on the
 * fragment background back to the host.
 */
public class CommentFragment extends JYBaseFragment {
    private static final String TAG = "CommentFragment";
    /**
     * Page size for reply requests. A returned page shorter than this is taken as the last one,
     * and the expand footer is then removed.
     */
    private final static int two_level_comment_page_size = 3;
    /**
     * Sent as pageSize for top-level pages. It is a String because every request parameter is a
     * String.
     */
    private static final String one_level_comment_page_size = "30";
    /**
     * Sent as subPageSize with top-level pages, asking for one inline reply per top-level comment.
     * The rest of the replies are reached through the footer.
     */
    private static final String one_level_comment_child_comment_count = "1";
    private RecyclerView mRecyclerView;
    /**
     * Backing list of mParentCommonAdapter. Fetched pages are appended to it and locally posted
     * comments are inserted at index 0, so the adapter only needs notifyDataSetChanged.
     */
    private List<ParentCommonBean> mParentCommonListData = new ArrayList<>();
    private CommonListAdapter mParentCommonAdapter;
    /**
     * One reply adapter per outer position: index i belongs to mParentCommonListData item i.
     * addComment inserts at index 0 in both lists to keep them aligned, and reusing the stored
     * adapter keeps expanded replies across rebinds.
     */
    private ArrayList<SecondCommonListAdapter> mChildAdapterList = new ArrayList<>();
    private String mVideoId;
    private TextView mNoDataTip;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Taken from App when the fragment instance is built, not from the attached activity. It is
     * used for resources, toasts and image loading.
     */
    private Context mContext = App.getmContext();
    private TextView mEditText;
    private ImageView mEditPicture;
    private ImageView mEditAt;
    /**
     * Id of the comment being replied to; an empty value makes addComment post a top-level
     * comment. A value set through setCurCommentId is also searched for on the first load to find
     * the reply target user.
     */
    private String mCurCommentId = "";
    /**
     * Draft text kept between dialog openings while the reply target id stays the same. Row taps
     * and startComment clear it when the target changes.
     */
    private String mCurCommentContent = "";
    /**
     * Mention draft that goes with mCurCommentContent. It is passed back to the dialog only when
     * it is non-empty.
     */
    private ArrayList<AtInfo> mCurAtInfos;
    /**
     * Image chosen for the current draft. It is handed back to the dialog only when it has a local
     * path, and it is cleared after a successful post.
     */
    private CommentImageInfo mCurImageInfo;
    /**
     * Tells addComment where to insert its local copy: true puts it into the outer list, false
     * puts it into mCurChildAdapter.
     */
    private boolean mIsParentComment = true;
    /**
     * mCommonData and mCommonParam give access to the login token, the registered user id, the
     * logged-in user info and the URL hosts. These values are read from them on every check.
     */
    private CommonData mCommonData = CommonData.getInstance();
    private CommonParam mCommonParam = mCommonData.getCommonParam();
    private JYLoadingView mLoading;
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * Optional; every use is null-checked, so the fragment works without a host listener.
     */
    private CommonSuccessListener mCommonSuccessListener;
    private InputDialog inputDialog;
    /**
     * One shared options object reused for every comment-image load in showCommentImage.
     */
    private RequestOptions mOptions = new RequestOptions();
    /**
     * Reply adapter that receives the local copy of a successful reply. It is set by reply-row
     * taps, by top-level row taps, and by startComment in reply mode.
     */
    private SecondCommonListAdapter mCurChildAdapter;
    /**
     * When non-empty, mTopLevelOneCommentId and the next two ids are added to both the top-level
     * and the reply requests.
     */
    private String mTopLevelOneCommentId;
    private String mTopLevelTwoParentCommentId;
    private String mTopLevelTwoCommentId;
    /**
     * Nickname of the user being replied to. When it is non-empty, the input bar opens a reply
     * instead of a top-level post and shows the "回复@" hint.
     */
    private String mCommentUser = "";
    /**
     * Makes the reply-target lookup in getCommonList run only on the first page that returns data.
     */
    private boolean mFirstLoadData = true;
    /**
     * Passed to InputDialog.show. The text, picture and @ buttons set 16, 32 and 48 before opening
     * the dialog.
     */
    private int mInputType = 16;
    /**
     * Used directly as a View visibility value and also passed to the dialog as commentShowImage.
     * The default 0 equals View.VISIBLE.
     */
    private int mIsShowCommentImage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        mNoDataTip = view.findViewById(R.id.no_data_tip);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.common_list);
        mEditText = view.findViewById(R.id.edit_text);
        mEditPicture = view.findViewById(R.id.edit_picture);
        // setCommentImageVisibility has to run before this line; a later call changes only the
        // value passed to the dialog, not this button.
        mEditPicture.setVisibility(mIsShowCommentImage);
        mEditAt = view.findViewById(R.id.edit_at);
        mLoading = view.findViewById(R.id.single_loading);
        // Gives the input bar a rounded background with a 15dp corner radius.
        Drawable bgDrawable = DrawableUitls.getRadiusDrawable(
                ScreenUtils.dip2px(getActivity(), 15f),getResources().getColor(R.color.color_1A1A1A));
        mEditText.setBackground(bgDrawable);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before the first page request, because the response only notifies
        // it.
        initRecyclerView();
        // This changes the host activity's window, not just this fragment, so the keyboard neither
        // resizes nor pans that whole window while this mode is set.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Stays visible until the first-page callback calls resetUIState.
        mLoading.show();
        // Load-more is cursor based: the cursor sent as lastOrder is the comment id of the last
        // loaded top-level comment. While the list is empty, pulling up requests nothing.
        mRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore( com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                if (mParentCommonListData != null && mParentCommonListData.size() > 0) {
                    ParentCommonBean commonBean = mParentCommonListData.get(mParentCommonListData.size() - 1);
                    if (commonBean != null) {
                        getCommonList(mVideoId, commonBean.getCommentId(), one_level_comment_page_size, one_level_comment_child_comment_count);
                    }
                } else {
                    refreshLayout.finishLoadMore();
                }
            }
        });

        // Taps that reach the fragment's root view, outside any row, are reported to the host
        // through onHide.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCommonSuccessListener != null) {
                    mCommonSuccessListener.onHide();
                }
            }
        });

        // Each input-bar button only records its input type, and then all three share the checks
        // in startComment.
        mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputType = 16;
                startComment();
            }
        });

        mEditPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputType = 32;
                startComment();
            }
        });

        mEditAt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputType = 48;
                startComment();
            }
        });
        // "0" is the cursor for the first page. Later pages use a comment id as the cursor
        // instead.
        String lastOrder = String.valueOf(0);
        // mVideoId and the focus ids must already be set by the host, because they are read when
        // the request parameters are built.
        getCommonList(mVideoId, lastOrder, one_level_comment_page_size, one_level_comment_child_comment_count);
        // This uses the nickname given through setCommentUser. A nickname found later by the
        // first-load lookup does not update this hint.
        if (!TextUtils.isEmpty(mCommentUser)) {
            mEditText.setHint("回复@" + mCommentUser);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results delivered to this fragment on to the open input dialog. When no
        // dialog has been created yet, the result is dropped.
        if (inputDialog != null) {
            inputDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Nothing happens here; the first request is started from onViewCreated.
     */
    @Override
    public void onReadyRequestData() {

    }

    /**
     * View types for the reply list: NORMAL_VIEW is a reply row and FOOT_VIEW is the expand
     * footer.
     */
    public static final int NORMAL_VIEW = 0;
    public static final int FOOT_VIEW = 1;


    public void initRecyclerView() {
        // The adapter wraps the same list object that getCommonList and addComment change, which
        // is why those methods only call notifyDataSetChanged.
        mParentCommonAdapter = new CommonListAdapter(mParentCommonListData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds 6dp of spacing between top-level rows.
        SpacesItemDecoration spacesItemDecoration = new SpacesItemDecoration(Utils.dip2px(mContext, 6), true);
        mRecyclerView.addItemDecoration(spacesItemDecoration);
        mRecyclerView.setAdapter(mParentCommonAdapter);
    }


    /**
     * Binds top-level comments. Each row also hosts a nested reply list, whose adapter is made
     * once per position and kept in mChildAdapterList.
     */
    public class CommonListAdapter extends BaseRecyclerViewAdapter<ParentCommonBean, CommonViewHolder> {

        public CommonListAdapter(List<ParentCommonBean>  mDataList) {
            super(mDataList);
        }

        @Override
        public CommonViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            // Every top-level row uses the same layout, so viewType is only passed through to the
            // holder.
            View view = getViewByRes(R.layout.common_item_new, parent);
            return new CommonViewHolder(view, viewType);
        }

        @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
        @Override
        public void onHolder(final CommonViewHolder holder, final ParentCommonBean item, final int position) {
            if (item == null) {
                return;
            }
            // The tag records which user's comment this recycled view currently shows. getUserInfo
            // compares it before applying a late profile response.
            holder.itemView.setTag(item.getUserId());
            SecondCommonListAdapter itemAdapter;
            // The first bind of a position builds its reply adapter from the inline children;
            // later binds reuse the stored adapter, so pages added by the footer stay in place.
            if (position > mChildAdapterList.size() - 1) {
                final List<ChildCommonBean> childDataList = new ArrayList<>();
                itemAdapter = new SecondCommonListAdapter(childDataList);
                int childCommentCount = 0;
                // A childCount that is not a number leaves the count at 0, and then no inline
                // replies or footer are shown.
                try {
                    childCommentCount = Integer.parseInt(item.getChildCount());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                List<ChildCommonBean> listBeans = item.getChildren();
                // Example: childCount "5" with one inline child gives remainderCount 4. The row
                // shows that child plus a footer reading "展开4条回复", and the footer's cursor is that
                // child's comment id.
                if (listBeans != null && !listBeans.isEmpty() && childCommentCount >= 1) {
                    ChildCommonBean childCommonBean;
                    int listBeanSize;
                    for (ChildCommonBean childCommon:listBeans) {
                        // The parent id is copied onto every reply, so a footer or a later page
                        // request can tell which top-level comment it belongs to.
                        childCommon.setParentComentId(item.getCommentId());
                        childDataList.add(childCommon);
                    }
                    listBeanSize = listBeans.size();
                    int remainderCount = childCommentCount - listBeanSize;
                    if (remainderCount >= 1) {
                        itemAdapter.setRemainTxt("展开" + remainderCount + "条回复");
                        // The footer copies the last shown reply's id to use as the lastOrder
                        // cursor for the next reply page.
                        childCommonBean = listBeans.get(listBeanSize - 1);
                        //二级评论以及更多三级评论只是简单的分页查询，并不是view递归全部查询，故这里添加一个footer view
                        ChildCommonBean footViewBean = new ChildCommonBean();
                        footViewBean.setParentComentId(item.getCommentId());
                        footViewBean.setCommentId(childCommonBean.getCommentId());
                        // The footer bean must stay the last element, because getItemViewType
                        // treats the last position as the footer and getSecondCommentList inserts
                        // new pages just before it.
                        childDataList.add(footViewBean);
                    }
                }
                mChildAdapterList.add(itemAdapter);
            } else {
                itemAdapter = mChildAdapterList.get(position);
            }
            holder.recyclerView.setAdapter(itemAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            // A new layout manager is made on every bind, because the nested RecyclerView is
            // recycled along with its row.
            holder.recyclerView.setLayoutManager(layoutManager);
            if (!TextUtils.isEmpty(item.getContent())) {
                holder.commonContent.setVisibility(View.VISIBLE);
                holder.commonContent.setText(getColorString(item.getContent(), item.getAtInfo()));
                // The touch listener makes the mention spans from getColorString clickable inside
                // the text.
                holder.commonContent.setOnTouchListener(CustomLinkMovementMethod.newInstance());
            } else {
                holder.commonContent.setVisibility(View.GONE);
            }
            String region = item.getRegion();
            if (!TextUtils.isEmpty(region)) {
                // A non-empty region is put into the IP_from string and followed by two spaces. An
                // empty region adds nothing, so the line is just "time  " plus the comment label.
                region = String.format(mContext.getResources().getString(R.string.IP_from), item.getRegion()) + "  ";
            }
            String dispalyComment = FormatCurrentData.getTimeRange(item.getCommentDate()) + "  " + region + mContext.getResources().getString(R.string.comment);
            holder.commonDate.setText(dispalyComment);

            if (item.getIfPraised()) {
                holder.zanImg.setImageResource(R.mipmap.home_yizan);
            } else {
                holder.zanImg.setImageResource(R.mipmap.home_zan);
            }
            holder.zanNumber.setText(Util.formatNumber(item.getPraiseCount()));

            // Shows or hides the attached image depending on whether the comment has an image URL.
            showCommentImage(holder.commentImage, item.getCommentImageUrl());
            // Profiles are fetched once per item. getUserInfo stores the result on the bean, so
            // later binds take the setUserInfo branch.
            if (item.getUserInfo() == null) {
                String url = mCommonParam.getUserJsonUrlHost();
                getUserInfo(holder, item, url + item.getUserFilepath());
            } else {
                setUserInfo(holder, item.getUserInfo());
            }

            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the login branch is guarded against double taps. A logged-in tap goes
                    // straight to the checks below.
                    if (!mCommonParam.isExistRegisterToken()) {
                        if (DoubleClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        LoginActivity.nativeLogin(getActivity(), 272);
                        return;
                    }
                    UserInfo userInfo = mCommonData.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }
                    // Liking your own comment is blocked on the client, based on the logged-in
                    // user's id.
                    if (userInfo.getUserId().equals(item.getUserId())) {
                        ToastUtil.showToast(mContext, "不能给自己点赞");
                        return;
                    }
                    // The loading view is shown and the row is disabled until praiseComment's
                    // callback re-enables it, which blocks repeat like requests.
                    if (!holder.itemView.isEnabled()) {
                        return;
                    }
                    mLoading.show();
                    holder.itemView.setEnabled(false);
                    // "-1" withdraws an existing like and "1" adds one. The callback flips the
                    // flag only after the server confirms.
                    if (item.getIfPraised()) {
                        praiseComment(item, holder, "-1");
                    } else {
                        praiseComment(item, holder, "1");
                    }
                }
            });

            holder.commentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigImage(item.getCommentImageUrl());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reply-target nickname is cleared on every row tap, so the input bar goes
                    // back to top-level posting afterwards.
                    resetCommentEditTips();
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!mCommonParam.isExistRegisterToken()) {
                        LoginActivity.nativeLogin(getActivity(), 272);
                        return;
                    }
                    if (mChildAdapterList.isEmpty()) {
                        return;
                    }
                    // The row must already have a reply adapter, because a successful reply is
                    // inserted into that adapter.
                    if (position > mChildAdapterList.size() - 1) {
                        return;
                    }
                    String userId = item.getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        return;
                    }
                    String regUserId = mCommonParam.getRegisteredUserId();
                    if (TextUtils.isEmpty(regUserId)) {
                        return;
                    }
                    // Replying to your own comment is blocked by comparing the row's user id with
                    // the registered user id.
                    if (userId.equals(regUserId)) {
                        ToastUtil.showToast(mContext, "不能给自己回复!");
                        return;
                    }
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager == null) {
                        return;
                    }
                    String commentId = item.getCommentId();
                    // Switching to a different target comment throws away the draft text, mentions
                    // and image. Tapping the same comment again keeps the draft.
                    if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(mCurCommentId) ||
                            !commentId.equals(mCurCommentId)) {
                        mCurCommentContent = "";
                        mCurAtInfos = null;
                        mCurImageInfo = null;
                    }
                    mCurCommentId = commentId;
                    // The reply will go into this row's nested list, and addComment takes the
                    // child branch.
                    mCurChildAdapter = mChildAdapterList.get(position);
                    mIsParentComment = false;
                    String nickName = "";
                    UserInfo userInfo = item.getUserInfo();
                    if (userInfo != null) {
                        nickName = userInfo.getNickName();
                    }
                    showCommentInputDialog(nickName);
                }
            });

            //for report
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ReportPop.Companion.create(getActivity(), item.getUserId(),
                            item.getCommentId(), item.getContent()).show();
                    return true;
                }
            });

            //查看用户详情
            holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!mCommonParam.isExistRegisterToken()) {
                        LoginActivity.nativeLogin(getActivity(), 272);
                        return;
                    }
                    UserInfo userInfo = item.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfo);
                    AppManager.getInstance().jumpActivity(getActivity(), UserActivity.class, bundle);
                }
            });
        }

        /**
         * Partial rebinds with payloads are ignored; rows are only fully bound through the
         * overload above.
         */
        @Override
        public void onHolder(CommonViewHolder holder, ParentCommonBean item, int position, List<Object> payloads) {

        }
    }

    /**
     * Caches the views of one top-level row, including the nested reply list.
     */
    public static class CommonViewHolder extends BaseRecyclerViewHolder {
        public CircleImageView userHeadPortrait;
        public TextView userNickName;
        public TextView commonContent;
        public TextView commonDate;
        public ImageView commentImage;
        public LinearLayout zanLayout;
        public TextView zanNumber;
        public ImageView zanImg;
        public RecyclerView recyclerView;

        public CommonViewHolder(View itemView, int holderViewType) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.second_common_list);
            userHeadPortrait = itemView.findViewById(R.id.user_head_portrait);
            userNickName = itemView.findViewById(R.id.user_nick_name);
            commonContent = itemView.findViewById(R.id.common_content);
            commonDate = itemView.findViewById(R.id.common_date_reply);
            commentImage = itemView.findViewById(R.id.comment_image);
            zanLayout = itemView.findViewById(R.id.zan_layout);
            zanNumber = itemView.findViewById(R.id.zan_number);
            zanImg = itemView.findViewById(R.id.zan_img);
        }
    }


    /**
     * Binds the replies of one top-level comment. When mHasFooter is true, the last element is an
     * expand footer whose bean holds the parent id and the cursor for the next page.
     */
    public class SecondCommonListAdapter extends BaseRecyclerViewAdapter<ChildCommonBean, SecondCommonViewHolder> {
        /**
         * Text shown on the footer. It is set from the remaining count when the adapter is built
         * and becomes "展开更多" after the first tap.
         */
        private String mRemainTxt;
        /**
         * Cleared when the last reply page has been loaded, or after a local reply is inserted
         * into a list with no footer bean.
         * From then on every row binds as a normal reply.
         */
        private boolean mHasFooter = true;

        public void setHasFooter(boolean hasFooter) {
            mHasFooter = hasFooter;
        }

        public void setRemainTxt(String mRemainTxt) {
            this.mRemainTxt = mRemainTxt;
        }

        public SecondCommonListAdapter(List<ChildCommonBean>  mDataList) {
            super(mDataList);
        }

        @Override
        public SecondCommonViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = null;
            // Footer rows use their own layout. SecondCommonViewHolder then looks up only the
            // views of that layout.
            if (viewType == NORMAL_VIEW) {
                view = getViewByRes(R.layout.common_second_item_new, parent);
            } else {
                view = getViewByRes(R.layout.common_second_footer_item, parent);
            }
            return new SecondCommonViewHolder(view, viewType);
        }

        /**
         * Partial rebinds with payloads are ignored here as well.
         */
        @Override
        public void onHolder(final SecondCommonViewHolder holder, final ChildCommonBean item, final int position,
                             List<Object> payloads) {

        }

        /**
         * The last position is the footer only when it is not position 0 and the footer flag is
         * set. Example: [reply, footer] has footer at position 1, but a list with one element is
         * always bound as a reply.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == getItemCount() - 1 && position != 0 && mHasFooter) {
                return FOOT_VIEW;
            } else {
                return NORMAL_VIEW;
            }
        }

        @Override
        public void onHolder(final SecondCommonViewHolder holder, final ChildCommonBean bean, final int position) {
            if (bean == null) {
                return;
            }
            // For footer rows the bean carries no reply content, only the parent id and the
            // cursor.
            if (holder.holderViewType == FOOT_VIEW) {
                holder.remainCommonCount.setText(mRemainTxt);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the first expand the footer text no longer gives a count. The
                        // change shows on the next bind, after the page arrives.
                        mRemainTxt = "展开更多";
                        mLoading.show();
                        // The adapter's own data list is passed in, so the fetched page is
                        // inserted directly into what this adapter shows.
                        getSecondCommentList(SecondCommonListAdapter.this, getData(), bean.getParentComentId(),
                                bean.getCommentId(), String.valueOf(two_level_comment_page_size));
                    }
                });
                return;
            }

            // The tag lets getUserInfo ignore profile responses that arrive after this holder has
            // been reused.
            holder.itemView.setTag(bean.getUserId());
            if (!TextUtils.isEmpty(bean.getContent())) {
                holder.commonContent.setVisibility(View.VISIBLE);
                holder.commonContent.setText(getColorString(bean.getContent(), bean.getAtInfo()));
                holder.commonContent.setOnTouchListener(CustomLinkMovementMethod.newInstance());
            } else {
                holder.commonContent.setVisibility(View.GONE);
            }

            String region = bean.getRegion();
            if (!TextUtils.isEmpty(region)) {
                region = String.format(mContext.getResources().getString(R.string.IP_from), bean.getRegion()) + "  ";
            }
            String dispalyComment = FormatCurrentData.getTimeRange(bean.getCommentDate()) + "  " + region +
                    mContext.getResources().getString(R.string.comment);
            holder.mTvCommentDate.setText(dispalyComment);

            if (bean.getIfPraised()) {
                holder.zanImg.setImageResource(R.mipmap.home_yizan);
            } else {
                holder.zanImg.setImageResource(R.mipmap.home_zan);
            }
            holder.zanNumber.setText(Util.formatNumber(bean.getPraiseCount()));

            // Reply rows use the same image, time, region and profile logic as the top-level rows.
            showCommentImage(holder.commentImage, bean.getCommentImageUrl());
            if (bean.getUserInfo() == null) {
                String url = mCommonParam.getUserJsonUrlHost();
                getUserInfo(holder, bean, url + bean.getUserFilepath());
            } else {
                setUserInfo(holder, bean.getUserInfo());
            }

            holder.commentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showBigImage(bean.getCommentImageUrl());
                }
            });

            // Unlike the top-level row, this like handler has no double-tap guard on the login
            // path.
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mCommonParam.isExistRegisterToken()) {
                        LoginActivity.nativeLogin(getActivity(), 272);
                        return;
                    }
                    UserInfo userInfo = mCommonData.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }
                    if (userInfo.getUserId().equals(bean.getUserId())) {
                        ToastUtil.showToast(mContext, "不能给自己点赞");
                        return;
                    }
                    // The row stays disabled until the praise callback runs, so it cannot send a
                    // second like request first.
                    if (!holder.itemView.isEnabled()) {
                        return;
                    }
                    mLoading.show();
                    holder.itemView.setEnabled(false);
                    if (bean.getIfPraised()) {
                        praiseComment(bean, holder, "-1");
                    } else {
                        praiseComment(bean, holder, "1");
                    }
                }
            });

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetCommentEditTips();
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!mCommonParam.isExistRegisterToken()) {
                        LoginActivity.nativeLogin(getActivity(), 272);
                        return;
                    }
                    // Only a non-empty reply user id is compared with the registered user id. A
                    // reply with no user id can still be answered.
                    if (!TextUtils.isEmpty(bean.getUserId()) &&
                            bean.getUserId().equals(mCommonParam.getRegisteredUserId())) {
                        ToastUtil.showToast(mContext, "不能给自己回复!");
                        return;
                    }
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager == null) {
                        return;
                    }
                    // A reply to a reply is inserted into this same nested list. Its parentId is
                    // the tapped reply's own comment id.
                    mCurChildAdapter = SecondCommonListAdapter.this;
                    mIsParentComment = false;
                    String commentId = bean.getCommentId();
                    // The draft is kept only while the tapped comment id matches the previous
                    // target.
                    if (TextUtils.isEmpty(commentId) || TextUtils.isEmpty(mCurCommentId) ||
                            !commentId.equals(mCurCommentId)) {
                        mCurCommentContent = "";
                        mCurAtInfos = null;
                        mCurImageInfo = null;
                    }
                    mCurCommentId = commentId;
                    String nickname = "";
                    UserInfo userInfo = bean.getUserInfo();
                    if (userInfo != null) {
                        nickname = userInfo.getNickName();
                    }
                    showCommentInputDialog(nickname);
                }
            });

            //for report
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ReportPop.Companion.create(getActivity(), bean.getUserId(),
                            bean.getCommentId(), bean.getContent()).show();
                    return true;
                }
            });

            // Opening a profile needs the loaded profile and an attached activity. Otherwise the
            // tap is ignored.
            holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DoubleClickUtils.isFastDoubleClick()) {
                        return;
                    }
                    if (!mCommonParam.isExistRegisterToken()) {
                        LoginActivity.nativeLogin(getActivity(), 272);
                        return;
                    }
                    UserInfo userInfo = bean.getUserInfo();
                    if (userInfo == null) {
                        return;
                    }
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("userInfo", userInfo);
                    AppManager.getInstance().jumpActivity(activity, UserActivity.class, bundle);
                }
            });
        }
    }

    /**
     * Which view fields are found depends on holderViewType. Footer holders leave the reply fields
     * null, and reply holders leave remainCommonCount null.
     */
    public static class SecondCommonViewHolder extends BaseRecyclerViewHolder {
        public int holderViewType;
        public CircleImageView userHeadPortrait;
        public TextView userNickName;
        public TextView commonContent;
        public TextView mTvCommentDate;
        public ImageView commentImage;
        public LinearLayout zanLayout;
        public TextView zanNumber;
        public ImageView zanImg;
        public TextView remainCommonCount;

        public SecondCommonViewHolder(View itemView, int holderViewType) {
            super(itemView);
            this.holderViewType = holderViewType;
            if (holderViewType == NORMAL_VIEW) {
                userHeadPortrait = itemView.findViewById(R.id.user_head_portrait);
                userNickName = itemView.findViewById(R.id.user_nick_name);
                commonContent = itemView.findViewById(R.id.common_content);
                mTvCommentDate = itemView.findViewById(R.id.common_date_reply);
                commentImage = itemView.findViewById(R.id.comment_child_image);
                zanLayout = itemView.findViewById(R.id.zan_layout);
                zanNumber = itemView.findViewById(R.id.zan_number);
                zanImg = itemView.findViewById(R.id.zan_img);
            }
            else {
                remainCommonCount = itemView.findViewById(R.id.remaining_common_count);
            }
        }
    }



    /**
     * Fetches a top-level author's profile JSON. The result is cached on the bean even if the
     * holder has moved on, and failures are ignored, so the row keeps no avatar or nickname.
     */
    private void getUserInfo(final CommonViewHolder holder, final ParentCommonBean item, String url) {
        OkHttpClientManager.ResultCallback<UserInfo> callback = new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserInfo userInfo) {
                if (userInfo == null) {
                    return;
                }
                item.setUserInfo(userInfo);
                // The holder may now show another comment, so the profile is applied only while
                // the holder's tag still matches the returned user id.
                if (holder.itemView.getTag().equals(userInfo.getUserId())) {
                    setUserInfo(holder, userInfo);
                }
            }
        };
        OkHttpClientManager.getAsyn(url, callback);
    }

    /**
     * Same as the top-level version, but for reply rows: the profile is cached on the reply bean
     * and applied only if the tag still matches.
     */
    private void getUserInfo(final SecondCommonViewHolder holder, final ChildCommonBean item, String url) {
        OkHttpClientManager.ResultCallback<UserInfo> callback = new OkHttpClientManager.ResultCallback<UserInfo>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfo userInfo) {
                if (userInfo == null) {
                    return;
                }
                item.setUserInfo(userInfo);
                if (holder.itemView.getTag().equals(userInfo.getUserId())) {
                    setUserInfo(holder, userInfo);
                }
            }
        };
        OkHttpClientManager.getAsyn(url, callback);
    }

    /**
     * Sends a like or unlike for a top-level comment. On success it flips the flag and changes the
     * count on both the bean and the visible row.
     */
    private void praiseComment(final ParentCommonBean bean, final CommonViewHolder holder, String type) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("commentId", bean.getCommentId()));
        params.add(new OkHttpClientManager.Param("action", type));
        RequestUtils.getInstance().postAsyn("https://api.comment-service.example/mi/jdy_app/api/comment/v1/AppCommentAction!praiseComment.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide();
                holder.itemView.setEnabled(true);
                // A JSON parse failure shows its own message. Any other failure shows the generic
                // network error.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult object) {
                mLoading.hide();
                holder.itemView.setEnabled(true);
                if (object == null) {
                    return;
                }
                AddCommonResult.Result result = object.getResult();
                if (result == null) {
                    return;
                }
                int code = object.getCode();
                // Only code 1 counts as success. Any other code shows the server's message and
                // leaves the like state unchanged.
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    ToastUtil.showToast(mContext, result.getMsg());
                    return;
                }
                // Example: count "12" and not yet liked sends "1". On success the flag becomes
                // true and the count becomes "13"; sending "-1" from "13" goes back to "12".
                bean.setIfPraised(!bean.getIfPraised());
                if (bean.getIfPraised()) {
                    holder.zanImg.setImageResource(R.mipmap.home_yizan);
                    bean.setPraiseCount(String.valueOf(Integer.parseInt(bean.getPraiseCount())+1));
                    holder.zanNumber.setText(Util.formatNumber(bean.getPraiseCount()));
                } else {
                    holder.zanImg.setImageResource(R.mipmap.home_zan);
                    bean.setPraiseCount(String.valueOf(Integer.parseInt(bean.getPraiseCount())-1));
                    holder.zanNumber.setText(Util.formatNumber(bean.getPraiseCount()));
                }
            }
        }, params);
    }

    /**
     * The reply-row version of praiseComment. It shows the updated count through
     * Util.formatNumber, like the bind code does.
     */
    private void praiseComment(final ChildCommonBean bean, final SecondCommonViewHolder holder, String type) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("commentId", bean.getCommentId()));
        params.add(new OkHttpClientManager.Param("action", type));
        RequestUtils.getInstance().postAsyn("https://api.comment-service.example/mi/jdy_app/api/comment/v1/AppCommentAction!praiseComment.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide();
                holder.itemView.setEnabled(true);
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult object) {
                mLoading.hide();
                holder.itemView.setEnabled(true);
                int code = object.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // On a non-success code no message is shown; only the loading view and the row
                    // are reset.
                    return;
                }
                bean.setIfPraised(!bean.getIfPraised());
                if (bean.getIfPraised()) {
                    holder.zanImg.setImageResource(R.mipmap.home_yizan);
                    bean.setPraiseCount(String.valueOf(Integer.parseInt(bean.getPraiseCount())+1));
                    holder.zanNumber.setText(Util.formatNumber(bean.getPraiseCount()));
                } else {
                    holder.zanImg.setImageResource(R.mipmap.home_zan);
                    bean.setPraiseCount(String.valueOf(Integer.parseInt(bean.getPraiseCount())-1));
                    holder.zanNumber.setText(Util.formatNumber(bean.getPraiseCount()));
                }
            }
        }, params);
    }

    /**
     * Loads the profile of a mentioned user by id and then opens UserActivity with it. Errors and
     * non-success codes do nothing.
     */
    private void goAtUserInfo(final String userId) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", userId));
        RequestUtils.getInstance().postAsyn("https://api.comment-service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfoResult object) {
                if (object == null) {
                    return;
                }
                int code = object.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                UserInfo userInfo = object.getResult().getData();
                if (userInfo == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                AppManager.getInstance().jumpActivity(getActivity(), UserActivity.class, bundle);
            }
        }, params);
    }

    /**
     * Requests one page of top-level comments. The third argument is sent as pageSize and the
     * fourth as subPageSize, and both callers pass 30 and 1.
     */
    private void getCommonList(String videoId, String lastOrder, String commentChildCount, String childCount) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoId));
        // The cursor for this page: "0" for the first page, then the comment id of the last loaded
        // top-level comment.
        params.add(new OkHttpClientManager.Param("lastOrder", lastOrder));
        params.add(new OkHttpClientManager.Param("pageSize", commentChildCount));
        params.add(new OkHttpClientManager.Param("subPageSize", childCount));
        // Focus ids are added only when set, so a plain video list sends just the four base
        // parameters.
        if (!TextUtils.isEmpty(mTopLevelOneCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelOneCommentId", mTopLevelOneCommentId));
        }
        if (!TextUtils.isEmpty(mTopLevelTwoParentCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelTwoParentCommentId", mTopLevelTwoParentCommentId));
        }
        if (!TextUtils.isEmpty(mTopLevelTwoCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelTwoCommentId", mTopLevelTwoCommentId));
        }
        RequestUtils.getInstance().postAsyn("https://api.comment-service.example/mi/jdy_app/api/comment/v1/AppCommentAction!videoComments.do?", new RequestUtils.DataResultCallback<VideoCommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Error and success paths both reset the loading view, the refresh state and the
                // no-data tip first.
                resetUIState();
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(VideoCommentsResult object) {
                resetUIState();
                if (object == null) {
                    return;
                }
                VideoCommentsResult.Result result = object.getResult();
                if (result == null) {
                    return;
                }
                List<ParentCommonBean> listData;
                int code = object.getCode();
                // A non-success code leaves the list unchanged and shows no message.
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                listData = result.getData();

                // An empty page shows the no-data tip when nothing has loaded yet. Otherwise it
                // shows a "no more data" toast.
                if (listData == null || listData.isEmpty()) {
                    if (mParentCommonListData.isEmpty()) {
                        mNoDataTip.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(mContext, "没有数据啦!");
                    }
                    return;
                }
                mParentCommonListData.addAll(listData);
                // Only the first non-empty page is searched for the comment named by
                // setCurCommentId, to read its author as the reply target.
                if (mFirstLoadData) {
                    mFirstLoadData = false;
                    outer_loop:
                    if (mCurCommentId != null) {
                        for (ParentCommonBean commonBean: mParentCommonListData) {
                            if (TextUtils.equals(mCurCommentId,commonBean.getCommentId())) {
                                mCommentUser = commonBean.getCommentUser();
                                if (!TextUtils.isEmpty(mCommentUser)) {

                                }
                                // Finding the target among the top-level comments ends the whole
                                // search.
                                break outer_loop;
                            }
                            // Otherwise that comment's inline replies are searched. A match there
                            // stops only this inner loop, and the outer loop moves on to the next
                            // top-level comment.
                            List<ChildCommonBean> childCommonBeanList = commonBean.getChildren();
                            if (childCommonBeanList == null) {
                                continue;
                            }
                            for (ChildCommonBean childCommon : childCommonBeanList) {
                                if (TextUtils.equals(mCurCommentId,childCommon.getCommentId())) {
                                    mCommentUser = childCommon.getCommentUser();
                                    if (!TextUtils.isEmpty(mCommentUser)) {
                                    }
                                    break;
                                }
                            }
                        }
                    }
                }
                // A full refresh is used because new rows were appended to the shared list.
                mParentCommonAdapter.notifyDataSetChanged();
            }
        }, params);
    }

    /**
     * Shared clean-up for both list callbacks. The empty-page case in getCommonList may show the
     * no-data tip again after this hides it.
     */
    private void resetUIState() {
        mLoading.hide();
        mRefreshLayout.finishLoadMore();
        mNoDataTip.setVisibility(View.GONE);
    }

    /**
     * Fetches the next reply page for one top-level comment and splices it in before the footer.
     * If the page is short, it removes the footer.
     */
    private void getSecondCommentList(final SecondCommonListAdapter itemAdapter, final List<ChildCommonBean> listData, final String parentComentId, String commentId, String subPageSize) {
        // Without the list or a parent id there is nothing to attach the page to.
        if (listData == null || TextUtils.isEmpty(parentComentId)) {
            return;
        }
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        // commentId is the parent comment, and lastOrder is the footer's cursor, which is the id
        // of the last reply shown.
        params.add(new OkHttpClientManager.Param("commentId", parentComentId));
        params.add(new OkHttpClientManager.Param("lastOrder", commentId));
        params.add(new OkHttpClientManager.Param("pageSize", subPageSize));
        if (!TextUtils.isEmpty(mTopLevelOneCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelOneCommentId", mTopLevelOneCommentId));
        }
        if (!TextUtils.isEmpty(mTopLevelTwoParentCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelTwoParentCommentId", mTopLevelTwoParentCommentId));
        }
        if (!TextUtils.isEmpty(mTopLevelTwoCommentId)) {
            params.add(new OkHttpClientManager.Param("topLevelTwoCommentId", mTopLevelTwoCommentId));
        }

        RequestUtils.getInstance().postAsyn("https://api.comment-service.example/mi/jdy_app/api/comment/v1/AppCommentAction!commentChildren.do?", new RequestUtils.DataResultCallback<SecondVideoCommentsResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide();
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(SecondVideoCommentsResult object) {
                mLoading.hide();
                if (object == null) {
                    return;
                }
                SecondVideoCommentsResult.Result result = object.getResult();
                if (result == null) {
                    return;
                }
                List<ChildCommonBean> childCommonBeanList;
                int code = object.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                childCommonBeanList = result.getData();
                int childBeanSize = 0;
                // Requires at least one reply plus the footer. With one element or fewer, nothing
                // is inserted, and only the short-page check below runs.
                if (listData.size() > 1 && childCommonBeanList != null &&
                        !childCommonBeanList.isEmpty()) {
                    int index = listData.size();
                    // Example: [r1, footer] with a page [r2, r3, r4] becomes [r1, r2, r3, r4,
                    // footer].
                    listData.addAll(index - 1, childCommonBeanList);
                    // The footer's cursor moves to the last fetched reply, r4 in the example, so
                    // the next tap continues from there.
                    ChildCommonBean footerChildCommon = listData.get(listData.size() - 1);
                    footerChildCommon.setCommentId(
                            childCommonBeanList.get(childCommonBeanList.size() - 1).getCommentId());
                    footerChildCommon.setParentComentId(parentComentId);
                }
                if (childCommonBeanList != null) {
                    childBeanSize = childCommonBeanList.size();
                }
                // Example: a page of 2 replies is below 3, so the last element, the footer, is
                // removed and the footer flag is cleared. A null or empty page removes the footer
                // in the same way.
                if (childBeanSize < two_level_comment_page_size) {
                    int size = listData.size();
                    if (size > 0) {
                        listData.remove(size - 1);
                    }
                    itemAdapter.setHasFooter(false);
                }
                itemAdapter.notifyDataSetChanged();
            }
        }, params);
    }

    /**
     * Builds the displayed comment text, with each mention range made clickable. The mention
     * indexes count from the start of the comment text.
     */
    private SpannableString getColorString(String comment, List<AtInfo> listAt) {
        // Padding goes only at the end, so mention indexes into the original text still point to
        // the same characters.
        comment += "   ";
        SpannableString spanString = new SpannableString(comment);
        spanString.setSpan(new RelativeSizeSpan(0.7f), comment.length(), comment.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With no mentions the padded text is returned with no clickable spans.
        if (listAt == null || listAt.isEmpty()) {
            //设置颜色
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#969594")), comment.length(), comment.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanString;
        }
        for (AtInfo atInfo : listAt) {
            if (atInfo == null) {
                continue;
            }
            int start = atInfo.getStartIndex();
            int end = atInfo.getEndIndex();
            // Ranges that are empty or reversed are skipped. Example: start 4 and end 4 adds no
            // span.
            if (end <= start) {
                continue;
            }
            AtClickableSpan atClickableSpan = new AtClickableSpan(atInfo.getAtUserId(),
                    ContextCompat.getColor(mContext, R.color.atColor),
                    new AtClickableSpan.OnAtClickSpanListener() {
                        @Override
                        public void onAtClickSpan(String atUserId) {
                            // A mention tap does nothing with an empty id or a fast second tap. If
                            // the user is not logged in, it asks them to log in first.
                            if (TextUtils.isEmpty(atUserId)) {
                                return;
                            }
                            if (DoubleClickUtils.isFastDoubleClick()) {
                                return;
                            }
                            if (!mCommonParam.isExistRegisterToken()) {
                                LoginActivity.nativeLogin(getActivity(), 272);
                                return;
                            }
                            // Tapping a mention of yourself does nothing.
                            if (atUserId.equals(mCommonData.getUserInfo().getUserId())) {
                                return;
                            }
                            // Otherwise the mentioned user's profile is fetched and then opened.
                            goAtUserInfo(atUserId);
                        }
                    });
            spanString.setSpan(atClickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#969594")), comment.length(), comment.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * Clearing the reply nickname makes the next input-bar tap in startComment post a top-level
     * comment.
     */
    private void resetCommentEditTips() {
        mCommentUser = "";
    }

    /**
     * Loads the author's avatar from the user icon host plus the icon path into userHeadPortrait.
     * Without a context it only sets the default avatar as a background; either way the nickname
     * is shown with a leading "@".
     */
    private void setUserInfo(CommonViewHolder holder, UserInfo userInfo) {
        if (mContext != null) {
            CommonParam params = mCommonData.getCommonParam();
            com.bumptech.glide.Glide.with(mContext). setDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_default_avatar).
                    placeholder(R.mipmap.icon_default_avatar)).
                    load(params.getUserIconUrlHost() + userInfo.getIcon()).
                    into(holder.userHeadPortrait);
        } else {
            holder.userHeadPortrait.setBackgroundResource(R.mipmap.icon_default_avatar);
        }
        holder.userNickName.setText("@"+userInfo.getNickName());
    }

    /**
     * Same as the top-level version, but for reply holders.
     */
    private void setUserInfo(SecondCommonViewHolder holder, UserInfo userInfo) {
        if (mContext != null) {
            CommonParam params = mCommonData.getCommonParam();
            com.bumptech.glide.Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_default_avatar).
                    placeholder(R.mipmap.icon_default_avatar)).
                    load(params.getUserIconUrlHost() + userInfo.getIcon()).
                    into(holder.userHeadPortrait);
        } else {
            holder.userHeadPortrait.setBackgroundResource(R.mipmap.icon_default_avatar);
        }
        holder.userNickName.setText("@"+userInfo.getNickName());
    }

    /**
     * Opens the full-size preview of a comment image with no transition animation. It needs an
     * attached activity.
     */
    private void showBigImage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("photourl", url);
        bundle.putInt("imagetype", Constants.OTHER_PHOTO);
        AppManager.getInstance().jumpActivity(getActivity(), PreviewImageActivity.class, bundle);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Hides the image view when the URL is empty. URLs whose extension is exactly "gif", matched
     * case-sensitively, take a separate load path from all other images.
     */
    private void showCommentImage(ImageView img, String commentImageUrl) {
        if (!TextUtils.isEmpty(commentImageUrl)) {
            img.setVisibility(View.VISIBLE);
            String commentGifImage = FileUtils.getExtensionName(commentImageUrl);
            if (!TextUtils.isEmpty(commentGifImage) &&
                    TextUtils.equals(commentGifImage, "gif")) {
                com.bumptech.glide.Glide.with(mContext).setDefaultRequestOptions(mOptions.error(0).placeholder(0)).
                        asGif().load(commentImageUrl).into(img);
            } else {
                com.bumptech.glide.Glide.with(mContext).setDefaultRequestOptions(mOptions.error(0).placeholder(0)).load(commentImageUrl).into(img);
            }
        } else {
            img.setVisibility(View.GONE);
        }

    }

    /**
     * This setter and the ones below must be called before onViewCreated, because the first page
     * request reads the values.
     */
    public void setmVideoId(String videoId) {
        mVideoId = videoId;
    }

    public void setTopLevelOneCommentId(String mTopLevelOneCommentId) {
        this.mTopLevelOneCommentId = mTopLevelOneCommentId;
    }

    public void setTopLevelTwoParentCommentId(String mTopLevelTwoParentCommentId) {
        this.mTopLevelTwoParentCommentId = mTopLevelTwoParentCommentId;
    }

    public void setTopLevelTwoCommentId(String mTopLevelTwoCommentId) {
        this.mTopLevelTwoCommentId = mTopLevelTwoCommentId;
    }

    /**
     * Sets both the reply target for addComment and the comment looked up on first load to find
     * the reply target user.
     */
    public void setCurCommentId(String commentId) {
        this.mCurCommentId = commentId;
    }

    /**
     * Opens a new InputDialog each time, seeded with the reply hint and the saved draft. Its
     * callbacks send the post or store the draft, and inputDialog always points to the newest
     * instance.
     */
    private void showCommentInputDialog(String nickName) {
        inputDialog = new InputDialog();
        Bundle bundle = new Bundle();
        // A reply shows "回复@" plus the nickname as the hint, and a top-level post passes an empty
        // hint.
        if (!TextUtils.isEmpty(nickName)) {
            bundle.putString("commentMsg", "回复@" + nickName);
        } else {
            bundle.putString("commentMsg", "");
        }
        bundle.putString("commentContent", mCurCommentContent);
        // Mentions and the image are passed back only when there is something to restore.
        if (mCurAtInfos != null && !mCurAtInfos.isEmpty()) {
            bundle.putParcelableArrayList("commentContentAt", mCurAtInfos);
        }
        bundle.putInt("commentShowImage", mIsShowCommentImage);
        if (mCurImageInfo != null && !TextUtils.isEmpty(mCurImageInfo.getImageLocalPath())) {
            bundle.putParcelable("commentImageInfo", mCurImageInfo);
        }
        inputDialog.setArguments(bundle);
        // Uses the fragment manager and the input type chosen by the button or row that was
        // tapped.
        inputDialog.show(getFragmentManager(), mInputType);
        inputDialog.setOnHideListener(new InputDialog.OnHideListener() {
            @Override
            public void onHide() {
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
            }
        });
        inputDialog.setCommentListener(new InputDialog.OnCommentListener() {
            @Override
            public void onComment(String newComment, ArrayList<AtInfo> listAt,
                                  CommentImageInfo imageInfo) {
                // Whitespace-only text without an image is rejected with a tip, and the dialog
                // stays open.
                if (TextUtils.isEmpty(newComment.trim()) && imageInfo == null) {
                    ToastUtil.showToast(mContext,mContext.getResources().
                            getString(R.string.comment_input_tips));
                    return;
                }
                // The chosen image is stored so it is reused if the dialog is opened again for the
                // same target.
                mCurImageInfo = imageInfo;
                // Uses the current target id, so a reply goes to the last tapped comment, and an
                // empty id gives a top-level post.
                addComment(mVideoId, mCurCommentId, newComment, listAt, mCurImageInfo);
                mLoading.show();
            }

            @Override
            public void onRecordCommentContent(String newContent, ArrayList<AtInfo> listAt,
                                               CommentImageInfo imageInfo) {
                // Saves the draft text, mentions and image while the dialog is open.
                mCurCommentContent = newContent;
                mCurAtInfos = listAt;
                mCurImageInfo = imageInfo;
            }
        });
    }

    /**
     * Posts a new comment and, on success, inserts a local copy instead of reloading. The
     * mCurCommentId parameter hides the field with the same name.
     */
    private void addComment(String videoId, String mCurCommentId, final String newComment,
                            ArrayList<AtInfo> listAt, final CommentImageInfo imageInfo) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("videoId", videoId));
        // parentId is sent only for replies; leaving it out makes the post top-level.
        if (!TextUtils.isEmpty(mCurCommentId)) {
            params.add(new OkHttpClientManager.Param("parentId", mCurCommentId));
        }
        params.add(new OkHttpClientManager.Param("comment", newComment));
        // Mentions are sent as one serialized string in the atInfo parameter.
        if (listAt != null && !listAt.isEmpty()) {
            Gson gson = new Gson();
            String retStr = gson.toJson(listAt);
            params.add(new OkHttpClientManager.Param("atInfo", retStr));
        }
        // An attached image sends its file path, URL, width and height, with the sizes turned into
        // strings.
        if (imageInfo != null) {
            params.add(new OkHttpClientManager.Param("imageFilePath", imageInfo.getImageFilePath()));
            params.add(new OkHttpClientManager.Param("imageUrl", imageInfo.getImageUrl()));
            params.add(new OkHttpClientManager.Param("imageWidth",
                    String.valueOf(imageInfo.getImageWidth())));
            params.add(new OkHttpClientManager.Param("imageHeight",
                    String.valueOf(imageInfo.getImageHeight())));
        }
        RequestUtils.getInstance().postAsyn("https://api.comment-service.example/mi/jdy_app/api/comment/v1/AppCommentAction!addComment.do?", new RequestUtils.DataResultCallback<AddCommonResult>() {
            @Override
            public void onError(Request request, Exception e) {
                mLoading.hide();
                // The dialog is closed and the reply nickname is cleared even when the request
                // fails. The draft text is still held in mCurCommentContent.
                inputDialog.dismiss();
                resetCommentEditTips();
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, mContext.getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(AddCommonResult object) {
                mLoading.hide();
                inputDialog.dismiss();
                mNoDataTip.setVisibility(View.GONE);
                resetCommentEditTips();
                if (object == null) {
                    return;
                }
                AddCommonResult.Result result = object.getResult();
                if (result == null) {
                    return;
                }
                String msg = result.getMsg();
                int code = object.getCode();
                if (code != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    // Code -401 replaces the server message with the focus_blackout string. Any
                    // other non-success code shows the server's message.
                    if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST) {
                        msg = mContext.getString(R.string.focus_blackout);
                    }
                    ToastUtil.showToast(mContext, msg);
                    return;
                }
                if (mIsParentComment) {
                    ParentCommonBean parentCommonBean = new ParentCommonBean();
                    // The local copy uses the current time in milliseconds as its date string,
                    // until the list is fetched again.
                    String date = String.valueOf(System.currentTimeMillis());
                    parentCommonBean.setCommentDate(date);
                    parentCommonBean.setContent(newComment);
                    parentCommonBean.setAtInfo(listAt);
                    UserInfo userInfo = mCommonData.getUserInfo();
                    // Author fields, the zero like count and the image URL are filled in only when
                    // the logged-in user's info is available.
                    if (userInfo != null) {
                        String userId = userInfo.getUserId();
                        parentCommonBean.setUserInfo(userInfo);
                        parentCommonBean.setUserId(userId);
                        parentCommonBean.setPraiseCount("0");
                        parentCommonBean.setIfPraised(false);
                        if (imageInfo != null) {
                            parentCommonBean.setCommentImageUrl(imageInfo.getImageUrl());
                        }
                    }
                    // Inserting a new empty reply adapter at index 0 keeps mChildAdapterList
                    // aligned with the outer list after the shift.
                    mParentCommonListData.add(0, parentCommonBean);
                    SecondCommonListAdapter itemAdapter = new SecondCommonListAdapter
                            (new ArrayList<ChildCommonBean>());
                    mChildAdapterList.add(0, itemAdapter);
                    mParentCommonAdapter.notifyDataSetChanged();
                } else {
                    ChildCommonBean secondCommonBean = new ChildCommonBean();
                    String date = String.valueOf(System.currentTimeMillis());
                    secondCommonBean.setCommentDate(date);
                    secondCommonBean.setContent(newComment);
                    secondCommonBean.setAtInfo(listAt);
                    UserInfo userInfo = mCommonData.getUserInfo();
                    if (userInfo != null) {
                        String userId = userInfo.getUserId();
                        secondCommonBean.setUserInfo(userInfo);
                        secondCommonBean.setUserId(userId);
                        secondCommonBean.setPraiseCount("0");
                        secondCommonBean.setIfPraised(false);
                        if (imageInfo != null) {
                            secondCommonBean.setCommentImageUrl(imageInfo.getImageUrl());
                        }
                    }
                    // Replies go to the top of the chosen nested list. The footer flag stays set
                    // only while the list still ends with its footer bean.
                    if (mCurChildAdapter != null) {
                        mCurChildAdapter.setHasFooter(mCurChildAdapter.mHasFooter
                                && mCurChildAdapter.getData().size() > 1);
                        mCurChildAdapter.getData().add(0,secondCommonBean);
                        mCurChildAdapter.notifyDataSetChanged();
                    }
                }
                ToastUtil.showToast(mContext, "评论成功!");
                // The draft text, mentions and the image are cleared after a successful post, so
                // the next dialog opens without them.
                mCurCommentContent = "";
                mCurAtInfos = null;
                mCurImageInfo = null;
                // Tells the host that a post succeeded.
                if (mCommonSuccessListener != null) {
                    mCommonSuccessListener.onCommonSuccess();
                }
            }
        }, params);
    }

    /**
     * Callbacks to the host: onCommonSuccess after a successful post, and onHide when the fragment
     * background is tapped.
     */
    public interface CommonSuccessListener {
        void onCommonSuccess();
        void onHide();
    }

    public void setCommonSuccessListener(CommonSuccessListener commonSuccessListener) {
        mCommonSuccessListener = commonSuccessListener;
    }

    /**
     * A non-empty nickname puts the input bar into reply mode and sets the hint in onViewCreated.
     */
    public void setCommentUser(String commentUser) {
        mCommentUser = commentUser;
    }

    /**
     * Takes a View visibility value. It must be set before onCreateView to affect the picture
     * button.
     */
    public void setCommentImageVisibility(int commentImageVisibility) {
        this.mIsShowCommentImage = commentImageVisibility;
    }

    /**
     * Runs when an input-bar button is tapped. After the double-tap, login and fragment-manager
     * checks, it decides between replying to mCommentUser and posting a top-level comment.
     */
    private void startComment() {
        if (DoubleClickUtils.isFastDoubleClick()) {
            return;
        }
        if (!mCommonParam.isExistRegisterToken()) {
            LoginActivity.nativeLogin(getActivity(), 272);
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        // Reply mode always puts the local copy into the first row's reply adapter, when one
        // exists. The target id stays whatever was set before.
        if (!TextUtils.isEmpty(mCommentUser)) { // 回复具体某个人
            mIsParentComment = false;
            if (!mChildAdapterList.isEmpty()) {
                mCurChildAdapter = mChildAdapterList.get(0);
            }
        } else {
            // Top-level mode clears the target id and the draft, so addComment sends no parentId
            // and the dialog opens empty.
            if (!TextUtils.isEmpty(mCurCommentId)) {
                mCurCommentId = "";
                mCurCommentContent = "";
                mCurAtInfos = null;
                mCurImageInfo = null;
            }
            mIsParentComment = true;
        }
        // In top-level mode mCommentUser is empty here, so the dialog shows no reply hint.
        showCommentInputDialog(mCommentUser);
    }

    /**
     * Nothing to refresh on resume; it only calls the base class.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
