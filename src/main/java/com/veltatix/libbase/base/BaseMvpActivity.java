/*
 * BaseActivity with a presenter: the presenter class is the type argument P that the subclass
 * gives (e.g. BaseMvpActivity<ReportPresenter>); it is created and attached to this screen before
 * the layout is set, and detached in onDestroy.
 */
package com.veltatix.libbase.base;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity implements IBaseView {
    protected P mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    void beforeSetContentView() {
        mPresenter = (P) createPresenter(getClass(), BaseMvpActivity.class);
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * Walks up from the concrete class to the generic base and instantiates its first type
     * argument; null when the argument is not a concrete class.
     */
    static Object createPresenter(Class<?> cls, Class<?> genericBase) {
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == genericBase) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    try {
                        java.lang.reflect.Constructor<?> c = ((Class<?>) arg).getDeclaredConstructor();
                        c.setAccessible(true);
                        return c.newInstance();
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("cannot create presenter " + arg, e);
                    }
                }
                return null;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
