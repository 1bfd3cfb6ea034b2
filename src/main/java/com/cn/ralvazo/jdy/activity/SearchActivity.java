/*
 * Runs the search screen: a text box, a saved search history shown as an overlay, a row of title
 * tabs and a ViewPager of five result fragments. onCreate binds the views, loads the history from
 * searchHistory.json, builds the tabs and pages, sets up the listeners, and then runs any search
 * passed in the launching Intent. A keyboard search checks the text and moves the keyword to the
 * front of the history. The history is deduplicated, capped at ten entries and saved in the
 * background, and then only the fragment on the current page is asked to search. Changing page, by
 * tab or by swipe, searches again with the text now in the box.
 */
package com.cn.ralvazo.jdy.activity;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.ralvazo.jdy.Bean.LocalTopicTitleInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.adapter.DynamicFragmentAdapter;
import com.cn.ralvazo.jdy.base.SpacesItemDecoration;
import com.cn.ralvazo.jdy.captureAndEdit.NvBaseActivity;
import com.cn.ralvazo.jdy.captureAndEdit.utils.AllThreadPools;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.cn.ralvazo.jdy.search.SearchAudioFragment;
import com.cn.ralvazo.jdy.search.SearchLocationFragment;
import com.cn.ralvazo.jdy.search.SearchTopicFragment;
import com.cn.ralvazo.jdy.search.SearchUserFragment;
import com.cn.ralvazo.jdy.search.SearchVideoFragment;
import com.cn.ralvazo.jdy.search.SearchViewPager;
import com.cn.ralvazo.jdy.search.adapter.SearchHistoryAdapter;
import com.cn.ralvazo.jdy.search.adapter.SearchTitleAdapter;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.utils.JsonManagerUtils;
import com.cn.ralvazo.jdy.utils.PathUtils;
import com.cn.ralvazo.jdy.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state is mSearchKeyWord, which getSearchData reads, and mHistorySearchDataList, which
 * every history change updates in memory and then writes to disk through saveSearchHistory.
 */
public class SearchActivity extends NvBaseActivity {

    private EditText mSearchEditText;
    private ImageView mClearSearchContent;
    private TextView mCancelSearch;
    private RecyclerView mSearchTitleViewList;
    private SearchViewPager mSearchViewPager;
    private RelativeLayout mHistorySearchLayout;
    private RecyclerView mHistorySearchList;
    private TextView mClearSearchHistory;

    /**
     * Kept newest first, with null entries dropped on load. After updateSearchHistory it holds at
     * most maxHistorySize items, and each change to it is followed by saveSearchHistory.
     */
    private ArrayList<LocalTopicTitleInfo.TopicTitle> mHistorySearchDataList = new ArrayList<>();
    private SearchHistoryAdapter mHistorySearchAdapter;
    private InputMethodManager mInputManager;

    private ArrayList<String> mSearchTitleDataList = new ArrayList<>();
    private SearchTitleAdapter mSearchTitleAdapter;

    /**
     * The keyword the pages search with. It is set by the keyboard search action, by a history
     * click and by onPageSelected, and read only by getSearchData.
     */
    private String mSearchKeyWord = "";

    /**
     * Pages are added at the SEARCH_*_INDEX positions, so the list index, the pager position and
     * the title tab position all name the same page.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Tab clicks pass their position straight to setCurrentItem, so the order of
     * R.array.searchTitleList must match these indices.
     */
    private static final int SEARCH_USER_INDEX = 0;
    private static final int SEARCH_VIDEO_INDEX = 1;
    private static final int SEARCH_TOPIC_INDEX = 2;
    private static final int SEARCH_LOCATION_INDEX = 3;
    private static final int SEARCH_AUDIO_INDEX = 4;
    private static final String EXTRA_SEARCH_INDEX = "search_index";
    private static final String EXTRA_SEARCH_KEYWORD = "search_keyword";

    /**
     * Opens the search screen on a result page (a SEARCH_*_INDEX) and searches the keyword there.
     */
    public static void startSearchActivity(Activity activity, int index, String keyword) {
        // A null caller is ignored and nothing is started.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra(EXTRA_SEARCH_INDEX, index);
        intent.putExtra(EXTRA_SEARCH_KEYWORD, keyword);
        activity.startActivity(intent);
    }
    /**
     * History cap: adding a new keyword to a full list of 10 drops the oldest (last) entry first.
     */
    private static final int maxHistorySize = 10;

    private SearchUserFragment mSearchUserFragment;
    private SearchVideoFragment mSearchVideoFragment;
    private SearchTopicFragment mSearchTopicFragment;
    private SearchLocationFragment mSearchLocationFragment;
    private SearchAudioFragment mSearchAudioFragment;

    /**
     * Created while the activity is built on the main thread, so posted Runnables run there; it is
     * used only to delay showing the keyboard.
     */
    private Handler   mHandler     = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Order matters: views must be bound before initData fills them, and searchFromIntent runs
        // last because it needs the pager and the fragments to exist.
        initViews();
        initData();
        initViewsListener();
        searchFromIntent();
    }

    /**
     * Runs the search the screen was opened with by startSearchActivity, on its result page.
     */
    private void searchFromIntent() {
        String keyword = getIntent().getStringExtra(EXTRA_SEARCH_KEYWORD);
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // setText fires afterTextChanged, which shows the history overlay, so the overlay is
        // hidden only after the text is set.
        mSearchEditText.setText(keyword);
        mSearchEditText.setSelection(keyword.length());
        setSearchHistoryVisible(View.GONE);
        // With no index extra the user page is used. The pager starts at position 0, so index 0
        // takes the direct getSearchData branch.
        int index = getIntent().getIntExtra(EXTRA_SEARCH_INDEX, SEARCH_USER_INDEX);
        // Selecting another page runs its search through onPageSelected.
        if (mSearchViewPager.getCurrentItem() != index) {
            mSearchViewPager.setCurrentItem(index);
        } else {
            getSearchData();
        }
    }

    @Override
    public void onBackPressed() {
        // Keyboard hiding and the AppManager call run before the default back handling finishes
        // this screen.
        finishActivity();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        hideSoftKeyboard();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        // Only a result with request code 100 is handled. It carries "userId" and "hasFocused",
        // which are passed to the user page.
        if (requestCode == 100) {
            if (mSearchUserFragment != null) {
                int hasFocused = data.getIntExtra("hasFocused", -1);
                String userId = data.getStringExtra("userId");
                boolean hasFocusedFlag;
                // Only the value 1 means focused. A missing extra gives the default -1, which
                // becomes false, as does any other number.
                hasFocusedFlag = hasFocused == 1;
                mSearchUserFragment.updateUserFocusState(userId, hasFocusedFlag);
            }
        }
    }

    /**
     * Shared by the back key and the cancel button: it hides the keyboard, then leaves closing to
     * AppManager.finishEditActivity.
     */
    private void finishActivity() {
        hideSoftKeyboard();
        AppManager.getInstance().finishEditActivity();
    }

    private void initViews() {
        mSearchEditText = (EditText) findViewById(R.id.searchEditText);
        mClearSearchContent = (ImageView) findViewById(R.id.clearSearchContent);
        mCancelSearch = (TextView) findViewById(R.id.cancelSearch);
        mSearchTitleViewList = (RecyclerView) findViewById(R.id.searchTitleViewList);
        mSearchViewPager = (SearchViewPager) findViewById(R.id.searchViewPager);
        mHistorySearchLayout = (RelativeLayout) findViewById(R.id.historySearchLayout);
        mHistorySearchList = (RecyclerView) findViewById(R.id.historySearchList);
        mClearSearchHistory = (TextView) findViewById(R.id.clearSearchHistory);
    }

    private void initData() {
        mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initSearchHistoryList(); // 初始化搜索历史记录列表
        initSearchTitleList(); // 初始化标题列表
        initSearchViewPager(); // 初始化搜索列表ViewPager
    }

    private void initViewsListener() {
        mCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // Returning true consumes every touch on the overlay, so touches do not fall through to
        // the results pager below it.
        mHistorySearchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true; // 拦截事件
            }
        });

        mClearSearchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSearchEditText.setText("");
                setSearchHistoryVisible(View.VISIBLE);
            }
        });

        mClearSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the list, refreshes the adapter, hides the clear button now that the
                // size is 0, and writes the empty list to the file.
                mHistorySearchDataList.clear();
                mHistorySearchAdapter.notifyDataSetChanged();
                setClearSearchHistoryVisible();
                saveSearchHistory();
            }
        });

        // 软键盘搜索回调
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled, but true is returned for every action, so
                // no editor action goes on to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyboard(); // 隐藏软键盘

                    mSearchKeyWord = mSearchEditText.getText().toString();
                    // Whitespace-only input is rejected with a toast. A valid keyword is stored
                    // untrimmed, so "  cat" and "cat" are different history entries.
                    if (mSearchKeyWord.trim().isEmpty()) {
                        ToastUtil.showToast(
                                SearchActivity.this,
                                getResources().getString(R.string.searchContentIsNull));
                        return true;
                    }
                    // The history is updated before the search so the keyword is saved even if the
                    // search itself fails.
                    updateSearchHistory(); // 更新搜索历史记录
                    getSearchData(); // 获取搜索结果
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
            public void afterTextChanged(Editable editable) {
                // Every edit shows the history overlay again, covering the results until the next
                // search hides it. The clear icon shows only while there is text.
                String contentStr = editable.toString();
                mClearSearchContent.setVisibility(
                        contentStr.isEmpty() ? View.GONE : View.VISIBLE);
                setSearchHistoryVisible(View.VISIBLE);
            }
        });
    }

    private void setSearchHistoryVisible(int visibility) {
        mHistorySearchLayout.setVisibility(visibility);
    }

    /**
     * Appends the saved entries to mHistorySearchDataList. A missing directory, a missing file or
     * a null parse result leaves the list as it is, and null entries are skipped.
     */
    private void initSearchHistoryDataList() {
        String saveLocalPath = PathUtils.getLocalTopicDirectory(); // 本地保存目录
        if (saveLocalPath == null) {
            return;
        }
        String historySearchJsonFile = saveLocalPath + File.separator + "searchHistory.json";
        File file = new File(historySearchJsonFile);
        if (!file.exists()) {
            return;
        }
        List<LocalTopicTitleInfo.TopicTitle> topicTitleList =
                JsonManagerUtils.readLocalTopicJsonFile(historySearchJsonFile);
        if (topicTitleList == null) {
            return;
        }

        for (LocalTopicTitleInfo.TopicTitle topicTitle : topicTitleList) {
            if (topicTitle == null) {
                continue;
            }
            mHistorySearchDataList.add(topicTitle);
        }
    }

    // 初始化搜索历史列表
    private void initSearchHistoryList() {
        // Data is loaded before the adapter is built so the first layout already shows the saved
        // history.
        initSearchHistoryDataList(); // 初始化搜索历史数据列表

        mHistorySearchAdapter = new SearchHistoryAdapter(this);
        mHistorySearchAdapter.setHistoryItemList(mHistorySearchDataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mHistorySearchList.setLayoutManager(layoutManager);
        mHistorySearchList.setAdapter(mHistorySearchAdapter);
        mHistorySearchList.addItemDecoration(
                new SpacesItemDecoration(Util.dip2px(this, 4), true));
        mHistorySearchAdapter.setOnItemSelectedListener(new SearchHistoryAdapter.OnItemSelectedListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Guards against stale positions, for example a click arriving after the list was
                // cleared.
                int historyListSize = mHistorySearchDataList.size();
                if (position < 0 || position >= historyListSize) {
                    return;
                }
                LocalTopicTitleInfo.TopicTitle topicTitle = mHistorySearchDataList.get(position);
                if (topicTitle == null) {
                    return;
                }

                // An entry with an empty name is ignored. The clicked entry is not moved to the
                // front, because updateSearchHistory is not called here.
                mSearchKeyWord = topicTitle.getTopicTitleName();
                if (TextUtils.isEmpty(mSearchKeyWord)) {
                    return;
                }

                mSearchEditText.setText(mSearchKeyWord);
                int contentLen = mSearchKeyWord.length();
                mSearchEditText.setSelection(contentLen, contentLen); // 设置光标在最后
                // This must come after setText, whose text watcher would otherwise show the
                // overlay again.
                setSearchHistoryVisible(View.GONE);
                getSearchData(); // 获取输入内容的搜索
                hideSoftKeyboard(); // 隐藏软键盘
            }

            @Override
            public void onDeleteSearchHistory(int position) {
                int historyListSize = mHistorySearchDataList.size();
                if (position < 0 || position >= historyListSize) {
                    return;
                }

                // Removes the entry, refreshes the list, updates the clear button and saves, in
                // the same order as clearing all history.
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
                // The keyboard is hidden when a scroll of the history list comes to rest, not on
                // each scroll event.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    hideSoftKeyboard();
                }
            }
        });

        // Sets the clear button for the loaded history: visible only when at least one entry was
        // read.
        setClearSearchHistoryVisible();

        // 延迟打开软键盘
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInputFromWindow();
            }
        }, 200);
    }

    private void setClearSearchHistoryVisible() {
        int historySize = mHistorySearchDataList.size();
        mClearSearchHistory.setVisibility(historySize > 0 ? View.VISIBLE : View.GONE);
    }

    // 初始化搜索标题列表
    private void initSearchTitleList() {
        // Tab labels come from the resource array. Their positions are pager positions, and
        // SearchTitleAdapter reports the tapped position.
        String[] strArr = getResources().getStringArray(R.array.searchTitleList);
        for (int i = 0; i < strArr.length; ++i) {
            mSearchTitleDataList.add(strArr[i]);
        }

        mSearchTitleAdapter = new SearchTitleAdapter(this);
        mSearchTitleAdapter.setSearchTitleList(mSearchTitleDataList);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mSearchTitleViewList.setLayoutManager(layoutManager);
        mSearchTitleViewList.setAdapter(mSearchTitleAdapter);
        mSearchTitleViewList.addItemDecoration(new SpacesItemDecoration(Util.dip2px(this, 8), false));
        mSearchTitleAdapter.setOnItemSelectedListener(
                new SearchTitleAdapter.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(View itemView, int position) {
                        // Bounds are checked against the tab count. A valid tap only moves the
                        // pager, and the search then runs from onPageSelected.
                        int titleArrSize = mSearchTitleDataList.size();
                        if (position < 0 || position >= titleArrSize) {
                            return;
                        }
                        if (mSearchViewPager != null) {
                            mSearchViewPager.setCurrentItem(position);
                        }
                    }
                });

    }

    // 初始化搜索列表ViewPager
    private void initSearchViewPager() {
        mSearchUserFragment = new SearchUserFragment();
        mSearchVideoFragment = new SearchVideoFragment();
        mSearchTopicFragment = new SearchTopicFragment();
        mSearchLocationFragment = new SearchLocationFragment();
        mSearchAudioFragment = new SearchAudioFragment();

        mFragmentList.add(SEARCH_USER_INDEX, mSearchUserFragment);
        mFragmentList.add(SEARCH_VIDEO_INDEX, mSearchVideoFragment);
        mFragmentList.add(SEARCH_TOPIC_INDEX, mSearchTopicFragment);
        mFragmentList.add(SEARCH_LOCATION_INDEX, mSearchLocationFragment);
        mFragmentList.add(SEARCH_AUDIO_INDEX, mSearchAudioFragment);

        // getItem and getCount are served from mFragmentList, so the pager has exactly the five
        // fragments added above. Page titles are empty because the tab row is a separate
        // RecyclerView.
        DynamicFragmentAdapter pagerAdapter = new DynamicFragmentAdapter(getSupportFragmentManager(), mFragmentList) {

            @Override
            public Fragment getItem(int position) {
                return mFragmentList.get(position);
            }

            @Override
            public int getCount() {
                return mFragmentList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };
        mSearchViewPager.setAdapter(pagerAdapter);
        mSearchViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the highlighted tab in step with the page whether the change came from a
                // swipe or a tab tap.
                if (mSearchTitleAdapter != null) {
                    mSearchTitleAdapter.setSelectedPos(position);
                }

                // The keyword is re-read from the box, so switching page searches the current text
                // even if it was never submitted. Empty text skips the search, and the history is
                // not updated here.
                mSearchKeyWord = mSearchEditText.getText().toString();
                if (mSearchKeyWord.isEmpty()) {
                    return;
                }

                getSearchData(); // 获取搜索结果
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showSoftInputFromWindow() {
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // isActive(view) gates the call: requestFocus and SHOW_FORCED run only when the input
        // method is already active for the search box.
        if (mInputManager.isActive(mSearchEditText)) {
            mSearchEditText.requestFocus(); // 关键两行代码
            mInputManager.showSoftInput(mSearchEditText,
                    InputMethodManager.SHOW_FORCED);
        }

    }

    /**
     * mInputManager is created lazily here as well as in initData, so this also works if called
     * before initData has run.
     */
    private void hideSoftKeyboard() {
        if (mInputManager == null) {
            mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mInputManager.hideSoftInputFromWindow(mSearchEditText
                .getWindowToken(), 0);
    }

    private void getSearchData() {
        // Only the fragment on the current page searches. Each branch clears its old results,
        // shows loading, then calls getSearchList with mSearchKeyWord, and a null fragment is
        // skipped.
        int curPagerIndex = mSearchViewPager.getCurrentItem();
        switch (curPagerIndex) {
            case SEARCH_USER_INDEX:
                if (mSearchUserFragment != null) {
                    mSearchUserFragment.clearData();
                    mSearchUserFragment.setLoadingVisible(View.VISIBLE);
                    mSearchUserFragment.getSearchList(mSearchKeyWord);
                }
                break;
            case SEARCH_VIDEO_INDEX:
                if (mSearchVideoFragment != null) {
                    mSearchVideoFragment.clearData();
                    mSearchVideoFragment.setLoadingVisible(View.VISIBLE);
                    mSearchVideoFragment.getSearchList(mSearchKeyWord);
                }
                break;
            case SEARCH_TOPIC_INDEX:
                if (mSearchTopicFragment != null) {
                    mSearchTopicFragment.clearData();
                    mSearchTopicFragment.setLoadingVisible(View.VISIBLE);
                    mSearchTopicFragment.getSearchList(mSearchKeyWord);
                }
                break;
            case SEARCH_LOCATION_INDEX:
                if (mSearchLocationFragment != null) {
                    mSearchLocationFragment.clearData();
                    mSearchLocationFragment.setLoadingVisible(View.VISIBLE);
                    mSearchLocationFragment.getSearchList(mSearchKeyWord);
                }
                // 重置音乐播放器
                if (mSearchAudioFragment != null) {
                    mSearchAudioFragment.resetMusic();
                }
                break;
            case SEARCH_AUDIO_INDEX:
                if (mSearchAudioFragment != null) {
                    mSearchAudioFragment.clearData();
                    mSearchAudioFragment.setLoadingVisible(View.VISIBLE);
                    mSearchAudioFragment.getSearchList(mSearchKeyWord);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example with 10 entries [a..j]: searching "k" removes nothing in deleteSameHistory, drops
     * "j" because the size is 10 or more, and puts "k" at the front. Searching "c" instead removes
     * "c" (size 9), drops nothing, and gives [c,a,b,d..j].
     */
    private void updateSearchHistory() {
        setSearchHistoryVisible(View.GONE);
        deleteSameHistory(mSearchKeyWord); // 删除相同的历史记录
        int historyListSize = mHistorySearchDataList.size();
        if (historyListSize >= maxHistorySize) {
            mHistorySearchDataList.remove(historyListSize - 1);
        }
        LocalTopicTitleInfo.TopicTitle topicTitle = new LocalTopicTitleInfo.TopicTitle();
        topicTitle.setTopicTitleName(mSearchKeyWord);
        mHistorySearchDataList.add(0, topicTitle);
        mHistorySearchAdapter.notifyDataSetChanged();
        setClearSearchHistoryVisible();

        saveSearchHistory();
    }

    private void saveSearchHistory() {
        // The list is copied on the calling thread so later changes in the UI do not affect what
        // the background task writes. The TopicTitle objects are shared, not copied.
        final ArrayList<LocalTopicTitleInfo.TopicTitle> historySnapshot =
                new ArrayList<>(mHistorySearchDataList);
        // The file path is rebuilt inside the task from PathUtils, and a null directory skips the
        // write.
        AllThreadPools.singleThread(new Runnable() {
            @Override
            public void run() {
                String saveLocalPath = PathUtils.getLocalTopicDirectory(); // 本地保存目录
                if (saveLocalPath == null) {
                    return;
                }
                String historySearchJsonFile = saveLocalPath + File.separator + "searchHistory.json";

                LocalTopicTitleInfo localTopicTitleInfo =
                        new LocalTopicTitleInfo();
                // The whole snapshot replaces the file contents, so the file mirrors the list as
                // it stood at this call.
                localTopicTitleInfo.setTopicList(historySnapshot);

                if (!TextUtils.isEmpty(historySearchJsonFile)) {
                    JsonManagerUtils.storageJsonToLocal(
                            historySearchJsonFile, localTopicTitleInfo);
                }
            }
        });
    }

    /**
     * Removes every entry whose name exactly equals searchContent (case-sensitive), and any null
     * entry along the way.
     */
    private void deleteSameHistory(String searchContent) {
        int listSize = mHistorySearchDataList.size();
        int position = listSize - 1;

        // Walks from the end so a removal never shifts an index still to be visited. For [x, y, x]
        // with "x", i=2 removes the last x, i=1 keeps y, and i=0 removes the first x.
        for (int i = position; i >= 0; --i) {
            LocalTopicTitleInfo.TopicTitle topicTitle
                    = mHistorySearchDataList.get(i);
            if (topicTitle == null) {
                mHistorySearchDataList.remove(i);
            } else {
                if (topicTitle.getTopicTitleName().equals(searchContent)) {
                    mHistorySearchDataList.remove(i);
                }
            }
        }
    }
}
