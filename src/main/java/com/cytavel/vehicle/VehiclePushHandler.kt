package com.cytavel.vehicle

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.vehicle.pull.SyncChannelApi
import com.cytavel.vehicle.pull.model.AckParam
import com.cytavel.vehicle.pull.model.SyncAcknowledgeReq
import com.cytavel.vehicle.pull.model.SyncBatchAcknowledgeReq
import com.cytavel.vehicle.pull.model.SyncChannelCmdReq
import com.cytavel.vehicle.pull.model.VehicleMsgAckReq
import com.cytavel.vehicle.push.model.CmdMessageData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject
import retrofit2.Call

/**
 * The vehicle's side of the TCP channel (push.TCPMessageReceiver): a pushed message that names its
 * id is acknowledged as received (push.message.ack); a command pushed whole (push only) is
 * acknowledged by its sync id (hitch.sync.ack); otherwise the user's command inbox is pulled from the
 * last sync id on (hitch.sync.inboxData.list) and what came is acknowledged together
 * (hitch.sync.batchAck).
 */
object VehiclePushHandler {
    private const val TAG = "VehiclePushHandler"
    private const val SYNC_STATUS_RECEIVED = 10

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    @Volatile
    private var lastSyncId = 0L

    @Volatile
    private var generation = 0

    private fun api(): SyncChannelApi =
        ApiGateway.getAccessor().registerAuthService(BizTypeEnum.HITCH.bizType).create(SyncChannelApi::class.java)

    fun onMessage(body: String) {
        val pushMsgId = try {
            JSONObject(body).optString("pushMsgId")
        } catch (e: Exception) {
            ""
        }
        if (pushMsgId.isEmpty()) {
            return
        }
        scope.launch {
            call { api().ackPushMessage(VehicleMsgAckReq().apply { this.pushMsgId = pushMsgId }) }
        }
    }

    fun handleCmdMessage(data: CmdMessageData) {
        scope.launch {
            call { api().ack(SyncAcknowledgeReq().apply { syncId = data.syncId }) }
        }
    }

    fun syncMessages() {
        val epoch = generation
        scope.launch {
            val inbox = call { api().inboxList(SyncChannelCmdReq().apply { syncId = lastSyncId }) }?.data
            val commands = inbox?.syncInboxDTOList.orEmpty()
            if (commands.isEmpty()) {
                return@launch
            }
            val stale = synchronized(this@VehiclePushHandler) {
                if (epoch != generation) {
                    true
                } else {
                    lastSyncId = maxOf(lastSyncId, commands.maxOf { it.syncId })
                    false
                }
            }
            if (stale) {
                return@launch
            }
            call {
                api().batchAck(SyncBatchAcknowledgeReq().apply {
                    syncOprDataDTOList = commands.map {
                        AckParam().apply {
                            syncId = it.syncId
                            syncStatus = SYNC_STATUS_RECEIVED.toString()
                        }
                    }
                })
            }
        }
    }

    /** Forgets the last sync id (the user logged out): the next user's inbox is pulled from its start. */
    fun reset() {
        synchronized(this) {
            generation++
            lastSyncId = 0L
        }
    }

    /** The call's answer when it succeeded; a failure is logged and gives null. */
    private suspend fun <T> call(request: () -> Call<HiResponse<T>>): HiResponse<T>? {
        return try {
            request().awaitHiResponse().takeIf { it.isSuccess }
        } catch (e: Exception) {
            AppLogger.log(TAG, "sync call failed: ${e.message}")
            null
        }
    }
}
