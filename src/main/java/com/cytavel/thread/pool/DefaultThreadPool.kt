/*
 * A single lazily created executor keeps twice the processor count as core threads, has no
 * practical upper bound and lets idle extra threads end after 60 seconds. Its hand-off queue holds
 * nothing, so each task goes straight to an idle or new thread. Both shutdown calls are overridden
 * to do nothing.
 */
package com.cytavel.thread.pool

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 默认的线程池
 */
class DefaultThreadPool private constructor() :ThreadPoolExecutor(
    PROCESSOR_COUNT * 2,
    Int.MAX_VALUE,
    60L, TimeUnit.SECONDS,
    SynchronousQueue(),
    DefaultThreadFactory()) {
    companion object {
        @JvmField
        val PROCESSOR_COUNT = Runtime.getRuntime().availableProcessors()
        /**
         * lazy defaults to synchronized initialization, so concurrent first calls to getInstance
         * share one pool.
         */
        private val instance = lazy { DefaultThreadPool() }
        fun getInstance() = instance.value
    }

    //是普通线程池，不能再内部shutdown，置空关闭方法
    override fun shutdown() {}
    override fun shutdownNow(): MutableList<Runnable> {
        return mutableListOf()
    }
}
