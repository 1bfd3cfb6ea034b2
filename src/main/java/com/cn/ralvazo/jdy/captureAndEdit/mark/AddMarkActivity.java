/*
 * Lets the user pick a mark and returns it to the caller as the "markWord" extra with RESULT_OK.
 * The screen fills three areas through the AddMakeView callbacks: the search hint, the locally
 * stored history shown as tabs, and the list of popular marks. A pick can come from a history tab,
 * a list row, or a bean passed back by NewMarkActivity or SearchMarkActivity. Each path records
 * the pick in history through the presenter and finishes only when the tag name is non-empty. The
 * history list is handed to the presenter on every save and clear.
 */
package com.cn.ralvazo.jdy.captureAndEdit.mark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkAdapter;
import com.cn.ralvazo.jdy.captureAndEdit.mark.adapter.MarkBean;
import com.cn.ralvazo.jdy.captureAndEdit.utils.SpaceItemDecoration;
import com.cn.ralvazo.jdy.presenter.AddMarkPresenter;
import com.cn.ralvazo.jdy.view.MarkSearchView;
import com.cn.ralvazo.jdy.view.MarkTabView;
import com.google.gson.JsonParseException;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Functional description: 添加标记
 */
public class AddMarkActivity extends BaseMvpActivity<AddMarkPresenter> implements AddMakeView {

    private MarkSearchView markSearchView;
    private TextView markHistory;
    private View markDelete;
    private MarkTabView hisTab;
    private RecyclerView markRecycler;
    private MarkAdapter markAdapter;
    /**
     * Backing list handed to markAdapter; it is refilled in place so the adapter keeps seeing the
     * same instance.
     */
    private List<MarkBean> markBeanList;
    /**
     * Created eagerly so the delete click and history callback can clear and refill it before
     * anything has been loaded; the same instance is passed to the presenter on every save.
     */
    private List<MarkBean> historyMarks = new ArrayList<>();
    /**
     * Request codes that onActivityResult uses to accept a mark from NewMarkActivity or
     * SearchMarkActivity.
     */
    private final int NEW_MARK_CODE = 1002;
    private final int SEARCH_MARK_CODE = 1003;

    public static void openAddMarkActivity(Activity activity) {
        AppManager.getInstance().jumpActivity(activity, AddMarkActivity.class);
    }

    /**
     * Used when the caller needs the chosen mark back in its onActivityResult under the "markWord"
     * extra.
     */
    public static void openAddMarkActivityForResult(Activity activity, int requestCode) {
        AppManager.getInstance().jumpActivityForResult(activity, AddMarkActivity.class, null,
                requestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_mark;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initSearchView();
        // Clearing history empties the list, saves the empty list, removes every tab and hides the
        // header, delete button and tab strip together.
        markDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (historyMarks != null) {
                    historyMarks.clear();
                }
                mPresenter.saveLocalHistory(historyMarks);
                hisTab.clearTabs();
                updateHistoryView(false);
            }
        });
        initMarkRecyclerView();

        // A brand-new mark is created in NewMarkActivity; its bean comes back through
        // onActivityResult with NEW_MARK_CODE.
        findViewById(R.id.mark_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewMarkActivity.openNewMarkActivityForResult(AddMarkActivity.this,
                        NEW_MARK_CODE);
            }
        });
    }

    private void initMarkRecyclerView() {
        markRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false));
        // The list must exist before getAllUseMarks is requested, because onPopularMarkSuccess
        // clears and refills it.
        markBeanList = new ArrayList<>();
        markAdapter = new MarkAdapter(markBeanList);
        markRecycler.setAdapter(markAdapter);
        markRecycler.addItemDecoration(new SpaceItemDecoration(0, 10));
        mPresenter.getAllUseMarks();
        markAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes markBeanList directly, which matches the rows because the
                // adapter shares the same list.
                MarkBean markBean = markBeanList.get(position);
                checkMarkBeanAndBack(markBean);
            }
        });
    }

    @Override
    public void initView() {
        markSearchView = (MarkSearchView) findViewById(R.id.mark_search);
        markHistory = (TextView) findViewById(R.id.tv_mark_history);
        markDelete = findViewById(R.id.mark_delete);
        hisTab = (MarkTabView) findViewById(R.id.mark_tab);
        markRecycler = (RecyclerView) findViewById(R.id.mark_recycler);
    }

    private void initSearchView() {
        // With editing turned off, a search event only forwards the current keyword to
        // SearchMarkActivity, whose pick returns with SEARCH_MARK_CODE.
        markSearchView.setEditTextUseAble(false);
        markSearchView.setOnSearchClickListener(new MarkSearchView.OnSearchClickListener() {
            @Override
            public void onSearch(boolean isTextChange, String keyWord) {
                SearchMarkActivity.openSearchMarkActivityForResult(
                        AddMarkActivity.this, keyWord, SEARCH_MARK_CODE);
            }

            @Override
            public void onCancel() {
                onBackPressed();
            }
        });
        // The hint and the stored history are requested once, when the screen is set up.
        mPresenter.requestEtHintText();
        mPresenter.getLocalHistoryData();
        hisTab.setOnTabClickListener(new MarkTabView.OnTabClickListener() {
            @Override
            public void onTabClick(MarkBean item) {
                // Tabs with an empty tag name are ignored; otherwise the tab is saved with the
                // history list and returned at once, without going through checkMarkBeanAndBack.
                if (!TextUtils.isEmpty(item.getTagName())) {
                    mPresenter.saveLocalHistory(historyMarks, item);
                    Intent intent = new Intent();
                    intent.putExtra("markWord", item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens return the chosen bean under the same "markWord" key, so one branch
        // handles them; other request codes and cancelled results are ignored.
        if ((requestCode == NEW_MARK_CODE || requestCode == SEARCH_MARK_CODE) && resultCode == RESULT_OK) {

            MarkBean markBean = data.getParcelableExtra("markWord");
            if (markBean == null) {
                return;
            }
            checkMarkBeanAndBack(markBean);
        }
    }

    /**
     * History is saved before the name check, so a bean whose tag name is "" is still passed to
     * saveLocalHistory but does not finish the screen.
     */
    private void checkMarkBeanAndBack(MarkBean markBean) {
        if (markBean == null) {
            return;
        }

        mPresenter.saveLocalHistory(historyMarks, markBean);

        if (!TextUtils.isEmpty(markBean.getTagName())) {
            Intent intent = new Intent();
            intent.putExtra("markWord", markBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onMarkError(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // A JsonParseException shows its own message; any other failure shows the generic network
        // error text.
        String errMsg = (throwable instanceof JsonParseException)
                ? throwable.getMessage() : getString(R.string.network_error);
        ToastUtil.showToast(getApplicationContext(), errMsg);
    }

    @Override
    public void onPopularMarkSuccess(List<MarkBean> markBeans) {
        // A null or empty response leaves the current list as it is instead of blanking it.
        if (markBeans == null || markBeans.isEmpty()) {
            return;
        }
        markBeanList.clear();
        markBeanList.addAll(markBeans);
        markAdapter.notifyDataSetChanged();
    }

    @Override
    public void setLocalHistoryData(List<MarkBean> markBeans) {
        if (markBeans == null) {
            return;
        }
        // Refilled in place because the delete handler and later saves use this same instance.
        historyMarks.clear();
        historyMarks.addAll(markBeans);

        // An empty history changes no visibility, and this method adds tabs without removing
        // existing ones.
        if (!historyMarks.isEmpty()) {
            updateHistoryView(true);
            for (MarkBean markBean : historyMarks) {
                hisTab.addNewTab(markBean);
            }
        }
    }

    /**
     * The history header, delete button and tab strip are always shown or hidden together.
     */
    private void updateHistoryView(boolean valid) {
        markDelete.setVisibility(valid ? View.VISIBLE : View.GONE);
        markHistory.setVisibility(valid ? View.VISIBLE : View.GONE);
        hisTab.setVisibility(valid ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setETHintText(String ethint) {
        // Concatenation always hands setEditTextHint a non-null String.
        markSearchView.setEditTextHint("" + ethint);
    }
}
