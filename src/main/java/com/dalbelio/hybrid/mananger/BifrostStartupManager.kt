package com.dalbelio.hybrid.mananger

import android.os.SystemClock
import com.cytavel.publicbundle.log.LogUtils

/**
 * Times an H5 page's start: from the container start to the first page's started, rendered and
 * finished events (BiFrostStartupPlugin reports them), logged as milliseconds since the start.
 */
object BifrostStartupManager {
    private const val TAG = "BifrostStartup"
    private var containerStart = 0L
    val marks = LinkedHashMap<String, Long>()

    @JvmStatic
    @Synchronized
    fun setH5ContainerStart() {
        containerStart = SystemClock.elapsedRealtime()
        marks.clear()
    }

    @JvmStatic
    fun setH5PageStarted() = mark("pageStarted")

    @JvmStatic
    fun setH5PageRender() = mark("pageRender")

    @JvmStatic
    fun setH5PageFinished() = mark("pageFinished")

    @Synchronized
    private fun mark(name: String) {
        if (containerStart == 0L) {
            return
        }
        val cost = SystemClock.elapsedRealtime() - containerStart
        marks[name] = cost
        LogUtils.logInfoWithTag(TAG, "$name ${cost}ms")
    }
}
