package app.cytavel.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared executor for I/O work (disk, network, SDK setup off the main thread): one cached
 * pool of daemon threads, handed out under the names its callers use.
 */
public final class IoExecutors {

    private static final AtomicInteger COUNT = new AtomicInteger();

    private static final ExecutorService IO = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "io-executor-" + COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private IoExecutors() {
    }

    public static ExecutorService io() {
        return IO;
    }

    public static ExecutorService getExecutor() {
        return IO;
    }

    public static ExecutorService getIoExecutor() {
        return IO;
    }
}
