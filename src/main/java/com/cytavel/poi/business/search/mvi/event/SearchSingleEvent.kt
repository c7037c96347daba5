/*
 * One-shot effects for the search screen: showing a toast, closing, dismissing, and opening map
 * selection with its argument. The class is sealed so handlers can match every case.
 */
package com.cytavel.poi.business.search.mvi.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg

sealed class SearchSingleEvent: UISingleEvent {
    data class ToastSingleEvent(val message: String): SearchSingleEvent()
    object CloseSingleEvent: SearchSingleEvent()
    object DismissSingleEvent: SearchSingleEvent()
    data class OpenMapSelectSingleEvent(val arg: HLPHPOIMapSelectArg): SearchSingleEvent()
}
