/*
 * Serializable pair of business type and page id, both defaulting empty.
 */
package com.cytavel.vehicle.ubt

import java.io.Serializable

data class UBTParam(
    var bizType: String = "",
    var pageId: String = ""
) : Serializable
