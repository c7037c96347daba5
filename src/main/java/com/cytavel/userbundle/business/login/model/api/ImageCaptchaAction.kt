/*
 * Request for the "user.account.imageCaptcha" action that carries only an optional mobile.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequest2

@ActionValue("user.account.imageCaptcha")
class ImageCaptchaAction(var mobile: String? = null): BaseRequest2()
