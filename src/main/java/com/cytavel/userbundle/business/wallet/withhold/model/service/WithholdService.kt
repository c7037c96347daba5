package com.cytavel.userbundle.business.wallet.withhold.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.wallet.withhold.model.api.WithholdListAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The withholding page's gateway call: the channels the user can sign withholding with (untyped rows, read as SignChannelItem). */
interface WithholdService {
    @MustLogin
    @POST
    fun getAgreementList(@Body action: WithholdListAction): Call<HiResponse<List<Any>>>
}
