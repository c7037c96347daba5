/*
 * Request for the user verification action, carrying a mobile number, a verification token and an
 * encrypted user id, each defaulting to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.auth.verification")
class UserAuthVerificationAction(
        //手机号
        var mobile: String? = "",
        //智能判断类型 用户验证返回的token 用于手机号与用户关联性的验证
        var verificationAuthToken: String? = "",
        //智能判断类型 用户加密ID
        var encryptUid: String? = "",
) : BaseRequest2()
