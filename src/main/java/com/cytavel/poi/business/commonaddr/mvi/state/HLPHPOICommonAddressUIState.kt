/*
 * Holds the common-address screen state, meaning the address list and whether the add button
 * floats, with equality and hashing written by hand.
 */
package com.cytavel.poi.business.commonaddr.mvi.state

import com.cytavel.mvi.core.UIState
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity

data class HLPHPOICommonAddressUIState(
    val commonAddressList: List<CommonAddressRvEntity> = arrayListOf(),
    val addButtonFloat: Boolean = false
) : UIState {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        // This check always passes after the class check, but the compiler needs it to smart-cast
        // other.
        if (other !is HLPHPOICommonAddressUIState) return false
        if (addButtonFloat != other.addButtonFloat) return false
        if (commonAddressList != other.commonAddressList) return false
        return true
    }

    /**
     * Equal states compare lists in order, so they hash equally, while reordered lists may share a
     * hash.
     */
    override fun hashCode(): Int {
        var result = addButtonFloat.hashCode() * 31
        // entries are summed, so the result does not depend on their order
        commonAddressList.forEach { result += it.hashCode() }
        return result
    }
}
