package com.cytavel.poi.business.commonaddr.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * Open rather than sealed, so a when over events cannot be exhaustive and needs an else branch.
 */
open class CommonAddrEvent: UISingleEvent {

    /**
     * isModify defaults to false, so callers that add an address pass only the type.
     */
    data class OpenSearchActivityEvent(val addressType: Int, val isModify: Boolean = false): CommonAddrEvent()

    data class ShowCommonAddressActionSheetEvent(val addressEntity: CommonAddressRvEntity, val ubtPosition: Int): CommonAddrEvent()

    data class CompleteSelectAddressEvent(val address: HLPHPOICommonAddress): CommonAddrEvent()

    data class ToastSingleEvent(val message: String) : CommonAddrEvent()

    object CloseSearchEvent : CommonAddrEvent()
}
