package com.cytavel.userbundle.business.cash

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.cash.model.WithdrawSuccessInfo
import com.cytavel.userbundle.business.cash.model.api.WithdrawSubmitAction
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface WithdrawApi {

    /**
     * Submitting has only the Call form, unlike the balance detail queries.
     */
    @MustLogin
    @POST
    fun submitWithdraw(@Body action: WithdrawSubmitAction): retrofit2.Call<HiResponse<WithdrawSuccessInfo>>

}
