package com.cn.ralvazo.jdy.Fragment.view;

import com.cn.ralvazo.jdy.Bean.MiningItem;
import com.veltatix.libbase.base.IBaseView;

import java.util.List;

/**
 * Declares one callback that supplies the mining items used to build a table.
 */
public interface MiningMainView extends IBaseView {

    void onTableInit(List<MiningItem> list);
}
