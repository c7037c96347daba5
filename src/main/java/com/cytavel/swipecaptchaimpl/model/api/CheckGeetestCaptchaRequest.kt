/*
 * Request for checking a completed captcha, tagged with the action "risk.captcha.check"; every
 * field is nullable and defaults to null, so callers fill in only the values they hold.
 */
package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue

@ActionValue("risk.captcha.check")
class CheckGeetestCaptchaRequest(
     var scene: String? = null,
     var lotNumber: String? = null,
     var systemCode: String? = null,
     var reqId: String? = null, // 请求ID
     var sid: String? = null,
     var captchaOutput: String? = null,
     var passToken: String? = null,
     var genTime: String? = null,
     var challenge: String? = null,
     var capToken: String? = null,
     var riskType: String?= null
)
