/*
 * Base presenter of the MVP screens: BaseMvpActivity and BaseMvpFragment attach their view when
 * they are created and detach it when they are destroyed. getView() hands out a stand-in of the
 * view's interfaces that passes each call on while the view is attached and drops it afterwards,
 * so a reply that arrives after the screen closed does nothing.
 */
package com.veltatix.libbase.base;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class Presenter<V extends IBaseView> {
    private V mView;
    private V mProxy;

    @SuppressWarnings("unchecked")
    public void attachView(V view) {
        mView = view;
        if (mProxy == null && view != null) {
            Set<Class<?>> interfaces = new LinkedHashSet<>();
            for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
                for (Class<?> i : c.getInterfaces()) {
                    if (IBaseView.class.isAssignableFrom(i)) {
                        interfaces.add(i);
                    }
                }
            }
            mProxy = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                    (proxy, method, args) -> {
                        if (mView == null) {
                            Class<?> type = method.getReturnType();
                            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                        }
                        try {
                            return method.invoke(mView, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
        }
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mProxy;
    }
}
