/*
 * Lets the user pick background music from three sources: a server list fetched page by page, a
 * keyword search of the same server, or the device's own files. The choice goes back to the caller
 * as a "musicInfo" parcelable with RESULT_OK. Tapping a row downloads its file to a local path
 * when needed and plays it through MusicPlayer. DownloadManager results are forwarded as messages
 * to NetMusicHandler, which updates the list currently on screen. Each MusicInfo carries a
 * download type that drives this flow: 0 not in the download folder, 1 set when a download starts,
 * 2 on disk, 3 after a failed download. The main list is shown from a JSON cache first, replaced
 * by the first server page, and written back to that cache in onDestroy; search keywords are kept
 * in a separate JSON history file.
 */
package com.cn.ralvazo.jdy.captureAndEdit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.adapter.MusicAdapter;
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
import com.cn.ralvazo.jdy.captureAndEdit.utils.CaptureAndEditUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.MusicInfo;
import com.cn.ralvazo.jdy.captureAndEdit.utils.PathUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.captureAndEdit.utils.TrackEventManager;
import com.cn.ralvazo.jdy.search.adapter.SearchHistoryAdapter;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfo;
import com.cn.ralvazo.jdy.search.bean.SearchAudioInfoResult;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.RequestUtils;
import com.cn.ralvazo.jdy.utils.Util;
import com.cn.ralvazo.jdy.utils.Constants;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsStreamingContext;
import com.netease.mint.platform.view.wzmrecyclerview.AutoLoad.AutoLoadRecyclerView;
import com.netease.mint.platform.view.wzmrecyclerview.HeaderAndFooter.HeaderAndFooterRecyclerView;
import com.netease.mint.platform.view.wzmrecyclerview.PullToRefresh.PullToRefreshRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class SelectMusicListActivity extends NvBaseActivity
        implements MusicPlayer.OnPlayListener, DownloadManager.OnDownloadListener,
        View.OnClickListener, AdapterView.OnItemClickListener, LocalMusicLayout.OnMusicPickerListener {
    private static final String TAG = "SelectMusicListActivity";
    /**
     * Limit applied when a new keyword is added: when the history already holds this many entries,
     * the last (oldest) one is dropped before the new keyword goes to the front.
     */
    private static final int maxHistorySize = 10;
    /**
     * Message what codes posted from the download callbacks to m_handler; NetMusicHandler's switch
     * acts only on this value and on MESSAGE_MUSICFILEDOWNLOADFAILED and ignores any other.
     */
    private static final int MESSAGE_MUSICFILEDOWNLOADED = 7;
    private static final int MESSAGE_MUSICFILEDOWNLOADFAILED = 19;
    /**
     * Application-wide context taken from App, used for toasts and for building the search
     * adapter.
     */
    private Context mContext = App.getmContext();
    //==========ui view==================================
    //====铃声====
    private TextView m_tv_base_right;
    private RelativeLayout mRlMusicProtocol, mRlCloseLayout;
    private ProgressBar mPBLoading;
    private AutoLoadRecyclerView mMusicListView;
    private ImageView mBaseLeftClose;
    private TextView mBaseActionTitle;
    private TextView mTVGoSearchSong;
    //==============================================
    private LocalMusicLayout m_localMusicLayout;//本地音乐布局
    private DownloadManager mDownloadManager;
    private RelativeLayout mSearchLayout;//搜索布局
    private RelativeLayout mHistorySearchLayout; //搜索历史布局
    private RelativeLayout mSearchMusicLayout; //搜索页面布局
    protected RelativeLayout mNoNetworkTipLayout;   //无网络布局
    protected RelativeLayout mNoDataTipLayout; //无数据布局
    protected RelativeLayout mSearchLoading;  //搜索歌曲正在加载页
    private RecyclerView mHistorySearchList;// 搜索历史列表
    private AutoLoadRecyclerView mSearchMusicListView; //搜索歌曲列表
    private EditText mSearchEditText; //搜索框编辑
    private ImageView mClearSearchContent; //清除搜索条件
    private TextView mCancelSearch;  //取消搜索页面
    protected Button mRetryConnectNetwork; // 重试连接网络
    private TextView mClearSearchHistory; //清除搜索历史
    /**
     * mNetMusicAdapter shows mMusicList and mSearchMusicAdapter shows mSearchMusicList; the player
     * callbacks set the play flag on both at once.
     */
    private MusicAdapter mNetMusicAdapter, mSearchMusicAdapter;
    /**
     * Search keywords, newest first; filled from searchMusicHistory.json at start and saved back
     * to that file after every change.
     */
    private ArrayList<LocalTopicTitleInfo.TopicTitle> mHistorySearchDataList = new ArrayList<>(); //搜索历史记录
    private SearchHistoryAdapter mHistorySearchAdapter; //搜索历史记录列表适配器
    /**
     * Keyword of the current search; resetSearchHistory empties it, and getSearchList sends this
     * field, not its argument, as the keyword parameter.
     */
    private String mSearchKeyWord = "";
    /**
     * Zero-based page index for search requests; it advances only after a reply with a non-empty
     * page, and resetSearchHistory puts it back to 0.
     */
    private int mPageNum = 0;
    /**
     * Page size for main-list requests (10 items); search requests use mPageSize (20) instead.
     */
    private final int PageSize = 10;
    private int mPageSize = 20;
    private ArrayList<MusicInfo> mSearchMusicList = new ArrayList<>();
    private boolean mHasNextPage = true;
    private MusicPlayer mMusicPlayer; //音频播放器
    /**
     * Receives download results on the thread that created it, the one the activity is built on;
     * onDestroy sets it to null, and from then on the download callbacks post nothing.
     */
    private NetMusicHandler m_handler = new NetMusicHandler(this);
    /**
     * Full paths of files already in the music download folder when the screen opened; a row whose
     * target path is in this list starts with download type 2.
     */
    private List<String> listOfDownLoad;
    /**
     * Paging cursor for the main list: the audio id of the last item of the latest page, sent as
     * lastOrder. "0" asks for the first page.
     */
    private String mCursor = "0";
    /**
     * Rows of the main list; setCacheData may replace this object with the list read from the
     * cache file.
     */
    private ArrayList<MusicInfo> mMusicList = new ArrayList<>();
    private boolean m_isShowLocalMusic = false;//是否显示本地音乐
    /**
     * True until the first successful server reply; that reply clears whatever the cache put into
     * mMusicList before it adds the server rows.
     */
    private boolean isFirstGetMusicData = true;
    /**
     * Read from the launching intent, default true, and passed to both MusicAdapter instances.
     */
    private boolean isFromCapturePage = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music_list);
        // Setup order matters. Views are found first, then initData creates the adapters, the
        // player and the download manager that the listeners use. The cache is shown before the
        // network request, so the list has content while the first page loads.
        isFromCapturePage = this.getIntent().getBooleanExtra("isFromCapturePage", true);
        //ui view
        initUIView();
        //init data
        initData();
        //listener
        initListener();
        //读取是否显示本地音乐的开关
        IsShowLocalMusic();
        //取缓存数据
        getCacheData();
        //从网络拉取数据
        getNetMusicFromHttp(mCursor, PageSize);
    }

    private void initListener() {
        // initViewsListener, called at the end of this method, sets another click listener on
        // mTVGoSearchSong, which replaces this one, so onClick never receives that view.
        mBaseLeftClose.setOnClickListener(this);
        mTVGoSearchSong.setOnClickListener(this);
        mRlMusicProtocol.setOnClickListener(this);
        mRlCloseLayout.setOnClickListener(this);
        m_localMusicLayout.setMusicPickerListener(this);
        // Pull-to-refresh stops playback and clears the selection; without network it only ends
        // the spinner. With network it empties mMusicList and, one second later, asks for the
        // first page with cursor "0". The list has to be cleared here because isFirstGetMusicData
        // clears it only on the very first reply.
        mMusicListView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onStartRefreshing() {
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
                mMusicList.clear();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMusicListView.setNoMore(false);
                    	getNetMusicFromHttp("0", PageSize);
                        mMusicListView.completeRefresh();
                    }
                },1000);
            }
        });
        //绑定ListView,OnLoadListener监听
        mMusicListView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int loadedItemCount) {
                if (mMusicPlayer != null) {
                    mMusicPlayer.stopPlay();
                }
                if (mNetMusicAdapter != null) {
                    mNetMusicAdapter.setSelectedPos(-1);
                }
                if (!CheckNetwork.checkNetWork(getApplicationContext())) {
                    mMusicListView.completeLoad();
                    mMusicListView.setNoMore(false);
                    return;
                }
                // Load-more asks for the page after mCursor. completeLoad is called right away,
                // before the asynchronous reply arrives, and the reply handler calls it again.
                if (mHasNextPage) {
                    getNetMusicFromHttp(mCursor, PageSize);
                    mMusicListView.completeLoad();
                } else {
                    mMusicListView.completeLoad();
                    mMusicListView.setNoMore(true);
                }
            }
        });
        // Starting state: load-more enabled, not at the end, and no refresh or load spinner
        // showing.
        mMusicListView.setLoadMoreEnable(true);
        mMusicListView.setNoMore(false);
        mMusicListView.completeRefresh();
        mMusicListView.completeLoad();

        initViewsListener();
    }

    private void initViewsListener() {
        // The search result list only pages forward; pull-to-refresh is turned off for it.
        mSearchMusicListView.setRefreshEnable(false);
        mSearchMusicListView.setLoadMoreEnable(true);
        mSearchMusicListView.setNoMore(false);
        mSearchMusicListView.completeRefresh();
        mSearchMusicListView.completeLoad();

        //进入搜索页面
        mTVGoSearchSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置选中状态重置
                mNetMusicAdapter.setSelectedPos(-1);
                //停止正在播放音乐
                mMusicPlayer.stopPlay();
                // The keyboard request is posted 100 ms later on the edit field, after the search
                // layout has been made visible.
                setSearchMusicLayoutVisible(View.VISIBLE);
                mSearchEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInputFromWindow();
                    }
                }, 100);
            }
        });

        //退出搜索布局
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving search stops playback, hides the keyboard and drops results and keyword.
                // setText("") also fires afterTextChanged, which brings the history back, so
                // reopening search starts from the history view.
                mMusicPlayer.stopPlay();
                hideSoftKeyboard();
                resetSearchHistory();
                mSearchEditText.setText("");
                setSearchHistoryVisible(View.VISIBLE);
                setSearchMusicLayoutVisible(View.GONE);
                setLoadingVisible(View.GONE);
                setNoDataLayoutVisible(View.GONE);
                setNoNetworkLayoutVisible(View.GONE);
            }
        });

        // 添加在无网络和加载失败布局拦截事件，防止在无网络和加载失败状态下能点击到搜索历史
        mNoNetworkTipLayout.setOnTouchListener(new View.OnTouchListener() {
            // Returning true consumes every touch on these tip layouts, so nothing beneath them,
            // such as the history list, receives it.
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mNoNetworkTipLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mRetryConnectNetwork.setOnTouchListener(new View.OnTouchListener() {
            // Returning false leaves the retry button's touches to normal handling, so its click
            // listener still fires inside the consuming tip layout.
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        mNoDataTipLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        //搜索历史布局的触摸拦截事件，防止在历史布局下面的普通部分能被点击到
        mHistorySearchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The history layout consumes all touches, so the main list underneath cannot be
                // tapped while history is shown.
                return true;
            }
        });

        // 清除搜索区的搜索内容
        mClearSearchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field drops the results and keyword, goes back to the history view,
                // and reopens the keyboard after the same 100 ms delay used when entering search.
                resetSearchHistory();
                mSearchEditText.setText("");
                setLoadingVisible(View.GONE);
                setNoDataLayoutVisible(View.GONE);
                setNoNetworkLayoutVisible(View.GONE);
                setSearchHistoryVisible(View.VISIBLE);
                mSearchEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInputFromWindow();
                    }
                }, 100);
            }
        });

        // 清除搜索历史
        mClearSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 清空数据保存到本地
                mHistorySearchDataList.clear();
                // The history file is rewritten with the now empty list, and the clear button
                // hides because the count is zero.
                mHistorySearchAdapter.notifyDataSetChanged();
                setClearSearchHistoryVisible();
                saveSearchHistory();
            }
        });

        //绑定ListView,OnLoadListener监听
        mSearchMusicListView.setOnLoadListener(new AutoLoadRecyclerView.OnLoadListener() {
            @Override
            public void onStartLoading(int position) {
                // Loads the next page of the current keyword. mPageNum already points at that
                // page, because each non-empty reply increments it.
                if (mMusicPlayer != null) {
                    mMusicPlayer.stopPlay();
                }
                if (mSearchMusicAdapter != null) {
                    mSearchMusicAdapter.setSelectedPos(-1);
                }
                if (!CheckNetwork.checkNetWork(getApplicationContext())) {
                    mSearchMusicListView.completeLoad();
                    mSearchMusicListView.setNoMore(false);
                    return;
                }
                getSearchList(mSearchKeyWord);
            }
        });

        // 搜索监听
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query, but returning true consumes every
                // editor action, including the others.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mMusicPlayer.stopPlay();
                    hideSoftKeyboard();
                    // resetSearchHistory clears mSearchKeyWord, so the keyword is read from the
                    // field after it. Text made only of spaces is rejected with a toast; otherwise
                    // the untrimmed text is what is stored in history and sent.
                    resetSearchHistory();
                    mSearchKeyWord = mSearchEditText.getText().toString();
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
                // Runs on every change, including the setText calls made by this class. Each edit
                // hides the loading, no-data and no-network layouts and shows history again, so a
                // caller that wants results visible must hide history after setting text.
                String content = s.toString();
                if (content.isEmpty()) {
                    mClearSearchContent.setVisibility(View.GONE);
                } else {
                    mClearSearchContent.setVisibility(View.VISIBLE);
                }
                setSearchHistoryVisible(View.VISIBLE);
                setLoadingVisible(View.GONE);
                setNoDataLayoutVisible(View.GONE);
                setNoNetworkLayoutVisible(View.GONE);
            }
        });

        mRetryConnectNetwork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getSearchList hides the loading layout at its start, so the layout is shown
                // after the call to stay up while the request runs; onError hides it again.
                getSearchList(mSearchKeyWord);
                setLoadingVisible(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化列表、播放器、下载器及数据
     */
    private void initData() {
        //设置主Adapter和数据
        mMusicList = new ArrayList<>();
        // The adapter is given the same mMusicList object; later code adds rows to that list and
        // calls setData again to show them.
        mNetMusicAdapter = new MusicAdapter(this, isFromCapturePage);
        mMusicListView.setAdapter(mNetMusicAdapter);
        mNetMusicAdapter.setData(mMusicList);
        // One player and one download manager serve both the main and the search list, and this
        // activity receives all their callbacks.
        mMusicPlayer = new MusicPlayer(this);
        mMusicPlayer.setPlayListener(this);
        //设置下载类
        mDownloadManager = new DownloadManager(this);
        mDownloadManager.setDownloadListener(this);
        // 网络音乐列表点击，播放下载选定的音乐
        mMusicListView.setOnItemClickListener(new HeaderAndFooterRecyclerView.OnItemClickListener() {
            @Override
            public void OnItemClick(int nPos) {
                // A tap on the row that is already selected retries a failed download (type 3) or
                // toggles playback for a row being fetched or already fetched (type 1 or 2); a
                // type 0 row then does nothing. A tap on any other row switches to it through
                // changeMusic. Rows with pubState -1 or 2 only show a toast and keep the old
                // selection.
                int itemcount = mMusicList.size();
                if (nPos < 0 || nPos >= itemcount) {
                    return;
                }
                int nSelectPos = mNetMusicAdapter.getSelectedPos();
                MusicInfo downLoadInfo = mMusicList.get(nPos);
                if (downLoadInfo == null) {
                    return;
                }
                int pubState = downLoadInfo.getPubState();
                if (pubState == -1 || pubState == 2) {
                    ToastUtil.showToast(mContext, R.string.search_audio_delete);
                    return;
                }
                if (nSelectPos == nPos) {
                    int downType = downLoadInfo.getDownloadType();
                    if (downType == 3) {
                        changeMusic(mNetMusicAdapter, mMusicList, nPos);
                    } else if (downType == 2 || downType == 1) {
                        changeMediaPlayerState();
                    }
                } else {
                    changeMusic(mNetMusicAdapter, mMusicList, nPos);
                }
                // Every path that gets past the checks above ends with the tapped row selected.
                mNetMusicAdapter.setSelectedPos(nPos);
            }
        });

        mNetMusicAdapter.setChooseMusicListener(new MusicAdapter.OnChooseMusicListener() {
            @Override
            public void chooseMusic(int nPos) {
                chooseSelectMusic(mMusicList, nPos);
            }
        });
        // The local music layout loads its list here but stays hidden until the title bar's right
        // button shows it.
        m_localMusicLayout.getLocalMusic();  //获取本地音乐
        // One-time snapshot of the music download folder (resource type 1); main and search rows
        // check their target path against it to start at type 2.
        List<String> str = PathUtil.getAllFiles(PathUtil.getDownloadDestDir(1));

        if (!str.isEmpty()) {
            listOfDownLoad = str;
        } else {
            listOfDownLoad = new ArrayList<String>();
        }

        //初始化搜索历史列表
        initSearchHistoryList();
        //初始化搜索歌曲列表
        initSearchMusicList();
    }

    /**
     * 初始化ui控件，包括设置ui布局
     */
    private void initUIView() {
        mBaseLeftClose = (ImageView) findViewById(R.id.iv_base_left_close);
        mBaseActionTitle = (TextView) findViewById(R.id.tv_base_title);
        mBaseActionTitle.setText(getResources().getText(R.string.activity_music_list));
        mRlMusicProtocol = (RelativeLayout) findViewById(R.id.rl_open_music_protocol);
        mRlCloseLayout = (RelativeLayout) findViewById(R.id.rl_close_protocol);
        mMusicListView = (AutoLoadRecyclerView) findViewById(R.id.musicListView);
        mPBLoading = (ProgressBar) findViewById(R.id.pb_loading);
        m_localMusicLayout = (LocalMusicLayout) findViewById(R.id.localMusicLayout);

        m_tv_base_right = (TextView) findViewById(R.id.tv_base_right);
        mRlMusicProtocol.setVisibility(View.GONE);
        mTVGoSearchSong = (TextView) findViewById(R.id.tv_search_song);
        mSearchMusicLayout = (RelativeLayout) findViewById(R.id.searchMusicLayout);
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mClearSearchContent = (ImageView) findViewById(R.id.clearSearchContent);
        mCancelSearch = (TextView) findViewById(R.id.cancelSearch);
        mSearchMusicListView = (AutoLoadRecyclerView) findViewById(R.id.searchMusicListView);
        mSearchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        mHistorySearchLayout = (RelativeLayout) findViewById(R.id.historySearchLayout);
        mHistorySearchList = (RecyclerView) findViewById(R.id.historySearchList);
        mClearSearchHistory = (TextView) findViewById(R.id.clearSearchHistory);
        mNoNetworkTipLayout = (RelativeLayout) findViewById(R.id.noNetworkTipLayout);
        mRetryConnectNetwork = (Button) findViewById(R.id.retry_connect_network_btn);
        mNoDataTipLayout = (RelativeLayout) findViewById(R.id.noDataTipLayout);
        mSearchLoading = (RelativeLayout) findViewById(R.id.searchLoading);
        m_tv_base_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMusic();
                mNetMusicAdapter.setSelectedPos(-1);
                mNetMusicAdapter.notifyDataSetChanged();
                m_localMusicLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 设置搜索歌曲列表的布局是否可见
     *
     * @param visibility 可见性
     */
    private void setSearchMusicLayoutVisible(int visibility) {
        mSearchMusicLayout.setVisibility(visibility);
    }

    /**
     * 初始化搜索历史数据列表
     */
    private void initSearchHistoryDataList() {
        // A missing directory, a missing file or a null result from the JSON reader each leave the
        // history empty; null entries in the file are skipped.
        String localTopicDirectory = PathUtils.getLocalTopicDirectory();
        if (localTopicDirectory == null) {
            return;
        }
        String jsonFilePath = localTopicDirectory + File.separator + "searchMusicHistory.json";

        File jsonFile = new File(jsonFilePath);
        if (!jsonFile.exists()) {
            return;
        }
        List<LocalTopicTitleInfo.TopicTitle> localTopicTitleList = JsonManagerUtils.readLocalTopicJsonFile(jsonFilePath);
        if(localTopicTitleList == null) {
            return;
        }
        for(LocalTopicTitleInfo.TopicTitle localTopicTitle: localTopicTitleList) {
            if(localTopicTitle == null) {
                continue;
            }
            mHistorySearchDataList.add(localTopicTitle);
        }
    }

    /**
     * 重置进入history页面时的设置
     */
    private void resetSearchHistory() {
        // Resets search paging and results: page index 0, empty keyword, no selected row, empty
        // list rebound to the adapter, and the end-of-list flag cleared so loading can run again.
        mPageNum = 0;
        mSearchKeyWord = "";
        //设置选中状态重置
        mSearchMusicAdapter.setSelectedPos(-1);
        mSearchMusicList.clear();
        mSearchMusicAdapter.setData(mSearchMusicList);
        mSearchMusicListView.setNoMore(false);
    }

    private void initSearchHistoryList() {
        // init history data list
        initSearchHistoryDataList();
        // 设置搜索历史适配器
        mHistorySearchAdapter = new SearchHistoryAdapter(this);
        mHistorySearchAdapter.setHistoryItemList(mHistorySearchDataList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mHistorySearchList.setLayoutManager(layoutManager);
        mHistorySearchList.setAdapter(mHistorySearchAdapter);
        // 添加分割线
        mHistorySearchList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(this, 4f), true));
        // 添加历史点击事件监听
        mHistorySearchAdapter.setOnItemSelectedListener(new SearchHistoryAdapter.OnItemSelectedListener() {
            @Override
            public void onItemClick(View view, int position) {
                int itemCount = mHistorySearchDataList.size();
                if(position < 0 || position >= itemCount) {
                    return;
                }

                LocalTopicTitleInfo.TopicTitle topicTitle = mHistorySearchDataList.get(position);
                if(topicTitle == null) {
                    return;
                }
                // The previous keyword's results are dropped first; this also clears
                // mSearchKeyWord, which is then set from the tapped entry.
                resetSearchHistory();
                mSearchKeyWord = topicTitle.getTopicTitleName();
                if(TextUtils.isEmpty(mSearchKeyWord)) {
                    return;
                }
                // setText fires afterTextChanged, which shows history, so history is hidden only
                // after this call. The selection puts the cursor after the last character.
                mSearchEditText.setText(mSearchKeyWord);
                int contentLength = mSearchKeyWord.length();
                mSearchEditText.setSelection(contentLength, contentLength);
                setSearchHistoryVisible(View.GONE);
                getSearchList(mSearchKeyWord);
                hideSoftKeyboard();
            }

            @Override
            public void onDeleteSearchHistory(int position) {
                int itemCount = mHistorySearchDataList.size();
                if(position < 0 || position >= itemCount) {
                    return;
                }
                // Removes the single entry, then refreshes the list and the clear button and
                // rewrites the history file.
                mHistorySearchDataList.remove(position);
                mHistorySearchAdapter.notifyDataSetChanged();
                setClearSearchHistoryVisible();
                saveSearchHistory();
            }
        });

        mHistorySearchList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The keyboard is hidden each time a scroll of the history list comes to rest.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideSoftKeyboard();
                }
            }
        });

        // Shows the clear button only when the loaded history has at least one entry.
        setClearSearchHistoryVisible();
    }

    private void initSearchMusicList() {
        // 搜索音乐列表
        mSearchMusicAdapter = new MusicAdapter(mContext, isFromCapturePage);
        mSearchMusicAdapter.setData(mSearchMusicList);
        mSearchMusicListView.setAdapter(mSearchMusicAdapter);
        // 搜索的音乐点击，播放下载选定的音乐
        mSearchMusicListView.setOnItemClickListener(new HeaderAndFooterRecyclerView.OnItemClickListener() {
            @Override
            public void OnItemClick(int nPos) {
                // Same selection and download rules as the main list's click handler, applied to
                // the search adapter and the search results.
                int itemcount = mSearchMusicList.size();
                if (nPos < 0 || nPos >= itemcount) {
                    return;
                }
                int nSelectPos = mSearchMusicAdapter.getSelectedPos();
                MusicInfo downLoadInfo = mSearchMusicList.get(nPos);
                if (downLoadInfo == null) {
                    return;
                }
                int pubState = downLoadInfo.getPubState();
                if (pubState == -1 || pubState == 2) {
                    ToastUtil.showToast(mContext, R.string.search_audio_delete);
                    return;
                }

                if (nSelectPos == nPos) {
                    int downType = downLoadInfo.getDownloadType();
                    if (downType == 3) {
                        changeMusic(mSearchMusicAdapter, mSearchMusicList, nPos);
                    } else if (downType == 2 || downType == 1) {
                        changeMediaPlayerState();
                    }
                } else {
                    changeMusic(mSearchMusicAdapter, mSearchMusicList, nPos);
                }
                mSearchMusicAdapter.setSelectedPos(nPos);
            }
        });

        mSearchMusicAdapter.setChooseMusicListener(new MusicAdapter.OnChooseMusicListener() {
            @Override
            public void chooseMusic(int nPos) {
                chooseSelectMusic(mSearchMusicList, nPos);
            }
        });
    }

    /**
     * 软键盘弹出
     */
    private void showSoftInputFromWindow() {
        // Focus is requested first so the edit field is the target when the keyboard is shown.
        mSearchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mSearchEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
    }

    private void saveSearchHistory() {
        // The list is copied on the calling thread and the copy is handed to
        // AllThreadPools.singleThread, so later edits of mHistorySearchDataList do not change what
        // this write stores.
        final ArrayList<LocalTopicTitleInfo.TopicTitle> historyList = new ArrayList<>(mHistorySearchDataList);
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                String localTopicDirectory = PathUtils.getLocalTopicDirectory();
                if (localTopicDirectory == null) {
                    return;
                }
                String jsonFilePath = localTopicDirectory + File.separator + "searchMusicHistory.json";
                LocalTopicTitleInfo localTopicTitleInfo = new LocalTopicTitleInfo();
                localTopicTitleInfo.setTopicList(historyList);
                if(!TextUtils.isEmpty(jsonFilePath)) {
                    JsonManagerUtils.storageJsonToLocal(jsonFilePath, localTopicTitleInfo);
                }
            }
        });
    }

    private void setClearSearchHistoryVisible() {
        int historyListCount = mHistorySearchDataList.size();
        mClearSearchHistory.setVisibility(historyListCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void setSearchHistoryVisible(int visibility) {
        mHistorySearchLayout.setVisibility(visibility);
    }

    /**
     * Removes any earlier copy of the keyword, trims, then inserts it at the front. Example: with
     * 10 entries and a new keyword, index 9 is removed and the keyword goes in at index 0, leaving
     * 10. If the keyword was already present, the duplicate removal leaves 9, so nothing is
     * trimmed.
     */
    private void updateSearchHistory() {
        setSearchHistoryVisible(View.GONE);
        deleteSameHistory(mSearchKeyWord);
        int historySize = mHistorySearchDataList.size();
        if(historySize >= maxHistorySize) {
            mHistorySearchDataList.remove(historySize-1);
        }
        LocalTopicTitleInfo.TopicTitle topicTitle = new LocalTopicTitleInfo.TopicTitle();
        topicTitle.setTopicTitleName(mSearchKeyWord);
        mHistorySearchDataList.add(0, topicTitle);
        mHistorySearchAdapter.notifyDataSetChanged();
        setClearSearchHistoryVisible();
        saveSearchHistory();
    }

    /**
     * Walks backward so that removing an element does not shift the indexes still to be visited;
     * null entries are removed as well as exact matches.
     */
    private void deleteSameHistory(String searchContent) {
        int listCount = mHistorySearchDataList.size()-1;
        for(int index = listCount; index >= 0; index--) {
            LocalTopicTitleInfo.TopicTitle topicTitle = mHistorySearchDataList.get(index);
            if(topicTitle == null) {
                mHistorySearchDataList.remove(index);
                continue;
            }
            String historyContent = topicTitle.getTopicTitleName();
            if(historyContent.equals(searchContent)) {
                mHistorySearchDataList.remove(index);
            }
        }
    }

    private void setLoadingVisible(int visibility) {
        if (mSearchLoading != null) {
            mSearchLoading.setVisibility(visibility);
        }
    }

    private void setNoNetworkLayoutVisible(int visibility) {
        if (mNoNetworkTipLayout != null) {
            mNoNetworkTipLayout.setVisibility(visibility);
        }
    }

    private void setNoDataLayoutVisible(int visibility) {
        if (mNoDataTipLayout != null) {
            mNoDataTipLayout.setVisibility(visibility);
        }
    }

    private void setSearchMusicListVisible(int visibility) {
        if (mSearchMusicListView != null) {
            mSearchMusicListView.setVisibility(visibility);
        }
    }

    /**
     * Only the emptiness of keyWord is checked here; the request carries mSearchKeyWord,
     * searchType 5, pageNum mPageNum and pageSize 20. The state layouts are hidden and the result
     * list is shown before the request is sent.
     */
    private void getSearchList(String keyWord) {
        if(TextUtils.isEmpty(keyWord)) {
            return;
        }
        setLoadingVisible(View.GONE);
        setNoDataLayoutVisible(View.GONE);
        setNoNetworkLayoutVisible(View.GONE);
        setSearchMusicListVisible(View.VISIBLE);

        OkHttpClientManager.Param searchType = new OkHttpClientManager.Param("searchType", String.valueOf(5));  // 搜索类型 默认音频
        OkHttpClientManager.Param searchContent = new OkHttpClientManager.Param("keyword", mSearchKeyWord);
        OkHttpClientManager.Param pageIndex = new OkHttpClientManager.Param("pageNum", String.valueOf(mPageNum));
        OkHttpClientManager.Param pageSize = new OkHttpClientManager.Param("pageSize", String.valueOf(mPageSize));
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        params.add(searchType);
        params.add(searchContent);
        params.add(pageIndex);
        params.add(pageSize);
        String postUrl = "https://api.musicapp.example/mi/jdy_app/api/search/v1/AppSearchAction!search.do";
        RequestUtils.getInstance().postAsyn(postUrl, new RequestUtils.DataResultCallback<SearchAudioInfoResult>() {

            @Override
            public void onError(Request request, Exception e) {
                // A JSON parse error only shows its message; any other error shows the no-network
                // layout and hides the list. In both cases the list's loading state ends, so
                // scrolling can start another load.
                setLoadingVisible(View.GONE);
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext,e.getMessage());
                } else {
                    setNoNetworkLayoutVisible(View.VISIBLE);
                    setSearchMusicListVisible(View.INVISIBLE);
                }
                if (mSearchMusicListView != null) {
                    mSearchMusicListView.setNoMore(false);
                    mSearchMusicListView.completeLoad();
                    mSearchMusicListView.completeRefresh();
                }
            }

            @Override
            public void onResponse(SearchAudioInfoResult searchAudioInfoResult) {
                // Loading is ended before the checks, so the spinner stops even when the reply is
                // null, has a non-success code or has no result.
                mSearchMusicListView.setNoMore(false);
                mSearchMusicListView.completeLoad();
                mSearchMusicListView.completeRefresh();
                if(searchAudioInfoResult == null) {
                    return;
                }
                if(searchAudioInfoResult.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                SearchAudioInfoResult.Result result = searchAudioInfoResult.getResult();
                if(result == null) {
                    return;
                }
                List<SearchAudioInfo> searchInfoList = result.getData();
                // An empty page means "no results" when nothing is listed yet, which shows the
                // no-data layout, and "end of results" when earlier pages are already listed.
                if (searchInfoList == null || searchInfoList.isEmpty()) {
                    if (mSearchMusicList.size() == 0) {
                        setNoDataLayoutVisible(View.VISIBLE);
                        setSearchMusicListVisible(View.INVISIBLE);
                    } else {
                        mSearchMusicListView.setNoMore(true);
                    }
                } else {
                    // Incremented only for non-empty pages: after page 0 returns items, the next
                    // load asks for pageNum 1.
                    mPageNum++;
                    for (SearchAudioInfo audioInfo : searchInfoList) {
                        if (audioInfo == null) {
                            continue;
                        }
                        String musicId = "" + audioInfo.getAudioId();
                        String filePath = PathUtil.getDownloadDestDir(1);
                        String musicUrl = audioInfo.getMusicUrl();
                        // The local file name is the audio id plus the URL's extension: id 123
                        // with a URL ending in .mp3 gives the download folder plus /123.mp3.
                        String extra = musicUrl.substring(musicUrl.lastIndexOf('.'));
                        String musicPath = filePath + File.separator + musicId + extra;
                        MusicInfo musicInfo = new MusicInfo();
                        musicInfo.setDownloadType(0);
                        musicInfo.setM_filePath(musicPath);
                        musicInfo.setM_musicId(audioInfo.getAudioId());
                        musicInfo.setM_title(audioInfo.getTitle());
                        musicInfo.setM_iconUrl(audioInfo.getIconUrl());
                        musicInfo.setM_musicUrl(audioInfo.getMusicUrl());
                        // The server duration is multiplied by 1000, for example 30 becomes 30000,
                        // and the trim-out point starts at that full length.
                        musicInfo.setM_duration(audioInfo.getDuration() * 1000L);
                        musicInfo.setTrimOut(audioInfo.getDuration() * 1000L);
                        musicInfo.setM_musicSinger(audioInfo.getMusicSinger());
                        musicInfo.setPubState(audioInfo.getPubState());
                        // Marked as on disk (2) only when this exact path was in the folder
                        // snapshot taken at start; otherwise it stays 0.
                        if (listOfDownLoad == null || listOfDownLoad.isEmpty()) {
                            musicInfo.setDownloadType(0);
                        } else {
                            if (listOfDownLoad.contains(musicPath)) {
                                musicInfo.setDownloadType(2);
                            } else {
                                musicInfo.setDownloadType(0);
                            }
                        }
                        mSearchMusicList.add(musicInfo);
                    }
                    mSearchMusicAdapter.setData(mSearchMusicList);
                }
            }
        }, params);
    }

    /**
     * 读取服务器开关接口,是否显示本地音乐
     */

    private void IsShowLocalMusic() {
        // Server switch for the local-music entry. Errors are ignored and a null data object
        // leaves it off. When the switch is true, the title bar's right button and the music
        // notice bar are shown; nothing here hides them again.
        OkHttpClientManager.getAsyn(HttpData.MUSICSWITCH, new OkHttpClientManager.ResultCallback<NVLocalMusicShow>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(NVLocalMusicShow response) {
                if (response.getData() == null) {
                    return;
                }
                m_isShowLocalMusic = response.getData().getShowLocalMusic();
                if (m_isShowLocalMusic) {
                    m_tv_base_right.setVisibility(View.VISIBLE);
                    mRlMusicProtocol.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    //停止播放
    private void stopMusic() {
        if (mMusicPlayer == null) {
            return;
        }
        // Clears the auto-play that changeMusic sets, then stops playback.
        mMusicPlayer.setAutoPlay(false);
        mMusicPlayer.stopPlay();
    }

    /**
     * 设置缓存参数
     */
    private void setCacheData(ArrayList<MusicInfo> musicList) {
        // With no network and an empty or missing cache the main list is hidden and left
        // unchanged. Otherwise the cached list object itself becomes mMusicList; with network and
        // no cache, mMusicList is just emptied.
        boolean isNetWork = CheckNetwork.checkNetWork(getApplicationContext()); //是否有网络
        if (!isNetWork) {
            if (musicList == null || musicList.size() == 0) {
                mMusicListView.setVisibility(View.GONE);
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

    /**
     * 得到缓存数据,并显示到界面中
     */
    private void getCacheData() {
        Type type = new TypeToken<ArrayList<MusicInfo>>() {
        }.getType();
        // Reads the same file that onDestroy writes; the TypeToken gives readFileInfo the
        // ArrayList<MusicInfo> element type.
        ArrayList<MusicInfo> musicList = (ArrayList<MusicInfo>) CaptureAndEditUtil.readFileInfo(this, "music_ms.json", type);
        setCacheData(musicList);
    }

    /**
     * 分页获取在线音乐列表
     */
    private void getNetMusicFromHttp(String lastOrder, int pageSize) {
        ArrayList<OkHttpClientManager.Param> params = new ArrayList<>();
        // lastOrder is the paging cursor: "0" for the first page, or the last audio id of the
        // previous page.
        OkHttpClientManager.Param s1 = new OkHttpClientManager.Param("lastOrder", lastOrder);
        OkHttpClientManager.Param s2 = new OkHttpClientManager.Param("pageSize", String.valueOf(pageSize));
        params.add(s1);
        params.add(s2);
        String postUrl = "https://api.musicapp.example/mi/jdy_app/api/video/v1/AppVideoAction!getMusicList.do?";
        RequestUtils.getInstance().postAsyn(postUrl, new RequestUtils.DataResultCallback<MusicEnum>(){
            @Override
            public void onError(Request request, Exception e) {
                // A JSON parse error shows its own message and any other error a generic network
                // toast. The list is hidden only when nothing, not even cached data, is listed.
                if (e instanceof JsonParseException) {
                    ToastUtil.showToast(mContext,e.getMessage());
                } else {
                    ToastUtil.showToast(mContext,R.string.network_error);
                }
                mMusicListView.setNoMore(false);
                mMusicListView.completeLoad();
                if (mMusicList == null || mMusicList.size() == 0) {
                    mMusicListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(MusicEnum musicEnum) {
                // Loading is ended before the checks, so a null or non-success reply still stops
                // the spinner.
                mMusicListView.setNoMore(false);
                mMusicListView.completeLoad();
                if (musicEnum == null) {
                    return;
                }
                if (musicEnum.getCode() != Constants.REQUEST_RETURN_CODE_SUCCESS) {
                    return;
                }
                //从服务器拉来第一页数据的时候，清空缓存
                if (isFirstGetMusicData) {
                    isFirstGetMusicData = false;
                    mMusicList.clear();
                }
                MusicEnum.Result result = musicEnum.getResult();
                if(result == null) {
                    return;
                }
                List<MusicEnum.MusicList> dataList = result.getData();
                if (dataList == null || dataList.isEmpty()) {
                    mMusicListView.setNoMore(true);
                    mMusicListView.completeLoad();
                    return;
                }
                int dataLength = dataList.size();
                // A page shorter than PageSize marks the end of the list. An empty page does the
                // same above.
                if (dataLength < PageSize) {
                    mMusicListView.setNoMore(true);
                    mMusicListView.completeLoad();
                }
                // The cursor moves to the last item's audio id: a page whose last item has id 512
                // makes the next load send lastOrder "512". A null last item leaves the cursor
                // where it was.
                MusicEnum.MusicList singleMusic = dataList.get(dataLength - 1);
                if (singleMusic != null) {
                    mCursor = String.valueOf(singleMusic.getAudioId());
                }
                for (MusicEnum.MusicList data : dataList) {
                    if (data == null) {
                        continue;
                    }
                    // Target path built from resource type 1 and the audio id, the same form that
                    // the folder snapshot in listOfDownLoad is checked against.
                    String filePath = PathUtil.getDownloadFullName(1, data.getAudioId() + "");
                    MusicInfo info = new MusicInfo();  //创建本地临时对象
                    info.setDownloadType(0);  //标记为零
                    info.setM_filePath(filePath);  //本地音乐存储路径
                    info.setM_musicId(data.getAudioId());  //音乐ID
                    info.setM_title(data.getTitle());  //音乐名
                    info.setM_iconUrl(data.getIconUrl());
                    info.setM_musicUrl(data.getMusicUrl());
                    info.setM_duration(data.getDuration() * 1000L);  //音乐时长
                    info.setTrimOut(data.getDuration() * 1000L);
                    info.setM_style(data.getStyle());
                    info.setM_album(data.getAlbum());
                    info.setM_albumArtist(data.getAlbumArtist());
                    info.setM_identifying(data.getIdentifying());
                    info.setM_musicSinger(data.getMusicSinger());
                    info.setM_initUserName(data.getInitUserName());
                    info.setPubState(data.getPubState());
                    if (listOfDownLoad == null || listOfDownLoad.isEmpty()) {
                        info.setDownloadType(0);
                    } else {
                        if (listOfDownLoad.contains(filePath)) {
                            info.setDownloadType(2);
                        } else {
                            info.setDownloadType(0);
                        }
                    }
                    mMusicList.add(info);
                }
                // Rebinds the same list so the appended rows show, then ends both the refresh and
                // the load spinners.
                mNetMusicAdapter.setData(mMusicList);
                mMusicListView.completeRefresh();
                mMusicListView.completeLoad();
            }
        }, params);
    }

    /**
     * 音乐下载成功后更新列表中对应的音乐信息
     *
     * @param path 音乐下载成功后的路径
     */

    private void musicPathDownloaded(MusicAdapter adapter, ArrayList<MusicInfo> listMusicInfo, String path) {
        // Marks the first row whose target path equals the downloaded path as on disk (2), then
        // replaces its duration with the file's own. When NvsStreamingContext has no instance, it
        // returns right after setting the type, without the duration or the play flag.
        if (listMusicInfo == null || listMusicInfo.size() == 0) {
            return;
        }
        int itemCount = listMusicInfo.size();
        for (int i = 0; i < itemCount; i++) {
            MusicInfo info = listMusicInfo.get(i);
            String filePath = info.getM_filePath();
            if (!filePath.equals(path)) {
                continue;
            }
            info.setM_filePath(filePath);
            info.setDownloadType(2);
            NvsStreamingContext context = NvsStreamingContext.getInstance();
            if (context == null) {
                return;
            }
            NvsAVFileInfo fileInfo = context.getAVFileInfo(filePath);
            if (fileInfo != null) {
                // The duration reported by the file is divided by 1000, for example 30000000
                // becomes 30000, and both the duration and the trim-out point are set to it.
                long duration = fileInfo.getDuration() / 1000;
                info.setM_duration(duration);
                info.setTrimOut(duration); //设置音频的截至点
            }
            // Only the first matching row is updated.
            break;
        }
        if (adapter != null) {
            // Sets the play flag on the adapter once the row is marked as on disk.
            adapter.setPlayFlag(true);
        }
    }


    /**
     * @param path 音乐下载失败后的播放路径
     */
    private void musicDownloadFailed(MusicAdapter adapter, ArrayList<MusicInfo> musicList, String path) {
        // Every row whose target path equals the failed path gets type 3, so the next tap on it
        // downloads it again. The file at that path is then deleted and playback is stopped with
        // auto-play off.
        if (musicList == null || musicList.size() == 0) {
            return;
        }
        for (int i = 0; i < musicList.size(); i++) {
            MusicInfo musicInfo = musicList.get(i);
            String filePath = musicInfo.getM_filePath();
            if (path.equals(filePath)) {
                // On failure the entry keeps its local path and its type is set to 3,
                // so tapping it again retries the download. Every entry with the failed path is
                // updated.
                musicInfo.setM_filePath(filePath);
                musicInfo.setDownloadType(3);
                // The duration is read from the file at the failed path before that file is
                // deleted below.
                NvsAVFileInfo fileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
                if (fileInfo != null) {
                    long duration = fileInfo.getDuration() / 1000;
                    musicInfo.setM_duration(duration);
                    musicInfo.setTrimOut(duration); //设置音频的截至点
                }
            }
        }
        if (!TextUtils.isEmpty(path)) {
            // The partial file is deleted using the original local path.
            PathUtil.deleteFile(new File(path));
        }
        if (adapter != null) {
            adapter.setPlayFlag(true);
        }
        // Auto-play is turned off before the stop, undoing the auto-play that changeMusic set for
        // this track.
        if (mMusicPlayer != null) {
            mMusicPlayer.setAutoPlay(false);
            mMusicPlayer.stopPlay();
        }
    }

    /**
     * Ignores a null or empty list and positions out of range; otherwise returns the row as the
     * activity result and closes the screen.
     */
    private void chooseSelectMusic(ArrayList<MusicInfo> musicList, int position) {
        if (musicList == null) {
            return;
        }
        int itemCount = musicList.size();
        if (itemCount == 0) {
            return;
        }
        if (position < 0 || position >= itemCount) {
            return;
        }
        MusicInfo musicInfo = musicList.get(position);
        // The result is a new MusicInfo that carries only these fields: id, path, URL, title,
        // album artist, duration, trim in and out, download type, album and icon. Singer, style
        // and the other server fields are not set on it.
        MusicInfo information = new MusicInfo();
        information.setM_musicId(musicInfo.getM_musicId());
        information.setM_filePath(musicInfo.getM_filePath());
        information.setM_musicUrl(musicInfo.getM_musicUrl());
        information.setM_title(musicInfo.getM_title());
        information.setM_albumArtist(musicInfo.getM_albumArtist());
        information.setM_duration(musicInfo.getM_duration());
        information.setTrimIn(musicInfo.getTrimIn());
        information.setTrimOut(musicInfo.getTrimOut());
        information.setDownloadType(musicInfo.getDownloadType());
        information.setM_album(musicInfo.getM_album());
        information.setM_iconUrl(musicInfo.getM_iconUrl());
        TrackEventManager.trackEvent();
        Intent intent = new Intent();  //传递结果回to调用的activity
        Bundle bundle = new Bundle();
        bundle.putParcelable("musicInfo", information);
        intent.putExtras(bundle);
        // The caller reads the pick from the "musicInfo" extra of a RESULT_OK result.
        setResult(Activity.RESULT_OK, intent);
        closeCurrentActivity();
    }

    /**
     * 改变音乐播放状态
     */
    public void changeMediaPlayerState() {
        // Toggles between stopped and playing for the track the player already holds.
        if (mMusicPlayer == null) {
            return;
        }
        if (mMusicPlayer.isPlaying()) {
            mMusicPlayer.stopPlay();
        } else {
            mMusicPlayer.startPlay();
        }
    }

    /**
     * 改变音乐资源
     *
     * @param adapter
     * @param musicList
     * @param position
     */
    public void changeMusic(MusicAdapter adapter, ArrayList<MusicInfo> musicList, int position) {
        // Starts a download for rows of type 0 or 3, marking them 1 and telling the adapter. Type
        // 2 rows are switched to their local file. The row is then handed to the player with
        // auto-play on.
        if (musicList == null) {
            return;
        }
        int itemCount = musicList.size();
        if (itemCount == 0) {
            return;
        }
        if (position < 0 || position >= itemCount) {
            return;
        }
        ArrayList<DownloadInfo> downloadInfoList = new ArrayList<>();
        MusicInfo musicInfo = musicList.get(position);
        if (musicInfo == null) {
            return;
        }
        int downloadType = musicInfo.getDownloadType();
        // Downloads always go to the row's target path with resource type 1, which is the type the
        // download callbacks filter on.
        if (downloadType == 0 || downloadType == 3) {
            String filePath = musicInfo.getM_filePath();
            String filePathTmp = musicInfo.getM_musicUrl();
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setUrl(filePathTmp);
            downloadInfo.setDestPath(filePath);
            downloadInfo.setResType(1);
            downloadInfoList.add(downloadInfo);
            mDownloadManager.downloadFiles(downloadInfoList);
            musicInfo.setDownloadType(1);
            musicInfo.setM_musicUrl(filePathTmp);
            adapter.startDownload(position);
        } else if (downloadType == 2) {
            // The music URL is replaced by the local path, so the player reads the file on disk.
            musicInfo.setM_musicUrl(musicInfo.getM_filePath()); //设置音乐来源是本地
            adapter.downloaded(position);
        }
        // The current track is stopped before the new one is set. For rows of type 0, 1 or 3 the
        // player gets the remote URL; for type 2 it gets the local path.
        if (mMusicPlayer != null) {
            mMusicPlayer.setAutoPlay(true);
            mMusicPlayer.stopPlay();  //停止播放当前音乐
            mMusicPlayer.setSelectedMusic(musicInfo); //设置当前音乐为选定音乐
        }
    }

    /**
     * //停止播放当前音乐
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground.
        if (mMusicPlayer != null) {
            mMusicPlayer.stopPlay();
        }
    }

    /**
     * 存储缓存数据，并释放其他外部类资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The main list is saved on a new thread to music_ms.json, the file getCacheData reads on
        // the next launch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CaptureAndEditUtil.saveDraft("music_ms.json", mMusicList.toArray());
            }
        }).start();
        // Pending messages are dropped and the field is nulled, so download results that arrive
        // later are not posted.
        if (m_handler != null) {
            m_handler.removeCallbacksAndMessages(null);
            m_handler = null;
        }
        if (mMusicPlayer != null) {
            mMusicPlayer.destroy();
        }
    }

    //音频播放器的一些回调
    @Override
    public void onMusicPlay() {
        // Both adapters get the player's current state, whichever list started the track.
        if (mMusicPlayer != null) {
            boolean isPlay = mMusicPlayer.isPlaying();
            mNetMusicAdapter.setPlayFlag(isPlay);
            mSearchMusicAdapter.setPlayFlag(isPlay);
        }
    }

    @Override
    public void onGetCurrentPos(int pos) {

    }

    @Override
    public void onMusicStop() {
        // Both adapters drop their play flag when playback stops.
        mNetMusicAdapter.setPlayFlag(false);
        mSearchMusicAdapter.setPlayFlag(false);
    }

    /**
     * Hides the keyboard and stops music every time; the AppManager call is skipped when the
     * activity is already finishing.
     */
    public void closeCurrentActivity() {
        hideSoftKeyboard();
        stopMusic();
        if(isFinishing()) {
            return;
        }
        AppManager.getInstance().finishEditActivity();
    }

    @Override
    public void downloadPosition(int resType, String path, int position) {

    }

    @Override
    public void downloadFailed(int resType, String path, Exception e) {
        // 只处理音乐类型的下载
        if (resType != 1) {
            return;
        }
        // The path travels in the message bundle under "path", and NetMusicHandler matches it
        // against the list that is on screen.
        if (m_handler != null) {
            Message message = new Message();
            message.what = MESSAGE_MUSICFILEDOWNLOADFAILED;
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            message.setData(bundle);
            m_handler.sendMessage(message);
        }
    }

    @Override
    public void downloaded(int resType, String path) {
        // 只处理音乐类型的下载
        if (resType != 1) {
            return;
        }
        // Same hand-off as for failures, but with the success code.
        if (m_handler != null) {
            Message message = new Message();
            message.what = MESSAGE_MUSICFILEDOWNLOADED;
            Bundle bundle = new Bundle();
            bundle.putString("path", path);
            message.setData(bundle);
            m_handler.sendMessage(message);
        }
    }

    @Override
    public void netDisabled() {
        // On loss of network, playback stops with auto-play off and both lists drop their play
        // flag.
        mMusicPlayer.setAutoPlay(false);
        mMusicPlayer.stopPlay();
        mNetMusicAdapter.setPlayFlag(false);
        mSearchMusicAdapter.setPlayFlag(false);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon, the notice bar and its close button reach this method.
        if (v.getId() == R.id.iv_base_left_close) {
            closeCurrentActivity();
        } else if (v.getId() == R.id.rl_open_music_protocol) {
            jumpToMusicUseDesc();
        } else if (v.getId() == R.id.rl_close_protocol) {
            closeMusicUseDescTip();
        }
    }

    /**
     * 关闭版权提示
     */
    private void closeMusicUseDescTip() {
        mRlMusicProtocol.setVisibility(View.GONE);
    }

    /**
     * 跳转到版权使用说明
     */
    private void jumpToMusicUseDesc() {
        // Stops music and clears the main list's selection before opening WebViewActivity.
        stopMusic();
        mNetMusicAdapter.setSelectedPos(-1);
        mNetMusicAdapter.notifyDataSetChanged();
        Intent intent = new Intent(this, WebViewActivity.class);
        startActivity(intent);
    }

    @Override
    public void quitLocalMusicLayout() {
        // Hides the local music layout without choosing a track.
        m_localMusicLayout.setVisibility(View.GONE);
    }

    @Override
    public void chooseLocalMusic(MusicInfo musicInfo) {
        // A local pick is returned as the given MusicInfo itself, with no field copying, under the
        // same "musicInfo" key.
        m_localMusicLayout.setVisibility(View.GONE);
        TrackEventManager.trackEvent();
        Intent intent = new Intent();  //传递结果回to调用的activity
        Bundle bundle = new Bundle();
        bundle.putParcelable("musicInfo", musicInfo);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        closeCurrentActivity();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Runs download results on the handler's thread and routes them to musicPathDownloaded or
     * musicDownloadFailed. It does nothing once the activity is no longer reachable through the
     * weak reference.
     */
    class NetMusicHandler extends Handler{
        WeakReference<SelectMusicListActivity> mWeakReference;
        NetMusicHandler(SelectMusicListActivity activity){
            mWeakReference = new WeakReference<SelectMusicListActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            SelectMusicListActivity activity = mWeakReference.get();
            if (activity != null){
                switch (msg.what){
                    case MESSAGE_MUSICFILEDOWNLOADED: {
                        Bundle bundle = msg.getData();
                        String downloadPath = bundle.getString("path");
                        // The result goes to the search list while the search layout is visible
                        // and to the main list otherwise; rows are matched by path only within the
                        // list chosen here.
                        if (mSearchMusicLayout.getVisibility() == View.VISIBLE) {
                            musicPathDownloaded(mSearchMusicAdapter, mSearchMusicList, downloadPath);
                        } else {
                            musicPathDownloaded(mNetMusicAdapter, mMusicList, downloadPath);
                        }
                        break;
                    }
                    case MESSAGE_MUSICFILEDOWNLOADFAILED: {
                        Bundle bundle = msg.getData();
                        String downloadPath = bundle.getString("path");
                        if (mSearchMusicLayout.getVisibility() == View.VISIBLE) {
                            musicDownloadFailed(mSearchMusicAdapter, mSearchMusicList, downloadPath);
                        } else {
                            musicDownloadFailed(mNetMusicAdapter, mMusicList, downloadPath);
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super runs first; closeCurrentActivity then hides the keyboard and stops music, and
        // skips its AppManager call if the activity is already finishing.
        super.onBackPressed();
        closeCurrentActivity();
    }

}
