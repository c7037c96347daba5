/*
 * Serializable wrapper around one nullable product id, null by default.
 */
package com.cytavel.unpaid.model.entity

import java.io.Serializable

data class SelectIdsBean(
    var productId: String? = null,
) : Serializable
