/*
 * Defines city list entries with a code and a name. Each entry reports its adapter row type
 * through getItemType, and subclasses override it to select a different row layout.
 */
package com.cytavel.poi.business.search.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

open class HLPHPOIBaseCity : MultiItemEntity, Serializable {

    var cityCode: String = ""
    var cityName: String = ""
    /**
     * The base class always returns CITY_TYPE_NORMAL, so any subclass that needs another row type
     * must override this.
     */
    override fun getItemType(): Int {
        return CITY_TYPE_NORMAL
    }

    companion object {
        const val CITY_TYPE_NORMAL = 0
        const val CITY_TYPE_SPECIAL = 1
        const val CITY_TYPE_CURRENT = 2
        const val CITY_SPECIAL_HOT = 0
        const val CITY_SPECIAL_HISTORY = 1
    }
}
