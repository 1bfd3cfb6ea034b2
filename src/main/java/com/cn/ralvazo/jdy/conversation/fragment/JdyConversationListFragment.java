/*
 * Extends the RongIM conversation list with a header of notification entries and a connection
 * banner, plus per-partner online and auth data for the adapter. onCreate registers an
 * unread-count observer that stores the count in IMManager and announces it on EventBus.
 * onCreateView adds the header, wires its clicks and a connection listener, then loads the private
 * conversations. Each load joins their target ids into one comma-separated string, which drives
 * one online-status request for all ids and one profile request per id. Both feed maps into the
 * adapter. refreshData and clearData fill or empty the header and list from outside, and onDestroy
 * unregisters the observer and listener.
 */
package com.cn.ralvazo.jdy.conversation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.CheckUserOnlineResult;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.MyMsgCountResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.CommentActivity;
import com.cn.ralvazo.jdy.activity.FollowersActivity;
import com.cn.ralvazo.jdy.activity.LikedActivity;
import com.cn.ralvazo.jdy.activity.LoginSystemActivity;
import com.cn.ralvazo.jdy.activity.MessageActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.conversation.adapter.JdyConversationListAdapter;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.fragment.IHistoryDataResultCallback;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class JdyConversationListFragment extends ConversationListFragment implements View.OnClickListener {
    private RelativeLayout mSysMsgLayout;
    private TextView mSysMsgTime;
    private TextView mSysMsgContent;
    private Button mSysMsgCount;
    private TextView mOffMsgTime;
    private TextView mOffMsgContent;
    private Button mOffMsgCount;
    private RelativeLayout mOfficialOperation;
    private RelativeLayout mFllowersBtn;
    private RelativeLayout mZanBtn;
    private RelativeLayout mCommonBtn;
    private Button mCommonCountBtn;
    private Button mFollowCountBtn;
    private Button mZanCountBtn;
    private RelativeLayout mRlStatusRoot;
    private TextView mTvStatusContent;
    /**
     * Last notification data passed to refreshData. It may be null.
     */
    private MyMsgCountResult.Data mData;
    private AppManager mAppManager = AppManager.getInstance();
    /**
     * Last map returned by the online-status request. clearData empties it.
     */
    private Map<String, String> mDatas;
    /**
     * Either injected through setAdapter before the list resolves its adapter, or created lazily
     * in onResolveAdapter.
     */
    private JdyConversationListAdapter mAdapter;
    private IUnReadMessageObserver mIUnReadMessageObserver;
    /**
     * Maps a target id to its auth type, filled by the profile responses. Entries are added or
     * overwritten and are never removed here.
     */
    private Map<String, Integer> mAuthTypes = new HashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //未读消息数监听
        mIUnReadMessageObserver = new IUnReadMessageObserver() {

            @Override
            public void onCountChanged(int count) {
                IMManager.getInstance().setRongUnreadMessageNumber(count);
                // The payload is empty; listeners tell this event apart by its key, which
                // clearData also posts.
                EventBus.getDefault().
                        post(new MsgEvent("", "message_unread_number"));
            }
        };
        RongIM.getInstance().addUnReadMessageCountChangedObserver(mIUnReadMessageObserver,
                Conversation.ConversationType.PRIVATE);
    }


    /**
     * 刷新通知中心接口数据
     */
    public void refreshData(MyMsgCountResult.Data data) {
        // Stored even when null, and a null leaves every header view unchanged.
        mData = data;
        if (mData == null) return;
        MyMsgCountResult.Data.FirstSys firstSys = mData.getFirstSys();
        MyMsgCountResult.Data.FirstOff firstOff = mData.getFirstOff();
        /**评论数*/
        int comments = mData.getComments();
        /**粉丝数*/
        int fans = mData.getFans();
        /**赞数*/
        int videoPraise = mData.getVideoPraise();
        // Each count goes through setMessageCount, which hides the badge for zero and caps large
        // values.
        setMessageCount(mCommonCountBtn, comments);
        setMessageCount(mFollowCountBtn, fans);
        setMessageCount(mZanCountBtn, videoPraise);
        setMessageCount(mSysMsgCount, mData.getSysMsg());
        setMessageCount(mOffMsgCount, mData.getOffMsg());
        // Time and content change only when a first item is present. Long.valueOf needs msgDate to
        // be a numeric string and throws NumberFormatException otherwise.
        if (firstSys != null) {
            setMessageContent(mSysMsgTime, Util.timeslashData(Long.valueOf(firstSys.getMsgDate())));
            setMessageContent(mSysMsgContent, firstSys.getContent());
        }
        if (firstOff != null) {
            setMessageContent(mOffMsgTime, Util.timeslashData(Long.valueOf(firstOff.getMsgDate())));
            setMessageContent(mOffMsgContent, firstOff.getContent());
        }
    }

    /**
     * 清空会话列表
     */
    public void clearData() {
        // Empties both the online map and the adapter and resets the unread count in IMManager. It
        // then posts the unread event so any badge listening on EventBus refreshes.
        if (mDatas != null) {
            mDatas.clear();
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
        }
        IMManager.getInstance().clearUnReadMessage();
        EventBus.getDefault().
                post(new MsgEvent("", "message_unread_number"));
    }


    /**
     * 设置会话列表适配器
     */
    public void setAdapter(JdyConversationListAdapter adapter) {
        // Takes effect only if called before onResolveAdapter, because that method builds an
        // adapter only when none is set.
        mAdapter = adapter;
    }


    @Override
    public ConversationListAdapter onResolveAdapter(Context mContext) {
        // Reuses an injected adapter. Otherwise it creates one once and keeps it for later calls.
        if (mAdapter == null)
            mAdapter = new JdyConversationListAdapter(mContext);
        return mAdapter;
    }

    //重写会话列表的数据源
    @Override
    public void getConversationList(Conversation.ConversationType[] conversationTypes, IHistoryDataResultCallback<List<Conversation>> callback, boolean start_from_start) {
        // Passes false for start_from_start whatever value the caller gave.
        super.getConversationList(conversationTypes, callback, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        //隐藏没有会话列表显示的文字
        final LinearLayout mEmptyLayout = (LinearLayout) view.findViewById(R.id.rc_conversation_list_empty_layout);
        // The empty layout is hidden and the empty view cleared, so the header stays visible when
        // there are no conversations.
        mEmptyLayout.setVisibility(View.GONE);
        final ListView mList = (ListView) view.findViewById(R.id.rc_list);
        //扩展部分
        View viewHead = inflater.inflate(R.layout.item_conversation_list_header, null);
        initView(viewHead);
        mList.addHeaderView(viewHead);
        mList.setEmptyView(null);
        view.setBackgroundResource(R.color.conversation_list_bg);
        initListener();

        //获取会话用户的在线状态及信息
        getIdAndcheckUserOnline();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            getIdAndcheckUserOnline();
        }
    }

    private void getIdAndcheckUserOnline() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // Example: targets a, b and c join to "a,b,c", with no trailing comma. A null or
                // empty list sends no request.
                if (conversations != null && conversations.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    int size = conversations.size();
                    for (int i = 0; i < size; i++) {
                        stringBuilder.append(conversations.get(i).getTargetId());
                        if (i < size - 1) {
                            stringBuilder.append(",");
                        }
                    }
                    String userIds = stringBuilder.toString();
                    // Both requests are built from the same joined id string.
                    checkUserOnline(userIds);
                    getUserInfo(userIds);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        }, Conversation.ConversationType.PRIVATE);
    }

    private void getUserInfo(String userIds) {
        // Splits the joined string back into ids and sends one profile request per id.
        String[] split = userIds.split(",");
        if (split != null && split.length > 0) {
            for (int i = 0; i < split.length; i++) {
                // Kept final so the response callback can use it as the map key.
                final String targetId = split[i];
                ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
                params.add(new OkHttpClientManager.Param("userId", targetId));
                RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUserJsonContent.do?", new RequestUtils.DataResultCallback<UserInfoResult>() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(UserInfoResult response) {
                        if (response == null)
                            return;
                        // Only a success code with non-null data stores the auth type. Errors and
                        // other codes leave the map unchanged.
                        if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS)
                            return;
                        UserInfoResult.Result result = response.getResult();
                        UserInfo data = result.getData();
                        if (data == null)
                            return;
                        mAuthTypes.put(targetId, data.getAuthType());
                    }
                }, params);

            }
            // Runs right after the requests are queued, not inside a response callback, and hands
            // over the shared auth map.
            if (mAdapter != null) {
                mAdapter.setAuthType(mAuthTypes);
            }
        }
    }

    private void initView(View viewHead) {
        mSysMsgLayout = (RelativeLayout) viewHead.findViewById(R.id.sys_msg_layout);
        mSysMsgTime = (TextView) viewHead.findViewById(R.id.sys_msg_time);
        mSysMsgContent = (TextView) viewHead.findViewById(R.id.sys_msg_content);
        mOffMsgTime = (TextView) viewHead.findViewById(R.id.off_msg_time);
        mOffMsgContent = (TextView) viewHead.findViewById(R.id.off_msg_content);
        /**消息数*/
        mSysMsgCount = (Button) viewHead.findViewById(R.id.sys_msg_count);
        mOffMsgCount = (Button) viewHead.findViewById(R.id.off_msg_count);

        /**官方运营消息*/
        mOfficialOperation = (RelativeLayout) viewHead.findViewById(R.id.rl_operation_officer);
        /**粉丝&关注*/
        mFllowersBtn = (RelativeLayout) viewHead.findViewById(R.id.fllower_btn);
        /**点赞*/
        mZanBtn = (RelativeLayout) viewHead.findViewById(R.id.zan_btn);
        /**评论*/
        mCommonBtn = (RelativeLayout) viewHead.findViewById(R.id.common_btn);
        /**评论数*/
        mCommonCountBtn = (Button) viewHead.findViewById(R.id.common_count_btn);
        /**粉丝数*/
        mFollowCountBtn = (Button) viewHead.findViewById(R.id.follow_count_btn);
        /**赞数*/
        mZanCountBtn = (Button) viewHead.findViewById(R.id.zan_count_btn);

        /**连接状态*/
        mRlStatusRoot = (RelativeLayout) viewHead.findViewById(R.id.rl_status);
        mTvStatusContent = (TextView) viewHead.findViewById(R.id.tv_status_content);
    }

    private void initListener() {
        mSysMsgLayout.setOnClickListener(this);
        mFllowersBtn.setOnClickListener(this);
        mZanBtn.setOnClickListener(this);
        mCommonBtn.setOnClickListener(this);
        mOfficialOperation.setOnClickListener(this);
        //监听连接
        RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps within the fast-click window are ignored.
        if (CaptureAndEditUtil.isFastDoubleClick()) return;
        CommonData instance = CommonData.getInstance();
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.common_btn:
                // Comments, followers and likes require a registration token and send the user to
                // login without one. The official and system entries open MessageActivity without
                // that check.
                if (instance.getCommonParam().isExistRegisterToken()) {
                    mAppManager.jumpActivity(getActivity(), CommentActivity.class);
                } else {
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                }
                break;
            case R.id.fllower_btn:
                if (instance.getCommonParam().isExistRegisterToken()) {
                    mAppManager.jumpActivity(getActivity(), FollowersActivity.class);
                } else {
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                }
                break;
            case R.id.rl_operation_officer:
                // MessageActivity reads msgType from the bundle to choose between official
                // activity and system messages.
                bundle.putInt("msgType", Constants.MESSAGE_TYPE_OFFICIAL_ACTIVITY_MSG);
                mAppManager.jumpActivity(getActivity(), MessageActivity.class, bundle);
                break;
            case R.id.sys_msg_layout:
                bundle.putInt("msgType", Constants.MESSAGE_TYPE_SYSTEM_MSG);
                mAppManager.jumpActivity(getActivity(), MessageActivity.class, bundle);
                break;
            case R.id.zan_btn:
                if (instance.getCommonParam().isExistRegisterToken()) {
                    // The isLikedPage flag is passed to LikedActivity in the bundle.
                    bundle.putBoolean("isLikedPage", true);
                    mAppManager.jumpActivity(getActivity(), LikedActivity.class, bundle);
                } else {
                    mAppManager.jumpActivity(getActivity(), LoginSystemActivity.class);
                }
                break;
        }
    }

    /**
     * A null button is skipped. Example: 5 shows "5", 150 shows "99+", and 0 or a negative value
     * hides the badge.
     */
    private void setMessageCount(Button button, int count) {
        if (button == null) return;
        if (count > 0) {
            String s = String.valueOf(count);
            String  newText = count > 99 ? "99+" : s;
            button.setVisibility(View.VISIBLE);
            button.setText(newText);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void setMessageContent(TextView textView, String content) {
        // A null view is skipped, and a null content is passed to setText as is.
        if (textView != null) {
            textView.setText(content);
        }
    }

    /**
     * 用户在线状态检查
     */
    private void checkUserOnline(String userIds) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userIds", userIds));
        // A single request covers all ids, using the comma-separated string as the userIds
        // parameter.
        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/im/v1/AppIMAction!checkUserOnline.do", new RequestUtils.DataResultCallback<CheckUserOnlineResult>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(CheckUserOnlineResult response) {
                if (response == null) return;
                if (response.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) return;
                CheckUserOnlineResult.Result result = response.getResult();
                if (result == null) return;
                // mDatas is replaced by whatever the server returns, null included. The adapter
                // only receives a non-empty map.
                mDatas = result.getData();
                if (mDatas != null && mDatas.size() > 0) {
                    mAdapter.setData(mDatas);
                }
            }
        }, params);
    }


    /**
     * 连接状态监听
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {

        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            // Statuses not listed here leave the banner in its last state.
            switch (connectionStatus) {
                case CONNECTED: // 连接成功。
                    mRlStatusRoot.setVisibility(View.GONE);
                    break;
                case DISCONNECTED: // 断开连接。
                    mRlStatusRoot.setVisibility(View.VISIBLE);
                    mTvStatusContent.setText("连接已断开");
                    break;
                case CONNECTING: // 连接中。
                    mRlStatusRoot.setVisibility(View.VISIBLE);
                    mTvStatusContent.setText("连接中……");
                    break;
                case NETWORK_UNAVAILABLE: // 网络不可用。
                    mRlStatusRoot.setVisibility(View.VISIBLE);
                    mTvStatusContent.setText("当前网络不可用，请检查网络");
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT: // 用户账户在其他设备登录，本机会被踢掉线
                    mRlStatusRoot.setVisibility(View.VISIBLE);
                    mTvStatusContent.setText("该账号已经在其他设备登录");
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer and the connection listener are both global registrations, so they are
        // undone here. Setting the listener to null also drops any listener set elsewhere.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(mIUnReadMessageObserver);
        RongIM.setConnectionStatusListener(null);
    }
}
