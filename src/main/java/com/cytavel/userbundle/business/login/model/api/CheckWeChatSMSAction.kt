/*
 * Request for the "user.auth.checkWechatSMS" action, whose only field is a nullable
 * wechatInfoToken.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.auth.checkWechatSMS")
class CheckWeChatSMSAction(
        var wechatInfoToken: String? = null
) : BaseRequest2()
