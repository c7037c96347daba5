package com.cytavel.securitykit.net.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityPubKeyInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The risk-control gateway's key service. */
interface SecurityKitService {
    @POST
    fun getPublicKey(@Body action: GetSecurityPublicKeyAction): Call<HiResponse<SecurityPubKeyInfo>>
}
