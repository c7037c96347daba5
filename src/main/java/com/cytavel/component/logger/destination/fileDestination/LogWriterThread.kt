/*
 * Single background thread that runs queued write tasks in arrival order and sleeps on a lock
 * while the queue is empty.
 */
package com.cytavel.component.logger.destination.fileDestination

import java.util.concurrent.ConcurrentLinkedQueue

class LogWriterThread : Thread() {
    private val lock = Object()
    private val workQueue = ConcurrentLinkedQueue<LogWriteTask>()
    @Volatile
    private var draining: Boolean = false

    private fun wakeWriter() {
        synchronized(lock) {
            lock.notify()
        }
    }

    fun enqueue(work: LogWriteTask) {
        workQueue.add(work)

        if (!draining) {
            wakeWriter()
        }
    }

    override fun run() {
        while (true) {
            synchronized(lock) {
                draining = true

                while (!workQueue.isEmpty()) {
                    workQueue.poll().execute()
                }

                draining = false

                try {
                    // A task queued after the drain loop ended, while draining was still set, sent
                    // no notify, so this check keeps it from stalling.
                    if (workQueue.isEmpty()) lock.wait()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
