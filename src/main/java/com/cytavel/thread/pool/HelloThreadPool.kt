package com.cytavel.thread.pool

import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's shared pool for background work and OkHttp's dispatcher: threads are made as
 * needed and end after a minute idle.
 */
class HelloThreadPool private constructor() :
    ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue(), NamedFactory("hello-pool")) {

    /** Names its threads "name-1", "name-2", ... */
    internal class NamedFactory(private val name: String) : ThreadFactory {
        private val count = AtomicInteger()
        override fun newThread(r: Runnable) = Thread(r, "$name-${count.incrementAndGet()}")
    }

    companion object {
        private val instance by lazy { HelloThreadPool() }

        @get:JvmName("lazyInstance")
        val lazyInstance: HelloThreadPool
            get() = instance

        @JvmStatic
        fun getLazyInstance(): HelloThreadPool = instance

        @JvmStatic
        fun executor(): HelloThreadPool = instance
    }
}
