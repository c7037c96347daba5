/*
 * Serializable pair of nullable fields, both null when built without arguments.
 */
package com.cytavel.swipecaptchaimpl.model.entity

import java.io.Serializable

data class SendCodeV3ResultInfo(val success: Int? = null, val validateId: String? = null) : Serializable
