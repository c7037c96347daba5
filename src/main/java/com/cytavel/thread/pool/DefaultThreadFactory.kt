/*
 * Supplies the threads for the shared pool. Each thread joins the security manager's thread group
 * when one is installed, or else the group of the thread that built the factory. Each gets a
 * numbered name and is forced to non-daemon, normal priority.
 */
package com.cytavel.thread.pool

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * [DefaultThreadPool]线程池的线程工厂，负责生成线程
 */
class DefaultThreadFactory(namePrefix: String? = ""): ThreadFactory {
    private val poolNumber = AtomicInteger(1)
    private val threadNumber = AtomicInteger(1)
    private var namePrefix: String?
    private var group: ThreadGroup?

    init {
        val securityManager = System.getSecurityManager()
        group = if (securityManager != null) securityManager.threadGroup else Thread.currentThread().threadGroup
        this.namePrefix = namePrefix + "app-pool-${poolNumber.andIncrement}-thread-"
    }

    override fun newThread(r: Runnable?): Thread {
        // Names run prefix plus 1, 2, 3 in creation order, and the atomic counter keeps concurrent
        // calls from sharing a number. A stack size of 0 lets the VM pick its default.
        val thread = Thread(group, r, "$namePrefix${threadNumber.andIncrement}", 0)
        if (thread.isDaemon) {
            thread.isDaemon = false
        }
        if (thread.priority != Thread.NORM_PRIORITY) {
            thread.priority = Thread.NORM_PRIORITY
        }
        return thread
    }
}
