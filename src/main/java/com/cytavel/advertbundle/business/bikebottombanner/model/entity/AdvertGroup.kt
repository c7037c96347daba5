/*
 * Holds one position's advert items and title, with checks that classify it as main or sub advert
 * by posType.
 */
package com.cytavel.advertbundle.business.bikebottombanner.model.entity

import java.io.Serializable

data class AdvertGroup(
    var forntTitle: String? = null,
    /**
     * 主广告或副广告(TYPE_BOTTOM_MAIN_ADVERT / TYPE_BOTTOM_SUB_ADVERT)
     */
    var posType: Int = 0,
    var advertItems: MutableList<AdvertItem>? = null
) : Serializable {
    companion object {
        const val TYPE_BOTTOM_MAIN_ADVERT = 4

        const val TYPE_BOTTOM_SUB_ADVERT = 5
    }

    /**
     * A posType other than 4 or 5, such as the default 0, makes both checks false.
     */
    fun isMainAdvert(): Boolean {
        return posType == TYPE_BOTTOM_MAIN_ADVERT
    }

    fun isSubAdvert(): Boolean {
        return posType == TYPE_BOTTOM_SUB_ADVERT
    }
}
