/*
 * Captcha init request tagged "risk.captcha.init"; language defaults to "zho", one of the codes
 * CaptchaTextManager maps.
 */
package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("risk.captcha.init")
class GeetestCaptchaRequest(
    var scene: String? = null,
    var sid: String? = null,
    var language: String ="zho" ,
    var reqId: String? = null, // 请求ID
    var capToken: String? = null,
    var remoteIp: String?= null
)
