package com.cytavel.thread.pool

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A small pool for app callbacks: as many threads as cores, queued beyond that.
 */
class AppThreadPool private constructor(threads: Int) :
    ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(),
        HelloThreadPool.NamedFactory("app-pool")) {

    init {
        allowCoreThreadTimeOut(true)
    }

    companion object {
        private val instance by lazy { AppThreadPool(Runtime.getRuntime().availableProcessors().coerceAtLeast(2)) }

        @JvmStatic
        fun getLazyInstance(): AppThreadPool = instance
    }
}
