/*
 * Holds log tag/message pairs in memory until LoggerFactory's trace logger is an implementation
 * outside LoggerFactory, then sends logs through MPLogger.debug. append either queues a pair or,
 * once that logger is detected, posts a single drain of the queue to LogCore's handler and logs
 * the new pair directly. tags and messages are parallel queues that must stay in step.
 * bufferedBytes is a running sum of message lengths: append adds to it and lowers it only when it
 * drops an entry.
 */
package com.cytavel.logger.buffer

import android.util.Log
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.cytavel.logger.fetcher.LogCore
import com.mpaas.mas.adapter.api.MPLogger
import java.util.LinkedList
import java.util.Queue

class LogBuffer {
    companion object {
        //缓存的最大容量，512KB
        private const val MAX_CAPACITY = 512 * 1024
        /**
         * Created eagerly when the companion loads; every caller of getInstance shares this buffer
         * and its queues.
         */
        private val instance: LogBuffer = LogBuffer()
        fun getInstance(): LogBuffer {
            return instance
        }

        /**
         * Runs on LogCore's handler. It drains both queues in pairs into MPLogger.debug, then logs
         * the elapsed time and total message length under the "hellolog" tag.
         */
        private fun syncLogs(buffer: LogBuffer) {
            try {
                val start = System.currentTimeMillis()
                var length = 0
                while (true) {
                    val tag = buffer.poll(buffer.tags)
                    val msg = buffer.poll(buffer.messages)
                    // Stops as soon as either queue is empty, so the loop also ends on an empty
                    // buffer.
                    if (tag == null || msg == null) {
                        break
                    }
                    length += msg.length
                    MPLogger.debug(tag, msg)
                }
                val duration = System.currentTimeMillis() - start
                Log.d("hellolog", "log sync to mpasss duration = $duration, count = $length")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns null for an empty queue; syncLogs and append use this null as the stop or
     * nothing-removed signal.
     */
    private fun poll(queue: Queue<String>): String? {
        if (queue.isEmpty()) {
            return null
        }
        return queue.poll()
    }

    /**
     * Entry i of tags pairs with entry i of messages, so every offer and poll must touch both
     * queues in the same order.
     */
    val tags: Queue<String> = LinkedList()
    val messages: Queue<String> = LinkedList()

    var bufferedBytes = 0

    private var useMpaas = false

    /**
     * Once a foreign logger has been seen the result is cached as true and never rechecked; a
     * false result is rechecked on every call.
     */
    private fun isMpaasActive(): Boolean {
        if (useMpaas) {
            return true
        }
        val logger = LoggerFactory.getTraceLogger()
        // For example, a logger class named after LoggerFactory with a "$Default" suffix keeps
        // this false, while a class from another package sets it true.
        useMpaas = !logger.javaClass.name.startsWith(LoggerFactory::class.java.name)
        return useMpaas
    }

    /**
     * Set before posting so that only one drain is queued while buffered entries remain.
     */
    private var syncScheduled = false
    private fun scheduleSync() {
        // If there is no handler yet, the flag is cleared so a later append can try to schedule
        // again.
        val handler = LogCore.instance.handler ?: run { syncScheduled = false; return }
        //在下一条消息中执行
        handler.post { syncLogs(this) }
    }

    /**
     * Exceptions are caught and printed, so a logging failure never reaches the caller.
     */
    fun append(tag: String, msg: String) {
        try {
            if (!isMpaasActive()) {
                bufferedBytes += msg.length
                // Example: with bufferedBytes at 524000 and a 300-char message the sum is 524300,
                // which is at least 524288. The oldest pair is dropped, say 100 chars, leaving
                // 524200, and then the new pair is queued. At most one pair is dropped per call.
                if (bufferedBytes >= MAX_CAPACITY) {
                    poll(tags)
                    val removed = poll(messages)
                    if (removed != null) {
                        bufferedBytes -= removed.length
                    }
                }
                tags.offer(tag)
                messages.offer(msg)
            } else {
                //尝试让mpaas同步本地缓存的日志
                if (!syncScheduled && tags.size > 0) {
                    // Only the first append that sees queued entries schedules the drain.
                    syncScheduled = true
                    scheduleSync()
                }
                //mpaas日志
                MPLogger.debug(tag, msg)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
