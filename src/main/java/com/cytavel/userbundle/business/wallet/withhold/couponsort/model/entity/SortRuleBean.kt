/*
 * Serializable settings holding an expiring-priority flag (default false) and an optional list of
 * SortRule entries.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity

import java.io.Serializable

data class SortRuleBean(
    val useExpiringPriority: Boolean = false,
    val orderingRuleList: List<SortRule>? = null

) : Serializable
