/*
 * Pool sized for CPU work: core threads are twice the processor count, e.g. 8 on four cores, with
 * a 16-thread ceiling and a 120-second keep-alive.
 */
package com.cytavel.corebundle.threading.pool;

import java.util.concurrent.TimeUnit;

public class CpuThreadPool extends ThreadPoolTaskExecutor {
    private static final int corePoolSize = Runtime.getRuntime().availableProcessors() * 2;
    private static final int maxPoolSize = corePoolSize * 2;
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

    public CpuThreadPool() {
        super(corePoolSize, maxPoolSize, 2 * 60, keepAliveUnit);
    }
}
