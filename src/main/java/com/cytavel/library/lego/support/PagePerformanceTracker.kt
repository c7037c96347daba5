/*
 * Timestamps each page stage from construction to the first layout of the list, logs the gaps
 * between stages and reports a first-screen render time event. Callers invoke the mark methods as
 * stages end, and each mark keeps only its first timestamp. The compose and dispatch marks also
 * call renderListener's onResume and onCreate. The first global layout after construction sets the
 * visible time, calls onPause, reports and logs, and the listener then removes itself.
 */
package com.cytavel.library.lego.support

import android.view.ViewTreeObserver
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.UbtPointEvent
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LifecycleCallback
import com.cytavel.library.lego.util.formatTime
import com.cytavel.library.lego.util.logDebug
import com.cytavel.library.lego.util.logWithTag

/**
 * 页面创建-数据获取-组装-分发-创建-展现 时间上报
 */
class PagePerformanceTracker(recyclerView: LegoRecyclerView, private val pageKey: String) : ViewTreeObserver.OnGlobalLayoutListener {

    //渲染阶段回调
    var renderListener: LifecycleCallback? = null

    private val recyclerView: LegoRecyclerView = recyclerView
    private var layoutDone = false //是否已触发过Visible回调
    /**
     * Baseline for the reported render time and the first logged gap, taken when the tracker is
     * constructed.
     */
    private val startTime = System.currentTimeMillis() //页面创建时间
    private var cacheFinishTime: Long = 0 //缓存数据请求完成时间
    private var netFinishTime: Long = 0 //网络数据请求完成时间
    private var composeFinishTime: Long = 0 //开始组装数据时间
    private var createViewFinishTime: Long = 0 //创建view时间
    private var dispatchFinishTime: Long = 0 //数据分发完成时间
    private var visibleTime: Long = 0 //页面可见时间
    private var firstScreen = true //是否首屏渲染
    private val stageTimes = LinkedHashMap<String, Long>()
    private val stageDurations = LinkedHashMap<String, Long>()


    /**
     * Registered at construction; onGlobalLayout removes it again, so only one layout pass is
     * handled per tracker.
     */
    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    /**
     * 上报首屏渲染时长
     */
    private fun reportFirstScreen(isFirst: Boolean) {
        val event = UbtPointEvent("lego_page_performance", "platform")
        val renderTime = (visibleTime - startTime)
        // Render times outside 0..20000 ms send no event; e.g. start 1000 and visible 1800 give
        // 800, sent as firstScreenRenderTime "800".
        if (renderTime < 0 || renderTime > 20000L) return
        if (isFirst) {
            event.putBusinessInfo("isFirstScreen", "1")
        }
        event.putBusinessInfo("firstScreenRenderTime", renderTime.toString())
        event.putBusinessInfo("pageKey", pageKey)
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun logTimings() {

        // A stage that was never marked keeps 0, and that 0 enters the gaps below unchanged.
        logWithTag("LegoLego", "[LegoStart]", formatTime(startTime))
        logWithTag("LegoLego", "[CacheDataFinish]", formatTime(cacheFinishTime))
        logWithTag("LegoLego", "[NetDataFinish]", formatTime(netFinishTime))
        logWithTag(
            "LegoLego",
            "[StartComposeData]",
            formatTime(composeFinishTime),
            "-获取数据耗时-",
            composeFinishTime - startTime
        )
        logWithTag(
            "LegoLego",
            "[StartCreateView]",
            formatTime(createViewFinishTime),
            "-组装数据耗时-",
            createViewFinishTime - composeFinishTime
        )
        logWithTag(
            "LegoLego",
            "[DataDispatchFinished]",
            formatTime(dispatchFinishTime),
            "-数据分发耗时-",
            dispatchFinishTime - createViewFinishTime
        )
        logWithTag(
            "LegoLego",
            "[PageVisible]",
            formatTime(visibleTime),
            "-渲染耗时-",
            visibleTime - createViewFinishTime
        )

    }

    fun markNetFinish() {
        // Only the first call counts and later calls keep the earlier time; the other mark methods
        // use the same guard.
        if (netFinishTime > 0) return
        netFinishTime = System.currentTimeMillis()
    }

    fun markComposeFinish() {
        if (composeFinishTime > 0) return
        composeFinishTime = System.currentTimeMillis()
        // Because of the guard above, this fires at most once, on the first compose mark.
        renderListener?.onResume()
    }

    fun markCreateViewFinish() {
        if (createViewFinishTime > 0) return
        createViewFinishTime = System.currentTimeMillis()
    }

    fun markDispatchFinish() {
        if (dispatchFinishTime > 0) return
        dispatchFinishTime = System.currentTimeMillis()
        renderListener?.onCreate()
    }

    override fun onGlobalLayout() {
        try {
            // layoutDone keeps the body to one run even if this callback is entered again.
            if (!layoutDone) {
                layoutDone = true
                visibleTime = System.currentTimeMillis()
                renderListener?.onPause()
                reportFirstScreen(firstScreen)
                if (firstScreen) firstScreen = false
                logTimings()
            }
        } catch (e: Exception) {
            logDebug("[pageVisible] -exception-", e.message)
        } finally {
            // Removal sits in finally so that a failure while reporting or logging still stops
            // later layout callbacks.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }
}
