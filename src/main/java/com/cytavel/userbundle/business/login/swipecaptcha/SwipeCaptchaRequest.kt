/*
 * Asks the login service to send a code to a phone number through sendCodeV3 and maps the response
 * onto one of two callbacks. A successful response with captchaType 1 calls onSuccess. Other
 * successful responses call onFailed with 0 when ok is true, else -9999, both with empty messages.
 * A failed request with code -10001 gets a localized message from the manager's context; any other
 * failure passes the server code and msg through.
 */
package com.cytavel.userbundle.business.login.swipecaptcha

import com.cytavel.networking.http.core.toResult
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.SendCodeV3Request
import com.cytavel.userbundle.net.UserNetClient

internal suspend fun requestSwipeCaptcha(
    manager: SwipeCaptchaManager,
    phone: String,
    onSuccess: () -> Unit,
    onFailed: (Int, String) -> Unit
) {
    val loginService = UserNetClient.create(LoginService::class.java)
    val request = SendCodeV3Request()
    request.mobile = phone
    request.source = 0
    val result = loginService.sendCodeV3(request).toResult()
    if (result.isSuccess) {
        if (result.data.captchaType == 1) {
            onSuccess()
        } else {
            if (result.data.ok) {
                onFailed(0, "")
            } else {
                onFailed(-9999, "")
            }
        }
    } else {
        if (result.code == -10001) {
            onFailed(-10001, manager.context.getString(R.string.user_mine_request_error))
        } else {
            onFailed(result.code, result.msg) // 其他错误
        }
    }
}
