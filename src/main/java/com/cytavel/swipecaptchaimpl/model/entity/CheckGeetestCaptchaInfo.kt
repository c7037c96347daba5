/*
 * Serializable plain class, so instances compare by identity rather than by field values.
 */
package com.cytavel.swipecaptchaimpl.model.entity

import java.io.Serializable

class CheckGeetestCaptchaInfo(
    val success: Int = 0,
    val msg: String? = null,
    val validateId: String? = null
) : Serializable
