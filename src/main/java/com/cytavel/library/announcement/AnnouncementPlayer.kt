/*
 * Cycles through the queue's announcements on the main thread, handing each to the listener and
 * then waiting for the configured timeout. The starting index comes from the renderer's stored
 * play record for the queue's scene, and each shown index is saved back, so playback resumes where
 * it stopped. start replaces any running loop, and stop cancels it and detaches the queue's data
 * listener.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.library.announcement.record.AnnouncementRenderer
import com.cytavel.library.announcement.model.AnnouncementModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AnnouncementPlayer(
    val context: Context,
    val dataQueue: AnnouncementQueue
) {

    var listener: AnnouncementListener? = null

    val renderer: AnnouncementRenderer = SharedPrefsAnnouncementStore()

    /**
     * Read once at construction and may exceed the current count, in which case the loop wraps it
     * to 0.
     */
    var index: Int = renderer.getPlayRecord(context, dataQueue.scene)

    private var job: Job? = null

    fun getCurrentModel(): AnnouncementModel? {
        return dataQueue.getAnnouncement(index)
    }

    fun start() {
        if (dataQueue.getCount() == 0) {
            return
        }

        job?.let {
            if (it.isActive) {
                it.cancel()
            }
        }

        job = GlobalScope.launch(Dispatchers.Main) {
            try {
                // The range only bounds the loop: index, not i, picks each item, and the loop ends
                // through cancellation or an exception.
                for (i in index..Int.MAX_VALUE) {
                    // An index of 5 with 3 items resets to 0. If the queue empties, the count is
                    // 0, so the modulo throws ArithmeticException, which the catch below absorbs.
                    if (index >= dataQueue.getCount()) {
                        index = 0
                    }
                    index %= dataQueue.getCount()
                    val announcementModel = dataQueue.getAnnouncement(index)
                    if (announcementModel == null) {
                        // This marks the coroutine cancelled, so the following delay throws and
                        // the loop exits through the catch.
                        cancel()
                    } else {
                        renderer.savePlayRecord(context, dataQueue.scene, index)
                        listener?.onAnnouncement(announcementModel)
                    }
                    // The timeout is read again on every pass, so a changed configuration takes
                    // effect at the next wait.
                    delay(AnnouncementConfig.configuration.timeout)
                    index += 1
                }
            } catch (e: Exception) {
                // cancellation or an emptied queue ends the playback loop
            }
        }
    }

    fun stop() {
        dataQueue.listener = null;
        job?.let {
            it.cancel()
        }
    }
}
