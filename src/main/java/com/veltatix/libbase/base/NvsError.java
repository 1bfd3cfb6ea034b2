/*
 * An error code handed from a presenter to its view through IBaseView.onError.
 */
package com.veltatix.libbase.base;

public class NvsError<T> {
    private final int error;

    public NvsError(int error) {
        this.error = error;
    }

    public int getError() {
        return error;
    }
}
