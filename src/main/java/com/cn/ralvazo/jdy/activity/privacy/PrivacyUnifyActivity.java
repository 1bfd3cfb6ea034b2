/*
 * Shows one privacy list page whose kind comes from the "page_type" intent extra, with
 * PERSONAL_INFO as the default. initView reads the extras, sets the title and picks an adapter:
 * IT_INFO pages use UseItCollectAdapter under the "use_title" text, and every other page uses
 * PrivacyUnifyAdapter with child-click navigation. initData shows the loading view and asks the
 * presenter for data matching the page and use type. The presenter answers through
 * onRequestSuccess or onRequestError, and both hide the loader. Only one of the two adapter fields
 * is set for a given page, and the success callback picks the same one by page type.
 */
package com.cn.ralvazo.jdy.activity.privacy;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.cn.ralvazo.jdy.Bean.PrivacyPage;
import com.cn.ralvazo.jdy.Bean.PrivacyUnifyResult;
import com.cn.ralvazo.jdy.R;
import com.cn.ralvazo.jdy.activity.view.PrivacyUnifyView;
import com.cn.ralvazo.jdy.adapter.PrivacyUnifyAdapter;
import com.cn.ralvazo.jdy.adapter.UseItCollectAdapter;
import com.cn.ralvazo.jdy.presenter.PrivacyUnifyPresenter;
import com.cn.ralvazo.jdy.widget.TitleBar;
import com.veltatix.libbase.base.BaseMvpActivity;
import com.veltatix.libbase.manager.AppManager;
import com.veltatix.libbase.utils.StatusBarUtils;
import com.veltatix.libbase.view.JYLoadingView;

import java.util.List;

/**
 * 统一隐私页
 */
public final class PrivacyUnifyActivity extends BaseMvpActivity<PrivacyUnifyPresenter> implements PrivacyUnifyView {

    /**
     * Set only on pages other than IT_INFO; null on IT_INFO pages.
     */
    private PrivacyUnifyAdapter adatper;

    /**
     * Set only on IT_INFO pages.
     */
    private UseItCollectAdapter mUseItCollectAdapter;

    private int mPageType;

    /**
     * Stays -1 when no "use_type" extra is supplied.
     */
    private int mUseType = -1;

    /**
     * Can become null when the intent has no "use_title" extra, since getStringExtra then replaces
     * the empty default.
     */
    private String mUseItTitle = "";

    @Override
    public int bindLayout() {
        StatusBarUtils.setColor(this, Color.WHITE);
        StatusBarUtils.setTextDark(this, true);
        return R.layout.activity_privacy_unify;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        ((JYLoadingView)findViewById(R.id.unify_loading)).show();
        // Passes mPageType and mUseType, which initView has already read from the intent, so the
        // presenter builds data for the same page kind the adapter was chosen for.
        mPresenter.buildPrivacyUnifyData(this, this.mPageType, this.mUseType);
    }


    @Override
    public void initView() {
        if (getIntent() != null){
            mPageType = getIntent().getIntExtra("page_type", PrivacyPage.PERSONAL_INFO.getType());
            this.mUseType = getIntent().getIntExtra("use_type", -1);
            this.mUseItTitle = getIntent().getStringExtra("use_title");
        }

        ((TitleBar)findViewById(R.id.unify_title_bar)).setTextCenter(mPageType == PrivacyPage.IT_INFO.getType() ? mUseItTitle : mPresenter.getCenterTitle(this, mPageType));
        ((TitleBar)findViewById(R.id.unify_title_bar)).setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void OnBackImageClick() {
                finish();
            }

            @Override
            public void OnCenterTextClick() {

            }

            @Override
            public void OnRightTextClick() {

            }
        });

        ((RecyclerView)findViewById(R.id.unify_rv)).setLayoutManager(new LinearLayoutManager(this));
        // IT_INFO pages return early, so the other adapter stays null and no child-click handling
        // is registered for them.
        if (mPageType == PrivacyPage.IT_INFO.getType()){
            mUseItCollectAdapter = new UseItCollectAdapter();
            ((RecyclerView)findViewById(R.id.unify_rv)).setAdapter(mUseItCollectAdapter);
            return;
        }

        adatper = new PrivacyUnifyAdapter();
        ((RecyclerView)findViewById(R.id.unify_rv)).setAdapter(adatper);

        // A click does nothing unless its row has a target class; the subtitle tip navigates only
        // on PERSONAL_INFO pages, and the right icon only on USE_INFO pages.
        adatper.setOnItemChildClickListener((adapter, view, i) -> {
            PrivacyUnifyResult result = adatper.getData().get(i);
            if (result == null){
                return;
            }
            Class clazzName = result.getClazz();
            if (clazzName == null){
                return;
            }
            switch (view.getId()){
                case R.id.pu_subtitle_tips:
                    if (mPageType == PrivacyPage.PERSONAL_INFO.getType()){
                        AppManager.getInstance().jumpActivity(PrivacyUnifyActivity.this, clazzName);
                    }
                    break;
                case R.id.pu_title_right_icon:
                    if (mPageType == PrivacyPage.USE_INFO.getType()){
                        // Opens the target as an IT_INFO page for this row; for example, a row
                        // with use_type 3 and title "X" launches with page_type IT_INFO, use_type
                        // 3 and use_title "X", so the new screen lists that row's records under
                        // that title.
                        Bundle bundle = new Bundle();
                        bundle.putInt("page_type", PrivacyPage.IT_INFO.getType());
                        bundle.putInt("use_type", result.getUse_type());
                        bundle.putString("use_title", result.getTitle());
                        AppManager.getInstance().jumpActivity(PrivacyUnifyActivity.this, clazzName, bundle);
                    }
                    break;
                default:
                    break;
            }
        });
    }


    @Override
    public void onRequestError(@Nullable String error) {
        ((JYLoadingView)findViewById(R.id.unify_loading)).hide();
        // The error text may be null, and it is passed to the toast as received.
        ToastUtils.showShort(error);
    }

    @Override
    public void onRequestSuccess(@NonNull List<PrivacyUnifyResult> data) {
        // IT_INFO pages show only the records of the first result, so this branch expects a
        // non-empty list; other pages append every result as its own row.
        if (mPageType == PrivacyPage.IT_INFO.getType()){
            mUseItCollectAdapter.addData(data.get(0).getRecords());
        } else {
            adatper.addData(data);
        }

        ((JYLoadingView)findViewById(R.id.unify_loading)).hide();
    }
}
