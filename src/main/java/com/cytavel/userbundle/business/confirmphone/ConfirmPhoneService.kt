package com.cytavel.userbundle.business.confirmphone

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.confirmphone.model.api.ConfirmOldMobileBindAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** Confirming the phone of an account signed in through Alipay. */
interface ConfirmPhoneService {

    /** The account keeps its old mobile (user.nobingding.noNeedReBding). */
    @POST
    @MustLogin
    fun confirmOldMobile(@Body action: ConfirmOldMobileBindAction): Call<HiResponse<Any>>
}
