package com.cytavel.advertbundle.operationdialog.dialogfactory

import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogActivityRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.FallRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.NewRedPacketDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.ReceiveFallRedRacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.api.RecieveNewRedPackageRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.FallRedPacketInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api.ShareRedPacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.ShareRedPacketInfo
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The marketing gateway's calls of the operation dialogs: the activity dialog, the falling and new
 * red packets (shown by scene or by an activity code from a message, then received), and the
 * red packet shared after an order.
 */
interface MarketingService {
    @POST
    fun getActionDialog(@Body request: ActionDialogRequest): Call<HiResponse<ActionDialogInfo>>

    @POST
    fun getFallRedPacketDialog(@Body request: FallRedPacketDialogRequest): Call<HiResponse<FallRedPacketInfo>>

    @POST
    fun getFallRedPacketDialogActivity(@Body request: FallRedPacketDialogActivityRequest): Call<HiResponse<FallRedPacketInfo>>

    @POST
    fun fallRedPacketDialogActivity(@Body request: FallRedPacketDialogActivityRequest): Call<HiResponse<FallRedPacketInfo>>

    @POST
    fun newRedPacketDialog(@Body request: NewRedPacketDialogRequest): Call<HiResponse<FallRedPacketInfo>>

    @POST
    fun receiveRedPacket(@Body request: ReceiveFallRedRacketRequest): Call<HiResponse<Any>>

    @POST
    fun receiveNewRedPacket(@Body request: RecieveNewRedPackageRequest): Call<HiResponse<FallRedPacketInfo>>

    @POST
    fun shareRedPacketInfo(@Body request: ShareRedPacketRequest): Call<HiResponse<ShareRedPacketInfo>>
}
