package com.cytavel.poi.business.search.model

/**
 * A row of the city list that groups several cities under a title: the history cities
 * (specialType CITY_SPECIAL_HISTORY) or the hot/nearby ones (CITY_SPECIAL_HOT).
 */
class HLPHPOISpecialCity : HLPHPOIBaseCity() {
    override fun getItemType(): Int {
        return CITY_TYPE_SPECIAL
    }

    var specialType: Int = CITY_SPECIAL_HOT

    var specialCityText: String? = null

    var cityList: List<HLPHPOIBaseCity>? = null
}
