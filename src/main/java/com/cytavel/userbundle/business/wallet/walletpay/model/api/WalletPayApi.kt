package com.cytavel.userbundle.business.wallet.walletpay.model.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.walletpay.model.entity.RechargeOrder
import com.cytavel.userbundle.business.wallet.walletpay.model.entity.WalletPayInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The top-up pages' gateway calls. */
interface WalletPayApi {
    @POST
    @MustLogin
    fun getPayInfo(@Body action: WalletPayInfoRequest): Call<HiResponse<WalletPayInfo>>

    @POST
    @MustLogin
    fun recharge(@Body action: RechargeRequest): Call<HiResponse<RechargeOrder>>
}
