/*
 * Builds the two tabs of the mining screen, each a title string from the app's resources paired
 * with a newly created fragment, and hands the list to the view.
 */
package com.cn.ralvazo.jdy.presenter;

import com.cn.ralvazo.jdy.App;
import com.cn.ralvazo.jdy.Bean.MiningItem;
import com.cn.ralvazo.jdy.Fragment.HotListFragment;
import com.cn.ralvazo.jdy.Fragment.MiningFragment;
import com.cn.ralvazo.jdy.Fragment.view.MiningMainView;
import com.cn.ralvazo.jdy.R;
import com.veltatix.libbase.base.Presenter;

import java.util.ArrayList;
import java.util.List;

public class MiningMainPresenter extends Presenter<MiningMainView> {

    public void initTableAndViewPager() {
        List<MiningItem> miningItems = new ArrayList<>();

        // The tab order is mining, then list, and that is the order the view receives. Each call
        // creates new fragment instances.
        miningItems.add(new MiningItem(App.getmContext().getResources().getString(R.string.mining),
                MiningFragment.create()));
        miningItems.add(new MiningItem(App.getmContext().getResources().getString(R.string.list),
                HotListFragment.create()));

        // getView is checked, so a call made while no view is attached does nothing.
        if (getView() != null) {
            getView().onTableInit(miningItems);
        }
    }
}
