// Stand-in for OkDownload's DownloadDispatcher (com.liulishuo.okdownload, not served): runs tasks on a bounded pool.
package com.liulishuo.okdownload.core.dispatcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Here the count only resizes a shared pool that runs any Runnable; in OkDownload it caps how many
 * tasks run at once.
 */
public class DownloadDispatcher {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(5, 5, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "okdownload");
                thread.setDaemon(true);
                return thread;
            });

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static void setMaxParallelRunningCount(int count) {
        int n = Math.max(1, count);
        if (n > EXECUTOR.getMaximumPoolSize()) {
            EXECUTOR.setMaximumPoolSize(n);
            EXECUTOR.setCorePoolSize(n);
        } else {
            EXECUTOR.setCorePoolSize(n);
            EXECUTOR.setMaximumPoolSize(n);
        }
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
