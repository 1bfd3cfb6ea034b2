/*
 * Feeds a RecyclerView with rows for users found by search, one row per SearchUserInfo in a list
 * the caller hands in. onCreateViewHolder inflates the row layout, and ItemViewHolder looks up its
 * child views once. onBindViewHolder then fills those views from the item at the position: the
 * avatar through Glide, an auth badge, the nickname, the app number with the fan count, and the
 * memo. Each text gets keyword highlighting when the item carries highlight words, and the follow
 * button's look follows the two follow flags. Taps go out through one OnItemSelectedListener,
 * which is read at tap time, so it may be set before or after binding.
 */
package com.cn.ralvazo.jdy.search.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.search.bean.SearchUserInfo;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.Util;
import com.veltatix.libbase.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 before any list is set; setSearchUserList replaces
     * it outright.
     */
    private ArrayList<SearchUserInfo> mSearchUserItemList = new ArrayList<>();

    public SearchUserAdapter(Context context) {
        mContext = context;
    }

    /**
     * Callback for row taps: onItemClick for taps on the nickname area or the avatar, onFollowUser
     * for the follow button, both given the position captured when the row was bound.
     */
    public interface OnItemSelectedListener {
        void onItemClick(View v, int position);

        void onFollowUser(int position);
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    public void setSearchUserList(ArrayList<SearchUserInfo> searchUserInfoList) {
        // Keeps the caller's list itself, not a copy, so later changes to it show up at the next
        // count or bind; the list must not be null, since getItemCount calls size on it.
        mSearchUserItemList = searchUserInfoList;
    }

    @Override
    public int getItemCount() {
        return mSearchUserItemList.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        // 数据为空的情况下
        SearchUserInfo searchUserInfo = mSearchUserItemList.get(position);
        // A null entry returns before any view is touched, so the row keeps the content it was
        // last bound with.
        if (null == searchUserInfo)
            return;
        /*=========================================加载用户头像===================================*/
        // 获取用户头像地址
        String usericon = searchUserInfo.getUserIcon();
        CommonParam commonParam = CommonData.getInstance().getCommonParam();

        // The icon path is joined to the host from the shared CommonParam by plain concatenation,
        // with no separator added; the default icon shows while loading and again if the load
        // fails.
        Glide.with(mContext)
                .setDefaultRequestOptions(new RequestOptions()
                        .error(R.mipmap.icon_default)
                        .placeholder(R.mipmap.icon_default))
                .load(commonParam.getUserIconUrlHost() + usericon)
                .into(holder.mUserHeadPortrait);

        /*=========================================认证信息和官方===================================*/
        holder.mUserLevel.setVisibility(View.GONE);
        // Both badges are hidden first because rows are recycled: without this reset, a badge from
        // a user bound earlier would stay on a user with no matching auth type.
        holder.mOfficalButton.setVisibility(View.GONE);
        int authType = searchUserInfo.getAuthType();
        // At most one badge shows: the two V types each set a different image on mUserLevel, the
        // official type shows mOfficalButton, and any other value leaves both hidden.
        if (authType == Constants.AUTH_TYPE_YELLOW_V) {
            // 显示蓝色titleType标识
            holder.mUserLevel.setImageResource(R.mipmap.vip);
            holder.mUserLevel.setVisibility(View.VISIBLE);
        } else if (authType == Constants.AUTH_TYPE_BLUE_V) {
            // 显示绿色titleType标识
            holder.mUserLevel.setImageResource(R.mipmap.vip_green);
            holder.mUserLevel.setVisibility(View.VISIBLE);
        } else if (authType == Constants.AUTH_TYPE_OFFICIAL) {
            // 显示官方标识
            holder.mOfficalButton.setVisibility(View.VISIBLE);
        }

        String nickName = searchUserInfo.getNickName();
        // A null or empty nickname is replaced by a fixed placeholder, so the nickname view is
        // never blank.
        if (TextUtils.isEmpty(nickName))
            nickName = "津云测试用户";

        String appIdAndFansNumFormat = mContext.getResources().getString(R.string.appIdAndFansNum);
        String appIdNumber = searchUserInfo.getAppNum();
        int fansNumber = searchUserInfo.getFans();

        // The resource string is a format taking the app number and then the fan count; with no
        // app number and 12 fans it is filled with "100Mp" and 12.
        String appIdAndFansNum = String.format(appIdAndFansNumFormat, TextUtils.isEmpty(appIdNumber) ? "100Mp" : appIdNumber, fansNumber);

        SearchUserInfo.Highlight searchUserItemHighlight = searchUserInfo.getHighlight();
        // With highlight data, each field is highlighted only when its own word list is non-null
        // and non-empty, and otherwise falls back to plain text; so a highlight object with only
        // nickname words still sets the app number text.
        if (null != searchUserItemHighlight) {
            List<String> nickNameHighlight = searchUserItemHighlight.getNickname();
            if (null != nickNameHighlight && !nickNameHighlight.isEmpty()) {
                Util.setSearchKeyWordHighlight(holder.mNickName, nickNameHighlight, nickName);
            } else {
                // 昵称高亮信息为空
                holder.mNickName.setText(nickName);
            }
            List<String> appIdAndFansNumHighlight = searchUserItemHighlight.getAppNum();
            if (null != appIdAndFansNumHighlight && !appIdAndFansNumHighlight.isEmpty()) {
                // The app number highlight words are applied to the whole combined app number and
                // fan count text, not just the app number.
                Util.setSearchKeyWordHighlight(holder.mAppIdAndFansNum, appIdAndFansNumHighlight, appIdAndFansNum);
            } else {
                // appid和Fans高亮词组为空
                holder.mAppIdAndFansNum.setText(appIdAndFansNum);
            }
        } else {
            // 高亮词表为空
            holder.mNickName.setText(nickName);
            holder.mAppIdAndFansNum.setText(appIdAndFansNum);
        }

        String memo = searchUserInfo.getMemo();
        // An empty memo shows the default memo string and skips highlighting, even when memo
        // highlight words exist.
        if (TextUtils.isEmpty(memo)) {
            holder.mMemoText.setText(R.string.user_default_memo);
        } else {
            if (null != searchUserItemHighlight) {
                List<String> memoHighlight = searchUserItemHighlight.getMemo();
                if (null != memoHighlight && !memoHighlight.isEmpty()) {
                    Util.setSearchKeyWordHighlight(holder.mMemoText, memoHighlight, memo);
                } else {
                    // memo高亮词组为空
                    holder.mMemoText.setText(memo);
                }
            } else {
                // 高亮词表为空
                holder.mMemoText.setText(memo);
            }
        }
        boolean isFocused = searchUserInfo.isHasFocused();
        boolean isFans = searchUserInfo.isMyFans();
        // The follow flag picks the button style; the fan flag changes only the label of a
        // followed user, so a fan not yet followed still shows the plain follow label.
        if (isFocused) {
            holder.mFollowButton.setBackgroundResource(R.drawable.followed_btn_style);
            // 根据是否是粉丝判断
            holder.mFollowButton.setText(isFans ? "相互关注" : "已关注");
        } else {
            holder.mFollowButton.setBackgroundResource(R.drawable.isfan_btn_style);
            holder.mFollowButton.setText("关注");
        }
        //======================================添加Item监听========================================//
        holder.mNickNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemClick(v, position);
                }
            }
        });
        // The avatar tap is routed through the nickname layout's click, so in both cases
        // onItemClick receives mNickNameLayout as its view.
        holder.mUserIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 布局响应监听器
                holder.mNickNameLayout.callOnClick();
            }
        });

        holder.mFollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onFollowUser(position);
                }
            }
        });
    }

    /**
     * 将要创建ViewHolder的时候被回调
     *
     * @param parent
     * @param viewType
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(mContext).
                inflate(R.layout.search_user_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * 自定义的ViewHolder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mUserIconLayout;
        // 用户头像
        CircleImageView mUserHeadPortrait;
        // 用户等级显示
        ImageView mUserLevel;
        // 官方标识显示
        TextView mOfficalButton;
        // 存放用户昵称和粉丝
        LinearLayout mNickNameLayout;
        // 用户昵称
        TextView mNickName;
        // 用户粉丝数
        TextView mAppIdAndFansNum;
        // 用户自定义标签
        TextView mMemoText;
        // 关注功能按钮
        Button mFollowButton;

        /**
         * Finds each child view once per holder, so binding does not search the view tree every
         * time; each cast must match the view type in the layout, or construction throws
         * ClassCastException.
         */
        public ItemViewHolder(View view) {
            super(view);
            mUserIconLayout = (RelativeLayout) view.findViewById(R.id.userIconLayout);
            mUserHeadPortrait = (CircleImageView) view.findViewById(R.id.userHeadPortrait);
            mUserLevel = (ImageView) view.findViewById(R.id.userLevel);
            mOfficalButton = (TextView) view.findViewById(R.id.officalButton);
            mNickNameLayout = (LinearLayout) view.findViewById(R.id.nickNameLayout);
            mNickName = (TextView) view.findViewById(R.id.nickName);
            mAppIdAndFansNum = (TextView) view.findViewById(R.id.appIdAndFansNum);
            mMemoText = (TextView) view.findViewById(R.id.memoText);
            mFollowButton = (Button) view.findViewById(R.id.followButton);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns both callbacks off.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.mOnItemSelectedListener = onItemSelectedListener;
    }
}
