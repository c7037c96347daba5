/*
 * Combines the navigation bar and bottom panel states into one UIState; with no arguments, each
 * part takes its own defaults.
 */
package com.cytavel.poi.business.map.state

import com.cytavel.mvi.core.UIState

data class MapSelectState(
    val navigationState: NavigationState = NavigationState(),
    val bottomAddressInfoState: BottomAddressInfoState = BottomAddressInfoState(),
) : UIState {
    override fun toString(): String =
        "HLPHPOIMapSelectUIState(navigationState=$navigationState, bottomAddressInfoState=$bottomAddressInfoState)"
}
