/*
 * The messages tab: a 消息 title over the chat list (JdyConversationListFragment), whose header
 * shows the server's notices (system, official, comments, fans, likes). Each time the tab is shown
 * it connects the IM of a logged-in user when needed, fetches the notice counts (MessagePresenter
 * also stores them for the tab badge) and refreshes the chat partners' names and avatars. A pushed
 * message refreshes the counts; resetMsgFragment empties the tab on logout.
 */
package com.cn.ralvazo.jdy.Fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.MyMsgCountResult;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Fragment.view.MessageView;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.ConversationManager;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.conversation.fragment.JdyConversationListFragment;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.MessagePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns one presenter for its whole life, attached in onCreate and detached in onDestroy; the chat
 * list fragment exists only after getConversationSuccess has placed it, so each use of
 * mListFragment checks it for null first.
 */
public class MessageFragment extends Fragment implements MessageView {
    private final MessagePresenter mPresenter = new MessagePresenter();
    private JdyConversationListFragment mListFragment;
    /**
     * Id of the view that holds the chat list; it is kept in the saved state so that a child
     * fragment restored after recreation finds a container with the same id.
     */
    private int mContainerId;

    public static MessageFragment create() {
        return new MessageFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.attachView(this);
        // Registered from onCreate to onDestroy rather than with the view, so pushed notices still
        // refresh the counts while the tab is hidden; handleEvent guards its calls with isAdded.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(inflater.getContext());
        title.setText("消息");
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        FrameLayout listContainer = new FrameLayout(inflater.getContext());
        // A saved id is reused; 0 means none was saved yet, and View.generateViewId never returns
        // 0, so a fresh id is made only once per instance.
        if (savedInstanceState != null) {
            mContainerId = savedInstanceState.getInt("container_id");
        }
        if (mContainerId == 0) {
            mContainerId = View.generateViewId();
        }
        listContainer.setId(mContainerId);
        // Height 0 with weight 1 lets the list take all the space left under the 48dp title.
        root.addView(listContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("container_id", mContainerId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only getConversationSuccess puts the chat list into the container, once it is given a
        // conversation Uri.
        mPresenter.loadConversationList(view.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A tab kept hidden by its host still goes through onResume, so only the visible tab does
        // the full refresh.
        if (!isHidden()) {
            refresh();
        } else if (LoginManager.getInstance().checkLogin()) {
            // The bar's badge shows the count while the tab is hidden too.
            mPresenter.getMessageCount();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a tab does not resume it, so refresh runs here too; the isResumed check leaves
        // the paused case to onResume and keeps one refresh per showing.
        if (!hidden && isResumed()) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mPresenter.detachView();
        super.onDestroy();
    }

    /**
     * Brings the tab up to date: IM connection, notice counts, partner names and avatars.
     */
    private void refresh() {
        // Without a login nothing is fetched, so the tab keeps whatever resetMsgFragment left.
        if (!LoginManager.getInstance().checkLogin()) {
            return;
        }
        int status = IMManager.getInstance().getConnectStatus();
        if (status != 0 && status != 1) {
            // Type 1 connects quietly, without a chat to open afterwards.
            ConversationManager.getInstance().connect(1);
        }
        UserInfo userInfo = CommonData.getInstance().getUserInfo();
        mPresenter.performUserInfo(userInfo, CommonData.getInstance().getCommonParam());
        mPresenter.getMessageCount();
        if (getContext() != null) {
            mPresenter.updatePhotoAndNickName(getContext());
        }
    }

    /**
     * Empties the tab after a logout.
     */
    public void resetMsgFragment() {
        // The unread number is zeroed before the list is emptied; an empty Data object then
        // replaces the header's notice counts.
        IMManager.getInstance().setJdyUnreadMessageNumber(0);
        if (mListFragment != null) {
            mListFragment.refreshData(new MyMsgCountResult.Data());
            mListFragment.clearData();
        }
    }

    /**
     * A pushed notice: the counts are fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MsgEvent event) {
        // A null message is dropped even for login_system events, because this check runs first.
        if (event == null || event.getEventMessage() == null) {
            return;
        }
        // A login event fetches the counts after only the isAdded check, while the push messages
        // below also need checkLogin.
        if ("login_system".equals(event.getEventType())) {
            if (isAdded()) {
                mPresenter.getMessageCount();
            }
            return;
        }
        // Trimming lets a message with surrounding whitespace still match; any other message is
        // ignored.
        switch (event.getEventMessage().trim()) {
            case "message_push_refresh_unread":
            case "message_system_message":
            case "message_activity_message":
            case "message_followers":
            case "message_liked":
            case "message_comment":
                if (isAdded() && LoginManager.getInstance().checkLogin()) {
                    mPresenter.getMessageCount();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void getContactUsersSuccess(UserInfo userInfo) {
        if (userInfo != null) {
            // Hands the fetched name and avatar to the IM layer under the user's id, which is how
            // the chat rows pick up partner names.
            IMManager.getInstance().refreshUserInfo(userInfo.getUserId(), userInfo.getNickName(), userInfo.getIcon());
        }
    }

    @Override
    public void getContactUsersError(String errorMsg) {
        ToastUtil.showToast(getContext(), errorMsg);
    }

    @Override
    public void getMessageCount(MyMsgCountResult.Data data) {
        // Counts that come back before the list exists are dropped; the next refresh asks for them
        // again.
        if (mListFragment != null) {
            mListFragment.refreshData(data);
        }
    }

    @Override
    public void getConversationSuccess(Uri uri) {
        // The callback may come after the fragment has left its activity, when its child manager
        // can no longer be used.
        if (!isAdded()) {
            return;
        }
        mListFragment = new JdyConversationListFragment();
        mListFragment.setUri(uri);
        // replace drops any earlier list in the container, so a second load does not stack two
        // lists; commitAllowingStateLoss keeps a callback that lands after onSaveInstanceState
        // from throwing.
        getChildFragmentManager().beginTransaction().replace(mContainerId, mListFragment).commitAllowingStateLoss();
    }
}
