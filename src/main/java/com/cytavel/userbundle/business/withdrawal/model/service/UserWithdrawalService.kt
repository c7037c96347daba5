package com.cytavel.userbundle.business.withdrawal.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.withdrawal.model.api.VerifyUserInfoRequest
import com.cytavel.userbundle.business.withdrawal.model.entity.VerifyUserInfoResultInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * Gateway calls of the withdrawal page.
 */
interface UserWithdrawalService {

    /**
     * 提现前的实名校验：身份证号与账户实名是否一致
     */
    @MustLogin
    @POST
    fun verifyUserInfo(@Body request: VerifyUserInfoRequest): Call<HiResponse<VerifyUserInfoResultInfo>>
}
