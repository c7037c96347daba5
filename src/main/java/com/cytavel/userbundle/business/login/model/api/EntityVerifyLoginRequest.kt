/*
 * Request for the "user.account.riskReviewLogin" action, where authToken is required and cannot be
 * null.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2
import com.cytavel.userbundle.ubt.UserLoginUbt

/**
 * Kotlin evaluates a default argument on each call, so UserLoginUbt.loginGuid is read anew for
 * every instance.
 */
@ActionValue("user.account.riskReviewLogin")
class EntityVerifyLoginRequest(var authToken: String,
                               var loginGuid: String? = UserLoginUbt.loginGuid): BaseRequest2() {
    var ssid: String? = ""
}
