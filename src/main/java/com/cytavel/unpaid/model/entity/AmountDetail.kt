package com.cytavel.unpaid.model.entity

import java.io.Serializable

/** One line of an unpaid order's amount breakdown. */
data class AmountDetail(
    val title: String? = null,
    val value: String? = null,
    val isTitleHighLight: Boolean = false
) : Serializable
