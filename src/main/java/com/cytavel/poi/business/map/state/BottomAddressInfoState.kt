/*
 * Holds the bottom address panel's display values as one snapshot; the defaults give a hidden
 * panel with empty texts, a disabled confirm button and no drawables.
 */
package com.cytavel.poi.business.map.state

import android.graphics.drawable.Drawable

data class BottomAddressInfoState(
    val visible: Boolean = false,
    val addressTipImage: Drawable? = null,
    val addressTip: CharSequence = "",
    val poiAddress: String = "",
    val dragMapTip: String = "",
    val confirmButtonEnable: Boolean = false,
    val confirmButtonText: String = "",
    var confirmButtonBackground: Drawable? = null,
) {
    override fun toString(): String =
        "HLPHPOIMapSelectBottomAddressInfoState(visible=$visible, addressTipImage=$addressTipImage, " +
            "addressTip=$addressTip, poiAddress=$poiAddress, dragMapTip=$dragMapTip, " +
            "confirmButtonEnable=$confirmButtonEnable, confirmButtonText=$confirmButtonText, " +
            "confirmButtonBackground=$confirmButtonBackground)"
}
