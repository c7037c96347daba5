package com.cytavel.userbundle.business.ThirdAuth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/** The third-party authorization's gateway actions (user.auth.info, user.auth.save). */
interface UserThirdAuthService {

    /** What a third party asks to see, and its agreement, before the user grants it. */
    @MustLogin
    @POST
    fun getUserThirdAuth(@Body request: UserThirdAuthInfoRequest): Call<HiResponse<UserThirdAuthInfo>>

    /** Grants the third party the access; the answer's redirectUrl takes the user back to it. */
    @MustLogin
    @POST
    fun saveUserThirdAuth(@Body request: UserThirdAuthSaveRequest): Call<HiResponse<UserThirdAuthInfo>>
}
