/*
 * Lists the user intents the POI search screen handles. The class is sealed so a when over it can
 * be exhaustive, data classes carry payloads, and the objects are stateless singletons.
 */
package com.cytavel.poi.business.search.mvi.action

import com.cytavel.mvi.core.UIAction
import com.cytavel.poi.business.search.model.HLPHPOIBaseCity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class SearchAction: UIAction {
    data class InitAction(val arg: HLPHPOISearchArg): SearchAction()
    object DismissAction: SearchAction()
    data class SelectedCityAction(val city: HLPHPOIBaseCity): SearchAction()
    object BackAction: SearchAction()
    object ClearAction: SearchAction()
    data class CompleteSelectPoiAction(val poiAddress: HLPHPOIAddress, val poiSource: Int): SearchAction()
}
