package com.cytavel.userbundle.business.clip.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface PincodeService {
    /**
     * Returns a Call rather than an Observable; MatchModelApi's ActionValue names the operation.
     */
    @POST
    fun match(@Body model: MatchModelApi): Call<HiResponse<MatchEntity>>
}
