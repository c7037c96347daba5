/*
 * Holds the mobile number and verification code sent with the account rebuild action.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.rebuild")
class RebuildAccountAction(
    var mobile: String? = "",//手机号
    var verifyCode: String? = ""//验证码
): BaseRequest2()
