/*
 * Defines the one-shot UI events emitted by the POI search flow: dismissing, opening a POI search
 * with an arg and a type, or opening the common-address activity with its args.
 */
package com.cytavel.poi.business.search.poi.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.commonaddr.HLPHPOICommonAddressActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

sealed class PoiEvent : UISingleEvent {
    object DismissEvent : PoiEvent()
    data class OpenPoiForSetCommonAddressEvent(val arg: HLPHPOISearchArg, val type: Int) : PoiEvent()
    data class OpenCommonAddressEvent(val arg: HLPHPOICommonAddressActivity.CommonAddressActivityArgs) : PoiEvent()
}
