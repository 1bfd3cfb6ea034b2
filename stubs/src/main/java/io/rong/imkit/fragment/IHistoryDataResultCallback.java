/*
 * RongCloud IM stand-in: receives data a fragment loads (e.g. the conversation list).
 */
package io.rong.imkit.fragment;

public interface IHistoryDataResultCallback<T> {
    void onResult(T data);

    void onError();
}
