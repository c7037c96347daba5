/*
 * Lazily created shared pool for blocking I/O, with threads from NamedThreadFactory and a
 * 120-second keep-alive.
 */
package com.cytavel.corebundle.threading.pool;

import com.cytavel.corebundle.threading.factory.NamedThreadFactory;

import java.util.concurrent.TimeUnit;

public class IoThreadPool extends ThreadPoolTaskExecutor {
    /**
     * Example: four processors give 10 core threads and a ceiling of 42.
     */
    private static final int corePoolSize = Runtime.getRuntime().availableProcessors() * 2 + 2;
    private static final int maxPoolSize = corePoolSize * 4 + 2;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    public IoThreadPool() {
        super(corePoolSize, maxPoolSize, 2 * 60, keepAliveUnit, new NamedThreadFactory());
    }

    private static volatile IoThreadPool instance;

    /**
     * Double-checked locking on the volatile field creates one shared instance; the public
     * constructor can still make others.
     */
    public static IoThreadPool getInstance() {
        if (instance == null) {
            synchronized (IoThreadPool.class) {
                if (instance == null) {
                    instance = new IoThreadPool();
                }
            }
        }
        return instance;
    }
}
