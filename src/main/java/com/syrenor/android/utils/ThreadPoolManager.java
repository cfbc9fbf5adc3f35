/*
 * Lazily creates one process-wide fixed thread pool and passes tasks to it. getInstance builds the
 * singleton on first call, and the pool is created on first use by getExecutor, execute or submit.
 * This class never shuts the pool down.
 */
package com.syrenor.android.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This class gives access to a default singleton java.util.concurrent.ExecutorService.
 */
public class ThreadPoolManager {

    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * This always works out to four: with 8 cores min(4, 4) is 4, and with 2 cores min(1, 4) is 1,
     * then max(4, 1) is 4.
     */
    private static final int poolSize = Math.max(4, Math.min(cpuCount / 2, 4));

    private ExecutorService executor = null;
    private final static Object instanceLock = new Object();
    private static ThreadPoolManager instance = null;

    static public ThreadPoolManager getInstance() {
        if (instance == null) {
            // double-checked locking
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    private ThreadPoolManager() {
    }

    /**
     * Synchronized on the instance, so concurrent first calls create only one pool.
     */
    private synchronized void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(poolSize);
        }
    }

    // return default executor
    public synchronized ExecutorService getExecutor() {
        ensureExecutor();
        return executor;
    }

    public void execute(Runnable command) {
        ensureExecutor();
        executor.execute(command);
    }

    public Future submit(Runnable task) {
        ensureExecutor();
        return executor.submit(task);
    }

}
