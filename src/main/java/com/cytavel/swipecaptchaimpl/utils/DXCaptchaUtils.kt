/*
 * Declares a class whose only content is a private captcha id.
 */
package com.cytavel.swipecaptchaimpl.utils

class DXCaptchaUtils(private val captchaId: String)
