package com.cytavel.userbundle.business.clip.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.MatchModelApi
import retrofit2.b_2
import retrofit2.http.Body
import retrofit2.http.POST

interface PincodeService {
    /**
     * Returns b_2 rather than q; MatchModelApi's ActionValue names the operation.
     */
    @POST
    fun match(@Body model: MatchModelApi): b_2<HiResponse<MatchEntity>>
}
