/*
 * Wires an announcement queue to a player for one notice type. init builds both objects, start
 * attaches a queue listener and loads the queue, and the player then reports to the listener given
 * here. init must run before setListener, start, stop or currentAnnouncement, since each of them
 * touches a lateinit field.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.cytavel.library.announcement.model.AnnouncementModel

class AnnouncementController {

    private var noticeType: Int = -1
    private lateinit var looper: AnnouncementPlayer
    private var listener: AnnouncementListener? = null
    private lateinit var dataQueue: AnnouncementQueue
    private lateinit var context: Context

    fun start() {
        // noticeType stays -1 until init runs, so calling start first fails here with a readable
        // message instead of on an uninitialized lateinit field.
        if (noticeType < 0) throw IllegalStateException("请在pageIn之前调用init方法进行初始化,并传入正确的notice类型!!")

        dataQueue.listener = object : AnnouncementQueue.DataListener {
            override fun onEmpty() {
                looper.start()
            }

            override fun onLoaded(list: List<AnnouncementModel>?) {
                // An empty load stops playback, clears the queue and reports onFinish, which hides
                // the view. The listener stays attached, so a later network list still plays.
                if (list.isNullOrEmpty()) {
                    looper.stop()
                    dataQueue.listener = this
                    dataQueue.clear()
                    listener?.onFinish()
                } else {
                    looper.start()
                }
            }
        }

        dataQueue.init(context)
    }

    fun init(context: Context, noticeType: Int, cacheFirst: Boolean) {
        this.noticeType = noticeType
        this.context = context
        dataQueue = AnnouncementQueue(noticeType, cacheFirst)
        looper = AnnouncementPlayer(context, dataQueue)
    }

    fun setListener(l: AnnouncementListener?) {
        // The same listener goes to the player and is also kept here, so onLoaded can call
        // onFinish after an empty load.
        looper.listener = l.also {
            listener = it
        }
    }

    fun stop() {
        looper.stop()
    }

    val currentAnnouncement: AnnouncementModel?
        get() = looper.getCurrentModel()

}
