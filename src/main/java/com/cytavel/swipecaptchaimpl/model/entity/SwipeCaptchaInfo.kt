/*
 * Serializable holder for the bg, slice and challenge strings, which default to null, plus
 * offsetY, which defaults to 0.
 */
package com.cytavel.swipecaptchaimpl.model.entity

import java.io.Serializable

data class SwipeCaptchaInfo(val bg: String? = null,
                            val slice: String? = null,
                            val challenge: String? = null,
                            val offsetY: Int = 0
) : Serializable
