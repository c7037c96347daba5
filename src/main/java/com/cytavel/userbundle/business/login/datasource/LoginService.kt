package com.cytavel.userbundle.business.login.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.login.model.api.AppCheckToken
import com.cytavel.userbundle.business.login.model.entity.AppCheckTokenResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The login actions a coroutine awaits (a saved account's token checked before switching to it). */
interface LoginService {

    @POST
    fun appCheckToken(@Body action: AppCheckToken): Call<HiResponse<AppCheckTokenResult>>
}
