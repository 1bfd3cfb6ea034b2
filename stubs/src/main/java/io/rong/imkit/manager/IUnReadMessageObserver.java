/*
 * RongCloud IM stand-in: told the unread total of the observed conversation types.
 */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
