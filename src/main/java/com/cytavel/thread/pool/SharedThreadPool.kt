package com.cytavel.thread.pool

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * A pool shared by components for storage work: two threads, queued beyond that.
 */
class SharedThreadPool private constructor() :
    ThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(), HelloThreadPool.NamedFactory("shared-pool")) {

    init {
        allowCoreThreadTimeOut(true)
    }

    companion object {
        private val instance by lazy { SharedThreadPool() }

        @JvmStatic
        fun getLazyInstance(): SharedThreadPool = instance
    }
}
