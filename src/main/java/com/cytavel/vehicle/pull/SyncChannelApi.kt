package com.cytavel.vehicle.pull

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.pull.model.SyncAcknowledgeReq
import com.cytavel.vehicle.pull.model.SyncBatchAcknowledgeReq
import com.cytavel.vehicle.pull.model.SyncChannelCmdReq
import com.cytavel.vehicle.pull.model.SyncChannelCmdResult
import com.cytavel.vehicle.pull.model.VehicleMsgAckReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The sync channel's gateway calls (VehiclePushHandler): the user's command inbox and its acknowledgements. */
interface SyncChannelApi {
    @MustLogin
    @POST
    fun inboxList(@Body req: SyncChannelCmdReq): Call<HiResponse<SyncChannelCmdResult>>

    @MustLogin
    @POST
    fun ack(@Body req: SyncAcknowledgeReq): Call<HiResponse<Any>>

    @MustLogin
    @POST
    fun batchAck(@Body req: SyncBatchAcknowledgeReq): Call<HiResponse<Any>>

    @POST
    fun ackPushMessage(@Body req: VehicleMsgAckReq): Call<HiResponse<Any>>
}
