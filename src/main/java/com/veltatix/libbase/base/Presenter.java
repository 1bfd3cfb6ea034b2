/*
 * Base presenter of the MVP screens: BaseMvpActivity and BaseMvpFragment attach their view when
 * they are created and detach it when they are destroyed, so getView() is null afterwards.
 */
package com.veltatix.libbase.base;

public abstract class Presenter<V extends IBaseView> {
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
