/*
 * Shows a picker in which the user chooses one person, either to mention in @-mode or to open a
 * chat with. After reading the intent extras, and only when the network is up, loadData asks the
 * IM SDK for conversations and fetches the profiles of up to five recent partners through
 * getContactUsersInfo, which then chains to getFriendList. Each of those results is appended to
 * the main adapter under its own label row, and mContactAndFriendList keeps the combined rows so
 * that clearing the search box can restore them. A search switches the view to a second adapter:
 * @-mode queries the server through getSearchList, and any other mode filters the loaded friends
 * locally in getSearchData, with mShowSearchData recording which adapter is live. The right-hand
 * title text takes the selected row from that adapter and either posts it as an @ event or starts
 * a chat, then finishes.
 */
package com.cn.ralvazo.jdy.conversation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.AtInfo;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.VideoItem;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.BaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.conversation.IMManager;
import com.cn.ralvazo.jdy.search.adapter.MultiFunctionRecyclerAdapter;
import com.cn.ralvazo.jdy.search.bean.BaseInfo;
import com.cn.ralvazo.jdy.search.bean.ContactSearchInfo;
import com.cn.ralvazo.jdy.search.bean.ContactUserInfo;
import com.cn.ralvazo.jdy.search.bean.FriendUserInfo;
import com.cn.ralvazo.jdy.search.bean.FriendUserInfoResult;
import com.cn.ralvazo.jdy.search.bean.LabelInfo;
import com.cn.ralvazo.jdy.search.bean.SearchUserInfo;
import com.cn.ralvazo.jdy.search.bean.SearchUserInfoResult;
import com.cn.ralvazo.jdy.search.bean.UserInfosResult;
import com.cn.ralvazo.jdy.updateversion.NetworkUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.eric.android.view.letterbar.LetterBar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

public class SearchContactsActivity extends BaseActivity{
    /**
     * Set to this activity in initViews and used for every toast, network check and layout manager
     * created here.
     */
    private Context mContext;

    private TitleBar mTitleBar;
    /**
     * Layout manager of the main list. initRecyclerView replaces it on every loadData, and the
     * letter bar always scrolls through the current instance.
     */
    private LinearLayoutManager manager;
    private LetterBar mLetterBar;
    private ImageView mIvIndexTop;
    protected RecyclerView mRecyclerView;
    /**
     * Main list adapter holding the recent-contact block followed by the friend block. It is
     * rebuilt empty on each loadData, so a retry does not stack old rows.
     */
    private MultiFunctionRecyclerAdapter mMultiAdapter;
    /**
     * Adapter for search results, shown inside mRefreshLayout while mShowSearchData is true.
     */
    private MultiFunctionRecyclerAdapter mMultiSearchAdapter;
    protected RelativeLayout mNoNetworkTipLayout;
    protected RelativeLayout mUserInBlackLayout;
    private Button mBtnRetry;
    protected RelativeLayout mNoDataTipLayout;
    /**
     * Holds the recent-contact label row followed by one ContactUserInfo per returned profile, or
     * nothing when no profiles came back.
     */
    private ArrayList<BaseInfo> mContactList = new ArrayList<>();
    /**
     * Holds the friend label row, present only when friends exist, followed by the friends in
     * sorted order.
     */
    private ArrayList<BaseInfo> mFriendList = new ArrayList<>();
    /**
     * Source list for the local search. Friends are added here in server order, before sorting,
     * and getSearchData filters only the FriendUserInfo entries.
     */
    private ArrayList<BaseInfo> mSearchList = new ArrayList<>();
    /**
     * Rows currently handed to the search adapter. Both search paths clear it before filling it.
     */
    private ArrayList<BaseInfo> mSearchListResult = new ArrayList<>();
    /**
     * Snapshot of every row added to the main adapter. The text watcher restores it when the
     * search box is emptied.
     */
    private ArrayList<BaseInfo> mContactAndFriendList = new ArrayList<>();
    /**
     * Label rows for the two blocks. loadData creates fresh instances on each load, and the
     * response handlers name them and add them to the lists.
     */
    private LabelInfo contact ;
    private LabelInfo friend ;
    /**
     * Intent extra key whose value selects the mode. A value of 1 switches on @-mode, and a
     * missing extra defaults to 0.
     */
    public static final String CONTACTS_FROM = "contacts_from";
    public static final int CONTACTS_FROM_TYPE_AT = 1;
    public final static int CONTACTS_FROM_TYPE_AT_REQUESTCODE = 100;
    /**
     * Read from the "video_item" extra and passed to IMManager. Both back paths reset the
     * IMManager copy to null.
     */
    private VideoItem mVideoItem;
    private int mFromType = 0;
    /**
     * Caps how many recent conversations are looked up. With 8 conversations, only the first 5
     * target ids are sent.
     */
    private static final int MAX_CONTACT_USER = 5;
    protected Button mRetryConnectNetwork;
    protected RelativeLayout mSearchLoading;
    private MaterialProgress mMpLoading;
    // 跳转搜索list
    private RelativeLayout mSearchLayout;
    private EditText mSearchEditText ;
    private InputMethodManager mInputManager;
    private LinearLayoutManager mSearchManager;
    private RecyclerView  mSearchRecyclerView;
    private String mSearchKeyWord;
    /**
     * Page index sent to the server search. The comment in getSearchList describes how it moves.
     */
    private int mPageNum;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Sent as pageSize with every server search, so each response carries at most this many rows
     * if the server honours it.
     */
    protected int mPageSize = 20;
    /**
     * True while search results are showing. It decides which adapter OnRightTextClick reads and
     * whether the retry button repeats a search or reloads everything.
     */
    private boolean mShowSearchData = false;

    @Override
    protected int initRootView() {
        // Pan mode moves the window so the focused search box stays visible above the keyboard,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_search_contacts;
    }

    @Override
    protected void initViews() {
        mContext = this;
        mTitleBar = findViewById(R.id.title_bar);
        mLetterBar = findViewById(R.id.letterBar);
        mIvIndexTop = findViewById(R.id.iv_index_top);
        mLetterBar.isShowHighlightBg(false);
        mRecyclerView = findViewById(R.id.recycler);
        mSearchRecyclerView = findViewById(R.id.searchUserViewList);
        mNoNetworkTipLayout = findViewById(R.id.noNetworkTipLayout);
        mUserInBlackLayout=findViewById(R.id.userInBlackLayout);
        // Both fields point at the same retry button; initListener attaches the click handler
        // through mBtnRetry.
        mBtnRetry=findViewById(R.id.retry_connect_network_btn);
        mRetryConnectNetwork = findViewById(R.id.retry_connect_network_btn);
        mNoDataTipLayout = findViewById(R.id.noDataTipLayout);
        mSearchLoading = findViewById(R.id.searchLoading);
        mMpLoading=findViewById(R.id.mp_loading);
        mSearchLayout = findViewById(R.id.searchLayout);
        mSearchEditText = findViewById(R.id.searchEditText);
        mRefreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initTitle() {
        mTitleBar.setTextCenter("选择联系人");
        // The right-hand text acts as the confirm button, and
        // OnMyTitleBarListener.OnRightTextClick handles its taps.
        mTitleBar.setTextRight("完成");
        mTitleBar.setTextRightVisible(View.VISIBLE);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // A missing extra leaves null here, and that null is still passed on to IMManager.
                mVideoItem = (VideoItem) bundle.getSerializable("video_item");
                IMManager.getInstance().setVideoItem(mVideoItem);
            }
            // With no extra the mode stays 0, so selections start a chat rather than posting an @
            // event.
            mFromType = intent.getIntExtra(CONTACTS_FROM, 0);
        }
        // When offline, only the no-network tip and a toast appear, and nothing is loaded until
        // the retry button finds a connection and calls loadData.
        boolean isConnect = NetworkUtil.checkedNetWork(mContext);
        if (!isConnect) {
            //没有网络
            mNoNetworkTipLayout.setVisibility(View.VISIBLE);
            ToastUtil.showToast(mContext, R.string.desc_no_net);
            return;
        }
        loadData();
    }

    /**
     * Resets the whole screen and starts the load chain. initData and the retry button both call
     * it.
     */
    private void loadData(){
        // The lists are cleared first because every response handler only appends; a retry without
        // this step would duplicate rows. mSearchListResult is not cleared here.
        mShowSearchData = false;
        mContactList.clear();
        mFriendList.clear();
        mSearchList.clear();
        mContactAndFriendList.clear();
        contact = new LabelInfo();
        friend = new LabelInfo();
        // New adapters are created before any request is sent, so each async callback appends to
        // this load's adapter.
        initRecyclerView();
        mLetterBar.setVisibility(View.VISIBLE);
        // The callback runs asynchronously, and each branch ends in a network call, so the screen
        // stays empty until those requests answer.
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                if (conversations != null && conversations.size() > 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    // Takes the smaller of the conversation count and the cap. For 3
                    // conversations, maxUser is 3.
                    int maxUser = conversations.size() < MAX_CONTACT_USER ? conversations.size() : MAX_CONTACT_USER;
                    for (int i = 0; i < maxUser; i++) {
                        Conversation conversation = conversations.get(i);
                        stringBuilder.append(conversation.getTargetId());
                        // A comma is added between ids but not after the last one. Targets a, b
                        // and c become "a,b,c".
                        if (i < (maxUser - 1)) {
                            stringBuilder.append(",");
                        }
                    }
                    String contactUserIds = stringBuilder.toString();
                    getContactUsersInfo(contactUserIds);
                } else {
                    // With no conversations the recent block is skipped and only friends are
                    // loaded.
                    getFriendList();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // A failure to read conversations falls back to the friend list as well, so the
                // screen still fills.
                getFriendList();
            }
        });
    }
    // 下拉刷新结束 刷新结束 重置状态
    protected void setRefreshFinish() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.finishLoadMore();
        }
    }
    /**
     * 获取好友列表
     */
    private void getFriendList() {
        // The friend list request sends no parameters.
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        RequestUtils.getInstance()
                .postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!friendList.do?",
                        new RequestUtils.DataResultCallback<FriendUserInfoResult>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                setLoadingVisible(View.GONE);
                                // A parse failure is shown as a toast with its message. Any other
                                // failure shows the no-network layout, whose retry button calls
                                // loadData again.
                                if (e instanceof JsonParseException) {
                                    ToastUtil.showToast(mContext, e.getMessage());
                                } else {
                                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onResponse(FriendUserInfoResult friendUserInfoResult) {
                                setLoadingVisible(View.GONE);
                                // Both tip layouts are hidden before the result is checked, so a
                                // null body leaves the screen without any tip.
                                if (mNoNetworkTipLayout != null) {
                                    mNoNetworkTipLayout.setVisibility(View.GONE);
                                }
                                if (mNoDataTipLayout != null) {
                                    mNoDataTipLayout.setVisibility(View.GONE);
                                }
                                if (friendUserInfoResult == null) {
                                    return;
                                }

                                int code = friendUserInfoResult.getCode();
                                switch (code) {
                                    // A success code restores the search bar and index views,
                                    // which a previous blacklist response may have hidden.
                                    case Constants.REQUEST_RETURN_CODE_SUCCESS:
                                        mUserInBlackLayout.setVisibility(View.GONE);
                                        mSearchLayout.setVisibility(View.VISIBLE);
                                        mLetterBar.setVisibility(View.VISIBLE);
                                        mIvIndexTop.setVisibility(View.VISIBLE);
                                        FriendUserInfoResult.Result result = friendUserInfoResult.getResult();
                                        if(null==result){
                                            return;
                                        }
                                        List<FriendUserInfo> infoList = result.getData();
                                        // A null list is treated as empty, so the code after this
                                        // point can always iterate over it.
                                        if (null == infoList) {
                                            infoList = new ArrayList<>();
                                        }
                                        // The label and the search source are only filled for a
                                        // non-empty list, so an empty response adds no header row.
                                        if (infoList != null && infoList.size() > 0) {
                                            mSearchList.addAll(infoList);
                                            friend.setName("好友");
                                            mFriendList.add(friend);
                                        }
                                        for(FriendUserInfo info:infoList) {
                                            String name = info.getNickName();
                                            info.setNickName(name);
                                        }

                                        // Sorting uses FriendUserInfo's natural ordering. Only the
                                        // copy added to mFriendList is sorted, because mSearchList
                                        // was filled before this call.
                                        Collections.sort(infoList);
                                        mFriendList.addAll(infoList);
                                        // When there are no friends, @-mode keeps the search bar
                                        // visible so the server search stays reachable, while
                                        // other modes hide it along with the index views.
                                        if (mFriendList.size() == 0) {
                                            if (mFromType == CONTACTS_FROM_TYPE_AT) {
                                                mSearchLayout.setVisibility(View.VISIBLE);
                                            } else {
                                                mSearchLayout.setVisibility(View.GONE);
                                            }
                                            mLetterBar.setVisibility(View.GONE);
                                            mIvIndexTop.setVisibility(View.GONE);
                                        } else {
                                            mSearchLayout.setVisibility(View.VISIBLE);
                                            mLetterBar.setVisibility(View.VISIBLE);
                                            mIvIndexTop.setVisibility(View.VISIBLE);
                                        }

                                        // The no-data tip appears only when both blocks are empty
                                        // outside @-mode, and it returns before the lists are
                                        // swapped.
                                        if (mContactList.size() == 0 && mFriendList.size() == 0) {
                                            if (infoList.isEmpty() && mFromType != CONTACTS_FROM_TYPE_AT) {
                                                mNoDataTipLayout.setVisibility(View.VISIBLE);
                                                return;
                                            }
                                        }
                                        // The search container is hidden and the main list shown,
                                        // so the friend block appears under any contacts added
                                        // earlier.
                                        mRefreshLayout.setVisibility(View.GONE);
                                        mRecyclerView.setVisibility(View.VISIBLE);
                                        // The friend rows end up below the recent contacts because
                                        // getContactUsersInfo adds its rows before it calls this
                                        // method.
                                        mMultiAdapter.addData(mFriendList);
                                        mContactAndFriendList.addAll(mFriendList);
                                        break;

                                    // A blacklist code shows the blacklist layout and hides the
                                    // search and index views. No rows are added. Any other code
                                    // changes nothing beyond hiding the loading view.
                                    case Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST:
                                        mUserInBlackLayout.setVisibility(View.VISIBLE);
                                        mSearchLayout.setVisibility(View.GONE);
                                        mLetterBar.setVisibility(View.GONE);
                                        mIvIndexTop.setVisibility(View.GONE);
                                        break;

                                }
                            }
                        }, params);
    }

    /**
     * Fetches profiles for the comma-joined ids built in loadData, adds them as the recent-contact
     * block, and on a success code goes on to load friends.
     */
    private void getContactUsersInfo(final String contactUserIds) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(new OkHttpClientManager.Param("userIds", contactUserIds));
        RequestUtils.getInstance()
                .postAsyn("https://api.service.example/mi/jdy_app/api/user/v1/AppUserAction!getUsersJsonContent.do",
                        new RequestUtils.DataResultCallback<UserInfosResult>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                // Only a toast is shown on failure, and getFriendList is not
                                // called on this path.
                                if (e instanceof JsonParseException) {
                                    ToastUtil.showToast(mContext, e.getMessage());
                                } else {
                                    ToastUtil.showToast(mContext, getString(R.string.network_error));
                                }
                            }

                            @Override
                            public void onResponse(UserInfosResult userInfosResult) {
                                // A null body or a null result returns without requesting friends.
                                if (userInfosResult == null) {
                                    return;
                                }
                                if(null==userInfosResult.getResult()){
                                    return;
                                }
                                int code = userInfosResult.getCode();
                                switch (code) {
                                    case Constants.REQUEST_RETURN_CODE_SUCCESS:
                                        mUserInBlackLayout.setVisibility(View.GONE);
                                        mSearchLayout.setVisibility(View.VISIBLE);
                                        mLetterBar.setVisibility(View.VISIBLE);
                                        mIvIndexTop.setVisibility(View.VISIBLE);
                                        List<UserInfo> userInfoList = userInfosResult.getResult().getData();
                                        if (null == userInfoList) {
                                            userInfoList = new ArrayList<>();
                                        }
                                        // The label is added only when profiles came back, so
                                        // mContactList is non-empty exactly when this block
                                        // exists.
                                        if (userInfoList != null && userInfoList.size() > 0) {
                                            contact.setName("最近联系人");
                                            mContactList.add(contact);
                                        }
                                        for (UserInfo userInfo : userInfoList) {
                                            ContactUserInfo contactUserInfo = new ContactUserInfo();
                                            String userId = userInfo.getUserId();
                                            // An empty user id is left unset on the row rather
                                            // than being copied.
                                            if (!TextUtils.isEmpty(userId)) {
                                                contactUserInfo.setUserId(userId);
                                            }
                                            contactUserInfo.setUserIcon(userInfo.getIcon());
                                            contactUserInfo.setNickName(userInfo.getNickName());
                                            contactUserInfo.setMemo(userInfo.getMemo());
                                            mContactList.add(contactUserInfo);
                                        }
                                        if (mContactList.size() > 0) {
                                            mRefreshLayout.setVisibility(View.GONE);
                                            mRecyclerView.setVisibility(View.VISIBLE);
                                            mMultiAdapter.addData(mContactList);
                                            mContactAndFriendList.addAll(mContactList);
                                        }
                                        // Friends are requested only after the contact rows are in
                                        // the adapter, which keeps the contacts above the friends.
                                        getFriendList();
                                        break;
                                    // On a blacklist code the friend list is not requested at all.
                                    case Constants.REQUEST_RETURN_CODE_SYSTEM_BLACKLIST:
                                        mUserInBlackLayout.setVisibility(View.VISIBLE);
                                        mSearchLayout.setVisibility(View.GONE);
                                        mLetterBar.setVisibility(View.GONE);
                                        mIvIndexTop.setVisibility(View.GONE);
                                        break;
                                }
                            }
                        }, params);
    }

    @Override
    protected void initListener() {
        // The search runs on the keyboard's search action, while the text watcher only handles the
        // box being cleared.
        mTitleBar.setOnTitleBarClickListener(new OnMyTitleBarListener());
        mLetterBar.setOnLetterChangeListener(new OnMyLetterBarChangerBarListener());
        mSearchEditText.setOnEditorActionListener(new OnMyEditorActionListener());
        mSearchEditText.addTextChangedListener(new MyTextWatcher());

        // The trigger rate is passed to the refresh layout and applies to its load-more footer.
        mRefreshLayout.setFooterTriggerRate(0.5f);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            }
        });
        // The network is checked again before anything else, so an offline tap only shows the tip
        // and toast again.
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isConnect = NetworkUtil.checkedNetWork(mContext);
                if (!isConnect) {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(mContext, R.string.desc_no_net);
                    return;
                }
                // The tip is hidden before the retry starts, and the request callbacks show it
                // again if the retry fails.
                mNoNetworkTipLayout.setVisibility(View.GONE);
                // Retry repeats the search when a keyword is active (the server search in @-mode,
                // the local one otherwise), and otherwise reloads contacts and friends from the start.
                if (mShowSearchData && !TextUtils.isEmpty(mSearchKeyWord)) {
                    if (mFromType == CONTACTS_FROM_TYPE_AT) {
                        getSearchList(6, mSearchKeyWord);
                    } else {
                        getSearchData();
                    }
                }else {
                    loadData();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {

    }

    /**
     * Creates two independent adapter and layout manager pairs, one for the main list and one for
     * search results. Each is bound to its own RecyclerView.
     */
    private void initRecyclerView() {
        mMultiAdapter = new MultiFunctionRecyclerAdapter(mRecyclerView);
        manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mMultiAdapter);
        mMultiSearchAdapter = new MultiFunctionRecyclerAdapter(mSearchRecyclerView);
        mSearchManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mSearchRecyclerView.setLayoutManager(mSearchManager);
        mSearchRecyclerView.setAdapter(mMultiSearchAdapter);
    }

    /**
     * Maps an index letter to the first friend whose first letter matches. Contact rows and label
     * rows are skipped because they are not FriendUserInfo.
     */
    private class OnMyLetterBarChangerBarListener implements LetterBar.OnLetterChangeListner {
        @Override
        public void onLetterChoosed(String s) {
            // Scans the adapter list from the top and stops at the first match. No matching friend
            // means no scroll.
            List<BaseInfo> list = mMultiAdapter.getmList();
            if (list == null || list.size() == 0) {
                return;
            }
            for (BaseInfo baseInfo : list) {
                if (baseInfo instanceof FriendUserInfo) {
                    FriendUserInfo info = (FriendUserInfo) baseInfo;
                    String letterPosition = info.getFirstLetter();
                    if (!TextUtils.isEmpty(letterPosition) && letterPosition.equals(s)) {
                        int position = mMultiAdapter.getItemPosition(info);
                        // An offset of 0 puts the matched friend at the top edge of the list.
                        manager.scrollToPositionWithOffset(position, 0);
                        break;
                    }
                }
            }
        }

        @Override
        public void onLetterChanged(String s) {
            List<BaseInfo> list = mMultiAdapter.getmList();
            if (list == null || list.size() == 0) {
                return;
            }
            for (BaseInfo baseInfo : list) {
                if (baseInfo instanceof FriendUserInfo) {
                    FriendUserInfo info = (FriendUserInfo) baseInfo;
                    String letterPosition = info.getFirstLetter();
                    if (!TextUtils.isEmpty(letterPosition) && letterPosition.equals(s)) {
                        int position = mMultiAdapter.getItemPosition(info);
                        manager.scrollToPositionWithOffset(position, 0);
                        break;
                    }
                }
            }
        }
    }

    private class OnMyTitleBarListener implements TitleBar.OnTitleBarClickListener {

        @Override
        public void OnBackImageClick() {
            // Clears the video item in IMManager before closing, just as onBackPressed does.
            IMManager.getInstance().setVideoItem(null);
            finish();
        }

        @Override
        public void OnRightTextClick() {
            BaseInfo baseInfo;
            // The selection comes from whichever adapter is on screen, so a row picked in the
            // other list is ignored.
            if (mShowSearchData) {
                baseInfo = mMultiSearchAdapter.getmSelectedInfo();
            } else {
                baseInfo = mMultiAdapter.getmSelectedInfo();
            }
            AtInfo atInfo = new AtInfo();
            // A recent contact: @-mode posts a "contacts_at_id" MsgEvent carrying the AtInfo as
            // JSON, and any other mode opens a chat with the user id and nickname.
            if (baseInfo instanceof ContactUserInfo) {
                ContactUserInfo info = (ContactUserInfo) baseInfo;
                String chatId = info.getUserId();
                String title = info.getNickName();
                if (mFromType == CONTACTS_FROM_TYPE_AT) {
                    atInfo.setAtUserId(info.getUserId());
                    atInfo.setNickName(info.getNickName());
                    EventBus.getDefault().post(new MsgEvent("contacts_at_id", new Gson().toJson(atInfo)));
                } else {
                    IMManager.getInstance().startChat(mContext, chatId, title);
                }
                finishActivity();
            } else if (baseInfo instanceof FriendUserInfo) {
                // A friend row is only acted on when a register token exists and the IM connect
                // status is 0 or 1. Otherwise the tap does nothing and the screen stays open.
                boolean isExistToken = CommonData.getInstance().getCommonParam().isExistRegisterToken();
                if (isExistToken) {
                    int connectStatus = IMManager.getInstance().getConnectStatus();
                    if (connectStatus == 0 || connectStatus == 1) {
                        FriendUserInfo info = (FriendUserInfo) baseInfo;
                        String chatId = info.getUserId();
                        String title = info.getNickName();
                        if (mFromType == CONTACTS_FROM_TYPE_AT) {
                            atInfo.setAtUserId(info.getUserId());
                            atInfo.setNickName(info.getNickName());
                            EventBus.getDefault().post(new MsgEvent("contacts_at_id", new Gson().toJson(atInfo)));
                        } else {
                            IMManager.getInstance().startChat(mContext, chatId, title);
                        }
                        finishActivity();
                    }
                }
            } else if (baseInfo instanceof ContactSearchInfo) {
                ContactSearchInfo info = (ContactSearchInfo) baseInfo;
                String chatId = "" + info.getUserId();
                String title = info.getNickname();
                String icon = info.getUserIcon();
                if (mFromType == CONTACTS_FROM_TYPE_AT) {
                    atInfo.setAtUserId(info.getUserId());
                    atInfo.setNickName(info.getNickname());
                    EventBus.getDefault().post(new MsgEvent("contacts_at_id", new Gson().toJson(atInfo)));
                } else {
                    IMManager.getInstance().startChat(mContext, chatId, title, icon);
                }
                finishActivity();
            }
        }

        @Override
        public void OnCenterTextClick() {
           
        }
    }

    /**
     * Skips the AppManager call once this activity is already finishing.
     */
    private void finishActivity() {
        if (!this.isFinishing()) {
            AppManager.getInstance().finishActivity();
        }
    }

    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Reacts only when the box becomes empty. It brings back the main list, hides the search
         * container, resets paging and the keyword, and reloads the snapshot if one exists.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                showContactAndFriend();
                mRefreshLayout.setVisibility(View.GONE);
                mPageNum = 0;
                mShowSearchData = false;
                mSearchKeyWord = "";
                if (mContactAndFriendList != null && mContactAndFriendList.size() > 0) {
                    // A screen whose snapshot is empty keeps whatever the adapter already holds.
                    mMultiAdapter.setData(mContactAndFriendList);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
    /**
     * Local search over the loaded friends, used outside @-mode. Each call rebuilds
     * mSearchListResult from scratch.
     */
    private void getSearchData() {
        // The flag is set and the main list hidden before the empty check, so with no friends the
        // screen shows neither list.
        mShowSearchData = true;
        hideContactAndFriend();
        if (mSearchList == null || mSearchList.size() == 0) {
            return;
        }
        List<BaseInfo> list = new ArrayList<>();
        mSearchListResult.clear();
        setLoadingVisible(View.VISIBLE);
        for (BaseInfo baseInfo : mSearchList) {
            if (baseInfo instanceof FriendUserInfo) {
                FriendUserInfo info = (FriendUserInfo) baseInfo;
                // The match is a case-sensitive substring test. The keyword "an" matches "Dan" but
                // not "DAN".
                if (info.getNickName().contains(mSearchKeyWord)) {
                    ContactSearchInfo searchInfo = new ContactSearchInfo();
                    searchInfo.setMemo(info.getMemo());
                    searchInfo.setNickname(info.getNickName());
                    searchInfo.setUserIcon(info.getUserIcon());
                    searchInfo.setUserId(info.getUserId());
                    list.add(searchInfo);
                }
            }
        }
        mSearchListResult.addAll(list);
        // The loading view is shown and hidden within this one synchronous call, around the
        // filter.
        mRefreshLayout.setVisibility(View.VISIBLE);
        mMultiSearchAdapter.setData(mSearchListResult);
        setLoadingVisible(View.GONE);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        // The input method manager is fetched on first use and then reused.
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
        }
        //如果打开的话，则关闭软键盘
        mInputManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    private class OnMyEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the search action is handled: it hides the keyboard, stores the keyword and
            // starts the search for the current mode.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard();
                // A new keyword restarts paging at 0. Repeating the same keyword keeps the current
                // page.
                if (!mSearchEditText.getText().toString().equals(mSearchKeyWord)) {
                    mPageNum = 0;
                }
                mSearchKeyWord = mSearchEditText.getText().toString();
                // A keyword of only whitespace is still stored but only produces a toast, so retry
                // and confirm still see the previous search state.
                if (mSearchKeyWord.trim().isEmpty()) {
                    ToastUtil.showToast(mContext, getResources().getString(R.string.searchContentIsNull));
                } else {
                    if (mFromType == CONTACTS_FROM_TYPE_AT) {
                        // @-mode disables pull-to-refresh and load-more before calling
                        // getSearchList with subId 6.
                        mRefreshLayout.setEnableRefresh(false);
                        mRefreshLayout.setEnableLoadMore(false);
                        getSearchList(6, mSearchKeyWord);
                    }else{
                    getSearchData();
                }
            }
        }
        // Returns true for every action, which consumes it even when it is not the search action.
        return true;
    }
}
/**
 * Shows or hides the loading overlay and its spinner together. INVISIBLE changes the overlay but
 * leaves the spinner as it was.
 */
public void setLoadingVisible(int was) {
        if (mSearchLoading != null) {
            mSearchLoading.setVisibility(was);
            if(was == View.VISIBLE){
                mMpLoading.show();
            }else if(was == View.GONE){
                mMpLoading.hide();
            }
        }
    }

    /**
     * 跳转搜索
     * @param subId 搜索类型
     * @param keyWord 关键词
     */
    public void getSearchList(int subId, final String keyWord) {
        // An empty keyword returns before any state changes, which leaves the current list on
        // screen.
        if (TextUtils.isEmpty(keyWord)) return;
        mShowSearchData = true;
        hideContactAndFriend();
        mSearchKeyWord = keyWord;
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("searchType", String.valueOf(subId));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keyword", mSearchKeyWord);
        // mPageNum starts at 0, goes up by one only after a non-empty result, and goes back to 0
        // when the search box is cleared or the keyword changes. Searching the same keyword twice
        // therefore sends pageNum 0 and then 1.
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageNum", String.valueOf(mPageNum));
        // All four parameters travel as strings, so numbers are converted with String.valueOf.
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param1);
        params.add(param2);
        params.add(param3);
        params.add(param4);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do", new RequestUtils.DataResultCallback<SearchUserInfoResult>() {
            @Override
            public void onError(Request request, Exception e) {
                // Stops the refresh animation and the loading view, then handles the error the
                // same way as the friend list does. Because mShowSearchData and the keyword are
                // already set, the retry button repeats this search.
                setRefreshFinish();
                setLoadingVisible(View.GONE);
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(SearchUserInfoResult result) {
                // Runs before the null check, so the refresh layout and the tips are reset on
                // every response.
                setRefreshFinish();
                setLoadingVisible(View.GONE);
                if (mNoNetworkTipLayout != null) {
                    mNoNetworkTipLayout.setVisibility(View.GONE);
                }
                if (mNoDataTipLayout != null) {
                    mNoDataTipLayout.setVisibility(View.GONE);
                }
                if (result == null) {
                    return;
                }

                int code = result.getCode();
                switch (code) {
                    case Constants.REQUEST_RETURN_CODE_SUCCESS:
                        SearchUserInfoResult.Result list = result.getResult();
                        if(null == list){
                            return;
                        }
                        // An empty page only shows a toast. The page number stays the same and the
                        // previous results stay on screen.
                        if (list.getData() == null || list.getData().isEmpty()) {
                            ToastUtil.showToast(SearchContactsActivity.this, "该用户不存在");
                        } else {
                            // The page advances only after a non-empty result, so the next search
                            // of the same keyword asks for the next page.
                            mPageNum++;
                            if (mFromType == CONTACTS_FROM_TYPE_AT) {
                                List<ContactSearchInfo> subscriptionInfos = new ArrayList<>();
                                for (SearchUserInfo info : list.getData()) {
                                    ContactSearchInfo searchInfo = new ContactSearchInfo();
                                    searchInfo.setMemo(info.getMemo());
                                    searchInfo.setNickname(info.getNickName());
                                    searchInfo.setUserIcon(info.getUserIcon());
                                    searchInfo.setUserId(String.valueOf(info.getUserId()));
                                    subscriptionInfos.add(searchInfo);
                                }
                                // In @-mode each response replaces the shown rows. Searching "li"
                                // twice shows page 0 and then only page 1.
                                mSearchListResult.clear();
                                mSearchListResult.addAll(subscriptionInfos);
                                if (mMultiSearchAdapter != null) {
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                    mMultiSearchAdapter.setData(mSearchListResult);
                                    setLoadingVisible(View.GONE);
                                }
                            } else {
                                // Outside @-mode the results are appended to mSearchList, the list
                                // getSearchData filters, and the whole list is shown.
                                List<SearchUserInfo> subscriptionInfos = list.getData();
                                mSearchList.addAll(subscriptionInfos);
                                if (mMultiSearchAdapter != null) {
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                    mMultiSearchAdapter.setData(mSearchList);
                                }
                            }
                        }
                        break;
                }

            }
        }, params);
    }
    /**
     * Hides the letter bar, the index image and the main list together. Callers show or hide the
     * search container on their own.
     */
    private void hideContactAndFriend() {
        mLetterBar.setVisibility(View.GONE);
        mIvIndexTop.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }
    /**
     * Reverses hideContactAndFriend. It leaves the search container to the caller, as the text
     * watcher does.
     */
    private void showContactAndFriend() {
        mLetterBar.setVisibility(View.VISIBLE);
        mIvIndexTop.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onBackPressed() {
        // Clears the video item in IMManager and finishes directly instead of calling
        // super.onBackPressed().
        IMManager.getInstance().setVideoItem(null);
        finish();
    }
}
