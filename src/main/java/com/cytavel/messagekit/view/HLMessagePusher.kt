package com.cytavel.messagekit.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cytavel.atlas.business.push.popwindow.AppPushPopWindow
import com.cytavel.atlas.business.receiver.TcpReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import org.json.JSONObject

/**
 * In-app messages that arrive over the TCP push channel. setupGlobalTCPMessageReceiver registers,
 * once per process (its Application), the app's receiver (TcpReceiver: kicked-out login, in-app
 * popups, coupon codes) for the channel's notify broadcasts, with the action and category they carry
 * (BaseReceiver's filter).
 */
class HLMessagePusher private constructor() {

    /** The Application the global receiver is registered with. */
    private var registeredIn: Context? = null

    @Synchronized
    fun setupGlobalTCPMessageReceiver(context: Context) {
        val app = context.applicationContext
        if (registeredIn === app) {
            return
        }
        // The channel's broadcasts come from this app only.
        BroadcastUtils.registerReceiver(app, TcpReceiver())
        registeredIn = app
    }

    /** Receivers registered for one screen's own messages (the receive* calls), by screen. */
    private val screenReceivers = HashMap<Context, MutableList<BroadcastReceiver>>()

    /** The screen leaves: its message receivers are dropped. */
    @Synchronized
    fun unregisterReceiver(context: Context) {
        screenReceivers.remove(context)?.forEach {
            try {
                context.unregisterReceiver(it)
            } catch (e: IllegalArgumentException) {
                // already gone with its screen
            }
        }
    }

    /** Pages whose in-app messages are shown (receiveMessageTCP), until unregisterListener. */
    private val listenedPages = HashSet<String>()

    /**
     * The screen shows the in-app messages (business code 1005) that the TCP channel addresses to
     * its page (the body's "pageUrl"), as a push popup, until it leaves or unregisterListener.
     */
    @Synchronized
    fun receiveMessageTCP(activity: Activity, pageUrl: String) {
        listenedPages.add(pageUrl)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode") != "1005") return
                val body = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody") ?: return
                val target = runCatching { JSONObject(body).optString("pageUrl") }.getOrNull()
                val listened = synchronized(this@HLMessagePusher) { listenedPages.contains(target) }
                if (target == pageUrl && listened && !activity.isFinishing) {
                    AppPushPopWindow(activity).showMessage(body)
                }
            }
        }
        BroadcastUtils.registerReceiver(activity, receiver)
        screenReceivers.getOrPut(activity) { ArrayList() }.add(receiver)
    }

    /** No page's in-app messages are shown any more. */
    @Synchronized
    fun unregisterListener() {
        listenedPages.clear()
    }

    companion object {
        private val instance = HLMessagePusher()

        @JvmStatic
        fun getInstance(): HLMessagePusher = instance
    }
}
