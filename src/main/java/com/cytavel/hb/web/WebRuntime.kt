/*
 * Shared threading and storage helpers: a 32-thread network pool for background work, a
 * single-thread serial pool, a main-thread handler whose tasks run once the main queue goes idle,
 * and path builders under the app's files directory.
 */
package com.cytavel.hb.web

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object WebRuntime {


    private val threadFactory = ThreadFactory { mRunnable -> newThread(mRunnable) }

    /**
     * Core size equals max size and the queue is unbounded, so at most 32 threads run and extra
     * tasks wait. Idle threads exit after 20 seconds.
     */
    private val networkExecutor by lazy {
        ThreadPoolExecutor(
            32,
            32,
            20L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            threadFactory
        ).apply {
            allowCoreThreadTimeOut(true)
        }
    }

    /**
     * Has one thread, so tasks run in submission order. It uses the default thread factory, not
     * the named one.
     */
    val serialExecutor by lazy {
        ThreadPoolExecutor(
            1,
            1,
            10L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue()
        ).apply {
            allowCoreThreadTimeOut(true)
        }
    }

    val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    private fun getNetworkPool(): ThreadPoolExecutor {
        return networkExecutor
    }

    fun getExecutor(): Executor {
        return getNetworkPool()
    }

    /**
     * Creates the directory if it is missing. getBizDirPath and getBackupsDir only build paths and
     * never create them.
     */
    fun getDirPath(context: Context, dirName: String = "hbWebCache"): String {
        val wPath = File(context.filesDir, dirName)
        if (!wPath.exists()) {
            wPath.mkdirs()
        }
        return wPath.getAbsolutePath()
    }

    fun getBizDirPath(context: Context, bizName: String, version: String): String {
        val s = getDirPath(context)
        val wPath = File(s, "/$bizName/$version")

        return wPath.getAbsolutePath()
    }

    /**
     * Returns null when version is null.
     */
    fun getBackupsDir(context: Context, bizName: String, version: String?): File? {
        if (version == null) return null
        val s = getDirPath(context)
        val wPath = File(s, "/$bizName/$version/.backups")
        return wPath.absoluteFile
    }


    /**
     * Waits on the main thread, then runs the task on the network pool.
     */
    fun postDelayedTask(delayMillis: Long, task: Runnable) {
        mainHandler.postDelayed({
            executeOnNetwork(task)
        }, delayMillis)
    }

    /**
     * Skips the task once the pool is shut down and swallows rejections, so callers never see an
     * error.
     */
    fun execute2(task: Runnable) {
        try {
            if (!getNetworkPool().isShutdown) {
                getNetworkPool().execute(task)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Registers a one-shot idle handler on the main queue. Returning false removes it after the
     * task runs, and exceptions are printed, not rethrown.
     */
    fun postToMain(task: Runnable) {
        mainHandler.post {
            postIdleTask(task)
        }
    }

    private fun postIdleTask(task: Runnable) {
        Looper.myQueue().addIdleHandler {
            try {
                task.run()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            false
        }
    }

    private fun executeOnNetwork(task: Runnable) {
        getNetworkPool().execute(task)
    }

    private fun newThread(runnable: Runnable): Thread {
        val thread = Thread(runnable)
        thread.name = "oho_realm_thread"
        return thread
    }
}
