/*
 * Shows a merchant's reviews as one list whose first row is a tag header and whose other rows are
 * comments, loaded page by page through the presenter. Loading starts with the tags: initData asks
 * for them, the tag callback takes the first tag's score as the filter and requests the first
 * comment page, and onLoadCommentList fills mParentCommonListData, which the inner adapter reads
 * directly. The score filter mScore and the paging cursor mLastId are shared by refresh,
 * load-more, tag clicks and upDateCountAndList, and each path that starts over sets mLastId back
 * to "0" first. setmMerchantId has to run before initData, or requests go out with the default id.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.MerchantCommentItem;
import com.cn.ralvazo.jdy.Bean.MerchantCommentTagItem;
import com.cn.ralvazo.jdy.Fragment.view.MerchantCommentView;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.PreviewImageActivity;
import com.cn.ralvazo.jdy.adapter.MerchantCommendItemImageAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.presenter.MerchantCommentPresenter;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.FormatCurrentData;
import com.cn.ralvazo.jdy.videoplayer.Utils;
import com.cn.ralvazo.jdy.view.MerchantCommentGridView;
import com.cn.ralvazo.jdy.view.RatingBar;
import com.cn.ralvazo.jdy.view.TagView;
import com.veltatix.libbase.base.BaseMvpFragment;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.utils.ScreenUtils;
import com.veltatix.libbase.view.CircleImageView;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.libbase.view.decoration.GridSpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.RequestOptions;

public class MerchantCommentFragment extends BaseMvpFragment<MerchantCommentPresenter> implements MerchantCommentView {

    public static final int NORMAL_VIEW = 0;  //普通类型的View
    public static final int FOOT_VIEW = 1; //底布局
    public static final int HEAD_VIEW = 2; //顶部类型的View

    /**
     * Page size is sent as a string with every comment request, whether first page, refresh or
     * load-more.
     */
    private static final String one_level_comment_page_size = "20";

    private Context mContext = App.getmContext();
    private CommonData mCommonData = CommonData.getInstance();
    /**
     * Default id, used until setmMerchantId replaces it.
     */
    private String mMerchantId = "99999";

    private RecyclerView mRvComment;
    private CommonListAdapter mParentCommonAdapter;
    /**
     * The adapter reads this field rather than its constructor argument, so clearing or appending
     * here plus a notify call is what changes the rows.
     */
    private List<MerchantCommentItem> mParentCommonListData = new ArrayList<>();

    private Map<Integer, MerchantCommendItemImageAdapter> itemImageAdapterList;

    /**
     * Replaced as a whole by the tag callback; the header row passes it to its TagView on every
     * bind.
     */
    private List<MerchantCommentTagItem> tagItemList = new ArrayList<>();
    private GlobalLoadingView mLoading;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Paging cursor: the think id of the last comment loaded so far, with "0" meaning start from
     * the first page.
     */
    private String mLastId = "0";

    /**
     * Score of the selected tag, sent as the filter with each comment request; it stays 0 until
     * the tag list arrives.
     */
    private int mScore = 0;

    /**
     * Advanced on each tag click; a load-more reply whose request saw an older value is not shown.
     */
    private int mListGeneration = 0;
    private int mLoadMoreGeneration = 0;


    @Override
    public void initView(View view) {
        mRvComment = (RecyclerView) view.findViewById(R.id.rv_merchant_comment);
        mLoading = view.findViewById(io.rong.imkit.R.id.loading);
        mLoading.setGlobalView()
                .setEmptyBackground(R.color.white)
                .setHeightWrapContent(true)
                .setWidthWrapContent(true)
                .build();
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new com.scwang.smart.refresh.header.ClassicsHeader(view.getContext()));
        // Pull-to-refresh keeps the current score, resets the cursor and asks for the first page
        // with both flags true, so the callback clears the list before filling it.
        mRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                mLastId = "0";
                mPresenter.getCommentList(mContext, mMerchantId, mScore, mLastId, one_level_comment_page_size, true, true);
            }
        });
        // Load-more sends the current cursor with both flags false, so the callback appends to the
        // existing rows.
        mRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                mLoadMoreGeneration = mListGeneration;
                mPresenter.getCommentList(mContext, mMerchantId, mScore, mLastId, one_level_comment_page_size, false, false);
            }
        });
        // Retry restarts from the tag request, because a comment request needs the score that the
        // tag callback supplies.
        mLoading.setOnGlobalRetryListener(new OnGlobalRetryListener() {
            @Override
            public void onGlobalRetry() {
                initTagView();
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_merchant_comment;
    }

    @Override
    public void initData() {
        // Only tags are requested here; the first comment request is made from
        // buildMerchantCommentTagListSuccess once a score is known.
        initTagView();
        initCommentView();
        initListener();
    }

    @Override
    public void onLazyLoad() {

    }

    private void initCommentView() {
        mRvComment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRvComment.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(mContext, 6), true));
        mParentCommonAdapter = new CommonListAdapter(mParentCommonListData);
        mRvComment.setAdapter(mParentCommonAdapter);
    }

    private void initListener() {

    }

    private void initTagView() {
        mPresenter.getTagList(mContext, mMerchantId);
    }

    /**
     * Hides the global loading, empty or retry overlay; every comment-list callback calls it first
     * so the list shows again.
     */
    private void resetUIState() {
        mLoading.hideGlobalView();
    }

    @Override
    public void buildMerchantCommentTagListSuccess(List<MerchantCommentTagItem> tagItemList) {
        this.tagItemList = tagItemList;
        if (tagItemList.size() > 0) {
            // Row 0 is the header, so this rebinds the TagView with the new list.
            mParentCommonAdapter.notifyItemChanged(0);
            mScore = this.tagItemList.get(0).getScore();
            // First-page true and refresh false, so onLoadCommentList clears the rows but takes
            // the non-refresh branch.
            mPresenter.getCommentList(mContext, mMerchantId, mScore, mLastId, one_level_comment_page_size, true, false);
        } else {
            mLoading.showEmpty();
        }
    }

    @Override
    public void onLoadCommentFailed(boolean isFirstPage, boolean isResh) {
        if (isFirstPage) {
            mLoading.showRetry();
        }
        if (isResh) {
            mRefreshLayout.finishRefresh();
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onLoadCommentList(List<MerchantCommentItem> commentItemList, boolean isFirstPage, boolean isResh) {
        if (!isFirstPage && !isResh && mLoadMoreGeneration != mListGeneration) {
            mRefreshLayout.finishLoadMore();
            return;
        }
        resetUIState();
        if (isFirstPage) {
            // A first page always replaces the rows, so switching tags never mixes comments of two
            // scores.
            mParentCommonListData.clear();
            mParentCommonAdapter.notifyDataSetChanged();
            // resetUIState has just hidden the overlay, so an empty first page raises the empty
            // view again; the header row still exists because the count is 1.
            if (commentItemList.size() == 0) {
                mLoading.showEmpty();
            }
            if (isResh) {
                mRefreshLayout.finishRefresh();
            }
        } else {
            // A refresh flag on a non-first page also clears the list before the new items are
            // added below.
            if (isResh) {
                mRefreshLayout.finishRefresh();
                mParentCommonListData.clear();
            } else {
                mRefreshLayout.finishLoadMore();
            }
        }

        // A null or empty result leaves both the rows and the cursor as they were, so the next
        // load-more sends the same cursor again.
        if (commentItemList != null && commentItemList.size() > 0) {
            mParentCommonListData.addAll(commentItemList);
            mParentCommonAdapter.notifyDataSetChanged();
            if (commentItemList.size() > 0) {
                mLastId = commentItemList.get(commentItemList.size() - 1).getThinkId();
            } else {
                mLastId = "0";
            }
        }
    }

    /**
     * Reload from outside the fragment: resetting the cursor and requesting tags again leads,
     * through the tag callback, to a fresh first page filtered by the first tag's score.
     */
    public void upDateCountAndList() {
        mLastId = "0";
        mPresenter.getTagList(mContext, mMerchantId);
    }

    /**
     * Has to be called before initData, since every request reads mMerchantId.
     */
    public void setmMerchantId(String megId) {
        mMerchantId = megId;
    }

    public static MerchantCommentFragment create() {
        return new MerchantCommentFragment();
    }

    /**
     * 我们继承RecyclerView的Adapter的时候需要写许多方法，然后需要在
     * getItemViewType 方法中将我们需要的类型按照int类型返回，然后在
     * onCreateViewHolder方法里面可以调用getItemViewType方法得到的值，
     * 从而加载不同的布局，对布局里面的视图进行操作的时候，则可以在
     * onBindViewHolder 方法中进行，
     */
    public class CommonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * The list argument is not kept; all methods below read the outer mParentCommonListData
         * and tagItemList.
         */
        public CommonListAdapter(List<MerchantCommentItem> mParentCommonList) {
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == NORMAL_VIEW) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_item_merchant, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.merchant_common_head, parent, false);
            }
            CommonViewHolder commonViewHolder = new CommonViewHolder(view, viewType);
            return commonViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Both overloads end in the payload version, so binding has a single path; payloads
            // are not inspected there.
            onBindViewHolder(holder, position, null);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (holder instanceof CommonViewHolder) {
                CommonViewHolder mHolder = (CommonViewHolder) holder;
                if (getItemViewType(position) == HEAD_VIEW) {
                    // The header rebinds its tags on every bind and replaces the click listener
                    // each time.
                    mHolder.tagView.setTagList(tagItemList);
                    mHolder.tagView.setOnTagClickListener(new TagView.OnTagClickListener() {
                        @Override
                        public void onClickTag(int position, MerchantCommentTagItem item) {
                            // A tag click switches the score filter and reloads from the first
                            // page as a refresh, so the old comments are cleared.
                            mScore = item.getScore();
                            mListGeneration++;
                            mLastId = "0";
                            mPresenter.getCommentList(mContext, mMerchantId, mScore, mLastId, one_level_comment_page_size, true, true);
                        }
                    });
                } else {
                    // Row 1 maps to list index 0 because the header takes row 0; positions past
                    // the list are ignored.
                    if (position >= 1 && position <= mParentCommonListData.size()) {
                        position = position - 1;
                        MerchantCommentItem zaker_zdComment = mParentCommonListData.get(position);
                        // Defaults are written before the null check so a reused row never keeps
                        // the previous comment's nickname or rating.
                        mHolder.userNickName.setText("津云用户");
                        mHolder.tvStarComment.setText(getString(R.string.activity_merchant_comment_level_best));
                        mHolder.ratingBar.setStar(5);
                        if (zaker_zdComment == null) {
                            return;
                        }

                        mHolder.itemView.setTag(zaker_zdComment.getUserId());
                        if (!TextUtils.isEmpty(zaker_zdComment.getContent())) {
                            mHolder.commonContent.setMinHeight(0);
                            mHolder.commonContent.setMaxHeight(Integer.MAX_VALUE);
                            mHolder.commonContent.setText(zaker_zdComment.getContent());
                        } else {
                            // Empty content collapses the text view to zero height instead of
                            // leaving a blank line.
                            mHolder.commonContent.setHeight(0);
                        }

                        mHolder.commonDate.setText(FormatCurrentData.getTimeRange(String.valueOf(zaker_zdComment.getThinkDate())));

                        List<MerchantCommentItem.MerchantCommentImage> imageList = zaker_zdComment.getTmiThinkImageVos();
                        // Rows are reused, so image views from the previous comment are removed
                        // before new ones are added.
                        mHolder.commentImage.removeAllViews();
                        if (imageList != null && imageList.size() > 0) {
                            // A new grid is built on each bind; tapping an image opens it full
                            // screen through showBigImage.
                            MerchantCommentGridView gridView = new MerchantCommentGridView(mContext);
                            gridView.setImageList(imageList);
                            mHolder.commentImage.addView(gridView);
                            gridView.setOnItemClickListener(new MerchantCommentGridView.OnItemClickListener() {
                                @Override
                                public void OnItemClick(String urlPath, int position) {
                                    showBigImage(urlPath);
                                }
                            });
                        }
                        MerchantCommentItem.MerchantCommentUserInfo userInfo = zaker_zdComment.getUserInfoVO();
                        // The avatar and nickname are replaced only when user info exists, else the
                        // avatar goes back to the default; the nickname comes from the comment, not from userInfo.
                        if (userInfo != null) {
                            setUserInfo(mHolder, userInfo.getIcon(), zaker_zdComment.getNickName());
                        } else {
                            if (mContext != null) {
                                Glide.with(mContext).clear(mHolder.userHeadPortrait);
                            }
                            mHolder.userHeadPortrait.setImageResource(R.mipmap.icon_default_avatar);
                        }
                        // The comment's own score overrides the default of 5, and the bar is made
                        // read-only so tapping cannot change it.
                        mHolder.ratingBar.setStar(zaker_zdComment.getThinkScore());
                        mHolder.ratingBar.setmClickable(false);
                        mHolder.tvStarComment.setText(getScoreContent(zaker_zdComment.getThinkScore()));
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the tag header; every other row is a comment.
            if (position == 0) {
                return HEAD_VIEW;
            } else {
                return NORMAL_VIEW;
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so 20 comments give 21 rows and an empty list still
            // shows the tags.
            return mParentCommonListData == null ? 0 : mParentCommonListData.size() + 1;
        }

    }

    /**
     * Only the views for its own type are looked up; the comment fields stay null in a header
     * holder and tagView stays null in a comment holder.
     */
    public static class CommonViewHolder extends BaseRecyclerViewHolder {

        public RecyclerView recyclerView; // 适合二级评论列表中的视图使用
        public LinearLayout commentImage;
        public TextView commonDate, commonContent;
        public TextView userNickName, tvStarComment;
        public CircleImageView userHeadPortrait;
        public RatingBar ratingBar;
        public TagView tagView;


        public CommonViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == NORMAL_VIEW) {
                recyclerView = (RecyclerView) itemView.findViewById(R.id.second_common_list);
                userHeadPortrait = itemView.findViewById(R.id.user_head_portrait);
                userNickName = itemView.findViewById(R.id.user_nick_name);
                commonContent = (TextView) itemView.findViewById(R.id.common_content);
                commonDate = (TextView) itemView.findViewById(R.id.common_date_reply);
                commentImage = (LinearLayout) itemView.findViewById(R.id.comment_image);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingbar);
                tvStarComment = itemView.findViewById(R.id.tv_star_comment);
            } else {
                tagView = (TagView) itemView.findViewById(R.id.tag_view);
            }
        }
    }

    /**
     * Maps scores 1 to 5 to their rating label; any other value yields an empty string.
     */
    private String getScoreContent(int score) {
        StringBuilder builder = new StringBuilder();
        switch (score) {
            case 5:
                builder.append(getString(R.string.activity_merchant_comment_level_best));
                break;
            case 4:
                builder.append(getString(R.string.activity_merchant_comment_level_better));
                break;
            case 3:
                builder.append(getString(R.string.activity_merchant_comment_level_normal));
                break;
            case 2:
                builder.append(getString(R.string.activity_merchant_comment_level_bad));
                break;
            case 1:
                builder.append(getString(R.string.activity_merchant_comment_level_worst));
                break;
        }
        return builder.toString();
    }


    private void setUserInfo(CommonViewHolder holder, String iconUrl, String nickname) {
        if (mContext != null) {
            CommonParam commonParam = mCommonData.getCommonParam();
            // The avatar address is the user icon host from the shared CommonParam with iconUrl
            // appended, with no separator added between them.
            Glide.with(mContext).setDefaultRequestOptions(new RequestOptions()
                            .error(R.mipmap.icon_default_avatar)
                            .placeholder(R.mipmap.icon_default_avatar))
                    .load(commonParam.getUserIconUrlHost() + iconUrl)
                    .into(holder.userHeadPortrait);
        } else {
            // Without a context only the default avatar is set, as a background.
            holder.userHeadPortrait.setBackgroundResource(R.mipmap.icon_default_avatar);
        }
        // The nickname is shown with an "@" in front.
        holder.userNickName.setText("@" + nickname);
    }

    private void showBigImage(String imageUrl) {
        // Quick repeated taps and empty URLs are ignored so the preview screen is not opened twice
        // or without an image.
        if (DoubleClickUtils.isFastDoubleClick() || TextUtils.isEmpty(imageUrl))
            return;
        Bundle bundle = new Bundle();
        bundle.putString("photourl", imageUrl);
        bundle.putInt("imagetype", Constants.OTHER_PHOTO);
        AppManager.getInstance().jumpActivity(getActivity(), PreviewImageActivity.class, bundle);
        // Passing 0 for both animations switches off the transition to the preview screen.
        getActivity().overridePendingTransition(0, 0);
    }

    private void showCommentImage(RecyclerView view, List<MerchantCommentItem.MerchantCommentImage> imageList, int pos) {
        if (imageList == null || imageList.size() <= 0) {
            view.setVisibility(View.GONE);
            return;
        } else {
            int spanCount = 3;
            int space = (int) getResources().getDimension(R.dimen.dp_px_30);
            GridSpaceItemDecoration spaceItemDecoration = new GridSpaceItemDecoration(space, true);
            view.addItemDecoration(spaceItemDecoration.setNoShowSpace(0, 0));

            GridLayoutManager layoutManager = new GridLayoutManager(mContext, spanCount);
            if (view.getLayoutManager() == null) {
                view.setLayoutManager(layoutManager);
            }


            int parent = ScreenUtils.getScreenWidth(mContext) - ScreenUtils.dip2px(mContext, 58);

            int itemWidth = (parent - space * (spanCount - 1)) / spanCount;


            Log.e("showCommentImage", "itemWidth = " + itemWidth + " parent = " + parent);


            MerchantCommendItemImageAdapter imageAdapter = new MerchantCommendItemImageAdapter(itemWidth);
            imageAdapter.addData(imageList);
            view.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new MerchantCommendItemImageAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(String imageUrl) {
                    showBigImage(imageUrl);
                }
            });
        }
    }
}
