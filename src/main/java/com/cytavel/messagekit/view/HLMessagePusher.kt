package com.cytavel.messagekit.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import com.cytavel.atlas.business.receiver.TcpReceiver

/**
 * In-app messages that arrive over the TCP push channel. setupGlobalTCPMessageReceiver registers,
 * once per process, the app's receiver (TcpReceiver: kicked-out login, in-app popups, coupon codes)
 * for the channel's notify broadcasts.
 */
class HLMessagePusher private constructor() {

    private var globalReceiver: BroadcastReceiver? = null

    @Synchronized
    fun setupGlobalTCPMessageReceiver(context: Context) {
        if (globalReceiver != null) {
            return
        }
        val receiver = TcpReceiver()
        val filter = IntentFilter(ACTION_TCP_NOTIFY)
        // The channel's broadcasts come from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.applicationContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.applicationContext.registerReceiver(receiver, filter)
        }
        globalReceiver = receiver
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

    companion object {
        /** The TCP channel's notify broadcast (business code and body in its extras). */
        private const val ACTION_TCP_NOTIFY = "com.talrelia.cksocketkit.socketmanager.action_tcp_notify"

        private val instance = HLMessagePusher()

        @JvmStatic
        fun getInstance(): HLMessagePusher = instance
    }
}
