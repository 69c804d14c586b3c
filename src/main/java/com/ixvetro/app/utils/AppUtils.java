/*
 * Provides one lazily created thread pool shared by the app's background work.
 */
package com.ixvetro.app.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的后台线程池（本地数据库读写等）
 */
public class AppUtils {

    private static ExecutorService executorService;

    public static synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            // Uses one thread per available processor, with a minimum of two. Eight cores give
            // eight threads, and a single core gives two.
            executorService = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));
        }
        return executorService;
    }
}
