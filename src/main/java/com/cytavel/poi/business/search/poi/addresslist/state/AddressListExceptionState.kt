/*
 * Holds what the address list shows on failure: an optional image resource and message, and
 * whether an open-map-select entry is visible, with its label. Every field defaults to null or
 * false.
 */
package com.cytavel.poi.business.search.poi.addresslist.state

/**
 * 异常状态
 */
data class AddressListExceptionState(
    val exceptionImageResource: Int? = null,
    val exceptionText: String? = null,
    val openMapSelectVisible: Boolean = false,
    val openMapSelectText: String? = null,
) {
    /**
     * Logs print the name HLPHPOIAddressListExceptionState, not this class's name.
     */
    override fun toString(): String {
        return "HLPHPOIAddressListExceptionState(exceptionImageResource=$exceptionImageResource, exceptionText=$exceptionText, openMapSelectVisible=$openMapSelectVisible, openMapSelectText=$openMapSelectText)"
    }
}
