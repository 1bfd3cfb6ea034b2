/*
 * MobLink stand-in: told the result of an asynchronous MobLink call, or its failure.
 */
package com.mob.moblink;

public interface ActionListener<T> {
    void onResult(T result);

    void onError(Throwable throwable);
}
