/*
 * This is the request body asking for an image captcha for a mobile number, which defaults to
 * empty.
 */
package com.cytavel.userbundle.business.captcha.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.imageCaptcha")
data class GetImageCaptchaRequest(var mobile: String = "") : BaseRequest2()
