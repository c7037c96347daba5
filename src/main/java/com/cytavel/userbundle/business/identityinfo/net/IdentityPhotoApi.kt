package com.cytavel.userbundle.business.identityinfo.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoPhotoIdAction
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** Whether the signed-in user has uploaded the photos of the identity card (a failure means not). */
interface IdentityPhotoApi {
    @POST
    @MustLogin
    fun fetchUserInfoPhotoId(@Body action: GetUserInfoPhotoIdAction): Call<HiResponse<Boolean>>
}
