/*
 * Lets the user pick a background track from a paged online list, a keyword search or on-device
 * audio, and returns the pick to the calling screen as a "musicInfo" parcelable with RESULT_OK.
 * Tapping a row downloads the track if needed and hands it to MusicPlayer; a second tap on the
 * same row toggles playback. Download results come back through listener callbacks, which post
 * messages to a handler; the handler updates whichever list is on screen. The online list first
 * shows the rows saved at the last destroy, and the first network page replaces them. Later pages
 * are fetched by a cursor taken from the last item. Search history is held in memory, capped at
 * ten entries, and rewritten to a JSON file after every change.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.MusicNetAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadInfo;
import com.cn.ralvazo.jdy.captureAndEdit.download.DownloadManager;
import com.cn.ralvazo.jdy.captureAndEdit.http.CheckNetwork;
import com.cn.ralvazo.jdy.captureAndEdit.http.HttpData;
import com.cn.ralvazo.jdy.captureAndEdit.http.OkHttpClientManager;
import com.cn.ralvazo.jdy.captureAndEdit.http.bean.MusicEnum;
import com.cn.ralvazo.jdy.captureAndEdit.http.bean.NVLocalMusicShow;
import com.cn.ralvazo.jdy.captureAndEdit.music.LocalMusicLayout;
import com.cn.ralvazo.jdy.captureAndEdit.music.MusicPlayer;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TimelineUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TrackEventManager;
import com.cn.ralvazo.jdy.search.adapter.SearchHistoryAdapter;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfo;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfoResult;
import com.cn.ralvazo.jdy.utils.FileUtils;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.Constants;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.google.gson.JsonParseException;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.netease.mint.platform.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.netease.mint.platform.view.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterRecyclerView;

import okhttp3.Request;

/**
 * Serves as its own player, download and local-picker listener, so callbacks from those helpers
 * arrive at the override methods further down.
 */
public class SelectMusicActivity extends NvBaseActivity implements MusicPlayer.OnPlayListener, DownloadManager.OnDownloadListener, View.OnClickListener, AdapterView.OnItemClickListener, LocalMusicLayout.OnMusicPickerListener {

    /**
     * Enforced in updateSearchHistory: once duplicates are removed, a list that still holds this
     * many entries loses its last, oldest entry before the new keyword goes to the top.
     */
    private static final int maxHistorySize = 10; // 最大搜索历史数量

    /**
     * Message codes that downloaded and downloadFailed post to m_handler; handleMessage tells the
     * two outcomes apart only by comparing against these values.
     */
    private static final int MESSAGE_MUSICFILEDOWNLOADED = 7; // 音乐下载完毕消息码
    private static final int MESSAGE_MUSICFILEDOWNLOADFAILED = 19; // 音乐下载失败消息码

    private TitleBar mTitleBar; // 标题栏

    private RelativeLayout mRlMusicProtocol; // 音频使用声明布局
    private RelativeLayout mRlCloseLayout; // 关闭音频使用声明布局

    /**
     * Stays hidden until a failed online request calls showRetry; its retry action goes through
     * onNetStartRefreshing.
     */
    private GlobalLoadingView mLoading;

    /**
     * Shows mMusicList through mNetMusicAdapter, with pull-to-refresh and load-more both enabled
     * in initListener.
     */
    private AutoLoadRecyclerView mMusicListView; // 网络音乐列表的控件
    private MusicNetAdapter mNetMusicAdapter; // 网络音乐列表的适配器

    private LocalMusicLayout m_localMusicLayout; // 本地音乐列表布局

    // 搜索音乐相关
    private RelativeLayout mSearchMusicLayout; // 搜索音乐布局

    private TextView mTVGoSearchSong; // 搜索音乐

    private EditText mSearchEditText = null; // 搜索输入框
    private ImageView mClearSearchContent; // 清除搜索内容
    private TextView mCancelSearch; // 取消搜索

    /**
     * Shows mSearchMusicList through mSearchMusicAdapter; it has load-more but no pull-to-refresh.
     */
    private AutoLoadRecyclerView mSearchMusicListView; // 搜索音乐列表的控件
    private MusicNetAdapter mSearchMusicAdapter; // 搜索音乐列表的适配器

    private RelativeLayout mSearchLayout; // 正在搜索布局

    // 最近搜索相关
    private RelativeLayout mHistorySearchLayout; // 搜索历史布局
    private RecyclerView mHistorySearchList; // 搜索历史列表
    /**
     * Newest entry first. Filled from searchMusicHistory.json at start-up and written back by
     * saveSearchHistory after each add, delete or clear.
     */
    private ArrayList<LocalTopicTitleInfo.TopicTitle> mHistorySearchDataList = new ArrayList<>(); // 搜索历史数据集合
    private SearchHistoryAdapter mHistorySearchAdapter; // 搜索历史列表适配器

    private TextView mClearSearchHistory; // 清空搜索历史

    /**
     * Reports back through downloaded, downloadFailed and downloadPosition, because initData
     * registers this activity as its listener.
     */
    private DownloadManager mDownloadManager; // 音乐下载管理器
    private MusicPlayer mMusicPlayer; // 音乐播放器

    /**
     * Sent as the keyword of every search page. resetSearchHistory clears it, so each caller sets
     * it again before calling getSearchList.
     */
    private String mSearchKeyWord = ""; // 搜索关键词

    /**
     * Page index for search requests only. It rises by one after each non-empty search page and
     * returns to 0 in resetSearchHistory; the online list pages by mCursor instead.
     */
    private int mPageNum = 0; // 默认从第0页开始搜索
    /**
     * Shared by the online and search requests. An online page shorter than this marks that list
     * as having no more items.
     */
    private int mPageSize = 20; // 默认一页搜索20条数据

    /**
     * The list handed to mSearchMusicAdapter, so clearing it and calling setData empties the
     * visible results.
     */
    private ArrayList<MusicInfo> mSearchMusicList = new ArrayList<>(); // 搜索歌词列表

    /**
     * Read by the online list's load-more listener before it asks for another page.
     */
    private boolean mHasNextPage = true; // 是否还有下一页数据，默认有数据

    /**
     * 是否来自Capture界面，true:是 false:是来自Common界面
     */
    private boolean isFromCapturePage = true;
    /**
     * Built while the activity object is constructed, so its messages run on the thread that
     * created it. onDestroy clears and nulls it, and the download callbacks post nothing after
     * that.
     */
    private NetMusicHandler m_handler = new NetMusicHandler(this);

    /**
     * Carries download results onto the handler's thread. A row is matched by path against the
     * online list, and also against the search results while the search layout is visible.
     */
    public class NetMusicHandler extends Handler {
        public WeakReference<SelectMusicActivity> mWeakReference;

        public NetMusicHandler(SelectMusicActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectMusicActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_MUSICFILEDOWNLOADED:// 音乐文件下载完毕
                    Bundle data = msg.getData();
                    // The "path" extra holds the url string the download manager reported; the
                    // helper methods compare it with each row's file path.
                    String path = data.getString("path");

                    if (mSearchMusicLayout.getVisibility() == View.VISIBLE) {
                        musicPathDownloaded(mSearchMusicAdapter, mSearchMusicList, path);
                        musicPathDownloaded(mNetMusicAdapter, mMusicList, path);
                    } else {
                        musicPathDownloaded(mNetMusicAdapter, mMusicList, path);
                    }

                    break;

                case MESSAGE_MUSICFILEDOWNLOADFAILED:
                    data = msg.getData();
                    path = data.getString("path");

                    if (mSearchMusicLayout.getVisibility() == View.VISIBLE) {
                        musicDownloadFailed(mSearchMusicAdapter, mSearchMusicList, path);
                        musicDownloadFailed(mNetMusicAdapter, mMusicList, path);
                    } else {
                        musicDownloadFailed(mNetMusicAdapter, mMusicList, path);
                    }
                    break;
            }
        }
    }

    /**
     * Full paths of the files already in the music download directory, read once in initData. A
     * fetched row whose computed path appears here starts as downloaded (2) instead of 0.
     */
    private List<String> listOfDownLoad;

    // start ActivityForResult 甄选音乐
    private void chooseSelectMusic(ArrayList<MusicInfo> data, int position) {
        // Turns a confirmed online or search row into the activity result. Only id, file path,
        // url, title, artist, album, icon, duration, trim points and download type are copied to a
        // fresh MusicInfo, so style, singer and publish state do not reach the caller. A null or
        // empty list, or an out-of-range position, returns with no result set.
        if (data == null) {
            return;
        }
        int size = data.size();
        if (size == 0) {
            return;
        }
        if (position >= 0 && position < size) {
            MusicInfo orginMusicInfo = data.get(position);
            MusicInfo newMusicInfo = new MusicInfo();
            newMusicInfo.setM_musicId(orginMusicInfo.getM_musicId());
            newMusicInfo.setM_filePath(orginMusicInfo.getM_filePath());
            newMusicInfo.setM_musicUrl(orginMusicInfo.getM_musicUrl());
            newMusicInfo.setM_title(orginMusicInfo.getM_title());
            newMusicInfo.setM_albumArtist(orginMusicInfo.getM_albumArtist());
            newMusicInfo.setM_duration(orginMusicInfo.getM_duration());
            newMusicInfo.setTrimIn(orginMusicInfo.getTrimIn());
            newMusicInfo.setTrimOut(orginMusicInfo.getTrimOut());
            newMusicInfo.setDownloadType(orginMusicInfo.getDownloadType());
            newMusicInfo.setM_album(orginMusicInfo.getM_album());
            newMusicInfo.setM_iconUrl(orginMusicInfo.getM_iconUrl());
            TrackEventManager.trackEvent();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("musicInfo", newMusicInfo);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            // Playback is stopped and the keyboard hidden before the screen finishes.
            closeCurrentActivity();
        }
    }

    /**
     * 隐藏输入法键盘
     */
    private void hideSoftKeyboard() {
        // Uses the search field's window token, so it needs initView to have run first.
        InputMethodManager imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BarUtils.transparentStatusBar(this);
        setContentView(R.layout.activity_select_music);
        // Defaults to true when the extra is absent; both MusicNetAdapter instances receive this
        // flag.
        isFromCapturePage = getIntent().getBooleanExtra("isFromCapturePage", true);

        // Order matters. initView finds the views, initData builds the adapters, player and
        // download manager, and initListener wires listeners that call into them. getCacheData
        // needs mNetMusicAdapter to exist before it can show the saved rows.
        initView();
        initData();
        initListener();
        isShowLocalMusic();
        getCacheData();
        // mCursor is still empty here, so this requests the first page. Because
        // isFirstGetMusicData is still true, that response clears whatever getCacheData put on
        // screen.
        getNetMusicFromHttp(mCursor, mPageSize);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeCurrentActivity();
    }

    /**
     * Common exit for back, the title-bar back button and both choose actions. It hides the
     * keyboard, stops playback with autoplay off, and then finishes through AppManager unless the
     * activity is already finishing.
     */
    public void closeCurrentActivity() {
        hideSoftKeyboard();
        stopMusic();

        if (!isFinishing()) {
            AppManager.getInstance().finishEditActivity();
        }
    }

    private void initView() {
        mTitleBar = findViewById(R.id.music_title_bar);
        mTitleBar.setTextCenter(getResources().getString(R.string.nv_net_musicText));
        mTitleBar.setTextRight(getResources().getString(R.string.nv_local_musicText));
        // The local-music entry stays hidden until the response in isShowLocalMusic turns it on.
        mTitleBar.setTextRightVisible(View.GONE);

        mTitleBar.setTitleBarStyle(TitleBar.TITLEBAR_STYLE_BLACK);
        mTitleBar.setBackground(androidx.core.content.ContextCompat.getDrawable(this, R.color.nv_search_bg_color));
        mTitleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                closeCurrentActivity();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {
                // Stops playback and clears the online highlight before the local picker opens
                // over the list. The picker reports back through quitLocalMusicLayout or
                // chooseLocalMusic.
                stopMusic();
                mNetMusicAdapter.setSelectedPos(-1);
                mNetMusicAdapter.notifyDataSetChanged();
                m_localMusicLayout.setVisibility(View.VISIBLE);
            }
        });
        mRlMusicProtocol = findViewById(R.id.rl_open_music_protocol);
        mRlCloseLayout = findViewById(R.id.rl_close_protocol);

        // 网络音乐界面
        mMusicListView = findViewById(R.id.rv_music);
        mLoading = findViewById(R.id.music_loading);
        mLoading.setGlobalView()
                .setEmptyBackground(R.color.nv_search_bg_color)
                .setEmptyTitleColor(R.color.white)
                .setRetryBackground(R.color.nv_search_bg_color)
                .setRetryTitleColor(R.color.white)
                .build();
        mLoading.hideGlobalView();

        // 本地音乐界面
        m_localMusicLayout = findViewById(R.id.localMusicLayout);

        // 音乐使用声明默认隐藏
        mRlMusicProtocol.setVisibility(View.GONE);

        // 搜索音乐界面布局
        mTVGoSearchSong = findViewById(R.id.tv_search_song);

        mSearchMusicLayout = findViewById(R.id.searchMusicLayout);
        mSearchEditText = findViewById(R.id.searchEditText);
        mClearSearchContent = findViewById(R.id.clearSearchContent);
        mCancelSearch = findViewById(R.id.cancelSearch);

        // 搜索列表界面布局
        mSearchMusicListView = findViewById(R.id.searchMusicListView);

        // 正在搜索
        mSearchLayout = findViewById(R.id.searchLayout);

        // 最近搜索
        mHistorySearchLayout = findViewById(R.id.historySearchLayout);
        // 搜索历史列表
        mHistorySearchList = findViewById(R.id.historySearchList);

        // 清空搜索历史
        mClearSearchHistory = findViewById(R.id.clearSearchHistory);
    }

    private void initListener() {
        mLoading.setOnGlobalRetryListener(new OnGlobalRetryListener() {
            @Override
            public void onGlobalRetry() {
                onNetStartRefreshing();
            }
        });

        // initViewsListener replaces this listener, because a view keeps only its last click
        // listener; onClick therefore never receives the search button.
        mTVGoSearchSong.setOnClickListener(this);
        mRlMusicProtocol.setOnClickListener(this);
        mRlCloseLayout.setOnClickListener(this);
        m_localMusicLayout.setMusicPickerListener(this);

        // 下拉刷新
        mMusicListView.setOnRefreshListener(new com.netease.mint.platform.view.wzmrecyclerview.PullToRefresh.PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
                onNetStartRefreshing();
            }
        });

        // 上拉加载更多
        mMusicListView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int autoLoadNum) {
                // Playback and the highlighted row are cleared before another page is requested.
                if (mMusicPlayer != null) {
                    mMusicPlayer.stopPlay();
                }

                if (mNetMusicAdapter != null) {
                    mNetMusicAdapter.setSelectedPos(-1);
                }
                // When offline, the load is dropped but noMore stays false, so a later scroll can
                // try again.
                if (!CheckNetwork.checkNetWork(getApplicationContext())) {
                    mMusicListView.completeLoad();
                    mMusicListView.setNoMore(false);
                    return;
                }
                // When no page is left, the list is marked as having no more items and no request
                // is sent.
                if (mHasNextPage) {
                    getNetMusicFromHttp(mCursor, mPageSize);
                    mMusicListView.completeLoad();
                } else {
                    mMusicListView.completeLoad();
                    mMusicListView.setNoMore(true);
                }
            }
        });

        mMusicListView.setLoadMoreEnable(true);
        mMusicListView.setNoMore(false);
        mMusicListView.completeRefresh();
        mMusicListView.completeLoad();

        initViewsListener();
    }

    private void initViewsListener() {
        // Search results only load more. A new search starts over through resetSearchHistory
        // instead of a pull-to-refresh.
        mSearchMusicListView.setRefreshEnable(false);
        mSearchMusicListView.setLoadMoreEnable(true);
        mSearchMusicListView.setNoMore(false);
        mSearchMusicListView.completeRefresh();
        mSearchMusicListView.completeLoad();

        // 搜索音乐
        mTVGoSearchSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the online highlight and playback before the search layout covers the
                // list. The keyboard is raised 100 ms later, after the visibility change has been
                // posted.
                mNetMusicAdapter.setSelectedPos(-1);
                mMusicPlayer.stopPlay();
                setSearchMusicLayoutVisible(View.VISIBLE);
                mSearchEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInputFromWindow();
                    }
                }, 100);
            }
        });

        // 取消搜索
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns search to its idle state (empty results, page 0, empty keyword and
                // field, history shown) and then hides the whole search layout.
                mMusicPlayer.stopPlay();
                hideSoftKeyboard();
                resetSearchHistory();
                mSearchEditText.setText("");
                setSearchHistoryVisible(View.VISIBLE);
                setSearchMusicLayoutVisible(View.GONE);
            }
        });

        // 清除搜索内容
        mClearSearchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same reset as cancel, but keeps the search layout open and puts focus
                // back on the field.
                resetSearchHistory();
                mSearchEditText.setText("");
                setSearchHistoryVisible(View.VISIBLE);
                mSearchEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInputFromWindow();
                    }
                }, 100);
            }
        });

        // 清空搜索历史
        mClearSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the history in memory, refreshes its adapter, hides the clear button and
                // overwrites the saved file with the empty list.
                mHistorySearchDataList.clear();
                mHistorySearchAdapter.notifyDataSetChanged();
                setClearSearchHistoryVisible();
                saveSearchHistory();
            }
        });

        // 搜索列表上拉加载更多
        mSearchMusicListView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int autoLoadNum) {
                if (mMusicPlayer != null) {
                    mMusicPlayer.stopPlay();
                }

                if (mSearchMusicAdapter != null) {
                    mSearchMusicAdapter.setSelectedPos(-1);
                }
                // When offline, nothing is requested and noMore stays false, so the next scroll
                // can retry.
                if (!CheckNetwork.checkNetWork(getApplicationContext())) {
                    mSearchMusicListView.completeLoad();
                    mSearchMusicListView.setNoMore(false);
                    return;
                }
                // Uses the stored keyword and mPageNum, so the request asks for the page after the
                // last one received.
                getSearchList(mSearchKeyWord);
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. Returning true consumes every editor
                // action, including the ones ignored here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mMusicPlayer.stopPlay();
                    hideSoftKeyboard();

                    // resetSearchHistory clears mSearchKeyWord, so the keyword is read again from
                    // the field on the next line.
                    resetSearchHistory();

                    mSearchKeyWord = mSearchEditText.getText().toString();
                    // Input of only spaces counts as empty: "   " trims to "" and shows a toast
                    // without touching history or the network.
                    if (mSearchKeyWord.trim().isEmpty()) {
                        ToastUtil.showToast(mContext, R.string.searchContentIsNull);
                    } else {
                        updateSearchHistory();

                        getSearchList(mSearchKeyWord);
                    }
                }
                return true;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Every edit, including setText from code, shows the clear button only for
                // non-empty text and brings the history back into view. Callers that want the
                // history hidden must hide it after setting text.
                mClearSearchContent.setVisibility(str.isEmpty() ? View.GONE : View.VISIBLE);
                setSearchHistoryVisible(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps the clear-all button in step with the list: shown for one or more entries, hidden for
     * none.
     */
    private void setClearSearchHistoryVisible() {
        int size = mHistorySearchDataList.size();
        mClearSearchHistory.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets search results and paging to the start: page 0, empty keyword, no highlighted row,
     * empty result list and noMore cleared. mHistorySearchDataList is left untouched.
     */
    private void resetSearchHistory() {
        mPageNum = 0;
        mSearchKeyWord = "";
        mSearchMusicAdapter.setSelectedPos(-1);
        mSearchMusicList.clear();
        mSearchMusicAdapter.setData(mSearchMusicList);
        mSearchMusicListView.setNoMore(false);
    }

    private void setSearchMusicLayoutVisible(int visible) {
        mSearchMusicLayout.setVisibility(visible);
    }

    private void setSearchMusicListVisible(int visible) {
        if (mSearchMusicListView != null) {
            mSearchMusicListView.setVisibility(visible);
        }
    }

    private void showSoftInputFromWindow() {
        // Focus comes first, because the input method shows the keyboard for the focused field.
        mSearchEditText.requestFocus();
        //调用系统输入法
        InputMethodManager inputManager = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hides the history panel, moves the current keyword to the top of the history, refreshes the
     * adapter and the clear button, and saves.
     */
    private void updateSearchHistory() {
        setSearchHistoryVisible(View.GONE);

        // 1.删除相同数据
        deleteSameHistory(mSearchKeyWord);

        // 2.如果搜索历史超过最大值，删除最后一个数据
        int size = mHistorySearchDataList.size();
        // Example with 10 entries: a new keyword drops the entry at index 9, is inserted at 0, and
        // the size stays 10. A keyword already in the list is removed by deduplication first,
        // leaving 9, so nothing else is dropped.
        if (size >= maxHistorySize) {
            mHistorySearchDataList.remove(size - 1);
        }

        // 3.新增搜索数据到首位
        LocalTopicTitleInfo.TopicTitle topicTitle = new LocalTopicTitleInfo.TopicTitle();
        topicTitle.setTopicTitleName(mSearchKeyWord);
        mHistorySearchDataList.add(0, topicTitle);

        mHistorySearchAdapter.notifyDataSetChanged();
        setClearSearchHistoryVisible();

        saveSearchHistory();
    }

    private void setSearchHistoryVisible(int visible) {
        mHistorySearchLayout.setVisibility(visible);
    }

    /**
     * 保存搜索历史
     */
    private void saveSearchHistory() {
        // The file write runs off the calling thread through AllThreadPools.singleThread.
        final ArrayList<LocalTopicTitleInfo.TopicTitle> historyCopy = new ArrayList<>(mHistorySearchDataList);
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                String dir = PathUtils.getLocalTopicDirectory();

                // With no directory the history is not saved, but the in-memory list keeps
                // working.
                if (dir == null) {
                    return;
                }
                // initSearchHistoryDataList reads this same file name at start-up.
                String path = dir + File.separator + "searchMusicHistory.json";

                LocalTopicTitleInfo localTopicTitleInfo = new LocalTopicTitleInfo();
                localTopicTitleInfo.setTopicList(historyCopy);

                if (!TextUtils.isEmpty(path)) {
                    JsonManagerUtils.storageJsonToLocal(path, localTopicTitleInfo);
                }
            }
        });
    }

    /**
     * 删除相同的历史数据
     *
     * @param keyword 关键词
     */
    private void deleteSameHistory(String keyword) {
        // Walks from the end so that removing index i never shifts an entry still to be visited;
        // null entries are dropped along the way.
        for (int i = mHistorySearchDataList.size() - 1; i >= 0; i--) {
            LocalTopicTitleInfo.TopicTitle topicTitle = mHistorySearchDataList.get(i);
            if (topicTitle == null) {
                mHistorySearchDataList.remove(i);
                continue;
            }

            String topicTitleName = topicTitle.getTopicTitleName();
            if (topicTitleName.equals(keyword)) {
                mHistorySearchDataList.remove(i);
            }
        }
    }

    private void initData() {
        // A fresh list replaces the field's initial one before the cache and the network fill it.
        mMusicList = new ArrayList<>();
        mNetMusicAdapter = new MusicNetAdapter(this, isFromCapturePage);

        mMusicListView.setAdapter(mNetMusicAdapter);

        // 添加数据
        mNetMusicAdapter.setData(mMusicList);

        mMusicPlayer = new MusicPlayer(this);
        mMusicPlayer.setPlayListener(this);

        // 音乐下载管理器
        mDownloadManager = new DownloadManager(this);
        mDownloadManager.setDownloadListener(this);

        mMusicListView.setOnItemClickListener(new HeaderAndFooterRecyclerView.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // The range check guards against stale positions once the list has been cleared or
                // replaced.
                int size = mMusicList.size();

                if (position < 0 || position >= size) {
                    return;
                }

                int preSelectedPos = mNetMusicAdapter.getSelectedPos();
                MusicInfo musicInfo = mMusicList.get(position);

                if (musicInfo == null) {
                    return;
                }
                // Rows with publish state -1 or 2 cannot be selected: a toast is shown and the
                // highlight stays where it was.
                int pubState = musicInfo.getPubState();
                if (pubState == -1 || pubState == 2) {
                    ToastUtil.showToast(mContext, R.string.search_audio_delete);
                    return;
                }

                // A second tap on the highlighted row retries a failed download (3), or toggles
                // playback while the track is downloading or downloaded (1, 2). A tap on any other
                // row always goes through changeMusic.
                if (preSelectedPos == position) {
                    int downloadType = musicInfo.getDownloadType();
                    if (downloadType == 3) {
                        changeMusic(mNetMusicAdapter, mMusicList, position);
                    } else if (downloadType == 2 || downloadType == 1) {
                        changeMediaPlayerState();
                    }
                } else {
                    changeMusic(mNetMusicAdapter, mMusicList, position);
                }

                // Set after changeMusic so that the next tap is compared against this row.
                mNetMusicAdapter.setSelectedPos(position);
            }
        });

        mNetMusicAdapter.setChooseMusicListener(new MusicNetAdapter.OnChooseMusicListener() {
            @Override
            public void chooseMusic(int position) {
                chooseSelectMusic(mMusicList, position);
            }
        });

        // 初始化本地音乐数据
        m_localMusicLayout.getLocalMusic();
        //获取已经下载过的文件列表
        String downloadDir = PathUtil.getDownloadDestDir(1);
        // getAllFiles must return a list, not null, because isEmpty is called on it; either way
        // the field ends up non-null.
        List<String> listOfDownLoad = PathUtil.getAllFiles(downloadDir);
        if(!listOfDownLoad.isEmpty()){
            this.listOfDownLoad = listOfDownLoad ;
        }else{
            this.listOfDownLoad = new ArrayList<String>() ;
        }
        initSearchHistoryList();

        initSearchMusicList();
    }

    /**
     * 初始化搜索历史列表
     */
    private void initSearchHistoryList() {
        // Fills mHistorySearchDataList from disk before the adapter receives it, so the first
        // layout already shows the saved entries.
        initSearchHistoryDataList();

        mHistorySearchAdapter = new SearchHistoryAdapter(this);
        mHistorySearchAdapter.setHistoryItemList(mHistorySearchDataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mHistorySearchList.setLayoutManager(layoutManager);
        mHistorySearchList.setAdapter(mHistorySearchAdapter);
        mHistorySearchList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(this, 4.0f), true));

        mHistorySearchAdapter.setOnItemSelectedListener(new SearchHistoryAdapter.OnItemSelectedListener() {

            @Override
            public void onItemClick(View view, int position) {
                int size = mHistorySearchDataList.size();
                if (position < 0 || position >= size) {
                    return;
                }
                LocalTopicTitleInfo.TopicTitle data = mHistorySearchDataList.get(position);
                if (data == null) {
                    return;
                }

                // Clears results and paging from the previous search before this keyword is run.
                resetSearchHistory();

                mSearchKeyWord = data.getTopicTitleName();
                if (TextUtils.isEmpty(mSearchKeyWord)) {
                    return;
                }
                mSearchEditText.setText(mSearchKeyWord);

                int length = mSearchKeyWord.length();
                mSearchEditText.setSelection(length, length);
                // setText fires afterTextChanged, which shows the history again, so hiding it must
                // come after setText.
                setSearchHistoryVisible(View.GONE);

                getSearchList(mSearchKeyWord);

                hideSoftKeyboard();
            }

            @Override
            public void onDeleteSearchHistory(int position) {
                int size = mHistorySearchDataList.size();
                // Ignores positions outside the list. A valid delete is saved right away, just
                // like an add.
                if (position >= 0 && position < size) {
                    mHistorySearchDataList.remove(position);
                    mHistorySearchAdapter.notifyDataSetChanged();

                    setClearSearchHistoryVisible();
                    saveSearchHistory();
                }
            }
        });

        mHistorySearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // The keyboard is dismissed once a scroll through the history comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideSoftKeyboard();
                }
            }
        });

        setClearSearchHistoryVisible();
    }

    /**
     * 初始化搜索历史数据
     */
    private void initSearchHistoryDataList() {
        // A missing directory, a missing file or content that reads as null all leave the list
        // empty; null items in the file are skipped.
        String dir = PathUtils.getLocalTopicDirectory();

        if (dir == null) {
            return;
        }
        String path = dir + File.separator + "searchMusicHistory.json";

        File file = new File(path);
        if (!file.exists()) { // 文件不存在
            return;
        }
        List<LocalTopicTitleInfo.TopicTitle> list = JsonManagerUtils.readLocalTopicJsonFile(path);
        if (list == null) {
            return;
        }

        for (LocalTopicTitleInfo.TopicTitle title : list) {
            if (title == null) {
                continue;
            }
            mHistorySearchDataList.add(title);
        }
    }

    private void initSearchMusicList() {
        // A second MusicNetAdapter over mSearchMusicList. It follows the same click rules as the
        // online list but keeps its own selection.
        mSearchMusicAdapter = new MusicNetAdapter(mContext, isFromCapturePage);
        mSearchMusicAdapter.setData(mSearchMusicList);
        mSearchMusicListView.setAdapter(mSearchMusicAdapter);

        mSearchMusicListView.setOnItemClickListener(new HeaderAndFooterRecyclerView.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                int size = mSearchMusicList.size();
                if (position < 0 || position >= size) {
                    return;
                }
                int preSelectedPos = mSearchMusicAdapter.getSelectedPos();

                MusicInfo musicInfo = mSearchMusicList.get(position);
                if (musicInfo == null) {
                    return;
                }
                int pubState = musicInfo.getPubState();
                if (pubState == -1 || pubState == 2) {
                    ToastUtil.showToast(mContext, R.string.search_audio_delete);
                    return;
                }
                if (preSelectedPos == position) {
                    int downloadType = musicInfo.getDownloadType();
                    if (downloadType == 3) {
                        changeMusic(mSearchMusicAdapter, mSearchMusicList, position);
                    } else if (downloadType == 2 || downloadType == 1) {
                        changeMediaPlayerState();
                    }
                } else {
                    changeMusic(mSearchMusicAdapter, mSearchMusicList, position);
                }

                mSearchMusicAdapter.setSelectedPos(position);
            }
        });

        mSearchMusicAdapter.setChooseMusicListener(new MusicNetAdapter.OnChooseMusicListener() {
            @Override
            public void chooseMusic(int position) {
                chooseSelectMusic(mSearchMusicList, position);
            }
        });
    }


    /**
     * Readies a row according to its download state. States 0 (not downloaded) and 3 (failed)
     * start a download to the row's file path and mark the row 1. State 1 leaves the row as it is.
     * State 2 points the music url at the local file. In every case the player is set to autoplay,
     * stopped and given the row.
     */
    public void changeMusic(MusicNetAdapter adapter, ArrayList<MusicInfo> musiclist, int pos) {
        if (musiclist == null) {
            return;
        }
        int size = musiclist.size();
        if (size == 0) {
            return;
        }
        if (pos < 0 || pos >= size) {
            return;
        }
        ArrayList<DownloadInfo> downloadInfoArray = new ArrayList<>();

        MusicInfo musicInfo = musiclist.get(pos);
        if (musicInfo == null) {
            return;
        }
        String localPath;
        int downloadType = musicInfo.getDownloadType();
        switch (downloadType) {
            case 0:
                // 未下载
            case 3:
                // 下载失败
                localPath = musicInfo.getM_filePath();
                String url = musicInfo.getM_musicUrl();

                DownloadInfo downloadInfo = new DownloadInfo();
                downloadInfo.setUrl(url);
                downloadInfo.setDestPath(localPath);
                downloadInfo.setResType(1);

                downloadInfoArray.add(downloadInfo);
                mDownloadManager.downloadFiles(downloadInfoArray); // 添加到下载列表中，开始下载音频
                // Marked as downloading before the result arrives, so a second tap on this row
                // goes to changeMediaPlayerState instead of starting another download.
                musicInfo.setDownloadType(1);
                musicInfo.setM_musicUrl(url);
                adapter.startDownload(pos);
                break;
            case 1:
                // 下载中
                break;
            case 2:
                // 下载完成
                localPath = musicInfo.getM_filePath();
                // From here on the row's music url is the local path, so the url that
                // chooseSelectMusic copies is the file on disk.
                musicInfo.setM_musicUrl(localPath);
                adapter.downloaded(pos);
                break;
        }

        if (mMusicPlayer != null) {
            mMusicPlayer.setAutoPlay(true);
            mMusicPlayer.stopPlay();

            mMusicPlayer.setSelectedMusic(musicInfo);
        }
    }


    /**
     * Finds the first row whose file path equals the reported path, marks it downloaded (2), and
     * replaces its duration and trim-out with the value read from the file.
     */
    private void musicPathDownloaded(MusicNetAdapter adapter, ArrayList<MusicInfo> musiclist, String path) {
        if (musiclist == null || musiclist.size() == 0) {
            return;
        }
        for (int i = 0; i < musiclist.size(); i++) {
            MusicInfo musicInfo = musiclist.get(i);
            String localPath = musicInfo.getM_filePath();

            if (localPath.equals(path)) {
                musicInfo.setM_filePath(localPath);
                musicInfo.setDownloadType(2);
                NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
                if (nvsStreamingContext == null) {
                    // Without a streaming context, the method returns before the adapter's play
                    // flag is set.
                    return;
                }
                NvsAVFileInfo ainfo = nvsStreamingContext.getAVFileInfo(localPath);
                if (ainfo != null) {
                    // Divides the file's duration by 1000. A reading of 30,000,000 becomes 30,000,
                    // the same value a server duration of 30 gets from the ×1000 in the list
                    // builders.
                    long duration = ainfo.getDuration() / 1000L;
                    musicInfo.setM_duration(duration);
                    musicInfo.setTrimOut(duration);
                }
                break;
            }
        }
        if (adapter != null) {
            adapter.setPlayFlag(true);
        }
    }

    /**
     * Every row matching the path is updated, because the loop has no break. Each keeps its file
     * path and is marked failed (3), so the next tap on it goes through
     * changeMusic again. Autoplay is turned off at the end, so the stopped player stays stopped.
     */
    private void musicDownloadFailed(MusicNetAdapter adapter, ArrayList<MusicInfo> musiclist, String path) {
        if (musiclist == null || musiclist.size() == 0) {
            return;
        }
        for (int i = 0; i < musiclist.size(); i++) {
            MusicInfo musicInfo = musiclist.get(i);
            String localPath = musicInfo.getM_filePath();

            if (path.equals(localPath)) {
                musiclist.get(i).setM_filePath(localPath);
                musicInfo.setDownloadType(3);
                NvsStreamingContext nvsStreamingContext = NvsStreamingContext.getInstance();
                NvsAVFileInfo ainfo = nvsStreamingContext.getAVFileInfo(path);
                if (ainfo != null) {
                    long duration = ainfo.getDuration() / 1000L;
                    musicInfo.setM_duration(duration);
                    musicInfo.setTrimOut(duration);
                }
            }
        }
        // An empty path skips the delete; otherwise whatever was written at that path is removed.
        if (!TextUtils.isEmpty(path)) {
            // 删除指定文件
            PathUtil.deleteFile(new File(path));
        }
        if (adapter != null) {
            adapter.setPlayFlag(true);
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.setAutoPlay(false);
            mMusicPlayer.stopPlay();
        }
    }

    public void changeMediaPlayerState() {
        if (mMusicPlayer == null) {
            return;
        }
        // Toggles playback of the track last given to the player; changeMusic has already chosen
        // that track.
        if (mMusicPlayer.isPlaying()) {
            mMusicPlayer.stopPlay();
        } else {
            mMusicPlayer.startPlay();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the online rows to music_ms.json on a separate thread, so getCacheData can show
        // them at the next start before the network answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                TimelineUtil.saveDraft("music_ms.json",mMusicList.toArray());
            }
        }).start();
        if (m_handler != null) {
            // Dropping queued messages and nulling the handler stops late download results from
            // reaching this screen's views, since downloaded and downloadFailed check for null.
            m_handler.removeCallbacksAndMessages(null);
            m_handler = null;
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the usage-notice row and its close button; other views registered with this
        // listener do nothing here.
        if (v.getId() == R.id.rl_open_music_protocol) {
            jumpToMusicUseDesc();
            return;
        }
        if (v.getId() == R.id.rl_close_protocol) {
            closeMusicUseDescTip();
            return;
        }
    }

    @Override
    public void downloadFailed(int resType, String url, Exception e) {
        // Only resource type 1, the type changeMusic requests, is forwarded. The url becomes the
        // "path" extra, and the handler does the rest on its own thread.
        switch (resType) {
            case 1:

                if (m_handler != null) {
                    Message message = new Message();
                    message.what = MESSAGE_MUSICFILEDOWNLOADFAILED;
                    Bundle data = new Bundle();
                    data.putString("path", url);
                    message.setData(data);
                    m_handler.sendMessage(message);
                }
                break;
        }
    }

    @Override
    public void downloadPosition(int resType, String url, int position) {
        // 不显示进度
    }

    @Override
    public void downloaded(int resType, String url) {
        // Uses the same forwarding as downloadFailed, with the success code instead.
        switch (resType) {
            case 1:
                if (m_handler != null) {
                    Message message = new Message();
                    message.what = MESSAGE_MUSICFILEDOWNLOADED;
                    Bundle data = new Bundle();
                    data.putString("path", url);
                    message.setData(data);
                    m_handler.sendMessage(message);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onMusicPlay() {
        // Copies the player state into both adapters, whichever list started the track.
        if (mMusicPlayer != null) {
            boolean isPlaying = mMusicPlayer.isPlaying();
            mNetMusicAdapter.setPlayFlag(isPlaying);
            mSearchMusicAdapter.setPlayFlag(isPlaying);
        }
    }

    @Override
    public void onMusicStop() {
        // Clears the play icon in both lists, since only one of them is on screen.
        mNetMusicAdapter.setPlayFlag(false);
        mSearchMusicAdapter.setPlayFlag(false);
    }

    @Override
    public void netDisabled() {
        // On network loss, playback stops with autoplay off and the play icons in both lists are
        // cleared.
        mMusicPlayer.setAutoPlay(false);
        mMusicPlayer.stopPlay();
        mNetMusicAdapter.setPlayFlag(false);
        mSearchMusicAdapter.setPlayFlag(false);
    }

    @Override
    public void onGetCurrentPos(int currentPos) {
        //not use for currentPos
    }

    @Override
    public void quitLocalMusicLayout() {
        // Only hides the picker; the online list's selection was already cleared when the picker
        // opened.
        m_localMusicLayout.setVisibility(View.GONE);
    }

    @Override
    public void chooseLocalMusic(MusicInfo localMusicInfo) {
        // A local pick skips the copy made in chooseSelectMusic and sends the picker's MusicInfo
        // as it is.
        m_localMusicLayout.setVisibility(View.GONE);
        TrackEventManager.trackEvent();
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("musicInfo", localMusicInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        closeCurrentActivity();
    }

    // end ActivityForResult

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
        }
    }

    /**
     * Posts lastOrder (the cursor) and pageSize; an empty cursor asks for the first page.
     */
    private void getNetMusicFromHttp(String cursor, int pageSize) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();

        params.add(new OkHttpClientManager.Param("lastOrder", cursor));
        params.add(new OkHttpClientManager.Param("pageSize", String.valueOf(pageSize)));

        RequestUtils.getInstance().postAsyn("https://api.example/mi/jdy_app/api/video/v1/AppVideoAction!getMusicList.do?", new RequestUtils.DataResultCallback<MusicEnum>() {
            @Override
            public void onResponse(MusicEnum client) {
                // noMore is reset on every response and set again below when the page turns out
                // short or empty.
                mMusicListView.setNoMore(false);
                mMusicListView.completeLoad();

                if (client == null)
                    return;
                if (client.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS)
                    return;
                // The first successful response replaces the cached rows that getCacheData showed;
                // later responses append to the list.
                if (isFirstGetMusicData) {
                    isFirstGetMusicData = false;
                    mMusicList.clear();
                }
                MusicEnum.Result result = client.getResult();
                if (result == null)
                    return;
                List<MusicEnum.MusicList> data = result.getData();
                if (data == null || data.isEmpty())  {
                    mMusicListView.setNoMore(true);
                    mMusicListView.completeLoad();
                    return;
                }
                int size = data.size();
                // A page shorter than mPageSize is the last one. With 20 per page, a reply of 12
                // items sets noMore, and those 12 are still added.
                if (size < mPageSize) {
                    mMusicListView.setNoMore(true);
                    mMusicListView.completeLoad();
                }
                // The last item's audio id becomes the next lastOrder; a null last item keeps the
                // old cursor.
                MusicEnum.MusicList musicList = data.get(size-1);
                if (musicList != null) {
                    mCursor = String.valueOf(musicList.getAudioId());
                }
                for (MusicEnum.MusicList musicList1 : data) {
                    if (musicList1 == null) {
                        continue;
                    }
                    String fileName = "" + musicList1.getAudioId();
                    String localPath = PathUtil.getDownloadFullName(1, fileName);

                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setDownloadType(0);
                    musicInfo.setM_filePath(localPath);
                    musicInfo.setM_musicId(musicList1.getAudioId());
                    musicInfo.setM_title(musicList1.getTitle());
                    musicInfo.setM_iconUrl(musicList1.getIconUrl());
                    musicInfo.setM_musicUrl(musicList1.getMusicUrl());
                    // Server durations are multiplied by 1000, so a duration of 30 is stored as
                    // 30000, both as length and as trim-out.
                    musicInfo.setM_duration(musicList1.getDuration() * 1000l);
                    musicInfo.setTrimOut(musicList1.getDuration() * 1000l);
                    musicInfo.setM_style(musicList1.getStyle());
                    musicInfo.setM_album(musicList1.getAlbum());
                    musicInfo.setM_albumArtist(musicList1.getAlbumArtist());
                    musicInfo.setM_identifying(musicList1.getIdentifying());
                    musicInfo.setM_musicSinger(musicList1.getMusicSinger());
                    musicInfo.setM_initUserName(musicList1.getInitUserName());
                    musicInfo.setPubState(musicList1.getPubState());
                    //判断是否已经下载过
                    if(listOfDownLoad != null && !listOfDownLoad.isEmpty()){
                        if (listOfDownLoad.contains(localPath)) {
                            musicInfo.setDownloadType(2) ;
                        }else{
                            musicInfo.setDownloadType(0) ;
                        }
                    }
                    mMusicList.add(musicInfo);
                }
                mNetMusicAdapter.setData(mMusicList);
                mMusicListView.completeRefresh();
                mMusicListView.completeLoad();
            }

            @Override
            public void onError(Request request, Exception e) {
                // Parse errors show their own message. Other failures show a network error and the
                // retry view, whose retry reloads from the first page.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    ToastUtil.showToast(mContext, R.string.network_error);
                    mLoading.showRetry();
                }

                mMusicListView.setNoMore(false);
                mMusicListView.completeLoad();
            }
        }, params);

    }

    /**
     * The audio id of the last item on the latest online page, sent as lastOrder; empty means
     * start from the first page.
     */
    private String mCursor = "";
    /**
     * Context for toasts and the search adapter, taken from App when the activity object is built.
     */
    private Context mContext = App.getmContext();
    /**
     * True until the first successful online response, which then clears the cached rows.
     */
    private boolean isFirstGetMusicData = true;

    /**
     * 网络音乐列表数据
     */
    private ArrayList<MusicInfo> mMusicList = new ArrayList<>();

    private void getSearchList(String keyword) {
        // An empty keyword sends nothing. The request uses searchType 5, the field mSearchKeyWord
        // rather than the argument, and the current mPageNum; the argument only decides whether
        // the call runs.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        setSearchMusicListVisible(View.VISIBLE);

        OkHttpClientManager.Param param = new OkHttpClientManager.Param("searchType", String.valueOf(5));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("keyword", mSearchKeyWord);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("pageNum", String.valueOf(mPageNum));
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));

        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(param);
        params.add(param2);
        params.add(param3);
        params.add(param4);

        RequestUtils.getInstance().postAsyn("https://api.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do", new RequestUtils.DataResultCallback<SearchAudioInfoResult>() {
            @Override
            public void onResponse(SearchAudioInfoResult client) {
                // Applied on every response before the checks below, so noMore starts each reply
                // cleared.
                mSearchMusicListView.setNoMore(false);
                mSearchMusicListView.completeLoad();
                mSearchMusicListView.completeRefresh();

                if (client == null)
                    return;
                if (client.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS)
                    return;
                SearchAudioInfoResult.Result result = client.getResult();
                if (result == null)
                    return;
                List<SearchAudioInfo> data = result.getData();
                if (data == null || data.isEmpty())  {
                    // An empty page hides the list when there are no results at all, and otherwise
                    // only marks the end of results; mPageNum is not advanced.
                    if (mSearchMusicList.size() == 0) {
                        setSearchMusicListVisible(View.INVISIBLE);
                    } else {
                        mSearchMusicListView.setNoMore(true);
                    }
                    return;
                }
                // Advanced before the rows are added, so the next load asks for the following
                // page.
                mPageNum++;
                for (SearchAudioInfo musicList1 : data) {
                    if (musicList1 == null) {
                        continue;
                    }
                    String fileName = "" + musicList1.getAudioId();
                    String localPath = PathUtil.getDownloadDestDir(1);

                    String musicUrl = musicList1.getMusicUrl();
                    // The local name is the audio id plus the url's extension. Id 42 with a url
                    // ending in .mp3 becomes the download directory plus /42.mp3.
                    String substring = musicUrl.substring(musicUrl.lastIndexOf('.'));

                    localPath = localPath + File.separator + fileName + substring;

                    MusicInfo musicInfo = new MusicInfo();
                    musicInfo.setDownloadType(0);
                    musicInfo.setM_filePath(localPath);
                    musicInfo.setM_musicId(musicList1.getAudioId());
                    musicInfo.setM_title(musicList1.getTitle());
                    musicInfo.setM_iconUrl(musicList1.getIconUrl());
                    musicInfo.setM_musicUrl(musicList1.getMusicUrl());
                    musicInfo.setM_duration(musicList1.getDuration() * 1000l);
                    musicInfo.setTrimOut(musicList1.getDuration() * 1000l);
                    musicInfo.setM_musicSinger(musicList1.getMusicSinger());
                    musicInfo.setPubState(musicList1.getPubState());
                    //判断是否已经下载过
                    if(listOfDownLoad != null && !listOfDownLoad.isEmpty()){
                        if (listOfDownLoad.contains(localPath)) {
                            musicInfo.setDownloadType(2) ;
                        }else{
                            musicInfo.setDownloadType(0) ;
                        }
                    }
                    mSearchMusicList.add(musicInfo);
                }
                mSearchMusicAdapter.setData(mSearchMusicList);
            }

            @Override
            public void onError(Request request, Exception e) {
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext, e.getMessage());
                } else {
                    // Any failure other than a parse error hides the result list.
                    setSearchMusicListVisible(View.INVISIBLE);
                }

                if (mSearchMusicListView != null) {
                    mSearchMusicListView.setNoMore(false);
                    mSearchMusicListView.completeLoad();
                    mSearchMusicListView.completeRefresh();
                }
            }
        }, params);
    }

    private void isShowLocalMusic() {
        // Asks a remote switch whether on-device music may be offered. A true value shows the
        // title bar's local entry and the usage notice. Errors are ignored, so both stay hidden.
        OkHttpClientManager.getAsyn(HttpData.MUSICSWITCH, new OkHttpClientManager.ResultCallback<NVLocalMusicShow>() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(NVLocalMusicShow response) {
                if (response.getData() != null){
                    m_isShowLocalMusic = response.getData().getShowLocalMusic();
                    if (m_isShowLocalMusic) {
                        mTitleBar.setTextRightVisible(View.VISIBLE);
                        mRlMusicProtocol.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

    }

    private void jumpToMusicUseDesc() {
        // Stops playback and clears the highlight before the notice page covers this screen.
        stopMusic();
        mNetMusicAdapter.setSelectedPos(-1);
        mNetMusicAdapter.notifyDataSetChanged();
        startActivity(new Intent(this, WebViewActivity.class));
    }

    /**
     * Pull-to-refresh and the retry view both land here. When offline, the list is left as it is.
     * Otherwise the rows and the cursor are cleared and the first page is requested, so its
     * response fills an empty list.
     */
    private void onNetStartRefreshing() {
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
        }
        if (mNetMusicAdapter != null) {
            mNetMusicAdapter.setSelectedPos(-1);
        }
        if (!CheckNetwork.checkNetWork(getApplicationContext())) {
            mMusicListView.setNoMore(false);
            mMusicListView.completeRefresh();
            return;
        }
        mLoading.hideGlobalView();
        mMusicList.clear();
        mCursor = "";
        getNetMusicFromHttp("", mPageSize);
    }

    /**
     * Set only by the response in isShowLocalMusic.
     */
    private boolean m_isShowLocalMusic = false;

    private void closeMusicUseDescTip() {
        mRlMusicProtocol.setVisibility(View.GONE);
    }

    /**
     * When offline with no cached rows, the current list is kept. Otherwise the list is cleared,
     * and a non-null cache becomes mMusicList itself, which the adapter then shows. Starting
     * online with a null cache leaves an empty list for the first page to fill.
     */
    private void setCacheData(ArrayList<MusicInfo> musicList) {
        if (!CheckNetwork.checkNetWork(getApplicationContext())) {
            if (musicList == null || musicList.size() == 0) {
                return;
            }
        }

        mMusicList.clear();
        if (musicList != null) {
            mMusicList = musicList;
        }

        mNetMusicAdapter.setData(mMusicList);
        mMusicListView.setNoMore(false);
    }

    private void getCacheData() {
        // Reads the rows that onDestroy saved under the same file name.
        ArrayList<MusicInfo> cacheMusicList = (ArrayList<MusicInfo>) com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil.readFileInfo(this, "music_ms.json", new com.google.gson.reflect.TypeToken<ArrayList<MusicInfo>>() {
        }.getType());
        setCacheData(cacheMusicList);
    }

    /**
     * Turns autoplay off before stopping, so the player does not start again on its own;
     * changeMusic, by contrast, turns autoplay on.
     */
    private void stopMusic() {
        if (mMusicPlayer == null) {
            return;
        }

        mMusicPlayer.setAutoPlay(false);
        mMusicPlayer.stopPlay();
    }
}
