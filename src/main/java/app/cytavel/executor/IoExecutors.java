package app.cytavel.executor;

import com.cytavel.thread.pool.HelloThreadPool;

import java.util.concurrent.ExecutorService;

/**
 * The app's shared executor for I/O work (disk, network, SDK setup off the main thread): the app's
 * cached pool, HelloThreadPool, handed out under the names its callers use.
 */
public final class IoExecutors {

    private IoExecutors() {
    }

    public static ExecutorService io() {
        return HelloThreadPool.getLazyInstance();
    }

    public static ExecutorService getExecutor() {
        return io();
    }

    public static ExecutorService getIoExecutor() {
        return io();
    }
}
