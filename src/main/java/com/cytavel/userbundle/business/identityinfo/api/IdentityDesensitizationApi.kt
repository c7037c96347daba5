package com.cytavel.userbundle.business.identityinfo.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.entity.UserIdentityInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The signed-in user's verified identity with the name and id number masked for display. */
interface IdentityDesensitizationApi {
    @POST
    @MustLogin
    fun getUserInfoDesensitization(@Body action: GetUserInfoDesensitizationAction): Call<HiResponse<UserIdentityInfo>>
}
