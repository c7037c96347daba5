/*
 * Validate request tagged "risk.captcha.validate" that extends BaseRequest2; track defaults to an
 * empty string while every other field defaults to null.
 */
package com.cytavel.swipecaptchaimpl.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("risk.captcha.validate")
class SendCodeV3Request (
    var userMobile:String? = null,
    var track: String? = "",
    var deviceHash: String? = null,
    var challenge: String? = null,
    var sid: String? = null
): BaseRequest2()
