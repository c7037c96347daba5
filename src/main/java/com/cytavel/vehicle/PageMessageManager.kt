package com.cytavel.vehicle

import android.os.Handler
import android.os.Looper
import com.cytavel.vehicle.http.model.MessageData
import com.cytavel.vehicle.http.model.PageMessageData
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The app's page messages, by page key: the TCP channel hands in the messages it pushes
 * (TcpMessageReceiver, notice 4511) and asks for a refresh (notice 4512), which tells every page
 * showing messages (its MessageCallback) to take the new lists. allMessages holds what arrived;
 * pageMessages the lists the pages show from, which they copy from allMessages when they sync.
 */
class PageMessageManager private constructor() {

    private val allMessages = HashMap<String, MutableList<PageMessageData>>()
    private val pageMessages = HashMap<String, MutableList<PageMessageData>>()
    private val callbacks = CopyOnWriteArrayList<MessageCallback>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun allMessages(): MutableMap<String, MutableList<PageMessageData>> = allMessages

    fun pageMessages(): MutableMap<String, MutableList<PageMessageData>> = pageMessages

    fun callbacks(): MutableList<MessageCallback> = callbacks

    /** The thread the pages' message tasks run on, one at a time. */
    fun executor(): ExecutorService = executor

    /**
     * Adds each page's messages to what its page already has; a message whose id the page holds
     * already is not added twice.
     */
    @Synchronized
    fun addMessages(list: List<MessageData>?) {
        list?.forEach { page ->
            val messages = allMessages.getOrPut(page.pageKey) { ArrayList() }
            page.msgList.forEach { message ->
                if (messages.none { it.msgId == message.msgId }) {
                    messages.add(message)
                }
            }
        }
    }

    /** Tells every page showing messages, on the main thread, to take the messages now held. */
    fun refresh() {
        mainHandler.post {
            callbacks.forEach { it.syncMessages() }
        }
    }

    /** Drops every message (the user logged out). */
    @Synchronized
    fun clear() {
        allMessages.clear()
        pageMessages.clear()
    }

    companion object {
        private val manager by lazy { PageMessageManager() }

        @JvmStatic
        fun getInstance(): PageMessageManager = manager
    }
}
