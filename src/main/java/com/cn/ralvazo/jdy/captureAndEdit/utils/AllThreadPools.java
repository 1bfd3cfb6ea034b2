/*
 * Background executors of the app. singleThread runs tasks one after another on one worker
 * thread, so file writes such as draft saves never overlap.
 */
package com.cn.ralvazo.jdy.captureAndEdit.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AllThreadPools {
    private static ExecutorService sSingleThreadExecutor;

    /**
     * Queues runnable on the shared single worker thread.
     */
    public static synchronized void singleThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (sSingleThreadExecutor == null || sSingleThreadExecutor.isShutdown()) {
            sSingleThreadExecutor = Executors.newSingleThreadExecutor();
        }
        sSingleThreadExecutor.execute(runnable);
    }
}
