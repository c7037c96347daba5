/*
 * Request for the slide captcha action: a mobile number, plus a source that defaults to 0 when the
 * caller omits it.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.slideCaptcha")
class SlideCaptchaRequest(
        var mobile: String? = "", // <REQUIRED>
        /**来源 1：公众号登录 3：APP端登录。
         * 可选
         */
        var source: Int = 0
) : BaseRequest2() {
}
