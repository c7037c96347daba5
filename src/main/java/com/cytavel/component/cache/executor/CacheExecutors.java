/*
 * Groups the executors the cache code runs on: two taken from a shared thread pool and one that
 * posts to the main thread.
 */
package com.cytavel.component.cache.executor;

import android.os.Handler;
import android.os.Looper;

import com.cytavel.thread.pool.SharedThreadPool;

import java.util.concurrent.Executor;

public class CacheExecutors {

    private final Executor diskExecutor;

    private final Executor networkExecutor;

    private final Executor mainExecutor;

    public CacheExecutors() {
        this(
                SharedThreadPool.Companion.getLazyInstance(),
                SharedThreadPool.Companion.getLazyInstance(),
                new MainThreadExecutor()
        );
    }

    CacheExecutors(Executor diskExecutor, Executor networkExecutor,
                   Executor mainThreadExecutor) {
        this.diskExecutor = diskExecutor;
        this.networkExecutor = networkExecutor;
        this.mainExecutor = mainThreadExecutor;
    }

    /**
     * Only the disk executor is exposed; the network and main executors are stored but have no
     * getter here.
     */
    public Executor getDiskExecutor() {
        return diskExecutor;
    }


    /**
     * Runs each command later on the main thread by posting it to a Handler on the main Looper, so
     * execute returns before the command runs.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    }
}
