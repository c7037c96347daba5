/*
 * Holds immutable captcha fields, all nullable and null by default, compared by value.
 */
package com.cytavel.swipecaptchaimpl.model.entity

data class CaptchaResult(
    val captchaId: String? = null,
    val challenge: String? = null,
    val ex: Int? = null,
    val riskType: String? = null,
    val code: Int? = null
)
