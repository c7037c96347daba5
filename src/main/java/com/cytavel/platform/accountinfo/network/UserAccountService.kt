/*
 * Declares the Retrofit call that posts a UserAccountRequest body and returns a call yielding
 * UserAccountInfo wrapped in HiResponse.
 */
package com.cytavel.platform.accountinfo.network

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface UserAccountService {
    @POST
    @MustLogin
    fun queryAccountInfo(@Body request: UserAccountRequest): retrofit2.Call<HiResponse<UserAccountInfo>>
}
