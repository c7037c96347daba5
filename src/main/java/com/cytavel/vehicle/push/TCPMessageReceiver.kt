/*
 * Takes socket notify broadcasts from the system broadcast path and forwards every body to
 * VehiclePushHandler.onMessage. For sync notifications it either handles the command in place or
 * starts a message sync. Push-only commands go through SyncMessageFilter by syncId first, so
 * repeated ones are dropped.
 */
package com.cytavel.vehicle.push

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.ReceiverUtils
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.SyncMessageFilter
import com.cytavel.vehicle.VehiclePushHandler
import com.cytavel.vehicle.push.model.CmdMessageData

class TCPMessageReceiver : BaseReceiver() {

    companion object {
        const val CMD_SYNC_NOTIFY_CODE = 4697
        const val TAG = "TCPMessageReceiver"
    }

    fun register(context: Context) {
        AppLogger.log(TAG, "register")
        ReceiverUtils.register(context, this)
    }

    /**
     * Context.unregisterReceiver throws if the receiver is not registered; the catch stops a
     * second unregister from crashing.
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
            // A missing or non-numeric code becomes 0, which matches no branch: "abc" gives 0, so
            // only onMessage and the log run.
            val notifyCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")?.toIntOrNull() ?: 0
            val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
            // Runs for every notify, whatever its code, and a null body is passed as empty.
            VehiclePushHandler.onMessage(notifyBody.orEmpty())
            AppLogger.log(TAG, "----------> $notifyCode : $notifyBody")
            if (notifyCode == CMD_SYNC_NOTIFY_CODE) {
                val cmdMessageData = JsonUtils.fromJson(notifyBody, CmdMessageData::class.java)
                if (cmdMessageData != null
                    && cmdMessageData.syncType == CmdMessageData.PUSH_ONLY
                ) {
                    if (SyncMessageFilter.isDuplicate(context, cmdMessageData.syncId)) {
                        return
                    }

                    VehiclePushHandler.handleCmdMessage(cmdMessageData)
                } else {
                    if (context != null) {
                        VehiclePushHandler.syncMessages()
                    }
                }

            }
        }
    }
}
