/*
 * Binds fan entries to rows showing a follow button, the time since the follow, and the fan's
 * avatar and nickname. Binding picks the button label from hasFocused and isMyFans. It then shows
 * the UserInfo cached on the item, or fetches it from the user JSON host and caches it. The row's
 * tag holds the user id, so a late response only paints the row that still shows that user.
 * Tapping the button posts a follow or unfollow and redraws the button from the server's answer;
 * tapping the avatar or the row fetches the profile again and opens UserActivity.
 */
package com.cn.ralvazo.jdy.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.CommonParam;
import com.cn.ralvazo.jdy.Bean.FanDataItem;
import com.cn.ralvazo.jdy.Bean.FocusUserResult;
import com.cn.ralvazo.jdy.Bean.TaskDo;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.UserActivity;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewAdapter;
import com.cn.ralvazo.jdy.base.BaseRecyclerViewHolder;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.manager.TaskManager;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.FormatCurrentData;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DoubleClickUtils;
import com.veltatix.libbase.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 粉丝
 */
public class FollowersRecyclerViewAdapter extends BaseRecyclerViewAdapter<FanDataItem, FollowersRecyclerViewAdapter.FollowersViewHolder> {

    /**
     * Used for resource strings in toasts, for the liveness check before image loading, and as the
     * starting point of the UserActivity jump.
     */
    private final Activity mActivity;

    public FollowersRecyclerViewAdapter(Activity activity, List<FanDataItem> list) {
        super(list);
        mActivity = activity;
    }

    @Override
    public FollowersViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new FollowersViewHolder(getViewByRes(R.layout.item_followers_fans, parent));
    }

    /**
     * This overload, which takes a payload list, leaves the row untouched.
     */
    @Override
    public void onHolder(FollowersViewHolder holder, FanDataItem bean, int position, List<Object> datas) {

    }

    /**
     * Full bind. Listeners are attached again on every bind so they capture the current bean and
     * holder rather than those of a recycled row.
     */
    @Override
    public void onHolder(final FollowersViewHolder holder, final FanDataItem bean, int position) {
        if (bean == null) {
            return;
        }
        // getUserInfo checks this tag when its response arrives after the holder has been rebound
        // to another user.
        holder.itemView.setTag(bean.getUserId());

        holder.followedTime.setText(FormatCurrentData.getTimeRange(bean.getFocusDate()));
        // hasFocused "1" with isMyFans "1" gives the mutual-follow label, and hasFocused "1" with
        // isMyFans "0" gives the followed label. Any other combination, including null values or
        // an isMyFans other than "0" or "1", shows the plain follow label with the unfollowed
        // style.
        if ("1".equals(bean.getHasFocused()) && "1".equals(bean.getIsMyFans())) {
            holder.followBtn.setText("相互关注");
            holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
        } else if ("1".equals(bean.getHasFocused()) && "0".equals(bean.getIsMyFans())) {
            holder.followBtn.setText("已关注");
            holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
        } else {
            holder.followBtn.setText("关注");
            holder.followBtn.setBackgroundResource(R.drawable.isfan_btn_style);
        }
        // Profile data is loaded lazily once per item: the URL is the user JSON host plus the
        // item's file path, and the response is stored on the bean so later binds take the else
        // branch.
        if (bean.getUserInfo() == null) {
            CommonParam commonParam = CommonData.getInstance().getCommonParam();
            final String userJsonUrl = commonParam.getUserJsonUrlHost() + bean.getUserFilePath();
            // Clear the details left by a previous user until this profile arrives.
            Glide.with(mActivity).clear(holder.userHeadPortrait);
            holder.userHeadPortrait.setImageResource(R.mipmap.icon_default_avatar);
            holder.userNickName.setText("");
            getUserInfo(holder, bean, userJsonUrl);
        } else {
            UserInfo userInfo = bean.getUserInfo();
            setUserInfo(holder, userInfo);
        }

        holder.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the inverse of the current state: hasFocused "1" sends "-1", and "0" sends
                // "1".
                focusUser(holder, bean, getOppositeValue(bean.getHasFocused()));
            }
        });

        holder.userHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a second tap inside the double-click window, so two profile requests and
                // two activity launches are not fired.
                if (DoubleClickUtils.isFastDoubleClick()) {
                    return;
                }
                getRegistedUserInfo(bean.getUserFilePath());
            }
        });

        holder.follower_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the row reuse the avatar handler, including its double-click guard.
                holder.userHeadPortrait.callOnClick();
            }
        });
    }

    /**
     * Only "1" maps to "-1"; every other value, null included, maps to "1", so an item with no
     * state is treated as not followed.
     */
    private String getOppositeValue(String value) {
        if ("1".equals(value)) {
            return "-1";
        } else {
            return "1";
        }
    }

    /**
     * Posts the action for the bean's user. On success, the bean's hasFocused is rewritten from
     * the server's data rather than from the requested action, and the button is redrawn with the
     * same label rules as onHolder.
     */
    private void focusUser(final FollowersViewHolder holder, final FanDataItem bean, String action) {
        if (bean == null) {
            return;
        }
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userId", bean.getUserId()));
        params.add(new OkHttpClientManager.Param("action", action));//关注用户：action=1；取消关注用户：action=-1
        RequestUtils.getInstance().postAsyn("https://api.videocloud.example/mi/jdy_app/api/follow/v1/AppFollowAction!focusUser.do?",
                new RequestUtils.DataResultCallback<FocusUserResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A parse failure shows the exception's own message; any other failure
                        // shows the generic network error string.
                        if (e instanceof JsonParseException) {
                            ToastUtils.showShort(e.getMessage());
                        } else {
                            ToastUtils.showShort(mActivity.getResources().getString(R.string.network_error));
                        }
                    }

                    @Override
                    public void onResponse(FocusUserResult focusResult) {
                        if(focusResult == null){
                            return;
                        }
                        FocusUserResult.Result result = focusResult.getResult();
                        if(result == null){
                            return;
                        }
                        int code = focusResult.getCode();
                        boolean hasFocused = false;
                        String msg = result.getMsg();
                        // Only code 1 counts as success; any other code shows the result message
                        // and leaves the bean and button unchanged.
                        if (code == Constants.REQUEST_RETURN_CODE_SUCCESS) {
                            FocusUserResult.Result.Data data = result.getData();
                            if (data == null) {
                                return;
                            }
                            // A server hasFocused of "1" also fires the "follow" task with the
                            // user id as file id; any other value is treated as unfollowed.
                            if ("1".equals(data.getHasFocused())) {
                                hasFocused = true;
                                //执行去关注任务
                                TaskDo taskDo = new TaskDo.Builder()
                                        .setRulerId("follow")
                                        .setFileId(bean.getUserId())
                                        .build();
                                TaskManager.getInstance().doTask(taskDo);
                            } else {
                                hasFocused = false;
                            }
                        } else {
                            // Codes -401 and -402 replace the server message with the
                            // focus_blackout string.
                            if (code == Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST || code == Constants.REQUEST_RETURN_CODE_USER_BLACKLIST) {
                                msg = mActivity.getResources().getString(R.string.focus_blackout);
                            }
                            ToastUtils.showShort(msg);
                            return;
                        }

                        // Stored as "1" or "0", never "-1", so the next bind and the next
                        // getOppositeValue call see a plain follow state.
                        if (hasFocused) {
                            bean.setHasFocused("1");
                        } else {
                            bean.setHasFocused("0");
                        }

                        // The button is only redrawn while the holder still shows this user.
                        Object tag = holder.itemView.getTag();
                        if (tag == null ? bean.getUserId() != null : !tag.equals(bean.getUserId())) {
                            return;
                        }

                        if (hasFocused) {
                            if ("1".equals(bean.getIsMyFans())) {
                                holder.followBtn.setText("相互关注");
                                holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
                            } else {
                                holder.followBtn.setText("已关注");
                                holder.followBtn.setBackgroundResource(R.drawable.followed_btn_style);
                            }
                        } else {
                            holder.followBtn.setText("关注");
                            holder.followBtn.setBackgroundResource(R.drawable.isfan_btn_style);
                        }
                    }
                }, params);
    }

    /**
     * Fetches the profile from the same host-plus-path URL as getUserInfo, ignoring any UserInfo
     * already cached on the item, and opens UserActivity with it. Parse errors are silent; other
     * errors show the network error toast.
     */
    private void getRegistedUserInfo(String userFilePath) {
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        String url = commonParam.getUserJsonUrlHost() + userFilePath;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<UserInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                if (!(e instanceof JsonParseException)) {
                    ToastUtils.showShort(mActivity.getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onResponse(UserInfo bean) {
                if (bean == null) {
                    return;
                }
                // Only the listed fields are copied into a new UserInfo placed under the
                // "userInfo" key; other fields of the response do not reach UserActivity.
                UserInfo userInfo = new UserInfo();
                userInfo.setAppNum(bean.getAppNum());
                userInfo.setAreaIds(bean.getAreaIds());
                userInfo.setAreaNames(bean.getAreaNames());
                userInfo.setAuthType(bean.getAuthType());
                userInfo.setBirthday(bean.getBirthday());
                userInfo.setGender(bean.getGender());
                userInfo.setIcon(bean.getIcon());
                userInfo.setMemo(bean.getMemo());
                userInfo.setNickName(bean.getNickName());
                userInfo.setRegistered(bean.getRegistered());
                userInfo.setState(bean.getState());
                userInfo.setUuid(bean.getUuid());
                userInfo.setUserId(bean.getUserId());
                userInfo.setUncheckFilePath(bean.getUncheckFilePath());
                Bundle bundle = new Bundle();
                bundle.putSerializable("userInfo", userInfo);
                AppManager.getInstance().jumpActivity(mActivity, UserActivity.class, bundle);
            }
        });
    }

    /**
     * Errors are ignored, so the row keeps the default avatar and empty nickname set at bind. The
     * next bind tries again, since the bean still has no UserInfo.
     */
    private void getUserInfo(final FollowersViewHolder viewHolder, final FanDataItem bean, final String userJsonUrl) {
        OkHttpClientManager.getAsyn(userJsonUrl, new OkHttpClientManager.ResultCallback<UserInfo>() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(UserInfo userInfo) {
                if (userInfo == null) {
                    return;
                }
                // The bean is updated even when the row has moved on, so the item renders from
                // cache when it is bound again.
                bean.setUserInfo(userInfo);

                // Skips painting when the holder's tag no longer equals this user's id, meaning
                // the holder was rebound to another item while the request was in flight.
                if (!viewHolder.itemView.getTag().equals(userInfo.getUserId())) {
                    return;
                }

                setUserInfo(viewHolder, userInfo);
            }
        });
    }

    private void setUserInfo(FollowersViewHolder viewHolder, UserInfo userInfo) {
        // Returns early once the activity is gone or finishing, since the image load below is
        // started with mActivity.
        if(!ActivityUtils.isActivityAlive(mActivity)){
            return;
        }
        CommonParam commonParam = CommonData.getInstance().getCommonParam();
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.mipmap.icon_default_avatar)
                .error(R.mipmap.icon_default_avatar);
        // The avatar URL is the user icon host followed by the icon path from UserInfo; the
        // options carry the default avatar resource.
        Glide.with(mActivity)
                .asBitmap()
                .load(commonParam.getUserIconUrlHost() + userInfo.getIcon())
                .apply(options)
                .into(viewHolder.userHeadPortrait);
        viewHolder.userNickName.setText(userInfo.getNickName());
    }

    /**
     * Looks up the child views once per inflated item_followers_fans layout; follower_layout is
     * the whole-row click target.
     */
    public static class FollowersViewHolder extends BaseRecyclerViewHolder {
        public CircleImageView userHeadPortrait; //头像
        public TextView userNickName; //用户名
        public TextView followedTime;
        public Button followBtn;
        private RelativeLayout follower_layout;

        public FollowersViewHolder(View view) {
            super(view);
            userHeadPortrait = (CircleImageView) view.findViewById(R.id.user_head_portrait);
            userNickName = (TextView) view.findViewById(R.id.user_nick_name);
            followedTime = (TextView) view.findViewById(R.id.followed_time);
            followBtn = (Button) view.findViewById(R.id.follow_btn);
            follower_layout = view.findViewById(R.id.follower_layout);
        }

    }
}
