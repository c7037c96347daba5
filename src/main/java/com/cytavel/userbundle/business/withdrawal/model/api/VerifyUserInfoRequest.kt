package com.cytavel.userbundle.business.withdrawal.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

/**
 *用户实名认证
 */
@ActionValue("com.alphapay.user.id.verify")
data class VerifyUserInfoRequest(
        var idCard: String? = ""
) : BaseRequest2()
