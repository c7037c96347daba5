/*
 * Serializable data holder: success and ex default to 0, and the three strings default to null.
 */
package com.cytavel.swipecaptchaimpl.model.entity

import java.io.Serializable

data class GeetestCaptchaInfo(
    val success: Int = 0,
    val captchaId: String? = null,
    val riskType: String? = null,
    val challenge: String? = null,
    val ex: Int = 0
) : Serializable
