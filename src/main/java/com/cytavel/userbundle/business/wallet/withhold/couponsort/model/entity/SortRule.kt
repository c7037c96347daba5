/*
 * Serializable rule holding optional info text and an integer type, defaulting to null and zero.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity

import java.io.Serializable

data class SortRule(
    val info: String? = null,
    val type: Int = 0

) : Serializable
