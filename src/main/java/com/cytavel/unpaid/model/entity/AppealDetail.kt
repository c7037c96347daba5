package com.cytavel.unpaid.model.entity

import java.io.Serializable

/** The appeal link of an unpaid order. */
data class AppealDetail(
    val title: String? = null,
    val url: String? = null
) : Serializable
