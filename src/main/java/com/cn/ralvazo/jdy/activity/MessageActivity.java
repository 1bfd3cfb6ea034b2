/*
 * Shows a paged list of messages of one type, fetched from the server and appended to a
 * RecyclerView. onCreate registers with EventBus, binds views, reads the message type from the
 * intent extras, builds the adapter over mDataList and starts the first load; load-more and the
 * retry button call the same fetch. Each fetch sends the type, the id of the last loaded message
 * and the page size, and its callbacks restore the UI through resetUIState, append rows and
 * advance mLastOrder. A MsgEvent clears the list and bumps mRequestGeneration so that replies to
 * requests sent before the reset are dropped.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.SysMsgDataItem;
import com.cn.ralvazo.jdy.Bean.SysMsgListResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.MessageItemAdapter;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.WebViewActivity;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.event.MsgEvent;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.widget.MaterialProgress;
import com.google.gson.JsonParseException;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 系统消息列表页面
 */

public class MessageActivity extends NvBaseActivity {
    private ImageView                       mBackButton;
    private RecyclerView                    mRecyclerView;
    private MessageItemAdapter              mMsgItemAdapter;
    /**
     * Backing list for the adapter; responses append to it and a MsgEvent clears it, each change
     * followed by notifyDataSetChanged.
     */
    private ArrayList<SysMsgDataItem>       mDataList = new ArrayList<>();
    private RelativeLayout                  mNoNetworkTipLayout;
    private Button                          mRetryConnectNetworkBtn;
    private MaterialProgress                mLoading;
    private Context                         mContext;
    private TextView                        mNoDataTip;
    /**
     * Allows one fetch in flight at a time: getSysMsgList sets it false, and resetUIState (run by
     * either callback of a current-generation request) or a MsgEvent sets it back to true.
     */
    private boolean                         mIsMsgLoadFinish        = true;
    private RefreshLayout                   mRefreshLayout;
    /** 最后一个消息的id */
    private String                          mLastOrder              = "";
    /** 消息每页大小 */
    private int                             mPageSize               = 30;
    private TextView                        mMessageTitle;
    /**
     * Defaults to the system type; initData may replace it with the "msgType" extra before the
     * adapter and the first request read it.
     */
    private int                             mMsgType                = Constants.MESSAGE_TYPE_SYSTEM_MSG;
    private AppManager                      mAppManager = AppManager.getInstance();
    /** Incremented on refresh so that responses to earlier requests are ignored. */
    private int                             mRequestGeneration      = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        EventBus.getDefault().register(this);
        // Views are bound first because initData sets the title, builds the list and shows the
        // spinner through them.
        initViews();
        initData();
        initClickListener();
    }

    @Override
    public void onBackPressed() {
        this.finishActivity();
    }

    private void initViews() {
        mBackButton = (ImageView) findViewById(R.id.backButton);
        mMessageTitle = (TextView) findViewById(R.id.messageTitle);
        mRecyclerView = (RecyclerView) findViewById(R.id.system_message_list);
        mNoNetworkTipLayout = (RelativeLayout) findViewById(R.id.no_network_tip_layout);
        mRetryConnectNetworkBtn = (Button) findViewById(R.id.retry_connect_network_btn);
        mLoading = (MaterialProgress) findViewById(R.id.loading);
        mNoDataTip = (TextView) findViewById(R.id.no_data_tip);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
    }

    private void initMsgRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(Util.dip2px(this, 10), true));
        // The adapter is built over mDataList and the application context set in initData, so
        // initData must assign mContext before calling this.
        mMsgItemAdapter = new MessageItemAdapter(mContext, mDataList);
        mMsgItemAdapter.setMsgType(mMsgType);
        mRecyclerView.setAdapter(mMsgItemAdapter);

        mMsgItemAdapter.setOnClickCallback(new MessageItemAdapter.OnClickCallback() {
            @Override
            public void onMsgButtonClick(int position) {
                // A click position from a row bound before the list changed may no longer be
                // within mDataList.
                int dataCount = mDataList.size();
                boolean isValidIndex = (position >= 0 && position < dataCount);
                if (!isValidIndex)
                    return;
                if (CaptureAndEditUtil.isFastDoubleClick())
                    return;
                SysMsgDataItem msgDataItem = mDataList.get(position);
                if (msgDataItem == null)
                    return;

                // Type 1 opens the topic detail screen with the item's object id as the "topic_id"
                // string; type 3 opens the item's URL in the web view only when it is non-empty;
                // any other type does nothing.
                int contentType = msgDataItem.getContentType();

                if (contentType == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", String.valueOf(msgDataItem.getContentObjId()));
                    mAppManager.jumpActivity(MessageActivity.this, TopicDetailActivity.class, bundle);
                } else if (contentType == 3) {
                    String uel = msgDataItem.getContentUrl();
                    if (!TextUtils.isEmpty(uel)) {
                        jumpToWebViewPage(uel);
                    }
                }
            }

            @Override
            public void onLongPressCopyMsgName(int position) {
                // Same bounds, double-click and null checks as a button click before the nickname
                // is copied to the clipboard.
                int dataCount = mDataList.size();
                boolean isValidIndex = (position >= 0 && position < dataCount);
                if (!isValidIndex)
                    return;
                if (CaptureAndEditUtil.isFastDoubleClick())
                    return;
                SysMsgDataItem msgDataItem = mDataList.get(position);
                if (msgDataItem == null)
                    return;

                String msgName = msgDataItem.getNickname();
                Util.copyClipData(mContext, msgName);
                ToastUtil.showToast(mContext, R.string.message_copy_success);
            }

            @Override
            public void onLongPressCopyMsgContent(String content, int position) {
                // The text comes from the adapter rather than mDataList, so no index check is
                // needed; null or empty text is ignored.
                if (TextUtils.isEmpty(content)) {
                    return;
                }

                Util.copyClipData(mContext, content);
                ToastUtil.showToast(mContext, R.string.message_copy_success);
            }

            @Override
            public void onUrlContentClick(int position) {
                int dataCount = mDataList.size();
                boolean isValidIndex = (position >= 0 && position < dataCount);
                if (!isValidIndex) {
                    return;
                }
                if (CaptureAndEditUtil.isFastDoubleClick()) {
                    return;
                }
                SysMsgDataItem msgDataItem = mDataList.get(position);
                if (msgDataItem == null)
                    return;

                // Opens the item's URL whatever its content type.
                jumpToWebViewPage(msgDataItem.getContentUrl());
            }
        });
    }

    /**
     * Passes the URL to WebViewActivity under the "webUrl" key through AppManager.
     */
    private void jumpToWebViewPage(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("webUrl", url);
        mAppManager.jumpActivity(MessageActivity.this, WebViewActivity.class, bundle);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mMsgType = bundle.getInt("msgType", Constants.MESSAGE_TYPE_SYSTEM_MSG);
            }
        }

        // Only the two known types set a title; any other type keeps the layout's text.
        if (mMsgType == Constants.MESSAGE_TYPE_SYSTEM_MSG) {
            mMessageTitle.setText(getString(R.string.system_message));
        } else if (mMsgType == Constants.MESSAGE_TYPE_OFFICIAL_ACTIVITY_MSG) {
            mMessageTitle.setText(getString(R.string.official_message));
        }

        mContext = getApplicationContext();
        initMsgRecyclerView();
        loadData();
    }

    /**
     * The spinner is shown after the fetch is queued; resetUIState hides it when a
     * current-generation reply or error arrives.
     */
    private void loadData() {
        getSysMsgList();
        mLoading.show();
    }

    private void initClickListener() {
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRetryConnectNetworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CaptureAndEditUtil.isFastDoubleClick())
                    return;
                // Retries with the unchanged mLastOrder, so the page that failed is requested
                // again.
                mNoNetworkTipLayout.setVisibility(View.GONE);
                loadData();
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Ignored while a fetch is pending; the footer animation ends in resetUIState via
                // finishLoadMore.
                getSysMsgList();
            }
        });
    }

    private void finishActivity() {
        // Closes through AppManager's finishEditActivity, only while the activity is not already
        // finishing.
        if (!isFinishing()) {
            mAppManager.finishEditActivity();
        }
    }

    /**
     * Requests one page of mPageSize (30) items after mLastOrder, which is empty for the first
     * page.
     */
    private void getSysMsgList() {
        if (!mIsMsgLoadFinish)
            return;
        mIsMsgLoadFinish = false;
        // Captured per request. Example: a request goes out at generation 0, a MsgEvent raises the
        // counter to 1, and when the old reply arrives both callbacks return without touching the
        // list or the flags.
        final int generation = mRequestGeneration;

        OkHttpClientManager.Param msgType = new OkHttpClientManager.Param("msgType", String.valueOf(mMsgType));
        OkHttpClientManager.Param lastOrder = new OkHttpClientManager.Param("lastOrder", mLastOrder);
        OkHttpClientManager.Param pageSize = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(msgType);
        params.add(lastOrder);
        params.add(pageSize);

        RequestUtils.getInstance().postAsyn("https://api.service.example/mi/jdy_app/api/message/v1/AppMessageAction!sysMsgList.do?", new RequestUtils.DataResultCallback<SysMsgListResult>() {
            @Override
            public void onError(Request request, Exception e) {
                if (generation != mRequestGeneration)
                    return;
                resetUIState();
                // Parse failures show the exception message as a toast; any other error shows the
                // no-network layout that resetUIState just hid.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    mNoNetworkTipLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onResponse(SysMsgListResult response) {
                if (generation != mRequestGeneration)
                    return;
                // Runs before the null checks, so a null or incomplete response still releases the
                // fetch guard and hides the spinner.
                resetUIState();
                if (response == null)
                    return;

                SysMsgListResult.Result result = response.getResult();
                if (result == null)
                    return;

                List<SysMsgDataItem> dataList = result.getData();
                if (dataList == null)
                    return;

                if (dataList == null || dataList.isEmpty()) {
                    // An empty page shows the no-data tip when nothing is loaded yet, otherwise a
                    // "no more data" toast; mLastOrder is left unchanged.
                    if (mDataList.isEmpty()) {
                        mNoDataTip.setVisibility(View.VISIBLE);
                    } else {
                        ToastUtil.showToast(mContext, getString(R.string.no_data_remain));
                    }
                    return;
                }
                mDataList.addAll(dataList);

                int dataCount = mDataList.size();
                if (dataCount > 0) {
                    // The cursor becomes the msgId of the last loaded item; after a first page of
                    // 30 items, the next request sends the 30th item's msgId as lastOrder.
                    mLastOrder = mDataList.get(dataCount - 1).getMsgId();
                }
                mMsgItemAdapter.notifyDataSetChanged();

            }
        }, params);
    }

    /**
     * Called first by both current-generation callbacks; it hides both tip views so the callback
     * can show the one that applies.
     */
    private void resetUIState() {
        mIsMsgLoadFinish = true;
        mLoading.hide();
        mRefreshLayout.finishLoadMore();
        mNoDataTip.setVisibility(View.GONE);
        mNoNetworkTipLayout.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent (MsgEvent msgEvent) {
        String eventMessage = msgEvent.getEventMessage();
        // Both messages trigger the same full reset regardless of which type this screen shows:
        // clear cursor and list, bump the generation so in-flight replies are dropped, release the
        // guard, then load page one. Other messages are ignored.
        switch (eventMessage) {
            case "message_system_message":
                mLastOrder = "";
                mDataList.clear();
                mMsgItemAdapter.notifyDataSetChanged();
                mRequestGeneration++;
                mIsMsgLoadFinish = true;
                loadData();
                break;
            case "message_activity_message":
                mLastOrder = "";
                mDataList.clear();
                mMsgItemAdapter.notifyDataSetChanged();
                mRequestGeneration++;
                mIsMsgLoadFinish = true;
                loadData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
