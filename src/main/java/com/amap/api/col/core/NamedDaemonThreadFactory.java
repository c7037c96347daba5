/*
 * Creates daemon threads named 1, 2, 3 and so on from a counter held by each factory, so the
 * threads do not keep the JVM running.
 */
package com.amap.api.col.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 修改线程名的线程工厂
 */

final class NamedDaemonThreadFactory implements ThreadFactory {
    /**
     * 线程名的计数器原子操作
     */
    private final AtomicInteger counter = new AtomicInteger();

    NamedDaemonThreadFactory(ThreadPoolManager owner) {}

    @Override
    public final Thread newThread(Runnable runnable) {
        // incrementAndGet makes the first name 1 and keeps names distinct across concurrent calls.
        Thread thread = new Thread(runnable, counter.incrementAndGet() + "");
        // 设为守护线程
        thread.setDaemon(true);
        return thread;
    }
}
