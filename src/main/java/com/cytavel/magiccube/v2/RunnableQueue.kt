/*
 * Runs queued Runnables one at a time, in the order they were enqueued, on a coroutine on
 * Dispatchers.Default. The running flag allows at most one drain loop at a time. The loop clears
 * the flag under the list's lock when the list empties, so a later enqueue starts a new loop.
 */
package com.cytavel.magiccube.v2

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.cytavel.magiccube.v2.log.Logger2

class RunnableQueue {

    private val running = AtomicBoolean(false)

    private val queue = mutableListOf<Runnable>()

    fun clearQueue() {
        synchronized(queue) {
            queue.clear()
        }
    }

    fun enqueue(runnable: Runnable) {
        synchronized(queue) {
            queue.add(runnable)
        }

        if (running.compareAndSet(false, true)) {
            drainQueue()
        }
    }

    private fun drainQueue() {
        GlobalScope.launch(Dispatchers.Default) {
            while (running.get()) {
                try {
                    val runnable = synchronized(queue) {
                        if (queue.isNotEmpty()) {
                            queue.removeAt(0)
                        } else {
                            // The flag is cleared inside the lock, so any enqueue after this point
                            // starts a new drain.
                            running.set(false)
                            null
                        }
                    }
                    runnable?.run()
                } catch (e: Throwable) {
                    Logger2.logException(e)
                }
            }
        }
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            RunnableQueue()
        }
    }
}
