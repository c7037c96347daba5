/*
 * Badge label with its text and background colors as strings.
 */
package com.cytavel.servicepoi.model

import java.io.Serializable

data class HLPHPOIAddressStatusBadge(
    val text: String? = null,
    val textColor: String? = null,
    val backgroundColor: String? = null
): Serializable
