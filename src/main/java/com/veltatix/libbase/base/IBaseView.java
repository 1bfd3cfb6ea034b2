/*
 * Contract every MVP screen implements so that a Presenter can be attached to it. A presenter
 * reports a failure with onError; screens that show error states override it.
 */
package com.veltatix.libbase.base;

public interface IBaseView {

    /**
     * Called by a presenter when a request fails with a coded error (for example 768 no network,
     * 1024 no data); does nothing unless the screen overrides it.
     */
    default void onError(NvsError<?> error) {
    }
}
