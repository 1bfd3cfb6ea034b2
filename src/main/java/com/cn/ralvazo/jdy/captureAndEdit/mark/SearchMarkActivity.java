/*
 * Searches marks by keyword and returns the tapped one to the caller as the "markWord" extra with
 * RESULT_OK. An initial keyword may arrive as "markKeyWord"; if present it is filled in and
 * searched at once, otherwise a hint is shown. Later searches run only on a submitted, non-empty
 * keyword, and each result replaces the list through onSearchMarkSuccess. When nothing matches,
 * the keyword itself is offered as a single new mark, which is sent to the presenter for creation
 * when tapped.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SpaceItemDecoration;
import com.cn.ralvazo.jdy.presenter.SearchMarkPresenter;
import com.cn.ralvazo.jdy.view.MarkSearchView;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Functional description: 搜索标记
 */
public class SearchMarkActivity extends BaseMvpActivity<SearchMarkPresenter> implements SearchMakeView {

    /**
     * Evaluated per instance, so log lines carry the runtime class name.
     */
    private final String TAG = getClass().getSimpleName();
    private MarkSearchView markSearchView;
    private RecyclerView searchRecycler;
    private List<MarkBean> markBeanList;
    private MarkAdapter markAdapter;
    /**
     * Last searched keyword; onSearchMarkSuccess builds the placeholder row from it when no
     * results come back.
     */
    private String keyWord;

    public static void openSearchMarkActivity(Activity activity, String title) {
        Bundle bundle = new Bundle();
        // An empty title is left out of the bundle, so the receiver falls back to the default ""
        // and shows the hint.
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("markKeyWord", title);
        }
        AppManager.getInstance().jumpActivity(activity, SearchMarkActivity.class, bundle);
    }

    public static void openSearchMarkActivityForResult(Activity activity, String title, int requestCode) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(title)) {
            bundle.putString("markKeyWord", title);
        }
        AppManager.getInstance().jumpActivityForResult(activity, SearchMarkActivity.class, bundle,
                requestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_search_mark;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Without extras keyWord stays null, no hint or text is set here, and no initial search
        // runs.
        if (this.getIntent() != null && getIntent().getExtras() != null) {
            keyWord = getIntent().getExtras().getString("markKeyWord", "");
            if (TextUtils.isEmpty(keyWord)) {
                markSearchView.setEditTextHint(getResources().getString(R.string.mark_search_hint));
            } else {
                markSearchView.setEditText(keyWord);
            }
        }

        markSearchView.setEditTextUseAble(true);
        markSearchView.setOnSearchClickListener(new MarkSearchView.OnSearchClickListener() {
            @Override
            public void onSearch(boolean isTextChange, String keyWord) {
                LogUtils.dTag(TAG, "onSearch keyWord:" + keyWord);
                // Events flagged isTextChange are ignored, as are empty keywords, so a search runs
                // only on a submitted non-empty keyword.
                if (isTextChange || TextUtils.isEmpty(keyWord)) {
                    return;
                }
                // Stored before the request so that an empty result builds its placeholder from
                // this keyword.
                SearchMarkActivity.this.keyWord = keyWord;
                mPresenter.searchMarkKey(keyWord);
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });

        // The recycler and its list are set up before the initial search so the result callback
        // has a list to fill.
        initSearchRecyclerView();
        if (!TextUtils.isEmpty(keyWord)) {
            mPresenter.searchMarkKey(keyWord);
        }
    }

    private void initSearchRecyclerView() {
        searchRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));
        markBeanList = new ArrayList<>();
        markAdapter = new MarkAdapter(markBeanList);
        searchRecycler.setAdapter(markAdapter);
        searchRecycler.addItemDecoration(new SpaceItemDecoration(0, 10));
        markAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MarkBean markBean = markBeanList.get(position);
                // A placeholder flagged as new is sent to the presenter for creation, but the
                // screen returns it right away without waiting for that request.
                if (markBean.isNewFlag()) {
                    mPresenter.addNewMarkBean(markBean.getTagName());
                }
                Intent intent = new Intent();
                intent.putExtra("markWord", markBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initView() {
        markSearchView = (MarkSearchView) findViewById(R.id.mark_search);
        searchRecycler = (RecyclerView) findViewById(R.id.search_recycler);
    }

    @Override
    public void onMarkError(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // Parse errors show their own message; anything else shows the network error text.
        String errMsg = (throwable instanceof JsonParseException)
                ? throwable.getMessage() : getString(R.string.network_error);
        ToastUtil.showToast(getApplicationContext(), errMsg);
    }

    @Override
    public void onSearchMarkSuccess(List<MarkBean> markBeans) {
        // Clearing first makes each search replace the previous results. For example, a search for
        // "abc" that returns nothing shows one row built from "abc" with the new flag set, and
        // tapping it takes the creation branch in the item click handler.
        markBeanList.clear();
        if (markBeans == null || markBeans.isEmpty()) {
            MarkBean markBean = new MarkBean(keyWord, "");
            markBean.setNewFlag(true);
            markBeanList.add(markBean);

        } else {
            markBeanList.addAll(markBeans);
        }
        markAdapter.notifyDataSetChanged();
    }
}
