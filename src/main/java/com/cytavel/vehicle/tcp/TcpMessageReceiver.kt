/*
 * Handles socket notify broadcasts for the page message list. Code 4511 parses the body as
 * TcpMessageData and adds its list to PageMessageManager, and code 4512 asks PageMessageManager to
 * refresh. All other codes are only logged.
 */
package com.cytavel.vehicle.tcp

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.ReceiverUtils
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.PageMessageManager
import com.cytavel.vehicle.http.model.TcpMessageData

class TcpMessageReceiver : BaseReceiver() {

    companion object {
        const val TAG = "TcpMessageReceiver"
        const val TCP_MESSAGE_CODE = 4511
        const val TCP_REFRESH_CODE = 4512
    }

    fun register(context: Context) {
        AppLogger.log(TAG, "register")
        ReceiverUtils.register(context, this)
    }

    /**
     * The try guards against Context.unregisterReceiver throwing when this receiver is not
     * registered.
     */
    fun unregister(context: Context) {
        try {
            AppLogger.log(TAG, "unRegister")
            context.unregisterReceiver(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }

        val action = intent.action
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify" == action) {
            // Absent or non-numeric codes fall back to 0 and end in the empty else branch.
            val notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull() ?: 0
            val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            AppLogger.log(TAG, "----------> $notifyCode : $notifyBody")
            when (notifyCode) {
                TCP_MESSAGE_CODE -> {
                    // A null body skips the message case; the parsed list is passed on even when
                    // parsing yields null.
                    notifyBody?.let {
                        val data = JsonUtils.fromJson(it, TcpMessageData::class.java)
                        PageMessageManager.getInstance().addMessages(data?.list)
                    }
                }
                // Refresh ignores the body entirely.
                TCP_REFRESH_CODE -> {
                    PageMessageManager.getInstance().refresh()
                }
                else -> {
                }
            }
        }
    }
}
