/*
 * Holds runnables until afterLoadAdvert is called, then runs them in arrival order. The queue and
 * flag live in the companion, so every instance shares them.
 */
package com.cytavel.rent.homepage

import com.cytavel.routerprotocol.service.homepage.HomepageLoadCallback
import java.util.concurrent.ConcurrentLinkedDeque

class HomepageAdvertQueue : HomepageLoadCallback {
    override fun addQueue(runnable: Runnable?) {
        // Null runnables are dropped in both branches. Once any instance has set the flag,
        // runnables run at once on the calling thread.
        if (hasLoadAdvert) {
            runnable?.run()
        } else {
            runnable?.let {
                flowPopQueue.add(it)
            }
        }
    }

    override fun afterLoadAdvert() {
        hasLoadAdvert = true
        while (flowPopQueue.size > 0) {
            val runnable = flowPopQueue.poll()
            runnable?.run()
        }
    }

    companion object {
        private val flowPopQueue = ConcurrentLinkedDeque<Runnable>()
        private var hasLoadAdvert: Boolean = false
    }
}
