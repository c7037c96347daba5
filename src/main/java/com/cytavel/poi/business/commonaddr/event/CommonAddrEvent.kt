/*
 * Lists one-off UISingleEvent signals for the common-address screen: opening search, showing an
 * action sheet or toast, closing search, and handing back a chosen address.
 */
package com.cytavel.poi.business.commonaddr.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.servicepoi.model.HLPHPOICommonAddress

/**
 * This class is open rather than sealed, so a when over it needs an else branch.
 */
open class CommonAddrEvent: UISingleEvent {

    data class OpenSearchActivity(val addressType: Int, val modify: Boolean = false): CommonAddrEvent()

    data class ShowAddressActionSheet(val addressEntity: CommonAddressRvEntity, val ubtPosition: Int): CommonAddrEvent()

    data class CompleteSelectAddress(val address: HLPHPOICommonAddress): CommonAddrEvent()

    data class ShowToast(val message: String) : CommonAddrEvent()

    object CloseSearchEvent : CommonAddrEvent()
}
