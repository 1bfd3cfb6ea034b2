package com.cn.ralvazo.jdy.Fragment.view;

import com.veltatix.libbase.base.IBaseView;

/**
 * Declares untyped list callbacks: success delivers a plain Object and failure the Exception
 * itself.
 */
public interface HotListView extends IBaseView {
    void getListSuccess(Object data);
    void getListError(Exception e);
}
