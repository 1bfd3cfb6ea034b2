/*
 * Lets the user pick preferred content categories from a three-column grid and stores the choice.
 * requestData first shows the privacy dialog if it has not been agreed to, then asks the presenter
 * for the categories. getFavoriteTypeSuccess caches the full list, pre-selects saved choices for a
 * logged-in user who came from the main entry, and fills the adapter. Taps toggle items in and out
 * of mSelectData, and commit is enabled only once at least two are chosen. Committing always
 * writes the selection locally, then jumps home for the splash entry, sends it to the server when
 * logged in, or returns RESULT_OK.
 */
package com.cn.ralvazo.jdy.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.FavoriteTypeInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.FavoriteTypeView;
import com.cn.ralvazo.jdy.adapter.FavoriteTypeAdapter;
import com.cn.ralvazo.jdy.dialog.PrivacyPolicyDialog;
import com.cn.ralvazo.jdy.manager.LoginManager;
import com.cn.ralvazo.jdy.presenter.FavoriteTypePresenter;
import com.cn.ralvazo.jdy.utils.PermissionUtils;
import com.cn.ralvazo.jdy.utils.SharedPreferencesUtil;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.interfaces.OnGlobalRetryListener;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.DrawableUitls;
import com.cn.ralvazo.jdy.utils.SpUtil;
import com.veltatix.libbase.utils.StatusBarUtils;
import com.cn.ralvazo.jdy.captureAndEdit.utils.ToastUtil;
import com.veltatix.libbase.view.GlobalLoadingView;
import com.veltatix.libbase.view.decoration.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FavoriteTypeActivity extends BaseMvpActivity<FavoriteTypePresenter> implements
        OnGlobalRetryListener, FavoriteTypeView, View.OnClickListener {
    /**开屏页进入*/
    public static final int FAVORITE_FROM_SPLASH = 0x501;
    /**偏好反馈入口*/
    public static final int REQUEST_CODE = 0x500;
    /**
     * Default for mFavoriteFrom when the intent carries no FAVORITE_FROM extra.
     */
    public static final int FAVORITE_FROM_MAIN = 0x502;
    public static final String FAVORITE_FROM = "favorite_from";
    public static final String FAVORITE_LIST = "favorite_list";
    /**
     * Assigned in initData, so saveFavoriteFirst returns early until then.
     */
    private SpUtil mSp;
    private int mFavoriteFrom = FAVORITE_FROM_MAIN;
    private FavoriteTypeAdapter mTypeAdapter;
    private GlobalLoadingView mTypeGlobalView;
    private TextView mFtClose, mFtCommit;
    /**
     * Items the user currently has selected. Item clicks change it, requestData clears it, and
     * getFavoriteTypeSuccess replaces it with parsed saved preferences, or an empty list if none.
     */
    private List<FavoriteTypeInfo> mSelectData = new ArrayList<>();

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ft_close:
                /**从开屏页进入时跳转首页*/
                if (mFavoriteFrom == FAVORITE_FROM_SPLASH) {
                    // From the splash entry, closing still opens the home screen before this page
                    // finishes, instead of simply returning.
                    AppManager.getInstance().jumpActivity(this, HomeActivity.class);
                }
                /**第一次进入偏好页*/
                saveFavoriteFirst();
                AppManager.getInstance().finishActivity(this);
                break;
            case R.id.ft_commit:
                // Marks the page as seen before finishFavoriteType, which may finish the activity
                // or wait on the server.
                saveFavoriteFirst();
                finishFavoriteType(mSelectData);
                break;
            default: break;
        }
    }

    /**
     * Agreeing stores app_isfirst as true so requestData skips the dialog later, marks the page as
     * seen, initialises the App and checks notification permission. Refusing stores false and ends
     * the process.
     */
    private void showPrivacyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, R.style.dialog);
        dialog.setWebUrl("file:///android_asset/web/protectionGuidelines.html");
        dialog.setOnAgreeListener(new PrivacyPolicyDialog.OnAgreeListener() {
            @Override
            public void onAgree() {
                mSp.putBoolean("app_isfirst", true);
                saveFavoriteFirst();
                App.getInstance().init();
                PermissionUtils.INSTANCE.checkNotifyPermission(FavoriteTypeActivity.this);
            }

            @Override
            public void onRefuse() {
                mSp.putBoolean("app_isfirst", false);
                // System.exit terminates the whole process, not just this activity.
                System.exit(0);
            }
        });
        dialog.show();
    }
    /**偏好反馈点击后完成操作*/
    private void finishFavoriteType(List<FavoriteTypeInfo> mSelectData) {
        /**直接保存到本地*/
        saveSelectItem(mSelectData);
        // The splash check comes first, so a logged-in user entering from the splash is not saved
        // to the server here.
        if (mFavoriteFrom == FAVORITE_FROM_SPLASH) {
            AppManager.getInstance().jumpActivity(this, HomeActivity.class);
            AppManager.getInstance().finishActivity(this);
        }else if(LoginManager.getInstance().checkLogin()) {
            /**登录状态下保存到服务器*/
            mPresenter.saveFavoriteType(App.getmContext(),mPresenter.buildSelectedData(mSelectData));
        }else {
            /**游客修改之后直接返回*/
            setResult(RESULT_OK);
            AppManager.getInstance().finishActivity(this);
        }
    }

    /**
     * Writes the flag only when it is not already true, so repeated calls change nothing after the
     * first.
     */
    private void saveFavoriteFirst() {
        if (mSp == null) {
            return;
        }
        boolean appFavoriteFirst = mSp.getBoolean("app_favorite_first", false);
        if (!appFavoriteFirst) {
            mSp.putBoolean("app_favorite_first", true);
        }
    }

    private void saveAllType(List<FavoriteTypeInfo> typeList) {
        // A null or empty response is not written, so a previously cached full list is kept.
        if (typeList == null || typeList.isEmpty()) {
            return;
        }
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        try {
            // On a JSONException the error is only printed and the stored value stays as it was.
            sp.putString("favorite_all_type", mPresenter.buildSelectedJsonStr(typeList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike saveAllType, this writes even an empty selection.
     */
    private void saveSelectItem(List<FavoriteTypeInfo> typeList){
        SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
        try {
            sp.putString("favorite_type", mPresenter.buildSelectedJsonStr(typeList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int bindLayout() {
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_favorite_type;
    }

    @Override
    public void initView() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Any other entry value is stored as given; only FAVORITE_FROM_SPLASH and
            // FAVORITE_FROM_MAIN get special handling.
            mFavoriteFrom = getIntent().getExtras().getInt(FAVORITE_FROM, FAVORITE_FROM_MAIN);
        }
        mFtClose = findViewById(R.id.ft_close);
        final RecyclerView recyclerView = findViewById(R.id.rv_type);
        mFtCommit = findViewById(R.id.ft_commit);
        mTypeGlobalView = findViewById(R.id.type_global_view);
        // Commit starts disabled and shows the minimum-two hint until the selection reaches two.
        updateCommitView(false);
        int offset = (int) getResources().getDimension(R.dimen.dp_px_45);
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(offset, true).setNoShowSpace(0, 0));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mTypeAdapter = new FavoriteTypeAdapter(
                (ScreenUtils.getScreenWidth() - offset * 4) / 3));
        initListener();
    }

    public void initListener() {
        mTypeGlobalView.setOnGlobalRetryListener(this);
        mFtClose.setOnClickListener(this);
        mFtCommit.setOnClickListener(this);
        mTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FavoriteTypeInfo item = mTypeAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Membership is changed before the flag is flipped, which keeps mSelectData and
                // each item's selected state in step.
                if (item.isSelected()) {
                    mSelectData.remove(item);
                } else {
                    mSelectData.add(item);
                }
                item.setSelected(!item.isSelected());
                mTypeAdapter.notifyItemChanged(position);
                // Commit needs two or more selections. One selection keeps it disabled with the
                // hint text.
                updateCommitView(mSelectData.size() >= 2);
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mSp = SpUtil.getInstance(getApplicationContext());
    }

    @Override
    public void requestData() {
        // Uses the same app_isfirst key the dialog writes. The dialog shows over the page while
        // the category request still goes out.
        if (!SpUtil.getInstance(getApplicationContext()).getBoolean("app_isfirst", false)) {
            showPrivacyDialog();
        }
        if (mPresenter != null) {
            // Cleared so a retry does not carry over selections from before.
            mSelectData.clear();
            mTypeGlobalView.showLoading();
            mPresenter.getFavoriteType(this);
        }
    }

    @Override
    public void onGlobalRetry() {
        // A retry re-runs the whole of requestData, including the privacy check.
        requestData();
    }


    @Override
    public void getFavoriteTypeSuccess(List<FavoriteTypeInfo> data) {
        mTypeGlobalView.hideGlobalView();
        //保存数据到本地
        saveAllType(data);
        /**从首页进入且已登录时回显本地偏好数据*/
        if ((mFavoriteFrom == FAVORITE_FROM_MAIN) && LoginManager.getInstance().checkLogin()) {
            /**从本地保存的偏好中找到与接口数据中一致的项标记为选中*/
            SharedPreferencesUtil sp = new SharedPreferencesUtil(this);
            String favoriteTypeJson = sp.getString("favorite_type");
            // The parsed saved list replaces mSelectData. Matching with contains relies on
            // FavoriteTypeInfo equality between the parsed items and the fresh ones.
            mSelectData = mPresenter.parseJsonToSelected(favoriteTypeJson);
            if (mSelectData == null) {
                mSelectData = new ArrayList<>();
            }
            if (mSelectData != null) {
                for (FavoriteTypeInfo info : data) {
                    if (mSelectData.contains(info)) {
                        info.setSelected(true);
                    }
                }
            }
        }
        // addData appends to whatever the adapter already holds.
        mTypeAdapter.addData(data);
        if (mSelectData != null) {
            // Refreshes commit state, so two or more restored selections enable it at once.
            updateCommitView(mSelectData.size() >= 2);
        }
    }

    @Override
    public void saveFavoriteTypeSuccess() {
        /**直接返回*/
        setResult(RESULT_OK);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public void saveFavoriteTypeFailed(String error) {
        ToastUtil.showToast(this,error);
    }

    @Override
    public void getFavoriteTypeError(String errorMsg) {
        // Swaps the loading state for a retry prompt, whose tap reaches onGlobalRetry.
        mTypeGlobalView.showRetry();
    }

    private void updateCommitView(boolean enable) {
        mFtCommit.setEnabled(enable);
        mFtCommit.setText(enable ? getResources().getString(R.string.determine) :
                getResources().getString(R.string.type_min_two_title));
        // The corner radius comes from dp_px_87. The fill is color_00AFFF when enabled and
        // color_E3E3E3 otherwise.
        mFtCommit.setBackground(DrawableUitls.getRadiusDrawable(getResources().getDimensionPixelSize(R.dimen.dp_px_87),
                ContextCompat.getColor(this, enable ? R.color.color_00AFFF : R.color.color_E3E3E3)));
    }
}
