/*
 * Reports the first H5 page's start, render and finish milestones to BifrostStartupManager, then
 * stops reporting. onPrepare subscribes the plugin to the three actions in PERFORMANCE_ACTION.
 * interceptEvent maps each of them to its manager call until the first finish has been recorded.
 * Events are never consumed here.
 */
package com.dalbelio.hybrid.plugin

import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5CoreNode
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alipay.mobile.h5container.api.H5SimplePlugin
import com.dalbelio.hybrid.mananger.BifrostStartupManager
import java.util.concurrent.atomic.AtomicBoolean

class BiFrostStartupPlugin : H5SimplePlugin() {
    /**
     * Flips to true once, at the first h5PageFinished; after that, interceptEvent ignores all
     * actions, including the start and render events of later pages.
     */
    private val isFirstPageFinished = AtomicBoolean(false)

    override fun handleEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        return super.handleEvent(event, context)
    }

    override fun interceptEvent(event: H5Event?, context: H5BridgeContext?): Boolean {
        // Until the first finish, started and render are forwarded each time they arrive, so the
        // manager may see them more than once.
        if (!isFirstPageFinished.get()) {
            val action = event?.action
            when (action) {
                "h5PageStarted" -> BifrostStartupManager.setH5PageStarted()
                "h5PageRender" -> BifrostStartupManager.setH5PageRender()
                "h5PageFinished" -> {
                    // compareAndSet lets only one caller win, so setH5PageFinished runs once even
                    // if two finish events race on different threads.
                    if (isFirstPageFinished.compareAndSet(false, true)) {
                        BifrostStartupManager.setH5PageFinished()
                    }
                }
            }
        }
        // Every path returns false, so the plugin only observes the event.
        return false
    }

    override fun onInitialize(coreNode: H5CoreNode?) {
        super.onInitialize(coreNode)
    }

    override fun onPrepare(filter: H5EventFilter?) {
        super.onPrepare(filter)
        filter?.run {
            PERFORMANCE_ACTION.forEach { action ->
                addAction(action)
            }
        }
    }

    companion object {
        /**
         * Actions registered in onPrepare; they must match the strings in interceptEvent's when,
         * or an action is subscribed but never handled.
         */
        val PERFORMANCE_ACTION = arrayOf(
            "h5PageStarted",
            "h5PageRender",
            "h5PageFinished"
        )
    }
}
