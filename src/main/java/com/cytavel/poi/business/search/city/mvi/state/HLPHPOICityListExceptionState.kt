/*
 * Holds an optional image resource and text; both default to null.
 */
package com.cytavel.poi.business.search.city.mvi.state

data class HLPHPOICityListExceptionState(
    val exceptionImageResource: Int? = null,
    val exceptionText: String? = null
)
