package com.cytavel.userbundle.business.securitypsw.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.securitypsw.model.api.ModifySecurityPSWAction
import com.cytavel.userbundle.business.securitypsw.model.api.RetrievePasswordRequest
import com.cytavel.userbundle.business.securitypsw.model.api.SetSecurityPSWAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The security password actions; each request names its action and goes as the body of a bare POST.
 */
interface SecurityPSWApi {
    @POST
    @MustLogin
    fun setSecurityPSW(@Body action: SetSecurityPSWAction): Call<HiResponse<Any>>

    @POST
    @MustLogin
    fun modifySecurityPSW(@Body action: ModifySecurityPSWAction): Call<HiResponse<Any>>

    /** Forgotten password: the user is not signed in, the SMS code proves the phone. */
    @POST
    fun retrievePassword(@Body request: RetrievePasswordRequest): Call<HiResponse<Any>>
}
