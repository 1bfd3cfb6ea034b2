/*
 * Shows the screen listing what personal information is collected. initView must run first: it
 * creates the adapter, attaches it to the RecyclerView and sets how a tapped row is routed.
 * initData then adds one row per title string, pairing each with the page at the same index in
 * clazzPage, and appends a footer switch for whether the user's likes are public. The switch
 * changes only after the presenter reports back through onUpdatePraiseSuccess, which also updates
 * the cached UserInfo.
 */
package com.cn.ralvazo.jdy.activity.privacy;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.CommonData;
import com.cn.ralvazo.jdy.Bean.PrivacyPage;
import com.cn.ralvazo.jdy.Bean.UserInfo;
import com.cn.ralvazo.jdy.Bean.UserInfoCollectInfo;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.BlacklistActivity;
import com.cn.ralvazo.jdy.activity.FollowersFansActivity;
import com.cn.ralvazo.jdy.activity.UserSecurityActivity;
import com.cn.ralvazo.jdy.activity.view.UserInfoCollectView;
import com.cn.ralvazo.jdy.adapter.UserInfoCollectAdapter;
import com.cn.ralvazo.jdy.presenter.UserInfoCollectPresenter;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public final class UserInfoCollectActivity extends BaseMvpActivity<UserInfoCollectPresenter> implements UserInfoCollectView {
    /**
     * Held here so getAdapter can insist it was set. initData and the like footer both depend on
     * initView having called setAdapter first.
     */
    public UserInfoCollectAdapter adapter;

    // Target page per title row; null means the row opens nothing
    private final Class<? extends AppCompatActivity>[] clazzPage = new Class[]{
            PrivacyUnifyActivity.class,
            PrivacyUnifyActivity.class,
            PrivacyUnifyActivity.class,
            PrivacyUnifyActivity.class,
            null,
            LoginRecordActivity.class,
            UserSecurityActivity.class,
            FollowersFansActivity.class,
            FollowersFansActivity.class,
            BlacklistActivity.class
    };

    /**
     * The inflated footer row that holds the like switch. It is created in addLikeView and read
     * again when the presenter reports success.
     */
    private View mLikeView;

    @Override
    public int bindLayout() {
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_user_info_collect;
    }

    @Override
    public void initData(Bundle bundle) {
        List<UserInfoCollectInfo> infoList = new ArrayList<>();
        String[] uicTitle = getResources().getStringArray(R.array.user_info_collect_title);
        int size = uicTitle.length;
        // The row index i becomes the row's id and selects its page, so the title array must not
        // be longer than clazzPage.
        for (int i = 0; i < size; i++) {
            Class<? extends AppCompatActivity> clazz = clazzPage[i];
            long signDate = CommonData.getInstance().getCommonParam().getSignupDate();
            String title = uicTitle[i];
            // Only the signup-time row gets a description, and only if a positive signup date is
            // cached. Otherwise the description is empty.
            String desc = i == PrivacyPage.SIGNUP_TIME.getType()
                    && signDate > 0 ? TimeUtils.millis2String(CommonData.getInstance().getCommonParam().getSignupDate()) : "";
            UserInfoCollectInfo collectInfo = new UserInfoCollectInfo(i, title, desc, clazz);

            // Only follower and fan rows carry the user id as extra. Without a non-empty id,
            // tapping them opens the page without PageName or UserId.
            if (clazz == FollowersFansActivity.class) {
                UserInfo userInfo = CommonData.getInstance().getUserInfo();
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
                    collectInfo.setExtra(userInfo.getUserId());
                }
            }
            infoList.add(collectInfo);
        }

        getAdapter().addData(infoList);

        // Added after the rows are added, so the switch appears below every row.
        addLikeView();
    }

    @Override
    public void initView() {
        ((TitleBar) findViewById(R.id.uic_title_bar)).setTextCenter(getResources().getString(R.string.privacy_user_collect));
        ((TitleBar) findViewById(R.id.uic_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                AppManager.getInstance().finishActivity();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });
        setAdapter(new UserInfoCollectAdapter());
        ((RecyclerView) findViewById(R.id.uic_rv)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.uic_rv)).setAdapter(getAdapter());
        // A tapped row opens its page. The signup-time row, and rows whose page is null (index 4
        // in clazzPage), only display information.
        getAdapter().setOnItemClickListener((adapter, view, position) -> {
            UserInfoCollectInfo info = getAdapter().getData().get(position);
            if (info == null) {
                return;
            }

            if (info.getId() == PrivacyPage.SIGNUP_TIME.getType()) {
                return;
            }

            Class<? extends AppCompatActivity> clazz = info.getClazz();
            if (clazz == null) {
                return;
            }

            Bundle bundle = new Bundle();
            // The target page receives the row index as page_type. For example, the four
            // PrivacyUnifyActivity rows send 0 to 3.
            bundle.putInt("page_type", info.getId());

            if (!TextUtils.isEmpty(info.getExtra()) && clazz == FollowersFansActivity.class) {
                // Rows 7 and 8 both open FollowersFansActivity. Row 7 asks for "FocusActivity" and
                // row 8 falls to "FansActivity".
                bundle.putString("PageName", info.getId()==7? "FocusActivity" : "FansActivity");
                bundle.putString("UserId", info.getExtra());
            }

            AppManager.getInstance().jumpActivity(this, clazz, bundle);
        });
    }

    /**
     * A checked switch means likes are shown, so it is set to the inverse of praisePrivate. The
     * cached user must exist, because it is dereferenced here.
     */
    @Override
    public void onUpdatePraiseSuccess(boolean praisePrivate) {
        ((Switch) mLikeView.findViewById(R.id.set_like_switch)).setChecked(!praisePrivate);

        CommonData.getInstance().getUserInfo().setPraisePrivate(praisePrivate);

        String ut = getResources().getString(!praisePrivate ? R.string.user_like_show : R.string.user_like_hide);
        ToastUtils.showShort(ut, new Object[0]);
    }

    @Override
    public void onUpdatePraiseError(String errorReason) {
        ToastUtils.showShort(errorReason, new Object[0]);
    }

    /**
     * Throws IllegalStateException when setAdapter has not run yet, rather than returning null.
     */
    public final UserInfoCollectAdapter getAdapter() {
        UserInfoCollectAdapter userInfoCollectAdapter = this.adapter;
        if (userInfoCollectAdapter != null) {
            return userInfoCollectAdapter;
        }
        throw new IllegalStateException("lateinit property adapter has not been initialized");
    }

    public final void setAdapter(UserInfoCollectAdapter userInfoCollectAdapter) {
        this.adapter = userInfoCollectAdapter;
    }

    @SuppressLint("InflateParams")
    private final void addLikeView() {
        UserInfo userInfo = CommonData.getInstance().getUserInfo();

        // The row is inflated without a parent, because the adapter attaches it as a footer.
        mLikeView = getLayoutInflater().inflate(R.layout.item_like_view, null);
        ((Switch) mLikeView.findViewById(R.id.set_like_switch)).setChecked(!userInfo.isPraisePrivate());
        ((Switch) mLikeView.findViewById(R.id.set_like_switch))
                .setOnClickListener((v) -> {
                    // Undo the click's own toggle; the switch is updated once the server confirms
                    ((Switch) mLikeView.findViewById(R.id.set_like_switch))
                            .setChecked(!((Switch) mLikeView.findViewById(R.id.set_like_switch)).isChecked());
                    // After the revert, isChecked() is the state before the tap. For example, a
                    // switch that was on sends true, and a success reply with praisePrivate true
                    // then turns it off.
                    mPresenter.updateUserPraiseStatus(this, ((Switch) mLikeView.findViewById(R.id.set_like_switch)).isChecked());
                });

        getAdapter().addFooterView(mLikeView);
    }
}
