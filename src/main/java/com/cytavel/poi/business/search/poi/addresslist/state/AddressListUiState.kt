/*
 * Bundles the address list screen state as a UIState: the rows to bind, a searching state string
 * and an optional exception state, all null by default.
 */
package com.cytavel.poi.business.search.poi.addresslist.state

import com.cytavel.mvi.core.UIState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState

data class AddressListUiState(
    val addressList: List<IHLPHPOIAddressListItemBaseState>? = null,
    val searchingState: String? = null,
    val exceptionState: AddressListExceptionState? = null,
) : UIState {
    /**
     * Logs print the name HLPHPOIAddressListUIState, with addressList labelled addressListState.
     */
    override fun toString(): String {
        return "HLPHPOIAddressListUIState(addressListState=$addressList, searchingState=$searchingState, exceptionState=$exceptionState)"
    }
}
