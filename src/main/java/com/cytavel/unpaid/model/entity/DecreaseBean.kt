/*
 * Serializable title/value pair with both fields null by default.
 */
package com.cytavel.unpaid.model.entity

import java.io.Serializable

data class DecreaseBean(
    var title: String? = null,
    var value: String? = null
) : Serializable
