/*
 * Joins the optional list and exception states into one UIState; either may be null.
 */
package com.cytavel.poi.business.search.city.mvi.state

import com.cytavel.mvi.core.UIState

data class HLPHPOICityListUIState(
    val cityListState: HLPHPOICityListState? = null,
    val exceptionState: HLPHPOICityListExceptionState? = null
) : UIState
