/*
 * Captcha fetch request tagged "risk.captcha.get", carrying mobile, device hash and captcha id,
 * all nullable.
 */
package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("risk.captcha.get")
class SlideCaptchaRequest(
    var userMobile: String? = null,
    var deviceHash: String? = null,
    var captchaId: String? = null
)
