/*
 * Sealed set of UIAction intents for the city list; a when over CityAction can cover every
 * subclass without an else branch.
 */
package com.cytavel.poi.business.search.city.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg

sealed class CityAction : UIAction{
    data class InitAction(val arg: HLPHPOISearchArg) : CityAction()
    /**
     * Both fields are nullable, so a search may carry a city, a keyword, or neither.
     */
    data class SearchCityAction(val city: HLPHPOIBaseCity?, val keyword: String?) : CityAction()
    data class SelectCityAction(val city: HLPHPOIBaseCity) : CityAction()
    data class ScrollToCityGroupPositionAction(val letterIndex : Int) : CityAction()
    data class LocationAction(val locationEnable: Boolean) : CityAction()
    object EmptyAction : CityAction()
}
