package com.cytavel.poi.data.business.search.model

import com.cytavel.poi.business.search.model.HLPHPOICity
import java.io.Serializable

/** Answer of hitch.common.cityList: the user's recent cities, the hot ones, and every open city. */
class HLPHPOICityListResult : Serializable {
    var historyCityList: List<HLPHPOICity>? = null
    var hotCityList: List<HLPHPOICity>? = null
    var openCityList: List<HLPHPOICity>? = null
}
