/*
 * Wraps one HLPHPOIAddress as a list item of type 0. Logo, long address, distance, badge and
 * sub-POIs are re-read from the wrapped address on each access, so they follow that object.
 * Short-address text, paddings, margin and background are separate mutable view state.
 */
package com.cytavel.poi.business.search.poi.model

import android.graphics.drawable.Drawable
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIAddressStatusBadge
import com.cytavel.servicepoi.model.HLPHPOISubAddress

class HLPHPOIItemAddressState(
    val poiAddress: HLPHPOIAddress
) : IHLPHPOIAddressListItemBaseState {

    val logo: String?
        get() = poiAddress.logo

    /**
     * Not derived from poiAddress; stays null until a caller assigns it.
     */
    var displayShortAddress: CharSequence? = null

    val longAddress: String?
        get() = poiAddress.longAddr

    val distanceText: String?
        get() = poiAddress.distanceText

    val statusBadge: HLPHPOIAddressStatusBadge?
        get() = poiAddress.statusBadge

    val subPois: List<HLPHPOISubAddress>?
        get() = poiAddress.subPois

    var paddingTop = 0

    var paddingBottom = 0

    var marginTop = 0

    var itemViewBackground: Drawable? = null

    override fun getItemType(): Int = 0


}
